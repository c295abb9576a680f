/*
 * Edits the company name and saves it through a background call. On success it sends the new name
 * to RecruitEditActivity's static handler if one exists, then either returns the name to the
 * caller or opens CompanyVerifyStatusActivity, depending on the acTag extra. Finally it closes and
 * starts a user info reload. The companyName field is set in onClick and read by the task, so it
 * must be set before the task executes.
 */
package com.belnebex.smartswitch.ui.recruit;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.network.AsyncTaskLoadUserInfo;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 公司名称设置页面
 */
public class CompanyNameSettingActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = "设置单位名称页面";
	
	@ViewInject(R.id.editCompanyName)
	private EditText editCompanyName;
	
	@ViewInject(R.id.btnSubmit)
	private Button btnSubmit;
	
	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	
	private String companyName;
	
	private String acTag;

	private Network_JobRecruitment networkJobRecruitment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_company_edit);
		SUB_TAG = TAG;
		ViewUtils.inject(this);
		initData();
		initListener();
	}
	
	@Override
	protected void initData() {
		networkJobRecruitment = Network_JobRecruitment.getInstance();
		companyName = getIntent().getStringExtra("companyName");
		// acTag selects what happens after a successful save.
		acTag = getIntent().getStringExtra("acTag");
		if (!TextUtils.isEmpty(companyName)) {
			editCompanyName.setText(companyName);
		}
	}
	
	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.btnSubmit:
			companyName = editCompanyName.getText().toString().trim();
			// Only an empty trimmed name is rejected; there is no length check.
			if (TextUtils.isEmpty(companyName)) {
				showLongToast("请输入公司名称");
				return;
			}
			// The network is checked before the task starts, so offline taps never reach the
			// server.
			if (HardwareStateCheck.isConectInternet(context)) {
				//更新企业名称信息
				new AsyncTaskUpdateCompanyName().execute();
			}else {
				showLongToast("您的网络出错了，请检查网络连接");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新公司名称
	 */
	class AsyncTaskUpdateCompanyName extends AsyncTask<Void, Void, DTO_Ret>{
		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}
		@Override
		protected DTO_Ret doInBackground(Void... params) {
			return networkJobRecruitment.setCompanyName(companyName);
		}
		@Override
		protected void onPostExecute(DTO_Ret result) {
			DialogUtils.closeProgressDialog();
			if (result == null) {
				showLongToast("服务器繁忙，请稍候重试");
			}else if (result.retCode != DTO_Ret.OK) {
				showLongToast(result.retMsg);
			}else{
				
				// The handler is null when no edit page is listening; the message uses the company
				// text view's id as its code.
				if (RecruitEditActivity.mHandler!=null) {
					Message message = Message.obtain();
					message.obj = companyName;
					message.what = R.id.textRecruitCompany;
					RecruitEditActivity.mHandler.sendMessage(message);
				}
				// A missing acTag or the status page tag returns RESULT_OK with the name to the
				// caller, and any other tag opens the status page instead.
				if (acTag == null || acTag.equals("公司认证状态显示页面")) {
					Intent intent = new Intent();
					intent.putExtra("companyName", companyName);
					CompanyNameSettingActivity.this.setResult(RESULT_OK, intent);
				}else {
					startActivity(new Intent(context, CompanyVerifyStatusActivity.class));
				}
				finish();
				// The user info reload still starts after finish, because finish only schedules
				// the close.
				new AsyncTaskLoadUserInfo(context, false).execute();
				super.onPostExecute(result);
			}
		}
	}
}
