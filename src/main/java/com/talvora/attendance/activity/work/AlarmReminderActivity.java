/*
 * Shows and edits the current user's sign-in and sign-out reminder alarms for the current
 * organization. onCreate builds the views and a main-thread Handler, then a background thread
 * loads two alarm lists from the ORMLite table: type -1 for sign-in and type -2 for sign-out. When
 * it posts MSG_LOADEND, updateAlarm fills each row from the first model of its list and applies
 * the stored master switch. Toggling a row's switch writes the new on/off state to every model in
 * that list, saves it and starts or stops its alarm. A bottom wheel dialog picks a signed minute
 * offset: negative shows as "before", positive as "delay". That offset is written to every model
 * of the chosen list.
 */
package com.talvora.attendance.activity.work;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.db.DataBaseOrmHelper;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.util.AlarmUtil;
import com.talvora.attendance.util.FormatUtils;
import com.talvora.attendance.util.MyLog;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AlarmReminderActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Passed to AlarmUtil.startAlarm and used as the log tag when a database update fails.
	 */
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Resource ids, not colors: they are resolved through getResources().getColor, black for an
	 * alarm that is on and gray for one that is off.
	 */
	private final int color_black = R.color.text_black_h3;
	private final int color_gray = R.color.text_gray_h3;
	
	private CheckBox alarmBox;
	private CheckBox signInBox;
	private CheckBox signOutBox;
	private CheckBox soundBox;
	private CheckBox vibBox;
	private TextView signInTimeText;
	private TextView signOutTimeText;
	private TextView signInTitleText;
	private TextView signOutTitleText;
	private TextView soundTitleText;
	private TextView vibTitleText;
	private TextView inTimeTitleText;
	private TextView outTimeTitleText;
	private TextView emptyText;
	
	/**
	 * The only message the handler acts on. The loader thread sends it once, whether or not the
	 * query succeeded.
	 */
	private final int MSG_LOADEND = 1;
	
	private View inTimeView;
	private View outTimeView;
	
	private Handler handler;
	
	/**
	 * Written by the loader thread and read on the main thread after MSG_LOADEND. A list stays
	 * null if the query throws before it is assigned.
	 */
	private ArrayList<AlarmsModel> inModels;
	private ArrayList<AlarmsModel> outModels;
	
	/**
	 * Labels of the left wheel. Index 0 is "before" and index 1 is "delay", and the OK handler
	 * relies on that order to pick the sign of the offset.
	 */
	private static final int TIME_BEFORE_ID = R.string.reminder_before;
    private static final int TIME_DELAY_ID = R.string.reminder_delay;
    private WheelView timeLeft;
    private WheelView timeRight;
    
    private TextView setTimeCancle;
    private TextView setTimeOk;
	
    /**
     * Minutes per step of the right wheel, so wheel index × TIME_STEP gives the minutes. With 1,
     * index 12 means 12 minutes.
     */
    private final int TIME_STEP = 1; //分钟
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);
		initView();
		// Built on the main thread before loading starts, so updateAlarm runs where it may touch
		// views, and the loader thread finds a non-null handler.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == MSG_LOADEND){
					try {
						updateAlarm();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			};
		};
		// Started last because the message it triggers reads the views and fields set up above.
		readataFromSQL();
	}
	
	private void initView(){
		showTitleLeftView();
		setTitleText(R.string.work_p_reminder);
		
		alarmBox = (CheckBox) findViewById(R.id.alarmSwitch);
		signInBox = (CheckBox) findViewById(R.id.SignInSwitch);
		signOutBox = (CheckBox) findViewById(R.id.SignOutSwitch);
		soundBox = (CheckBox) findViewById(R.id.alarmSound);
		vibBox = (CheckBox) findViewById(R.id.alarmVib);
		
		signInTimeText = (TextView) findViewById(R.id.signIntime);
		signOutTimeText = (TextView) findViewById(R.id.signOutTime);
		
		signInTitleText = (TextView) findViewById(R.id.signInTitle);
		signOutTitleText = (TextView) findViewById(R.id.signOutTitle);
		inTimeTitleText = (TextView) findViewById(R.id.signInTimeTitle);
		outTimeTitleText = (TextView) findViewById(R.id.signOutTimeTitle);
		soundTitleText = (TextView) findViewById(R.id.soundTitle);
		vibTitleText = (TextView) findViewById(R.id.vibTitle);
		emptyText = (TextView) findViewById(R.id.empty);
		
		outTimeView = findViewById(R.id.view_signOut);
		inTimeView = findViewById(R.id.view_signIn);
		
		// Every control is routed to the single onClick switch below.
		titleLeft.setOnClickListener(this);
		inTimeView.setOnClickListener(this);
		outTimeView.setOnClickListener(this);
		alarmBox.setOnClickListener(this);
		signInBox.setOnClickListener(this);
		signOutBox.setOnClickListener(this);
		soundBox.setOnClickListener(this);
		vibBox.setOnClickListener(this);
	}
	
	private void readataFromSQL(){
		// Runs the database queries off the main thread.
		new Thread(new Runnable() { 
			@Override
			public void run() {
				DataBaseOrmHelper ormHelper;
				Dao<AlarmsModel, Integer> dao;
				try {
					ormHelper = DataBaseOrmHelper.getHelper(AlarmReminderActivity.this);
					dao = ormHelper.getDao(AlarmsModel.class);
					// Both queries filter on alarm type, the logged-in account and the
					// organization id, so only this user's alarms in this organization are shown.
					inModels = (ArrayList<AlarmsModel>) dao.queryBuilder().where().eq("alarm_alarmType", -1).and().eq("alarm_userId", AttendanceSharePreference.getUserAccount()).and().eq("alarm_organId", MyApplication.getOrganId()).query();
					outModels = (ArrayList<AlarmsModel>) dao.queryBuilder().where().eq("alarm_alarmType", -2).and().eq("alarm_userId", AttendanceSharePreference.getUserAccount()).and().eq("alarm_organId", MyApplication.getOrganId()).query();
					// The helper is closed once both lists are read.
					DataBaseOrmHelper.getHelper(AlarmReminderActivity.this).close();
					// The field is copied to a local once, because onDestroy sets it to null. A
					// null handler means the activity is gone, so nothing is posted.
					Handler loadHandler = handler;
					if(loadHandler != null) loadHandler.sendEmptyMessage(MSG_LOADEND);
				} catch (SQLException e) {
					// The message is still posted on failure, so updateAlarm can show the empty
					// notice for lists that remain null.
					Handler loadHandler = handler;
					if(loadHandler != null) loadHandler.sendEmptyMessage(MSG_LOADEND);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 总开关
	 * @param value
	 * @param save 是否写到每个提醒（用户拨动总开关时）
	 * @throws SQLException 
	 */
	private void switchAlarm(boolean value, boolean save) throws SQLException{
		// Sound, vibration and both row switches become clickable only while the master switch is
		// on.
		alarmBox.setChecked(value);
		soundBox.setClickable(value);
		vibBox.setClickable(value);
		// save is true only when the user flips the master switch. Then every alarm in both lists
		// is set on or off and saved. With false, only the views change.
		if(save){
			// the rows are refreshed too, so they show the state just written to each reminder
			switchAlarmSignView(true, value, false);
			switchAlarmSignView(false, value, false);
		}
		signInBox.setClickable(value);
		signOutBox.setClickable(value);
		if(value){
			// Restores the sound and vibration choices from preferences, defaulting to checked.
			soundBox.setChecked(AttendanceSharePreference.getBoolValueKeep(this, "alarmSound", true));
			vibBox.setChecked(AttendanceSharePreference.getBoolValueKeep(this, "alarmVibration", true));
			soundTitleText.setTextColor(getResources().getColor(R.color.text_black_h3));
			vibTitleText.setTextColor(getResources().getColor(R.color.text_black_h3));
			emptyText.setText("");
			emptyText.setVisibility(View.GONE);
		}else{
			// When off, the notice view is shown with blank text and the titles turn gray. The
			// sound and vibration checks keep their state but can't be changed.
			emptyText.setText("");
			emptyText.setVisibility(View.VISIBLE);
			alarmBox.setChecked(false);
			soundTitleText.setTextColor(getResources().getColor(R.color.text_gray_h3));
			vibTitleText.setTextColor(getResources().getColor(R.color.text_gray_h3));
		}
	}
	
	private void updateAlarm() throws SQLException{
		// Empty means both lists are null, or one is null and the other has no rows. Two non-null
		// empty lists match none of these, so the else branch runs and both rows are filled with
		// null.
		if((inModels == null && outModels == null) || (inModels == null && outModels != null && outModels.size() == 0) || (outModels == null && inModels != null && inModels.size() == 0)){
			emptyText.setText(R.string.alarmNull);
			emptyText.setVisibility(View.VISIBLE);
			findViewById(R.id.alarmScrollView).setVisibility(View.GONE);
		}else{
			findViewById(R.id.alarmScrollView).setVisibility(View.VISIBLE);
			// Only the first model of each list drives its row.
			if(inModels != null && inModels.size() > 0){
				updateSignInView(inModels.get(0));
			}else{
				updateSignInView(null);
			}
			
			if(outModels != null && outModels.size() > 0){
				updateSignOutView(outModels.get(0));
			}else{
				updateSignOutView(null);
			}
			
			// The master switch defaults to on. It is applied after the row views are filled and
			// only to the views: each alarm keeps its own on/off state.
			switchAlarm(AttendanceSharePreference.getBoolValueKeep(this, "alarmSwitch", true), false);
			emptyText.setVisibility(View.GONE);
		}
	}
	
	private void updateSignInView(AlarmsModel model){
		// With no model, the row's switch and time area are made unclickable and the time is
		// blank.
		if(model == null){
			signInBox.setClickable(false);
			signInTitleText.setText(getString(R.string.alarm_signIn));
			signInTimeText.setText("");
			inTimeView.setClickable(false);
		}else{
			boolean isOn = model.isOn();
			signInTitleText.setTextColor(getResources().getColor(isOn?color_black : color_gray));
			inTimeTitleText.setTextColor(getResources().getColor(isOn?color_black : color_gray));
			signInTitleText.setText(getString(R.string.alarm_signIn));
			// The time area opens the picker only while the alarm is on.
			inTimeView.setClickable(isOn);
			signInBox.setChecked(isOn);
			// The sign chooses the label and the magnitude is shown: -15 shows "before" with 15,
			// 10 shows "delay" with 10, and 0 shows nothing.
			int time = model.getDelayTime();
			
			if(time > 0){
				signInTimeText.setText(getString(R.string.reminder_beforeOrDelauTime, getString(R.string.reminder_delay), time));
			}else if(time < 0){
				signInTimeText.setText(getString(R.string.reminder_beforeOrDelauTime, getString(R.string.reminder_before), -time));
			}else{
				signInTimeText.setText("");
			}
		}
	}
	
	private void updateSignOutView(AlarmsModel model){
		if(model == null){
			signOutBox.setClickable(false);
			signOutTitleText.setText(getString(R.string.alarm_signIn));
			outTimeView.setClickable(false);
			signOutTimeText.setText("");
		}else{
			signOutTitleText.setText(getString(R.string.alarm_signOut));
			boolean isOn = model.isOn();
			signOutTitleText.setTextColor(getResources().getColor(isOn?color_black : color_gray));
			outTimeTitleText.setTextColor(getResources().getColor(isOn?color_black : color_gray));
			outTimeView.setClickable(isOn);
			signOutBox.setChecked(isOn);
			int time = model.getDelayTime();
			if(time > 0){
				signOutTimeText.setText(getString(R.string.reminder_beforeOrDelauTime, getString(R.string.reminder_delay), time));
			}else if(time < 0){
				signOutTimeText.setText(getString(R.string.reminder_beforeOrDelauTime, getString(R.string.reminder_before), -time));
			}else{
				signOutTimeText.setText(parseTime(model.getTime(), time));
				signOutTimeText.setText("");
			}
		}
	}
	
	/**
	 * 设置提醒
	 * @param signIn 上班或者下班
	 * @param value 开或关
	 * @param isFromAlarmSwitch 是则不刷新界面
	 * @throws SQLException
	 */
	private void switchAlarmSignView(boolean signIn, boolean value, boolean isFromAlarmSwitch) throws SQLException{
	    // Writes value to every model of the chosen list. modifyAlarm saves each one and starts or
	    // stops it to match. A null list writes nothing. Unless isFromAlarmSwitch is set, the row
	    // is then redrawn from the list's first model.
	    Dao<AlarmsModel, Integer> dao = DataBaseOrmHelper.getHelper(this).getDao(AlarmsModel.class);
		if(signIn && inModels != null){
			for(AlarmsModel m : inModels){
    			m.setOn(value);
    			modifyAlarm(m, dao);
    			if(value){
    				AlarmUtil.startAlarm(m, TAG);
    			}else{
    				AlarmUtil.stopAlarm(m);
    			}
    		}
		}else if(!signIn && outModels != null){
			for(AlarmsModel m : outModels){
    			m.setOn(value);
    			modifyAlarm(m, dao);
    			if(value){
    				AlarmUtil.startAlarm(m, TAG);
    			}else{
    				AlarmUtil.stopAlarm(m);
    			}
    		}
		}
		
		if(!isFromAlarmSwitch){
			if(signIn){
				if(inModels != null && inModels.size() > 0){
					updateSignInView(inModels.get(0));
				}else{
					updateSignInView(null);
				}
			}else{
				if(outModels != null && outModels.size() > 0){
					updateSignOutView(outModels.get(0));
				}else{
					updateSignOutView(null);
				}
			}
		}
	}

    /**
     * A null dao is fetched from the helper. If the update fails, it is logged, and the alarm is
     * still started or stopped according to model.isOn().
     */
    private void modifyAlarm(AlarmsModel model, Dao<AlarmsModel, Integer> dao){
        MyLog.v("AlarmUtil", "modifyAlarm");
        try {
        	if(dao == null){
        		dao = DataBaseOrmHelper.getHelper(this).getDao(AlarmsModel.class);
        	}
            dao.update(model);
        } catch (SQLException e) {
            e.printStackTrace();
            MyLog.s(TAG, "modifyAlarm fail, " + e.getMessage());
        }
        if(model.isOn()){
        	AlarmUtil.startAlarm(model, TAG);
        }else{
        	AlarmUtil.stopAlarm(model);
        }
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			finish();
			break;
		case R.id.alarmSwitch:
			// By the time the click listener runs, the checkbox has already toggled, so
			// isChecked() is the new state. It is stored in preferences before it is applied.
			AttendanceSharePreference.setBoolValueKeep(this, "alarmSwitch", alarmBox.isChecked());
			try {
				switchAlarm(alarmBox.isChecked(), true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case R.id.SignInSwitch:
			// With no alarms of this type, the click changes nothing in the data.
			if(inModels == null || inModels.size() == 0){
				break;
			}
			try {
				// The new state is the opposite of the first model's state, and it is applied to
				// the whole list.
				switchAlarmSignView(true, !(inModels.get(0).isOn()), false);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case R.id.view_signIn:
			setBeforOrDelayTime(true);
			break;
		case R.id.SignOutSwitch:
			if(outModels == null || outModels.size() == 0){
				break;
			}
			try {
				switchAlarmSignView(false, !(outModels.get(0).isOn()), false);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case R.id.view_signOut:
			setBeforOrDelayTime(false);
			break;
		case R.id.alarmSound:
			AttendanceSharePreference.setBoolValueKeep(this, "alarmSound", soundBox.isChecked());
			break;
		case R.id.alarmVib:
			AttendanceSharePreference.setBoolValueKeep(this, "alarmVibration", vibBox.isChecked());
			break;
		case R.id.setTime_Button_cancle:
			setTimeDialog.dismiss();
			break;
		case R.id.setTime_Button_ok:{
			// The tag holds which row opened the dialog. It is set when the dialog is built or
			// reopened, so one dialog serves both rows.
			boolean isInTime = (Boolean) v.getTag();
			// Example: left index 0 ("before") with right text "15" gives -15, and left index 1
			// gives +15.
			boolean isDelay = timeLeft.getCurrentItem() == 0 ? false : true;
			// The item text is formatted "%02d", so "05" parses to 5.
			int delay = Integer.parseInt(((NumericWheelAdapter)timeRight.getViewAdapter()).getItemText(timeRight.getCurrentItem()).toString());
			delay = isDelay ? delay : -delay;
			if(isInTime){
				// Each model gets the new offset and is saved. modifyAlarm then starts it again if
				// it is on.
				for(AlarmsModel m : inModels){
					AlarmUtil.stopAlarm(m);
					AlarmUtil.stopAlarm(m);
					m.setDelayTime(delay);
					modifyAlarm(m, null);
				}
				if(inModels != null && inModels.size() > 0){
					updateSignInView(inModels.get(0));
				}
			}else{
				for(AlarmsModel m : outModels){
					AlarmUtil.stopAlarm(m);
					AlarmUtil.stopAlarm(m);
					m.setDelayTime(delay);
					modifyAlarm(m, null);
				}
				if(outModels != null && outModels.size() > 0){
					updateSignOutView(outModels.get(0));
				}
			}
			setTimeDialog.dismiss();
		}break;
		}
	}

	/**
	 * The initial offset comes from the first model of the chosen list, or 0 if there is none. The
	 * dialog is built on first use. Later calls reset its wheels and tag, and nothing happens
	 * while it is already showing.
	 */
	private void setBeforOrDelayTime(boolean bInTime){
		int delayTime = 0;
		if(bInTime){
			if(inModels != null && inModels.size() > 0){
				delayTime = inModels.get(0).getDelayTime();
			}
		}else{
			if(outModels != null && outModels.size() > 0){
				delayTime = outModels.get(0).getDelayTime();
			}
		}
		if(setTimeDialog == null){
			setTimeDialog = showSetTime(this, bInTime, delayTime);
		}else if(!setTimeDialog.isShowing()){
			setTimeDialog.show();
			timeLeft.setCurrentItem(delayTime < 0 ? 0 : 1);
			// Example: -20 selects left 0 and right 20, and 5 selects left 1 and right 5.
			timeRight.setCurrentItem(delayTime > 0 ? delayTime/TIME_STEP : -delayTime/TIME_STEP);
			setTimeOk.setTag(bInTime);
		}
	}
	
	/**
	 * Tapping a visible wheel item scrolls the wheel to it with animation.
	 */
	OnWheelClickedListener click = new OnWheelClickedListener() {
		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};
	private AlertDialog setTimeDialog;
	
	/**
	 * Also stores the wheels and buttons in fields, which onClick and later reopenings read.
	 */
	private AlertDialog showSetTime(Context context, boolean isInTime, int delayMinute){
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		View convertView = inflater.inflate(R.layout.alert_setdelaytime, null);
		timeLeft = (WheelView) convertView.findViewById(R.id.time_left);
		timeRight = (WheelView) convertView.findViewById(R.id.time_right);
		setTimeCancle = (TextView) convertView.findViewById(R.id.setTime_Button_cancle);
		setTimeOk = (TextView) convertView.findViewById(R.id.setTime_Button_ok);
		setTimeCancle.setOnClickListener(this);
		setTimeOk.setOnClickListener(this);
		setTimeOk.setTag(isInTime);
		timeLeft.addClickingListener(click);
		timeRight.addClickingListener(click);
		
		String[] timeL = {getString(TIME_BEFORE_ID), getString(TIME_DELAY_ID)};
		timeLeft.setViewAdapter(setItemAndTextResource(new ArrayWheelAdapter<String>(this, timeL), R.layout.reminder_hour_layout, R.id.hour));
		// The right wheel runs from 0 to 60 minutes in TIME_STEP steps, shown as two digits.
		timeRight.setViewAdapter(setItemAndTextResource(new NumericWheelAdapter(this, 0, 60, TIME_STEP, "%02d"), R.layout.reminder_minute_layout, R.id.minute));
		
		setWheelStyle(timeLeft, false);
        setWheelStyle(timeRight, true);
        
        //delayMinute 表示来源提前或者延后的时间  >0  延后
        if(delayMinute > 0){
        	timeLeft.setCurrentItem(1);
        	timeRight.setCurrentItem(delayMinute/TIME_STEP);
        }else{
        	// Zero or negative selects "before" with the magnitude, so -10 selects item 10.
        	timeLeft.setCurrentItem(0);
        	timeRight.setCurrentItem(-delayMinute/TIME_STEP);
        }
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The custom view is set after show(), replacing the dialog's own content.
        dialog.setContentView(convertView);
		WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Half the display height, offset by a quarter: a 1920-pixel-high display gives a height
        // of 960 and y of 480. Gravity was set to bottom above.
        p.height = (int) (d.getHeight() * 2 / 4);
        p.y = d.getHeight() / 4;
        dialog.getWindow().setAttributes(p);
        return dialog;
	}
	
	/**
	 * 设置布局和文本的样式
	 * 
	 * @param adapter
	 * @param layout
	 * @param field_id
	 * @return
	 */
	private AbstractWheelTextAdapter setItemAndTextResource(
			AbstractWheelTextAdapter adapter, int layout, int field_id) {
		// Sets the item layout and its text view id, and returns the same adapter so it can be
		// passed straight to setViewAdapter.
		adapter.setItemResource(layout);
		adapter.setItemTextResource(field_id);
		return adapter;
	}

	/**
	 * 设置带惯性的ScrollView样式
	 * @param wh
	 */
	private void setWheelStyle(WheelView wh, boolean isCyclic){
        // 设置显示几项
		wh.setVisibleItems(6);
		wh.setShadowColor(0xFF000000, 0x88000000, 0);
		wh.setDrawShadows(false);// 设置取消阴影
        wh.setCyclic(isCyclic);// 设置是否循环 “无限滚动”
        wh.setWheelBackground(R.drawable.wheel_bg_self);
        wh.setWheelForeground(R.drawable.wheel_foreground_self);
	}
	/**
	 * 将考勤时间转为日期
	 * @param time
	 * @param delay 如：10  180
	 * @return
	 */
	public String parseTime(String time, int delay){
		// Applies an "HH:mm" string to today's date and adds delay minutes; Calendar rolls across
		// hours and days. Example: "09:00" with -15 gives "\t08:45\t", and "23:50" with 20 gives
		// 00:10. A part that fails to parse leaves the current hour or minute.
		Calendar calendar = Calendar.getInstance();
		String[] timeParams = time.split(":");
		try{
			calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParams[0]));
			calendar.set(Calendar.MINUTE, Integer.parseInt(timeParams[1]));
		}catch(Exception e){
			
		}
		calendar.set(Calendar.SECOND, 0);// 秒
		calendar.add(Calendar.MINUTE, delay);
		return FormatUtils.dateFormateToString("\tHH:mm\t", calendar.getTimeInMillis());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending load message and nulls the handler so the loader thread posts nothing.
		// Then it closes the database helper.
		if(handler != null){
			handler.removeMessages(MSG_LOADEND);
		}
		handler = null;
		click = null;
		DataBaseOrmHelper.getHelper(this).close();
	}
}
