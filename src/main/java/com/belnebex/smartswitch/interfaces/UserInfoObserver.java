/*
 * DataSetObserver that forwards each change notification to a replaceable OnChangeListener. It
 * lets a screen react when user info is refreshed.
 */
package com.belnebex.smartswitch.interfaces;

import android.database.DataSetObserver;

/**
 * 监听用户信息刷新时的回调
 */
public class UserInfoObserver extends DataSetObserver {
	public boolean needUpdate = true;
	public boolean isRunning = false;

	public OnChangeListener onChangeListener;

	public UserInfoObserver(OnChangeListener listener) {
		this.onChangeListener = listener;
	}

	/**
	 * With no listener set, a change is only logged to standard output and nothing else runs.
	 */
	@Override
	public void onChanged() {
		System.out.println("UserInfoObserver.onChanged");
		if (onChangeListener != null) {
			onChangeListener.onChanged();
		}
	}

	public void setOnChangeListener(OnChangeListener obj) {
		System.out.println("UserInfoObserver.setOnChangeListener");
		onChangeListener = obj;
	}

	public interface OnChangeListener {
		void onChanged();
	}
}
