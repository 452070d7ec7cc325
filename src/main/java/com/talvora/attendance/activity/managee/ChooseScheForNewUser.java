/*
 * Shows every work schedule of the current organization so one can be chosen for a new employee,
 * whose contact string arrives in the intent. Two requests, one for simple and one for complex
 * schedules, run together. Each answer goes through onHttpResult into updateLv, which merges them
 * into workData with simple ones first and fills the list only once both flags are set. Completing
 * posts the organization id, the first selected schedule's id and the contact as an add-employee
 * request, and closes the screen when it succeeds.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.ChooseScheduleAdapter;
import com.talvora.attendance.http.AddEmployeesHttp;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAllComplexWorkStyleHttp;
import com.talvora.attendance.http.GetAllSimpleWorkStyleHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加用户时候选择时间表
 *
 */
public class ChooseScheForNewUser extends BaseActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {
	private static final String TAG = "ChooseScheForNewUser";
	private static final String USER_CONTACT = "userContact";
	private List<WorkStyleInfoModel> scheduleModels;
	private ChooseScheduleAdapter scheduleAdapter;
	private ListView scheduleList;
	private TextView empty;
	/**
	 * Contact passed in under USER_CONTACT by launchActivity and sent unchanged with the add
	 * request.
	 */
	private String contact;
	/**
	 * Set once the simple request has answered, whether it succeeded or failed; bComplexUpdated
	 * does the same for the complex request. The list is filled only after both are true.
	 */
	private boolean bSimpleUpdated = false;
	private boolean bComplexUpdated = false;
	/**
	 * Merged result of both requests, with simple schedules before complex ones. It is created on
	 * the first successful answer, so it stays null if both requests fail.
	 */
	private ArrayList<WorkStyleInfoModel> workData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.management_select_schedule_for_emp);
		init();
		setTitleText(R.string.title_employChooseWork);
		showTitleLeftView();
		showTitleRightView();
		titleRight.setText(R.string.complete);
		titleRight.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
		getAllWorkStyle();
	}

	public void init() {
		scheduleList = (ListView) findViewById(R.id.schedule_list);
		empty = (TextView) findViewById(R.id.listEmpty);
		contact = getIntent().getStringExtra(USER_CONTACT);
		initList();
	}

	private void getAllWorkStyle() {
		// Both requests share one progress dialog, and onHttpResult dismisses it on the first
		// answer of any code.
		showXProgressDialog();
		new GetAllSimpleWorkStyleHttp(this).doGet(MyApplication.getOrganId(),
				this);
		new GetAllComplexWorkStyleHttp(this).doGet(MyApplication.getOrganId(),
				this);
	}

	private void confirm() {
		List<WorkStyleInfoModel> selected = scheduleAdapter.getSelectedList();
		if (selected == null || selected.size() == 0) {
			toast(R.string.work_nochoosework);
			return;
		}
		showXProgressDialog();
		// Only the first selected schedule is sent, even if more are checked.
		new AddEmployeesHttp(this).doPost(MyApplication.getOrganId(),
				String.valueOf(selected.get(0).getId()), contact, this);
	}

	private void initList() {
		if (scheduleList == null) {
			scheduleList = (ListView) findViewById(R.id.schedule_list);
		}
		if (scheduleModels == null) {
			scheduleModels = new ArrayList<WorkStyleInfoModel>();
		} else {
			scheduleModels.clear();
		}
		scheduleAdapter = new ChooseScheduleAdapter(this, false);
		scheduleList.setEmptyView(empty);
		scheduleList.setAdapter(scheduleAdapter);
		scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				scheduleAdapter.toggleChecked(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_rightbtn:
			confirm();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpResult(final int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		try {
			// Any exception in the handling below, such as a failed cast of a result, is logged
			// and only hides the dialog.
			dismissXProgressDialog();
			if (httpCode == HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE) {
				if (params.isSuccess()) {
					if (params.getReturnParamAtIndex(1) == null) {
						updateLv(null, true, true);
					} else {
						ArrayList<WorkStyleInfoModel> data = (ArrayList<WorkStyleInfoModel>) params
								.getReturnParamAtIndex(1);
						updateLv(data, true, true);
					}
				} else {
					Integer ret = (Integer) params.getReturnParamAtIndex(0);
					// A return code of -2 is treated as a successful empty answer rather than as a
					// failure.
					if (ret == -2) {
						updateLv(null, true, true);
					} else {
						updateLv(null, true, false);
					}
				}
			} else if (httpCode == HTTPCode.HTTP_GET_ALL_COMPLEX_WORKSTYLE) {
				if (params.isSuccess()) {
					if (params.getReturnParamAtIndex(1) == null) {
						updateLv(null, false, true);
					} else {
						ArrayList<WorkStyleInfoModel> data = (ArrayList<WorkStyleInfoModel>) params
								.getReturnParamAtIndex(1);
						updateLv(data, false, true);
					}
				} else {
					Integer ret = (Integer) params.getReturnParamAtIndex(0);
					if (ret == -2) {
						updateLv(null, false, true);
					} else {
						updateLv(null, false, false);
					}
				}
			} else if (httpCode == HTTPCode.HTTP_ORGAN_ADDEMPLOY) {
				// On success the screen closes. On failure it stays open, so another schedule can
				// be chosen and sent.
				if (params.isSuccess()) {
					finish();
				}
			}
		} catch (Exception e) {
			MyLog.s(TAG, e.getMessage());
			dismissXProgressDialog();
		}
	}

	private void updateLv(ArrayList<WorkStyleInfoModel> data,
			boolean isSimpleData, boolean bSuccess) {
		// Guards the flags and workData so the two answers are merged one at a time.
		synchronized (this) {
			// A failed request only marks itself as answered. For example, if complex succeeds
			// with 3 schedules and then simple fails, the second call finds both flags set and
			// shows the 3. loadFail is used only when nothing arrived at all.
			if (!bSuccess) {
				if (isSimpleData) {
					bSimpleUpdated = true;
				} else {
					bComplexUpdated = true;
				}

				// Once both have answered, the list that did arrive is shown, whichever came first.
				if (bSimpleUpdated && bComplexUpdated) {
					scheduleAdapter.clear();
					if (workData != null)
						scheduleAdapter.addAll(workData);
					if (workData == null || workData.size() == 0)
						loadFail();
				}
			} else {
				if (workData == null) {
					workData = new ArrayList<WorkStyleInfoModel>();
				}
				if (isSimpleData) {
					if (bComplexUpdated) {// 如果复杂排班表已经获取成功。
						// Complex answered first: its items are copied out, the list is cleared,
						// the simple items are added and then the complex ones are appended. The
						// order is therefore simple then complex, whichever answer arrives first.
						ArrayList<WorkStyleInfoModel> complexData = (ArrayList<WorkStyleInfoModel>) workData
								.clone();
						workData.clear();
						if (data != null && data.size() > 0) {
							workData.addAll(data);
						}
						if (complexData != null && complexData.size() > 0) {
							workData.addAll(complexData);
						}
					} else {
						workData.clear();
						if (data != null && data.size() > 0) {
							workData.addAll(data);
						}
					}
					bSimpleUpdated = true;
				} else {
					if (bSimpleUpdated) {// 如果简单排班表已经获取成功。
						if (data != null && data.size() > 0) {
							workData.addAll(data);
						}
					} else {
						workData.clear();
						if (data != null && data.size() > 0) {
							workData.addAll(data);
						}
					}
					bComplexUpdated = true;
				}
				// 都获取响应了才更新界面。
				if (bComplexUpdated && bSimpleUpdated) {
					scheduleAdapter.clear();
					if (workData != null)
						scheduleAdapter.addAll(workData);
					if (workData == null || workData.size() == 0)
						loadNoData();
					else
						dissmissLoading();
				}
			}
		}
	}

	/**
	 * The empty view set in initList shows this text while the adapter holds nothing.
	 */
	private void loadNoData() {
		empty.setText(R.string.work_noAnyWorkStyle);
	}

	private void loadFail() {
		empty.setText(R.string.load_fail);
	}

	@Override
	public void timeLong(int httpCode, long timeMills) {
	}

	public static void launchActivity(Activity act, String contact) {
		Intent intent = new Intent(act, ChooseScheForNewUser.class);
		intent.putExtra(USER_CONTACT, contact);
		startActivity(act, intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_GET_ALL_COMPLEX_WORKSTYLE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_ADDEMPLOY, this);
	}
}
