/*
 * Carries one page of phone top-up records from a social-interface reply: the total match count,
 * page size, page number and record list, added to the status fields inherited from DTO_RetSocial.
 */
package com.belnebex.smartswitch.dto;

import com.belnebex.smartswitch.entity.Entity_TelChargeRecord;

import java.util.List;

/**
 * 话费充值记录列表，社交返回数据
 */
public class DTO_RetRecTelChargeRecordList extends DTO_RetSocial {
	private static final long serialVersionUID = 1L;
	public int resultcount;
	public int pagesize;
	public int pageindex;
	public List<Entity_TelChargeRecord> list;

	@Override
	public String toString() {
		return "Entity_Ret_And_TelChargeRecordList{resultcount=" + resultcount + ", pagesize=" + pagesize
				+ ", pageindex=" + pageindex + ", list=" + list + "}";
	}

}
