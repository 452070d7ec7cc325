/*
 * Feeds hand-written JSON answers straight into onHttpSuccess of request objects built on real
 * activities, after StandIn.start and an employee login have set up the backend. It checks three
 * cases: an unknown version-check status is a failure shown as a toast, a logout status of -1 is a
 * success that ends once, and an unknown mobile-check answer makes the code button clickable again
 * before the real answer arrives.
 */
package com.talvora.attendance.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.main.TabMineActivity;
import com.talvora.attendance.activity.mine.PhoneModifyActivity;
import com.talvora.attendance.backend.AccountsArea;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.MyEditTextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Answers of the mine tab's requests that the stand-in never gives: the screens must not be left stuck or crash. */
@RunWith(RobolectricTestRunner.class)
public class MineAnswersTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		StandIn.loginAs(Store.ROLE_EMPLOYEE);
	}

	/**
	 * Passes 200, null for the second argument, the raw text and its parsed JSONObject to
	 * onHttpSuccess, then returns the object.
	 */
	private static JSONObject answer(BaseAsyncHttpClient http, String json) throws Exception {
		JSONObject response = new JSONObject(json);
		http.onHttpSuccess(200, null, json, response);
		return response;
	}

	@Test
	public void unknownStatusesAreFailuresThatEndOnce() throws Exception {
		// a version check answered with a status it doesn't know: a failure, not an update
		TabMineActivity tab = Robolectric.buildActivity(TabMineActivity.class).setup().get();
		CheckAppVersionHttp version = new CheckAppVersionHttp(tab);
		// params is set by hand because the request is answered directly and never sent.
		version.params = new ResultParams(HTTPCode.HTTP_UPDATE);
		// Registers the activity under HTTP_UPDATE so the result can reach it. The toast checked
		// below is the updateapp_fail string.
		BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_UPDATE, tab);
		answer(version, "{\"status\":3}");
		assertFalse(version.params.isSuccess());
		assertEquals(tab.getString(R.string.updateapp_fail), ShadowToast.getTextOfLatestToast());

		// logout answered -1 counts as done, and ends once
		final int[] ends = new int[1];
		LogOutHttp logout = LogOutHttp.getInstance(tab);
		logout.params = new ResultParams(HTTPCode.HTTP_LOGOUT);
		BaseAsyncHttpClient.registerHttpEndListener(HTTPCode.HTTP_LOGOUT, new BaseAsyncHttpClient.HttpEndListener() {
			public void onHttpResult(int code, ResultParams params) {
				ends[0]++;
			}

			public void timeLong(int code, long time) {
			}
		});
		answer(logout, "{\"status\":-1}");
		assertTrue(logout.params.isSuccess());
		assertEquals(1, ends[0]);
	}

	@Test
	public void codeButtonWorksAgainAfterAnUnknownCheckAnswer() throws Exception {
		final PhoneModifyActivity phone = Robolectric.buildActivity(PhoneModifyActivity.class).setup().get();
		((MyEditTextView) phone.findViewById(R.id.phoneEdit)).setText("13900000003");
		// The lock on StandIn.server is held across the click and the hand-made answer. The real
		// answer is awaited only after the lock is released.
		synchronized (StandIn.server) {
			phone.findViewById(R.id.getCode).performClick();
			assertFalse(phone.findViewById(R.id.getCode).isClickable());
			CheckMobileNumHttp check = new CheckMobileNumHttp(phone);
			check.params = new ResultParams(HTTPCode.HTTP_CHECK_MOBILENUM);
			answer(check, "{\"status\":1}");
			assertTrue(phone.findViewById(R.id.getCode).isClickable());
		}
		// the real answer (-2, free) then sends the code
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return AccountsArea.smsCode("13900000003") != null;
			}
		});
	}
}
