/*
 * Fetches the detail of one attendance time by timeId and turns it into a WorkTimeDetailModel for
 * the TIME_DETAIL listener. There is no constructor taking a context. send stores the context it
 * is given, builds the query URL by hand and registers the listener. The result callbacks fill the
 * ResultParams made there and call httpEnd.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.ActionCodes;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkTimeDetailModel;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取一个考勤时间的详情（打卡时间说明与弹性规则），结果发给 TIME_DETAIL 的监听者。
 * 请求参数：0 timeId；返回参数：0 status，1 msg，2 WorkTimeDetailModel（成功时）
 */
public class TimeDetailRequest extends BaseAsyncHttpClient {

	private final int httpCode = ActionCodes.TIME_DETAIL;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_WORKSYS_TIME_DETAIL;

	private Context mContext;
	protected ResultParams params;

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void send(Context context, String timeId, HttpEndListener l) {
		// The context must come with each call, since nothing else sets it before doGet.
		mContext = context;
		params = new ResultParams(httpCode);
		params.addParam(timeId);

		StringBuilder url = new StringBuilder(httpUrl);
		url.append("?").append("timeId").append("=").append(timeId);
		registerHttpEndListener(httpCode, l);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.setSuccess(status == 1);
			params.addReturnParam(status);
			// msg is optional; when it is absent the listener gets null at position 1.
			params.addReturnParam(response.optString("msg", null));
			if (status == 1) {
				// On success a data object is required, and missing data throws into the catch
				// block; workDate is optional and passed as null when absent.
				params.addReturnParam(new WorkTimeDetailModel(response.getJSONObject("data"), response.optString("workDate", null)));
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// Position 0 is the status slot named in the class comment.
			params.addReturnParam(0, STATUS_FAIL_EXCEPTION);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		params.addReturnParam(STATUS_FAIL_SERVER);
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		params.addReturnParam(STATUS_FAIL_NET);
		MyApplication.getApplication().toastNetDisconnect();
		httpEnd(httpCode, params);
	}

	/**
	 * Empty, so slow responses are not reported.
	 */
	@Override
	protected void onHttpTimeLong() {
	}
}
