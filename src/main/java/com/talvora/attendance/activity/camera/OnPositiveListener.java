/*
 * Reduces DialogAction to one abstract method; the positive action passes
 * DialogInterface.BUTTON_POSITIVE as which, and the negative one does nothing.
 */
package com.talvora.attendance.activity.camera;

import android.content.DialogInterface;

import com.talvora.android.util.DialogAction;

/**
 * 对话框只关心确定按钮时用：确定时回调 onPositiveListener，取消不做事
 */
public abstract class OnPositiveListener implements DialogAction {

    public abstract void onPositiveListener(int which);

    @Override
    public void positiveAction() {
        onPositiveListener(DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void negativeAction() {
    }
}
