// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: the failure passed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

/**
 * A request that did not get an answer: a network error or an HTTP status other than 200.
 */
public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
