/*
 * Drives a field-work sign from the attendance tab with a faked GPS fix, geocoder answer and Wi-Fi
 * MAC. It then opens the map record built from the stored sign. The first tap, without a remark,
 * must be refused and store nothing. The second, with a remark, must finish the screen and store
 * one field sign-in. That sign's place string then feeds the record screen, whose name,
 * description and marker must show what the sign screen wrote.
 */
package com.talvora.attendance.activity.kaoqin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.talvora.attendance.AppLauncher;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.FieldworkResultGaoDe;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.model.FeildModel;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The field-work sign from the attendance tab, and the record shown on the map. */
@RunWith(RobolectricTestRunner.class)
public class FieldSignTest {

	@Test
	public void fieldSignWithAndWithoutARemark() throws Exception {
		StandIn.start();
		Store.User user = StandIn.loginAs(Store.ROLE_EMPLOYEE);
		Application app = RuntimeEnvironment.getApplication();
		// a real Wi-Fi MAC: Robolectric's default, 02:00:00:00:00:00, is Android's placeholder for none
		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("0a:04:23:d8:de:87");
		// The same MAC as the Wi-Fi one, written bare, as the Store keeps it.
		user.mac = "0a0423d8de87";
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		// Stamped with the current time, so the fix is recent.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "上海市黄浦区人民大道200号");
		// The geocoder answers with this one address, which the screen shows as the place.
		shadowOf(GeocodeSearch.getGeocoder(app)).setFromLocation(Arrays.asList(address));

		Activity tab = AppLauncher.openTab(AppLauncher.startTabHost(MainActivity.class, null).get(), 0);
		// The tab's views may not exist yet when the tab opens, so the test waits for the button.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return tab.findViewById(R.id.sign_feild) != null;
			}
		});
		tab.findViewById(R.id.sign_feild).performClick();
		// The tap starts the sign screen through the application, and the test builds the screen
		// from that intent.
		Intent started = shadowOf(app).getNextStartedActivity();
		final SignFieldWorkActivity field = Robolectric.buildActivity(SignFieldWorkActivity.class, started).setup().get();
		// The address appears once reverse geocoding answers; signing before then would store no
		// address.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return ((TextView) field.findViewById(R.id.feild_address)).getText().toString().startsWith("上海市");
			}
		});

		field.findViewById(R.id.feild_btn).performClick();
		assertEquals("请填写外勤说明", ShadowToast.getTextOfLatestToast());
		// Lets any request run, to show that none stored a sign.
		StandIn.idle(300);
		assertTrue(StandIn.store().signs.isEmpty());

		((EditText) field.findViewById(R.id.feild_remark)).setText("拜访客户");
		// Spaces the second tap from the first.
		StandIn.idle(550);
		field.findViewById(R.id.feild_btn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return field.isFinishing();
			}
		});
		assertEquals("外勤签到成功", ShadowToast.getTextOfLatestToast());
		Store.Sign sign = StandIn.store().signs.get(0);
		assertTrue(sign.field && sign.signIn);
		assertEquals("拜访客户", sign.remark);
		// Fields are joined with '#': latitude, longitude, a third value, the address, then the
		// remark.
		assertEquals("31.23#121.47#1000#上海市黄浦区人民大道200号#拜访客户", sign.place);

		// the record as the queries show it
		FieldworkResultGaoDe.launchActivity(tab, new FeildModel("张三", String.valueOf(sign.time), sign.place));
		// The record screen parses the place back: the description shows the address and the
		// remark on two lines, and the marker sits at the stored latitude.
		Activity result = Robolectric.buildActivity(FieldworkResultGaoDe.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		assertEquals("张三", ((TextView) result.findViewById(R.id.name)).getText().toString());
		assertEquals("上海市黄浦区人民大道200号\n拜访客户", ((TextView) result.findViewById(R.id.sign_desc)).getText().toString());
		assertEquals(31.23, ((MapView) result.findViewById(R.id.bmapView)).getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
	}
}
