/*
 * newInstance always creates a fragment and remembers it in a static field; getInstance returns
 * that one, and creates one lazily if none exists yet.
 */
package com.talvora.attendance.activity.query;

import com.talvora.attendance.MyApplication;

/**
 * 数据页的考勤明细：即机构当日考勤（OrganDataFragment），并给出所查机构
 */
public class DataListFragment extends OrganDataFragment {

	private static DataListFragment instance;

	public static DataListFragment newInstance() {
		instance = new DataListFragment();
		return instance;
	}

	/** 最近创建的明细页 */
	public static DataListFragment getInstance() {
		if (instance == null) {
			instance = new DataListFragment();
		}
		return instance;
	}

	/** 所查机构的Id */
	public String getOrganCode() {
		return MyApplication.getOrganId();
	}
}
