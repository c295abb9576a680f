/*
 * Plain data holder for a province, city or county and its business district, Serializable so it
 * can travel in an Intent or Bundle.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

/**
 * 地区(省、市、县)及商圈区域
 */
public class Entity_Location implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 省、市、县的id */
	public int id;
	/** 省、市、县的名称 */
	public String name;
	/** 上级地区id，省为0 */
	public int pid;
	/** 类型：1省 2市 3县 */
	public int type;

	/** 商圈区域id */
	public int districtId;
	/** 商圈区域名称 */
	public String districtName;
	/** 商圈区域纬度 */
	public String districtLat;
	/** 商圈区域经度 */
	public String districtLon;

	@Override
	public String toString() {
		// Prints every field, quoting the strings, for logging.
		return "Entity_Location{" +
				"id=" + id +
				", name='" + name + '\'' +
				", pid=" + pid +
				", type=" + type +
				", districtId=" + districtId +
				", districtName='" + districtName + '\'' +
				", districtLat='" + districtLat + '\'' +
				", districtLon='" + districtLon + '\'' +
				'}';
	}
}
