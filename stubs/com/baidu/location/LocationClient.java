// 替身：百度定位 SDK 的 com.baidu.location.LocationClient。定位来自 Android 的 LocationManager：
// start() 把设备最后已知的位置（GPS 优先，其次网络）在主线程报给监听器，并各请求一次新的定位，来了也报
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LocationClient {

	private static final String TAG = "LocationClient";
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started = false;

	private final LocationListener updateListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (started) {
				report(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		try {
			Location last = null;
			for (String provider : PROVIDERS) {
				last = manager.getLastKnownLocation(provider);
				if (last != null) {
					break;
				}
			}
			if (last != null) {
				final Location location = last;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (started) {
							report(location);
						}
					}
				});
			}
			for (String provider : PROVIDERS) {
				if (manager.getAllProviders().contains(provider)) {
					manager.requestSingleUpdate(provider, updateListener, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// With no location permission nothing reaches the listeners here, whereas the Baidu
			// client still delivers a BDLocation whose type code reports the failure.
			Log.w(TAG, "没有定位权限: " + e);
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(updateListener);
		}
	}

	private void report(Location location) {
		BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), null);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
