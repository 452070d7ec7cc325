/*
 * One scenario on the attendance tab for a user with no MAC bound, an invitation from one
 * organisation and a pending application to another. StandIn seeds the store and the login, the
 * application is sent through OrganJoinHttp, and Wi-Fi is switched off before the tab opens. The
 * test checks the invitation count and the application's state, declines the prompt to open Wi-Fi,
 * checks that the banner blocks the join button, then opens Wi-Fi from the banner and checks that
 * joining first leads to binding the phone.
 */
package com.talvora.attendance.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.AppLauncher;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.guide.RegistPhoneMacActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.http.OrganJoinHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The new user's guide on the attendance tab: no organisation yet, an application, an invitation, Wi-Fi off. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void newUserGuideWithApplicationInvitationAndWifiOff() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		StandIn.start();
		// A member row for the user's mobile in a new organisation is what the tab shows as an
		// invitation, counted in enter_count.
		StandIn.store().addMember(StandIn.store().addOrgan("丙公司").organizationId, "13800000001", Store.ROLE_EMPLOYEE);
		// The user has no MAC, which is why the join button leads to RegistPhoneMacActivity at the
		// end.
		StandIn.user("13800000001", "123456", "张三", 1); // no MAC bound
		StandIn.login("13800000001", "123456");
		final Store.Organ applied = StandIn.store().addOrgan("丁公司");
		// The join application is sent as the app sends it, so the tab later lists that
		// organisation as under review.
		StandIn.request(HTTPCode.HTTP_ORGAN_JOINORGAN, new Runnable() {
			public void run() {
				new OrganJoinHttp(app).doPost(applied.organizationName, applied.organizationId, null);
			}
		});
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is turned off before the tab opens, so the tab asks to open it and its latest
		// dialog is that request.
		wifi.setWifiEnabled(false);

		// Starts the main tab host and opens its first tab, the attendance tab.
		final Activity tab = AppLauncher.openTab(AppLauncher.startTabHost(MainActivity.class, null).get(), 0);
		// The count and the application's name may come at different times, so the wait needs both
		// before the texts are checked.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				View count = tab.findViewById(R.id.enter_count);
				return count != null && count.isShown() && text(tab, R.id.applyJoin_name).length() > 0;
			}
		});
		assertEquals("有1个企业邀请您加入", text(tab, R.id.enter_count));
		assertEquals("丁公司", text(tab, R.id.applyJoin_name));
		assertEquals("审核中", text(tab, R.id.applyJoin_state));
		// Wi-Fi is off: asked to open it; later, under the guide, a banner that holds the buttons back
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("打开Wi-Fi", ((TextView) ask.findViewById(R.id.title)).getText().toString());
		// Declining leaves Wi-Fi off; the connectivity broadcast after it makes the tab show the
		// view_wifi banner.
		ask.findViewById(R.id.no).performClick();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Lets the main looper run the broadcast's handling before the banner is checked.
		StandIn.idle(100);
		assertTrue(tab.findViewById(R.id.view_wifi).isShown());
		tab.findViewById(R.id.enterprise_join).performClick();
		// With the banner up, tapping the join button starts no screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		tab.findViewById(R.id.wifi_openBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// The banner's button opens a dialog whose yes turns Wi-Fi on.
		assertTrue(wifi.isWifiEnabled());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIn.idle(100);
		// A new connectivity broadcast with Wi-Fi on hides the banner.
		assertEquals(View.GONE, tab.findViewById(R.id.view_wifi).getVisibility());
		// Idles past the app's 500 ms tap guard, since the join button was last tapped only
		// moments before.
		StandIn.idle(550);
		tab.findViewById(R.id.enterprise_join).performClick(); // the phone isn't bound yet: bind it first
		assertEquals(RegistPhoneMacActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
