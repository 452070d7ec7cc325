/*
 * Covers adding employees to the logged-in super admin's organisation, by typing a name and number
 * or by picking from the phone's contacts, both ending on the schedule chooser. A ContentProvider
 * registered under the contacts authority serves the rows the test inserts, so the contacts screen
 * reads them as it would on a phone. chooseScheduleAndAdd finishes both flows: it checks that
 * completing without a choice is refused, picks the named schedule and waits for the screen to
 * close. Results are checked in StandIn's store by member name, user id and schedule, and on the
 * hub's added count.
 */
package com.talvora.attendance.activity.managee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.android.util.SortModel;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.backend.Store;
import com.talvora.attendance.model.WorkStyleInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding employees: by hand, and from the phone's contacts, each then given a schedule. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeAddTest {

	/** the phone's contacts: display name, number and sort key of each phone row */
	public static class Contacts extends ContentProvider {
		/**
		 * Static so the contact helper and the provider share one list; setUp clears it, so
		 * contacts from one test don't reach the next.
		 */
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor takes the caller's projection, and uri, selection and sort order are
			// ignored, so every row is returned for any query.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// A column a row never set reads as null, as the sort key does for the contact
					// that has none.
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The values are kept as given, and the same uri is returned rather than one for the
			// new row.
			rows.add(values);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Store.User boss;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		// The super admin's organisation, read through MyApplication.getOrganId, is the one
		// employees are added to.
		boss = StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
		Contacts.rows.clear();
		// Registered under ContactsContract.AUTHORITY, so queries the app sends to
		// Phone.CONTENT_URI reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	private static void contact(String name, String number, String sortKey) {
		ContentValues row = new ContentValues();
		row.put(Phone.DISPLAY_NAME, name);
		row.put(Phone.NUMBER, number);
		// Stored under the raw "sort_key" column; passing null leaves the contact with no sort
		// key.
		row.put("sort_key", sortKey);
		MyApplication.getApplication().getContentResolver().insert(Phone.CONTENT_URI, row);
	}

	@Test
	public void fromContactsSkipsThoseAlreadyInTheEnterprise() throws Exception {
		// An existing member with this number; the contact with the same number may be chosen but
		// must not be added again.
		StandIn.store().addMember(MyApplication.getOrganId(), "13900000001", Store.ROLE_EMPLOYEE).userName = "老员工";
		contact("王五", "+86 139-0000-0002", "wang 王 wu 五");
		contact("Amy", "139 0000 0003", null);
		contact("老员工", "13900000001", "lao 老 yuan 员 gong 工");
		// A landline, which cannot be chosen.
		contact("座机", "010-1234", "zuo 座 ji 机");
		EmployeeAddMainActivity hub = Robolectric.buildActivity(EmployeeAddMainActivity.class).setup().get();
		hub.findViewById(R.id.add_contacts).performClick();
		final EmployeeFromContactActivity pick = EmployeeManageTest.next(hub, EmployeeFromContactActivity.class);
		final ListView lv = (ListView) pick.findViewById(R.id.lv_contacts);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// All four contacts are listed, the existing member and the landline included.
				return lv.getAdapter().getCount() == 4;
			}
		});
		// by letter, the contact without sort key last: 老员工, 王五 (+86 dropped), 座机, Amy
		assertEquals("13900000002", ((SortModel) lv.getAdapter().getItem(1)).number);
		assertEquals("Amy", ((SortModel) lv.getAdapter().getItem(3)).name);
		// search by the whole spelling, by initials, and by a name without sort key
		EditText search = (EditText) pick.findViewById(R.id.et_search);
		search.setText("wangwu");
		// "wangwu" matches that contact's sort key with its separators and characters left out.
		assertEquals(1, lv.getAdapter().getCount());
		search.setText("amy");
		// "amy" matches the name of the contact without a sort key, ignoring case.
		assertEquals(1, lv.getAdapter().getCount());
		// Clearing the search brings back all four rows before they are clicked.
		search.setText("");

		for (int i = 0; i < 4; i++) {
			// Clicks each row by position, the landline at position 2 among them.
			lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		}
		// the landline can't be chosen; the others' boxes show the choice
		assertEquals("非法手机号", ShadowToast.getTextOfLatestToast());
		// Three chosen: the landline was refused with a toast, while the existing member stays
		// chosen.
		assertEquals(3, ((com.talvora.android.util.ContactsSortAdapter) lv.getAdapter()).getSelectedList().size());
		assertTrue(((CheckBox) lv.getAdapter().getView(1, null, lv).findViewById(R.id.cbChecked)).isChecked());
		assertFalse(((CheckBox) lv.getAdapter().getView(2, null, lv).findViewById(R.id.cbChecked)).isChecked());

		pick.findViewById(R.id.title_rightbtn).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null
						&& ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Confirms the dialog shown after the right button, which leads on to the schedule
		// chooser.
		EmployeeManageTest.confirm();
		chooseScheduleAndAdd(EmployeeManageTest.next(pick, ChooseScheForNewUser.class), "早晚班");
		assertTrue(pick.isFinishing());
		// Only two are added: of the three chosen, the one already in the organisation is skipped.
		assertEquals(hub.getString(R.string.manage_added_num, 2),
				((TextView) hub.findViewById(R.id.addedNumber)).getText().toString());
		Store.Member wang = StandIn.store().member(MyApplication.getOrganId(), "13900000002");
		assertEquals("王五", wang.userName);
		// The number has no account yet, so the member has no user id.
		assertNull(wang.userId);
		assertEquals("早晚班", StandIn.store().scheduleOf(wang).name);
		assertEquals("Amy", StandIn.store().member(MyApplication.getOrganId(), "13900000003").userName);
		// With the two added, the organisation has four members.
		assertEquals(4, StandIn.store().membersOf(MyApplication.getOrganId()).size());
	}

	/** ChooseScheForNewUser: picks the schedule of that name, completes, and waits for the add to close it */
	static void chooseScheduleAndAdd(final ChooseScheForNewUser sche, String schedule) throws Exception {
		final ListView lv = (ListView) sche.findViewById(R.id.schedule_list);
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				// The chooser shows the organisation's three schedules once they load.
				return lv.getAdapter().getCount() == 3;
			}
		});
		sche.findViewById(R.id.title_rightbtn).performClick();
		// Completing with nothing chosen is refused with work_nochoosework.
		assertEquals(sche.getString(R.string.work_nochoosework), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++) {
			// The row is chosen by name so order doesn't matter; if no name matches, nothing is
			// chosen and the screen does not close.
			if (schedule.equals(((WorkStyleInfoModel) lv.getAdapter().getItem(i)).getName())) {
				shadowOf(lv).performItemClick(i);
			}
		}
		sche.findViewById(R.id.title_rightbtn).performClick();
		// The add runs after the choice and closes the chooser only when it is done, so the wait
		// ends with the add.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return sche.isFinishing();
			}
		});
	}

	@Test
	public void byHandChecksTheNumberFirst() throws Exception {
		StandIn.store().addMember(MyApplication.getOrganId(), "13900000001", Store.ROLE_EMPLOYEE).userName = "老员工";
		EmployeeAddMainActivity hub = Robolectric.buildActivity(EmployeeAddMainActivity.class).setup().get();
		hub.findViewById(R.id.mannual_add).performClick();
		final ManuallyAdd add = EmployeeManageTest.next(hub, ManuallyAdd.class);
		((EditText) add.findViewById(R.id.name)).setText("赵六");
		EditText phone = (EditText) add.findViewById(R.id.phone);
		// Ten digits, refused locally with input_hint_mobileNUM.
		phone.setText("1390000000");
		add.findViewById(R.id.btn_add).performClick();
		assertEquals(add.getString(R.string.input_hint_mobileNUM), ShadowToast.getTextOfLatestToast());

		// The existing member's number: a dialog with management_allAdded, dismissed by confirm.
		phone.setText("13900000001");
		add.findViewById(R.id.btn_add).performClick();
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(add.getString(R.string.management_allAdded),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
		EmployeeManageTest.confirm();

		phone.setText("13900000004");
		add.findViewById(R.id.btn_add).performClick();
		// peekNextStartedActivity leaves the intent in place, so the next call can still take it.
		StandIn.waitUntil(new StandIn.Condition() {
			public boolean met() {
				return shadowOf(add).peekNextStartedActivity() != null;
			}
		});
		chooseScheduleAndAdd(EmployeeManageTest.next(add, ChooseScheForNewUser.class), "标准作息");
		assertTrue(add.isFinishing());
		assertEquals(hub.getString(R.string.manage_added_num, 1),
				((TextView) hub.findViewById(R.id.addedNumber)).getText().toString());
		Store.Member zhao = StandIn.store().member(MyApplication.getOrganId(), "13900000004");
		assertEquals("赵六", zhao.userName);
		// The number added by hand gets the organisation's default schedule.
		assertTrue(StandIn.store().scheduleOf(zhao).isDefault);
	}
}
