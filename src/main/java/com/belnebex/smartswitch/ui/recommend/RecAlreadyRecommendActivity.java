/*
 * Lists the friends the user has recommended, ten per request, in an AutoListView with
 * pull-to-refresh and load-more. Each load runs AsyncTaskLoadRecommend with a mode string: "0"
 * replaces the list and "1" appends to it. The task reads the shared friendPageIndex, which the
 * listeners move forward and the failure paths move back. A long press switches the adapter into
 * delete mode, and the adapter posts to MHandler whenever the selection changes. Confirming a
 * delete runs AsyncTaskDeleteFriend, which removes each selected entry on the server and locally,
 * then reloads from page 1.
 */
package com.belnebex.smartswitch.ui.recommend;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.AutoListView;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.RecommendFriendAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.dto.DTO_RetRecommendFriendList;
import com.belnebex.smartswitch.entity.Entity_RecommendFriend;
import com.belnebex.smartswitch.network.Network_RecommendFriend;
import com.belnebex.smartswitch.utils.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

	public class RecAlreadyRecommendActivity extends BaseActivity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	public static final String TAG = "已推荐好友页面";
	/**
	 * Message code the adapter sends through MHandler to refresh the selected-count title.
	 */
	public static final int MSG_WHAT_UPDATE_DELETE_COUNT = 0x22;
	
	private ImageView button_return;
	private AutoListView listView_recommend;
	private TextView textViewDeleteCount;
	private View layout_delete;
	
	private RecommendFriendAdapter adapterFriend; 
	
	private Network_RecommendFriend network_RecommendFriend;
	
	private List<Entity_RecommendFriend> friendList;
	
	/**
	 * One-based page to request next. onLoad increments it before the request, and the failure
	 * paths decrement it so it points back at the last page that loaded.
	 */
	private int friendPageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rec_my_recommend);
		
		SUB_TAG = TAG;
		
		initView();
		initData();
		initListener();
	}
	

	@Override
	protected void initView() {
		button_return=(ImageView) findViewById(R.id.buttonReturn);
		listView_recommend = (AutoListView) findViewById(R.id.listView_contacts);
		textViewDeleteCount = (TextView) findViewById(R.id.textView_title_detele);
		textViewDeleteCount.setText("已选择0人");
		layout_delete = findViewById(R.id.rela_title_delete);
	}
	
	@Override
	protected void initData() {
		network_RecommendFriend = Network_RecommendFriend.getInstance();
		// Handed to the adapter so selection changes can update the title count without the
		// handler keeping the activity alive.
		MHandler handler = new MHandler(this);
		
		friendList = new ArrayList<Entity_RecommendFriend>();
		adapterFriend = new RecommendFriendAdapter(context, friendList);
		adapterFriend.setHandler(handler);
		listView_recommend.setAdapter(adapterFriend);
		
		if(HardwareStateCheck.isConectInternet(context)){
			new AsyncTaskLoadRecommend().execute("0");
		}else{
			showShortToast("您的网络出错了，请检查网络连接");
		}
	}
	
	@Override
	protected void initListener() {
		button_return.setOnClickListener(this);
		listView_recommend.setOnRefreshListener(this);
		listView_recommend.setOnLoadListener(this);
		
		// Each long press re-installs the cancel and delete button listeners. Returning false
		// leaves the event unconsumed.
		listView_recommend.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				layout_delete.setVisibility(View.VISIBLE);
				adapterFriend.setDeleteMode(true);
				findViewById(R.id.buttonCancelDelete).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						layout_delete.setVisibility(View.GONE);
						adapterFriend.setDeleteMode(false);
					}
				});
				findViewById(R.id.buttonDelete).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The selection map's size decides the action: zero shows a toast, and
						// three, for example, opens a dialog asking to delete 3 friends.
						int removeCount = adapterFriend.getDeleteList().size();
						if(removeCount == 0)
							showShortToast("请选择要删除的好友");
						else
							DialogUtils.showMessageDialog(context, "删除提示", "确定要删除选中的"+removeCount+"位好友吗？", "删除", "取消",new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									DialogUtils.closeMessageDialog();
									// Connectivity is checked again at confirmation, since time
									// may have passed since the long press.
									if(HardwareStateCheck.isConectInternet(context))
										new AsyncTaskDeleteFriend().execute();
									else
										showShortToast("您的网络出错了，请检查网络连接");
									
								}
							},null);
					}
				});
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonReturn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		// Incremented before the task starts because doInBackground reads the field. For example,
		// page 2 becomes 3, and when offline it is set back to 2.
		friendPageIndex++;
		if(HardwareStateCheck.isConectInternet(context)){
			new AsyncTaskLoadRecommend().execute("1");
		}else{
			showShortToast("您的网络出错了，请检查网络连接");
			friendPageIndex--;
			listView_recommend.onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {
		friendPageIndex = 1;
		if(HardwareStateCheck.isConectInternet(context)){
			new AsyncTaskLoadRecommend().execute("0");
		}else{
			showShortToast("您的网络出错了，请检查网络连接");
			listView_recommend.onRefreshComplete();
		}
	}
	
	class AsyncTaskLoadRecommend extends AsyncTask<String, Void, Void>{

		private DTO_RetRecommendFriendList ret_And_RecommendFriendList;
		/**
		 * 0 for refresh and 1 for load-more, parsed from the first execute argument.
		 */
		private int msgWhat = 0;
		
		@Override
		protected void onPreExecute() {
			DialogUtils.showSampleProgressDialog(RecAlreadyRecommendActivity.this);
			super.onPreExecute();
		}
		

		@Override
		protected Void doInBackground(String... params) {
			msgWhat = Integer.parseInt(params[0]);
			// Reads friendPageIndex on the background thread, so it must already hold the target
			// page when execute is called.
			ret_And_RecommendFriendList = network_RecommendFriend.recommendlist(10, friendPageIndex);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			// A null result and a non-OK result both end in updateFooterState. That call undoes
			// the page increment for load-more and resets the footer to 0. An empty page clears
			// the list only in refresh mode.
			if(ret_And_RecommendFriendList==null){
				showShortToast("服务器繁忙，请稍候重试");
				updateFooterState();
			}else if(!ret_And_RecommendFriendList.ret.equals("OK")){
				showShortToast(ret_And_RecommendFriendList.message);
				updateFooterState();
			}else{
				int countCurrent = ret_And_RecommendFriendList.list.size();
				if(countCurrent == 0){
					if(msgWhat == 0)//下拉刷新：清除旧数据
						friendList.clear();
					updateFooterState();
				}else{
					// A refresh clears the old entries just before the new page is appended, so
					// the list stays full until data arrives.
					if(msgWhat == 0){//下拉刷新
						listView_recommend.onRefreshComplete();
						//重置数据
						friendList.clear();
					}else if(msgWhat == 1){//上拉加载
						listView_recommend.onLoadComplete();
					}
					
					progressData();
				}
			}
		}
		
		/**
		 * 处理数据
		 */
		private void progressData(){
			friendList.addAll(ret_And_RecommendFriendList.list);
			adapterFriend.setList(friendList);
			
			// resultcount is the server's total. With a total of 25, three pages of 10 give 25
			// entries and footer 1; two pages give 20 and footer 2.
			if(friendList.size() >= ret_And_RecommendFriendList.resultcount)
				listView_recommend.setFooterState(1);//已经全部加载完毕
			else
				listView_recommend.setFooterState(2);//尚未全部加载
		}
		
		private void updateFooterState(){
			if(msgWhat == 0){//下拉刷新
				listView_recommend.onRefreshComplete();
			}else if(msgWhat == 1){//上拉加载
				friendPageIndex--;
				listView_recommend.onLoadComplete();
			}
			listView_recommend.setFooterState(0);
			adapterFriend.notifyDataSetChanged();
		}
		
	}
	
	class AsyncTaskDeleteFriend extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			// The dialog is cancellable. Cancelling interrupts the task, leaves delete mode, and
			// re-binds the unchanged list.
			DialogUtils.showProgressDialog(context,null,"正在删除好友，请稍候...",true,new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
					layout_delete.setVisibility(View.GONE);
					adapterFriend.setDeleteMode(false);
					adapterFriend.setList(friendList);
				}
			});
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			//网络异步操作
			Map<Integer, Entity_RecommendFriend> removeList = adapterFriend.getDeleteList();
			// Sends one delete request per selected entry, keyed as the adapter stores them; each
			// call's result is not examined.
			Set<Integer> keys = removeList.keySet();
			
			for (Integer key : keys) {
				network_RecommendFriend.deleterecommend(removeList.get(key).id);
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			
			// Removes the selected entities locally whatever the server returned, then reloads
			// page 1 to resynchronise.
			friendList.removeAll(adapterFriend.getDeleteList().values());
			adapterFriend.setList(friendList);
			
			//再次请求服务器，更新数据
			friendPageIndex = 1;
			new AsyncTaskLoadRecommend().execute("0");
			
			DialogUtils.closeProgressDialog();
			super.onPostExecute(result);
			layout_delete.setVisibility(View.GONE);
			adapterFriend.setDeleteMode(false);
		}
		
	}
	
	/**
	 * Shared by the back key and onPause to leave delete mode without deleting.
	 */
	public void cancelDeleteFriend(){
		layout_delete.setVisibility(View.GONE);
		adapterFriend.setDeleteMode(false);
		showShortToast("删除已取消");
	}
	
	@Override
	public void onBackPressed() {
		// While the delete bar is shown, back leaves delete mode instead of closing the screen.
		if(layout_delete.getVisibility()==View.VISIBLE)
			cancelDeleteFriend();
		else
			super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes any progress dialog so it does not outlive the visible activity.
		DialogUtils.closeProgressDialog();
		if(layout_delete.getVisibility()==View.VISIBLE)
			cancelDeleteFriend();
	}
	
	static class MHandler extends Handler{
		/**
		 * A weak reference, so pending messages do not keep a finished activity in memory.
		 */
		private WeakReference<RecAlreadyRecommendActivity> reference;
		
		public MHandler(RecAlreadyRecommendActivity activity) {
			reference = new WeakReference<RecAlreadyRecommendActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			RecAlreadyRecommendActivity activity = reference.get();
			if(msg.what == MSG_WHAT_UPDATE_DELETE_COUNT){
				// The count is recomputed from the adapter's selection map on every message rather
				// than tracked separately.
				activity.textViewDeleteCount.setText("已选择"+activity.adapterFriend.getDeleteList().size()+"人");
			}
			super.handleMessage(msg);
		}
	}
}
