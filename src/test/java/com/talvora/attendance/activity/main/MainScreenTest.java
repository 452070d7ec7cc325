/*
 * Checks the main screen: its four tabs, the title popup that lists the user's organisations and
 * join entries, and the work tab's grid, whose rows follow the user's role in the current
 * organisation. setUp seeds a user with a bound MAC, an invitation from one organisation and two
 * more organisations, which each test joins with a role before logging in. The helpers read a
 * list's rows through its adapter, open the popup by clicking the title, tap a row after the
 * tap-guard idle, and read the class of the next started screen.
 */
package com.talvora.attendance.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.AppLauncher;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.enterprise.LookEnterpriseAskActivity;
import com.talvora.attendance.activity.work.CompanyInfoManageActivity;
import com.talvora.attendance.activity.work.PersonWorkDayActivity;
import com.talvora.attendance.activity.work.WorkDeclareActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.http.OrganJoinHttp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen: its four tabs, the title's organisation popup, and the work grid by role. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * JUnit builds a new instance for each test, so this is read once per test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private Store.Organ first, second;
	private Store.User user;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// an invitation from a third enterprise, waiting for the user's mobile
		StandIn.store().addMember(StandIn.store().addOrgan("丙公司").organizationId, "13800000001", Store.ROLE_EMPLOYEE);
		user = StandIn.user("13800000001", "123456", "张三", 1);
		user.mac = "020000000000"; // bound: the popup's entries open their screens
		first = StandIn.store().addOrgan("甲公司");
		second = StandIn.store().addOrgan("乙公司");
	}

	/**
	 * Starts a fresh tab host each call; callers open the tab they need with AppLauncher.openTab.
	 */
	private ActivityController<MainActivity> main() throws Exception {
		return AppLauncher.startTabHost(MainActivity.class, null);
	}

	/** the rows' texts of a list's adapter (R.id.tv in each row; the grid's blank footer has none) */
	private static List<String> rows(ListAdapter adapter, ListView parent) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, parent).findViewById(R.id.tv);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	private ListView popup(MainActivity main) {
		main.findViewById(R.id.title).performClick();
		// The list is read from the latest popup window, so it is only the title's popup when
		// taken right after the click.
		return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
	}

	private static ListView grid(Activity work) {
		return (ListView) work.findViewById(R.id.lv);
	}

	private static void tap(ListView list, String row) throws Exception {
		StandIn.idle(550);
		// The row is found by its text; a text not in the list gives indexOf -1, and getView then
		// fails rather than tapping the wrong row.
		list.getAdapter().getView(rows(list.getAdapter(), list).indexOf(row), null, list).performClick();
	}

	private String nextScreen() {
		// Removes the intent it reads; throws NullPointerException when no screen was started.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tabsAndTitlePopupSwitchTheOrganisation() throws Exception {
		StandIn.member(first, user, Store.ROLE_SUPER_ADMIN);
		// Super admin in the first organisation and employee in the second, so switching between
		// them changes the grid.
		StandIn.member(second, user, Store.ROLE_EMPLOYEE);
		StandIn.login(user.mobile, "123456");
		final Store.Organ applied = StandIn.store().addOrgan("丁公司");
		StandIn.request(HTTPCode.HTTP_ORGAN_JOINORGAN, new Runnable() {
			public void run() {
				new OrganJoinHttp(app).doPost(applied.organizationName, applied.organizationId, null);
			}
		});
		// A single main screen is reused below, so the grid and title checked after the switch are
		// the same views updated in place.
		final MainActivity main = main().get();
		assertTrue(AppLauncher.openTab(main, 0) instanceof TabKaoQinActivity);
		assertTrue(AppLauncher.openTab(main, 1) instanceof TabDataManageActivity);
		Activity work = AppLauncher.openTab(main, 2);
		assertTrue(work instanceof TabWorkActivity);
		assertTrue(AppLauncher.openTab(main, 3) instanceof TabMineActivity);
		// The title shows the first organisation, where the user is super admin, so the grid holds
		// the admin's permission row.
		assertEquals("甲公司", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertTrue(rows(grid(work).getAdapter(), grid(work)).contains("权限管理"));

		final ListView popup = popup(main);
		// The application count arrives after the popup opens, so its row is awaited before the
		// whole list is compared.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return rows(popup.getAdapter(), popup).contains("我的申请(1)");
			}
		});
		// The user's two organisations come first, then join and create, then the invitations and
		// applications, each with its count.
		assertEquals("[甲公司, 乙公司, 加入企业, 创建企业, 企业邀请(1), 我的申请(1)]",
				rows(popup.getAdapter(), popup).toString());

		tap(popup, "乙公司");
		// Choosing the second organisation changes the title, the saved organisation id and the
		// role in one step.
		assertEquals("乙公司", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertEquals(second.organizationId, MyApplication.getOrganId());
		assertEquals(Store.ROLE_EMPLOYEE, MyApplication.getUserInfo().getUserRole());
		// As an employee in the second organisation the grid begins with the personal rows.
		assertEquals("个人管理", rows(grid(work).getAdapter(), grid(work)).get(0)); // the grid follows the role

		tap(popup(main), "企业邀请(1)");
		// The popup is opened again for this tap, since the first one was closed by choosing the
		// organisation.
		assertEquals(LookEnterpriseAskActivity.class.getName(), nextScreen());
	}

	@Test
	public void workGridByRole() throws Exception {
		StandIn.member(first, user, Store.ROLE_ADMIN);
		StandIn.login(user.mobile, "123456");
		ActivityController<MainActivity> main = main();
		// Eleven rows for an admin: six for managing the organisation, then five personal rows.
		ListView admin = grid(AppLauncher.openTab(main.get(), 2));
		assertEquals("[企业管理, 企业信息, 考勤设备, 员工管理, 考勤制度, 加入申请, 个人管理, 我的班次, 我的信息, 绑定的手机, 考勤提醒]",
				rows(admin.getAdapter(), admin).toString());
		tap(admin, "企业信息");
		assertEquals(CompanyInfoManageActivity.class.getName(), nextScreen());
		tap(admin, "员工管理"); // a declaration page first
		assertEquals(WorkDeclareActivity.class.getName(), nextScreen());

		// opened again with the organisation another account chose last: no organisation (so the employee's
		// grid) until the server's answer chooses the first one
		AttendanceSharePreference.setStringValue(app, "cur_organID", second.organizationId);
		// The user belongs only to the first organisation in this test, so the saved second id
		// matches none of theirs; while paused the grid already shows the employee rows.
		main.pause().newIntent(new Intent(app, MainActivity.class));
		assertEquals("个人管理", rows(admin.getAdapter(), admin).get(0));
		// On resume the server's answer picks the first organisation, and the grid turns back to
		// the admin rows.
		main.resume();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return first.organizationId.equals(MyApplication.getOrganId());
			}
		});
		assertEquals("企业管理", rows(admin.getAdapter(), admin).get(0));

		// The role is changed in the store, and the login repeated so the app reloads it.
		StandIn.store().member(first.organizationId, user.mobile).userRole = Store.ROLE_EMPLOYEE;
		StandIn.login(user.mobile, "123456");
		// A new tab host, whose grid now holds only the five personal rows.
		ListView employee = grid(AppLauncher.openTab(main().get(), 2));
		assertEquals("[个人管理, 我的班次, 我的信息, 绑定的手机, 考勤提醒]", rows(employee.getAdapter(), employee).toString());
		tap(employee, "我的班次");
		assertEquals(PersonWorkDayActivity.class.getName(), nextScreen());
	}
}
