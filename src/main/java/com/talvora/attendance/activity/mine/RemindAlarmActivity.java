/*
 * Screen for creating or editing one alarm, started for a result and returning the edited
 * AlarmsModel to its caller. onCreate picks add or edit mode from the "AlarmType" extra, then
 * initViews decides which rows are visible and bindData copies the model into the controls. The
 * time wheels, the repeat, weekday, remark and delay dialogs, and the check boxes all write
 * straight into alarmData. The repeat choice is kept in three places that have to agree: the
 * repeatType code, the comma-separated days string, and the repeatDays/savedRepeatDays flag arrays
 * indexed Monday first. Nothing is persisted here; saveAndExit or the delete confirmation hands
 * the model back through setResult and finishes.
 */
package com.talvora.attendance.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.db.AlarmDao;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.FormatUtils;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

/**
 * 闹钟-更多-新建闹铃,编辑闹铃
 */
public class RemindAlarmActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Tag passed to MyLog when a newly built alarm is logged in onCreate.
     */
    private final String logTag = "RemindAlarmActivity";
    // 添加闹铃，还是编辑闹铃
    private static final int ADD    = 1;

    /**
     * Ring and vibrate boxes are bound in bindData and write their state straight into alarmData
     * through onCheckedChanged.
     */
    private CheckBox     vibrateCheckBox, ringCheckBox;
    TextView             remarkText, repeatText;
    private TextView     reminderTimeText;
    /**
     * Row views whose visibility initViews sets from the add/edit mode and from the alarm's own
     * type.
     */
    private View         wheelLayout, repeatView, remarkView, declareView, beforeOrDelayView, deleteView;
    /**
     * Repeat and delay dialogs are created lazily on first use; the repeat dialog is rebuilt on
     * each later open, while the delay dialog is only shown again.
     */
    private AlertDialog  repeatDialog, // 重复dialog
            delayDialog; // 延时时间dialog
    private AlertDialog  weekdayDialog,
            remarkDialog;
    /** 闹铃信息 */
    AlarmsModel          alarmData;
    /** 新增闹铃 or修改闹铃 */
    private int          alarmType      = -1;
    /** 按星期顺序 的星期标志 */
    private final int[]  defaultRepeatDays = new int[] { 1, 1, 1, 1, 1, 0, 0 };
    /** 重复 周期 */
    int[]                repeatDays = new int[] { 1, 1, 1, 1, 1, 0, 0 };
    /** 备份重复数据 */
    int[]                savedRepeatDays = new int[] { 1, 1, 1, 1, 1, 0, 0 };
    boolean              changed = false;

    /**
     * Buttons of the delay dialog; they exist only after createDelayDialog has run, and both are
     * routed to this activity's onClick.
     */
    private TextView     setTimeCancelButton, setTimeOkButton;

    /**
     * These point at the radio buttons of the most recent repeat dialog and stay null until one
     * has been created, which is why every colour change checks for null first.
     */
    private RadioButton  workTimeRadio, everydayRadio, singleRadio, selfDefRadio; // 为每个单选按钮记录一个全局变量，方便改色
    /**
     * The hour and minute wheels belong to the main layout, while the left and right wheels belong
     * to the delay dialog and are only assigned once it has been built.
     */
    private WheelView    hourWheel, minuteWheel, leftWheel, rightWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_reminder);
        // The caller's request code arrives as this extra (see start), so a request code equal to
        // ADD opens add mode and any other value opens edit mode; with no extra the screen
        // defaults to add.
        alarmType = getIntent().getIntExtra("AlarmType", ADD);
        // 如果是新建闹铃 AlarmType = 1，新建闹铃
        if (alarmType == ADD) {
            // A new alarm takes the current largest stored id plus one, defaults its days to the
            // user's work-date string and uses repeat type 0, the workday option.
            alarmData = new AlarmsModel(this, AlarmDao.getInstance(this).getMaxId() + 1);
            alarmData.setDays(MyApplication.getUserInfo().getWorkSysModel().getWorkDate());
            alarmData.setRepeatType(0);
            MyLog.v(logTag, alarmData.toString());
        } else {
            // In edit mode the model comes from the intent, and a missing extra would leave
            // alarmData null, so the calls that follow would fail.
            alarmData = (AlarmsModel) getIntent().getSerializableExtra("AlarmData");
        }
        // initViews has to run before bindData, because bindData writes into the views that
        // initViews looks up.
        initViews();
        bindData();
    }

    /** 初始化布局控件 */
    private void initViews() {
        // 标题栏
        if (alarmType == ADD) {
            setTitleText(R.string.reminder_add_title);
        } else {
            setTitleText(R.string.reminder_edit_title);
        }
        showTitleLeftView();
        showTitleRightView();
        titleRight.setText(R.string.reminder_save);

        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        vibrateCheckBox = (CheckBox) findViewById(R.id.isVibrate);
        ringCheckBox = (CheckBox) findViewById(R.id.usingRing);
        remarkText = (TextView) findViewById(R.id.remarkDesc);
        repeatText = (TextView) findViewById(R.id.repeatDesc);

        reminderTimeText = (TextView) findViewById(R.id.more_reminder_time);
        wheelLayout = findViewById(R.id.reminder_edit_wheel);
        repeatView = findViewById(R.id.repeat);
        remarkView = findViewById(R.id.remark);
        declareView = findViewById(R.id.more_reminder_edit_declare);
        beforeOrDelayView = findViewById(R.id.more_reminder_edit_beforeOrDelay);
        deleteView = findViewById(R.id.delete);

        hourWheel = (WheelView) findViewById(R.id.working_hour);
        minuteWheel = (WheelView) findViewById(R.id.working_mins);

        titleRight.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        remarkView.setOnClickListener(this);
        beforeOrDelayView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // 闹铃类型
        // 如果是添加闹铃
        if (alarmType == ADD) {
            deleteView.setVisibility(View.GONE);
            wheelLayout.setVisibility(View.VISIBLE);
            remarkView.setVisibility(View.VISIBLE);
            declareView.setVisibility(View.GONE);
            repeatView.setVisibility(View.VISIBLE);
            beforeOrDelayView.setVisibility(View.VISIBLE);
        } else {
            // 编辑 - 签到提醒（alarmType -1、-2）：只能改提前或推迟
            if (alarmData.getAlarmType() < 0) {
                wheelLayout.setVisibility(View.GONE);
                remarkView.setVisibility(View.GONE);
                declareView.setVisibility(View.VISIBLE);
                repeatView.setVisibility(View.GONE);
                beforeOrDelayView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
            } else {
                // 编辑 - 自定义闹铃
                wheelLayout.setVisibility(View.VISIBLE);
                remarkView.setVisibility(View.VISIBLE);
                declareView.setVisibility(View.GONE);
                repeatView.setVisibility(View.VISIBLE);
                beforeOrDelayView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 配置数据 */
    private void bindData() {
        // Single alarms store "8" as their days, and parseRepeatDays would index past the
        // seven-slot array for that value, so for repeat type 2 the day flags keep their initial
        // Monday-to-Friday values.
        if (alarmData.getRepeatType() != 2) {
            repeatDays = parseRepeatDays(alarmData.getDays());
        }
        // savedRepeatDays is the committed copy that the weekday dialog is pre-filled from;
        // repeatDays holds the edits in progress.
        copyRepeatDays(repeatDays, savedRepeatDays);

        // The listener is attached before setChecked, so any state change made by setChecked
        // writes the same value back into alarmData.
        vibrateCheckBox.setOnCheckedChangeListener(this);
        vibrateCheckBox.setChecked(alarmData.isVibrate());
        ringCheckBox.setOnCheckedChangeListener(this);
        ringCheckBox.setChecked(alarmData.isUsingRing());
        remarkText.setText(alarmData.getRemark()); // 填充备注内容

        // Wheels are only set up for custom alarms (type 0 and up). For sign alarms they stay
        // unconfigured, and saveAndExit never reads them.
        if (alarmData.getAlarmType() >= 0) {
            setupWheels();
        }
        // The offset text is filled for every alarm type, including sign reminders that have no
        // wheels.
        showDelayText(getDelayMinutes());
    }

    /** 设置两个时钟 */
    private void setupWheels() {
        // Both wheels start at 0, so a wheel index equals the hour or minute it shows; for example
        // item 7 is hour 7.
        hourWheel.setViewAdapter(applyWheelAdapter(new kankan.wheel.widget.adapters.NumericWheelAdapter(this, 0, 23),
                R.layout.reminder_hour_layout, R.id.hour));
        minuteWheel.setViewAdapter(applyWheelAdapter(new kankan.wheel.widget.adapters.NumericWheelAdapter(this, 0, 59, "%02d"),
                R.layout.reminder_minute_layout, R.id.minute));
        configureWheel(hourWheel, true);
        configureWheel(minuteWheel, true);

        switch (alarmData.getRepeatType()) {
        case 0: // 考勤日
            repeatText.setText(R.string.alarm_repeat_workday);
            // A workday alarm with no stored days is given the user's work dates through
            // selectWorkdayRepeat.
            if ((alarmData.getDays() == null) || (alarmData.getDays().isEmpty())) {
                selectWorkdayRepeat();
            }
            break;
        case 1: // 每天
            repeatText.setText(R.string.alarm_repeat_everyday);
            break;
        case 2: // 单次
            repeatText.setText(R.string.alarm_repeat_single);
            break;
        case 3: // 自定义
            repeatText.setText(R.string.alarm_repeat_selfdef);
            break;
        }
        // 如果是 新建闹铃 就取系统当前时间
        if (alarmType == ADD) {
            // New alarms are always reset to the workday repeat, then both wheels are set to the
            // current hour and minute, so 14:05 selects hour item 14 and minute item 5.
            selectWorkdayRepeat();
            Calendar c = Calendar.getInstance();
            int hours = c.get(Calendar.HOUR_OF_DAY);
            int minutes = c.get(Calendar.MINUTE);
            hourWheel.setCurrentItem(hours);
            minuteWheel.setCurrentItem(minutes);
        } else {
            // 如果是 编辑闹铃,取输入的闹铃时间
            String[] alarmTime  = alarmData.getTime().split(":");
            if ((alarmTime != null) && (alarmTime.length > 1)) {
                hourWheel.setCurrentItem(Integer.parseInt(alarmTime[0]));
                minuteWheel.setCurrentItem(Integer.parseInt(alarmTime[1]));
            }
        }

        hourWheel.addClickingListener(wheelListener);
        minuteWheel.addClickingListener(wheelListener);

        // A single scroll listener instance is shared by both time wheels.
        WheelScrollListener wheelScrollListener = new WheelScrollListener(this);
        hourWheel.addScrollingListener(wheelScrollListener);
        minuteWheel.addScrollingListener(wheelScrollListener);
    }

    public void showDelayDialog() {
        // createDelayDialog already shows the dialog, so the first call only builds it; later
        // calls re-show the same instance, keeping its wheel positions from last time.
        if (delayDialog == null) {
            delayDialog = createDelayDialog(this);
        } else if (!delayDialog.isShowing()) {
            delayDialog.show();
        }
    }

    public void showRemarkDialog() {
        // Same lazy pattern as the delay dialog: the remark dialog is built and shown once, then
        // only re-shown, so its text box keeps whatever was typed last time.
        if (remarkDialog == null) {
            remarkDialog = createRemarkDialog();
        } else if (!remarkDialog.isShowing()) {
            remarkDialog.show();
        }
    }

    /** 删除闹铃 */
    public void showDeleteDialog() {
        showConfirmDialog(R.string.delete, R.string.reminder_edit_delete_alarm, R.string.confirm, R.string.cancle,
                new OnConfirmListener() {
                    @Override
                    public void onConfirmClick(Dialog dialogInstance) {
                        dialogInstance.dismiss();
                        // 删除并且退出
                        Intent intent = new Intent();
                        // Deletion is returned with AlarmDao.DELETE as both the extra and the
                        // result code, so the caller can tell it apart from a save, which returns
                        // the request code.
                        intent.putExtra("AlarmType", AlarmDao.DELETE);
                        intent.putExtra("AlarmData", alarmData);
                        setResult(AlarmDao.DELETE, intent);
                        finish();
                    }
                });
    }

    /** 保存并退出 */
    public synchronized void saveAndExit() {
        // alarmType 为 -1、-2 的签到提醒不修改时间
        if ( (alarmData.getAlarmType() != -2)
              && (alarmData.getAlarmType() != -1) ) {
            // The wheel indices are used directly as hour and minute, because both adapters start
            // at 0.
            alarmData.setTime(FormatUtils.wheeltimeToFormatStr(hourWheel.getCurrentItem(), minuteWheel.getCurrentItem()));
        }
        Intent intent = new Intent();
        intent.putExtra("AlarmType", alarmType);
        intent.putExtra("AlarmData", alarmData);
        // The result code is the same value the screen was started with, so the caller gets back
        // its own request code together with the updated model.
        setResult(alarmType, intent);
        finish();
    }

    /** 展示重复对话框 */
    public void showRepeatDialog() {
        if (repeatDialog == null) {
            // The dialog is rebuilt on every later open so the radio highlight and the four
            // radio-button fields always reflect the current repeatType.
            repeatDialog = createRepeatDialog(this);
        } else {
            // 正式给销毁
            repeatDialog.dismiss();
            repeatDialog.cancel();
            repeatDialog = null;
            repeatDialog = createRepeatDialog(this);
        }
    }

    private int getDelayMinutes() {
        return alarmData.getDelayTime();
    }

    private AlertDialog createRepeatDialog(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        View rootView = factory.inflate(R.layout.alert_repeat_select, null);
        RadioGroup mRadioGroup = (RadioGroup) rootView.findViewById(R.id.repeat_group);
        // 保存一下，以便修改颜色
        workTimeRadio = (RadioButton) rootView.findViewById(R.id.worktime);
        everydayRadio = (RadioButton) rootView.findViewById(R.id.everyday);
        singleRadio = (RadioButton) rootView.findViewById(R.id.single);
        selfDefRadio = (RadioButton) rootView.findViewById(R.id.selfdef);
        // 设定选项颜色
        // 考勤日
        if (alarmData.getRepeatType() == 0) {
            // Only the option matching the stored repeat type gets the highlight colour; any other
            // repeat type leaves all four at their layout colour.
            workTimeRadio.setTextColor(-16070657);
        } else if (alarmData.getRepeatType() == 1) {
            everydayRadio.setTextColor(-16070657);
        } else if (alarmData.getRepeatType() == 2) {
            singleRadio.setTextColor(-16070657);
        } else if (alarmData.getRepeatType() == 3) {
            selfDefRadio.setTextColor(-16070657);
        }
        // Radio changes go to onCheckedChanged(RadioGroup, int), which updates alarmData and
        // dismisses this dialog.
        mRadioGroup.setOnCheckedChangeListener(this);

        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its content is set so the custom layout is not replaced by
        // the default content that AlertDialog installs when it is first shown; the width is
        // likewise applied once the window exists.
        alertDialog.show();
        alertDialog.setContentView(rootView);

        // 获取屏幕的宽, 用来设置窗体大小
        Display display = this.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.width = display.getWidth(); // 控件的宽
        alertDialog.getWindow().setAttributes(attributes);

        return alertDialog;
    }

    @SuppressWarnings("deprecation")
    private AlertDialog createWeekdayDialog(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        View rootView = factory.inflate(R.layout.alert_popup_bottom, null);

        CheckBox mon = (CheckBox) rootView.findViewById(R.id.mon);
        CheckBox tues = (CheckBox) rootView.findViewById(R.id.tues);
        CheckBox wed = (CheckBox) rootView.findViewById(R.id.wed);
        CheckBox thus = (CheckBox) rootView.findViewById(R.id.thus);
        CheckBox fri = (CheckBox) rootView.findViewById(R.id.fri);
        CheckBox sat = (CheckBox) rootView.findViewById(R.id.sat);
        CheckBox sun = (CheckBox) rootView.findViewById(R.id.sun);
        TextView yes = (TextView) rootView.findViewById(R.id.yes);
        TextView no = (TextView) rootView.findViewById(R.id.no);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.setContentView(rootView);

        // 获取屏幕的宽, 用来设置窗体大小
        Display display = this.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.width = display.getWidth();
        alertDialog.getWindow().setAttributes(attributes);

        mon.setOnCheckedChangeListener(this);
        tues.setOnCheckedChangeListener(this);
        wed.setOnCheckedChangeListener(this);
        thus.setOnCheckedChangeListener(this);
        fri.setOnCheckedChangeListener(this);
        sat.setOnCheckedChangeListener(this);
        sun.setOnCheckedChangeListener(this);

        // The boxes are filled from savedRepeatDays, the last confirmed choice. Their listener is
        // already attached, so each box whose state changes here also writes its flag into
        // repeatDays.
        if (savedRepeatDays[0] == 1) {
            mon.setChecked(true);
        } else {
            mon.setChecked(false);
        }
        if (savedRepeatDays[1] == 1) {
            tues.setChecked(true);
        } else {
            tues.setChecked(false);
        }
        if (savedRepeatDays[2] == 1) {
            wed.setChecked(true);
        } else {
            wed.setChecked(false);
        }
        if (savedRepeatDays[3] == 1) {
            thus.setChecked(true);
        } else {
            thus.setChecked(false);
        }
        if (savedRepeatDays[4] == 1) {
            fri.setChecked(true);
        } else {
            fri.setChecked(false);
        }
        if (savedRepeatDays[5] == 1) {
            sat.setChecked(true);
        } else {
            sat.setChecked(false);
        }
        if (savedRepeatDays[6] == 1) {
            sun.setChecked(true);
        } else {
            sun.setChecked(false);
        }

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 备份重复周期
                copyRepeatDays(repeatDays, savedRepeatDays);
                // 改变重复显示
                String repeatString = buildRepeatText();
                alarmData.setDays(repeatString);
                // Only a confirmed weekday choice switches the alarm to repeat type 3; picking the
                // custom option alone does not change the model.
                alarmData.setRepeatType(3);
                // 显示继中的颜色
                resetRepeatColors();
                if (selfDefRadio != null) {
                    selfDefRadio.setTextColor(-16070657);
                }
                repeatText.setText(repeatString);
                alertDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves alarmData and savedRepeatDays as they were.
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    @SuppressWarnings("deprecation")
    private AlertDialog createRemarkDialog() {
        LayoutInflater factory = LayoutInflater.from(this);

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View rootView = factory.inflate(R.layout.alert_fill_remark, null);
        EditText remarkEdit = (EditText) rootView.findViewById(R.id.remarkToFill);
        TextView yes = (TextView) rootView.findViewById(R.id.yes);
        TextView no = (TextView) rootView.findViewById(R.id.no);
        // The text box is pre-filled with the current remark so confirming without typing keeps
        // it.
        if (alarmData.getRemark() != null) {
            remarkEdit.setText(alarmData.getRemark());
        }

        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // Clearing these flags after show lets the remark text box take focus and bring up the
        // soft keyboard, which SOFT_INPUT_STATE_VISIBLE then asks for straight away.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.setContentView(rootView);

        // The width is 85% of the screen, capped at the pixel size dipToPixel gives for 300. For
        // example, on a 1080-pixel screen 85% is 918, so if dipToPixel returns 900 the dialog is
        // 900 wide.
        int constantPopWidth = SystemUtils.dipToPixel(this, 300);
        int widthPixels = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        int realPopWidth = widthPixels;
        if (widthPixels > constantPopWidth) {
            realPopWidth = constantPopWidth;
        }

        android.view.WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.width = realPopWidth; // 控件的宽
        // -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the content.
        attributes.height = -2;
        alertDialog.getWindow().setAttributes(attributes);

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The typed text is stored as-is, so an empty box saves an empty remark.
                alarmData.setRemark(remarkEdit.getText().toString());
                remarkText.setText(alarmData.getRemark());
                alertDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    /** 波轮时间滚动监听器 */
    kankan.wheel.widget.OnWheelClickedListener wheelListener = new WheelListener(this);

    /**
     * Called both while binding and from the repeat dialog; it re-highlights the workday option,
     * closes the repeat dialog if one exists and sets repeat type 0.
     */
    private void selectWorkdayRepeat() {
        String repeatString = MyApplication.getUserInfo().getWorkSysModel().getWorkDate();
        // When no work dates are configured the existing days string is kept, but the repeat type
        // still becomes 0.
        if ( (repeatString != null) && (!repeatString.isEmpty()) ) {
            alarmData.setDays(repeatString);
        }
        resetRepeatColors();
        if (workTimeRadio != null) {
            workTimeRadio.setTextColor(-16070657);
        }
        if (repeatDialog != null) {
            repeatDialog.dismiss();
        }
        alarmData.setRepeatType(0);
        repeatText.setText(R.string.alarm_repeat_workday);
    }

    /**
     * Puts all four repeat options back to the default text colour so only the one coloured
     * afterwards stands out; buttons that were never created are skipped.
     */
    private void resetRepeatColors() {
        if (workTimeRadio != null) {
            workTimeRadio.setTextColor(-16777216);
        }
        if (everydayRadio != null) {
            everydayRadio.setTextColor(-16777216);
        }
        if (singleRadio != null) {
            singleRadio.setTextColor(-16777216);
        }
        if (selfDefRadio != null) {
            selfDefRadio.setTextColor(-16777216);
        }
    }

    /** 创建重复 **/
    final String buildRepeatText() {
        // Each set flag adds its one-based index and a comma, and the last comma is then removed;
        // {0,1,0,0,0,0,1} gives "2,7", and no set flags give "".
        StringBuilder textBuilder = new StringBuilder(16);
        int count = 0;
        for (int i = 0; i < repeatDays.length; i++) { // 判断有没有被设置
            if (repeatDays[i] == 1) {
                count++;
                textBuilder.append(i + 1).append(",");
            }
        }
        return (count == 0) ? "" : textBuilder.toString().substring(0, textBuilder.toString().length() - 1); //删除最后一个逗号
    }

    private kankan.wheel.widget.adapters.AbstractWheelTextAdapter applyWheelAdapter(kankan.wheel.widget.adapters.AbstractWheelTextAdapter adapter, int itemResource,
            int itemTextResource) {
        // Each adapter's items are drawn with the given layout, and their text goes into the given
        // TextView inside that layout.
        adapter.setItemResource(itemResource);
        adapter.setItemTextResource(itemTextResource);
        return adapter;
    }

    /**
     * Shared look for all four wheels: six visible rows, shadows turned off, and the app's own
     * background and foreground drawables; only the cyclic flag differs between callers.
     */
    private void configureWheel(WheelView view, boolean isCyclic) {
        view.setVisibleItems(6);
        view.setShadowColor(-16777216, 0x88000000, 0x00000000);

        view.setDrawShadows(false);
        view.setCyclic(isCyclic);

        view.setWheelBackground(R.drawable.wheel_bg_self);
        view.setWheelForeground(R.drawable.wheel_foreground_self);
    }

    private void showDelayText(int delayMinutes) {
        // Positive minutes are shown with the delay label and negative ones with the before label,
        // always as a magnitude, so -15 reads as before 15; zero clears the text.
        if (delayMinutes != 0) {
            reminderTimeText.setText(getString(R.string.reminder_beforeOrDelauTime,
                    getString(delayMinutes > 0 ? R.string.reminder_delay : R.string.reminder_before),
                    Math.abs(delayMinutes)));
        } else {
            reminderTimeText.setText("");
        }
    }

    /** 延时时间对话框 */
    @SuppressWarnings("deprecation")
    private AlertDialog createDelayDialog(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.getWindow().setGravity(Gravity.BOTTOM);

        View rootView = mLayoutInflater.inflate(R.layout.alert_setdelaytime, null);

        leftWheel = (WheelView) rootView.findViewById(R.id.time_left);
        rightWheel = (WheelView) rootView.findViewById(R.id.time_right);
        setTimeCancelButton = (TextView) rootView.findViewById(R.id.setTime_Button_cancle);
        setTimeOkButton = (TextView) rootView.findViewById(R.id.setTime_Button_ok);

        setTimeCancelButton.setOnClickListener(this);
        setTimeOkButton.setOnClickListener(this);
        leftWheel.addClickingListener(wheelListener); // 设置滚动条监听
        rightWheel.addClickingListener(wheelListener);

        // Item 0 means before and item 1 means delay; the OK handler in onClick depends on that
        // order.
        String[] leftValues = new String[] { getString(R.string.reminder_before), getString(R.string.reminder_delay) };
        leftWheel.setViewAdapter(
                applyWheelAdapter(new kankan.wheel.widget.adapters.ArrayWheelAdapter<String>(this, leftValues), R.layout.reminder_hour_layout, R.id.hour));

        rightWheel.setViewAdapter(applyWheelAdapter(new kankan.wheel.widget.adapters.NumericWheelAdapter(this, 0, 60, 5, "%02d"),
                R.layout.reminder_minute_layout, R.id.minute));

        configureWheel(leftWheel, false);
        configureWheel(rightWheel, true);

        // Wheel positions are taken from the stored offset each time the dialog is built; since it
        // is built only once, later openings keep the last wheel positions.
        int delayMinutes = getDelayMinutes();

        // 选定正确的前后面和时间
        if (delayMinutes > 0) { // 延后
            leftWheel.setCurrentItem(1);
            rightWheel.setCurrentItem(delayMinutes / 5);
        } else { // 提前
            leftWheel.setCurrentItem(0);
            rightWheel.setCurrentItem(-delayMinutes / 5);
        }

        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        mAlertDialog.setContentView(rootView);

        // 获取屏幕的宽, 用来设置窗体大小
        Display display = this.getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams attributes = mAlertDialog.getWindow().getAttributes();
        // The dialog takes half of the screen height, and y moves the bottom-anchored window up by
        // a quarter of the screen height.
        attributes.height = (display.getHeight() * 2) / 4; // 高度设置为1半
        attributes.y = display.getHeight() / 4;
        mAlertDialog.getWindow().setAttributes(attributes);

        return mAlertDialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 返回
        case R.id.title_back:
            finish();
            break;
        // 设置重复
        case R.id.repeat:
            showRepeatDialog();
            break;
        // 修改备注
        case R.id.remark:
            showRemarkDialog();
            break;
        case R.id.more_reminder_edit_beforeOrDelay:
            showDelayDialog();
            break;
        case R.id.delete:
            showDeleteDialog();
            break;
        case R.id.setTime_Button_cancle:
            // The delay buttons are only reachable once createDelayDialog has run, so delayDialog
            // is assigned by then.
            delayDialog.dismiss();
            break;
        case R.id.setTime_Button_ok:
            // Left item 0 is the before option, so its minutes are stored as a negative offset.
            boolean preposition = (leftWheel.getCurrentItem() == 0) ? true : false; // 前置
            // 取出时间
            int item = Integer.parseInt(((kankan.wheel.widget.adapters.NumericWheelAdapter) rightWheel.getViewAdapter()).getItemText(rightWheel
                    .getCurrentItem()).toString());
            item = preposition ? -item : item;
            alarmData.setDelayTime(item);
            // The model and the summary text are updated at once; the choice is kept only if the
            // screen is later saved.
            showDelayText(item);
            delayDialog.dismiss();
            break;
        case R.id.title_rightbtn:
            saveAndExit();
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        // 是否响铃
        case R.id.usingRing:
            // Ring and vibrate go straight into alarmData; the weekday boxes below only change
            // repeatDays, which is committed when the weekday dialog is confirmed.
            alarmData.setUsingRing(isChecked);
            break;
            // 是否震动
        case R.id.isVibrate:
            alarmData.setVibrate(isChecked);
            break;
        // Each weekday box sets its slot in repeatDays, Monday at index 0 through Sunday at index
        // 6, matching the one-based numbers produced by buildRepeatText.
        case R.id.mon:
            if (isChecked) {
                repeatDays[0] = 1;
            } else {
                repeatDays[0] = 0;
            }
            break;
        case R.id.tues:
            if (isChecked) {
                repeatDays[1] = 1;
            } else {
                repeatDays[1] = 0;
            }
            break;
        case R.id.wed:
            if (isChecked) {
                repeatDays[2] = 1;
            } else {
                repeatDays[2] = 0;
            }
            break;
        case R.id.thus:
            if (isChecked) {
                repeatDays[3] = 1;
            } else {
                repeatDays[3] = 0;
            }
            break;
        case R.id.fri:
            if (isChecked) {
                repeatDays[4] = 1;
            } else {
                repeatDays[4] = 0;
            }
            break;
        case R.id.sat:
            if (isChecked) {
                repeatDays[5] = 1;
            } else {
                repeatDays[5] = 0;
            }
            break;
        case R.id.sun:
            if (isChecked) {
                repeatDays[6] = 1;
            } else {
                repeatDays[6] = 0;
            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.worktime:
            // With no configured work dates this option does nothing, so the repeat dialog stays
            // open and the alarm is unchanged.
            if (!TextUtils.isEmpty(MyApplication.getUserInfo().getWorkSysModel().getWorkDate())) { // 有设置考勤日
                selectWorkdayRepeat();
            }
            break;

        case R.id.everyday:
            if (everydayRadio != null)
                everydayRadio.setTextColor(-16070657);
            if (repeatDialog != null)
                repeatDialog.dismiss();
            // Every day is stored as all seven day numbers with repeat type 1.
            alarmData.setDays("1,2,3,4,5,6,7");
            alarmData.setRepeatType(1); // 每天
            repeatText.setText(R.string.alarm_repeat_everyday);
            break;

        case R.id.single:
            if (singleRadio != null)
                singleRadio.setTextColor(-16070657);
            if (repeatDialog != null)
                repeatDialog.dismiss();
            // A one-off alarm is stored as day "8", which is why bindData skips parsing days for
            // repeat type 2.
            alarmData.setDays("8");
            alarmData.setRepeatType(2);
            repeatText.setText(R.string.alarm_repeat_single);
            break;

        case R.id.selfdef:
            if (selfDefRadio != null)
                selfDefRadio.setTextColor(-16070657);
            if (repeatDialog != null)
                repeatDialog.dismiss();
            // The custom option only opens the weekday dialog; the repeat type and days change
            // when that dialog is confirmed. Any earlier weekday dialog is discarded so the new
            // one is pre-filled from savedRepeatDays.
            if (weekdayDialog == null) {
                weekdayDialog = createWeekdayDialog(this);
            } else {
                weekdayDialog.dismiss();
                weekdayDialog.cancel();
                weekdayDialog = createWeekdayDialog(this);
            }
            break;
        }
    }

    /** 备份重复天 **/
    private boolean copyRepeatDays(int[] src, int[] dest) {
        // When the arrays differ in length nothing is copied and false is returned; otherwise
        // every slot is copied and the result is true.
        boolean result = false;
        int length = src.length;
        if (src.length == dest.length) {
            for (int i = 0; i < length; i++) {
                dest[i] = src[i];
            }
            result = true;
        }
        return result;
    }

    /** 解析重复天数 */
    private int[] parseRepeatDays(String repeat) {
        int[] repeatDays = null;
        // An empty or null days string falls back to the default Monday-to-Friday flags.
        if ((repeat == null) || (repeat.isEmpty())) { // 重复字段为空，启用默认值
            repeatDays = defaultRepeatDays;
        } else {
            // Each number n sets slot n-1, so "1,3,5" gives {1,0,1,0,1,0,0}; a value outside 1 to
            // 7 or a non-numeric part throws, and a repeated number just sets the same slot again.
            String[] days = repeat.split(",");
            repeatDays = new int[7];
            for (String day : days) {
                repeatDays[Integer.valueOf(day) - 1] = 1;
            }
        }
        return repeatDays;
    }

    /**
     * 启动界面
     * 
     * @param activity
     * @param data
     *            传递的数据
     * @param requestCode
     *            启动类型
     * @see Activity#startActivityForResult(Intent, int)
     */
    public static void start(Activity activity, AlarmsModel data, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, RemindAlarmActivity.class);
        // The request code doubles as the screen mode, so callers pass ADD to create an alarm and
        // get the same code back as the result when the alarm is saved.
        intent.putExtra("AlarmType", requestCode);
        intent.putExtra("AlarmData", data);
        
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }
}
