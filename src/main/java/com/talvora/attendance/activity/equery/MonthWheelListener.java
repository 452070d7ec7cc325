/*
 * The fragment argument is ignored; a click moves the wheel to that item with animation enabled.
 */
package com.talvora.attendance.activity.equery;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;

/**
 * 点击滚轮上的一项时滚到该项
 */
class MonthWheelListener implements OnWheelClickedListener {

	MonthWheelListener(QueryMonthFragment fragment) {
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		wheel.setCurrentItem(itemIndex, true);
	}
}
