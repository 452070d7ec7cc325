/*
 * An admin runs the monthly report: pick last month on the wheels, sort by time, choose two
 * employees, check each one's totals, export them by mail, and open one employee's days. Expected
 * counts come from the calendar in setUp through QueriesFixture.isWorkDay, so they hold whichever
 * month the test runs in.
 */
package com.talvora.attendance.activity.query;

import static com.talvora.attendance.activity.query.QueriesFixture.next;
import static com.talvora.attendance.activity.query.QueriesFixture.tap;
import static com.talvora.attendance.activity.query.QueriesFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.main.TabDataManageActivity;
import com.talvora.attendance.backend.QueriesArea;
import com.talvora.attendance.backend.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Month totals of chosen employees, their export by mail, one employee's month by day. */
@RunWith(RobolectricTestRunner.class)
public class MonthQueriesTest {

	/**
	 * Last calendar month, so the report covers a finished month.
	 */
	private Calendar month;
	/**
	 * workDays counts the month's work days; thirds counts the work days whose day number divides
	 * by 3. With 20 work days and 6 such days, the second employee expects 14 early leaves and 12
	 * absences.
	 */
	private int workDays, thirds;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		QueriesFixture.seed(Store.ROLE_ADMIN);
		month = Calendar.getInstance();
		// In January, adding -1 rolls back to December of the previous year.
		month.add(Calendar.MONTH, -1);
		Calendar day = (Calendar) month.clone();
		// The loop starts on day 1 and stops as soon as the date rolls into the next month.
		for (day.set(Calendar.DAY_OF_MONTH, 1); day.get(Calendar.MONTH) == month.get(Calendar.MONTH); day.add(Calendar.DAY_OF_MONTH, 1)) {
			workDays += QueriesFixture.isWorkDay(day) ? 1 : 0;
			thirds += QueriesFixture.isWorkDay(day) && day.get(Calendar.DAY_OF_MONTH) % 3 == 0 ? 1 : 0;
		}
	}

	@Test
	public void monthTotalsOfChosenEmployeesExportedByMailAndOneEmployeeByDay() throws Exception {
		Activity tab = Robolectric.buildActivity(TabDataManageActivity.class).setup().get();
		// The idle lets the tab load before the report button is clicked.
		StandIn.idle(300);
		tab.findViewById(R.id.monthData).performClick();
		Activity form = next(tab);
		form.findViewById(R.id.choose_month_ll).performClick();
		// The left wheel's items start at 2010, so its index is year minus 2010; the right index
		// is the zero-based Calendar.MONTH. March 2024 gives items 14 and 2.
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.wheel_left)).setCurrentItem(month.get(Calendar.YEAR) - 2010);
		((WheelView) wheels.findViewById(R.id.wheel_right)).setCurrentItem(month.get(Calendar.MONTH));
		wheels.findViewById(R.id.setTime_Button_ok).performClick();
		// Four-digit year and two-digit month, for example 2024-03.
		String monthText = String.format("%tY-%tm", month, month);
		assertEquals(monthText, ((TextView) form.findViewById(R.id.choose_month)).getText().toString());
		form.findViewById(R.id.choose_sort_ll).performClick();
		form.findViewById(R.id.time).performClick();
		// no employee chosen yet: no query
		form.findViewById(R.id.confirm).performClick();
		assertEquals("还没有选择员工", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.choose_employee_ll).performClick();
		final Activity choose = next(form);
		// Waits until the employee list has loaded and shows the second name.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return texts(choose.getWindow().getDecorView()).contains("赵六");
			}
		});
		tap(choose.getWindow().getDecorView(), "王五");
		tap(choose.getWindow().getDecorView(), "赵六");
		choose.findViewById(R.id.title_rightbtn).performClick();
		assertEquals("已选择2个员工", ((TextView) form.findViewById(R.id.choose_employee)).getText().toString());
		form.findViewById(R.id.confirm).performClick();

		final Activity totals = next(form);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return texts(totals.getWindow().getDecorView()).contains("2. 赵六");
			}
		});
		List<String> shown = texts(totals.getWindow().getDecorView());
		assertEquals(monthText, shown.get(0));
		// The employee who was not chosen must not appear.
		assertFalse(shown.toString(), shown.contains("3. 李四"));
		int late = shown.indexOf("1. 王五");
		// Each employee's late, early and absent label and count pairs start three texts after the
		// numbered name.
		assertEquals(Arrays.asList("迟到", workDays + "次", "早退", "0次", "旷工", "0次"), shown.subList(late + 3, late + 9));
		int away = shown.indexOf("2. 赵六");
		assertEquals(Arrays.asList("迟到", "0次", "早退", (workDays - thirds) + "次", "旷工", 2 * thirds + "次"),
				shown.subList(away + 3, away + 9));

		// export: a wrong address is refused; the mail goes out once the stand-in answers, however long it takes
		totals.findViewById(R.id.title_rightbtn).performClick();
		Dialog mail = ShadowDialog.getLatestDialog();
		((TextView) mail.findViewById(R.id.mailAddr)).setText("boss@");
		mail.findViewById(R.id.yes).performClick();
		assertEquals("邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());
		((TextView) mail.findViewById(R.id.mailAddr)).setText("boss@example.com");
		// listFiles returns null while the outbox directory does not exist, and the count below
		// treats that as zero.
		File[] before = QueriesArea.OUTBOX.listFiles();
		synchronized (StandIn.server) {
			mail.findViewById(R.id.yes).performClick();
			ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
			// While the answer is held, the latest toast is still the address error, so no timeout
			// or failure message was shown.
			assertEquals("邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());
		}
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "考勤已发送到boss@example.com".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		File[] after = QueriesArea.OUTBOX.listFiles();
		assertEquals((before == null ? 0 : before.length) + 1, after.length);
		// Arrays.sort orders the files by path name, and the last entry is read as the new mail.
		Arrays.sort(after);
		String sent = new String(Files.readAllBytes(after[after.length - 1].toPath()), "UTF-8");
		assertTrue(sent, sent.startsWith("To: boss@example.com\nSubject: 测试企业 " + monthText + " 考勤统计\n"));
		// The first chosen employee's row: mobile, workDays late and zeros for the other columns.
		assertTrue(sent, sent.contains("\n王五,13900000002," + workDays + ",0,0,0,0,0,0,"));
		assertFalse(sent, sent.contains("李四"));

		tap(totals.getWindow().getDecorView(), "1. 王五");
		Activity days = next(totals);
		final List<ListView> pages = new ArrayList<ListView>();
		// The pager's list views are collected by walking its view tree.
		lists(days.findViewById(R.id.view_pager), pages);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return pages.get(0).getCount() > 0;
			}
		});
		assertEquals("王五", texts(days.getWindow().getDecorView()).get(0));
		// The first page has one row per day of the month; the second has one row per work day.
		assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), pages.get(0).getCount());
		assertEquals(workDays, pages.get(1).getCount());
	}

	/** the month's pages: all days, abnormal days */
	private static void lists(View view, List<ListView> lists) {
		// Collects list views depth first and does not look inside a list view itself.
		if (view instanceof ListView) {
			lists.add((ListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}
}
