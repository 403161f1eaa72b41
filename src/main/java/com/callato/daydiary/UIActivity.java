package com.callato.daydiary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Base screen: a title bar (back, label, search and up to three action buttons) above the
 * screen's own layout, which setContentView puts into the body under the bar.
 */
public class UIActivity extends FragmentActivity {

	private TextView titleLabel;
	private Button titleAct, titleSubAct, titleThirdAct, titleSearch;
	/** Kept so a label set before setContentView shows once the bar exists. */
	private String lableValue;
	private int searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.ui_activity);
		titleLabel = (TextView) findViewById(R.id.titleLabel);
		titleAct = (Button) findViewById(R.id.titleAct);
		titleSubAct = (Button) findViewById(R.id.titleSubAct);
		titleThirdAct = (Button) findViewById(R.id.titleThirdAct);
		titleSearch = (Button) findViewById(R.id.titleSearch);
		findViewById(R.id.titleBack).setOnClickListener(barClick);
		titleAct.setOnClickListener(barClick);
		titleSubAct.setOnClickListener(barClick);
		titleSearch.setOnClickListener(barClick);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.titleBody));
		if (lableValue != null) {
			titleLabel.setText(lableValue);
		}
	}

	private View.OnClickListener barClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleBack:
				AppManager.getAppManager().finishActivity(UIActivity.this);
				break;
			case R.id.titleAct:
				actDone(v);
				break;
			case R.id.titleSubAct:
				subActDone(v);
				break;
			case R.id.titleSearch:
				if (searchType == 1) {
					startActivity(DiarySearch.class);
				} else if (searchType == 2) {
					startActivity(ArchivesSearch.class);
				}
				break;
			}
		}
	};

	protected void setLableValue(String value) {
		lableValue = value;
		if (titleLabel != null) {
			titleLabel.setText(value);
		}
	}

	/**
	 * Shows the first action button; a tap calls actDone.
	 */
	protected void setActDraw(int resId) {
		showButton(titleAct, resId);
	}

	/**
	 * Shows the second action button; a tap calls subActDone.
	 */
	protected void setSubActDraw(int resId) {
		showButton(titleSubAct, resId);
	}

	protected void setThirdActDraw(int resId) {
		showButton(titleThirdAct, resId);
	}

	protected void setThirdActListener(View.OnClickListener listener) {
		titleThirdAct.setOnClickListener(listener);
	}

	/**
	 * Shows the search button: 1 opens DiarySearch, 2 ArchivesSearch.
	 */
	protected void setSearchAction(int type) {
		searchType = type;
		showButton(titleSearch, R.drawable.icon_search);
	}

	/** Shows the button: its placeholder drawable with the action's word over it. */
	private void showButton(Button button, int resId) {
		button.setBackgroundResource(resId);
		button.setText(actWord(resId));
		button.setVisibility(View.VISIBLE);
	}

	private static String actWord(int resId) {
		switch (resId) {
		case R.drawable.act_add: return "添加";
		case R.drawable.ic_bj: return "新建";
		case R.drawable.ic_ok: return "保存";
		case R.drawable.icon_search: return "查询";
		case R.drawable.act_delete: return "删除";
		case R.drawable.ic_lock: return "私密";
		case R.drawable.ic_share: return "分享";
		default: return "";
		}
	}

	protected void actDone(View view) {
	}

	protected void subActDone(View view) {
	}

	/**
	 * Hands the text to the share service.
	 */
	protected void share(String content) {
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		service.setShareContent(content);
		service.openShare(this, false);
	}

	protected void showToast(Object obj) {
		Toast.makeText(this, "" + obj, Toast.LENGTH_SHORT).show();
	}

	protected void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
