/*
 * Shows the organization's employees in a pull-to-refresh list sorted by user name and lets the
 * user refresh, open, delete or add an employee. A refresh calls lv.startRun(), and the list's
 * pull-down callback onStartRun sends the get-all request with this activity as listener. Every
 * HTTP result arrives in onHttpResult, which branches on the HTTP code. onCreate registers for the
 * delete, update and add codes, and onDestroy unregisters them. A successful add sets
 * hasAddEmployee, and the next onResume reloads the list because of it. A delete runs as long
 * press, confirm dialog, DeleteEmployeeHttp request, then removal of the returned ids from the
 * adapter.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.android.util.CompareChineseText;
import com.talvora.android.util.DialogAction;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.EmployeeAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.DeleteEmployeeHttp;
import com.talvora.attendance.http.GetAllEmployeeHttp;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.PullToRefreshListView;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EmployeeManageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		PulldownableListView.OnPullDownListener {

	/**
	 * Pull-to-refresh list whose startRun/endRun pair brackets each load: setRefreshStart starts
	 * it and the get-all branch of onHttpResult ends it.
	 */
	private PullToRefreshListView lv;// pullToRefresh listView
	private EmployeeAdapter adapter;

	/** 异常视图 */
	private TextView emptyText;
	private ImageView stateImageView;
	private View stateView;

	/**
	 * Becomes true when an HTTP_ORGAN_ADDEMPLOY result succeeds. It is cleared only after a
	 * successful reload, so a failed reload leaves it set and the list reloads again on the next
	 * resume.
	 */
	private boolean hasAddEmployee = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_employeemanage);
		setTitleText(R.string.title_employManage);
		showTitleLeftView();
		showTitleRightView();
		titleRight.setText(R.string.eManage_add);
		lv = (PullToRefreshListView) findViewById(R.id.employee_list);
		lv.setOnPullDownListener(this);
		emptyText = (TextView) findViewById(R.id.empty);
		stateImageView = (ImageView) findViewById(R.id.stateImg);
		stateView = findViewById(R.id.state);
		stateImageView.setOnClickListener(this);
		emptyText.setOnClickListener(this);
		lv.setDivider(null);
		adapter = new EmployeeAdapter(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		titleRight.setOnClickListener(this);
		titleLeft.setOnClickListener(this);

		// Registration is by HTTP code, so results for these codes reach onHttpResult here even
		// when the request came from another screen. The get-all request instead passes this
		// activity directly as its listener.
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_ORGAN_DELETE_EMPLOYEES, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_ORGAN_ADDEMPLOY, this);
		// Starts the first load while the activity is being created; no data is shown until the
		// get-all result arrives.
		setRefreshStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only after an add succeeded, so coming back from the info screen or any other
		// screen keeps the list as it is.
		if (hasAddEmployee) {
			setRefreshStart();
		}
	}

	/**
	 * 请求员工列表数据
	 */
	private void httpGetEmployee() {
		new GetAllEmployeeHttp(this).doGet(MyApplication.getOrganId(), this);
	}

	/**
	 * 更新列表数据
	 */
	private void updateListData(ArrayList<EmployeeModel> data) {

		// A null list and an empty list are handled alike by showing the no-data state. The
		// adapter is not cleared in that case, so it keeps any rows it already held.
		if (data != null && data.size() > 0) {
			dismissFailView();
			adapter.replaceAll(data);
			emptyText.setVisibility(View.GONE);
		} else {
			loadNoData();
		}
	}

	/**
	 * 添加员工
	 */
	private void addEmployee() {
		EmployeeAddMainActivity.LaunchActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// Tapping the error image or its text retries the load by sending the request directly,
		// without calling setRefreshStart.
		case R.id.stateImg:
		case R.id.empty:
			httpGetEmployee();
			break;
		case R.id.title_rightbtn:
			addEmployee();
			break;
		}
	}

	/**
	 * loadFail, loadNoData and setFailText all show the same error image and differ only in the
	 * text. dismissFailView hides the whole state view again.
	 */
	protected void loadFail() {
		stateView.setVisibility(View.VISIBLE);
		stateImageView.setImageResource(R.drawable.error);
		emptyText.setText(R.string.load_fail_pull);
	}

	protected void loadNoData() {
		stateView.setVisibility(View.VISIBLE);
		stateImageView.setImageResource(R.drawable.error);
		emptyText.setText(R.string.load_nodata);
	}

	protected void setFailText(int resId) {
		stateView.setVisibility(View.VISIBLE);
		stateImageView.setImageResource(R.drawable.error);
		emptyText.setText(resId);
	}

	protected void dismissFailView() {
		stateView.setVisibility(View.GONE);
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		// endRun runs before the success check, so the refresh indicator stops on failure as well
		// as on success.
		if (httpCode == HTTPCode.HTTP_ORGAN_GET_ALLEMPLOYEEINFO) {
			lv.endRun();
			if (params.isSuccess()) {
				hasAddEmployee = false;
				// The employee list comes from return parameter index 2. It is sorted in place by
				// user name with CompareChineseText before being handed to the adapter.
				@SuppressWarnings("unchecked")
				ArrayList<EmployeeModel> data = (ArrayList<EmployeeModel>) params
						.getReturnParamAtIndex(2);
				Collections.sort(data, new Comparator<EmployeeModel>() {
					@Override
					public int compare(EmployeeModel lhs, EmployeeModel rhs) {
						return CompareChineseText.compare(lhs.getUserName(),
								rhs.getUserName());
					}
				});
				updateListData(data);
			} else {
				// A failed refresh shows the error view only when the adapter is empty, so rows
				// that are already on screen stay in place.
				if (adapter.getCount() == 0) {
					loadFail();
				}
			}
		} else if (httpCode == HTTPCode.HTTP_ORGAN_DELETE_EMPLOYEES) {
			dismissProgressDialog();
			if (params.isSuccess()) {
				// Request parameter 0 is read as a comma-joined id string. For example "12,15"
				// splits into two ids, and both rows are removed.
				String ids = (String) params.getParamAtIndex(0);
				deleteSuc(ids);
			}
		} else if (httpCode == HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE) {
			if (params.isSuccess()) {
				// The returned model replaces its row in the adapter without a reload, and the
				// list is not sorted again.
				EmployeeModel m = (EmployeeModel) params.getParamAtIndex(0);
				if (m != null) {
					updateItem(m);
				}
			}
		} else if (httpCode == HTTPCode.HTTP_ORGAN_ADDEMPLOY) {
			if (params.isSuccess()) {
				hasAddEmployee = true;
			}
		}
	}

	private void updateItem(EmployeeModel model) {
		adapter.replaceItem(model);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_GET_ALLEMPLOYEEINFO, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_DELETE_EMPLOYEES, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_ADDEMPLOY, this);
		// Clears the DeleteEmployeeHttp state behind getInstance, which delteEmployee and the
		// dialog dismiss listener use.
		DeleteEmployeeHttp.clearHttp();
	}

	private void deleteSuc(String ids) {
		// The ids are passed on as an array; a string with no comma yields a single id.
		String[] dIds = ids.split(",");
		adapter.removeItemById(dIds);
	}

	@Override
	public void timeLong(int httpCode, long timeMills) {

	}

	public static void launchActivity(Activity act) {
		startActivity(act, new Intent(act, EmployeeManageActivity.class));
	}

	/**
	 * Asks for confirmation with the employee's name in the message. Only the positive button
	 * deletes, and the negative action does nothing.
	 */
	private void delete(final EmployeeModel model) {
		showAlertDialog(getString(R.string.declare),
				getString(R.string.warning_deleteEmplyee_who,
						model.getUserName()), getString(R.string.confirm),
				getString(R.string.cancle), new DialogAction() {

					@Override
					public void positiveAction() {
						delteEmployee(model);
					}

					@Override
					public void negativeAction() {

					}
				});
	}

	private void delteEmployee(final EmployeeModel model) {
		showProgressDialog(R.string.delete, true);
		// The delete request identifies the employee by organization id and mobile number. The
		// rows to remove are later taken from the comma-joined ids in the result's request
		// parameter 0.
		DeleteEmployeeHttp.getInstance(this).doGet(MyApplication.getOrganId(),
				model.getMobile(), this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		EmployeeModel model = (EmployeeModel) parent.getAdapter().getItem(
				position);
		delete(model);
		// Returning true consumes the long press, so the normal click handler does not also open
		// the info screen.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row whose item is null is ignored and opens nothing.
		EmployeeModel m = (EmployeeModel) parent.getAdapter().getItem(position);
		if (m != null) {
			EmployeeInfoActivity.launchActivity(this, m);
		}
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		httpGetEmployee();
	}

	private void setRefreshStart() {
		lv.startRun();
	}

	@Override
	public void progressSetDissListener(Dialog loadingDialog) {
		super.progressSetDissListener(loadingDialog);
		if (loadingDialog != null) {
			// Every dismissal of the loading dialog cancels the shared delete request. That
			// includes the dismissal in onHttpResult after the delete has already finished.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					DeleteEmployeeHttp.getInstance(EmployeeManageActivity.this)
							.cancleRequest();
				}
			});
		}
	}
}
