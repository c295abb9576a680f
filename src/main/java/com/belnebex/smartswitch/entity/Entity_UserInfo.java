/*
 * Serializable user profile returned with the user info response. It holds the login name, unread
 * count, avatar URLs, personal details with their public flags, identity verification data,
 * contact methods, device and location coordinates, and the usual province, city, county and
 * district. After a successful load, AsyncTaskLoadUserInfo copies unReadMsgCnt into
 * BaseApplication.unReadMessageCount and mobileLat/mobileLon into
 * BaseApplication.LATITUDE/LONGITUDE. It then stores the whole response through
 * BaseApplication.setDtoUserInfo.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

public class Entity_UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 登录用户名*/
    public String loginName;

    /**未读消息数*/
    public int unReadMsgCnt;
    
    /**  用户头像信息 */
    public String imgBig;
    public String imgMiddle;
    public String imgSmall;
    public int imgType;
    public int imgCnt;
    

    /**  移动电话 */
    public String regMobile;

    /**  用户姓名 */
    public String name;
    /** 是否公开： 1表示公开，0表示否 */
    public int isNamePub;

    /** 性别  1:男 2:女*/
    public int sex;
    /**是否公开：1表示公开，0表示否*/
    public int isSexPub;

    /** 用户出生日期 yyyymmdd */
    public String birthday;
    /** 1表示公开，0表示否 */
    public int isBirthdayPub;

    /**  年龄  */
    public int age;
    
    /** 用户实名认证信息 */
    /** 用户的实名认证状态：0表示未做实名认证，1表示实名认证待审核，2表示已通过实名认证 */
    public int perAuthStatus;
    
    /**
     * In this block each doc comment sits after its field on the same line, so the text describes
     * the field to its left.
     */
    public String perAuthImg; /** 身份证文件路径  */
    public String idCardNum; /**  身份证号 */
	public String perAuthPhone; /**  身份证关联手机号 */

	/** 用户层联系方式 */
	public String contactMobile; /** 联系手机号	*/
	/**
	 * Each verified flag is an int paired with the contact value on the line above it.
	 */
	public int    contactMobileVerify; /**手机是否验证通过*/
	public String contactEmail; /** 邮箱  */
	public int    contactEmailVerify; /**邮箱是否验证通过*/
    public String contactTelophone;/**固定电话*/
    public String contactWeixin;/**微信*/
    public String contactWeibo;/**微博*/
    public String contactQq;/**qq*/
    public String contactPerWeb; /**  个人网页  */
    public String contactFirmWeb; /** 公司网页  */

    public String userFilePer; /**  文件权限 */

    /**  用户手机终端位置信息 */
    public String    mobileLat; // 手机终端纬度
    /**
     * The device coordinates are strings. After a successful load they become
     * BaseApplication.LATITUDE and LONGITUDE, which AsyncTaskUploadLocationInfo then sends to the
     * server.
     */
    public String    mobileLon; // 手机终端经度

    /**
     * This pair is separate from the device coordinates above, and locationType records how this
     * fix was obtained.
     */
    public String    locationLat; // 定位纬度
    public String    locationLon; // 定位经度
    
    public int       locationType; // 定位方式：1 GPS定位，2网络定位
    
    /**  用户个人信息常用城市 */
    public int customProvinceId;
    /**
     * Each region level is stored as a numeric id plus a display name, and the code does not check
     * that the two match.
     */
    public String customProvinceName;

    public int customCityId;
    public String customCityName;

    public int customCountyId;
    public String customCountyName;

    public int customDistrictId;
    public String customDistrictName;
    
    /** 消息标题 */
    public String msgTitle;

    /** 资源的红点数量 */
    public double red;

    /**
     * msgTitle and red come first, then the remaining fields in declaration order. The output
     * includes the ID card number and phone numbers.
     */
    @Override
    public String toString() {
        return "Entity_UserInfo{" +
                "msgTitle='" + msgTitle + '\'' +
                ", red=" + red +
                ", loginName='" + loginName + '\'' +
                ", unReadMsgCnt=" + unReadMsgCnt +
                ", imgBig='" + imgBig + '\'' +
                ", imgMiddle='" + imgMiddle + '\'' +
                ", imgSmall='" + imgSmall + '\'' +
                ", imgType=" + imgType +
                ", imgCnt=" + imgCnt +
                ", regMobile='" + regMobile + '\'' +
                ", name='" + name + '\'' +
                ", isNamePub=" + isNamePub +
                ", sex=" + sex +
                ", isSexPub=" + isSexPub +
                ", birthday='" + birthday + '\'' +
                ", isBirthdayPub=" + isBirthdayPub +
                ", age=" + age +
                ", perAuthStatus=" + perAuthStatus +
                ", perAuthImg='" + perAuthImg + '\'' +
                ", idCardNum='" + idCardNum + '\'' +
                ", perAuthPhone='" + perAuthPhone + '\'' +
                ", contactMobile='" + contactMobile + '\'' +
                ", contactMobileVerify=" + contactMobileVerify +
                ", contactEmail='" + contactEmail + '\'' +
                ", contactEmailVerify=" + contactEmailVerify +
                ", contactTelophone='" + contactTelophone + '\'' +
                ", contactWeixin='" + contactWeixin + '\'' +
                ", contactWeibo='" + contactWeibo + '\'' +
                ", contactQq='" + contactQq + '\'' +
                ", contactPerWeb='" + contactPerWeb + '\'' +
                ", contactFirmWeb='" + contactFirmWeb + '\'' +
                ", userFilePer='" + userFilePer + '\'' +
                ", mobileLat='" + mobileLat + '\'' +
                ", mobileLon='" + mobileLon + '\'' +
                ", locationLat='" + locationLat + '\'' +
                ", locationLon='" + locationLon + '\'' +
                ", locationType=" + locationType +
                ", customProvinceId=" + customProvinceId +
                ", customProvinceName='" + customProvinceName + '\'' +
                ", customCityId=" + customCityId +
                ", customCityName='" + customCityName + '\'' +
                ", customCountyId=" + customCountyId +
                ", customCountyName='" + customCountyName + '\'' +
                ", customDistrictId=" + customDistrictId +
                ", customDistrictName='" + customDistrictName + '\'' +
                '}';
    }
}
