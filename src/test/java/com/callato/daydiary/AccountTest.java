/*
 * Drives the account screens under Robolectric against a local HTTP server on port 8090, started
 * fresh over a reset database for each test. Screens are worked through clicks and typed text, and
 * asynchronous answers are awaited with TestUtil.idleUntil. call posts to the same server
 * directly, both to set up accounts and to check what the screens stored. Results between
 * activities are handed over by hand with receiveResult.
 */
package com.callato.daydiary;

import static com.callato.daydiary.TestUtil.setText;
import static com.callato.daydiary.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.callato.daydiary.comm.SPUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import server.AppServer;

/** The account screens against the server stand-in: register, reset, login, sign-in, profile, password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Passes the mobile check: 1, then 3, then nine digits.
	 */
	private static final String PHONE = "13800138000";
	/**
	 * Six letters and digits, the shortest password the check accepts.
	 */
	private static final String PSWD = "abc123";

	private AppServer server;

	@Before
	public void setUp() throws Exception {
		// The reset comes before the server starts, so no test sees another test's accounts.
		TestUtil.resetDatabase();
		server = AppServer.start(8090);
	}

	@After
	public void tearDown() {
		// Frees the port for the next test's server.
		server.stop();
	}

	/** Login -> Register: refusals before any request, a wrong code, then back at Login with the phone. */
	@Test
	public void register() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.appRegister).performClick();
		Register register = TestUtil.follow(Register.class);
		// Ten digits fail the mobile check, so the code request is refused before any request is
		// sent.
		setText(register, R.id.registerMobile, "1380013800");
		register.findViewById(R.id.registerVerifyGet).performClick();
		assertEquals("请输入正确的手机号码", TestUtil.lastToast());
		setText(register, R.id.registerMobile, PHONE);
		setText(register, R.id.registerVerify, "1");
		// Five characters, one short of the six the password check needs.
		setText(register, R.id.registerPswd, "abc12");
		setText(register, R.id.registerPswdRe, "abc12");
		register.findViewById(R.id.registerBtn).performClick();
		assertEquals("密码必须为6-16位的数字或字母的组合", TestUtil.lastToast());
		setText(register, R.id.registerPswd, PSWD);
		setText(register, R.id.registerPswdRe, PSWD + "x");
		register.findViewById(R.id.registerBtn).performClick();
		assertEquals("两次输入的密码不一致", TestUtil.lastToast());
		// A request shows a progress dialog when it starts, so no dialog having appeared means
		// nothing was sent.
		assertNull("no request yet", ShadowDialog.getLatestDialog());

		register.findViewById(R.id.registerVerifyGet).performClick();
		TestUtil.idleUntil(() -> "验证码已发送，请注意查收".equals(TestUtil.lastToast()));
		setText(register, R.id.registerPswdRe, PSWD);
		setText(register, R.id.registerVerify, "wrong");
		register.findViewById(R.id.registerBtn).performClick();
		TestUtil.idleUntil(() -> "验证码错误".equals(TestUtil.lastToast()));
		// The code the server issued for this phone.
		setText(register, R.id.registerVerify, server.lastCode(PHONE));
		register.findViewById(R.id.registerBtn).performClick();
		TestUtil.idleUntil(register::isFinishing);
		// Register's result is passed to Login by hand, and Login then shows the registered phone.
		shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(),
				shadowOf(register).getResultIntent());
		assertEquals(PHONE, text(login, R.id.loginUser));
		// Gson reads JSON numbers into a raw Map as Double, hence 1.0.
		assertEquals(1.0, call("login", "phone", PHONE, "password", PSWD).get("code"));
	}

	/** Login -> ModifyPswd (forgot password): a code of type 2 and a new password; login with it -> Main. */
	@Test
	public void resetPassword() throws Exception {
		// The account is made on the server directly, so only the reset flow runs on screen.
		register(PHONE, PSWD);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.loginForget).performClick();
		ModifyPswd modify = TestUtil.follow(ModifyPswd.class);
		setText(modify, R.id.registerMobile, PHONE);
		modify.findViewById(R.id.registerVerifyGet).performClick();
		TestUtil.idleUntil(() -> "验证码已发送，请注意查收".equals(TestUtil.lastToast()));
		setText(modify, R.id.registerVerify, server.lastCode(PHONE));
		setText(modify, R.id.registerPswd, "newpw1");
		setText(modify, R.id.registerPswdRe, "newpw1");
		modify.findViewById(R.id.registerBtn).performClick();
		TestUtil.idleUntil(modify::isFinishing);

		// Reaching Main with the new password shows that the reset took effect.
		setText(login, R.id.loginUser, PHONE);
		setText(login, R.id.loginPswd, "newpw1");
		login.findViewById(R.id.loginAct).performClick();
		TestUtil.follow(Main.class);
	}

	/** Refusals before any request, the server's message for a wrong password, then Main with the prefs. */
	@Test
	public void login() throws Exception {
		String uid = register(PHONE, PSWD);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.loginAct).performClick();
		assertEquals("用户名不能为空", TestUtil.lastToast());
		// Not a valid mobile number, but the empty password is refused first, so the screen checks
		// for empty fields before it checks the format.
		setText(login, R.id.loginUser, "23800138000");
		login.findViewById(R.id.loginAct).performClick();
		assertEquals("密码不能为空", TestUtil.lastToast());
		// With both fields filled, the format check on the number now applies.
		setText(login, R.id.loginPswd, PSWD);
		login.findViewById(R.id.loginAct).performClick();
		assertEquals("请输入中正确的手机号码", TestUtil.lastToast());
		assertNull("no request yet", ShadowDialog.getLatestDialog());

		setText(login, R.id.loginUser, PHONE);
		setText(login, R.id.loginPswd, "wrong1");
		login.findViewById(R.id.loginAct).performClick();
		TestUtil.idleUntil(() -> "用户名或密码错误".equals(TestUtil.lastToast()));
		// After the refusal, no screen was started and Login stays open.
		assertTrue(TestUtil.nextStarted() == null && !login.isFinishing());

		setText(login, R.id.loginPswd, PSWD);
		login.findViewById(R.id.loginAct).performClick();
		TestUtil.follow(Main.class);
		// Without the checkbox, the password preference stays at its empty default.
		assertEquals("not saved unless asked", "", SPUtils.get(login, "FIELD_PASSWORD", ""));
		login = Robolectric.buildActivity(Login.class).setup().get();
		setText(login, R.id.loginUser, PHONE);
		setText(login, R.id.loginPswd, PSWD);
		((CheckBox) login.findViewById(R.id.savePswd)).setChecked(true);
		login.findViewById(R.id.loginAct).performClick();
		TestUtil.follow(Main.class);
		assertEquals(uid, SPUtils.get(login, "FIELD_UID", ""));
		// A new Login fills both fields from the saved preferences.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(PHONE, text(again, R.id.loginUser));
		assertEquals(PSWD, text(again, R.id.loginPswd));
	}

	/** QQ and Weibo: the sign-in stand-in -> loginByOther with the screen name -> Main with the server's id. */
	@Test
	public void signInByQQAndWeibo() throws Exception {
		// Each of the two third-party sign-in buttons must end on Main with an account named as
		// the sign-in reported.
		int[] buttons = { R.id.oauthQQ, R.id.oauthWB };
		String[] names = { "qq user", "sina user" };
		for (int i = 0; i < 2; i++) {
			Login login = Robolectric.buildActivity(Login.class).setup().get();
			login.findViewById(buttons[i]).performClick();
			TestUtil.follow(Main.class);
			// The uid that the screen saved after the server answered.
			String uid = (String) SPUtils.get(login, "FIELD_UID", "");
			assertEquals(names[i], profile(uid).get("nickname"));
		}
	}

	/** Setting -> PersonCenter: the profile; address and email through FillBlankActivity, and sex, saved and shown again; a profile that fails to load still opens the editor. */
	@Test
	public void personCenter() throws Exception {
		String uid = register(PHONE, PSWD);
		// The nickname is set on the server, so the screen has to load it.
		call("managerUserInfo", "uid", uid, "json", "{\"nickname\":\"Tom\"}");
		PersonCenter center = openFromSetting(uid, R.id.setPerson, PersonCenter.class);
		// Waits for the profile to load; the missing address and sex show as not set.
		TestUtil.idleUntil(() -> text(center, R.id.perName).equals("用户名：Tom"));
		assertEquals("所在地：未设置", text(center, R.id.perAddr));
		assertEquals("性    别：未设置", text(center, R.id.perSex));

		center.findViewById(R.id.perAddr).performClick();
		FillBlankActivity fill = TestUtil.follow(FillBlankActivity.class);
		// Confirming empty content is refused, and the editor stays open.
		fill.findViewById(R.id.titleAct).performClick();
		assertEquals("请输入内容", TestUtil.lastToast());
		assertFalse(fill.isFinishing());
		// Padded with spaces; the value read back later is trimmed.
		fillIn(center, fill, " Beijing ");
		center.findViewById(R.id.perAddr).performClick();
		assertEquals("Beijing", text(TestUtil.follow(FillBlankActivity.class), R.id.edContent));
		center.findViewById(R.id.perEmail).performClick();
		fillIn(center, TestUtil.follow(FillBlankActivity.class), "tom@example.com");

		center.findViewById(R.id.perSex).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		// Picks the second choice; the server then stores it as "2".
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitAnswer();
		assertEquals("2", profile(uid).get("sex"));
		center.findViewById(R.id.perSex).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog reopens on the stored choice, which is then confirmed again unchanged.
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitAnswer();

		// A fresh screen reads the uid saved by openFromSetting and shows the stored profile.
		PersonCenter reopened = Robolectric.buildActivity(PersonCenter.class).setup().get();
		TestUtil.idleUntil(() -> text(reopened, R.id.perAddr).equals("所在地：Beijing"));
		assertEquals("邮    箱：tom@example.com", text(reopened, R.id.perEmail));
		assertEquals("性    别：女", text(reopened, R.id.perSex));

		// An unknown uid: the load fails with the server's message, yet the address editor still
		// opens.
		PersonCenter failed = openFromSetting("999", R.id.setPerson, PersonCenter.class);
		TestUtil.idleUntil(() -> "用户不存在".equals(TestUtil.lastToast()));
		failed.findViewById(R.id.perAddr).performClick();
		TestUtil.follow(FillBlankActivity.class);
	}

	/** Setting -> ManagerPassword: a wrong old password is refused by the server; the right one changes it. */
	@Test
	public void changePassword() throws Exception {
		String uid = register(PHONE, PSWD);
		ManagerPassword manager = openFromSetting(uid, R.id.setPswd, ManagerPassword.class);
		setText(manager, R.id.edOldPswd, "wrong1");
		setText(manager, R.id.edNewPswd, "newpw1");
		setText(manager, R.id.edNewPswdR, "newpw1");
		manager.findViewById(R.id.submit).performClick();
		// The server, not the screen, refuses the wrong old password, and the screen stays open.
		TestUtil.idleUntil(() -> "原密码错误".equals(TestUtil.lastToast()));
		assertFalse(manager.isFinishing());
		setText(manager, R.id.edOldPswd, PSWD);
		manager.findViewById(R.id.submit).performClick();
		TestUtil.idleUntil(manager::isFinishing);
		// The new password now logs in.
		assertEquals(1.0, call("login", "phone", PHONE, "password", "newpw1").get("code"));
	}

	private static <T extends Activity> T openFromSetting(String uid, int row, Class<T> screen)
			throws InterruptedException {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// Saved after Setting starts but before the click, so the screen it opens reads this uid.
		SPUtils.put(setting, "FIELD_UID", uid);
		setting.findViewById(row).performClick();
		return TestUtil.follow(screen);
	}

	/** Types content into the editor, confirms it and hands its result back; waits for the save. */
	private static void fillIn(PersonCenter center, FillBlankActivity fill, String content)
			throws InterruptedException {
		setText(fill, R.id.edContent, content);
		fill.findViewById(R.id.titleAct).performClick();
		// A non-empty confirm closes the editor.
		assertTrue(fill.isFinishing());
		shadowOf(center).receiveResult(fill.getIntent(), shadowOf(fill).getResultCode(),
				shadowOf(fill).getResultIntent());
		awaitAnswer();
	}

	/**
	 * Waits until the request's progress dialog is gone (the answer has arrived); first runs what a
	 * dialog button posted, so that the request, and its progress dialog, have started.
	 */
	private static void awaitAnswer() throws InterruptedException {
		// Runs the posted work so that the request has begun and its progress dialog is the latest
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		TestUtil.idleUntil(() -> !progress.isShowing());
	}

	/** Registers phone with password directly on the server; returns its uid. */
	private String register(String phone, String password) throws IOException {
		// The code request answers with the account's uid inside data.
		String uid = (String) ((Map<?, ?>) call("getVerifyCode", "phone", phone, "type", "1").get("data")).get("uid");
		call("verifyCode", "uid", uid, "type", "1", "code", server.lastCode(phone));
		// With the code verified, a type 2 call sets the password; there is no old password yet.
		call("pswdManager", "uid", uid, "type", "2", "password", password, "oldPassword", "");
		return uid;
	}

	private static Map<?, ?> profile(String uid) throws IOException {
		return (Map<?, ?>) call("managerUserInfo", "uid", uid).get("data");
	}

	/** POSTs the form fields to the server's method; the JSON answer as a map. */
	private static Map<?, ?> call(String method, String... fields) throws IOException {
		StringBuilder body = new StringBuilder();
		// fields alternate name and value, and each value is URL-encoded as UTF-8.
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8090/" + method)
				.openConnection();
		// Enabling output makes the connection send a POST with the form as its body.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(answer);
		}
		// Nested JSON objects come back as maps, which register and profile then read.
		return new Gson().fromJson(answer.toString("UTF-8"), Map.class);
	}
}
