/*
 * Describes one uploaded avatar image: its id, review status, three size variants of the image, a
 * default-avatar flag, an ordering key and the upload date. The ordering key is a String, so
 * sorting on it is lexical and "10" comes before "9".
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

/**
 * 头像实体
 * 
 */
public class Entity_Avatar implements Serializable {

	public int imgId;
	public int imgCheckStatus;//1已通过、2审核中、3不通过
	public String imgBig;
	public String imgMiddle;
	public String imgSmall;
	
	public int imgIsIcon;//是否为默认头像
	public String imgOrderNum;//排序编号
	public String createDate;//上传日期

	@Override
	public String toString() {
		return "Entity_Avatar{" +
				"imgId=" + imgId +
				", imgCheckStatus=" + imgCheckStatus +
				", imgBig='" + imgBig + '\'' +
				", imgMiddle='" + imgMiddle + '\'' +
				", imgSmall='" + imgSmall + '\'' +
				", imgIsIcon='" + imgIsIcon + '\'' +
				", imgOrderNum='" + imgOrderNum + '\'' +
				", createDate='" + createDate + '\'' +
				'}';
	}
}
