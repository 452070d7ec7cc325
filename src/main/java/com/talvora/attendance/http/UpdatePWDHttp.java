/*
 * Asks the server to change the current user's password and reports the result to the listener
 * registered under this request's code. The old and new passwords are each passed through
 * MD5Encrypt.getMD5Str and sent by POST. doPost creates the shared params, then the base class
 * calls one of the handlers below, which fill params and finish with httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.android.util.MD5Encrypt;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePWDHttp extends BaseAsyncHttpClient {

	protected ResultParams params;

	private final int httpCode = HTTPCode.HTTP_USER_UPDATEPWD;

	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_UPDATE_PWD;

	private Context mContext;

	public UpdatePWDHttp(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * Nothing is stored in params before sending, so the listener receives only return values.
	 */
	public void doPost(String oldPwd, String newPwd, HttpEndListener l) {
		params = new ResultParams(httpCode);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("oldPwd", MD5Encrypt.getMD5Str(oldPwd));
		map.put("userPassword", MD5Encrypt.getMD5Str(newPwd));
		registerHttpEndListener(httpCode, l);

		super.doPost(this.mContext, getClient(), httpUrl, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String responseString, JSONObject response) {
		try {
			int status = response.getInt("status");
			if (status == 1) {
				params.setSuccess(true);
				params.addReturnParam(status);
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				// Status -3 means the old password was rejected, so the wrong-password login
				// message is reused; other failures fall back to toastStatus.
				switch (status) {
				case -3:// 密码错误，不能进行修改
					toast(R.string.toast_login_errorpwd);
					break;
				default:
					toastStatus(httpCode, status);
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			e.printStackTrace();
			// A malformed response still ends the request through httpEnd, with a fixed code
			// different from the server and network failure codes.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseString, JSONObject jsonObject,
			boolean isToast) {
		params.setSuccess(false);
		if (!isToast) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.addReturnParam(0, -2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseString, JSONObject jsonObject) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();
		params.addReturnParam(0, -2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
	}

}
