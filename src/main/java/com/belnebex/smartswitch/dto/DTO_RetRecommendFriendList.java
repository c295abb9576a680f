/*
 * Carries one page of recommended friends from a social-interface reply. It adds paging counts and
 * the friend list to the fields inherited from DTO_RetSocial, and the list stays null until it is
 * set.
 */
package com.belnebex.smartswitch.dto;

import com.belnebex.smartswitch.entity.Entity_RecommendFriend;

import java.util.List;

/**
 * 被推荐好友数据，社交返回数据
 */
public class DTO_RetRecommendFriendList extends DTO_RetSocial {
	private static final long serialVersionUID = 1L;
	public int resultcount;             //符合条件的记录总数
	public int pagesize;                  //每页数量
	public int pageindex;                  //页号
	public List<Entity_RecommendFriend> list;

	@Override
	public String toString() {
		return "DTO_RetRecommendFriendList{resultcount=" + resultcount + ", pagesize=" + pagesize + ", pageindex=" + pageindex
				+ ", list=" + list +
				"}";
	}
}
