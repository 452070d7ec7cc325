/*
 * Shows a data tab with a company attendance summary, visible only to admin roles, and the current
 * user's attendance state, sign-in and sign-out times and work style. onCreate fills the views
 * with placeholders, then reloadData sends the network queries. Their answers come back through
 * onHttpResult, keyed by request code, which updates the matching text views and ends the
 * pull-to-refresh. DataChangeListener events lead back to reloadData. The activity registers with
 * DataChangeRegistry and RequestDispatcher in onCreate and unregisters in onDestroy.
 */
package com.talvora.attendance.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.adapter.DataChangeListener;
import com.talvora.attendance.adapter.DataChangeRegistry;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.equery.QueryEFragmentMain;
import com.talvora.attendance.activity.pquery.QueryPFragmentMain;
import com.talvora.attendance.net.AlarmQueryTask;
import com.talvora.attendance.net.AttendanceStatusTask;
import com.talvora.attendance.net.FieldworkRequest;
import com.talvora.attendance.net.RequestDispatcher;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.model.AttendanceRecord;
import com.talvora.attendance.model.ChangeEvent;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.StatusInfo;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TabDataActivity extends BaseActivity implements View.OnClickListener,
		DataChangeListener {

	private PullToRefreshScrollView refreshView;

	private View companyView;
	private View personView;
	private TextView eDetailText;
	private TextView pDetailText;
	private TextView pStateText;
	private TextView pWorksText;
	private TextView failTextView;

	private final int minItems = 5;
	private final int maxItems = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabdata);
		initViews();
		// This registration is paired with the unregister calls in onDestroy, so the registries
		// stop calling back into a destroyed activity.
		DataChangeRegistry.register(this);
		RequestDispatcher.register(RequestCodes.SIGN_TIMES, this);
	}

	private void initViews() {

		companyView = findViewById(R.id.data_company);
		personView = findViewById(R.id.data_person);
		eDetailText = (TextView) findViewById(R.id.data_e_detail);
		pDetailText = (TextView) findViewById(R.id.data_p_detail);
		pStateText = (TextView) findViewById(R.id.data_p_state);
		pWorksText = (TextView) findViewById(R.id.data_p_works);
		failTextView = (TextView) findViewById(R.id.failText);

		companyView.setOnClickListener(this);
		personView.setOnClickListener(this);

		initRefresh();

		// All six company counts start at zero until a COMPANY_DETAIL result replaces them.
		showEDetail(0, 0, 0, 0, 0, 0);
		/*
		 * 初始化个人界面UI
		 */
		String cStyle = MyApplication.getUserInfo().getUserNickName();
		showPState(cStyle, 1);
		// Null times with day type -100, which is not the rest value 5, render both times as empty
		// strings.
		showPDetail((String) null, (String) null, -100);

		reloadData(true);
		// 加载数据
	}

	/**
	 * The flag is not read; the attendance queries and the work-style query are started on every
	 * call.
	 */
	public void reloadData(boolean bool) {
		loadData();
		loadWorkStyle(true);
	}

	/**
	 * 加载数据完成，设置刷新完成
	 * 
	 * @param bool
	 */
	public void setRefreshComplete(boolean bool) {
		// A failed load (false) shows failText; a successful one hides it.
		refreshView.onRefreshComplete(bool);
		if (bool == false)
			failTextView.setVisibility(View.VISIBLE);
		else
			failTextView.setVisibility(View.GONE);
	}

	private void initRefresh() {
		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		refreshView.setOnRefreshListener(new ScrollRefreshListener(this));
	}

	private void loadData() {
		// Only admin roles also send the fieldwork query; every user sends the personal status
		// query.
		boolean isAdmin = isBoss();
		showXProgressDialog();

		// Both queries are keyed by the current day in yyyy-MM-dd form, taken from
		// AttendanceSharePreference.getCurServerTime().
		String timesTamp = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
				.format(AttendanceSharePreference.getCurServerTime());

		if (isAdmin) {
			new FieldworkRequest(this).query(MyApplication.getUserId_2(), timesTamp, "",
					this);
		}

		/*
		 * 获取个人考勤信息
		 */
		new AttendanceStatusTask(this).query(MyApplication.getUserId_2(), timesTamp, this);

	}

	/**
	 * 判断用户身份是否为管理员
	 * 
	 * @return true/false
	 */
	private boolean isBoss() {
		String role = MyApplication.getUserInfo().getUserRole();
		MyLog.d("TabDataActivity", "isBoss: " + role);
		// The role must be non-null, since equals is called on it; only admin and super_admin
		// count as boss.
		if (role.equals("admin") || role.equals("super_admin")) {
			return true;
		}
		return false;
	}

	private void showEDetail(int mIn, int mLate, int mLeave, int mAbsence,
			int mFieldWork, int mOuting) {
		eDetailText.setText(getString(R.string.data_e_detail, mIn, mLate,
				mLeave, mAbsence, mFieldWork, mOuting));
	}

	private void showPState(String userName, int state) {
		pStateText.setText(getString(R.string.data_p_state, userName,
				StringUtils.KAOQIN_STATES.get(state)));
	}

	private void showPStateList(String userName, int[] state, int stateMax) {
		// A day type of 5 is a rest day, and the rest label replaces the state list.
		if (stateMax != 5) {
			StringBuilder stateString = new StringBuilder();
			for (int item : state) {

				// Each label gets a leading comma, and the first comma is removed afterwards:
				// states mapping to labels A and B build ",A,B" and end as "A,B"; an empty array
				// leaves an empty string.
				stateString.append(",").append(StringUtils.KAOQIN_STATES.get(item));
			}
			stateString.replace(0, 1, "");

			pStateText.setText(getString(R.string.data_p_state, userName,
					stateString));
		} else {
			pStateText.setText(getString(R.string.data_p_state, userName,
					getString(R.string.day_rest)));
		}
	}

	private void showPDetail(String mIn, String mOut, int value) {
		// Day type 5 shows the rest label for both times; any other value formats the two times.
		if (value == 5) {
			pDetailText.setText(getString(R.string.data_p_detail,
					getString(R.string.day_rest), getString(R.string.day_rest)));
		} else {

			// 如果实在无法显示时间，就显示缺勤。
			mIn = (mIn == null) ? "" : (mIn.equals("")) ? getString(R.string.personal_unsigne_in)
					: truncateTime(extractDate(mIn));
			mOut = (mOut == null) ? "" : (mOut.equals("")) ? getString(R.string.personal_unsigne_out)
					: truncateTime(extractDate(mOut));

			pDetailText.setText(getString(R.string.data_p_detail, mIn, mOut));
		}
	}

	/**
	 * 当有登记 的考勤方式时，显示该考勤方式，否则显示为空
	 */
	private void loadWorkStyle(boolean bool) {
		String name = MyApplication.getUserInfo().getWorkSysModel().getName();
		// With true, the alarm query is always sent here; an empty stored name sends one more
		// query and shows an empty work style for now.
		if (bool == true) {
			AlarmQueryTask alarmQueryTask = new AlarmQueryTask(this);

			alarmQueryTask.query(MyApplication.getUserId_2(), this);
		}

		if (TextUtils.isEmpty(name) == true) {

			AlarmQueryTask alarmQueryTask = new AlarmQueryTask(this);

			alarmQueryTask.query(MyApplication.getUserId_2(), this);
			pWorksText.setText(getString(R.string.data_p_workStyle, ""));
		} else {
			pWorksText.setText(getString(R.string.data_p_workStyle, name));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Visibility is rechecked on each resume, so the company view follows the role currently
		// stored in user info.
		updateBossVisibility();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataChangeRegistry.unregister(this);
		RequestDispatcher.unregister(RequestCodes.PERSONAL_STATUS, this);
		RequestDispatcher.unregister(RequestCodes.COMPANY_DETAIL, this);
		RequestDispatcher.unregister(RequestCodes.WORK_STYLE, this);
		RequestDispatcher.unregister(RequestCodes.SIGN_TIMES, this);
	}

	public void updateBossVisibility() {
		if (isBoss()) {
			companyView.setVisibility(View.VISIBLE);
		} else {
			companyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_company:
			QueryEFragmentMain.start(this);

			break;
		case R.id.data_person:
			QueryPFragmentMain.launch(this);

			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpResult(int requestCode, ResultParams result) {
		super.onHttpResult(requestCode, result);
		// The company summary needs a successful call and status code 0 at index 1. Index 3 must
		// hold at least six lists, whose sizes become the counts in showEDetail's order: in, late,
		// leave, absence, fieldwork, outing.
		if (requestCode == RequestCodes.COMPANY_DETAIL) {
			dismissXProgressDialog();
			if (!result.isSuccess()) {
				return;
			}

			int statusCode = (Integer) result.getReturnParamAtIndex(1);
			if (statusCode != 0) {
				return;
			}

			List<List<Object>> resulList = (List<List<Object>>) result.getReturnParamAtIndex(3);

			showEDetail(resulList.get(0).size(), resulList.get(1).size(),
					resulList.get(2).size(), resulList.get(3).size(), resulList
							.get(4).size(), resulList.get(5).size());
		} else if (requestCode == RequestCodes.PERSONAL_STATUS) {
			dismissXProgressDialog();
			// The refresh ends with the call's success flag before the payload is checked.
			setRefreshComplete(result.isSuccess());
			int resultSwich = (Integer) result.getReturnParamAtIndex(0);
			// Index 0 equal to 1 marks a usable payload: index 2 holds the records, 1 a status
			// code, 3 the user name, 4 the company id and 5 the display name.
			if (resultSwich == 1) {
				if (result.getReturnParamAtIndex(2) == null) {
					return;
				}
				List<AttendanceRecord> recordList = (List<AttendanceRecord>) result
						.getReturnParamAtIndex(2);
				int statusCode = (Integer) result.getReturnParamAtIndex(1);

				if (recordList == null && statusCode == 0) {
					return;
				}

				// Only the first record is shown, so the list must hold at least one.
				AttendanceRecord record = recordList.get(0);

				String name = (String) result.getReturnParamAtIndex(5);
				String companyID = (String) result.getReturnParamAtIndex(4);
				String userName = (String) result.getReturnParamAtIndex(3);

				// The returned user name and company id are written back into the shared user
				// info.
				MyApplication.getUserInfo().setUserName(userName);
				MyApplication.getUserInfo().setOrganId(companyID);

				if (record.getStates() != null) {
					showPStateList(name, record.getStates(), record.getDayType());
				}
				// Both time strings are trimmed before use; a day without work times (no work
				// style) has none, shown as empty.
				showPDetail(record.getInTime() == null ? null : record.getInTime().trim(),
						record.getOutTime() == null ? null : record.getOutTime().trim(), record.getDayType());
				// false skips the forced alarm query, so it is sent only if no work style name is
				// stored.
				loadWorkStyle(false);
			} else {
				// Any other switch value counts as a failure and shows failText, even when the
				// call itself succeeded.
				setRefreshComplete(false);
			}

		} else if (requestCode == RequestCodes.WORK_STYLE) {
			if (result.isSuccess()) {
				// Index 1 holds the WorkStyleTime whose name replaces the work style label.
				WorkStyleTime style = (WorkStyleTime) result.getReturnParamAtIndex(1);
				pWorksText.setText(getString(R.string.data_p_workStyle,
						style.getWorkName()));
			}
		} else if (requestCode == RequestCodes.SIGN_TIMES) {
			if (result.isSuccess()) {
				StatusInfo statusInfo = (StatusInfo) result.getReturnParamAtIndex(1);
		
				// Only state 1 updates the times. Both times must be non-null since they are
				// trimmed, and -100 keeps showPDetail on its non-rest branch.
				if(statusInfo.getState() == 1)
				showPDetail(statusInfo.getSignInTime().trim(),statusInfo.getSignOutTime().trim(),-100);
			}
		}

	}

	/*
	 * 对时间进行日期的剥离
	 */
	private String extractDate(String date) {
		// The first 10 characters are the date part. Shorter strings are returned unchanged, and a
		// string of exactly 10 gives an empty string.
		if (TextUtils.isEmpty(date)) {
			return date;
		}
		if (date.length() >= 10) {
			date = date.substring(10);
		}
		return date;
	}
	
	private String truncateTime(String time)
	{
		time = time.trim();
		
		if (TextUtils.isEmpty(time))
		{
			return time;
		}
		
		// Keeps the first five characters, the HH:mm part, so "08:30:00" becomes "08:30".
		if (time.length() > 5)
		{
			time = time.substring(0, 5);
		}
		
		return time;	
	}

	@Override
	public void onDataChanged(ChangeEvent event, int dataType) {
		// A data change may alter both the role and the attendance data, so visibility and data
		// are both refreshed.
		updateBossVisibility();
		reloadData(true);
	}
}
