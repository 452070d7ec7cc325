/*
 * Lets a user change one employee's attendance result for one day. The record to edit arrives as
 * an AttendanceEmployModel extra, and an AttendanceRecord built from its date model supplies the
 * current in and out types and times, while a KaoqinQueryTask reloads the times from the server.
 * Check boxes in three sets (in, out, leave) act as exclusive choices whose handler keeps
 * newInType and newOutType in step, and updateClickableStates locks boxes that match the current
 * result. Confirming sends old and new types through KaoqinModifyTask, a successful reply closes
 * the screen, and both request codes are unregistered in onDestroy.
 */
package com.talvora.attendance.activity.equery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.net.KaoqinModifyTask;
import com.talvora.attendance.net.KaoqinQueryTask;
import com.talvora.attendance.net.RequestDispatcher;
import com.talvora.attendance.net.ResponseListener;
import com.talvora.attendance.model.AttendanceRecord;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.ResultParams;

import java.util.HashMap;
import java.util.HashSet;

public class QueryKaoqinResultEdit extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResponseListener {

	private TextView nameText, dateText, inTimeText, outTimeText;
	private CheckBox inLateBox, inNormalBox, outLeaveEarlyBox, outNormalBox,
			outOvertimeBox, privateLeaveBox, illLeaveBox;

	/**
	 * Each set holds its check boxes so that a choice can uncheck the rest of its set; the sets
	 * are filled in bindListeners.
	 */
	private HashSet inGroup = new HashSet();
	private HashSet outGroup = new HashSet();
	private HashSet leaveGroup = new HashSet();

	/**
	 * Chosen new types, null while unchanged: in takes -1, 1, 3 or 4 and out takes -2, 1, 2, 3 or
	 * 4, as set in onCheckedChanged.
	 */
	private Integer newInType;
	private Integer newOutType;

	private AttendanceRecord kaoqinRecord;
	private AttendanceEmployModel kaoqinData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_change_kaoqinresult);
		kaoqinData = (AttendanceEmployModel) getIntent().getSerializableExtra("kaoqinData");
		kaoqinRecord = new AttendanceRecord(kaoqinData.getAttendanceDateModel());
		// initViews must run first because bindListeners and requestRecord use the views it looks
		// up; requestRecord then replaces the record times with loading text until the query
		// answers.
		initViews();
		bindListeners();
		requestRecord();
	}

	private void initViews() {
		showTitleLeftView();
		showTitleRightView();
		setTitleText(R.string.title_modifyKaoqinResult);
		titleRight.setText(R.string.confirm_modify);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);

		nameText = (TextView) findViewById(R.id.name);
		dateText = (TextView) findViewById(R.id.date);

		inTimeText = (TextView) findViewById(R.id.inTime);
		outTimeText = (TextView) findViewById(R.id.outTime);
		inLateBox = (CheckBox) findViewById(R.id.in_late);
		inNormalBox = (CheckBox) findViewById(R.id.in_normal);
		outLeaveEarlyBox = (CheckBox) findViewById(R.id.out_leaveearly);
		outNormalBox = (CheckBox) findViewById(R.id.out_normal);
		outOvertimeBox = (CheckBox) findViewById(R.id.out_workovertime);
		privateLeaveBox = (CheckBox) findViewById(R.id.private_leave);
		illLeaveBox = (CheckBox) findViewById(R.id.ill_leave);

		inTimeText.setText(formatTime(kaoqinRecord.getInTime()));
		outTimeText.setText(formatTime(kaoqinRecord.getOutTime()));
	}

	public void bindListeners() {
		// The sets are filled before any listener is attached, since the handler iterates over
		// them.
		inGroup.add(inLateBox);
		inGroup.add(inNormalBox);
		outGroup.add(outLeaveEarlyBox);
		outGroup.add(outNormalBox);
		outGroup.add(outOvertimeBox);
		leaveGroup.add(privateLeaveBox);
		leaveGroup.add(illLeaveBox);
		inLateBox.setOnCheckedChangeListener(this);
		inNormalBox.setOnCheckedChangeListener(this);
		outLeaveEarlyBox.setOnCheckedChangeListener(this);
		outNormalBox.setOnCheckedChangeListener(this);
		outOvertimeBox.setOnCheckedChangeListener(this);
		privateLeaveBox.setOnCheckedChangeListener(this);
		illLeaveBox.setOnCheckedChangeListener(this);

		nameText.setText(kaoqinData.getUserNickname());
		dateText.setText(kaoqinRecord.getSignDate());
		// Runs after the views exist and before any user choice, so the locks reflect only the
		// stored record.
		updateClickableStates();
	}

	private void requestRecord() {
		if (kaoqinData != null) {
			inTimeText.setText(R.string.loading);
			outTimeText.setText(R.string.loading);
			KaoqinQueryTask task = new KaoqinQueryTask(this);
			// onHttpResult handles the reply under QUERY_KAOQIN_RECORD and fills both time views.
			task.query(kaoqinData.getOrganId(),
					kaoqinRecord.getSignDate(), kaoqinData.getUserId(), this);
		}
	}

	private void updateClickableStates() {
		// now Kaoqin-result invalid, return
		if (kaoqinData == null) {
			return;
		}

		// Clickability is only turned off in this method, except for the leave boxes at the end
		// and the overtime box for in type 5; a box locked here stays locked.
		boolean enableLeave = false;
		Integer dataInType = kaoqinRecord.getInType();
		Integer dataOutType = kaoqinRecord.getOutType();

		if (dataInType != null) {
			switch (dataInType) {
			case -3:
				enableLeave = true;
				break;
			case 3: // 事假
				inLateBox.setClickable(false);
				privateLeaveBox.setClickable(false);
				illLeaveBox.setClickable(false);
				break;
			case 4: // 病假
				inLateBox.setClickable(false);
				privateLeaveBox.setClickable(false);
				illLeaveBox.setClickable(false);
				break;
			case -1: // 迟到
				inLateBox.setClickable(false);
				enableLeave = true;
				break;
			case 1: // 正常
				inLateBox.setClickable(false);
				inNormalBox.setClickable(false);
				privateLeaveBox.setClickable(false);
				illLeaveBox.setClickable(false);
				break;
			case 5: // 加班
				inLateBox.setClickable(false);
				inNormalBox.setClickable(false);
				outLeaveEarlyBox.setClickable(false);
				outNormalBox.setClickable(false);
				outOvertimeBox.setClickable(true);
				privateLeaveBox.setClickable(false);
				illLeaveBox.setClickable(false);
				break;
			default:
				break;
			}
		}

		if (dataOutType != null) {
			switch (dataOutType) {
			case -3:
				enableLeave = true;
				break;
			case 3: // 事假
				outLeaveEarlyBox.setClickable(false);
				privateLeaveBox.setClickable(false);
				illLeaveBox.setClickable(false);
				break;
			case 4: // 病假
				outLeaveEarlyBox.setClickable(false);
				privateLeaveBox.setClickable(false);
				illLeaveBox.setClickable(false);
				break;
			case -2: // 早退
				outLeaveEarlyBox.setClickable(false);
				enableLeave = true;
				break;
			case 1: // 正常
				outLeaveEarlyBox.setClickable(false);
				privateLeaveBox.setClickable(false);
				illLeaveBox.setClickable(false);
				outNormalBox.setClickable(false);
				break;
			case 2: // 加班
				outLeaveEarlyBox.setClickable(false);
				privateLeaveBox.setClickable(false);
				illLeaveBox.setClickable(false);
				outNormalBox.setClickable(false);
				outOvertimeBox.setClickable(false);
				break;
			default:
				break;
			}
		}
		// Leave boxes are re-enabled after both switches, so a late or early-leave code on one
		// side overrides a lock from the other: in type 1 with out type -2 first locks both leave
		// boxes, then enableLeave makes them clickable again.
		if(enableLeave)
			enableLeaveBoxes();
	}

	// 恢复事假、病假两项的可选状态
	private void enableLeaveBoxes() {
		privateLeaveBox.setClickable(true);
		illLeaveBox.setClickable(true);
	}

	public void onConfirm() {
		if (newInType == null && newOutType == null) {
			finish();
		} else if (kaoqinData != null) {
			// type encodes which sides changed: 1 for in only, 2 for out only, 3 for both; for
			// example newInType -1 with newOutType null gives 1.
			int type = 0;
			if (newInType != null) {
				type = newOutType != null ? 3 : 1;
			} else if (newOutType != null) {
				type = 2;
			}
			submitModify(type);
		}
	}

	private void submitModify(int type) {
		// Every value goes out as text; String.valueOf turns a null Integer into "null", so an
		// unchanged side or a null record type is sent that way.
		HashMap params = new HashMap();
		params.put("organizationId", kaoqinData.getOrganId());
		params.put("userId", kaoqinData.getUserId());
		params.put("signDate", kaoqinRecord.getSignDate());
		params.put("elseInType", String.valueOf(kaoqinRecord.getElseInType()));
		params.put("elseOutType", String.valueOf(kaoqinRecord.getElseOutType()));
		params.put("oldInType", String.valueOf(kaoqinRecord.getInType()));
		params.put("oldOutType", String.valueOf(kaoqinRecord.getOutType()));
		params.put("newInType", String.valueOf(newInType));
		params.put("newOutType", String.valueOf(newOutType));
		params.put("type", String.valueOf(type));
		// The dialog stays up until onHttpResult gets the MODIFY_KAOQIN_RESULT reply.
		showProgressDialog(R.string.networking_bg_op, true);
		KaoqinModifyTask task = new KaoqinModifyTask(this);
		task.modify(params, this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.in_late:
			if (isChecked) {
				// Unchecking the other boxes calls this method again with isChecked false for each
				// box that was checked, which runs that box's own clearing branch.
				for (CheckBox box : (HashSet<CheckBox>) inGroup) {
					box.setChecked(false);
				}
				// 假外出存在的情况下修改上班状态，下班恢复为空
				if (privateLeaveBox.isChecked() || illLeaveBox.isChecked()) {
					newOutType = null;
				}
				// 修改为正常上下班，刷新假外出选择框
				for (CheckBox box : (HashSet<CheckBox>) leaveGroup) {
					box.setChecked(false);
				}
				// The inGroup loop also unchecked this box, so it is checked again here. The new
				// type is assigned after the loops because unchecking a checked leave box
				// re-enters this method and sets both new types to null.
				inLateBox.setChecked(true);
				newInType = -1;
			} else {
				// Unchecking the chosen in box clears the whole in set and drops the in change.
				for (CheckBox box : (HashSet<CheckBox>) inGroup) {
					box.setChecked(false);
				}
				newInType = null;
			}
			break;
		case R.id.in_normal:
			if (isChecked) {
				for (CheckBox box : (HashSet<CheckBox>) inGroup) {
					box.setChecked(false);
				}
				if (privateLeaveBox.isChecked() || illLeaveBox.isChecked()) {
					newOutType = null;
				}
				for (CheckBox box : (HashSet<CheckBox>) leaveGroup) {
					box.setChecked(false);
				}
				inNormalBox.setChecked(true);
				newInType = 1;
			} else {
				for (CheckBox box : (HashSet<CheckBox>) inGroup) {
					box.setChecked(false);
				}
				newInType = null;
			}
			break;
		case R.id.out_leaveearly:
			if (isChecked) {
				for (CheckBox box : (HashSet<CheckBox>) outGroup) {
					box.setChecked(false);
				}
				// 假外出存在的情况下修改下班，上班恢复为空
				if (privateLeaveBox.isChecked() || illLeaveBox.isChecked()) {
					newInType = null;
				}
				// 修改为正常上下班，刷新假外出选择框
				for (CheckBox box : (HashSet<CheckBox>) leaveGroup) {
					box.setChecked(false);
				}
				// This follows the same order as the in cases: the new out type is set last
				// because unchecking a checked leave box nulls both new types.
				outLeaveEarlyBox.setChecked(true);
				newOutType = -2;
			} else {
				for (CheckBox box : (HashSet<CheckBox>) outGroup) {
					box.setChecked(false);
				}
				newOutType = null;
			}
			break;
		case R.id.out_normal:
			if (isChecked) {
				for (CheckBox box : (HashSet<CheckBox>) outGroup) {
					box.setChecked(false);
				}
				if (privateLeaveBox.isChecked() || illLeaveBox.isChecked()) {
					newInType = null;
				}
				for (CheckBox box : (HashSet<CheckBox>) leaveGroup) {
					box.setChecked(false);
				}
				outNormalBox.setChecked(true);
				newOutType = 1;
			} else {
				for (CheckBox box : (HashSet<CheckBox>) outGroup) {
					box.setChecked(false);
				}
				newOutType = null;
			}
			break;
		case R.id.out_workovertime:
			if (isChecked) {
				for (CheckBox box : (HashSet<CheckBox>) outGroup) {
					box.setChecked(false);
				}
				if (privateLeaveBox.isChecked() || illLeaveBox.isChecked()) {
					newInType = null;
				}
				for (CheckBox box : (HashSet<CheckBox>) leaveGroup) {
					box.setChecked(false);
				}
				outOvertimeBox.setChecked(true);
				newOutType = 2;
			} else {
				for (CheckBox box : (HashSet<CheckBox>) outGroup) {
					box.setChecked(false);
				}
				newOutType = null;
			}
			break;
		// 选择假外出情况下修改上下班为空； 同样，修改其他的会自动恢复该两项状态为空。
		case R.id.private_leave:
			if (isChecked) {
				for (CheckBox box : (HashSet<CheckBox>) inGroup) {
					box.setChecked(false);
				}
				for (CheckBox box : (HashSet<CheckBox>) outGroup) {
					box.setChecked(false);
				}
				for (CheckBox box : (HashSet<CheckBox>) leaveGroup) {
					box.setChecked(false);
				}
				// Checking a leave box clears all three sets and sets both sides to one code, 3
				// here and 4 for ill leave; unchecking it clears both sides.
				privateLeaveBox.setChecked(true);
				newOutType = 3;
				newInType = 3;
			} else
				newInType = newOutType = null;
			break;
		case R.id.ill_leave:
			if (isChecked) {
				for (CheckBox box : (HashSet<CheckBox>) inGroup) {
					box.setChecked(false);
				}
				for (CheckBox box : (HashSet<CheckBox>) outGroup) {
					box.setChecked(false);
				}
				for (CheckBox box : (HashSet<CheckBox>) leaveGroup) {
					box.setChecked(false);
				}
				illLeaveBox.setChecked(true);
				newOutType = 4;
				newInType = 4;
			} else
				newInType = newOutType = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_rightbtn:
			onConfirm();
			break;
		}
	}

	public static void start(Activity context, AttendanceEmployModel kaoqinData) {
		Intent intent = new Intent(context, QueryKaoqinResultEdit.class);
		intent.putExtra("kaoqinData", kaoqinData);
		startActivity(context, intent);
	}

	@Override
	public void onHttpResult(int requestCode, ResultParams rst) {
		// A failed modify only removes the progress dialog and leaves the screen open for another
		// try.
		if (requestCode == RequestCodes.MODIFY_KAOQIN_RESULT) {
			dismissProgressDialog();
			if (rst.isSuccess()) {
				toast(R.string.modify_suc);
				finish();
			}
		} else if (requestCode == RequestCodes.QUERY_KAOQIN_RECORD) {
			if (rst.isSuccess()) {
				// A null at index 1 is shown as no record; otherwise indices 3 and 4 hold the in
				// and out time strings.
				if (rst.getReturnParamAtIndex(1) != null) {
					inTimeText.setText(formatTime((String) rst.getReturnParamAtIndex(3)));
					outTimeText.setText(formatTime((String) rst.getReturnParamAtIndex(4)));
				} else {
					inTimeText.setText(R.string.noRecord);
					outTimeText.setText(R.string.noRecord);
				}
			} else {
				inTimeText.setText(R.string.query_fail);
				outTimeText.setText(R.string.query_fail);
			}
		}
	}

	private String formatTime(String time) {
		// Empty or null input shows the no-record text instead of a time.
		if (TextUtils.isEmpty(time)) {
			return getString(R.string.noRecord);
		}
		String timeString = time.trim();
		int length = timeString.length();
		// Longer values keep the five characters that start eight from the end, so a value ending
		// in 08:30:00 shows 08:30; values of eight characters or fewer are shown trimmed but
		// otherwise unchanged.
		if (length > 8) {
			timeString = timeString.substring(length - 8, length - 3);
		}
		return timeString;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this activity for both request codes so that replies arriving after it is
		// destroyed do not reach its views.
		RequestDispatcher.removeListener(RequestCodes.QUERY_KAOQIN_RECORD, this);
		RequestDispatcher.removeListener(RequestCodes.MODIFY_KAOQIN_RESULT, this);
	}
}
