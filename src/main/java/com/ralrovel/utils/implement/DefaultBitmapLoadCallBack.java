/*
 * An xUtils bitmap-load callback for ImageView targets whose completion and failure handlers both
 * have empty bodies; XUtilsImageLoader accepts it, and subclasses can override either method to
 * react.
 */
package com.ralrovel.utils.implement;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class DefaultBitmapLoadCallBack extends BitmapLoadCallBack<ImageView>{

	@Override
	public void onLoadCompleted(ImageView container, String uri,
			Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		
	}

	@Override
	public void onLoadFailed(ImageView container, String uri,
			Drawable drawable) {
		
	}

}
