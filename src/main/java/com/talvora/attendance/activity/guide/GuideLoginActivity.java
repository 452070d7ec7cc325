/*
 * Login prompt screen with a full-screen background and two buttons that lead to login or
 * registration. Opening it through the two-argument launchActivity adds an extra, and onCreate
 * then shows a dialog saying why the user was signed out. Each time it resumes it marks the user
 * as logged out and clears the saved user info. It also listens for HTTP_LOGIN results, so a
 * successful login closes it.
 */
package com.talvora.attendance.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.login.LoginActvity;
import com.talvora.attendance.activity.login.RegisterActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;

/**
 * 
 * 功能：登录提示界面   <br/>
 *
 */
public  class GuideLoginActivity extends BaseActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {
	private Button toLogin;// 登录
	private Button toRegister;// 注册
	private static final String ISOUTOFDATE = "cookieFail";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View  view= inflater.inflate(R.layout.navigator_img_4, null);
		setContentView(view);
		int widthScreen = MyApplication.getScreenWidth();
		int heightScreen = MyApplication.getScreenHeight();
		ImageView img4	= (ImageView) findViewById(R.id.nav_img4);
		img4.setImageBitmap(MyApplication.getApplication().initImage(R.drawable.begin4, widthScreen, heightScreen));
		toLogin = (Button) findViewById(R.id.guide_login);
		toRegister = (Button) findViewById(R.id.guide_register);
		toLogin = (Button) view.findViewById(R.id.guide_login);
		toRegister = (Button) view.findViewById(R.id.guide_register);
		toLogin.setOnClickListener(this);
		toRegister.setOnClickListener(this);
		
		BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_LOGIN, this);
		MyLog.a("getIntent = " + getIntent());
		// The dialog appears only when the extra is present: true picks the expired-cookie message
		// and false the logged-out-by-another message. The one-argument launchActivity sets no
		// extra, so that path shows no dialog.
		if(getIntent() != null && getIntent().hasExtra(ISOUTOFDATE)) {
			boolean isCookieFail = getIntent().getBooleanExtra(ISOUTOFDATE, false);
			MyLog.a("isCookieFail = " + isCookieFail);
			if(isCookieFail) {
				MyLog.a("showAlertDialog = " + isCookieFail);
				showAlertDialog(R.string.logoutTitle, R.string.cookie_outofDate, R.string.confirm, 0, null);
			} else {
				showAlertDialog(R.string.logoutTitle, R.string.logoutByOther, R.string.confirm, 0, null);
			}
		}
		// Reset on every creation, whether or not a dialog was shown.
		AttendanceSharePreference.setBoolValue(this, "logoutByOther", false);	


	}
	
	/**
	 * 进入登录界面时，标记用户已退出，
	 * 并清除cookie标志和用户信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// GuideActivity reads this "logout" value on the next start and sends the user back
		// through the login flow.
		AttendanceSharePreference.setBoolValue(this, "logout", true);
		AttendanceSharePreference.setBoolValue(this, "useCookie", false);
		AttendanceSharePreference.removeUserInfo();
	}

	/**
	 * <p>Title: launchActivity</p>
	 * <p>Description: 
	 * 默认：不是cookie失效导致用户重置。
	 * </p>
	 * @param act
	 */
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act,GuideLoginActivity.class);
		// CLEAR_TOP removes any activities above an existing instance of this screen. NEW_TASK
		// lets the Context overload start it from outside an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		act.startActivity(intent);
	}
	
	/**
	 * <p>Title: launchActivity</p>
	 * <p>Description: 
	 * @param context
	 * @param isOutOfTime 是否是有cookie失效导致用户重置。
	 * </p>
	 */
	public static void launchActivity(Context context ,boolean isOutOfTime) {
		Intent intent = new Intent(context,GuideLoginActivity.class);
		intent.putExtra(ISOUTOFDATE, isOutOfTime);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == toLogin) {
			startActivity(new Intent(this, LoginActvity.class));
			finish(false);
		} else if (v == toRegister) {
			RegisterActivity.launcherActivity(this, 1);
			finish(false);
		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		// A successful login result closes this prompt, and a failed one leaves it open.
		if (httpCode == HTTPCode.HTTP_LOGIN) {
			if (params.isSuccess()) {// 成功
				finish(false);
			}
		}
	}

	@Override
	public void onDestroy() {
		MyLog.v("TAG", "guideLogin - desstroy" );
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_LOGIN, this);
		super.onDestroy();
	}
	
	@Override
	protected void dealEvent(int eventCode, ResultParams params) {
		// Logout events stop here because the user is already at the login prompt. All other
		// events go to the base handling.
		if(eventCode != HTTPCode.EVENT_LOGOUT)
			super.dealEvent(eventCode, params);
	}
	@Override
	public void onBackPressed() {
		MyApplication.getApplication().UMengStop();
		super.onBackPressed();
	}
}
