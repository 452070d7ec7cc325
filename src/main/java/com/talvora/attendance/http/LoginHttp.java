/*
 * Sends the login form as a POST to HTTP_LOGIN and turns the JSON status into a ResultParams for
 * listeners registered under HTTP_LOGIN. doPost adds a device token, records the account as param
 * 0 and starts the request. On status 1 with a userId, onHttpSuccess stores the account and id in
 * the application's user info and in shared preferences. Every callback path clears httpClient
 * before calling httpEnd, so a finished request leaves nothing for cancleRequest. The instance is
 * a lazily created static singleton that clearHttp resets.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyDevices;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttp extends BaseAsyncHttpClient{
	/**
	 * Holds the context from the first getInstance call until clearHttp sets it to null.
	 */
	private static LoginHttp mInstance;
	private final String TAG = "LoginHttp";
	private final int httpCode = HTTPCode.HTTP_LOGIN;
	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_LOGIN;
	private Context mContext;
	private AsyncHttpClient httpClient;
	protected ResultParams params;
	
	public LoginHttp(Context context) {
		mContext = context;
	}
	public static LoginHttp getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new LoginHttp(context);
		}
		return mInstance;
	}
	public static void clearHttp()
	{
		mInstance = null;
	}
	
	public void cancleRequest()
	{
		if(httpClient != null)
		{
			httpClient.cancelRequests(mContext, true);
		}
	}
	@Override
	public AsyncHttpClient getClient() {
		if(httpClient != null)
		{
			clearClient(httpClient);
		}
		httpClient = this.initHttpClient();
		return httpClient;
	}
	
	public void doPost(HashMap<String,String> mapValues, HttpEndListener lisenter)
	{
		// Writes into the caller's map, so the map must be mutable; any "token" entry it already
		// held is replaced.
		mapValues.put("token", MyDevices.getDeviceId(mContext));
		
		params = new ResultParams(httpCode);
		// Without a userAccount key no param is added, yet onHttpSuccess still reads index 0 as
		// the mobile number.
		if(mapValues.containsKey("userAccount"))
		{
			params.addParam(mapValues.get("userAccount"));
		}
		super.registerHttpEndListener(httpCode, lisenter);
		super.doPost(mContext, getClient(), httpUrl, mapValues,false);
	}
	
	
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, JSONObject response) {
	    try {
	    	MyLog.w(TAG,"rawJsonResponse = " + rawJsonResponse);
			int status = response.getInt("status");
			params.addReturnParam(status);
			// The account captured in doPost is what gets stored as the user's mobile.
			String userMobile = (String) params.getParamAtIndex(0);
			if(status == 1)
			{
				// A status 1 reply without userId still counts as success but carries only the
				// status. Example: {"status":1,"userId":"42"} yields return params [1, "42"] and
				// success true.
				if(response.has("userId"))
				{
					String userId = response.getString("userId");
					MyApplication.getUserInfo().setUserMobile(userMobile);
					MyApplication.getUserInfo().setUserId(userId);
					saveUserId(userId);
					params.addReturnParam(userId);
					MyApplication.getApplication().UMengSignIn(userId);
				}
				params.setSuccess(true);
			}else {
				params.setSuccess(false);
				// -201, -20 and -2 all show the same account-not-exist toast; -3 shows the
				// wrong-password toast and -4 the image-code toast.
				switch (status) {
				case -201:
					toast(R.string.login_accountNotexist);
                                        break;
				case -20:
					toast(R.string.login_accountNotexist);
                                        break;
				case -3:
					toast(R.string.toast_login_errorpwd);
                                        break;
				case -4:
					toast(R.string.toast_login_errorCode_image);
                                        break;
				case -2:
					toast(R.string.login_accountNotexist);
                                        break;
				default:
					// For any other status, a toast from toastStatus wins. Otherwise -200 gets the
					// getSerTime toast and everything else gets the default login_fail toast.
					if(!super.toastStatus(httpCode, status))
					{
						if(status == -200)
						{
							toast(R.string.getSerTime);
						}else{
							MyApplication.getApplication().toastSwitchDefault(R.string.login_fail);
						}
                                        }
					break;
				}
			}
			// Cleared so that a later getClient skips clearClient and cancleRequest finds no
			// client.
			httpClient = null;
			super.httpEnd(httpCode, params);
		} catch (JSONException e) {
			MyLog.w(TAG, "onSuccess,JSONException rawJsonResponse : " + rawJsonResponse+",  exception ="+ e.toString());
			MyApplication.getApplication().toastExcaption(R.string.login_fail);
			e.printStackTrace();
			params.setSuccess(false);
			// Index 0 gets MIN_VALUE + 4 for a parse failure, kept apart from MIN_VALUE + 2 for a
			// server failure and MIN_VALUE + 3 for a network failure.
			params.addReturnParam(0, Integer.valueOf(Integer.MIN_VALUE + 4));
			httpClient = null;
			httpEnd(httpCode, params);
		}
		
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
		if(!dealed)MyApplication.getApplication().toastServerDisconnect();
		params.setSuccess(false);
		params.addReturnParam(Integer.MIN_VALUE + 2);
		httpClient = null;
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(Integer.MIN_VALUE + 3);
		httpClient = null;
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		this.httpTimeLong(httpCode, 5000);
	}
	
	private void saveUserId(String uid)
	{
		// Saved with setStringKeepValue under the "userId" key.
		AttendanceSharePreference.setStringKeepValue(mContext, "userId", uid);
	}
}
