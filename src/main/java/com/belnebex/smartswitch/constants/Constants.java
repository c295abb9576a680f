package com.belnebex.smartswitch.constants;

import java.util.regex.Pattern;

/**
 * 全局常量
 */
public class Constants {

	/** 屏幕宽度(像素)，首次打开程序时获取 */
	public static float ANDROID_WIDTH = 0;
	/** 屏幕高度(像素)，首次打开程序时获取 */
	public static float ANDROID_HEIGHT = 0;

	/** 官网地址 */
	public static final String WEB_URL = "http://www.belnebex.com/smartswitch/";

	/** 客服电话(手机认证、找回密码等) */
	public static final String SERCIVE_PHONE_VERIFY = "4008008153";

	/** 从验证码短信中取出验证码(4到6位数字，前后不与其他数字相连) */
	public static final Pattern VERIFY_SMS_PATTERN = Pattern.compile("(?<![0-9])[0-9]{4,6}(?![0-9])");

}
