/*
 * Disk cache for bitmaps, keyed by address. Each address maps to one file in a single directory,
 * named by its MD5 plus a fixed suffix. getImage decodes that file, deletes it if it cannot be
 * decoded, and otherwise updates its modification time. saveBitmap creates the directory on demand
 * and writes PNG for bitmaps with alpha, or JPEG at quality 100 otherwise.
 */
package com.ralrovel.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.ralrovel.utils.utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 图片文件缓存
 * 图片以地址的MD5为文件名保存在缓存目录中
 */
public class ImageFileCache {

	// 缓存文件扩展名
	private static final String CACHE_SUFFIX = ".cach";

	private File cacheDir;

	/**
	 * @param cacheDirName 缓存目录：绝对路径，或SD卡根目录下的目录名
	 */
	public ImageFileCache(String cacheDirName) {
		File dir = new File(cacheDirName);
		if (!dir.isAbsolute()) {
			// A relative name is resolved under the external storage root, so "app/img" becomes a
			// directory inside external storage.
			dir = new File(Environment.getExternalStorageDirectory(), cacheDirName);
		}
		cacheDir = dir;
	}

	// 地址对应的缓存文件
	private File getCacheFile(String url) {
		// The same address always maps to the same file, so a save overwrites the earlier entry.
		return new File(cacheDir, MD5Utils.MD5To32(url) + CACHE_SUFFIX);
	}

	/**
	 * 从文件缓存中取图片，没有时为null
	 */
	public Bitmap getImage(String url) {
		File file = getCacheFile(url);
		if (!file.exists()) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			// 无法解码的缓存文件删除
			file.delete();
		} else {
			// 记录最近使用时间
			file.setLastModified(System.currentTimeMillis());
		}
		return bitmap;
	}

	/**
	 * 保存图片到文件缓存
	 */
	public void saveBitmap(Bitmap bitmap, String url) {
		// A null bitmap or address writes nothing.
		if (bitmap == null || url == null) {
			return;
		}
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			return;
		}
		File file = getCacheFile(url);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG keeps transparency. JPEG cannot store alpha, so it is used only when the bitmap
			// has none.
			bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			// A partly written file is removed so a later lookup does not find a truncated image.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
