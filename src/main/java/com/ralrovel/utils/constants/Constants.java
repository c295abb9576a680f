/*
 * Holds a single global compile-time flag, isDebugMode, set to false.
 */
package com.ralrovel.utils.constants;

/**
 * 这是一个带说明的常量类，用于某些有限制与需求全局的变量进行配置的类；其目标就是为了更换一份配置只需要更改一个且只是这一个文件中来修改配置
 */
public class Constants {

	public static final boolean isDebugMode = false;

}
