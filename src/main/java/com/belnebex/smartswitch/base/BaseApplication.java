/*
 * Holds process-wide state behind static fields and lazy getters. The login token is read from
 * shared preferences on first use and written through on change, and the user profile is parsed
 * from JSON stored in the local database and saved back as JSON. Location fixes update the static
 * latitude and longitude and trigger an upload when logged in. A main-thread handler turns
 * MSG_USER_INFO_UPDATED messages into observer notifications, and logout clears this state,
 * finishes every recorded activity and opens the login page.
 */
package com.belnebex.smartswitch.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.belnebex.smartswitch.constants.ConstantsSDPath;
import com.belnebex.smartswitch.database.OperateSharedPreferance;
import com.belnebex.smartswitch.database.OperateUserInfoDatabase;
import com.belnebex.smartswitch.dto.DTO_Ret;
import com.belnebex.smartswitch.entity.Entity_Version;
import com.belnebex.smartswitch.interfaces.UserInfoObserver;
import com.belnebex.smartswitch.network.AsyncTaskUploadLocationInfo;
import com.belnebex.smartswitch.ui.account.LoginActivity;
import com.google.gson.Gson;
import com.ralrovel.utils.utils.AsyncImageLoader;
import com.ralrovel.utils.utils.XUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：保存登录信息、用户资料等全局数据
 */
public class BaseApplication extends Application {

	/** 用户信息已更新的消息 */
	public static final int MSG_USER_INFO_UPDATED = 130;

	public static BaseApplication application = null;

	/** 本地配置 */
	public static OperateSharedPreferance sharedPreferance = null;

	/** 版本信息(登录时服务器返回) */
	public static Entity_Version entity_Version = null;

	/** 未读系统消息数量 */
	public static int unReadMessageCount = 0;

	/** 手机定位的纬度 */
	public static String LATITUDE = null;
	/** 手机定位的经度 */
	public static String LONGITUDE = null;

	/** 图片加载 */
	public static XUtilsImageLoader asyncImageLoader = null;
	public static AsyncImageLoader asyncImageLoaderOld = null;

	/** 接收"用户信息已更新"(130)的消息，通知各观察者 */
	public static Handler handler = null;

	/** 定位 */
	public LocationClient mLocationClient = null;

	private static String token = null;
	private static DTO_Ret dtoUserInfo = null;

	/** 用户信息观察者 */
	private List<UserInfoObserver> observers = new ArrayList<UserInfoObserver>();
	/** 打开的页面，用于一次全部关闭 */
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, since dtoUserInfo and setDtoUserInfo touch the database only once this is
		// non-null.
		application = this;
		sharedPreferance = new OperateSharedPreferance(this);

		asyncImageLoader = new XUtilsImageLoader(this);
		asyncImageLoaderOld = new AsyncImageLoader(this, ConstantsSDPath.APP_CACHE_SD_PATH);

		// Bound to the main looper, so notifyObservers runs on the UI thread even when the message
		// is sent from a worker thread.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_USER_INFO_UPDATED) {
					notifyObservers();
				}
			}
		};

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());
	}

	/**
	 * 定位结果：保存经纬度，已登录时上传给服务器
	 */
	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			LATITUDE = String.valueOf(location.getLatitude());
			LONGITUDE = String.valueOf(location.getLongitude());
			// Uploads only when a token exists; before login the coordinates are just kept.
			if (!TextUtils.isEmpty(token())) {
				new AsyncTaskUploadLocationInfo().execute();
			}
		}
	}

	/**
	 * 登录令牌
	 */
	public static String token() {
		// Cached after the first non-null read; while the stored value is null, each call looks up
		// the preference again.
		if (token == null && sharedPreferance != null) {
			token = sharedPreferance.getToken();
		}
		return token;
	}

	public static void setToken(String token) {
		BaseApplication.token = token;
		if (sharedPreferance != null) {
			sharedPreferance.setToken(token);
		}
	}

	/**
	 * 用户资料(个人信息、求职意向、招聘信息)
	 */
	public static DTO_Ret dtoUserInfo() {
		if (dtoUserInfo == null && application != null) {
			String json = OperateUserInfoDatabase.getUserInfoJson(application);
			if (!TextUtils.isEmpty(json)) {
				try {
					// A parse failure leaves the cache null, so the next call reads and parses the
					// stored JSON again.
					dtoUserInfo = new Gson().fromJson(json, DTO_Ret.class);
				} catch (Exception e) {
					dtoUserInfo = null;
				}
			}
		}
		return dtoUserInfo;
	}

	public static void setDtoUserInfo(DTO_Ret dtoRet) {
		dtoUserInfo = dtoRet;
		if (application != null) {
			// Clearing stores an empty string, which dtoUserInfo treats as no profile.
			OperateUserInfoDatabase.insertUserInfoJson(application, dtoRet == null ? "" : new Gson().toJson(dtoRet));
		}
	}

	/**
	 * 注册用户信息观察者
	 */
	public void registerObserver(UserInfoObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/**
	 * 注销用户信息观察者
	 */
	public void unregisterObserver(UserInfoObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 用户信息已更新：正在显示的页面立即刷新，其余的在恢复显示时刷新
	 */
	private void notifyObservers() {
		// Iterates over a copy so an observer can register or unregister from inside onChanged
		// without breaking the loop.
		for (UserInfoObserver observer : new ArrayList<UserInfoObserver>(observers)) {
			if (observer.isRunning) {
				observer.onChanged();
			} else {
				// Observers that are not running are only flagged; they need to check needUpdate
				// when they come back.
				observer.needUpdate = true;
			}
		}
	}

	/**
	 * 记录打开的页面
	 */
	public void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 关闭记录的所有页面
	 */
	public void exitAllActivity() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// The list is emptied after finishing, so activities added later start a fresh set.
		activities.clear();
	}

	/**
	 * 注销登录：清除令牌、用户资料和保存的帐号密码(登录页面不再自动登录)，回到登录页面
	 */
	public void logout() {
		setToken(null);
		setDtoUserInfo(null);
		unReadMessageCount = 0;
		sharedPreferance.setUserName(null);
		sharedPreferance.setLoginPwd(null);
		// Location updates stop once the token and profile are cleared.
		mLocationClient.stop();
		exitAllActivity();
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
		// removes whatever is left in the task so the login page stands alone.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("activity_tag", "logout");
		startActivity(intent);
	}
}
