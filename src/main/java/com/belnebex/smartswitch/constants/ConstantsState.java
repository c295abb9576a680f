/*
 * Maps numeric states from the server to display text: callers build the constant name as "id"
 * plus the number and look it up with valueOf. Every enum except the last returns its text from
 * toString. The list and record enums cover 0 to 10, while the two detail-page enums add 11 and
 * 12.
 */
package com.belnebex.smartswitch.constants;

/**
 * 各种状态的显示文字，按服务器返回的状态值以 valueOf("id" + 状态值) 取得
 *
 * 求职与招聘之间的关系状态:
 * 0 无往来
 * 1 求职者已应聘，等待招聘方处理
 * 2 求职者已撤销应聘
 * 3 招聘方已拒绝应聘
 * 4 招聘方已接受应聘
 * 5 求职者再次应聘，等待招聘方处理
 * 6 招聘方已邀约，等待求职者处理
 * 7 招聘方已撤销邀约
 * 8 求职者已拒绝邀约
 * 9 求职者已接受邀约
 * 10 招聘方再次邀约，等待求职者处理
 * 11 信息已失效(审核未通过或已被管理员删除)，详细页面使用
 * 12 对方开关未开启，详细页面使用
 */
public class ConstantsState {

	/**
	 * 求职者看到的招聘列表中的状态
	 */
	public enum RecruitListStatus {
		/**
		 * State 6 resolves through valueOf("id6") to this enum's id6 constant, whose toString
		 * gives its text; valueOf("id11") throws IllegalArgumentException here because the list
		 * enums stop at 10.
		 */
		id0("未应聘"), id1("已应聘"), id2("已撤销应聘"), id3("应聘被拒绝"), id4("应聘已接受"), id5("再次应聘"),
		id6("收到邀约"), id7("邀约已撤销"), id8("已拒绝邀约"), id9("已接受邀约"), id10("再次邀约");

		private String text;

		RecruitListStatus(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * 招聘者看到的求职列表中的状态
	 */
	public enum JobListStatus {
		id0("未邀约"), id1("收到应聘"), id2("应聘已撤销"), id3("已拒绝应聘"), id4("已接受应聘"), id5("再次应聘"),
		id6("已邀约"), id7("已撤销邀约"), id8("邀约被拒绝"), id9("邀约已接受"), id10("再次邀约");

		private String text;

		JobListStatus(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * 求职记录与招聘记录列表中的状态
	 */
	public enum RecordStatus {
		/**
		 * Same numbering, worded for the record lists of both sides.
		 */
		id0("待处理"), id1("应聘待处理"), id2("应聘已撤销"), id3("应聘被拒绝"), id4("应聘已接受"), id5("再次应聘"),
		id6("邀约待处理"), id7("邀约已撤销"), id8("邀约被拒绝"), id9("邀约已接受"), id10("再次邀约");

		private String text;

		RecordStatus(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * 求职者看到的招聘详细页面中的状态
	 */
	public enum RecruitInfoStatus {
		id0("未应聘"), id1("已应聘"), id2("已撤销应聘"), id3("应聘被拒绝"), id4("应聘已接受"), id5("再次应聘"),
		id6("收到邀约"), id7("邀约已撤销"), id8("已拒绝邀约"), id9("已接受邀约"), id10("再次邀约"),
		id11("信息已失效"), id12("暂停招聘");

		private String text;

		RecruitInfoStatus(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * 招聘者看到的求职详细页面中的状态
	 */
	public enum JobIntentionInfoStatus {
		id0("未邀约"), id1("收到应聘"), id2("应聘已撤销"), id3("已拒绝应聘"), id4("已接受应聘"), id5("再次应聘"),
		id6("已邀约"), id7("已撤销邀约"), id8("邀约被拒绝"), id9("邀约已接受"), id10("再次邀约"),
		id11("信息已失效"), id12("暂不求职");

		private String text;

		JobIntentionInfoStatus(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * 联系方式类型
	 * 0注册手机 1手机 2邮箱 3座机 4微信 5微博 6QQ 7个人网址 8公司网址
	 */
	public enum ContactsTypeStatus {
		/**
		 * Follows the contact type ids 0 to 8 that the contact adapters use as array indexes.
		 */
		id0("注册手机"), id1("手机"), id2("邮箱"), id3("座机"), id4("微信"), id5("微博"), id6("QQ"), id7("个人网址"), id8("公司网址");

		private String text;

		ContactsTypeStatus(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * 推荐好友的结果(status 不为0时)
	 */
	public enum AddRecommendResultState {
		/**
		 * There is no id0 constant, so status 0 must not be looked up here. Text is read from the
		 * public type field, because toString for this enum returns the constant name.
		 */
		id1("该好友已是注册用户"), id2("该好友已被其他人推荐"), id3("您已经推荐过该好友"), id4("不能推荐自己");

		public String type;

		AddRecommendResultState(String type) {
			this.type = type;
		}
	}
}
