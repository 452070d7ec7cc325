package com.talvora.attendance.task;

import com.talvora.attendance.http.BaseAsyncHttpClient;

/**
 * 请求结果（onHttpResult，按请求码）与进度的监听者：登记在 BaseAsyncHttpClient 的监听表里
 */
public interface ProgressListener extends BaseAsyncHttpClient.HttpEndListener {

	void onProgress(int requestCode, long progress);
}
