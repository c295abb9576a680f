/*
 * Splash screen that sets up Umeng and Tencent MTA analytics, then runs
 * DoInFirstOpenApp.prepareData on a background AsyncTask. When the task finishes, onPostExecute
 * reads and increments a launch counter kept by OperateSharedPreferance. After a 3-second delay it
 * opens GuideActivity on the first launch and LoginActivity otherwise. onDestroy drops a jump that
 * is still pending, back presses are ignored, and every onResume records an open_app event with
 * the current time.
 */
package com.belnebex.smartswitch.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralrovel.utils.utils.DateUtils;
import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.base.BaseActivity;
import com.belnebex.smartswitch.database.OperateSharedPreferance;
import com.belnebex.smartswitch.others.DoInFirstOpenApp;
import com.belnebex.smartswitch.ui.account.LoginActivity;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

public class StartActivity extends BaseActivity {
	private static final String TAG = "开始页面";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		SUB_TAG = TAG;
		initData();
	}
	/**
	 * Written in onPostExecute just before doStartActivity posts the runnable that reads it.
	 */
	private boolean isFirstOpenApp = false;
	private OperateSharedPreferance sharedPreferance = null;
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		//关闭调试模式
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);  //禁止默认的页面统计方式，这样将不会再自动统计Activity。
		MobclickAgent.updateOnlineConfig(this);
		initMTAConfig(false);
		// Created before the task starts, because onPostExecute reads and writes the counter
		// through it.
		sharedPreferance = new OperateSharedPreferance(context);
		new AsyncData().execute();

	}

	class AsyncData extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// Defaults to true and is returned if prepareData throws. onPostExecute ignores the
			// result, so the app moves on either way.
			boolean isError = true;
			try {
				isError = DoInFirstOpenApp.prepareData(context);
			} catch(Exception e) {
				Log.e("StartActivity", "DoInBackgroundErr");
			}
			return isError;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A count of 0 means the app has not been opened before. Example: the first launch
			// reads 0, writes 1 and goes to the guide; the next launch reads 1 and goes to login.
			int activityCount = sharedPreferance.getActivityOpenCount();
			isFirstOpenApp = activityCount == 0;
			sharedPreferance.addActivityOpenCount(++activityCount);
			doStartActivity();
		}
	}
	
	@Override
	protected void initListener() {
		
	}
	
	private Handler handler = null;

	/**
	 * 延时跳转到引导页面或登录页面
	 */
	private void doStartActivity() {
		// onPostExecute runs on the main thread, so this Handler posts to the main looper. It is
		// kept in a field so onDestroy can remove the pending runnable.
		handler = new Handler();
		handler.postDelayed(new Runnable() { //使用handler的postDelayed实现延时跳转
			public void run() {
				Intent intent = new Intent();
				//首次打开进入引导页面，否则进入登录页面
				if(isFirstOpenApp) {
					intent.setClass(context, GuideActivity.class);
				} else {
					intent.setClass(context, LoginActivity.class);
				}
				defaultStartActivity(intent);
				// The transition is set right after the new activity starts, so the splash fades
				// into it.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		}, 3000);
	}
	
	/**
	 * 腾讯统计(MTA)初始化
	 * 
	 * @param configMode
	 *            true 是调试模式，false是发布模式
	 *            
	 */
	private void initMTAConfig(boolean configMode) {
		// Both branches send reports instantly; release mode differs only in turning debug off and
		// enabling automatic exception capture.
		if (configMode) {
			StatConfig.setDebugEnable(true);// 打开调试开关。
			StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
		} else {
			StatConfig.setDebugEnable(false);// 关闭调试开关。
			StatConfig.setAutoExceptionCaught(true);// 启用自动捕捉异常
			/* 设置日志发送策略 */
			StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
		}
	}
	
	/**
	 * 页面销毁时取消还未执行的延时跳转
	 */
	@Override
	protected void onDestroy() {
		if (handler != null) {
			// A null token removes every callback and message on this handler, so no screen is
			// launched after the splash has been destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * 禁用返回按钮
	 */
	@Override
	public void onBackPressed() {
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		Properties prop = new Properties();
		// Recorded on every resume, not just the first, with the time as a string from DateUtils.
		prop.setProperty("open_time", DateUtils.getNowStringDate());
		StatService.trackCustomKVEvent(this, "open_app", prop);
	}
}
