/*
 * Shows the reset-password success screen, counts down, then opens the login screen. A Handler
 * message re-posts itself every second while lowering time from 5 to 0 and updating the text. At
 * zero, or when the user taps the go button or presses back, goToLogin cancels any pending tick,
 * starts login and finishes this screen.
 */
package com.talvora.attendance.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;

public class ResetPassSucActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView goTime;
	/**
	 * Seconds left in the countdown. The text shows 5, 4, 3, 2, 1 and 0, so login opens about five
	 * seconds after onCreate.
	 */
	private int time = 5;
	private int WHAT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regissuc);
		setTitleText(R.string.title_resetPass_suc);
		goTime = (TextView) findViewById(R.id.register_goTime);
		handler.sendEmptyMessage(WHAT);
		findViewById(R.id.go).setOnClickListener(this);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The resource alternates with parity: time 5 (odd) uses resetpass_succes, time 4
			// (even) uses resetpass_succes_. Both are formatted with the current count.
			goTime.setText(getString((time % 2) == 1 ? R.string.resetpass_succes
					: R.string.resetpass_succes_, time));

			if (time > 0) {
				handler.sendEmptyMessageDelayed(WHAT, 1000);
				time--;
			} else
				goToLogin();
		};
	};

	private void goToLogin() {
		// Drops the queued tick so a button or back press does not lead to a second goToLogin when
		// the countdown later reaches zero.
		handler.removeMessages(WHAT);
		LoginActvity.launchActivity(ResetPassSucActivity.this);
		finish();
	};

	public static void launcherActivity(Activity act) {
		Intent intent = new Intent(act, ResetPassSucActivity.class);
		// CLEAR_TOP removes any activities above an existing instance of this screen in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(intent);
	};

	@Override
	public void onClick(View v) {
		if (MyApplication.isClickAble()) {
			if (v.getId() == R.id.go) {
				goToLogin();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The base call finishes this activity, and goToLogin still opens login, so back leads to
		// login rather than the previous screen.
		super.onBackPressed();
		goToLogin();
	}
}
