/*
 * Builds and immediately shows the dialog in one chain; the shared listener sees which as
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.talvora.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 系统样式的提示框：确定、取消两个按钮交给同一个监听者，用 which 区分
 */
public class AlertDialogUtil {

	public static void showDialog(Context context, String title, String msg, String yes, String no,
			DialogInterface.OnClickListener listener) {
		// With a null listener each button still closes the dialog and does nothing else.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(yes, listener)
				.setNegativeButton(no, listener).show();
	}
}
