package com.talvora.attendance.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.main.MainActivity;

/**
 * Guide screen offering a trial login as an administrator or as an employee.
 */
public class GuideTryActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_start);
		setTitleRes(R.string.guide_title);
		setupToolbar();
		backButton.setOnClickListener(this);

		findViewById(R.id.btn_try_admin).setOnClickListener(this);
		findViewById(R.id.btn_try_employee).setOnClickListener(this);
	}

	public static void start(Activity a) {
		Intent i = new Intent(a, GuideTryActivity.class);
		startActivity(a, i);
	}

	

	/**
	 * Ignored while any request is pending, so repeated taps do not start a second login.
	 */
	private void login(String account) {
		if (pendingRequests > 0){
			return;
		}
		showLoading();
		LoginHelper loginHelper = new LoginHelper(this);
		loginHelper.submitLogin(this, account);
	}

	/**
	 * A null message shows a generic failure toast. On success the main screen is opened.
	 */
	private void handleLoginResult(boolean success, String msg) {
		setLoadingState(true);
		if (!success) {
			if(msg==null){
				toast("请求失败");
			}else if(msg != ""){
				toast(msg);
			}
		} else {
			MainActivity.start(this);
		}
	}

	/**
	 * Back closes this screen; the two trial buttons log in with fixed accounts.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_base_back) {
			finish();
		} else if (id == R.id.btn_try_admin) {
			login("admin");
		} else if (id == R.id.btn_try_employee) {
			login("employee");
		}
	}

}
