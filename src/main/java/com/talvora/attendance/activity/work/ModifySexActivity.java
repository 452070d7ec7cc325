/*
 * Lets the user pick male or female with two check boxes that work as a pair, and returns the
 * choice to the caller as an activity result. The incoming value under the sex key sets the
 * starting boxes: 1 and 0 check one box and clear the other. Any other value, including the
 * default -1, leaves the boxes as the layout sets them. complete returns 0, 1 or -1 with result
 * code -1.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.model.ResultParams;

public class ModifySexActivity extends BaseActivity implements View.OnClickListener {

	private final static String DATA_SEX = "sex";

	private CheckBox manBox;
	private CheckBox womanBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modsex);
		// -1 when the caller passed no value.
		int sex = getIntent().getIntExtra(DATA_SEX, -1);
		setTitleText(R.string.title_modifysex);
		showTitleLeftView();
		showTitleRightView();
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		titleRight.setText(R.string.complete);
		manBox = (CheckBox) findViewById(R.id.manCheck);
		womanBox = (CheckBox) findViewById(R.id.womanCheck);
		manBox.setOnClickListener(this);
		womanBox.setOnClickListener(this);
		findViewById(R.id.man).setOnClickListener(this);
		findViewById(R.id.woman).setOnClickListener(this);
		clickSex(sex);
	}

	/**
	 * 
	 * @param i
	 *            = 0 女 1 男
	 */
	private void clickSex(int i) {
		if (i == 1) {
			womanBox.setChecked(false);
			manBox.setChecked(true);
		} else if (i == 0) {
			womanBox.setChecked(true);
			manBox.setChecked(false);
		}
	}

	private int getSex() {
		// The woman box is checked first, so if both boxes are checked the result is 0; -1 means
		// neither is checked.
		return womanBox.isChecked() ? 0 : (manBox.isChecked() ? 1 : -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row and the box itself both go through clickSex, so tapping a box that is already
		// checked leaves it checked.
		case R.id.man:
		case R.id.manCheck:
			clickSex(1);
			break;
		case R.id.woman:
		case R.id.womanCheck:
			clickSex(0);
			break;

		case R.id.title_back:
			finish();
			break;
		case R.id.title_rightbtn:
			complete();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回值sex，0=女，1=男，-1未选择性别
	 */
	public void complete() {
		Intent intent = new Intent();
		// Returned under the same sex key that launchActivity used for the input.
		intent.putExtra(DATA_SEX, getSex());
		setResult(-1, intent);
		// Calls super.finish directly after the result is set.
		super.finish();
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);

	}

	public static void launchActivity(Activity act, int sex, int requestCode) {
		Intent intent = new Intent(act, ModifySexActivity.class);
		intent.putExtra(DATA_SEX, sex);
		// Started for a result so the caller receives the choice along with its own request code.
		act.startActivityForResult(intent, requestCode);
		act.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}

}
