/*
 * Decides whether the running version, read from a string resource, needs updating compared with
 * the versions the server supplied. check reports that a newer version exists. checkMustUpdate
 * reports that the running version is at or below the minimum. A part that is not a number makes
 * either answer false.
 */
package com.belnebex.smartswitch.utils;

import android.content.Context;

import com.ralrovel.utils.utils.StringUtils;
import com.belnebex.smartswitch.R;

public class CheckVersion {
	Context context = null;
	/** 服务器返回的新版本 */
	String newVersion;
	/**正在运行的版本*/
	String nowVersion;
	String minUpdateVersion;
	
	public CheckVersion(Context context,String newVersion, String minUpdateVersion){
		this.context = context;
		this.newVersion = newVersion;
		this.nowVersion = context.getString(R.string.app_version_number);
		this.minUpdateVersion = minUpdateVersion;
	}
	/** 需要更新版本 */
	public boolean check() {
		
		try {
			return compareVersion(newVersion, nowVersion) > 0;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
	}
	/** 强制更新判断 */
	public boolean checkMustUpdate() {
		if(!StringUtils.isEmpty(minUpdateVersion)){
			try {
				int result = compareVersion(nowVersion, minUpdateVersion);
				// Equal versions count as a forced update: running 1.2 with a minimum of 1.2
				// compares to 0, which returns true.
				if(result <= 0) {
					return true;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
		return false;
	}
	/** 按点分开的各段数字比较版本号：v1 较新为正，相同为 0，较旧为负 */
	private static int compareVersion(String v1, String v2) {
		String[] parts1 = v1.trim().split("\\.");
		String[] parts2 = v2.trim().split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			// A missing part counts as 0, so "1.2" equals "1.2.0". Parts compare as numbers, so
			// "1.10" against "1.9" compares 10 with 9 and returns 1.
			int n1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
			int n2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
			if (n1 != n2) {
				return n1 > n2 ? 1 : -1;
			}
		}
		return 0;
	}
	
	
}
