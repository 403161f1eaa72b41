package com.callato.daydiary.comm;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.callato.daydiary.R;
import com.callato.daydiary.UIApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The server calls: each POSTs its form fields to server_url + its own name (e.g.
 * http://127.0.0.1:8090/login) and hands the JSON answer to the callback.
 */
public class HttpImpl {
	private static HttpImpl instance;
	private final HttpUtils httpUtils = new HttpUtils();

	public static HttpImpl getInstance() {
		if (instance == null)
			instance = new HttpImpl();
		return instance;
	}

	/** The guide pages: data is a list of {"imgUrl"}, maybe empty. */
	public void requestFlow(RequestCallBack<String> callBack) {
		post("requestFlow", callBack);
	}

	/** data {"uid"}. */
	public void login(RequestCallBack<String> callBack, String phone, String password) {
		post("login", callBack, "phone", phone, "password", password);
	}

	/** loginType "1" QQ, "2" Weibo; param is JSON {"nickname"}; data {"id"}. */
	public void loginByOther(RequestCallBack<String> callBack, String loginType,
			String loginKey, String param) {
		post("loginByOther", callBack, "loginType", loginType, "loginKey", loginKey,
				"param", param);
	}

	/** type "1" register, "2" reset password; data {"uid"}. */
	public void getVerifyCode(RequestCallBack<String> callBack, String phone, String type) {
		post("getVerifyCode", callBack, "phone", phone, "type", type);
	}

	public void verifyCode(RequestCallBack<String> callBack, String uid, String type,
			String code) {
		post("verifyCode", callBack, "uid", uid, "type", type, "code", code);
	}

	/** type "2" sets the password after verifyCode, "1" changes it given oldPassword. */
	public void pswdManager(RequestCallBack<String> callBack, String uid, String type,
			String password, String oldPassword) {
		post("pswdManager", callBack, "uid", uid, "type", type, "password", password,
				"oldPassword", oldPassword);
	}

	/** json null: data is the profile; else the fields in json are saved. */
	public void managerUserInfo(RequestCallBack<String> callBack, String uid, String json) {
		post("managerUserInfo", callBack, "uid", uid, "json", json);
	}

	private void post(String method, RequestCallBack<String> callBack, String... fields) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2)
			params.put(fields[i], fields[i + 1]);
		httpUtils.send(UIApplication.getInstance().getString(R.string.server_url) + method,
				params, callBack);
	}
}
