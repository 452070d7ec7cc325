/*
 * Shows one day's attendance for the current user: the sign-in and sign-out record for up to two
 * shifts, the field-work visits and the inner sign records. The selected day lives in calendar.
 * updateTimeText resets the views and fires three async requests for that day. Each reply comes
 * back through onHttpResult and is drawn by the render helpers. The arrows, the date picker and
 * its chooseDate callback move calendar and refresh. Date changes are refused while the progress
 * dialog from the attendance request is up.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.FieldworkResultGaoDe;
import com.talvora.attendance.adapter.FeildHistoryAdapter;
import com.talvora.attendance.adapter.InnerSignHistoryAdapter;
import com.talvora.attendance.adapter.SetBaseAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAttendanceUserDetailHttp;
import com.talvora.attendance.http.GetFeildOfDayHttp;
import com.talvora.attendance.http.GetInnerSignOfDayHttp;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.FeildModel;
import com.talvora.attendance.model.InnerSignModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignTimeModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayPersonActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		Query_ChooseDay.DateClickListener {
	/**
	 * Intent extra key for the day to open on. initTime splits its value on "-" into year, 1-based
	 * month and day of month.
	 */
	private static final String DATA_DATE = "DATA_DATE";
	private TextView dayTextView;
	private TextView dayAheadText;
	private TextView dayDelayText;
	private FeildHistoryAdapter fAdapter;
	private InnerSignHistoryAdapter iAdapter;

	/**
	 * Used for the centre label, the date sent in all three requests and the date compared against
	 * field and inner replies, so all three stay in the same form.
	 */
	private final String timeFormat = "yyyy-MM-dd";
	/**
	 * The selected day, shared by every request and reply check. updateTimeText, getSignStateHttp
	 * and dateChange create it when null.
	 */
	private Calendar calendar;

	/** 日志，考勤 **/
	private TextView timeSignInText;
	private TextView timeSignOutText;
	private TextView signInStateText;
	private TextView signOutStateText;
	private TextView modifyDescText;
	/** 日志，上班时间 **/
	private TextView timeWorkText;
	private TextView timeWork2Text;

	private TextView feildDescText;
	private ListView feildLv;

	private TextView innerDescText;
	private ListView innerLv;
	/**
	 * Row for the second shift, hidden unless the work system or the day's record has a second
	 * time entry.
	 */
	private View sign2View;
	/** 日志，考勤 **/
	private TextView timeSignIn2Text;
	private TextView timeSignOut2Text;
	private TextView signInState2Text;
	private TextView signOutState2Text;
	private TextView modifyDescText2;

	/**
	 * The first day record of the latest successful attendance reply. renderBossEditRecord does
	 * nothing while it is still null.
	 */
	private AttendanceDateModel attendanceDateModel;

	/** 颜色 **/
	private final int color_normal = R.color.text_black_h3;
	private final int color_warn = R.color.personal_sign_warn_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dayperson);
		initView();
		initData();
	}

	/**
	 * Binds the title, day navigation, shift rows and both lists, and routes the title back button
	 * and the three date labels to onClick.
	 */
	private void initView() {
		dayTextView = (TextView) findViewById(R.id.time_center);
		dayAheadText = (TextView) findViewById(R.id.time_left);
		dayDelayText = (TextView) findViewById(R.id.time_right);
		timeWorkText = (TextView) findViewById(R.id.time_work);
		timeWork2Text = (TextView) findViewById(R.id.time_work2);
		feildDescText = (TextView) findViewById(R.id.feildDesc);
		innerDescText = (TextView) findViewById(R.id.innerSignDesc);

		/** 日志，上下班打卡时间 **/
		timeSignInText = (TextView) findViewById(R.id.time_signin);
		timeSignOutText = (TextView) findViewById(R.id.time_signout);
		signInStateText = (TextView) findViewById(R.id.signinState);
		signOutStateText = (TextView) findViewById(R.id.signoutState);
		modifyDescText = (TextView) findViewById(R.id.modifyDesc);

		/** 日志，上下班打卡时间2 **/
		sign2View = findViewById(R.id.sign2View);
		timeSignIn2Text = (TextView) findViewById(R.id.time_signin2);
		timeSignOut2Text = (TextView) findViewById(R.id.time_signout2);
		signInState2Text = (TextView) findViewById(R.id.signinState2);
		signOutState2Text = (TextView) findViewById(R.id.signoutState2);
		modifyDescText = (TextView) findViewById(R.id.modifyDesc);
		modifyDescText2 = (TextView) findViewById(R.id.modifyDesc2);

		feildLv = (ListView) findViewById(R.id.feildLv);
		innerLv = (ListView) findViewById(R.id.innerSignLv);
		showTitleLeftView();
		setTitleText(R.string.title_personDay);

		titleLeft.setOnClickListener(this);
		dayTextView.setOnClickListener(this);
		dayAheadText.setOnClickListener(this);
		dayDelayText.setOnClickListener(this);
	}

	/** 初始化数据 **/
	private void initData() {
		// Adapters must exist before updateTimeText, because the field and inner requests clear
		// them right away.
		initListView();
		updateTimeText(true);
	}

	/**
	 * Fills the work-time labels from the user's work system. An empty or missing list gives the
	 * generic label and hides row two. One entry fills row one only. Two or more show both rows
	 * from the first two entries; any later entries are not shown.
	 */
	private void initWorkTime() {

		ArrayList<WorkStyleTime> timeModels = MyApplication.getUserInfo()
				.getWorkSysModel().getTimeList();
		if (timeModels == null || timeModels.size() == 0) {
			sign2View.setVisibility(View.GONE);
			timeWorkText.setText(getString(R.string.workTime));
		} else if (timeModels.size() == 1) {
			timeWorkText.setText(getString(R.string.workTime_,
					getWorkTimeString(timeModels.get(0))));
			sign2View.setVisibility(View.GONE);
			timeWork2Text.setText(getString(R.string.data_workTime2, ""));
		} else if (timeModels.size() > 1) {
			sign2View.setVisibility(View.VISIBLE);
			timeWorkText.setText(getString(R.string.data_workTime1,
					getWorkTimeString(timeModels.get(0))));
			timeWork2Text.setText(getString(R.string.data_workTime2,
					getWorkTimeString(timeModels.get(1))));
		}
	}

	private String getWorkTimeString(WorkStyleTime timeStyle) {
		if (timeStyle == null) {
			return "";
		}
		return getWorkTimeString(timeStyle.getBeginTime(),
				timeStyle.getEndTime());
	}

	/**
	 * Builds "begin-end" from the two times, each passed through SystemUtils.timeToHourMin.
	 */
	private String getWorkTimeString(String beginTime, String endTime) {
		StringBuilder sb = new StringBuilder();
		if (sb.length() > 1) {
			sb.append("\t,\t");
		}
		sb.append(SystemUtils.timeToHourMin(beginTime));
		sb.append("-");
		sb.append(SystemUtils.timeToHourMin(endTime));
		return sb.toString();
	}

	private void initListView() {
		fAdapter = new FeildHistoryAdapter(this);
		iAdapter = new InnerSignHistoryAdapter(this);
		feildLv.setAdapter(fAdapter);
		innerLv.setAdapter(iAdapter);
		feildLv.setOnItemClickListener(this);
	}

	/**
	 * Uses the server-time calendar when the intent carries no date. Otherwise it writes year,
	 * month and day into the existing calendar, which updateTimeText has made non-null. For
	 * example, the parts {"2024","03","07"} give month index 2, because Calendar months start at
	 * 0. With fewer than three parts the calendar keeps whatever it already held.
	 */
	private void initTime(Calendar curCal) {
		if (getIntent() == null
				|| TextUtils.isEmpty(getIntent().getStringExtra(DATA_DATE))) {
			calendar = curCal;
			return;
		}
		String[] dates = getIntent().getStringExtra(DATA_DATE).split("-");
		if (dates.length < 3) {
			return;
		}
		calendar.set(Calendar.YEAR, Integer.valueOf(dates[0]));
		calendar.set(Calendar.MONTH, Integer.valueOf(dates[1]) - 1);
		calendar.set(Calendar.DATE, Integer.valueOf(dates[2]));
	}

	/**
	 * The refresh entry point. initTime is true only on first load, so later refreshes do not
	 * reapply the intent date and snap back to it.
	 */
	private void updateTimeText(boolean initTime) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// Today is taken from the stored server time, not the device clock, for the next-day arrow
		// check below.
		final Calendar curCal = Calendar.getInstance();
		curCal.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
		if (initTime) {
			initTime(curCal);
		}
		/** 异步请求数据 **/
		getSignStateHttp();
		getFeildHistroy();
		getInnerHistroy();

		// Both shift rows go back to "unsigned" with hidden states, so nothing from the previous
		// day shows while the replies are pending.
		timeSignInText.setText(R.string.personal_unsigned_);
		timeSignOutText.setText(R.string.personal_unsigned_);
		modifyDescText.setText(R.string.nullString);
		signInStateText.setText(R.string.nullString);
		signOutStateText.setText(R.string.nullString);
		signInStateText.setVisibility(View.INVISIBLE);
		signOutStateText.setVisibility(View.INVISIBLE);
		modifyDescText.setVisibility(View.GONE);

		timeSignIn2Text.setText(R.string.personal_unsigned_);
		timeSignOut2Text.setText(R.string.personal_unsigned_);
		signInState2Text.setText(R.string.nullString);
		signOutState2Text.setText(R.string.nullString);
		modifyDescText2.setText(R.string.nullString);
		signInState2Text.setVisibility(View.INVISIBLE);
		signOutState2Text.setVisibility(View.INVISIBLE);
		modifyDescText2.setVisibility(View.GONE);
		// Hides the next-day arrow when the selected day is today or later. For example, with
		// today as day 100 of this year, selecting day 100 hides it, and selecting day 99 shows it
		// in green and makes it clickable.
		if (calendar.get(Calendar.DAY_OF_YEAR) >= curCal
				.get(Calendar.DAY_OF_YEAR)
				&& calendar.get(Calendar.YEAR) >= curCal.get(Calendar.YEAR)) {
			dayDelayText.setClickable(false);
			dayDelayText.setVisibility(View.INVISIBLE);
		} else {
			dayDelayText.setVisibility(View.VISIBLE);
			dayDelayText.setTextColor(getResources().getColor(
					R.color.text_green));
			dayDelayText.setClickable(true);
		}
		dayTextView.setText(DateFormat.format(timeFormat, calendar));
	}

	/**
	 * Shows the progress dialog before requesting the day detail. chooseDay and dateChange check
	 * that dialog to block date changes, and onHttpResult dismisses it.
	 */
	private void getSignStateHttp() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
		}
		showXProgressDialog();
		new GetAttendanceUserDetailHttp(this).doGetDay(
				MyApplication.getOrganId(),
				DateFormat.format(timeFormat, calendar).toString(), this);
	}

	/**
	 * Shows the loading text and empties the list, then resizes it through SetBaseAdapter, before
	 * asking for field visits.
	 */
	private void getFeildHistroy() {
		feildDescText.setVisibility(View.VISIBLE);
		feildDescText.setText(R.string.loading_feild);
		fAdapter.clear();
		SetBaseAdapter.setListViewHeightBasedOnChildren(feildLv);
		new GetFeildOfDayHttp(this).doGet(MyApplication.getUserId_2(),
				MyApplication.getUserInfo().getUserNickName(),
				MyApplication.getOrganId(),
				DateFormat.format(timeFormat, calendar).toString(), this);
	}

	private void getInnerHistroy() {
		innerDescText.setVisibility(View.VISIBLE);
		innerDescText.setText(R.string.loading_inner);
		iAdapter.clear();
		SetBaseAdapter.setListViewHeightBasedOnChildren(innerLv);
		// If starting the inner sign request throws, the section shows the load-failure text
		// instead of staying on the loading text.
		try {
			new GetInnerSignOfDayHttp(this).doGet(MyApplication.getUserId_2(),
					MyApplication.getOrganId(),
					DateFormat.format(timeFormat, calendar).toString(), false,
					this);
		} catch (Exception e) {
			e.printStackTrace();
			innerDescText.setText(R.string.load_fail);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity as the listener for the result codes it requested, so replies that
		// arrive later do not touch destroyed views.
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_USER_GET_INNERSIGNS, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_USER_GET_ATTENDANCE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_OUTSIDE_GETFEILD_DAY, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_USER_GET_INNERSIGNS, this);
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		if (httpCode == HTTPCode.HTTP_USER_GET_ATTENDANCE) {
			// Parameter 1 of the request tells the search type. Only type 0 is drawn here, and
			// other values leave the screen as it is.
			int searType = (Integer) params.getParamAtIndex(1);
			if (searType == 0) {
				dismissXProgressDialog(true);
				if (params.isSuccess()) {
					// A success with no return list changes nothing, so the "unsigned"
					// placeholders from updateTimeText stay.
					if (params.getReturnParamAtIndex(2) != null) {
						@SuppressWarnings("unchecked")
						List<AttendanceDateModel> list = (List<AttendanceDateModel>) params
								.getReturnParamAtIndex(2);
						if (list != null && list.size() > 0) {
							// Only the first day record is used. An empty list shows "no record"
							// in row one and hides its states.
							attendanceDateModel = list.get(0);
							renderSignData();
						} else {
							timeSignInText.setText(R.string.noRecord);
							timeSignOutText.setText(R.string.noRecord);

							signInStateText.setVisibility(View.GONE);
							signOutStateText.setVisibility(View.GONE);
						}
					}
				} else {
					httpFail();
				}
			}
		} else if (httpCode == HTTPCode.HTTP_OUTSIDE_GETFEILD_DAY) {
			String userId = (String) params.getParamAtIndex(0);
			String date = (String) params.getParamAtIndex(3);
			// Replies for another user, or for a day the user has already left, are dropped. This
			// keeps a slow reply from an earlier date from filling the current page.
			if (userId.equals(MyApplication.getUserInfo().getUserId())
					&& date.equals(DateFormat.format(timeFormat, calendar)
							.toString())) {
				if (params.isSuccess()) {
					dismissXProgressDialog();
					@SuppressWarnings("unchecked")
					ArrayList<FeildModel> data = (ArrayList<FeildModel>) params
							.getReturnParamAtIndex(1);
					if (data != null && data.size() > 0) {
						feildDescText.setVisibility(View.VISIBLE);
						fAdapter.replaceAll(data);
						if (feildLv != null) {
							SetBaseAdapter.setListViewHeightBasedOnChildren(feildLv);
						}
						feildDescText.setText(R.string.data_feildRecord);
					} else {
						feildDescText.setText(R.string.feild_null);
						// With no visits, the header is hidden along with the empty list.
						feildDescText.setVisibility(View.GONE);
						fAdapter.clear();
						if (feildLv != null) {
							SetBaseAdapter.setListViewHeightBasedOnChildren(feildLv);
						}
					}
				} else {
					feildDescText.setText(R.string.load_fail);
					fAdapter.clear();
					if (feildLv != null) {
						SetBaseAdapter.setListViewHeightBasedOnChildren(feildLv);
					}
				}
			}
		} else if (httpCode == HTTPCode.HTTP_USER_GET_INNERSIGNS) {
			String date = (String) params.getParamAtIndex(2);
			// Same stale-reply check as for field visits, matching on the request's date parameter
			// at index 2.
			if (date.equals(DateFormat.format(timeFormat, calendar).toString())) {
				if (params.isSuccess()) {
					@SuppressWarnings("unchecked")
					ArrayList<InnerSignModel> data = (ArrayList<InnerSignModel>) params
							.getReturnParamAtIndex(1);
					if (data != null && data.size() > 0) {
						innerDescText.setVisibility(View.VISIBLE);
						iAdapter.replaceAll(data);
						if (innerLv != null) {
							SetBaseAdapter.setListViewHeightBasedOnChildren(innerLv);
						}
						innerDescText.setText(R.string.data_innerRecord);
					} else {
						innerDescText.setText(R.string.inner_null);
						innerDescText.setVisibility(View.GONE);
						iAdapter.clear();
					}
				} else {
					innerDescText.setText(R.string.load_fail);
					iAdapter.clear();
				}
			}
		}
	}

	/**
	 * Sends each time entry to a row. Time type 1 fills the second row and makes it visible; any
	 * other type fills the first row. When there are several non-1 entries, the last one wins row
	 * one. An empty list leaves the placeholders.
	 */
	private void renderSignData() {
		ArrayList<SignTimeModel> timeList = attendanceDateModel.getTimeList();
		if (timeList == null || timeList.size() == 0) {
			return;
		}
		if (timeList.size() <= 1) {
			sign2View.setVisibility(View.GONE);
		}
		for (SignTimeModel m : timeList) {
			if (m.getTimeType() == 1) {
				sign2View.setVisibility(View.VISIBLE);
				renderSignData(m, timeSignIn2Text, timeSignOut2Text,
						signInState2Text, signOutState2Text, timeWork2Text);
				renderBossEditRecord(m.getSignInDesrc(),
						m.getSignOutDesrc(), modifyDescText2);
			} else {
				renderBossEditRecord(m.getSignInDesrc(),
						m.getSignOutDesrc(), modifyDescText);
				renderSignData(m, timeSignInText, timeSignOutText,
						signInStateText, signOutStateText, timeWorkText);
			}
		}
	}

	/**
	 * Draws one shift. Type 5 (rest day) shows the generic work-time label instead of the shift
	 * hours. renderStateText runs last, so for the codes it knows it overwrites the state text set
	 * by the sign-in and sign-out helpers.
	 */
	private void renderSignData(SignTimeModel timeModel,
			TextView inTimeView, TextView outTimeView, TextView inStateView,
			TextView outStateView, TextView workTimeText) {
		inStateView.setVisibility(View.VISIBLE);
		outStateView.setVisibility(View.VISIBLE);
		if (timeModel.getSignInType() == 5) {// 休息日
			workTimeText.setText(getString(R.string.workTime));
		} else {
			workTimeText.setText(getString(R.string.workTime_,
					getWorkTimeString(timeModel.getTimeWorkBegin(),
							timeModel.getTimeWorkEnd())));
		}

		if (timeModel.getSignInType() == 5
				&& TextUtils.isEmpty(timeModel.getSignIn())) {// 休息日未打卡
			inTimeView.setText(R.string.day_rest);
		} else if (timeModel.getSignInType() == 5
				&& !TextUtils.isEmpty(timeModel.getSignIn())) {// 休息日正常考勤
			updateSignInText(timeModel, inTimeView, inStateView);
			// On a rest day with a punch, the time is shown but the state reads as rest day.
			inStateView.setText(R.string.day_rest);
		} else {// 正常考勤
			updateSignInText(timeModel, inTimeView, inStateView);
		}

		if (timeModel.getSignOutType() == 5
				&& TextUtils.isEmpty(timeModel.getSignOut())) {// 休息日未打卡
			outTimeView.setText(R.string.day_rest);
		} else if (timeModel.getSignOutType() == 5
				&& !TextUtils.isEmpty(timeModel.getSignOut())) {// 休息日正常考勤
			updateSignOutText(timeModel, outTimeView, outStateView);
			outStateView.setText(R.string.day_rest);
		} else {
			updateSignOutText(timeModel, outTimeView, outStateView);
		}

		renderStateText(timeModel, inStateView, outStateView);
	}

	/**
	 * Trims the punch time to hours and minutes. Eight characters such as "08:30:15" keep the
	 * first five, giving "08:30". Longer strings take the five characters before the last three,
	 * so anything ending in " 08:30:15" also gives "08:30". Shorter strings are shown as they are.
	 * Type 0 leaves the state blank; other types show getSignInState.
	 */
	private void updateSignInText(SignTimeModel timeModel,
			TextView inTimeView, TextView inStateView) {
		String inTime = timeModel.getSignIn();
		if (!TextUtils.isEmpty(inTime)) {
			if (inTime.length() > 8) {
				inTime = inTime.substring(inTime.length() - 8,
						inTime.length() - 3);
			} else if (inTime.length() == 8) {
				inTime = inTime.substring(0, inTime.length() - 3);
			}
			inTimeView.setText(inTime);
			if (timeModel.getSignInType() == 0) {
				inStateView.setText("  ");
			} else {
				inStateView.setText(getString(R.string.atten_state_what,
						timeModel.getSignInState()));
			}
		} else {
			if (timeModel.getSignInType() == 0) {// 未打卡
				inTimeView.setText(R.string.personal_unsigned_);
				inStateView.setText("  ");
			} else {
				inTimeView.setText(getResources().getString(
						R.string.personal_unsigned_in));
				inStateView.setText(getString(R.string.atten_state_what,
						timeModel.getSignInState()));
			}
		}
	}

	/**
	 * Same trimming and state rules as updateSignInText, applied to the sign-out fields.
	 */
	private void updateSignOutText(SignTimeModel timeModel,
			TextView outTimeView, TextView outStateView) {
		String outTime = timeModel.getSignOut();
		if (!TextUtils.isEmpty(outTime)) {
			if (outTime.length() > 8) {
				outTime = outTime.substring(outTime.length() - 8,
						outTime.length() - 3);
			} else if (outTime.length() == 8) {
				outTime = outTime.substring(0, outTime.length() - 3);
			}
			outTimeView.setText(outTime);
			if (timeModel.getSignOutType() == 0) {
				outStateView.setText("  ");
			} else {
				outStateView.setText(getString(R.string.atten_state_what,
						timeModel.getSignOutState()));
			}
		} else {
			if (timeModel.getSignOutType() == 0) {// 未打卡
				outTimeView.setText(R.string.personal_unsigned_);
				outStateView.setText("  ");
			} else {
				outTimeView.setText(getResources().getString(
						R.string.personal_unsigned_out));
				outStateView.setText(getString(R.string.atten_state_what,
						timeModel.getSignOutState()));
			}
		}
	}

	/**
	 * Maps type codes to a coloured label. For sign-in: 1 is normal, -1 late, 2 overtime, -3
	 * absent, 3 personal leave, 4 sick leave, and -4 shows employee_not_join. Sign-out uses -2
	 * (leaving early) where sign-in has -1. Code 5 with no punch hides the state. Unknown codes
	 * keep the text already set.
	 */
	private void renderStateText(SignTimeModel timeModel,
			TextView inStateView, TextView outStateView) {
		if (timeModel != null) {
			int signinState = timeModel.getSignInType();
			int signoutState = timeModel.getSignOutType();
			inStateView.setVisibility(View.VISIBLE);
			outStateView.setVisibility(View.VISIBLE);
			switch (signinState) {
			case 1:
				handleStateText(getResources()
						.getColor(R.color.text_black_h3), "正常", inStateView);
				break;
			case -1:
				handleStateText(getResources().getColor(
						R.color.personal_sign_warn_text), "迟到", inStateView);
				break;
			case 2:
				handleStateText(getResources().getColor(
						R.color.personal_sign_workovertime), "加班",
						inStateView);
				break;
			case -3:
				handleStateText(getResources().getColor(
						R.color.personal_sign_warn_text), "旷工", inStateView);
				break;
			case 3:
				handleStateText(getResources()
						.getColor(R.color.text_black_h3), "事假", inStateView);
				break;
			case 4:
				handleStateText(getResources()
						.getColor(R.color.text_black_h3), "病假", inStateView);
				break;
			case -4:
				inStateView.setText(R.string.employee_not_join);
				inStateView.setTextColor(getResources().getColor(
						R.color.text_black_h3));
				break;
			case 5:
				// Falls into default without a break, which only ends the switch.
				if (TextUtils.isEmpty(timeModel.getSignIn())) {
					inStateView.setVisibility(View.INVISIBLE);
					inStateView.setText("\t");
				}
			default:
				break;
			}

			switch (signoutState) {
			case 1:
				handleStateText(getResources()
						.getColor(R.color.text_black_h3), "正常", outStateView);
				break;
			case -2:
				handleStateText(getResources().getColor(
						R.color.personal_sign_warn_text), "早退", outStateView);
				break;
			case 2:
				handleStateText(getResources().getColor(
						R.color.personal_sign_workovertime), "加班",
						outStateView);
				break;
			case -3:
				handleStateText(getResources().getColor(
						R.color.personal_sign_warn_text), "旷工", outStateView);
				break;
			case 3:
				handleStateText(getResources()
						.getColor(R.color.text_black_h3), "事假", outStateView);
				break;
			case 4:
				handleStateText(getResources()
						.getColor(R.color.text_black_h3), "病假", outStateView);
				break;
			case -4:
				outStateView.setText(R.string.employee_not_join);
				outStateView.setTextColor(getResources().getColor(
						R.color.text_black_h3));
				break;
			case 5:
				if (TextUtils.isEmpty(timeModel.getSignOut())) {
					outStateView.setVisibility(View.INVISIBLE);
					outStateView.setText("\t");
				}
			default:
				break;
			}
		}
	}

	/**
	 * Formats the label with atten_state_what and colours from the third character to the end, so
	 * the first two characters keep the view's colour. The formatted text must be at least two
	 * characters long, or setSpan rejects the range.
	 */
	private void handleStateText(int color, String stateValue, TextView tv) {
		String s = getString(R.string.atten_state_what, stateValue);

		SpannableStringBuilder textbBuilder = new SpannableStringBuilder(s);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		textbBuilder.setSpan(colorSpan, 2, textbBuilder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(textbBuilder);
	}

	/**
	 * Marks the attendance load as failed in row one only. Row two keeps its placeholders.
	 */
	private void httpFail() {
		fAdapter.replaceAll(null);

		timeSignInText.setText(R.string.load_fail);
		timeSignOutText.setText(R.string.load_fail);

		signInStateText.setVisibility(View.GONE);
		signOutStateText.setVisibility(View.GONE);
		modifyDescText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_left: // 向前一天
			dateChange(-1);
			break;
		case R.id.time_center: // 选择日期
			chooseDay();
			break;
		case R.id.time_right: // 向后一天
			dateChange(+1);
			break;

		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 选择日期 **/
	public void chooseDay() {
		// 如果请求还在进行中，不让切换日期
		if(mIsXProgressDialogShowing){
			showXProgressDialog(R.string.loading);
			mXProgressDialogShowCount--;
		} else {
			Query_ChooseDay.launchActivity(this, this);
		}
	}

	/**
	 * Shifts the selected day by the given number of days. Calendar.add rolls over month and year,
	 * so -1 from the first of a month lands on the last day of the month before. It is blocked the
	 * same way as chooseDay while the dialog is up.
	 */
	private void dateChange(int day) { // 请求还在进去，不让切换日期
		if (mIsXProgressDialogShowing) {
			showXProgressDialog(R.string.loading);
			mXProgressDialogShowCount--;
		} else {
			if (calendar == null) {
				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(AttendanceSharePreference
						.getCurServerTime());
			}
			calendar.add(Calendar.DATE, day);
			updateTimeText(false);
		}
	}

	/**
	 * Builds the text for a supervisor's change, from descriptions shaped like "old,new:editor".
	 * For example, "1,-1:name" splits into {"1,-1","name"} and then the states {"1","-1"}, which
	 * fill kq_signIn_change with the editor and both state names. Without a colon, the no-name
	 * wording is used. A description without exactly two states adds nothing.
	 */
	private void renderBossEditRecord(String in_desc,
			String out_desc, TextView modifyTextView) {

		if (attendanceDateModel != null) {
			// 修改描述格式：原考勤状态,修改后考勤状态:修改人

			StringBuilder modifyDesc = new StringBuilder();
			if (!TextUtils.isEmpty(in_desc)) {
				String[] infos = in_desc.split(":");
				String[] inStates = infos[0].split(",");
				if (inStates != null && inStates.length == 2) {
					if (infos != null && infos.length > 1) {
						modifyDesc.append(getString(R.string.kq_signIn_change,
								infos[1], parseState(inStates[0]),
								parseState(inStates[1])));
					}
					if (infos != null && infos.length == 1) {
						modifyDesc.append(getString(
								R.string.kq_signIn_change_noName,
								parseState(inStates[0]), parseState(inStates[1])));
					}
				}

			}

			if (!TextUtils.isEmpty(out_desc)) {
				String[] infos = out_desc.split(":");
				// The newline is added only when the sign-in part produced text, so that the two
				// changes sit on separate lines.
				if (modifyDesc.length() > 2) {
					modifyDesc.append("\n");
				}
				String[] outStates = infos[0].split(",");
				if (outStates != null && outStates.length == 2) {
					if (infos != null && infos.length > 1) {
						modifyDesc.append(getString(R.string.kq_signOut_change,
								infos[1], parseState(outStates[0]),
								parseState(outStates[1])));
					}
					if (infos != null && infos.length == 1) {
						modifyDesc.append(getString(
								R.string.kq_signOut_change_noName,
								parseState(outStates[0]), parseState(outStates[1])));
					}
				}
			}
			// Text of fewer than three characters counts as no change and hides the view.
			if (modifyDesc.length() < 3) {
				modifyTextView.setVisibility(View.GONE);
			} else {
				modifyTextView.setVisibility(View.VISIBLE);
				modifyTextView.setText(modifyDesc);
			}
		}
	}

	/**
	 * Turns a numeric state code into its name through StringUtils.KAOQIN_STATES. Empty input,
	 * non-numeric text, any exception from the lookup, or an empty or literal "null" result all
	 * give "".
	 */
	private String parseState(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		try {
			String s1 = StringUtils.KAOQIN_STATES.get(Integer.valueOf(s));
			if (TextUtils.isEmpty(s1) || s1.equalsIgnoreCase("null")) {
				return "";
			}
			return s1;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the field list has this listener, so each item is a FeildModel, and a non-null one
		// opens FieldworkResultGaoDe for that visit.
		FeildModel m = (FeildModel) parent.getAdapter().getItem(position);
		if (m != null) {

			FieldworkResultGaoDe.launchActivity(this, (FeildModel) parent
					.getAdapter().getItem(position));
		}
	}

	/**
	 * Opens this screen on a given day. The date needs three dash-separated numbers, year, 1-based
	 * month and day, for initTime to apply it.
	 */
	public static void lacunchActivity(Activity act, String date) {
		Intent intent = new Intent(act, DayPersonActivity.class);
		intent.putExtra(DATA_DATE, date);
		startActivity(act, intent);
	}

	@Override
	public void chooseDate(Calendar calendar) {
		this.calendar = calendar;
		updateTimeText(false);
	}
}
