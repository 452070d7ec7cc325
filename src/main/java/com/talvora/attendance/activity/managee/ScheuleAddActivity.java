/*
 * Lets a user create a new work rule or edit an existing one: a name, one begin/end time pair and
 * the weekdays it applies to. onCreate reads the rule and the edit flag from the launching Intent,
 * and initView fills the screen. Two dialogs edit the working copies: timeModel for the time pair
 * and workingIndexTem for the weekdays. The title-bar complete button copies these back into model
 * and sends either an add or an update request. onHttpResult then reports the outcome and closes
 * the screen on success.
 */
package com.talvora.attendance.activity.managee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.AddWorkStyleHttp;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.UpdateWorkStyleHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.SystemUtils;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ScheuleAddActivity extends BaseActivity implements View.OnClickListener,
        BaseAsyncHttpClient.HttpEndListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key for the WorkStyleInfoModel passed in edit mode; onCreate reads it back with
     * the same key.
     */
    private static final String DATA_MODEL = "scheModel";

    /**
     * Intent extra key for the edit flag; when it is absent, onCreate falls back to false, which
     * means add mode.
     */
    private static final String DATA_TYPE = "isEdit";

    public static final String SPLITER_DEFAULT = ","; // 默认情况下各选项的分割符

    public static final String SPLITER_GPS = "#";

    /**
     * Positions in workingIndexTem, from Monday (0) to Sunday (6); the day dialog and
     * onCheckedChanged both index the array through these.
     */
    private static final int MONDAY = 0;

    private static final int TUES = 1;

    private static final int WED = 2;

    private static final int THUS = 3;

    private static final int FRI = 4;

    private static final int SAT = 5;

    private static final int SUN = 6;

    final int checkedColor = 0xff4ad4bb;

    final int unCheckedColor = 0xfff5f5f5;

    final int checkedTextColor = 0xff17d2ff;

    final int unCheckedTextColor = 0xff808080;

    private EditText nameEdit;

    private WorkStyleInfoModel model; // 工作规则主数据区

    /**
     * First entry of the model's time list; the time dialog edits it in place, and the add/update
     * request writes it back to index 0 of that list.
     */
    private WorkStyleTime timeModel;

    private TextView timeText;

    private TextView dayText;

    private AlertDialog setTimeDialog; // 设置时间

    private AlertDialog setDayDialog; // 设置工作日期

    /**
     * Working copy of the weekday selection, with 1 meaning a working day. The defaults (Mon–Fri)
     * stay only if copyA2B in initView finds a length mismatch; otherwise the model's stored days
     * replace them.
     */
    private int[] workingIndexTem = new int[] { 1, 1, 1, 1, 1, 0, 0 }; // 工作日期索引（周一至周日）

    private boolean isEdit = false;

    /**
     * Set to true once the time dialog is confirmed, and passed to the update request; nothing
     * here resets it.
     */
    private boolean hasEditTime = false; // 是否编辑了工作时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_edit);
        Intent intent = getIntent();
        if (intent != null) {
            isEdit = getIntent().getBooleanExtra(DATA_TYPE, false);
            model = (WorkStyleInfoModel) getIntent().getSerializableExtra(DATA_MODEL);
        }
        // In add mode no model extra is sent, so a fresh empty rule is created here.
        if (null == model) model = new WorkStyleInfoModel();
        if (null != model.getTimeList() && model.getTimeList().size() > 0) {
            timeModel = (WorkStyleTime) model.getTimeList().get(0);
        }
        initView();
    }

    private void initView() {
        setTitleText(isEdit ? R.string.title_schudleEdit : R.string.title_schudleAdd);
        showTitleLeftView();
        showTitleRightView();
        titleRight.setText(R.string.complete);

        nameEdit = (EditText) findViewById(R.id.schedule_name);

        timeText = (TextView) findViewById(R.id.schedule_time);
        dayText = (TextView) findViewById(R.id.schedule_date);

        timeText.setOnClickListener(this);
        dayText.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        titleLeft.setOnClickListener(this);

        // Moves the cursor to the end of the prefilled name, so typing appends to it.
        if (null != model.getName()) {
            nameEdit.setText(model.getName());
            nameEdit.setSelection(nameEdit.getText().length());
        }
        updateDayView();
        updateTimeView();
        // Loads the model's stored days into the working array, so the day dialog opens with them
        // and Cancel can restore them.
        copyA2B(model.dateToworkIndex(model.getWorkDate()), workingIndexTem);
    }

    private void updateTimeView() {
        // Shows the current begin/end pair of timeModel, formatted by SystemUtils.
        timeText.setText(SystemUtils.compositeWorkTime(timeModel.getBeginTime(), timeModel.getEndTime()));
    }

    private void updateDayView() {
        dayText.setText(model.indexToString(model.dateToworkIndex(model.getWorkDate())));
    }

    /**
     * Builds a dialog with four wheels (begin hour/min, end hour/min) set to the current times and
     * shows it. The dialog is kept by onClick and shown again later, so workTime and endTime hold
     * the times parsed when it was first built.
     */
    private AlertDialog showTimeDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View convertView = inflater.inflate(R.layout.alert_workingtime_set, null);
        final WheelView working_hour = (WheelView) convertView.findViewById(R.id.working_hour);
        final int[] workTime = model.parseHMtimeToInt(timeModel.getBeginTime());
        final int[] endTime = model.parseHMtimeToInt(timeModel.getEndTime());
        setWheelStyle(working_hour, true);
        // Hours wheel runs 0–23 and starts at 0, so a wheel index equals the hour it shows; the
        // same holds for the 0–59 minute wheels.
        setWheelViewAapter(working_hour, 0, 23, workTime[0]);

        final WheelView working_mins = (WheelView) convertView.findViewById(R.id.working_mins);
        setWheelStyle(working_mins, true);
        setWheelViewAapter(working_mins, 0, 59, workTime[1]);

        final WheelView commute_hour = (WheelView) convertView.findViewById(R.id.commute_hour);
        setWheelStyle(commute_hour, true);
        setWheelViewAapter(commute_hour, 0, 23, endTime[0]);

        final WheelView commute_mins = (WheelView) convertView.findViewById(R.id.commute_mins);
        setWheelStyle(commute_mins, true);
        setWheelViewAapter(commute_mins, 0, 59, endTime[1]);

        TextView yesTv = (TextView) convertView.findViewById(R.id.yes);
        TextView noTv = (TextView) convertView.findViewById(R.id.no);

        dialog.setCanceledOnTouchOutside(false);
        // The custom view is set after show() because the AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.show();
        dialog.setContentView(convertView);

        yesTv.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                hasEditTime = true;
                // Builds an "HH:mm:00" string from the wheel positions, e.g. hour index 9 and
                // minute index 5 give "09:05:00".
                String startTime = new StringBuilder().append(String.format("%02d", working_hour.getCurrentItem())).append(":")
                        .append(String.format("%02d", working_mins.getCurrentItem())).append(":00").toString();

                String leaveTime = new StringBuilder().append(String.format("%02d", commute_hour.getCurrentItem())).append(":")
                        .append(String.format("%02d", commute_mins.getCurrentItem())).append(":00").toString();
                timeModel.setBeginTime(startTime);
                timeModel.setEndTime(leaveTime);
                updateTimeView();
                dialog.dismiss();
            }
        });
        // Cancel turns the wheels back to the times captured when the dialog was built, so a later
        // show() does not display unconfirmed positions; timeModel is left as is.
        noTv.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                if (dialog.isShowing()) {
                    setWheelViewAapter(working_hour, 0, 23, workTime[0]);// 为什么要重新设置setViewAdapter
                                                                         // ???
                    working_hour.setCurrentItem(workTime[0]);
                    working_mins.setCurrentItem(workTime[1]);

                    commute_hour.setCurrentItem(endTime[0]);
                    commute_mins.setCurrentItem(endTime[1]);
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }

    /*
     * show set Day Popup Window
     */
    private AlertDialog showDayPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        View convertView = inflater.inflate(R.layout.alert_popup_bottom, null);
        CheckBox mon = (CheckBox) convertView.findViewById(R.id.mon);
        CheckBox tues = (CheckBox) convertView.findViewById(R.id.tues);
        CheckBox wed = (CheckBox) convertView.findViewById(R.id.wed);
        CheckBox thus = (CheckBox) convertView.findViewById(R.id.thus);
        CheckBox fri = (CheckBox) convertView.findViewById(R.id.fri);
        CheckBox sat = (CheckBox) convertView.findViewById(R.id.sat);
        CheckBox sun = (CheckBox) convertView.findViewById(R.id.sun);

        TextView yesTv = (TextView) convertView.findViewById(R.id.yes);
        TextView noTv = (TextView) convertView.findViewById(R.id.no);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setContentView(convertView);

        // 设置对话框的宽度
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width; like the content view, this is applied
        // after show().
        params.width = display.getWidth();
        dialog.getWindow().setAttributes(params);

        // Listeners are attached before the boxes are checked, so each setChecked below also runs
        // onCheckedChanged and writes the same value back into workingIndexTem.
        mon.setOnCheckedChangeListener(this);
        tues.setOnCheckedChangeListener(this);
        wed.setOnCheckedChangeListener(this);
        thus.setOnCheckedChangeListener(this);
        fri.setOnCheckedChangeListener(this);
        sat.setOnCheckedChangeListener(this);
        sun.setOnCheckedChangeListener(this);

        if (workingIndexTem[MONDAY] == 1) {
            mon.setChecked(true);
        } else {
            mon.setChecked(false);
        }
        if (workingIndexTem[TUES] == 1) {
            tues.setChecked(true);
        } else {
            tues.setChecked(false);
        }
        if (workingIndexTem[WED] == 1) {
            wed.setChecked(true);
        } else {
            wed.setChecked(false);
        }
        if (workingIndexTem[THUS] == 1) {
            thus.setChecked(true);
        } else {
            thus.setChecked(false);
        }
        if (workingIndexTem[FRI] == 1) {
            fri.setChecked(true);
        } else {
            fri.setChecked(false);
        }
        if (workingIndexTem[SAT] == 1) {
            sat.setChecked(true);
        } else {
            sat.setChecked(false);
        }
        if (workingIndexTem[SUN] == 1) {
            sun.setChecked(true);
        } else {
            sun.setChecked(false);
        }

        yesTv.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Converts the 7-entry array into the model's work-date form and refreshes the
                // weekday text from it.
                model.setWorkDate(model.IndexToDate(workingIndexTem));
                updateDayView();
                dialog.dismiss();
            }
        });
        noTv.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                if (dialog.isShowing()) {
                    // Drops the toggles made in this dialog by copying the model's saved days back
                    // into the working array.
                    copyA2B(model.dateToworkIndex(model.getWorkDate()), workingIndexTem);
                    dialog.dismiss();
                }
            }
        });

        return dialog;

    }

    /**
     * Applies the shared wheel look: six rows visible and shadows off. When cyclic, scrolling past
     * 23 (or 59) wraps around to 00.
     */
    private void setWheelStyle(WheelView wheel, boolean isCyclic) {
        wheel.setVisibleItems(6);
        wheel.setShadowColor(0xFF000000, 0x88000000, 0x00000000);
        wheel.setDrawShadows(false);
        wheel.setCyclic(isCyclic);
        wheel.setWheelBackground(R.drawable.wheel_bg_self);
        wheel.setWheelForeground(R.drawable.wheel_foreground_self);
    }

    /**
     * Installs a numeric adapter from start to end that shows two-digit labels (7 becomes "07") in
     * the item layout, then selects currentItem. currentItem is an index, which equals the value
     * only because every caller starts at 0.
     */
    private void setWheelViewAapter(WheelView wheelView, int start, int end, int currentItem) {
        wheelView.setViewAdapter(setItemAndTextResource(new NumericWheelAdapter(this, start, end, "%02d"), R.layout.wheelview_time_layout,
                R.id.time));
        wheelView.setCurrentItem(currentItem);
    }

    private AbstractWheelTextAdapter setItemAndTextResource(AbstractWheelTextAdapter adapter, int itemRes, int itemTextRes) {
        adapter.setItemResource(itemRes);
        adapter.setItemTextResource(itemTextRes);
        return adapter;
    }

    @Override
    public void timeLong(int httpCode, long timeMills) {
    }

    /**
     * An empty name stops the save with a hint toast and sends no request; otherwise isEdit picks
     * the update or the add request.
     */
    private void complete() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            toast(R.string.work_name_hint);
        } else {
            if (isEdit) {
                modiFySchudleHttp();
            } else {
                addSchudleHttp();
            }
        }
    }

    // 新建规则
    private void addSchudleHttp() {
        // Writes the edited time pair into slot 0 of the time list and the typed name into the
        // model before sending, so the request carries the dialog edits.
        showProgressDialog(R.string.loading, true);
        model.getTimeList().set(0, timeModel);
        model.setName(nameEdit.getText().toString());
        AddWorkStyleHttp addHttp = new AddWorkStyleHttp(this);
        addHttp.doGet(model, this);
    }

    // 修改规则
    private void modiFySchudleHttp() {
        showProgressDialog(R.string.loading, true);
        model.getTimeList().set(0, timeModel);
        model.setName(nameEdit.getText().toString());
        UpdateWorkStyleHttp modifyHttp = new UpdateWorkStyleHttp(this);
        // Sends the rule along with 0 and hasEditTime, so the request knows whether the time pair
        // was changed in this session.
        modifyHttp.doGet(model, 0, hasEditTime, this);
    }

    // Update Complete schudle Result
    private void addSchudleResult(int status) {
        // Maps a server status to a toast: 1 and -1 also close the screen, while -2 keeps it open.
        switch (status) {
        case 1:
            toast(R.string.work_addwork_suc);
            finish();
            break;
        case -2:
            toast(R.string.work_addwork_fail_2);
            break;
        case -1:
            toast(R.string.work_addwork_fail_1);
            finish();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        case R.id.schedule_date:
            // The day dialog is rebuilt on every tap, cancelling any earlier one, so its
            // checkboxes always reflect the current workingIndexTem.
            if (null == setDayDialog) {
                setDayDialog = showDayPopupWindow();
            } else {
                setDayDialog.cancel();
                setDayDialog = showDayPopupWindow();
            }
            break;
        case R.id.schedule_time:
            // The time dialog is built once and then only shown again, so its wheels keep their
            // last confirmed or restored positions.
            if (null == setTimeDialog) {
                setTimeDialog = showTimeDialog();
            } else {
                setTimeDialog.show();
            }
            break;
        case R.id.title_rightbtn:
            complete();
            break;
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.mon:
            if (isChecked) {
                workingIndexTem[MONDAY] = 1;
            } else {
                workingIndexTem[MONDAY] = 0;
            }
            break;
        case R.id.tues:
            if (isChecked) {
                workingIndexTem[TUES] = 1;
            } else {
                workingIndexTem[TUES] = 0;
            }
            break;
        case R.id.wed:
            if (isChecked) {
                workingIndexTem[WED] = 1;
            } else {
                workingIndexTem[WED] = 0;
            }
            break;
        case R.id.thus:
            if (isChecked) {
                workingIndexTem[THUS] = 1;
            } else {
                workingIndexTem[THUS] = 0;
            }
            break;
        case R.id.fri:
            if (isChecked) {
                workingIndexTem[FRI] = 1;
            } else {
                workingIndexTem[FRI] = 0;
            }
            break;
        case R.id.sat:
            if (isChecked) {
                workingIndexTem[SAT] = 1;
            } else {
                workingIndexTem[SAT] = 0;
            }
            break;
        case R.id.sun:
            if (isChecked) {
                workingIndexTem[SUN] = 1;
            } else {
                workingIndexTem[SUN] = 0;
            }
            break;
        }
    }

    /**
     * Copies A into B element by element, but only when both have the same length. On a mismatch B
     * is left unchanged and false is returned.
     */
    private boolean copyA2B(int[] A, int[] B) {
        int length = A.length;
        if (A.length == B.length) {
            for (int i = 0; i < length; i++) {
                B[i] = A[i];
            }
            return true;
        }
        return false;
    }

    @Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
        if (httpCode == HTTPCode.HTTP_ADD_WORKSTYLE) {
        	dismissProgressDialog();
        	try {
				// The add response carries an Integer status at index 0. If params or that entry
				// is null, the cast or the unboxing throws the NullPointerException caught below.
				int status = (Integer) params.getReturnParamAtIndex(0);
				// Only status 1 goes through addSchudleResult, which shows the success toast and
				// finishes; -1, -2 and -3 each show their own message and keep the screen open.
				if(status == 1){
					addSchudleResult(status);
				}else if(status == -1){
					toast(R.string.organ_notExist);
				}else if(status == -2){
					toast(R.string.management_schedule_name_exist);
				}else if(status == -3){
					toast(R.string.nopermission);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
        } else if (httpCode == HTTPCode.HTTP_UPDATE_WORKSTYLE) {
        	dismissProgressDialog();
        	// The update path closes the screen only when the request succeeds; on failure it just
        	// hides the progress dialog.
        	if(params.isSuccess()){
			     finish();
        	}
        } 
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as the listener for both request codes it may send, so a late
        // response is not delivered to a destroyed screen.
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_UPDATE_WORKSTYLE, ScheuleAddActivity.this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ADD_WORKSTYLE, ScheuleAddActivity.this);
    }

    /**
     * Launch Activity
     * 
     * @param act
     * @param model
     * @param isEdit
     *            :true 修改规则，false 可以不句穿这个参数
     */
    public static void launchActivity(Activity act, WorkStyleInfoModel model, boolean isEdit) {
        // Extras are added only in edit mode. For an add, the new activity sees no extras, so it
        // starts with isEdit false and an empty model.
        Intent intent = new Intent(act, ScheuleAddActivity.class);
        if (isEdit) {
            intent.putExtra(DATA_TYPE, isEdit);
            intent.putExtra(DATA_MODEL, model);
        }
        startActivity(act, intent);
    }
}
