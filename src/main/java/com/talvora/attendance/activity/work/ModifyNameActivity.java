/*
 * Lets the user edit a name and hands it back to the caller as an activity result instead of
 * saving it. launchActivity passes the current name and a request code. The complete button or the
 * keyboard action then returns the new name under the name key with result code -1. An empty entry
 * only shows a hint toast and keeps the screen open.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.weight.MyEditTextView;

public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {

	private final static String DATA_NAME = "name";
	private MyEditTextView nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modname);
		String name = getIntent().getStringExtra(DATA_NAME);
		setTitleText(R.string.title_modifyname);
		showTitleLeftView();
		showTitleRightView();
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		titleRight.setText(R.string.complete);
		nameEdit = (MyEditTextView) findViewById(R.id.info_name);
		nameEdit.setHint(R.string.work_inputUserName);
		nameEdit.setText(name);
		nameEdit.setSelection(nameEdit.getTextString().length());
		// Any editor action, not only done, calls complete; returning true consumes it.
		nameEdit.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		nameEdit.getEditText().setOnEditorActionListener(
				new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						complete();
						return true;
					}
				});
	}

	private void complete() {
		String newName = nameEdit.getTextString();
		if (TextUtils.isEmpty(newName)) {
			toast(R.string.work_inputUserName);
		} else {
			Intent intent = new Intent();
			intent.putExtra(DATA_NAME, nameEdit.getTextString());
			// -1 is Activity.RESULT_OK; leaving through title_back finishes without setting a
			// result.
			setResult(-1, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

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

	@Override
	public void finish() {
		super.finish();
	}

	public static void launchActivity(Activity act, String name, int requestCode) {
		Intent intent = new Intent(act, ModifyNameActivity.class);
		intent.putExtra(DATA_NAME, name);
		// Started for a result so the caller receives the name along with its own request code.
		act.startActivityForResult(intent, requestCode);
		// Slides the new screen in from the right.
		act.overridePendingTransition(R.anim.right_to_left_in,
				R.anim.right_to_left_out);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        
        // Checked and then nulled so the edit view's data is cleared at most once.
        if(nameEdit != null){
            nameEdit.clearData();
            nameEdit = null;
        }
	}
}
