/*
 * Shows a success message with a one-second countdown, then opens the activity whose Class came in
 * the launching Intent. launcherActivity packs the texts, a countdown format string id and the
 * target Class as extras. onCreate reads them and posts the first tick, and the handler re-posts
 * itself each second until time reaches 0. goToClass then navigates, and the go button and back
 * key can call it early.
 */
package com.talvora.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;

public class ActionSucActivity extends BaseActivity implements View.OnClickListener {

	private TextView goTime;
	/**
	 * Seconds left: the first tick shows 5, and the tick that shows 0 navigates at once, so the
	 * jump comes about five seconds after onCreate.
	 */
	private int time = 5;
	private int WHAT = 1;
	private static final String DATA_TITLE = "title";
	private static final String DATA_SUC = "sucString";
	private static final String DATA_GOS = "goString";
	private static final String DATA_GOCLASEE = "goClass";
	private static final String DATA_TIMERES = "timeRes";
	private int timeRes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actionsuc);
		String titleString = getIntent().getStringExtra(DATA_TITLE);
		String sucString = getIntent().getStringExtra(DATA_SUC);
		String goString = getIntent().getStringExtra(DATA_GOS);
		// String resource used as a format with the remaining seconds as its argument;
		// R.string.action_time is the fallback here and again in the handler when the stored id is
		// 0 or negative.
		timeRes = getIntent().getIntExtra(DATA_TIMERES, R.string.action_time);
		setTitleText(titleString);
		goTime = (TextView) findViewById(R.id.suc_time);
		handler.sendEmptyMessage(WHAT);

		Button goBtn = (Button) findViewById(R.id.go);
		goBtn.setText(goString);
		TextView sucText = (TextView) findViewById(R.id.suc_content);
		sucText.setText(sucString);
		goBtn.setOnClickListener(this);

	}

	private void goToClass() {
		try {
			handler.removeMessages(WHAT);
			// Nulling the handler stops a tick being handled from re-posting and makes onDestroy
			// skip removeMessages; on a second call, for example a click after the back key,
			// removeMessages throws NullPointerException and the catch only finishes.
			handler = null;
			Class goClass = (Class) getIntent().getSerializableExtra(
					DATA_GOCLASEE);
			startActivity(this, new Intent(this, goClass));
			finish();
		} catch (NullPointerException e) {
			finish();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (timeRes <= 0) {
				timeRes = R.string.action_time;
			}
			goTime.setText(getString(timeRes, time));
			if (time > 0) {
				// handler is null once goToClass has run, so a tick already in progress schedules
				// no further one.
				if (handler != null)
					handler.sendEmptyMessageDelayed(WHAT, 1000);

				time--;
			} else {
				goToClass();
			}

		};
	};

	public static void launcherActivity(Activity act, String sucString,
			String goValues, String titleString, int timmeRes, Class<?> className) {
		Intent intent = new Intent(act, ActionSucActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(DATA_SUC, sucString);
		intent.putExtra(DATA_GOS, goValues);
		intent.putExtra(DATA_TITLE, titleString);
		intent.putExtra(DATA_GOCLASEE, className);
		intent.putExtra(DATA_TIMERES, timmeRes);
		startActivity(act, intent);
	}

	// ----------------------------------------------------------------------------
	// UI

	@Override
	public void onClick(View v) {
		if (!MyApplication.isClickAble())
			return;

		switch (v.getId()) {
		case R.id.go:
			goToClass();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goToClass();
	}

	@Override
	protected void onDestroy() {
		if (handler != null)
			handler.removeMessages(WHAT);
		super.onDestroy();
	}

}
