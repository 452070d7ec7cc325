/*
 * Lists the user's alarms and keeps the local store, the list adapter and the scheduled alarms in
 * step. onCreate binds the views and then starts AlarmInitRunnable on a new thread. loadAlarms
 * reads every alarm from AlarmDao, and showAlarms hands that list to the UI thread through
 * ShowAlarmsRunnable. refreshAlarms asks the server; a successful ALARM_LIST reply rereads the
 * local store rather than using the reply. The editor reports back through onActivityResult with
 * result code 1, 2 or 3, which adds, updates or removes the alarm in the store, the adapter and
 * AlarmUtil, and since alarmDao is assigned only in loadAlarms those paths need it to have run
 * first.
 */
package com.talvora.attendance.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.adapter.AlarmAdapter;
import com.talvora.attendance.db.AlarmDao;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.net.AlarmQueryTask;
import com.talvora.attendance.net.ResponseListener;
import com.talvora.attendance.util.AlarmUtil;

import java.util.ArrayList;

public class ReminderManagement extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ResponseListener {
	private ListView listView;
	private TextView emptyView;// 没有闹钟数据是显示的textView
	AlarmAdapter  adapter;
	private AlarmDao alarmDao;
	private String tag = "ReminderManagement";

	public static int noAlarmId =-2;
	public static int noSelection = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_reminder);

		// initViews runs before the thread starts, so listView and adapter are already set.
		initViews();
		// 在后台线程执行初始化
		new Thread(new AlarmInitRunnable(this))
						.start();
	}


	private void initViews() {
		setTitleText(R.string.reminder_title);
		showTitleLeftView();
		showTitleRightView();
		titleRight.setText(R.string.reminder_add);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list_more_alarm);
		emptyView = (TextView) findViewById(R.id.listEmpty);// 数据为空时显示的提示文字
		// The empty text shows whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
		adapter = new AlarmAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/** 从本地获取闹钟信息列表 **/
	final void loadAlarms() {
		alarmDao = AlarmDao.getInstance(ReminderManagement.this);
		// getAll runs on the calling thread; only the display step moves to the UI thread.
		showAlarms(alarmDao.getAll());
	}

	/** 从服务器重新獲取数据 */
	final void refreshAlarms() {
		showLoading();
		// The reply comes back through onHttpResult under RequestCodes.ALARM_LIST.
		new AlarmQueryTask(this).request(MyApplication.getUserId_2(), this);

	}

	/** 显示闹钟数据 **/
	private void showAlarms(final ArrayList data) {
		com.talvora.attendance.util.MyLog.d(tag, "data = "+data);

		// runOnUiThread runs the runnable at once when already on the UI thread and posts it
		// otherwise, so showAlarms can be called from any thread.
		runOnUiThread(new ShowAlarmsRunnable(this,data));
	}

	private void confirmDelete(final AlarmsModel alarm) {
		showConfirmDialog(R.string.delete,
				R.string.reminder_edit_delete_alarm, R.string.confirm,
				R.string.cancle, new DeleteAlarmListener(this,alarm));

	}

	@Override
	public void onClick(View v) {
		// Repeated taps are dropped when MyApplication.isClickAble() returns false, before any action
		// runs.
		if (!MyApplication.isClickAble()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.title_rightbtn:
			// At most 20 alarms: with 20 rows the add button only shows the alarm_maxed toast,
			// with 19 the editor still opens.
			if(adapter !=null && adapter.getCount() >= 20){
				MyApplication.getApplication().toast(R.string.alarm_maxed);
				break;
			}
			// Code 1 opens the editor for a new alarm with no data; onItemClick uses 2 together
			// with the tapped alarm.
			RemindAlarmActivity.start(this, null, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,
			final Intent data) {
		com.talvora.attendance.util.MyLog.a("alrmSize =onActivityResult ");
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, such as the editor closed with back, changes nothing; result
		// codes other than 1, 2 and 3 are ignored as well.
		if (data != null) {
			AlarmsModel alarm = (AlarmsModel) data
					.getSerializableExtra( "AlarmData");
			if (resultCode == 1) {
				addAlarm(alarm);
			} else if (resultCode == 2) {
				//删除旧的闹钟
				AlarmUtil.stopAlarm(adapter.getAlarmById(alarm.getId()));
				// The old schedule is looked up by id in the adapter before updateAlarm replaces
				// that row, so the alarm stopped is the previous version.
				updateAlarm(alarm);
			} else if (resultCode == 3) {
				removeAlarm(alarm);
			}
		}
	}

	private void addAlarm(final AlarmsModel alarm) {
		alarmDao.insert(alarm);
		// Only a non-null alarm reaches the adapter and the scheduler.
		if (alarm != null) {
			adapter.addItem(alarm);
			AlarmUtil.startAlarm(alarm,tag);
		}
	}

	private void updateAlarm(final AlarmsModel alarm) {
		// Saving an edit always switches the alarm on, even if it was off before.
		alarm.setOn(true);
		alarmDao.update(alarm);
		adapter.updateItem(alarm);
		AlarmUtil.startAlarm(alarm,tag);
	}

	/**
	 * Package-private, so other classes in this package can call it.
	 */
	void removeAlarm(final AlarmsModel alarm) {
		// The store is changed first, then the list, then the scheduled alarm is cancelled.
		alarmDao.delete(alarm.getId());
		adapter.removeItem(alarm);
		AlarmUtil.stopAlarm(alarm);
	}

	@Override
	public void onItemClick(final AdapterView parent,final View view, int position, long id) {
		AlarmsModel alarm = (AlarmsModel) adapter.getItem(position);
		RemindAlarmActivity.start(this, alarm, 2);
	}

	@Override
	public boolean onItemLongClick(final AdapterView parent, final View view, final int position, long id) {
		AlarmsModel alarm = (AlarmsModel) adapter.getItem(position);
		// Sign alarms (negative types) are never offered for deletion. Returning true consumes the
		// long press, so no item click follows it.
		if (alarm.getAlarmType() >= 0)
			confirmDelete(alarm);
		return true;
	}

	@Override
	public void onHttpResult(final int requestCode, final ResultParams result) {
		super.onHttpResult(requestCode, result);
		// Other request codes are left to the base class call above.
		if (requestCode ==  RequestCodes.ALARM_LIST) {// 获取闹钟数据的请求
			dissmissLoading();
			boolean success = result.isSuccess();
			if (success) {
				loadAlarms();// 从本地读取并显示到listView
			}
		}
	}

	@Override
	public void timeLong(final int requestCode,final long errorCode) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the dispatcher stops calling back into this finished activity.
		com.talvora.attendance.net.RequestDispatcher.unregister( RequestCodes.ALARM_LIST, this);
	}
}
