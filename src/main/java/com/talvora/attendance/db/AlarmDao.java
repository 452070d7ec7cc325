/*
 * Reads and writes alarm rows through ORMLite, getting the DAO from DataBaseOrmHelper on every
 * call through one process-wide AlarmDao. getAll limits rows to the saved user account and the
 * current organization id. getMaxId scans the whole tb_alarm table regardless of account. Every
 * method catches SQLException and logs it, so callers get an empty list, 0, or a silent no-op
 * instead of an exception.
 */
package com.talvora.attendance.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.util.MyLog;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 提醒表 tb_alarm（AlarmsModel）的读写：列表只含当前帐号和企业的提醒；出错只记日志
 */
public class AlarmDao {

	/** RemindAlarmActivity 删除提醒时的结果码 */
	public static final int DELETE = 3;

	private final String tag = "AlarmDao";
	private static AlarmDao instance = null;
	private Context context;

	private AlarmDao(Context context) {
		// Keeps the application context, so the singleton never holds on to an Activity passed in
		// by the first caller.
		this.context = context.getApplicationContext();
	}

	public static synchronized AlarmDao getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmDao(context);
		}
		return instance;
	}

	private Dao<AlarmsModel, Integer> getDao() throws SQLException {
		return DataBaseOrmHelper.getHelper(context).getDao(AlarmsModel.class);
	}

	public ArrayList<AlarmsModel> getAll() {
		ArrayList<AlarmsModel> list = new ArrayList<AlarmsModel>();
		try {
			// Rows come back in ascending alarm_id order. SelectArg binds the account and
			// organization as query parameters rather than pasting them into the SQL. On failure
			// the empty list is still returned, so callers never receive null.
			list.addAll(getDao().queryBuilder().orderBy("alarm_id", true).where()
					.eq("alarm_userId", new SelectArg(AttendanceSharePreference.getUserAccount())).and()
					.eq("alarm_organId", new SelectArg(MyApplication.getOrganId())).query());
		} catch (SQLException e) {
			MyLog.e(tag, "getAll, " + e.getMessage());
		}
		return list;
	}

	/** 新建一行，id 由数据库生成并写回 alarm */
	public void insert(AlarmsModel alarm) {
		// A null alarm is ignored without logging.
		if (alarm != null) {
			try {
				getDao().create(alarm);
			} catch (SQLException e) {
				MyLog.e(tag, "insert, " + e.getMessage());
			}
		}
	}

	public void update(AlarmsModel alarm) {
		if (alarm != null) {
			try {
				getDao().update(alarm);
			} catch (SQLException e) {
				MyLog.e(tag, "update, " + e.getMessage());
			}
		}
	}

	public void delete(int id) {
		try {
			getDao().deleteById(id);
		} catch (SQLException e) {
			MyLog.e(tag, "delete, " + e.getMessage());
		}
	}

	/** 最大的 id，表空时为 0 */
	public int getMaxId() {
		try {
			// queryRawValue yields a long, which is narrowed here to int; the query counts alarms
			// of every account, not only the current one.
			return (int) getDao().queryRawValue("SELECT MAX(alarm_id) FROM tb_alarm");
		} catch (SQLException e) {
			MyLog.e(tag, "getMaxId, " + e.getMessage());
			return 0;
		}
	}
}
