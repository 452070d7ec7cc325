package com.talvora.attendance.activity.work;

import com.talvora.android.util.DialogAction;

/**
 * 删除组织确认框的动作：确定后由组织设置页发出删除请求
 */
public class OrganDeleteListener implements DialogAction {
	private OrganManageActivity activity;

	public OrganDeleteListener(OrganManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void positiveAction() {
		activity.deleteOrgan();
	}

	@Override
	public void negativeAction() {
	}
}
