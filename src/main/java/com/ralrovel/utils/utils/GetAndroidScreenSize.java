/*
 * Reads the application's DisplayMetrics to give the screen's pixel size as {width, height}, or
 * its diagonal size estimated in inches.
 */
package com.ralrovel.utils.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class GetAndroidScreenSize {
	/**
	 * 得到屏幕像素
	 * 
	 * @return
	 */
	public static int[] getScreenPixels(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int[] pixels = {screenWidth,screenHeight};
		return pixels;
	}

	/**
	 * 得到屏幕尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static double getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		double x = Math.pow(screenWidth, 2);
		double y = Math.pow(screenHeight, 2);
		double diagonalPixels = Math.sqrt(x + y);
		// 160 * density is taken as pixels per inch, so 1080x1920 at density 3.0 gives a diagonal
		// of 2202.9 pixels, which divided by 480 is about 4.59.
		double screenSize = diagonalPixels / (160 * density);
		return screenSize;
	}
}
