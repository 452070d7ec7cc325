/*
 * submitLogin needs a push registration id; without one it restarts push setup and reports a
 * failure text instead of posting. Otherwise it posts the account, the hashed password and the id
 * through LoginHttp with itself as listener, and counts the request in the activity's
 * pendingRequests. onHttpResult reacts only to HTTP_LOGIN: it stops listening, undoes the count,
 * saves login state on success and reports to the activity.
 */
package com.talvora.attendance.activity.guide;

import android.app.Activity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.talvora.android.util.MD5Encrypt;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.LoginHttp;
import com.talvora.attendance.model.ResultParams;

import java.util.HashMap;

/**
 * 体验账号登录：与登录页相同的 login.do 请求（MD5 密码、极光推送 id），结果交给 GuideTryActivity
 */
public class LoginHelper implements BaseAsyncHttpClient.HttpEndListener {

	// 体验账号 admin / employee 的密码（服务端与此一致）
	public static final String TRIAL_PASSWORD = "123456";

	private GuideTryActivity activity;
	/**
	 * Kept from submitLogin because the result callback needs it to save the account.
	 */
	private String account;

	public LoginHelper(GuideTryActivity activity) {
		this.activity = activity;
	}

	/**
	 * 用体验账号登录
	 */
	public void submitLogin(Activity act, String account) {
		this.account = account;
		String jPushId = JPushInterface.getRegistrationID(MyApplication.getApplication());
		if (TextUtils.isEmpty(jPushId)) {
			MyApplication.getApplication().JpushInit(false);
			activity.handleLoginResult(false, act.getString(R.string.connecting));
			return;
		}
		HashMap<String, String> mapValues = new HashMap<String, String>();
		mapValues.put("userAccount", account);
		mapValues.put("userPassword", MD5Encrypt.getMD5Str(TRIAL_PASSWORD));
		mapValues.put("regid", jPushId);
		// Incremented before posting; the matching decrement is in onHttpResult.
		activity.pendingRequests++;
		new LoginHttp(act).doPost(mapValues, this);
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		if (httpCode == HTTPCode.HTTP_LOGIN) {
			// Unregistering stops later login results from reaching this helper.
			BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_LOGIN, this);
			activity.pendingRequests--;
			if (params.isSuccess()) {
				// 同登录页：保存账号，记录已使用过
				AttendanceSharePreference.setUserAccount(account);
				AttendanceSharePreference.setFirstUse(false);
				activity.handleLoginResult(true, null);
			} else {
				// 失败原因已由 LoginHttp 提示
				activity.handleLoginResult(false, "");
			}
		}
	}

	@Override
	public void timeLong(int httpCode, long timeLong) {
	}
}
