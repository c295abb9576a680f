/*
 * Base for the app's activities: it records the current activity in a static field on create and
 * on resume, and reports page start and end plus session resume and pause to the analytics agent
 * under SUB_TAG. Subclasses supply initData and initListener, may override initView, and can use
 * the nested countdown to drive a resend button.
 */
package com.belnebex.smartswitch.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.belnebex.smartswitch.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 页面基类
 */
public abstract class BaseActivity extends Activity {

	/** 当前显示的页面 */
	protected static Context context = null;

	/** 页面名称，用于页面统计 */
	protected String SUB_TAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume so that the static field points at the activity now in front, not at
		// the last one created.
		context = this;
		// Subclasses should set SUB_TAG before this runs, so that onPageStart and onPageEnd
		// receive the same name.
		MobclickAgent.onPageStart(SUB_TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(SUB_TAG);
		MobclickAgent.onPause(this);
	}

	/** 初始化控件，需要时由子类实现 */
	protected void initView() {
	}

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置监听 */
	protected abstract void initListener();

	public void showShortToast(String text) {
		DialogUtils.showShortToast(this, text);
	}

	public void showLongToast(String text) {
		DialogUtils.showLongToast(this, text);
	}

	/**
	 * 默认的页面跳转
	 */
	public void defaultStartActivity(Intent intent) {
		startActivity(intent);
	}

	/**
	 * 再次发送验证码的倒计时：倒计时期间按钮显示剩余秒数，结束后可再次发送
	 */
	public class SendAfterCountDown extends CountDownTimer {

		/** 是否可以再次发送 */
		public boolean sendAgainFlag = false;

		private TextView textView;

		/**
		 * @param millisInFuture    倒计时总时长(毫秒)
		 * @param countDownInterval 间隔(毫秒)
		 * @param textView          再次发送按钮
		 */
		public SendAfterCountDown(long millisInFuture, long countDownInterval, TextView textView) {
			// The constructor only shows the starting count, for example "(60)" for 60000 ms; the
			// caller still has to call start().
			super(millisInFuture, countDownInterval);
			this.textView = textView;
			sendAgainFlag = false;
			textView.setText("重新发送(" + millisInFuture / 1000 + ")");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds by integer division: 59500 ms left shows 59.
			textView.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			sendAgainFlag = true;
			textView.setText("重新发送");
		}
	}
}
