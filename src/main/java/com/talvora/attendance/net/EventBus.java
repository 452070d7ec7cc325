package com.talvora.attendance.net;

/**
 * 与 http.EventBus 是同一个分发表：请求码和动作码的监听者都登记在 BaseAsyncHttpClient 里
 */
public class EventBus extends com.talvora.attendance.http.EventBus {
}
