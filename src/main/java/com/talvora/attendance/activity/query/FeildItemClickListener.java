/*
 * Reads the tapped item from the adapter view and opens the field-work result screen only for
 * FeildModel items; anything else is ignored.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.talvora.attendance.activity.FieldworkResultGaoDe;
import com.talvora.attendance.model.FeildModel;

/**
 * 点击外勤记录：在地图上显示该次外勤
 */
class FeildItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	FeildItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// instanceof is false for null, so a null item does nothing.
		if (item instanceof FeildModel) {
			FieldworkResultGaoDe.launchActivity(activity, (FeildModel) item);
		}
	}
}
