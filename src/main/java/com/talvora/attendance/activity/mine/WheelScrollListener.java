/*
 * Sets RemindAlarmActivity.changed whenever a wheel stops, even if it settles on its old value;
 * the start of scrolling is ignored.
 */
package com.talvora.attendance.activity.mine;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

/**
 * 时间滚轮滚动停下后记下提醒已改动
 */
public class WheelScrollListener implements OnWheelScrollListener {

	private RemindAlarmActivity activity;

	public WheelScrollListener(RemindAlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		activity.changed = true;
	}
}
