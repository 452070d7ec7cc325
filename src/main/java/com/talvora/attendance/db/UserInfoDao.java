/*
 * Looks up and saves UserInfo rows through a static ORMLite Dao. getInstance sets up that Dao, and
 * initDao fetches it again when it is null or the helper reports closed. Each lookup returns the
 * first matching row, or null on SQLException after logging the key and the caller's msg.
 * modifyUser updates a row and inserts it when nothing was updated.
 */
package com.talvora.attendance.db;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.UserInfo;
import com.talvora.attendance.util.MyLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class UserInfoDao {
	
	private final boolean debug = true;
	private final String tag = "UserInfoDao";
	private static UserInfoDao instance = null;
	private static Dao<UserInfo, Integer> dao = null;

	public UserInfoDao() {
	}

	public static UserInfoDao getInstance() throws SQLException {
		if (dao == null || instance == null) {
			synchronized (UserInfoDao.class) {
				if (dao == null) {
					DataBaseOrmHelper helper = DataBaseOrmHelper.getHelper(MyApplication
							.getApplication());
					dao = helper.getDao(UserInfo.class);
				}
				if (instance == null) {
					instance = new UserInfoDao();
				}
			}
		}
		return instance;
	}

	/**
	 * A null result means either no row has this userId or the query failed; only a failure is
	 * logged.
	 */
	public UserInfo queryUserByUserId2(String userId, String msg) {
		UserInfo userInfo;
		try {
			initDao("queryUserByUserId");
			QueryBuilder<UserInfo, Integer> statementBuilder = dao
					.queryBuilder();
			statementBuilder.where().eq("user_userId", userId);
			userInfo = statementBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			userInfo = null;
			if (e != null) {
				MyLog.v(tag,
						"queryUserByUserId(" + userId + ")  ,"
								+ e.getLocalizedMessage() + "," + msg);
			}
			MyLog.v(tag, "queryUserByUserId(" + userId + ")  fail ," + msg);
		}
		return userInfo;
	}

	/**
	 * Same flow as queryUserByUserId2, keyed on the user_mobile column.
	 */
	public UserInfo queryUserByMobile2(String mobile, String msg) {
		UserInfo userInfo;
		try {
			initDao("queryUserByMobile");
			QueryBuilder<UserInfo, Integer> statementBuilder = dao
					.queryBuilder();
			statementBuilder.where().eq("user_mobile", mobile);
			userInfo = statementBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			userInfo = null;
			if (e != null) {
				MyLog.v(tag,
						"queryUserByMobile(" + mobile + ")  ,"
								+ e.getLocalizedMessage() + "," + msg);
			}
			MyLog.v(tag, "queryUserByMobile(" + mobile + ")  fail ," + msg);

		}
		return userInfo;
	}

	/**
	 * An update count of 0 means no stored row matched, so addUser inserts it. A null userInfo is
	 * ignored.
	 */
	public void modifyUser(UserInfo userInfo, String msg) throws SQLException {
		if (userInfo != null) {
			initDao("modifyUser");
			MyLog.v(tag, "modifyUser - " + msg);
			if (dao.update(userInfo) <= 0) {
				addUser(userInfo, "modifyUser - " + msg);
			}
		}
	}

	public void addUser(UserInfo userInfo, String msg) throws SQLException {
		if (userInfo != null) {
			initDao("addUser");
			MyLog.v(tag, "addUser - " + msg);
			dao.create(userInfo);
		}
	}
	
	/**
	 * A failed fetch is only printed, so dao keeps its previous value, which may be null.
	 */
	private void initDao(String msg) {
		if (dao == null || DataBaseOrmHelper.isClose("userInfoDao-" + msg)) {
			try {
				DataBaseOrmHelper helper = DataBaseOrmHelper.getHelper(MyApplication
						.getApplication());
				dao = helper.getDao(UserInfo.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}
}
