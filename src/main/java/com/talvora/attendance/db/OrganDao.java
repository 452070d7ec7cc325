/*
 * Keeps organ rows for users in an ORMLite Dao held in a static field, fetched by getInstance and
 * fetched again by initDao when it is null or the helper reports closed. The msg and caller
 * strings only label the isClose check. queryOrgansByUser and queryAllOrgans catch errors and
 * return an empty list. syncUserOrgans reconciles a user's stored organs against a fresh list. It
 * carries two attendance counters from matched old rows to new ones, deletes all old rows, reports
 * unmatched ones through OrganSender, and then inserts the new list.
 */
package com.talvora.attendance.db;

import android.text.TextUtils;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.sender.OrganSender;
import com.talvora.attendance.model.OrganModel;
import com.talvora.attendance.util.MyLog;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrganDao{
	private final boolean debug = false;
	private final String tag = "OrganDao";
	private static OrganDao instance = null;
	private static Dao<OrganModel, Integer> dao = null;

	public OrganDao() {
	}

	public static OrganDao getInstance() throws SQLException {
		if (dao == null || instance == null) {
			synchronized (OrganDao.class) {
				if (dao == null) {
					DataBaseOrmHelper helper = DataBaseOrmHelper.getHelper(MyApplication
							.getContext());
					dao = helper.getDao(OrganModel.class);
				}
				if (instance == null) {
					instance = new OrganDao();
				}
			}
		}
		return instance;
	}

	/**
	 * The list is created before the query, so an exception returns it empty. A non-SQL exception
	 * also logs the isClose state.
	 */
	public ArrayList<OrganModel> queryOrgansByUser(String userId, String caller) {
		ArrayList<OrganModel> organs = new ArrayList<OrganModel>();
		try {
			initDao("queryOrgans-" + caller);
			List<OrganModel> list = dao.queryBuilder().where()
					.eq("userId", userId).query();
			organs = (ArrayList<OrganModel>) list;
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.s(tag,
					  "isClose = " + DataBaseOrmHelper.isClose("queryOrgans"));
		}
		return organs;
	}
	
	public ArrayList<OrganModel> queryAllOrgans(String msg){
		ArrayList<OrganModel> organs = new ArrayList<OrganModel>();
		try {
			initDao("queryAllOrgans - " + msg);
			List<OrganModel> list = dao.queryBuilder().query();
			organs = (ArrayList<OrganModel>) list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return organs;
	}

	/**
	 * queryForFirst gives null when no row has both this userId and organizationId.
	 */
	public OrganModel queryOrganModel(String userId, String organId, String msg)
			throws SQLException {
		initDao("queryOrganModel-  " + msg);
		OrganModel organModel = dao.queryBuilder().where().eq("userId", userId)
				.and().eq("organizationId", organId).queryForFirst();
		return organModel;
	}

	public List<OrganModel> queryOrganModelsByOrganId(String organId,
			String msg) throws SQLException {
		initDao("queryOrganModelByOrganId-" + msg);
		List<OrganModel> list = dao.queryBuilder().where()
				.eq("organizationId", organId).query();
		return list;
	}

	/**
	 * Does not call initDao. An update count of 0 means no stored row matched, so the model is
	 * inserted instead; a null model is ignored.
	 */
	public void modifyOrgan(OrganModel organModel, String msg)
			throws SQLException {
		if (organModel != null) {
			if (dao.update(organModel) <= 0) {
				addOrgan(organModel, "modifyOrgan - " + msg);
			}
		}
	}

	/**
	 * A SQLException is printed and swallowed, so callers cannot tell whether the row was removed.
	 */
	public void deleteOrgan(OrganModel organModel, String msg) {
		try {
			if (organModel != null) {
				initDao("delOrgan - " + msg);
				dao.delete(organModel);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addOrgan(OrganModel organModel, String msg) throws SQLException {
		if (organModel != null) {
			initDao("addOrgan-" + msg);
			dao.create(organModel);
		}
	}

	/**
	 * Issues one create per model; a null or empty list does nothing.
	 */
	public void addOrgans(ArrayList<OrganModel> organModels, String msg)
			throws SQLException {
		if (organModels != null && organModels.size() >= 1) {
			initDao("addOrgans - " + msg);
			for (OrganModel organModel : organModels) {
				dao.create(organModel);
			}
		}
	}

	/**
	 * Unlike modifyOrgan, a missing row is not inserted.
	 */
	public void updateOrganRecord(OrganModel organModel, String msg)
			throws SQLException {
		initDao("updatedOrgan - " + msg);
		dao.update(organModel);
	}

	/**
	 * User登录，或更新组织后，将最新的User組織Combo同新到数据库
	 * 
	 * @param organizations
	 * @throws SQLException
	 */
	public void syncUserOrgans(String userId, ArrayList<OrganModel> organizations,String msg) throws SQLException {
		// With old rows {A, B} and new organs {A, C}: old A's counters go to new A and old A is
		// deleted. B is deleted and reported unless its role is super_admin, and then A and C are
		// inserted, with total = 2.
		ArrayList<OrganModel> oldOrgans = queryOrgansByUser(userId, "updateUserOrgans");
		if (oldOrgans != null && oldOrgans.size() > 0) {
			int total = organizations == null ? 0 : organizations.size();
			// An old organ matches when any new organ has the same non-empty organId. Each match
			// copies the counters and calls deleteOrgan, so a duplicated id triggers both steps
			// again.
			for (OrganModel oldOrgan : oldOrgans) {
				boolean canFind = false;
				if (organizations != null && !TextUtils.isEmpty(oldOrgan.getOrganId())) {
					// If organizations is null while old rows exist, no stored organ
					// is matched.
					for (OrganModel newOrgan : organizations) {
						if (!TextUtils.isEmpty(newOrgan.getOrganId())) {
							if (oldOrgan.getOrganId().equals(
									newOrgan.getOrganId())) {
								// 最新的數據庫中包含舊的數據
								// 因此將舊的考勤數據賦值給新的組織
								newOrgan.setCountWorkAp(oldOrgan
										.getCountWorkAp());
								newOrgan.setCountWorkApplyJoin(oldOrgan
										.getCountWorkApplyJoin());
								canFind = true;
								// 刪除舊的數據
								deleteOrgan(oldOrgan, "updateUserOrgans - " + msg);
							}
						}
					}
				}

				// Every unmatched old organ is deleted, including one whose organId is empty.
				if (!canFind) {
					deleteOrgan(oldOrgan, "updateUserOrgans- notFina");

					if (oldOrgan != null
							&& !oldOrgan.getUserRole().equals("super_admin")) {
						// 已經被當前用戶刪除了
						new OrganSender().notifyOrganRemoved(oldOrgan, total);
					}
				}
			}

			// 添加最新的數據，並將舊的考勤數據賦值給新數據
			addOrgans(organizations, msg + ",updateUserOrgans");
		} else {
			// 之前没有数据，因此直接添加最新的数据到数据库
			addOrgans(organizations, msg + ",oldData = null, addNewOrgans = " + (organizations==null?0:organizations.size()));
		}
	}

	/**
	 * A failed fetch is only printed, leaving dao unchanged.
	 */
	private void initDao(String msg) {
		if (dao == null || DataBaseOrmHelper.isClose("organDao - " + msg)) {
			try {
				DataBaseOrmHelper helper = DataBaseOrmHelper
						.getHelper(MyApplication.getContext());
				dao = helper.getDao(OrganModel.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

}
