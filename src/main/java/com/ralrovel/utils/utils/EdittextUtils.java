/*
 * Hides the soft keyboard using the window token of the given view. A null view or an unavailable
 * input service does nothing.
 */
package com.ralrovel.utils.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入框工具
 */
public class EdittextUtils {

	/**
	 * 隐藏输入框弹出的软键盘
	 */
	public static void hideSoftInputFromInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
