package com.talvora.attendance.scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.StandIn;
import com.talvora.attendance.activity.managee.*;
import com.talvora.attendance.activity.work.ContactManageActivity;
import com.talvora.attendance.backend.Store;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsTest {
	static void shot(Activity a, String name) throws Exception {
		StandIn.idle(500);
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target/shots").mkdirs();
		FileOutputStream out = new FileOutputStream("target/shots/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void shots() throws Exception {
		StandIn.start();
		StandIn.loginAs(Store.ROLE_SUPER_ADMIN);
		StandIn.member(StandIn.store().organs.get(MyApplication.getOrganId()), StandIn.user("13900000002", "123456", "王五", 1), Store.ROLE_EMPLOYEE);
		StandIn.store().addMember(MyApplication.getOrganId(), "13900000003", Store.ROLE_EMPLOYEE).userName = "李四";
		EmployeeManageActivity list = Robolectric.buildActivity(EmployeeManageActivity.class).setup().get();
		shot(list, "list");
		ListView lv = (ListView) list.findViewById(R.id.employee_list);
		shadowOf(lv).performItemClick(2);
		EmployeeInfoActivity info = Robolectric.buildActivity(EmployeeInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		shot(info, "info");
		info.findViewById(R.id.item_edit).performClick();
		shot(Robolectric.buildActivity(EmployeeEditInfo.class, shadowOf(info).getNextStartedActivity()).setup().get(), "edit");
		shot(Robolectric.buildActivity(EmployeeAddMainActivity.class).setup().get(), "hub");
		shot(Robolectric.buildActivity(ManuallyAdd.class).setup().get(), "manual");
		shot(Robolectric.buildActivity(ContactManageActivity.class).setup().get(), "book");
		Robolectric.setupContentProvider(com.talvora.attendance.activity.managee.EmployeeAddTest.Contacts.class, ContactsContract.AUTHORITY);
		for (String[] c : new String[][] {{"王五", "139 0000 0002", "wang 王 wu 五"}, {"Amy", "13900000005", null}, {"赵六", "13900000006", "zhao 赵 liu 六"}}) {
			ContentValues row = new ContentValues();
			row.put(Phone.DISPLAY_NAME, c[0]); row.put(Phone.NUMBER, c[1]); row.put("sort_key", c[2]);
			MyApplication.getApplication().getContentResolver().insert(Phone.CONTENT_URI, row);
		}
		EmployeeFromContactActivity pick = Robolectric.buildActivity(EmployeeFromContactActivity.class).setup().get();
		StandIn.idle(500);
		ListView cl = (ListView) pick.findViewById(R.id.lv_contacts);
		cl.performItemClick(cl.getChildAt(0), 0, 0);
		shot(pick, "contacts");
		shot(Robolectric.buildActivity(com.talvora.attendance.activity.query.MonthOrganActivity.class).setup().get(), "month");
		com.talvora.attendance.activity.query.MonthOrganActivity m = Robolectric.buildActivity(com.talvora.attendance.activity.query.MonthOrganActivity.class).setup().get();
		m.findViewById(R.id.choose_employee_ll).performClick();
		com.talvora.attendance.activity.ChooseEmployeeActivity ch = Robolectric.buildActivity(com.talvora.attendance.activity.ChooseEmployeeActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		StandIn.idle(500);
		ListView chl = (ListView) ch.findViewById(R.id.lv);
		shadowOf(chl).performItemClick(0);
		shot(ch, "choose");
		com.talvora.attendance.db.DataBaseOrmHelper.getHelper(MyApplication.getApplication()).close();
	}
}
