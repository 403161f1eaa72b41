package com.callato.daydiary.comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * A request callback that shows a progress dialog with the given text while the request runs
 * and a toast with the message when it fails.
 */
public class UIRequestCallBack<T> extends RequestCallBack<T> {
	private final Context context;
	private final String text;
	private ProgressDialog dialog;

	public UIRequestCallBack(Context context) {
		this(context, null);
	}

	public UIRequestCallBack(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	@Override
	public void onStart() {
		dialog = ProgressDialog.show(context, null, text);
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		dialog.dismiss();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		dialog.dismiss();
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
