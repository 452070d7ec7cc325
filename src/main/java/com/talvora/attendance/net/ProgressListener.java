/*
 * Adds a progress callback to the request-end listener, so one object can follow both the progress
 * and the result of a request.
 */
package com.talvora.attendance.net;

import com.talvora.attendance.http.BaseAsyncHttpClient;

/**
 * 带进度的请求监听：结果仍按请求码走 HttpEndListener.onHttpResult，进度走 onProgress
 */
public interface ProgressListener extends BaseAsyncHttpClient.HttpEndListener {

	void onProgress(int requestId, long progress);
}
