/*
 * Extends DTO_Ret with list payloads and paging fields, so one object carries the base result
 * fields together with lists of tips, resumes, recruits, labels, districts, images, messages and
 * activities. No list has an initial value, so each one stays null unless the reply filled it, and
 * callers must check before iterating.
 */
package com.belnebex.smartswitch.dto;

import com.belnebex.smartswitch.entity.Entity_Avatar;
import com.belnebex.smartswitch.entity.Entity_FreeGetActivityInfo;
import com.belnebex.smartswitch.entity.Entity_JobIntention;
import com.belnebex.smartswitch.entity.Entity_Label;
import com.belnebex.smartswitch.entity.Entity_Location;
import com.belnebex.smartswitch.entity.Entity_Recruit;
import com.belnebex.smartswitch.entity.Entity_SystemMsg;
import com.belnebex.smartswitch.entity.Entity_Tips;

import java.util.List;

/**
 * 数据返回列表对象
 * 
 */
public class DTO_RetList extends DTO_Ret {

	/**
	 * toString is inherited from DTO_Ret, so printing this object shows none of the lists or
	 * paging fields declared here.
	 */
	public List<Entity_Tips> tipList;
	public List<Entity_JobIntention> jobList;
	public List<Entity_Recruit> recruitList;
	public int allCount;
	public List<Entity_JobIntention> recruitRecList;
	public List<Entity_Recruit> jobRecList;
	public List<Entity_Recruit> recruitCaseList;
	public List<Entity_JobIntention> jobCaseList;
	public List<Entity_Label> lableList;
	public List<Entity_Location> districtList;
	public List<Entity_Avatar> imgList;
	public List<String> mutualRec;
	public List<String> applyRecruit;
	public List<Entity_SystemMsg> msgList;
	public List<Entity_FreeGetActivityInfo> activityList;
	public List<Entity_FreeGetActivityInfo> recList;
	 public int  pageIndex;
	 public int pageSize;
	 public int listCount;
	 public int finalStatus;
	 public String systemTime;
}
