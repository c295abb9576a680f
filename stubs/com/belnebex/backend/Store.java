// 替身（后台服务器的一部分，真服务器这里拿不到）：服务器的全部内存状态。
// 用户与 token、验证码与“发出”的短信/邮件、系统消息、上传的文件与可下载的应用、意见反馈、
// 服务器设置（最新版本），以及各模块自己的状态（state）。BackendServer.reset() 换一个新的 Store。
package com.belnebex.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Store {

	public static final String REGISTER = "REGISTER";
	public static final String CHANGEMOBILE = "CHANGEMOBILE";
	public static final String CHANGEREGISTER = "CHANGEREGISTER";
	public static final String RETRIEVEPWD = "RETRIEVEPWD";
	public static final String EMAIL = "EMAIL";

	/** 验证码有效期 */
	public static final long CODE_TTL_MS = 10 * 60 * 1000L;

	/** 应用自带资源里的版本号（CheckVersion 与之比较） */
	private static final String APP_STRINGS = "src/main/res/values/strings.xml";
	static final String QQXB_PATH = "app/qqxb.apk";

	private static final SecureRandom RANDOM = new SecureRandom();

	public final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, String> lastMessages = new HashMap<>();
	/** /files/ 下的文件：相对路径 → 内容 */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public final List<Feedback> feedbacks = new ArrayList<>();
	private final Map<Class<?>, Object> states = new HashMap<>();
	private int nextUserId = 10001, nextMsgId = 1, nextImgId = 1, nextFileId = 1;

	/** 服务器上最新版本与最低可用版本（login 回 qzkgVer/qzkgUpVer） */
	String latestVersion, minVersion;
	String qzkgPath;

	Store() {
		String appVersion = appVersion();
		setAppVersion(appVersion, appVersion);
		files.put(QQXB_PATH, apk("com.insurance.agency", "亲亲小保", "1.0"));
	}

	// ---------------- 用户与登录 ----------------

	User newUser(String mobile, String password) {
		User u = new User(nextUserId++, mobile, password);
		users.put(u.id, u);
		return u;
	}

	int nextImgId() {
		return nextImgId++;
	}

	public User user(int id) {
		return users.get(id);
	}

	public User userByMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** 按注册手机或用户名找用户 */
	public User userByLogin(String name) {
		User u = userByMobile(name);
		if (u == null) {
			for (User one : users.values()) {
				if (one.loginName != null && one.loginName.equalsIgnoreCase(name)) {
					return one;
				}
			}
		}
		return u;
	}

	/** 登录：给用户一个新 token，旧的作废 */
	String login(User u) {
		tokens.values().remove(u);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return token;
	}

	/** token 对应的用户，没有为 null */
	public User userByToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	/** 各模块自己的状态：第一次取时 create 一个，reset 后重新开始 */
	@SuppressWarnings("unchecked")
	public <T> T state(Class<T> type, Supplier<T> create) {
		return (T) states.computeIfAbsent(type, k -> create.get());
	}

	// ---------------- 系统消息 ----------------

	/** 给用户发一条系统消息（msgType 见 SystemMessageShowActivity：0普通 1招聘启事 3求职者 4活动…） */
	public User.Msg addMessage(User to, int msgType, int objectId, int fromUserId, String title, String content) {
		User.Msg msg = new User.Msg();
		msg.msgId = nextMsgId++;
		msg.msgType = msgType;
		msg.objectId = objectId;
		msg.fromuserid = fromUserId;
		msg.msgTitle = title;
		msg.msgContent = content;
		msg.createDate = now();
		to.messages.add(msg);
		return msg;
	}

	// ---------------- 验证码 ----------------

	/** 给 recipient（手机或邮箱）生成一个 6 位验证码并“发出”：写日志、记下消息 */
	String sendCode(String recipient, String verifyType) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(recipient + "|" + verifyType, new Code(code, System.currentTimeMillis()));
		String purpose;
		switch (verifyType) {
		case REGISTER:
			purpose = "您正在验证注册手机";
			break;
		case RETRIEVEPWD:
			purpose = "您正在找回密码";
			break;
		case CHANGEREGISTER:
			purpose = "您正在更换注册手机";
			break;
		case CHANGEMOBILE:
			purpose = "您正在验证联系手机";
			break;
		default:
			purpose = "您正在验证邮箱";
			break;
		}
		String text = "[求职开关]" + purpose + "，验证码" + code + "，十分钟内有效。如非本人操作，请忽略。";
		lastMessages.put(recipient, text);
		BackendServer.log((verifyType.equals(EMAIL) ? "[邮件] " : "[短信] ") + recipient + "：" + text);
		return code;
	}

	/**
	 * 核对验证码。use 为真时用掉它（一个验证码只能成功用一次）
	 */
	void checkCode(String recipient, String verifyType, String code, boolean use) throws ApiException {
		String key = recipient + "|" + verifyType;
		Code c = codes.get(key);
		if (c == null) {
			throw new ApiException("请先获取验证码");
		}
		if (System.currentTimeMillis() - c.time > CODE_TTL_MS) {
			codes.remove(key);
			throw new ApiException("验证码已过期，请重新获取");
		}
		if (!c.code.equals(code == null ? null : code.trim())) {
			throw new ApiException("验证码错误");
		}
		if (use) {
			codes.remove(key);
		}
	}

	/** 最后一条发给 recipient 的短信或邮件，没有为 null */
	public String lastMessage(String recipient) {
		return lastMessages.get(recipient);
	}

	/** 最后一条发给 recipient 的消息里的验证码，没有为 null */
	public String lastCode(String recipient) {
		String text = lastMessages.get(recipient);
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])").matcher(text);
		return m.find() ? m.group() : null;
	}

	// ---------------- 文件与应用 ----------------

	/** 存一个文件，回它在 /files/ 下的相对路径 */
	public String putFile(String dir, String fileName, byte[] data) {
		String ext = "";
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot >= 0) {
			ext = fileName.substring(dot).toLowerCase();
		}
		String path = dir + "/" + (nextFileId++) + ext;
		files.put(path, data);
		return path;
	}

	/** /files/ 下某文件的 MD5（32 位小写十六进制），没有为 null */
	public String md5(String path) {
		byte[] data = files.get(path);
		if (data == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 设置服务器上的最新版本与最低可用版本，并按最新版本生成可下载的安装包 */
	public void setAppVersion(String latest, String min) {
		if (qzkgPath != null) {
			files.remove(qzkgPath);
		}
		latestVersion = latest;
		minVersion = min;
		qzkgPath = "app/smartswitch-" + latest + ".apk";
		files.put(qzkgPath, apk("com.belnebex.smartswitch", "求职招聘开关", latest));
	}

	/** 应用资源里的 app_version_number；读不到时为 "0"（即没有更新的版本） */
	private static String appVersion() {
		Path path = Paths.get(APP_STRINGS);
		try {
			if (Files.exists(path)) {
				Matcher m = Pattern.compile("name=\"app_version_number\"[^>]*>([^<]+)<")
						.matcher(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
				if (m.find()) {
					return m.group(1).trim();
				}
			}
		} catch (IOException e) {
			BackendServer.log("读取应用版本失败：" + e.getMessage());
		}
		return "0";
	}

	/** 一个安装包（zip），记着包名与版本；内容固定，同一版本的 MD5 不变 */
	private static byte[] apk(String packageName, String label, String version) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bos)) {
				ZipEntry entry = new ZipEntry("assets/release.properties");
				entry.setTime(0);
				zip.putNextEntry(entry);
				String text = "package=" + packageName + "\nlabel=" + label + "\nversionName=" + version + "\n";
				zip.write(text.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------- 地区与商圈 ----------------

	/** 省/市/县的行政区（与应用数据库 location 表一致：type 1省 2市 3县区，pid 为上级 id） */
	public static class Region {
		public final int id, pid, type;
		public final String name;

		Region(int id, String name, int pid, int type) {
			this.id = id;
			this.name = name;
			this.pid = pid;
			this.type = type;
		}
	}

	/** 商圈，字段名即 Entity_Location 的 JSON 名（getDistrictList 回的 districtList） */
	public static class District {
		public final int districtId, countyId;
		public final String districtName, districtLat, districtLon;

		District(int districtId, int countyId, String districtName, String districtLat, String districtLon) {
			this.districtId = districtId;
			this.countyId = countyId;
			this.districtName = districtName;
			this.districtLat = districtLat;
			this.districtLon = districtLon;
		}
	}

	public static final Map<Integer, Region> REGIONS = new LinkedHashMap<>();
	public static final List<District> DISTRICTS = new ArrayList<>();

	static {
		String[] regions = {
				"110000,北京市,0,1", "110100,北京市,110000,2", "110101,东城区,110100,3", "110105,朝阳区,110100,3",
				"110108,海淀区,110100,3",
				"310000,上海市,0,1", "310100,上海市,310000,2", "310101,黄浦区,310100,3", "310104,徐汇区,310100,3",
				"310115,浦东新区,310100,3",
				"330000,浙江省,0,1", "330100,杭州市,330000,2", "330106,西湖区,330100,3", "330108,滨江区,330100,3",
				"440000,广东省,0,1", "440100,广州市,440000,2", "440104,越秀区,440100,3", "440106,天河区,440100,3",
				"440300,深圳市,440000,2", "440304,福田区,440300,3", "440305,南山区,440300,3" };
		for (String row : regions) {
			String[] f = row.split(",");
			Region r = new Region(Integer.parseInt(f[0]), f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]));
			REGIONS.put(r.id, r);
		}
		String[] districts = {
				"110101,王府井,39.914900,116.411000", "110101,东直门,39.941300,116.434300",
				"110105,三里屯,39.933400,116.455100", "110105,国贸,39.908700,116.460500", "110105,望京,39.996600,116.470900",
				"110108,中关村,39.983400,116.316000", "110108,五道口,39.992900,116.337400", "110108,公主坟,39.907200,116.310700",
				"310101,南京东路,31.237600,121.479000", "310101,人民广场,31.231700,121.475500",
				"310104,徐家汇,31.195000,121.437600", "310104,漕河泾,31.170300,121.397500",
				"310115,陆家嘴,31.239700,121.499800", "310115,张江,31.205000,121.590000",
				"330106,黄龙,30.270000,120.130000", "330106,文三路,30.278300,120.135600", "330108,江南大道,30.208500,120.212000",
				"440104,北京路,23.125500,113.269300", "440106,天河城,23.132600,113.323000", "440106,珠江新城,23.118800,113.324500",
				"440304,华强北,22.543300,114.085600", "440304,车公庙,22.534400,114.024800",
				"440305,科技园,22.540500,113.953600", "440305,蛇口,22.486700,113.918500" };
		Map<Integer, Integer> perCounty = new HashMap<>();
		for (String row : districts) {
			String[] f = row.split(",");
			int countyId = Integer.parseInt(f[0]);
			int n = perCounty.merge(countyId, 1, Integer::sum);
			DISTRICTS.add(new District(countyId * 100 + n, countyId, f[1], f[2], f[3]));
		}
	}

	public static District district(int districtId) {
		for (District d : DISTRICTS) {
			if (d.districtId == districtId) {
				return d;
			}
		}
		return null;
	}

	// ---------------- 小贴士 ----------------

	/** 小贴士：标签 → 内容（应用 DialogUtils.showTipsMessageDialog 按标签取） */
	public static final Map<String, String> TIPS;

	static {
		Map<String, String> t = new LinkedHashMap<>();
		t.put("My_1_1", "注册手机是您的登录帐号，也是对方联系您的默认方式，不能删除。");
		t.put("My_1_2", "您还可以添加联系手机、邮箱、座机、微信、微博、QQ、个人网址和公司网址。联系手机和邮箱验证后会标为已验证。");
		t.put("My_2_1", "设置求职意向中是否显示照片：不显示、只显示头像或显示相册。显示头像或相册前请先上传照片。");
		t.put("My_2_2", "最多可上传五张照片，并可把其中一张设为头像。未通过审核的照片不会展示给他人。");
		t.put("My_3_1", "姓名、性别和生日可以分别设置是否公开。已提交实名认证的，修改基本信息将导致认证失效。");
		t.put("My_4_1", "实名认证时，基本信息中的姓名、性别和生日须与身份证一致。");
		t.put("My_4_2", "请上传清晰的身份证照片并填写身份证号码，审核通过后您的资料会显示为已认证。");
		t.put("Job_1_1", "求职者隐身后不会出现在搜索结果中，只有其应聘过的招聘方能看到其求职意向。");
		t.put("Job_1_2", "求职者向您应聘或接受您的邀约后，您才能看到对方的联系方式。");
		t.put("Job_2_1", "选择要在求职意向中展示给招聘方的联系方式。");
		t.put("Job_3_1", "使用手机定位到的位置，为您推荐附近的工作。");
		t.put("Job_3_2", "选择一个常驻商圈，为您推荐该商圈附近的工作。");
		t.put("Job_4_1", "注册手机必须作为求职联系方式之一。");
		t.put("Job_4_2", "可以从个人联系方式中再选择几项展示给招聘方。");
		t.put("Job_5_1", "隐身求职时，您的求职意向不会出现在招聘方的搜索结果中，您仍然可以主动应聘。");
		t.put("Job_5_2", "允许分享后，其他用户可以把您的求职意向分享给好友。");
		t.put("Recruit_1_1", "招聘方已提交名片或营业执照认证，认证通过的信息更可信。");
		t.put("Recruit_1_2", "您应聘后或收到邀约后，才能看到招聘方的联系方式。");
		t.put("Recruit_2_1", "上传您的名片照片，证明您是该单位的员工。");
		t.put("Recruit_3_1", "上传营业执照和授权书照片，完成企业认证。");
		t.put("Recruit_5_1", "注册手机必须作为招聘联系方式之一。");
		t.put("Recruit_5_2", "可以从个人联系方式中再选择几项展示给求职者。");
		t.put("Recruit_6_1", "允许分享后，其他用户可以把您的招聘启事分享给好友。");
		t.put("Recruit_7_1", "设置工作地点所在的商圈和详细地址，为您推荐附近的求职者。");
		t.put("Setting_1_1", "使用手机定位到的位置作为我的位置。");
		t.put("Setting_1_2", "选择一个常驻商圈作为我的位置，不随手机位置变化。");
		TIPS = Collections.unmodifiableMap(t);
	}

	// ---------------- 杂项 ----------------

	/** 一条意见反馈 */
	public static class Feedback {
		public final int userId;
		public final String phone, content, createDate;

		Feedback(int userId, String phone, String content) {
			this.userId = userId;
			this.phone = phone;
			this.content = content;
			this.createDate = now();
		}
	}

	private static class Code {
		final String code;
		final long time;

		Code(String code, long time) {
			this.code = code;
			this.time = time;
		}
	}

	/** 服务器时间，yyyy-MM-dd HH:mm（应用截取前 10 位为日期） */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public static boolean isMobile(String s) {
		return s != null && s.matches("1[0-9]{10}");
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
