/*
 * Posts a user's feedback text as the "content" field and reports the outcome to the listener
 * registered under this request's code. feedBack builds a fresh client on each call. The callbacks
 * fill the ResultParams that feedBack created, using the server status or a fixed failure code.
 * Only status 1 counts as success.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackHttp extends BaseAsyncHttpClient {
	private final int httpCode = HTTPCode.HTTP_PROPOSAL_FEEDBACK;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_PROPOSAL_FEEDBACK;
	private Context mContext;

	protected ResultParams params;

	@Override
	public AsyncHttpClient getClient() {
		// Returns null; feedBack calls initHttpClient itself instead of using this method.
		return null;
	}

	public void feedBack(String feedback, HttpEndListener l) {
		params = new ResultParams(httpCode);
		registerHttpEndListener(httpCode, l);
		Map<String, String> mapValues = new HashMap<String, String>();
		mapValues.put("content", feedback);
		// Passes true as the last flag, while every other request in these classes passes false.
		super.doPost(mContext, initHttpClient(), httpUrl, mapValues, true);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			params.setSuccess(true);
			int status = response.getInt("status");
			if (status == 1) {
				params.addReturnParam(status);
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				// Failure statuses that toastStatus does not handle show the feedback-failure
				// text.
				if (!toastStatus(httpCode, status)) {
					toast(R.string.feedback_fail);
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// A reply without an integer "status" is reported as a failure with a fixed code, and
			// the listener is still called.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.addReturnParam(0, -2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(0, -2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		// Passes 5000 to httpTimeLong when the request runs long.
		httpTimeLong(httpCode, 5000);
	}
}
