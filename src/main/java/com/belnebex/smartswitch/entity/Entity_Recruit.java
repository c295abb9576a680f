/*
 * Describes one job posting: title, requirements, company, switch, review and delete states, work
 * and custom location, pay, benefits, counters, three kinds of authentication with their images
 * and contacts, and share text. Identity for equals and hashCode is recruitId alone. The class is
 * Cloneable, and clone returns a shallow copy, so an edited clone shares its lists with the
 * original. No serialVersionUID is declared, so the serialized id changes whenever the fields
 * change.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 招聘实体
 *  
 */
public class Entity_Recruit implements Serializable, Cloneable {

    public int recruitId;
    public String recruitTitle; //岗位名称
    public String recruitContent; //岗位要求
    public String recruitCompany; //企业描述
    public String companyName; //企业名称
    /**
     * According to the field comments, the switch and review codes here run opposite to
     * Entity_JobIntention, where 1 means on and 1 means passed. Always compare a value against the
     * encoding of its own class.
     */
    public int recruitSwitchStatus; //0开启；1关闭（下线）
	public int recruitCheckStatus;  //0审核通过；1待审核（没有）；2审核不通过
	public int checkStatus;
	public int recruitIsDelete;  //0未删除；1删除
	public String recruitVersion;
	//位置
	public String recruitCustomLat;
	public String recruitCustomLon;
	public String locationName;
		//省
	public String workLocationProvince;
	public int workProvinceId;
		//市
	public String workLocationCity;
	public int workCityId;
		//县
	public String workLocationCounty;
	public int workCountyId;
		//详细地址
	public String workLocationAddr;
	public String setLocationProvince;
	public String setLocationCity;
	public String setLocationCounty;
	public String setLocationDistrict;
	//薪资范围
	public int payType;//1月薪，2日薪，3时薪
	/**
	 * Both bounds of the pay range are Strings, so they must be parsed before numeric comparison.
	 * payType tells which unit they are in.
	 */
	public String payment1;
	public String payment2;
		//薪资范围描述
	public String paymentDesc;
	//五险
	public int isInsurance; //0不满足
	//福利
	public String benefits;
	public int sendInviteCnt; //发出邀请数
	public int getApplyCnt; //收到申请（投递）数
	
	public int recruitIsShare;//0未分享;1已分享
	
	public int carteAuthStatus;
	public int grantAuthStatus;
	public int perAuthStatus;
	
	public String carteAuthImg;
	public String carteAuthContact;
	
	public String grantAuthLicenceImg;
	public String grantAuthLetterImg;
	public String grantAuthContact;
	
	public int distance;
	
	public int recruitStatus;


	public String recruitSalary;
	public String updateDate;
	public String recruitUpdateDate;
	public String createDate;
	/**
	 * contact, mutualRec, recruitContact and contactEntitys are independent lists, and each stays
	 * null until it is filled.
	 */
	public List<String> contact;
	public List<String> mutualRec;
	
	public List<String> recruitContact;

     public List<Entity_UserContact> contactEntitys;

	public int recruitUserId;
	public int recruitCustomProvinceId;
	public int recruitCustomCityId;
	public int recruitCustomCountyId;
	public int recruitCustomDistrictId;
	public String recruitCustomProvinceName;
	public String recruitCustomCityName;
	public String recruitCustomCountyName;
	public String recruitCustomDistrictName;

	public int recruitIsDraft;
	public int isPub;
	public int isRead;
	public int recId;

	public String recruitShareTitle;
	public String recruitShareContent;

	public int finalStatus;

	@Override
	public Entity_Recruit clone() throws CloneNotSupportedException {
		// Object.clone copies every field by value, so Strings, lists and contactEntitys are
		// shared rather than duplicated. Assigning a new list on the clone leaves the original
		// alone, but adding to a shared list changes both objects. Because the class implements
		// Cloneable, this call does not throw CloneNotSupportedException.
		return (Entity_Recruit) super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Entity_Recruit)) return false;
		Entity_Recruit recruit = (Entity_Recruit) o;
		// Only recruitId is compared, so two unsaved postings that both still hold the default 0
		// count as equal.
		return recruitId == recruit.recruitId;
	}

	@Override
	public int hashCode() {
		// Uses recruitId directly, which is consistent with equals.
		return recruitId;
	}

	@Override
	public String toString() {
		// Concatenates most of the fields, and each list prints through List.toString and its
		// element type's toString.
		return "Entity_Recruit{" +
				"recruitId=" + recruitId +
				", recruitTitle='" + recruitTitle + '\'' +
				", recruitContent='" + recruitContent + '\'' +
				", recruitCompany='" + recruitCompany + '\'' +
				", companyName='" + companyName + '\'' +
				", recruitSwitchStatus=" + recruitSwitchStatus +
				", recruitCheckStatus=" + recruitCheckStatus +
				", recruitIsDelete=" + recruitIsDelete +
				", recruitVersion='" + recruitVersion + '\'' +
				", recruitCustomLat='" + recruitCustomLat + '\'' +
				", recruitCustomLon='" + recruitCustomLon + '\'' +
				", workLocationProvince='" + workLocationProvince + '\'' +
				", workProvinceId=" + workProvinceId +
				", workLocationCity='" + workLocationCity + '\'' +
				", workCityId=" + workCityId +
				", workLocationCounty='" + workLocationCounty + '\'' +
				", workCountyId=" + workCountyId +
				", workLocationAddr='" + workLocationAddr + '\'' +
				", payType=" + payType +
				", payment1='" + payment1 + '\'' +
				", payment2='" + payment2 + '\'' +
				", paymentDesc='" + paymentDesc + '\'' +
				", isInsurance=" + isInsurance +
				", benefits='" + benefits + '\'' +
				", sendInviteCnt=" + sendInviteCnt +
				", getApplyCnt=" + getApplyCnt +
				", recruitIsShare=" + recruitIsShare +
				", carteAuthStatus=" + carteAuthStatus +
				", grantAuthStatus=" + grantAuthStatus +
				", perAuthStatus=" + perAuthStatus +
				", carteAuthImg='" + carteAuthImg + '\'' +
				", carteAuthContact='" + carteAuthContact + '\'' +
				", grantAuthLicenceImg='" + grantAuthLicenceImg + '\'' +
				", grantAuthLetterImg='" + grantAuthLetterImg + '\'' +
				", grantAuthContact='" + grantAuthContact + '\'' +
				", distance=" + distance +
				", recruitStatus=" + recruitStatus +
				", recruitSalary='" + recruitSalary + '\'' +
				", updateDate='" + updateDate + '\'' +
				", contact=" + contact +
				", mutualRec=" + mutualRec +
				", recruitContact=" + recruitContact +
				", contactEntitys=" + contactEntitys +
				", recruitCustomProvinceName='" + recruitCustomProvinceName + '\'' +
				", recruitCustomCityName='" + recruitCustomCityName + '\'' +
				", recruitCustomCountyName='" + recruitCustomCountyName + '\'' +
				", recruitCustomDistrictName='" + recruitCustomDistrictName + '\'' +
				", recruitIsDraft=" + recruitIsDraft +
				", isPub=" + isPub +
				'}';
	}
}
