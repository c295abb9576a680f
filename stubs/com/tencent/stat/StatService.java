// 替身：腾讯 MTA 统计 com.tencent.stat.StatService，统计服务不接入，方法不做事
package com.tencent.stat;

import java.util.Properties;

import android.content.Context;

public class StatService {

	/**
	 * Events are dropped, not reported.
	 */
	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
	}
}
