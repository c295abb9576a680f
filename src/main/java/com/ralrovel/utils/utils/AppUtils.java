/*
 * Two static helpers for other installed apps: a presence check through the package manager, and a
 * launcher that starts an app's launch activity in a new task.
 */
package com.ralrovel.utils.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 应用相关工具
 */
public class AppUtils {

	/**
	 * 指定包名的应用是否已安装
	 */
	public static boolean isInstalledByPackage(Context context, String packageName) {
		try {
			// Flags 0 because only existence matters. NameNotFoundException means the package is
			// not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 按包名打开应用
	 * 
	 * @return 是否打开成功（未安装或没有启动界面时为false）
	 */
	public static boolean startApplicationWithPackageName(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// Null when the package is missing or has no launch activity.
		if (intent == null) {
			return false;
		}
		// NEW_TASK lets a non-activity context start the app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
