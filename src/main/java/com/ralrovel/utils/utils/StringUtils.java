/*
 * Validates string formats with full-string regular expressions, each format check returning false
 * for null, plus an 18-character identity number check that recomputes a weighted checksum.
 */
package com.ralrovel.utils.utils;

import java.util.regex.Pattern;

/**
 * 字符串格式校验工具
 */
public class StringUtils {

	/**
	 * 是否为空（null或只有空白）
	 */
	public static boolean isEmpty(String str) {
		// trim drops spaces and control characters, so a string of only spaces or tabs counts as
		// empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否全部由数字组成
	 */
	public static boolean isNum(String str) {
		return str != null && Pattern.matches("^[0-9]+$", str);
	}

	/**
	 * 是否只由数字和英文字母组成
	 */
	public static boolean isNumAndLetter(String str) {
		return str != null && Pattern.matches("^[A-Za-z0-9]+$", str);
	}

	/**
	 * 是否为手机号码（11位，1开头）
	 */
	public static boolean isPhoneNumber(String str) {
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	/**
	 * 是否为座机号码（可带区号和分机号，如 010-12345678、0755-1234567-123）
	 */
	public static boolean isTelNumber(String str) {
		// The area code and its hyphen are optional, so a bare "12345678" passes; the local number
		// must not start with 0.
		return str != null && Pattern.matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$", str);
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmailAdressFormat(String str) {
		return str != null
				&& Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", str);
	}

	/**
	 * 是否为身份证号码（15位全数字；或18位，末位可为X，并校验末位校验码）
	 */
	public static boolean isIdCardNumber(String str) {
		if (str == null) {
			return false;
		}
		if (Pattern.matches("^\\d{15}$", str)) {
			return true;
		}
		if (!Pattern.matches("^\\d{17}[0-9Xx]$", str)) {
			return false;
		}
		// 18位身份证校验码
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		char[] checkCodes = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The regex already guarantees digits here, so subtracting '0' gives 0 to 9. The sum's
			// remainder picks the expected last character: remainder 0 expects '1', 2 expects 'X',
			// and a lowercase x passes through upper-casing.
			sum += (str.charAt(i) - '0') * weights[i];
		}
		return Character.toUpperCase(str.charAt(17)) == checkCodes[sum % 11];
	}
}
