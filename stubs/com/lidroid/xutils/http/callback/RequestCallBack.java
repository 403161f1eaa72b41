// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: the callback of HttpUtils requests.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Told of a request: onStart on the calling thread before it is sent, then onSuccess or onFailure
 * on the main thread.
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
