/*
 * Checks an employee's own attendance views and the server answers behind them, logged in as 王五 on
 * the store that QueriesFixture seeds. setUp clears the reminders' DAO singleton by reflection and
 * closes the database helper before seeding, and tearDown closes the helper again. Two tests drive
 * screens from the data tab's day and month buttons. The others make HTTP calls through
 * StandIn.request and read the returned ResultParams, where index 2 holds the list of days.
 * Expected counts are worked out with isWorkDay, so the reminder, holiday and join-date rules are
 * each checked against the same work-day calendar the seed uses.
 */
package com.talvora.attendance.activity.query;

import static com.talvora.attendance.activity.query.QueriesFixture.DAY;
import static com.talvora.attendance.activity.query.QueriesFixture.next;
import static com.talvora.attendance.activity.query.QueriesFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.main.TabDataManageActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.db.AlarmDao;
import com.talvora.attendance.db.DataBaseOrmHelper;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.http.GetAttendanceUserDetailHttp;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.net.AlarmQueryTask;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An employee's own attendance: the data tab's personal page, a day, a month and its days. */
@RunWith(RobolectricTestRunner.class)
public class PersonalQueriesTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// the reminders' DAO and database helper are process-wide: none may keep an earlier test's database
		java.lang.reflect.Field dao = AlarmDao.class.getDeclaredField("instance");
		dao.setAccessible(true);
		dao.set(null, null);
		DataBaseOrmHelper.getHelper(MyApplication.getApplication()).close();
		QueriesFixture.seed(Store.ROLE_SUPER_ADMIN);
		// Logs in as 王五, the late employee, after seed logged in the manager, so the screens show
		// this employee's own data.
		StandIn.login("13900000002", "123456");
	}

	@After
	public void tearDown() {
		// Closed after each test as well as before, so no open helper carries into the next test.
		DataBaseOrmHelper.getHelper(MyApplication.getApplication()).close();
	}

	@Test
	public void refetchedWorkStyleRebuildsTheSignReminders() throws Exception {
		// Only the store's default schedule changes to 08:30-17:30, so the reminders must come
		// from a fresh fetch and not from the seeded 09:00-18:00.
		QueriesFixture.schedule.times.set(0, new String[] { "08:30:00", "17:30:00" });
		// The listener is empty because the test reads the outcome from the reminders' DAO once
		// the ALARM_LIST request has completed.
		StandIn.request(RequestCodes.ALARM_LIST, new Runnable() {
			public void run() {
				new AlarmQueryTask(MyApplication.getApplication()).request(QueriesFixture.late.userId,
						new com.talvora.attendance.http.BaseAsyncHttpClient.HttpEndListener() {
							public void onHttpResult(int code, com.talvora.attendance.model.ResultParams params) {
							}

							public void timeLong(int code, long time) {
							}
						});
			}
		});
		List<String> times = new java.util.ArrayList<String>();
		for (AlarmsModel alarm : AlarmDao.getInstance(MyApplication.getApplication()).getAll()) {
			times.add(alarm.getTime());
		}
		// Exactly two reminders, one for each time of the pair and in that order; any reminder
		// left from the old times would fail the equality.
		assertEquals(Arrays.asList("08:30:00", "17:30:00"), times);
	}

	@Test
	public void myDayAndMyMonthByDay() throws Exception {
		Activity tab = Robolectric.buildActivity(TabDataManageActivity.class).setup().get();
		// An employee gets no organisation and personal tabs, only the personal page with its day
		// and month buttons.
		assertEquals(View.GONE, tab.findViewById(R.id.fragTabs).getVisibility());
		tab.findViewById(R.id.dayData).performClick();
		final Activity day = next(tab);
		final String workDay = DAY.format(QueriesFixture.workDay.getTime());
		// The day screen opens on today; each time_left goes back one day, and the idles give each
		// load time to finish before the date is read again.
		StandIn.idle(300);
		while (!workDay.equals(((TextView) day.findViewById(R.id.time_center)).getText().toString())) {
			day.findViewById(R.id.time_left).performClick();
			StandIn.idle(200);
		}
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return texts(day.getWindow().getDecorView()).contains("签到（迟到）");
			}
		});
		// The same 09:20 late sign-in and 18:00 normal sign-out that the organisation test sees,
		// shown here from the employee's own view.
		assertTrue(texts(day.getWindow().getDecorView()).containsAll(Arrays.asList("工作时间：09:00-18:00", "09:20", "（属于迟到）",
				"18:00", "（属于正常）", "签退（正常）")));

		tab.findViewById(R.id.monthData).performClick();
		final Activity month = next(tab);
		month.findViewById(R.id.choose_day).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		Calendar last = Calendar.getInstance();
		// Both wheels are set to last month: the left wheel's items count years from 2010, and the
		// right wheel follows Calendar.MONTH, which starts at 0 for January.
		last.add(Calendar.MONTH, -1);
		((WheelView) wheels.findViewById(R.id.wheel_left)).setCurrentItem(last.get(Calendar.YEAR) - 2010);
		((WheelView) wheels.findViewById(R.id.wheel_right)).setCurrentItem(last.get(Calendar.MONTH));
		wheels.findViewById(R.id.setTime_Button_ok).performClick();
		// Counts last month's work days. 王五 is late on each of them, so this count is the expected
		// 迟到 figure; a month with 22 weekdays and no holiday, for example, gives 22次.
		int workDays = 0;
		Calendar d = (Calendar) last.clone();
		for (d.set(Calendar.DAY_OF_MONTH, 1); d.get(Calendar.MONTH) == last.get(Calendar.MONTH); d.add(Calendar.DAY_OF_MONTH, 1)) {
			workDays += QueriesFixture.isWorkDay(d) ? 1 : 0;
		}
		// rank 2: 李四 signs in earlier and out later
		final List<String> row = Arrays.asList("王五", "2", "迟到", workDays + "次", "早退", "0次", "旷工", "0次");
		// %tY-%tm formats last as yyyy-MM, the month heading the screen shows.
		final String lastMonth = String.format("%tY-%tm", last, last);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				List<String> shown = texts(month.getWindow().getDecorView());
				// The row is read by offset from the name: +1 is the rank, and +4 to +9 are the
				// three label and count pairs, with +2 and +3 skipped. The size check keeps
				// get(name + 9) in range while the list is still filling.
				int name = shown.indexOf("王五");
				return shown.contains(lastMonth) && name >= 0 && shown.size() > name + 9
						&& row.equals(Arrays.asList(shown.get(name), shown.get(name + 1), shown.get(name + 4), shown.get(name + 5),
								shown.get(name + 6), shown.get(name + 7), shown.get(name + 8), shown.get(name + 9)));
			}
		});

		ListView rows = (ListView) month.findViewById(R.id.history_query_listview);
		// The first row opens that month's daily list, which must have one entry for every
		// calendar day, weekends included.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity days = next(month);
		final ListView all = (ListView) days.findViewById(R.id.history_query_listview);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return all.getCount() > 0;
			}
		});
		assertEquals(last.getActualMaximum(Calendar.DAY_OF_MONTH), all.getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPublicHolidayIsARestDay() throws Exception {
		// 2025-10-01 (国庆节) is a Wednesday: signed in late and never out, on a work day 迟到,旷工
		Calendar holiday = Calendar.getInstance();
		holiday.setTime(DAY.parse("2025-10-01"));
		// Passing true makes this the sign-in, and no sign-out is added.
		QueriesFixture.sign(QueriesFixture.late, holiday, 9, 20, true, null);
		ResultParams day = StandIn.request(HTTPCode.HTTP_USER_GET_ATTENDANCE, new Runnable() {
			public void run() {
				new GetAttendanceUserDetailHttp(MyApplication.getApplication()).doGetDay(MyApplication.getOrganId(), "2025-10-01", null);
			}
		});
		// Index 2 of the result holds the day models; the first one is the requested day.
		assertEquals("休息", ((List<AttendanceDateModel>) day.getReturnParamAtIndex(2)).get(0).getSignState());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noAbsentDayBeforeJoining() throws Exception {
		// 张三 never signs and joined on the 15th of last month: absent on his work days from then on only
		final Calendar joined = Calendar.getInstance();
		joined.add(Calendar.MONTH, -1);
		joined.set(Calendar.DAY_OF_MONTH, 15);
		// Replaces the zero join time that seed gave this membership, then logs in as that member
		// so the month fetched is his.
		StandIn.store().member(MyApplication.getOrganId(), "13800000001").joinTime = joined.getTimeInMillis();
		StandIn.login("13800000001", "123456");
		ResultParams month = StandIn.request(HTTPCode.HTTP_USER_GET_ATTENDANCE, new Runnable() {
			public void run() {
				new GetAttendanceUserDetailHttp(MyApplication.getApplication()).doGetMonth(MyApplication.getOrganId(),
						String.format("%tY-%tm", joined, joined), null);
			}
		});
		int absent = 0, workDays = 0;
		for (AttendanceDateModel day : (List<AttendanceDateModel>) month.getReturnParamAtIndex(2)) {
			// A day counts as absent when -3 appears among its attendance types; the assert
			// message is the date, so a failure names the day.
			boolean isAbsent = Arrays.toString(day.getAttendanceType()).contains("-3");
			// Comparing the strings is enough because both dates are yyyy-MM-dd, so text order
			// matches date order.
			assertTrue(day.getDate(), !isAbsent || day.getDate().compareTo(DAY.format(joined.getTime())) >= 0);
			absent += isAbsent ? 1 : 0;
		}
		// Walks joined forward from the 15th to the end of the month. joined is changed in place,
		// so this loop must come after the check above that formats it. For example, 12 weekdays
		// from the 15th to the 31st with no holiday must give 12 absences.
		for (int m = joined.get(Calendar.MONTH); joined.get(Calendar.MONTH) == m; joined.add(Calendar.DAY_OF_MONTH, 1)) {
			workDays += QueriesFixture.isWorkDay(joined) ? 1 : 0;
		}
		assertEquals(workDays, absent);
	}
}
