/*
 * Runs the schedule screens as the super admin of the demo organisation: the list, adding and
 * editing a simple schedule, setting the default, deleting, applying a schedule to employees, and
 * choosing one for a new or an existing employee. The schedule list fills from two HTTP answers,
 * simple and complex, and its adapter has one item before the schedules, so list helpers wait for
 * rows + 1 items and read names from position 1. simple puts schedules straight into StandIn's
 * store and schedule finds them again by name, so results are checked there after each action.
 * next, confirm and waitFor follow the app's screen starts, its confirm dialogs and screens
 * closing.
 */
package com.talvora.attendance.activity.managee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.ChooseWorkStyleActivity;
import com.talvora.attendance.activity.main.TabWorkActivity;
import com.talvora.attendance.activity.work.WorkDeclareActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Work schedules as an admin runs them: list, add and edit, default and delete, employees on one, choosing one. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleManageTest {

	private Store.User boss;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// Every test runs as a super admin, whose organisation starts with three schedules.
		boss = StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
	}

	/** the screen the app started from `from`, started */
	static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		// Removes the intent it reads, and asserts its class so a wrong screen fails naming both
		// classes.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** opens screen as a user does: a row of the work tab, through its declaration page where it has one */
	public static <T extends Activity> T fromWorkTab(Class<T> screen) throws Exception {
		TabWorkActivity tab = Robolectric.buildActivity(TabWorkActivity.class).setup().get();
		ListView rows = (ListView) tab.findViewById(R.id.lv);
		// count - 1 leaves out the grid's last row, its blank footer.
		for (int i = 0; i < rows.getAdapter().getCount() - 1; i++) {
			// Idles past the app's 500 ms tap guard before each row.
			StandIn.idle(550);
			rows.getAdapter().getView(i, null, rows).performClick();
			Intent intent = shadowOf(tab).getNextStartedActivity();
			// A row that starts the screen directly gives an intent naming its class.
			if (intent != null && screen.getName().equals(intent.getComponent().getClassName())) {
				return Robolectric.buildActivity(screen, intent).setup().get();
			} else if (intent != null && screen.equals(intent.getSerializableExtra("class"))) {
				Activity declare = Robolectric.buildActivity(WorkDeclareActivity.class, intent).setup().get();
				declare.findViewById(R.id.declare_action).performClick();
				return next(declare, screen);
			}
		}
		// Reached when no row started the screen either way.
		throw new AssertionError(screen + " not on the work tab");
	}

	static void waitFor(final Activity screen) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return screen.isFinishing();
			}
		});
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** opens the schedule list and waits for both halves */
	private ListView list(final int rows) throws Exception {
		return list(Robolectric.buildActivity(ScheduleManageActivity.class).setup().get(), rows);
	}

	private static ListView list(Activity manage, final int rows) throws Exception {
		final ListView lv = (ListView) manage.findViewById(R.id.lv);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// rows + 1 because the first item is not a schedule; the wait ends once both
				// halves have been added.
				return lv.getAdapter().getCount() == rows + 1;
			}
		});
		return lv;
	}

	/** names of the rows, the default marked with * */
	private static String names(ListView lv) {
		StringBuilder sb = new StringBuilder();
		Adapter adapter = lv.getAdapter();
		// Starts at 1 to skip the first item, e.g. "标准作息*,早晚班,大小周" for the three seeded schedules.
		for (int i = 1; i < adapter.getCount(); i++) {
			WorkStyleInfoModel m = (WorkStyleInfoModel) adapter.getItem(i);
			sb.append(sb.length() > 0 ? "," : "").append(m.getName()).append(m.isDefault() ? "*" : "");
		}
		return sb.toString();
	}

	private static Store.Schedule schedule(String name) {
		for (Store.Schedule s : StandIn.store().schedules.values()) {
			// The store holds schedules of other organisations too, so the name is matched only
			// within the current one.
			if (s.name.equals(name) && s.organizationId.equals(MyApplication.getOrganId())) {
				return s;
			}
		}
		// null when no schedule has the name, which the delete test checks.
		return null;
	}

	/** a simple schedule kept by the stand-in, as the app would have added it */
	private static Store.Schedule simple(String name) {
		Store.Schedule s = new Store.Schedule();
		// A new id, one time pair from 13:00:00 to 22:00:00, not the default and no work days.
		s.workId = StandIn.store().newId();
		s.organizationId = MyApplication.getOrganId();
		s.name = name;
		s.times.add(new String[] { "13:00:00", "22:00:00" });
		// Kept under its workId, the key the store's schedules map uses.
		StandIn.store().schedules.put(s.workId, s);
		return s;
	}

	/** taps the yes of the app's confirm dialog */
	static void confirm() {
		// Clicks yes on the latest dialog, so the confirm dialog must be the last one shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
	}

	@Test
	public void listShowsSimpleSchedulesBeforeComplexOnes() throws Exception {
		// Opened from the work tab; the simple default comes first, before the two complex
		// schedules.
		ListView lv = list(fromWorkTab(ScheduleManageActivity.class), 3);
		assertEquals("标准作息*,早晚班,大小周", names(lv));
		// Position 1, the default, shows its default marker.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_default).getVisibility());
	}

	@Test
	public void addAndEditASimpleSchedule() throws Exception {
		ListView lv = list(3);
		Activity manage = (Activity) lv.getContext();
		manage.findViewById(R.id.title_rightbtn).performClick();
		ScheuleAddActivity add = next(manage, ScheuleAddActivity.class);
		add.findViewById(R.id.title_rightbtn).performClick();
		assertEquals(add.getString(R.string.work_name_hint), ShadowToast.getTextOfLatestToast());
		// Six in the store: the three of this organisation and three more; the refused save added
		// none.
		assertEquals(6, StandIn.store().schedules.size()); // with the demo enterprise's three

		((EditText) add.findViewById(R.id.schedule_name)).setText("早班 A&B");
		// The wheels are set by item index, and indexes 8, 30, 17 and 0 show below as
		// "08:30-17:00".
		add.findViewById(R.id.schedule_time).performClick();
		Dialog wheels = ShadowDialog.getLatestDialog();
		int[] values = { 8, 30, 17, 0 };
		int[] ids = { R.id.working_hour, R.id.working_mins, R.id.commute_hour, R.id.commute_mins };
		for (int i = 0; i < ids.length; i++) {
			((WheelView) wheels.findViewById(ids[i])).setCurrentItem(values[i]);
		}
		wheels.findViewById(R.id.yes).performClick();
		add.findViewById(R.id.schedule_date).performClick();
		Dialog days = ShadowDialog.getLatestDialog();
		((CheckBox) days.findViewById(R.id.mon)).setChecked(false);
		((CheckBox) days.findViewById(R.id.sat)).setChecked(true);
		// Monday cleared and Saturday checked leave Tuesday to Saturday, stored as "2,3,4,5,6".
		days.findViewById(R.id.yes).performClick();
		assertEquals("08:30-17:00", text(add, R.id.schedule_time));
		assertEquals("周二、三、四、五、六", text(add, R.id.schedule_date));
		add.findViewById(R.id.title_rightbtn).performClick();
		waitFor(add);
		assertEquals(add.getString(R.string.work_addwork_suc), ShadowToast.getTextOfLatestToast());
		Store.Schedule early = schedule("早班 A&B");
		assertEquals("2,3,4,5,6", early.workDate);
		// Stored with seconds: "08:30" becomes "08:30:00".
		assertEquals("08:30:00-17:00:00", early.times.get(0)[0] + "-" + early.times.get(0)[1]);
		assertFalse(early.isDefault);
		// The list reloads after an add, so it is awaited; the new schedule sits after the default
		// and before the complex ones.
		listed(lv, "标准作息*,早班 A&B,早晚班,大小周");

		// the same name again is refused and the screen stays
		manage.findViewById(R.id.title_rightbtn).performClick();
		final ScheuleAddActivity again = next(manage, ScheuleAddActivity.class);
		((EditText) again.findViewById(R.id.schedule_name)).setText("早班 A&B");
		// The server refuses the name, so the toast arrives later and is polled for.
		again.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return again.getString(R.string.management_schedule_name_exist).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(again.isFinishing());

		// No view is passed; position 2 is the new schedule.
		lv.performItemClick(null, 2, 0);
		MScheduleOfMine view = next(manage, MScheduleOfMine.class);
		view.findViewById(R.id.edit).performClick();
		ScheuleAddActivity edit = next(view, ScheuleAddActivity.class);
		assertEquals("早班 A&B", text(edit, R.id.schedule_name));
		((EditText) edit.findViewById(R.id.schedule_name)).setText("早班 #1+2%");
		edit.findViewById(R.id.title_rightbtn).performClick();
		waitFor(edit);
		// The name with "#", "+" and "%" reaches the store unchanged, and the days stay as they
		// were.
		assertEquals("早班 #1+2%", early.name);
		assertEquals("2,3,4,5,6", early.workDate);
		// The view screen's title follows the edit.
		assertEquals("早班 #1+2%", text(view, R.id.title));
		assertEquals("标准作息*,早班 #1+2%,早晚班,大小周", names(lv));
	}

	/** waits for the list to show names (it reloads after an add) */
	private static void listed(final ListView lv, final String names) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return names.equals(names(lv));
			}
		});
	}

	@Test
	public void setTheDefaultAndDelete() throws Exception {
		simple("晚班");
		Store.Schedule night = simple("夜班");
		// The two added simple schedules make five rows.
		ListView lv = list(5);
		Activity manage = (Activity) lv.getContext();
		assertEquals("标准作息*,晚班,夜班,早晚班,大小周", names(lv));

		// Position 3 is the second schedule added.
		lv.performItemClick(null, 3, 0);
		final MScheduleOfMine view = next(manage, MScheduleOfMine.class);
		assertEquals("夜班", text(view, R.id.title));
		// Times are shown without seconds: "13:00:00" to "22:00:00" shows as "13:00-22:00".
		assertEquals("13:00-22:00", text(view, R.id.schedule_time));
		// The right button sets the default and is hidden once the answer comes.
		view.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return view.findViewById(R.id.title_rightbtn).getVisibility() == View.GONE;
			}
		});
		assertEquals("夜班（默认）", text(view, R.id.title));
		assertTrue(night.isDefault);
		// Only one default: the old one lost its mark.
		assertFalse(schedule("标准作息").isDefault);
		assertEquals("标准作息,晚班,夜班*,早晚班,大小周", names(lv));

		// the default can't go, nor a schedule employees work by
		deleteRefused(view, "不允许删除默认工作制");
		// The boss's member record is put on the first added schedule, so that one is in use.
		StandIn.member(StandIn.store().organs.get(MyApplication.getOrganId()), boss, Store.ROLE_SUPER_ADMIN).workId =
				schedule("晚班").workId;
		lv.performItemClick(null, 2, 0);
		// The refusal's text is matched exactly, leading space included.
		deleteRefused(next(manage, MScheduleOfMine.class), " 还有员工在使用该工作制，不能删除");

		// Position 1 is the old default, now neither default nor in use, so it can be deleted.
		lv.performItemClick(null, 1, 0);
		MScheduleOfMine old = next(manage, MScheduleOfMine.class);
		old.findViewById(R.id.delete).performClick();
		confirm();
		waitFor(old);
		assertEquals(old.getString(R.string.delete_suc), ShadowToast.getTextOfLatestToast());
		assertNull(schedule("标准作息"));
		// The list drops the deleted schedule.
		assertEquals("晚班,夜班*,早晚班,大小周", names(lv));
	}

	private static void deleteRefused(MScheduleOfMine view, final String toast) throws Exception {
		view.findViewById(R.id.delete).performClick();
		confirm();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused delete leaves the view screen open.
		assertFalse(view.isFinishing());
	}

	/** a refused set-default leaves the schedule as it was: a later edit doesn't make it the default */
	@Test
	public void refusedSetDefaultChangesNothing() throws Exception {
		Store.Schedule late = simple("晚班");
		ListView lv = list(4);
		lv.performItemClick(null, 2, 0);
		final MScheduleOfMine view = next((Activity) lv.getContext(), MScheduleOfMine.class);
		Store.Member me = StandIn.store().member(MyApplication.getOrganId(), boss.mobile);
		// The role is lowered in the store while the screen is open, so the set-default is refused
		// by the server.
		me.userRole = Store.ROLE_EMPLOYEE;
		view.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return view.getString(R.string.nopermission).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// No default suffix was added to the title.
		assertEquals("晚班", text(view, R.id.title));

		me.userRole = Store.ROLE_SUPER_ADMIN;
		view.findViewById(R.id.edit).performClick();
		ScheuleAddActivity edit = next(view, ScheuleAddActivity.class);
		// Saving the edit without changes must not carry over the refused set-default.
		edit.findViewById(R.id.title_rightbtn).performClick();
		waitFor(edit);
		assertFalse(late.isDefault);
		assertTrue(schedule("标准作息").isDefault);
	}

	@Test
	public void complexSchedulesShowTheirShifts() throws Exception {
		ListView lv = list(3);
		Activity manage = (Activity) lv.getContext();
		// Position 3 is the complex schedule with alternating weeks, shown with its start date,
		// both shifts and their weeks.
		lv.performItemClick(null, 3, 0);
		WorkSysComplexActivity weeks = next(manage, WorkSysComplexActivity.class);
		assertEquals("大小周", text(weeks, R.id.title));
		assertEquals("大小周起始：2025-01-06", text(weeks, R.id.work_week_startTime));
		assertEquals("A班 09:00-18:00", text(weeks, R.id.work_a_time));
		assertEquals("B班 09:00-12:00", text(weeks, R.id.work_b_time));
		assertEquals("第1周：周一、二、三、四、五", text(weeks, R.id.work_a_1));
		assertEquals("第2周：周一、二、三、四、五", text(weeks, R.id.work_a_2));
		assertEquals("第1周：周六", text(weeks, R.id.work_b_1));

		lv.performItemClick(null, 2, 0);
		final WorkSysComplexActivity shifts = next(manage, WorkSysComplexActivity.class);
		// Position 2 has two shifts but no alternating weeks, so the week view is hidden.
		assertEquals(View.GONE, shifts.findViewById(R.id.work_weekView).getVisibility());
		assertEquals("周一、二、五、六", text(shifts, R.id.work_a_1));
		assertEquals("周三、四、五", text(shifts, R.id.work_b_1));
		assertEquals(View.VISIBLE, shifts.findViewById(R.id.delete).getVisibility());
		// Setting it as default hides the delete button once the answer comes.
		shifts.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return shifts.findViewById(R.id.delete).getVisibility() == View.GONE;
			}
		});
		assertEquals("早晚班（默认）", text(shifts, R.id.title));
		assertTrue(schedule("早晚班").isDefault);
	}

	@Test
	public void applyAScheduleToTwoEmployees() throws Exception {
		Store.Organ organ = StandIn.store().organs.get(MyApplication.getOrganId());
		String[] names = { "李四", "王五", "赵六" };
		for (int i = 0; i < names.length; i++) {
			// Three employees with mobiles "13900000000" to "13900000002", built from "1390000000"
			// + i.
			StandIn.member(organ, StandIn.user("1390000000" + i, "123456", names[i], 1), Store.ROLE_EMPLOYEE);
		}
		Store.Schedule late = simple("晚班");
		ListView lv = list(4);
		lv.performItemClick(null, 2, 0);
		MScheduleOfMine view = next((Activity) lv.getContext(), MScheduleOfMine.class);
		view.findViewById(R.id.apply).performClick();
		ApplyScheduleToEmp apply = next(view, ApplyScheduleToEmp.class);
		final ListView people = (ListView) apply.findViewById(R.id.lv);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// Four people: the three employees and the boss.
				return people.getAdapter() != null && people.getAdapter().getCount() == 4;
			}
		});
		apply.findViewById(R.id.title_rightbtn).performClick();
		// Applying with nobody chosen is refused with choose_employeeNull.
		assertEquals(apply.getString(R.string.choose_employeeNull), ShadowToast.getTextOfLatestToast());
		// 李四, 王五, 张三, 赵六 in pinyin order
		people.performItemClick(null, 0, 0);
		people.performItemClick(null, 3, 0);
		apply.findViewById(R.id.title_rightbtn).performClick();
		waitFor(apply);
		assertEquals(apply.getString(R.string.add_suc), ShadowToast.getTextOfLatestToast());
		assertEquals(late.workId, StandIn.store().member(organ.organizationId, "13900000000").workId);
		assertEquals(late.workId, StandIn.store().member(organ.organizationId, "13900000002").workId);
		// The employee not chosen keeps no schedule.
		assertNull(StandIn.store().member(organ.organizationId, "13900000001").workId);

		view.findViewById(R.id.search).performClick();
		SchudleSearchActivity search = next(view, SchudleSearchActivity.class);
		final ListView on = (ListView) search.findViewById(R.id.lv);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// The search lists the schedule's employees after one first item: two employees
				// make three.
				return on.getAdapter().getCount() == 3;
			}
		});
		assertEquals("李四,赵六", rowNames(on));
	}

	private static String rowNames(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Starts at 1 to skip the first item, as names does.
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			sb.append(sb.length() > 0 ? "," : "").append(((com.talvora.android.util.SortModel) lv.getAdapter().getItem(i)).name);
		}
		return sb.toString();
	}

	@Test
	public void chooseAScheduleForANewEmployee() throws Exception {
		EmployeeAddMainActivity hub = Robolectric.buildActivity(EmployeeAddMainActivity.class).setup().get();
		hub.findViewById(R.id.mannual_add).performClick();
		final ManuallyAdd add = next(hub, ManuallyAdd.class);
		((EditText) add.findViewById(R.id.name)).setText("孙七");
		((EditText) add.findViewById(R.id.phone)).setText("13900000007");
		add.findViewById(R.id.btn_add).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return shadowOf(add).peekNextStartedActivity() != null;
			}
		});
		ChooseScheForNewUser choose = next(add, ChooseScheForNewUser.class);
		final ListView lv = (ListView) choose.findViewById(R.id.schedule_list);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 3;
			}
		});
		choose.findViewById(R.id.title_rightbtn).performClick();
		assertEquals(choose.getString(R.string.work_nochoosework), ShadowToast.getTextOfLatestToast());
		// Position 2 in the chooser, which has no first item, is the third schedule, the one with
		// alternating weeks.
		lv.performItemClick(null, 2, 0);
		choose.findViewById(R.id.title_rightbtn).performClick();
		waitFor(choose);
		Store.Member member = StandIn.store().member(MyApplication.getOrganId(), "13900000007");
		assertEquals("孙七", member.userName);
		assertEquals(schedule("大小周").workId, member.workId);
	}

	@Test
	public void chooseAScheduleForAnEmployee() throws Exception {
		Store.Member wang = StandIn.store().addMember(MyApplication.getOrganId(), "13900000005", Store.ROLE_EMPLOYEE);
		wang.userName = "王五";
		// The edit screen takes the employee from the "management_employee_info" extra; the empty
		// WorkStyleInfoModel stands for no schedule yet.
		EmployeeModel model = new EmployeeModel();
		model.setUserName("王五");
		model.setMobile("13900000005");
		model.setOrganId(MyApplication.getOrganId());
		model.setWorkModel(new WorkStyleInfoModel());
		EmployeeEditInfo edit = Robolectric.buildActivity(EmployeeEditInfo.class,
				new Intent().putExtra("management_employee_info", model)).setup().get();
		edit.findViewById(R.id.change_schedule).performClick();
		// peek keeps the request's intent for the result below, while next then takes the same
		// start.
		Intent asked = shadowOf(edit).peekNextStartedActivityForResult().intent;
		ChooseWorkStyleActivity choose = next(edit, ChooseWorkStyleActivity.class);
		final ListView lv = (ListView) choose.findViewById(R.id.lv);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return lv.getAdapter().getCount() == 3;
			}
		});
		// Position 1 is the second of the three schedules.
		lv.performItemClick(null, 1, 0);
		choose.findViewById(R.id.title_rightbtn).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// Hands the chooser's result back to the edit screen as Android would when the chooser
		// returns.
		shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertEquals("早晚班", text(edit, R.id.change_schedule));
		edit.findViewById(R.id.save).performClick();
		waitFor(edit);
		// Saving writes the chosen schedule onto the member in the store.
		assertEquals(schedule("早晚班").workId, wang.workId);
	}

	/** the two lists arrive apart: whichever fails, the other half is shown, the fail view only when nothing came */
	@Test
	public void theHalfThatArrivedIsShownWhicheverFails() throws Exception {
		ListView lv = list(3);
		ScheduleManageActivity manage = (ScheduleManageActivity) lv.getContext();
		ArrayList<WorkStyleInfoModel> simple = new ArrayList<WorkStyleInfoModel>();
		simple.add(new WorkStyleInfoModel());
		simple.get(0).setName("早班");
		int[][] orders = { { HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE, HTTPCode.HTTP_GET_ALL_COMPLEX_WORKSTYLE },
				{ HTTPCode.HTTP_GET_ALL_COMPLEX_WORKSTYLE, HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE } };
		for (int[] order : orders) {
			// a pull refresh sends both again; their real answers go nowhere, the two below stand for them
			((com.talvora.attendance.weight.PulldownableListView) lv).startRun();
			for (int code : order) {
				// Unregistering the screen keeps the real answers from reaching it.
				BaseAsyncHttpClient.unregisterHttpEndListener(code, manage);
			}
			for (int code : order) {
				ResultParams params = new ResultParams(code);
				// Only the simple list succeeds, with one schedule; the complex one fails with
				// STATUS_FAIL_SERVER and no list.
				params.setSuccess(code == HTTPCode.HTTP_GET_ALL_SIMPLE_WORKSTYLE);
				params.addReturnParam(params.isSuccess() ? 1 : BaseAsyncHttpClient.STATUS_FAIL_SERVER);
				params.addReturnParam(params.isSuccess() ? simple : null);
				manage.onHttpResult(code, params);
			}
			// Both orders end with the simple half shown and the fail view hidden.
			assertEquals("早班", names(lv));
			assertEquals(View.GONE, manage.findViewById(R.id.state).getVisibility());
		}
	}
}
