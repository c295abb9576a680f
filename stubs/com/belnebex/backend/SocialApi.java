// 替身（后台服务器的一部分，真服务器这里拿不到）：社交平台（136）推荐有奖的接口（Network_RecommendFriend）。
// 推荐好友（姓名 + 手机）得一个未拆的话费红包（金额在生成时由服务器随机定下）、我推荐的好友、撤回推荐、
// 红包列表与拆红包、用已拆未用的红包金额申请话费充值、充值记录。回 ret "OK::消息"/"Error::消息"，分页用 pagesize/pageindex
package com.belnebex.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SocialApi {

	/** 红包生成后多少天内不拆就过期 */
	static final int VOUCHER_DAYS = 30;
	/** 可充值的金额（元），即 RecTopUpTelChargeActivity 的选项 */
	private static final int[] RECHARGE_MONEY = { 10, 30, 50, 100 };

	private static final SecureRandom RANDOM = new SecureRandom();

	private SocialApi() {
	}

	static void install(BackendServer s) {
		s.addSocial("addsys_recommend", SocialApi::addRecommend);
		s.addSocial("sys_recommendlist", SocialApi::recommendList);
		s.addSocial("sys_deleterecommend", SocialApi::deleteRecommend);
		s.addSocial("sys_recommentvoucherslist", SocialApi::voucherList);
		s.addSocial("sys_openrecommentvoucher", SocialApi::openVoucher);
		s.addSocial("sys_addrecommendrecharge", SocialApi::addRecharge);
		s.addSocial("sys_recommendrechargelist", SocialApi::rechargeList);
	}

	// ---------------- 状态 ----------------

	/** 一条推荐，字段名即 Entity_RecommendFriend 的 JSON 名（IsRegister 回答时算） */
	static class Recommend {
		public int id;
		public String name;
		public String mobile;
		public int IsRegister;
		transient int userId;
		transient String createddate;
	}

	/** 一个红包，字段名即 Entity_RecRedPackage 的 JSON 名（isexpired 回答时算） */
	static class Voucher {
		public int id;
		public String name;
		public int isopen;
		public int isexpired;
		public String mobile;
		public double vouchers;
		public String description;
		public String createddate;
		transient int userId, recommendId;
		/** 金额（分） */
		transient int cents;
		transient long createdAt;
	}

	/** 一次话费充值申请，字段名即 Entity_TelChargeRecord 的 JSON 名 */
	static class Recharge {
		public int id;
		public String mobile;
		public String rechargemoney;
		public String createddate;
		/** 0处理中 1已充值 2已被管理员取消 */
		public int isrecharge;
		transient int userId;
		transient int cents;
	}

	static class SocialState {
		final List<Recommend> recommends = new ArrayList<>();
		final List<Voucher> vouchers = new ArrayList<>();
		final List<Recharge> recharges = new ArrayList<>();
		int nextRecommendId = 1, nextVoucherId = 1, nextRechargeId = 1;

		Recommend recommend(int userId, String mobile) {
			for (Recommend rec : recommends) {
				if (rec.userId == userId && rec.mobile.equals(mobile)) {
					return rec;
				}
			}
			return null;
		}

		/** 用户已拆红包的总额（分） */
		int opened(int userId) {
			int sum = 0;
			for (Voucher v : vouchers) {
				if (v.userId == userId && v.isopen == 1) {
					sum += v.cents;
				}
			}
			return sum;
		}

		/** 用户已用于充值的总额（分，被取消的不算） */
		int recharged(int userId) {
			int sum = 0;
			for (Recharge rc : recharges) {
				if (rc.userId == userId && rc.isrecharge != 2) {
					sum += rc.cents;
				}
			}
			return sum;
		}
	}

	private static SocialState state(Request r) {
		return r.store.state(SocialState.class, SocialState::new);
	}

	// ---------------- 接口 ----------------

	/**
	 * 推荐好友：status 0 成功（回推荐记录 id，推荐人得一个红包），
	 * 1 该好友已是注册用户，2 已被其他人推荐，3 您已经推荐过，4 不能推荐自己（ConstantsState.AddRecommendResultState）
	 */
	static JsonObject addRecommend(Request r) throws ApiException {
		User u = r.user();
		String name = r.need("name", "请输入好友姓名");
		String mobile = r.need("mobile", "请输入好友手机号码");
		if (!Store.isMobile(mobile)) {
			throw new ApiException("请输入正确的手机号码");
		}
		SocialState st = state(r);
		int status = 0;
		if (mobile.equals(u.mobile)) {
			status = 4;
		} else if (r.store.userByMobile(mobile) != null) {
			status = 1;
		} else if (st.recommend(u.id, mobile) != null) {
			status = 3;
		} else {
			for (Recommend rec : st.recommends) {
				if (rec.mobile.equals(mobile)) {
					status = 2;
				}
			}
		}
		if (status != 0) {
			JsonObject ret = BackendServer.ok(new String[] { "", "该好友已是注册用户", "该好友已被其他人推荐", "您已经推荐过该好友",
					"不能推荐自己" }[status]);
			ret.addProperty("status", status);
			return ret;
		}
		Recommend rec = new Recommend();
		rec.id = st.nextRecommendId++;
		rec.userId = u.id;
		rec.name = name;
		rec.mobile = mobile;
		rec.createddate = Store.now();
		st.recommends.add(rec);
		// 推荐人得一个红包；同一好友撤回后再推荐，已拆过的不再给
		boolean rewarded = false;
		for (Voucher v : st.vouchers) {
			rewarded |= v.userId == u.id && v.mobile.equals(mobile);
		}
		if (!rewarded) {
			Voucher v = new Voucher();
			v.id = st.nextVoucherId++;
			v.userId = u.id;
			v.recommendId = rec.id;
			v.name = name;
			v.mobile = mobile;
			v.cents = 100 + 50 * RANDOM.nextInt(19);
			v.description = "推荐好友" + name + "的话费红包";
			v.createddate = rec.createddate;
			v.createdAt = System.currentTimeMillis();
			st.vouchers.add(v);
			r.store.addMessage(u, 2, v.id, 0, "您获得了一个推荐红包",
					"感谢您推荐好友" + name + "（" + mobile + "），送您一个话费红包，快去拆开看看吧！");
		}
		JsonObject ret = BackendServer.ok("推荐成功");
		ret.addProperty("status", 0);
		ret.addProperty("id", rec.id);
		return ret;
	}

	/** 我推荐的好友，新的在前；IsRegister 为该手机现在是否已注册 */
	static JsonObject recommendList(Request r) throws ApiException {
		User u = r.user();
		List<Recommend> mine = new ArrayList<>();
		for (Recommend rec : state(r).recommends) {
			if (rec.userId == u.id) {
				rec.IsRegister = r.store.userByMobile(rec.mobile) != null ? 1 : 0;
				mine.add(rec);
			}
		}
		Collections.reverse(mine);
		JsonObject ret = BackendServer.ok("成功");
		ret.add("list", BackendServer.GSON.toJsonTree(page(r, mine, ret)));
		return ret;
	}

	/** 撤回一条推荐（id 为推荐记录 id，应用每条调一次）；为它得的红包还没拆的一并收回 */
	static JsonObject deleteRecommend(Request r) throws ApiException {
		User u = r.user();
		SocialState st = state(r);
		int id = r.num("id");
		Recommend found = null;
		for (Recommend rec : st.recommends) {
			if (rec.id == id && rec.userId == u.id) {
				found = rec;
			}
		}
		if (found == null) {
			throw new ApiException("该推荐记录不存在");
		}
		st.recommends.remove(found);
		final int recommendId = found.id;
		st.vouchers.removeIf(v -> v.recommendId == recommendId && v.isopen == 0);
		return BackendServer.ok("删除成功");
	}

	/**
	 * 红包列表，新的在前；totalmoney 已拆红包总额，rechargemoney 已申请充值总额，diffmoney 可用于充值的余额（元）
	 */
	static JsonObject voucherList(Request r) throws ApiException {
		User u = r.user();
		SocialState st = state(r);
		List<Voucher> mine = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (Voucher v : st.vouchers) {
			if (v.userId == u.id) {
				v.vouchers = v.cents / 100.0;
				v.isexpired = expired(v, now) ? 1 : 0;
				mine.add(v);
			}
		}
		Collections.reverse(mine);
		int opened = st.opened(u.id);
		int recharged = st.recharged(u.id);
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("totalmoney", opened / 100.0);
		ret.addProperty("rechargemoney", recharged / 100.0);
		ret.addProperty("diffmoney", (opened - recharged) / 100.0);
		ret.add("list", BackendServer.GSON.toJsonTree(page(r, mine, ret)));
		return ret;
	}

	/** 拆红包：拆开后金额计入可充值余额 */
	static JsonObject openVoucher(Request r) throws ApiException {
		User u = r.user();
		int id = r.num("id");
		for (Voucher v : state(r).vouchers) {
			if (v.id == id && v.userId == u.id) {
				if (v.isopen == 1) {
					throw new ApiException("这个红包已经拆开过了");
				}
				if (expired(v, System.currentTimeMillis())) {
					throw new ApiException("这个红包已过期");
				}
				v.isopen = 1;
				return BackendServer.ok("恭喜您拆中了一个" + v.cents / 100.0 + "元的话费红包！");
			}
		}
		throw new ApiException("红包不存在");
	}

	/** 申请话费充值：mobile、rechargemoney（10/30/50/100 元），只能在已拆未用的红包余额内申请 */
	static JsonObject addRecharge(Request r) throws ApiException {
		User u = r.user();
		String mobile = r.need("mobile", "请输入要充值的手机号码");
		if (!Store.isMobile(mobile)) {
			throw new ApiException("请输入正确的手机号码");
		}
		int money = 0;
		String text = r.need("rechargemoney", "请选择要充值的金额");
		for (int m : RECHARGE_MONEY) {
			if (text.equals(String.valueOf(m))) {
				money = m;
			}
		}
		if (money == 0) {
			throw new ApiException("请选择要充值的金额");
		}
		SocialState st = state(r);
		int left = st.opened(u.id) - st.recharged(u.id);
		if (money * 100 > left) {
			throw new ApiException("您的红包余额为" + left / 100.0 + "元，不足" + money + "元，请先推荐好友、拆开红包后再充值");
		}
		Recharge rc = new Recharge();
		rc.id = st.nextRechargeId++;
		rc.userId = u.id;
		rc.mobile = mobile;
		rc.rechargemoney = String.valueOf(money);
		rc.cents = money * 100;
		rc.createddate = Store.now();
		st.recharges.add(rc);
		return BackendServer.ok("申请成功，我们将在3 ~ 5个工作日内为您办理");
	}

	/** 话费充值记录，新的在前 */
	static JsonObject rechargeList(Request r) throws ApiException {
		User u = r.user();
		List<Recharge> mine = new ArrayList<>();
		for (Recharge rc : state(r).recharges) {
			if (rc.userId == u.id) {
				mine.add(rc);
			}
		}
		Collections.reverse(mine);
		JsonObject ret = BackendServer.ok("成功");
		ret.add("list", BackendServer.GSON.toJsonTree(page(r, mine, ret)));
		return ret;
	}

	// ---------------- 小方法 ----------------

	/** 未拆且超过 VOUCHER_DAYS 天的红包已过期 */
	private static boolean expired(Voucher v, long now) {
		return v.isopen == 0 && now - v.createdAt > VOUCHER_DAYS * 24L * 60 * 60 * 1000;
	}

	/** 社交平台的分页：pagesize、pageindex（从 1 起），在 ret 里写上 resultcount、pagesize、pageindex */
	private static <T> List<T> page(Request r, List<T> all, JsonObject ret) throws ApiException {
		int size = r.num("pagesize");
		int index = Math.max(1, r.num("pageindex"));
		if (size <= 0) {
			size = 10;
		}
		int from = Math.min(all.size(), (index - 1) * size);
		ret.addProperty("resultcount", all.size());
		ret.addProperty("pagesize", size);
		ret.addProperty("pageindex", index);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}
}
