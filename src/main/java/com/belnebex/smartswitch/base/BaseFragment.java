/*
 * Base for fragments: keeps the host activity as context from onAttach and reports page start and
 * end under SUB_TAG to the analytics agent, without any session calls.
 */
package com.belnebex.smartswitch.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.belnebex.smartswitch.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

	/** 所在的页面 */
	protected Context context = null;

	/** 页面名称，用于页面统计 */
	protected String SUB_TAG = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(SUB_TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(SUB_TAG);
	}

	/** 初始化控件，需要时由子类实现 */
	protected void initView() {
	}

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置监听 */
	protected abstract void initListener();

	public void showShortToast(String text) {
		// Toasts use the attached activity, so the fragment must be attached; before onAttach the
		// context is null.
		DialogUtils.showShortToast(context, text);
	}

	public void showLongToast(String text) {
		DialogUtils.showLongToast(context, text);
	}
}
