package com.talvora.attendance.net;

import com.talvora.attendance.http.BaseAsyncHttpClient.HttpEndListener;

/**
 * 请求结果的监听者，即 BaseAsyncHttpClient 的 HttpEndListener：结果到 onHttpResult，响应过慢到 timeLong
 */
public interface ResponseListener extends HttpEndListener {
}
