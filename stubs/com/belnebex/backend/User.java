// 替身（后台服务器的一部分，真服务器这里拿不到）：服务器内存里的一个用户。
// 字段名多与 Entity_UserInfo 相同；getUserInfo 由这些字段算出回给应用的 JSON（见 AccountApi.userInfo）
package com.belnebex.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {

	/** 今日已邀约数的计数名，及每日上限 */
	public static final String INVITE = "invite";
	public static final int DAILY_INVITE_LIMIT = 30;
	/** 今日已应聘数的计数名，及每日上限 */
	public static final String APPLY = "apply";
	public static final int DAILY_APPLY_LIMIT = 20;

	public final int id;
	public final String createDate;
	/** 注册手机，即登录帐号 */
	public String mobile;
	/** 密码的 MD5（应用提交的就是 MD5） */
	public String password;
	/** 注册手机是否已验证 */
	public boolean verified;
	/** 用户名，只能设置一次 */
	public String loginName;
	public String channel;
	public String deviceToken;

	// 基本信息
	public String name;
	/** 1男 2女，0未设置 */
	public int sex;
	/** 生日，按应用提交的样子存（yyyy-M-d） */
	public String birthday;
	public int isNamePub = 1, isSexPub = 1, isBirthdayPub = 1;

	/** 联系方式，键为 contactType：1手机 2邮箱 3座机 4微信 5微博 6QQ 7个人网址 8公司网址 */
	public final Map<Integer, String> contacts = new HashMap<>();
	public int contactMobileVerify, contactEmailVerify;

	/** 实名认证：0未认证 1已认证 2认证中 3未通过 */
	public int perAuthStatus;
	public String perAuthImg, idCardNum, perAuthPhone;

	/** 相册（最多 5 张），其中 imgIsIcon==1 的是头像 */
	public final List<Img> images = new ArrayList<>();
	/** 照片显示方式：0不显示 1头像 2相册 */
	public int imgType;

	// 位置
	/** 手机定位的位置 */
	public String mobileLat, mobileLon, lastLocateTime;
	/** 个人、求职、招聘各自的自定义位置（商圈）；为 null 即未设置 */
	public Place place, jobPlace, recruitPlace;
	/** 个人、求职、招聘各自使用的位置：0未设置 1手机定位 2自定义 */
	public int locationType, jobLocationType, recruitLocationType;

	// 开关（0未开启 1暂停 2开启）与求职/招聘的设置；jobId/recruitId 由求职、招聘模块在发布时填上，0 为没有
	public int jobId, recruitId;
	public int jobSwitchStatus, recruitSwitchStatus;
	public int jobInvisibleStatus, jobIsShare, recruitIsShare;

	/** 系统消息，新的在后 */
	public final List<Msg> messages = new ArrayList<>();

	/** 每日计数，键为 日期|计数名 */
	private final Map<String, Integer> dayCounts = new HashMap<>();

	User(int id, String mobile, String password) {
		this.id = id;
		this.mobile = mobile;
		this.password = password;
		this.createDate = Store.now();
	}

	/** 某种联系方式，没有为 null */
	public String contact(int contactType) {
		return contacts.get(contactType);
	}

	/** 头像，没有为 null */
	public Img icon() {
		for (Img img : images) {
			if (img.imgIsIcon == 1) {
				return img;
			}
		}
		return null;
	}

	public Img image(int imgId) {
		for (Img img : images) {
			if (img.imgId == imgId) {
				return img;
			}
		}
		return null;
	}

	public int unreadCount() {
		int n = 0;
		for (Msg msg : messages) {
			if (msg.isRead == 0) {
				n++;
			}
		}
		return n;
	}

	/** 今天某计数加一 */
	public void countToday(String kind) {
		dayCounts.merge(LocalDate.now() + "|" + kind, 1, Integer::sum);
	}

	/** 今天某计数还剩几次 */
	public int leftToday(String kind, int limit) {
		return Math.max(0, limit - dayCounts.getOrDefault(LocalDate.now() + "|" + kind, 0));
	}

	/** 一张照片，字段名即 Entity_Avatar 的 JSON 名 */
	public static class Img {
		public int imgId;
		/** 1已通过 2未通过（设置页按此显示） */
		public int imgCheckStatus = 1;
		public String imgBig, imgMiddle, imgSmall;
		public int imgIsIcon;
		public String imgOrderNum;
		public String createDate;
	}

	/** 一条系统消息，字段名即 Entity_SystemMsg 的 JSON 名 */
	public static class Msg {
		public int msgId;
		public int fromuserid;
		public int objectId;
		public int msgType;
		public String msgContent;
		public String msgTitle;
		public String createDate;
		/** 0未读 1已读 */
		public int isRead;
	}

	/** 一个自定义位置：所在商圈、经纬度与详细地址 */
	public static class Place {
		public int districtId;
		public String lat, lon, addr;
	}
}
