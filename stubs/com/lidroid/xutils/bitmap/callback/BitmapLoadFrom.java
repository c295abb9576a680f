// 替身：xUtils 2.x 的 com.lidroid.xutils.bitmap.callback.BitmapLoadFrom（图片来源）
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
