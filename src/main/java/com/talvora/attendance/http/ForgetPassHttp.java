/*
 * Posts a password-reset request built from the caller's map and reports the result to the
 * listener registered under this request's code. A shared instance comes from getInstance. Each
 * doPost replaces the held client through getClient and, when present, records the mobile number
 * as the first request param. The callbacks show a toast for each outcome and always end with
 * httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassHttp extends BaseAsyncHttpClient {
	private final int httpCode = HTTPCode.HTTP_FORGET_PASS;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_FORGET_PASS;

	private AsyncHttpClient httpClient;
	private Context mContext;
	private static ForgetPassHttp mInstance;
	protected ResultParams params;

	public ForgetPassHttp(Context context) {
		this.mContext = context;
	}

	/**
	 * The context given on the first call stays for the life of the instance; later contexts are
	 * ignored until clearHttp lets a new instance be built.
	 */
	public static ForgetPassHttp getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ForgetPassHttp(context);
		}
		return mInstance;
	}

	public static void clearHttp() {
		mInstance = null;
	}

	/**
	 * Only affects the client made by the latest getClient call.
	 */
	public void cancleRequest() {
		if (httpClient != null) {
			httpClient.cancelRequests(mContext, true);
		}
	}

	@Override
	public AsyncHttpClient getClient() {
		if (httpClient != null) {
			clearClient(httpClient);
		}
		httpClient = initHttpClient();
		return httpClient;
	}

	public void doPost(HashMap<String, String> mapValues, HttpEndListener l) {
		params = new ResultParams(httpCode);
		// The number is stored only when the key is present, so the request params may be empty.
		if (mapValues.containsKey("userMobile")) {
			params.addParam(mapValues.get("userMobile"));
		}
		registerHttpEndListener(httpCode, l);
		super.doPost(mContext, getClient(), httpUrl, mapValues, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
		try {
			int status = response.getInt("status");
			// Status 1 also shows the reset-success toast.
			if (status == 1) {
				params.setSuccess(true);
				params.addReturnParam(status);
				toast(R.string.forgot_suc);
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);

				// Statuses -2 and -4 have their own messages. Any other status goes to
				// toastStatus, then to the default reset-failure toast.
				switch (status) {
					case -2:
						toast(R.string.forgot_notExist);
						break;
					case -4:
						toast(R.string.forgot_fail_codeError);
						break;
					default:
						if (!toastStatus(httpCode, status))
							MyApplication.getApplication().toastSwitchDefault(R.string.forgot_fail);
						break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			// The parse-failure toast is shown after httpEnd, so the listener runs before the
			// message appears.
			MyApplication.getApplication().toastExcaption(R.string.forgot_fail);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
		// The toast comes before params are filled here, but the listener still gets the same
		// failure flag and fixed code.
		if (!dealed) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		// Passes 5000 to httpTimeLong when the request runs long.
		httpTimeLong(httpCode, 5000);
	}
}
