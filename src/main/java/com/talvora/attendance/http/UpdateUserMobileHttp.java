/*
 * Changes the user's mobile number after the server checks the password and SMS code, then updates
 * the stored account and the in-memory user info. doGet sends the three fields as a POST and keeps
 * only the new number in params. onHttpSuccess reads that number back from params, so the number
 * saved locally is the one requested, not one taken from the response.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserMobileHttp extends BaseAsyncHttpClient {

	protected ResultParams params;

	private final int httpCode = HTTPCode.HTTP_USER_UPDATE_MOBILE;

	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_UPDATE_MOBILE;

	private Context mContext;

	public UpdateUserMobileHttp(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	/**
	 * Despite its name, this method sends the fields through doPost.
	 */
	public void doGet(String userPwd, String newMobile, String smsCode,
                      HttpEndListener l) {
		params = new ResultParams(httpCode);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("newMobile", newMobile);
		map.put("userPassword", userPwd);
		map.put("smsCode", smsCode);

		params.addParam(newMobile);
		registerHttpEndListener(httpCode, l);
		super.doPost(this.mContext, getClient(), httpUrl, map, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String responseString, JSONObject response) {
		try {
			int status = response.getInt("status");
			// The status is recorded on every parsed response, whether it reports success or
			// failure.
			params.addReturnParam(status);
			if (status == 1) {
				String mobile = (String) params.getParamAtIndex(0);
				params.setSuccess(true);
				toast(mContext.getString(R.string.phone_modify_suc_num, mobile));

                // The saved login account and the cached user info both switch to the new number,
                // so the preference and the in-memory copy stay in step with what the server
                // accepted.
                AttendanceSharePreference.setUserAccount(mobile);
				MyApplication.getUserInfo().setUserMobile(mobile);
			} else {
				params.setSuccess(false);
				// Statuses -5 (number already registered), -2 (wrong password) and -4 (wrong code)
				// get their own messages. Anything else goes to toastStatus and, if that returns
				// false, to the generic failure message.
				switch (status) {
				case -5:// 手机号已被注册
					toast(R.string.regist_exist_m);
					break;
				case -2:// 密码错误
					toast(R.string.toast_login_errorpwd);
					break;
				case -4:// 验证码错误
					toast(R.string.toast_login_errorCode);
					break;
				default:
					if (!toastStatus(httpCode, status)) {
						MyApplication.getApplication().toastSwitchDefault(
								R.string.phone_modify_fail);
					}
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			MyApplication.getApplication().toastExcaption(
					R.string.phone_modify_fail);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseString, JSONObject jsonObject,
			boolean isToast) {
		if (!isToast) {
			MyApplication.getApplication().toastServerDisconnect();
		}
		params.setSuccess(false);
		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseString, JSONObject jsonObject) {
		MyApplication.getApplication().toastNetDisconnect();
		params.setSuccess(false);
		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpTimeLong() {
		httpTimeLong(httpCode, 5000);
	}

}
