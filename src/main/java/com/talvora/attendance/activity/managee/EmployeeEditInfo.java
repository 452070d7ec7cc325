/*
 * Edit form for one employee received as a serialized EmployeeModel: the name is editable, the
 * mobile number is shown read-only, and the work schedule is changed through
 * ChooseWorkStyleActivity. A picked schedule comes back in onActivityResult and is written into
 * the model. Saving writes the name into the same model and sends it with UpdateEmployeeHttp.
 * onHttpResult toasts and finishes on a successful update; otherwise the form stays open. The
 * title's right button offers a confirmed phone call.
 */
package com.talvora.attendance.activity.managee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.ChooseWorkStyleActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.UpdateEmployeeHttp;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.util.EmotionalFileter;
import com.talvora.attendance.util.MyLog;

public class EmployeeEditInfo extends BaseActivity implements View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {
	private EmployeeModel model;
	private TextView change_schedule;
	private EditText edit_name;
	private TextView phoneTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.management_edit_infoedit);
		model = (EmployeeModel) getIntent().getSerializableExtra("management_employee_info");
		init();
	}

	private void init() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		phoneTextView = (TextView) findViewById(R.id.edit_phone);
		change_schedule = (TextView) findViewById(R.id.change_schedule);

		// title
		showTitleLeftView();
		ImageView titleRight = (ImageView) findViewById(R.id.title_rightbtn);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);

		// bottom menu
		change_schedule.setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);

		EmotionalFileter.checkEmotional(this, edit_name);

		if (model != null) {
			setTitleText(model.getUserName());
			edit_name.setText(model.getUserName());
			edit_name.requestFocus();
			phoneTextView.setText(model.getMobile());
			// getWorkModel must be non-null here; its name labels the schedule row.
			change_schedule.setText(model.getWorkModel().getName());
		}
	}

	public void call() {

		showAlertDialog("提示", "        确定打给  " + model.getNickname() + "？", "确定", "取消",
				new DialogAction() {
					@Override
					public void positiveAction() {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.getMobile()));
						startActivity(intent);
					}

					@Override
					public void negativeAction() {

					}
				});
	}

	/**
	 * 点击完成的执行
	 */
	public void save() {
		String name = edit_name.getText().toString();
		// TextUtils.isEmpty rejects only null or zero-length text, so a name made of spaces passes
		// and is sent.
		if (TextUtils.isEmpty(name)) {
			toast(R.string.management_userphone);
		} else {
			updateInfo(name);
		}
	}

	/**
	 * Request code handed to ChooseWorkStyleActivity; onActivityResult does not compare it, so any
	 * RESULT_OK with data is read as a schedule pick.
	 */
	private final int REQUEST_WORK = 101;

	private void changeSchedule() {
		ChooseWorkStyleActivity.launchActivity(this, null, getString(R.string.title_employChooseWork), false,
				REQUEST_WORK, model.getWorkModel().getId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.v("TAG","EmployeeEditInfo-onActivityResult");
		// A cancelled pick, or one with no data, keeps the current work model.
		if (resultCode == RESULT_OK && null != data) {
			WorkStyleInfoModel workStyle = (WorkStyleInfoModel) data.getSerializableExtra("workStyle");
			model.setWorkModel(workStyle);
		}
		// Runs after every result, so the label always shows the model's current work model name.
		change_schedule.setText(model.getWorkModel().getName());
	}

	private void updateInfo(String name) {
		// The model is changed before the request is sent, so it holds the new name even if the
		// update fails.
		model.setUserName(name);
		showXProgressDialog();
		// A new request object is created for each save, with this activity as its result
		// listener.
		UpdateEmployeeHttp update = new UpdateEmployeeHttp(this);
		update.doGet(model, this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_rightbtn:
			call();
			break;
		case R.id.change_schedule:
			changeSchedule();
			break;
		case R.id.save:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		dismissXProgressDialog();
		if (httpCode == HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE) {
			// On failure only the progress dialog is closed, and the user can retry.
			if (params.isSuccess()) {
				toast(R.string.modify_suc);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE, this);
	}

	@Override
	public void timeLong(int httpCode, long timeMills) {

	}

}
