/*
 * Gets image files for an activity by starting the camera, gallery or system crop screens for a
 * result and turning each result into a file path. Callers start with getImageFromCamera or
 * getImageFromSdCard, then in onActivityResult call resultFromCamera or resultFromPicLib. They may
 * then check type and size, and crop into a target path. cameraFilePath is static and set just
 * before the camera starts, so a new instance created after the activity is rebuilt can still read
 * it, and each camera call overwrites it. A gallery content URI is resolved to a readable media
 * path if one exists, and otherwise its content is copied into the app's cache directory.
 */
package com.ralrovel.utils.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 从手机获取图片文件：拍照、从图库选择、裁剪
 * 调用界面在onActivityResult中取得结果文件路径
 */
public class GetFileFromMobileUtils {

	// 图片文件大小上限 10M
	private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;
	// 支持的图片类型
	private static final String[] FILE_CLASSES = { "jpg", "jpeg", "png", "bmp", "gif" };
	// 裁剪输出的宽度
	private static final int CROP_OUTPUT_WIDTH = 640;

	/**
	 * Used to start every request and to get the content resolver and cache directory.
	 */
	private Activity activity;
	// 拍照保存的文件路径（拍照时界面可能被系统回收，故为静态）
	private static String cameraFilePath;

	public GetFileFromMobileUtils(Activity activity) {
		this.activity = activity;
	}

	// SD卡是否可用
	private boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 拍照获取图片
	 * 
	 * @param requestCode 请求码
	 * @param dirPath 照片保存的目录
	 * @return SD卡不可用时为false
	 */
	public boolean getImageFromCamera(int requestCode, String dirPath) {
		if (!isSdCardMounted()) {
			return false;
		}
		File dir = new File(dirPath);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		// Second-resolution timestamp name in the form yyyyMMddHHmmss_camera.jpg, so two shots in
		// the same second share a name.
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + "_camera.jpg";
		File file = new File(dir, fileName);
		// Stored before launching so resultFromCamera knows where the camera was told to write.
		cameraFilePath = file.getAbsolutePath();
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// 自带ClipData，系统不再把输出地址转换为媒体库地址
		intent.setClipData(ClipData.newRawUri(null, uri));
		// Lets the camera app write to the output URI.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
		return true;
	}

	/**
	 * 从图库选择图片
	 * 
	 * @param requestCode 请求码
	 * @return SD卡不可用时为false
	 */
	public boolean getImageFromSdCard(int requestCode) {
		if (!isSdCardMounted()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Sets the same URI again together with an image MIME type, so the picker is limited to
		// images.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
		return true;
	}

	/**
	 * 拍照返回后取得照片路径
	 * 
	 * @return 照片文件不存在时为null
	 */
	public String resultFromCamera() {
		// Null when no camera call has set a path in this process, or when no file exists at that
		// path.
		if (cameraFilePath == null || !new File(cameraFilePath).exists()) {
			return null;
		}
		return cameraFilePath;
	}

	/**
	 * 图库返回后取得所选图片的文件路径
	 * file:// 直接取路径；content:// 先查媒体库的文件路径，取不到时把内容复制到应用缓存目录
	 * 
	 * @param data onActivityResult返回的Intent
	 * @return 取不到时为null
	 */
	public String resultFromPicLib(Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		String scheme = uri.getScheme();
		// A URI without a scheme is treated as a plain file path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		ContentResolver resolver = activity.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					String path = cursor.getString(index);
					// The media path is used only if it is non-null and readable. Otherwise the
					// content is copied.
					if (path != null && new File(path).canRead()) {
						return path;
					}
				}
			}
		} catch (Exception e) {
			// 没有文件路径列时按内容复制
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when the query fails, finds no row or column, or yields an unreadable path.
		return copyToCache(uri);
	}

	// 把content://的内容复制到应用缓存目录
	private String copyToCache(Uri uri) {
		ContentResolver resolver = activity.getContentResolver();
		// The extension comes from the provider's MIME type, for example "image/png" gives "png".
		// When none is found, jpg is used.
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
		if (extension == null) {
			extension = "jpg";
		}
		// Millisecond timestamp name in the private cache directory, so each copy gets a new file.
		File file = new File(activity.getCacheDir(), "pic_" + System.currentTimeMillis() + "." + extension);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			// A partial copy is deleted and null is returned.
			file.delete();
			return null;
		} finally {
			// Both streams are closed whatever the outcome. closeQuietly skips null and ignores
			// close errors.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 是否为支持的图片类型（按扩展名）
	 */
	public boolean checkFileClass(String filePath) {
		if (filePath == null) {
			return false;
		}
		int dot = filePath.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}
		// Case-insensitive match on the text after the last dot. "a.JPG" passes, while "a.webp"
		// and "photo" fail.
		String extension = filePath.substring(dot + 1).toLowerCase(Locale.ENGLISH);
		for (String fileClass : FILE_CLASSES) {
			if (fileClass.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 文件大小是否在10M以内
	 */
	public boolean checkFileSize(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		// The check uses <=, so exactly 10,485,760 bytes passes. A missing file fails.
		return file.exists() && file.length() <= MAX_FILE_SIZE;
	}

	/**
	 * 裁剪为正方形
	 * 
	 * @param srcPath 原图路径
	 * @param cropPath 裁剪后保存的路径
	 * @param requestCode 请求码
	 */
	public void cropPhoto(String srcPath, String cropPath, int requestCode) {
		startCrop(srcPath, cropPath, requestCode, 1, 1);
	}

	/**
	 * 裁剪为矩形
	 * 
	 * @param srcPath 原图路径
	 * @param cropPath 裁剪后保存的路径
	 * @param requestCode 请求码
	 * @param type 1：身份证比例（85.6:54 约 8:5）；2：名片比例（90:54 即 5:3）
	 */
	public void cropPhotoRectangle(String srcPath, String cropPath, int requestCode, int type) {
		if (type == 2) {
			startCrop(srcPath, cropPath, requestCode, 5, 3);
		} else {
			startCrop(srcPath, cropPath, requestCode, 8, 5);
		}
	}

	// 调用系统裁剪
	private void startCrop(String srcPath, String cropPath, int requestCode, int aspectX, int aspectY) {
		File cropFile = new File(cropPath);
		File parent = cropFile.getParentFile();
		// The crop screen writes into cropPath, so its parent directory is created first.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		int outputX = CROP_OUTPUT_WIDTH;
		// Width is fixed at 640 and height follows the aspect ratio with integer division: 1:1
		// gives 640, 8:5 gives 400, 5:3 gives 640*3/5 = 384.
		int outputY = CROP_OUTPUT_WIDTH * aspectY / aspectX;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(srcPath)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The cropped image is written to the EXTRA_OUTPUT file instead of being returned in the
		// result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
