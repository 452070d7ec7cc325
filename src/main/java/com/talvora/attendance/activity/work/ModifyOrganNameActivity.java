/*
 * Edits the organization name and saves it on the server. complete rejects empty names and names
 * shorter than two characters, then sends organizationId and organizationName through
 * ModifyTextHttp. The reply comes back under HTTP_COMMON_MODIFY; on a successful
 * HTTP_ORGAN_CHANGEORGANNAME this screen shows a toast and closes. CompanyInfoManageActivity
 * listens on the same code and updates the cached name itself, so this screen never touches the
 * user info.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.ModifyTextHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.MyEditTextView;

import java.util.HashMap;

public class ModifyOrganNameActivity extends BaseActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {

	private final static String DATA_NAME = "name";
	private MyEditTextView nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modorganame);
		String name = getIntent().getStringExtra(DATA_NAME);
		setTitleText(R.string.title_modifyOrganname);
		showTitleLeftView();
		showTitleRightView();
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		titleRight.setText(R.string.complete);
		nameEdit = (MyEditTextView) findViewById(R.id.info_name);
		nameEdit.setHint(R.string.work_inputOrganName);
		nameEdit.setText(name);
		// Puts the cursor after the prefilled name.
		nameEdit.setSelection(nameEdit.getTextString().length());
		nameEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		nameEdit.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						complete();
						return true;
					}
				});
	}

	private void complete() {
		String newName = nameEdit.getTextString();
		if (TextUtils.isEmpty(newName)) {
			toast(R.string.work_inputOrganName);
		} else if (newName.length() < 2) {
			toast(R.string.enterp_create_nameMin);
			nameEdit.warnText();
		} else {
			HashMap<String, String> mapValues = new HashMap<String, String>();
			// The organization id comes from the application, not from the intent; the map keys
			// are the request's field names.
			mapValues.put("organizationId", MyApplication.getOrganId());
			mapValues.put("organizationName", newName);
			// No progress dialog is shown; the screen stays open until a successful reply, so
			// after a failure the user can try again.
			new ModifyTextHttp(this).doChangeOrganName(mapValues, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;
		case R.id.title_rightbtn:
			complete();
			break;
		default:
			break;
		}
	}

	public static void launchActivity(Activity act, String name) {
		Intent intent = new Intent(act, ModifyOrganNameActivity.class);
		intent.putExtra(DATA_NAME, name);
		startActivity(act, intent);
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		if (httpCode == HTTPCode.HTTP_COMMON_MODIFY) {
			// Failed renames and other edits reported on the shared code leave the screen open.
			if (params.getHttpCode() == HTTPCode.HTTP_ORGAN_CHANGEORGANNAME && params.isSuccess()) {
				toast(R.string.modifyOrganName_suc);
				finish();
			}
		}

	}

	@Override
	public void timeLong(int httpCode, long timeMills) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the shared modify code before releasing the edit view.
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_COMMON_MODIFY, this);
		if (nameEdit != null) {
			nameEdit.clearData();
			nameEdit = null;
		}
	}

}
