// 替身：腾讯信鸽推送 com.tencent.android.tpush.XGPushManager，没有推送服务：
// registerPush 只记下账号，并像真 SDK 一样把注册结果（本机生成的 token）广播给应用的接收器
package com.tencent.android.tpush;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {

	private static String token;
	private static String account;

	public static synchronized void registerPush(Context context, String account) {
		XGPushManager.account = account;
		if (token == null) {
			// The token is a random local value reused for the process; the SDK gets it from the
			// server.
			token = UUID.randomUUID().toString().replace("-", "");
		}
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
				.putExtra("token", token).putExtra("account", account));
	}

	/** 最后一次注册的账号 */
	public static synchronized String getAccount() {
		return account;
	}
}
