/*
 * Drives the personal-settings tab end to end under Robolectric. Each test logs an employee in
 * through StandIn, builds the tab, clicks into the screens it starts, and then checks both the UI
 * and the StandIn store. The static helpers do the activity plumbing by hand: next builds whatever
 * screen the last click started, and returnResult passes a finished screen's result back to its
 * caller. Failure paths begin with dropAccount, after which the tests check that the UI reverts or
 * keeps the user's input. Server answers arrive asynchronously, so the tests poll with
 * StandIn.waitUntil rather than asserting right away.
 */
package com.talvora.attendance.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvora.android.util.MD5Encrypt;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.guide.GuideLoginActivity;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.activity.main.TabMineActivity;
import com.talvora.attendance.activity.work.ModifyNameActivity;
import com.talvora.attendance.activity.work.ModifySexActivity;
import com.talvora.attendance.backend.AccountsArea;
import com.talvora.attendance.backend.MineArea;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.weight.MyEditTextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's jobs on the stand-in: name and sex, password, phone, auto attendance, feedback, update, log out. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * The store's record for the logged-in employee; the assertions read saved changes such as
	 * nickname, gender, password and mobile straight from it.
	 */
	private Store.User me;
	private TabMineActivity tab;

	@Before
	public void setUp() throws Exception {
		// Started before the login and before the tab is built, since both of them talk to it.
		StandIn.start();
		me = StandIn.loginAs(Store.ROLE_EMPLOYEE);
		// setup() runs create, start and resume, so the tab's views and listeners exist before the
		// first click.
		tab = Robolectric.buildActivity(TabMineActivity.class).setup().get();
	}

	/** the screen the last click started, created and resumed */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Robolectric consumes one queued started intent per call and returns null once the queue
		// is empty, so a second call without a new click fails on the next line.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building the screen from the captured intent gives it whatever extras the caller put in.
		return (T) Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** hands the result callee set back to caller, as Android does when callee finishes */
	static void returnResult(Activity caller, Activity callee) {
		// Only a finishing screen has set its final result; this also catches a screen that stayed
		// open, for example after a validation toast.
		assertTrue(callee.isFinishing());
		// receiveResult matches the callee's intent to the caller's pending request and delivers
		// the result code and data to onActivityResult.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** a tap on a screen that takes no second tap within 500 ms (MyApplication.isClickAble) */
	static void tap(Activity screen, int id) throws Exception {
		// Advancing the clock first lets back-to-back taps, such as reopening the name screen, all
		// register.
		StandIn.idle(500);
		screen.findViewById(id).performClick();
	}

	/**
	 * Casts to MyEditTextView, so it only fits fields built from that widget.
	 */
	static void type(Activity screen, int id, String text) {
		((MyEditTextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Compares with the latest toast only; an identical toast left over from an earlier step would
	 * satisfy it at once.
	 */
	private void waitToast(final String text) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** the account is gone on the server: the next request is refused (-201) */
	private void dropAccount() {
		// The app keeps its local session, so only the calls that reach the store fail.
		StandIn.store().users.remove(me.userId);
	}

	@Test
	public void nameAndSexAreSavedAndAFailureReverts() throws Exception {
		tab.findViewById(R.id.mine_info).performClick();
		MyInfoActivity info = next(tab, MyInfoActivity.class);
		assertEquals("张三", text(info, R.id.myinfo_name));
		assertEquals("男", text(info, R.id.myinfo_sex));

		tap(info, R.id.myinfo_nameItem);
		ModifyNameActivity name = next(info, ModifyNameActivity.class);
		// A blank name is refused on the screen itself: it stays open and shows the prompt toast.
		type(name, R.id.info_name, "");
		name.findViewById(R.id.title_rightbtn).performClick();
		assertFalse(name.isFinishing());
		assertEquals(name.getString(R.string.work_inputUserName), ShadowToast.getTextOfLatestToast());
		type(name, R.id.info_name, "李四");
		name.findViewById(R.id.title_rightbtn).performClick();
		// Handing the result back is what makes the info screen send the save request.
		returnResult(info, name);
		waitToast(info.getString(R.string.updateInfo_suc));
		assertEquals("李四", me.nickname);

		tap(info, R.id.myinfo_sexItem);
		ModifySexActivity sex = next(info, ModifySexActivity.class);
		sex.findViewById(R.id.woman).performClick();
		sex.findViewById(R.id.title_rightbtn).performClick();
		returnResult(info, sex);
		// Gender 0 is the value stored for the woman option; the label check below only runs once
		// it has been saved.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return Integer.valueOf(0).equals(me.gender);
			}
		});
		assertEquals("女", text(info, R.id.myinfo_sex));
		// The app's cached user info must carry the new nickname too.
		assertEquals("李四", MyApplication.getUserInfo().getUserNickName());

		dropAccount();
		tap(info, R.id.myinfo_nameItem);
		name = next(info, ModifyNameActivity.class);
		type(name, R.id.info_name, "王五");
		name.findViewById(R.id.title_rightbtn).performClick();
		returnResult(info, name);
		// The new name shows at once, before the answer arrives; after the refusal and a short
		// idle it goes back to the last saved name.
		assertEquals("王五", text(info, R.id.myinfo_name));
		waitToast(info.getString(R.string.user_notExist));
		StandIn.idle(200);
		assertEquals("李四", text(info, R.id.myinfo_name));
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() throws Exception {
		tab.findViewById(R.id.mine_item_changePass).performClick();
		ModifyPassActivity pass = next(tab, ModifyPassActivity.class);
		type(pass, R.id.pass_old, "654321");
		type(pass, R.id.pass_new, "abc123");
		type(pass, R.id.pass_new_again, "abc123");
		pass.findViewById(R.id.pass_ok).performClick();
		// A wrong old password gives the login error toast, keeps the screen open and leaves the
		// stored hash at the seeded password's MD5.
		waitToast(pass.getString(R.string.toast_login_errorpwd));
		assertFalse(pass.isFinishing());
		assertEquals(MD5Encrypt.getMD5Str("123456"), me.password);

		// Only the old-password field changes; both new-password fields keep what was typed above.
		type(pass, R.id.pass_old, "123456");
		pass.findViewById(R.id.pass_ok).performClick();
		waitToast(pass.getString(R.string.updatePass_suc));
		assertTrue(pass.isFinishing());
		assertEquals(MD5Encrypt.getMD5Str("abc123"), me.password);
	}

	@Test
	public void phoneChangeMovesTheAccountToTheNewNumber() throws Exception {
		// A second user owning this number makes it count as taken.
		StandIn.user("13900000002", "123456", "李四", 0);
		tab.findViewById(R.id.mine_info).performClick();
		MyInfoActivity info = next(tab, MyInfoActivity.class);
		tap(info, R.id.myinfo_phoneModify);
		final PhoneModifyActivity phone = next(info, PhoneModifyActivity.class);

		// a number in use gets no code, and the button works again
		type(phone, R.id.phoneEdit, "13900000002");
		phone.findViewById(R.id.getCode).performClick();
		waitToast(phone.getString(R.string.regist_exist_m));
		assertTrue(phone.findViewById(R.id.getCode).isClickable());

		type(phone, R.id.phoneEdit, "13900000003");
		phone.findViewById(R.id.getCode).performClick();
		// Waits for both the issued code and the disabled button, which together show the request
		// went through.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return AccountsArea.smsCode("13900000003") != null && !phone.findViewById(R.id.getCode).isClickable();
			}
		});
		type(phone, R.id.passEdit, "123456");
		// With a wrong code the change is refused and the seeded mobile stays.
		type(phone, R.id.codeEdit, "0000");
		phone.findViewById(R.id.confirm).performClick();
		waitToast(phone.getString(R.string.toast_login_errorCode));
		assertEquals("13800000001", me.mobile);

		type(phone, R.id.codeEdit, AccountsArea.smsCode("13900000003"));
		phone.findViewById(R.id.confirm).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return phone.isFinishing();
			}
		});
		// The new number must reach four places: the store user, the saved login account, the
		// cached user info and the first membership.
		assertEquals("13900000003", me.mobile);
		assertEquals("13900000003", AttendanceSharePreference.getUserAccount());
		assertEquals("13900000003", MyApplication.getUserInfo().getUserMobile());
		assertEquals("13900000003", StandIn.store().membershipsOf(me).get(0).mobile);
	}

	@Test
	public void autoAttendanceIsSavedReadBackAndRevertsOnFailure() throws Exception {
		final CheckBox box = (CheckBox) tab.findViewById(R.id.mine_auto);
		assertFalse(box.isChecked());
		box.performClick();
		// The box is unclickable while its request is pending, so clickable again means the answer
		// has been handled.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return box.isClickable();
			}
		});
		assertTrue(me.autoAttendance);
		assertTrue(box.isChecked());
		// Clearing the session and logging in again shows the flag came back from the server, not
		// from local state.
		MyApplication.getApplication().clearUserInfo();
		StandIn.login("13800000001", "123456");
		assertTrue(MyApplication.getUserInfo().isAutoAttendance());

		dropAccount();
		box.performClick();
		// The box flips at once and is then reverted when the server refuses.
		assertFalse(box.isChecked());
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return box.isClickable();
			}
		});
		assertTrue(box.isChecked());
		// the automatic sign goes by what the server holds
		assertEquals(1, MyApplication.getApplication().getAttendanceStatus());
	}

	@Test
	public void feedbackIsPostedAndTheDraftKeptOnFailure() throws Exception {
		tab.findViewById(R.id.mine_item_feedBack).performClick();
		FeedBackActivity feedback = next(tab, FeedBackActivity.class);
		EditText edit = (EditText) feedback.findViewById(R.id.feedback_edit);
		// Short padded text is refused locally with the tip toast, and no request is sent.
		edit.setText(" 太短 ");
		feedback.findViewById(R.id.feedback_commit).performClick();
		assertEquals(feedback.getString(R.string.feedback_tip), ShadowToast.getTextOfLatestToast());

		// the server holds the answer past the 5 s mark: the post goes on, nothing fails or is sent twice
		edit.setText("希望能加上请假的提醒");
		synchronized (StandIn.server) {
			feedback.findViewById(R.id.feedback_commit).performClick();
			// Six seconds passes the five-second mark while the answer is still held, and the
			// second click lands during the pending post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			feedback.findViewById(R.id.feedback_commit).performClick();
			// No draft is stored while the post is pending.
			assertEquals("", AttendanceSharePreference.getStringValue(feedback, "GEEDBACKSATE", ""));
		}
		waitToast(feedback.getString(R.string.feedback_suc));
		assertTrue(feedback.isFinishing());
		// The short idle gives a duplicate post time to arrive before the count is checked.
		StandIn.idle(300);
		// Exactly one proposal shows the second click did not post again.
		assertEquals(1, MineArea.proposals().size());
		assertEquals("希望能加上请假的提醒", MineArea.proposals().get(0).content);

		dropAccount();
		tab.findViewById(R.id.mine_item_feedBack).performClick();
		feedback = next(tab, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.feedback_edit)).setText("打卡成功后能震动一下吗");
		feedback.findViewById(R.id.feedback_commit).performClick();
		waitToast(feedback.getString(R.string.user_notExist));
		StandIn.idle(200);
		assertFalse(feedback.isFinishing());
		// The failed post leaves the screen open; finishing it by hand and reopening shows the
		// draft was restored.
		feedback.finish();
		tab.findViewById(R.id.mine_item_feedBack).performClick();
		feedback = next(tab, FeedBackActivity.class);
		assertEquals("打卡成功后能震动一下吗", ((EditText) feedback.findViewById(R.id.feedback_edit)).getText().toString());
	}

	@Test
	public void updateDownloadsTheOfferedBuildForTheInstaller() throws Exception {
		tab.findViewById(R.id.mine_item_update).performClick();
		// With no build offered, the no-update toast appears.
		waitToast(tab.getString(R.string.soft_update_no));

		// Only the file's length is checked, so zero bytes are enough.
		byte[] apk = new byte[40000];
		MineArea.offer(2, 1, apk);
		tab.findViewById(R.id.mine_item_update).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return tab.getString(R.string.updateapp_needUpdate).equals(text(tab, R.id.mine_verinfo));
			}
		});
		// The latest dialog is the update offer; confirming it replaces it with a progress dialog.
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(tab.getString(R.string.soft_update_info), ((TextView) offer.findViewById(R.id.msg)).getText().toString());
		offer.findViewById(R.id.yes).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return !progress.isShowing();
			}
		});
		// The progress dialog closes once the download is done, and then the install intent is
		// queued.
		Intent install = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must be exactly as long as the offered build.
		assertEquals(apk.length, new File(install.getData().getPath()).length());
	}

	@Test
	public void logoutClearsTheUserAndReturnsToTheWelcomeScreen() throws Exception {
		// MainActivity is built here so that logout has it to finish.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab.findViewById(R.id.mine_logout).performClick();
		// Logout asks for confirmation first; the latest dialog is that prompt.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return main.isFinishing();
			}
		});
		assertEquals(GuideLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tab.isFinishing());
		// After logout the cached user has no id, the logged-out flag is set and push is stopped.
		assertTrue(TextUtils.isEmpty(MyApplication.getUserInfo().getUserId()));
		assertTrue(MyApplication.isLogOut(tab));
		assertTrue(JPushInterface.isPushStopped(tab));
	}
}
