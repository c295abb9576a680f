// 替身：求职招聘开关的后台服务器（BaseNetwork 的平台 153 "switch" 与 136 "social"），真服务器这里拿不到。
// 纯 JDK com.sun.net.httpserver + Gson，只听本机回环地址，状态都在内存里（Store）。
// 收应用 network/Network_*.java 提交的表单（x-www-form-urlencoded UTF-8，uploadImg 为 multipart/form-data），
// 回 DTO_Ret/DTO_RetList/DTO_RetSocial 与 Entity_* 读的 JSON 字段，都由之前提交的内容算出。
// /switch/<接口名>、/social/<接口名> 为接口，/files/ 送回上传的文件与可下载的应用。
// 测试里 start(port) 在进程内起一个；main 单独运行，端口取自应用的 src/main/assets/server.properties。
// 加接口：各区域一个 XxxApi 类，其 install(BackendServer) 用 addSwitch/addSocial 登记接口，构造方法里调用它。
package com.belnebex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	/** 一个接口：收请求，回 JSON 的字段（retCode 0 与 social 的 ret 由服务器补上）；业务错误抛 ApiException */
	public interface Endpoint {
		JsonObject handle(Request r) throws Exception;
	}

	/** getUserInfo 收集字段的钩子：往 ret（已有 userInfo、jobInfo、recruitInfo）里补本模块的字段 */
	public interface UserInfoHook {
		void fill(Request r, User u, JsonObject ret) throws Exception;
	}

	/** 应用自带的服务器地址设置 */
	private static final String SERVER_PROPERTIES = "src/main/assets/server.properties";

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final Map<String, Endpoint> switchApis = new HashMap<>();
	private final Map<String, Endpoint> socialApis = new HashMap<>();
	/** 各模块登记的接口原样，reset() 用它换回测试换掉的接口 */
	private final Map<String, Endpoint> installedSwitchApis, installedSocialApis;
	final List<UserInfoHook> userInfoHooks = new ArrayList<>();
	final Map<Integer, Endpoint> uploadTypes = new HashMap<>();
	final Map<Integer, Endpoint> readStatusTypes = new HashMap<>();

	private final HttpServer http;
	private final ExecutorService executor;
	private Store store = new Store();

	private BackendServer(int port) throws IOException {
		// 各模块登记自己的接口；新模块在这里加一行
		AccountApi.install(this);
		MessageApi.install(this);
		SettingApi.install(this);
		FreeGetApi.install(this);
		SocialApi.install(this);
		JobApi.install(this);
		RecruitApi.install(this);
		installedSwitchApis = new HashMap<>(switchApis);
		installedSocialApis = new HashMap<>(socialApis);

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/switch/", ex -> serveApi(ex, switchApis, false));
		http.createContext("/social/", ex -> serveApi(ex, socialApis, true));
		http.createContext("/files/", this::serveFile);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
	}

	/** 在本机回环地址的 port 端口起服务器 */
	public static BackendServer start(int port) {
		try {
			BackendServer server = new BackendServer(port);
			server.http.start();
			log("后台服务器已启动：http://" + server.http.getAddress().getHostString() + ":" + port + "/");
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("后台服务器启动失败，端口 " + port + "：" + e.getMessage(), e);
		}
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		log("后台服务器已停止");
	}

	// ---------------- 各模块登记 ----------------

	/** 登记平台 153 的接口 /switch/name */
	public void addSwitch(String name, Endpoint endpoint) {
		switchApis.put(name, endpoint);
	}

	/** 登记平台 136 的接口 /social/name */
	public void addSocial(String name, Endpoint endpoint) {
		socialApis.put(name, endpoint);
	}

	/** 登记 getUserInfo 的字段钩子 */
	public void addUserInfoHook(UserInfoHook hook) {
		userInfoHooks.add(hook);
	}

	/** 登记 uploadImg 某种 imgType 的处理（1头像与 2实名认证已有） */
	public void addUploadType(int imgType, Endpoint endpoint) {
		uploadTypes.put(imgType, endpoint);
	}

	/** 登记 updateReadStatus 某种 objectType 的处理（1系统消息已有） */
	public void addReadStatusType(int objectType, Endpoint endpoint) {
		readStatusTypes.put(objectType, endpoint);
	}

	/** 成功的回答：retCode 0 与 retMsg */
	public static JsonObject ok(String retMsg) {
		JsonObject ret = new JsonObject();
		ret.addProperty("retCode", 0);
		ret.addProperty("retMsg", retMsg);
		return ret;
	}

	// ---------------- 给测试用 ----------------

	/** 当前状态 */
	public synchronized Store store() {
		return store;
	}

	/** 清空全部状态（用户、验证码、消息、文件、设置…），换回测试换掉的接口，回到刚启动时 */
	public synchronized void reset() {
		store = new Store();
		switchApis.clear();
		switchApis.putAll(installedSwitchApis);
		socialApis.clear();
		socialApis.putAll(installedSocialApis);
	}

	/** 最后一条发给 recipient（手机或邮箱）的短信或邮件 */
	public synchronized String lastMessage(String recipient) {
		return store.lastMessage(recipient);
	}

	/** 最后一条发给 recipient 的消息里的验证码 */
	public synchronized String lastCode(String recipient) {
		return store.lastCode(recipient);
	}

	/** 设置服务器上的最新版本与最低可用版本（默认为应用自身的版本，即没有更新的版本） */
	public synchronized void setAppVersion(String latest, String min) {
		store.setAppVersion(latest, min);
	}

	/** 换掉 /files/ 下某文件的内容（登录时已给出的 MD5 不变），即下载到的文件与 MD5 不符 */
	public synchronized void replaceFile(String path, byte[] data) {
		store.files.put(path, data);
	}

	// ---------------- HTTP ----------------

	private void serveApi(HttpExchange ex, Map<String, Endpoint> apis, boolean social) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Endpoint endpoint = apis.get(name);
			if (endpoint == null) {
				log(ex.getRequestMethod() + " " + path + " → 404");
				JsonObject ret = new JsonObject();
				ret.addProperty("retCode", 404);
				ret.addProperty("retMsg", "接口不存在");
				send(ex, 404, "application/json;charset=UTF-8", GSON.toJson(ret).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = new HashMap<>();
			Map<String, Request.Upload> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, contentType, params, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = http.getAddress().getHostString() + ":" + http.getAddress().getPort();
			}
			JsonObject ret;
			synchronized (this) {
				ret = call(new Request(this, store, name, params, files, "http://" + host + "/"), endpoint);
			}
			if (social && !ret.has("ret")) {
				// 社交平台回 "结果::消息"（消息为空时补上"成功"或"失败"）
				boolean ok = ret.get("retCode").getAsInt() == 0;
				String msg = ret.has("retMsg") ? ret.get("retMsg").getAsString() : "";
				ret.addProperty("ret", (ok ? "OK::" : "Error::") + (msg.isEmpty() ? (ok ? "成功" : "失败") : msg));
			}
			log(ex.getRequestMethod() + " " + path + " → " + ret.get("retCode").getAsInt()
					+ (ret.has("retMsg") ? " " + ret.get("retMsg").getAsString() : ""));
			send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(ret).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", "服务器错误".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 调用接口：补上 retCode 0；业务错误与其他异常都回 retCode≠0 的 JSON */
	private static JsonObject call(Request r, Endpoint endpoint) {
		JsonObject ret;
		try {
			ret = endpoint.handle(r);
			if (ret == null) {
				ret = new JsonObject();
			}
			if (!ret.has("retCode")) {
				ret.addProperty("retCode", 0);
			}
		} catch (ApiException e) {
			ret = new JsonObject();
			ret.addProperty("retCode", e.retCode);
			ret.addProperty("retMsg", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			ret = new JsonObject();
			ret.addProperty("retCode", 500);
			ret.addProperty("retMsg", "服务器繁忙，请稍候重试");
		}
		return ret;
	}

	private void serveFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data = store().files.get(path);
		log(ex.getRequestMethod() + " /files/" + path + " → " + (data == null ? 404 : 200));
		if (data == null) {
			send(ex, 404, "text/plain;charset=UTF-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = "application/octet-stream";
		if (path.endsWith(".apk")) {
			type = "application/vnd.android.package-archive";
		} else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
			type = "image/jpeg";
		} else if (path.endsWith(".png")) {
			type = "image/png";
		}
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
		ex.sendResponseHeaders(status, head ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (!head) {
				os.write(data);
			}
		}
	}

	private static void parseForm(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
			Map<String, Request.Upload> files) {
		Matcher bm = BOUNDARY.matcher(contentType);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headEnd < 0 ? start : headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2);
			String disposition = "";
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					disposition = line.substring(line.indexOf(':') + 1);
				}
			}
			Matcher nm = PART_NAME.matcher(disposition);
			if (nm.find()) {
				Matcher fm = PART_FILE.matcher(disposition);
				byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
				if (fm.find()) {
					files.put(nm.group(1), new Request.Upload(fm.group(1), data));
				} else {
					params.put(nm.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] target, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
			for (int j = 0; j < target.length; j++) {
				if (data[i + j] != target[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static void log(String line) {
		System.out.println("[后台] " + line);
	}

	/** 单独运行：端口取自 src/main/assets/server.properties 的 switchUrl；没有这个文件时取第一个参数 */
	public static void main(String[] args) throws IOException {
		int port;
		Path props = Paths.get(SERVER_PROPERTIES);
		if (Files.exists(props)) {
			Properties p = new Properties();
			try (InputStream is = Files.newInputStream(props)) {
				p.load(is);
			}
			port = URI.create(p.getProperty("switchUrl")).getPort();
		} else if (args.length > 0) {
			port = Integer.parseInt(args[0]);
		} else {
			System.err.println("用法：BackendServer <端口>（或在项目根目录运行，读 " + SERVER_PROPERTIES + "）");
			return;
		}
		start(port);
	}
}
