/*
 * Sends the user's auto-attendance on/off setting to the server by GET and reports the result to
 * the listener registered under this request's code. Either doGet overload resets params,
 * registers the listener and starts the request. One callback then completes params and calls
 * httpEnd. Success shows no toast, and a failed status gets only the base class status toast. The
 * single-argument toast override always shows its message with the success flag set.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAutoAttendanceHttp extends BaseAsyncHttpClient {
	
	private final int httpCode = HTTPCode.HTTP_USER_AUTOATTENDANCE;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_SET_AUTOATTEN;
	protected ResultParams params;
	private Context mContext;

	public SetAutoAttendanceHttp(Context context) {
		super();
		mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void doGet(boolean isAutoAttendance, HttpEndListener lis) {
		params = new ResultParams(httpCode);
		params.addParam(isAutoAttendance);
		StringBuilder sbUrl = new StringBuilder(httpUrl);
		// The flag goes on the query string as 1 or 0, so true gives ?isAutoAttendance=1. The
		// boolean itself is kept as the first param.
		sbUrl.append("?")
				.append("isAutoAttendance")
				.append("=")
				.append(isAutoAttendance ? 1 : 0);
		registerHttpEndListener(httpCode, lis);
		super.doGet(mContext, getClient(), sbUrl.toString(), null, false);
	}
	
	public void doGet(HashMap<String, String> mapValues,
			HttpEndListener lis) {
		params = new ResultParams(httpCode);
		// Only the userMobile entry is recorded in params, although every map entry is sent.
		if (mapValues.containsKey("userMobile")) {
			params.addParam(mapValues.get("userMobile"));
		}
		registerHttpEndListener(httpCode, lis);
		super.doGet(mContext, getClient(), httpUrl, mapValues, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			if (status == 1) {
				// json数据正确处理
				params.setSuccess(true);
				params.addReturnParam(status);
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				// The return value of toastStatus is ignored, so a status it has no message for
				// shows no toast at all.
				toastStatus(httpCode, status);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		if (!dealed) 
			MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}
	
	@Override
	protected void toast(int idsString) {
		MyApplication.getApplication().toast(true, idsString);
	}
	
	protected void toast(Boolean success, int idsString) {
		MyApplication.getApplication().toast(success, idsString);
	}

	@Override
	protected void onHttpTimeLong() {
		// Passes 5000 to the base class slow-request handler under this request's code.
		httpTimeLong(httpCode, 5000);
	}
}
