/*
 * Represents one phone-book contact with a name, mobile number, sort key, registration state,
 * recommend flag and a text selection state. Contacts sort by sort_key but are equal only by
 * mobile number. Two entries can therefore compare as 0 yet be unequal, and two entries with the
 * same number but different names are equal.
 */
package com.belnebex.smartswitch.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 用户手机通讯录列表实体
 * 
 */
public class Entity_MobilContactList implements Serializable, Comparable<Entity_MobilContactList> {

	private static final long serialVersionUID = 1L;
	public Entity_MobilContactList() {}

	/**
	 * The shorter constructors leave id and IsRegister at 0 and is_recommend at false.
	 */
	public Entity_MobilContactList(String name, String phone,String sort_key ) {
		this.name = name;
		this.mobile = phone;
		this.sort_key = sort_key;
	}
	public Entity_MobilContactList(String name, String phone,String sort_key, boolean is_recommend) {
		this.name = name;
		this.mobile = phone;
		this.sort_key = sort_key;
		this.is_recommend=is_recommend;
	}
	public Entity_MobilContactList(int id,String name, String phone,String sort_key, boolean is_recommend,int IsRegister ) {
		this.name = name;
		this.mobile = phone;
		this.sort_key = sort_key;
		this.is_recommend=is_recommend;
		this.id=id;
		this.IsRegister =IsRegister;
	}

	public int id;
	public String name;
	public String mobile;
	public int IsRegister;//1已注册、0未注册、2已推荐
    public boolean is_recommend ;

	public String sort_key;
	public String selectState = "false";
	@Override
	public String toString() {
		return "Entity_Contacts [id=" + id + ", name=" + name + ", phone="
				+ mobile + "]";
	}
	@Override
	public int compareTo(@NonNull Entity_MobilContactList another) {
		// Both sort_key values must be non-null, or String.compareTo throws NullPointerException.
		// The comparison is by character codes.
		return this.sort_key.compareTo(another.sort_key);
	}
  
	@Override
	public int hashCode() {
		int result = 1;
		// Starts from 1, so a null mobile hashes to 31 and any other mobile to 31 plus its string
		// hash, which stays consistent with equals on mobile.
		result = 31 * result + (mobile == null ? 0 : mobile.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Entity_MobilContactList)) return false;
		Entity_MobilContactList mobileContact = (Entity_MobilContactList) obj;
		// A contact with a null mobile equals only itself.
		return mobileContact.mobile != null && this.mobile != null && this.mobile.equals(mobileContact.mobile);
	}
}
