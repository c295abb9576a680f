/*
 * Base for activities that host fragments: stores itself as context and reports only session
 * resume and pause to the analytics agent, with no page start or end. Subclasses must implement
 * initView, initData and initListener.
 */
package com.belnebex.smartswitch.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 带Fragment的页面基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 初始化控件 */
	protected abstract void initView();

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置监听 */
	protected abstract void initListener();
}
