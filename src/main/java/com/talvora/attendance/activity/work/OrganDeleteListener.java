/*
 * Confirm-dialog callback that hands organization deletion to OrganManageActivity.deleteOrgan and
 * leaves the passed dialog alone.
 */
package com.talvora.attendance.activity.work;

import android.app.Dialog;

import com.talvora.attendance.activity.BaseActivity;

/**
 * 删除组织确认框的动作：确定后由组织设置页发出删除请求
 */
public class OrganDeleteListener implements BaseActivity.OnConfirmListener {
	private OrganManageActivity activity;

	public OrganDeleteListener(OrganManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmClick(Dialog dialog) {
		activity.deleteOrgan();
	}
}
