/*
 * Holds one tag: its id, its name and an ordering priority.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

/**
 * 标签
 * 
 */
public class Entity_Label implements Serializable {

	/**
	 * The arguments come name first, then id, the reverse of the field order below.
	 */
	public Entity_Label(String name, int id) {
		this.lableName = name;
		this.lableId = id;
	}

	/**
	 * This constructor is needed because declaring the two-argument constructor removes Java's
	 * implicit no-argument one.
	 */
	public Entity_Label() {
	}

	public int lableId;
	public String lableName;
	public int lableOrderNum; // 标签优先级

	@Override
	public String toString() {
		return "Entity_Label{" +
				"lableId=" + lableId +
				", lableName='" + lableName + '\'' +
				", lableOrderNum='" + lableOrderNum + '\'' +
				'}';
	}
}
