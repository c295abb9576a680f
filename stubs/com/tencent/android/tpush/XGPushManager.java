// 替身：腾讯信鸽推送 com.tencent.android.tpush.XGPushManager，没有推送服务：
// registerPush 只记下账号，给了回调就报一个本机生成的 token
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;

public class XGPushManager {

	private static String token;
	private static String account;

	public static void registerPush(Context context, String account) {
		registerPush(context, account, null);
	}

	public static synchronized void registerPush(Context context, String account, XGIOperateCallback callback) {
		XGPushManager.account = account;
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
		}
		if (callback != null) {
			callback.onSuccess(token, 0);
		}
	}

	/** 最后一次注册的账号 */
	public static synchronized String getAccount() {
		return account;
	}
}
