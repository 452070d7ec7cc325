/*
 * Reads and writes employee rows through an ORMLite Dao held in a static field that all callers
 * share. getInstance fetches that Dao from DataBaseOrmHelper and builds the single instance. Most
 * data methods call initDao first, which fetches the Dao again when it is null or
 * DataBaseOrmHelper.isClose reports true. replaceEmployees is the write path: read the organ's
 * stored rows, delete them, insert the new list, then save the update date in AppSettings. release
 * clears both static fields, so the next getInstance call rebuilds them.
 */
package com.talvora.attendance.db;

import android.content.Context;
import android.text.TextUtils;

import com.talvora.android.util.CompareChineseText;
import com.talvora.attendance.AppSettings;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.model.EmployeeModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmployeeDao {
	private final boolean debug = false;
	private final String tag = "EmployeeDao";
	private static EmployeeDao instance = null;
	/**
	 * Shared by every instance; release and the generic catch in queryEmployeesByOrganId set it to
	 * null, and getInstance or initDao fill it again.
	 */
	private static Dao<EmployeeModel, Integer> dao = null;

	public EmployeeDao() {
	}

	/**
	 * Each field is checked again inside the lock, so threads that pass the outer check together
	 * create only one of each; a SQLException from getDao reaches the caller.
	 */
	public static EmployeeDao getInstance() throws SQLException {
		if (dao == null || instance == null) {
			synchronized (EmployeeDao.class) {
				if (dao == null) {
					DataBaseOrmHelper helper = DataBaseOrmHelper
							.getHelper(MyApplication.getApplication());
					dao = helper.getDao(EmployeeModel.class);
				}
				if (instance == null) {
					instance = new EmployeeDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Does not call initDao, so dao must have been set by getInstance and not cleared since.
	 */
	public ArrayList<EmployeeModel> queryAllEmployees() throws SQLException {
		ArrayList<EmployeeModel> employees = new ArrayList<EmployeeModel>();
		List<EmployeeModel> list = dao.queryBuilder().query();
		employees = (ArrayList<EmployeeModel>) list;
		return employees;
	}

	/**
	 * Returns null on any exception. An empty result clears the stored employee update date for
	 * MyApplication.getOrganId(), which may differ from the organId argument.
	 */
	public ArrayList<EmployeeModel> queryEmployeesByOrganId(String organId) {
		ArrayList<EmployeeModel> mEmployees = new ArrayList<EmployeeModel>();
		try {
			initDao("queryEmployees");
			List<EmployeeModel> employees = dao.queryBuilder().where().eq("employee_organId", organId).query();
			mEmployees = (ArrayList<EmployeeModel>) employees;
			if (mEmployees != null && mEmployees.size() > 1) {
				// Only lists of two or more are sorted, ordered by pinyin through CompareChineseText.
				Collections.sort(mEmployees, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						return compareEmployees((EmployeeModel) object1,
								(EmployeeModel) object2);
					}

					public int compareEmployees(EmployeeModel emp1,
							EmployeeModel emp2) {
						String py1 = emp1.getSortKey();
						String py2 = emp2.getSortKey();
						return CompareChineseText.compare(py1, py2);
					}
				});
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			// the cached dao is unusable; fetch a fresh one
			dao = null;
			// If this second fetch also fails, dao stays null until a later initDao call fills it.
			try {
				DataBaseOrmHelper helper = DataBaseOrmHelper.getHelper(MyApplication
						.getApplication());
				dao = helper.getDao(EmployeeModel.class);
			} catch (SQLException e1) {
				e1.printStackTrace();
				return null;
			}
			e.printStackTrace();
			return null;
		}
		if (mEmployees == null || mEmployees.size() == 0) {
			AppSettings.setEmployeeUpdateDate(MyApplication.getOrganId(), "");
		}
		return mEmployees;
	}

	public void deleteEmployee(EmployeeModel mEmployee) throws SQLException {
		initDao("delEmployee");
		dao.delete(mEmployee);
	}

	/**
	 * Deletes one row per call, so a failure stops the loop after earlier rows are already gone.
	 */
	public void deleteEmployees(ArrayList<EmployeeModel> employees)
			throws SQLException {
		for (EmployeeModel employeeModel : employees) {
			deleteEmployee(employeeModel);
		}
	}

	public void addEmployees(ArrayList<EmployeeModel> employees)
			throws SQLException {
		initDao("addEmployeeList");
		dao.create(employees);
	}

	/**
	 * A null or empty list returns at once and keeps the stored rows. With 3 stored rows and 5 new
	 * ones, this makes three deletes and one create call for all 5, then saves the date only if
	 * updateDate is not empty.
	 */
	public void replaceEmployees(ArrayList<EmployeeModel> employees,
			String organId, String updateDate) throws SQLException {
		if (employees == null || employees.size() == 0) {
			return;
		}

		ArrayList<EmployeeModel> oldItems = queryEmployeesByOrganId(organId);
		if (oldItems == null) {
			throw new SQLException("Could not query employees for organ " + organId);
		}
		if (oldItems.size() > 0) {
			deleteEmployees(oldItems);
		}

		addEmployees(employees);
		if (!TextUtils.isEmpty(updateDate)) {
			AppSettings.setEmployeeUpdateDate(organId, updateDate);
		}

		return;
	}

	/**
	 * clearCache runs only when the flag is set, but both static fields are cleared in either
	 * case.
	 */
	public void release(Context context, boolean needClearAllCacheInThread) {
		if (needClearAllCacheInThread) {
			DataBaseOrmHelper helper = DataBaseOrmHelper.getHelper(context);
			helper.clearCache(tag);
		}
		dao = null;
		instance = null;
	}

	/**
	 * A failed fetch is only printed, so dao keeps its old value, possibly null; subTag serves
	 * only as the label for the isClose check.
	 */
	private void initDao(String subTag) {
		if (dao == null || DataBaseOrmHelper.isClose("emplyeeDao-" + subTag)) {
			try {
				DataBaseOrmHelper helper = DataBaseOrmHelper.getHelper(MyApplication.getApplication());
				dao = helper.getDao(EmployeeModel.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

}
