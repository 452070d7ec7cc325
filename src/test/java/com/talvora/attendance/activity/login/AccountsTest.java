/*
 * Drives the account flows end to end through the real screens under Robolectric. Each test starts
 * StandIn, builds a screen, types into its fields and clicks, then waits on a toast, the next
 * started activity or StandIn's store to check the outcome. The static helpers carry the flow from
 * screen to screen: next follows the app's queue of started activities and builds the screen it
 * expects, click idles first so the app's tap guard lets the click through, and waitForToast polls
 * until the latest toast equals a string resource. Outcomes are read back from StandIn's store and
 * from AttendanceSharePreference, where the app saves its login and server time.
 */
package com.talvora.attendance.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.ActionSucActivity;
import com.talvora.attendance.activity.enterprise.EnterpriseJoinActivity;
import com.talvora.attendance.activity.guide.GuideActivity;
import com.talvora.attendance.activity.guide.GuideLoginActivity;
import com.talvora.attendance.activity.guide.GuideTryActivity;
import com.talvora.attendance.activity.guide.RegistPhoneMacActivity;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.backend.AccountsArea;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.weight.MyEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The accounts jobs from the app's start, through the real screens, on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * An 11-digit mobile used as the account throughout; the shorter "1391234" typed in some tests
	 * is the form the app must refuse before sending anything.
	 */
	private static final String PHONE = "13912345678";

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each one seeds its users and logins only after StandIn has
		// started.
		StandIn.start();
	}

	/** waits for the app to start the given screen and runs it (other screens started meanwhile are skipped) */
	static <T extends Activity> T next(final Class<T> screen) throws Exception {
		// A one-element array lets the anonymous Condition, which can only capture final locals,
		// hand the matching intent back out.
		final Intent[] started = new Intent[1];
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// getNextStartedActivity removes the intent it returns, so every poll consumes one
				// start; intents for other screens are dropped here for good, which is how screens
				// started meanwhile get skipped.
				Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// Once started[0] is set it is never cleared, so any later polls in the same wait
				// only drain further intents.
				if (intent != null && intent.getComponent().getClassName().equals(screen.getName())) {
					started[0] = intent;
				}
				return started[0] != null;
			}
		});
		// The screen is built from the intent the app sent, so extras the app put on it reach the
		// new screen, and setup takes it through its lifecycle up to resumed.
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/**
	 * The cast requires the id to name a MyEditTextView; any other view type throws
	 * ClassCastException.
	 */
	static void type(Activity screen, int id, String text) {
		((MyEditTextView) screen.findViewById(id)).setText(text);
	}

	/** clicks as a user does (the app ignores taps closer than 500 ms) */
	static void click(Activity screen, int id) throws Exception {
		// 550 ms clears the app's 500 ms guard with 50 ms to spare; without the idle a second
		// click soon after the first could be swallowed as a double tap.
		StandIn.idle(550);
		screen.findViewById(id).performClick();
	}

	/**
	 * Only the latest toast's text is compared, so a toast with the same text left over from an
	 * earlier step also satisfies the wait; the captcha test resets the toasts before each attempt
	 * for that reason.
	 */
	static void waitForToast(final int resId) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void firstStartGetsServerTimeAndShowsIntro() throws Exception {
		// The server clock runs three hours ahead, so the check below can tell a saved server time
		// apart from the device's own clock.
		StandIn.server.setNow(System.currentTimeMillis() + 3 * 3600000L);
		Robolectric.buildActivity(GuideActivity.class).setup();
		next(IntroduceActivity.class);
		// The 5 s tolerance covers the time between the server's answer and this read; a value
		// near System.currentTimeMillis would miss by about three hours and fail.
		assertTrue(Math.abs(AttendanceSharePreference.getCurServerTime() - StandIn.server.now()) < 5000);
	}

	@Test
	public void registerFromIntro() throws Exception {
		AttendanceSharePreference.saveServerTime(String.valueOf(System.currentTimeMillis()));
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		((ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		// The pager was moved to page 3 without animation just before, so the register button is
		// on the shown page when it is clicked.
		click(intro, R.id.guide_register);
		RegisterActivity register = next(RegisterActivity.class);
		// a short number is refused before anything is sent
		type(register, R.id.regis_phone, "1391234");
		click(register, R.id.regis_getCode);
		waitForToast(R.string.toast_login_errorInput_phone);
		type(register, R.id.regis_phone, PHONE);
		click(register, R.id.regis_getCode);
		waitForToast(R.string.verifyCode_sended);
		// AccountsArea.smsCode reads the code kept for the number; a non-null value proves a code
		// was issued for it.
		String code = AccountsArea.smsCode(PHONE);
		assertNotNull(code);
		String countdown = ((TextView) register.findViewById(R.id.regis_getCode)).getText().toString();
		// Either 60 or 59 seconds is accepted because the countdown may tick once between the send
		// and this read.
		assertTrue(countdown, countdown.equals(register.getString(R.string.verify_time, 60))
				|| countdown.equals(register.getString(R.string.verify_time, 59)));
		// Picks a code sure to be wrong: "4321" when the real code is "1234", and "1234"
		// otherwise.
		type(register, R.id.regis_verifycode, code.equals("1234") ? "4321" : "1234");
		type(register, R.id.regis_pass, "secret1");
		type(register, R.id.regis_passAgain, "secret1");
		click(register, R.id.regis_complete);
		waitForToast(R.string.regist_fail_codeError);
		// A refused code must leave no user for the number in the store.
		assertNull(StandIn.store().userByMobile(PHONE));
		type(register, R.id.regis_verifycode, code);
		click(register, R.id.regis_complete);
		next(ActionSucActivity.class);
		// The stored password is AccountsArea.md5 of the typed text, not the text itself.
		assertEquals(AccountsArea.md5("secret1"), StandIn.store().userByMobile(PHONE).password);
		// the success screen moves on to the login, the new account filled in
		LoginActvity login = next(LoginActvity.class);
		assertEquals(PHONE, ((MyEditTextView) login.findViewById(R.id.txtLoginUserName)).getTextString());
	}

	@Test
	public void resetForgottenPasswordFromLogin() throws Exception {
		// An existing account with the password "oldpass"; the reset must overwrite its stored
		// hash.
		StandIn.user(PHONE, "oldpass", "李四", 0);
		LoginActvity login = Robolectric.buildActivity(LoginActvity.class).setup().get();
		click(login, R.id.login_forgot);
		RegisterActivity reset = next(RegisterActivity.class);
		// A number with no account: the reset refuses it with regist_mobile_notexist before a code
		// is sent.
		type(reset, R.id.regis_phone, "13900000000");
		click(reset, R.id.regis_getCode);
		waitForToast(R.string.regist_mobile_notexist);
		type(reset, R.id.regis_phone, PHONE);
		click(reset, R.id.regis_getCode);
		waitForToast(R.string.verifyCode_sended);
		type(reset, R.id.regis_verifycode, AccountsArea.smsCode(PHONE));
		type(reset, R.id.regis_pass, "newpass");
		type(reset, R.id.regis_passAgain, "newpass");
		click(reset, R.id.regis_complete);
		next(ActionSucActivity.class);
		// The new password replaced the old one as its md5 hash.
		assertEquals(AccountsArea.md5("newpass"), StandIn.store().userByMobile(PHONE).password);
	}

	@Test
	public void loginWithCaptchaAfterThreeFailuresThenFillInfo() throws Exception {
		// The user has no name and no gender, which makes the app send them to FillInfoActivity
		// after login.
		Store.User user = StandIn.user(PHONE, "secret1", null, null);
		LoginActvity login = Robolectric.buildActivity(LoginActvity.class).setup().get();
		type(login, R.id.txtLoginUserName, "1391234");
		type(login, R.id.txtLoginPassword, "secret1");
		click(login, R.id.login_login);
		// The short account number is refused with toast_login_errorInput_Account before a login
		// is sent.
		waitForToast(R.string.toast_login_errorInput_Account);
		type(login, R.id.txtLoginUserName, PHONE);
		type(login, R.id.txtLoginPassword, "wrong12");
		// Three wrong passwords in a row; the toasts are reset before each attempt, since every
		// failure shows the same text and the previous one would otherwise end the wait at once.
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			click(login, R.id.login_login);
			waitForToast(R.string.toast_login_errorpwd);
		}
		// the third failure brings the captcha, drawn from the code the stand-in keeps
		final View codeView = login.findViewById(R.id.codeView);
		// The captcha row appears only after the third failure's answer, so its visibility is
		// polled rather than checked once.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return codeView.getVisibility() == View.VISIBLE;
			}
		});
		// The captcha arrives as an image, drawn into the ImageView as a BitmapDrawable.
		assertTrue(((ImageView) login.findViewById(R.id.login_getCode)).getDrawable() instanceof BitmapDrawable);
		// Kept so the wait below can tell when a new captcha has replaced this one.
		final String captcha = AccountsArea.captcha(PHONE);
		type(login, R.id.txtLoginPassword, "secret1");
		// The same sure-to-be-wrong choice as for the SMS code, with the right password, so only
		// the captcha is at fault.
		type(login, R.id.login_verifycode, captcha.equals("1234") ? "4321" : "1234");
		click(login, R.id.login_login);
		waitForToast(R.string.toast_login_errorCode_image);
		// each failure draws a new captcha
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return !captcha.equals(AccountsArea.captcha(PHONE));
			}
		});
		// The captcha is read again after the wait, because the one kept above is no longer valid.
		type(login, R.id.login_verifycode, AccountsArea.captcha(PHONE));
		click(login, R.id.login_login);
		// no name and sex yet: needAddUserMes sends the user to complete them
		FillInfoActivity fill = next(FillInfoActivity.class);
		// MyApplication holds the logged-in user's id as soon as the login succeeds, before the
		// profile is complete.
		assertEquals(user.userId, MyApplication.getUserId_2());
		// Completing with an empty name is refused with register_inputName.
		click(fill, R.id.complete);
		waitForToast(R.string.register_inputName);
		type(fill, R.id.info_name, "王五");
		click(fill, R.id.sex_lady);
		click(fill, R.id.complete);
		next(MainActivity.class);
		assertEquals("王五", user.nickname);
		// Choosing sex_lady is stored as gender 0 on the user.
		assertEquals(Integer.valueOf(0), user.gender);
	}

	@Test
	public void startGoesToWelcomeWhenLoggedOutAndToMainWhenLoggedIn() throws Exception {
		// Marks the app as used before, so the guide does not take the first-start path that leads
		// to the intro.
		AttendanceSharePreference.setFirstUse(false);
		Robolectric.buildActivity(GuideActivity.class).setup();
		next(GuideLoginActivity.class);
		// After StandIn.login as "admin" with AccountsArea.TRIAL_PASSWORD, the same guide screen
		// must go straight to MainActivity.
		StandIn.login("admin", AccountsArea.TRIAL_PASSWORD);
		Robolectric.buildActivity(GuideActivity.class).setup();
		next(MainActivity.class);
	}

	@Test
	public void trialLoginAsEmployee() throws Exception {
		GuideTryActivity tryScreen = Robolectric.buildActivity(GuideTryActivity.class).setup().get();
		// The employee trial button logs in as the "employee" account, which the assertions below
		// check by user id and saved account name.
		click(tryScreen, R.id.btn_try_employee);
		next(MainActivity.class);
		assertEquals(StandIn.store().userByMobile("employee").userId, MyApplication.getUserId_2());
		assertEquals("employee", AttendanceSharePreference.getUserAccount());
	}

	@Test
	public void bindPhoneMacThenOpenTheEnterpriseScreen() throws Exception {
		// Logs in as an employee; the second user already holds a MAC, so binding that MAC again
		// must be refused.
		Store.User me = StandIn.loginAs(Store.ROLE_EMPLOYEE);
		StandIn.user("13700000000", "123456", "赵六", 1).mac = "a1b2c3d4e5f6";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RegistPhoneMacActivity.lauchActivity(main, R.string.enterprise_window_join);
		RegistPhoneMacActivity bind = next(RegistPhoneMacActivity.class);
		// Only three byte groups: refused with mac_macError.
		type(bind, R.id.mac_edit, "a1:b2:c3");
		click(bind, R.id.mac_go);
		waitForToast(R.string.mac_macError);
		// a MAC bound to another account is refused, and the phone stays unbound
		type(bind, R.id.mac_edit, "A1:B2:C3:D4:E5:F6");
		// Upper-case with colons, this normalises to the other account's "a1b2c3d4e5f6", so the
		// bind is refused with bindMac_fail_existMac.
		click(bind, R.id.mac_go);
		waitForToast(R.string.bindMac_fail_existMac);
		assertFalse(AttendanceSharePreference.getBoolValue(bind, "bindPhone", false));
		// Accepted: the stored MAC drops the colons, "0a:1b:2c:3d:4e:5f" becoming "0a1b2c3d4e5f".
		type(bind, R.id.mac_edit, "0a:1b:2c:3d:4e:5f");
		click(bind, R.id.mac_go);
		waitForToast(R.string.bindMac_suc);
		assertEquals("0a1b2c3d4e5f", me.mac);
		// After the bind the app goes on to the screen the bind was launched for, here the
		// enterprise join named by enterprise_window_join.
		next(EnterpriseJoinActivity.class);
		// The "bindPhone" flag is true only now; it was still false after the refused bind above.
		assertTrue(AttendanceSharePreference.getBoolValue(bind, "bindPhone", false));
	}
}
