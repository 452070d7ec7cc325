package com.talvora.attendance.activity.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** the enterprise tests' screen handling: open, follow, read and tap */
public final class Screens {

	private Screens() {
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** the screen from started next, which must be of class screen, opened */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Taking the intent removes it from the queue, so a second next() needs a second start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** the visible texts of a view tree, one line each */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		// Hidden views and everything under them are left out.
		if (!view.isShown()) {
			return;
		}
		// Empty TextViews add no line. Buttons are TextViews, so their labels count too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** waits until the list holds count rows (headers included) and lays them out */
	public static ListView rows(final ListView list, final int count) throws Exception {
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// Equality, not "at least": a list that goes past count waits until the 10 s fail.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		// Lays the rows out so getChildAt can find them.
		shadowOf(list).populateItems();
		return list;
	}

	/** taps the list row showing text, after the app's 500 ms guard against double taps */
	public static void tapRow(ListView list, String text) throws Exception {
		// 510 ms is just over the 500 ms guard, measured from any earlier tap.
		Thread.sleep(510);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				// A row with its own click listener gets performClick; any other row goes through
				// the list's item click.
				if (list.getChildAt(i).hasOnClickListeners()) {
					list.getChildAt(i).performClick();
				} else {
					// The child index plus the first visible position gives the adapter position.
					shadowOf(list).performItemClick(list.getFirstVisiblePosition() + i);
				}
				return;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + texts(list));
	}

	/** the texts of the dialog shown last, "" when none was */
	public static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
	}

	/** taps the view id in the dialog shown last (alert_dialog: yes, no) */
	public static void tapDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}
}
