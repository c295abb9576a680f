// 替身（后台服务器的一部分，真服务器这里拿不到）：求职一方的接口（Network_JobRecruitment 的一部分），
// 以及求职与招聘两边共用的部分。
// 求职意向（setJob，草稿/发布）、求职意向示例、岗位标签、附近的招聘启事及其详情、与某招聘启事的往来记录、
// 应聘、投诉、联系标记、改变往来状态（接受/拒绝/撤销）、求职记录、往来记录的已读（updateReadStatus 2）、
// getUserInfo 的 jobInfo 字段。往来状态即 ConstantsState 的 1～10，两边看到的是同一条往来
package com.belnebex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JobApi {

	/** 岗位标签：id、名称、排序，及按标题/内容归类用的关键词（服务器自己的标签表） */
	private static final String[][] LABELS = {
			{ "1", "服务员", "服务员", "餐厅", "餐饮", "饭店", "传菜" },
			{ "2", "厨师", "厨师", "厨房", "帮厨", "面点" },
			{ "3", "销售", "销售", "导购", "业务员", "推销" },
			{ "4", "快递配送", "快递", "配送", "外卖", "送货", "派件" },
			{ "5", "司机", "司机", "驾驶", "驾照" },
			{ "6", "保洁家政", "保洁", "清洁", "家政", "钟点工", "保姆" },
			{ "7", "保安", "保安", "安保", "门卫" },
			{ "8", "文员前台", "文员", "行政", "前台", "助理" },
			{ "9", "财务会计", "会计", "财务", "出纳" },
			{ "10", "客服", "客服", "话务" },
			{ "11", "收银店员", "收银", "店员", "营业员" },
			{ "12", "普工", "普工", "操作工", "工厂", "流水线" },
			{ "13", "教师家教", "教师", "老师", "家教", "辅导" },
			{ "14", "软件开发", "程序员", "开发", "软件", "Java", "Android", "前端", "工程师" },
			{ "15", "设计", "设计", "美工", "UI" } };

	/** 求职意向示例：标题、内容 */
	private static final String[][] JOB_CASES = {
			{ "餐厅服务员，可周末兼职",
					"本人22岁，有一年餐厅服务员经验，做事细心、待人热情，能吃苦。希望在住处附近找一份服务员或收银的工作，可接受周末及晚班。" },
			{ "求职行政文员",
					"大专学历，熟练使用Word、Excel等办公软件，有两年行政前台工作经验。希望找一份朝九晚五的文员或前台工作，离家近优先。" },
			{ "Android开发工程师",
					"计算机专业本科，三年Android开发经验，熟悉Java和常用开源框架，独立完成过多个上线项目。期望加入有活力的团队，月薪一万五左右。" } };

	/** 联系标记（与应用的 add_link_tag/add_link_tag_id 一致） */
	static final String[] MARKS = { "", "已电话联系", "已发短信", "已发邮件", "已约面试", "待定", "不合适" };
	/** 投诉类型（与应用的 complaint/complaint_id 一致） */
	static final String[] COMPLAINTS = { "", "虚假信息", "广告推销", "联系方式无效", "色情暴力等违法信息", "其他" };

	/** 往来记录的一行，按状态：求职方看到的 */
	private static final String[] SEEKER_LINES = { "", "您投递了简历", "您撤销了应聘", "对方拒绝了您的应聘", "对方接受了您的应聘",
			"您再次投递了简历", "对方向您发出了邀约", "对方撤销了邀约", "您拒绝了对方的邀约", "您接受了对方的邀约", "对方再次向您发出了邀约" };
	/** 招聘方看到的 */
	private static final String[] EMPLOYER_LINES = { "", "对方投递了简历", "对方撤销了应聘", "您拒绝了对方的应聘", "您接受了对方的应聘",
			"对方再次投递了简历", "您向对方发出了邀约", "您撤销了邀约", "对方拒绝了您的邀约", "对方接受了您的邀约", "您再次向对方发出了邀约" };

	private JobApi() {
	}

	static void install(BackendServer s) {
		s.addSwitch("setJob", JobApi::setJob);
		s.addSwitch("getJobCaseList", JobApi::getJobCaseList);
		s.addSwitch("getLableList", JobApi::getLableList);
		s.addSwitch("getRecruitList", JobApi::getRecruitList);
		s.addSwitch("getRecruitInfo", JobApi::getRecruitInfo);
		s.addSwitch("getRecruitMutualRec", JobApi::getRecruitMutualRec);
		s.addSwitch("apply", JobApi::apply);
		s.addSwitch("complain", JobApi::complain);
		s.addSwitch("addRemark", JobApi::addRemark);
		s.addSwitch("changeRelationStatus", JobApi::changeRelationStatus);
		s.addSwitch("getJobRecList", JobApi::getJobRecList);
		s.addReadStatusType(2, JobApi::readRecord);
		s.addUserInfoHook(JobApi::fillJobInfo);
	}

	static JobState state(Request r) {
		return r.store.state(JobState.class, JobState::new);
	}

	// ---------------- 求职意向 ----------------

	/**
	 * 保存求职意向：jobTitle、jobContent、contact（["类型|内容",…]）、isPub（1发布 0存草稿）。
	 * 每人一份，发布后 u.jobId 为它；已发布的不能再存为草稿。开关由应用随后用 setSwitch 设置
	 */
	static JsonObject setJob(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		boolean publish = r.num("isPub") == 1;
		String title = trim(r.str("jobTitle"));
		String content = trim(r.str("jobContent"));
		List<String> contacts = parseContacts(r.str("contact"));
		JobState.Job j = js.jobOf(u);
		if (publish) {
			if (title == null || title.length() < 2) {
				throw new ApiException("求职意向标题至少2个字");
			}
			if (content == null || content.length() < 10) {
				throw new ApiException("求职意向至少10个字");
			}
			if (u.jobLocationType == 0) {
				throw new ApiException("请设置求职目标位置");
			}
			if (!hasMainContact(contacts)) {
				throw new ApiException("请至少选择一个手机号码或电子邮箱作为您的联系方式");
			}
		} else if (j != null && j.published) {
			throw new ApiException("求职意向已发布，请填写完整后再提交");
		}
		if (j == null) {
			j = js.newJob(u);
		}
		j.title = title;
		j.content = content;
		j.contacts = contacts;
		j.updateDate = Store.now();
		if (publish) {
			j.published = true;
			j.checkStatus = 1;
			u.jobId = j.id;
		}
		return BackendServer.ok(publish ? "发布成功" : "已保存为草稿");
	}

	static JsonObject getJobCaseList(Request r) throws ApiException {
		r.user();
		List<JsonObject> all = new ArrayList<>();
		for (String[] c : JOB_CASES) {
			JsonObject o = new JsonObject();
			o.addProperty("jobTitle", c[0]);
			o.addProperty("jobContent", c[1]);
			all.add(o);
		}
		JsonObject ret = BackendServer.ok("成功");
		ret.add("jobCaseList", array(r.page(all, ret)));
		return ret;
	}

	/** getUserInfo 的 jobInfo：自己的求职意向（含草稿）、联系方式、应聘与邀约数 */
	private static void fillJobInfo(Request r, User u, JsonObject ret) {
		JobState js = state(r);
		JsonObject ji = ret.getAsJsonObject("jobInfo");
		JobState.Job j = js.jobOf(u);
		ji.addProperty("jobIsDraft", j != null && j.published ? 0 : 1);
		ji.addProperty("isPub", j != null && j.published ? 1 : 0);
		JsonArray contacts = new JsonArray();
		if (j != null) {
			ji.addProperty("jobTitle", j.title);
			ji.addProperty("jobContent", j.content);
			ji.addProperty("jobCheckStatus", j.checkStatus);
			ji.addProperty("checkStatus", j.checkStatus);
			ji.addProperty("createDate", j.createDate);
			ji.addProperty("updateDate", j.updateDate);
			ji.addProperty("jobUpdateDate", j.updateDate);
			ji.addProperty("jobShareTitle", jobShareTitle(j));
			ji.addProperty("jobShareContent", jobShareContent(j));
			contacts = contactList(u, j.contacts, true);
		}
		ji.add("jobContact", contacts);
		int send = 0, get = 0;
		if (u.jobId != 0) {
			for (JobState.Relation rel : js.relationsOf(u.jobId, 0)) {
				if (JobState.applySide(rel.status)) {
					send++;
				} else {
					get++;
				}
			}
		}
		ji.addProperty("sendApplyCnt", send);
		ji.addProperty("getInviteCnt", get);
	}

	// ---------------- 标签与招聘启事列表 ----------------

	/**
	 * 岗位标签：lableType 1 招聘方看的求职意向、2 求职者看的招聘启事；只回附近确有信息的标签，
	 * allCount 为附近的信息数（应用据此加“全部”），haveLocation 0 为还没有位置
	 */
	static JsonObject getLableList(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		int type = r.num("lableType");
		if (type != 1 && type != 2) {
			throw new ApiException("标签类型不正确");
		}
		Pos me = type == 1 ? RecruitApi.employerPos(u) : seekerPos(u);
		List<String> texts = new ArrayList<>();
		if (me != null) {
			if (type == 1) {
				for (JobState.Job j : RecruitApi.openJobs(r, js, u, me, 0)) {
					texts.add(j.title + " " + j.content);
				}
			} else {
				for (JobState.Recruit rc : openRecruits(r, js, u, me, 0)) {
					texts.add(rc.title + " " + rc.content);
				}
			}
		}
		JsonArray labels = new JsonArray();
		for (int i = 0; i < LABELS.length; i++) {
			for (String text : texts) {
				if (matches(LABELS[i], text)) {
					JsonObject l = new JsonObject();
					l.addProperty("lableId", Integer.parseInt(LABELS[i][0]));
					l.addProperty("lableName", LABELS[i][1]);
					l.addProperty("lableOrderNum", i + 1);
					labels.add(l);
					break;
				}
			}
		}
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("haveLocation", me == null ? 0 : 1);
		ret.addProperty("allCount", texts.size());
		ret.add("lableList", labels);
		return ret;
	}

	/** 附近的招聘启事（求职者看）：别人的、开关开启且未关闭的，按标签 lableId 与距离 distance（公里，0 不限）筛选，近的在前 */
	static JsonObject getRecruitList(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		Pos me = seekerPos(u);
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("haveLocation", me == null ? 0 : 1);
		List<JobState.Recruit> all = me == null ? new ArrayList<>() : openRecruits(r, js, u, me, r.num("lableId"));
		JsonArray list = new JsonArray();
		for (JobState.Recruit rc : r.page(all, ret)) {
			list.add(recruitJson(r, js, rc, u, me, false));
		}
		ret.add("recruitList", list);
		return ret;
	}

	/** 可应聘的招聘启事：发布了、未关闭、审核通过、招聘开关开启、有工作地点，不是 viewer 自己的 */
	static List<JobState.Recruit> openRecruits(Request r, JobState js, User viewer, Pos me, int lableId)
			throws ApiException {
		int km = r.num("distance");
		String[] label = label(lableId);
		List<JobState.Recruit> list = new ArrayList<>();
		Map<JobState.Recruit, Integer> dist = new LinkedHashMap<>();
		for (JobState.Recruit rc : js.recruits.values()) {
			User owner = r.store.user(rc.userId);
			if (owner == null || owner == viewer || !rc.published || rc.closed || rc.checkStatus != 1
					|| owner.recruitSwitchStatus != 2) {
				continue;
			}
			Pos at = recruitPos(owner);
			if (at == null || (label != null && !matches(label, rc.title + " " + rc.content))) {
				continue;
			}
			int d = me.distance(at);
			if (km > 0 && d > km * 1000) {
				continue;
			}
			dist.put(rc, d);
			list.add(rc);
		}
		list.sort((a, b) -> Integer.compare(dist.get(a), dist.get(b)));
		return list;
	}

	// ---------------- 招聘启事详情 ----------------

	static JsonObject getRecruitInfo(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		JobState.Recruit rc = visibleRecruit(r, js, u, r.num("recruitId"));
		JsonObject ret = BackendServer.ok("成功");
		ret.add("recruitInfo", recruitJson(r, js, rc, u, seekerPos(u), true));
		return ret;
	}

	/** 与某招聘启事的往来：finalStatus 为当前状态，mutualRec 为往来记录（每条一行文字，含自己的联系标记） */
	static JsonObject getRecruitMutualRec(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		JobState.Recruit rc = visibleRecruit(r, js, u, r.num("recruitId"));
		JobState.Relation rel = u.jobId == 0 ? null : js.relation(u.jobId, rc.id);
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("finalStatus", rel == null ? 0 : rel.status);
		ret.add("mutualRec", mutualLines(js, rel, true, u, 1, rc.id));
		return ret;
	}

	/** 看得到的招聘启事：存在，草稿只有自己看得到 */
	static JobState.Recruit visibleRecruit(Request r, JobState js, User viewer, int recruitId) throws ApiException {
		JobState.Recruit rc = js.recruits.get(recruitId);
		if (rc == null || (!rc.published && rc.userId != viewer.id)) {
			throw new ApiException("该招聘启事不存在");
		}
		return rc;
	}

	/**
	 * 招聘启事给 viewer 看的字段（Entity_Recruit）。联系方式在自己看、或已应聘/收到邀约（1 4 5 6 9 10）时才有内容；
	 * 已关闭的招聘启事开关为 0（详情页显示暂停招聘，求职记录显示信息已失效）
	 */
	static JsonObject recruitJson(Request r, JobState js, JobState.Recruit rc, User viewer, Pos me, boolean detail) {
		User owner = r.store.user(rc.userId);
		JobState.Company c = js.company(owner);
		JsonObject o = AccountApi.recruitInfo(owner);
		o.addProperty("recruitId", rc.id);
		o.addProperty("recruitSwitchStatus", rc.closed ? 0 : owner.recruitSwitchStatus);
		o.addProperty("recruitTitle", rc.title);
		o.addProperty("recruitContent", rc.content);
		o.addProperty("companyName", c.name);
		o.addProperty("recruitCompany", c.name);
		o.addProperty("carteAuthStatus", c.carteAuthStatus);
		o.addProperty("grantAuthStatus", c.grantAuthStatus);
		o.addProperty("payType", rc.payType);
		o.addProperty("payment1", rc.payment1);
		o.addProperty("payment2", rc.payment2);
		o.addProperty("paymentDesc", rc.paymentDesc);
		o.addProperty("recruitSalary", salary(rc.payType, rc.payment1, rc.payment2, rc.paymentDesc));
		o.addProperty("isInsurance", rc.isInsurance);
		o.addProperty("benefits", rc.benefits);
		o.addProperty("recruitCheckStatus", rc.checkStatus);
		o.addProperty("checkStatus", rc.checkStatus);
		o.addProperty("recruitIsDelete", rc.closed ? 1 : 0);
		o.addProperty("recruitIsDraft", rc.published ? 0 : 1);
		o.addProperty("createDate", rc.createDate);
		o.addProperty("updateDate", rc.updateDate);
		o.addProperty("recruitUpdateDate", rc.updateDate);
		o.addProperty("recruitShareTitle", recruitShareTitle(c, rc));
		o.addProperty("recruitShareContent", recruitShareContent(rc));
		if (owner.recruitPlace != null) {
			o.addProperty("setLocationProvince", o.get("recruitCustomProvinceName").getAsString());
			o.addProperty("setLocationCity", o.get("recruitCustomCityName").getAsString());
			o.addProperty("setLocationCounty", o.get("recruitCustomCountyName").getAsString());
			o.addProperty("setLocationDistrict", o.get("recruitCustomDistrictName").getAsString());
			if (detail && owner.recruitPlace.addr == null) {
				o.addProperty("workLocationAddr", o.get("recruitCustomDistrictName").getAsString() + "附近");
			}
		}
		Pos at = recruitPos(owner);
		if (me != null && at != null) {
			o.addProperty("distance", me.distance(at));
			o.addProperty("locationName", me.name);
		}
		JobState.Relation rel = viewer.jobId == 0 ? null : js.relation(viewer.jobId, rc.id);
		int status = rel == null ? 0 : rel.status;
		o.addProperty("recruitStatus", status);
		o.addProperty("finalStatus", status);
		if (rel != null) {
			o.addProperty("recId", rel.id);
			o.addProperty("isRead", rel.seekerRead);
		}
		boolean visible = owner == viewer
				|| (!rc.closed && (status == 1 || status == 4 || status == 5 || status == 6 || status == 9 || status == 10));
		o.add("contact", contactList(owner, rc.contacts, visible));
		return o;
	}

	// ---------------- 应聘与往来 ----------------

	/** 应聘（求职方 → 招聘启事）：须已发布求职意向且开关开启，每日次数有限；招聘方收到系统消息 */
	static JsonObject apply(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		JobState.Recruit rc = js.recruits.get(r.num("recruitId"));
		if (rc == null || !rc.published) {
			throw new ApiException("该招聘启事不存在");
		}
		if (rc.closed) {
			throw new ApiException("该招聘启事已关闭");
		}
		User owner = r.store.user(rc.userId);
		if (owner == u) {
			throw new ApiException("不能应聘自己的招聘启事");
		}
		if (u.jobId == 0) {
			throw new ApiException("请先发布求职意向");
		}
		if (u.jobSwitchStatus != 2) {
			throw new ApiException("请先打开求职开关");
		}
		if (rc.checkStatus != 1 || owner.recruitSwitchStatus != 2) {
			throw new ApiException("对方已暂停招聘，暂时不能应聘");
		}
		JobState.Relation rel = js.relation(u.jobId, rc.id);
		int status = rel == null ? 0 : rel.status;
		if (!(status == 0 || status == 2 || status == 3 || status == 7 || status == 8)) {
			throw new ApiException(JobState.applySide(status) ? "您已应聘过该职位，请耐心等待对方处理" : "对方已向您发出邀约，请直接接受邀约");
		}
		if (u.leftToday(User.APPLY, User.DAILY_APPLY_LIMIT) <= 0) {
			throw new ApiException("您今天已经应聘太多次了，请明天再来吧");
		}
		u.countToday(User.APPLY);
		if (rel == null) {
			rel = js.newRelation(u.jobId, rc.id);
		}
		js.step(rel, rel.applyCount > 0 ? 5 : 1);
		rel.applyCount++;
		JobState.Job j = js.jobs.get(u.jobId);
		r.store.addMessage(owner, 3, j.id, u.id, "收到新的应聘",
				"有求职者应聘了您的招聘启事“" + rc.title + "”，求职意向：" + j.title + "。请尽快查看并处理。");
		return BackendServer.ok("应聘成功");
	}

	/**
	 * 改变往来状态：userType 1 求职方（objectId 为 recruitId；lastStatus 2撤销应聘 9接受邀约 8拒绝邀约），
	 * 2 招聘方（objectId 为 jobId；4接受应聘 3拒绝应聘 7撤销邀约）。接受与拒绝给对方发系统消息
	 */
	static JsonObject changeRelationStatus(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		int userType = r.num("userType");
		int objectId = r.num("objectId");
		int to = r.num("lastStatus");
		JobState.Relation rel;
		int[] from;
		if (userType == 1) {
			rel = u.jobId == 0 ? null : js.relation(u.jobId, objectId);
			from = to == 2 ? new int[] { 1, 4, 5 } : to == 9 ? new int[] { 6, 10 } : to == 8 ? new int[] { 6, 10, 9 } : null;
		} else if (userType == 2) {
			rel = u.recruitId == 0 ? null : js.relation(objectId, u.recruitId);
			from = to == 4 ? new int[] { 1, 5 } : to == 3 ? new int[] { 1, 5, 4 } : to == 7 ? new int[] { 6, 10, 9 } : null;
		} else {
			throw new ApiException("用户类型不正确");
		}
		if (from == null) {
			throw new ApiException("状态不正确");
		}
		if (rel == null) {
			throw new ApiException("您与对方还没有往来记录");
		}
		JobState.Recruit rc = js.recruits.get(rel.recruitId);
		if (rc.closed) {
			throw new ApiException("该招聘启事已关闭");
		}
		if (!contains(from, rel.status)) {
			throw new ApiException("当前状态下不能进行此操作");
		}
		js.step(rel, to);
		JobState.Job j = js.jobs.get(rel.jobId);
		User seeker = r.store.user(j.userId);
		User employer = r.store.user(rc.userId);
		String company = js.company(employer).name;
		String who = company == null ? "招聘方" : company;
		switch (to) {
		case 4:
			r.store.addMessage(seeker, 7, rc.id, employer.id, "应聘已被接受",
					who + "接受了您对“" + rc.title + "”的应聘，现在可以查看对方的联系方式了。");
			break;
		case 3:
			r.store.addMessage(seeker, 8, rc.id, employer.id, "应聘未被接受", who + "没有接受您对“" + rc.title + "”的应聘。");
			break;
		case 9:
			r.store.addMessage(employer, 5, j.id, seeker.id, "邀约已被接受",
					"求职者接受了您对“" + rc.title + "”的邀约，现在可以查看对方的联系方式了。");
			break;
		case 8:
			r.store.addMessage(employer, 6, j.id, seeker.id, "邀约被拒绝", "求职者拒绝了您对“" + rc.title + "”的邀约。");
			break;
		default:
			break;
		}
		return BackendServer.ok("操作成功");
	}

	/** 投诉：complaintObject 1求职意向 2招聘启事，complaintInfoId 为其 id，complaintType 见 COMPLAINTS；同一信息只能投诉一次 */
	static JsonObject complain(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		int object = r.num("complaintObject");
		int infoId = r.num("complaintInfoId");
		int type = r.num("complaintType");
		if (type < 1 || type >= COMPLAINTS.length) {
			throw new ApiException("请选择投诉类型");
		}
		int ownerId;
		if (object == 1) {
			JobState.Job j = js.jobs.get(infoId);
			if (j == null || !j.published) {
				throw new ApiException("该求职意向不存在");
			}
			ownerId = j.userId;
		} else if (object == 2) {
			JobState.Recruit rc = js.recruits.get(infoId);
			if (rc == null || !rc.published) {
				throw new ApiException("该招聘启事不存在");
			}
			ownerId = rc.userId;
		} else {
			throw new ApiException("投诉对象不正确");
		}
		if (ownerId == u.id) {
			throw new ApiException("不能投诉自己的信息");
		}
		for (JobState.Complaint c : js.complaints) {
			if (c.userId == u.id && c.complaintObject == object && c.complaintInfoId == infoId) {
				throw new ApiException("您已投诉过该信息，管理员正在审核");
			}
		}
		JobState.Complaint c = new JobState.Complaint();
		c.userId = u.id;
		c.complaintObject = object;
		c.complaintInfoId = infoId;
		c.complaintType = type;
		c.createDate = Store.now();
		js.complaints.add(c);
		BackendServer.log("[投诉] 用户 " + u.id + " 投诉" + (object == 1 ? "求职意向 " : "招聘启事 ") + infoId + "：" + COMPLAINTS[type]);
		return BackendServer.ok("投诉成功");
	}

	/** 联系标记（只有自己看得到）：userType 1 求职方标记招聘启事（objectId 为 recruitId），2 招聘方标记求职意向（jobId） */
	static JsonObject addRemark(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		int userType = r.num("userType");
		int markType = r.num("markType");
		int objectId = r.num("objectId");
		if (markType < 1 || markType >= MARKS.length) {
			throw new ApiException("请选择联系标记");
		}
		if (userType == 1) {
			visibleRecruit(r, js, u, objectId);
		} else if (userType == 2) {
			JobState.Job j = js.jobs.get(objectId);
			if (j == null || !j.published) {
				throw new ApiException("该求职意向不存在");
			}
		} else {
			throw new ApiException("用户类型不正确");
		}
		JobState.Remark m = new JobState.Remark();
		m.markType = markType;
		m.date = Store.now();
		js.remarks.put(u.id + "|" + userType + "|" + objectId, m);
		return BackendServer.ok("添加成功");
	}

	/**
	 * 往来记录的各行（日期 + 文字，先后为序），seeker 为看的人是求职方；最后是看的人自己的联系标记
	 */
	static JsonArray mutualLines(JobState js, JobState.Relation rel, boolean seeker, User viewer, int userType,
			int objectId) {
		JsonArray lines = new JsonArray();
		if (rel != null) {
			for (JobState.Event e : rel.events) {
				lines.add(e.date.substring(0, 10) + " " + (seeker ? SEEKER_LINES : EMPLOYER_LINES)[e.status]);
			}
		}
		JobState.Remark m = js.remarks.get(viewer.id + "|" + userType + "|" + objectId);
		if (m != null) {
			lines.add(m.date.substring(0, 10) + " 您标记了：" + MARKS[m.markType]);
		}
		return lines;
	}

	/** 求职记录：jobType 1 我投出的（应聘，状态 1～5），2 招聘方投给我的（邀约，6～10）；最近变化的在前 */
	static JsonObject getJobRecList(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		int type = r.num("jobType");
		if (type != 1 && type != 2) {
			throw new ApiException("记录类型不正确");
		}
		List<JobState.Relation> all = new ArrayList<>();
		if (u.jobId != 0) {
			for (JobState.Relation rel : js.relationsOf(u.jobId, 0)) {
				if (JobState.applySide(rel.status) == (type == 1)) {
					all.add(rel);
				}
			}
		}
		Pos me = seekerPos(u);
		JsonObject ret = BackendServer.ok("成功");
		JsonArray list = new JsonArray();
		for (JobState.Relation rel : r.page(all, ret)) {
			JsonObject o = recruitJson(r, js, js.recruits.get(rel.recruitId), u, me, false);
			o.addProperty("createDate", rel.updateDate);
			list.add(o);
		}
		ret.add("jobRecList", list);
		return ret;
	}

	/** updateReadStatus objectType 2：看过了某条往来（objectId 为 recId），按看的人是哪一方记已读 */
	static JsonObject readRecord(Request r) throws ApiException {
		User u = r.user();
		JobState js = state(r);
		JobState.Relation rel = js.relations.get(r.num("objectId"));
		if (rel == null) {
			throw new ApiException("记录不存在");
		}
		boolean seeker = js.jobs.get(rel.jobId).userId == u.id;
		boolean employer = js.recruits.get(rel.recruitId).userId == u.id;
		if (!seeker && !employer) {
			throw new ApiException("记录不存在");
		}
		if (seeker) {
			rel.seekerRead = 1;
		}
		if (employer) {
			rel.employerRead = 1;
		}
		return BackendServer.ok("成功");
	}

	// ---------------- 共用 ----------------

	/** 应用提交的联系方式 ["类型|内容", …]（Entity_UserContact.processDataToStringList 的 toString），每种类型一条 */
	static List<String> parseContacts(String raw) throws ApiException {
		List<String> list = new ArrayList<>();
		if (raw == null || raw.trim().isEmpty()) {
			return list;
		}
		List<Integer> types = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) {
				String s = e.getAsString().trim();
				int bar = s.indexOf('|');
				int type = Integer.parseInt(s.substring(0, bar).trim());
				String value = s.substring(bar + 1).trim();
				if (type < 0 || type > 8) {
					throw new ApiException("联系方式类型不正确");
				}
				if (!value.isEmpty() && !types.contains(type)) {
					types.add(type);
					list.add(type + "|" + value);
				}
			}
		} catch (RuntimeException e) {
			throw new ApiException("联系方式格式不正确");
		}
		return list;
	}

	/** 含注册手机、手机或邮箱之一 */
	static boolean hasMainContact(List<String> contacts) {
		for (String c : contacts) {
			if (c.startsWith("0|") || c.startsWith("1|") || c.startsWith("2|")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 回给应用的联系方式 "类型|内容|1"：内容取用户现在的（0 为注册手机），已删掉的为 "|0"；
	 * visible 为假时只有类型没有内容
	 */
	static JsonArray contactList(User owner, List<String> contacts, boolean visible) {
		JsonArray list = new JsonArray();
		for (String c : contacts) {
			int bar = c.indexOf('|');
			int type = Integer.parseInt(c.substring(0, bar));
			String now = type == 0 ? owner.mobile : owner.contact(type);
			String value = now != null ? now : c.substring(bar + 1);
			list.add(type + "|" + (visible ? value : "") + "|" + (now != null ? 1 : 0));
		}
		return list;
	}

	/** 薪资文字：1时薪 元/小时，2日薪 元/天，3月薪 a-b元/月，4计件 元/单位；没填为 null（应用显示面议） */
	static String salary(int payType, String p1, String p2, String desc) {
		if (p1 == null || p1.isEmpty()) {
			return null;
		}
		switch (payType) {
		case 1:
			return p1 + "元/小时";
		case 2:
			return p1 + "元/天";
		case 3:
			return p2 == null || p2.isEmpty() || p2.equals("0") ? p1 + "元/月" : p1 + "-" + p2 + "元/月";
		case 4:
			return p1 + "元/" + (desc == null || desc.isEmpty() || desc.equals("元") ? "件" : desc);
		default:
			return null;
		}
	}

	static String jobShareTitle(JobState.Job j) {
		return "求职：" + (j.title == null ? "" : j.title);
	}

	static String jobShareContent(JobState.Job j) {
		return "我在求职招聘开关上找工作：" + (j.title == null ? "" : j.title) + "。" + (j.content == null ? "" : j.content);
	}

	static String recruitShareTitle(JobState.Company c, JobState.Recruit rc) {
		return (c.name == null ? "" : c.name) + "招聘：" + (rc.title == null ? "" : rc.title);
	}

	static String recruitShareContent(JobState.Recruit rc) {
		String salary = salary(rc.payType, rc.payment1, rc.payment2, rc.paymentDesc);
		return (rc.title == null ? "" : rc.title) + "，" + (salary == null ? "薪资面议" : salary) + "。"
				+ (rc.content == null ? "" : rc.content);
	}

	/** 标签 id 对应的标签，0 或没有为 null */
	static String[] label(int lableId) {
		for (String[] l : LABELS) {
			if (Integer.parseInt(l[0]) == lableId) {
				return l;
			}
		}
		return null;
	}

	/** 文字里含标签的某个关键词 */
	static boolean matches(String[] label, String text) {
		String lower = text.toLowerCase();
		for (int i = 2; i < label.length; i++) {
			if (lower.contains(label[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	static boolean contains(int[] values, int v) {
		for (int one : values) {
			if (one == v) {
				return true;
			}
		}
		return false;
	}

	static String trim(String s) {
		return s == null || s.trim().isEmpty() ? null : s.trim();
	}

	// ---------------- 位置与距离 ----------------

	/** 一个位置：经纬度与名称（手机定位为“我的位置”，自定义为商圈名） */
	static final class Pos {
		final double lat, lon;
		final String name;

		private Pos(double lat, double lon, String name) {
			this.lat = lat;
			this.lon = lon;
			this.name = name;
		}

		/** 到另一位置的距离（米） */
		int distance(Pos o) {
			double p1 = Math.toRadians(lat), p2 = Math.toRadians(o.lat);
			double dp = p2 - p1, dl = Math.toRadians(o.lon - lon);
			double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
			return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
		}
	}

	/** 某种位置：type 1 手机定位，2 自定义（place）；没有为 null */
	static Pos pos(User u, int type, User.Place p) {
		String lat = type == 1 ? u.mobileLat : type == 2 && p != null ? p.lat : null;
		String lon = type == 1 ? u.mobileLon : type == 2 && p != null ? p.lon : null;
		if (lat == null || lon == null) {
			return null;
		}
		try {
			String name = type == 1 ? "我的位置" : Store.district(p.districtId).districtName;
			return new Pos(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim()), name);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 个人位置（我的位置） */
	static Pos myPos(User u) {
		return pos(u, u.locationType, u.place);
	}

	/** 求职目标位置，没有时用个人位置 */
	static Pos jobPos(User u) {
		Pos p = pos(u, u.jobLocationType == 0 ? 2 : u.jobLocationType, u.jobPlace);
		return p != null ? p : myPos(u);
	}

	/** 招聘启事的工作地点 */
	static Pos recruitPos(User u) {
		return pos(u, u.recruitLocationType == 0 ? 2 : u.recruitLocationType, u.recruitPlace);
	}

	/** 求职者找工作时从哪里算距离：我的位置，没有时用求职目标位置 */
	static Pos seekerPos(User u) {
		Pos p = myPos(u);
		return p != null ? p : jobPos(u);
	}
}
