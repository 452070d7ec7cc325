/*
 * Despite its name it handles clicks, not scrolling: the fragment is ignored and the clicked item
 * is animated into place.
 */
package com.talvora.attendance.activity.pquery;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;

/**
 * 点击滚轮上的一项时滚到该项
 */
class WheelScrollListener implements OnWheelClickedListener {

	WheelScrollListener(MonthFragment fragment) {
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		wheel.setCurrentItem(itemIndex, true);
	}
}
