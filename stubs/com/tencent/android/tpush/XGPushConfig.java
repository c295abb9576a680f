// 替身：腾讯信鸽推送 com.tencent.android.tpush.XGPushConfig，设置不做事
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	/**
	 * Debug flag ignored here.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}
}
