/*
 * The positive button calls FaceSignActivity.submit again; the negative button does nothing here.
 */
package com.talvora.attendance.activity.kaoqin;

import com.talvora.android.util.DialogAction;

/**
 * 人脸匹配失败对话框的“重新打卡”：重新拍照识别
 */
public class RetryListener implements DialogAction {

	private final FaceSignActivity activity;

	public RetryListener(FaceSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void positiveAction() {
		activity.submit();
	}

	@Override
	public void negativeAction() {
	}
}
