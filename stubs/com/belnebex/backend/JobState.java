// 替身（后台服务器的一部分，真服务器这里拿不到）：求职与招聘的状态。
// 每个用户一份求职意向与一份招聘启事（可先存为草稿，发布后才有 u.jobId/u.recruitId）、单位名称与名片/企业认证、
// 求职意向与招聘启事之间的往来（应聘、邀约及其处理，两边看到的是同一条）、各人的联系标记与投诉。
// 由 r.store.state(JobState.class, JobState::new) 取得，BackendServer.reset() 后重新开始
package com.belnebex.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JobState {

	/** 一份求职意向 */
	static final class Job {
		int id, userId;
		String title, content;
		/** 选作求职联系方式的：类型|内容（类型 0注册手机 1手机 2邮箱 3座机 4微信 5微博 6QQ 7个人网址 8公司网址） */
		List<String> contacts = new ArrayList<>();
		/** 已发布（否则为草稿） */
		boolean published;
		/** 审核状态：0未发布 1通过 */
		int checkStatus;
		String createDate, updateDate;
	}

	/** 一份招聘启事 */
	static final class Recruit {
		int id, userId;
		String title, content;
		/** 付薪方式：1时薪 2日薪 3月薪 4计件（RecruitEditActivity） */
		int payType;
		String payment1, payment2, paymentDesc;
		int isInsurance;
		String benefits;
		List<String> contacts = new ArrayList<>();
		boolean published;
		/** 已关闭（closeRecruit，不可撤销） */
		boolean closed;
		int checkStatus;
		String createDate, updateDate;
	}

	/** 一个用户的单位名称与认证（认证状态 0未认证 1已认证 2认证中 3未通过） */
	static final class Company {
		String name;
		int carteAuthStatus;
		String carteAuthImg, carteAuthContact;
		int grantAuthStatus;
		String grantAuthLicenceImg, grantAuthLetterImg, grantAuthContact;
	}

	/** 一条求职意向与招聘启事之间的往来，status 为 ConstantsState 的关系状态 1～10 */
	static final class Relation {
		int id, jobId, recruitId, status;
		/** 应聘过几次、邀约过几次（再次应聘 5、再次邀约 10 由此而来） */
		int applyCount, inviteCount;
		/** 求职方、招聘方是否已看过最近的变化：0未读 1已读 */
		int seekerRead = 1, employerRead = 1;
		/** 最近一次变化的先后与时间 */
		long seq;
		String updateDate;
		final List<Event> events = new ArrayList<>();
	}

	/** 往来中的一步：时间与这一步之后的状态（谁做的由状态可知） */
	static final class Event {
		final String date;
		final int status;

		Event(String date, int status) {
			this.date = date;
			this.status = status;
		}
	}

	/** 一条联系标记 */
	static final class Remark {
		int markType;
		String date;
	}

	/** 一条投诉：complaintObject 1求职意向 2招聘启事 */
	static final class Complaint {
		int userId, complaintObject, complaintInfoId, complaintType;
		String createDate;
	}

	final Map<Integer, Job> jobs = new LinkedHashMap<>();
	final Map<Integer, Recruit> recruits = new LinkedHashMap<>();
	final Map<Integer, Company> companies = new HashMap<>();
	final Map<Integer, Relation> relations = new LinkedHashMap<>();
	/** 联系标记：用户|userType|对象 id → 标记 */
	final Map<String, Remark> remarks = new HashMap<>();
	final List<Complaint> complaints = new ArrayList<>();
	private int nextJobId = 1, nextRecruitId = 1, nextRecId = 1;
	private long nextSeq = 1;

	/** 用户当前的求职意向（含草稿），没有为 null */
	Job jobOf(User u) {
		for (Job j : jobs.values()) {
			if (j.userId == u.id) {
				return j;
			}
		}
		return null;
	}

	Job newJob(User u) {
		Job j = new Job();
		j.id = nextJobId++;
		j.userId = u.id;
		j.createDate = Store.now();
		jobs.put(j.id, j);
		return j;
	}

	/** 用户当前的招聘启事（含草稿，不含已关闭的），没有为 null */
	Recruit recruitOf(User u) {
		for (Recruit rc : recruits.values()) {
			if (rc.userId == u.id && !rc.closed) {
				return rc;
			}
		}
		return null;
	}

	Recruit newRecruit(User u) {
		Recruit rc = new Recruit();
		rc.id = nextRecruitId++;
		rc.userId = u.id;
		rc.createDate = Store.now();
		recruits.put(rc.id, rc);
		return rc;
	}

	/** 用户的单位信息，第一次取时建一个空的 */
	Company company(User u) {
		return companies.computeIfAbsent(u.id, k -> new Company());
	}

	/** 某求职意向与某招聘启事之间的往来，没有为 null */
	Relation relation(int jobId, int recruitId) {
		for (Relation rel : relations.values()) {
			if (rel.jobId == jobId && rel.recruitId == recruitId) {
				return rel;
			}
		}
		return null;
	}

	Relation newRelation(int jobId, int recruitId) {
		Relation rel = new Relation();
		rel.id = nextRecId++;
		rel.jobId = jobId;
		rel.recruitId = recruitId;
		relations.put(rel.id, rel);
		return rel;
	}

	/** 往来走一步：记下状态与时间，对方未读、自己已读 */
	void step(Relation rel, int status) {
		String now = Store.now();
		rel.status = status;
		rel.seq = nextSeq++;
		rel.updateDate = now;
		rel.events.add(new Event(now, status));
		boolean bySeeker = bySeeker(status);
		rel.seekerRead = bySeeker ? 1 : 0;
		rel.employerRead = bySeeker ? 0 : 1;
	}

	/** 某求职意向（jobId 非 0）或某招聘启事（recruitId 非 0）的全部往来，最近变化的在前 */
	List<Relation> relationsOf(int jobId, int recruitId) {
		List<Relation> list = new ArrayList<>();
		for (Relation rel : relations.values()) {
			if ((jobId != 0 && rel.jobId == jobId) || (recruitId != 0 && rel.recruitId == recruitId)) {
				list.add(rel);
			}
		}
		list.sort((a, b) -> Long.compare(b.seq, a.seq));
		return list;
	}

	/** 这个状态是求职方的动作造成的：1应聘 2撤销应聘 5再次应聘 8拒绝邀约 9接受邀约 */
	static boolean bySeeker(int status) {
		return status == 1 || status == 2 || status == 5 || status == 8 || status == 9;
	}

	/** 应聘一方的状态（1～5，求职方投出、招聘方收到），否则为邀约一方（6～10） */
	static boolean applySide(int status) {
		return status >= 1 && status <= 5;
	}
}
