/*
 * Serves only as a namespace for the CallBack interface between the calendar view and its host
 * screen.
 */
package com.talvora.attendance.calendar;

import com.talvora.attendance.model.DayModel;

/**
 * 日历控件（CalendarSelfView）与使用它的界面之间的回调
 */
public class CalendarView {

	/**
	 * The view asks the host for day data and for the current selection, and reports measuring,
	 * taps and month changes.
	 */
	public interface CallBack {

		/** 单元格高度已测量 */
		void onMesureCellHeight(int cellSpace);

		/** 某日的排班信息，没有时返回 null */
		DayModel getDayModel(CustomDate date, int weekDay);

		/** 点击了某日 */
		void clickDate(CustomDate date, int viewTag);

		/** 显示的月份改变 */
		void changeDate(CustomDate date);

		/** 当前点中的日期，没有时返回 null */
		CustomDate getCLickDate();
	}
}
