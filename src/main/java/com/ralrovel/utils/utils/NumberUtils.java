package com.ralrovel.utils.utils;

/**
 * MATH数字工具
* @ClassName: NumberUtils
* 
 */
public class NumberUtils {
	/**
	 * 将一个浮点数字保留两位小数
	* @param d
	* @return
	 */
	public static double omit2DotAfterNumber(double d){
		long r = 0;
		double ret = 0;
		// Rounds half up to two decimals. Example: 3.14159 becomes 314, then 3.14.
		r = Math.round(d*100);
		ret = (double)r/100;
		System.out.println("ret = "+ret);
		return ret;
	}
	
}
