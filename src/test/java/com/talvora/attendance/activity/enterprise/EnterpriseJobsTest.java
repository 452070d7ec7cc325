/*
 * Covers the enterprise flows against the StandIn backend: creating an enterprise bound to an AP
 * MAC, finding one whose AP has seen the phone and applying, an admin accepting the application,
 * and answering invitations. setUp seeds one enterprise with AP AABBCCDDEEFF whose super admin is
 * boss, plus an applicant with no membership. Each test logs in as whichever user acts, opens
 * screens through Screens, and waits on the Store or on toasts for the asynchronous replies.
 * Invitations are Store members with a mobile but a null userId; accepting one fills in the
 * userId. Two tests answer from stale rows after the Store changed, and check that the rows stay
 * unanswered when the server refuses.
 */
package com.talvora.attendance.activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.work.ApplyJoinManageActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.http.OperationInvatationHttp;
import com.talvora.attendance.http.OrganJoinHttp;
import com.talvora.attendance.model.InvatationModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.MyEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** enterprises: create, find and apply, my applications, join applications, invitations */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {

	/**
	 * Super admin of organ, and so the user who sees and answers join applications.
	 */
	private Store.User boss;
	private Store.Organ organ;
	/**
	 * Starts with no membership; in the tests it creates, applies to and is invited to
	 * enterprises.
	 */
	private Store.User applicant;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		boss = StandIn.user("13800000001", "123456", "张三", 1);
		organ = StandIn.store().addOrgan("一号公司");
		// Stored in upper case without separators; createEnterprise types the same address in
		// lower case to hit the bound-by-another-enterprise check.
		organ.apMacs.add("AABBCCDDEEFF");
		StandIn.member(organ, boss, Store.ROLE_SUPER_ADMIN);
		applicant = StandIn.user("13800000002", "123456", "李四", 0);
	}

	@Test
	public void createEnterprise() throws Exception {
		StandIn.login(applicant.mobile, "123456");
		final CreateEnterpriseActivity create = Screens.open(CreateEnterpriseActivity.class);
		MyEditTextView ap = create.findViewById(R.id.create_ap);
		MyEditTextView name = create.findViewById(R.id.create_comName);
		// Empty AP field: refused with a toast before any request is sent.
		create.findViewById(R.id.create_create).performClick();
		assertEquals(create.getString(R.string.ap_error), ShadowToast.getTextOfLatestToast());
		ap.setText("a0b1c2d3e4f5");
		// A valid AP but no name: the name check comes next.
		create.findViewById(R.id.create_create).performClick();
		assertEquals(create.getString(R.string.enterp_create_nameError), ShadowToast.getTextOfLatestToast());
		// Counted so the refused creation can be shown to add no enterprise.
		int organs = StandIn.store().organs.size();
		// the AP of another enterprise
		ap.setText("aabbccddeeff");
		name.setText("二号公司");
		create.findViewById(R.id.create_create).performClick();
		// The request shows a dialog while it runs, so the toast is read only once that dialog has
		// closed.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(create.getString(R.string.ap_bindedByOther), ShadowToast.getTextOfLatestToast());
		assertEquals(organs, StandIn.store().organs.size());

		// A free AP now, with the name still set from the previous attempt.
		ap.setText("a0b1c2d3e4f5");
		create.findViewById(R.id.create_create).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// The success screen starts only after the login data for the new enterprise is
				// back.
				return shadowOf(create).peekNextStartedActivity() != null;
			}
		});
		// the "switching enterprise" dialog is closed once the login data is back
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Screens.texts(Screens.next(create, CreateEnterpriseSucActivity.class)).contains("二号公司"));
		Store.Organ created = StandIn.store().organs.get(MyApplication.getOrganId());
		assertEquals("二号公司", created.organizationName);
		// The AP typed in lower case is saved in upper case.
		assertEquals("[A0B1C2D3E4F5]", created.apMacs.toString());
		// The creator becomes super admin, and the app's current organ switches to the new
		// enterprise, which is how created is looked up.
		assertEquals(Store.ROLE_SUPER_ADMIN, StandIn.store().member(created.organizationId, applicant.mobile).userRole);
	}

	@Test
	public void findApplyAndBeAccepted() throws Exception {
		// Sightings are matched against this MAC, so without one no AP could have seen the
		// applicant.
		applicant.mac = "A1B2C3D4E5F6";
		// A second enterprise whose AP never sees the phone, so it must not be listed.
		StandIn.store().addOrgan("二号公司").apMacs.add("112233445566");
		StandIn.login(applicant.mobile, "123456");
		// near: an enterprise whose AP has lately seen the phone's MAC; none has yet
		Screens.open(EnterpriseJoinActivity.class);
		waitForToast("附近没有公司");
		// The sighting is stamped with the server's current time, so it counts as recent.
		StandIn.store().addSighting("AABBCCDDEEFF", applicant.mac, StandIn.server.now());
		final EnterpriseJoinActivity join = Screens.open(EnterpriseJoinActivity.class);
		// Exactly one row: only the sighted enterprise is near.
		ListView found = Screens.rows((ListView) join.findViewById(R.id.join_lv), 1);
		assertTrue(Screens.texts(found).contains("一号公司"));
		shadowOf(found).performItemClick(0);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return shadowOf(join).peekNextStartedActivity() != null;
			}
		});
		Screens.next(join, EnterpriseApplySucActivity.class);
		// a second application to the same enterprise is refused and opens nothing
		shadowOf(found).performItemClick(0);
		// A refusal starts nothing that could be waited on, so a fixed idle is used instead.
		StandIn.idle(500);
		assertNull(shadowOf(join).getNextStartedActivity());
		assertEquals("您已申请过该公司", ShadowToast.getTextOfLatestToast());

		ApplyJoinEnterpActvity mine = Screens.open(ApplyJoinEnterpActvity.class);
		// Two rows, since rows counts headers too: the header and the one application.
		assertTrue(Screens.texts(Screens.rows((ListView) mine.findViewById(R.id.lv), 2)).contains("一号公司\n审核中"));

		StandIn.login(boss.mobile, "123456");
		ApplyJoinManageActivity manage = Screens.open(ApplyJoinManageActivity.class);
		// Three rows: the application sits under a heading for the enterprise, and child 2 is the
		// application row.
		final ListView applications = Screens.rows((ListView) manage.findViewById(R.id.lv), 3);
		assertTrue(Screens.texts(applications).contains("申请加入一号公司的员工\n李四（13800000002）申请加入企业"));
		applications.getChildAt(2).findViewById(R.id.applyAgree).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return Screens.texts(applications).contains("已同意");
			}
		});
		// Accepting creates the membership with the applicant's user id, the employee role and the
		// name.
		Store.Member member = StandIn.store().member(organ.organizationId, applicant.mobile);
		assertEquals(applicant.userId, member.userId);
		assertEquals(Store.ROLE_EMPLOYEE, member.userRole);
		assertEquals("李四", member.userName);

		StandIn.login(applicant.mobile, "123456");
		// Logging in again makes the enterprise just joined the current one.
		assertEquals(organ.organizationId, MyApplication.getOrganId());
		mine = Screens.open(ApplyJoinEnterpActvity.class);
		assertTrue(Screens.texts(Screens.rows((ListView) mine.findViewById(R.id.lv), 2)).contains("一号公司\n已通过"));
	}

	@Test
	public void answerInvitations() throws Exception {
		// A second enterprise, so there is one invitation to refuse and one to accept.
		Store.Organ other = StandIn.store().addOrgan("二号公司");
		// added by mobile before joining: invitations waiting for the user's answer
		StandIn.store().addMember(organ.organizationId, applicant.mobile, Store.ROLE_EMPLOYEE).userId = null;
		StandIn.store().addMember(other.organizationId, applicant.mobile, Store.ROLE_EMPLOYEE).userId = null;
		StandIn.login(applicant.mobile, "123456");
		LookEnterpriseAskActivity ask = Screens.open(LookEnterpriseAskActivity.class);
		final ListView invitations = Screens.rows((ListView) ask.findViewById(R.id.lv), 3);
		assertTrue(Screens.texts(invitations).contains("二号公司 邀请你加入"));
		// newest first: row 1 is 二号公司
		invitations.getChildAt(1).findViewById(R.id.ask_refuse).performClick();
		// Both taps go out before either reply comes back, so the two answers run side by side.
		invitations.getChildAt(2).findViewById(R.id.ask_accept).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				String texts = Screens.texts(invitations);
				return texts.contains("已拒绝 二号公司 的邀请") && texts.contains("已加入 一号公司");
			}
		});
		// Accepting links the membership to the user; refusing removes the invitation from the
		// Store.
		assertEquals(applicant.userId, StandIn.store().member(organ.organizationId, applicant.mobile).userId);
		assertNull(StandIn.store().member(other.organizationId, applicant.mobile));
	}

	@Test
	public void refusedAnswersLeaveTheRowsUnanswered() throws Exception {
		// the enterprise withdraws its invitation before the user accepts it
		StandIn.store().addMember(organ.organizationId, applicant.mobile, Store.ROLE_EMPLOYEE).userId = null;
		StandIn.login(applicant.mobile, "123456");
		LookEnterpriseAskActivity ask = Screens.open(LookEnterpriseAskActivity.class);
		ListView invitations = Screens.rows((ListView) ask.findViewById(R.id.lv), 2);
		// Removing the member withdraws the invitation behind a row that is already on screen.
		StandIn.store().members.remove(StandIn.store().member(organ.organizationId, applicant.mobile));
		invitations.getChildAt(1).findViewById(R.id.ask_accept).performClick();
		waitForToast(ask.getString(R.string.organ_notExist));
		// Rebuilds the rows from the adapter, so the check sees the row's current state, which
		// must still offer refuse and accept.
		invitations.invalidateViews(); // the next redraw
		assertEquals("一号公司 邀请你加入\n拒绝\n同意\n", Screens.texts(Screens.rows(invitations, 2).getChildAt(1)));

		// another admin answers the application first
		StandIn.request(HTTPCode.HTTP_ORGAN_JOINORGAN, new Runnable() {
			// Runs while the applicant is still logged in and sends a join application to organ
			// through the app's own HTTP class.
			public void run() {
				new OrganJoinHttp(MyApplication.getApplication()).doPost(organ.organizationName, organ.organizationId, null);
			}
		});
		Store.User admin = StandIn.user("13800000003", "123456", "王五", 1);
		StandIn.member(organ, admin, Store.ROLE_ADMIN);
		StandIn.login(boss.mobile, "123456");
		// Boss's list is laid out before the admin acts, so it still holds the application as it
		// was.
		ListView mine = Screens.rows((ListView) Screens.open(ApplyJoinManageActivity.class).findViewById(R.id.lv), 3);
		StandIn.login(admin.mobile, "123456");
		final ListView theirs = Screens.rows((ListView) Screens.open(ApplyJoinManageActivity.class).findViewById(R.id.lv), 3);
		theirs.getChildAt(2).findViewById(R.id.applyAgree).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return Screens.texts(theirs).contains("已同意");
			}
		});
		StandIn.login(boss.mobile, "123456");
		// Boss answers the already accepted application from the stale list; the server calls it
		// expired, and the row keeps its two buttons.
		mine.getChildAt(2).findViewById(R.id.applyAgree).performClick();
		waitForToast("申请过期或者失效");
		mine.invalidateViews();
		assertEquals("李四（13800000002）申请加入企业\n同意\n拒绝\n", Screens.texts(Screens.rows(mine, 3).getChildAt(2)));
	}

	/**
	 * Compares with the latest toast only, so an earlier toast with the same text does not end the
	 * wait.
	 */
	private static void waitForToast(final String text) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void invitationAnswerIsTheNewStateOrAFailure() throws Exception {
		// One pending invitation, answered through the HTTP class directly with no screen
		// involved.
		StandIn.store().addMember(organ.organizationId, applicant.mobile, Store.ROLE_EMPLOYEE).userId = null;
		StandIn.login(applicant.mobile, "123456");
		// neither accepted nor refused: the stand-in answers -100, which is no success
		assertFalse(answer(3).isSuccess());
		ResultParams accepted = answer(InvatationModel.STATE_ACCEPT);
		assertTrue(accepted.isSuccess());
		assertEquals(2, accepted.getReturnParamAtIndex(0));
		// gone once answered
		assertFalse(answer(InvatationModel.STATE_REFUSE).isSuccess());
	}

	/**
	 * Builds an answer for organ with the given state and returns the ResultParams that
	 * StandIn.request reports for the invitation request code.
	 */
	private ResultParams answer(int state) throws Exception {
		final InvatationModel invitation = new InvatationModel(organ.organizationId, organ.organizationName, state);
		return StandIn.request(HTTPCode.HTTP_USER_OPERATEORGAN_INVITATION, new Runnable() {
			public void run() {
				new OperationInvatationHttp().doGet(invitation, 0, null);
			}
		});
	}
}
