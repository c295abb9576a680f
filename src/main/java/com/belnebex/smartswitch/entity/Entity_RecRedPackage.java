/*
 * Holds one red-package record: id, name, mobile number, open and expired flags, a voucher amount,
 * a description and a creation date. The amount is a double, so sums of several vouchers can carry
 * binary rounding error.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

public class Entity_RecRedPackage implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public int isopen;
	public int isexpired;
	public String mobile;
	public double vouchers;
	public String description;
	public String createddate;

	@Override
	public String toString() {
		return "Entity_RecRedPackage{" +
				"id=" + id +
				", name='" + name + '\'' +
				", isopen=" + isopen +
				", isexpired=" + isexpired +
				", mobile='" + mobile + '\'' +
				", vouchers=" + vouchers +
				", description=" + description +
				", createddate='" + createddate + '\'' +
				'}';
	}
}
