/*
 * Shows one employee passed in the intent as a serialized EmployeeModel and offers delete,
 * re-authorize, call and edit actions from the title bar and bottom menu. onClick dispatches each
 * tap. Delete and authorize first confirm in a dialog, then show a progress dialog and send a
 * request keyed by the organization id and the employee's mobile number. Results come back through
 * onHttpResult, which closes the progress dialogs and then toasts and finishes (delete), toasts
 * (authorize), or swaps in an updated model and redraws the fields (update). Dismissing the
 * loading dialog cancels both the delete and the authorize request.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.android.util.DialogAction;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.BindMacAgainAuthorHttp;
import com.talvora.attendance.http.DeleteEmployeeHttp;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.SystemUtils;

public class EmployeeEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key shared by launchActivity, which writes the model, and onCreate, which reads
	 * it back.
	 */
	private static final String MANAGEMENT_EMPLOYEE_INFO = "employeeInfo";
	private static final String tag = "EmployeeEdit";
	private EmployeeModel model;
	private EditText edit_name;
	private EditText phoneTextView;
	private TextView schedule_time;
	private TextView schedule_date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.management_edit_infoshow);
		// If the extra is missing, the model is null and updateData leaves the views unfilled.
		model = (EmployeeModel) getIntent().getSerializableExtra(MANAGEMENT_EMPLOYEE_INFO);
		init();
		// Registered so that update-employee results reach onHttpResult, whose update branch
		// redraws the fields from the returned model.
		BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE, this);
	}

	public void init() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		phoneTextView = (EditText) findViewById(R.id.edit_phone);
		schedule_time = (TextView) findViewById(R.id.schedule_time);
		schedule_date = (TextView) findViewById(R.id.schedule_date);

		// title
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		ImageView titleRight = (ImageView) findViewById(R.id.title_rightbtn);
		titleRight.setOnClickListener(this);

		// bottom menu
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.edit).setOnClickListener(this);
		findViewById(R.id.authorize).setOnClickListener(this);

		updateData();

	}

	/**
	 * Copies the current model into the title and fields; it runs once from init and again after
	 * each successful update result, so it must read only from model.
	 */
	private void updateData() {
		if (model != null) {
			setTitleText(model.getUserName());
			edit_name.setText(model.getUserName());
			phoneTextView.setText(model.getMobile());
			// The work model's date string is reformatted by SystemUtils with a comma separator
			// before display; getWorkModel must be non-null here.
			schedule_date.setText(SystemUtils.dateUnderToWorkDate(model.getWorkModel().getWorkDate(), ","));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an ACTION_SEND intent replaces the one returned by getIntent; the views are not
		// reloaded from it.
		if (Intent.ACTION_SEND.equals(intent.getAction())) {
			setIntent(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(tag, "onPause");
	}

	public void call() {
		showAlertDialog(R.string.declare, getString(R.string.warning_call, model.getNickname()), R.string.confirm,
				R.string.cancle, new DialogAction() {
					@Override
					public void positiveAction() {
						// ACTION_CALL places the call directly rather than opening the dialer, so
						// the confirmation dialog is the only step before dialing.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.getMobile()));
						startActivity(intent);
					}

					@Override
					public void negativeAction() {

					}
				});
	}

	public void authorize() {
		// An employee without a user id cannot be authorized; a toast is shown instead of the
		// confirmation dialog.
		if (TextUtils.isEmpty(model.getUserId())) {
			toast(R.string.employee_not_acceptJoin);
		} else {
			showAlertDialog(R.string.author, getString(R.string.manage_authorize, model.getUserName()), R.string.confirm,
					R.string.cancle, new DialogAction() {
						@Override
						public void positiveAction() {
							requestAuthorize();
						}

						@Override
						public void negativeAction() {

						}
					});
		}
	}

	private void requestAuthorize() {
		showProgressDialog(R.string.management_authorize, true);
		// The request is identified by the organization id and the employee's mobile number, and
		// this activity receives its result in onHttpResult.
		BindMacAgainAuthorHttp.getInstance(this).doGet(MyApplication.getOrganId(), model.getMobile(), this);
	}

	public void edit() {
		Intent intent = new Intent();
		intent.setClass(this, EmployeeEditInfo.class);
		// The key matches the one EmployeeEditInfo reads in its onCreate; request code 2 is not
		// handled by any onActivityResult in this class.
		intent.putExtra("management_employee_info", model);
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	private void delete() {
		showAlertDialog(getString(R.string.declare),
				getString(R.string.warning_deleteEmplyee_who, model.getUserName()), getString(R.string.confirm),
				getString(R.string.cancle), new DialogAction() {
					@Override
					public void positiveAction() {
						delteEmployee();
					}

					@Override
					public void negativeAction() {
					}
				});
	}

	private void delteEmployee() {
		showProgressDialog(R.string.delete, true);
		// Uses the same identifiers as the authorize request; on success onHttpResult toasts and
		// closes this screen.
		DeleteEmployeeHttp.getInstance(this).doGet(MyApplication.getOrganId(), model.getMobile(), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.delete:
			delete();
			break;
		case R.id.edit:
			edit();
			break;
		case R.id.title_rightbtn:
			call();
			break;
		case R.id.authorize:
			authorize();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_DELETE_EMPLOYEES, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORAGN_BINDAGAIN_AUTHOR, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE, this);
		DeleteEmployeeHttp.clearHttp();
		BindMacAgainAuthorHttp.clearHttp();
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		// Both kinds of progress dialog are closed on every result, whatever its code or outcome;
		// a failed request leaves the screen open with nothing more shown here.
		dismissXProgressDialog();
		dismissProgressDialog();
		if (httpCode == HTTPCode.HTTP_ORGAN_DELETE_EMPLOYEES) {
			if (params.isSuccess()) {
				toast(getString(R.string.delete_employee_suc, model.getUserName()));
				finish();
			}
		} else if (httpCode == HTTPCode.HTTP_ORAGN_BINDAGAIN_AUTHOR) {
			if (params.isSuccess()) {
				toast(R.string.bindMac_author_suc);
			}
		}
		else if(httpCode == HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE){
			if(params.isSuccess()){
				EmployeeModel updatedModel = (EmployeeModel)params.getParamAtIndex(0);
				// The mobile number serves as the identity check: an updated model with a
				// different mobile, such as another employee's, is ignored and the fields are
				// redrawn from the old model.
				if(updatedModel != null && updatedModel.getMobile().equals(model.getMobile())){
					model = updatedModel;
				}
				updateData();
			}
		}
	}

	@Override
	public void timeLong(int httpCode, long timeMills) {

	}
	public static void launchActivity(Activity act, EmployeeModel model) {
		Intent intent = new Intent(act,EmployeeEditActivity.class);
		intent.putExtra(MANAGEMENT_EMPLOYEE_INFO, model);
		startActivity(act, intent);
	}
	/**
	 * 加载框关闭时取消删除和授权请求
	 * 
	 * @param loadingDialog
	 *            对话框
	 */
	@Override
	public void progressSetDissListener(Dialog loadingDialog) {
		// Any dismissal of the loading dialog, including a user cancel, cancels both the delete
		// and the authorize request, because the handler does not track which of the two is
		// running.
		super.progressSetDissListener(loadingDialog);
		if (loadingDialog != null) {
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					DeleteEmployeeHttp.getInstance(EmployeeEditActivity.this).cancleRequest();
					BindMacAgainAuthorHttp.getInstance(EmployeeEditActivity.this).cancleRequest();
				}
			});
		}
	}
}
