// 替身：xUtils 2.x 的 com.lidroid.xutils.bitmap.BitmapDisplayConfig（图片显示设置）
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/**
 * Lacks the library's loading drawable and size limit settings.
 */
public class BitmapDisplayConfig {

	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private Animation animation;
	private Drawable loadFailedDrawable;

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}
}
