/*
 * Lets a manager pick employees for the work schedule passed in the intent. It loads the
 * organization's employees who are not yet on that schedule, sorts them by name with
 * CompareChineseText, and shows them in a checkable list with a letter side bar for jumping.
 * Confirming sends the chosen ids, with the schedule id and organization id, in one update
 * request. Both requests answer through onHttpResult, keyed by HTTPCode. The update answer carries
 * the ids that could not be assigned, which are listed in a dialog, while a null or empty answer
 * counts as full success and closes the screen.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.android.util.CompareChineseText;
import com.talvora.android.util.DialogAction;
import com.talvora.android.util.SideBar;
import com.talvora.android.util.SortModel;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.SortModelAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetEmployeesNotInWorkHttp;
import com.talvora.attendance.http.UpdateWorkOfEmployeesHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请时间表给用户
 */
public class ApplyScheduleToEmp extends BaseActivity implements
		View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {
	private TextView showBar;
	private SideBar sideBar;
	private SortModelAdapter employAdapter;
	/**
	 * Schedule received under DATA_MODEL. Its organization id and id scope both requests, and
	 * getData dereferences it straight from onCreate, so it must not be null.
	 */
	private WorkStyleInfoModel model;
	private static final String DATA_MODEL = "scheModel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lv_sidebar);
		model = (WorkStyleInfoModel) getIntent().getSerializableExtra(
				DATA_MODEL);
		initView();
		getData();

	}

	private void initView() {
		setTitleText(R.string.title_applyEmployee);
		showTitleLeftView();
		showTitleRightView();
		titleRight.setText(R.string.confirm);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		initLoadingView();
		final ListView lv = (ListView) findViewById(R.id.lv);
		// Checks live in the adapter: each click toggles the item at that position, and
		// confirmChoose reads them back through getSelectedList.
		employAdapter = new SortModelAdapter(this, true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				employAdapter.toggleChecked(position);

			}
		});
		lv.setAdapter(employAdapter);
		initSideBar(lv);
	}

	private void initSideBar(final ListView lv) {
		sideBar = (SideBar) findViewById(R.id.lv_sidebar);
		showBar = (TextView) findViewById(R.id.lv_showBar);
		// A layout without the side bar views simply gets no letter index.
		if (sideBar == null || showBar == null) {
			return;
		}
		sideBar.setTextView(showBar);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = employAdapter
						.getPositionForSection((s.charAt(0)));
				// Only the first character of the touched label is looked up. A result of -1 means
				// no item has that letter, so the list stays where it is.
				if (position != -1) {
					lv.setSelection(position);
				}
			}
		});
		sideBar.setVisibility(View.VISIBLE);
	}

	private void getData() {
		showLoading();
		// The organization id and schedule id select the employees not yet in this schedule. The
		// answer arrives in onHttpResult under HTTP_GET_EMPLOYEES_NOTINWORKSTYLE.
		new GetEmployeesNotInWorkHttp(this).doGet(model.getOrganId(),
				model.getId(), this);
	}

	private void confirmChoose() {
		List<SortModel> mSelList = employAdapter.getSelectedList();
		if (mSelList.size() == 0) {
			toast(R.string.choose_employeeNull);
			return;
		}
		// Ids are joined with commas and the trailing comma is dropped. For example, selected ids
		// 5 and 9 give "5,9," and then "5,9".
		StringBuilder sb = new StringBuilder();
		for (SortModel m : mSelList) {
			sb.append(m.getId()).append(",");
		}
		String ids = sb.toString();
		if (ids.toString().endsWith(",")) {
			ids = ids.substring(0, ids.length() - 1);
		}
		showXProgressDialog();
		new UpdateWorkOfEmployeesHttp(this).doGet(ids, model.getId(),
				model.getOrganId(), this);

	}

	private ArrayList<SortModel> sort(ArrayList<SortModel> mAllContactsList) {
		Collections.sort(mAllContactsList, new Comparator<SortModel>() {
			@Override
			public int compare(SortModel lhs, SortModel rhs) {
				return CompareChineseText.compare(lhs.name, rhs.name);
			}
		});

		return mAllContactsList;
	}

	private void parseHttpres(JSONObject response) throws JSONException {
		ArrayList<SortModel> mAllContactsList = new ArrayList<SortModel>();
		// Each element of data must carry userName, userMobile and userId. A missing key throws
		// JSONException, which onHttpResult turns into the no-data state, and nothing is shown.
		JSONArray array = response.getJSONArray("data");
		if (array != null) {
			int size = array.length();

			for (int i = 0; i < size; i++) {
				JSONObject object = array.getJSONObject(i);
				String name = object.getString("userName");
				String mobile = StringUtils.transToMobile(object
						.getString("userMobile"));
				String id = object.getString("userId");
				SortModel model = new SortModel(name, mobile, null);
				model.setId(id);
				// sortLetters feeds the adapter's section lookup that the side bar uses.
				model.sortLetters = CompareChineseText.getSortLetter(name);
				mAllContactsList.add(model);
			}
		}
		updateEmployList(sort(mAllContactsList));
	}

	private void updateEmployList(ArrayList<SortModel> mAllContactsList) {
		employAdapter.replaceAll(mAllContactsList);
	}

	private void loadFail() {
		setLoadingState(false);
		setLoadingText(R.string.load_fail);
		// After a failure the loading views act as a retry button: onClick routes both ids back to
		// getData. showLoading makes them unclickable again, so a request already in flight is not
		// repeated.
		loadingState.setClickable(true);
		loadingText.setClickable(true);
		loadingState.setOnClickListener(this);
		loadingText.setOnClickListener(this);
	}

	private void loadNoData() {
		setLoadingState(true);
		setLoadingText(R.string.work_allemployes);
	}

	protected void showLoading() {
		super.showLoading();
		loadingState.setClickable(false);
		loadingText.setClickable(false);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.loadingState:
		case R.id.loadingText:
			getData();
			break;
		case R.id.title_rightbtn:
			confirmChoose();
			break;
		}

	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		// This is the answer to getData. The parsed list replaces the adapter contents before the
		// loading view is dismissed.
		if (httpCode == HTTPCode.HTTP_GET_EMPLOYEES_NOTINWORKSTYLE) {
			if (params.isSuccess()) {
				try {
					parseHttpres((JSONObject) params.getReturnParamAtIndex(1));
					dissmissLoading();
				} catch (JSONException e) {
					loadNoData();
					e.printStackTrace();
				}
			} else {
				loadFail();
			}
		} else if (httpCode == HTTPCode.HTTP_UPDATE_WOTKOFEMPLOYEES) {
			dismissXProgressDialog();

			if (params.isSuccess()) {
				try {
					// Index 1 holds the ids that failed to be assigned. A null value makes
					// showFailIds throw NullPointerException from replaceAll, and an empty list
					// makes it throw one deliberately. The catch below is therefore the
					// all-succeeded path that toasts and closes the screen.
					String failIds = (String) params.getReturnParamAtIndex(1);
					showFailIds(failIds);
				} catch (NullPointerException e) {// 全部成功就会为抛出此异常
					toast(R.string.add_suc);
					finish();
				}
			}
		}
	}

	@Override
	public void timeLong(int httpCode, long timeMills) {
	}

	/**
	 * Brackets are removed and the rest is split on commas, so "[12,34]" becomes 12 and 34. Each
	 * id is matched against the loaded items and shown as "name:number;", and ids with no matching
	 * item are left out. Both dialog buttons only close the dialog.
	 */
	private void showFailIds(String ids) {
		String data = ids.replaceAll("\\[", "").replaceAll("]", "");
		if (TextUtils.isEmpty(data)) {
			throw new NullPointerException();
		}
		String[] failIds = data.split(",");
		StringBuilder sb = new StringBuilder();
		List<SortModel> models = employAdapter.getAllItem();
		for (String id : failIds) {
			for (SortModel sm : models) {
				if (id.equals(sm.getId())) {
					sb.append(sm.name).append(":").append(sm.number)
							.append(";\n");
					break;
				}
			}
		}
		showAlertDialog(R.string.declare,
				getString(R.string.work_asignFail, sb.toString()),
				R.string.confirm, R.string.cancle, new DialogAction() {

					@Override
					public void positiveAction() {

					}

					@Override
					public void negativeAction() {

					}
				});

	}

	public static void launchActivity(Activity act, WorkStyleInfoModel model) {
		Intent intent = new Intent();
		intent.putExtra(DATA_MODEL, model);
		intent.setClass(act, ApplyScheduleToEmp.class);
		startActivity(act, intent);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops this activity as listener for both request codes it issues.
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_GET_EMPLOYEES_NOTINWORKSTYLE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_UPDATE_WOTKOFEMPLOYEES, this);
	}

}
