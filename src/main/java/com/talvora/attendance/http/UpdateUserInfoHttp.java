/*
 * Updates the user's nickname and gender on the server and, on success, copies both into the
 * in-memory user info held by MyApplication. doGet builds the full query string itself, keeps the
 * two inputs in params and sends the request. onHttpSuccess reads those inputs back from params
 * rather than from the response.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.net.Uri;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoHttp extends BaseAsyncHttpClient {

	protected ResultParams params;

	private final int httpCode = HTTPCode.HTTP_USER_UPDATE_USERINFO;

	private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_USER_UPDATE_INFO;

	private Context mContext;

	public UpdateUserInfoHttp(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}

	public void doGet(String userName, int sex, HttpEndListener l) {
		params = new ResultParams(httpCode);
		// The query is built by hand, with no parameter map. For example, name "Ann" and sex 1
		// give httpUrl + "?userNickname=Ann&userGender=1". Only the name is encoded.
		StringBuilder url = new StringBuilder();
		url.append(httpUrl);
		url.append("?").append("userNickname").append("=").append(Uri.encode(userName));
		url.append("&").append("userGender").append("=").append(sex);

		// Order matters: onHttpSuccess reads index 0 as the name and index 1 as the gender.
		params.addParam(userName);
		params.addParam(sex);

		registerHttpEndListener(httpCode, l);

		super.doGet(this.mContext, getClient(), url.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String responseString, JSONObject response) {
		try {
			int status = response.getInt("status");
			if (status == 1) {
				params.setSuccess(true);
				params.addReturnParam(status);
				toast(R.string.updateInfo_suc);
				// Local user info changes only after the server confirms, so a failed update
				// leaves it untouched.
				MyApplication.getUserInfo().setUserNickName(
						(String) params.getParamAtIndex(0));
				MyApplication.getUserInfo().setUserSex(
						(Integer) params.getParamAtIndex(1));
			} else {
				params.setSuccess(false);
				params.addReturnParam(status);
				switch (status) {
				case -2:// 用户不存在
					toast(R.string.updateInfo_notExistInfo);
					break;
				default:
					// When toastStatus returns false, the generic update-failed message is shown
					// instead.
					if (!toastStatus(httpCode, status)) {
						MyApplication.getApplication().toastSwitchDefault(
								R.string.updateInfo_fail);
					}
					break;
				}
			}
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			// The failure message is shown after httpEnd, so the listener is notified first.
			MyApplication.getApplication().toastExcaption(
					R.string.updateInfo_fail);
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
