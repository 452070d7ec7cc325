/*
 * Shows a registration-success message that counts down from five and then opens the login screen;
 * the Go button and the back key go there at once. A Handler reposting itself once per second
 * drives the countdown, and goToLogin removes the pending tick before leaving.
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

/**
 * 注册成功
 */
public class RegisterSucActivity extends BaseActivity  implements View.OnClickListener{
	private TextView goTime;
	private int time = 5;
	private int WHAT = 1;
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The string switches on parity, so odd and even seconds use two different texts.
			goTime.setText(getString(time % 2 == 1 ? R.string.register_succes : R.string.register_succes_, time));
			// time runs 5 down to 0, so six ticks render about five seconds before login opens.
			if(time > 0){
				handler.sendEmptyMessageDelayed(WHAT, 1000l);
				time --;
			}else{
				goToLogin();
			}
		};
	};
	
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_regissuc);
		setTitleText(R.string.title_register_suc);
		
		goTime = (TextView) findViewById(R.id.register_goTime);
		
		handler.sendEmptyMessage(WHAT);
		findViewById(R.id.go).setOnClickListener(this);
	}
	
	
	
	private void goToLogin(){
		// Removing the pending tick stops the countdown from launching login a second time after a
		// tap.
		handler.removeMessages(WHAT);
		LoginActvity.launchActivity(this);
		finish();
	}
	
	public static void launcherActivity(Activity act){
		Intent intent = new Intent(act, RegisterSucActivity.class);
		// CLEAR_TOP removes activities above an existing instance of this screen in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if(MyApplication.isClickAble()){
			switch (v.getId()) {
			case R.id.go:
				goToLogin();
				break;
			default:
				break;
			}
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// goToLogin still runs after the default back handling, so back opens login too.
		goToLogin();
	}
}
