// 替身（后台服务器的一部分，真服务器这里拿不到）：主界面与消息的接口。
// 开关（setSwitch）、系统消息列表与已读、今日还能邀约/应聘的次数、意见反馈
package com.belnebex.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MessageApi {

	private MessageApi() {
	}

	static void install(BackendServer s) {
		s.addSwitch("setSwitch", MessageApi::setSwitch);
		s.addSwitch("getMsgList", MessageApi::getMsgList);
		s.addSwitch("updateReadStatus", MessageApi::updateReadStatus);
		s.addSwitch("getLastInviteCnt", MessageApi::getLastInviteCnt);
		s.addSwitch("getLastApplyCnt", MessageApi::getLastApplyCnt);
		s.addSwitch("feedback", MessageApi::feedback);
		s.addReadStatusType(1, MessageApi::readMessage);
	}

	/**
	 * 开关：switchType 1求职 2招聘（switchValue 1打开→2开启，0关闭→1暂停；须先有求职意向/招聘启事），
	 * 3求职允许分享 4招聘允许分享 5隐身求职（switchValue 1是 0否）。回 switchsStatus 为新状态
	 */
	static JsonObject setSwitch(Request r) throws ApiException {
		User u = r.user();
		int value = r.num("switchValue") == 1 ? 1 : 0;
		int status = value;
		switch (r.num("switchType")) {
		case 1:
			if (u.jobId == 0) {
				throw new ApiException("请先发布求职意向");
			}
			status = value == 1 ? 2 : 1;
			u.jobSwitchStatus = status;
			break;
		case 2:
			if (u.recruitId == 0) {
				throw new ApiException("请先发布招聘启事");
			}
			status = value == 1 ? 2 : 1;
			u.recruitSwitchStatus = status;
			break;
		case 3:
			u.jobIsShare = value;
			break;
		case 4:
			u.recruitIsShare = value;
			break;
		case 5:
			u.jobInvisibleStatus = value;
			break;
		default:
			throw new ApiException("开关类型不正确");
		}
		JsonObject ret = BackendServer.ok("设置成功");
		ret.addProperty("switchsStatus", status);
		return ret;
	}

	/** 系统消息，新的在前，分页（pageIndex 从 1 起） */
	static JsonObject getMsgList(Request r) throws ApiException {
		User u = r.user();
		List<User.Msg> all = new ArrayList<>(u.messages);
		Collections.reverse(all);
		JsonObject ret = BackendServer.ok("成功");
		ret.add("msgList", BackendServer.GSON.toJsonTree(r.page(all, ret)));
		return ret;
	}

	/** 查看动作：objectType 1系统消息（objectId 为 msgId），其他类型由登记的模块处理 */
	static JsonObject updateReadStatus(Request r) throws Exception {
		BackendServer.Endpoint handler = r.server.readStatusTypes.get(r.num("objectType"));
		if (handler == null) {
			throw new ApiException("对象类型不正确");
		}
		return handler.handle(r);
	}

	private static JsonObject readMessage(Request r) throws ApiException {
		User u = r.user();
		int msgId = r.num("objectId");
		for (User.Msg msg : u.messages) {
			if (msg.msgId == msgId) {
				msg.isRead = 1;
				return BackendServer.ok("成功");
			}
		}
		throw new ApiException("消息不存在");
	}

	/** 今天还能邀约几次 */
	static JsonObject getLastInviteCnt(Request r) throws ApiException {
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("inviteCnt", r.user().leftToday(User.INVITE, User.DAILY_INVITE_LIMIT));
		return ret;
	}

	/** 今天还能应聘几次 */
	static JsonObject getLastApplyCnt(Request r) throws ApiException {
		JsonObject ret = BackendServer.ok("成功");
		ret.addProperty("applyCnt", r.user().leftToday(User.APPLY, User.DAILY_APPLY_LIMIT));
		return ret;
	}

	static JsonObject feedback(Request r) throws ApiException {
		User u = r.user();
		String content = r.need("content", "请输入意见反馈信息");
		String phone = r.str("phone");
		r.store.feedbacks.add(new Store.Feedback(u.id, phone == null || phone.isEmpty() ? u.mobile : phone, content));
		BackendServer.log("[反馈] 用户 " + u.id + "：" + content);
		return BackendServer.ok("提交成功");
	}
}
