/*
 * An eager singleton that does nothing until init installs it as the process-wide default handler.
 * It keeps the handler it replaced, so crashes still reach that handler afterwards.
 */
package com.talvora.attendance;

import android.content.Context;

import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.SystemUtils;

/**
 * 未捕获异常的处理：写入日志文件并上报统计，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// Captured before it is replaced; without this the previous handler would be lost.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		MyLog.e(TAG, SystemUtils.throwableToString(ex));
		MyLog.s(TAG, SystemUtils.throwableToString(ex));
		// Logging and reporting come before delegation because the previous handler may end the
		// process.
		MyApplication.getApplication().UMengCatchException(mContext, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
