/*
 * Shows a paged list of nearby recruitment postings that the user can filter by a label picked
 * from a grid. initData builds the adapter over the shared entityRecruits list and starts loading
 * the labels. The list itself loads page by page through AsyncTaskLoadRecruit. A load can be
 * started by pull-to-refresh, load-more, a grid choice, the refresh button, a return from the
 * location screen, or onResume while needRefresh is set. The background task reads pageindex,
 * distance and nowTagEntity, then in onPostExecute either replaces or extends entityRecruits and
 * steps pageindex back when a load-more fails.
 */
package com.belnebex.smartswitch.ui.jobhunting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.AutoListView;
import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.RecruitLabelGridAdapter;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseFragment;
import com.belnebex.smartswitch.constants.ConstantsState;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Label;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.others.ViewChangeUtil;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.recruit.RecruitVisibleSettingActivity;
import com.belnebex.smartswitch.ui.setting.SettingMyLocationActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 找工作列表
 */
public class JobHuntingListFragment extends BaseFragment implements View.OnClickListener
		, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	/**
	 * Used as SUB_TAG, as the log tag, and as the "acTag" extra passed to every activity this
	 * fragment starts.
	 */
	public static final String TAG = "找工作列表列表";
	/**
	 * Name of the label that means no filter; while the current label has this name, the filter
	 * button shows the generic filter text instead of the label name.
	 */
	private static final String AllBtn = "全部";
	@ViewInject(R.id.layoutNoLocation)
	private RelativeLayout layoutNoLocation;
	@ViewInject(R.id.relativeLayout_no_data)
	private RelativeLayout relativeLayout_no_data;
	@ViewInject(R.id.btnNoLocation)
	private Button btnNoLocation;
	@ViewInject(R.id.btnRefresh)
	private Button btnRefresh;
	@ViewInject(R.id.layoutPositionClass)
	private RelativeLayout layoutPositionClass;
	@ViewInject(R.id.gridPositionClass)
	private GridView gridPositionClass;
	@ViewInject(R.id.btnSettingJobHunting)
	private Button btnSettingJobHunting;
	@ViewInject(R.id.autoListView)
	private AutoListView autoListView;
	@ViewInject(R.id.btnChangeTag)
	private Button btnChangeTag;
	private DTO_Ret dtoUserInfo;
	private Network_JobRecruitment networkJobRecruitment;
	/**
	 * One-based page number; reset to 1 on each refresh, raised before a load-more and lowered
	 * again when that load-more fails, so a retry asks for the same page.
	 */
	private int pageindex = 1;
	/**
	 * Set to 0 in initData and sent unchanged with every list request.
	 */
	private int distance;
	/**
	 * The adapter holds this same list object, so clearing or adding here changes what the adapter
	 * shows once it is notified.
	 */
	private List<Entity_Recruit> entityRecruits;
	private List<Entity_Label> listAllClass = new ArrayList<>();
	private MBaseAdapter adapter;
	/**
	 * Static flag, set true in initData and cleared when each list load starts, so onResume
	 * triggers a load only until one has begun.
	 */
	public static boolean needRefresh = true;
	private Entity_Label nowTagEntity;
	/**
	 * The current user's own posting id; a row with this id is drawn as the user's own and opens
	 * the visibility settings instead of the detail screen.
	 */
	private int recruitId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_tab_recruit,
				container, false);

		SUB_TAG = TAG;

		// Must run before initData, which calls methods on the injected views.
		ViewUtils.inject(this, view);

		initData();
		initListener();
		return view;
	}

	@Override
	protected void initData() {
		needRefresh = true;
		Resources resources = getResources();
		drawableStatusGreen = resources.getDrawable(R.drawable.ic_state_green);
		drawableStatusBlue = resources.getDrawable(R.drawable.ic_state_blue);
		paddingH = getResources().getDimensionPixelSize(R.dimen.ac_hor_small_margin);
		paddingV = getResources().getDimensionPixelSize(R.dimen.DP_3);
		networkJobRecruitment = Network_JobRecruitment.getInstance();
		dtoUserInfo = BaseApplication.dtoUserInfo();

		// Without user or posting info, the adapter, list and label are never set up, and the main
		// activity switches to its "my" tab instead.
		if (dtoUserInfo == null || dtoUserInfo.recruitInfo == null) {
			MainActivity.activity.main_tab_my.setChecked(true);
		} else {
			recruitId = dtoUserInfo.recruitInfo.recruitId;
			distance = 0;
			// Starts with label id 0 under the all-label name, so the first request is unfiltered
			// and the button shows the generic filter text.
			nowTagEntity = new Entity_Label();
			nowTagEntity.lableId = 0;
			nowTagEntity.lableName = AllBtn;
			btnChangeTag.setText(nowTagEntity.lableName.equals(AllBtn) ? "筛选" : nowTagEntity.lableName);
			entityRecruits = new ArrayList<Entity_Recruit>();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			adapter = new MBaseAdapter(entityRecruits, layoutInflater);
			autoListView.setAdapter(adapter);
			autoListView.setOnLoadListener(this);
			autoListView.setOnRefreshListener(this);

			// Only the labels load here; the first page of postings is requested from onResume,
			// since needRefresh was just set.
			new AsyncTaskLoadLabel().execute();
		}
	}

	@Override
	protected void initListener() {
		btnRefresh.setOnClickListener(this);
		btnNoLocation.setOnClickListener(this);
		btnChangeTag.setOnClickListener(this);
		btnSettingJobHunting.setOnClickListener(this);
		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header, size + 1 is the footer
				if (position == 0 || position == entityRecruits.size() + 1) return;
				// The header takes position 0, so list index is position minus one; for example,
				// tapping position 1 opens entry 0.
				Entity_Recruit entityRecruit = entityRecruits.get(position - 1);
				// The user's own posting opens without a result, while other postings open the
				// detail screen under request code 0, whose result updates that row's status.
				if (entityRecruit.recruitId == recruitId)
					startActivity(new Intent(context, RecruitVisibleSettingActivity.class)
							.putExtra("acTag", TAG)
							.putExtra("entity", entityRecruit)
					);
				else
					startActivityForResult(new Intent(context, RecruitDetailsActivity.class)
							.putExtra("acTag", TAG)
							.putExtra("entity", entityRecruit)
						, 0);
			}
		});

		gridPositionClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions map directly onto listAllClass, which starts with the all label
				// whenever allCount was non-zero.
				nowTagEntity = listAllClass.get(position);
				pageindex = 1;
				startLoadData(0);
				btnChangeTag.setText(nowTagEntity.lableName.equals(AllBtn) ? "筛选" : nowTagEntity.lableName);
				layoutPositionClass.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnRefresh:
				pageindex = 1;
				startLoadData(0);
				break;
			case R.id.btnSettingJobHunting:
				// A missing job intention, a draft (jobIsDraft 1) or one without an id (jobId 0)
				// opens the edit screen; otherwise the settings screen opens.
				Entity_JobIntention jobInfo = dtoUserInfo.jobInfo;
				if (jobInfo == null || jobInfo.jobIsDraft == 1 || jobInfo.jobId == 0)
					startActivity(new Intent(context, JobHuntingEditActivity.class));
				else
					startActivity(new Intent(context, JobHuntingInfoSettingActivity.class));
				break;
			case R.id.btnNoLocation:
				// Request code 1: when it returns OK, the list reloads from page 1 so the new
				// location is used.
				startActivityForResult(new Intent(context, SettingMyLocationActivity.class)
						.putExtra("acTag", JobHuntingListFragment.TAG), 1);
				break;
			case R.id.btnChangeTag:
				if (layoutPositionClass.getVisibility() == View.VISIBLE)
					layoutPositionClass.setVisibility(View.GONE);
				else layoutPositionClass.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (0 == requestCode) {
				// The returned entity is matched by indexOf, which uses Entity_Recruit's equals;
				// only its status is copied onto the listed row, so the other loaded fields stay
				// as they were.
				Entity_Recruit entityRecruitResult = (Entity_Recruit) data.getSerializableExtra("entity");
				if (entityRecruitResult != null) {
					try {
						if (entityRecruits.size() > 0) {
							int index = entityRecruits.indexOf(entityRecruitResult);
							if (index != -1) {
								Entity_Recruit entityRecruitList = entityRecruits.get(index);
								entityRecruitList.recruitStatus = entityRecruitResult.recruitStatus;
								adapter.setList(entityRecruits);
								adapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						Log.e(JobHuntingListFragment.TAG, e.getMessage());
					}
				}
			} else if (1 == requestCode) {
				pageindex = 1;
				startLoadData(0);
			}
		}
	}

	@Override
	public void onLoad() {
		// Raised before the load starts because the background task reads pageindex when it runs.
		pageindex++;
		startLoadData(1);
	}

	@Override
	public void onRefresh() {
		pageindex = 1;
		startLoadData(0);
	}

	/**
	 * innerFlag 0 replaces the list (refresh) and 1 appends a page (load-more); it reaches the
	 * task as a string.
	 */
	private void startLoadData(int innerFlag) {
		// The no-location banner is hidden first and is shown again only if the response reports
		// no location.
		layoutNoLocation.setVisibility(View.GONE);
		if (HardwareStateCheck.isConectInternet(context))
			new AsyncTaskLoadRecruit().execute(innerFlag + "");
		else {
			showShortToast("您的网络出错了，请检查网络连接");
			// Offline, the spinner still has to be ended; for a load-more the page increment from
			// onLoad is undone.
			if (innerFlag == 0) autoListView.onRefreshComplete();
			else {
				pageindex--;
				autoListView.onLoadComplete();
			}
		}
	}

	private int allCount;

	/**
	 * When allCount is non-zero, an all entry with id 0 is put in front, creating the list if it
	 * was null. For example, allCount 5 with a null label list yields just the all entry. With
	 * allCount 0 and no labels, the grid is hidden and a toast says there are no postings nearby.
	 */
	private void processListData(List<Entity_Label> listPositionClass) {
		if (allCount != 0) {
			if (null == listPositionClass) listPositionClass = new ArrayList<>();
			listPositionClass.add(0, new Entity_Label(AllBtn, 0));
		}
		if (null == listPositionClass || 0 == listPositionClass.size()) {
			layoutPositionClass.setVisibility(View.GONE);
			showLongToast("抱歉，在您附近没有招聘启示");
		} else {
			// The labels are copied into listAllClass because the grid click handler reads
			// positions from that field.
			listAllClass.clear();
			for (Entity_Label entityLabel : listPositionClass)
				listAllClass.add(entityLabel);
			RecruitLabelGridAdapter gridAdapter = new RecruitLabelGridAdapter(context);
			gridAdapter.setList(listAllClass);
			gridPositionClass.setAdapter(gridAdapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only while needRefresh is still set and the main activity's current tab is the
		// job-hunting tab.
		if (needRefresh && (MainActivity.nowTab == ViewChangeUtil.JobHunting)) {
			pageindex = 1;
			startLoadData(0);
		}
	}

	private Drawable drawableStatusBlue, drawableStatusGreen;
	private int paddingH, paddingV;

	/**
	 * Draws one row per posting from the list it was given.
	 */
	class MBaseAdapter extends BaseAdapter {
		private List<Entity_Recruit> entityRecruitList;
		private LayoutInflater inflater;

		public MBaseAdapter(List<Entity_Recruit> entityRecruitList, LayoutInflater inflater) {
			this.entityRecruitList = entityRecruitList;
			this.inflater = inflater;
		}

		public void setList(List<Entity_Recruit> entityInviteList) {
			this.entityRecruitList = entityInviteList;
		}

		@Override
		public int getCount() {
			return entityRecruitList.size();
		}

		@Override
		public Entity_Recruit getItem(int position) {
			return entityRecruitList != null ? entityRecruitList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and every field below is set again for the new
			// position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_recruit_list, null);
			}
			TextView textSalary = ViewHolder.get(convertView, R.id.textSalary);
			TextView textCompany = ViewHolder.get(convertView, R.id.textCompany);
			TextView textVerifyStatus = ViewHolder.get(convertView, R.id.textVerifyStatus);
			TextView textRecruitTitle = ViewHolder.get(convertView, R.id.textRecruitTitle);
			TextView textDistance = ViewHolder.get(convertView, R.id.textDistance);
			TextView textStatus = ViewHolder.get(convertView, R.id.textStatus);

			Entity_Recruit er = getItem(position);

			if (!TextUtils.isEmpty(er.recruitSalary)) {
				textSalary.setText(er.recruitSalary);
			} else {
				textSalary.setText("面议");
			}
			if (!TextUtils.isEmpty(er.companyName)) {
				textCompany.setText(er.companyName);
			} else {
				textCompany.setText("暂未填写公司名称");
			}
			// The verification mark shows if any one of the grant, card or personal auth statuses
			// equals 1.
			if (er.grantAuthStatus == 1) {
				textVerifyStatus.setVisibility(View.VISIBLE);
			} else if (er.carteAuthStatus == 1) {
				textVerifyStatus.setVisibility(View.VISIBLE);
			} else if (er.perAuthStatus == 1) {
				textVerifyStatus.setVisibility(View.VISIBLE);
			} else {
				textVerifyStatus.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(er.recruitTitle)) {
				textRecruitTitle.setText(er.recruitTitle);
			} else {
				textRecruitTitle.setText("未设置招聘启示标题");
			}
			// Writing -1 into the entity itself means the user's own row keeps the "self" status
			// for as long as it stays in the list.
			if (recruitId == er.recruitId) {
				er.recruitStatus = -1;
			}

			// Statuses 1, 4, 5, 6, 9 and 10 get the green badge and 0, 2, 3, 7 and 8 the blue one;
			// their text comes from the RecruitListStatus constant named "id" plus the status
			// number.
			switch (er.recruitStatus) {
				case -1:
					textStatus.setText("我自己");
					textStatus.setBackgroundDrawable(drawableStatusGreen);
					break;
				case 1:
				case 4:
				case 5:
				case 6:
				case 9:
				case 10:
					textStatus.setText(ConstantsState.RecruitListStatus.valueOf("id" + er.recruitStatus).toString());
					textStatus.setBackgroundDrawable(drawableStatusGreen);
					break;
				case 0:
				case 2:
				case 3:
				case 7:
				case 8:
					textStatus.setText(ConstantsState.RecruitListStatus.valueOf("id" + er.recruitStatus).toString());
					textStatus.setBackgroundDrawable(drawableStatusBlue);
					break;
			}
			textStatus.setPadding(paddingH, paddingV, paddingH, paddingV);
			// Distances under 1000 are shown in metres; larger ones are shown in kilometres with
			// one decimal. For example, 2345 becomes round(23.45), which is 23, and 23 / 10.0
			// gives 2.3. Results of 1000 km or more show the fixed "over 1000 km" text.
			if (er.distance < 1000) {
				textDistance.setText(er.distance + "米");
			} else {
				double d = Math.round(er.distance / 100) / 10.0;
				if (d < 1000) {
					textDistance.setText(d + "公里");
				} else {
					textDistance.setText("1000公里外");
				}
			}
			return convertView;
		}

	}

	/**
	 * Loads one page of postings; its parameter is the innerFlag from startLoadData.
	 */
	class AsyncTaskLoadRecruit extends AsyncTask<String, Void, Void> {
		private int funFlag;
		private DTO_RetList dtoRetList;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			// Cleared as soon as a load starts, so returning to this fragment does not start
			// another load.
			JobHuntingListFragment.needRefresh = false;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			funFlag = Integer.parseInt(params[0]);
			// Runs off the main thread with a page size of 10, the current page, the distance and
			// the selected label id.
			dtoRetList = networkJobRecruitment.getRecruitList(10, pageindex, distance, nowTagEntity.lableId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			// A missing response or list, or a failure code, ends the refresh or load state
			// through returnAndDataOp, which also undoes a load-more page increment.
			if (dtoRetList == null || dtoRetList.recruitList == null) {
				showLongToast("服务器繁忙，请稍候重试");
				returnAndDataOp();
			} else if (dtoRetList.retCode != DTO_Ret.OK) {
				showLongToast(dtoRetList.retMsg);
				returnAndDataOp();
			} else {
				// No location on the server side shows the banner with the button that opens the
				// location setting.
				if (dtoRetList.haveLocation == 0) {
					layoutNoLocation.setVisibility(View.VISIBLE);
					returnAndDataOp();
				} else {
					// An empty page clears the list only on refresh; after a load-more, the rows
					// already shown stay, and the empty state shows only if nothing is listed.
					if (dtoRetList.recruitList.isEmpty()) {
						if (funFlag == 0) entityRecruits.clear();
						relativeLayout_no_data.setVisibility(entityRecruits.isEmpty() ? View.VISIBLE : View.GONE);
						returnAndDataOp();
						return;
					} else {
						relativeLayout_no_data.setVisibility(View.GONE);
					}
					if (funFlag == 0) {
						entityRecruits.clear();
						autoListView.onRefreshComplete();
					} else if (funFlag == 1) {
						autoListView.onLoadComplete();
					}
					entityRecruits.addAll(dtoRetList.recruitList);
					adapter.setList(entityRecruits);
					// Footer state 1 once every posting has been loaded, otherwise 2. For example,
					// with listCount 25 and pages of 10, pages 1 and 2 give 2 and page 3 reaches
					// 25, which gives 1.
					if (entityRecruits.size() >= dtoRetList.listCount) {
						autoListView.setFooterState(1);
					} else {
						autoListView.setFooterState(2);
					}
					if (funFlag == 0) {
						// A refresh replaced the whole list, so the views are invalidated; an
						// append only needs a change notification.
						adapter.notifyDataSetInvalidated();
					} else if (funFlag == 1) {
						adapter.notifyDataSetChanged();
					}
					super.onPostExecute(result);
				}
			}
		}

		/**
		 * 加载失败或无数据时结束刷新/加载状态
		 */
		private void returnAndDataOp() {
			// Ends whichever spinner is running, rolls pageindex back after a failed load-more so
			// a retry asks for the same page, and puts the footer in state 0.
			if (funFlag == 0) {
				autoListView.onRefreshComplete();
			} else if (funFlag == 1) {
				pageindex--;
				autoListView.onLoadComplete();
			}
			autoListView.setFooterState(0);
			adapter.notifyDataSetChanged();
		}
	}

	private class AsyncTaskLoadLabel extends AsyncTask<String, Void, DTO_RetList> {
		@Override
		protected DTO_RetList doInBackground(String... params) {
			return networkJobRecruitment.getLableList(2, 0);
		}

		@Override
		protected void onPostExecute(DTO_RetList dtoRetList) {
			if (dtoRetList == null) {
				showShortToast("服务器繁忙，请稍候重试");
			} else if (dtoRetList.retCode != DTO_Ret.OK) {
				showShortToast(dtoRetList.retMsg);
			} else {
				if (dtoRetList.haveLocation == 0) {
					layoutNoLocation.setVisibility(View.VISIBLE);
				}
				// Must be stored before processListData, which uses allCount to decide whether to
				// prepend the all entry.
				allCount = dtoRetList.allCount;
				processListData(dtoRetList.lableList);
				super.onPostExecute(dtoRetList);
			}
		}
	}
}
