/*
 * Starts the AP Wi-Fi configuration screen directly with an ApModel and drives it as the owner.
 * Each row tap goes through edit(), which runs the text editor screen, types the value and hands
 * its result back. After that, answered() waits for the HTTP client's run list to drain.
 * cooledDown fakes the end of the change cooldown by backdating the last-change time stored under
 * the MAC and, when asked, moving StandIn's server clock forward. The single test covers remark,
 * Wi-Fi switch, SSID and password edits, a fresh screen reloading them, two overlapping requests,
 * and deleting the AP while a remark is pending.
 */
package com.talvora.attendance.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ApModel;
import com.talvora.attendance.weight.MyEditTextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An AP's Wi-Fi configuration (ApConfigActivity, ApSetTextActivity): nothing opens them, so started directly */
@RunWith(RobolectricTestRunner.class)
public class ApConfigTest {

	/**
	 * MAC of the AP under test, also the settings key that holds its last-change time.
	 */
	private static final String MAC = "AABBCCDDEEFF";
	/**
	 * Screen the helpers act on; the test swaps it for a fresh screen and back.
	 */
	private ApConfigActivity config;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	private TextView text(int id) {
		return (TextView) config.findViewById(id);
	}

	/** taps a row; when it opens ApSetTextActivity, types value and saves, handing the result back */
	private void edit(int row, String value) throws Exception {
		text(row).performClick();
		Intent intent = shadowOf(config).getNextStartedActivity();
		// A tap that starts nothing (Wi-Fi off, cooldown running) leaves nothing to edit.
		if (intent == null) {
			return;
		}
		ActivityController<ApSetTextActivity> c = Robolectric.buildActivity(ApSetTextActivity.class, intent).setup();
		// Password rows use a separate input field, chosen by the input_type extra.
		boolean password = intent.getIntExtra("input_type", 0) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		((MyEditTextView) c.get().findViewById(password ? R.id.et_layout_pwd : R.id.et_layout)).setText(value);
		c.get().findViewById(R.id.title_rightbtn).performClick();
		// Only an editor that accepted the value finishes, so a rejected short password hands back
		// no result.
		if (c.get().isFinishing()) {
			shadowOf(config).receiveResult(intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
		}
		c.pause().stop().destroy();
		answered();
	}

	/** waits until the AP requests sent have been answered */
	private static void answered() throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// A null or empty run list means no request is still out.
				return BaseAsyncHttpClient.runList == null || BaseAsyncHttpClient.runList.size() == 0;
			}
		});
	}

	/** as if the last change was made more than 30 s ago, on the phone and (server too) on the stand-in */
	private void cooledDown(boolean server) {
		// 31000 ms back puts the last change just past the 30-second cooldown.
		AppSettings.putLong(config, MAC, System.currentTimeMillis() - 31000);
		if (server) {
			// Each call moves the server clock further: the first by 31 s, the second by 62 s, so
			// every step clears the server's cooldown though real time hardly moves.
			StandIn.server.setNow(System.currentTimeMillis() + 31000 * (++shifts));
		}
	}

	private int shifts;

	@Test
	public void ownerSetsRemarkWifiSwitchSsidPasswordAndDeletesTheAp() throws Exception {
		Store.User owner = StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
		Store.Organ organ = StandIn.store().organs.get(MyApplication.getOrganId());
		// The second MAC lets the delete be checked to leave only that one.
		organ.apMacs.addAll(Arrays.asList(MAC, "112233445566"));
		ApModel item = new ApModel(organ.organizationId, MAC);
		item.setAid(owner.userId);
		config = Robolectric.buildActivity(ApConfigActivity.class,
				new Intent(MyApplication.getApplication(), ApConfigActivity.class).putExtra("data", item)).setup().get();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// The countdown layout showing marks the end of the first load.
				return config.findViewById(R.id.ll_countdown).isShown();
			}
		});
		assertEquals(MAC, text(R.id.name).getText().toString());
		CheckBox enable = (CheckBox) config.findViewById(R.id.enable);
		assertFalse(enable.isChecked());

		edit(R.id.remark, "前台");
		assertEquals("前台", text(R.id.remark).getText().toString());
		// Wi-Fi off: no SSID edit
		edit(R.id.ssid, "office");
		assertEquals(config.getString(R.string.hint_ap_is_disable), ShadowToast.getTextOfLatestToast());
		enable.performClick();
		answered();
		assertTrue(enable.isChecked());
		// cooling down: the screen refuses, then the stand-in refuses what the phone let through
		edit(R.id.ssid, "office");
		// While cooling down, the refusal toast repeats the countdown text.
		assertEquals(text(R.id.tv_countdown).getText().toString(), ShadowToast.getTextOfLatestToast());
		assertTrue(text(R.id.tv_countdown).isShown());
		cooledDown(false);
		// The phone's cooldown is over but not the server's, so the SSID stays empty.
		edit(R.id.ssid, "office");
		assertEquals("", text(R.id.ssid).getText().toString());
		assertFalse(text(R.id.tv_countdown).isShown());
		cooledDown(true);
		edit(R.id.ssid, "office");
		cooledDown(true);
		edit(R.id.password, "1234");
		// Four characters are refused with the minimum-length message for 8.
		assertEquals(config.getString(R.string.text_length_must_more_then_d, 8), ShadowToast.getTextOfLatestToast());
		cooledDown(true);
		edit(R.id.password, "12345678");
		assertEquals("office", text(R.id.ssid).getText().toString());
		assertEquals("12345678", text(R.id.password).getText().toString());

		// kept by the stand-in: a fresh screen shows them
		ApConfigActivity first = config;
		// Built from the same item, so any values it shows came back from StandIn.
		config = Robolectric.buildActivity(ApConfigActivity.class,
				new Intent(MyApplication.getApplication(), ApConfigActivity.class).putExtra("data", item)).setup().get();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "office".equals(text(R.id.ssid).getText().toString());
			}
		});
		assertEquals("前台", text(R.id.remark).getText().toString());
		assertEquals("12345678", text(R.id.password).getText().toString());
		assertTrue(((CheckBox) config.findViewById(R.id.enable)).isChecked());

		config = first;
		// two changes out at once: each answered under its own code, none left running
		cooledDown(true);
		// The SSID result is fed back without running the editor, and the switch is tapped
		// straight after, so two requests are out at once.
		text(R.id.ssid).performClick();
		shadowOf(config).receiveResult(shadowOf(config).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data_result", "lobby"));
		cooledDown(false);
		enable.performClick();
		answered();
		cooledDown(true);
		// deleted while a remark is still out: the delete's own answer closes the page
		text(R.id.remark).performClick();
		shadowOf(config).receiveResult(shadowOf(config).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data_result", "大门"));
		text(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		answered();
		assertEquals(config.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertTrue(config.isFinishing());
		assertFalse(progress.isShowing());
		assertEquals(Arrays.asList("112233445566"), organ.apMacs);
	}
}
