package com.talvora.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.talvora.attendance.backend.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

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

	/**
	 * Each step sleeps this long and moves the main looper on by the same amount, so the app clock
	 * follows the real one.
	 */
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
		// Goes on while an intent waits or the current screen has been quiet for less than QUIET.
		// 8000 / 100 gives 80 steps after the last new screen.
		for (long quiet = 0; intent != null || quiet < QUIET; quiet += STEP) {
			if (intent != null) {
				Class<? extends Activity> screen = screenOf(app, intent);
				if (screen != null) {
					if (shown != null) {
						// Tabs are paused before their host. Activities are destroyed only when
						// the host is finishing, as on a back stack.
						closeTabs(shown.get());
						shown.pause().stop();
						if (shown.get().isFinishing()) {
							shown.destroy();
						}
					}
					if (TabActivity.class.isAssignableFrom(screen)) {
						shown = startTabHost(screen.asSubclass(TabActivity.class), intent);
					} else {
						shown = Robolectric.buildActivity(screen, intent).setup();
					}
					idle(0);
					if (shown.get() instanceof TabActivity) {
						TabActivity host = (TabActivity) shown.get();
						// each tab in turn, as a user would open them, then back to the first
						for (int tab = 0; tab < tabSpecs(host).size(); tab++) {
							Activity opened = openTab(host, tab);
							// One second of real time and one of app time per tab let its loading
							// settle before the capture.
							Thread.sleep(1000);
							idle(1000);
							System.out.println("== tab " + tab + ": " + opened.getClass().getName());
							show(host, ++screens, dir);
						}
						// Leaves the host on its first tab, as it came up.
						openTab(host, 0);
					} else {
						show(shown.get(), ++screens, dir);
					}
					quiet = 0;
				}
			}
			Thread.sleep(STEP);
			idle(STEP);
			// Takes the next intent the app started, or null when there is none.
			intent = shadowOf(app).getNextStartedActivity();
		}
		server.stop();
	}

	/** the tab activities a TabActivity has opened, by tab index */
	private static final Map<TabActivity, Map<Integer, ActivityController<? extends Activity>>> TABS =
			new WeakHashMap<TabActivity, Map<Integer, ActivityController<? extends Activity>>>();

	/**
	 * Starts a TabActivity as Android does with its LocalActivityManager (Robolectric's TabHost keeps the
	 * tab specs but starts none of their activities): the current tab's activity is created with the host,
	 * shown in its tab content, and resumed with it (before the host's own onResume goes on).
	 */
	public static <T extends TabActivity> ActivityController<T> startTabHost(Class<T> type, Intent intent)
			throws ClassNotFoundException {
		ActivityController<T> host = Robolectric.buildActivity(type, intent).create();
		// Made after the host's create, when its TabHost and current tab exist, and before the
		// host's start, so both go through start together.
		ActivityController<? extends Activity> tab = createTab(host.get(), host.get().getTabHost().getCurrentTab());
		host.start().postCreate(null);
		tab.start().postCreate(null).resume();
		// The tab is resumed before the host resumes.
		host.resume().visible();
		idle(0);
		return host;
	}

	/**
	 * Shows tab index of a host started by startTabHost, starting its activity from the spec's intent
	 * the first time (as LocalActivityManager does when a tab is chosen), and returns that activity.
	 */
	public static Activity openTab(TabActivity host, int index) throws ClassNotFoundException {
		// Null on the first open of this index.
		ActivityController<? extends Activity> tab = TABS.get(host) == null ? null : TABS.get(host).get(index);
		if (tab == null) {
			tab = createTab(host, index).start().postCreate(null).resume();
		}
		// Only the chosen tab's window stays visible. The others are hidden, not stopped.
		for (ActivityController<? extends Activity> each : TABS.get(host).values()) {
			each.get().getWindow().getDecorView().setVisibility(each == tab ? View.VISIBLE : View.GONE);
		}
		host.getTabHost().setCurrentTab(index);
		idle(0);
		return tab.get();
	}

	/** creates the activity of tab index from its spec's intent, its window in the host's tab content */
	private static ActivityController<? extends Activity> createTab(TabActivity host, int index)
			throws ClassNotFoundException {
		Map<Integer, ActivityController<? extends Activity>> opened = TABS.get(host);
		if (opened == null) {
			// TreeMap keeps the tabs in index order.
			opened = new TreeMap<Integer, ActivityController<? extends Activity>>();
			TABS.put(host, opened);
		}
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabSpecs(host).get(index));
		Intent intent = spec.getContentAsIntent();
		// The spec's intent must name a component, because its class is loaded by name.
		ActivityController<? extends Activity> tab = Robolectric.buildActivity(Class.forName(intent.getComponent()
				.getClassName()).asSubclass(Activity.class), intent).create();
		((ViewGroup) host.findViewById(android.R.id.tabcontent)).addView(tab.get().getWindow().getDecorView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		opened.put(index, tab);
		return tab;
	}

	/** pauses and stops the host's tab activities (destroys them when the host finishes) */
	public static void closeTabs(Activity host) {
		// Removed from TABS, so a later start of the same host begins with no tabs.
		Map<Integer, ActivityController<? extends Activity>> opened = TABS.remove(host);
		if (opened != null) {
			for (ActivityController<? extends Activity> tab : opened.values()) {
				tab.pause().stop();
				if (host.isFinishing()) {
					tab.destroy();
				}
			}
		}
	}

	private static List<TabHost.TabSpec> tabSpecs(TabActivity host) {
		// Reads Robolectric's private field by name. A renamed field there breaks this.
		return ReflectionHelpers.getField(Shadow.extract(host.getTabHost()), "tabSpecs");
	}

	/** the app's activity an intent starts, or null (printed) when it is none of the app's */
	private static Class<? extends Activity> screenOf(Application app, Intent intent) throws ClassNotFoundException {
		String name = null;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			// An implicit intent counts only when it resolves into this app's package.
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
		// At least 1 px each way, since createBitmap rejects a zero size before the first layout.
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
		// Hidden subtrees, such as unselected tabs, print nothing.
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
