/*
 * Describes one resume: title and content, switch, visibility and review states, a custom
 * location, counters, images, contacts and region, plus fields kept only on the device. Identity
 * is the numeric jobId alone. equals and hashCode therefore treat two objects with the same id as
 * one resume whatever their other fields hold, so lists and sets match an updated copy against a
 * stored one.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 简历实体
 * 
 */
public class Entity_JobIntention implements Serializable {

	private static final long serialVersionUID = 1L;
	public int jobId; // ID
	public String jobTitle; // 简历标题
	public String jobContent; // 内容（提示语）
	public int jobSwitchStatus; // 求职开关状态 1打开 0关闭（暂停）
	public int jobInvisibleStatus; // 求职隐身状态 1隐身 0可见
	public int jobIsTemplet;// 1简历模板
	// 1-使用模板信息
	// （红为模板中有，黑为需求中有）
	// 2- 使用模板信息 （红为模板中有，黑为需求中有，蓝为区别于模板）
	// 3-不使用模板（黑为需求中有，蓝为区别于模板）
	// 4-模板自身
	public int jobCheckStatus; // 审核状态 1通过 2审核中 3审核不通过
	/**
	 * checkStatus sits beside jobCheckStatus with nothing linking them, so each one is set on its
	 * own.
	 */
	public int checkStatus;
	public int jobIsDelete; // 1删除,0未删除
	public String jobVersion; // 简历版本 2为新版本
	// 位置
	public String jobCustomLat; // 纬度
	public String jobCustomLon; // 经度
	public int jobLocationType; // 位置类型 1手机定位、2自定义
	public String locationName;
	public int sendApplyCnt; // 投递数
	public int getInviteCnt; // 邀请数
	public int jobIsShare; // 1已分享，0未分享
	// 图片
	public int imgType;// 1缩略图，2封面图
	public String imgUrl;
	public int distance;// 距离信息
	public String jobUpdateDate;// 云端更新时间
	public String createDate;
	public int jobStatus;// 是否删除 1删除，0未删除
	public int finalStatus;

	public int jobUserId;               //用户
	public int jobIsDraft;          //是否草稿
	/**
	 * The list fields have no initial value and stay null until they are filled.
	 */
	public List<String> jobContact;
	public int jobCustomProvinceId;
	public int jobCustomCityId;
	public int jobCustomCountyId;
	public int jobCustomDistrictId;
	public List<String> imgUrls;
	public int isPub;//朋友圈头像是否显示
	public String jobCustomProvinceName;
	public String jobCustomCityName;
	public String jobCustomCountyName;
	public String jobCustomDistrictName;
	public String jobCustomAddress;
	public int perAuthStatus;
	public int recId;
	
	  //本地专用字段
     public int isRead;
     public List<String> contact;  //朋友圈

     public List<String> mutualRec;  //互相推荐简历.

     public List<Entity_UserContact> contactEntitys;  //联系人对象.
     
     public String jobShareTitle;
     public String jobShareContent;

	 public List<String> applyRecruit;
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Entity_JobIntention)) return false;
		Entity_JobIntention that = (Entity_JobIntention) o;
		// Only jobId is compared, so two unsaved resumes that both still hold the default 0 count
		// as equal.
		return jobId == that.jobId;
	}

	@Override
	public int hashCode() {
		// Returns jobId itself, which agrees with equals: equal ids always give equal hashes.
		return jobId;
	}

	 
	@Override
	public String toString() {
		// Concatenates a subset of the fields, and each list prints through List.toString.
		return "Entity_JobIntention{" +
				"jobId=" + jobId +
				", jobTitle='" + jobTitle + '\'' +
				", jobContent='" + jobContent + '\'' +
				", jobSwitchStatus=" + jobSwitchStatus +
				", jobInvisibleStatus=" + jobInvisibleStatus +
				", jobIsTemplet=" + jobIsTemplet +
				", jobCheckStatus=" + jobCheckStatus +
				", jobIsDelete=" + jobIsDelete +
				", jobVersion=" + jobVersion +
				", jobCustomLat='" + jobCustomLat + '\'' +
				", jobCustomLon='" + jobCustomLon + '\'' +
				", jobLocationType=" + jobLocationType +
				", sendApplyCnt=" + sendApplyCnt +
				", getInviteCnt=" + getInviteCnt +
				", jobIsShare=" + jobIsShare +
				", imgType=" + imgType +
				", imgUrl='" + imgUrl + '\'' +
				", distance=" + distance +
				", jobStatus=" + jobStatus +
				", finalStatus=" + finalStatus +
				", perAuthStatus=" + perAuthStatus +
				", updateDate='" + updateDate + '\'' +
				", jobContact=" + jobContact +
				", contact=" + contact +
				", mutualRec=" + mutualRec +
				", applyRecruit=" + applyRecruit +
				'}';
	}

	/**
	 * Declared after toString but still an ordinary instance field. Declaration order does not
	 * affect its use in the method above.
	 */
	public String updateDate;

}
