// 替身：百度定位 SDK 的 com.baidu.location.BDLocation（一次定位结果），取自 Android 的 Location
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 地址，替身不做反查，可能为 null */
	public String getAddrStr() {
		return addrStr;
	}
}
