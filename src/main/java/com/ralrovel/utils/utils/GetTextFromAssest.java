/*
 * Reads a whole asset file as UTF-8 text and appends a newline after every line.
 */
package com.ralrovel.utils.utils;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetTextFromAssest {
	public static String getTextFromAsset(AssetManager assetManager,String path){
		String txtStr = "";
		
		try {
			InputStream input1 = assetManager.open(path);
		
			BufferedReader bufReader1 = new BufferedReader(new InputStreamReader(input1, "UTF-8"));// 将流读入到缓存区，前台接收
			String temp1 = null;
			while ((temp1 = bufReader1.readLine()) != null) {
				txtStr += temp1 + "\n";
			}
		} catch (IOException e) {
			Log.e("GetTextFromAssest", "txtError");
		}
		// The text is still empty both for an empty asset and for an open or read error before the
		// first line, and either case gets the fixed placeholder.
		if(txtStr.equals("")){
			txtStr = "暂无信息";
		}
		return txtStr;
	}
}
