/*
 * Drives the manager's data tab through Robolectric against the StandIn store that QueriesFixture
 * seeds for a super-admin. It covers a date picked in the calendar chooser, the organisation's day
 * grouped by state, one employee's day with its field sign and call, and a state correction that
 * is written back and read again. setUp starts StandIn, seeds the store, builds
 * TabDataManageActivity and waits for today's load, so each test starts from that loaded tab.
 * waitForDay polls the list's isRunning flag and the shown date. openDay steps the tab back one
 * load at a time and then taps a name, so any step that depends on loaded data must wait first.
 */
package com.talvora.attendance.activity.query;

import static com.talvora.attendance.activity.query.QueriesFixture.DAY;
import static com.talvora.attendance.activity.query.QueriesFixture.next;
import static com.talvora.attendance.activity.query.QueriesFixture.tap;
import static com.talvora.attendance.activity.query.QueriesFixture.tapDay;
import static com.talvora.attendance.activity.query.QueriesFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.FieldworkResultGaoDe;
import com.talvora.attendance.activity.main.TabDataManageActivity;
import com.talvora.attendance.adapter.ExpandAdapter;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.model.AttendanceEmployModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A manager's data tab: the organisation's day, one employee's day and its correction. */
@RunWith(RobolectricTestRunner.class)
public class OrganQueriesTest {

	/**
	 * The data tab built in setUp; openDay, waitForDay and group all read its views.
	 */
	private Activity tab;

	@Before
	public void setUp() throws Exception {
		// Started before seed, which logs in through StandIn and fills its store.
		StandIn.start();
		QueriesFixture.seed(Store.ROLE_SUPER_ADMIN);
		tab = org.robolectric.Robolectric.buildActivity(TabDataManageActivity.class).setup().get();
		// The tab opens on today, so the first load to wait for is today's date in DAY's
		// yyyy-MM-dd form, the text that time_center shows.
		waitForDay(DAY.format(new java.util.Date()));
	}

	@Test
	public void organisationDayPickedInTheCalendarGroupsEmployeesByState() throws Exception {
		// A manager sees both the organisation and personal labels; PersonalQueriesTest, logged in
		// as an employee, asserts that fragTabs is gone.
		assertTrue(texts(tab.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("企业", "个人")));
		tab.findViewById(R.id.time_center).performClick();
		Activity chooser = next(tab);
		// drawn as on a phone: showing today's cell must not choose it
		View root = chooser.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		assertFalse(chooser.isFinishing());
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A future day must be refused with a toast and must leave the chooser open.
		tapDay(chooser, tomorrow);
		assertEquals("不能选择未来的时间", ShadowToast.getTextOfLatestToast());
		assertFalse(chooser.isFinishing());

		// Picking the last work day closes the chooser and the tab reloads for it; tapDay first
		// turns back a month when that day lies in an earlier month.
		tapDay(chooser, QueriesFixture.workDay);
		assertTrue(chooser.isFinishing());
		String day = DAY.format(QueriesFixture.workDay.getTime());
		waitForDay(day);
		// 赵六 has no signs on days whose day of month divides by 3. On such a day he moves from
		// group -2 to group -3 and joins the absent count; on the 12th, for example, -3 holds 张三
		// and 赵六.
		boolean thirds = QueriesFixture.workDay.get(Calendar.DAY_OF_MONTH) % 3 == 0;
		// names drops the nulls, so each expected list follows thirds; both sides are sorted, so
		// row order does not matter.
		assertEquals(names("王五"), group(-1));
		assertEquals(names("张三", thirds ? "赵六" : null), group(-3));
		assertEquals(names(thirds ? null : "赵六"), group(-2));
		assertEquals(names("李四", "王五", thirds ? null : "赵六"), group(1));
		// The tab counts four people: 张三, to whom seed gives no signs, and the three employees. On
		// a thirds day two of the four are absent, which gives 50%; on other days one of four is
		// absent, which gives 25%.
		assertTrue(texts(tab.getWindow().getDecorView()).contains(thirds ? "(2人，旷工率50%)" : "(1人，旷工率25%)"));
	}

	@Test
	public void employeeDayShowsSignsFieldRecordAndCalls() throws Exception {
		// A field sign-out at 14:30; the detail lists the 客户公司 part of its place string, and the
		// map shows 客户公司 and 送货 on two lines.
		QueriesFixture.sign(QueriesFixture.late, QueriesFixture.workDay, 14, 30, false, "31.23#121.47#200#客户公司#送货");
		Activity detail = openDay("王五");
		List<String> shown = texts(detail.getWindow().getDecorView());
		// The header joins the name, a tab and the day, with DAY's dashes turned into dots.
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("王五\t(" + DAY.format(QueriesFixture.workDay.getTime())
				.replace("-", ".") + ")", "工作时间：09:00-18:00", "09:20", "（属于迟到）", "18:00", "（属于正常）", "内勤打卡记录",
				"签到（迟到）", "签退（正常）", "外勤记录", "14:30", "客户公司")));

		// tap walks up from the 14:30 text to its list row and clicks it through the list, which
		// starts the map screen.
		tap(detail.getWindow().getDecorView(), "14:30");
		Activity map = next(detail);
		assertTrue(map instanceof FieldworkResultGaoDe);
		assertTrue(texts(map.getWindow().getDecorView()).contains("客户公司\n送货"));

		// The call starts only after yes in the confirm dialog; the started intent then dials the
		// member's number as a tel: URI.
		detail.findViewById(R.id.call).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getData().toString());
	}

	@Test
	public void managerCorrectsTheDayAndTheDayShowsOldNewAndEditor() throws Exception {
		Activity detail = openDay("王五");
		// title_rightbtn opens the correction screen, which starts with in_late checked because 王五
		// signed in at 09:20, later than 09:00 plus five minutes' grace.
		detail.findViewById(R.id.title_rightbtn).performClick();
		Activity edit = next(detail);
		assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.in_late)).isChecked());
		edit.findViewById(R.id.in_normal).performClick();
		edit.findViewById(R.id.title_rightbtn).performClick();
		// The toast appears once the save request returns, so the test waits for it before
		// checking that the screen finished.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "修改成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(edit.isFinishing());
		// The detail updates in place with the new state and a line that names the editor, 张三, the
		// manager who is logged in.
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("（属于正常）", "张三将签到由迟到改为正常")));

		// the stand-in keeps it: the day read again, and the organisation's day
		Intent again = new Intent(detail, DayPersonDetailActivity.class).putExtras(detail.getIntent());
		// A fresh detail built from the same extras shows that the change was stored and not only
		// drawn; modifyDesc is awaited because it shows only after the day loads.
		Activity reread = org.robolectric.Robolectric.buildActivity(DayPersonDetailActivity.class, again).setup().get();
		final TextView desc = (TextView) reread.findViewById(R.id.modifyDesc);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return desc.isShown();
			}
		});
		assertEquals("张三将签到由迟到改为正常", desc.getText().toString());
		assertEquals("（属于正常）", ((TextView) reread.findViewById(R.id.signinState)).getText().toString());
		// Moving right and then back left makes the tab load the work day again; the first wait
		// accepts any day, since the day to the right differs.
		tab.findViewById(R.id.time_right).performClick();
		waitForDay(null);
		tab.findViewById(R.id.time_left).performClick();
		waitForDay(DAY.format(QueriesFixture.workDay.getTime()));
		// With 王五 corrected to normal, group -1, which held only 王五, is now empty.
		assertEquals(names(), group(-1));
	}

	/** the employee's day opened from the organisation's day: back a day at a time to the last work day */
	private Activity openDay(String name) throws Exception {
		String day = DAY.format(QueriesFixture.workDay.getTime());
		// Each time_left click starts a load, and waitForDay(null) lets that load finish before
		// the date is compared again.
		while (!day.equals(((TextView) tab.findViewById(R.id.time_center)).getText().toString())) {
			tab.findViewById(R.id.time_left).performClick();
			waitForDay(null);
		}
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.absence_list);
		// Group 1 holds 王五 and 李四 on every work day, so openDay can reach them there.
		list.expandGroup(1);
		// A short idle lets the expanded rows attach before tap searches for the name.
		StandIn.idle(100);
		tap(list, name);
		final Activity detail = next(tab);
		// The detail counts as loaded once its 内勤打卡记录 section is shown.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return texts(detail.getWindow().getDecorView()).contains("内勤打卡记录");
			}
		});
		return detail;
	}

	/** waits until the organisation's day (null: any) has loaded */
	private void waitForDay(final String day) throws Exception {
		final ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.absence_list);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// Loaded means the pull-to-refresh list reports no running load and, unless day is
				// null, time_center shows that day.
				return !((com.talvora.attendance.weight.PullToRefreshExpandListView) list).isRunning() && (day == null
						|| day.equals(((TextView) tab.findViewById(R.id.time_center)).getText().toString()));
			}
		});
	}

	/** the names filed under the group of that state code */
	private List<String> group(int code) {
		ExpandAdapter adapter = (ExpandAdapter) ((ExpandableListView) tab.findViewById(R.id.absence_list)).getExpandableListAdapter();
		List<String> names = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Several groups may share one code, and the children of all of them are gathered.
			if (adapter.getGroupData().get(g).getItemType() == code) {
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					names.add(((AttendanceEmployModel) adapter.getChild(g, c)).getUserNickname());
				}
			}
		}
		// Sorted so the result compares equal to names() whatever order the adapter holds.
		java.util.Collections.sort(names);
		return names;
	}

	/**
	 * Builds the expected side: nulls are skipped so that a ternary can leave a name out, and the
	 * list is sorted as group() sorts.
	 */
	private static List<String> names(String... names) {
		List<String> list = new ArrayList<String>();
		for (String name : names) {
			if (name != null) {
				list.add(name);
			}
		}
		java.util.Collections.sort(list);
		return list;
	}
}
