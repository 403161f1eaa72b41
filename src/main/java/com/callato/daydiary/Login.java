/*
 * Login screen offering phone-number and password sign-in plus QQ and Sina Weibo sign-in through
 * the Umeng social SDK. Password login validates input in actLogin and posts through
 * HttpImpl.login. On code 1 it writes the user id, the saved-credential choice and a logged-in
 * flag to SPUtils, then opens Main. Third-party login runs OAuth, fetches the platform profile in
 * getUserInfo and sends the nickname as JSON through loginByOther, which stores the id and flag
 * the same way on success. The register screen's result refills the user-name field.
 */
package com.callato.daydiary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.callato.daydiary.bean.UIResponse;
import com.callato.daydiary.comm.HttpImpl;
import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.comm.UIRequestCallBack;
import com.callato.daydiary.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 登录界面
 * 
 */
public class Login extends Activity {

	/**
	 * Shared by the QQ and Sina OAuth flows and by getUserInfo's profile requests.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	private EditText loginUser;
	private EditText loginPswd;
	private CheckBox savePswd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_login);
		addQQQZonePlatform();
		findView();
	}

	/**
	 * Runs in onCreate, so the QQ and QQ Zone handlers are registered with the SDK before the QQ
	 * button can start OAuth.
	 */
	private void addQQQZonePlatform() {
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();

		// 添加QQ空间分享
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
	}

	private void findView() {
		loginUser = (EditText) findViewById(R.id.loginUser);
		loginPswd = (EditText) findViewById(R.id.loginPswd);
		findViewById(R.id.loginForget).setOnClickListener(forgetPswdListener);
		findViewById(R.id.loginAct).setOnClickListener(loginListener);
		savePswd = (CheckBox) findViewById(R.id.savePswd);
		findViewById(R.id.oauthQQ).setOnClickListener(qqLoginListener);
		findViewById(R.id.oauthWB).setOnClickListener(wbqLoginListener);
		findViewById(R.id.appExit).setOnClickListener(exitListener);
		findViewById(R.id.appRegister).setOnClickListener(registerListener);

		// The fields are filled only when the last successful password login had the box checked.
		// That is also the only case in which a real password was stored.
		boolean flag = (Boolean) SPUtils.get(this, "FIELD_ISSAVE", false);
		savePswd.setChecked(flag);
		if (flag) {
			loginUser.setText((String) SPUtils.get(this,
					"FIELD_USERNAME", ""));
			loginPswd.setText((String) SPUtils.get(this,
					"FIELD_PASSWORD", ""));
		}
	}

	private View.OnClickListener qqLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mController.doOauthVerify(Login.this, SHARE_MEDIA.QQ,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {

						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// A non-empty uid is forwarded as the login key with login type "1". A
							// null bundle or blank uid only shows a failure toast.
							final String uid = value != null ? value.getString("uid") : null;
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {
								Toast.makeText(Login.this, "授权成功.",
										Toast.LENGTH_SHORT).show();
								getUserInfo(platform, "1", uid);
							} else {
								Toast.makeText(Login.this, "授权失败",
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}
					});
		}
	};

	private View.OnClickListener wbqLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mController.doOauthVerify(Login.this, SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							if (value != null
									&& !TextUtils.isEmpty(value
											.getString("uid"))) {

								// Sina makes two profile requests: this one takes the uid from the
								// profile map, and getUserInfo then fetches the profile again for
								// the nickname, with login type "2".
								mController.getPlatformInfo(getBaseContext(),
										SHARE_MEDIA.SINA,
										new SocializeListeners.UMDataListener() {
											@Override
											public void onStart() {
											}

											@Override
											public void onComplete(
													int status,
													Map<String, Object> info) {

												// A non-200 status or a null map is only logged; the
												// user sees no message.
												if (status == 200 && info != null) {
													String sid = info.get("uid")
															.toString();
													getUserInfo(SHARE_MEDIA.SINA,
															"2", sid);
													showToast("授权成功");
												} else {
													Log.e("TestData",
															"发生错误：" + status);
												}
											}
										});

							} else {
								Toast.makeText(Login.this, "授权失败",
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}
					});
		}
	};

	private View.OnClickListener forgetPswdListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Login.this, ModifyPswd.class);
			// Request code 2 has no branch in onActivityResult, so the result of this screen is
			// ignored.
			startActivityForResult(intent, 2);
		}
	};

	private View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			actLogin(loginUser.getText().toString(), loginPswd.getText()
					.toString());
		}
	};

	private View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private View.OnClickListener registerListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(Login.this, Register.class);
			// Request code 1 is how onActivityResult recognises a finished registration.
			startActivityForResult(intent, 1);
		}
	};

	/**
	 * Posts a third-party login. On code 1 the user id is read from the "id" field of the data
	 * map, whereas password login reads "uid". Any other code shows the server message.
	 */
	private void loginByOther(String loginType, String loginKey, String param) {
		HttpImpl.getInstance().loginByOther(
				new UIRequestCallBack<String>(this, "授权成功，正在登录") {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						UIResponse<Map<String, String>> uiResponse = new Gson()
								.fromJson(
										responseInfo.result,
										new TypeToken<UIResponse<Map<String, String>>>() {
										}.getType());
						if (1 == uiResponse.getCode()) {
							showToast("登录成功");
							// setResult comes before finish, so whoever started this screen
							// receives RESULT_OK.
							setResult(RESULT_OK);
							SPUtils.put(getBaseContext(), "FIELD_UID",
									uiResponse.getData().get("id"));
							SPUtils.put(getBaseContext(),
									"FIELD_USERSTATUS", true);
							Intent intent = new Intent(Login.this, Main.class);
							startActivity(intent);
							finish();
						} else {
							showToast(uiResponse.getMessage());
						}
					}
				}, loginType, loginKey, param);
	}

	/**
	 * Only a 200 status with a non-null "screen_name" leads to a login request; otherwise the flow
	 * stops without any message. The nickname is wrapped as {"nickname": name} and passed as the
	 * param string.
	 */
	private void getUserInfo(SHARE_MEDIA platform, final String loginType,
			final String loginKey) {
		mController.getPlatformInfo(Login.this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (status == 200 && info != null && info.get("screen_name") != null) {
					String sname = info.get("screen_name").toString();
					Map<String, String> jsonMap = new HashMap<String, String>();
					jsonMap.put("nickname", sname);
					loginByOther(loginType, loginKey,
							new Gson().toJson(jsonMap));
				}
			}
		});
	}

	/**
	 * Only a successful registration is handled: the "phoneNum" extra goes into the user field,
	 * leaving just the password to type.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				loginUser.setText(data.getStringExtra("phoneNum"));
				showToast("注册成功！请登录");
			}
		}
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Checks run in this order: empty name, empty password, then StringUtils.isMobile. The first
	 * failure shows its toast and returns before any request is sent.
	 */
	private void actLogin(final String userName, final String pswd) {

		if (TextUtils.isEmpty(userName)) {
			showToast("用户名不能为空");
			return;
		}

		if (TextUtils.isEmpty(pswd)) {
			showToast("密码不能为空");
			return;
		}

		if (!StringUtils.isMobile(userName)) {
			showToast("请输入中正确的手机号码");
			return;
		}

		HttpImpl.getInstance().login(
				new UIRequestCallBack<String>(this) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						UIResponse<Map<String, String>> uiResponse = new Gson()
								.fromJson(
										responseInfo.result,
										new TypeToken<UIResponse<Map<String, String>>>() {
										}.getType());
						if (1 == uiResponse.getCode()) {
							showToast("登录成功");
							setResult(RESULT_OK);
							SPUtils.put(getBaseContext(), "FIELD_UID",
									uiResponse.getData().get("uid"));
							// FIELD_USERNAME is written either way. FIELD_PASSWORD is overwritten
							// with an empty string when the box is unchecked, so a password saved
							// earlier does not remain.
							SPUtils.put(getBaseContext(), "FIELD_ISSAVE",
									savePswd.isChecked());
							SPUtils.put(getBaseContext(),
									"FIELD_USERNAME", userName);
							SPUtils.put(getBaseContext(),
									"FIELD_PASSWORD", savePswd.isChecked() ? pswd : "");
						    SPUtils.put(getBaseContext(),
									"FIELD_USERSTATUS", true);
							Intent intent = new Intent(Login.this, Main.class);
							startActivity(intent);
							finish();
						} else {
							showToast(uiResponse.getMessage());
						}
					}
				}, userName, pswd);
	}

}
