/*
 * Paged system-message list. AsyncTaskLoadList handles both pull-to-refresh (argument 0: pageIndex
 * reset to 1, list replaced) and load-more (argument 1: pageIndex advanced, results appended).
 * pageIndex and list are shared between the listeners, the task and the adapter. onLoad advances
 * the page before the task runs, and both the offline branch and a failed load step it back so the
 * same page is requested next time. After a successful load the footer state comes from the loaded
 * size compared with the server's listCount, and the empty view is toggled. Tapping a row opens
 * the detail screen and marks that row read locally.
 */
package com.belnebex.smartswitch.ui.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.belnebex.smartswitch.entity.Entity_SystemMsg;
import com.belnebex.smartswitch.network.Network_Message;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.belnebex.smartswitch.utils.ServiceDateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表页面
 */
public class SystemMessageActivity extends BaseActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	public static final String TAG = "系统消息页面";

	@ViewInject(R.id.buttonReturn)
	private ImageView buttonReturn;
	// 消息列表
	@ViewInject(R.id.listView_sys_msg)
	private AutoListView listViewSysMsg;
	// 没有消息时显示
	@ViewInject(R.id.relativeLayout_no_data)
	private RelativeLayout relativeLayout_no_data;
	@ViewInject(R.id.textView_no_data)
	private TextView textView_no_data;

	private MBaseAdapter adapter;
	/**
	 * 1-based page number sent to getMsgList. Each page holds PAGE_SIZE items.
	 */
	private int pageIndex = 1;
	private static final int PAGE_SIZE = 10;
	/**
	 * The same instance is given to the adapter, so clear and addAll here change what it shows
	 * once notifyDataSetChanged runs.
	 */
	private List<Entity_SystemMsg> list = new ArrayList<Entity_SystemMsg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysmsg);
		SUB_TAG = TAG;
		ViewUtils.inject(this);
		initData();
		initListener();
	}

	@Override
	protected void initData() {
		textView_no_data.setText(R.string.text_hint_no_has_sys_list);
		adapter = new MBaseAdapter(list);
		listViewSysMsg.setAdapter(adapter);
		listViewSysMsg.setOnRefreshListener(this);
		listViewSysMsg.setOnLoadListener(this);

		// 首次加载
		if (HardwareStateCheck.isConectInternet(context)) {
			// The first load runs as a refresh (0), so the list is cleared and refresh completion
			// is signalled.
			new AsyncTaskLoadList().execute(0);
		} else {
			showShortToast("您的网络出错了，请检查网络连接");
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

		listViewSysMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0项是下拉刷新的头部，最后一项是加载更多的底部
				if (position == 0 || position == list.size() + 1) {
					return;
				}
				// The header sits at position 0, so list item i is at position i+1. For example,
				// tapping position 3 opens list.get(2).
				Entity_SystemMsg entity = list.get(position - 1);
				// 消息详情页面会把未读消息设置为已读
				startActivity(new Intent(context, SystemMessageShowActivity.class)
						.putExtra("entity", entity));
				// Marked read locally so the unread icon changes without a reload.
				entity.isRead = 1;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 自动加载处理
	 */
	@Override
	public void onLoad() {
		// Advanced before the task starts because doInBackground reads pageIndex. For example,
		// with 20 items loaded at page size 10, the page goes from 2 to 3.
		pageIndex++;
		if (HardwareStateCheck.isConectInternet(context)) {
			new AsyncTaskLoadList().execute(1);
		} else {
			showShortToast("您的网络出错了，请检查网络连接");
			// 没有加载，下次仍加载这一页
			pageIndex--;
			// Ends the footer's loading state even though nothing was fetched.
			listViewSysMsg.onLoadComplete();
		}
	}

	/**
	 * 下拉刷新处理
	 */
	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1. The list itself is cleared only when the response
		// succeeds.
		pageIndex = 1;
		if (HardwareStateCheck.isConectInternet(context)) {
			new AsyncTaskLoadList().execute(0);
		} else {
			showShortToast("您的网络出错了，请检查网络连接");
			// Ends the pull-down state even though no request was made.
			listViewSysMsg.onRefreshComplete();
		}
	}

	class MBaseAdapter extends BaseAdapter {
		private List<Entity_SystemMsg> list;
		private LayoutInflater inflater;

		public MBaseAdapter(List<Entity_SystemMsg> list) {
			// Keeps a reference to the activity's list, not a copy.
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Entity_SystemMsg getItem(int position) {
			// Null only when the list is empty. Otherwise it indexes directly.
			return list != null && !list.isEmpty() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sys_msg_list, null);
			}
			Entity_SystemMsg entity = getItem(position);
			ImageView imageReadTag = ViewHolder.get(convertView, R.id.imageReadTag);
			TextView textTitle = ViewHolder.get(convertView, R.id.textView_title);
			TextView textTime = ViewHolder.get(convertView, R.id.textView_time);
			TextView textContent = ViewHolder.get(convertView, R.id.textContent);
			// 消息状态0：未读 1:已读
			if (entity.isRead == 0) {
				imageReadTag.setImageResource(R.drawable.ic_system_message_unread);
			} else {
				imageReadTag.setImageResource(R.drawable.ic_system_message_read);
			}
			textTitle.setText(entity.msgTitle);
			textTime.setText(ServiceDateUtils.yyyymmdd(entity.createDate));
			textContent.setText(entity.msgContent);
			return convertView;
		}
	}

	// 异步加载消息列表
	class AsyncTaskLoadList extends AsyncTask<Integer, Void, DTO_RetList> {

		// 0: 刷新, 1: 加载更多
		private int msgWhat = 0;

		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(context);
			super.onPreExecute();
		}

		@Override
		protected DTO_RetList doInBackground(Integer... params) {
			// With no usable argument msgWhat stays 0, which counts as a refresh.
			if (params != null && params.length > 0 && params[0] != null) {
				msgWhat = params[0];
			}
			// pageIndex is read when the task runs, so it already includes the increment made in
			// onLoad.
			return Network_Message.getInstance().getMsgList(PAGE_SIZE, pageIndex);
		}

		@Override
		protected void onPostExecute(DTO_RetList result) {
			super.onPostExecute(result);
			DialogUtils.closeProgressDialog();
			if (result == null) {
				showShortToast("服务器繁忙，请稍候重试");
				returnAndDataOp();
			} else if (result.retCode != DTO_Ret.OK) {
				showShortToast(result.retMsg);
				returnAndDataOp();
			} else {
				// The list is cleared only after a successful response, so a failed refresh leaves
				// the old messages on screen.
				if (msgWhat == 0) {
					listViewSysMsg.onRefreshComplete();
					list.clear();
				} else {
					listViewSysMsg.onLoadComplete();
				}
				// A null msgList adds nothing, and the empty check below still runs.
				if (result.msgList != null) {
					list.addAll(result.msgList);
				}
				if (list.isEmpty()) {
					relativeLayout_no_data.setVisibility(View.VISIBLE);
					listViewSysMsg.setFooterState(0);
				} else {
					relativeLayout_no_data.setVisibility(View.GONE);
					// 1：已全部加载  2：还可以加载更多
					if (list.size() >= result.listCount) {
						listViewSysMsg.setFooterState(1);
					} else {
						listViewSysMsg.setFooterState(2);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * 返回刷新和加载完成操作 以及数据刷新
		 */
		private void returnAndDataOp() {
			if (msgWhat == 0) {
				listViewSysMsg.onRefreshComplete();
			} else {
				listViewSysMsg.onLoadComplete();
				// 加载失败，下次仍加载这一页
				pageIndex--;
			}
			// The empty view is changed only when nothing is loaded. An existing list keeps its
			// previous footer state.
			if (list.isEmpty()) {
				relativeLayout_no_data.setVisibility(View.VISIBLE);
				listViewSysMsg.setFooterState(0);
			}
			adapter.notifyDataSetChanged();
		}
	}

}
