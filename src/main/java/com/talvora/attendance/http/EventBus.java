/*
 * Static facade over the listener table in BaseAsyncHttpClient: each method forwards to it, so
 * listeners registered here receive results from any request client using the same code.
 */
package com.talvora.attendance.http;

import com.talvora.attendance.http.BaseAsyncHttpClient.HttpEndListener;

/**
 * 按请求码登记结果的监听者：登记在 BaseAsyncHttpClient 的监听表里，请求结束（httpEnd）时分发给它们
 */
public class EventBus {

	public static void register(int code, HttpEndListener listener) {
		BaseAsyncHttpClient.registerHttpEndListener(code, listener);
	}

	public static void unregister(int code, HttpEndListener listener) {
		BaseAsyncHttpClient.unregisterHttpEndListener(code, listener);
	}

	/** 注销该码的所有监听者 */
	public static void unregisterAll(int code) {
		BaseAsyncHttpClient.unregisterHttpEndListener(code);
	}

	/**
	 * Makes the same call as unregisterAll.
	 */
	public static void clear(int code) {
		BaseAsyncHttpClient.unregisterHttpEndListener(code);
	}
}
