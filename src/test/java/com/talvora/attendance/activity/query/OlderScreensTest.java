/*
 * Exercises the older data tab and the personal, month and organisation screens it leads to, under
 * Robolectric against StandIn seeded for a super admin. The first test moves through the tab into
 * the personal page and switches between a rest day and a work day with the date picker. It then
 * removes the schedule so the month list comes back empty, and finally opens the organisation
 * page. The second test fetches the organisation's day through the HTTP class and opens the
 * personal screen with one person's record. It saves a correction in the editor, checks the screen
 * updates and stops listening once destroyed, and checks the month totals show one row.
 */
package com.talvora.attendance.activity.query;

import static com.talvora.attendance.activity.query.QueriesFixture.DAY;
import static com.talvora.attendance.activity.query.QueriesFixture.next;
import static com.talvora.attendance.activity.query.QueriesFixture.tapDay;
import static com.talvora.attendance.activity.query.QueriesFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.equery.QueryPersonalAttendanceInfo;
import com.talvora.attendance.activity.main.TabDataActivity;
import com.talvora.attendance.activity.pquery.MonthQueryDetail;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAttendanceOrganDetailHttp;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.ResultParams;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older data tab (TabDataActivity) and its equery/pquery screens, which nothing in the app opens. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	/**
	 * Runs before every test, so each one starts from a freshly started StandIn and the same
	 * seeded store.
	 */
	@Before
	public void setUp() throws Exception {
		StandIn.start();
		QueriesFixture.seed(Store.ROLE_SUPER_ADMIN);
	}

	@Test
	public void olderDataTabOpensTheDayAndMonthPages() throws Exception {
		final Activity tab = Robolectric.buildActivity(TabDataActivity.class).setup().get();
		// Gives the tab's asynchronous loads time to finish before its summary text is read.
		StandIn.idle(1500);
		assertTrue(texts(tab.getWindow().getDecorView()).toString().contains("张三："));
		tab.findViewById(R.id.data_person).performClick();
		final Activity mine = next(tab);

		// a rest day hides the state labels, the next work day shows them again
		Calendar rest = Calendar.getInstance();
		// Steps back one day at a time until isWorkDay is false; being a do-while, today itself is
		// never picked, only the nearest earlier rest day.
		do {
			rest.add(Calendar.DAY_OF_MONTH, -1);
		} while (QueriesFixture.isWorkDay(rest));
		// Rest day first, then the fixture's work day, so the checks after the loop see the work
		// day's labels.
		for (Calendar day : new Calendar[] { rest, QueriesFixture.workDay }) {
			mine.findViewById(R.id.date).performClick();
			tapDay(next(mine), day);
			final String shown = DAY.format(day.getTime());
			// The page counts as loaded when the date label equals the chosen day, the failure
			// text is gone and the in-time field has text.
			StandIn.waitUntil(new StandIn.Condition() {
				public boolean met() {
					return shown.equals(((TextView) mine.findViewById(R.id.date)).getText().toString())
							&& mine.findViewById(R.id.failText).getVisibility() == View.GONE && ((TextView) mine
									.findViewById(R.id.inTime)).getText().length() > 0;
				}
			});
		}
		// Checked after the loop ends, so these reflect the work day.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.signin_detail_desc).getVisibility());
		assertEquals("（属于旷工）", ((TextView) mine.findViewById(R.id.signin_detail_desc)).getText().toString());

		// no schedule any more: the month has no record (-4), and the month page shows no row
		StandIn.store().schedules.remove(QueriesFixture.schedule.workId);
		mine.findViewById(R.id.month).performClick();
		StandIn.idle(1000);
		// lists() returns ListViews depth-first, so index 0 is the first list in the page's tree.
		assertEquals(0, ((ListView) lists(mine.getWindow().getDecorView()).get(0)).getCount());
		mine.findViewById(R.id.day).performClick();
		StandIn.idle(300);
		// count walks the whole tree, so exactly one inTime view means the day page is back with a
		// single record.
		assertEquals(1, count(mine.getWindow().getDecorView(), R.id.inTime));

		// the older tab again, for a user without a work style (a day without work times)
		Activity again = Robolectric.buildActivity(TabDataActivity.class).setup().get();
		StandIn.idle(1500);
		assertTrue(texts(again.getWindow().getDecorView()).contains("签到 　签退 "));

		tab.findViewById(R.id.data_company).performClick();
		final Activity organ = next(tab);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// Done once the organisation list's pull-to-refresh stops running.
				return !((com.talvora.attendance.weight.PullToRefreshExpandListView) organ.findViewById(R.id.absence_list)).isRunning();
			}
		});
	}

	@Test
	public void olderDayScreenShowsTheCorrectionMadeInItsEditor() throws Exception {
		final String day = DAY.format(QueriesFixture.workDay.getTime());
		// Sends the organisation-day request for the work day through the real HTTP class; index 2
		// of the returned params holds the employee list.
		ResultParams organDay = StandIn.request(HTTPCode.HTTP_ORGAN_GET_ATTENDANCE, new Runnable() {
			public void run() {
				new GetAttendanceOrganDetailHttp(MyApplication.getApplication()).doGetOrganDay(MyApplication.getOrganId(), day, "", null);
			}
		});
		AttendanceEmployModel late = null;
		// Keeps the last person with that nickname; if none matches, late stays null.
		for (AttendanceEmployModel person : (List<AttendanceEmployModel>) organDay.getReturnParamAtIndex(2)) {
			late = "王五".equals(person.getUserNickname()) ? person : late;
		}
		Intent intent = new Intent(MyApplication.getApplication(), QueryPersonalAttendanceInfo.class).putExtra("personal_attend_state", late);
		org.robolectric.android.controller.ActivityController<QueryPersonalAttendanceInfo> screen =
				Robolectric.buildActivity(QueryPersonalAttendanceInfo.class, intent).setup();
		final Activity info = screen.get();
		assertTrue(texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("王五", day, "09:20", "属于迟到", "18:00", "属于正常")));
		// The right title button opens the editor; in_normal picks the normal sign-in and the
		// editor's own right button saves.
		info.findViewById(R.id.title_rightbtn).performClick();
		Activity edit = next(info);
		edit.findViewById(R.id.in_normal).performClick();
		edit.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "修改成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("签到由迟到改为正常", ((TextView) info.findViewById(R.id.signin_area)).getText().toString());
		assertEquals("属于正常", ((TextView) info.findViewById(R.id.signin_detail_desc)).getText().toString());
		// closed, the screen is no longer among those an edit result goes to
		screen.pause().stop().destroy();
		// Reads the client's private static listeners table, a SparseArray from request code to
		// listeners, to prove the destroyed screen is no longer registered for
		// MODIFY_KAOQIN_RESULT.
		java.lang.reflect.Field table = BaseAsyncHttpClient.class.getDeclaredField("listeners");
		table.setAccessible(true);
		List<?> left = ((android.util.SparseArray<List<?>>) table.get(null)).get(RequestCodes.MODIFY_KAOQIN_RESULT);
		assertTrue(left == null || !left.contains(info));

		// The first seven characters of the formatted day go to the totals screen as its month
		// extra.
		String month = day.substring(0, 7);
		final Activity totals = Robolectric.buildActivity(MonthQueryDetail.class,
				new Intent(MyApplication.getApplication(), MonthQueryDetail.class).putExtra("month", month)).setup().get();
		// The totals list must settle at exactly one row.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return ((ListView) totals.findViewById(R.id.lv)).getCount() == 1;
			}
		});
	}

	/**
	 * Counts views carrying id anywhere in the tree, the root included; a root holding two rows
	 * that each have an inTime view gives 2.
	 */
	private static int count(View view, int id) {
		int n = view.getId() == id ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				n += count(((ViewGroup) view).getChildAt(i), id);
			}
		}
		return n;
	}

	/**
	 * Stops at a ListView without descending into it, so lists nested inside list rows are not
	 * returned.
	 */
	private static List<View> lists(View view) {
		List<View> lists = new java.util.ArrayList<View>();
		if (view instanceof ListView) {
			lists.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return lists;
	}
}
