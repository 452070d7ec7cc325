/*
 * Checks calendar-based schedule screens for the current month: an employee's work days, and the
 * admin screens for complex schedules, which are built straight from intents. Days are picked from
 * the month's second week by dayOn. tap turns a day into a touch point from the month's first
 * weekday, the view's width and a row height of 1.2 cell widths, so a test can tap a weekday
 * without knowing the date. Schedules come from complexSchedules, which runs the app's own GET
 * request through StandIn.request and passes the parsed models on as the schudleModle extra.
 */
package com.talvora.attendance.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.managee.ElasticRuleActivity;
import com.talvora.attendance.activity.managee.ScheduleManageTest;
import com.talvora.attendance.activity.managee.WorkDayAboutActivity;
import com.talvora.attendance.activity.managee.WorkDayActivity;
import com.talvora.attendance.activity.managee.WorkDetailActivity;
import com.talvora.attendance.activity.managee.WorkNoTimeActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.calendar.CalendarSelfView;
import com.talvora.attendance.calendar.CalendarView;
import com.talvora.attendance.calendar.CustomDate;
import com.talvora.attendance.calendar.DateUtil;
import com.talvora.attendance.http.GetAllComplexWorkStyleHttp;
import com.talvora.attendance.model.ElasticRuleModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My work days on the month calendar, and the month scheduling screens nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarTest {

	private final Calendar today = Calendar.getInstance();
	private final int year = today.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH counts from 0, so 1 is added to give 1..12, the form DateUtil and CustomDate
	 * are given here.
	 */
	private final int month = today.get(Calendar.MONTH) + 1;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	/** the day of this month's second week (8..14, no public holiday) that falls on weekday (1 = Monday .. 7) */
	private int dayOn(int weekday) {
		// first is the grid column of day 1, and column 0 is Sunday, which is why weekday 7 is
		// taken mod 7. Example: with first = 3 and weekday 1, (3 + 13 - 1) % 7 = 1, so day 13 is
		// returned. Seven consecutive days cover every remainder.
		int first = DateUtil.getWeekDayFromDate(year, month);
		for (int day = 8; day <= 14; day++) {
			if ((first + day - 1) % 7 == weekday % 7) {
				return day;
			}
		}
		throw new AssertionError();
	}

	/** the shown month's calendar of a screen's pager */
	private CalendarSelfView calendar(Activity screen, int pagerId) {
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		for (int i = 0; i < pager.getChildCount(); i++) {
			CalendarSelfView view = (CalendarSelfView) pager.getChildAt(i);
			// The pager holds several month pages. The shown one has viewTag year * 12 + month, so
			// December and the following January also differ by exactly 1.
			if (view.viewTag == year * 12 + month) {
				return view;
			}
		}
		throw new AssertionError();
	}

	/** taps a day of this month on the calendar */
	private void tap(CalendarSelfView view, int day) {
		// Example with first = 3, day 13 and a 70-pixel cell width: position 15 is column 1 and
		// row 2. x = 1.5 * 70 = 105, the row height is (int) (70 * 1.2) = 84, and y = 2.5 * 84 =
		// 210.
		int position = DateUtil.getWeekDayFromDate(year, month) + day - 1;
		float width = view.getWidth() / 7f;
		float x = (position % 7 + 0.5f) * width;
		float y = (position / 7 + 0.5f) * (int) ((int) width * 1.2);
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point and time give the view a press and a release on one
		// cell.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void waitForMonth(final CalendarView.CallBack screen) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// A model for day 1 only exists once the month's data has arrived.
				return screen.getDayModel(new CustomDate(year, month, 1), 0) != null;
			}
		});
	}

	private static String text(Activity screen, int id) {
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}

	private String dayText(int day, int weekday, String label) {
		// weekday % 7 maps 7 (Sunday) to index 0 of chineseWeekName, matching the column numbering
		// used by dayOn.
		return year + "年" + month + "月" + day + "日 星期" + StringUtils.chineseWeekName[weekday % 7] + "（" + label + "）";
	}

	@Test
	public void myWorkDaysFollowMySchedule() throws Exception {
		StandIn.loginAs(Store.ROLE_EMPLOYEE);
		PersonWorkDayActivity days = ScheduleManageTest.fromWorkTab(PersonWorkDayActivity.class);
		waitForMonth(days);
		CalendarSelfView view = calendar(days, R.id.viewpager);
		// Once the month has loaded, each tap updates the header and fields at once, with no
		// further wait.
		tap(view, dayOn(1));
		assertEquals(dayText(dayOn(1), 1, "上班"), text(days, R.id.dayClick));
		assertEquals("标准作息", text(days, R.id.workName));
		assertEquals("工作时间：09:00-18:00", text(days, R.id.workTime));
		tap(view, dayOn(6));
		assertEquals(dayText(dayOn(6), 6, "休息"), text(days, R.id.dayClick));
		assertEquals("休息", text(days, R.id.workTime));
	}

	/** without the month's calendar a day's label comes from my work days (1 = Monday), a rest day labelled so */
	@Test
	public void withoutTheMonthTheWorkDaysLabelTheDays() throws Exception {
		StandIn.loginAs(Store.ROLE_EMPLOYEE);
		// Clearing every membership makes the schedule lookup fail, shown by the toast the wait
		// looks for. The day labels then follow the weekday alone.
		StandIn.store().members.clear();
		final PersonWorkDayActivity days = Robolectric.buildActivity(PersonWorkDayActivity.class).setup().get();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "没有用户工作制".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		CalendarSelfView view = calendar(days, R.id.viewpager);
		// Parallel arrays: Monday and Friday are labelled work days, Saturday and Sunday rest
		// days.
		int[] weekdays = { 1, 5, 6, 7 };
		String[] labels = { "上班", "上班", "休息", "休息" };
		for (int i = 0; i < weekdays.length; i++) {
			tap(view, dayOn(weekdays[i]));
			assertEquals(dayText(dayOn(weekdays[i]), weekdays[i], labels[i]), text(days, R.id.dayClick));
		}
	}

	/** the server's complex schedules as the app parses them */
	@SuppressWarnings("unchecked")
	private static ArrayList<WorkStyleInfoModel> complexSchedules() throws Exception {
		ResultParams list = StandIn.request(HTTPCode.HTTP_GET_ALL_COMPLEX_WORKSTYLE, new Runnable() {
			public void run() {
				new GetAllComplexWorkStyleHttp(MyApplication.getApplication()).doGet(MyApplication.getOrganId(), null);
			}
		});
		// Index 1 of the returned params is read as the parsed schedule list, which each test
		// indexes by position.
		return (ArrayList<WorkStyleInfoModel>) list.getReturnParamAtIndex(1);
	}

	@Test
	public void monthSchedulingShowsTheDaysShiftsAndApplies() throws Exception {
		StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
		ArrayList<WorkStyleInfoModel> complex = complexSchedules();
		final WorkDayActivity shifts = Robolectric.buildActivity(WorkDayActivity.class,
				new Intent().putExtra("schudleModle", complex.get(0))).setup().get();
		waitForMonth(shifts);
		CalendarSelfView view = calendar(shifts, R.id.calenderPager);
		// drawn, today's cell reports itself with its weekday
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		String weekday = "星期" + StringUtils.chineseWeekName[today.get(Calendar.DAY_OF_WEEK) - 1];
		assertTrue(text(shifts, R.id.workday_date), text(shifts, R.id.workday_date).contains(weekday));

		// Friday has both shifts, Thursday the late one, Sunday none
		tap(view, dayOn(5));
		assertEquals("第一时段：08:00-16:00", text(shifts, R.id.worktime_first));
		assertEquals("第二时段：14:00-22:00", text(shifts, R.id.worktime_second));
		tap(view, dayOn(4));
		assertEquals("工作时间：14:00-22:00", text(shifts, R.id.worktime_first));
		assertEquals(View.GONE, shifts.findViewById(R.id.worktime_second).getVisibility());
		tap(view, dayOn(7));
		assertEquals("休息", text(shifts, R.id.worktime_first));
		tap(view, dayOn(5));
		// Tapping the first time slot of a Friday starts WorkDetailActivity.
		shifts.findViewById(R.id.worktime_first).performClick();
		Intent detail = shadowOf(shifts).getNextStartedActivity();
		assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());

		shifts.findViewById(R.id.title_rightbtn).performClick();
		// The menu's unapply entry opens a confirm dialog, and after yes the title gains the state
		// text the wait looks for.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_unapply_to_employee).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "早晚班（已启用）".equals(text(shifts, R.id.title));
			}
		});

		// the other one is deleted from its menu
		String weeksId = complex.get(1).getId();
		final WorkDayActivity weeks = Robolectric.buildActivity(WorkDayActivity.class,
				new Intent().putExtra("schudleModle", complex.get(1))).setup().get();
		weeks.findViewById(R.id.title_rightbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_delete).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return weeks.isFinishing();
			}
		});
		// Deletion is checked in the store by the schedule's id, read before the screen opened.
		assertNull(StandIn.store().schedules.get(weeksId));
	}

	@Test
	public void timeDetailAndItsElasticRules() throws Exception {
		StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
		// The data extra is the first time slot of the first complex schedule.
		Intent time = new Intent().putExtra("data", complexSchedules().get(0).getTimeList().get(0));
		final WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, time).setup().get();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return detail.findViewById(R.id.scroll_content).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("弹性上班", text(detail, R.id.text_rule_value));
		ListView times = (ListView) detail.findViewById(R.id.list_time_detail);
		assertEquals(6, times.getAdapter().getCount());
		// The rule title starts ElasticRuleActivity for that slot's rules, which load as two
		// entries, the first with priority 1.
		detail.findViewById(R.id.text_rule_title).performClick();
		Intent rules = shadowOf(detail).getNextStartedActivity();
		final ElasticRuleActivity elastic = Robolectric.buildActivity(ElasticRuleActivity.class, rules).setup().get();
		final ListView lv = (ListView) elastic.findViewById(R.id.lv_rules);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 2;
			}
		});
		assertEquals("弹性上班", text(elastic, R.id.title));
		assertEquals(1, ((ElasticRuleModel) lv.getAdapter().getItem(0)).getPriority());

		// An elasticId of "0" gets the no-rule text in loadingText instead of a list.
		final ElasticRuleActivity none = Robolectric.buildActivity(ElasticRuleActivity.class,
				new Intent().putExtra("elasticId", "0").putExtra("elasticName", "弹性")).setup().get();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return none.getString(R.string.no_clock_rule).equals(text(none, R.id.loadingText));
			}
		});
	}

	@Test
	public void submitAScheduleAndReadAboutIt() throws Exception {
		StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
		final WorkNoTimeActivity submit = Robolectric.buildActivity(WorkNoTimeActivity.class,
				new Intent().putExtra("schudleModle", complexSchedules().get(0))).setup().get();
		// Submitting changes the title to the submitted state once the answer arrives.
		submit.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "早晚班（已提交）".equals(text(submit, R.id.title));
			}
		});
		Activity about = Robolectric.buildActivity(WorkDayAboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.work_day_about_info), text(about, R.id.work_day_about_info));

		// my work style, asked for when the login brought none
		final Activity mine = Robolectric.buildActivity(PersonWorkStyleActivity.class).setup().get();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "09:00 - 18:00".equals(text(mine, R.id.work_time));
			}
		});
		// The work days are listed Monday to Friday in one joined string.
		assertEquals("周一、二、三、四、五", text(mine, R.id.work_day));
	}
}
