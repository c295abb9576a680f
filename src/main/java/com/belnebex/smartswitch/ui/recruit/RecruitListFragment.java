/*
 * Shows a paged list of job-seeker intentions fetched from the network, filtered by a label chosen
 * in a grid. initData sets up the shared list and its adapter, then starts a label-loading task.
 * Every list load goes through startLoadData, which checks connectivity and runs
 * AsyncTaskLoadRecruits with flag 0 (refresh from page 1) or flag 1 (append the next page). The
 * task's result callback fills the shared list, sets the footer state and the empty or no-location
 * panels, and steps pageindex back when a load-more fails. The static needRefresh is set in
 * initData and cleared when a load starts, so onResume reloads only while it is true and the
 * recruit tab is current.
 */
package com.belnebex.smartswitch.ui.recruit;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.AutoListView;
import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.JobLabelGridAdapter;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseFragment;
import com.belnebex.smartswitch.constants.ConstantsState;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Label;
import com.belnebex.smartswitch.network.Network_JobRecruitment;
import com.belnebex.smartswitch.others.ViewChangeUtil;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.jobhunting.JobIntentionVisibleSettingActivity;
import com.belnebex.smartswitch.ui.setting.SettingMyLocationActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 招人才 列表页面
 */
public class RecruitListFragment extends BaseFragment implements View.OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
	/**
	 * Also assigned to SUB_TAG and sent as the "acTag" extra to the detail and location screens.
	 */
	public static final String TAG = "招人才列表页面";

	/**
	 * Static, so it is shared by every instance; onResume reads it and AsyncTaskLoadRecruits
	 * clears it.
	 */
	public static boolean needRefresh = true;// 是否需要刷新数据

	/**
	 * Used both as the name of the synthetic first grid label and to decide whether the filter
	 * button shows "筛选" or the label name.
	 */
	private static final String AllBtn = "全部";
	@ViewInject(R.id.btnRefresh)
	private Button btnRefresh;
	@ViewInject(R.id.btnChangeTag)
	private Button btnChangeTag;
	@ViewInject(R.id.btnSettingRecruit)
	private Button btnSettingRecruit;
	@ViewInject(R.id.btnNoLocation)
	private Button btnNoLocation;
	// 招人才列表
	@ViewInject(R.id.autoListView)
	private AutoListView autoListView;
	@ViewInject(R.id.relativeLayout_no_data)
	private RelativeLayout relativeLayout_no_data;
	@ViewInject(R.id.layoutPositionClass)
	/**选择岗位类别*/
	private RelativeLayout layoutPositionClass;
	@ViewInject(R.id.layoutNoLocation)
	private RelativeLayout layoutNoLocation;
	@ViewInject(R.id.gridPositionClass)
	private GridView gridPositionClass;

	/**
	 * Copied from the label response; when it is nonzero, processListData puts an "all" label with
	 * id 0 at index 0.
	 */
	private int allCount;
	private MBaseAdapter adapter;
	private Network_JobRecruitment networkJobRecruitment;
	/**
	 * Page number, starting at 1. Refresh resets it to 1 and load-more raises it before the
	 * request; a failed or offline load-more lowers it again.
	 */
	private int pageindex = 1;
	/**
	 * Sent as the search range on every list request; this class only ever sets it to 0.
	 */
	private int distance;
	/**
	 * Current filter; its lableId goes into each list request, and the starting label has id 0.
	 */
	private Entity_Label nowTagEntity;
	/**
	 * Backing list for the grid; grid clicks index into it by position.
	 */
	private ArrayList<Entity_Label> listAllClass = new ArrayList<Entity_Label>();

	// 状态Drawable
	private Drawable drawableStatusGreen;
	private Drawable drawableStatusBlue;
	//左右padding
	private int paddingH;
	/**
	 * Applied to the status text after each background change, because setting a background
	 * drawable can replace a view's padding.
	 */
	private int paddingV;
	// 当前用户
	private DTO_Ret dtoUserInfo;
	/**
	 * The same list instance is handed to the adapter, so the fragment changes it in place and the
	 * adapter reads those changes.
	 */
	private List<Entity_JobIntention> entityJobIntentions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ViewUtils.inject fills the @ViewInject fields, so it must run before initData and
		// initListener, which use those views.
		View result = inflater.inflate(R.layout.activity_main_tab_job_hunting, container, false);
		SUB_TAG = TAG;
		ViewUtils.inject(this, result);
		this.initData();
		this.initListener();
		return result;
	}

	@Override
	protected void initData() {
		// Set to true so the first onResume on the recruit tab loads the list.
		needRefresh = true;
		// 状态drawable图标
		Resources resources = this.getResources();
		drawableStatusGreen = resources.getDrawable(R.drawable.ic_state_green);
		drawableStatusBlue = resources.getDrawable(R.drawable.ic_state_blue);
		paddingH = this.getResources().getDimensionPixelSize(R.dimen.ac_hor_small_margin);
		paddingV = this.getResources().getDimensionPixelSize(R.dimen.DP_3);

		networkJobRecruitment = Network_JobRecruitment.getInstance();
		distance = 0;
		nowTagEntity = new Entity_Label();
		nowTagEntity.lableId = 0;
		nowTagEntity.lableName = AllBtn;

		// At creation the label is always AllBtn, so this shows "筛选".
		btnChangeTag.setText(nowTagEntity.lableName.equals(AllBtn) ? "筛选" : nowTagEntity.lableName);

		// Snapshot of the current user; its jobInfo and recruitInfo decide where clicks navigate.
		dtoUserInfo = BaseApplication.dtoUserInfo();

		// 招人才列表
		entityJobIntentions = new ArrayList<Entity_JobIntention>();
		adapter = new MBaseAdapter(entityJobIntentions, LayoutInflater.from(context));
		autoListView.setAdapter(adapter);
		autoListView.setOnLoadListener(this);
		autoListView.setOnRefreshListener(this);
		//加载招人才岗位分类
		new AsyncTaskLoadLabel().execute();
	}

	@Override
	protected void initListener() {
		btnRefresh.setOnClickListener(this);
		btnNoLocation.setOnClickListener(this);
		btnChangeTag.setOnClickListener(this);
		btnSettingRecruit.setOnClickListener(this);

		// 跳转到相応功能页
		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// AutoListView puts a header at position 0 and a footer at size+1, so a data row's
				// index is position-1; for example, the third item is at position 3 and index 2.
				if ((position!=0)&&(position!=entityJobIntentions.size()+1)) {
					Entity_JobIntention entityJobIntention = entityJobIntentions.get(position - 1);
					// The user's own intention opens its visibility settings instead of the
					// details screen.
					if (entityJobIntention.jobId==dtoUserInfo.jobInfo.jobId) {
						startActivity(new Intent(context,JobIntentionVisibleSettingActivity.class));
					}else {
						// Request code 0 sends the result to the detail branch of
						// onActivityResult.
						startActivityForResult(new Intent(context,JobIntentionDetailsActivity.class)
								.putExtra("acTag", TAG).putExtra("entity", entityJobIntention), 0);
					}
				}
			}
		});

		//Tag标签点击
		gridPositionClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// The grid position maps straight into listAllClass; when allCount was nonzero,
				// position 0 is the "all" label with id 0.
				nowTagEntity = listAllClass.get(position);
				btnChangeTag.setText(nowTagEntity.lableName.equals(AllBtn) ? "筛选" : nowTagEntity.lableName);
				// A new filter starts again from page 1 in refresh mode, then hides the label
				// panel.
				pageindex = 1;
				startLoadData(0);
				layoutPositionClass.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnSettingRecruit:// 发帖或是招人才管理
				// A recruit post with a nonzero id and recruitIsDraft other than 1 opens its
				// management screen; anything else opens the editor.
				if (dtoUserInfo.recruitInfo.recruitIsDraft!=1&&dtoUserInfo.recruitInfo.recruitId!=0) {
					startActivity(new Intent(context, RecruitInfoSettingActivity.class));
				}else {
					startActivity(new Intent(context, RecruitEditActivity.class));
				}
				break;
			case R.id.btnChangeTag:
				if (layoutPositionClass.getVisibility() == View.VISIBLE) {
					layoutPositionClass.setVisibility(View.GONE);
				} else {
					layoutPositionClass.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btnNoLocation:// 温馨提示——>要定位
				// Both branches use request code 1, so returning with RESULT_OK reloads the list
				// from page 1.
				if (dtoUserInfo.recruitInfo.recruitSwitchStatus == 2) {// 修改营业地址
					startActivityForResult(new Intent(context, RecruitEditLocationActivity.class), 1);
				} else {// 设置所在位置
					startActivityForResult(new Intent(context, SettingMyLocationActivity.class).putExtra("acTag", TAG), 1);
				}
				break;
			case R.id.btnRefresh:
				pageindex = 1;
				startLoadData(0);
				break;
			default:
				break;
		}
	}

	// 添加activityForResult返回操作
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {// 处理DetailActivity的返回
				// The row is found with indexOf, so matching depends on Entity_JobIntention's
				// equals; only jobStatus is copied onto it.
				Entity_JobIntention entity = (Entity_JobIntention) data.getSerializableExtra("entity");
				if (entity != null) {
					try {
						if (entityJobIntentions.size() > 0) {
							int i = entityJobIntentions.indexOf(entity);
							if (i != -1) {
								entityJobIntentions.get(i).jobStatus = entity.jobStatus;
								adapter.setList(entityJobIntentions);
								adapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			} else if (requestCode == 1) {// 处理NoLocation的返回
				pageindex = 1;
				startLoadData(0);
			}
		}
	}

	// 自定义listView的加载监听回调===>加载更多
	@Override
	public void onLoad() {
		// Raised before the request; startLoadData or returnAndDataOp undo the step if the
		// load-more fails.
		pageindex++;
		startLoadData(1);
	}

	// 自定义listView刷新监听回调====>刷新
	@Override
	public void onRefresh() {
		pageindex = 1;
		startLoadData(0);
	}

	private void startLoadData(int flag) {
		// Hidden on every load; the task shows it again if the server reports that no location is
		// set.
		layoutNoLocation.setVisibility(View.GONE);
		if (HardwareStateCheck.isConectInternet(context)) {
			new AsyncTaskLoadRecruits().execute(String.valueOf(flag));
		} else {
			showShortToast("您的网络出错了，请检查网络连接");
			// Without a network no task runs, so the pending refresh or load indicator must be
			// ended here.
			if (flag == 0) {
				autoListView.onRefreshComplete();
			} else if (flag == 1) {
				pageindex--;
				autoListView.onLoadComplete();
			}
		}
	}

	/**处理岗位类别数据*/
	private void processListData(List<Entity_Label> list) {
		// 在标签列表首位加入“全部”
		if (allCount != 0) {
			if (list == null) {
				list = new ArrayList<Entity_Label>();
			}
			list.add(0, new Entity_Label(AllBtn, 0));
		}

		// On an empty list, listAllClass and the grid keep their previous contents.
		if (list == null || list.size() == 0) {
			layoutPositionClass.setVisibility(View.GONE);
			showLongToast("抱歉，在您附近没有求职者");
		} else {
			// Entries are copied into listAllClass, and a new grid adapter is built on each call.
			listAllClass.clear();
			for (Entity_Label entity_Label : list) {
				listAllClass.add(entity_Label);
			}
			JobLabelGridAdapter jobLabelAdapter = new JobLabelGridAdapter(context);
			jobLabelAdapter.setList(listAllClass);
			gridPositionClass.setAdapter(jobLabelAdapter);
		}
	}

	class MBaseAdapter extends BaseAdapter {
		private List<Entity_JobIntention> entityJobIntentions;

		private LayoutInflater inflater;
		/**
		 * Taken from the user at construction; in getView, rows whose jobId matches are forced to
		 * status -1 ("我自己").
		 */
		private int jobId;

		public MBaseAdapter(List<Entity_JobIntention> entityJobIntentions, LayoutInflater inflater) {
			this.entityJobIntentions = entityJobIntentions;
			this.inflater = inflater;
			if (dtoUserInfo != null) {
				jobId = dtoUserInfo.jobInfo.jobId;
			} else {
				jobId = 0;
			}
		}

		/**
		 * Callers pass the same shared list, so a notify call is still needed to redraw.
		 */
		public void setList(List<Entity_JobIntention> entityInviteList) {
			this.entityJobIntentions = entityInviteList;
		}

		@Override
		public int getCount() {
			return entityJobIntentions.size();
		}

		@Override
		public Entity_JobIntention getItem(int position) {
			Entity_JobIntention entity = null;
			if (entityJobIntentions != null && entityJobIntentions.size() > 0) {
				entity = entityJobIntentions.get(position);
			}
			return entity;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View itemView;
			if (convertView == null) {
				itemView = inflater.inflate(R.layout.item_job_intention_list, null);
			}else {
				itemView=convertView;
			}
			ImageView imageAttestation = ViewHolder.get(itemView,R.id.imageAttestation);
			ImageView imageUserAvatar1 = ViewHolder.get(itemView,R.id.imageUserAvatar1);
			ImageView imageUserAvatar2 = ViewHolder.get(itemView,R.id.imageUserAvatar2);
			ImageView imageUserAvatar3 = ViewHolder.get(itemView,R.id.imageUserAvatar3);
			RelativeLayout layoutUserAvatar = ViewHolder.get(itemView,R.id.layoutUserAvatar);

			TextView textJobIntentionTitle = ViewHolder.get(itemView,R.id.textJobIntentionTitle);
			TextView textJobIntentionContent = ViewHolder.get(itemView,R.id.textJobIntentionContent);
			TextView textDistance = ViewHolder.get(itemView,R.id.textDistance);
			TextView textStatus = ViewHolder.get(itemView,R.id.textStatus);

			// Recycled row views keep the last row's images and visibility, so all three avatars
			// are reset before filling.
			imageUserAvatar1.setImageResource(R.drawable.ic_common_add_photo);
			imageUserAvatar2.setImageResource(R.drawable.ic_common_add_photo);
			imageUserAvatar3.setImageResource(R.drawable.ic_common_add_photo);
			imageUserAvatar1.setVisibility(View.GONE);
			imageUserAvatar2.setVisibility(View.GONE);
			imageUserAvatar3.setVisibility(View.GONE);

			ImageView[] avatars = { imageUserAvatar1, imageUserAvatar2, imageUserAvatar3 };

			Entity_JobIntention ei = getItem(position);
			// 认证标识、头像
			if (ei.perAuthStatus == 1) {
				imageAttestation.setImageResource(R.drawable.ic_people_list_v);
			} else {
				imageAttestation.setImageResource(R.drawable.ic_people_list_circle);
			}

			// Avatars are shown only when imgType is nonzero; at most three load. For example,
			// with 5 URLs the loop breaks at i=3, leaving three visible.
			int size = ei.imgUrls.size();
			if (ei.imgType != 0 && size != 0) {
				int i = 0;
				for (; i < size; i++) {
					if (i > 2) {
						break;
					}
					avatars[i].setVisibility(View.VISIBLE);
					BaseApplication.asyncImageLoader.loadDrawable(avatars[i],ei.imgUrls.get(i));
				}
				if (i > 0) {
					layoutUserAvatar.setVisibility(View.VISIBLE);
				} else {
					layoutUserAvatar.setVisibility(View.GONE);
				}
			} else {
				layoutUserAvatar.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(ei.jobTitle)) {
				textJobIntentionTitle.setText(ei.jobTitle);
			} else {
				textJobIntentionTitle.setText("未设置求职意向标题");
			}
			if (!TextUtils.isEmpty(ei.jobContent)) {
				textJobIntentionContent.setText(ei.jobContent);
			} else {
				textJobIntentionContent.setText("未设置详细求职意向");
			}
			// Writes -1 into the entity itself, so the "我自己" status stays in the data after this
			// draw.
			if (jobId == ei.jobId) {
				ei.jobStatus = -1;
			}
			// The status text comes from the JobListStatus constant named "id"+status. Statuses 1,
			// 4, 5, 6, 9 and 10 get the blue badge and 0, 2, 3, 7 and 8 the green one; any other
			// value leaves the text and background unchanged.
			switch (ei.jobStatus) {
				case -1:
					textStatus.setText("我自己");
					textStatus.setBackgroundDrawable(drawableStatusBlue);
					break;
				case 1:
				case 4:
				case 5:
				case 6:
				case 9:
				case 10:
					textStatus.setText(ConstantsState.JobListStatus.valueOf("id" + ei.jobStatus).toString());
					textStatus.setBackgroundDrawable(drawableStatusBlue);
					break;
				case 0:
				case 2:
				case 3:
				case 7:
				case 8:
					textStatus.setText(ConstantsState.JobListStatus.valueOf("id" + ei.jobStatus).toString());
					textStatus.setBackgroundDrawable(drawableStatusGreen);
					break;
				default:
					break;
			}
			textStatus.setPadding(paddingH, paddingV, paddingH, paddingV);
			// Below 1000 meters the distance is shown in meters. Otherwise it is rounded to
			// hundreds of meters and shown in km: 2345 gives 23, then 2.3公里. From 1000 km up it
			// shows "1000公里外".
			double kmNum = 0;
			if (ei.distance < 1000) {
				textDistance.setText(ei.distance + "米");
			} else {
				kmNum = Math.round(ei.distance / 100) / 10d;
				if (kmNum < 1000) {
					textDistance.setText(kmNum + "公里");
				} else {
					textDistance.setText("1000公里外");
				}
			}
			return itemView;
		}
	}

	/**
	 * funFlag comes from the string parameter: 0 means refresh and 1 means load-more.
	 */
	class AsyncTaskLoadRecruits extends AsyncTask<String, Void, Void>{
		private DTO_RetList dtoRetList;
		private int funFlag;
		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			// 请求一次后不再自动刷新，直到needRefresh再次被置为true
			needRefresh = false;
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... params) {
			/*******  下拉刷新与加载更多  0 刷新 1 加载更多  *********/
			funFlag = Integer.parseInt(params[0]);
			// Requests pages of 10 using the current page, range and label id.
			dtoRetList = networkJobRecruitment.getJobList(10,// 每页数量
					pageindex,//
					distance,// 搜索范围
					nowTagEntity.lableId// 标签id
			);
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			DialogUtils.closeProgressDialog();

			// A null result or a null jobList shows the server-busy toast.
			if (dtoRetList != null&&dtoRetList.jobList!=null) {
				if (dtoRetList.retCode != DTO_Ret.OK) {
					// 请求错误或链接失败
					showLongToast(dtoRetList.retMsg);
					returnAndDataOp();
					return;
				} else if (dtoRetList.haveLocation == 0) {
					// 定位 用户未设置址
					layoutNoLocation.setVisibility(View.VISIBLE);
					returnAndDataOp();
					return;
				} else if (dtoRetList.jobList.isEmpty()) {
					// An empty page clears the list and shows the no-data panel only on refresh;
					// on load-more returnAndDataOp steps the page back.
					if (funFlag == 0) {
						entityJobIntentions.clear();
						relativeLayout_no_data.setVisibility(View.VISIBLE);
					}
					returnAndDataOp();
					return;
				} else {
					relativeLayout_no_data.setVisibility(View.GONE);
					if (funFlag == 0) {
						entityJobIntentions.clear();
						autoListView.onRefreshComplete();
					} else if (funFlag == 1) {
						autoListView.onLoadComplete();
					}
					entityJobIntentions.addAll(dtoRetList.jobList);
					adapter.setList(entityJobIntentions);
					// 能否允许再次加载
					if (entityJobIntentions.size() >= dtoRetList.listCount) {
						autoListView.setFooterState(1);
					} else {
						autoListView.setFooterState(2);
					}
					if(funFlag==0){
						// A refresh replaces the whole list, so it invalidates the adapter; a
						// load-more only appended rows.
						adapter.notifyDataSetInvalidated();
					}else if(funFlag==1){
						adapter.notifyDataSetChanged();
					}
					super.onPostExecute(aVoid);
				}
			}else {
				showLongToast("服务器繁忙，请稍候重试");
				returnAndDataOp();
			}
		}
		//刷新控件操作
		private void returnAndDataOp(){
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
	//加载岗位类别
	private class AsyncTaskLoadLabel extends AsyncTask<String,Void,DTO_RetList>{
		@Override
		protected DTO_RetList doInBackground(String... strings) {
			return networkJobRecruitment.getLableList(1, 0);
		}

		@Override
		protected void onPostExecute(DTO_RetList dtoRetList) {
			if (dtoRetList==null) {
				showShortToast("服务器繁忙，请稍候重试");
			}else {
				if (dtoRetList.retCode != DTO_Ret.OK) {
					// 请求错误或链接失败
					showShortToast(dtoRetList.retMsg);
				} else {
					// 位置 用户未设置位置
					if (dtoRetList.haveLocation == 0) {
						layoutNoLocation.setVisibility(View.VISIBLE);
					}
					// Must be set before processListData, which reads it to decide whether to add
					// the "all" label.
					allCount=dtoRetList.allCount;
					processListData(dtoRetList.lableList);
					super.onPostExecute(dtoRetList);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 刷新招人才数据
		if (needRefresh) {
			// Reloads from page 1 only while the recruit tab is the current tab.
			if (MainActivity.nowTab == ViewChangeUtil.Recruit) {
				pageindex = 1;
				startLoadData(0);
			}
		}
	}
}
