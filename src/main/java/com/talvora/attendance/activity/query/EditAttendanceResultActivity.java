/*
 * Lets a user change one employee's attendance result for one day, across one or two
 * sign-in/sign-out groups plus a leave choice shared by both groups. onCreate reads the employee,
 * sign records, work schedule and punch times from the launching Intent. If the schedule or
 * records are missing, it fetches them with GetSignStateDateHttp and fills the views in
 * onHttpResult. initCheckBoxs sets the check boxes from each record's status codes and decides
 * whether the leave boxes can be clicked. onCheckedChanged keeps the boxes mutually exclusive and
 * stores the picked codes in four change fields. confirm sends each group whose picked codes
 * differ from its record through UpdateSignStateHttp.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetSignStateDateHttp;
import com.talvora.attendance.http.UpdateSignStateHttp;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignTimeModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 修改考勤结果页面
 *
 */
public class EditAttendanceResultActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Intent extra keys; launchActivity writes them and onCreate reads them, so both sides must
	 * use these same constants.
	 */
	private static final String DATA_DATA = "kaoqinData";
	private static final String DATA_TIME = "timeList";

	private static final String DATA_WORK = "workList";
	private static final String DATA_INTIME = "inTime";
	private static final String DATA_OUTTIME = "outTime";

	/**
	 * Boxes without a suffix belong to the first time group (timeList index 0) and boxes ending in
	 * 2 to the second; private_leave and ill_leave are shared by both groups.
	 */
	private CheckBox in_late, in_late2;
	private CheckBox in_normal, in_normal2;
	private CheckBox out_leaveearly, out_leaveearly2;
	private CheckBox out_normal, out_normal2;
	private CheckBox out_workovertime, out_workovertime2;
	private CheckBox private_leave;
	private CheckBox ill_leave;
	private TextView inTime, outTime, workTimeText;

	private View sign2View;

	private AttendanceEmployModel model;
	private ArrayList<SignTimeModel> timeList;
	/**
	 * Before a newly checked box is re-checked, every box in its set is unchecked, which gives
	 * radio-button behaviour inside each set.
	 */
	private HashSet<CheckBox> inBox = new HashSet<CheckBox>();// 上课考勤合集，互斥，只能选择一个
	private HashSet<CheckBox> outBox = new HashSet<CheckBox>();// 下课考勤合集，互斥，只能选择一个
	private HashSet<CheckBox> inBox2 = new HashSet<CheckBox>();// 上课考勤合集，互斥，只能选择一个
	private HashSet<CheckBox> outBox2 = new HashSet<CheckBox>();// 下课考勤合集，互斥，只能选择一个
	private HashSet<CheckBox> leaveBox = new HashSet<CheckBox>();// 请假合集，互斥，只能选择一个事假 ,两个集合只能是互斥关系

	/**
	 * Null means nothing was picked for that slot. Otherwise it holds the status code to send, as
	 * assigned in onCheckedChanged: -1 late, 1 normal, -2 early leave, 2 overtime, 3 private
	 * leave, 4 sick leave.
	 */
	private Integer changeSignIn, changeSignIn2;
	private Integer changeSignout, changeSignout2;
	/**
	 * True while boxes are set from loaded records, so that onCheckedChanged returns early;
	 * without it the loaded states would be recorded as user changes.
	 */
	private boolean initingState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editattendance);
		// initView must run before init, because init puts the CheckBox fields into sets and
		// registers listeners on them, and they are null until initView looks them up.
		initView();
		init();
		Intent intent = getIntent();
		model = (AttendanceEmployModel) intent
				.getSerializableExtra(DATA_DATA);
		timeList = (ArrayList<SignTimeModel>) intent
				.getSerializableExtra(DATA_TIME);
		ArrayList<WorkStyleTime> workList = (ArrayList<WorkStyleTime>) intent
				.getSerializableExtra(DATA_WORK);
		String timeIn = intent.getStringExtra(DATA_INTIME);
		String timeOut = intent.getStringExtra(DATA_OUTTIME);
		// With both lists present the views are filled at once; otherwise data comes from the
		// server and onHttpResult fills them later, calling initCheckBoxs again.
		if (workList == null || timeList == null || timeList.size() == 0) {

			// model is read unconditionally here and in updateHttp, so the launching Intent must
			// carry it.
			getSignStateDate(model.getOrganId(), model.getDate(),
					model.getUserId());
		} else {
			initWorkTime(workList, timeList);
			updateSignTime(timeIn, timeOut);
		}
		// Runs in both branches; while the fetch is pending timeList may be null or empty, and
		// then only the second group is hidden.
		initCheckBoxs(timeList);

	}

	/**
	 * Applies each record to its group's boxes with listeners muted, then decides leave
	 * clickability. For one record, leave is disabled when the in-code is 1, -4 or 5 and the
	 * out-code is 1, 2, -4 or 5, or when both codes are 0. Otherwise the clickability set by
	 * initCheckBoxState stays. Example: in -1, out 1 matches neither test, so leave stays as the
	 * switch cases left it.
	 */
	private void initCheckBoxs(ArrayList<SignTimeModel> timeList) {
		initingState = true;
		if (timeList != null && timeList.size() > 0) {
			initCheckBoxState(timeList.get(0));
		}
		if (timeList != null && timeList.size() > 1) {

			// Shown only when a second record exists; initCheckBoxState2 hides it again for code
			// -4.
			sign2View.setVisibility(View.VISIBLE);

			initCheckBoxState2(timeList.get(1));

		} else {

			sign2View.setVisibility(View.GONE);
		}
		initingState = false;
		// 禁用不可点击的
		if (timeList == null || timeList.size() == 0) {
			return;
		} else if (timeList.size() == 1) {// 只有一个时间
			// 上下班状态都不需要请假
			SignTimeModel m = timeList.get(0);
			int signInType = m.getSignInType();
			int signOutType = m.getSignOutType();
			if ((signInType == 1
					|| signInType == -4
					|| signInType == 5)
					&& (signOutType == 1
							|| signOutType == 2
							|| signOutType == -4 || signOutType == 5)) {

				disableOther();
			} else if (signInType == 0
					&& signOutType == 0) {// 上下班都没签到

				disableOther();

			}

		} else {// 上下班有2个

			SignTimeModel m = timeList.get(0);
			int signInType = m.getSignInType();
			int signOutType = m.getSignOutType();

			// canState is true when this group's codes pass the same test that disables leave for
			// a single record.
			boolean canState = false;
			// 判断一组时间是否可以请假
			if ((signInType == 1
					|| signInType == -4
					|| signInType == 5)
					&& (signOutType == 1
							|| signOutType == 2
							|| signOutType == -4 || signOutType == 5)) {
				canState = true;
			}

			SignTimeModel m2 = timeList.get(1);
			int signInType2 = m2.getSignInType();
			int signOutType2 = m2.getSignOutType();
			boolean canState2 = false;
			// 判断一组时间是否可以请假
			if ((signInType2 == 1
					|| signInType2 == -4
					|| signInType2 == 5)
					&& (signOutType2 == 1
							|| signOutType2 == 2
							|| signOutType2 == -4 || signOutType2 == 5)) {
				canState2 = true;
			}

			// 两组时间都不能请假
			if (canState && canState2) {
				disableOther();
				//两组时间都没签到
			} else if ((signInType == 0
					&& signOutType == 0)
					&& (signInType2 == 0
							&& signOutType2 == 0)) {

				disableOther();
			} else {// 两组时间中有一组时间可以请假
				allowAskForLeave();

			}
		}
	}

	/**
	 * Wires the title bar so that onClick receives back and confirm taps, then looks up every view
	 * used by the other methods.
	 */
	private void initView() {
		showTitleLeftView();
		showTitleRightView();
		setTitleText(R.string.title_modifyKaoqinResult);

		titleRight.setText(R.string.confirm);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);

		workTimeText = (TextView) findViewById(R.id.workTime);
		inTime = (TextView) findViewById(R.id.inTime);
		outTime = (TextView) findViewById(R.id.outTime);
		in_late = (CheckBox) findViewById(R.id.in_late);
		in_normal = (CheckBox) findViewById(R.id.in_normal);
		out_leaveearly = (CheckBox) findViewById(R.id.out_leaveearly);
		out_normal = (CheckBox) findViewById(R.id.out_normal);
		out_workovertime = (CheckBox) findViewById(R.id.out_workovertime);

		sign2View = findViewById(R.id.sign2View);

		in_late2 = (CheckBox) findViewById(R.id.in_late2);
		in_normal2 = (CheckBox) findViewById(R.id.in_normal2);
		out_leaveearly2 = (CheckBox) findViewById(R.id.out_leaveearly2);
		out_normal2 = (CheckBox) findViewById(R.id.out_normal2);
		out_workovertime2 = (CheckBox) findViewById(R.id.out_workovertime2);

		private_leave = (CheckBox) findViewById(R.id.private_leave);
		ill_leave = (CheckBox) findViewById(R.id.ill_leave);

	}

	/**
	 * Builds one line of work hours from the schedule. The first entry is paired with the record
	 * whose timeType is 0. Once the builder holds more than one character, each later entry is
	 * paired with timeType 1 and preceded by a tab-comma-tab separator. A missing record or an
	 * in-code of 5 shows the rest-day text instead of the begin-end range. Several entries use the
	 * data_time format and a single entry uses data_workTime_.
	 */
	private void initWorkTime(ArrayList<WorkStyleTime> workTimeList,
							  ArrayList<SignTimeModel> signList) {

		if (workTimeList == null) {
			workTimeText.setText(getString(R.string.work_time));
		} else {
			if (workTimeList.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (WorkStyleTime timeStyle : workTimeList) {
					SignTimeModel m = null;
					// Third and later entries also look up timeType 1, so they share the second
					// record.
					if (sb.length() > 1) {
						sb.append("\t,\t");
						m = getSignTimeModel(1, signList);
					} else {
						m = getSignTimeModel(0, signList);
					}

					if (m != null
							&& m.getSignInType() != 5) {
						sb.append(SystemUtils
								.timeToHourMin(timeStyle.getBeginTime()));
						sb.append("-");
						sb.append(SystemUtils.timeToHourMin(timeStyle
								.getEndTime()));
					} else {
						sb.append(getString(R.string.day_rest));
					}

				}
				if (workTimeList.size() > 1) {
					workTimeText.setText(getString(R.string.data_time,
							sb.toString()));

				} else {
					workTimeText.setText(getString(R.string.data_workTime_,
							sb.toString()));
				}
			} else {
				// An empty schedule list shows a fixed message; a null list instead shows the
				// plain work_time string.
				workTimeText
						.setText(getString(R.string.data_workTime_, "未设置/获取到工作时间"));
			}
		}
	}

	/**
	 * 按时间组类型查找签到记录
	 */
	private SignTimeModel getSignTimeModel(int timeType,
										   ArrayList<SignTimeModel> signList) {
		// Returns the first record whose timeType matches, or null when the list is null, empty or
		// has no match.
		if (signList != null && signList.size() != 0) {
			for (SignTimeModel m : signList) {
				if (m.getTimeType() == timeType) {
					return m;
				}
			}
		}

		return null;
	}

	/**
	 * Puts each box into its exclusion set and registers this activity as the listener of all
	 * twelve boxes; onCheckedChanged depends on both.
	 */
	public void init() {
		inBox.add(in_late);
		inBox.add(in_normal);

		inBox2.add(in_late2);
		inBox2.add(in_normal2);

		outBox.add(out_leaveearly);
		outBox.add(out_normal);
		outBox.add(out_workovertime);

		outBox2.add(out_leaveearly2);
		outBox2.add(out_normal2);
		outBox2.add(out_workovertime2);

		leaveBox.add(private_leave);
		leaveBox.add(ill_leave);
		in_late.setOnCheckedChangeListener(this);
		in_normal.setOnCheckedChangeListener(this);

		in_late2.setOnCheckedChangeListener(this);
		in_normal2.setOnCheckedChangeListener(this);

		out_leaveearly.setOnCheckedChangeListener(this);
		out_normal.setOnCheckedChangeListener(this);
		out_workovertime.setOnCheckedChangeListener(this);

		out_workovertime2.setOnCheckedChangeListener(this);
		out_leaveearly2.setOnCheckedChangeListener(this);
		out_normal2.setOnCheckedChangeListener(this);

		private_leave.setOnCheckedChangeListener(this);
		ill_leave.setOnCheckedChangeListener(this);

	}

	/**
	 * 获取考勤数据
	 *
	 * @param organId
	 *            组织ID
	 * @param date
	 *            日
	 * @param userId
	 *            员工ID
	 */
	private void getSignStateDate(String organId, String date, String userId) {
		// Placeholders until onHttpResult replaces them with the times or with query_fail.
		inTime.setText(R.string.loading);
		outTime.setText(R.string.loading);

		// The reply is delivered to onHttpResult under HTTP_ORGAN_GET_SIGNSTATE; onDestroy
		// unregisters that code.
		new GetSignStateDateHttp(this).doGet(organId, date, userId, this);

	}

	/**
	 * Maps the first record's in-code, then its out-code, to checked and clickable states. -3
	 * leaves the boxes untouched, and codes not listed make the group unclickable. Leave codes 3
	 * and 4 check the matching leave box and make the other unclickable. Because the out switch
	 * runs second, it can override leave-box clickability set by the in switch.
	 */
	private void initCheckBoxState(SignTimeModel timeModel) {
		if (timeModel == null) {
			return;
		}
		Integer signinState = timeModel.getSignInType();
		Integer signoutState = timeModel.getSignOutType();

		if (signinState != null) {
			// 设置签到状态
			switch (signinState) {
				case -4:// 员工未加入，不可编辑
					disableSignInState();
					toast(R.string.employee_not_join_cannotEdit);
					break;
				case -3:// 未知
					break;
				case -1: // 上课迟到

					in_late.setChecked(true);
					in_late.setClickable(true);
					break;
				case 1:// 上课正常
					disableSignInState();
					in_normal.setClickable(true);
					in_normal.setChecked(true);
					break;
				case 3:// 事假
					in_late.setClickable(false);
					private_leave.setClickable(true);
					private_leave.setChecked(true);
					ill_leave.setClickable(false);
					break;
				case 4:// 病假
					in_late.setClickable(false);
					private_leave.setClickable(false);
					ill_leave.setClickable(true);
					ill_leave.setChecked(true);
					break;
				case 5:// 休息日
					// A rest-day in-code locks the in boxes but keeps this group's overtime box
					// clickable, and the out switch below may change that again.
					disableSignInState();

					out_workovertime.setClickable(true);

					break;
				default:
					disableSignInState();
					break;
			}

		}
		if (signoutState != null) {
			// 设置签离状态
			switch (signoutState) {
				case -4:// 员工未加入，不可编辑
					disableSingoutState();
					toast(R.string.employee_not_join_cannotEdit);
					break;
				case -3:// 未知
					break;
				case -2: // 下课早退

					out_leaveearly.setClickable(true);
					out_leaveearly.setChecked(true);
					break;
				case 1:// 下课正常

					out_leaveearly.setClickable(false);
					out_normal.setClickable(true);
					out_normal.setChecked(true);
					break;
				case 2:// 下课加班

					// All out boxes are locked first, then overtime alone is re-enabled and
					// checked.
					disableSingoutState();

					out_workovertime.setChecked(true);
					out_workovertime.setClickable(true);
					break;
				case 3:// 下课事假

					out_leaveearly.setClickable(false);
					private_leave.setClickable(true);
					ill_leave.setClickable(false);
					private_leave.setChecked(true);
					break;
				case 4:// 下课病假

					out_leaveearly.setClickable(false);
					private_leave.setClickable(false);
					ill_leave.setClickable(true);
					ill_leave.setChecked(true);
					break;
				case 5:// 休息日
					disableSingoutState();
					out_workovertime.setClickable(true);
					break;
				default:

					disableSingoutState();
					break;

			}
		}
	}

	/**
	 * Mirrors initCheckBoxState for the second record, except that code -4 hides the second group
	 * instead of showing a toast. The leave boxes are shared, so this record's leave code can
	 * re-check them after the first record set them, and because listeners are muted nothing
	 * unchecks the other leave box.
	 */
	private void initCheckBoxState2(SignTimeModel timeModel) {
		if (timeModel == null) {
			return;
		}

		Integer signinState2 = timeModel.getSignInType();
		Integer signoutState2 = timeModel.getSignOutType();
		if (signinState2 != null) {
			// 设置签到状态
			switch (signinState2) {
				case -4:// 员工未加入
					disableSignIn2State();
					sign2View.setVisibility(View.GONE);
					break;
				case -3:// 未知

					break;
				case -1: // 上课迟到

					in_late2.setChecked(true);
					in_late2.setClickable(true);
					break;
				case 1:// 上课正常

					disableSignIn2State();
					in_normal2.setChecked(true);
					in_normal2.setClickable(true);
					break;
				case 3:// 事假

					in_late2.setClickable(false);
					private_leave.setClickable(true);
					private_leave.setChecked(true);
					ill_leave.setClickable(false);
					break;
				case 4:// 病假

					in_late2.setClickable(false);
					private_leave.setClickable(false);
					ill_leave.setClickable(true);
					ill_leave.setChecked(true);

					break;
				case 5:// 休息日

					disableSignIn2State();

					out_workovertime2.setClickable(true);
					break;
				default:

					disableSignIn2State();

					break;

			}

		}
		if (signoutState2 != null) {
			// 设置签离状态

			switch (signoutState2) {
				case -4:// 员工未加入
					sign2View.setVisibility(View.GONE);
					disableSingout2State();
					break;
				case -3:// 未知
					break;
				case -2: // 下课早退

					out_leaveearly2.setClickable(true);
					out_leaveearly2.setChecked(true);
					break;
				case 1:// 下课正常

					out_leaveearly2.setClickable(false);
					out_normal2.setClickable(true);
					out_normal2.setChecked(true);
					break;
				case 2:// 下课加班

					disableSingout2State();
					out_workovertime2.setChecked(true);
					out_workovertime2.setClickable(true);
					break;
				case 3:// 下课事假
					out_leaveearly2.setClickable(false);
					private_leave.setClickable(true);
					ill_leave.setClickable(false);
					private_leave.setChecked(true);
					break;
				case 4:// 下课病假

					out_leaveearly2.setClickable(false);
					private_leave.setClickable(false);
					ill_leave.setClickable(true);
					ill_leave.setChecked(true);
					break;
				case 5:// 休息日
					disableSingout2State();
					out_workovertime2.setClickable(true);
					break;
				default:
					disableSingout2State();
					break;

			}

		}

	}

	// 禁用状态
	private void disableSignInState() {
		// Only clickability changes; setChecked from code still works on these boxes and their
		// checked state is kept.
		in_late.setClickable(false);
		in_normal.setClickable(false);
	}

	private void disableSingoutState() {
		out_leaveearly.setClickable(false);
		out_normal.setClickable(false);
		out_workovertime.setClickable(false);
	}

	// 禁用状态
	private void disableSignIn2State() {
		in_late2.setClickable(false);
		in_normal2.setClickable(false);
	}

	private void disableSingout2State() {
		out_leaveearly2.setClickable(false);
		out_normal2.setClickable(false);
		out_workovertime2.setClickable(false);
	}

	// 禁用请假
	private void disableOther() {
		private_leave.setClickable(false);
		ill_leave.setClickable(false);
	}

	private void allowAskForLeave() {
		private_leave.setClickable(true);
		ill_leave.setClickable(true);
	}

	/**
	 * Compares each group's picked codes with its record and sends one update per changed group.
	 * The type is 1 when only the in-code differs, 2 when only the out-code differs, and 3 when
	 * both differ. Example: a record of 1/1 with private leave picked gives changeSignIn and
	 * changeSignout 3, so type is 3 and updateHttp(3, 0, m1) is called. Picking in_normal on a
	 * record whose in-code is already 1 gives type 0, so no request is sent.
	 */
	public void confirm() {
		if (changeSignIn == null && changeSignout == null
				&& changeSignIn2 == null && changeSignout2 == null) {
			// Nothing was picked, so the screen closes without any request.
			finish();
		} else {

			if (timeList != null) {
				// 0表示没有变化，1表示上班，2表示下班变化，3表示上下班都变化
				int type = 0, type2 = 0;
				SignTimeModel m1;
				if (timeList.size() > 0) {
					m1 = timeList.get(0);
					if (changeSignIn != null
							&& !changeSignIn.equals(m1.getSignInType())) {// 如果有变化
						// The out-code counts as unchanged when it was not picked or equals the
						// record's code.
						if (changeSignout == null
								|| changeSignout.equals(m1.getSignOutType())) {// 下班未变化

							type = 1;
						} else {// 下班有变化
							type = 3;
						}
					} else if (changeSignout != null
							&& !changeSignout.equals(m1.getSignOutType())) {// 下班状态有变化
						type = 2;
					}

					// The screen stays open after a request and closes in onHttpResult. With both
					// groups changed, two requests are sent and the first successful reply closes
					// it.
					if (type > 0) { // 第一组时间有改变

						updateHttp(type, 0, m1);
					}
				}

				if (timeList.size() > 1) {
					SignTimeModel m2 = timeList.get(1);
					if (changeSignIn2 != null && !changeSignIn2.equals(m2.getSignInType())) {
						if (changeSignout2 == null
								|| changeSignout2.equals(m2.getSignOutType())) {

							type2 = 1;
						} else {
							type2 = 3;
						}
					} else if (changeSignout2 != null && !changeSignout2.equals(m2.getSignOutType())) {
						type2 = 2;
					}

					if (type2 > 0) { // 第二组时间有改变
						updateHttp(type2, 1, m2);
					}
				}
				// Closes here only when neither group sent a request.
				if (type <= 0 && type2 <= 0) {// 2组时间都没有变化
					finish();
				}
			} else {

				finish();
			}
		}
	}

	/**
	 * 修改状态
	 *
	 * @param type
	 *            0表示没有变化，1表示上班，2表示下班变化，3表示上下班都变化
	 */
	private void updateHttp(int type, int recordType, SignTimeModel timeModel) {

		HashMap<String, String> mapValues = new HashMap<String, String>();
		mapValues.put("organizationId", model.getOrganId());
		mapValues.put("userId", model.getUserId());
		mapValues.put("signDate", model.getDate());

		mapValues
				.put("elseInType",
						String.valueOf(timeModel.getElseInType()));
		mapValues.put("elseOutType",
				String.valueOf(timeModel.getElseOutType()));

		mapValues.put("oldInType",
				String.valueOf(timeModel.getSignInType()));
		mapValues.put("oldOutType",
				String.valueOf(timeModel.getSignOutType()));

		// A side that was not picked falls back to the record's own code, so newInType and
		// newOutType always carry a value. Example: changeSignIn -1, changeSignout null and record
		// out-code 1 send newInType "-1", newOutType "1" and type "1".
		if (recordType == 0) {
			mapValues.put(
					"newInType",
					String.valueOf(getType(changeSignIn, true, recordType)));
			mapValues.put(
					"newOutType",
					String.valueOf(getType(changeSignout, false, recordType)));
		} else {
			mapValues.put(
					"newInType",
					String.valueOf(getType(changeSignIn2, true, recordType)));
			mapValues.put(
					"newOutType",
					String.valueOf(getType(changeSignout2, false, recordType)));
		}

		mapValues.put("recordType", String.valueOf(recordType));

		mapValues.put("type", String.valueOf(type));

		showXProgressDialog(R.string.networking_bg_op);
		new UpdateSignStateHttp(this).doGet(mapValues, this);
	}

	/**
	 * 获取类型
	 *
	 * @param type
	 *            当前的选择类型
	 * @param signIn
	 *            是否是上班
	 */
	private int getType(Integer type, Boolean signIn, int recordType) {

		// Indexes timeList by recordType, so it needs at least recordType + 1 records; confirm
		// only calls updateHttp after checking the list size.
		return type != null ? type : (signIn ? timeList.get(recordType)
				.getSignInType() : timeList.get(recordType).getSignOutType());
	}

	/**
	 * When a box is checked, the handler unchecks its whole set and both leave boxes, re-checks
	 * the box and stores its code. Unchecking another checked box fires that box's own handler,
	 * which nulls its fields; for a leave box that nulls all four fields. This is why the new code
	 * is assigned last. CompoundButton does not notify again for a box whose listener is already
	 * running, so re-checking the tapped box causes no nested call.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (initingState) {
			return;
		}
		switch (buttonView.getId()) {
			case R.id.in_late:

				if (isChecked) {

					Iterator<CheckBox> it = inBox.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignout = null;// 下班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					in_late.setChecked(true);

					changeSignIn = -1;

				} else {
					// Unchecking drops the pending code, so confirm falls back to the record's
					// code for this side.
					Iterator<CheckBox> it = inBox.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}

					changeSignIn = null;
				}
				break;
			case R.id.in_normal:
				if (isChecked) {
					Iterator<CheckBox> it = inBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignout = null;// 下班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					in_normal.setChecked(true);
					changeSignIn = 1;
				} else {
					Iterator<CheckBox> it = inBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}

					changeSignIn = null;
				}
				break;
			case R.id.out_leaveearly:
				if (isChecked) {
					Iterator<CheckBox> it = outBox.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignIn = null;// 上班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					out_leaveearly.setChecked(true);
					changeSignout = -2;
				} else {
					Iterator<CheckBox> it = outBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);

					}

					changeSignout = null;
				}
				break;
			case R.id.out_normal:
				if (isChecked) {
					Iterator<CheckBox> it = outBox.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignIn = null;// 上班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					out_normal.setChecked(true);
					changeSignout = 1;

				} else {
					Iterator<CheckBox> it = outBox.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					changeSignout = null;
				}
				break;
			case R.id.out_workovertime:
				if (isChecked) {
					Iterator<CheckBox> it = outBox.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);

					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignIn = null;// 上班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					out_workovertime.setChecked(true);
					changeSignout = 2;
				} else {
					Iterator<CheckBox> it = outBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);

					}
					changeSignout = null;
				}
				break;
			case R.id.in_late2:

				if (isChecked) {

					Iterator<CheckBox> it = inBox2.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignout2 = null;// 下班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					in_late2.setChecked(true);

					changeSignIn2 = -1;

				} else {
					Iterator<CheckBox> it = inBox2.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}

					changeSignIn2 = null;
				}
				break;
			case R.id.in_normal2:
				if (isChecked) {
					Iterator<CheckBox> it = inBox2.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignout2 = null;// 下班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					in_normal2.setChecked(true);
					changeSignIn2 = 1;
				} else {
					Iterator<CheckBox> it = inBox2.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}

					changeSignIn2 = null;
				}
				break;
			case R.id.out_leaveearly2:
				if (isChecked) {
					Iterator<CheckBox> it = outBox2.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignIn2 = null;// 上班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					out_leaveearly2.setChecked(true);
					changeSignout2 = -2;
				} else {
					Iterator<CheckBox> it = outBox2.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);

					}

					changeSignout2 = null;
				}
				break;
			case R.id.out_normal2:
				if (isChecked) {
					Iterator<CheckBox> it = outBox2.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignIn2 = null;// 上班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					out_normal2.setChecked(true);
					changeSignout2 = 1;

				} else {
					Iterator<CheckBox> it = outBox2.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					changeSignout2 = null;
				}
				break;
			case R.id.out_workovertime2:
				if (isChecked) {
					Iterator<CheckBox> it = outBox2.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);

					}
					if (private_leave.isChecked() || ill_leave.isChecked()) {// 如果有请假选中
						changeSignIn2 = null;// 上班状态清空

					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					out_workovertime2.setChecked(true);
					changeSignout2 = 2;
				} else {
					Iterator<CheckBox> it = outBox2.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);

					}
					changeSignout2 = null;
				}
				break;
			// Leave applies to the whole day, so every in and out box of both groups is cleared.
			// The nested unchecks null the change fields before all four are set to 3 below.
			case R.id.private_leave:
				if (isChecked) {
					Iterator<CheckBox> it = inBox.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					it = outBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					it = inBox2.iterator();
					while (it.hasNext()) {

						CheckBox p = it.next();
						p.setChecked(false);
					}
					it = outBox2.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					private_leave.setChecked(true);
					// The second pair is set even with one record; confirm reads it only when
					// timeList has two entries.
					changeSignout = changeSignIn = 3;
					changeSignIn2 = changeSignout2 = 3;
				} else {
					// Unchecking leave discards every pending change, including ones picked before
					// leave was chosen.
					changeSignIn = changeSignout = null;
					changeSignIn2 = changeSignout2 = null;
				}
				break;
			case R.id.ill_leave:
				if (isChecked) {
					Iterator<CheckBox> it = inBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					it = outBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					it = inBox2.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					it = outBox2.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					it = leaveBox.iterator();
					while (it.hasNext()) {
						CheckBox p = it.next();
						p.setChecked(false);
					}
					ill_leave.setChecked(true);
					changeSignout = changeSignIn = 4;
					changeSignIn2 = changeSignout2 = 4;
				} else {
					changeSignIn = changeSignout = null;
					changeSignIn2 = changeSignout2 = null;
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back closes the screen without sending pending changes.
			case R.id.title_back:
				finish();
				break;
			case R.id.title_rightbtn:
				confirm();
				break;
		}
	}

	/**
	 * Starts this screen with the data it needs. Passing a null workList, or a null or empty
	 * timeList, makes it fetch the data from the server instead.
	 */
	public static void launchActivity(Activity act,
									  AttendanceEmployModel model, ArrayList<WorkStyleTime> workList,
									  ArrayList<SignTimeModel> timeList, String inTime, String outTime) {

		Intent intent = new Intent(act, EditAttendanceResultActivity.class);
		intent.putExtra(DATA_DATA, model);
		intent.putExtra(DATA_TIME, timeList);
		intent.putExtra(DATA_WORK, workList);
		intent.putExtra(DATA_INTIME, inTime);
		intent.putExtra(DATA_OUTTIME, outTime);
		startActivity(act, intent);
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		try {
			if (httpCode == HTTPCode.HTTP_ORGAN_UPDATE_SIGNSTATE) {
				// 更新结果
				dismissXProgressDialog();
				if (params.isSuccess()) {
					toast(R.string.modify_suc);
					finish();

				}

			} else if (httpCode == HTTPCode.HTTP_ORGAN_GET_SIGNSTATE) {// 获取签到数据
				if (params.isSuccess()) {

					// Replaces the field, so that confirm and getType compare against the fetched
					// records.
					timeList = (ArrayList<SignTimeModel>) params
							.getReturnParamAtIndex(2);
					initWorkTime(
							(ArrayList<WorkStyleTime>) params
									.getReturnParamAtIndex(1), timeList);
					updateSignTime((String) params.getReturnParamAtIndex(3),
							(String) params.getReturnParamAtIndex(4));
					initCheckBoxs(timeList);

				} else {
					inTime.setText(R.string.query_fail);
					outTime.setText(R.string.query_fail);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.s("ERROR", e.getMessage());
		}
	}

	/**
	 * A null or empty time shows the noRecord text, so parseTime only receives non-empty input
	 * here.
	 */
	private void updateSignTime(String timeIn, String timeOut) {
		if (TextUtils.isEmpty(timeIn)) {
			inTime.setText(R.string.noRecord);
		} else {
			inTime.setText(parseTime(timeIn));
		}
		if (TextUtils.isEmpty(timeOut)) {
			outTime.setText(R.string.noRecord);
		} else {
			outTime.setText(parseTime(timeOut));
		}
	}

	/**
	 * A trimmed time of up to eight characters is returned as is. Longer text yields the five
	 * characters ending three before the end. Example: "xx 08:30:15" has length 11, so
	 * substring(3, 8) gives "08:30".
	 */
	private String parseTime(String time) {
		if (!TextUtils.isEmpty(time)) {
			String st = time.trim();

			int le = st.length();
			if (le <= 8) {
				return st;
			} else {

				return st.substring((le - 8), (le - 3));
			}

		}
		// Reached only for null or empty input.
		return getString(R.string.noRecord);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes this activity as the listener for both request codes it used, so replies
		// arriving after it closes are not delivered to it.
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_GET_SIGNSTATE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(
				HTTPCode.HTTP_ORGAN_UPDATE_SIGNSTATE, this);
	}
}
