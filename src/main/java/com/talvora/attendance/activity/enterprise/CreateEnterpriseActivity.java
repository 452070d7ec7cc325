/*
 * Creates a new enterprise from an ap value, typed or scanned from a QR code, and a company name.
 * The create button validates both fields and then posts them through OrganCreateHttp behind a
 * progress dialog. If that succeeds, the new enterprise id is saved as "cur_organID" and a
 * GetLoginConfigHttp request follows. Only when this second request also succeeds does the page
 * open the success screen with the enterprise name and close. The enterprise returned by the first
 * reply is kept in the data field between the two callbacks, and dismissing the progress dialog
 * cancels the create request.
 */
package com.talvora.attendance.activity.enterprise;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.zxing.Result;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.QRScanPageActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetLoginConfigHttp;
import com.talvora.attendance.http.OrganCreateHttp;
import com.talvora.attendance.model.EnterpriseModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.weight.MyEditTextView;

import java.util.HashMap;

/**
 * 创建企业page
 * 
 * @ClassName: CreateEnterpriseActivity
 */

public class CreateEnterpriseActivity extends BaseActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener,
		QRScanPageActivity.ScanResultLister {

	private MyEditTextView apEdit, nameEdit;
	private Button scanBtn, createBtn;
	/**
	 * Holds the enterprise from the create reply until the login-config reply arrives, because
	 * httpSuccess needs its name at that point.
	 */
	private EnterpriseModel data;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_create_enterprise);
		initView();
	}

	private void initView() {
		apEdit = (MyEditTextView) findViewById(R.id.create_ap);
		nameEdit = (MyEditTextView) findViewById(R.id.create_comName);
		scanBtn = (Button) findViewById(R.id.create_scan);
		createBtn = (Button) findViewById(R.id.create_create);

		setTitleText(R.string.title_createEnterprise);
		showTitleLeftView();

		scanBtn.setOnClickListener(this);
		createBtn.setOnClickListener(this);
		titleLeft.setOnClickListener(this);

	}

	/**
	 * 创建完成
	 */
	private void complete() {
		if (verifyData(true, true)) {
			pushCreateHttp();
		}
	}

	/**
	 * push创建企业http
	 */
	private void pushCreateHttp() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The ap text is validated as typed but sent upper-cased, so "ab12" that passes isApNum
		// goes out as "AB12".
		map.put("sn", apEdit.getTextString().toUpperCase());
		map.put("organizationName", nameEdit.getTextString());
		showProgressDialog(R.string.loading, true);
		OrganCreateHttp.getInstance(this).doPost(map, this);
	}

	/**
	 * http返回成功
	 * 
	 * @param data
	 */
	private void httpSuccess(EnterpriseModel data) {
		CreateEnterpriseSucActivity.launchActivity(this, data.getEpName());
		finish();
	}

	/**
	 * 验证创建数据
	 * 
	 * @param toast
	 *            是否需要提示
	 * @param warn
	 *            是否需要警告
	 * @return
	 */
	private boolean verifyData(boolean toast, boolean warn) {
		// && short-circuits, so a bad ap stops the check before the name is looked at and only one
		// toast appears at a time.
		return verifyAP(toast, warn) && verifyName(toast, warn);
	}

	/**
	 * 验证ap
	 * 
	 * @param toast
	 * @param warn
	 * @return
	 */
	private boolean verifyAP(boolean toast, boolean warn) {
		boolean b = true;
		String apString = apEdit.getTextString();
		// toast and warn are controlled separately, so a caller can validate without showing any
		// message or any field highlight.
		if (!StringUtils.isApNum(apString)) {
			if (toast) {
				toast(R.string.ap_error);
			}
			if (warn) {
				apEdit.warnText();
			}
			b = false;
		}
		return b;
	}

	/**
	 * 验证企业名称
	 * 
	 * @param toast
	 * @param warn
	 * @return
	 */
	private boolean verifyName(boolean toast, boolean warn) {
		boolean b = true;
		String nameString = nameEdit.getTextString();
		// An empty name only shows a toast and does not call warnText; a one-character name such
		// as "A" shows the minimum-length toast and also highlights the field.
		if (TextUtils.isEmpty(nameString)) {
			if (toast) {
				toast(R.string.enterp_create_nameError);
			}
			b = false;
		} else if (nameString.length() < 2) {
			if (toast) {
				toast(R.string.enterp_create_nameMin);
			}
			if (warn) {
				nameEdit.warnText();
			}
			b = false;
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_scan:
			QRScanPageActivity.launchActivity(this, this);
			break;
		case R.id.create_create:
			complete();
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	public void scanResult(Result result) {
		if (result != null) {
			String s = result.getText();
			MyLog.a("result = " + result.toString());
			if (!TextUtils.isEmpty(s)) {
				apEdit.setText(s);
				// Puts the cursor after the scanned text so the user can keep typing at the end.
				apEdit.setSelection(apEdit.getTextString().length());
			}

		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {

		if (httpCode == HTTPCode.HTTP_ORGAN_CREATEORGAN) {
			dismissProgressDialog();
			if (params.isSuccess()) {
				// Index 1 of the return params holds the created enterprise; it is stored because
				// the second callback uses it.
				data = (EnterpriseModel) params.getReturnParamAtIndex(1);
				// The new id is saved as the current organization before the config request, and
				// it stays saved even if that request later fails.
				AttendanceSharePreference.setStringValue(this,
						"cur_organID", data.getEpId());
				showProgressDialog(R.string.organ_change, true);
				new GetLoginConfigHttp(this).doGet(true, this);
			}
		} else if (httpCode == HTTPCode.HTTP_USER_GETLOGINMESS) {
			// The config reply closes the "changing organization" dialog that was opened after the
			// create succeeded.
			dismissProgressDialog();
			if (params.isSuccess()) {
				toast(R.string.organ_change_suc);
				httpSuccess(data);
			} else {
				// On config failure the user stays on this page with the fields still filled and
				// data still set.
				toast(R.string.organ_change_fail);
			}

		}

	}

	@Override
	public void timeLong(int httpCode, long timeMills) {

	}

	/**
	 * 启动界面
	 * 
	 * @param act
	 */
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, CreateEnterpriseActivity.class);
		startActivity(act, intent);
	}

	/**
	 * 进度条消失侦听
	 */
	public void progressSetDissListener(Dialog loadingDialog) {
		// The base class sets up the dialog first; this override adds a dismiss listener so that
		// closing the loading dialog also cancels the pending create request.
		super.progressSetDissListener(loadingDialog);
		if (loadingDialog != null) {
			loadingDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							OrganCreateHttp.getInstance(
									CreateEnterpriseActivity.this)
									.cancleRequest();
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both request codes this page uses are unregistered, so neither reply reaches a destroyed
		// activity.
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_CREATEORGAN, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_USER_GETLOGINMESS, this);
		// The edit views are cleared and nulled after the listeners are removed.
		if (apEdit != null) {
			apEdit.clearData();
			apEdit = null;
		}
		if (nameEdit != null) {
			nameEdit.clearData();
			nameEdit = null;
		}
		OrganCreateHttp.clearHttp();

	}

}
