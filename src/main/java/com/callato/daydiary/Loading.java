/*
 * Startup screen that asks the server for guide-flow data and then routes the user onward,
 * finishing itself on every path. A response with code 1 and a non-empty list goes to APPFlow.
 * Anything else, including a failed request, falls back to init, which picks the first-run guide
 * or the main page from the "APP_FIRST" preference.
 */
package com.callato.daydiary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.callato.daydiary.bean.UIResponse;
import com.callato.daydiary.comm.HttpImpl;
import com.callato.daydiary.comm.SPUtils;
import com.callato.daydiary.comm.UIRequestCallBack;

import java.util.List;
import java.util.Map;

/**
 * 
 * Loading
 * 
 */
public class Loading extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		initWithRequest();
	}

	private void initWithRequest() {
		HttpImpl.getInstance().requestFlow(
				new UIRequestCallBack<String>(this, "数据正在初始化...请稍后") {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						UIResponse<List<Map<String, String>>> uiResponse = new Gson()
								.fromJson(
										responseInfo.result,
										new TypeToken<UIResponse<List<Map<String, String>>>>() {
										}.getType());
						if (uiResponse.getCode() == 1) {
							if (uiResponse.getData() != null
									&& uiResponse.getData().size() != 0) {
								Intent intent = new Intent(Loading.this,
										APPFlow.class);
								// The parsed list is serialised back to JSON, so APPFlow receives
								// it as the single string extra "json".
								intent.putExtra("json", new Gson()
										.toJson(uiResponse.getData()));
								startActivity(intent);
								finish();
								return;
							}
						}
						// 无引导数据时按常规流程进入
						init();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						init();
					}
				});
	}

	private void init() {
		// "APP_FIRST" defaults to true, so with no stored value the user is sent to AppGuidence;
		// this class never writes the flag.
		if ((Boolean) SPUtils.get(this, "APP_FIRST", true)) {
			Intent intent = new Intent(this, AppGuidence.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, Main.class);
			startActivity(intent);
			finish();
		}
	}
}
