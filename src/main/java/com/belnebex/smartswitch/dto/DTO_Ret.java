/*
 * Holds one server reply as plain public fields: a result code and message, a session token,
 * location, address, URL, MD5 and version strings, sharing text, nested user, job, recruit,
 * activity and version entities, and assorted counters. Nothing checks or links the fields, so any
 * field the reply did not set keeps its Java default of 0 or null. DTO_RetList extends this class
 * with list payloads and inherits its toString. No serialVersionUID is declared, so Java derives
 * one from the class shape, and adding or removing a field changes it for serialized instances.
 */
package com.belnebex.smartswitch.dto;

import com.belnebex.smartswitch.entity.Entity_FreeGetActivityInfo;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_UserInfo;
import com.belnebex.smartswitch.entity.Entity_Version;

import java.io.Serializable;

/**
 * 数据返回对象
 * 
 */
public class DTO_Ret implements Serializable {

	/**
	 * An int, the same type as retCode. DTO_RetSocial.OK is the String "OK" instead, so the two
	 * reply families cannot share one success check.
	 */
	public static final int OK = 0;

	public int retCode;
	public int status;
	public String retMsg;
	public String token;
	/**
	 * Coordinates and the locate time are Strings, so callers must parse them before any
	 * arithmetic. A null means the reply carried no value.
	 */
	public String mobileLat;
	public String mobileLon;
	public String lastLocateTime;
	public String name;
	public int isVerify;
	public int recruitId;

	public int cityId;
	public String cityName;
	public int provinceId;
	public String provinceName;
	public int countyId;
	public String countyName;
	public String address;
	public String postCode;

	public String qzkgUrl;
	public String qzkgMd5;
	public String qzkgVer;
	public String qzkgUpVer;
	public String qqxbUrl;
	public String qqxbMd5;
	public String shareContent;
	public String smsContent;

	public Entity_UserInfo userInfo;          //求职者个人信息
	public Entity_UserInfo jobUserInfo;
	public Entity_JobIntention jobInfo;
	public Entity_Recruit recruitInfo;
	public Entity_Recruit companyAuthInfo;
	public Entity_FreeGetActivityInfo activityInfo;

	public int inviteCnt;
	public int applyCnt;
	public int joblogin;
	public int qqxblogin;
	public String loginName;
	/**
	 * jobCount is a String while the other counters are ints, so it must be parsed before numeric
	 * use.
	 */
	public String jobCount;
	public String phone;
	public String userId;
	public int haveLocation;

     public int switchsStatus;
     public String filePercent;
	 public int fileShowCount,fileViewCount;
	   
	   public int inviteCount;  //总邀请数
	   public int invCnt ;//继续邀请
	   public int unInviteCount;
	   public int unReadMsgCount ;
	   public int lastInviteCount;  //距离上次邀请简历的时间间隔.
	   public Entity_Version version;

	@Override
	public String toString() {
		// Builds the text by plain concatenation, so null fields print as "null" and nested
		// entities print through their own toString.
		return "DTO_Ret{retCode=" + retCode + ", retMsg='" + retMsg + "', token='" + token + "', mobileLat='"
				+ mobileLat + "', mobileLon='" + mobileLon + "', lastLocateTime='" + lastLocateTime + "', name='" + name
				+ "', isVerify=" + isVerify + ", recruitId=" + recruitId + ", qzkgUrl='" + qzkgUrl + "', qzkgMd5='"
				+ qzkgMd5 + "', qzkgVer='" + qzkgVer + "', qzkgUpVer='" + qzkgUpVer + "', qqxbUrl='" + qqxbUrl
				+ "', qqxbMd5='" + qqxbMd5 + "', shareContent='" + shareContent + "', smsContent='" + smsContent
				+ "', userInfo=" + userInfo + ", jobUserInfo=" + jobUserInfo + ", jobInfo=" + jobInfo + ", recruitInfo="
				+ recruitInfo + ", companyAuthInfo=" + companyAuthInfo + ", activityInfo=" + activityInfo
				+ ", inviteCnt=" + inviteCnt + ", applyCnt=" + applyCnt + ", joblogin=" + joblogin + ", qqxblogin="
				+ qqxblogin + ", loginName='" + loginName + "', jobCount='" + jobCount + "', switchsStatus="
				+ switchsStatus + ", filePercent='" + filePercent + "', fileShowCount=" + fileShowCount
				+ ", fileViewCount=" + fileViewCount + ", inviteCount=" + inviteCount + ", invCnt=" + invCnt
				+ ", unInviteCount=" + unInviteCount + ", unReadMsgCount=" + unReadMsgCount + ", lastInviteCount="
				+ lastInviteCount + ", version=" + version + ", status=" + status + "}";
	}
}
