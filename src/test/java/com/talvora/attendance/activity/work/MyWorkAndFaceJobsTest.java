/*
 * Exercises an employee's own screens: work info and the bound MAC opened from the work tab, the
 * enterprise hub's buttons, the face-check switch in personal settings, and face registration
 * through the camera. Every test runs StandIn.start and logs in li, who belongs to one
 * organisation. Views are read through Screens helpers once StandIn.waitUntil has seen the
 * asynchronous answer. Face registration relies on the PhotoCamera shadow: the test sets
 * PhotoCamera.photo before each capture click, and the shadow hands those bytes to the JPEG
 * callback. NATIVE graphics mode makes the Bitmap drawing and JPEG compression in photo produce
 * real image bytes.
 */
package com.talvora.attendance.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.camera.FaceRegistCameraActivity;
import com.talvora.attendance.activity.enterprise.ApplyJoinEnterpActvity;
import com.talvora.attendance.activity.enterprise.CreateEnterpriseActivity;
import com.talvora.attendance.activity.enterprise.EnterpriseJoinActivity;
import com.talvora.attendance.activity.enterprise.LookEnterpriseAskActivity;
import com.talvora.attendance.activity.enterprise.Screens;
import com.talvora.attendance.activity.main.TabWorkActivity;
import com.talvora.attendance.activity.mine.MineOrganActivity;
import com.talvora.attendance.backend.Store;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** my work info and MAC, the enterprise hub, personal settings and face registration */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MyWorkAndFaceJobsTest.PhotoCamera.class)
public class MyWorkAndFaceJobsTest {

	/** a camera that takes the photo the test holds up: no raw data, the photo as JPEG */
	@Implements(Camera.class)
	public static class PhotoCamera extends ShadowCamera {
		/**
		 * Static so the test can set it before each capture; it is read when takePicture runs.
		 */
		static byte[] photo;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			// The raw callback is called first with no data, then the JPEG callback with the
			// prepared bytes.
			raw.onPictureTaken(null, null);
			jpeg.onPictureTaken(photo, null);
		}
	}

	/**
	 * The employee created in setUp. Tests set its mac and faceUploadAllowed fields directly to
	 * change what later requests see.
	 */
	private Store.User li;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		li = StandIn.user("13800000002", "123456", "李四", 1);
		StandIn.member(StandIn.store().addOrgan("测试企业"), li, Store.ROLE_EMPLOYEE);
		StandIn.login(li.mobile, "123456");
	}

	@Test
	public void myWorkInfoMacAndEnterpriseHub() throws Exception {
		TabWorkActivity work = Screens.open(TabWorkActivity.class);
		ListView items = work.findViewById(R.id.lv);
		Screens.tapRow(items, "我的信息");
		final WorkInfoActivity info = Screens.next(work, WorkInfoActivity.class);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// The organisation name line appears only once the info request has answered.
				return Screens.texts(info).contains("测试企业\n");
			}
		});
		assertTrue(Screens.texts(info).contains("角色\n员工\n姓名\n李四\n性别\n男"));

		Screens.tapRow(items, "绑定的手机");
		// With no MAC stored, macinfo_bind is left empty and a toast says none is bound.
		final TextView none = Screens.next(work, WorkMacInfoActivity.class).findViewById(R.id.macinfo_bind);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return none.getText().length() == 0;
			}
		});
		assertEquals("您尚未绑定MAC地址", ShadowToast.getTextOfLatestToast());
		// Stored lower-case hex without separators is shown in colon-separated pairs: a0b1c2d3e4f5
		// is shown as a0:b1:c2:d3:e4:f5.
		li.mac = "a0b1c2d3e4f5";
		Screens.tapRow(items, "绑定的手机");
		final TextView bound = Screens.next(work, WorkMacInfoActivity.class).findViewById(R.id.macinfo_bind);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "a0:b1:c2:d3:e4:f5".equals(bound.getText().toString());
			}
		});

		MineOrganActivity hub = Screens.open(MineOrganActivity.class);
		// buttons and screens are parallel arrays: each click must start the screen at the same
		// index.
		int[] buttons = { R.id.btn_enter_join, R.id.btn_enter_creat, R.id.btn_enter_myreq, R.id.btn_enter_checkjoin };
		Class<?>[] screens = { EnterpriseJoinActivity.class, CreateEnterpriseActivity.class,
				LookEnterpriseAskActivity.class, ApplyJoinEnterpActvity.class };
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void faceCheckSwitch() throws Exception {
		final PersonSetActivity settings = openSettings();
		assertTrue(Screens.texts(settings).contains("李四\n手机\n13800000002\n角色\n员工\n部门\n性别\n男"));
		CheckBox check = settings.findViewById(R.id.faceCheck);
		// The click sends a request, and face_status changes only after the answer arrives, so the
		// test waits for it.
		check.performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "已开启".equals(((TextView) settings.findViewById(R.id.face_status)).getText().toString());
			}
		});
		// changed once today: a new visit may not change it again
		PersonSetActivity again = openSettings();
		check = again.findViewById(R.id.faceCheck);
		assertTrue(check.isChecked());
		// On this visit the check stays checked after the click, and the refusal comes as a
		// dialog.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.faceHint).getVisibility());
		check.performClick();
		assertTrue(check.isChecked());
		assertTrue(Screens.dialogTexts().contains("人脸验证开关暂时不能修改"));
	}

	@Test
	public void registerFaceThenRegisterAgainWhenAllowed() throws Exception {
		// The camera permission and one registered camera entry let FaceRegistCameraActivity open
		// a camera under Robolectric.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		PersonSetActivity settings = openSettings();
		settings.findViewById(R.id.btn_setting).performClick();
		FaceControlActivity face = Screens.next(settings, FaceControlActivity.class);
		assertTrue(Screens.texts(face).contains("尚未登记人脸"));
		face.findViewById(R.id.btn_face).performClick();
		// first = 0 uses photo variants 0, 1 and 2.
		register(face, 0);
		assertTrue(Screens.texts(face).contains("已登记人脸"));
		assertFalse(face.findViewById(R.id.btn_face).isShown());

		// an admin lets 李四 register again: the old face is deleted first, the permission is spent
		li.faceUploadAllowed = true;
		final FaceControlActivity again = Screens.open(FaceControlActivity.class);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return again.findViewById(R.id.btn_face).isShown();
			}
		});
		again.findViewById(R.id.btn_face).performClick();
		// The yes button confirms removing the old face, and the wait lasts until the camera
		// screen has been started.
		Screens.tapDialog(R.id.yes);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return shadowOf(again).peekNextStartedActivity() != null;
			}
		});
		// Variants 3, 4 and 5, so these photos differ from the first three.
		register(again, 3);
		// The flag going false in the store shows the re-registration permission was used up.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return !li.faceUploadAllowed;
			}
		});
	}

	/**
	 * The screen counts as ready only when the face section is shown and the name has loaded, so
	 * both the check box and the texts can be read.
	 */
	private PersonSetActivity openSettings() throws Exception {
		final PersonSetActivity settings = Screens.open(PersonSetActivity.class);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return settings.findViewById(R.id.faceLayout).isShown()
						&& "李四".equals(((TextView) settings.findViewById(R.id.name)).getText().toString());
			}
		});
		return settings;
	}

	/** three photos of one face on the camera screen face opens, then the face page hears it */
	private void register(final FaceControlActivity face, int first) throws Exception {
		// Each round waits for the capture button to become clickable, sets photo first + i,
		// clicks, then waits for the button to become unclickable, so exactly one click is taken
		// in each ready state.
		final FaceRegistCameraActivity camera = Screens.next(face, FaceRegistCameraActivity.class);
		final View capture = camera.findViewById(R.id.img_capture);
		for (int i = 0; i < 3; i++) {
			StandIn.waitUntil(new StandIn.Condition() {
				public boolean met() {
					return capture.isClickable();
				}
			});
			PhotoCamera.photo = photo(first + i);
			capture.performClick();
			StandIn.waitUntil(new StandIn.Condition() {
				public boolean met() {
					return !capture.isClickable();
				}
			});
		}
		// After the third capture a toast announces the server update.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return "恭喜操作完成！正在更新服务器数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// the three faces are being submitted: no second submission
		assertFalse(capture.isClickable());
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return Screens.dialogTexts().contains("登记人脸成功")
						&& Screens.texts(face).contains("已登记人脸");
			}
		});
		// Accepting the success dialog is what closes the camera screen.
		Screens.tapDialog(R.id.yes);
		assertTrue(camera.isFinishing());
	}

	/** one face: the same head each time, a small mark moved by variant */
	private static byte[] photo(int variant) {
		Bitmap bitmap = Bitmap.createBitmap(240, 1600, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.rgb(120, 90, 70));
		canvas.drawOval(40, 200, 200, 600, paint);
		paint.setColor(Color.BLACK);
		canvas.drawRect(80, 330, 110, 350, paint);
		canvas.drawRect(130, 330, 160, 350, paint);
		canvas.drawRect(20 + 30 * variant, 800, 50 + 30 * variant, 900, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
