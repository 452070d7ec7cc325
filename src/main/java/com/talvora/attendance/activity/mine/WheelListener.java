/*
 * The activity argument is ignored; a click moves the wheel to that item with animation enabled.
 */
package com.talvora.attendance.activity.mine;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;

/**
 * 点中滚轮的一项就滚到这一项
 */
public class WheelListener implements OnWheelClickedListener {

	public WheelListener(RemindAlarmActivity activity) {
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		wheel.setCurrentItem(itemIndex, true);
	}
}
