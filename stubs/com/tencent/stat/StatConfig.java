// 替身：腾讯 MTA 统计 com.tencent.stat.StatConfig，统计服务不接入，设置不做事
package com.tencent.stat;

/**
 * All settings are ignored here.
 */
public class StatConfig {

	public static void setDebugEnable(boolean enable) {
	}

	public static void setAutoExceptionCaught(boolean caught) {
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
	}
}
