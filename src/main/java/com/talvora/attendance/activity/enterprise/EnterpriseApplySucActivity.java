/*
 * Confirms a join application and shows the user's nickname and sex so they can check them. It
 * offers buttons to go to the main attendance screen or to edit personal info. The user details
 * are read from MyApplication.getUserInfo() in onResume, so returning from the edit screen shows
 * any changes. Clicks do nothing while MyApplication.isClickAble() returns false.
 */
package com.talvora.attendance.activity.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.activity.mine.MyInfoActivity;

/**
 * 申请成功
 * 
 * @ClassName: EnterpriseApplySucActivity
 */

public class EnterpriseApplySucActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_applyjoin_enterprise);
		setTitleText(R.string.title_japplyJoinSuc);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		findViewById(R.id.applyJoin_go).setOnClickListener(this);
		findViewById(R.id.applyJoin_modifyBtn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just on create, so edits made in MyInfoActivity appear when
		// the user comes back.
		updateUserInfo();
	}

	/**
	 * 跳转到考勤界面
	 */
	private void goToKaoqin() {
		MainActivity.launchActivity(this);
		finish(false);
	}

	/**
	 * 跳转到修改
	 */
	private void goToModify() {
		// This page is not finished here, which lets onResume refresh the displayed info on
		// return.
		startActivity(this, new Intent(this, MyInfoActivity.class));
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		TextView nameText, sexText;
		nameText = (TextView) findViewById(R.id.nameText);
		sexText = (TextView) findViewById(R.id.sexText);
		nameText.setText(getString(R.string.applyJoin_name, MyApplication
				.getUserInfo().getUserNickName()));
		// Sex code 1 maps to man and 0 to woman; any other value leaves the sex blank in the
		// formatted text.
		String sex = "";
		if (MyApplication.getUserInfo().getUserSex() == 1) {
			sex = getString(R.string.man);
		} else if (MyApplication.getUserInfo().getUserSex() == 0) {
			sex = getString(R.string.woman);
		}
		sexText.setText(getString(R.string.applyJoin_sex, sex));
	}

	@Override
	public void onClick(View v) {
		// Every click, including back, is ignored while isClickAble is false.
		if (MyApplication.isClickAble()) {
			switch (v.getId()) {
			case R.id.applyJoin_go:
				// 去考勤
				goToKaoqin();
				break;
			case R.id.applyJoin_modifyBtn:
				// 修改个人信息
				goToModify();
				break;
			case R.id.title_back:
				finish();
				break;
			}
		}

	}

	/**
	 * 启动界面
	 * 
	 * @param act
	 */
	public static void launchActivity(Activity act) {
		startActivity(act, new Intent(act, EnterpriseApplySucActivity.class));
	}
}
