/*
 * Shows one organisation's attendance for a single day as an expandable list, whose header holds
 * previous-day, date and next-day controls and a link to monthly data. A date change updates
 * calendar, then updateDateView calls setRefreshStart; the list's onStartRun callback calls
 * getAttendanceHttp, and onHttpResult fills the adapter with one child list per group, in the
 * adapter's group order. Expanded group positions and the last idle scroll offset are kept in
 * fields and reapplied after each successful load. The date controls do nothing while a refresh
 * runs, and onDestroyView drops the list reference so the next onCreateView looks it up again.
 */
package com.talvora.attendance.activity.query;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseFragment;
import com.talvora.attendance.adapter.ExpandAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAttendanceOrganDetailHttp;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.GroupDataModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.weight.PullDownableExpandableListView;
import com.talvora.attendance.weight.PullToRefreshExpandListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 单位数据Fragment界面
 */
public class OrganDataFragment extends BaseFragment implements BaseAsyncHttpClient.HttpEndListener,
		View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener, AbsListView.OnScrollListener,
		PullDownableExpandableListView.OnPullDownListener,
		Query_ChooseDay.DateClickListener {

	/**
	 * Index 0 is blank so that a Calendar.DAY_OF_WEEK value, which runs from 1 for Sunday to 7 for
	 * Saturday, indexes the matching name directly.
	 */
	final String[] DAY_OF_THE_WEEK = { "", "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };
	private TextView dayTimeText;
	private TextView dayAfterText;
	private TextView dayAheadText;
	private View timeChooseHeader;

	private PullToRefreshExpandListView absenseListView = null;
	private ExpandAdapter absenceAdapter = null;
	// 日历
	private Calendar calendar;
	private SimpleDateFormat simpleFormat;

	/**
	 * Holds the group positions that are currently expanded, sorted and without duplicates, so
	 * expanding the same group twice stores it once; renderExpListData re-expands them in
	 * ascending order.
	 */
	private Set<Integer> expand_groupids = new ConcurrentSkipListSet<Integer>();

	/**
	 * Scroll offset saved when scrolling goes idle, and reapplied by renderExpListData only when
	 * the loaded day reports more than zero employees.
	 */
	private int scrollX, scrollY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_organdata, container, false);
		initView(v);
		// init must follow initView, because checkTime (reached through initDateView) reads
		// dayAfterText and setRefreshStart uses absenseListView, and initView sets up both.
		init(v);
		return v;
	}

	private void initView(View v) {

		initExpList(v);
		dayAfterText.setOnClickListener(this);
		dayAheadText.setOnClickListener(this);
		dayTimeText.setOnClickListener(this);
	}

	private void init(View v) {

		initCalendar("init");
		initDateView();
		setRefreshStart();
	}

	private void initCalendar(String tag) {
		MyLog.a("initCalendar " + tag);
		simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

		// The selected day starts from the stored server time, not the device clock, so the date
		// shown and the date requested follow the server.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
	}

	private void initExpList(View v) {
		// The list view is kept across calls, but the header view is replaced and a new adapter is
		// set on every call, including each resetList.
		if (absenseListView == null) {
			absenseListView = (PullToRefreshExpandListView) v
					.findViewById(R.id.absence_list);
		}

		absenseListView.setOnPullDownListener(this);

		View timeChooseView = LayoutInflater.from(getActivity()).inflate(
				R.layout.time_chooseday, null, false);
		dayTimeText = (TextView) timeChooseView.findViewById(R.id.time_center);
		dayAfterText = (TextView) timeChooseView.findViewById(R.id.time_right);
		dayAheadText = (TextView) timeChooseView.findViewById(R.id.time_left);
		timeChooseView.findViewById(R.id.monthData).setOnClickListener(this);

		// Without removing the previous header, each resetList call would add another date bar
		// above the old one.
		if (timeChooseHeader != null) {
			absenseListView.removeHeaderView(timeChooseHeader);
		}
		timeChooseHeader = timeChooseView;
		absenseListView.addHeaderView(timeChooseView);

		absenceAdapter = new ExpandAdapter(getActivity());

		absenseListView.setAdapter(absenceAdapter);

		absenseListView.setHeaderDividersEnabled(true);
		absenseListView
				.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);

		absenseListView.setOnChildClickListener(this);
		absenseListView.setOnGroupCollapseListener(this);
		absenseListView.setOnGroupExpandListener(this);
		absenseListView.setOnScrollListener(this);
	}

	/**
	 * 初始化日期
	 */
	private void initDateView() {

		checkTime();
		if (calendar != null) {
			dayTimeText.setText(simpleFormat.format(calendar.getTime()));
		}
	}

	/**
	 * 更新日期
	 */
	private void updateDateView() {

		checkTime();
		if (calendar != null) {
			dayTimeText.setText(simpleFormat.format(calendar.getTime()));
			MyLog.a("updateDateView : " + calendar.get(Calendar.DAY_OF_MONTH));
			// Unlike initDateView, this always starts a refresh, so every date change reloads the
			// list.
			setRefreshStart();
		}
	}

	/**
	 * 根据所选日期设置后一天按钮的状态
	 */
	private void checkTime() {

		Calendar curCal = Calendar.getInstance();
		curCal.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
		if (calendar == null) {

			calendar = curCal;
			setRefreshStart();
		}

		// Hides the next-day control once the selected day is today or later by server time.
		// Example: selected and current day both day 120 of the same year gives 120 >= 120 with
		// equal years, so it hides; a selected day 119 fails the first test, so the control is
		// shown in green and can be clicked.
		if (calendar.get(Calendar.DAY_OF_YEAR) >= curCal
				.get(Calendar.DAY_OF_YEAR)
				&& calendar.get(Calendar.YEAR) >= curCal.get(Calendar.YEAR)) {

			dayAfterText.setClickable(false);
			dayAfterText.setVisibility(View.INVISIBLE);

		} else {
			dayAfterText.setVisibility(View.VISIBLE);
			dayAfterText.setTextColor(getResources().getColor(
					R.color.text_green));
			dayAfterText.setClickable(true);
		}
	}

	/**
	 * 选择日期
	 */
	public void chooseDay() {
		Query_ChooseDay.launchActivity(getActivity(), this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.time_left: {
			// While the list is refreshing, the arrows and the date picker do nothing, so no new
			// date can be chosen mid-load.
			if (!absenseListView.isRunning()) {
				dateChange(-1);
			}
		}
			break;
		case R.id.time_center: {
			if (!absenseListView.isRunning()) {
				chooseDay();
			}
		}
			break;
		case R.id.time_right: {
			if (!absenseListView.isRunning()) {
				dateChange(+1);
			}
		}
			break;
		case R.id.monthData: {
			MonthOrganActivity.launchActivity(getActivity());
		}
			break;

		default:
			break;
		}
	}

	/**
	 * 日期变换
	 */
	private void dateChange(int daysAdd) {

		if (calendar == null) {
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(AttendanceSharePreference
					.getCurServerTime());
		}

		// Calendar.add carries across months and years, so stepping -1 from the first of March
		// lands on the last day of February.
		calendar.add(Calendar.DAY_OF_MONTH, daysAdd);

		updateDateView();
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {

		if (httpCode == HTTPCode.HTTP_ORGAN_GET_ATTENDANCE) {

			// A non-null type at parameter index 1 that is not 0 marks a response this list does
			// not show, so it is ignored.
			if (params != null && params.getParamAtIndex(1) != null) {

				int type = (Integer) params.getParamAtIndex(1);
				if (type != 0) {
					return;
				}
			}

			int status = (Integer) params.getReturnParamAtIndex(0);
			// The refresh state and the progress dialog are ended before the status check, so
			// failed loads also stop them.
			setRefreshEnd();
			dismissXProgressDialog();

			if (params.isSuccess() && status == 1) {

				@SuppressWarnings("unchecked")
				HashMap<Integer, List<AttendanceEmployModel>> map = (HashMap<Integer, List<AttendanceEmployModel>>) params
						.getReturnParamAtIndex(3);

				// An empty or null map clears the previous day's rows.
				if (map != null && map.size() != 0) {

					// 刷新大组信息
					int totalEmployees = (Integer) params
							.getReturnParamAtIndex(4);
					// Total, expanded groups and scroll offset are reapplied before the new rows
					// are set.
					renderExpListData(totalEmployees);

					// 刷新内容数据
					List<List<AttendanceEmployModel>> absenceData = new ArrayList<List<AttendanceEmployModel>>();

					// Rows follow the adapter's group order. The map is keyed by group item type,
					// so a type missing from the map adds a null entry for that group.
					ArrayList<GroupDataModel> groupData = absenceAdapter
							.getGroupData();
					for (GroupDataModel m : groupData) {
						absenceData.add(map.get(m.getItemType()));
					}

					absenceAdapter.setData(absenceData);
				} else {
					absenceAdapter.setData(null);
				}
			} else {
				if (status == -4) {
					absenceAdapter.setData(null);
				} else {
					absenceAdapter.setData(null);
				}
			}
		}
	}

	/**
	 * 刷新大组显示数据
	 */
	private void renderExpListData(int totalEmployees) {

		// 刷新上班总人数
		if (absenceAdapter != null) {
			absenceAdapter.setTotalEmployees((int) totalEmployees);
		}

		// 还原展开列表
		for (Integer id : expand_groupids) {
			if (absenseListView != null) {
				absenseListView.expandGroup(id);
			}
		}

		// 还原滚动位置
		if (totalEmployees > 0) {

			// scrollTo sets the view's own content offset, the same values that
			// onScrollStateChanged read through getScrollX and getScrollY.
			absenseListView.scrollTo(scrollX, scrollY);
		}
	}

	@Override
	public void timeLong(int httpCode, long totalTime) {
	}

	int lastGroupPosition = -1;
	int lastChildPosition = -1;

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		lastGroupPosition = groupPosition;
		lastChildPosition = childPosition;

		AttendanceEmployModel item = (AttendanceEmployModel) parent
				.getExpandableListAdapter().getChild(groupPosition,
						childPosition);
		if (item != null) {
			DayPersonDetailActivity.launchActivity(getActivity(), item);
		}

		return true;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// 加入集合便于恢复展开组
		expand_groupids.add(groupPosition);
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// 移出集合,不再恢复展开
		expand_groupids.remove(groupPosition);
	}

	public void resetList(int typeId) {

		// Both overloads ignore their argument. They rebuild the header and adapter on the
		// existing list and redraw the date, which starts a load only if calendar is null.
		initView(getView());
		initDateView();
	}

	public void resetList(String typeName) {

		initView(getView());
		initDateView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (absenseListView != null) {
				scrollX = absenseListView.getScrollX();
				scrollY = absenseListView.getScrollY();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private void setRefreshStart() {
		// Puts the list into its running state, which isRunning checks in onClick until
		// setRefreshEnd; the log line needs calendar to be non-null.
		absenseListView.startRun();
		MyLog.a("setRefreshStart : " + calendar.get(Calendar.DAY_OF_MONTH));
	}

	private void setRefreshEnd() {
		absenseListView.endRun();
	}

	@Override
	public void onStartRun(PullDownableExpandableListView view) {

		// Jumps to the top, where the date header is, before requesting data for the selected day.
		absenseListView.setSelection(0);
		getAttendanceHttp();
	}

	/**
	 * 
	 * 获取考勤http
	 */
	private void getAttendanceHttp() {
		MyLog.a("calendar == null " + (calendar == null));
		// calendar and simpleFormat are recreated here when missing, since onDestroyView nulls
		// simpleFormat.
		if (calendar == null) {
			initCalendar("getAttendanceHttp");
		}

		if (simpleFormat == null) {
			simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		}
		String formatDate = simpleFormat.format(calendar.getTimeInMillis());
		MyLog.a("GetAttendanceOrganDetailHttp formatDate=" + formatDate);

		new GetAttendanceOrganDetailHttp(getActivity()).doGetOrganDay(
				MyApplication.getOrganId(), formatDate, "", this);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The set is kept (emptied): the pager attaches the fragment again after an organisation switch.
		expand_groupids.clear();
		simpleFormat = null;
		// Clearing the reference makes the next onCreateView look up the new list view instead of
		// reusing the detached one.
		absenseListView = null;

		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_GET_ATTENDANCE, this);
	}

	@Override
	public void chooseDate(Calendar calendar) {

		MyLog.a("chooseDate : " + calendar.get(Calendar.DAY_OF_MONTH));
		// The picker's Calendar replaces the field, and updateDateView resets the next-day control
		// and reloads.
		this.calendar = calendar;
		updateDateView();
	}
}
