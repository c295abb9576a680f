// 替身：友盟统计 com.umeng.analytics.MobclickAgent，统计服务不接入，方法都不做事
package com.umeng.analytics;

import android.content.Context;

/**
 * Every call is ignored; no events or sessions are recorded.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
