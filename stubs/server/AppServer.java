// Stand-in for the app's server (behind comm.HttpImpl), which cannot be had: a small working server
// on this machine that keeps users and verification codes in memory and prints the codes to its log
// in place of the SMS gateway. Beside it: flow.json (the guide pages) and flow1.png/flow2.png
// (one-colour placeholder images of those pages).
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One POST path per HttpImpl method (/requestFlow, /login, /loginByOther, /getVerifyCode,
 * /verifyCode, /pswdManager, /managerUserInfo), urlencoded form fields in, JSON
 * {"code":1|0|-1,"message":"...","data":...} out; GET /img/NAME serves the guide page images kept
 * beside this class. Tests use start(port), stop(), setFlow(boolean) and lastCode(phone).
 */
public class AppServer {

	/** A user; phone users have no password until register step 3. */
	private static class User {
		String uid;
		String phone;
		String password;
		String otherKey;
		String nickname;
		String sex;
		String address;
		String email;
		String code;
		String codeType;
		boolean verified;
	}

	private static final Gson GSON = new Gson();

	private final HttpServer http;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private int nextUid = 1;
	private boolean flow = true;

	private AppServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Starts a server on 127.0.0.1:port. */
	public static AppServer start(int port) throws IOException {
		AppServer server = new AppServer(port);
		server.http.start();
		log("listening on http://127.0.0.1:" + port + "/");
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** With false, requestFlow answers an empty list of guide pages. */
	public synchronized void setFlow(boolean on) {
		flow = on;
	}

	/** The last verification code sent to phone, or null. */
	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
	}

	private static void log(String line) {
		System.out.println("[server] " + line);
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/img/")) {
			InputStream in = AppServer.class.getResourceAsStream(path.substring(5));
			log("GET " + path + (in == null ? " 404" : ""));
			if (in == null) {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				send(exchange, 200, "image/png", read(in));
			}
			return;
		}
		Map<String, String> form = parseForm(new String(read(exchange.getRequestBody()), "UTF-8"));
		log(exchange.getRequestMethod() + " " + path + " " + form);
		Map<String, Object> answer;
		try {
			answer = answer(path.substring(1), form, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
		} catch (RuntimeException e) {
			e.printStackTrace(System.out);
			answer = result(-1, "服务器错误", null);
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String json = GSON.toJson(answer);
		log("-> " + json);
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
	}

	private Map<String, Object> answer(String method, Map<String, String> form, String base)
			throws IOException {
		if ("requestFlow".equals(method))
			return requestFlow(base);
		if ("login".equals(method))
			return login(form.get("phone"), form.get("password"));
		if ("loginByOther".equals(method))
			return loginByOther(form.get("loginType"), form.get("loginKey"), form.get("param"));
		if ("getVerifyCode".equals(method))
			return getVerifyCode(form.get("phone"), form.get("type"));
		if ("verifyCode".equals(method))
			return verifyCode(form.get("uid"), form.get("type"), form.get("code"));
		if ("pswdManager".equals(method))
			return pswdManager(form.get("uid"), form.get("type"), form.get("password"),
					form.get("oldPassword"));
		if ("managerUserInfo".equals(method))
			return managerUserInfo(form.get("uid"), form.get("json"));
		return null;
	}

	/** The pages of flow.json, each "imgUrl" made absolute on this server. */
	private Map<String, Object> requestFlow(String base) throws IOException {
		List<Map<String, String>> pages = new ArrayList<Map<String, String>>();
		if (flow) {
			InputStreamReader reader = new InputStreamReader(
					AppServer.class.getResourceAsStream("flow.json"), "UTF-8");
			pages = GSON.fromJson(reader, new TypeToken<List<Map<String, String>>>() {
			}.getType());
			reader.close();
			for (Map<String, String> page : pages)
				page.put("imgUrl", base + page.get("imgUrl"));
		}
		return result(1, "成功", pages);
	}

	private Map<String, Object> login(String phone, String password) {
		User user = byPhone(phone);
		if (user == null || user.password == null || !user.password.equals(password))
			return result(0, "用户名或密码错误", null);
		return result(1, "登录成功", one("uid", user.uid));
	}

	/** Makes the user on first use, with the nickname from param ({"nickname":...}). */
	private Map<String, Object> loginByOther(String loginType, String loginKey, String param) {
		String key = loginType + ":" + loginKey;
		User user = null;
		for (User u : users.values())
			if (key.equals(u.otherKey))
				user = u;
		if (user == null) {
			user = newUser();
			user.otherKey = key;
			if (param != null && param.length() > 0) {
				Map<String, String> info = GSON.fromJson(param,
						new TypeToken<Map<String, String>>() {
						}.getType());
				user.nickname = info.get("nickname");
			}
		}
		return result(1, "登录成功", one("id", user.uid));
	}

	/** type 1 register (phone must be new), 2 reset (phone must be known). */
	private Map<String, Object> getVerifyCode(String phone, String type) {
		User user = byPhone(phone);
		boolean registered = user != null && user.password != null;
		if ("1".equals(type)) {
			if (registered)
				return result(0, "该手机号已注册", null);
			if (user == null) {
				user = newUser();
				user.phone = phone;
			}
		} else if ("2".equals(type)) {
			if (!registered)
				return result(0, "该手机号未注册", null);
		} else {
			return result(0, "类型错误", null);
		}
		user.code = String.format("%06d", random.nextInt(1000000));
		user.codeType = type;
		user.verified = false;
		lastCodes.put(phone, user.code);
		log("SMS to " + phone + ": verification code " + user.code);
		return result(1, "验证码已发送", one("uid", user.uid));
	}

	private Map<String, Object> verifyCode(String uid, String type, String code) {
		User user = uid == null ? null : users.get(uid);
		if (user == null || user.code == null || !user.code.equals(code)
				|| !user.codeType.equals(type))
			return result(0, "验证码错误", null);
		user.code = null;
		user.verified = true;
		return result(1, "验证成功", null);
	}

	/** type "2" sets the password of a verified uid, "1" changes it when oldPassword matches. */
	private Map<String, Object> pswdManager(String uid, String type, String password,
			String oldPassword) {
		User user = uid == null ? null : users.get(uid);
		if (user == null)
			return result(0, "用户不存在", null);
		if ("2".equals(type)) {
			if (!user.verified)
				return result(0, "请先验证手机号", null);
			user.verified = false;
		} else if ("1".equals(type)) {
			if (user.password == null || !user.password.equals(oldPassword))
				return result(0, "原密码错误", null);
		} else {
			return result(0, "类型错误", null);
		}
		user.password = password;
		return result(1, "密码设置成功", null);
	}

	/** json null or empty: the profile; else sets its nickname/sex/address/email. */
	private Map<String, Object> managerUserInfo(String uid, String json) {
		User user = uid == null ? null : users.get(uid);
		if (user == null)
			return result(0, "用户不存在", null);
		if (json == null || json.length() == 0)
			return result(1, "成功", profile(user));
		Map<String, String> fields = GSON.fromJson(json, new TypeToken<Map<String, String>>() {
		}.getType());
		if (fields.containsKey("nickname"))
			user.nickname = fields.get("nickname");
		if (fields.containsKey("sex"))
			user.sex = fields.get("sex");
		if (fields.containsKey("address"))
			user.address = fields.get("address");
		if (fields.containsKey("email"))
			user.email = fields.get("email");
		return result(1, "修改成功", profile(user));
	}

	private User newUser() {
		User user = new User();
		user.uid = String.valueOf(nextUid++);
		users.put(user.uid, user);
		return user;
	}

	private User byPhone(String phone) {
		for (User user : users.values())
			if (phone != null && phone.equals(user.phone))
				return user;
		return null;
	}

	private static Map<String, String> profile(User user) {
		Map<String, String> profile = new LinkedHashMap<String, String>();
		profile.put("nickname", user.nickname);
		profile.put("sex", user.sex);
		profile.put("address", user.address);
		profile.put("email", user.email);
		return profile;
	}

	private static Map<String, String> one(String key, String value) {
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put(key, value);
		return data;
	}

	private static Map<String, Object> result(int code, String message, Object data) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("code", code);
		result.put("message", message);
		result.put("data", data);
		return result;
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
