package com.talvora.attendance.activity.managee;

import com.talvora.android.util.DialogAction;

/**
 * 按月排班界面的确认框：确定后把排班应用到员工（refreshSchedule），取消则什么也不做
 */
class DialogConfirmListener implements DialogAction {

    private final WorkDayActivity activity;

    DialogConfirmListener(WorkDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void positiveAction() {
        activity.refreshSchedule();
    }

    @Override
    public void negativeAction() {
    }
}
