/*
 * Builds the work tab's menu list from the current user's role: a personal section for every user,
 * preceded by a management section for any role other than "employee". The permission entry is
 * added only for "super_admin". The list is rebuilt on create, on every resume, and on each
 * title-window click, delivered through a listener registered with TitleWindowAdapter that
 * onDestroy removes.
 */
package com.talvora.attendance.activity.main;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.managee.EmployeeManageActivity;
import com.talvora.attendance.activity.managee.ScheduleManageActivity;
import com.talvora.attendance.activity.work.AlarmReminderActivity;
import com.talvora.attendance.activity.work.ApManageActivity;
import com.talvora.attendance.activity.work.ApplyJoinManageActivity;
import com.talvora.attendance.activity.work.CompanyInfoManageActivity;
import com.talvora.attendance.activity.work.PermissionManageActivity;
import com.talvora.attendance.activity.work.PersonWorkDayActivity;
import com.talvora.attendance.activity.work.WorkInfoActivity;
import com.talvora.attendance.activity.work.WorkMacInfoActivity;
import com.talvora.attendance.adapter.ItemClassAdapter;
import com.talvora.attendance.adapter.TitleWindowAdapter;
import com.talvora.attendance.model.ItemClassModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.TitleWindowItemModel;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;

public class TabWorkActivity extends BaseActivity implements
		TitleWindowAdapter.TitleClickListener {

	/**
	 * Kept as a field so updateList can clear and refill the same adapter the ListView already
	 * shows.
	 */
	private ItemClassAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work);
		ListView lv=(ListView)findViewById(R.id.lv);
		adapter=new ItemClassAdapter(this);
		updateList();
		// Adds a blank, transparent, non-selectable 50dp footer with its divider disabled, leaving
		// empty space below the last row.
		TextView empTextView=new TextView(this);
		empTextView.setHeight(SystemUtils.dipToPixel(this, 50));
		empTextView.setBackgroundColor(getResources().getColor(R.color.touming));
		lv.setFooterDividersEnabled(false);
		lv.addFooterView(empTextView, null, false);
		lv.setAdapter(adapter);
		TitleWindowAdapter.registerClickListener(this);
	}

	/**
	 * Any role string other than exactly "employee", including unknown ones, counts as a manager;
	 * the role must be non-null, since equals is called on it.
	 */
	private boolean isBooss() {
		MyLog.v("TabWorkActivity", "isBoss: " + MyApplication.getUserInfo().getUserRole());
		return !MyApplication.getUserInfo().getUserRole().equals("employee");
	}

	/**
	 * Clearing first stops repeated calls from duplicating rows, and the management section is
	 * added before the personal one.
	 */
	private void updateList(){
		adapter.clear();
		if(isBooss()){
			adapter.addAll(getAdminData());
		}
		adapter.addAll(getEmployData());
	}

	/**
	 * The first item, built from a string alone, is the section header; the rest carry an icon,
	 * label, target activity and a flag. For "super_admin" this gives 7 items (header plus 6
	 * entries), and for other manager roles 6.
	 */
	private ArrayList<ItemClassModel> getAdminData() {
		ArrayList<ItemClassModel> data=new ArrayList<ItemClassModel>();
		ItemClassModel item=new ItemClassModel(R.string.work_title_enterpriseManage);
		data.add(item);
		ItemClassModel item_1=new ItemClassModel(R.drawable.work_organmanage,R.string.work_e_companyInfo,CompanyInfoManageActivity.class,false);
		data.add(item_1);
		ItemClassModel item_2=new ItemClassModel(R.drawable.work_ap,R.string.work_e_ap,ApManageActivity.class,false);
		data.add(item_2);
		ItemClassModel item_3=new ItemClassModel(R.drawable.work_employeemanage,R.string.work_e_employee,EmployeeManageActivity.class,true);
		data.add(item_3);
		if (MyApplication.getUserInfo().getUserRole().equals("super_admin")) {
			ItemClassModel item_5=new ItemClassModel(R.drawable.work_permission,R.string.work_e_permiss,PermissionManageActivity.class,true);
			data.add(item_5);
		} 		
		ItemClassModel item_6=new ItemClassModel(R.drawable.work_workmanage,R.string.work_e_workTime,ScheduleManageActivity.class,true);
		data.add(item_6);
		ItemClassModel item_7=new ItemClassModel(R.drawable.work_apply,R.string.work_e_dealApply,ApplyJoinManageActivity.class,false);
		data.add(item_7);
		return data;
	}
	
	/**
	 * Always returns 5 items: the section header and four entries.
	 */
	private ArrayList<ItemClassModel> getEmployData() {
		ArrayList<ItemClassModel> data=new ArrayList<ItemClassModel>();
		ItemClassModel item1=new ItemClassModel(R.string.work_title_personManage);
		data.add(item1);
		ItemClassModel item1_1=new ItemClassModel(R.drawable.work_mywork,R.string.work_p_myWorkTime,PersonWorkDayActivity.class,false);
		data.add(item1_1);
		ItemClassModel item1_3=new ItemClassModel(R.drawable.work_info,R.string.work_p_allInfo,WorkInfoActivity.class,false);
		data.add(item1_3);
		ItemClassModel item1_4=new ItemClassModel(R.drawable.work_mac,R.string.work_p_bindMac,WorkMacInfoActivity.class,false);
		data.add(item1_4);
		ItemClassModel item1_5=new ItemClassModel(R.drawable.work_reminder,R.string.work_p_reminder,AlarmReminderActivity.class,false);
		data.add(item1_5);
		return data;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TitleWindowAdapter.unRegisterClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateList();
	}
	
	/**
	 * Ignores which item and position were clicked and rebuilds the whole list from the current
	 * role.
	 */
	@Override
	public void itemClicked(TitleWindowItemModel item, int postion) {
		updateList();
	}
	
	/**
	 * The main-resume event is consumed with no action here; every other event goes to the base
	 * class.
	 */
	@Override
	protected void dealEvent(int eventCode, ResultParams params) {
		if (eventCode == HTTPCode.EVENT_MAINRESUME) {
		} else {
			super.dealEvent(eventCode, params);
		}
	}
}
