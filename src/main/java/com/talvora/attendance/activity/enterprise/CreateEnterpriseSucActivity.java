/*
 * Shown after an enterprise is created. It displays the enterprise name passed in the intent and
 * offers shortcuts to ap management, schedule management, employee management and the main
 * attendance screen. Each shortcut opens its screen and finishes this one, so pressing back does
 * not return here. Callers should use launchActivity, which stores the name under ENTERNAME for
 * initView to read.
 */
package com.talvora.attendance.activity.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.activity.managee.EmployeeManageActivity;
import com.talvora.attendance.activity.managee.ScheduleManageActivity;
import com.talvora.attendance.activity.work.ApManageActivity;

/**
 * 创建企业成功页面
 * 
 * @ClassName: CreateEnterpriseSucActivity
 */

public class CreateEnterpriseSucActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView nameText, namageAp, manageTime, manageEmployee, goKaoqin;

	/**
	 * Intent extra key written by launchActivity and read in initView; both sides must use the
	 * same key.
	 */
	private static final String ENTERNAME = "enterpriseName";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_createenter_suc);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {

		nameText = (TextView) findViewById(R.id.createsuc_name);
		namageAp = (TextView) findViewById(R.id.createsuc_m_ap);
		manageTime = (TextView) findViewById(R.id.createsuc_m_time);
		manageEmployee = (TextView) findViewById(R.id.createsuc_m_employee);
		goKaoqin = (TextView) findViewById(R.id.createsuc_m_goKaoqin);
		namageAp.setOnClickListener(this);
		manageEmployee.setOnClickListener(this);
		manageTime.setOnClickListener(this);
		goKaoqin.setOnClickListener(this);

		setTitleText(R.string.title_createEnterprise_suc);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);

		// Fills the name from the launching intent; a missing extra arrives as null and is handled
		// by updateNameText.
		updateNameText(getIntent().getStringExtra(ENTERNAME));
	}

	private void updateNameText(String nameString) {
		String name;
		if (TextUtils.isEmpty(nameString)) {
			// A null or empty name is shown as the literal text "NULL" rather than leaving the
			// label blank.
			name = "NULL";
		} else {
			name = nameString;
		}
		// Makes the name look bold by setting fake bold on the paint, without changing the
		// typeface.
		nameText.getPaint().setFakeBoldText(true);
		nameText.setText(name);
	}

	/**
	 * 跳转到考勤界面
	 */
	private void goToKaoqin() {
		// Opens the main screen and closes this page, the same pattern as the other shortcuts.
		MainActivity.launchActivity(this);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createsuc_m_ap:
			// 管理ap
			ApManageActivity.LaunchActivity(this);
			finish();
			break;
		case R.id.createsuc_m_time:
			// 时间规则管理
			ScheduleManageActivity.LaunchActivity(this);
			finish();
			break;
		case R.id.createsuc_m_employee:
			// 管理员工
			EmployeeManageActivity.launchActivity(this);
			finish();
			break;
		case R.id.createsuc_m_goKaoqin:
			// 去考勤
			goToKaoqin();
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	/**
	 * 启动界面
	 * 
	 * @param act
	 * @param name
	 */
	public static void launchActivity(Activity act, String name) {
		Intent intent = new Intent(act, CreateEnterpriseSucActivity.class);
		intent.putExtra(ENTERNAME, name);
		startActivity(act, intent);
	}
}
