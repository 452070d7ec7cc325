/*
 * Shows the organisation's work schedules in a pull-to-refresh list, merging two separately
 * fetched sets, simple and complex work styles, into one adapter. A refresh resets the arrival
 * flags and fires both requests; each reply comes back through onHttpResult, which hands it to
 * updateLv. The list ends its run and redraws only once both replies are in. The screen also
 * listens for add, delete, update and set-default results so it can patch the adapter in place.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseListViewActivity;
import com.talvora.attendance.adapter.ScheduleAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAllComplexWorkStyleHttp;
import com.talvora.attendance.http.GetAllSimpleWorkStyleHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.weight.PulldownableListView;

import java.util.ArrayList;

public class ScheduleManageActivity extends BaseListViewActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener,
		AdapterView.OnItemClickListener,
		PulldownableListView.OnPullDownListener {

	private ScheduleAdapter scheduleAdapter;

	private ArrayList<WorkStyleInfoModel> workList;
	/**
	 * Set when the matching fetch has replied, whether it succeeded or failed; the pair is cleared
	 * at the start of every refresh.
	 */
	private boolean bSimpleUpdated = false;
	private boolean bComplexUpdated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		workList = new ArrayList<WorkStyleInfoModel>();
		// Registered before the first load so edits made on the add and detail screens reach this
		// list while it is alive.
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_ADD_WORKSTYLE, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_DELETE_WORKSTYLE, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_UPDATE_WORKSTYLE, this);
		BaseAsyncHttpClient.registerHttpEndListener(
				HTTPCode.HTTP_UPDATE_WORKSTYLE_SETDEFAULT, this);

		// onStartRun is the only shown path to getWorkStyle, so this call is what starts the first
		// load.
		lv.startRun();
	}

	@Override
	protected void setTitleState() {
		setTitleText(R.string.title_manageSchude);
		showTitleLeftView();
		showTitleRightView();
		titleRight.setText(R.string.eManage_add);
		titleRight.setOnClickListener(this);
		titleLeft.setOnClickListener(this);
	}

	@Override
	protected void initListView() {
		scheduleAdapter = new ScheduleAdapter(this);
		lv.setAdapter(scheduleAdapter);
		lv.setOnPullDownListener(this);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onStartRun(PulldownableListView view) {
		getWorkStyle();
	}

	private void getWorkStyle() {
		dismissFailView();
		bComplexUpdated = false;
		bSimpleUpdated = false;
		// A fresh list per refresh, so rows from an earlier round are not mixed into the new
		// merge.
		workList = new ArrayList<WorkStyleInfoModel>();
		new GetAllSimpleWorkStyleHttp(this).doGet(MyApplication.getOrganId(),
				this);
		new GetAllComplexWorkStyleHttp(this).doGet(MyApplication.getOrganId(),
				this);
	}

	@Override
	protected void loadNoData() {
		super.loadNoData();
		setFailText(R.string.work_noAnyWorkStyle);
	}

	/**
	 * Merges one reply into workList under this object's lock, so the flags and the list change
	 * together, and pushes the result to the adapter only when both halves have arrived.
	 */
	private void updateLv(ArrayList<WorkStyleInfoModel> data,
			boolean isSimpleData, boolean bSuccess) {
		synchronized (this) {
			// A failed reply still counts as arrived. Once both are in, the half that did arrive is
			// shown, whichever came first; the fail view only when there is nothing to show.
			if (!bSuccess) {
				if (isSimpleData)
					bSimpleUpdated = true;
				else
					bComplexUpdated = true;
				if (bSimpleUpdated && bComplexUpdated) {
					lv.endRun();
					scheduleAdapter.clear();
					scheduleAdapter.addAll(workList);
					if (workList.size() == 0)
						loadFail();
				}
			} else {
				if (isSimpleData) {
					if (bComplexUpdated)// 如果之前已经有复杂工作制的数据
					{
						// Keeps simple rows ahead of complex ones whichever arrives first. If
						// complex brings 2 rows and simple then brings 3, the 2 are copied aside,
						// the list is cleared, and it ends as the 3 simple rows followed by the 2
						// complex ones.
						ArrayList<WorkStyleInfoModel> complexData = (ArrayList<WorkStyleInfoModel>) workList
								.clone();
						workList.clear();
						if (data != null && data.size() > 0)
							workList.addAll(data);
						if (complexData != null && complexData.size() > 0)
							workList.addAll(complexData);
					} else {
						workList.clear();
						if (data != null && data.size() > 0)
							workList.addAll(data);
					}
					bSimpleUpdated = true;
				} else {
					// Simple is already in, so complex rows are appended after it; otherwise the
					// list holds only these rows until simple arrives and re-orders it.
					if (bSimpleUpdated) {
						if (data != null && data.size() > 0)
							workList.addAll(data);
					} else {
						workList.clear();
						if (data != null && data.size() > 0)
							workList.addAll(data);
					}
					bComplexUpdated = true;
				}
				// Empty after a successful round shows the no-data text rather than the fail view.
				if (bComplexUpdated && bSimpleUpdated) {
					lv.endRun();
					scheduleAdapter.clear();
					if (workList != null)
						scheduleAdapter.addAll(workList);
					if (workList == null || workList.size() == 0)
						loadNoData();
					else
						dismissFailView();
				}
			}
		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		if (httpCode == HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE) {
			if (params.isSuccess()) {
				ArrayList<WorkStyleInfoModel> data = (ArrayList<WorkStyleInfoModel>) params
						.getReturnParamAtIndex(1);
				updateLv(data, true, true);
			} else {
				// A result code of -2 is routed as a successful reply with no rows, so that half
				// counts as done and an empty round ends in loadNoData instead of loadFail.
				if ((Integer) params.getReturnParamAtIndex(0) == -2) {
					updateLv(null, true, true);
				} else
					updateLv(null, true, false);
			}
		} else if (httpCode == HTTPCode.HTTP_GET_ALL_COMPLEX_WORKSTYLE) {
			if (params.isSuccess()) {
				ArrayList<WorkStyleInfoModel> data = (ArrayList<WorkStyleInfoModel>) params
						.getReturnParamAtIndex(1);
				updateLv(data, false, true);
			} else {
				if ((Integer) params.getReturnParamAtIndex(0) == -2) {
					updateLv(null, false, true);
				} else
					updateLv(null, false, false);
			}
		} else if (httpCode == HTTPCode.HTTP_ADD_WORKSTYLE) {
			if (params.isSuccess()) {
				WorkStyleInfoModel model = (WorkStyleInfoModel) params
						.getParamAtIndex(0);
				// The new item is shown at once, then a full reload follows.
				scheduleAdapter.addItem(model);
				lv.startRun();
			}
		} else if (httpCode == HTTPCode.HTTP_DELETE_WORKSTYLE) {
			if (params.isSuccess()) {
				String workId = (String) params.getParamAtIndex(0);
				scheduleAdapter.removeItem(workId);
			}
		} else if (httpCode == HTTPCode.HTTP_UPDATE_WORKSTYLE) {
			if (params.isSuccess()) {
				WorkStyleInfoModel model = (WorkStyleInfoModel) params
						.getParamAtIndex(0);
				scheduleAdapter.replaceItem(model);
			}
		} else if (httpCode == HTTPCode.HTTP_UPDATE_WORKSTYLE_SETDEFAULT) {
			if (params.isSuccess()) {
				// Unlike delete and update, which read index 0, this reply carries the work id at
				// index 1.
				String workId = (String) params.getParamAtIndex(1);
				scheduleAdapter.setDefault(workId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_rightbtn:
			// 添加排班
			ScheuleAddActivity.launchActivity(this, null, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WorkStyleInfoModel model = (WorkStyleInfoModel) ((Adapter) parent
				.getAdapter()).getItem(position);
		if (model != null) {
			// The item's own flag picks the editor: simple styles open MScheduleOfMine, all others
			// open WorkSysComplexActivity.
			if (model.isSimpleWork())// 简单自定义排班
				MScheduleOfMine.launchActivity(this, model);
			else {// 复杂自定义排班
				WorkSysComplexActivity.launchActivity(this, model);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from every listener code it may hold, so no result is delivered to
		// it after it is destroyed.
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_GET_ALL_COMPLEX_WORKSTYLE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ADD_WORKSTYLE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_DELETE_WORKSTYLE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_UPDATE_WORKSTYLE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_UPDATE_WORKSTYLE_SETDEFAULT, this);
	}

	/**
	 * Static entry point that other screens use to open this list.
	 */
	public static void LaunchActivity(Activity act) {
		startActivity(act, new Intent(act, ScheduleManageActivity.class));
	}
}
