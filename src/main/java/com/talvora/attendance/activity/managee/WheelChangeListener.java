/*
 * Holds a WorkDayActivity reference, but onChanged is empty, so turning the wheel changes nothing
 * until the activity reads the wheels.
 */
package com.talvora.attendance.activity.managee;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * 按月排班界面选月份的滚轮的监听：选中的年月在点确定时才从滚轮读出（WorkDayActivity.onClick），滚动时不用做什么
 */
class WheelChangeListener implements OnWheelChangedListener {

    private final WorkDayActivity activity;

    WheelChangeListener(WorkDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }
}
