/*
 * Checks face signing on two screens against a face registered with FaceService: a photo close to
 * the registered one must be accepted, and a mirrored, recoloured one refused. The PhotoCamera
 * shadow replaces Robolectric's camera, so each shot delivers whatever JPEG the static photo field
 * holds when the picture is taken. Each test first registers a drawn picture through register.
 * That helper needs detectFace to return a face id before createPerson can use it. The test then
 * drives the screen and reads the toast or dialog it shows. The photo helper makes the near match
 * by growing the circle a few pixels, and the mismatch by swapping colours and sides.
 */
package com.talvora.attendance.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.kaoqin.FaceSignActivity;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.face.FaceDetectResult;
import com.talvora.attendance.face.FaceService;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.model.ResultParams;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The face sign (both screens): a photo that matches the registered face and one that doesn't. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceSignTest.PhotoCamera.class)
public class FaceSignTest {

	/**
	 * Robolectric's camera, taking the photo a test puts in front of it (its own gives an empty JPEG);
	 * the JPEG comes later on the main thread, as a camera's does
	 */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * Static so a test can set it without a handle on the shadow instance that Robolectric
		 * creates for each Camera; shoot sets it before every tap.
		 */
		static byte[] photo = new byte[0];

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				final Camera.PictureCallback jpeg) {
			// The shadow keeps the Camera it stands for in its realCamera field, and the picture
			// callback takes that Camera as its second argument.
			final Camera camera = ReflectionHelpers.getField(this, "realCamera");
			// Read into a local now, so a later shoot that replaces photo cannot change a picture
			// whose callback is still queued.
			final byte[] taken = photo;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					jpeg.onPictureTaken(taken, camera);
				}
			});
		}
	}

	/** a 480x640 photo: a round and a square shape, left/right as mirrored */
	private static Bitmap photo(int grow, boolean mirrored) {
		// Example: grow 3 and mirrored false gives a black circle of radius 73 at (160, 200) and a
		// black 200x120 rectangle from x 240 to 440 on light grey. Mirrored moves the circle to x
		// 320 and the rectangle to x 40..240, in white on dark grey.
		Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(mirrored ? Color.DKGRAY : Color.LTGRAY);
		Paint paint = new Paint();
		paint.setColor(mirrored ? Color.WHITE : Color.BLACK);
		canvas.drawCircle(mirrored ? 320 : 160, 200, 70 + grow, paint);
		canvas.drawRect(mirrored ? 40 : 240, 300, mirrored ? 240 : 440, 420, paint);
		return bitmap;
	}

	private static byte[] jpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 of 100, so the decoded picture stays close to the drawn bitmap.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** registers the face in the picture as person's with the face service */
	private static void register(String person, Bitmap face) throws Exception {
		// A one-element array lets the anonymous listener hand the face id back out to this
		// method.
		final String[] faceId = new String[1];
		BaseAsyncHttpClient.HttpEndListener listener = new BaseAsyncHttpClient.HttpEndListener() {
			public void onHttpResult(int code, ResultParams params) {
				// Only the detection reply is read; the createPerson reply reaches the same
				// listener and is ignored.
				if (code == RequestCodes.DETECT_FACE) {
					faceId[0] = ((FaceDetectResult) params.getReturnParamAtIndex(1)).getFaceId();
				}
			}

			public void timeLong(int code, long time) {
			}
		};
		FaceService.getInstance().detectFace(face, false, listener);
		// createPerson needs the face id, so detection must have answered first.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return faceId[0] != null;
			}
		});
		FaceService.getInstance().createPerson(person, "1", new String[] { faceId[0] }, listener);
		// No condition waits on the person's creation, so a fixed idle gives it time to finish
		// before the test shoots.
		StandIn.idle(300);
	}

	private static void shoot(Activity screen, byte[] jpeg) throws Exception {
		// Set before the tap so this shot picks it up; the toast reset makes getTextOfLatestToast
		// report only what this shot shows, or null if it shows none.
		PhotoCamera.photo = jpeg;
		ShadowToast.reset();
		// The idle before the click spaces it from the previous tap; the 1500 ms after leaves time
		// for the queued picture callback and the face comparison to finish.
		StandIn.idle(550);
		screen.findViewById(R.id.sign_button).performClick();
		StandIn.idle(1500);
	}

	@Test
	public void faceThatMatchesAndOneThatDoesnt() throws Exception {
		StandIn.start();
		// The camera screen needs the camera permission granted before it can open the camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo()); // the front camera the screen opens
		String person = "person-sign-test";
		MyApplication.getUserInfo().setPersonName(person);
		Activity screen = Robolectric.buildActivity(FaceSignCameraActivity.class).setup().get();

		// the face registered from this camera view (the photo above its bottom bar)
		Bitmap registered = photo(0, false);
		// The photo's height minus the capture bar's laid-out height. For example, a bar 140 px
		// tall gives shown = 640 - 140 = 500, so the registered face is the top 480x500 of the
		// picture.
		int shown = registered.getHeight() - screen.findViewById(R.id.fl_capture).getHeight();
		register(person, Bitmap.createBitmap(registered, 0, 0, 480, shown));

		shoot(screen, new byte[0]); // Robolectric's own empty JPEG: the preview goes on
		assertNull(ShadowToast.getTextOfLatestToast());

		// Radius 73 instead of 70 and otherwise the same picture, so it must still match.
		shoot(screen, jpeg(photo(3, false)));
		assertEquals("人脸识别成功", ShadowToast.getTextOfLatestToast());

		// Mirrored and recoloured, so the comparison fails: the screen shows a toast and a dialog,
		// and stays open instead of finishing.
		shoot(screen, jpeg(photo(0, true)));
		assertEquals("人脸打卡失败，不是本人", ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("人脸匹配失败，不是本人", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void olderFaceSignScreenWithTheSystemCamera() throws Exception {
		StandIn.start();
		StandIn.loginAs(Store.ROLE_EMPLOYEE);
		register(AttendanceSharePreference.getUserAccount(), photo(0, false)); // this screen's person is the account
		// The screen is built only after the face is registered, so the person already exists when
		// the first photo is compared.
		FaceSignActivity screen = Robolectric.buildActivity(FaceSignActivity.class).setup().get();
		String[] results = new String[2];
		// Round 0 sends the grown near match, and round 1 sends the mirrored picture.
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.image_view).performClick();
			// Tapping the image starts a camera intent for a result. The test plays the camera: it
			// writes the JPEG to the file named in EXTRA_OUTPUT, then returns RESULT_OK.
			Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
			FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			photo(i == 0 ? 3 : 0, i == 1).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
			// Lets the comparison finish before the dialog reporting it is read.
			StandIn.idle(1500);
			results[i] = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
		}
		// The dialog text is passed as the assertion message, so a failure shows what the screen
		// actually said.
		assertTrue(results[0], results[0].startsWith("识别结果为本人"));
		assertTrue(results[1], results[1].startsWith("不是本人"));
	}
}
