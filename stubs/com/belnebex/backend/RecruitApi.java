// 替身（后台服务器的一部分，真服务器这里拿不到）：招聘一方的接口（Network_JobRecruitment 的一部分）。
// 招聘启事（setRecruit，草稿/发布）、招聘启事示例、关闭招聘启事、单位名称、名片认证与企业认证（uploadImg 3、4）及其状态、
// 附近的求职意向及其详情、与某求职意向的往来记录、求职者的相册、邀约、招聘记录、getUserInfo 的 recruitInfo 字段。
// 往来本身（状态、记录、消息）与求职一方共用，见 JobApi、JobState
package com.belnebex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RecruitApi {

	/** 招聘启事示例：标题、内容、付薪方式、薪资1、薪资2、计件单位、五险、福利 */
	private static final String[][] RECRUIT_CASES = {
			{ "招聘餐厅服务员", "负责点餐、传菜和餐厅日常清洁，18-35岁，身体健康，吃苦耐劳，有经验者优先。做六休一，提供工作餐。",
					"3", "3000", "4500", null, "1", "包吃住 节日福利" },
			{ "招聘快递员", "负责片区快递的收派，会骑电动车，熟悉周边道路，能吃苦耐劳。多劳多得，可日结或月结。",
					"4", "1.5", null, "件", "0", "提供电动车" },
			{ "招聘兼职家教", "辅导初中数学、英语，大学在读或毕业均可，有耐心，表达清楚，每周两到三次，每次两小时。",
					"1", "80", null, null, "0", "时间灵活" } };

	private RecruitApi() {
	}

	static void install(BackendServer s) {
		s.addSwitch("setRecruit", RecruitApi::setRecruit);
		s.addSwitch("getRecruitCaseList", RecruitApi::getRecruitCaseList);
		s.addSwitch("closeRecruit", RecruitApi::closeRecruit);
		s.addSwitch("setCompanyName", RecruitApi::setCompanyName);
		s.addSwitch("getCompanyAuthInfo", RecruitApi::getCompanyAuthInfo);
		s.addSwitch("getJobList", RecruitApi::getJobList);
		s.addSwitch("getJobInfo", RecruitApi::getJobInfo);
		s.addSwitch("getJobMutualRec", RecruitApi::getJobMutualRec);
		s.addSwitch("getUserImgList", RecruitApi::getUserImgList);
		s.addSwitch("invete", RecruitApi::invete);
		s.addSwitch("getRecruitRecList", RecruitApi::getRecruitRecList);
		s.addUploadType(3, RecruitApi::uploadCard);
		s.addUploadType(4, RecruitApi::uploadGrant);
		s.addUserInfoHook(RecruitApi::fillRecruitInfo);
	}

	// ---------------- 招聘启事 ----------------

	/**
	 * 保存招聘启事：recruitTitle、recruitContent、payType（1时薪 2日薪 3月薪 4计件）、payment1、payment2、paymentDesc、
	 * isInsurance、benefits、contact（["类型|内容",…]）、isPub（1发布 0存草稿）。单位名称另由 setCompanyName 设置。
	 * 每人一份，发布后 u.recruitId 为它；已发布的不能再存为草稿。开关由应用随后用 setSwitch 设置
	 */
	static JsonObject setRecruit(Request r) throws ApiException {
		User u = r.user();
		JobState js = JobApi.state(r);
		boolean publish = r.num("isPub") == 1;
		String title = JobApi.trim(r.str("recruitTitle"));
		String content = JobApi.trim(r.str("recruitContent"));
		int payType = r.num("payType");
		String payment1 = JobApi.trim(r.str("payment1"));
		String payment2 = JobApi.trim(r.str("payment2"));
		String paymentDesc = JobApi.trim(r.str("paymentDesc"));
		List<String> contacts = JobApi.parseContacts(r.str("contact"));
		JobState.Recruit rc = js.recruitOf(u);
		if (payType < 0 || payType > 4) {
			throw new ApiException("付薪方式不正确");
		}
		if (publish) {
			if (js.company(u).name == null) {
				throw new ApiException("请设置单位名称");
			}
			if (title == null || title.length() < 2) {
				throw new ApiException("招聘标题至少2个字");
			}
			if (content == null || content.length() < 10) {
				throw new ApiException("招聘启事至少10个字");
			}
			if (payType == 0 || payment1 == null || (payType == 3 && (payment2 == null || payment2.equals("0")))
					|| (payType == 4 && paymentDesc == null)) {
				throw new ApiException("请输入完整的付薪方式");
			}
			if (JobApi.recruitPos(u) == null) {
				throw new ApiException("请选择您的工作地点定位信息");
			}
			if (!JobApi.hasMainContact(contacts)) {
				throw new ApiException("请至少选择一个手机号码或电子邮箱作为您的联系方式");
			}
		} else if (rc != null && rc.published) {
			throw new ApiException("招聘启事已发布，请填写完整后再提交");
		}
		if (rc == null) {
			rc = js.newRecruit(u);
		}
		rc.title = title;
		rc.content = content;
		rc.payType = payType;
		rc.payment1 = payment1;
		rc.payment2 = payment2;
		rc.paymentDesc = paymentDesc;
		rc.isInsurance = r.num("isInsurance") == 1 ? 1 : 0;
		rc.benefits = JobApi.trim(r.str("benefits"));
		rc.contacts = contacts;
		rc.updateDate = Store.now();
		if (publish) {
			rc.published = true;
			rc.checkStatus = 1;
			u.recruitId = rc.id;
		}
		return BackendServer.ok(publish ? "发布成功" : "已保存为草稿");
	}

	static JsonObject getRecruitCaseList(Request r) throws ApiException {
		r.user();
		List<JsonObject> all = new ArrayList<>();
		for (String[] c : RECRUIT_CASES) {
			int payType = Integer.parseInt(c[2]);
			JsonObject o = new JsonObject();
			o.addProperty("recruitTitle", c[0]);
			o.addProperty("recruitContent", c[1]);
			o.addProperty("payType", payType);
			o.addProperty("payment1", c[3]);
			o.addProperty("payment2", c[4]);
			o.addProperty("paymentDesc", c[5]);
			o.addProperty("recruitSalary", JobApi.salary(payType, c[3], c[4], c[5]));
			o.addProperty("isInsurance", Integer.parseInt(c[6]));
			o.addProperty("benefits", c[7]);
			all.add(o);
		}
		JsonObject ret = BackendServer.ok("成功");
		ret.add("recruitCaseList", JobApi.array(r.page(all, ret)));
		return ret;
	}

	/**
	 * 关闭招聘启事（不可撤销）：它的往来就此冻结，求职方不再看得到联系方式；用户回到没有招聘启事（recruitId 0、开关 0），
	 * 单位名称、认证与工作地点保留
	 */
	static JsonObject closeRecruit(Request r) throws ApiException {
		User u = r.user();
		JobState js = JobApi.state(r);
		JobState.Recruit rc = js.recruits.get(r.num("recruitId"));
		if (rc == null || rc.userId != u.id || !rc.published) {
			throw new ApiException("该招聘启事不存在");
		}
		if (rc.closed) {
			throw new ApiException("该招聘启事已关闭");
		}
		rc.closed = true;
		rc.updateDate = Store.now();
		u.recruitId = 0;
		u.recruitSwitchStatus = 0;
		JsonObject ret = BackendServer.ok("关闭成功");
		ret.addProperty("recruitId", 0);
		return ret;
	}

	/** getUserInfo 的 recruitInfo：自己的招聘启事（含草稿）、单位与认证、邀约与应聘数 */
	private static void fillRecruitInfo(Request r, User u, JsonObject ret) {
		JobState js = JobApi.state(r);
		JsonObject ri = ret.getAsJsonObject("recruitInfo");
		JobState.Recruit rc = js.recruitOf(u);
		JobState.Company c = js.company(u);
		companyFields(ri, c);
		ri.addProperty("recruitIsDraft", rc != null && rc.published ? 0 : 1);
		ri.addProperty("isPub", rc != null && rc.published ? 1 : 0);
		JsonArray contacts = new JsonArray();
		if (rc != null) {
			ri.addProperty("recruitTitle", rc.title);
			ri.addProperty("recruitContent", rc.content);
			ri.addProperty("payType", rc.payType);
			ri.addProperty("payment1", rc.payment1);
			ri.addProperty("payment2", rc.payment2);
			ri.addProperty("paymentDesc", rc.paymentDesc);
			ri.addProperty("recruitSalary", JobApi.salary(rc.payType, rc.payment1, rc.payment2, rc.paymentDesc));
			ri.addProperty("isInsurance", rc.isInsurance);
			ri.addProperty("benefits", rc.benefits);
			ri.addProperty("recruitCheckStatus", rc.checkStatus);
			ri.addProperty("checkStatus", rc.checkStatus);
			ri.addProperty("createDate", rc.createDate);
			ri.addProperty("updateDate", rc.updateDate);
			ri.addProperty("recruitUpdateDate", rc.updateDate);
			ri.addProperty("recruitShareTitle", JobApi.recruitShareTitle(c, rc));
			ri.addProperty("recruitShareContent", JobApi.recruitShareContent(rc));
			contacts = JobApi.contactList(u, rc.contacts, true);
		}
		ri.add("recruitContact", contacts);
		int send = 0, get = 0;
		if (u.recruitId != 0) {
			for (JobState.Relation rel : js.relationsOf(0, u.recruitId)) {
				if (JobState.applySide(rel.status)) {
					get++;
				} else {
					send++;
				}
			}
		}
		ri.addProperty("sendInviteCnt", send);
		ri.addProperty("getApplyCnt", get);
	}

	// ---------------- 单位与认证 ----------------

	/** 单位名称；改了名称的，已通过或认证中的名片/企业认证失效（未通过），须重新提交 */
	static JsonObject setCompanyName(Request r) throws ApiException {
		User u = r.user();
		String name = r.need("companyName", "请输入公司名称");
		if (name.length() > 50) {
			throw new ApiException("公司名称不能超过50个字");
		}
		JobState.Company c = JobApi.state(r).company(u);
		if (c.name != null && !c.name.equals(name)) {
			boolean lost = false;
			if (c.carteAuthStatus == 1 || c.carteAuthStatus == 2) {
				c.carteAuthStatus = 3;
				lost = true;
			}
			if (c.grantAuthStatus == 1 || c.grantAuthStatus == 2) {
				c.grantAuthStatus = 3;
				lost = true;
			}
			if (lost) {
				r.store.addMessage(u, 13, 0, 0, "单位认证已失效", "您修改了单位名称，名片认证和企业认证需要重新提交审核。");
			}
		}
		c.name = name;
		return BackendServer.ok("设置成功");
	}

	/** 单位名称与两种认证的状态（0未认证 1已认证 2认证中 3未通过）、图片与联系方式 */
	static JsonObject getCompanyAuthInfo(Request r) throws ApiException {
		User u = r.user();
		JsonObject info = new JsonObject();
		companyFields(info, JobApi.state(r).company(u));
		JsonObject ret = BackendServer.ok("成功");
		ret.add("companyAuthInfo", info);
		return ret;
	}

	private static void companyFields(JsonObject o, JobState.Company c) {
		o.addProperty("companyName", c.name);
		o.addProperty("recruitCompany", c.name);
		o.addProperty("carteAuthStatus", c.carteAuthStatus);
		o.addProperty("carteAuthImg", c.carteAuthImg);
		o.addProperty("carteAuthContact", c.carteAuthContact);
		o.addProperty("grantAuthStatus", c.grantAuthStatus);
		o.addProperty("grantAuthLicenceImg", c.grantAuthLicenceImg);
		o.addProperty("grantAuthLetterImg", c.grantAuthLetterImg);
		o.addProperty("grantAuthContact", c.grantAuthContact);
	}

	/** uploadImg 3 名片认证：名片照片 file1、联系方式 contactPhone（可无），提交后为认证中 */
	private static JsonObject uploadCard(Request r) throws ApiException {
		User u = r.user();
		JobState.Company c = JobApi.state(r).company(u);
		if (c.name == null) {
			throw new ApiException("请先设置单位名称");
		}
		String contact = authContact(r);
		c.carteAuthImg = r.saveUpload("file1", "auth", "请先选择名片照片");
		c.carteAuthContact = contact;
		c.carteAuthStatus = 2;
		r.store.addMessage(u, 0, 0, 0, "名片认证资料已提交", "您的名片认证资料已提交，我们会尽快审核，请耐心等待。");
		return BackendServer.ok("提交成功");
	}

	/** uploadImg 4 企业认证：营业执照 file1、企业授权书 file2、联系方式 contactPhone（可无），提交后为认证中 */
	private static JsonObject uploadGrant(Request r) throws ApiException {
		User u = r.user();
		JobState.Company c = JobApi.state(r).company(u);
		if (c.name == null) {
			throw new ApiException("请先设置单位名称");
		}
		String contact = authContact(r);
		if (r.files.get("file1") == null || r.files.get("file1").data.length == 0) {
			throw new ApiException("请先选择营业执照照片");
		}
		if (r.files.get("file2") == null || r.files.get("file2").data.length == 0) {
			throw new ApiException("请先选择企业授权认证书照片");
		}
		c.grantAuthLicenceImg = r.saveUpload("file1", "auth", "请先选择营业执照照片");
		c.grantAuthLetterImg = r.saveUpload("file2", "auth", "请先选择企业授权认证书照片");
		c.grantAuthContact = contact;
		c.grantAuthStatus = 2;
		r.store.addMessage(u, 0, 0, 0, "企业认证资料已提交", "您的企业认证资料已提交，我们会尽快审核，请耐心等待。");
		return BackendServer.ok("提交成功");
	}

	private static String authContact(Request r) throws ApiException {
		String contact = JobApi.trim(r.str("contactPhone"));
		if (contact != null && (contact.length() < 5 || contact.length() > 20)) {
			throw new ApiException("请输入正确的联系方式");
		}
		return contact;
	}

	// ---------------- 求职意向列表与详情 ----------------

	/** 附近的求职意向（招聘方看）：别人的、开关开启的；隐身的只有其应聘过的招聘方看得到。按标签与距离筛选，近的在前 */
	static JsonObject getJobList(Request r) throws ApiException {
		User u = r.user();
		JobState js = JobApi.state(r);
		JobApi.Pos me = employerPos(u);
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("haveLocation", me == null ? 0 : 1);
		List<JobState.Job> all = me == null ? new ArrayList<>() : openJobs(r, js, u, me, r.num("lableId"));
		JsonArray list = new JsonArray();
		for (JobState.Job j : r.page(all, ret)) {
			list.add(jobJson(r, js, j, u, me));
		}
		ret.add("jobList", list);
		return ret;
	}

	static List<JobState.Job> openJobs(Request r, JobState js, User viewer, JobApi.Pos me, int lableId)
			throws ApiException {
		int km = r.num("distance");
		String[] label = JobApi.label(lableId);
		List<JobState.Job> list = new ArrayList<>();
		Map<JobState.Job, Integer> dist = new LinkedHashMap<>();
		for (JobState.Job j : js.jobs.values()) {
			User owner = r.store.user(j.userId);
			if (owner == null || owner == viewer || !j.published || j.checkStatus != 1 || owner.jobSwitchStatus != 2) {
				continue;
			}
			if (owner.jobInvisibleStatus == 1) {
				JobState.Relation rel = viewer.recruitId == 0 ? null : js.relation(j.id, viewer.recruitId);
				if (rel == null || rel.applyCount == 0) {
					continue;
				}
			}
			JobApi.Pos at = JobApi.jobPos(owner);
			if (at == null || (label != null && !JobApi.matches(label, j.title + " " + j.content))) {
				continue;
			}
			int d = me.distance(at);
			if (km > 0 && d > km * 1000) {
				continue;
			}
			dist.put(j, d);
			list.add(j);
		}
		list.sort((a, b) -> Integer.compare(dist.get(a), dist.get(b)));
		return list;
	}

	/** 求职意向详情：jobInfo 与求职者公开的个人信息 jobUserInfo */
	static JsonObject getJobInfo(Request r) throws ApiException {
		User u = r.user();
		JobState js = JobApi.state(r);
		JobState.Job j = visibleJob(js, u, r.num("jobId"));
		User owner = r.store.user(j.userId);
		JsonObject ret = BackendServer.ok("成功");
		ret.add("jobInfo", jobJson(r, js, j, u, employerPos(u)));
		ret.add("jobUserInfo", publicUserInfo(owner, owner == u));
		return ret;
	}

	/**
	 * 与某求职意向的往来：recId（可无）为某条往来，否则为我的招聘启事与它的往来。finalStatus、mutualRec，
	 * 及求职者应聘过时所应聘的招聘启事 applyRecruit ["recruitId|标题"]
	 */
	static JsonObject getJobMutualRec(Request r) throws ApiException {
		User u = r.user();
		JobState js = JobApi.state(r);
		JobState.Job j = visibleJob(js, u, r.num("jobId"));
		JobState.Relation rel = js.relations.get(r.num("recId"));
		if (rel == null || rel.jobId != j.id || js.recruits.get(rel.recruitId).userId != u.id) {
			rel = u.recruitId == 0 ? null : js.relation(j.id, u.recruitId);
		}
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("finalStatus", rel == null ? 0 : rel.status);
		ret.add("mutualRec", JobApi.mutualLines(js, rel, false, u, 2, j.id));
		JsonArray applyRecruit = new JsonArray();
		if (rel != null && rel.applyCount > 0) {
			JobState.Recruit rc = js.recruits.get(rel.recruitId);
			applyRecruit.add(rc.id + "|" + rc.title);
		}
		ret.add("applyRecruit", applyRecruit);
		return ret;
	}

	/** 看得到的求职意向：存在，草稿只有自己看得到 */
	static JobState.Job visibleJob(JobState js, User viewer, int jobId) throws ApiException {
		JobState.Job j = js.jobs.get(jobId);
		if (j == null || (!j.published && j.userId != viewer.id)) {
			throw new ApiException("该求职意向不存在");
		}
		return j;
	}

	/**
	 * 求职意向给 viewer 看的字段（Entity_JobIntention），jobStatus/finalStatus 为 viewer 的招聘启事与它的往来状态。
	 * 联系方式在自己看、或对方应聘/接受时（1 4 5 9）才有内容
	 */
	static JsonObject jobJson(Request r, JobState js, JobState.Job j, User viewer, JobApi.Pos me) {
		User owner = r.store.user(j.userId);
		JsonObject o = AccountApi.jobInfo(owner);
		o.addProperty("jobId", j.id);
		o.addProperty("jobTitle", j.title);
		o.addProperty("jobContent", j.content);
		o.addProperty("jobCheckStatus", j.checkStatus);
		o.addProperty("checkStatus", j.checkStatus);
		o.addProperty("jobIsDelete", 0);
		o.addProperty("jobIsDraft", j.published ? 0 : 1);
		o.addProperty("createDate", j.createDate);
		o.addProperty("updateDate", j.updateDate);
		o.addProperty("jobUpdateDate", j.updateDate);
		o.addProperty("jobShareTitle", JobApi.jobShareTitle(j));
		o.addProperty("jobShareContent", JobApi.jobShareContent(j));
		JsonArray imgUrls = new JsonArray();
		User.Img icon = owner.icon();
		if (owner.imgType == 1 && icon != null) {
			imgUrls.add(icon.imgMiddle);
		} else if (owner.imgType == 2) {
			for (User.Img img : owner.images) {
				if (img.imgCheckStatus == 1) {
					imgUrls.add(img.imgMiddle);
				}
			}
		}
		o.add("imgUrls", imgUrls);
		if (owner.imgType != 0 && icon != null) {
			o.addProperty("imgUrl", icon.imgSmall);
		}
		JobApi.Pos at = JobApi.jobPos(owner);
		if (me != null && at != null) {
			o.addProperty("distance", me.distance(at));
			o.addProperty("locationName", me.name);
		}
		JobState.Relation rel = viewer.recruitId == 0 ? null : js.relation(j.id, viewer.recruitId);
		int status = rel == null ? 0 : rel.status;
		o.addProperty("jobStatus", status);
		o.addProperty("finalStatus", status);
		if (rel != null) {
			o.addProperty("recId", rel.id);
			o.addProperty("isRead", rel.employerRead);
		}
		boolean visible = owner == viewer || status == 1 || status == 4 || status == 5 || status == 9;
		o.add("contact", JobApi.contactList(owner, j.contacts, visible));
		return o;
	}

	/** 求职者给别人看的个人信息（Entity_UserInfo）：只含公开的姓名、性别、年龄，注册手机中间打码 */
	static JsonObject publicUserInfo(User owner, boolean self) {
		JsonObject all = AccountApi.userInfo(owner);
		JsonObject o = new JsonObject();
		for (String key : new String[] { "imgType", "imgBig", "imgMiddle", "imgSmall", "imgCnt", "perAuthStatus",
				"isNamePub", "isSexPub", "isBirthdayPub" }) {
			if (all.has(key)) {
				o.add(key, all.get(key));
			}
		}
		String m = owner.mobile;
		o.addProperty("regMobile", self || m.length() < 8 ? m : m.substring(0, 3) + "*****" + m.substring(8));
		if (self || owner.isNamePub == 1) {
			o.addProperty("name", owner.name);
		}
		if (self || owner.isSexPub == 1) {
			o.addProperty("sex", owner.sex);
		}
		if (self || owner.isBirthdayPub == 1) {
			o.add("age", all.get("age"));
		}
		return o;
	}

	/** 别人的相册（求职意向详情显示相册时）：显示方式为相册的给全部已通过的照片，为头像的只给头像，不显示的没有 */
	static JsonObject getUserImgList(Request r) throws ApiException {
		User u = r.user();
		User dest = r.store.user(r.num("destUserId"));
		if (dest == null) {
			throw new ApiException("用户不存在");
		}
		List<User.Img> all = new ArrayList<>();
		for (User.Img img : dest.images) {
			if (dest == u || (img.imgCheckStatus == 1 && (dest.imgType == 2 || (dest.imgType == 1 && img.imgIsIcon == 1)))) {
				all.add(img);
			}
		}
		JsonObject ret = BackendServer.ok("成功");
		ret.add("imgList", BackendServer.GSON.toJsonTree(r.page(all, ret)));
		return ret;
	}

	// ---------------- 邀约与招聘记录 ----------------

	/** 邀约（招聘方 → 求职意向）：须已发布招聘启事且开关开启，每日次数有限；求职者收到系统消息 */
	static JsonObject invete(Request r) throws ApiException {
		User u = r.user();
		JobState js = JobApi.state(r);
		JobState.Job j = js.jobs.get(r.num("jobId"));
		if (j == null || !j.published) {
			throw new ApiException("该求职意向不存在");
		}
		User owner = r.store.user(j.userId);
		if (owner == u) {
			throw new ApiException("不能邀约自己");
		}
		if (u.recruitId == 0) {
			throw new ApiException("请先发布招聘启事");
		}
		if (u.recruitSwitchStatus != 2) {
			throw new ApiException("请先打开招聘开关");
		}
		if (j.checkStatus != 1 || owner.jobSwitchStatus != 2) {
			throw new ApiException("对方目前暂不求职，暂时不能邀约");
		}
		JobState.Relation rel = js.relation(j.id, u.recruitId);
		int status = rel == null ? 0 : rel.status;
		if (!(status == 0 || status == 2 || status == 3 || status == 7 || status == 8)) {
			throw new ApiException(JobState.applySide(status) ? "对方已应聘您的职位，请直接处理应聘" : "您已邀约过对方，请耐心等待对方处理");
		}
		if (u.leftToday(User.INVITE, User.DAILY_INVITE_LIMIT) <= 0) {
			throw new ApiException("您今天已经邀约了太多人了，请明天再来吧");
		}
		u.countToday(User.INVITE);
		if (rel == null) {
			rel = js.newRelation(j.id, u.recruitId);
		}
		js.step(rel, rel.inviteCount > 0 ? 10 : 6);
		rel.inviteCount++;
		JobState.Recruit rc = js.recruits.get(u.recruitId);
		String company = js.company(u).name;
		r.store.addMessage(owner, 1, rc.id, u.id, "收到新的邀约",
				(company == null ? "招聘方" : company) + "邀请您应聘“" + rc.title + "”，请尽快查看并处理。");
		return BackendServer.ok("邀约成功");
	}

	/** 招聘记录：recruitType 1 求职者投给我的（应聘，状态 1～5），2 我发出的（邀约，6～10）；最近变化的在前 */
	static JsonObject getRecruitRecList(Request r) throws ApiException {
		User u = r.user();
		JobState js = JobApi.state(r);
		int type = r.num("recruitType");
		if (type != 1 && type != 2) {
			throw new ApiException("记录类型不正确");
		}
		List<JobState.Relation> all = new ArrayList<>();
		if (u.recruitId != 0) {
			for (JobState.Relation rel : js.relationsOf(0, u.recruitId)) {
				if (JobState.applySide(rel.status) == (type == 1)) {
					all.add(rel);
				}
			}
		}
		JobApi.Pos me = employerPos(u);
		JsonObject ret = BackendServer.ok("成功");
		JsonArray list = new JsonArray();
		for (JobState.Relation rel : r.page(all, ret)) {
			JsonObject o = jobJson(r, js, js.jobs.get(rel.jobId), u, me);
			o.addProperty("createDate", rel.updateDate);
			list.add(o);
		}
		ret.add("recruitRecList", list);
		return ret;
	}

	/** 招聘方找人才时从哪里算距离：招聘开关开启时用工作地点，否则用我的位置（没有时用另一个） */
	static JobApi.Pos employerPos(User u) {
		JobApi.Pos work = JobApi.recruitPos(u);
		JobApi.Pos mine = JobApi.myPos(u);
		if (u.recruitSwitchStatus == 2) {
			return work != null ? work : mine;
		}
		return mine != null ? mine : work;
	}
}
