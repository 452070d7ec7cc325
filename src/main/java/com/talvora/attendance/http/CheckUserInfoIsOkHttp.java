/*
 * Asks the server, with no query parameters, whether the current user's information is complete.
 * Whenever "status" parses, success is set true and the status is added as the only return param,
 * so the listener decides the outcome from it. Statuses 2 and -2 show nothing, and any other
 * status goes to toastStatus. Server and network failures set success false and report distinct
 * fixed codes.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * check userMes if is ok
 *
 */
public class CheckUserInfoIsOkHttp extends BaseAsyncHttpClient {

	private final int httpCode = HTTPCode.HTTP_USER_CHECK_NEEDADDUSERMES;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_NEEDADDUSERMES;

	private Context mContext;
	protected ResultParams params;

	public CheckUserInfoIsOkHttp(Context context) {
		this.mContext = context;
	}
	
	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	public void doGet(final HttpEndListener listener) {
		params = new ResultParams(httpCode);
		
		registerHttpEndListener(httpCode, listener);
		// Passing the bare URL and a null map sends the GET with no query string.
		super.doGet(mContext, getClient(), httpUrl, null, false);
	}
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Success true only means the reply parsed. For example, status -2 reaches the
			// listener with success true and -2 at index 0.
			params.setSuccess(true);
			params.addReturnParam(status);
			if (status == -2 || status == 2) {
				// 不提示
			} else{
				toastStatus(httpCode, status);
			}

			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0,-2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		if (!dealed) {
			// The generic server-disconnect toast appears only when dealed is false.
			MyApplication.getApplication().toastServerDisconnect();
		}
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
	protected void toast(int resId){
		// One-argument toasts always pass true as the application toast's success flag.
		MyApplication.getApplication().toast(true, resId);
	}
	
	protected void toast(Boolean success,int resId){
		MyApplication.getApplication().toast(success, resId);
	}

	@Override
	protected void onHttpTimeLong() {
		// The base class's long-request handling is given this request's code and 5000.
		httpTimeLong(httpCode, 5000);
	}
}
