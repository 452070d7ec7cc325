/*
 * Robolectric tests that drive the employee screens against the StandIn store and server. setUp
 * logs in a super admin and adds 王五 as a joined employee and 李四 as an invited member. The tests
 * open the list, the description page, the address book and the month chooser as the app does,
 * then check both the views and the store. Shared helpers read rows, confirm the latest dialog and
 * follow the next started intent.
 */
package com.talvora.attendance.activity.managee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.ChooseEmployeeActivity;
import com.talvora.attendance.activity.ChooseWorkStyleActivity;
import com.talvora.attendance.activity.main.TabWorkActivity;
import com.talvora.attendance.activity.work.WorkDeclareActivity;
import com.talvora.attendance.activity.query.MonthOrganActivity;
import com.talvora.attendance.activity.work.ContactManageActivity;
import com.talvora.attendance.adapter.SortModelAdapter;
import com.talvora.attendance.db.DataBaseOrmHelper;
import com.talvora.attendance.db.EmployeeDao;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.WorkStyleInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The employee list of an organisation, one employee's page (call, re-bind, delete) and its edit form. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeManageTest {

	/**
	 * The logged-in super admin. The list assertions show it as 张三, which sorts last by pinyin.
	 */
	private Store.User boss;
	private Store.User wang;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		boss = StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
		// Joined in setUp, so its join time is today on the server clock and it can be re-bound
		// and deleted.
		wang = StandIn.user("13900000002", "123456", "王五", 1);
		StandIn.member(organ(), wang, Store.ROLE_EMPLOYEE);
		// invited, not joined yet
		Store.Member li = StandIn.store().addMember(MyApplication.getOrganId(), "13900000003", Store.ROLE_EMPLOYEE);
		li.userName = "李四";
	}

	/** the address book's cache: the next test (of any class) opens its own database */
	@After
	public void tearDown() {
		DataBaseOrmHelper.getHelper(MyApplication.getApplication()).close();
	}

	private static Store.Organ organ() {
		return StandIn.store().organs.get(MyApplication.getOrganId());
	}

	/** the list screen, once its first answer is shown */
	static ListView openList(ActivityController<EmployeeManageActivity> list, final int rows) throws Exception {
		// The adapter holds one entry more than there are employees, so employees are read from
		// position 1 on. Waiting for rows + 1 means waiting for exactly that many employees; for
		// example, 3 employees give a count of 4.
		final ListView lv = (ListView) list.get().findViewById(R.id.employee_list);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == rows + 1;
			}
		});
		return lv;
	}

	/** the work grid's employee item, through its description page */
	private static ActivityController<EmployeeManageActivity> openFromWorkGrid() throws Exception {
		TabWorkActivity work = Robolectric.buildActivity(TabWorkActivity.class).setup().get();
		ListView grid = (ListView) work.findViewById(R.id.lv);
		// Only the laid-out children are searched. The item whose label equals work_e_employee is
		// clicked, which starts the description page.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView name = (TextView) grid.getChildAt(i).findViewById(R.id.tv);
			if (name != null && work.getString(R.string.work_e_employee).contentEquals(name.getText())) {
				grid.getChildAt(i).performClick();
			}
		}
		WorkDeclareActivity declare = next(work, WorkDeclareActivity.class);
		declare.findViewById(R.id.declare_action).performClick();
		// The list is built from the intent that the description page's action started, so it
		// receives the same extras the app would give it.
		return Robolectric.buildActivity(EmployeeManageActivity.class, shadowOf(declare).getNextStartedActivity()).setup();
	}

	static String row(ListView lv, int position) {
		return ((EmployeeModel) lv.getAdapter().getItem(position)).getUserName();
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent. Each call therefore moves on to the
		// following screen, and a wrong target class fails here.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void listSortsByPinyinRetriesOnTapAndRefreshesOnPull() throws Exception {
		// the phone's clock is off: the first load is refused (-200), the app takes the server's time
		StandIn.server.setNow(System.currentTimeMillis() + 3600000L);
		ActivityController<EmployeeManageActivity> list = openFromWorkGrid();
		final TextView state = (TextView) list.get().findViewById(R.id.empty);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return list.get().findViewById(R.id.state).isShown();
			}
		});
		// After the refusal the empty view shows load_fail_pull, and tapping that text is the
		// retry.
		assertEquals(list.get().getString(R.string.load_fail_pull), state.getText().toString());
		StandIn.idle(300);

		state.performClick();
		ListView lv = openList(list, 3);
		assertFalse(list.get().findViewById(R.id.state).isShown());
		// Pinyin initials are L for 李四, W for 王五 and Z for 张三. The invited member is listed too,
		// and the first row carries the catalog letter L.
		assertEquals("李四", row(lv, 1));
		assertEquals("王五", row(lv, 2));
		assertEquals("张三", row(lv, 3));
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("L", ((TextView) first.findViewById(R.id.catalog)).getText().toString());

		// 赵六 (zhao) sorts after 张三 (zhang) because n comes before o. After the pull, the new
		// employee is at position 4 and the count is 5.
		StandIn.member(organ(), StandIn.user("13900000004", "123456", "赵六", 0), Store.ROLE_EMPLOYEE);
		((com.talvora.attendance.weight.PullToRefreshListView) lv).startRun();
		openList(list, 4);
		assertEquals("赵六", row(lv, 4));
	}

	@Test
	public void employeePageCallsReBindsAndDeletes() throws Exception {
		// A bound phone is given so the re-bind can be seen as the mac becoming null in the store.
		wang.mac = "a1b2c3d4e5f6";
		ActivityController<EmployeeManageActivity> list = Robolectric.buildActivity(EmployeeManageActivity.class).setup();
		ListView lv = openList(list, 3);

		// an invited employee has no phone to re-bind yet: nothing is sent
		shadowOf(lv).performItemClick(1);
		EmployeeInfoActivity li = next(list.get(), EmployeeInfoActivity.class);
		assertEquals("未加入", ((TextView) li.findViewById(R.id.userJoinState)).getText().toString());
		li.findViewById(R.id.item_authorize).performClick();
		assertEquals(li.getString(R.string.employee_not_acceptJoin), ShadowToast.getTextOfLatestToast());

		// Position 2 is 王五, the joined employee, whose page shows mobile, role and join date.
		shadowOf(lv).performItemClick(2);
		final EmployeeInfoActivity info = next(list.get(), EmployeeInfoActivity.class);
		assertEquals("13900000002", ((TextView) info.findViewById(R.id.userMobile)).getText().toString());
		assertEquals("员工", ((TextView) info.findViewById(R.id.userRole)).getText().toString());
		// joined in setUp: 加入时间 shows that day
		assertTrue(((TextView) info.findViewById(R.id.userJoinTime)).getText().toString()
				.startsWith(String.format("%tF", StandIn.server.now())));
		// The call goes through a confirmation dialog first, then starts ACTION_CALL with a tel:
		// URI of the mobile number.
		info.findViewById(R.id.phone).performClick();
		confirm();
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());

		// The re-bind is confirmed, and the test waits until the server has cleared the stored
		// mac.
		info.findViewById(R.id.item_authorize).performClick();
		confirm();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return wang.mac == null;
			}
		});

		// The page finishes once the delete succeeds. The list refreshes to 2 employees (count 3),
		// so 张三 moves up from position 3 to 2.
		info.findViewById(R.id.item_delete).performClick();
		confirm();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return info.isFinishing();
			}
		});
		assertNull(StandIn.store().member(MyApplication.getOrganId(), wang.mobile));
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("张三", row(lv, 2));
	}

	@Test
	public void deletingOneselfIsRefused() throws Exception {
		ActivityController<EmployeeManageActivity> list = Robolectric.buildActivity(EmployeeManageActivity.class).setup();
		ListView lv = openList(list, 3);
		// Position 3 is 张三, the logged-in account. The long click returns true, meaning the
		// listener consumed it.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 3, 3));
		confirm();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return list.get().getString(R.string.delete_self_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Count 4 still means 3 employees on screen, and the store keeps all 3 members.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals(3, StandIn.store().membersOf(MyApplication.getOrganId()).size());
	}

	@Test
	public void monthQueryPicksJoinedEmployeesByLetter() throws Exception {
		MonthOrganActivity month = Robolectric.buildActivity(MonthOrganActivity.class).setup().get();
		month.findViewById(R.id.choose_employee_ll).performClick();
		// turned while open: the chooser is made anew and still hands its choice back
		final ChooseEmployeeActivity choose = Robolectric.buildActivity(ChooseEmployeeActivity.class,
				shadowOf(month).getNextStartedActivity()).setup().recreate().get();
		final ListView lv = (ListView) choose.findViewById(R.id.lv);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// Only the two joined accounts, 王五 and 张三, are offered, one under W and one under
				// Z.
				return lv.getAdapter().getCount() == 2;
			}
		});
		// the invited 李四 has no account to choose yet
		assertEquals("W", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.catalog)).getText().toString());
		assertEquals("Z", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.catalog)).getText().toString());
		// the side bar jumps to the first row of a letter
		assertTrue(choose.findViewById(R.id.lv_sidebar).isShown());
		// The side bar maps the letter Z to position 1, the first row under it.
		assertEquals(1, ((SortModelAdapter) lv.getAdapter()).getPositionForSection('Z'));
		// Tapping both rows and the title button hands back a choice of two, which the month
		// screen shows as its count.
		shadowOf(lv).performItemClick(0);
		shadowOf(lv).performItemClick(1);
		choose.findViewById(R.id.title_rightbtn).performClick();
		assertTrue(choose.isFinishing());
		assertEquals("已选择2个员工", ((TextView) month.findViewById(R.id.choose_employee)).getText().toString());
	}

	@Test
	public void addressBookRetriesCachesAndOpensAColleague() throws Exception {
		// The server clock is again an hour ahead, so the first address-book load is refused and
		// the empty view appears.
		StandIn.server.setNow(System.currentTimeMillis() + 3600000L);
		final ContactManageActivity book = Robolectric.buildActivity(ContactManageActivity.class).setup().get();
		final ListView lv = (ListView) book.findViewById(R.id.contactPullableListView);
		final View empty = book.findViewById(R.id.rl_empty);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return empty.isShown();
			}
		});
		StandIn.idle(300);
		book.findViewById(R.id.btn_empty_retry).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// A count of 4 holds the three colleagues read from position 1 on.
				return lv.getAdapter().getCount() == 4;
			}
		});
		assertFalse(empty.isShown());
		// oneself first, then by letter
		assertEquals("张三", ((EmployeeModel) lv.getAdapter().getItem(1)).getName());
		assertEquals("李四", ((EmployeeModel) lv.getAdapter().getItem(2)).getName());
		// cached with the server's update time, kept by organisation: the next visit sends it
		String updateTime = AppSettings.getContactUpdateTime(MyApplication.getOrganId());
		// Had the phone's time been stored, it would lie about 3600000 ms below the server's now
		// and fail this 60000 ms window.
		assertTrue(Long.parseLong(updateTime) >= StandIn.server.now() - 60000L);
		// All three members of the organisation are written to the local database under its id.
		assertEquals(3, EmployeeDao.getInstance().queryEmployeesByOrganId(MyApplication.getOrganId()).size());

		// Position 3 is 王五, after 张三 (oneself) and 李四.
		shadowOf(lv).performItemClick(3);
		EmployeeInfoActivity info = next(book, EmployeeInfoActivity.class);
		assertEquals("王五", ((TextView) info.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void editRenamesTheEmployeeOnItsPageAndInTheList() throws Exception {
		ActivityController<EmployeeManageActivity> list = Robolectric.buildActivity(EmployeeManageActivity.class).setup();
		ListView lv = openList(list, 3);
		shadowOf(lv).performItemClick(2);
		final EmployeeInfoActivity info = next(list.get(), EmployeeInfoActivity.class);
		info.findViewById(R.id.item_edit).performClick();
		final EmployeeEditInfo edit = next(info, EmployeeEditInfo.class);
		EditText name = (EditText) edit.findViewById(R.id.edit_name);
		assertEquals("王五", name.getText().toString());
		// An empty name is refused with the management_userphone toast, and the form stays open.
		name.setText("");
		edit.findViewById(R.id.save).performClick();
		assertEquals(edit.getString(R.string.management_userphone), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		edit.findViewById(R.id.change_schedule).performClick();
		// The request intent is peeked so it can be passed to receiveResult later, and next then
		// consumes it to build the chooser.
		Intent pick = shadowOf(edit).peekNextStartedActivityForResult().intent;
		ChooseWorkStyleActivity choose = next(edit, ChooseWorkStyleActivity.class);
		final ListView schedules = (ListView) choose.findViewById(R.id.lv);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return schedules.getAdapter().getCount() == 3;
			}
		});
		shadowOf(schedules).performItemClick(2);
		choose.findViewById(R.id.title_rightbtn).performClick();
		// The chooser's result intent is delivered to the edit form by hand, paired with the
		// request it answers.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		String chosen = ((TextView) edit.findViewById(R.id.change_schedule)).getText().toString();
		assertEquals(((WorkStyleInfoModel) schedules.getAdapter().getItem(2)).getName(), chosen);

		// a list screen that closes meanwhile (opened again, or reclaimed by Android) leaves the others listening
		Robolectric.buildActivity(EmployeeManageActivity.class).setup().pause().stop().destroy();
		name.setText("王小五");
		edit.findViewById(R.id.save).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return edit.isFinishing();
			}
		});
		// The store now holds both the new name and the chosen schedule. Both also reach the open
		// description page and row 2 of the list without a reload.
		assertEquals("王小五", StandIn.store().member(MyApplication.getOrganId(), wang.mobile).userName);
		assertEquals(chosen, StandIn.store().scheduleOf(StandIn.store().member(MyApplication.getOrganId(), wang.mobile)).name);
		assertEquals("王小五", ((TextView) info.findViewById(R.id.userName)).getText().toString());
		assertEquals(chosen, ((TextView) info.findViewById(R.id.userWorkName)).getText().toString());
		assertEquals("王小五", row(lv, 2));
	}

	/** the edit screens of other versions, which nothing opens, work when started */
	@Test
	public void otherVersionsShowAndSaveAnEmployee() throws Exception {
		ActivityController<EmployeeManageActivity> list = Robolectric.buildActivity(EmployeeManageActivity.class).setup();
		EmployeeModel model = (EmployeeModel) openList(list, 3).getAdapter().getItem(2);
		// The same employee, 王五 at row 2, is put under both extra keys that these two screens are
		// started with.
		Intent intent = new Intent().putExtra("employeeInfo", model).putExtra("management_employee_info", model);
		EmployeeEditActivity show = Robolectric.buildActivity(EmployeeEditActivity.class, intent).setup().get();
		assertEquals("13900000002", ((TextView) show.findViewById(R.id.edit_phone)).getText().toString());
		show.findViewById(R.id.edit).performClick();
		next(show, EmployeeEditInfo.class);

		final EmployeeEditInfoActivity edit = Robolectric.buildActivity(EmployeeEditInfoActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.et_name)).setText("王五一");
		// Saving calls the server, and the test waits for the screen to finish before checking the
		// toast and the stored name.
		edit.findViewById(R.id.bt_save).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return edit.isFinishing();
			}
		});
		assertEquals(edit.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		assertEquals("王五一", StandIn.store().member(MyApplication.getOrganId(), wang.mobile).userName);
	}
}
