/*
 * Collects three parameters for an organization's month query (a month, a set of employees and a
 * sort order) and passes them to QueryMonthQueryDetail when confirmed. Every clickable row and
 * both picker buttons go through the single onClick handler, which dispatches by view id. The
 * month comes from a wheel dialog limited by the server clock, the employees arrive through the
 * ChooseResult callback, and the sort order comes from the radio group. monthChoosed starts as the
 * current server month, while the employee selection is cleared in onStop, so confirm() launches
 * only after ChooseResult has delivered a non-empty list since the last stop.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvora.android.util.SortModel;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.ChooseEmployeeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MonthOrganActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, ChooseEmployeeActivity.ChooseResultListener {

	private TextView choose_employee_tv, choose_month_tv;// 已选的人员数随着改变
	private String tag = "MonthFragment";
	/**
	 * employeeIds holds the comma-joined ids built by parseMap2JsonString; monthChoosed holds a
	 * yyyy-MM string, set in init and replaced by the month picker's OK button.
	 */
	private String employeeIds = "", monthChoosed = "";
	/**
	 * Integer.MIN_VALUE means no selection result yet. confirm() blocks on any value of 0 or less,
	 * so this value stops a query.
	 */
	int choosedSize = Integer.MIN_VALUE;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM",
			Locale.CHINA);
	private String[] month = { "一月", "二月", "三月", "四月", "五月", "六月", "七月",
			"八月", "九月", "十月", "十一月", "十二月" };
	private TextView choose_sort;
	private RadioGroup sortLL;
	/**
	 * 0 sorts by name and 1 by time, as set in onCheckedChanged; it is passed unchanged to the
	 * detail query and defaults to 0.
	 */
	private int sortType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emonth);
		initView();
		init();
	}

	private void initView() {
		choose_employee_tv = (TextView) findViewById(R.id.choose_employee);
		choose_month_tv = (TextView) findViewById(R.id.choose_month);
		choose_sort = (TextView) findViewById(R.id.choose_sort);
		sortLL = (RadioGroup) findViewById(R.id.sortLL);
		showTitleLeftView();
		setTitleText(R.string.title_organMonth);
		titleLeft.setOnClickListener(this);
		findViewById(R.id.choose_month_ll).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.choose_sort_ll).setOnClickListener(this);
		findViewById(R.id.choose_employee_ll).setOnClickListener(this);

	}

	public void init() {
		sortLL.setOnCheckedChangeListener(this);
		// The year limit and the default month come from the server time saved in preferences, not
		// the device clock, so they match the check made in onClick.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
		maxYear = calendar.get(Calendar.YEAR);
		maxYear = calendar.get(Calendar.YEAR) > 2014 ? calendar.get(Calendar.YEAR):2016;
		// monthChoosed gets the same yyyy-MM form the picker builds, e.g. "2016-03", so confirm()
		// has a month even if none is picked.
		monthChoosed = dateFormat.format(calendar.getTime());

	}

	/**
	 * Toggles the sort radio group between shown and hidden and swaps the row's right-side arrow
	 * to match: right when collapsed, down when expanded.
	 */
	public void chooseSort() {
		if (sortLL != null) {
			if (sortLL.isShown()) {
				sortLL.setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_right);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
						.getMinimumHeight());
				if (drawable != null) {
					choose_sort.setCompoundDrawables(null, null, drawable, null);
				}
			} else {
				sortLL.setVisibility(View.VISIBLE);
				Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
						.getMinimumHeight());
				if (drawable != null) {
					choose_sort.setCompoundDrawables(null, null, drawable, null);
				}
			}
		}
	}

	/**
	 * A choosedSize of 0 or less stops the query with a toast; any other value launches it.
	 */
	public void confirm() {
		if (choosedSize <= 0 ) {
			MyApplication.getApplication().toast(R.string.toast_queryM_noEmpChoosed);
		} else {
			QueryMonthQueryDetail.launchActivity(this,monthChoosed,employeeIds,sortType);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the employee selection is cleared and its label reset to the prompt text; the month
		// and sort order survive the stop.
		resetQueryParam();
	}

	private void resetQueryParam() {
		choosedSize = Integer.MIN_VALUE;
		employeeIds = "";
		choose_employee_tv.setText(R.string.his_choose_emp);
	}

	/**
	 * maxYear bounds the year wheel and the future-month check from above; onClick turns a wheel
	 * index back into a year by adding 2010, which equals minYear, the wheel's lower bound.
	 */
	private int maxYear = 2016;
	private final int minYear = 2010;
	OnWheelClickedListener click = new OnWheelClickedListener() {
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};
	private WheelView timeRight, timeLeft;
	private AlertDialog timeChooseDialog = null;

	/**
	 * The dialog is built once and reused, so the wheel ranges and starting positions come from
	 * the first call; later calls only show it again, keeping the last wheel positions.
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
		setTimeCancle.setOnClickListener(this);
		setTimeOk.setOnClickListener(this);

		timeLeft.addClickingListener(click);
		timeRight.addClickingListener(click);
		timeLeft.setViewAdapter(setItemAndTextResource(
				new NumericWheelAdapter(this, minYear, maxYear),
				R.layout.wheelview_timel_layout, R.id.timeL));
		timeRight.setViewAdapter(setItemAndTextResource(
				new ArrayWheelAdapter<String>(this, month),
				R.layout.wheelview_timer_layout, R.id.timeR));
		// Index maxYear - 2010 is the last entry of the year wheel, so it opens on the newest
		// year; the month wheel opens on the device clock's month, indexed from 0 like the month
		// array.
		timeLeft.setCurrentItem(maxYear - 2010);
		timeRight.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
		setWheelStyle(timeLeft, false);
		setWheelStyle(timeRight, true);

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The content view is set after show(), so the wheel layout replaces the AlertDialog's own
		// layout.
		dialog.setContentView(convertView);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// The dialog takes half the display height and, with bottom gravity, sits a quarter of it
		// above the bottom; on a 1920-pixel display that is 960 pixels tall and 480 up.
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

	public void chooseEmployee() {
		ChooseEmployeeActivity.launchActivity(this, null,
				getString(R.string.title_employChoose), true, true,this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.name:
			choose_sort.setText(R.string.his_sort_byname);
			sortType = 0;
			break;
		case R.id.time:
			choose_sort.setText(R.string.his_sort_bytime);
			sortType = 1;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setTime_Button_cancle && timeChooseDialog != null) {
			timeChooseDialog.dismiss();
		} else if (v.getId() == R.id.setTime_Button_ok
				&& timeChooseDialog != null) {
			// Wheel indexes map back to values: year index 6 is 2016, month index 0 is January.
			int year = timeLeft.getCurrentItem() + 2010;
			int month = timeRight.getCurrentItem();
			Calendar cal = Calendar.getInstance(Locale.CHINA);
			cal.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
			// Any month of an earlier year passes; in maxYear only months up to the server's
			// current month pass. With the server in June 2016 (MONTH 5), July 2016 (index 6)
			// fails both tests and toasts, while December 2015 passes.
			if (year < maxYear || month <= cal.get(Calendar.MONTH)) {
				// The index becomes a 1-based month, zero-padded below 10: index 8 gives
				// "2016-09", index 9 gives "2016-10".
				month++;
				if (month > 9) {
					monthChoosed = year + "-" + month;
				} else {
					monthChoosed = year + "-0" + month;
				}
				choose_month_tv.setText(monthChoosed);
				timeChooseDialog.dismiss();
			} else {
				MyApplication.getApplication().toast(
						R.string.toast_timeFuture);
				return;
			}
		}else if(v.getId() == R.id.choose_sort_ll){
			chooseSort();
		}else if(v.getId() == R.id.confirm){
			confirm();
		}else if(v.getId() == R.id.choose_month_ll){
			chooseMonth();
		}else if(v.getId() == R.id.choose_employee_ll){
			chooseEmployee();
		}else if(v.getId() == R.id.title_back){
			finish();
		}

	}



	@Override
	public void ChooseResult(List<SortModel> resultData, boolean isMutiChoose) {
		// A null or empty result is ignored, so the previous selection, or the blocking
		// Integer.MIN_VALUE, stays in place.
		if(resultData != null && resultData.size()>0){
			choosedSize = resultData.size();
			choose_employee_tv.setText("已选择" + resultData.size() + "个员工");
			employeeIds = parseMap2JsonString(resultData);
		}
	}
	

	/**
	 * Joins the items' ids with commas in list order, with no brackets or quotes: ids 3 and 7 give
	 * "3,7"; a null or empty list gives an empty string.
	 */
	public static String parseMap2JsonString(List<SortModel> list) {
		if (list == null || list.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (SortModel item : list) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(item.getId());
		}
		return sb.toString();
	}
	
	public static void launchActivity(Activity act) {
		startActivity(act, new Intent(act, MonthOrganActivity.class));
	}
}
