/*
 * Performs a local logout with no network request: getClient returns null and the three HTTP
 * callbacks are empty, so each logOut overload clears the stored user state itself and reports
 * through httpEnd under EVENT_LOGOUT. The two overloads differ in what they post: the single-flag
 * one reports failure and first marks MainActivity data as not OK, while the two-flag one reports
 * success and carries the cookie flag.
 */
package com.talvora.attendance.http;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class LogOutEvent extends BaseAsyncHttpClient{
	private final int httpCode = HTTPCode.EVENT_LOGOUT;
	@Override
	public AsyncHttpClient getClient() {
		return null;
	}
	
	public void logOut(boolean force)
	{
		// Done first, before any stored user data is cleared.
		MainActivity.setDataIsOk(false,"logoutEvent");
		ResultParams params = new ResultParams(httpCode);
		// Posting failure here lets listeners tell this path apart from the two-flag overload,
		// which posts success.
		params.setSuccess(false);
		MyApplication.getApplication().UMengSignOff();
		MyApplication.getApplication().clearUserInfo();
		// Both overloads set the "logout" preference to true.
		AttendanceSharePreference.setBoolValue(MyApplication.getApplication(), "logout", true);
		AttendanceSharePreference.removeUserInfo();
		MyApplication.getApplication().JpushStop();
		httpEnd(httpCode, params);
	}
	public void logOut(boolean force,boolean iscookieFalse)
	{
		MyApplication.getApplication().UMengSignOff();
		AttendanceSharePreference.removeUserInfo();
		AttendanceSharePreference.setBoolValue(MyApplication.getApplication(), "logout", true);
		ResultParams params = new ResultParams(httpCode);
		params.setSuccess(true);
		// iscookieFalse is the only param added, so it is all a listener receives besides the
		// success flag.
		params.addParam(iscookieFalse);
		MyApplication.getApplication().clearUserInfo();
		MyApplication.getApplication().JpushStop();
		httpEnd(httpCode, params);
	}
	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {

	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse,boolean dealed) {
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData, JSONObject errorResponse) {		

	}

	@Override
	protected void onHttpTimeLong() {
		this.httpTimeLong(httpCode, 5000);
	}
}
