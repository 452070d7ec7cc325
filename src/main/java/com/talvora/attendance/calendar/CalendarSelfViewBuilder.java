/*
 * Creates a set of CalendarSelfView pages that share one style and one callback, and keeps them so
 * that later calls can act on all of them. setCalViewTag treats the first three views as the
 * previous, current and next months around a month tag.
 */
package com.talvora.attendance.calendar;

import android.content.Context;

/**
 * 日历对象管理类
 */
public class CalendarSelfViewBuilder {

	/**
	 * Replaced by each createMassCalendarViews call; the other methods act on the latest array.
	 */
	private CalendarSelfView calendarViews[];

	/**
	 * <p>
	 * Description: 按数量和样式创建日历视图
	 * </p>
	 */
	public CalendarSelfView[] createMassCalendarViews(Context context,
			int count, int style, CalendarView.CallBack callBack) {
		// Each view builds its own grid in its constructor and shows its starting month until it
		// is retagged.
		calendarViews = new CalendarSelfView[count];
		for (int i = 0; i < count; i++) {
			CalendarSelfView view = new CalendarSelfView(context, style,
					callBack);
			calendarViews[i] = view;
		}
		return calendarViews;
	}

	/**
	 * <p>
	 * Description: 创建日历表格
	 * </p>
	 * 
	 * @param context
	 *            上下文
	 * @param callBack
	 *            日历控件的回调
	 * @return 日历数组
	 */
	public CalendarSelfView[] createMassCalendarViews(Context context,
			CalendarView.CallBack callBack) {
		// Three views with style 0, the month style of CalendarSelfView.
		return createMassCalendarViews(context, 3, 0, callBack);
	}

	/**
	 * <p>
	 * Description: 更新数据
	 * </p>
	 */
	public void updateView(int viewTag) {
		// Tags are year*12+month, so a tag of 0 or below matches no month and is ignored.
		if (viewTag <= 0)
			return;
		if (calendarViews == null || calendarViews.length == 0)
			return;
		for (CalendarSelfView view : calendarViews) {
			// Refreshes only the pages showing that month, without notifying changeDate.
			if (view.viewTag == viewTag) {
				view.update(false);
			}
		}
	}

	/**
	 * <p>
	 * Description: 更换样式
	 * </p>
	 */
	public void swtichCalendarViewsStyle(int style) {
		if (calendarViews != null) {
			for (int i = 0; i < calendarViews.length; i++) {
				calendarViews[i].switchStyle(style);
			}
		}
	}

	/**
	 * <p>
	 * Description: 回到今天
	 * </p>
	 */
	public void backTodayCalendarViews() {
		if (calendarViews != null) {
			for (int i = 0; i < calendarViews.length; i++) {
				calendarViews[i].backToday();
			}
		}
	}

	public void setCalViewTag(int currentView) {
		if (calendarViews != null) {
			// Needs at least three views; index 1 is the current page.
			if (calendarViews[1] != null) {
				CalendarSelfView v = calendarViews[1];
				if (v.viewTag != currentView) {
					v.setTag(currentView);
					// Only the middle page notifies changeDate, so the callback hears about the
					// visible month once.
					v.update(true);
				}
			}
			if (calendarViews[0] != null) {
				CalendarSelfView v = calendarViews[0];
				// Neighbouring tags cross year boundaries: 133 (January of year 11) puts 132,
				// December of year 10, on the left page.
				if (v.viewTag != currentView - 1) {
					v.setTag(currentView - 1);
					v.update(false);
				}
			}
			if (calendarViews[2] != null) {
				CalendarSelfView v = calendarViews[2];
				if (v.viewTag != currentView + 1) {
					v.setTag(currentView + 1);
					v.update(false);
				}
			}
		}
	}
}
