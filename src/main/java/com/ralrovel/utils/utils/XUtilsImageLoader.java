/*
 * Wraps one xUtils BitmapUtils, set up with disk and memory caching, RGB_565 decoding and a 200 ms
 * scale-in animation, and loads URLs into ImageViews through it.
 */
package com.ralrovel.utils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ralrovel.utils.implement.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.BitmapUtils;

/**
 * XUtils图像加载工具类
 */
public class XUtilsImageLoader {

	private BitmapUtils bitmapUtils = null; 
	
	public XUtilsImageLoader(Context context){
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(true);  //开启Disk Cache
		bitmapUtils.configMemoryCacheEnabled(true);  //开启memory Cache
		// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory but dropping the
		// alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);  //设置解码方式
		
		// Scales from zero to full size about the view's own centre, at (0.5, 0.5).
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f,0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		bitmapUtils.configDefaultImageLoadAnimation(animation);  //设置默认的图片加载动画
	}
	
	public BitmapUtils getBitmapUtils(){
		return this.bitmapUtils;
	}
	
	public void loadDrawable(ImageView container,final String url){
		bitmapUtils.display(container, url);
	}
	
	public void loadDrawable(ImageView container,final String url,final DefaultBitmapLoadCallBack callBack){
		bitmapUtils.display(container, url,callBack);
	}
}
