/*
 * Shows two paged lists of recruitment records, one for records the user sent out (tab 1) and one
 * for records sent to the user (tab 2). initData checks the cached user info, fills the two
 * counters, builds one adapter per list and loads page 1 of tab 1. Tab buttons, pull-to-refresh
 * and load-more all change the shared pageindex and nowTab fields and then call startLoadData.
 * startLoadData runs AsyncTaskLoadRecruit, which fetches 10 records for the current tab and page,
 * then merges them into that tab's list and sets its footer state.
 */
package com.belnebex.smartswitch.ui.jobhunting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.AutoListView;
import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.ConstantsState;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.belnebex.smartswitch.utils.ServiceDateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 求职记录
 */
public class JobHuntingRecordListActivity extends BaseActivity implements View.OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	/**
	 * Also set as SUB_TAG and sent as the "acTag" extra to RecruitDetailsActivity.
	 */
	public static final String TAG = "求职记录列表";
	@ViewInject(R.id.buttonReturn)
	private ImageView btnReturn;
	@ViewInject(R.id.relativeLayout_no_data)
	private RelativeLayout relativeLayout_no_data;
	@ViewInject(R.id.textView_no_data)
	private TextView textView_no_data;
	@ViewInject(R.id.textInRecord)
	private TextView textInRecord;
	@ViewInject(R.id.textOutRecord)
	private TextView textOutRecord;
	@ViewInject(R.id.listViewOutRecord)
	private AutoListView listViewOutRecord;
	@ViewInject(R.id.listViewInRecord)
	private AutoListView listViewInRecord;
	@ViewInject(R.id.btnOutRecord)
	private Button btnOutRecord;
	@ViewInject(R.id.btnInRecord)
	private Button btnInRecord;
	@ViewInject(R.id.imageInCount)
	private ImageView imageInCount;
	@ViewInject(R.id.imageOutCount)
	private ImageView imageOutCount;
	@ViewInject(R.id.textInCount)
	private TextView textInCount;
	@ViewInject(R.id.textOutCount)
	private TextView textOutCount;
	private MBaseAdapter adapterOutRecord;
	private MBaseAdapter adapterInRecord;
	private List<Entity_Recruit> entityOutRecruits;
	private List<Entity_Recruit> entityInRecruits;
	/**
	 * One page counter serves both tabs. onLoad raises it before the request, and every failed
	 * load-more lowers it again, so a retry asks for the same page.
	 */
	private int pageindex = 1;//默认页面数1
	/**
	 * 1 selects the sent-out list and 2 the received list. The value goes to getJobRecList as the
	 * list type and chooses which list view, list and adapter a finished load updates.
	 */
	private int nowTab = 1;
	private Drawable drawableStatusGreen;
	private Drawable drawableStatusGray;
	private Drawable drawableStatusOrange;
	private Network_JobRecruitment networkJobRecruitment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_hunting_record_list);
		SUB_TAG = TAG;
		// Injection must run before initData and initListener, because both use the annotated
		// views.
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		final DTO_Ret dtoUserInfo = BaseApplication.dtoUserInfo();
		// With no user info, MainActivity opens with its "my" tab checked and this screen finishes
		// without building any list.
		if (dtoUserInfo == null) {
			startActivity(new Intent(context, MainActivity.class));
			MainActivity.activity.main_tab_my.setChecked(true);
			finish();
		} else {
			networkJobRecruitment = Network_JobRecruitment.getInstance();
			// The badge counts come from the cached user info, not from the fetched pages.
			textInCount.setText(String.valueOf(dtoUserInfo.jobInfo.getInviteCnt));
			textOutCount.setText(String.valueOf(dtoUserInfo.jobInfo.sendApplyCnt));
			final LayoutInflater layoutInflater = LayoutInflater.from(context);
			drawableStatusGreen = getResources().getDrawable(R.drawable.ic_state_green);
			drawableStatusGray = getResources().getDrawable(R.drawable.ic_state_gray);
			drawableStatusOrange = getResources().getDrawable(R.drawable.ic_state_orange);
			entityInRecruits = new ArrayList<>();
			adapterInRecord = new MBaseAdapter(entityInRecruits, layoutInflater);
			listViewInRecord.setAdapter(adapterInRecord);
			listViewInRecord.setOnLoadListener(this);
			listViewInRecord.setOnRefreshListener(this);
			entityOutRecruits = new ArrayList<>();
			adapterOutRecord = new MBaseAdapter(entityOutRecruits, layoutInflater);
			listViewOutRecord.setAdapter(adapterOutRecord);
			listViewOutRecord.setOnLoadListener(this);
			listViewOutRecord.setOnRefreshListener(this);
			// Flag 0 means a first-page refresh; nowTab starts at 1, so the sent-out list loads
			// first.
			startLoadData(0);
		}
	}

	@Override
	protected void initListener() {
		btnReturn.setOnClickListener(this);//返回
		btnOutRecord.setOnClickListener(this);//我投出去的记录
		btnInRecord.setOnClickListener(this);//招聘方投给我的记录
		listViewInRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The code treats position 0 and position size + 1 as rows that hold no record,
				// and maps the others with i - 1. With 3 records, positions 1..3 map to indexes
				// 0..2.
				if (i != 0 && i != entityInRecruits.size() + 1) {
					final Entity_Recruit entityRecruit = entityInRecruits.get(i - 1);
					// The list view id is used as the request code, which tells which list the
					// detail screen was opened from.
					startActivityForResult(new Intent(context, RecruitDetailsActivity.class)
							.putExtra("acTag", TAG).putExtra("entity", entityRecruit), R.id.listViewInRecord);
				}
			}
		});
		listViewOutRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				if (i != 0 && i != entityOutRecruits.size() + 1) {
					final Entity_Recruit entityRecruit = entityOutRecruits.get(i - 1);
					startActivityForResult(new Intent(context, RecruitDetailsActivity.class)
							.putExtra("acTag", TAG).putExtra("entity", entityRecruit), R.id.listViewOutRecord);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.buttonReturn:
				finish();
				break;
			case R.id.btnOutRecord:
				nowTab = 1;
				listViewInRecord.setVisibility(View.GONE);
				listViewOutRecord.setVisibility(View.VISIBLE);
				textInRecord.setTextColor(getResources().getColor(R.color.text_color));
				textOutRecord.setTextColor(getResources().getColor(R.color.tag_color_green));
				imageInCount.setVisibility(View.GONE);
				imageOutCount.setVisibility(View.VISIBLE);
				// This hides an empty hint left by the other tab; a load result shows it again if
				// this tab is empty.
				if (relativeLayout_no_data.getVisibility() == View.VISIBLE) {
					relativeLayout_no_data.setVisibility(View.GONE);
				}
				// A tab is fetched only while its list is empty; otherwise its rows stay as they
				// were. The page is reset to 1 because the counter is shared with the other tab.
				if (entityOutRecruits.isEmpty()) {
					pageindex = 1;
					startLoadData(0);
				}
				break;
			case R.id.btnInRecord:
				nowTab = 2;
				listViewInRecord.setVisibility(View.VISIBLE);
				listViewOutRecord.setVisibility(View.GONE);
				textInRecord.setTextColor(getResources().getColor(R.color.tag_color_green));
				textOutRecord.setTextColor(getResources().getColor(R.color.text_color));
				imageInCount.setVisibility(View.VISIBLE);
				imageOutCount.setVisibility(View.GONE);
				if (relativeLayout_no_data.getVisibility() == View.VISIBLE) {
					relativeLayout_no_data.setVisibility(View.GONE);
				}
				if (entityInRecruits.isEmpty()) {
					pageindex = 1;
					startLoadData(0);
				}
				break;
		}
	}

	@Override
	public void onLoad() {
		pageindex++;
		startLoadData(1);
	}

	@Override
	public void onRefresh() {
		pageindex = 1;
		startLoadData(0);
	}


	private void startLoadData(int flag) {
		// When offline, the pending spinner on the current tab's list is ended; for load-more the
		// page increment is undone.
		if (HardwareStateCheck.isConectInternet(context)) {
			new AsyncTaskLoadRecruit().execute(String.valueOf(flag));
		} else {
			showShortToast("您的网络出错了，请检查网络连接");
			AutoListView listView = nowTab == 1 ? listViewOutRecord : listViewInRecord;
			if (flag == 0) {
				listView.onRefreshComplete();
			} else {
				pageindex--;
				listView.onLoadComplete();
			}
		}
	}

	//获取求职记录
	class AsyncTaskLoadRecruit extends AsyncTask<String, Void, Void> {
		private DTO_RetList dtoRetList;
		/**
		 * This is parsed from the task's single string argument. Any value other than 0 or 1 skips
		 * both spinner-ending branches.
		 */
		private int funFlag;// 0 初始化数据，1 加载更多

		@Override
		protected void onPreExecute() {
			// A progress dialog is shown for every load and is closed first thing in
			// onPostExecute.
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			funFlag = Integer.parseInt(params[0]);
			// nowTab and pageindex are read when the background step runs, with a page size of 10.
			dtoRetList = networkJobRecruitment.getJobRecList(nowTab, pageindex, 10);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			DialogUtils.closeProgressDialog();
			// A null result or a non-OK retCode shows a toast and then returnAndDataOp, which ends
			// the spinner, rolls back a load-more page and sets footer state 0.
			if (dtoRetList == null) {
				showLongToast("服务器繁忙，请稍候重试");
				returnAndDataOp();
			} else if (dtoRetList.retCode != DTO_Ret.OK) {
				showLongToast(dtoRetList.retMsg);
				returnAndDataOp();
			} else {
				if (nowTab == 1) {
					// An empty page clears the list only on refresh, so an empty load-more keeps
					// the existing rows and leaves the hint hidden. The hint shows only when the
					// list ends up with no rows at all.
					if (dtoRetList.jobRecList.isEmpty()) {
						if (funFlag == 0) entityOutRecruits.clear();
						relativeLayout_no_data.setVisibility(entityOutRecruits.isEmpty() ? View.VISIBLE : View.GONE);
						textView_no_data.setText(getString(R.string.text_hint_has_no_send_hands_wants));
						returnAndDataOp();
						return;
					} else {
						relativeLayout_no_data.setVisibility(View.GONE);
						// On refresh, page 1 replaces the old rows; on load-more, the page is
						// appended.
						if (funFlag == 0) {
							entityOutRecruits.clear();
							listViewOutRecord.onRefreshComplete();
						} else if (funFlag == 1) {
							listViewOutRecord.onLoadComplete();
						}
						entityOutRecruits.addAll(dtoRetList.jobRecList);
						// The same list object the adapter already holds is passed in, so this
						// call does not change the adapter's source.
						adapterOutRecord.setList(entityOutRecruits);
						// Footer state 1 is set once the loaded rows reach the server's listCount,
						// and state 2 otherwise. With listCount 25, after page 2 there are 20
						// rows, giving state 2; after page 3 there are 25 rows, giving state 1.
						if (entityOutRecruits.size() >= dtoRetList.listCount) {
							listViewOutRecord.setFooterState(1);
						} else listViewOutRecord.setFooterState(2);
						adapterOutRecord.notifyDataSetChanged();
					}
				} else {
					if (dtoRetList.jobRecList.isEmpty()) {
						if (funFlag == 0) entityInRecruits.clear();
						relativeLayout_no_data.setVisibility(entityInRecruits.isEmpty() ? View.VISIBLE : View.GONE);
						textView_no_data.setText(getString(R.string.text_hint_has_no_receive_invite));
						returnAndDataOp();
						return;
					} else {
						relativeLayout_no_data.setVisibility(View.GONE);
						if (funFlag == 0) {
							entityInRecruits.clear();
							listViewInRecord.onRefreshComplete();
						} else if (funFlag == 1) {
							listViewInRecord.onLoadComplete();
						}
						entityInRecruits.addAll(dtoRetList.jobRecList);
						adapterInRecord.setList(entityInRecruits);
						if (entityInRecruits.size() >= dtoRetList.listCount) {
							listViewInRecord.setFooterState(1);
						} else listViewInRecord.setFooterState(2);
						adapterInRecord.notifyDataSetChanged();
					}
				}
				super.onPostExecute(aVoid);
			}
		}

		/**
		 * This ends the pending refresh or load-more on the current tab, lowers pageindex for a
		 * failed load-more, sets footer state 0 and redraws the list.
		 */
		private void returnAndDataOp() {
			if (nowTab == 1) {
				if (funFlag == 0) {
					listViewOutRecord.onRefreshComplete();
				} else if (funFlag == 1) {
					pageindex--;
					listViewOutRecord.onLoadComplete();
				}
				listViewOutRecord.setFooterState(0);
				adapterOutRecord.notifyDataSetChanged();
			} else {
				if (funFlag == 0) {
					listViewInRecord.onRefreshComplete();
				} else if (funFlag == 1) {
					pageindex--;
					listViewInRecord.onLoadComplete();
				}
				listViewInRecord.setFooterState(0);
				adapterInRecord.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The adapter shares its list object with the activity, so the activity's clear and addAll
	 * calls show after notifyDataSetChanged.
	 */
	class MBaseAdapter extends BaseAdapter {
		private List<Entity_Recruit> entityRecruits;
		private LayoutInflater inflater;
		private int padding;

		public MBaseAdapter(List<Entity_Recruit> entityRecruits, LayoutInflater inflater) {
			this.entityRecruits = entityRecruits;
			this.inflater = inflater;
			// The padding is read once and applied again in every getView, after the status
			// background has been changed.
			padding = getResources().getDimensionPixelSize(R.dimen.ac_hor_small_margin);
		}

		public void setList(List<Entity_Recruit> entityInviteList) {
			this.entityRecruits = entityInviteList;
		}

		@Override
		public int getCount() {
			return entityRecruits.size();
		}

		@Override
		public Entity_Recruit getItem(int i) {
			Entity_Recruit entityRecruit = null;
			// It returns null for a null or empty list; otherwise it indexes the list directly.
			if (entityRecruits != null && entityRecruits.size() > 0) {
				entityRecruit = entityRecruits.get(i);
			}
			return entityRecruit;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			View contentView = view;
			if (contentView == null) {
				contentView = inflater.inflate(R.layout.item_job_hunting_record_list, null);
			}
			final TextView textDistance = (TextView) ViewHolder.get(contentView, R.id.textDistance);
			final TextView textRecruitTitle = (TextView) ViewHolder.get(contentView, R.id.textRecruitTitle);
			final TextView textSalary = (TextView) ViewHolder.get(contentView, R.id.textSalary);
			final TextView textIsDelete = (TextView) ViewHolder.get(contentView, R.id.textIsDelete);
			final TextView textStatus = (TextView) ViewHolder.get(contentView, R.id.textStatus);
			Entity_Recruit er = getItem(position);
			String createDate = ServiceDateUtils.yyyymmdd(er.createDate);
			//是否下架处理
			if (er.checkStatus == 0 || er.checkStatus == 1) {
				textIsDelete.setVisibility(View.GONE);
				// When recruitSwitchStatus is 0 or 1, the gray "信息已失效" status is shown instead.
				// Otherwise the label is the RecordStatus constant named "id" plus recruitStatus,
				// and Enum.valueOf throws if no such constant exists. Codes 0, 1 and 6 get orange,
				// 2, 3, 7 and 8 get gray, and 4, 5, 9 and 10 get green. Any other code keeps the
				// background a recycled row already had.
				if (er.recruitSwitchStatus != 0 && er.recruitSwitchStatus != 1) {
					textStatus.setText(ConstantsState.RecordStatus.valueOf("id" + er.recruitStatus).toString());
					switch (er.recruitStatus) {
						case 0:
						case 1:
						case 6:
							textStatus.setBackgroundDrawable(drawableStatusOrange);//橙色区域
							break;
						case 2:
						case 3:
						case 7:
						case 8:
							textStatus.setBackgroundDrawable(drawableStatusGray);//灰色区域
							break;
						case 4:
						case 5:
						case 9:
						case 10:
							textStatus.setBackgroundDrawable(drawableStatusGreen);//绿色区域
							break;
					}
				} else {
					textStatus.setText("信息已失效");
					textStatus.setBackgroundDrawable(drawableStatusGray);//灰色区域
				}
				//距离处理
				if (er.distance < 1000) {
					textDistance.setText(createDate + " " + er.distance + "米");
				} else {
					double temp = Math.round(er.distance / 100) / 10.0;
					if (temp < 1000) {
						textDistance.setText(createDate + " " + temp + "公里");
					} else {
						textDistance.setText(createDate + " " + "1000公里外");
					}
				}
				//标题
				if (!TextUtils.isEmpty(er.recruitTitle)) {
					textRecruitTitle.setText(er.recruitTitle);
				} else {
					textRecruitTitle.setText("未填写招聘标题");
				}
				//薪酬
				if (!TextUtils.isEmpty(er.recruitSalary)) {
					textSalary.setText(er.recruitSalary);
				} else {
					textSalary.setText("面议");
				}
			} else {//信息失效处理
				textDistance.setText(createDate);
				textRecruitTitle.setText("");
				textSalary.setText("");
				textIsDelete.setVisibility(View.VISIBLE);
				textStatus.setText("信息已失效");
				textStatus.setBackgroundDrawable(drawableStatusGray);//灰色区域
			}
			// The padding is applied last, after every branch has set the status background.
			textStatus.setPadding(padding, padding, padding, padding);
			return contentView;
		}
	}
}
