/*
 * Carries one page of red-package records from a social-interface reply. It adds paging counts,
 * three money totals and the record list to the ret, message and user fields inherited from
 * DTO_RetSocial.
 */
package com.belnebex.smartswitch.dto;

import com.belnebex.smartswitch.entity.Entity_RecRedPackage;

import java.util.List;

/**
 * 举荐人红包列表，社交返回数据
 */
public class DTO_RetRecRedPackageList extends DTO_RetSocial {
	private static final long serialVersionUID = 1L;
	public int resultcount;
	public int pagesize;
	public int pageindex;
	public double totalmoney;
	public double rechargemoney;
	public double diffmoney;
	public List<Entity_RecRedPackage> list;

	@Override
	public String toString() {
		// Prints only this class's own fields, so the inherited ret and message do not appear in
		// the text.
		return "DTO_RetRecRedPackageList{resultcount=" + resultcount + ", pagesize=" + pagesize + ", pageindex=" + pageindex
				+ ", totalmoney=" + totalmoney + ", rechargemoney=" + rechargemoney + ", diffmoney=" + diffmoney + ", list=" + list +
				"}";
	}
}
