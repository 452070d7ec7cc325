/*
 * Owns one shared ORMLite helper for the app database. getHelper builds a new helper whenever the
 * shared one is missing or closed, and isClose reports the same condition. onCreate creates both
 * tables if they are absent. onUpgrade drops only the alarm table before running onCreate again,
 * so employee rows survive an upgrade.
 */
package com.talvora.attendance.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.util.MyLog;

import java.sql.SQLException;

/**
 * 应用的 ORMLite 数据库，建提醒表 tb_alarm 和同事录缓存 tb_employee。用完会 close，getHelper 再取时重新打开
 */
public class DataBaseOrmHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "DataBaseOrmHelper";
	private static final String DATABASE_NAME = "attendance.db";
	/**
	 * Raising this makes the framework call onUpgrade on databases created with a lower version.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DataBaseOrmHelper helper;

	public DataBaseOrmHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DataBaseOrmHelper getHelper(Context context) {
		if (helper == null || !helper.isOpen()) {
			// The application context stops a long-lived helper from holding on to an activity.
			helper = new DataBaseOrmHelper(context.getApplicationContext());
		}
		return helper;
	}

	/**
	 * 共用的 helper 是否已关闭，msg 只用于日志
	 */
	public static synchronized boolean isClose(String msg) {
		boolean close = helper == null || !helper.isOpen();
		MyLog.v(TAG, msg + " isClose = " + close);
		return close;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, AlarmsModel.class);
			TableUtils.createTableIfNotExists(connectionSource, EmployeeModel.class);
		} catch (SQLException e) {
			// A creation error is only printed and does not reach the caller.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, AlarmsModel.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清掉缓存的 dao，tag 只用于日志
	 */
	public void clearCache(String tag) {
		MyLog.v(TAG, tag + " clearCache");
		// DaoManager's cache is static, so this clears the DAOs of every connection source, not
		// just those of this helper.
		DaoManager.clearCache();
	}
}
