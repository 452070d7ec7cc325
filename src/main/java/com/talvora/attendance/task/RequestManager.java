/*
 * Gives EventBus listener removal the names removeListener and removeListeners, covering one
 * listener or every listener of a request code.
 */
package com.talvora.attendance.task;

import com.talvora.attendance.http.BaseAsyncHttpClient.HttpEndListener;

/**
 * 与 http.EventBus 是同一个分发表：请求码的监听者登记在 BaseAsyncHttpClient 里
 */
public class RequestManager extends com.talvora.attendance.http.EventBus {

	public static void removeListener(int code, HttpEndListener listener) {
		unregister(code, listener);
	}

	/** 注销该码的所有监听者 */
	public static void removeListeners(int code) {
		unregisterAll(code);
	}
}
