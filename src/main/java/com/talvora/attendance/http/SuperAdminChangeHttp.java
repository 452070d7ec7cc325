/*
 * Transfers an organization's super-admin role to another user, identified by mobile number, using
 * a GET request. Callers can share a lazily created static instance, which clearHttp drops.
 * getClient replaces and remembers the HTTP client, so cancleRequest can cancel the request in
 * flight. The response status picks a toast for each known failure code, and every path ends in
 * httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperAdminChangeHttp extends BaseAsyncHttpClient {

	/**
	 * Created on the first getInstance call with that call's context. Later contexts are ignored
	 * until clearHttp resets this field.
	 */
	private static SuperAdminChangeHttp mInstance;

	private final int httpCode = HTTPCode.HTTP_ORGAN_CHANGE_SUPERADMIN;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_CHANGE_SUPERADMIN;
	protected ResultParams params;
	private Context mContext;

	public SuperAdminChangeHttp(Context context) {
		super();
		mContext = context;
	}
	
	public static SuperAdminChangeHttp getInstance(Context context) {
		if (mInstance == null)
			mInstance = new SuperAdminChangeHttp(context);
		return mInstance;
	}

	public static void clearHttp() {
		mInstance = null;
	}

	public void cancleRequest() {
		// Cancels requests tied to mContext and interrupts running ones. Does nothing before the
		// first request has created a client.
		if (httpClient != null)
			httpClient.cancelRequests(mContext, true);
	}

	private AsyncHttpClient httpClient;

	@Override
	public AsyncHttpClient getClient() {

		// The previous client is cleared before a new one is built, so each request uses a fresh
		// client and only the latest one can be cancelled.
		if (httpClient != null)
			clearClient(httpClient);
		httpClient = initHttpClient();
		return httpClient;
	}

	public void doGet(String organId, String userMobil, String userName,
			HttpEndListener lis) {
		params = new ResultParams(httpCode);
		// The mobile number and name are kept for the listener, but the name is not sent to the
		// server.
		params.addParam(userMobil);
		params.addParam(userName);
		StringBuilder sbUrl = new StringBuilder(httpUrl);
		// Produces url?organizationId=<enc>&userMobile=<enc>; a null value is sent as "null".
		sbUrl.append("?").append("organizationId").append("=").append(encodeParam(organId));
		sbUrl.append("&").append("userMobile").append("=").append(encodeParam(userMobil));
		registerHttpEndListener(httpCode, lis);
		super.doGet(mContext, getClient(), sbUrl.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
		try {
			params.setSuccess(true);
			int status = response.getInt("status");
			if (status == 1) {
				// json数据正确处理
				params.addReturnParam(status);
			} else {
				params.setSuccess(false);
				// Unlike status 1, a failure status adds no return param, so the listener sees
				// only the failed flag. Codes -3 and -4 show the same no-permission message.
				switch (status) {
				case -2:
					toast(R.string.organ_notExist);
					break;
				case -3:
					toast(R.string.nopermission);
					break;
				case -4:
					toast(R.string.nopermission);
					break;
				case -5:
					toast("系统中无被转让人员");
					break;
				case -6:
					toast("被转让人员不属于该公司");
					break;
				default:
					// The return value of toastStatus is ignored, so an unknown code may show no
					// toast.
					toastStatus(httpCode, status);
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0,
					-2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		params.setSuccess(false);
		if (!dealed) 
			MyApplication.getApplication().toastServerDisconnect();
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}

	/**
	 * URL-encodes as UTF-8, so "a b&c" becomes "a+b%26c" and null becomes "null".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
