/*
 * Builds request addresses for two servers by appending a relative path to a base read once from a
 * bundled properties file. getInstance creates the single instance lazily under a lock, and the
 * constructor reads the assets through the application object, so that object must be set before
 * the first call.
 */
package com.belnebex.smartswitch.base;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 网络请求地址
 * 服务器地址从应用自带的 assets/server.properties 中读取
 */
public class BaseNetwork {

	private static final String TAG = "BaseNetwork";
	/** 服务器地址配置文件 */
	private static final String SERVER_PROPERTIES = "server.properties";

	private static BaseNetwork baseNetwork = null;

	/** 求职招聘开关平台地址(153) */
	private String switchUrl;
	/** 社交平台地址(136) */
	private String socialUrl;

	private BaseNetwork() {
		Properties properties = new Properties();
		InputStream is = null;
		try {
			is = BaseApplication.application.getAssets().open(SERVER_PROPERTIES);
			properties.load(is);
		} catch (Exception e) {
			Log.e(TAG, "读取服务器地址失败: " + e.getMessage());
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		// If loading failed, both bases fall back to an empty string, and the getters then return
		// the relative path alone.
		switchUrl = properties.getProperty("switchUrl", "");
		socialUrl = properties.getProperty("socialUrl", "");
	}

	/**
	 * 获取实例
	 * @return
	 */
	public synchronized static BaseNetwork getInstance() {
		if (baseNetwork == null) {
			baseNetwork = new BaseNetwork();
		}
		return baseNetwork;
	}

	/**
	 * 求职招聘开关平台的请求地址
	 * @param urlFlag 请求相对地址
	 * @return
	 */
	public String getSwitchURL(String urlFlag) {
		return switchUrl + urlFlag;
	}

	/**
	 * 社交平台的请求地址
	 * @param urlFlag 请求相对地址
	 * @return
	 */
	public String getSocialURL(String urlFlag) {
		return socialUrl + urlFlag;
	}
}
