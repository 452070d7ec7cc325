/*
 * Shows a notice page before another activity opens, unless the user opted out for that title.
 * launchActivity reads a kept boolean keyed by the title resource id; if it is set, the target
 * starts directly, otherwise this page opens with the title id and the target class as extras.
 * Tapping the action text starts the target and closes this page, and the checkbox stores the
 * opt-out flag.
 */
package com.talvora.attendance.activity.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;

/**
 * 提示页
 */
public class WorkDeclareActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private static final String DATA_CLASS = "class";
	private static final String DATA_TITLE = "title";

	private CheckBox showBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declare);
		initView();
	}

	private void initView() {
		showTitleLeftView();

		TextView declareName = (TextView) findViewById(R.id.declare_name);
		TextView declareAction = (TextView) findViewById(R.id.declare_action);

		final int nameId = getIntent().getIntExtra(DATA_TITLE, 0);
		String name = getString(nameId);

		declareAction
				.setText(getString(R.string.work_declare_action, name));
		declareName.setText(getString(R.string.work_declare_name, name));

		setTitleText(name);
		titleLeft.setOnClickListener(this);
		declareAction.setOnClickListener(this);
		findViewById(R.id.declare_notshowText).setOnClickListener(this);
		showBox = (CheckBox) findViewById(R.id.declare_notshow);

		showBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Saved under a key built from the title id, so launchActivity skips this page
				// next time that title is used.
				saveShowState(nameId, isChecked);
			}
		});
	}
	
	private void saveShowState(int nameId,boolean isChecked){
		AttendanceSharePreference.setBoolValueKeep(this, AttendanceSharePreference.getDeclareShowKey(nameId), isChecked);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.declare_action:
			// The target class comes from the extra set by launchActivity.
			Class<BaseActivity> className = (Class<BaseActivity>) getIntent()
					.getSerializableExtra(DATA_CLASS);

			startActivity(this, new Intent(this, className));
			finish();
			break;
			
		case R.id.declare_notshowText:
			// Toggling the box also fires its listener, which saves the new state.
			showBox.setChecked(!showBox.isChecked());
			break;

		default:
			break;
		}
	}

	public static void launchActivity(Context context, int titleResId,
			Class classNmae) {
		// Defaults to false, so the notice page is shown until the box has been checked.
		if(AttendanceSharePreference.getBoolValueKeep(context, AttendanceSharePreference.getDeclareShowKey(titleResId), false)){
			Intent intent=new Intent(context,classNmae);
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(context, WorkDeclareActivity.class);
			intent.putExtra(DATA_TITLE, titleResId);
			intent.putExtra(DATA_CLASS, classNmae);
			context.startActivity(intent);
		}
		
	}

}
