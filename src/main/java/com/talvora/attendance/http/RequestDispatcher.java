/*
 * Adds addListener and removeListener names over EventBus's register and unregister, sharing the
 * listener table in BaseAsyncHttpClient.
 */
package com.talvora.attendance.http;

import com.talvora.attendance.http.BaseAsyncHttpClient.HttpEndListener;

/**
 * 按请求码分发结果：与 EventBus 是同一个分发表（BaseAsyncHttpClient 的监听表），addListener/removeListener 即 register/unregister
 */
public class RequestDispatcher extends EventBus {

	public static void addListener(int code, HttpEndListener listener) {
		register(code, listener);
	}

	public static void removeListener(int code, HttpEndListener listener) {
		unregister(code, listener);
	}
}
