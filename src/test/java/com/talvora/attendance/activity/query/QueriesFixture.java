package com.talvora.attendance.activity.query;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.backend.SchedulesArea;
import com.talvora.attendance.backend.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;

/**
 * The queries tests' data and moves: an organisation with a month of sign records for three
 * employees, and the taps a user makes (a text in a list, a day in the calendar).
 */
final class QueriesFixture {

	/**
	 * The fields are zero-padded, so comparing two formatted days as strings orders them as the
	 * calendar does. The loop in seed relies on this.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/** 李四 signs on time, 王五 late, 赵六 is absent on days divisible by 3 and else leaves early */
	static Store.Member normal, late, absent;
	static Store.Schedule schedule;
	/** the last work day (Monday to Friday) before today */
	static Calendar workDay;

	private QueriesFixture() {
	}

	/**
	 * 张三 logged in with role in 测试企业, whose default schedule is 09:00-18:00 Monday to Friday
	 * (5 minutes' grace, absent from 120 minutes), all four joined long before (1970); signs on the
	 * work days from the first of last month to yesterday
	 */
	static Store.User seed(String role) throws Exception {
		Store.User boss = StandIn.loginAs(role);
		Store store = StandIn.store();
		// The organisation used is the one in the boss's first membership.
		Store.Organ organ = store.organs.get(store.membershipsOf(boss).get(0).organizationId);
		schedule = new Store.Schedule();
		schedule.workId = store.newId();
		schedule.organizationId = organ.organizationId;
		schedule.name = "正常班";
		schedule.times.add(new String[] { "09:00:00", "18:00:00" });
		schedule.graceMinutes = 5;
		schedule.absenceMinutes = 120;
		store.schedules.put(schedule.workId, schedule);
		SchedulesArea.makeDefault(store, schedule); // in place of the seeded 标准作息
		normal = StandIn.member(organ, StandIn.user("13900000001", "123456", "李四", 1), Store.ROLE_EMPLOYEE);
		late = StandIn.member(organ, StandIn.user("13900000002", "123456", "王五", 1), Store.ROLE_EMPLOYEE);
		absent = StandIn.member(organ, StandIn.user("13900000003", "123456", "赵六", 0), Store.ROLE_EMPLOYEE);
		// Setting every join time to 0 puts all four memberships before every seeded day, so no
		// sign falls before a join.
		normal.joinTime = late.joinTime = absent.joinTime = store.membershipsOf(boss).get(0).joinTime = 0L;
		Calendar day = Calendar.getInstance();
		String today = DAY.format(day.getTime());
		// This steps back a month and then to its 1st. For example, from the 15th it starts on the
		// 1st of the month before.
		day.add(Calendar.MONTH, -1);
		day.set(Calendar.DAY_OF_MONTH, 1);
		// The strict "< today" leaves today without signs; the loop runs through yesterday.
		for (; DAY.format(day.getTime()).compareTo(today) < 0; day.add(Calendar.DAY_OF_MONTH, 1)) {
			if (isWorkDay(day)) {
				// After the loop, this holds the latest work day before today.
				workDay = (Calendar) day.clone();
				// Against 09:00-18:00: 08:55 and 18:05 are on time. 09:20 is 20 minutes late, past
				// the 5 minutes' grace but under 120, so it counts as late.
				sign(normal, day, 8, 55, true, null);
				sign(normal, day, 18, 5, false, null);
				sign(late, day, 9, 20, true, null);
				sign(late, day, 18, 0, false, null);
				// On the 3rd, 6th, 9th and so on there are no signs at all. On other days, 17:30
				// leaves 30 minutes early.
				if (day.get(Calendar.DAY_OF_MONTH) % 3 != 0) {
					sign(absent, day, 9, 0, true, null);
					sign(absent, day, 17, 30, false, null);
				}
			}
		}
		return boss;
	}

	/** Monday to Friday but the stand-in's public holidays */
	static boolean isWorkDay(Calendar day) {
		return day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY
				&& !SchedulesArea.holiday(day);
	}

	/** a sign of the member on that day at h:min; a place makes it a field sign */
	static void sign(Store.Member member, Calendar day, int h, int min, boolean in, String place) {
		Store.Sign sign = new Store.Sign();
		sign.userId = member.userId;
		sign.organizationId = member.organizationId;
		// Works on a clone so the caller's day stays unmoved. Seconds and milliseconds are zeroed
		// so the sign falls exactly on h:min.
		Calendar time = (Calendar) day.clone();
		time.set(Calendar.HOUR_OF_DAY, h);
		time.set(Calendar.MINUTE, min);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		sign.time = time.getTimeInMillis();
		sign.signIn = in;
		sign.field = place != null;
		sign.place = place;
		StandIn.store().signs.add(sign);
	}

	/** the screen the activity started last, created and shown */
	static Activity next(Activity from) {
		// This takes the intent off the queue, so each started screen is returned once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A class name that will not load fails the test here instead of needing a throws
			// clause.
			throw new AssertionError(e);
		}
	}

	/** the shown texts under view, in order */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown also checks the ancestors, so nothing inside a hidden parent is listed.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped, so blank views do not shift positions in the result.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** taps the shown text: a list row through its list, else the text or its clickable parent */
	static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull("no " + text + " in " + texts(root), view);
		// Walks up from the text, and the nearest list row or clickable view wins. If neither
		// exists up to the root, nothing is tapped.
		for (View item = view; item.getParent() instanceof View; item = (View) item.getParent()) {
			// The parent is checked before the view's own clickability, so a row goes through the
			// list's item click with its position and id.
			if (item.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) item.getParent();
				int position = list.getPositionForView(item);
				list.performItemClick(item, position, list.getItemIdAtPosition(position));
				return;
			}
			if (item.isClickable()) {
				item.performClick();
				return;
			}
		}
	}

	private static View find(View view, String text) {
		// Returns the first match, depth first; hidden subtrees are not searched.
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view.isShown() && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** taps the day in Query_ChooseDay's month grid (Sunday first), turning to an earlier month first */
	static void tapDay(Activity chooser, Calendar day) throws Exception {
		String shown = ((TextView) chooser.findViewById(R.id.show_month_view)).getText().toString();
		// The shown month is read as "year-month". Calendar.MONTH counts from 0, hence the -1. For
		// example, "Y-03" with a day in January of Y gives 3 - 0 - 1 = 2 taps back. A later month
		// gives 0 or fewer, and no taps.
		int months = Integer.parseInt(shown.split("-")[0]) * 12 + Integer.parseInt(shown.split("-")[1])
				- day.get(Calendar.YEAR) * 12 - day.get(Calendar.MONTH) - 1;
		for (int i = 0; i < months; i++) {
			chooser.findViewById(R.id.lastMonth).performClick();
			StandIn.idle(600);
		}
		ViewPager pager = (ViewPager) chooser.findViewById(R.id.viewpager);
		View grid = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll is the one on screen.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				grid = pager.getChildAt(i);
			}
		}
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// With Sunday as 1, DAY_OF_WEEK - 1 is the column of the 1st. For example, a month
		// starting on Wednesday (4) puts the 10th in cell 3 + 9 = 12, which is row 1, column 5.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
		// Cells are taken as 1.2 times as tall as wide. For example, a width of 480 gives 68 by
		// 81.
		int width = grid.getWidth() / 7, height = (int) (width * 1.2);
		float x = (cell % 7) * width + width / 2f, y = (cell / 7) * height + height / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up share one down time and one point 50 ms apart, so the grid sees a single
		// tap.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
