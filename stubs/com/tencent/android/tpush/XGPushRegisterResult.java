// 替身：腾讯信鸽推送 com.tencent.android.tpush.XGPushRegisterResult（注册结果）
package com.tencent.android.tpush;

/**
 * Lacks the SDK's access id and device id.
 */
public class XGPushRegisterResult {

	private final String token;
	private final String account;

	public XGPushRegisterResult(String token, String account) {
		this.token = token;
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public String getAccount() {
		return account;
	}
}
