/*
 * Shows the user's referral red packets in a paged pull-to-refresh list, with their total, and
 * lets the user open packets that are still unopened and unexpired. onCreate sets up the views,
 * then the listeners, then the data, and that last step starts loading the first page. Refresh
 * resets the page index to 1 and runs the loader in mode "0", which replaces the list; load-more
 * raises the index and runs it in mode "1", which appends. Both AsyncTasks share redPackageList,
 * redPackagePageIndex and totalMoney with the UI thread. A successful open updates its row at once
 * and then reloads from page 1.
 */
package com.belnebex.smartswitch.ui.recommend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.AutoListView;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.adapter.RecRedPackageAdapter;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.dto.DTO_RetRecRedPackageList;
import com.belnebex.smartswitch.dto.DTO_RetSocial;
import com.belnebex.smartswitch.entity.Entity_RecRedPackage;
import com.belnebex.smartswitch.network.Network_RecommendFriend;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.belnebex.smartswitch.utils.ShareSDKUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐有奖
 * */
public class RecommendActivity extends BaseActivity implements View.OnClickListener,AutoListView.OnRefreshListener,AutoListView.OnLoadListener{

	/**
	 * Assigned to SUB_TAG in onCreate.
	 */
	public static final String TAG = "推荐得红包页面";
	
	private ImageView image_slidingMenu;//返回按钮
	
	private Button btnRecommend;//推荐得红包
	private Button btnShare2;//朋友圈分享
	private Button btnTopUp;//充值话费
	
	private TextView textViewMoney;//红包合计
	private AutoListView listView_redpackage;//红包列表
	
	/**
	 * Overwritten with the server's diffmoney on each successful load, raised locally when a
	 * packet opens, and sent to the top-up screen as the "money" extra.
	 */
	private double totalMoney = 0;//红包总金额
	
	private Network_RecommendFriend network;
	private List<Entity_RecRedPackage> redPackageList;//红包数据源
	private RecRedPackageAdapter adapterRedPackage;//红包列表数据适配器
	
	/**
	 * One-based page number, read on the background thread when a load runs; load-more raises it
	 * first and rolls it back if the load cannot complete.
	 */
	private int redPackagePageIndex = 1;//默认显示在第几页
	
	/**
	 * 第一次启动时需要加载网络数据
	 * 红包列表，根据网络返回的数据组装成红包列表，并显示红包实际金额
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		SUB_TAG = TAG;
		
		// initView must come first, because initListener and initData both use the view fields it
		// fills.
		initView();
		initListener();
		initData();
	}
	
	@Override
	public void initView() {
		image_slidingMenu = (ImageView)findViewById(R.id.ac_h_home_flip);
		
		btnRecommend = (Button)findViewById(R.id.btnRecommendFriend);
		btnShare2 = (Button)findViewById(R.id.btnShare2);
		btnTopUp = (Button)findViewById(R.id.button_top_up);
		
		textViewMoney = (TextView)findViewById(R.id.textView_predict_money);
		listView_redpackage = (AutoListView)findViewById(R.id.listView_redpackage);
	}
	
	@Override
	public void initData() {
		network = Network_RecommendFriend.getInstance();
		redPackageList = new ArrayList<Entity_RecRedPackage>();
		adapterRedPackage = new RecRedPackageAdapter(context, redPackageList);
		
		listView_redpackage.setAdapter(adapterRedPackage);
		listView_redpackage.setOnRefreshListener(this);
		listView_redpackage.setOnLoadListener(this);
		// With no connection nothing is requested and the list stays empty until a refresh.
		if(HardwareStateCheck.isConectInternet(context)){//检测网络状态
			new AsyncTaskLoadRedPackage().execute("0");//获取网络数据
		}else{
			showShortToast("您的网络出错了，请检查网络连接");
		}
	}

	@Override
	public void initListener() {
		image_slidingMenu.setOnClickListener(this);
		btnRecommend.setOnClickListener(this);
		btnShare2.setOnClickListener(this);
		btnTopUp.setOnClickListener(this);
		listView_redpackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳过列表头部和底部
				if(position != 0 && position != redPackageList.size() + 1){
					Entity_RecRedPackage entity_RecRedPackage = redPackageList.get(position - 1);
					// Only packets whose isopen and isexpired flags are both 0 can be opened;
					// clicks on other rows do nothing.
					if(entity_RecRedPackage.isopen == 0 && entity_RecRedPackage.isexpired == 0){
						if(HardwareStateCheck.isConectInternet(context)){
							MobclickAgent.onEvent(context, "recommend_id3");
							// The clicked row's ViewHolder is passed in so the success path can
							// redraw that row without waiting for the reload.
							new AsyncTaskOpenRedPackage((RecRedPackageAdapter.ViewHolder) view.getTag())
							.execute(position - 1);//进入线程，异步进行操作
						}
						else{
							showShortToast("您的网络出错了，请检查网络连接");
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_h_home_flip ://返回
			finish();
			break;
		case R.id.btnShare2 ://分享链接到朋友圈
			MobclickAgent.onEvent(context, "recommend_id1");//统计点击次数
			ShareSDKUtils.showShare(context, "亲测，有话费，速来！注册分享赢话费，100%有哦~", 
					BaseApplication.sharedPreferance.getShareString(),ConstantsSDPath.APP_SHARE_IMAGE_NAME);
			break;
		case R.id.btnRecommendFriend ://推荐好友，进入选择联系人页面
			MobclickAgent.onEvent(context, "recommend_id2");//统计点击次数
			startActivity(new Intent(context, RecContactsListActivity.class));
			break;
		case R.id.button_top_up ://转充话费，进入充值页面
			MobclickAgent.onEvent(context, "recommend_id4");//统计点击次数
			startActivity(new Intent(context, RecTopUpTelChargeActivity.class)
			.putExtra("money", totalMoney));
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {//上拉加载
		// Raised before the request; the offline branch below and updateFooterState roll it back,
		// so a failed load-more retries the same page.
		redPackagePageIndex++;
		if(HardwareStateCheck.isConectInternet(context)){//检测网络状态
			new AsyncTaskLoadRedPackage().execute("1");//获取网络数据
		}else{
			showShortToast("您的网络出错了，请检查网络连接");
			redPackagePageIndex--;
			listView_redpackage.onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {//下拉刷新
		// Refresh always restarts at page 1, so a failure needs no rollback.
		redPackagePageIndex = 1;
		if(HardwareStateCheck.isConectInternet(context)){//检测网络状态
			new AsyncTaskLoadRedPackage().execute("0");//获取网络数据
		}else{
			showShortToast("您的网络出错了，请检查网络连接");
			listView_redpackage.onRefreshComplete();
		}
	}
	
	/**
	 * 加载红包数据
	 * */
	class AsyncTaskLoadRedPackage extends AsyncTask<String, Void, Void>{

		/**
		 * 0 means refresh (replace the list), 1 means load-more (append); it is parsed from the
		 * task's string argument.
		 */
		private int msgWhat = 0;
		private DTO_RetRecRedPackageList ret_And_RecRedPackageList;//推荐有奖红包的实体对象
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			msgWhat = Integer.parseInt(params[0]);
			// Asks for 10 items per page; the page index is read at run time, not when the task
			// was created.
			ret_And_RecRedPackageList = network.recommentvoucherslist(10, redPackagePageIndex);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null result means no usable response came back, and it is handled like any other
			// failure.
			if(ret_And_RecRedPackageList == null){
				showShortToast("服务器繁忙，请稍候重试");
				updateFooterState();
			} 
			else if(!ret_And_RecRedPackageList.ret.equals("OK")){//提示出错信息
				showShortToast(ret_And_RecRedPackageList.message);
				updateFooterState();
			} 
			else{
				totalMoney = ret_And_RecRedPackageList.diffmoney;//设置显示的红包总额
				textViewMoney.setText(Html.fromHtml("红包合计："+ "￥" + totalMoney + "元" ));
				
				int size = ret_And_RecRedPackageList.list.size();
				// An empty page clears the list only on refresh; on load-more, updateFooterState
				// rolls the page index back.
				if(size == 0){
					if(msgWhat == 0){//下拉刷新：清除旧数据
						redPackageList.clear();
					}
					updateFooterState();
				}else{
					if(msgWhat == 0){
						listView_redpackage.onRefreshComplete();
						// The old rows are cleared before progressData appends the new page, so a
						// refresh replaces them instead of adding to them.
						redPackageList.clear();
					}
					else if(msgWhat == 1){
						listView_redpackage.onLoadComplete();
					}
					progressData();
				}
			}
		}
		
		private void progressData() {
			//分析数据 
			redPackageList.addAll(ret_And_RecRedPackageList.list);
			adapterRedPackage.setList(redPackageList);
			//根据条目来变换footerview显示的内容
			if(redPackageList.size() >= ret_And_RecRedPackageList.resultcount){
				listView_redpackage.setFooterState(1);
			}else{
				listView_redpackage.setFooterState(2);
			}
		}

		/**
		 * 数据加载不出来的处理方法
		 * */
		private void updateFooterState() {
			// 刷新数据结束，防止footerview显示继续出现 
			if(msgWhat == 0){
				listView_redpackage.onRefreshComplete();
			}
			else if(msgWhat == 1){
				// Undoes the increment made in onLoad, so the next load-more asks for the same
				// page again.
				redPackagePageIndex--;
				listView_redpackage.onLoadComplete();
			}
			listView_redpackage.setFooterState(0);
			// Needed so a list that was just cleared is redrawn empty.
			adapterRedPackage.notifyDataSetChanged();
		}
	}
	
	/**
	 * 打开红包
	 * */
	class AsyncTaskOpenRedPackage extends AsyncTask<Integer, Void, Void>{

		private RecRedPackageAdapter.ViewHolder holder;
		private Entity_RecRedPackage entity_RecRedPackage;
		private DTO_RetSocial dtoRetSocial;
		
		public AsyncTaskOpenRedPackage(RecRedPackageAdapter.ViewHolder holder) {
			this.holder = holder;
		}
		
		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request and closed first thing in onPostExecute,
			// whatever the outcome.
			DialogUtils.showSampleProgressDialog(BaseActivity.context);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// The index comes from the click handler's position - 1 and is read from the shared
			// list on the background thread.
			entity_RecRedPackage = redPackageList.get(params[0]);
	        dtoRetSocial = network.openrecommentvoucher(entity_RecRedPackage.id);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			DialogUtils.closeProgressDialog();
			if(dtoRetSocial == null){
				showShortToast("服务器繁忙，请稍候重试");
			}else{
				if(!dtoRetSocial.ret.equals("OK")){//提示出错信息
					showShortToast(dtoRetSocial.message);
				}else{//提示获多少元红包
					// Marks the cached entity as opened, so a second click on this row is ignored
					// until the reload replaces the list.
					entity_RecRedPackage.isopen = 1;//代表已打开
					if(HardwareStateCheck.isConectInternet(BaseActivity.context)){
                    	// Reloads from page 1 so the list and the total match the server after the
                    	// open.
                    	redPackagePageIndex = 1;
                    	new AsyncTaskLoadRedPackage().execute("0");//获取网络数据
                    }else{
						showShortToast("您的网络出错了，请检查网络连接");
					}
					// Hides the open button and shows the opened image for that row at once.
					holder.btnOpenRedPackage.setVisibility(View.INVISIBLE);
					holder.imageView.setBackgroundResource(R.drawable.ic_common_redpack_open);
					// Local running total; when the reload started above finishes, its
					// onPostExecute replaces this with the server's diffmoney.
					totalMoney = totalMoney + entity_RecRedPackage.vouchers;
					DialogUtils.showMessageDialog(BaseActivity.context, "提示", 
		            		"哇哦，手气不错，恭喜您拆中了一个" + entity_RecRedPackage.vouchers + "元的话费红包！", 
		                    "确定", null, null, null);
					
					textViewMoney.setText(Html.fromHtml("红包合计："+ totalMoney + "元</font"));
				}
			}
		}
	}
}
