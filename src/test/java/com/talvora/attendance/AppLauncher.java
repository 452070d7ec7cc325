package com.talvora.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvora.attendance.backend.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as Android would, on Robolectric (its host here). Starts the stand-in
 * backend, launches the manifest's launcher activity and lets the app move on by itself, its clock
 * running with the real one. For each screen it reaches it prints the activity's name and the texts
 * on screen and saves a PNG under target/screens/. It ends when the app has stayed on one screen
 * for a while.
 *
 * Run: mvn -q test -Dtest=AppLauncher (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	private static final long STEP = 100;
	/** app time on one screen after which the start ends */
	private static final long QUIET = 8000;

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		System.out.println("stand-in backend at " + server.baseUrl());
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File("target/screens");
		dir.mkdirs();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> shown = null;
		int screens = 0;
		for (long quiet = 0; intent != null || quiet < QUIET; quiet += STEP) {
			if (intent != null) {
				Class<? extends Activity> screen = screenOf(app, intent);
				if (screen != null) {
					if (shown != null) {
						shown.pause().stop();
						if (shown.get().isFinishing()) {
							shown.destroy();
						}
					}
					shown = Robolectric.buildActivity(screen, intent).setup();
					idle(0);
					show(shown.get(), ++screens, dir);
					quiet = 0;
				}
			}
			Thread.sleep(STEP);
			idle(STEP);
			intent = shadowOf(app).getNextStartedActivity();
		}
		server.stop();
	}

	/** the app's activity an intent starts, or null (printed) when it is none of the app's */
	private static Class<? extends Activity> screenOf(Application app, Intent intent) throws ClassNotFoundException {
		String name = null;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
				name = info.activityInfo.name;
			}
		}
		if (name == null) {
			System.out.println("== not a screen of the app: " + intent);
			return null;
		}
		return Class.forName(name).asSubclass(Activity.class);
	}

	/** runs what is due on the main looper, moving its clock on by millis */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void show(Activity activity, int number, File dir) throws Exception {
		System.out.println("== screen " + number + ": " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(dir, number + "-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   saved " + file.getPath());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println("   " + text.getText());
			} else if (text.getHint() != null && text.getHint().length() > 0) {
				System.out.println("   [" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
