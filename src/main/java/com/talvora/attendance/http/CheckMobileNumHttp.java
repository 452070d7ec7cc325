/*
 * Asks the server whether a mobile number already exists or is registered. The query is either
 * built from a single number or taken from a caller's map. Whenever "status" parses, success is
 * set true, so the listener must read the status from return param 0 to learn the outcome.
 * Statuses 2 and -2 are silent, and every other status is shown through toastStatus. The toast
 * overrides route messages through the application with a success flag.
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

/**
 * 校验手机号码是否存在或者注册
 */
public class CheckMobileNumHttp extends BaseAsyncHttpClient {

	private final int httpCode = HTTPCode.HTTP_CHECK_MOBILENUM;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_CHECK_MOBILENUM;

	private Context mContext;
	protected ResultParams params;

	public CheckMobileNumHttp(Context context) {
		this.mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	public void doGet(String userMobile, final HttpEndListener listener) {
		params = new ResultParams(httpCode);
		// The number is kept as request param 0 so the listener can see which number the result
		// belongs to.
		params.addParam(userMobile);
		StringBuilder sb = new StringBuilder(httpUrl);
		// For example, "12345" gives httpUrl?userMobile=12345. The value is appended exactly as
		// given.
		sb.append("?").append("userMobile").append("=").append(userMobile);
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), sb.toString(), null, false);
	}
	
	public void doGet(HashMap<String, String> map,final HttpEndListener listener) {
		params = new ResultParams(httpCode);
		// Without a "userMobile" key, params carries no request param. The whole map is still sent
		// as the query.
		if(map.containsKey("userMobile"))
		params.addParam(map.get("userMobile"));//手机号码
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), httpUrl, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Success here means only that the reply parsed, not that the number is free or
			// registered.
			params.setSuccess(true);
			params.addReturnParam(status);
			if (status == 2) {// 不提示
				
			} else if (status == -2) {// 不提示
			} else {
				toastStatus(httpCode, status);
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// The fixed code is passed with index argument 0, so a parse error is distinguishable
			// from real statuses.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		if (!dealed) {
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
		MyApplication.getApplication().toast(true, resId);
	}
	
	/**
	 * This overload lets callers choose the success flag explicitly.
	 */
	protected void toast(Boolean success,int resId){
		MyApplication.getApplication().toast(success, resId);
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}
}
