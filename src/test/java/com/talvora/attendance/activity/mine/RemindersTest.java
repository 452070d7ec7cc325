/*
 * Robolectric tests for sign and custom reminders, run through the app's screens, its AlarmManager
 * alarms and its notifications. setUp resets the process-wide DAO and database helper.
 * loginWithSchedule makes a 09:00-18:00 default schedule, which saves two sign reminders on login.
 * fire sends an alarm's PendingIntent and collects the notifications it posts, which shows when a
 * reminder stays quiet. The final test starts the update, settings and service screens and checks
 * the receiver registrations.
 */
package com.talvora.attendance.activity.mine;

import static com.talvora.attendance.activity.mine.MineTest.next;
import static com.talvora.attendance.activity.mine.MineTest.returnResult;
import static com.talvora.attendance.activity.mine.MineTest.tap;
import static com.talvora.attendance.activity.mine.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.main.TabWorkActivity;
import com.talvora.attendance.activity.work.AlarmReminderActivity;
import com.talvora.attendance.adapter.ItemClassAdapter;
import com.talvora.attendance.backend.MineArea;
import com.talvora.attendance.backend.SchedulesArea;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.db.AlarmDao;
import com.talvora.attendance.db.DataBaseOrmHelper;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.model.ItemClassModel;
import com.talvora.attendance.services.AttenServices;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sign and custom reminders: saved from the schedule, switched, moved, fired through AlarmManager; the other versions' screens. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private MyApplication app;
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		app = MyApplication.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the DAO and the database helper are process-wide: none may keep an earlier test's application and database
		Field dao = AlarmDao.class.getDeclaredField("instance");
		dao.setAccessible(true);
		dao.set(null, null);
		DataBaseOrmHelper.getHelper(app).close();
	}

	/** today as the reminders count days: Monday 1 .. Sunday 7 */
	private static int today() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1 and Saturday as 7. So Sunday maps to 7, Monday (2) to 1 and
		// Saturday (7) to 6.
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/** an employee of an organisation whose default schedule works 09:00-18:00 on workDate, logged in (the organisation chosen) */
	private void loginWithSchedule(String workDate) throws Exception {
		Store.User user = StandIn.user("13800000001", "123456", "张三", 1);
		Store.Organ organ = StandIn.store().addOrgan("测试企业");
		StandIn.member(organ, user, Store.ROLE_EMPLOYEE);
		Store.Schedule schedule = new Store.Schedule();
		schedule.workId = StandIn.store().newId();
		schedule.organizationId = organ.organizationId;
		schedule.name = "正常班";
		// workDate is a comma list of those day numbers, for example "1,2,3,4,5" for Monday to
		// Friday.
		schedule.workDate = workDate;
		schedule.times.add(new String[] { "09:00:00", "18:00:00" });
		StandIn.store().schedules.put(schedule.workId, schedule);
		SchedulesArea.makeDefault(StandIn.store(), schedule); // in place of the seeded 标准作息
		StandIn.login("13800000001", "123456");
	}

	private List<PendingIntent> scheduled() {
		// Holds the PendingIntent of every alarm currently scheduled on the shadow AlarmManager.
		List<PendingIntent> list = new ArrayList<PendingIntent>();
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			list.add(alarm.operation);
		}
		return list;
	}

	/** the reminder's alarm goes off: the texts of the notifications it posted */
	private List<String> fire(PendingIntent alarm) throws Exception {
		// Earlier notices are cleared so the result holds only what this one firing posted.
		notifications.cancelAll();
		alarm.send();
		// The broadcast is handled on the main looper, so it is drained before notifications are
		// read.
		ShadowLooper.idleMainLooper();
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			texts.add(String.valueOf(shadowOf(n).getContentText()));
		}
		return texts;
	}

	/** the alarm AlarmUtil scheduled for a reminder (its request code is the row id), null when none */
	private ScheduledAlarm alarmOf(AlarmsModel row) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == row.getId()) {
				return alarm;
			}
		}
		return null;
	}

	/** "HH:mm" of the alarm's next trigger */
	private static String trigger(ScheduledAlarm alarm) {
		// Formatted in the JVM's default time zone.
		return new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(alarm.triggerAtTime));
	}

	private AlarmsModel row(int index) {
		return AlarmDao.getInstance(app).getAll().get(index);
	}

	private AlarmReminderActivity openSignReminders() throws Exception {
		TabWorkActivity work = Robolectric.buildActivity(TabWorkActivity.class).setup().get();
		ListView grid = (ListView) work.findViewById(R.id.lv);
		// The grid's adapter is wrapped in a HeaderViewListAdapter and is unwrapped so items can
		// be matched by their name resource.
		ItemClassAdapter adapter = (ItemClassAdapter) ((android.widget.HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((ItemClassModel) adapter.getItem(i)).getNamResID() == R.string.work_p_reminder) {
				StandIn.allowTap();
				// getView builds a fresh view for the reminder item, and clicking it starts the
				// reminder screen.
				adapter.getView(i, null, grid).performClick();
			}
		}
		final AlarmReminderActivity screen = next(work, AlarmReminderActivity.class);
		// The screen counts as loaded once its scroll view becomes visible.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return screen.findViewById(R.id.alarmScrollView).getVisibility() == View.VISIBLE;
			}
		});
		return screen;
	}

	private static boolean checked(android.app.Activity screen, int id) {
		return ((CheckBox) screen.findViewById(id)).isChecked();
	}

	@Test
	public void signRemindersAreSwitchedMovedAndFireOnWorkDays() throws Exception {
		// Today's day number is the only work day, so both sign reminders apply today.
		loginWithSchedule(String.valueOf(today()));
		List<PendingIntent> saved = scheduled();
		// Logging in already scheduled two alarms, one for sign-in and one for sign-out.
		assertEquals(2, saved.size());

		AlarmReminderActivity screen = openSignReminders();
		assertTrue(checked(screen, R.id.SignInSwitch));
		assertTrue(checked(screen, R.id.SignOutSwitch));
		// Switching sign-out off cancels its alarm, leaving one scheduled.
		screen.findViewById(R.id.SignOutSwitch).performClick();
		assertFalse(checked(screen, R.id.SignOutSwitch));
		assertEquals(1, scheduled().size());

		// the sign-in reminder 10 minutes earlier
		screen.findViewById(R.id.view_signIn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.time_left)).setCurrentItem(0);
		((WheelView) dialog.findViewById(R.id.time_right)).setCurrentItem(10);
		dialog.findViewById(R.id.setTime_Button_ok).performClick();
		assertEquals("提前10分钟", text(screen, R.id.signIntime));
		// 09:00 minus 10 minutes gives 08:50 for the sign-in row.
		assertEquals("08:50", trigger(alarmOf(row(0))));

		// both go off: the one switched on posts its notice, the one switched off stays quiet
		List<String> posted = new ArrayList<String>();
		// saved was captured before sign-out was switched off, so it still includes that alarm.
		// Firing it shows the receiver itself checks the switch.
		for (PendingIntent alarm : saved) {
			posted.addAll(fire(alarm));
		}
		assertEquals(1, posted.size());
		assertEquals(app.getString(R.string.reminder_tip_in), posted.get(0));

		// opened again, each reminder keeps its own switch
		screen.finish();
		screen = openSignReminders();
		assertTrue(checked(screen, R.id.SignInSwitch));
		assertFalse(checked(screen, R.id.SignOutSwitch));
		assertEquals(1, scheduled().size());
	}

	@Test
	public void reminderIsQuietOffWorkDaysUnderTheMasterSwitchAndLoggedOut() throws Exception {
		// today() % 7 + 1 is tomorrow. For example, Sunday 7 gives 1 and Wednesday 3 gives 4, so
		// today is not a work day.
		loginWithSchedule(String.valueOf(today() % 7 + 1));
		AlarmsModel row = row(0);
		PendingIntent signIn = alarmOf(row).operation;
		assertTrue(fire(signIn).isEmpty());

		// Only the database row changes, yet the same alarm now posts. The days are read when the
		// alarm goes off.
		row.setDays(String.valueOf(today()));
		AlarmDao.getInstance(app).update(row);
		assertEquals(1, fire(signIn).size());

		AlarmReminderActivity screen = openSignReminders();
		// The master switch also unchecks sign-in and keeps the alarm quiet. Turning it back on
		// restores both.
		screen.findViewById(R.id.alarmSwitch).performClick();
		assertFalse(checked(screen, R.id.alarmSwitch));
		assertFalse(checked(screen, R.id.SignInSwitch));
		assertTrue(fire(signIn).isEmpty());
		screen.findViewById(R.id.alarmSwitch).performClick();
		assertTrue(checked(screen, R.id.SignInSwitch));
		assertEquals(1, fire(signIn).size());

		// With the logout flag set, even a due reminder posts nothing.
		AttendanceSharePreference.setBoolValue(app, "logout", true);
		assertTrue(fire(signIn).isEmpty());
	}

	@Test
	public void customRemindersAreAddedEditedAndDeletedEachRescheduled() throws Exception {
		loginWithSchedule("1,2,3,4,5");
		ReminderManagement list = Robolectric.buildActivity(ReminderManagement.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.list_more_alarm);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// The two sign reminders saved on login are listed before any custom one.
				return rows.getAdapter().getCount() == 2;
			}
		});

		// add: 07:45 on the work days less Tuesday and with Saturday, 15 minutes later, no ring
		tap(list, R.id.title_rightbtn);
		RemindAlarmActivity edit = next(list, RemindAlarmActivity.class);
		((WheelView) edit.findViewById(R.id.working_hour)).setCurrentItem(7);
		((WheelView) edit.findViewById(R.id.working_mins)).setCurrentItem(45);
		edit.findViewById(R.id.repeat).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selfdef).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		days.findViewById(R.id.tues).performClick();
		days.findViewById(R.id.sat).performClick();
		days.findViewById(R.id.yes).performClick();
		// The work days 1 to 5 lose Tuesday (2) and gain Saturday (6).
		assertEquals("1,3,4,5,6", text(edit, R.id.repeatDesc));
		edit.findViewById(R.id.more_reminder_edit_beforeOrDelay).performClick();
		Dialog delay = ShadowDialog.getLatestDialog();
		((WheelView) delay.findViewById(R.id.time_left)).setCurrentItem(1);
		((WheelView) delay.findViewById(R.id.time_right)).setCurrentItem(3);
		delay.findViewById(R.id.setTime_Button_ok).performClick();
		assertEquals("推迟15分钟", text(edit, R.id.more_reminder_time));
		edit.findViewById(R.id.usingRing).performClick();
		edit.findViewById(R.id.title_rightbtn).performClick();
		returnResult(list, edit);
		assertEquals(3, rows.getAdapter().getCount());
		AlarmsModel added = row(2);
		assertEquals(0, added.getAlarmType());
		assertEquals("07:45", added.getTime());
		assertEquals("1,3,4,5,6", added.getDays());
		assertEquals(15, added.getDelayTime());
		assertFalse(added.isUsingRing());
		// 07:45 plus the 15-minute delay gives 08:00.
		assertEquals("08:00", trigger(alarmOf(added)));

		// edit: every day at 06:30; it goes off today with its own text, and without sound
		shadowOf(rows).performItemClick(2);
		edit = next(list, RemindAlarmActivity.class);
		// A custom reminder opens with its time wheel shown.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.reminder_edit_wheel).getVisibility());
		((WheelView) edit.findViewById(R.id.working_hour)).setCurrentItem(6);
		((WheelView) edit.findViewById(R.id.working_mins)).setCurrentItem(30);
		edit.findViewById(R.id.repeat).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.everyday).performClick();
		edit.findViewById(R.id.title_rightbtn).performClick();
		returnResult(list, edit);
		assertEquals("06:30", row(2).getTime());
		// Still three alarms, so the edit rescheduled the existing custom reminder rather than
		// adding one.
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
		// 06:30 plus the 15-minute delay gives 06:45.
		assertEquals("06:45", trigger(alarmOf(added)));
		PendingIntent custom = alarmOf(added).operation;
		custom.send();
		ShadowLooper.idleMainLooper();
		Notification notice = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.reminder_tip_custom), shadowOf(notice).getContentText());
		// The ring was switched off when the reminder was added, so the DEFAULT_SOUND bit is
		// clear.
		assertEquals(0, notice.defaults & Notification.DEFAULT_SOUND);

		// a sign reminder only moves earlier or later, and is not deleted
		shadowOf(rows).performItemClick(0);
		edit = next(list, RemindAlarmActivity.class);
		// A sign reminder hides the time wheel and only offers the earlier or later setting.
		assertEquals(View.GONE, edit.findViewById(R.id.reminder_edit_wheel).getVisibility());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.more_reminder_edit_declare).getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		// A long press on a sign row opens no dialog, so the latest dialog is still the one from
		// before.
		assertSame(before, ShadowDialog.getLatestDialog());

		// delete the custom one
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 0);
		// Confirming removes the row from the list and the database and cancels its alarm.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(2, AlarmDao.getInstance(app).getAll().size());
		assertFalse(scheduled().contains(custom));
	}

	@Test
	public void otherVersionsStartAndTheReceiverTakesItsActions() throws Exception {
		StandIn.loginAs(Store.ROLE_EMPLOYEE);
		// 5000 zero bytes, whose size the install check relies on.
		byte[] apk = new byte[5000];
		MineArea.offer(5, 3, apk);
		final UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		assertEquals("file:///android_asset/html/versiondetail.html",
				shadowOf((android.webkit.WebView) update.findViewById(R.id.webview)).getLastLoadedUrl());
		// The page loaded into the WebView exists among the packaged assets.
		assertNotNull(update.getAssets().open("html/versiondetail.html"));
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return update.getString(R.string.text_update_update).equals(text(update, R.id.text_status));
			}
		});
		Dialog force = ShadowDialog.getLatestDialog();
		// The update dialog cannot be cancelled, so the user must take the update.
		assertFalse(shadowOf(force).isCancelable());
		force.findViewById(R.id.yes).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				Intent install = shadowOf(update).peekNextStartedActivity();
				// The install intent points to a file of exactly 5000 bytes, meaning the whole
				// offered file was written.
				return install != null && new File(install.getData().getPath()).length() == 5000;
			}
		});

		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.checkisCamera).performClick();
		// A freshly built settings screen shows the box unchecked, so the tap was saved and not
		// just shown.
		assertFalse(checked(Robolectric.buildActivity(SetActivity.class).setup().get(), R.id.checkisCamera));

		Robolectric.buildService(AttenServices.class).create().startCommand(0, 1);
		assertEquals("handler", ShadowToast.getTextOfLatestToast());

		for (String action : new String[] { "com.talvora.attendance.sign_alarm", Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT, "scanWifi" }) {
			// Each action, scoped to the app's package, resolves to exactly one receiver.
			assertEquals(action, 1, app.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0).size());
		}
	}
}
