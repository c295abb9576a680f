package com.belnebex.smartswitch.constants;

import android.os.Environment;

/**
 * SD卡上的文件路径
 */
public class ConstantsSDPath {

	/** 应用根目录 */
	public static final String APP_SD_PATH = Environment.getExternalStorageDirectory().getPath() + "/SmartSwitch/";
	/** 图片目录(拍照、裁剪等) */
	public static final String APP_IMAGE_SD_PATH = APP_SD_PATH + "image/";
	/** 图片缓存目录 */
	public static final String APP_CACHE_SD_PATH = APP_SD_PATH + "cache/";
	/** 分享用的图片 */
	public static final String APP_SHARE_IMAGE_NAME = APP_IMAGE_SD_PATH + "weixinpic.png";

}
