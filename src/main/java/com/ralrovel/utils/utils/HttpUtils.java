/*
 * Wraps HttpURLConnection for three blocking request styles: a URL-encoded form POST whose JSON
 * reply is parsed with Gson, a multipart upload of text fields and files, and a file download that
 * reports progress through an Android Handler. Each public method opens its own connection with
 * the shared connect and read timeouts and disconnects it in a finally block, so no connection
 * state lives between calls. The private helpers read a whole body as UTF-8, post progress
 * messages and close streams without throwing.
 */
package com.ralrovel.utils.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.ralrovel.utils.constants.Constants;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求工具
 */
public class HttpUtils {

	private static final String TAG = HttpUtils.class.getSimpleName();
	private static MLog log = new MLog(TAG, Constants.isDebugMode);

	// 连接超时
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	// 读取超时
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * POST表单请求（application/x-www-form-urlencoded，UTF-8），将返回的JSON解析为指定的实体
	 * 
	 * @param url 请求地址
	 * @param params POST参数
	 * @param entityClass 返回实体的类型
	 * @return 网络错误、返回码不是200或JSON格式错误时为null
	 */
	public static <T> T basePostReturnEntity(String url, List<NameValuePair> params, Class<T> entityClass) {
		// Every failure, from encoding through JSON parsing, ends in the catch below and yields
		// null, so callers cannot tell a network error from a non-200 code or bad JSON.
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
					body.append('=');
					// Names and values are encoded separately and joined with '=' and '&'. A null
					// value is sent as an empty string, so a pair named "a b" with a null value
					// becomes "a+b=".
					body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
			}
			log.info("post--" + url + "--" + body);
			// The body becomes bytes before the connection opens because fixed-length streaming
			// needs the byte count, which differs from the character count once UTF-8 text is
			// multi-byte.
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log.error("post--" + url + "--responseCode--" + conn.getResponseCode());
				return null;
			}
			String json = readString(conn.getInputStream());
			log.info("post--" + url + "--result--" + json);
			return new Gson().fromJson(json, entityClass);
		} catch (Exception e) {
			log.error("post--" + url + "--" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 以multipart/form-data上传文字参数和文件
	 * 
	 * @param url 请求地址
	 * @param stringParams 文字参数
	 * @param fileParams 文件参数（参数名－文件）
	 * @return 服务器返回的内容
	 * @throws IOException 网络错误、文件读取错误或返回码不是200时
	 */
	public static String uploadTextAndFile(String url, Map<String, String> stringParams,
			Map<String, File> fileParams) throws IOException {
		// A fresh random boundary per request, with the UUID's dashes removed, makes a clash with
		// part content unlikely.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		String lineEnd = "\r\n";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Unlike the form POST, any failure here propagates to the caller, while the finally
			// block still disconnects.
			OutputStream out = conn.getOutputStream();
			// 文字参数
			if (stringParams != null) {
				for (Map.Entry<String, String> entry : stringParams.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// Each text part is the boundary line, a Content-Disposition header, a blank
					// line, then the value and CRLF; a null value is sent as empty.
					sb.append("--").append(boundary).append(lineEnd);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"')
							.append(lineEnd);
					sb.append(lineEnd);
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(lineEnd);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			// 文件参数
			if (fileParams != null) {
				for (Map.Entry<String, File> entry : fileParams.entrySet()) {
					File file = entry.getValue();
					// The part's Content-Type is guessed from the file name, with a generic binary
					// type when the name gives no match.
					String contentType = URLConnection.guessContentTypeFromName(file.getName());
					if (contentType == null) {
						contentType = "application/octet-stream";
					}
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(boundary).append(lineEnd);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(file.getName()).append('"').append(lineEnd);
					sb.append("Content-Type: ").append(contentType).append(lineEnd);
					sb.append(lineEnd);
					out.write(sb.toString().getBytes("UTF-8"));
					// The file is copied in 8 KB chunks straight into the request, so this method
					// never holds it in one array; the file stream is closed even if a read or
					// write fails.
					InputStream in = new FileInputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					out.write(lineEnd.getBytes("UTF-8"));
				}
			}
			// The closing delimiter with two trailing dashes must follow all parts and come before
			// the response is read.
			out.write(("--" + boundary + "--" + lineEnd).getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("upload--" + url + "--responseCode--" + code);
			}
			String result = readString(conn.getInputStream());
			log.info("upload--" + url + "--result--" + result);
			return result;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载文件，下载过程通过handler通知：
	 * what=0，arg1为文件总大小（字节）；what=1，arg1为已下载的大小（字节）
	 * 下载失败时删除未下载完的文件
	 * 
	 * @param urlStr 下载地址
	 * @param path 保存的目录
	 * @param fileName 保存的文件名
	 * @param handler 接收下载进度，可为null
	 */
	public static void downFile(String urlStr, String path, String fileName, Handler handler) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean success = false;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log.error("down--" + urlStr + "--responseCode--" + conn.getResponseCode());
				return;
			}
			int totalSize = conn.getContentLength();
			sendMessage(handler, 0, totalSize);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			int downSize = 0;
			int lastPercent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downSize += len;
				// 进度每变化1%通知一次
				int percent = totalSize > 0 ? (int) (downSize * 100L / totalSize) : downSize / (64 * 1024);
				if (percent != lastPercent) {
					lastPercent = percent;
					sendMessage(handler, 1, downSize);
				}
			}
			out.flush();
			success = true;
		} catch (Exception e) {
			log.error("down--" + urlStr + "--" + e);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
			// success is set only after the full write and flush. The partial file is deleted only
			// on failure after the output stream was opened; out stays null if the failure came
			// earlier, so an existing file of that name is left alone.
			if (!success && out != null && file.exists()) {
				file.delete();
			}
		}
	}

	private static void sendMessage(Handler handler, int what, int arg1) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = what;
			message.arg1 = arg1;
			handler.sendMessage(message);
		}
	}

	// 按UTF-8读取全部内容
	private static String readString(InputStream in) throws IOException {
		// Loads the entire stream into memory and decodes it as UTF-8, whatever charset the
		// response declares, closing the stream even when reading fails.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Close errors are swallowed so cleanup in a finally block neither stops the remaining steps
	 * nor replaces the result or exception already in flight.
	 */
	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}
}
