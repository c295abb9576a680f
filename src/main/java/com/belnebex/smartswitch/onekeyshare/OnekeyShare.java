/*
 * Collects share content through setters. On show it builds share parameters, lets an optional
 * callback adjust them and hands them to the share SDK for the first platform in the menu list.
 * The object registers itself as the platform's action listener, so the complete, error and cancel
 * callbacks each post one notification with the matching text. Setters must be called before show,
 * and show must run before any callback because it stores the context they use.
 */
package com.belnebex.smartswitch.onekeyshare;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.belnebex.smartswitch.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 一键分享：收集分享内容，交给自定义回调修改后分享到平台，并在通知栏提示分享结果
 */
public class OnekeyShare implements PlatformActionListener {

	/** 一键分享菜单中的平台，未指定平台时分享到第一个 */
	private static final String[] PLATFORM_NAMES = { "Wechat", "WechatMoments", "QQ", "SinaWeibo", "ShortMessage" };

	/**
	 * Fixed notification id, so each new result replaces the previous notice instead of stacking.
	 */
	private static final int NOTIFICATION_SHARE = 4;

	private static final String CHANNEL_ID = "share";

	private Context context;

	// 通知栏图标和标题，用于提示分享结果
	private int notifyIcon;
	private String notifyTitle;

	/**
	 * Share content; each setter only stores a value, and show copies all of them into the share
	 * parameters.
	 */
	private String address;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String filePath;
	private String comment;
	private String site;
	private String siteUrl;
	private String venueName;
	private String venueDescription;
	private float latitude;
	private float longitude;

	// 以下为编辑页面和QQ授权的设置，分享时不显示编辑页面，直接分享
	// 是否静默分享（不显示编辑页面）
	private boolean silent;
	// 是否使用QQ客户端授权分享
	private boolean shareFromQQAuthSupport;
	// 编辑页面是否为对话框模式
	private boolean dialogMode;
	// 编辑页面的背景
	private View editPageBackground;

	/**
	 * Called after the default parameters are filled, so it can override any of them for the
	 * chosen platform.
	 */
	private ShareContentCustomizeCallback customizeCallback;

	/**
	 * Icon and title for the result notification; set these before show, since the notification
	 * builder reads them as they are.
	 */
	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	/** 接收人地址，仅在信息和邮箱使用 */
	public void setAddress(String address) {
		this.address = address;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 文件的本地路径 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public void setVenueDescription(String venueDescription) {
		this.venueDescription = venueDescription;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setShareFromQQAuthSupport(boolean shareFromQQAuthSupport) {
		this.shareFromQQAuthSupport = shareFromQQAuthSupport;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setEditPageBackground(View view) {
		editPageBackground = view;
	}

	/**
	 * 生成分享参数，交给自定义回调修改后分享
	 */
	public void show(Context context) {
		// Kept as the application context, which stays valid for the later result callbacks
		// whatever happens to the calling page.
		this.context = context.getApplicationContext();
		ShareSDK.initSDK(context);
		// 一键分享菜单：分享到第一个平台
		Platform platform = ShareSDK.getPlatform(context, PLATFORM_NAMES[0]);
		// A missing platform ends the share at once with the failure notice, and no listener is
		// registered.
		if (platform == null) {
			showNotification(context.getString(R.string.share_failed));
			return;
		}

		// Every stored field is copied as is, so unset ones pass through as null or 0.
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle(title);
		shareParams.setTitleUrl(titleUrl);
		shareParams.setText(text);
		shareParams.setImagePath(imagePath);
		shareParams.setUrl(url);
		shareParams.setComment(comment);
		shareParams.setSite(site);
		shareParams.setSiteUrl(siteUrl);
		shareParams.setVenueName(venueName);
		shareParams.setVenueDescription(venueDescription);
		shareParams.setAddress(address);
		shareParams.setFilePath(filePath);
		shareParams.setLatitude(latitude);
		shareParams.setLongitude(longitude);

		// 自定义不同平台的分享内容
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, shareParams);
		}

		// The listener is set before share so that no result callback is missed.
		platform.setPlatformActionListener(this);
		platform.share(shareParams);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		showNotification(context.getString(R.string.share_completed));
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showNotification(context.getString(R.string.share_failed));
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showNotification(context.getString(R.string.share_canceled));
	}

	/**
	 * 在通知栏提示分享结果
	 */
	private void showNotification(String message) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8 and later require a channel; creating the same channel id again only updates
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.share), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel removes the notice when it is tapped; the ticker and the content text both
		// carry the result message.
		Notification notification = builder.setSmallIcon(notifyIcon)
				.setTicker(message)
				.setContentTitle(notifyTitle)
				.setContentText(message)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.build();
		notificationManager.notify(NOTIFICATION_SHARE, notification);
	}

}
