/*
 * Sets, removes or checks a gesture pattern that guards either the diary or the archive area. The
 * int extras "typeVar" and "typeAct" of the launching Intent choose which. init maps each pair to
 * one builder, and every builder puts a new ContentView into body_layout with a
 * Drawl.GestureCallBack whose three callbacks decide what follows a drawing. Stored patterns live
 * in SPUtils under "FIELD_RJLOCK" for the diary and "FIELD_DALOCK" for the archive. Setting and
 * removing report RESULT_OK and close the screen; checking opens the matching private page
 * instead.
 */
package com.callato.daydiary;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.ges.ContentView;
import com.callato.daydiary.ges.Drawl;

/**
 * 
 * 手势密码设置
 * 
 */
public class GesPswdManager extends UIActivity {

	// 日记
	public static final int TYPE_DIARY = 1;
	// 档案
	public static final int TYPE_ARCHI = 2;

	// 开启设置密码
	public static final int TYPE_OPEN = 1;
	// 关闭密码
	public static final int TYPE_CLOSE = 2;
	// 验证密码
	public static final int TYPE_VERIFY = 3;

	/**
	 * Holder that each ContentView is attached to through setParentView.
	 */
	private FrameLayout body_layout;

	/**
	 * Replaced by every builder call; during setup it is rebuilt once the first pattern arrives.
	 */
	private ContentView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrj_ges_manager);
		setLableValue("手势密码管理");
		body_layout = (FrameLayout) findViewById(R.id.body_layout);
		init();
	}

	/**
	 * 初始化操作
	 */
	private void init() {

		// Missing extras default to -1, which matches no branch, so nothing is attached and the
		// body stays empty.
		int typeVar = getIntent().getIntExtra("typeVar", -1);
		int typeAct = getIntent().getIntExtra("typeAct", -1);

		// 开启日记手势密码
		if (typeVar == TYPE_DIARY && typeAct == TYPE_OPEN) {
			createDiaryPswd(null);
		}
		// 关闭日记手势密码
		else if (typeVar == TYPE_DIARY && typeAct == TYPE_CLOSE) {
			// The stored pattern goes to the view; when none is stored, the empty-string default
			// is passed instead.
			closeDiaryPswd((String) SPUtils.get(getApplicationContext(),
					"FIELD_RJLOCK", ""));
		}
		// 验证日记手势密码
		else if (typeVar == TYPE_DIARY && typeAct == TYPE_VERIFY) {
			verifyDiaryPswd((String) SPUtils.get(getApplicationContext(),
					"FIELD_RJLOCK", ""));
		}
		// 开启档案手势密码
		else if (typeVar == TYPE_ARCHI && typeAct == TYPE_OPEN) {
			createArchivPswd(null);
		}
		// 关闭档案手势密码
		else if (typeVar == TYPE_ARCHI && typeAct == TYPE_CLOSE) {
			closeArchivPswd((String) SPUtils.get(getApplicationContext(),
					"FIELD_DALOCK", ""));
		}
		// 验证档案手势密码
		else if (typeVar == TYPE_ARCHI && typeAct == TYPE_VERIFY) {
			verifyArchivPswd((String) SPUtils.get(getApplicationContext(),
					"FIELD_DALOCK", ""));
		}
	}

	/**
	 * The first call passes null. createPaswd hands back the first drawing and the method calls
	 * itself with it, so the next drawing is compared against that pattern. A mismatch only warns,
	 * and success saves the confirmed pattern.
	 */
	private void createDiaryPswd(String password) {
		content = new ContentView(this, password, new Drawl.GestureCallBack() {

			@Override
			public void checkedSuccess(String password) {
				showToast("设置日记密码成功");
				SPUtils.put(getApplicationContext(), "FIELD_RJLOCK",
						password);
				setResult(RESULT_OK, getIntent());
				AppManager.getAppManager().finishActivity();
			}

			@Override
			public void checkedFail(String password) {
				showToast("两次输入的密码不正确，请重新输入");
			}

			@Override
			public void createPaswd(String password) {
				showToast("请再次输入密码");
				createDiaryPswd(password);
			}
		});

		content.setParentView(body_layout);
	}

	private void closeDiaryPswd(String password) {
		content = new ContentView(this, password, new Drawl.GestureCallBack() {

			@Override
			public void checkedSuccess(String password) {
				showToast("关闭日记密码成功");
				// Removing the key is what turns the diary lock off.
				SPUtils.remove(getApplicationContext(), "FIELD_RJLOCK");
				setResult(RESULT_OK, getIntent());
				AppManager.getAppManager().finishActivity();
			}

			@Override
			public void checkedFail(String password) {

			}

			@Override
			public void createPaswd(String password) {

			}
		});

		content.setParentView(body_layout);
	}

	private void verifyDiaryPswd(String password) {
		content = new ContentView(this, password, new Drawl.GestureCallBack() {

			@Override
			public void checkedSuccess(String password) {
				// A matching pattern opens the private diary page and closes this screen; a wrong
				// one only shows a toast.
				startActivity(DiaryPrivate.class);
				AppManager.getAppManager().finishActivity();
			}

			@Override
			public void checkedFail(String password) {
				showToast("您输入的密码不正确");
			}

			@Override
			public void createPaswd(String password) {

			}
		});

		content.setParentView(body_layout);
	}

	private void createArchivPswd(String password) {
		content = new ContentView(this, password, new Drawl.GestureCallBack() {

			@Override
			public void checkedSuccess(String password) {
				showToast("设置档案密码成功");
				SPUtils.put(getApplicationContext(), "FIELD_DALOCK",
						password);
				setResult(RESULT_OK, getIntent());
				AppManager.getAppManager().finishActivity();
			}

			@Override
			public void checkedFail(String password) {
				showToast("两次输入的密码不正确，请重新输入");
			}

			@Override
			public void createPaswd(String password) {
				showToast("请再次输入密码");
				createArchivPswd(password);
			}
		});

		content.setParentView(body_layout);
	}

	private void closeArchivPswd(String password) {
		content = new ContentView(this, password, new Drawl.GestureCallBack() {

			@Override
			public void checkedSuccess(String password) {
				showToast("关闭档案密码成功");
				SPUtils.remove(getApplicationContext(), "FIELD_DALOCK");
				setResult(RESULT_OK, getIntent());
				AppManager.getAppManager().finishActivity();
			}

			@Override
			public void checkedFail(String password) {

			}

			@Override
			public void createPaswd(String password) {

			}
		});

		content.setParentView(body_layout);
	}

	private void verifyArchivPswd(String password) {
		content = new ContentView(this, password, new Drawl.GestureCallBack() {

			@Override
			public void checkedSuccess(String password) {
				startActivity(ArchivesPrivate.class);
				AppManager.getAppManager().finishActivity();
			}

			@Override
			public void checkedFail(String password) {
				showToast("您输入的密码不正确");
			}

			@Override
			public void createPaswd(String password) {

			}
		});

		content.setParentView(body_layout);
	}

	/**
	 * Whatever the launched activity returns, this screen closes; only RESULT_OK is passed on to
	 * the caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int respCode, Intent data) {
		super.onActivityResult(requestCode, respCode, data);
		if (respCode == RESULT_OK) {
			setResult(RESULT_OK);
			AppManager.getAppManager().finishActivity();
		} else {
			AppManager.getAppManager().finishActivity();
		}
	}

}
