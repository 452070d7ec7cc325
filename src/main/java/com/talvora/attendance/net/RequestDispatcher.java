package com.talvora.attendance.net;

/**
 * 与 http.RequestDispatcher 是同一个分发表：监听者都登记在 BaseAsyncHttpClient 里
 */
public class RequestDispatcher extends com.talvora.attendance.http.RequestDispatcher {
}
