/*
 * Fetches one month's schedule for a work system with a GET whose query string is built by hand
 * from userId, type, month and workId, with no parameter map. The callbacks fill the result
 * created in request. Success is set exactly when status is 1; status and the optional msg are
 * always added, and data only on status 1. Parse, server and network failures use the class
 * failure-code constants, and all of them end with httpEnd under MONTH_SCHEDULE.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按月获取某个工作制的排班，结果发给 MONTH_SCHEDULE 的监听者。
 * 请求参数：0 userId，1 type，2 月份（yyyy-MM），3 workId；
 * 返回参数：0 status，1 msg，2 data（JSONArray：[{id,name,isComplex,timeSys[],data:[{month,scheduling:[{date,timeIds}]}]}]）
 */
public class MonthScheduleRequest extends BaseAsyncHttpClient {

	private final int httpCode = RequestCodes.MONTH_SCHEDULE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_WORKSYS_MONTH_SCHEDULE;

	private Context mContext;
	protected ResultParams params;

	public MonthScheduleRequest(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void request(String userId, int type, String month, String workId, HttpEndListener l) {
		params = new ResultParams(httpCode);
		params.addParam(userId);
		params.addParam(type);
		params.addParam(month);
		params.addParam(workId);

		StringBuilder url = new StringBuilder(httpUrl);
		// Values are appended as given, so a null argument becomes the text "null" in the URL.
		url.append("?").append("userId").append("=").append(userId);
		url.append("&").append("type").append("=").append(type);
		url.append("&").append("month").append("=").append(month);
		url.append("&").append("workId").append("=").append(workId);
		registerHttpEndListener(httpCode, l);
		super.doGet(mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			params.setSuccess(status == 1);
			params.addReturnParam(status);
			// msg is null when absent, so slot 1 exists whenever the status parses.
			params.addReturnParam(response.optString("msg", null));
			if (status == 1) {
				params.addReturnParam(response.getJSONArray("data"));
			} else {
				toastStatus(httpCode, status);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// Placed at slot 0, the position where the status is read.
			params.addReturnParam(0, STATUS_FAIL_EXCEPTION);
			httpEnd(httpCode, params);
			// The stack trace is printed after httpEnd, so listeners run first.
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

	@Override
	protected void onHttpTimeLong() {
	}
}
