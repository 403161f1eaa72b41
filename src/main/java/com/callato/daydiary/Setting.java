/*
 * Builds the settings screen, whose four entries share one click listener. The listener checks the
 * stored user id before anything else, then starts the screen that entry stands for. The two lock
 * entries go through gesLock, which hands GesPswdManager the lock kind as typeVar and the action
 * as typeAct.
 */
package com.callato.daydiary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.callato.daydiary.comm.SPUtils;

/**
 * 设置: personal centre, password and the diary/archives gesture locks; each needs a logged-in user.
 */
public class Setting extends UIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before the findViewById calls below, since UIActivity inflates
		// this layout into its body only there.
		setContentView(R.layout.wrj_setting);
		setLableValue("设置");
		findViewById(R.id.setPerson).setOnClickListener(clickListener);
		findViewById(R.id.setPswd).setOnClickListener(clickListener);
		findViewById(R.id.setDiaryLock).setOnClickListener(clickListener);
		findViewById(R.id.setArchivesLock).setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The check runs on every tap, before the switch, so a user who has logged out is sent
			// to Login instead. A missing FIELD_UID reads as the default "" and counts as not
			// logged in.
			if (TextUtils.isEmpty((String) SPUtils.get(Setting.this,
					"FIELD_UID", ""))) {
				startActivity(Login.class);
				return;
			}
			switch (view.getId()) {
			case R.id.setPerson:
				startActivity(PersonCenter.class);
				break;
			case R.id.setPswd:
				startActivity(ManagerPassword.class);
				break;
			case R.id.setDiaryLock:
				// Each lock has its own preference key, so the diary and archives locks are opened
				// and closed independently.
				gesLock(GesPswdManager.TYPE_DIARY, "FIELD_RJLOCK");
				break;
			case R.id.setArchivesLock:
				gesLock(GesPswdManager.TYPE_ARCHI, "FIELD_DALOCK");
				break;
			}
		}
	};

	/**
	 * Opens the lock when the pref is empty, else closes it.
	 */
	private void gesLock(int typeVar, String key) {
		Intent intent = new Intent(this, GesPswdManager.class);
		intent.putExtra("typeVar", typeVar);
		intent.putExtra("typeAct", TextUtils.isEmpty((String) SPUtils.get(
				this, key, "")) ? GesPswdManager.TYPE_OPEN
				: GesPswdManager.TYPE_CLOSE);
		startActivity(intent);
	}

}
