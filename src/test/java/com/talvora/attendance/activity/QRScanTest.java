/*
 * Drives the create-enterprise screen's scan button and builds the scan activity from the intent
 * that click started. It then feeds decodeBitmap two images. A blank one must leave scanning
 * running. A generated QR code's text must end up in the create screen's AP field, with the scan
 * activity finishing.
 */
package com.talvora.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.enterprise.CreateEnterpriseActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.weight.MyEditTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scanning an AP's QR code for a new enterprise: the text goes back to the create screen. */
@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

	@Test
	public void scannedTextGoesBackToCreateEnterprise() throws Exception {
		StandIn.start();
		StandIn.loginAs(Store.ROLE_EMPLOYEE);
		CreateEnterpriseActivity create = Robolectric.buildActivity(CreateEnterpriseActivity.class).setup().get();
		create.findViewById(R.id.create_scan).performClick();
		// The scan screen is built from the intent the click started, so it gets whatever extras
		// the create screen put in.
		QRScanPageActivity scan = Robolectric.buildActivity(QRScanPageActivity.class,
				shadowOf(create).getNextStartedActivity()).setup().get();

		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		assertFalse(scan.decodeBitmap(blank)); // no code: the scan goes on
		assertFalse(scan.isFinishing());

		// ZXing renders the text into a 200 by 200 bit matrix; each true bit becomes a black pixel
		// and the rest white, giving an image decodeBitmap can read.
		BitMatrix matrix = new QRCodeWriter().encode("a0b1c2d3e4f5", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		assertTrue(scan.decodeBitmap(code));
		assertTrue(scan.isFinishing());
		assertEquals("a0b1c2d3e4f5", ((MyEditTextView) create.findViewById(R.id.create_ap)).getTextString());
	}
}
