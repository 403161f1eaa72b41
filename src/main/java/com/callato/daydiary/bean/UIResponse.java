package com.callato.daydiary.bean;

/**
 * A server answer {"code":1|0|-1,"message":"...","data":...}: code 1 success, 0 refused, -1 server
 * error; data typed by the caller's TypeToken.
 */
public class UIResponse<T> {

	private int code;
	private String message;
	private T data;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}
}
