/*
 * Displays the software service protocol layout under a title, with a left title button that
 * simply finishes the screen. luanchActivity opens it through the two-argument startActivity
 * helper called from this class rather than through act.startActivity.
 */
package com.talvora.attendance.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;

public class SoftServiceProtocal extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_fillphone_protocal);
		setTitleText(R.string.title_protocol);
		showTitleLeftView();
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public static void luanchActivity(Activity act) {
		Intent intent = new Intent(act, SoftServiceProtocal.class);
		startActivity(act, intent);
	}
}
