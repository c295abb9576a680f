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
			double serverV = Double.parseDouble(newVersion);
			double versionName= Double.parseDouble(nowVersion);
			
			boolean bln = (serverV > versionName);
			return bln;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
	}
	/** 强制更新判断 */
	public boolean checkMustUpdate() {
		if(!StringUtils.isEmpty(minUpdateVersion)){
			int result = nowVersion.compareTo(minUpdateVersion);
			if(result <= 0) {
				return true;
			}
			
		}
		return false;
	}
	
	
}
