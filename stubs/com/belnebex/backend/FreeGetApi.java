// 替身（后台服务器的一部分，真服务器这里拿不到）：免费白领活动的接口（Network_FreeGet）。
// 服务器自己的三个活动（名称、描述、条件、库存、时间，图片为代码生成的 PNG，放在 /files/freeget/ 下）、
// 活动列表与详情、分享记录、申请（须先设收货地址、活动进行中且有库存、收货城市可领、满足条件、已分享，每人一次）、
// 我的申请记录、收货地址
package com.belnebex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class FreeGetApi {

	private static final long DAY_MS = 24 * 60 * 60 * 1000L;

	private FreeGetApi() {
	}

	static void install(BackendServer s) {
		s.addSwitch("getActivityList", FreeGetApi::getActivityList);
		s.addSwitch("getActivityInfo", FreeGetApi::getActivityInfo);
		s.addSwitch("applyActivity", FreeGetApi::applyActivity);
		s.addSwitch("saveShareRec", FreeGetApi::saveShareRec);
		s.addSwitch("getActivityRecList", FreeGetApi::getActivityRecList);
		s.addSwitch("getDefaultDeliveryAddr", FreeGetApi::getDefaultDeliveryAddr);
		s.addSwitch("setDeliveryAddr", FreeGetApi::setDeliveryAddr);
	}

	// ---------------- 状态 ----------------

	/** 参加条件：1求职意向 2招聘启事 3实名认证 4头像 */
	private static final int COND_JOB = 1, COND_RECRUIT = 2, COND_AUTH = 3, COND_ICON = 4;

	/** 一个活动（服务器自己的数据） */
	static class Activity {
		int activityId;
		String activityName, productName, productPrice, productDesc;
		String providerName, providerShortName, providerSlogan, providerDesc;
		String startTime, endTime;
		int productNum, remainNum;
		/** 可领城市（市的 id） */
		int[] cityIds;
		int[] conditions;
		/** /files/ 下的相对路径 */
		String productImg, providerImg;
		final List<String[]> imgs = new ArrayList<>();
	}

	/** 收货地址 */
	static class Addr {
		String name, phone, address, postCode;
		int provinceId, cityId, countyId;
	}

	/** 一次申请，收货地址按申请时的样子记下 */
	static class Apply {
		int userId, activityId;
		String getTime;
		Addr addr;
		/** 0待处理 1被管理员取消 2已处理 */
		int orderStatus;
		int isDelivery;
		String deliveryTime;
	}

	/** 一次分享 */
	static class Share {
		int userId, activityId, shareType;
		String createDate;
	}

	static class FreeGetState {
		final List<Activity> activities = new ArrayList<>();
		final Map<Integer, Addr> addrs = new HashMap<>();
		final List<Apply> applies = new ArrayList<>();
		final List<Share> shares = new ArrayList<>();

		FreeGetState(Store store) {
			long now = System.currentTimeMillis();
			add(store, 1, "求职季白领：20000mAh 快充充电宝", "20000mAh 快充充电宝", "￥129.00",
					"大容量 20000mAh，双口快充，出门面试一整天也不怕手机没电。发布求职意向的用户可以免费白领一台，包邮到家。",
					"闪电数码", "闪电", "让每一次出发都满格", "闪电数码专注移动电源与充电配件，全国联保。",
					time(now - 3 * DAY_MS), time(now + 27 * DAY_MS), 50, new int[] { 110100, 310100, 330100, 440100, 440300 },
					new int[] { COND_JOB }, new Color(0x2E86DE), new Color(0xF5F6FA));
			add(store, 2, "招聘方专享：精装名片 500 张", "精装名片 500 张", "￥88.00",
					"300g 铜版纸双面彩印名片 500 张，设计模板任选。发布招聘启事的用户可免费白领，数量有限，先到先得。",
					"印象名片", "印象", "第一印象，从一张名片开始", "印象名片提供名片、宣传单设计印刷，48 小时发货。",
					time(now - DAY_MS), time(now + 14 * DAY_MS), 3, new int[] { 110100, 310100, 440300 },
					new int[] { COND_RECRUIT }, new Color(0xE67E22), new Color(0xFFFFFF));
			add(store, 3, "新人有礼：无线蓝牙耳机", "无线蓝牙耳机", "￥199.00",
					"蓝牙 5.3 真无线耳机，续航 24 小时。发布求职意向并完成实名认证的用户可以免费白领。",
					"声声科技", "声声", "听见更好的机会", "声声科技专注智能音频产品。",
					time(now + 2 * DAY_MS), time(now + 32 * DAY_MS), 20, new int[] { 110100, 310100, 330100, 440100, 440300 },
					new int[] { COND_JOB, COND_AUTH }, new Color(0x27AE60), new Color(0xECF0F1));
		}

		private void add(Store store, int id, String name, String productName, String price, String desc,
				String providerName, String providerShortName, String slogan, String providerDesc,
				String start, String end, int num, int[] cityIds, int[] conditions, Color main, Color light) {
			Activity a = new Activity();
			a.activityId = id;
			a.activityName = name;
			a.productName = productName;
			a.productPrice = price;
			a.productDesc = desc;
			a.providerName = providerName;
			a.providerShortName = providerShortName;
			a.providerSlogan = slogan;
			a.providerDesc = providerDesc;
			a.startTime = start;
			a.endTime = end;
			a.productNum = a.remainNum = num;
			a.cityIds = cityIds;
			a.conditions = conditions;
			String dir = "freeget/" + id + "/";
			a.productImg = dir + "product.png";
			store.files.put(a.productImg, png(200, 200, main, light, 0));
			for (int n = 1; n <= 2; n++) {
				String[] img = { dir + "img" + n + "_s.png", dir + "img" + n + "_m.png", dir + "img" + n + "_b.png" };
				store.files.put(img[0], png(120, 120, main, light, n));
				store.files.put(img[1], png(320, 320, main, light, n));
				store.files.put(img[2], png(640, 640, main, light, n));
				a.imgs.add(img);
			}
			a.providerImg = dir + "provider.png";
			store.files.put(a.providerImg, png(480, 200, light, main, 3));
			activities.add(a);
		}

		Activity activity(int activityId) throws ApiException {
			for (Activity a : activities) {
				if (a.activityId == activityId) {
					return a;
				}
			}
			throw new ApiException("活动不存在");
		}

		Apply apply(int userId, int activityId) {
			for (Apply ap : applies) {
				if (ap.userId == userId && ap.activityId == activityId) {
					return ap;
				}
			}
			return null;
		}

		boolean shared(int userId, int activityId) {
			for (Share sh : shares) {
				if (sh.userId == userId && sh.activityId == activityId) {
					return true;
				}
			}
			return false;
		}
	}

	private static FreeGetState state(Request r) {
		Store store = r.store;
		return store.state(FreeGetState.class, () -> new FreeGetState(store));
	}

	// ---------------- 接口 ----------------

	/** 活动列表（status 2已领完/已结束 3进行中或即将开始），分页 */
	static JsonObject getActivityList(Request r) throws ApiException {
		FreeGetState st = state(r);
		JsonObject ret = BackendServer.ok("成功");
		String now = Store.now();
		JsonArray list = new JsonArray();
		for (Activity a : r.page(st.activities, ret)) {
			list.add(info(r, a, now));
		}
		ret.add("activityList", list);
		ret.addProperty("systemTime", now);
		return ret;
	}

	/** 活动详情：条件完成情况、是否已分享、是否已设收货地址、是否已申请及申请的状态 */
	static JsonObject getActivityInfo(Request r) throws ApiException {
		User u = r.user();
		FreeGetState st = state(r);
		Activity a = st.activity(r.num("activityId"));
		String now = Store.now();
		JsonObject o = info(r, a, now);
		JsonArray imgList = new JsonArray();
		for (int i = 0; i < a.imgs.size(); i++) {
			JsonObject img = new JsonObject();
			img.addProperty("smallImg", r.fileUrl(a.imgs.get(i)[0]));
			img.addProperty("middleImg", r.fileUrl(a.imgs.get(i)[1]));
			img.addProperty("bigImg", r.fileUrl(a.imgs.get(i)[2]));
			img.addProperty("isDefault", i == 0 ? 1 : 0);
			imgList.add(img);
		}
		o.addProperty("imgNum", a.imgs.size());
		o.add("imgList", imgList);
		o.addProperty("providerImg", r.fileUrl(a.providerImg));
		o.addProperty("providerUrl", "");
		o.addProperty("providerDesc", a.providerDesc);
		JsonArray conditions = new JsonArray();
		for (int c : a.conditions) {
			conditions.add(conditionName(c) + "|" + (met(u, c) ? "1" : "0"));
		}
		o.add("conditionList", conditions);
		o.addProperty("isShare", st.shared(u.id, a.activityId) ? 1 : 0);
		o.addProperty("isDeliveryAddr", st.addrs.containsKey(u.id) ? 1 : 0);
		Apply ap = st.apply(u.id, a.activityId);
		o.addProperty("isAlreadyApply", ap == null ? 0 : 1);
		if (ap != null) {
			applyFields(o, ap);
		}
		JsonObject ret = BackendServer.ok("成功");
		ret.add("activityInfo", o);
		return ret;
	}

	/** 申请白领：与详情页的判断一致，成功后库存减一，记下收货地址，订单待处理 */
	static JsonObject applyActivity(Request r) throws ApiException {
		User u = r.user();
		FreeGetState st = state(r);
		Activity a = st.activity(r.num("activityId"));
		String now = Store.now();
		if (st.apply(u.id, a.activityId) != null) {
			throw new ApiException("您已申请过该活动，每人只能白领一次");
		}
		Addr addr = st.addrs.get(u.id);
		if (addr == null) {
			throw new ApiException("参加白领活动必须填写收货地址，请先设置收货地址");
		}
		if (a.startTime.compareTo(now) > 0) {
			throw new ApiException("活动尚未开始，" + a.startTime + " 开始白领");
		}
		if (activityStatus(a, now) == 2) {
			throw new ApiException("已领完，活动已结束");
		}
		boolean inArea = false;
		for (int cityId : a.cityIds) {
			inArea |= cityId == addr.cityId;
		}
		if (!inArea) {
			throw new ApiException("您的收货地址不在本活动的可领城市内");
		}
		for (int c : a.conditions) {
			if (!met(u, c)) {
				throw new ApiException("不符合条件，暂时不能白领：请先" + conditionName(c));
			}
		}
		if (!st.shared(u.id, a.activityId)) {
			throw new ApiException("分享给小伙伴，才可以白领");
		}
		Apply ap = new Apply();
		ap.userId = u.id;
		ap.activityId = a.activityId;
		ap.getTime = now;
		ap.addr = copy(addr);
		st.applies.add(ap);
		a.remainNum--;
		r.store.addMessage(u, 4, a.activityId, 0, "白领申请已提交",
				"您已申请免费白领“" + a.productName + "”，我们会尽快审核并按您的收货地址寄出，请耐心等待。");
		return BackendServer.ok("申请成功，请耐心等待审核");
	}

	/** 记下一次分享（shareType 分享方式） */
	static JsonObject saveShareRec(Request r) throws ApiException {
		User u = r.user();
		FreeGetState st = state(r);
		Activity a = st.activity(r.num("activityId"));
		Share sh = new Share();
		sh.userId = u.id;
		sh.activityId = a.activityId;
		sh.shareType = r.num("shareType");
		sh.createDate = Store.now();
		st.shares.add(sh);
		return BackendServer.ok("分享成功");
	}

	/** 我的申请记录，新的在前，分页 */
	static JsonObject getActivityRecList(Request r) throws ApiException {
		User u = r.user();
		FreeGetState st = state(r);
		List<Apply> mine = new ArrayList<>();
		for (Apply ap : st.applies) {
			if (ap.userId == u.id) {
				mine.add(ap);
			}
		}
		Collections.reverse(mine);
		JsonObject ret = BackendServer.ok("成功");
		String now = Store.now();
		JsonArray list = new JsonArray();
		for (Apply ap : r.page(mine, ret)) {
			JsonObject o = info(r, st.activity(ap.activityId), now);
			o.addProperty("isAlreadyApply", 1);
			applyFields(o, ap);
			list.add(o);
		}
		ret.add("recList", list);
		return ret;
	}

	/** 默认收货地址；还没设置时回错误（收货地址页就不填默认值） */
	static JsonObject getDefaultDeliveryAddr(Request r) throws ApiException {
		User u = r.user();
		Addr addr = state(r).addrs.get(u.id);
		if (addr == null) {
			throw new ApiException("您还没有设置收货地址");
		}
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("name", addr.name);
		ret.addProperty("phone", addr.phone);
		ret.addProperty("provinceId", addr.provinceId);
		ret.addProperty("provinceName", Store.REGIONS.get(addr.provinceId).name);
		ret.addProperty("cityId", addr.cityId);
		ret.addProperty("cityName", Store.REGIONS.get(addr.cityId).name);
		ret.addProperty("countyId", addr.countyId);
		ret.addProperty("countyName", Store.REGIONS.get(addr.countyId).name);
		ret.addProperty("address", addr.address);
		ret.addProperty("postCode", addr.postCode);
		return ret;
	}

	/** 设置收货地址：收货人、电话、省市县（Store.REGIONS 的 id，须上下级相符）、详细地址、邮编（可空，6 位） */
	static JsonObject setDeliveryAddr(Request r) throws ApiException {
		User u = r.user();
		Addr addr = new Addr();
		addr.name = r.need("name", "请填写收货人姓名");
		addr.phone = r.need("phone", "请填写收货人电话");
		if (!addr.phone.matches("[0-9][0-9-]{5,18}[0-9]")) {
			throw new ApiException("请填写正确的收货人电话");
		}
		addr.provinceId = r.num("provinceId");
		addr.cityId = r.num("cityId");
		addr.countyId = r.num("countyId");
		Store.Region province = Store.REGIONS.get(addr.provinceId);
		Store.Region city = Store.REGIONS.get(addr.cityId);
		Store.Region county = Store.REGIONS.get(addr.countyId);
		if (province == null || province.type != 1) {
			throw new ApiException("请先选择省份");
		}
		if (city == null || city.type != 2 || city.pid != province.id) {
			throw new ApiException("请先选择城市");
		}
		if (county == null || county.type != 3 || county.pid != city.id) {
			throw new ApiException("请先选择县/区");
		}
		addr.address = r.need("address", "请填写详细收货地址");
		String postCode = r.str("postCode");
		addr.postCode = postCode == null ? "" : postCode.trim();
		if (!addr.postCode.isEmpty() && !addr.postCode.matches("[0-9]{6}")) {
			throw new ApiException("请填写正确的邮政编码");
		}
		state(r).addrs.put(u.id, addr);
		return BackendServer.ok("保存成功");
	}

	// ---------------- 小方法 ----------------

	/** 列表、详情、记录共有的活动字段 */
	private static JsonObject info(Request r, Activity a, String now) {
		JsonObject o = new JsonObject();
		int status = activityStatus(a, now);
		o.addProperty("activityId", a.activityId);
		o.addProperty("activityName", a.activityName);
		o.addProperty("productName", a.productName);
		o.addProperty("productPrice", a.productPrice);
		o.addProperty("productDesc", a.productDesc);
		o.addProperty("productImg", r.fileUrl(a.productImg));
		o.addProperty("providerName", a.providerName);
		o.addProperty("providerShortName", a.providerShortName);
		o.addProperty("providerSlogan", a.providerSlogan);
		o.addProperty("startTime", a.startTime);
		o.addProperty("endTime", a.endTime);
		o.addProperty("productNum", a.productNum);
		o.addProperty("productDisplayNum", a.productNum);
		o.addProperty("remainNum", a.remainNum);
		o.addProperty("remainDisplayNum", a.remainNum);
		JsonArray areas = new JsonArray();
		for (int cityId : a.cityIds) {
			areas.add(Store.REGIONS.get(cityId).name);
		}
		o.add("areaList", areas);
		o.addProperty("status", status);
		o.addProperty("activityStatus", status);
		o.addProperty("systemTime", now);
		o.addProperty("activityShareTitle", "免费白领" + a.productName);
		o.addProperty("activityShareContent", "我在求职招聘开关参加“" + a.activityName + "”，市场价" + a.productPrice
				+ "的" + a.productName + "免费领，共" + a.productNum + "件，快来一起白领！");
		return o;
	}

	/** 申请的字段：领取时间、收货人与地址、订单状态 */
	private static void applyFields(JsonObject o, Apply ap) {
		o.addProperty("getTime", ap.getTime);
		o.addProperty("orderTime", ap.getTime);
		o.addProperty("deliveryName", ap.addr.name);
		o.addProperty("deliveryPhone", ap.addr.phone);
		o.addProperty("provinceName", Store.REGIONS.get(ap.addr.provinceId).name);
		o.addProperty("cityName", Store.REGIONS.get(ap.addr.cityId).name);
		o.addProperty("countyName", Store.REGIONS.get(ap.addr.countyId).name);
		o.addProperty("address", ap.addr.address);
		o.addProperty("postCode", ap.addr.postCode);
		o.addProperty("orderStatus", ap.orderStatus);
		o.addProperty("isDelivery", ap.isDelivery);
		o.addProperty("deliveryTime", ap.deliveryTime);
	}

	/** 2已领完或已结束，3进行中或即将开始 */
	private static int activityStatus(Activity a, String now) {
		return a.remainNum <= 0 || a.endTime.compareTo(now) < 0 ? 2 : 3;
	}

	private static String conditionName(int c) {
		switch (c) {
		case COND_JOB:
			return "发布求职意向";
		case COND_RECRUIT:
			return "发布招聘启事";
		case COND_AUTH:
			return "完成实名认证";
		default:
			return "上传头像";
		}
	}

	private static boolean met(User u, int c) {
		switch (c) {
		case COND_JOB:
			return u.jobId != 0;
		case COND_RECRUIT:
			return u.recruitId != 0;
		case COND_AUTH:
			return u.perAuthStatus == 1;
		default:
			return u.icon() != null;
		}
	}

	private static Addr copy(Addr a) {
		Addr c = new Addr();
		c.name = a.name;
		c.phone = a.phone;
		c.provinceId = a.provinceId;
		c.cityId = a.cityId;
		c.countyId = a.countyId;
		c.address = a.address;
		c.postCode = a.postCode;
		return c;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** 一张商品图：渐变底色上几个色块，variant 换花样 */
	private static byte[] png(int w, int h, Color main, Color light, int variant) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setPaint(new GradientPaint(0, 0, light, w, h, main.brighter()));
		g.fillRect(0, 0, w, h);
		g.setColor(main);
		int m = Math.min(w, h);
		switch (variant % 4) {
		case 0:
			g.fillRoundRect(w / 2 - m / 4, h / 2 - m / 3, m / 2, m * 2 / 3, m / 8, m / 8);
			break;
		case 1:
			g.fillOval(w / 2 - m / 3, h / 2 - m / 3, m * 2 / 3, m * 2 / 3);
			break;
		case 2:
			g.fillRect(w / 2 - m / 3, h / 2 - m / 5, m * 2 / 3, m * 2 / 5);
			break;
		default:
			g.fillRoundRect(m / 8, h / 4, w - m / 4, h / 2, m / 4, m / 4);
			break;
		}
		g.setColor(light);
		g.fillOval(w / 2 - m / 10, h / 2 - m / 10, m / 5, m / 5);
		g.dispose();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bos);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
