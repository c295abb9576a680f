// 替身：ShareSDK 的 cn.sharesdk.framework.ShareSDK，没有分享服务：getPlatform 按名字给出替身 Platform
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty here; ShareSDK's initSDK initialises the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		return new Platform(name);
	}
}
