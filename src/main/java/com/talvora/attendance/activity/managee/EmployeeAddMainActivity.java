/*
 * Hub for adding employees: two buttons open the contact-based add screen and the manual add
 * screen. Every successful add-employee result received while this screen exists is parsed and
 * appended to a list, with a running count. It registers for HTTP_ORGAN_ADDEMPLOY in onCreate and
 * unregisters in onDestroy, so the list reflects only adds reported during its lifetime.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.EmployeeShowAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.EmployeeInfo;
import com.talvora.attendance.model.ResultParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class EmployeeAddMainActivity extends BaseActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {
	private TextView countTextView;
	/**
	 * Running total shown in countTextView. updateAddNumber adds to it, so initView's call with 0
	 * just shows the starting text.
	 */
	private int currentAddNum = 0;
	private ListView employeeList;
	ArrayList<EmployeeInfo> employees = new ArrayList<EmployeeInfo>();
	EmployeeShowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_addemploy);
		initView();
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		setTitleText(R.string.title_employAdd);
		// No add request is issued here; registering lets this screen receive the add results
		// reported under this code.
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_ORGAN_ADDEMPLOY, this);
	}

	private void initView() {
		findViewById(R.id.add_contacts).setOnClickListener(this);
		findViewById(R.id.mannual_add).setOnClickListener(this);
		countTextView = (TextView) findViewById(R.id.addedNumber);
		updateAddNumber(0);
		initList();
	}

	private void updateAddNumber(int num) {
		currentAddNum += num;
		countTextView.setText(getString(R.string.manage_added_num,
				currentAddNum));
	}

	private void updateAddList(ArrayList<EmployeeInfo> addData) {
		// An empty result leaves both the count and the list untouched.
		if (addData == null || addData.size() == 0) {
			return;
		}
		updateAddNumber(addData.size());
		adapter.addAll(addData);
	}

	private void initList() {
		employeeList = (ListView) findViewById(R.id.lv);
		adapter = new EmployeeShowAdapter(this);
		employeeList.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void addFromContacts() {
		EmployeeFromContactActivity.LaunchActivity(EmployeeAddMainActivity.this);
	}

	private void addDefind() {
		ManuallyAdd.LaunchActivity(EmployeeAddMainActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_contacts:
			addFromContacts();
			break;
		case R.id.mannual_add:
			addDefind();
			break;
		case R.id.title_back:
			finish();
			break;
		}

	}

	public static void LaunchActivity(Activity act) {
		Intent intent = new Intent(act, EmployeeAddMainActivity.class);
		startActivity(act, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_ADDEMPLOY, this);
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		if (httpCode == HTTPCode.HTTP_ORGAN_ADDEMPLOY) {
			if (params.isSuccess()) {
				// The added employees come as a JSON array string in parameter index 0.
				String jsonString = (String) params.getParamAtIndex(0);
				parseJsonString(jsonString);
			}
		}
	}

	private void parseJsonString(String jsonString) {
		ArrayList<EmployeeInfo> employAdd = new ArrayList<EmployeeInfo>();

		// A JSONException stops parsing, but the employees read before it are still added, and an
		// unparseable string adds nothing. For example, a 3-element array whose third element is
		// not an object adds 2 and raises the count by 2.
		try {
			JSONArray ja = new JSONArray(jsonString);
			int size = ja.length();
			for (int i = 0; i < size; i++) {
				EmployeeInfo info = new EmployeeInfo(ja.getJSONObject(i));
				employAdd.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateAddList(employAdd);
	}

	@Override
	public void timeLong(int httpCode, long timeMills) {
	}

}
