/*
 * Shows the user's free-get records as a paged list that can be pulled to refresh or scrolled to
 * load more, and opens a detail screen for a tapped record. The activity and its adapter share one
 * list object, so the loader task only changes that list in place and then notifies the adapter.
 * pageIndex is also shared: the load-more path advances it before the request and moves it back
 * when the request fails, so the same page is asked for again next time. A "more" button toggles a
 * small menu that each menu action and the back key close again.
 */
package com.belnebex.smartswitch.ui.freeget;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_FreeGetActivityInfo;
import com.belnebex.smartswitch.network.Network_FreeGet;
import com.belnebex.smartswitch.ui.setting.WebViewActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费领取记录页面
 */
public class FreeGetRecordActivity extends BaseActivity implements View.OnClickListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	public static final String TAG = "招聘启示地址编辑页面";
	@ViewInject(R.id.autoListView)
	private AutoListView autoListView;
	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	@ViewInject(R.id.buttonMore)
	private ImageView buttonMore;
	@ViewInject(R.id.layout_free_get_menu)
	private RelativeLayout layout_free_get_menu;
	//免费领取规则按钮
	@ViewInject(R.id.btnFreeGetActivityExplain)
	private Button btnFreeGetActivityExplain;
	//免费领取记录按钮
	@ViewInject(R.id.btnFreeGetRecord)
	private Button btnFreeGetRecord;
	//设置工作地区按钮
	@ViewInject(R.id.btnFreeGetSetLocation)
	private Button btnFreeGetSetLocation;
	//记录没有信息显示界面
	@ViewInject(R.id.relativeLayout_no_data)
	private RelativeLayout relativeLayout_no_data;

	/**
	 * Holds the same list object as the field below, so clearing or filling that list changes what
	 * the adapter shows.
	 */
	private MBaseAdapter adapter;
	private int pageIndex = 1;
	private List<Entity_FreeGetActivityInfo> list = new ArrayList<Entity_FreeGetActivityInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_get_record);
		SUB_TAG = TAG;
		// Injection must run after setContentView and before initData or initListener, because the
		// annotated view fields stay null until then.
		ViewUtils.inject(this);
		initData();
		initListener();
	}



	@Override
	protected void initData() {
		adapter = new MBaseAdapter(list);
		autoListView.setAdapter(adapter);
		autoListView.setOnRefreshListener(this);
		autoListView.setOnLoadListener(this);

		//首次加载
		new AsyncTaskLoadList().execute(0);
	}

	@Override
	protected void initListener() {
		buttonReturn.setOnClickListener(this);
		btnFreeGetActivityExplain.setOnClickListener(this);
		btnFreeGetRecord.setOnClickListener(this);
		btnFreeGetSetLocation.setOnClickListener(this);
		buttonMore.setOnClickListener(this);

		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and position list.size()+1 are treated as the rows around the data
				// and ignored; any other row maps to list index position-1, so with 3 records
				// position 1 opens list.get(0).
				if (position == 0 || position == list.size() + 1) {
					return;
				} else {
					Entity_FreeGetActivityInfo entity = list.get(position - 1);
					startActivity(new Intent(BaseActivity.context, FreeGetDetailActivity.class)
							.putExtra("activityId", entity.activityId)
							.putExtra("entity", entity));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		case R.id.buttonMore:
			if (layout_free_get_menu.getVisibility() == View.GONE) {
				layout_free_get_menu.setVisibility(View.VISIBLE);
			} else {
				layout_free_get_menu.setVisibility(View.GONE);
			}
			break;
		case R.id.btnFreeGetActivityExplain:
			MobclickAgent.onEvent(context, "free_get_id2");
			startActivity(new Intent(context, WebViewActivity.class)
			.putExtra("title", getString(R.string.title_text_free_get_rule))
			.putExtra("url", "http://company.example/bailing.html"));
			layout_free_get_menu.setVisibility(View.GONE);
			break;
		// Only records the event and hides the menu; no screen is opened.
		case R.id.btnFreeGetRecord: 
			MobclickAgent.onEvent(context, "free_get_id3");
			layout_free_get_menu.setVisibility(View.GONE);
			break;
		case R.id.btnFreeGetSetLocation:
			MobclickAgent.onEvent(context, "free_get_id4");
			startActivity(new Intent(context, FreeGetLocationActivity.class));
			layout_free_get_menu.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 自动加载处理
	 */
	@Override
	public void onLoad() {
		// The page number is raised before the request so the background task reads the next page;
		// if there is no network it is lowered again at once, leaving pageIndex unchanged.
		pageIndex++;
		if (HardwareStateCheck.isConectInternet(context)) {
			// AsyncTask类只能执行一次
			new AsyncTaskLoadList().execute(1);
		} else {
			showShortToast("您的网络出错了，请检查网络连接");
			pageIndex--;
			autoListView.onLoadComplete();
		}
	}

	/**
	 * 自动加载的刷新处理
	 */
	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1; the task clears the old rows only after a non-empty
		// first page arrives, or on an empty one.
		pageIndex = 1;
		if (HardwareStateCheck.isConectInternet(context)) {
			new AsyncTaskLoadList().execute(0);
		} else {
			showShortToast("您的网络出错了，请检查网络连接");
			autoListView.onRefreshComplete();
		}
	}

	class MBaseAdapter extends BaseAdapter{
		private List<Entity_FreeGetActivityInfo> list;
		private LayoutInflater inflater;
		private int padding;

		public MBaseAdapter(List<Entity_FreeGetActivityInfo> list) {
			this.list = list;
			inflater = LayoutInflater.from(context);
			padding = getResources().getDimensionPixelSize(R.dimen.DP_3);
		}

		public void setList(List<Entity_FreeGetActivityInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Entity_FreeGetActivityInfo getItem(int position) {
			// Returns null for an empty list, but getCount is then 0, so getView is not called
			// with it.
			return list != null && !list.isEmpty() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_free_get_record, null);
			}
			Entity_FreeGetActivityInfo entity = getItem(position);
			TextView textTitle = ViewHolder.get(convertView, R.id.textTitle);
			TextView textGetTime = ViewHolder.get(convertView, R.id.textGetTime);
			TextView textGetPeople = ViewHolder.get(convertView, R.id.textGetPeople);
			TextView textGetPhone = ViewHolder.get(convertView, R.id.textGetPhone);
			TextView textAddress = ViewHolder.get(convertView, R.id.textAddress);
			TextView textStatus = ViewHolder.get(convertView, R.id.textStatus);
			textTitle.setText(entity.activityName);
			textGetTime.setText("领取时间：" + entity.getTime);
			textGetPeople.setText("收件人：" + entity.deliveryName);
			textGetPhone.setText("联系电话：" + entity.deliveryPhone);
			textAddress.setText("收货地址：" + entity.cityName + " " + entity.countyName + " " + entity.address + "(" + entity.postCode + ")");
			switch (entity.orderStatus) {
			case 0:
				textStatus.setText("待处理");
				textStatus.setBackgroundResource(R.drawable.ic_state_bailing_check);
				break;
			case 1:
				textStatus.setText("被管理员取消");
				textStatus.setBackgroundResource(R.drawable.ic_state_bailing_over);
				break;
			case 2:
				if (entity.isDelivery == 0) {
					textStatus.setText("未发货");
					textStatus.setBackgroundResource(R.drawable.ic_state_bailing_check);
				} else {
					textStatus.setText("已发货");
					textStatus.setBackgroundResource(R.drawable.ic_state_bailing_sent);
				}
				break;
			default:
				break;
			}
			// Padding is applied after setBackgroundResource because setting a background resource
			// can replace the view's padding with the drawable's own.
			textStatus.setPadding(padding, padding, padding, padding);
			return convertView;
		}
	}

	// 异步加载处理类
	class AsyncTaskLoadList extends AsyncTask<Integer, Void, DTO_RetList> {

		// 0: 刷新, 1: 加载更多
		private int msgWhat = 0;

		@Override
		protected void onPreExecute() {
			// 显示进度条弹窗
			DialogUtils.showSampleProgressDialog(BaseActivity.context);
			super.onPreExecute();
		}

		@Override
		protected DTO_RetList doInBackground(Integer... params) {
			if (params != null && params.length > 0 && params[0] != null) {
				msgWhat = params[0];
			}
			// Reads pageIndex on the background thread, so onLoad and onRefresh set it before
			// calling execute.
			return Network_FreeGet.getInstance().getActivityRecList(10, pageIndex);
		}

		@Override
		protected void onPostExecute(DTO_RetList result) {
			super.onPostExecute(result);
			// 关闭进度条弹窗
			DialogUtils.closeProgressDialog();
			if (result == null) {
				// On a failure the no-data layout appears only for a refresh; during load-more the
				// rows already shown are kept.
				relativeLayout_no_data.setVisibility(msgWhat == 0 ? View.VISIBLE : View.GONE);
				showShortToast("服务器繁忙，请稍候重试");
				returnAndDataOp();
			} else {
				if (result.retCode != DTO_Ret.OK) {
					relativeLayout_no_data.setVisibility(msgWhat == 0 ? View.VISIBLE : View.GONE);
					showShortToast(result.retMsg);
					returnAndDataOp();
				} else {
					if (result.recList != null && result.recList.size() != 0) {
						relativeLayout_no_data.setVisibility(View.GONE);
						if (msgWhat == 0) {
							autoListView.onRefreshComplete();
							// In refresh mode the old rows are cleared only once a non-empty page
							// is in hand, so a failed refresh leaves the previous list on screen.
							list.clear();
						} else if (msgWhat == 1) {
							autoListView.onLoadComplete();
						}
						list.addAll(result.recList);

						// Compares the rows held with the server's total: with listCount 25 and 20
						// rows held the footer gets state 2, and after 5 more rows arrive (25
						// rows) it gets state 1.
						if (list.size() >= result.listCount) {
							autoListView.setFooterState(1);
						} else {
							autoListView.setFooterState(2);
						}
						// Passes back the list the adapter already holds, so notifyDataSetChanged
						// is what makes the new rows appear.
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					} else {
						relativeLayout_no_data.setVisibility(msgWhat == 0 ? View.VISIBLE : View.GONE);
						// An empty first page empties the list, while an empty load-more page
						// keeps the earlier rows and goes through returnAndDataOp, which lowers
						// pageIndex.
						if (msgWhat == 0) {
							list.clear();
						}
						returnAndDataOp();
					}
				}
			}
		}

		/**
		 * 返回刷新和加载完成操作 以及数据刷新
		 */
		private void returnAndDataOp() {
			if (msgWhat == 0) {
				autoListView.onRefreshComplete();
			} else if (msgWhat == 1) {
				// Undoes the increment made in onLoad: at page 2 a failed load-more raises it to 3
				// and this sets it back to 2, so the next scroll asks for page 3 again.
				pageIndex--;
				autoListView.onLoadComplete();
			}
			// Every failure or empty result sets footer state 0, whatever the mode.
			autoListView.setFooterState(0);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key first closes an open menu, and only a second press leaves the screen.
		if (layout_free_get_menu.getVisibility() == View.VISIBLE) {
			layout_free_get_menu.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
