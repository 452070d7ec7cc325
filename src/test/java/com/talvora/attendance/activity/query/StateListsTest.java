/*
 * Opens list screens that the tab flows never reach, building each one directly from its intent
 * extras and reading its rows. setUp seeds the store as a super-admin and keeps a bare Activity as
 * the host to start screens from, along with the last work day as text. The sign-state change,
 * overtime and field signs are put in place before each list is built, because the lists load what
 * the store holds when they are created. The office-sign list instead receives its records in the
 * intent. listed waits until the PulldownableListView stops running, and rows drops the first text
 * shown.
 */
package com.talvora.attendance.activity.query;

import static com.talvora.attendance.activity.query.QueriesFixture.DAY;
import static com.talvora.attendance.activity.query.QueriesFixture.tap;
import static com.talvora.attendance.activity.query.QueriesFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.backend.SchedulesArea;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.http.GetInnerSignOfDayHttp;
import com.talvora.attendance.http.UpdateSignStateHttp;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.AttendanceStateDayModel;
import com.talvora.attendance.model.InnerSignModel;
import com.talvora.attendance.model.ResultParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The per-state lists nothing opens: the day's people in one state, one person's leave, overtime, field and office signs. */
@RunWith(RobolectricTestRunner.class)
public class StateListsTest {

	private Activity host;
	private String day;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		QueriesFixture.seed(Store.ROLE_SUPER_ADMIN);
		// A plain Activity is enough as a context whose started intents shadowOf can read.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		day = DAY.format(QueriesFixture.workDay.getTime());
	}

	@Test
	public void todaysLatePeopleOpenTheirDayInTheOrganisation() throws Exception {
		// Every day of the week becomes a work day, so today counts as one whatever weekday it is,
		// and only holidays still need skipping.
		QueriesFixture.schedule.workDate = "1,2,3,4,5,6,7";
		Calendar today = Calendar.getInstance();
		while (SchedulesArea.holiday(today)) { // a rest day for all: server and phone clocks on the next day
			today.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The server clock and the saved server time both move to the chosen day, so the screen's
		// today and the sign's day agree.
		StandIn.server.setNow(today.getTimeInMillis());
		AttendanceSharePreference.saveServerTime(String.valueOf(today.getTimeInMillis()));
		QueriesFixture.sign(QueriesFixture.late, today, 9, 20, true, null);
		// Opens the list for state -1, the code under which OrganQueriesTest finds 王五 through
		// group(-1).
		AttendanceClassifyActivity.start(host, new AttendanceStateDayModel(DAY.format(today.getTime()), -1));
		final Activity lates = QueriesFixture.next(host);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return texts(lates.getWindow().getDecorView()).contains("王五");
			}
		});
		// The first text shown is the heading with the state and its head count: one person, for
		// 王五's 09:20 sign-in.
		assertEquals("迟到(1人)", texts(lates.getWindow().getDecorView()).get(0));
		tap(lates.getWindow().getDecorView(), "王五");
		Intent dayOf = shadowOf(lates).getNextStartedActivity();
		// The row hands over the person as a serializable extra that carries the organisation id,
		// so the day opens in this organisation.
		AttendanceEmployModel person = (AttendanceEmployModel) dayOf.getSerializableExtra("employeeData");
		assertEquals(QueriesFixture.late.userId, person.getUserId());
		assertEquals(MyApplication.getOrganId(), person.getOrganId());
	}

	@Test
	public void oneDaysLeaveOvertimeFieldAndOfficeSigns() throws Exception {
		final HashMap<String, String> leave = new HashMap<String, String>();
		leave.put("organizationId", MyApplication.getOrganId());
		leave.put("userId", QueriesFixture.late.userId);
		leave.put("signDate", day);
		// Moves 王五's day from the old types to 3 for both sign-in and sign-out; the leave list
		// then shows the schedule's hours and 事假 with the editor 张三.
		leave.put("oldInType", "-1");
		leave.put("oldOutType", "1");
		leave.put("newInType", "3");
		leave.put("newOutType", "3");
		leave.put("recordType", "0");
		StandIn.request(HTTPCode.HTTP_ORGAN_UPDATE_SIGNSTATE, new Runnable() {
			public void run() {
				new UpdateSignStateHttp(host).doGet(leave, null);
			}
		});
		assertEquals(Arrays.asList("09:00 - 18:00", "事假 张三"), listed(AskLeaveListActivity.class, QueriesFixture.late));

		// A sign-out at 21:00 after the 18:00 end gives the 18:00 - 21:00 overtime row; the 11:00
		// field sign-in is what the field list shows.
		QueriesFixture.sign(QueriesFixture.normal, QueriesFixture.workDay, 21, 0, false, null);
		QueriesFixture.sign(QueriesFixture.normal, QueriesFixture.workDay, 11, 0, true, "31.23#121.47#200#客户公司#送货");
		assertEquals(Arrays.asList("18:00 - 21:00", "工作日加班 "), listed(OverTimeListActivity.class, QueriesFixture.normal));
		assertEquals(Arrays.asList("11:00", "客户公司"), listed(FeildListActivity.class, QueriesFixture.normal));

		// office signs handed over in the intent, as a caller that has them would
		ResultParams signs = StandIn.request(HTTPCode.HTTP_USER_GET_INNERSIGNS, new Runnable() {
			public void run() {
				try {
					new GetInnerSignOfDayHttp(host).doGet(QueriesFixture.normal.userId, MyApplication.getOrganId(), day, false, null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		@SuppressWarnings("unchecked")
		ArrayList<InnerSignModel> list = (ArrayList<InnerSignModel>) signs.getReturnParamAtIndex(1);
		InnerListActivity.start(host, list, day, QueriesFixture.normal.userId);
		Intent intent = shadowOf(host).peekNextStartedActivity();
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a Parcel before building the screen makes a list that cannot be
		// parcelled fail here; peek leaves the intent in place for next().
		intent.writeToParcel(parcel, 0);
		parcel.recycle();
		Activity inner = QueriesFixture.next(host);
		// 李四's office signs in time order: 08:55 in, 18:05 out and the 21:00 out added above, each
		// with its state.
		assertEquals(Arrays.asList("08:55", "签到（正常）", "18:05", "签退（正常）", "21:00", "签退（加班）"),
				rows(inner));
	}

	/** the rows the list screen shows for the person on the day, once loaded */
	private List<String> listed(Class<? extends Activity> screen, Store.Member person) throws Exception {
		// Each list screen receives the day and the person as the date and userId extras.
		Intent intent = new Intent(host, screen).putExtra("date", day).putExtra("userId", person.userId);
		final Activity list = Robolectric.buildActivity(screen, intent).setup().get();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return !((com.talvora.attendance.weight.PulldownableListView) list.findViewById(com.talvora.attendance.R.id.lv)).isRunning();
			}
		});
		return rows(list);
	}

	/** the list's rows, below its pull header */
	private static List<String> rows(Activity list) {
		List<String> rows = texts(list.findViewById(com.talvora.attendance.R.id.lv));
		// The first text under lv comes from the pull header, so the rows start at index 1.
		return rows.subList(1, rows.size());
	}
}
