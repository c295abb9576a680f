// 替身（后台服务器的一部分，真服务器这里拿不到）：一次接口请求——表单字段、上传的文件、
// 服务器与其状态，以及取参数、按 token 找用户、存上传文件的小方法
package com.belnebex.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Request {

	/** 上传的一个文件 */
	public static class Upload {
		public final String fileName;
		public final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	public final BackendServer server;
	public final Store store;
	/** 接口名，即地址的最后一段 */
	public final String name;
	public final Map<String, String> params;
	/** multipart 上传的文件：字段名（file1、file2…）→ 文件 */
	public final Map<String, Upload> files;
	/** 应用访问本服务器用的地址，如 http://127.0.0.1:18153/ */
	private final String baseUrl;

	Request(BackendServer server, Store store, String name, Map<String, String> params, Map<String, Upload> files, String baseUrl) {
		this.server = server;
		this.store = store;
		this.name = name;
		this.params = params;
		this.files = files;
		this.baseUrl = baseUrl;
	}

	/** 参数原样，没有为 null */
	public String str(String key) {
		return params.get(key);
	}

	/** 必填参数（去掉首尾空白），缺了或为空时回 retMsg */
	public String need(String key, String retMsg) throws ApiException {
		String v = params.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new ApiException(retMsg);
		}
		return v.trim();
	}

	/** 整数参数，缺了为 0 */
	public int num(String key) throws ApiException {
		String v = params.get(key);
		if (v == null || v.trim().isEmpty()) {
			return 0;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new ApiException("参数 " + key + " 格式不正确");
		}
	}

	/** 按 token 参数找到的登录用户 */
	public User user() throws ApiException {
		String token = params.get("token");
		if (token == null || token.isEmpty() || token.equals("null")) {
			throw new ApiException(ApiException.NO_LOGIN, "请先登录");
		}
		User u = store.userByToken(token);
		if (u == null) {
			throw new ApiException(ApiException.NO_LOGIN, "登录已失效，请重新登录");
		}
		return u;
	}

	/** /files/ 下相对路径的完整地址 */
	public String fileUrl(String path) {
		return baseUrl + "files/" + path;
	}

	/** 把上传的文件 field 存到 /files/dir/ 下，回它的完整地址；没有这个文件时回 retMsg */
	public String saveUpload(String field, String dir, String retMsg) throws ApiException {
		Upload up = files.get(field);
		if (up == null || up.data.length == 0) {
			throw new ApiException(retMsg);
		}
		return fileUrl(store.putFile(dir, up.fileName, up.data));
	}

	/**
	 * 按 pageSize、pageIndex（从 1 起）取一页，没给 pageSize 时整个列表是一页；并在 ret 里写上 pageIndex、pageSize、listCount、allCount
	 */
	public <T> List<T> page(List<T> all, JsonObject ret) throws ApiException {
		int size = num("pageSize");
		int index = Math.max(1, num("pageIndex"));
		if (size <= 0) {
			size = all.size();
		}
		int from = Math.min(all.size(), (index - 1) * size);
		ret.addProperty("pageIndex", index);
		ret.addProperty("pageSize", size);
		ret.addProperty("listCount", all.size());
		ret.addProperty("allCount", all.size());
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}
}
