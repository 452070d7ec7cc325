/*
 * Opens the ORMLite alarm store through a lazily created singleton helper and creates the
 * AlarmsModel table when the database is first created. Any version change drops and rebuilds that
 * table. The helper caches one AlarmsModel DAO, which close() discards.
 */
package com.talvora.attendance.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvora.attendance.db.dao.AlarmsModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class AlarmOpenHelper extends DataBaseOrmHelper{
	
	/**
	 * This static method has the parent's signature, so calls made through this class name get the
	 * AlarmOpenHelper singleton instead.
	 */
	public static DataBaseOrmHelper getHelper(Context ctx) {
		return AlarmOpenHelper.getHelper_2(ctx);
	}	
	
	private static final String DATABASE_ALARM = "alarm.db";
	private static final int DATABASE_VERSION = 1;
	private Dao<AlarmsModel, Integer> alarmDao;
	private static AlarmOpenHelper instance;
	
	public AlarmOpenHelper(Context context) {
		super(context);
	}
	@Override
	public void onCreate(SQLiteDatabase dataBase, ConnectionSource connectionSource) {
		   try {
			   TableUtils.createTable(connectionSource, AlarmsModel.class);
		   } catch (SQLException e) {
			   e.printStackTrace();
		   }
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase dataBase, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// Dropping with ignoreErrors set to true lets the rebuild go on even when the table is
			// absent; existing alarm rows are lost on every upgrade.
			TableUtils.dropTable(connectionSource, AlarmsModel.class, true);
			onCreate(dataBase, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized static AlarmOpenHelper getHelper_2(Context context) {
		if (instance == null) {
			synchronized (AlarmOpenHelper.class) {
				if (instance == null)
					instance = new AlarmOpenHelper(context);
			}
		}
		return instance;
	}
	
	public Dao<AlarmsModel, Integer> getDao() throws SQLException {
	      // The DAO is cached after the first lookup; close() resets it so that a reopened helper
	      // fetches a fresh one, while the singleton instance itself stays.
	      if (alarmDao == null) {
	    	  alarmDao = getDao(AlarmsModel.class);
	      }
	     return alarmDao;
	 }
	
	  @Override
	  public void close() {
	      super.close();
	      alarmDao = null;
	  }
}
