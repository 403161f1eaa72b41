/*
 * Edits one piece of text passed in by the caller, takes the screen title from the intent, and
 * returns the trimmed text as the result.
 */
package com.callato.daydiary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class FillBlankActivity extends UIActivity {
	public static final String VALUE_CONTENT = "value_content";
	public static final String VALUE_LABLE = "value_lable";
	private EditText edContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fillblank);
		setActDraw(R.drawable.ic_ok);
		edContent = (EditText) findViewById(R.id.edContent);
		init();

	}

	private void init() {
		edContent.setText(getIntent().getStringExtra(VALUE_CONTENT));
		setLableValue(getIntent().getStringExtra(VALUE_LABLE));
	}

	@Override
	protected void actDone(View view) {
		String content = edContent.getText().toString().trim();
		// Empty or blank input keeps the screen open.
		if (TextUtils.isEmpty(content))
			showToast("请输入内容");
		else {
			// Reuses the launching intent, so any other extras it carried go back with the result.
			Intent intent = getIntent();
			intent.putExtra(VALUE_CONTENT, content);
			setResult(RESULT_OK, intent);
			AppManager.getAppManager().finishActivity();
		}
	}
}
