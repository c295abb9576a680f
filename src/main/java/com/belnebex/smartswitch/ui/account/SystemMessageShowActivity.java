/*
 * Shows one system message passed in the launching Intent as a serialized Entity_SystemMsg, with a
 * jump button whose label and target depend on the message type. onCreate runs initView, initData
 * and initListener in that order: initData fills the views that initView found, and the click
 * handler set up in initListener reads the msgType and objectId that initData stored. When the
 * message arrives unread, initData starts AsyncTaskUpdateNewsState to mark it read on the server
 * and reloads user info. A failed mark-read is retried 15 seconds later through a main-thread
 * Handler, again after each failure, until it succeeds or the page is destroyed. Only a success
 * lowers the app-wide unread count.
 */
package com.belnebex.smartswitch.ui.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_SystemMsg;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_Message;
import com.belnebex.smartswitch.ui.freeget.FreeGetDetailActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobHuntingEditActivity;
import com.belnebex.smartswitch.ui.jobhunting.RecruitDetailsActivity;
import com.belnebex.smartswitch.ui.recommend.RecommendActivity;
import com.belnebex.smartswitch.ui.recruit.CompanyVerifyStatusActivity;
import com.belnebex.smartswitch.ui.recruit.JobIntentionDetailsActivity;
import com.belnebex.smartswitch.ui.recruit.RecruitEditActivity;
import com.belnebex.smartswitch.ui.setting.SettingAvatarActivity;
import com.belnebex.smartswitch.ui.setting.SettingPersonVerifyActivity;
import com.belnebex.smartswitch.utils.ServiceDateUtils;

public class SystemMessageShowActivity extends BaseActivity {

	/**
	 * Used both as SUB_TAG and as the "acTag" extra handed to the detail pages, so those pages
	 * receive this page's name as their caller.
	 */
	public static final String TAG = "系统消息详情页面";

	private TextView textViewDate;
	private TextView textTitle;
	private TextView textViewMsg;
	private ImageView buttonReturn;
	private Entity_SystemMsg entity_System_Msg;
	private Button btnJumpTo;
	
	/**
	 * Copied from the message in initData, and the click listener switches on these rather than on
	 * the entity. If no message arrived, both stay 0 and a click falls to the default branch and
	 * does nothing.
	 */
	private int msgType;
	private int objectId;

	/** 标为已读失败时，过 15 秒在主线程重试；页面销毁后不再重试 */
	private Handler handler = new Handler();
	/**
	 * Set in onDestroy and checked by retryUpdate. removeCallbacks alone cannot catch a retry that
	 * doInBackground posts after onDestroy has run, so this flag stops such a late post from
	 * starting another task.
	 */
	private boolean destroyed = false;
	/**
	 * Runs on the looper of the thread that created handler, which is the main thread because the
	 * field is set while the activity is constructed, so execute() is called from the UI thread.
	 */
	private Runnable retryUpdate = new Runnable() {
		@Override
		public void run() {
			if (!destroyed) {
				new AsyncTaskUpdateNewsState().execute();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysmsg_show);
		SUB_TAG = TAG;
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		textViewDate = (TextView) findViewById(R.id.textView_msg_time);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textViewMsg = (TextView) findViewById(R.id.textView_msg_message);
		buttonReturn = (ImageView) findViewById(R.id.buttonReturn);
		
		btnJumpTo = (Button)findViewById(R.id.btnJumpTo);
	}

	@Override
	protected void initData() {
		// If the extra is missing, only a toast appears: the views keep their layout text, the
		// button keeps its layout visibility, and no read-status update runs.
		entity_System_Msg = (Entity_SystemMsg) getIntent().getSerializableExtra(
				"entity");
		if (entity_System_Msg==null) {
			showShortToast("服务器繁忙，请稍候重试");
			return ;
		}
		textTitle.setText(entity_System_Msg.msgTitle);
		textViewDate.setText(ServiceDateUtils.yyyymmdd(entity_System_Msg.createDate));
		textViewMsg.setText(entity_System_Msg.msgContent);
		msgType = entity_System_Msg.msgType;
		objectId = entity_System_Msg.objectId;
		initBtn(msgType);
		
		// Only unread messages trigger the server update and the user-info reload, so reopening a
		// message already marked read sends no request.
		if (entity_System_Msg.isRead == 0) {//0 表示未读
			new AsyncTaskUpdateNewsState().execute();
			new AsyncTaskLoadUserInfo(context,false).execute();
		}
	}
	
	/**
	 * Sets the button from the message type, grouped the same way as the click switch: 1, 7 and 8
	 * read as recruit-notice detail, 3, 5 and 6 as job-seeker profile, 9 to 11 as a plain detail
	 * link, and 12 to 14 as resubmit for review. Type 0 and any value outside 1 to 15 hide the
	 * button, and every type from 1 to 15 has a branch in the click handler.
	 */
	private void initBtn(int msgType) {
		switch (msgType) {
		case 0://普通消息
			btnJumpTo.setVisibility(View.GONE);
			break;
		case 1://招聘启示 
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看招聘启事详情");
			break;
			
		case 7:
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看招聘启事详情");
			break;
			
		case 8:
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看招聘启事详情");
			break;
	
		case 2://推荐红包
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看红包");
			break;
			
		case 3://求职者
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看求职者资料");
			break;
			
		case 5:
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看求职者资料");
			break;
			
		case 6:
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看求职者资料");
			break;
			
		case 4://活动
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看活动详情");
			break;
			
		case 9://缺少求职意向
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看详情");
			break;
			
		case 10://缺少招聘启事
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看详情");
			break;
			
		case 11://缺少头像
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看详情");
			break;
			
		case 12://缺少实名认证信息
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("重新提交审核");
			break;
			
		case 13://缺少企业认证信息
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("重新提交审核");
			break;
			
		case 14:
			//审核未通过
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("重新提交审核");
			break;
			
		case 15://流通券充值提醒
			btnJumpTo.setVisibility(View.VISIBLE);
			btnJumpTo.setText("查看充值详情");
			break;

		default:
			btnJumpTo.setVisibility(View.GONE);
			break;
		}
		
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Turns objectId into what each target page takes. Types 1, 7 and 8 get a new
		// Entity_Recruit whose only set field is recruitId; 3, 5 and 6 get an Entity_JobIntention
		// with only jobId; type 4 gets an "activityId" int extra. The remaining types open their
		// page with no arguments. For example, a type-5 message with objectId 42 opens
		// JobIntentionDetailsActivity with an entity whose jobId is 42.
		btnJumpTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (msgType) {
				case 1:
				case 7:
				case 8:
					Entity_Recruit entityRecruit = new Entity_Recruit();
					entityRecruit.recruitId = objectId;
					startActivity(new Intent(context,
							RecruitDetailsActivity.class)
							.putExtra("acTag", TAG)
							.putExtra("entity", entityRecruit));
					break;
				// Recommendation red packets (2) and top-up reminders (15) both open
				// RecommendActivity.
				case 2:
				case 15:
					startActivity(new Intent(context, RecommendActivity.class));
					break;
				case 3:
				case 5:
				case 6:
					Entity_JobIntention entityJobIntention = new Entity_JobIntention();
					entityJobIntention.jobId = objectId;
					startActivity(new Intent(context,
							JobIntentionDetailsActivity.class)
							.putExtra("acTag", TAG)
							.putExtra("entity", entityJobIntention));
					break;
				case 4:
					startActivity(new Intent(context, FreeGetDetailActivity.class)
					.putExtra("activityId", objectId));
					break;
				case 9:
					startActivity(new Intent(context, JobHuntingEditActivity.class));
					break;
				case 10:
					startActivity(new Intent(context, RecruitEditActivity.class));
					break;
				case 11:
					startActivity(new Intent(context, SettingAvatarActivity.class));
					break;
				case 12:
					startActivity(new Intent(context, SettingPersonVerifyActivity.class));
					break;
					
				case 13:
					startActivity(new Intent(context, CompanyVerifyStatusActivity.class));
					break;
					
				// Missing enterprise verification (13) and rejected review (14) open the same
				// CompanyVerifyStatusActivity as each other.
				case 14:
					startActivity(new Intent(context, CompanyVerifyStatusActivity.class));
					break;

				default:
					break;
				}
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		handler.removeCallbacks(retryUpdate);
		super.onDestroy();
	}

	/**
	 * Each instance is one attempt to mark entity_System_Msg read. An AsyncTask can execute only
	 * once, so each retry through retryUpdate creates a fresh instance.
	 */
	class AsyncTaskUpdateNewsState extends AsyncTask<Void, Void, Void> {

		Network_Message network_Message = Network_Message.getInstance();
		DTO_Ret entity_Ret;

		@Override
		protected Void doInBackground(Void... arg0) {
			entity_Ret = network_Message
					.updateReadStatus(entity_System_Msg.msgId);
			if (entity_Ret == null || entity_Ret.retCode != DTO_Ret.OK) {
				// A null result and any non-OK retCode are treated alike. The retry is posted from
				// this worker thread onto handler, so it runs 15 000 ms later on the main thread.
				handler.postDelayed(retryUpdate, 15 * 1000);
			}
			return null;
		}

		/**
		 * Re-checks the result that doInBackground stored in entity_Ret, and the > 0 guard keeps
		 * the shared count from going below zero. For example, with unReadMessageCount at 3, a
		 * failed first attempt leaves it at 3, and the successful retry 15 s later brings it to 2.
		 */
		@Override
		protected void onPostExecute(Void result) {
			// 标为已读成功才减少未读数
			if (entity_Ret != null && entity_Ret.retCode == DTO_Ret.OK && BaseApplication.unReadMessageCount > 0)
				BaseApplication.unReadMessageCount--;
			super.onPostExecute(result);
		}

	}

}
