/*
 * On confirm it calls WorkDayActivity.refreshSchedule; the dialog argument is not used, so
 * dismissing it is left outside this class.
 */
package com.talvora.attendance.activity.managee;

import android.app.Dialog;

import com.talvora.attendance.activity.BaseActivity;

/**
 * 按月排班界面“启用排班”的确认框：确定后把排班应用到员工（refreshSchedule）
 */
class DialogConfirmListener implements BaseActivity.OnConfirmListener {

    private final WorkDayActivity activity;

    DialogConfirmListener(WorkDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmClick(Dialog dialog) {
        activity.refreshSchedule();
    }
}
