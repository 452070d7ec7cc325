/*
 * Checks the permission for the calling process itself by passing its own pid and uid.
 */
package com.talvora.attendance;

import android.content.Context;
import android.os.Process;

/**
 * 运行时权限检查：返回 PackageManager.PERMISSION_GRANTED 或 PERMISSION_DENIED
 */
public class PermissionUtil {

	public static int checkPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
