// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: the answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * The answer of a request.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
