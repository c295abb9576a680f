/*
 * Static checks that each read one piece of device state fresh and report it as a boolean:
 * declared hardware features, enabled location providers, network connectivity and external
 * storage. No state is kept between calls. Every method except isSdCardAvailable needs a Context
 * to reach the package manager or system services.
 */
package com.ralrovel.utils.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Environment;

/**
 * 工具包
 * 本类中包含的方法可以做硬件的状态检测
 *
 */
public class HardwareStateCheck {
	/**
	 * 检测是否有摄像头硬件
	* @param context
	* @return
	 */
	public static boolean checkCameraHardware(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	/**
	 * 判断设备中是否有GPS硬件
	* @param context
	* @return
	 */
	public static boolean hasGPSModule(Context context) {
		// Reports whether the device declares GPS hardware, not whether GPS is switched on;
		// isProviderGPS answers that.
		boolean isGPSModuleRealed = true;
		PackageManager pm = context.getPackageManager();
		if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
			isGPSModuleRealed = true;
		} else {
			isGPSModuleRealed = false;
		}
		return isGPSModuleRealed;
	}

	/**
	 * 检测GPS状态
	* @param context
	* @return
	 */
	public static boolean isProviderGPS(Context context) {
		boolean isShowGPS = false;
		// 获取定位管理 的服务
		LocationManager locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// True only when the GPS provider is enabled in location settings, which says nothing
		// about having a position fix.
		if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			isShowGPS = true;
		}
		return isShowGPS;
	}

	/**
	 * 检测网络定位是否可用
	* @param context
	* @return
	 */
	public static boolean isProviderNetWork(Context context) {
		boolean isNetWorkAvailable = false;
		LocationManager locManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if ((locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			isNetWorkAvailable = true;
		}
		return isNetWorkAvailable;
	}
	
	/**
	 * 检测手机是否连接可以使用的WIFI或有可用数据流量的
	* @param context
	* @return
	 */
	public static boolean isConectInternet(Context context){
		boolean isConnectInternet = false;
		ConnectivityManager con=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo=con.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // connected, as does an active network that reports itself unavailable.
        if(networkinfo == null || !networkinfo.isAvailable()){
        	isConnectInternet = false;
        }else
        	isConnectInternet = true;
        return isConnectInternet;
		
	}

	/**
	 * 检测移动数据流量是否可用
	* @param context
	* @return
	 */
	public static boolean checkGPRS(Context context) {

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without a mobile network type gets null here and reports false.
		if (mobile == null) {
			return false;
		}
		State gprs = mobile.getState();
		// CONNECTING counts as usable, so this can return true before any data flows.
		if (gprs == State.CONNECTED || gprs == State.CONNECTING) {
			return true;
		} else
			return false;
	}

	/**
	 * 检测Wifi信号是否可用
	* @param context
	* @return
	 */
	public static boolean checkWIFI(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State WIFI = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// Same rule as checkGPRS: CONNECTED and CONNECTING both give true.
		if (WIFI == State.CONNECTED || WIFI == State.CONNECTING) {
			return true;
		} else
			return false;
	}
	
	/**
	 * 检测SD卡的状态
	* @return
	 */
	public static boolean isSdCardAvailable(){
		boolean isSdCardAvailable  = false;
		String state = Environment.getExternalStorageState();  
		// Only MEDIA_MOUNTED gives true; removed, bad removal, checking and every other state,
		// such as a read-only mount, leave the result false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {  
		    isSdCardAvailable  = true;
		} else if (state.equals(Environment.MEDIA_REMOVED)) {  
		} else if (state.equals(Environment.MEDIA_BAD_REMOVAL)) {  
		} else if (state.equals(Environment.MEDIA_CHECKING)) {  
		}
		return isSdCardAvailable;
	}
}
