/*
 * Tracks the shown month as an offset counter that starts from the first view's viewTag. The first
 * scroll callback records the start position and fills the neighbours. Each later selection adds
 * the position change to monthTag, moves the selected view to that month and refreshes both
 * neighbours.
 */
package com.talvora.attendance.calendar;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 日历翻页：每翻一页月份加减一。视图按 position % 视图数 循环使用，翻到的视图显示新的月份，
 * 左右相邻的视图预先显示前后一个月
 */
public class CalendarViewPagerLisenter<V extends View> implements ViewPager.OnPageChangeListener {

	private final V[] views;
	private int lastPosition = -1;
	private int monthTag;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<V> adapter) {
		views = adapter.getAllItems();
		// Requires a non-empty array whose items are CalendarSelfView instances.
		monthTag = ((CalendarSelfView) views[0]).viewTag;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (lastPosition < 0) {
			lastPosition = position;
			showNeighbours(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (lastPosition >= 0) {
			// Example: last position 5, selected 6, three views. monthTag rises by one and
			// views[0] shows it, views[2] gets monthTag-1 and views[1] gets monthTag+1.
			monthTag += position - lastPosition;
		}
		lastPosition = position;
		((CalendarSelfView) views[position % views.length]).scroolToView(monthTag);
		showNeighbours(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void showNeighbours(int position) {
		if (position > 0) {
			showMonth(views[(position - 1) % views.length], monthTag - 1);
		}
		showMonth(views[(position + 1) % views.length], monthTag + 1);
	}

	private void showMonth(V view, int tag) {
		CalendarSelfView calendar = (CalendarSelfView) view;
		// Skips the retag and redraw when the view already shows that month.
		if (calendar.viewTag != tag) {
			calendar.setTag(tag);
			calendar.update(false);
		}
	}
}
