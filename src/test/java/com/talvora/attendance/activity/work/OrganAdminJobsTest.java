/*
 * Checks the super admin's enterprise screens: granting and removing admin rights, handing over
 * the super-admin role, renaming the enterprise, refusing a rename by an employee, and changing
 * the sign mode and then deleting the enterprise. setUp creates one organisation with boss as
 * super admin and li as employee, and each test logs in one of them. Results are checked on the
 * screens and in StandIn's store. Tests also edit that store's members and organs directly to set
 * up a case.
 */
package com.talvora.attendance.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.ActionSucActivity;
import com.talvora.attendance.activity.ChooseEmployeeActivity;
import com.talvora.attendance.activity.enterprise.Screens;
import com.talvora.attendance.activity.main.TabWorkActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.weight.MyEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** the enterprise's admins, name and settings */
@RunWith(RobolectricTestRunner.class)
public class OrganAdminJobsTest {

	/**
	 * Created anew in setUp before every test, and used to compare roles and names in the store.
	 */
	private Store.Organ organ;
	private Store.User boss;
	private Store.User li;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		boss = StandIn.user("13800000001", "123456", "张三", 1);
		li = StandIn.user("13800000002", "123456", "李四", 1);
		organ = StandIn.store().addOrgan("测试企业");
		StandIn.member(organ, boss, Store.ROLE_SUPER_ADMIN);
		StandIn.member(organ, li, Store.ROLE_EMPLOYEE);
	}

	@Test
	public void manageAdminsAndHandOver() throws Exception {
		// With wang added the chooser shows 4 rows, and after wang leaves the handover chooser
		// shows 3.
		Store.User wang = StandIn.user("13800000003", "123456", "王五", 1);
		StandIn.member(organ, wang, Store.ROLE_EMPLOYEE);
		StandIn.login(boss.mobile, "123456");
		TabWorkActivity work = Screens.open(TabWorkActivity.class);
		Screens.tapRow((ListView) work.findViewById(R.id.lv), "权限管理");
		// The permission row first opens WorkDeclareActivity, and its action button leads on to
		// PermissionManageActivity.
		WorkDeclareActivity declare = Screens.next(work, WorkDeclareActivity.class);
		declare.findViewById(R.id.declare_action).performClick();
		final PermissionManageActivity permission = Screens.next(declare, PermissionManageActivity.class);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// The empty view shows the admin list has loaded with no admins in it.
				return permission.findViewById(R.id.empty).isShown();
			}
		});
		assertTrue(Screens.texts(permission).contains("张三，你是本企业的超级管理员"));

		// add 李四 and 王五; 王五 leaves the enterprise before the choice is sent
		permission.findViewById(R.id.title_rightbtn).performClick();
		ChooseEmployeeActivity choose = Screens.next(permission, ChooseEmployeeActivity.class);
		ListView employees = Screens.rows((ListView) choose.findViewById(R.id.lv), 4);
		Screens.tapRow(employees, "李四");
		Screens.tapRow(employees, "王五");
		// Removing wang's membership after the choice but before sending makes the add partly
		// fail. li becomes admin, and a dialog names wang with the mobile number.
		StandIn.store().members.remove(StandIn.store().member(organ.organizationId, wang.mobile));
		choose.findViewById(R.id.title_rightbtn).performClick();
		final ListView admins = permission.findViewById(R.id.per_lv);
		Screens.rows(admins, 1);
		assertTrue(Screens.texts(admins).contains("李四"));
		assertTrue(Screens.dialogTexts().contains("王五 : 13800000003"));
		assertEquals(Store.ROLE_ADMIN, StandIn.store().member(organ.organizationId, li.mobile).userRole);

		// Deleting li's admin row and confirming leaves no admin rows and returns li to employee.
		admins.getChildAt(0).findViewById(R.id.admin_delete).performClick();
		Screens.tapDialog(R.id.yes);
		Screens.rows(admins, 0);
		assertEquals(Store.ROLE_EMPLOYEE, StandIn.store().member(organ.organizationId, li.mobile).userRole);

		// Handover: picking li and confirming finishes the permission screen and opens
		// ActionSucActivity. li becomes super admin, boss becomes admin, and the logged-in user's
		// cached role follows.
		permission.findViewById(R.id.per_change).performClick();
		choose = Screens.next(permission, ChooseEmployeeActivity.class);
		Screens.tapRow(Screens.rows((ListView) choose.findViewById(R.id.lv), 3), "李四");
		choose.findViewById(R.id.title_rightbtn).performClick();
		Screens.tapDialog(R.id.yes);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return permission.isFinishing();
			}
		});
		assertTrue(Screens.texts(Screens.next(permission, ActionSucActivity.class)).contains("已将超级管理员转让给李四"));
		assertEquals(Store.ROLE_SUPER_ADMIN, StandIn.store().member(organ.organizationId, li.mobile).userRole);
		assertEquals(Store.ROLE_ADMIN, StandIn.store().member(organ.organizationId, boss.mobile).userRole);
		assertEquals(Store.ROLE_ADMIN, MyApplication.getUserInfo().getUserRole());
	}

	@Test
	public void renameEnterprise() throws Exception {
		// A second organisation with this name exists so that a duplicate name can be tried.
		StandIn.store().addOrgan("一号公司");
		StandIn.login(boss.mobile, "123456");
		TabWorkActivity work = Screens.open(TabWorkActivity.class);
		Screens.tapRow((ListView) work.findViewById(R.id.lv), "企业信息");
		CompanyInfoManageActivity info = Screens.next(work, CompanyInfoManageActivity.class);
		TextView name = info.findViewById(R.id.com_itemValues);
		assertEquals("测试企业", name.getText().toString());
		info.findViewById(R.id.com_item).performClick();
		final ModifyOrganNameActivity modify = Screens.next(info, ModifyOrganNameActivity.class);
		MyEditTextView edit = modify.findViewById(R.id.info_name);
		// An empty name is refused on the phone with a toast, so no wait is needed.
		edit.setText("");
		modify.findViewById(R.id.title_rightbtn).performClick();
		assertEquals(modify.getString(R.string.work_inputOrganName), ShadowToast.getTextOfLatestToast());
		// a name another enterprise has: refused, nothing changes
		edit.setText("一号公司");
		modify.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "更改公司名称失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(modify.isFinishing());
		assertEquals("测试企业", name.getText().toString());
		// A new name closes the screen. It then shows on the info screen, in the store and in the
		// cached user info.
		edit.setText("新测试企业");
		modify.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return modify.isFinishing();
			}
		});
		assertEquals("新测试企业", name.getText().toString());
		assertEquals("新测试企业", organ.organizationName);
		assertEquals("新测试企业", MyApplication.getUserInfo().getOrganName());
	}

	@Test
	public void renameByAnEmployeeIsRefused() throws Exception {
		// li is only an employee, so the rename is refused with the no-permission toast and the
		// store keeps the old name.
		StandIn.login(li.mobile, "123456");
		final ModifyOrganNameActivity modify = Screens.open(ModifyOrganNameActivity.class);
		((MyEditTextView) modify.findViewById(R.id.info_name)).setText("新名字");
		modify.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return modify.getString(R.string.nopermission).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("测试企业", organ.organizationName);
	}

	@Test
	public void signModeAndDeleteEnterprise() throws Exception {
		StandIn.login(boss.mobile, "123456");
		final OrganManageActivity settings = Screens.open(OrganManageActivity.class);
		final TextView mode = settings.findViewById(R.id.organName);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "WiFi或人脸签到".equals(mode.getText().toString());
			}
		});
		settings.findViewById(R.id.organLayout).performClick();
		// The mode row starts ChooseSignStyleActivity for a result. The test builds that screen
		// from the intent and hands its result intent back to settings itself through
		// receiveResult.
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		ChooseSignStyleActivity choose = org.robolectric.Robolectric.buildActivity(ChooseSignStyleActivity.class, intent)
				.setup().get();
		Screens.tapRow(Screens.rows((ListView) choose.findViewById(R.id.lv), 4), "WiFi签到");
		assertTrue(choose.isFinishing());
		shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "WiFi签到".equals(mode.getText().toString());
			}
		});
		// kept by the stand-in: a new visit shows it
		final TextView again = Screens.open(OrganManageActivity.class).findViewById(R.id.organName);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "WiFi签到".equals(again.getText().toString());
			}
		});

		// The title's right button deletes the enterprise after the dialog is confirmed. Both the
		// organisation and all its memberships are then gone from the store.
		settings.findViewById(R.id.title_rightbtn).performClick();
		Screens.tapDialog(R.id.yes);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return settings.isFinishing();
			}
		});
		assertNull(StandIn.store().organs.get(organ.organizationId));
		assertTrue(StandIn.store().membersOf(organ.organizationId).isEmpty());
	}
}
