/*
 * Shows the organization name and opens ModifyOrganNameActivity to change it. The screen listens
 * for HTTP_COMMON_MODIFY from onCreate until onDestroy. When a successful organization-rename
 * reply arrives on that code, the new name is written into the app's user info and shown here
 * without reloading.
 */
package com.talvora.attendance.activity.work;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;

public class CompanyInfoManageActivity extends BaseActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {

	private final String TAG = getClass().getSimpleName();
	private TextView comNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_company);
		initView();
		updateCompanyName();
		// Registered after the views exist, because a reply writes to comNameText.
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_COMMON_MODIFY, this);
	}

	private void initView() {
		comNameText = (TextView) findViewById(R.id.com_itemValues);
		// Display only; taps are handled by the enclosing com_item row.
		comNameText.setFocusable(false);

		findViewById(R.id.com_item).setOnClickListener(this);

		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		setTitleText(R.string.title_enterprise);
	}

	private void updateCompanyName() {
		comNameText.setText(MyApplication.getUserInfo().getOrganName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_COMMON_MODIFY, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.com_item:
			ModifyOrganNameActivity.launchActivity(this, MyApplication
					.getUserInfo().getOrganName());
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		// Other edits share this code, so only a successful organization rename is applied.
		if (httpCode == HTTPCode.HTTP_COMMON_MODIFY) { // 员工个人其他修改
			if (params.getHttpCode() == HTTPCode.HTTP_ORGAN_CHANGEORGANNAME && params.isSuccess()) {
				// Parameter 1 holds the new name sent with the request; it updates both the cached
				// user info and the label.
				String organName = (String) params.getParamAtIndex(1);
				MyApplication.getApplication().getUserInfo()
						.setOrganName(organName);
				comNameText.setText(organName);
			}
		}

	}

	@Override
	public void timeLong(int httpCode, long timeMills) {
	}
}
