// 替身（后台服务器的一部分，真服务器这里拿不到）：帐号与个人资料的接口（Network_Account、Network_Message 的一部分）。
// 注册、登录、验证码、找回/修改密码、用户信息（getUserInfo 收集各模块的字段）、小贴士、推送 token、
// 用户名、基本信息及其公开方式、联系方式
package com.belnebex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AccountApi {

	private static final Pattern BIRTHDAY = Pattern.compile("(\\d{4})-?(\\d{1,2})-?(\\d{1,2})");

	private AccountApi() {
	}

	static void install(BackendServer s) {
		s.addSwitch("register", AccountApi::register);
		s.addSwitch("login", AccountApi::login);
		s.addSwitch("sendVerifyCode", AccountApi::sendVerifyCode);
		s.addSwitch("verify", AccountApi::verify);
		s.addSwitch("findPass", AccountApi::findPass);
		s.addSwitch("setPass", AccountApi::setPass);
		s.addSwitch("modPass", AccountApi::modPass);
		s.addSwitch("getUserInfo", AccountApi::getUserInfo);
		s.addSwitch("getTipList", AccountApi::getTipList);
		s.addSwitch("sendDeviceToken", AccountApi::sendDeviceToken);
		s.addSwitch("setLoginName", AccountApi::setLoginName);
		s.addSwitch("setUserInfo", AccountApi::setUserInfo);
		s.addSwitch("setUserInfoPub", AccountApi::setUserInfoPub);
		s.addSwitch("addContact", AccountApi::addContact);
		s.addSwitch("deleteContact", AccountApi::deleteContact);
	}

	// ---------------- 注册与登录 ----------------

	static JsonObject register(Request r) throws ApiException {
		String mobile = r.need("mobile", "请输入手机号码");
		String password = r.need("password", "请输入密码");
		if (!Store.isMobile(mobile)) {
			throw new ApiException("手机号码格式不正确");
		}
		if (r.store.userByMobile(mobile) != null) {
			throw new ApiException("该手机号已注册，请直接登录");
		}
		User u = r.store.newUser(mobile, password);
		u.channel = r.str("channel");
		r.store.addMessage(u, 0, 0, 0, "欢迎使用求职招聘开关",
				"欢迎您注册求职招聘开关！打开求职开关，附近的招聘方就能找到您；打开招聘开关，附近的人才就能看到您的招聘启事。");
		JsonObject ret = BackendServer.ok("注册成功");
		ret.addProperty("userId", String.valueOf(u.id));
		return ret;
	}

	static JsonObject login(Request r) throws ApiException {
		String userName = r.need("userName", "请输入用户名");
		String userPass = r.need("userPass", "请输入密码");
		User u = r.store.userByLogin(userName);
		if (u == null) {
			throw new ApiException("该帐号尚未注册");
		}
		if (!u.password.equalsIgnoreCase(userPass)) {
			throw new ApiException("用户名或密码错误");
		}
		Store s = r.store;
		String appUrl = r.fileUrl(s.qzkgPath);
		JsonObject ret = BackendServer.ok("登录成功");
		ret.addProperty("token", s.login(u));
		ret.addProperty("userId", String.valueOf(u.id));
		ret.addProperty("isVerify", u.verified ? 1 : 0);
		ret.addProperty("loginName", u.loginName);
		ret.addProperty("qzkgUrl", appUrl);
		ret.addProperty("qzkgMd5", s.md5(s.qzkgPath));
		ret.addProperty("qzkgVer", s.latestVersion);
		ret.addProperty("qzkgUpVer", s.minVersion);
		ret.addProperty("qqxbUrl", r.fileUrl(Store.QQXB_PATH));
		ret.addProperty("qqxbMd5", s.md5(Store.QQXB_PATH));
		ret.addProperty("shareContent", "我在用求职招聘开关找工作、招人才，附近的机会一目了然，快来试试：" + appUrl);
		ret.addProperty("smsContent", "推荐你用求职招聘开关，找工作、招人才都方便，下载地址：" + appUrl);
		return ret;
	}

	// ---------------- 验证码 ----------------

	static JsonObject sendVerifyCode(Request r) throws ApiException {
		String recipient = r.need("recipient", "请输入手机号码或邮箱");
		String type = r.need("verifyType", "验证类型不正确");
		switch (type) {
		case Store.REGISTER:
		case Store.RETRIEVEPWD:
			registered(r, recipient);
			break;
		case Store.CHANGEREGISTER:
			mobileFormat(recipient);
			if (r.store.userByMobile(recipient) != null) {
				throw new ApiException("该手机号已注册，不能绑定");
			}
			break;
		case Store.CHANGEMOBILE:
			mobileFormat(recipient);
			break;
		case Store.EMAIL:
			if (!Store.isEmail(recipient)) {
				throw new ApiException("邮箱格式不正确");
			}
			break;
		default:
			throw new ApiException("验证类型不正确");
		}
		r.store.sendCode(recipient, type);
		return BackendServer.ok(type.equals(Store.EMAIL) ? "验证码已发送到您的邮箱" : "验证码已发送");
	}

	/**
	 * 核对验证码并按类型生效：REGISTER 注册手机通过验证；RETRIEVEPWD 只核对（setPass 时才用掉）；
	 * CHANGEREGISTER 把登录用户的注册手机换成 recipient；CHANGEMOBILE/EMAIL 联系手机/邮箱标为已验证
	 */
	static JsonObject verify(Request r) throws ApiException {
		String recipient = r.need("recipient", "请输入手机号码或邮箱");
		String type = r.need("verifyType", "验证类型不正确");
		String code = r.need("verifyCode", "请输入验证码");
		Store s = r.store;
		JsonObject ret = BackendServer.ok("验证成功");
		User u;
		switch (type) {
		case Store.REGISTER:
			u = registered(r, recipient);
			s.checkCode(recipient, type, code, true);
			u.verified = true;
			break;
		case Store.RETRIEVEPWD:
			u = registered(r, recipient);
			s.checkCode(recipient, type, code, false);
			ret.addProperty("name", u.loginName != null ? u.loginName : u.mobile);
			break;
		case Store.CHANGEREGISTER:
			u = r.user();
			if (s.userByMobile(recipient) != null) {
				throw new ApiException("该手机号已注册，不能绑定");
			}
			s.checkCode(recipient, type, code, true);
			String old = u.mobile;
			u.mobile = recipient;
			u.verified = true;
			s.addMessage(u, 0, 0, 0, "注册手机已更换", "您的注册手机已由 " + old + " 更换为 " + recipient + "，请使用新号码登录。");
			ret.addProperty("retMsg", "手机号码更换成功");
			break;
		case Store.CHANGEMOBILE:
			u = r.user();
			if (!recipient.equals(u.contact(1))) {
				throw new ApiException("请先添加该联系手机");
			}
			s.checkCode(recipient, type, code, true);
			u.contactMobileVerify = 1;
			break;
		case Store.EMAIL:
			u = r.user();
			if (!recipient.equals(u.contact(2))) {
				throw new ApiException("请先添加该邮箱");
			}
			s.checkCode(recipient, type, code, true);
			u.contactEmailVerify = 1;
			break;
		default:
			throw new ApiException("验证类型不正确");
		}
		return ret;
	}

	// ---------------- 密码 ----------------

	static JsonObject findPass(Request r) throws ApiException {
		String mobile = r.need("mobile", "请输入手机号码");
		registered(r, mobile);
		r.store.sendCode(mobile, Store.RETRIEVEPWD);
		return BackendServer.ok("验证码已发送");
	}

	static JsonObject setPass(Request r) throws ApiException {
		String mobile = r.need("mobile", "请输入手机号码");
		String code = r.need("verifyCode", "请输入验证码");
		String password = r.need("newPassword", "请输入新密码");
		User u = registered(r, mobile);
		r.store.checkCode(mobile, Store.RETRIEVEPWD, code, true);
		u.password = password;
		u.verified = true;
		return BackendServer.ok("密码设置成功");
	}

	static JsonObject modPass(Request r) throws ApiException {
		User u = r.user();
		String oldPassword = r.need("oldPassword", "请输入旧密码");
		String newPassword = r.need("newPassword", "请输入新密码");
		if (!u.password.equalsIgnoreCase(oldPassword)) {
			throw new ApiException("旧密码不正确");
		}
		u.password = newPassword;
		return BackendServer.ok("密码修改成功");
	}

	// ---------------- 用户信息 ----------------

	/** 用户信息：userInfo、jobInfo、recruitInfo 的本模块字段，再由各模块的钩子补上它们的字段 */
	static JsonObject getUserInfo(Request r) throws Exception {
		User u = r.user();
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("userId", String.valueOf(u.id));
		ret.addProperty("loginName", u.loginName);
		ret.addProperty("isVerify", u.verified ? 1 : 0);
		ret.add("userInfo", userInfo(u));
		ret.add("jobInfo", jobInfo(u));
		ret.add("recruitInfo", recruitInfo(u));
		for (BackendServer.UserInfoHook hook : r.server.userInfoHooks) {
			hook.fill(r, u, ret);
		}
		return ret;
	}

	/** Entity_UserInfo 的字段 */
	static JsonObject userInfo(User u) {
		JsonObject ui = new JsonObject();
		ui.addProperty("loginName", u.loginName);
		ui.addProperty("regMobile", u.mobile);
		ui.addProperty("unReadMsgCnt", u.unreadCount());
		ui.addProperty("msgTitle", u.messages.isEmpty() ? null : u.messages.get(u.messages.size() - 1).msgTitle);
		User.Img icon = u.icon();
		if (icon != null) {
			ui.addProperty("imgBig", icon.imgBig);
			ui.addProperty("imgMiddle", icon.imgMiddle);
			ui.addProperty("imgSmall", icon.imgSmall);
		}
		ui.addProperty("imgType", u.imgType);
		ui.addProperty("imgCnt", u.images.size());
		ui.addProperty("name", u.name);
		ui.addProperty("isNamePub", u.isNamePub);
		ui.addProperty("sex", u.sex);
		ui.addProperty("isSexPub", u.isSexPub);
		ui.addProperty("birthday", u.birthday);
		ui.addProperty("isBirthdayPub", u.isBirthdayPub);
		ui.addProperty("age", age(u.birthday));
		ui.addProperty("perAuthStatus", u.perAuthStatus);
		ui.addProperty("perAuthImg", u.perAuthImg);
		ui.addProperty("idCardNum", u.idCardNum);
		ui.addProperty("perAuthPhone", u.perAuthPhone);
		ui.addProperty("contactMobile", u.contact(1));
		ui.addProperty("contactMobileVerify", u.contactMobileVerify);
		ui.addProperty("contactEmail", u.contact(2));
		ui.addProperty("contactEmailVerify", u.contactEmailVerify);
		ui.addProperty("contactTelophone", u.contact(3));
		ui.addProperty("contactWeixin", u.contact(4));
		ui.addProperty("contactWeibo", u.contact(5));
		ui.addProperty("contactQq", u.contact(6));
		ui.addProperty("contactPerWeb", u.contact(7));
		ui.addProperty("contactFirmWeb", u.contact(8));
		ui.addProperty("userFilePer", filePercent(u) + "%");
		ui.addProperty("mobileLat", u.mobileLat);
		ui.addProperty("mobileLon", u.mobileLon);
		ui.addProperty("locationType", u.locationType);
		if (u.place != null) {
			ui.addProperty("locationLat", u.place.lat);
			ui.addProperty("locationLon", u.place.lon);
			SettingApi.placeNames(ui, "custom", u.place);
		}
		ui.addProperty("red", 0);
		return ui;
	}

	/** jobInfo 的本模块字段：开关、位置；求职意向本身由求职模块的钩子补上 */
	static JsonObject jobInfo(User u) {
		JsonObject ji = new JsonObject();
		ji.addProperty("jobId", u.jobId);
		ji.addProperty("jobUserId", u.id);
		ji.addProperty("jobSwitchStatus", u.jobSwitchStatus);
		ji.addProperty("jobInvisibleStatus", u.jobInvisibleStatus);
		ji.addProperty("jobIsShare", u.jobIsShare);
		ji.addProperty("jobLocationType", u.jobLocationType);
		ji.addProperty("imgType", u.imgType);
		ji.addProperty("perAuthStatus", u.perAuthStatus);
		if (u.jobPlace != null) {
			ji.addProperty("jobCustomLat", u.jobPlace.lat);
			ji.addProperty("jobCustomLon", u.jobPlace.lon);
			ji.addProperty("jobCustomAddress", u.jobPlace.addr);
			SettingApi.placeNames(ji, "jobCustom", u.jobPlace);
		}
		return ji;
	}

	/** recruitInfo 的本模块字段：开关、工作地点；招聘启事本身由招聘模块的钩子补上 */
	static JsonObject recruitInfo(User u) {
		JsonObject ri = new JsonObject();
		ri.addProperty("recruitId", u.recruitId);
		ri.addProperty("recruitUserId", u.id);
		ri.addProperty("recruitSwitchStatus", u.recruitSwitchStatus);
		ri.addProperty("recruitIsShare", u.recruitIsShare);
		ri.addProperty("perAuthStatus", u.perAuthStatus);
		if (u.recruitPlace != null) {
			ri.addProperty("recruitCustomLat", u.recruitPlace.lat);
			ri.addProperty("recruitCustomLon", u.recruitPlace.lon);
			ri.addProperty("workLocationAddr", u.recruitPlace.addr);
			SettingApi.placeNames(ri, "recruitCustom", u.recruitPlace);
			ri.addProperty("workProvinceId", ri.get("recruitCustomProvinceId").getAsInt());
			ri.addProperty("workLocationProvince", ri.get("recruitCustomProvinceName").getAsString());
			ri.addProperty("workCityId", ri.get("recruitCustomCityId").getAsInt());
			ri.addProperty("workLocationCity", ri.get("recruitCustomCityName").getAsString());
			ri.addProperty("workCountyId", ri.get("recruitCustomCountyId").getAsInt());
			ri.addProperty("workLocationCounty", ri.get("recruitCustomCountyName").getAsString());
		}
		return ri;
	}

	/** 资料完整度：姓名、性别、生日、头像、实名认证、其他联系方式、我的位置，各占一份 */
	private static int filePercent(User u) {
		boolean[] items = { u.name != null, u.sex != 0, u.birthday != null, u.icon() != null, u.perAuthStatus != 0,
				!u.contacts.isEmpty(), u.locationType != 0 };
		int n = 0;
		for (boolean item : items) {
			if (item) {
				n++;
			}
		}
		return n * 100 / items.length;
	}

	private static int age(String birthday) {
		LocalDate b = birthday == null ? null : parseBirthday(birthday);
		return b == null ? 0 : Period.between(b, LocalDate.now()).getYears();
	}

	private static LocalDate parseBirthday(String s) {
		Matcher m = BIRTHDAY.matcher(s.trim());
		if (!m.matches()) {
			return null;
		}
		try {
			return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		} catch (DateTimeException e) {
			return null;
		}
	}

	static JsonObject getTipList(Request r) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, String> tip : Store.TIPS.entrySet()) {
			JsonObject t = new JsonObject();
			t.addProperty("tipsTag", tip.getKey());
			t.addProperty("tipsContent", tip.getValue());
			list.add(t);
		}
		JsonObject ret = BackendServer.ok("成功");
		ret.add("tipList", list);
		return ret;
	}

	static JsonObject sendDeviceToken(Request r) throws ApiException {
		User u = r.user();
		u.deviceToken = r.need("deviceToken", "缺少设备标识");
		return BackendServer.ok("成功");
	}

	// ---------------- 个人资料 ----------------

	static JsonObject setLoginName(Request r) throws ApiException {
		User u = r.user();
		String loginName = r.need("loginName", "请输入用户名");
		if (u.loginName != null) {
			throw new ApiException("用户名已设置，不能修改");
		}
		if (loginName.matches("[0-9]+")) {
			throw new ApiException("用户名不能由纯数字组成");
		}
		if (r.store.userByLogin(loginName) != null) {
			throw new ApiException("该用户名已被使用");
		}
		u.loginName = loginName;
		return BackendServer.ok("设置成功");
	}

	/** 基本信息：姓名、性别（1男 2女）、生日；已提交实名认证的，改动后认证失效 */
	static JsonObject setUserInfo(Request r) throws ApiException {
		User u = r.user();
		String name = r.str("name");
		int sex = r.num("sex");
		String birthday = r.str("birthday");
		if (sex != 1 && sex != 2) {
			throw new ApiException("性别不正确");
		}
		if (birthday != null) {
			LocalDate b = parseBirthday(birthday);
			if (b == null || b.isAfter(LocalDate.now())) {
				throw new ApiException("生日不正确");
			}
		}
		boolean changed = sex != u.sex;
		if (name != null) {
			name = name.trim();
			changed |= !name.equals(u.name);
			u.name = name.isEmpty() ? null : name;
		}
		if (birthday != null) {
			changed |= !birthday.equals(u.birthday);
			u.birthday = birthday;
		}
		u.sex = sex;
		if (changed && (u.perAuthStatus == 1 || u.perAuthStatus == 2 || u.perAuthStatus == 4)) {
			u.perAuthStatus = 3;
			r.store.addMessage(u, 12, 0, 0, "实名认证已失效", "您修改了基本信息，实名认证已失效，请重新提交认证资料。");
		}
		return BackendServer.ok("修改成功");
	}

	/** 基本信息的公开方式：userInfoType 1姓名 2性别 3生日 */
	static JsonObject setUserInfoPub(Request r) throws ApiException {
		User u = r.user();
		int isPub = r.num("isPub") == 1 ? 1 : 0;
		switch (r.num("userInfoType")) {
		case 1:
			u.isNamePub = isPub;
			break;
		case 2:
			u.isSexPub = isPub;
			break;
		case 3:
			u.isBirthdayPub = isPub;
			break;
		default:
			throw new ApiException("资料类型不正确");
		}
		return BackendServer.ok("修改成功");
	}

	/** 联系方式：contactType 1手机 2邮箱 3座机 4微信 5微博 6QQ 7个人网址 8公司网址；手机与邮箱改后须重新验证 */
	static JsonObject addContact(Request r) throws ApiException {
		User u = r.user();
		int type = contactType(r);
		String value = r.need("contactValue", "请填写联系方式");
		if (type == 1 && !Store.isMobile(value)) {
			throw new ApiException("手机号码格式不正确");
		}
		if (type == 2 && !Store.isEmail(value)) {
			throw new ApiException("邮箱格式不正确");
		}
		if (!value.equals(u.contacts.put(type, value))) {
			if (type == 1) {
				u.contactMobileVerify = 0;
			} else if (type == 2) {
				u.contactEmailVerify = 0;
			}
		}
		return BackendServer.ok("添加成功");
	}

	static JsonObject deleteContact(Request r) throws ApiException {
		User u = r.user();
		int type = contactType(r);
		if (u.contacts.remove(type) == null) {
			throw new ApiException("该联系方式不存在");
		}
		if (type == 1) {
			u.contactMobileVerify = 0;
		} else if (type == 2) {
			u.contactEmailVerify = 0;
		}
		return BackendServer.ok("删除成功");
	}

	private static int contactType(Request r) throws ApiException {
		int type = r.num("contactType");
		if (type < 1 || type > 8) {
			throw new ApiException("联系方式类型不正确");
		}
		return type;
	}

	/** 已注册的手机号对应的用户 */
	private static User registered(Request r, String mobile) throws ApiException {
		mobileFormat(mobile);
		User u = r.store.userByMobile(mobile);
		if (u == null) {
			throw new ApiException("该手机号尚未注册");
		}
		return u;
	}

	private static void mobileFormat(String mobile) throws ApiException {
		if (!Store.isMobile(mobile)) {
			throw new ApiException("手机号码格式不正确");
		}
	}
}
