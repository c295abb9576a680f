// 替身：ShareSDK 的 cn.sharesdk.framework.Platform（分享平台）及 Platform.ShareParams（分享内容）。
// 没有分享服务：share() 记下最后一次分享的内容（测试可读 getLastShareParams），并向监听器报 onComplete
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private static ShareParams lastShareParams;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * onComplete runs synchronously inside share(), always with an empty result map, and onError
	 * or onCancel are never called here; ShareSDK itself reports the outcome later, once the
	 * platform has handled the share.
	 */
	public void share(ShareParams params) {
		synchronized (Platform.class) {
			lastShareParams = params;
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** 最后一次分享的内容 */
	public static synchronized ShareParams getLastShareParams() {
		return lastShareParams;
	}

	public static class ShareParams {

		private String title;
		private String text;
		private String titleUrl;
		private String url;
		private String imagePath;
		private String filePath;
		private String comment;
		private String address;
		private String site;
		private String siteUrl;
		private String venueName;
		private String venueDescription;
		private float latitude;
		private float longitude;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }

		public String getText() { return text; }
		public void setText(String text) { this.text = text; }

		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }

		public void setImagePath(String imagePath) { this.imagePath = imagePath; }

		public void setFilePath(String filePath) { this.filePath = filePath; }

		public void setComment(String comment) { this.comment = comment; }

		public String getAddress() { return address; }
		public void setAddress(String address) { this.address = address; }

		public void setSite(String site) { this.site = site; }

		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

		public void setVenueName(String venueName) { this.venueName = venueName; }

		public void setVenueDescription(String venueDescription) { this.venueDescription = venueDescription; }

		public float getLatitude() { return latitude; }
		public void setLatitude(float latitude) { this.latitude = latitude; }

		public float getLongitude() { return longitude; }
		public void setLongitude(float longitude) { this.longitude = longitude; }
	}
}
