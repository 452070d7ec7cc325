/*
 * Shows the signed-in user's organisation, department, role, name, gender, employee id, account
 * and display name, and opens an edit screen from the info_modify button. onCreate finds the text
 * views and starts a request for organisation and personal info. onResume fills every field from
 * the cached MyApplication user info. onHttpResult overwrites organisation, role, name and gender
 * when that request succeeds. The progress dialog shown before the request is dismissed in
 * onHttpResult, and the result listener is unregistered in onDestroy.
 */
package com.talvora.attendance.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.main.RoleMethod;
import com.talvora.attendance.activity.mine.MyInfoActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetOrganAndMyInfoHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.UserInfo;
import com.talvora.attendance.util.StringUtils;

public class WorkInfoActivity extends BaseActivity implements View.OnClickListener,BaseAsyncHttpClient.HttpEndListener {
	private TextView comNameText;
	private TextView partNameText;
	private TextView roleText;
	private TextView empNameText;
	private TextView sexText;
	private TextView employIdText,mobileText,myNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		showTitleLeftView();
		setTitleText(R.string.title_info);
		titleLeft.setOnClickListener(this);

		comNameText = (TextView) findViewById(R.id.info_comName);
		partNameText = (TextView) findViewById(R.id.info_partName);
		roleText = (TextView) findViewById(R.id.info_role);
		empNameText = (TextView) findViewById(R.id.info_empName);
		sexText = (TextView) findViewById(R.id.info_sex);
		employIdText = (TextView) findViewById(R.id.info_employId);
		mobileText= (TextView) findViewById(R.id.info_mobile);
		myNameText= (TextView) findViewById(R.id.info_myName);
		// The request starts only after every text view is found, so updateInfo has its targets
		// whenever the reply arrives; onResume fills the fields from the cache in the meantime.
		getOrganAndUserInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UserInfo info = MyApplication.getUserInfo();
		// Reading the cache on every resume refreshes the fields after returning from another
		// screen, such as the one opened by info_modify.
		updateInfo(info.getOrganName(), info.getPartName(), info.getUserRole(), info.getUserNickName(),info.getUserSex());
		// The account stored in preferences fills the mobile field, and the nickname is used both
		// here and as the fallback name in updateInfo.
		updateInfoAdd(info.getEmployeedId(),info.getUserNickName(),AttendanceSharePreference.getUserAccount());
	}
	
	private void getOrganAndUserInfo() {
		showXProgressDialog();
		// 获取本人信息
		GetOrganAndMyInfoHttp organAndMyInfoHttp = new GetOrganAndMyInfoHttp(this);
		// The activity is passed as its own listener, and onHttpResult picks this reply out by the
		// HTTP_ORGAN_GET_ORGANANDUSERINFO code.
		organAndMyInfoHttp.doGet(MyApplication.getOrganId(), this);
	}

	private void updateInfo(String comName, String partName, String roleString, String empName, int sex) {
		comNameText.setText(comName);
		// An empty department keeps the field's current text, so the empty string passed from
		// onHttpResult never blanks a department already filled by onResume.
		if (!TextUtils.isEmpty(partName)) {
			partNameText.setText(partName);
		}
		roleText.setText(RoleMethod.getRoleName(roleString, this));
		// A non-empty cached user name takes priority; the passed name is shown only when the
		// cached one is empty.
		if(TextUtils.isEmpty(MyApplication.getUserInfo().getUserName()))
			empNameText.setText(empName);
		else
			empNameText.setText(MyApplication.getUserInfo().getUserName());;
		String sexStr = "";
		// A negative value leaves the field empty, 0 shows the woman string, and any positive
		// value shows the man string; for example, 2 shows as man.
		if (sex >= 0) { // 0女孩，1男孩
			sexStr = getString(sex == 0 ? R.string.woman : R.string.man);
		}
		sexText.setText(sexStr);
		// The modify button is wired and made visible only once data has been shown.
		findViewById(R.id.info_modify).setOnClickListener(this);
		findViewById(R.id.info_modify).setVisibility(View.VISIBLE);
	}
	
	private void updateInfoAdd(String employeeId,String myName,String mobile){
		employIdText.setText(employeeId);
		mobileText.setText(mobile);
		myNameText.setText(myName);
	}

	private void modifyAction() {
		startActivity(this, new Intent(this, MyInfoActivity.class));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_modify:
			modifyAction();
			break;
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		// The dialog is dismissed only for the organ-and-user-info code, and it is dismissed
		// whether or not that request succeeded.
		super.onHttpResult(httpCode, params);
		if (httpCode == HTTPCode.HTTP_ORGAN_GET_ORGANANDUSERINFO) {
			dismissXProgressDialog();
			if (params.isSuccess()) { // 初始化用户信息
				// Return slots 1 to 4 hold organisation name, role, gender and user name, and the
				// casts expect String, String, Integer and String; slot 0 is not read here.
				String organName = (String) params.getReturnParamAtIndex(1);
				String roleString = (String) params.getReturnParamAtIndex(2);
				int userGender = (Integer) params.getReturnParamAtIndex(3);
				String userName = (String) params.getReturnParamAtIndex(4);
				
				updateInfo(organName, "", roleString, userName, userGender);
			}
		}
	}
	

	@Override
	public void timeLong(int requestCode, long time) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the listeners for the info request, so a late reply is not
		// delivered to a destroyed screen.
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_GET_ORGANANDUSERINFO, this);
	}
}
