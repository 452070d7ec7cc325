/*
 * Posts a work system's schedule data together with the organization id, and reports the server
 * status to the SUBMIT_SCHEDULE listener. send fills a new ResultParams, builds the form map,
 * registers the listener and calls doPost. The result callbacks complete that ResultParams and
 * call httpEnd, so failures reach the listener too, with success false.
 */
package com.talvora.attendance.net;

import android.content.Context;

import com.talvora.attendance.ActionCodes;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交一个工作制的排班数据，结果发给 SUBMIT_SCHEDULE 的监听者。
 * 请求参数：0 workId，1 data；返回参数：0 status
 */
public class SubmitScheduleRequest extends BaseAsyncHttpClient {

	private final int httpCode = ActionCodes.SUBMIT_SCHEDULE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_WORKSYS_SUBMIT_SCHEDULE;

	private Context mContext;
	protected ResultParams params;

	public SubmitScheduleRequest(Context context) {
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void send(String workId, String data, HttpEndListener l) {
		params = new ResultParams(httpCode);
		params.addParam(workId);
		params.addParam(data);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("organizationId", MyApplication.getOrganId());
		map.put("workId", workId);
		// A null data is sent as an empty string, while params still keeps the null for the
		// listener.
		map.put("data", data == null ? "" : data);
		registerHttpEndListener(httpCode, l);
		super.doPost(mContext, getClient(), httpUrl, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Only status 1 is success; other values are toasted by toastStatus and still
			// returned.
			params.setSuccess(status == 1);
			params.addReturnParam(status);
			if (status != 1) {
				toastStatus(httpCode, status);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0, STATUS_FAIL_EXCEPTION);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		params.addReturnParam(STATUS_FAIL_SERVER);
		// No toast is shown when dealed is true, meaning the error was already handled.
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
	 * Empty, so no slow-response notice reaches the listener.
	 */
	@Override
	protected void onHttpTimeLong() {
	}
}
