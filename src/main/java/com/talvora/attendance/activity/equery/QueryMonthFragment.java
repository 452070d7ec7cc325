/*
 * Collects the inputs for a monthly attendance query and opens QueryMonthQueryDetail with them.
 * The month starts at the current server month and can be changed in a bottom dialog with a year
 * wheel and a month wheel. Employees come back from ChooseEmployeeActivity through ChooseResult,
 * which stores their count and comma-joined ids, and a radio group sets the sort mode.
 * confirmQuery refuses to launch until at least one employee is chosen, and onStop clears the
 * employee choice each time the fragment stops, while month and sort stay.
 */
package com.talvora.attendance.activity.equery;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvora.android.util.SortModel;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseFragment;
import com.talvora.attendance.activity.ChooseEmployeeActivity;
import com.talvora.attendance.activity.query.QueryMonthQueryDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class QueryMonthFragment extends BaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ChooseEmployeeActivity.ChooseResultListener {

	private TextView chooseEmployeeText,	 chooseMonthText, chooseSortText;
	private RadioGroup sortGroup;
	private WheelView leftWheel, rightWheel;

	private String tag="MonthFragment";
	/**
	 * Comma-joined ids of the chosen employees, passed on as the query's employee list; empty
	 * until ChooseResult sets it.
	 */
	private String queryMortgages="";
	/**
	 * Query month as yyyy-MM, first from the server time in initDate, later from the dialog.
	 */
	private String queryDate="";
	
	/**
	 * MIN_VALUE means not chosen; confirmQuery blocks any value of 0 or below, including this.
	 */
	int empNum = Integer.MIN_VALUE;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);

	/**
	 * Wheel labels in Calendar.MONTH order, so a wheel index plus one is the month number.
	 */
	private String[] months = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
			"九月", "十月", "十一月", "十二月" };

	/**
	 * 0 sorts by name and 1 by time, set by onCheckedChanged.
	 */
	private int mode = 0;// 排序方式

	private Context context = null;

	private AlertDialog dialog = null;
	/**
	 * Replaced in initDate; together with startYear it bounds the year wheel.
	 */
	private int endYear = 2015; // 年份滚轮的最后一年
	private final int startYear = 2010;

	kankan.wheel.widget.OnWheelClickedListener wheelListener = new MonthWheelListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.query_month_frag, container,
				false);
		chooseEmployeeText = (TextView) view.findViewById(R.id.choose_employee);
		chooseMonthText = (TextView) view.findViewById(R.id.choose_month);
		chooseSortText = (TextView) view.findViewById(R.id.choose_sort);
		sortGroup = (RadioGroup) view.findViewById(R.id.sortLL);
		view.findViewById(R.id.choose_month_ll).setOnClickListener(this);
		view.findViewById(R.id.confirm).setOnClickListener(this);
		view.findViewById(R.id.choose_sort_ll).setOnClickListener(this);
		view.findViewById(R.id.choose_employee_ll).setOnClickListener(this);
		// initDate needs sortGroup, so it runs after the views are looked up.
		initDate();
		return view;
	}

	public void initDate() {
		context = getActivity();
		sortGroup.setOnCheckedChangeListener(this);
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
		endYear = calendar.get(Calendar.YEAR);
		// The server year is used unless it is before 2015: a server year of 2013 gives 2015, so
		// the wheel always reaches at least 2015.
		endYear = calendar.get(Calendar.YEAR) > 2014 ? 
				calendar.get(Calendar.YEAR) : 2015;
		queryDate = dateFormat.format(calendar.getTime());
	}

	public void toggleSortPanel() {
		if (sortGroup != null) {
			if (sortGroup.isShown()) {
				sortGroup.setVisibility(View.GONE);
				Drawable d = null;
				// getActivity is null when the fragment is detached; the panel still toggles but
				// the arrow is left as it was.
				if (getActivity() != null) {
					d = getActivity().getResources().getDrawable(
							R.drawable.ic_arrow_right);
					// Bounds must be set because setCompoundDrawables draws a drawable at its own
					// bounds; the arrow points down while the panel is open and right while it is
					// closed.
					d.setBounds(0, 0, d.getMinimumWidth(), d
							.getMinimumHeight());
				}
				if (d != null) {
					chooseSortText.setCompoundDrawables(null, null, d, null);
				}
			} else {
				sortGroup.setVisibility(View.VISIBLE);
				Drawable d = null;
				if (getActivity() != null) {
					d = getActivity().getResources().getDrawable(
							R.drawable.ic_arrow_down);
					d.setBounds(0, 0, d.getMinimumWidth(), d
							.getMinimumHeight());
				}
				if (d != null) {
					chooseSortText.setCompoundDrawables(null, null, d, null);
				}
			}
		}
	}

	public void confirmQuery() {
		if (empNum <= 0) {
			MyApplication.getApplication().toast(R.string.toast_queryM_noEmpChoosed);
		} else {
			QueryMonthQueryDetail.launchActivity(getActivity(), queryDate, queryMortgages, mode);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen, including to open the detail view, drops the employee choice so it
		// must be made again.
		resetSelection();
	}
	
	private void resetSelection() {
		empNum = Integer.MIN_VALUE;
		queryMortgages = "";
		chooseEmployeeText.setText(R.string.his_choose_emp);
	}
	
	public void showTimeDialog() {
		// The first call builds the dialog, which createTimeDialog already shows; later calls
		// reuse it, so the wheels keep their last positions.
		if (dialog == null) {
			dialog = createTimeDialog(getActivity());
		} else if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private AlertDialog createTimeDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		Window win = dlg.getWindow();
		win.setGravity(Gravity.BOTTOM);
		View view = inflater.inflate(R.layout.month_choose_time, null);
		leftWheel = (WheelView) view.findViewById(R.id.wheel_left);
		rightWheel = (WheelView) view.findViewById(R.id.wheel_right);
		TextView cancle = (TextView) view.findViewById(R.id.setTime_Button_cancle);
		TextView ok = (TextView) view.findViewById(R.id.setTime_Button_ok);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);

		leftWheel.addClickingListener(wheelListener);
		rightWheel.addClickingListener(wheelListener);

		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this.context, startYear, endYear);
		setAdapterLayouts(numericWheelAdapter, R.layout.wheelview_timel_layout, R.id.timeL);
		leftWheel.setViewAdapter(numericWheelAdapter);

		ArrayWheelAdapter<String> calendarWheelAdapter = new ArrayWheelAdapter<String>(this.context, months);
		setAdapterLayouts(calendarWheelAdapter, R.layout.wheelview_timer_layout, R.id.timeR);
		rightWheel.setViewAdapter(calendarWheelAdapter);
		// Index endYear - startYear is the last year, for example 5 for 2015. The month index
		// comes from the device clock, not the server time used elsewhere.
		leftWheel.setCurrentItem(endYear - startYear);
		rightWheel.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));

		// Only the month wheel wraps around, since styleWheel passes its flag to setCyclic.
		styleWheel(leftWheel, false);
		styleWheel(rightWheel, true);

		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		// The content view is set after show, since AlertDialog installs its own layout when first
		// shown and would replace a view set earlier.
		dlg.setContentView(view);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		// The dialog takes half the display height and is lifted a quarter of the display from its
		// bottom gravity: a 1600-pixel display gives height 800 and y 400.
		lp.height = (display.getHeight() * 2 / 4);
		lp.y = (display.getHeight() / 4);
		dlg.getWindow().setAttributes(lp);
		return dlg;
	}

	private AbstractWheelTextAdapter setAdapterLayouts(AbstractWheelTextAdapter adapter, int layout, int id) {
		adapter.setItemResource(layout);
		adapter.setItemTextResource(id);
		return adapter;
	}
	
	private void styleWheel(WheelView wheel, boolean isBg) {
		wheel.setVisibleItems(5);
		wheel.setShadowColor(Color.BLACK, 0x88000000, 0);
		wheel.setDrawShadows(false);
		wheel.setCyclic(isBg);
		wheel.setWheelBackground(R.drawable.wheel_bg_self);
		wheel.setWheelForeground(R.drawable.wheel_foreground_self);
	}

	public void chooseEmployee() {
		ChooseEmployeeActivity.launchActivity(getActivity(), null,
				getString(R.string.title_employChoose), true, true, this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.name:
			chooseSortText.setText(R.string.his_sort_byname);
			mode = 0;
			break;
		case R.id.time:
			chooseSortText.setText(R.string.his_sort_bytime);
			mode = 1;
			break;
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.setTime_Button_cancle) {
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (v.getId() == R.id.setTime_Button_ok) {
			if (dialog != null) {
				int year_poi = leftWheel.getCurrentItem();
				int monht_poi = rightWheel.getCurrentItem();
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				calendar.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
				// A month after the current server month is rejected only in endYear or later. For
				// endYear 2016 with server month index 3, picking 2016 with month index 5 shows
				// the future-time toast.
				if (year_poi + startYear >= endYear
						&& monht_poi > calendar.get(Calendar.MONTH)) {
					int toastResId = R.string.toast_timeFuture;
					// The dialog stays open so another month can be picked, and queryDate keeps
					// its previous value.
					MyApplication.getApplication().toast(toastResId);
				} else {
					// Months pad to two digits: year index 5 and month index 2 give 2015-03, and
					// month index 10 gives 2015-11.
					if (monht_poi + 1 > 9) {
						queryDate = year_poi + startYear + "-"
								+ (monht_poi + 1);
					} else {
						queryDate = year_poi + startYear + "-0"
								+ (monht_poi + 1);
					}
					chooseMonthText.setText(queryDate);
					dialog.dismiss();
				}
			}
		} else if (v.getId() == R.id.choose_sort_ll) {
			toggleSortPanel();
		} else if (v.getId() == R.id.confirm) {
			confirmQuery();
		} else if (v.getId() == R.id.choose_month_ll) {
			showTimeDialog();
		} else if (v.getId() == R.id.choose_employee_ll) {
			chooseEmployee();
		}
	}

	@Override
	public void ChooseResult(List empItems, boolean isChoooseAll) {
		// A null or empty result keeps the previous choice, so empNum is never set to zero here.
		if (empItems != null && empItems.size() > 0) {
			chooseEmployeeText.setText("已选择" + empItems.size() + "个员工");
			empNum = empItems.size();
			queryMortgages = joinEmployeeNames(empItems);
		}
	}

	/**
	 * Joins ids with commas, for example "12,34"; an empty or null list gives "".
	 */
	public static String joinEmployeeNames(List<SortModel> employeeChoosed) {
		if (employeeChoosed == null || employeeChoosed.size() == 0) {
			return "";
		}
		StringBuilder namesBuilder = new StringBuilder();
		for (SortModel item : employeeChoosed) {
			// A comma goes before every id but the first, so a single id gives no comma.
			if (namesBuilder.length() > 0) {
				namesBuilder.append(",");
			}
			namesBuilder.append(item.getId());
		}
		return namesBuilder.toString();
	}

}
