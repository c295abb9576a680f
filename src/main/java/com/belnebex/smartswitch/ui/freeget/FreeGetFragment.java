/*
 * Shows a pull-to-refresh list of free-giveaway activities, loaded in the background, with a
 * status button on each row. onCreateView injects the views, then initData binds the adapter to
 * the shared list and starts the first load. Refresh, load-more, and resume (when the static
 * needRefresh flag is set) all run the same AsyncTaskLoadList, passing 0 or 1. That task fetches
 * the whole list, replaces the shared list's contents and sets the footer state. A menu overlay,
 * toggled by the more button, opens the rules, history and address screens; it is hidden on pause,
 * after each choice, and on back press, which otherwise asks before leaving the app.
 */
package com.belnebex.smartswitch.ui.freeget;

import android.content.Intent;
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

import com.ralrovel.utils.utils.DateUtils;
import com.ralrovel.utils.utils.HardwareStateCheck;
import com.ralrovel.utils.view.AutoListView;
import com.ralrovel.utils.view.ViewHolder;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseApplication;
import com.belnebex.smartswitch.base.BaseFragment;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.dto.DTO_RetList;
import com.belnebex.smartswitch.entity.Entity_FreeGetActivityInfo;
import com.belnebex.smartswitch.network.Network_FreeGet;
import com.belnebex.smartswitch.others.ViewChangeUtil;
import com.belnebex.smartswitch.ui.MainActivity;
import com.belnebex.smartswitch.ui.setting.WebViewActivity;
import com.belnebex.smartswitch.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 白领，免费领取
 */
public class FreeGetFragment extends BaseFragment implements View.OnClickListener,AutoListView.OnRefreshListener,AutoListView.OnLoadListener
{
	public FreeGetFragment()
	{
	}

	public static final String TAG = "白领列表页面";

	/**
	 * Static, so it is shared by all instances. When true, the next onResume reloads the list. The
	 * load task resets it in onPreExecute, before the request finishes.
	 */
	public static boolean needRefresh = false;
	
	private MBaseAdapter adapter;
	
	@ViewInject(R.id.autoListView)
	private AutoListView autoListView;
	@ViewInject(R.id.buttonMore)
	private Button buttonMore;
	@ViewInject(R.id.layout_free_get_menu)
	private RelativeLayout layout_free_get_menu;
	@ViewInject(R.id.btnFreeGetActivityExplain)
    private Button btnFreeGetActivityExplain;
	@ViewInject(R.id.btnFreeGetRecord)
    private Button btnFreeGetRecord;
	@ViewInject(R.id.btnFreeGetSetLocation)
	private Button btnFreeGetSetLocation;
	
	/**
	 * Time string used by getView to decide whether an in-progress activity has started. It is
	 * compared lexically with startTime, so both must use the same sortable format. It starts as
	 * device time and is replaced by the server's time after a successful load.
	 */
	private String systemTime = "";
	/**
	 * The same instance is handed to the adapter and read by the item click handler. Loads change
	 * it in place with clear/addAll, so all three index the same data.
	 */
	private List<Entity_FreeGetActivityInfo> list = new ArrayList<Entity_FreeGetActivityInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.activity_main_tab_free_get, container, false);

		SUB_TAG = TAG;
		
		// Must run before initView, initData and initListener, because they use the annotated
		// fields.
		ViewUtils.inject(this, v);

		initView();
		initData();
		initListener();
		return v;
	}

	@Override
	protected void initView()
	{

	}
	
	@Override
	protected void initData()
	{
		// 适配器
		adapter = new MBaseAdapter(list);
		// 设置适配器
		autoListView.setAdapter(adapter);
		autoListView.setOnLoadListener(this);
        autoListView.setOnRefreshListener(this);
        
        // Seeds the time with the device clock so rows can be drawn before the server time
        // arrives.
        systemTime = DateUtils.getNowStringDate2();
		// Argument 0 marks a refresh, so completion calls onRefreshComplete.
		new AsyncTaskLoadList().execute(0);
	}

	@Override
	protected void initListener()
	{
		buttonMore.setOnClickListener(this);
		btnFreeGetActivityExplain.setOnClickListener(this);
		btnFreeGetRecord.setOnClickListener(this);
		btnFreeGetSetLocation.setOnClickListener(this);
		autoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// 跳过头部与底部
            	if( position == 0 || position == list.size()+1 || position == list.size()+2 ) return;
            	
            	MobclickAgent.onEvent(context, "free_get_id1");
            	
            	// Subtracting one skips past the header row.
            	Entity_FreeGetActivityInfo activityInfo = list.get(position-1);
            	startActivity(new Intent(context, FreeGetDetailActivity.class)
            	.putExtra("activityId", activityInfo.activityId));

            }

        });
		
		// 滚动不加载图片
		autoListView.setMyOnScrollListener(new PauseOnScrollListener(BaseApplication.asyncImageLoader.getBitmapUtils(), true, true));

	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.buttonMore:
				// The same button both opens and closes the overlay menu.
				if( layout_free_get_menu.getVisibility() == View.GONE )
				{
					layout_free_get_menu.setVisibility(View.VISIBLE);
				}else
				{
					layout_free_get_menu.setVisibility(View.GONE);
				}
				break;
			case R.id.btnFreeGetActivityExplain://活动说明
				MobclickAgent.onEvent(context, "free_get_id2");
				startActivity(new Intent(context, WebViewActivity.class).putExtra("title", getString(R.string.title_text_free_get_rule)).putExtra("url", "http://jobswitch.example/bailing.html"));
				// Each menu action hides the menu after starting its screen, so the menu is closed
				// when the user returns.
				layout_free_get_menu.setVisibility(View.GONE);
				break;
			case R.id.btnFreeGetRecord://历史记录
				MobclickAgent.onEvent(context, "free_get_id3");
				startActivity(new Intent(context, FreeGetRecordActivity.class));
				layout_free_get_menu.setVisibility(View.GONE);
				break;
			case R.id.btnFreeGetSetLocation://地址设置
				MobclickAgent.onEvent(context, "free_get_id4");
				startActivity(new Intent(context, FreeGetLocationActivity.class));
				layout_free_get_menu.setVisibility(View.GONE);
				break;
		}
	}
	
	@Override
	public void onLoad() {
		// With no connection no task starts, so the list's loading state is ended here instead of
		// in the task.
		if (HardwareStateCheck.isConectInternet(context)) {
			// Argument 1 marks load-more. The server returns the full list, so this reloads
			// everything rather than appending.
			new AsyncTaskLoadList().execute(1);
        } else {
            showShortToast("您的网络出错了，请检查网络连接");
            autoListView.onLoadComplete();
        }
	}

	@Override
	public void onRefresh() {
		if (HardwareStateCheck.isConectInternet(context)) {
			new AsyncTaskLoadList().execute(0);
        } else {
            showShortToast("您的网络出错了，请检查网络连接");
            autoListView.onRefreshComplete();
        }
	}
	
	@Override
	public void onResume() {
		// Reloads only when another screen has set the flag; the task clears it again.
		if( needRefresh ){
			new AsyncTaskLoadList().execute(0);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the menu when the fragment leaves the foreground.
		layout_free_get_menu.setVisibility(View.GONE);
	}

	
    public void onBackPressedFragment() {
        // The null check covers calls made before the views are injected. An open menu is closed
        // first; the exit dialog appears only when the menu is already closed.
        if( layout_free_get_menu != null && layout_free_get_menu.getVisibility() == View.VISIBLE ){
            layout_free_get_menu.setVisibility(View.GONE);
        }else{
            DialogUtils.showMessageDialog(context, "退出提示",
                    "确定退出求职招聘开关吗？", "确认退出", "暂不退出", new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context, "main_id6");
                            // Sets the main activity's static tab to ViewChangeUtil.My before
                            // closing the dialog and finishing the activity.
                            MainActivity.nowTab = ViewChangeUtil.My;
                            DialogUtils.closeMessageDialog();
                            MainActivity.activity.finish();
                        }
                    }, null);
        }
    }
	
	class MBaseAdapter extends BaseAdapter
	{
		/**
		 * Starts as the fragment's own list, and stays that instance unless setList is given
		 * another one.
		 */
		private List<Entity_FreeGetActivityInfo> list;

		private LayoutInflater inflater;
		/**
		 * Total count reported by the server, stored on each successful non-empty load.
		 */
		public int listCount;
		public int paddingV;
		public int paddingH;

		public MBaseAdapter(List<Entity_FreeGetActivityInfo> list)
		{
			this.list = list;
			this.inflater = LayoutInflater.from(context);
			// Both paddings are read once, in pixels, and applied again in getView.
			// setBackgroundResource can replace a view's padding with the padding of its
			// background drawable.
			paddingV = getResources().getDimensionPixelSize(R.dimen.DP_2);
			paddingH = getResources().getDimensionPixelSize(R.dimen.ac_hor_margin);
		}

		public void setList(List<Entity_FreeGetActivityInfo> list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return this.list.size(); 
		}

		@Override
		public Entity_FreeGetActivityInfo getItem(int position)
		{
			// Returns null when the list is empty; otherwise indexes the list directly.
			return (list == null || list.isEmpty()) ? null : list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// A row is inflated only when none can be recycled. Recycled rows keep their old
				// contents, so every changing field must be set on each call.
				convertView = inflater.inflate(R.layout.item_free_get_list, null);
			}

			Entity_FreeGetActivityInfo activityInfo = getItem(position);
            
			TextView textCommodityTitle = ViewHolder.get(convertView, R.id.textCommodityTitle);
			TextView textPrice = ViewHolder.get(convertView, R.id.textPrice);
			TextView textTime = ViewHolder.get(convertView, R.id.textTime);
			TextView textStatus = ViewHolder.get(convertView, R.id.textStatus);
			Button btnStatus = ViewHolder.get(convertView, R.id.btnStatus);
			
			ImageView imageCommodityPic = ViewHolder.get(convertView, R.id.imageCommodityPic);

			textCommodityTitle.setText(activityInfo.activityName);
			textPrice.setText("市场价：" + activityInfo.productPrice);
			textTime.setText(activityInfo.startTime + " 开始");
			BaseApplication.asyncImageLoader.loadDrawable(imageCommodityPic, activityInfo.productImg);
			
			// Only status 2 (all claimed) and status 3 (in progress) set the status text and
			// button. With any other value, a recycled row keeps the previous row's status text
			// and button.
			switch (activityInfo.status) {
			case 2://已领完
				textStatus.setText("共" + activityInfo.productDisplayNum + "件，已领完");
				btnStatus.setText("已领完");
				btnStatus.setBackgroundResource(R.drawable.ic_btn_bailing_over);
				break;
			case 3://抢购中
				// A lexical comparison, so equal strings give 0 and the activity counts as
				// started.
				if( activityInfo.startTime.compareTo(systemTime) <= 0 )//开始
                {
					textStatus.setText("共" + activityInfo.productDisplayNum + "件，剩余" + activityInfo.remainDisplayNum + "件");
					btnStatus.setText("免费白领");
					btnStatus.setBackgroundResource(R.drawable.ic_btn_bailing_begin);
                }else//未开始
                {
                	textStatus.setText("共" + activityInfo.productDisplayNum + "件，即将开始");
                	btnStatus.setText("即将开始");
                	btnStatus.setBackgroundResource(R.drawable.ic_btn_bailing_waiting);
                }
				
				break;
			}
			// Restores the fixed padding after the background change above.
			btnStatus.setPadding(paddingH, paddingV, paddingH, paddingV);
			
			return convertView;
		}
		
	}
	
	class AsyncTaskLoadList extends AsyncTask<Integer, Void, DTO_RetList>
    {

		/**
		 * 0 means refresh and 1 means load-more. It is copied from the execute argument in
		 * doInBackground and read later on the UI thread in onPostExecute.
		 */
		private int msgWhat = 0;
		
        @Override
        protected void onPreExecute()
        {
        	// The flag is cleared at start rather than on success, so a failed load does not
        	// trigger another reload on resume.
        	needRefresh = false;
        	DialogUtils.showSampleProgressDialog(context);
            super.onPreExecute();
        }

        @Override
        protected DTO_RetList doInBackground(Integer... params)
        {
            msgWhat = params[0];
            // The request does not depend on msgWhat; both modes fetch the complete list.
            return Network_FreeGet.getInstance().getActivityList();
        }

        @Override
        protected void onPostExecute(DTO_RetList dto)
        {
            super.onPostExecute(dto);
            DialogUtils.closeProgressDialog();
            
            // A null result is reported as a busy server, and the current rows are left in place.
            if( dto == null )
            {
            	showShortToast("服务器繁忙，请稍候重试");
            	returnAndDataOp();
            	return;
            }
            
            if( dto.retCode != DTO_Ret.OK )
            {
            	showShortToast(dto.retMsg);
            	returnAndDataOp();
            	return;
            }
            
            // An empty result clears the rows but leaves systemTime and listCount unchanged.
            if( dto.activityList == null || dto.activityList.size() == 0 )//无推荐
            {
            	list.clear();
            	returnAndDataOp();
            	return;
            }
            
            systemTime = dto.systemTime;
            adapter.listCount = dto.listCount;
            // Falls back to device time when the server sends no time.
            if( TextUtils.isEmpty(systemTime) )
            {
            	systemTime = DateUtils.getNowStringDate2();
            }
            
    		if (msgWhat == 0) {// 刷新
    			autoListView.onRefreshComplete();
    	    } else if (msgWhat == 1) {// 加载更多
    	    	autoListView.onLoadComplete();
    	    }
    		list.clear();// 活动列表不分页，每次返回全部活动
    		list.addAll(dto.activityList);
            
    		// With 10 items and listCount 10 the footer is set to state 1. With 8 items and
    		// listCount 12 it is set to state 2.
    		if( list.size() >= dto.listCount)
    		{
                autoListView.setFooterState(1);
            }else
            {
                autoListView.setFooterState(2);
            }
            
            // The adapter already holds this same instance, so notifyDataSetChanged is what
            // actually redraws the list.
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        
        /**
         * 执行返回指令和数据操作
         */
        private void returnAndDataOp()
        {
        	if (msgWhat == 0) {// 刷新
    			autoListView.onRefreshComplete();
    	    } else if (msgWhat == 1) {// 加载更多
    	    	autoListView.onLoadComplete();
    	    }
    		// The error and empty paths all set footer state 0 and redraw with whatever the list
    		// holds: the old rows on error, or none after an empty result.
    		autoListView.setFooterState(0);
    		adapter.notifyDataSetChanged();
        }
    }

}
