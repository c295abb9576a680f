// 替身：腾讯信鸽推送 com.tencent.android.tpush.XGPushBaseReceiver（应用接收推送的广播基类）。没有推送服务：
// 收到 action 为 com.tencent.android.tpush.action.PUSH_MESSAGE 的广播（extras: title、content、custom_content）就交给 onTextMessage，
// 测试可以发这个广播来投递一条推送；action 为 com.tencent.android.tpush.action.FEEDBACK 的（XGPushManager.registerPush 发出，
// extras: token、account）交给 onRegisterResult
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every feedback broadcast becomes a registration with error code 0; unlike the SDK, this
		// stub never calls the click, show, unregister or tag callbacks.
		if (intent != null && ACTION_FEEDBACK.equals(intent.getAction())) {
			onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("token"), intent.getStringExtra("account")));
			return;
		}
		if (intent == null || !ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			return;
		}
		onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
				intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifiactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifiactionShowedResult(Context context, XGPushShowedResult result);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
