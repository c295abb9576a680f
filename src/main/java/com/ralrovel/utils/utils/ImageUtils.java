/*
 * Scales a bitmap to a given width while keeping its aspect ratio, with the height rounded and at
 * least one pixel.
 */
package com.ralrovel.utils.utils;

import android.graphics.Bitmap;

/**
 * 图片处理工具
 */
public class ImageUtils {

	/**
	 * 按指定宽度等比例缩放图片
	 * 
	 * @param bitmap 原图
	 * @param width 缩放后的宽度（像素）
	 * @return 缩放后的图片，原图为空时返回null
	 */
	public static Bitmap zoomDriverBitmap(Bitmap bitmap, int width) {
		if (bitmap == null || bitmap.getWidth() <= 0 || width <= 0) {
			return bitmap;
		}
		// For example a 200x100 bitmap at width 50 gives scale 0.25 and height 25.
		float scale = (float) width / bitmap.getWidth();
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
