/*
 * Shows one organization's attendance total for a single month and lets the user pick another
 * month or open the detail of a listed total. The query month is read from the date TextView, so
 * every load uses whatever yyyy-MM text it shows. init() loads the current server month with a
 * progress dialog, pull-to-refresh reloads without one, and a month chosen in the wheel dialog
 * goes through setDateAndQuery to the pull-refresh view. Responses come back through onHttpResult,
 * which fills the list adapter or shows the empty or failure text, and refreshEnd closes the
 * pull-refresh state.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.pquery.HistoryAttendenceAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAttendanceUserTotalHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignDetailInfoMoth;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshBase;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MonthPersonActivity extends BaseActivity implements
		View.OnClickListener {

	private String tag = "MonthFragment";
	private TextView month_of_year, date, failText, emptyText;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private String monthChoosed = "";
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM",
			Locale.getDefault());
	private HistoryAttendenceAdapter hisAdapter;
	/**
	 * act is this activity, passed as the context of each GetAttendanceUserTotalHttp request.
	 */
	private Activity act = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmonth);
		// initView must run first: it finds date, emptyText and the list adapter and registers the
		// refresh listener, all of which init() uses when it starts the first load.
		initView();
		init();
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		setTitleText(R.string.title_personMonth);
	}

	private void initView() {
		month_of_year = (TextView) findViewById(R.id.month_of_year);
		date = (TextView) findViewById(R.id.date);
		failText = (TextView) findViewById(R.id.failText);
		emptyText = (TextView) findViewById(R.id.empty);
		findViewById(R.id.choose_day).setOnClickListener(this);
		findViewById(R.id.date).setOnClickListener(this);
		hisAdapter = new HistoryAttendenceAdapter(this);
		ListView hisListView = (ListView) findViewById(R.id.history_query_listview);
		hisListView.setAdapter(hisAdapter);
		hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Negative positions are ignored, and a null item toasts instead of opening the
				// detail screen, which receives the month text shown in date, the clicked total
				// and false.
				if (position >= 0) {
					SignDetailInfoMoth historyModel = (SignDetailInfoMoth) hisAdapter
							.getItem(position);
					if (historyModel == null) {
						MonthPersonActivity.this
								.toast(R.string.error_operarion_notViable);
					} else {
						MonthEmployeeDetail.launchActivity(
								MonthPersonActivity.this,
								date.getText().toString(), historyModel,
								false);
					}
				}
			}
		});
		getControl();
	}

	/**
	 * The initial 2015 is overwritten with the server year in init(), before any dialog is built,
	 * and again on each OK press.
	 */
	private int maxYear = 2015;
	private final int minYear = 2010;
	private String[] month = { "一月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "十一月", "十二月" };

	public void init() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
		maxYear = calendar.get(Calendar.YEAR);
		// The shown date and month number come from the server time, e.g. March 2015 shows
		// "2015-03" and "3", and the first load reads that date text.
		date.setText(format.format(calendar.getTime()));
		month_of_year.setText(new StringBuilder().append(
				1 + calendar.get(Calendar.MONTH)).toString());
		loadCurMonthData(true);
	}

	private void getControl() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadCurMonthData(false);
					}
				});

	}

	public void refreshEnd(boolean bSuccess) {
		mPullRefreshScrollView.onRefreshComplete(bSuccess);
		if (!bSuccess) {
			failText.setVisibility(View.VISIBLE);
		} else {
			failText.setVisibility(View.GONE);
		}
	}

	public void loadCurMonthData(boolean showProgress) {
		// Each load clears the list and hides the empty text first, so old rows and messages are
		// not visible while the request runs; the reply arrives later in onHttpResult.
		if (date != null) {
			if(showProgress){
				showXProgressDialog();
			}
			hisAdapter.clear();
			emptyText.setVisibility(View.GONE);
			new GetAttendanceUserTotalHttp(act).doGetUserMonth(
					MyApplication.getOrganId(), date.getText().toString(), this);
		}
	}

	private AlertDialog timeChooseDialog = null;
	OnWheelClickedListener click = new OnWheelClickedListener() {
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};
	private WheelView timeRight, timeLeft;

	/**
	 * The dialog is built once and reused, so the year wheel's range of 2010 to maxYear is fixed
	 * when it is first built.
	 */
	public void chooseMonth() {
		if (timeChooseDialog == null) {
			timeChooseDialog = showSetTime(this);
		} else if (!timeChooseDialog.isShowing()) {
			timeChooseDialog.show();
		}
	}

	private AlertDialog showSetTime(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(context).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		View convertView = (View) inflater.inflate(R.layout.month_choose_time,
				null);
		timeLeft = (WheelView) convertView.findViewById(R.id.wheel_left);
		timeRight = (WheelView) convertView.findViewById(R.id.wheel_right);
		final TextView setTimeCancle = (TextView) convertView
				.findViewById(R.id.setTime_Button_cancle);
		final TextView setTimeOk = (TextView) convertView
				.findViewById(R.id.setTime_Button_ok);
		setTimeCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timeChooseDialog != null) {
					timeChooseDialog.dismiss();
				}
			}
		});
		setTimeOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index plus 2010 is the year because the year adapter starts at 2010.
				int year = timeLeft.getCurrentItem() + 2010;
				int month = timeRight.getCurrentItem();
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				cal.setTimeInMillis(AttendanceSharePreference
						.getCurServerTime());
				// The server year is read again here, so the future check follows the current
				// server clock even though the wheel's range was set when the dialog was built.
				maxYear = cal.get(Calendar.YEAR);
				// A month is rejected only when its year is at or after the server's year and its
				// index is after the server's month: with the server in March 2015 (MONTH 2),
				// April 2015 (index 3) toasts and keeps the dialog open, while March 2015 becomes
				// setDateAndQuery(2015, 3).
				if (year >= maxYear && month > cal.get(Calendar.MONTH)) {
					MyApplication.getApplication().toast(
							R.string.toast_timeFuture);
					return;
				} else {
					month++;
					setDateAndQuery(year, month);
					timeChooseDialog.dismiss();
				}
			}
		});

		timeLeft.addClickingListener(click);
		timeRight.addClickingListener(click);
		timeLeft.setViewAdapter(setItemAndTextResource(
				new NumericWheelAdapter(context, 2010, maxYear),
				R.layout.wheelview_timel_layout, R.id.timeL));
		timeRight.setViewAdapter(setItemAndTextResource(
				new ArrayWheelAdapter<String>(context, month),
				R.layout.wheelview_timer_layout, R.id.timeR));
		// Opens on the newest year, the last entry of the year wheel, and on the device clock's
		// month.
		timeLeft.setCurrentItem(maxYear - 2010);
		timeRight.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
		setWheelStyle(timeLeft, false);
		setWheelStyle(timeRight, true);

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(convertView);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// Half the display height, placed a quarter of the display height above the bottom edge.
		p.height = (d.getHeight() * 2) / 4;
		p.y = d.getHeight() / 4;
		dialog.getWindow().setAttributes(p);
		return dialog;

	}

	private AbstractWheelTextAdapter setItemAndTextResource(
			AbstractWheelTextAdapter adapter, int itemRes, int itemTextRes) {
		adapter.setItemResource(itemRes);
		adapter.setItemTextResource(itemTextRes);
		return adapter;
	}

	private void setWheelStyle(WheelView wh, boolean isCyclic) {
		wh.setVisibleItems(5);
		wh.setShadowColor(Color.BLACK, 0x88000000, 0);
		wh.setDrawShadows(false);
		wh.setCyclic(isCyclic);
		wh.setWheelBackground(R.drawable.wheel_bg_self);
		wh.setWheelForeground(R.drawable.wheel_foreground_self);
	}

	private void setDateAndQuery(int year, int monthOfYear) {
		Calendar calendar = Calendar.getInstance();
		// day 0 rolls back to the last day of the previous month, i.e. the 1-based monthOfYear
		calendar.set(year, monthOfYear, 0);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM",
				Locale.getDefault());
		String selectedDate = dateFormat.format(calendar.getTime());
		// Picking the month already queried does nothing. monthChoosed starts empty and init()
		// never sets it, so the first pick always reloads, even when it matches the month already
		// shown.
		if (!monthChoosed.equals(selectedDate)) {
			monthChoosed = selectedDate;
			date.setText(selectedDate);
			month_of_year.setText(new StringBuilder().append(monthOfYear)
					.toString());
			// The reload is handed to the pull-refresh view instead of calling loadCurMonthData
			// directly; the listener from getControl loads without a progress dialog.
			mPullRefreshScrollView.onStartRun();
		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		if (httpCode == HTTPCode.HTTP_USER_GET_ATTENDANCE_TOTAL) {
			dismissXProgressDialog();
			// Index 0 of the return params holds the status code and index 2 the month total;
			// status is read before the success check because the failure branch also uses it.
			int status = (Integer) params.getReturnParamAtIndex(0);
			if (params.isSuccess()) {
				refreshEnd(true);
				// Status 1 shows the single returned total as the list's only row; statuses other
				// than 1 and -4 leave the list as the load cleared it.
				if (status == 1) {
					SignDetailInfoMoth data = (SignDetailInfoMoth) params
							.getReturnParamAtIndex(2);
					hisAdapter.clear();
					hisAdapter.addItem(data);
					// 用户无考勤记录
				}else if(status == -4){
					hisAdapter.clear();
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(R.string.noRecord);
				} 
			} // 请求失败
			else {
				// On failure refreshEnd shows the fail text, and status -2 also shows the
				// organization-not-found message in the empty text.
				refreshEnd(false);
				if (status == -2) {// 传入的部门ID错误
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText(R.string.organ_notExist);
				}
			}
		}

	}

	@Override
	public void timeLong(int httpCode, long timeMills) {
		if (httpCode == HTTPCode.HTTP_USER_GET_ATTENDANCE_TOTAL) {
			setXProgressText(getString(R.string.loadingHard));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.choose_day:
		case R.id.date:
			chooseMonth();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this activity as the end listener for the total request code, ending its
		// registration with the activity's lifetime.
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_USER_GET_ATTENDANCE_TOTAL, this);
	}
	
	public static void launchActivity(Activity act) {
		startActivity(act, new Intent(act, MonthPersonActivity.class));
	}
}
