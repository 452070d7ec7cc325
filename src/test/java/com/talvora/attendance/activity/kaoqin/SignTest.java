/*
 * Tests signing at work from MainActivity's attendance tab. setUp gives one employee a bound phone
 * MAC, an enterprise with one office AP, and a daily 09:00-18:00 schedule made the default. at
 * moves the server time and the app's saved server time together; openAt logs in, opens the tab
 * and waits for the first sign-state answer. A sign counts only when the Store holds a recent
 * sighting of the phone's MAC by the office AP; each test taps sign and waits on the tip text and
 * the Store's sign count. The last test skips the server and hands KaoQinFragment a crafted
 * sign-state answer to check how an early leave within the grace is shown.
 */
package com.talvora.attendance.activity.kaoqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.talvora.attendance.AppLauncher;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.guide.RegistPhoneMacActivity;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.backend.SchedulesArea;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignStateModel;
import com.talvora.attendance.model.WorkStyleInfoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Signing in and out at work from the attendance tab: the office AP must have seen the phone. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

	/**
	 * Written in upper case with colons; the first sighting in signInSeenByAnOfficeApAndNotSeen
	 * uses the bare lower-case form and still counts.
	 */
	private static final String AP = "AA:BB:CC:DD:EE:01";
	private Store.User user;
	private Activity tab;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		user = StandIn.user("13800000001", "123456", "张三", 1);
		// the phone's Wi-Fi MAC, bound; Robolectric's default, 02:00:00:00:00:00, is Android's placeholder for none
		user.mac = "0a:04:23:d8:de:87";
		shadowOf(((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo()).setMacAddress(user.mac);
		Store.Organ organ = StandIn.store().addOrgan("测试企业");
		organ.apMacs.add(AP);
		StandIn.member(organ, user, Store.ROLE_EMPLOYEE);
		// Every weekday 1 to 7, with one period from 09:00 to 18:00, 5 minutes of grace and 120
		// minutes before absence.
		Store.Schedule schedule = new Store.Schedule();
		schedule.workId = StandIn.store().newId();
		schedule.organizationId = organ.organizationId;
		schedule.name = "正常班";
		schedule.workDate = "1,2,3,4,5,6,7";
		schedule.times.add(new String[] { "09:00:00", "18:00:00" });
		schedule.graceMinutes = 5;
		schedule.absenceMinutes = 120;
		StandIn.store().schedules.put(schedule.workId, schedule);
		SchedulesArea.makeDefault(StandIn.store(), schedule); // in place of the seeded 标准作息
	}

	/** server and phone clocks at hour:minute of today, or of the next day that is no public holiday */
	private static void at(int hour, int minute) {
		Calendar today = Calendar.getInstance();
		// Holidays are skipped so the schedule applies on the chosen day.
		while (SchedulesArea.holiday(today)) {
			today.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Only the hour and minute are set; seconds and milliseconds keep the current clock's
		// values.
		today.set(Calendar.HOUR_OF_DAY, hour);
		today.set(Calendar.MINUTE, minute);
		// Both clocks get the same moment, so the app and the server agree on the day and the
		// time.
		StandIn.server.setNow(today.getTimeInMillis());
		AttendanceSharePreference.saveServerTime(String.valueOf(today.getTimeInMillis()));
	}

	/** at hour:minute, the user logged in, the attendance tab open */
	private void openAt(int hour, int minute) throws Exception {
		at(hour, minute);
		StandIn.login(user.mobile, "123456");
		MainActivity main = AppLauncher.startTabHost(MainActivity.class, null).get();
		tab = AppLauncher.openTab(main, 0);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// "-" until getSignState.do has answered
				return tab.findViewById(R.id.signIn) != null && !text(R.id.signIn).equals("-");
			}
		});
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/**
	 * signs is the Store's total sign count to wait for, not the number this tap adds.
	 */
	private void sign(final int signs) throws Exception {
		// Spaces this tap from any earlier one.
		StandIn.idle(550);
		tab.findViewById(R.id.signBtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			// The tip leaves the sign_toast text once the reply is shown. Waiting on the count as
			// well covers a refusal, where the count stays the same.
			public boolean met() {
				return !text(R.id.signTip).equals(RuntimeEnvironment.getApplication().getString(R.string.sign_toast))
						&& StandIn.store().signs.size() == signs;
			}
		});
	}

	@Test
	public void signInSeenByAnOfficeApAndNotSeen() throws Exception {
		openAt(8, 30);
		assertEquals("未签到", text(R.id.signIn));
		assertEquals("工作时间 09:00-18:00", text(R.id.signOut));

		sign(0); // no AP has seen the phone
		assertEquals("没有签到数据，请连上公司的Wi-Fi再签到", text(R.id.signTip));

		// The sighting is stamped with the current server time, so it is recent.
		StandIn.store().addSighting("aabbccddee01", user.mac, StandIn.server.now());
		sign(1);
		Store.Sign sign = StandIn.store().signs.get(0);
		assertTrue(sign.signIn);
		assertFalse(sign.field);
		assertEquals(user.userId, sign.userId);
		// Only the prefix is checked, which leaves the last digit of the minute open.
		assertTrue(text(R.id.signIn), text(R.id.signIn).startsWith("签到 08:3"));

		// 18:10 is past the 18:00 end, so this sign is a sign-out.
		at(18, 10); // after work: the next sign signs out
		StandIn.store().addSighting(AP, user.mac, StandIn.server.now());
		sign(2);
		assertFalse(StandIn.store().signs.get(1).signIn);
		assertTrue(text(R.id.signOut), text(R.id.signOut).startsWith("签退 18:1"));
	}

	@Test
	public void automaticSignOnlyWithAutoAttendanceOn() throws Exception {
		// the location client reports at once and every minute: each report is an automatic sign
		openAt(8, 50);
		StandIn.store().addSighting(AP, user.mac, StandIn.server.now());
		// Advancing the main looper by a minute lets the location client report; with
		// autoAttendance off, no sign follows.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		StandIn.idle(500);
		assertTrue(StandIn.store().signs.isEmpty()); // auto attendance off

		// With the flag on, the next minute's report signs the user.
		user.autoAttendance = true;
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return StandIn.store().signs.size() == 1;
			}
		});
		// 08:50 is before the 09:00 start, so the automatic sign is a sign-in.
		assertTrue(StandIn.store().signs.get(0).signIn);
	}

	@Test
	public void unboundPhoneIsSentToBindItsMacAndAWrongTimeIsTold() throws Exception {
		// 03:00 is outside the sign window, so even a phone the AP has seen is refused with the
		// wrong-time tip.
		openAt(3, 0);
		StandIn.store().addSighting(AP, user.mac, StandIn.server.now());
		sign(0);
		assertEquals("现在不是签到时间", text(R.id.signTip));

		// Unbinding the phone changes the tip and brings up a dialog offering to bind it.
		user.mac = null;
		sign(0);
		assertEquals("手机未绑定，不能签到", text(R.id.signTip));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// Yes sends the user to RegistPhoneMacActivity.
		dialog.findViewById(R.id.yes).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RegistPhoneMacActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void leavingInsideTheEarlyLeaveGraceIsNoEarlyLeave() throws Exception {
		openAt(18, 30);
		// the schedule's answer as getSignState.do gives it, with 15 minutes' grace for leaving early only
		JSONObject time = new JSONObject().put("timeType", 0).put("beginTime", "09:00:00").put("endTime", "18:00:00")
				.put("inBeginTime", 120).put("outBeginTime", 480).put("freeLate", 0).put("freeLeaveEarly", 15)
				.put("lateToAbsent", 120).put("leaveEarlyToAbsent", 120);
		JSONObject sys = new JSONObject().put("workDate", "1,2,3,4,5,6,7").put("times", new JSONArray().put(time));
		// The trailing space lets a time be appended straight to the date.
		String day = new SimpleDateFormat("yyyy-MM-dd ").format(new Date(StandIn.server.now()));
		ArrayList<SignStateModel> signs = new ArrayList<SignStateModel>();
		// Signed in at 08:55 and out at 17:50. That is 10 minutes before 18:00, inside the
		// 15-minute freeLeaveEarly, so the label shows no early leave.
		signs.add(new SignStateModel(new JSONObject().put("recordType", 0).put("signIn", day + "08:55:00")
				.put("signOutTime", day + "17:50:00"), "1"));
		// The reply carries 1, the list of signs and the schedule info, in that order, as the
		// fragment reads them.
		ResultParams answer = new ResultParams(HTTPCode.HTTP_USER_GET_SIGNSTATE_TODAY);
		answer.setSuccess(true);
		answer.addReturnParam(1);
		answer.addReturnParam(signs);
		answer.addReturnParam(new WorkStyleInfoModel(sys, "1"));
		// The attendance fragment is looked up by its tag, kaoqin.
		KaoQinFragment fragment = (KaoQinFragment) ((FragmentActivity) tab).getSupportFragmentManager()
				.findFragmentByTag("kaoqin");
		// Fed straight to the fragment, so the label depends only on this answer and not on the
		// Store.
		fragment.onHttpResult(HTTPCode.HTTP_USER_GET_SIGNSTATE_TODAY, answer);
		assertEquals("签退 17:50，下班后可再签退", text(R.id.signOut));
	}
}
