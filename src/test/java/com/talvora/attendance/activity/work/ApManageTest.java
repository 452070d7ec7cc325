/*
 * Drives the office AP screens in Robolectric against StandIn's Store. The list is reached from
 * the work grid, and each add, change or delete starts ApModifyActivity from the list's own
 * started intent. Results are checked both in organ().apMacs and in the list's rendered rows.
 * Every helper keeps one order: build and set up the activity, let StandIn.waitUntil poll until
 * the asynchronous answer has arrived, and only then read views. Toasts are counted across a whole
 * test, so each later confirm must be given a higher toast total than the one before it.
 */
package com.talvora.attendance.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.QRScanPageActivity;
import com.talvora.attendance.activity.main.TabWorkActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.weight.MyEditTextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Office APs: the list (ApManageActivity) and adding, changing, deleting one (ApModifyActivity) */
@RunWith(RobolectricTestRunner.class)
public class ApManageTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
	}

	private Store.Organ organ() {
		// Looks the organisation up again on each call, using the id of whoever is logged in, so
		// MACs added here land where the screens read them.
		return StandIn.store().organs.get(MyApplication.getOrganId());
	}

	/** the work grid's AP item opens the list */
	private ApManageActivity openFromWorkGrid() throws Exception {
		// setup() runs create, start and resume, so the grid's rows exist before they are
		// searched.
		TabWorkActivity work = Robolectric.buildActivity(TabWorkActivity.class).setup().get();
		ListView grid = (ListView) work.findViewById(R.id.lv);
		rowWith(grid, work.getString(R.string.work_e_ap)).performClick();
		// The click only records the intent in the shadow. The list screen is then built from that
		// intent, so it receives whatever extras the grid put in.
		Intent intent = shadowOf(work).getNextStartedActivity();
		assertEquals(ApManageActivity.class.getName(), intent.getComponent().getClassName());
		return loaded(Robolectric.buildActivity(ApManageActivity.class, intent).setup().get());
	}

	/** waits for the list's answer: the description, or the retry view */
	private static ApManageActivity loaded(final ApManageActivity manage) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// Either view ends the wait: ap_desc is shown after a successful load, even an
				// empty one, and loadingState after a refusal, as in the employee case below.
				return manage.findViewById(R.id.ap_desc).isShown() || manage.findViewById(R.id.loadingState).isShown();
			}
		});
		return manage;
	}

	private static View rowWith(ViewGroup list, String text) {
		// Only children that currently exist in the view are searched, so a row that was never
		// laid out is not found and the AssertionError names the missing text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (hasText(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			// contentEquals compares against the CharSequence directly, so styled text matches
			// without first converting it to a String.
			return text.contentEquals(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String descText(Activity manage) {
		return ((TextView) manage.findViewById(R.id.ap_desc)).getText().toString();
	}

	private static ListView list(ApManageActivity manage) {
		ListView lv = (ListView) manage.findViewById(R.id.lv);
		// A ListView makes no child rows until it is measured and laid out. Forcing a 480x800
		// pixel layout on every call makes getChildCount count the rows that fit, including rows
		// added since the last call.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv;
	}

	private static String[] rows(ApManageActivity manage) {
		ListView lv = list(manage);
		String[] macs = new String[lv.getChildCount()];
		for (int i = 0; i < macs.length; i++) {
			// MACs are read in adapter order, which the tests compare position by position with
			// organ().apMacs.
			macs[i] = ((TextView) lv.getChildAt(i).findViewById(R.id.text_apMac)).getText().toString();
		}
		return macs;
	}

	/** ApModifyActivity as the list starts it ("+" or a row's modify) */
	private static ActivityController<ApModifyActivity> modify(ApManageActivity manage, View button) {
		button.performClick();
		// The controller is returned rather than the activity, so the caller can still run pause,
		// stop and destroy after the screen finishes.
		return Robolectric.buildActivity(ApModifyActivity.class, shadowOf(manage).getNextStartedActivity()).setup();
	}

	/** types mac, confirms, and waits until the screen closes or toasts toasts in all */
	private static void confirm(final ActivityController<ApModifyActivity> c, String mac, final int toasts)
			throws Exception {
		((MyEditTextView) c.get().findViewById(R.id.ap_edit)).setText(mac);
		c.get().findViewById(R.id.ap_confirm).performClick();
		// Either outcome ends the wait: a finishing screen means success, and reaching the toast
		// total means an answer came back while the screen stayed open. For example, after one
		// earlier toast the next call passes toasts = 2.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return c.get().isFinishing() || ShadowToast.shownToastCount() >= toasts;
			}
		});
	}

	@Test
	public void adminSeesTheOfficeApsAndAnEmployeeIsRefused() throws Exception {
		StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
		ApManageActivity manage = openFromWorkGrid();
		// none yet: -8, the empty text and no blank row
		assertEquals(manage.getString(R.string.apmanage_desc_null), descText(manage));
		// An empty answer must produce zero rows, not one blank row.
		assertEquals(0, rows(manage).length);

		// The MACs are written straight into the store, and a new list screen is built so that
		// they are loaded.
		organ().apMacs.addAll(Arrays.asList("AABBCCDDEEFF", "112233445566"));
		manage = loaded(Robolectric.buildActivity(ApManageActivity.class).setup().get());
		assertEquals(manage.getString(R.string.apmanage_desc), descText(manage));
		assertEquals(Arrays.asList("AABBCCDDEEFF", "112233445566"), Arrays.asList(rows(manage)));

		// A second user is joined as an employee and logged in. The list then shows the retry view
		// and a no-permission toast, and hides the description.
		Store.User employee = StandIn.user("13800000002", "123456", "李四", 0);
		StandIn.member(organ(), employee, Store.ROLE_EMPLOYEE);
		StandIn.login("13800000002", "123456");
		manage = loaded(Robolectric.buildActivity(ApManageActivity.class).setup().get());
		assertTrue(manage.findViewById(R.id.loadingState).isShown());
		assertEquals(manage.getString(R.string.nopermission), ShadowToast.getTextOfLatestToast());
		assertFalse(manage.findViewById(R.id.ap_desc).isShown());
	}

	@Test
	public void adminAddsTypedAndScannedApsChangesOneAndDeletesOne() throws Exception {
		StandIn.loginAs(Store.ROLE_ADMIN);
		// One MAC exists before the screen opens, so every new MAC is appended after index 0.
		organ().apMacs.add("AABBCCDDEEFF");
		ApManageActivity manage = openFromWorkGrid();
		// stored is the organ's own apMacs field, so later assertions read the changes the screens
		// make to it.
		List<String> stored = organ().apMacs;

		// typed: a malformed MAC is refused on the phone, a lower-case one is stored upper-cased
		ActivityController<ApModifyActivity> add = modify(manage, manage.findViewById(R.id.title_rightbtn));
		// "11:22:33" has too few digits for a MAC, so an error is toasted and the screen stays
		// open. confirm stops waiting at the first toast.
		confirm(add, "11:22:33", 1);
		assertEquals(manage.getString(R.string.enterp_create_apError), ShadowToast.getTextOfLatestToast());
		confirm(add, "a1b2c3d4e5f6", 2);
		assertTrue(add.get().isFinishing());
		add.pause().stop().destroy();

		// scanned with QRScanPageActivity
		add = modify(manage, manage.findViewById(R.id.title_rightbtn));
		// The scan button starts QRScanPageActivity. decodeBitmap is fed a generated QR image,
		// returns true and finishes the scan screen, and confirm then submits whatever ap_edit
		// holds.
		add.get().findViewById(R.id.ap_scan).performClick();
		QRScanPageActivity scan = Robolectric.buildActivity(QRScanPageActivity.class,
				shadowOf(add.get()).getNextStartedActivity()).setup().get();
		assertTrue(scan.decodeBitmap(qrCode("0a1b2c3d4e5f")));
		assertTrue(scan.isFinishing());
		confirm(add, ((MyEditTextView) add.get().findViewById(R.id.ap_edit)).getTextString(), 3);
		add.pause().stop().destroy();
		// Entries keep their order of addition: the existing MAC, then the typed one, then the
		// scanned one, each upper-cased.
		assertEquals(Arrays.asList("AABBCCDDEEFF", "A1B2C3D4E5F6", "0A1B2C3D4E5F"), stored);
		assertEquals(stored, Arrays.asList(rows(manage)));

		// changed: the same MAC in other case sends nothing, a new one replaces it
		ActivityController<ApModifyActivity> change = modify(manage, list(manage).getChildAt(1).findViewById(R.id.btn_modify));
		assertEquals("A1B2C3D4E5F6", ((MyEditTextView) change.get().findViewById(R.id.ap_edit)).getTextString());
		confirm(change, "a1b2c3d4e5f6", 4);
		assertEquals(manage.getString(R.string.apmodify_noChange), ShadowToast.getTextOfLatestToast());
		// The new MAC takes the old one's place in the list, which the order after the delete
		// below bears out.
		confirm(change, "665544332211", 5);
		change.pause().stop().destroy();

		// deleted after confirming
		ActivityController<ApModifyActivity> delete = modify(manage, list(manage).getChildAt(0).findViewById(R.id.btn_modify));
		delete.get().findViewById(R.id.ap_delete).performClick();
		// Delete first asks in a dialog, and only its yes button sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		final ApModifyActivity deleting = delete.get();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return deleting.isFinishing();
			}
		});
		delete.pause().stop().destroy();
		assertEquals(Arrays.asList("665544332211", "0A1B2C3D4E5F"), stored);
		assertEquals(stored, Arrays.asList(rows(manage)));
		// one toast each: a closed screen gets no later results
		assertEquals(6, ShadowToast.shownToastCount());
		assertEquals(manage.getString(R.string.work_delAp_suc), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void apOperationsRefusedByTheServerKeepTheScreenOpen() throws Exception {
		StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
		organ().apMacs.add("AABBCCDDEEFF");
		// A second organisation already holds 0A0B0C0D0E0F, so adding that MAC here is refused.
		StandIn.store().addOrgan("别家").apMacs.add("0A0B0C0D0E0F");
		ApManageActivity manage = openFromWorkGrid();

		// a MAC another organisation holds: -4
		ActivityController<ApModifyActivity> add = modify(manage, manage.findViewById(R.id.title_rightbtn));
		confirm(add, "0a0b0c0d0e0f", 1);
		assertEquals("考勤机已经被绑定过", ShadowToast.getTextOfLatestToast());
		assertFalse(add.get().isFinishing());
		add.pause().stop().destroy();

		// the last AP: -8
		ActivityController<ApModifyActivity> delete = modify(manage, list(manage).getChildAt(0).findViewById(R.id.btn_modify));
		delete.get().findViewById(R.id.ap_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		// The total is 2 because the refused add has already toasted once.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return ShadowToast.shownToastCount() == 2;
			}
		});
		assertEquals("不能删除公司的最后一个考勤机", ShadowToast.getTextOfLatestToast());
		assertFalse(delete.get().isFinishing());
		delete.pause().stop().destroy();

		// an employee of the organisation: -6
		Store.User employee = StandIn.user("13800000002", "123456", "李四", 0);
		StandIn.member(organ(), employee, Store.ROLE_EMPLOYEE);
		StandIn.login("13800000002", "123456");
		// This screen is built without an intent while the employee is logged in. The third toast
		// is the refusal, and the store keeps its single MAC.
		add = Robolectric.buildActivity(ApModifyActivity.class).setup();
		confirm(add, "112233445566", 3);
		assertEquals(manage.getString(R.string.nopermission), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("AABBCCDDEEFF"), organ().apMacs);
	}

	private static Bitmap qrCode(String text) throws Exception {
		// Encodes the text into a 200x200 matrix and paints each set module opaque black and every
		// other pixel opaque white, giving a bitmap that QRScanPageActivity can decode.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		return bitmap;
	}
}
