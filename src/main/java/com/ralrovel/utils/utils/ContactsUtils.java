/*
 * Reads every phone-number row from the contacts provider into one map per row, holding the name,
 * a normalized number and an uppercase sort key. A contact with several numbers therefore yields
 * several entries. Rows whose number is null, or empty after normalization, are skipped. The
 * cursor is closed in finally even if reading throws.
 */
package com.ralrovel.utils.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 手机通讯录工具
 */
public class ContactsUtils {

	/**
	 * 读取手机通讯录中的全部电话号码
	 * 
	 * @return 每个号码一项，键：name 姓名，mobile 号码（去掉空格、横线及+86前缀），sort_key
	 *         排序键（大写，首字符不是字母的以#开头）；读取失败时为空列表
	 */
	public List<Map<String, String>> getPhoneContacts(Context context) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Phone.CONTENT_URI, null, null, null, null);
			if (cursor == null) {
				return list;
			}
			// getColumnIndex returns -1 for an absent column, so each read below checks the index
			// first.
			int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
			int numberIndex = cursor.getColumnIndex(Phone.NUMBER);
			int sortKeyIndex = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
			while (cursor.moveToNext()) {
				String number = numberIndex >= 0 ? cursor.getString(numberIndex) : null;
				if (number == null) {
					continue;
				}
				String mobile = formatNumber(number);
				if (mobile.length() == 0) {
					continue;
				}
				String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
				if (name == null) {
					name = "";
				}
				String sortKey = sortKeyIndex >= 0 ? cursor.getString(sortKeyIndex) : null;
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				map.put("mobile", mobile);
				map.put("sort_key", formatSortKey(sortKey, name, mobile));
				list.add(map);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	// 去掉号码中的空格、横线、括号及国家码
	private String formatNumber(String number) {
		// Strips whitespace, hyphens and parentheses, then a +86 or 0086 prefix. For example, "+86
		// 138-0000-0000" becomes "13800000000".
		String mobile = number.replaceAll("[\\s\\-()]", "");
		if (mobile.startsWith("+86")) {
			mobile = mobile.substring(3);
		} else if (mobile.startsWith("0086")) {
			mobile = mobile.substring(4);
		}
		return mobile;
	}

	// 排序键：大写；首字符不是A-Z的归入#
	private String formatSortKey(String sortKey, String name, String mobile) {
		String key = sortKey;
		if (key == null || key.trim().length() == 0) {
			// Falls back to the name, then to the number. The number is non-empty and has no
			// whitespace, so the key is never empty and charAt(0) always has a character.
			key = name.trim().length() > 0 ? name : mobile;
		}
		key = key.trim().toUpperCase(Locale.ENGLISH);
		char first = key.charAt(0);
		// For example, "zhang" becomes "ZHANG", while "123" becomes "#123".
		if (first < 'A' || first > 'Z') {
			key = "#" + key;
		}
		return key;
	}
}
