/*
 * Holds one recommended friend from a social reply: id, name, mobile number and a registration
 * flag, printed by toString in that order.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

public class Entity_RecommendFriend implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String mobile;
	public int IsRegister;//0未注册 1已有账号

	@Override
	public String toString() {
		return "Entity_RecommendFriend{" +
				"id=" + id +
				", name='" + name + '\'' +
				", mobile='" + mobile + '\'' +
				", IsRegister=" + IsRegister +
				'}';
	}
}
