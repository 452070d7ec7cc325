/*
 * Trial login screen. Its two buttons each call login with a fixed account name. login shows the
 * loading state and passes this activity and the account to a new LoginHelper. handleLoginResult
 * either toasts a failure message or launches the main screen, and the back title view finishes
 * the screen.
 */
package com.talvora.attendance.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.main.MainActivity;

public class GuideTryActivity extends BaseActivity implements View.OnClickListener {

	// 正在进行的登录请求数，由 LoginHelper 增减
	int pendingRequests = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_start);
		setTitleText(R.string.guide_title);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);

		findViewById(R.id.btn_try_admin).setOnClickListener(this);
		findViewById(R.id.btn_try_employee).setOnClickListener(this);
	}

	public static void start(Activity a) {
		Intent i = new Intent(a, GuideTryActivity.class);
		startActivity(a, i);
	}

	

	private void login(String account) {
		// While a login is still pending, further taps do nothing, so repeated taps cannot start
		// duplicate requests.
		if (pendingRequests > 0){
			return;
		}
		showLoading();
		LoginHelper loginHelper = new LoginHelper(this);
		loginHelper.submitLogin(this, account);
	}

	void handleLoginResult(boolean success, String msg) {
		setLoadingState(true);
		if (!success) {
			// A failure with no message gets a generic toast; otherwise the given message is
			// shown.
			if(msg==null){
				toast("请求失败");
			}else if(msg != ""){
				toast(msg);
			}
		} else {
			MainActivity.launchActivity(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_back) {
			finish();
		} else if (id == R.id.btn_try_admin) {
			login("admin");
		} else if (id == R.id.btn_try_employee) {
			login("employee");
		}
	}

}
