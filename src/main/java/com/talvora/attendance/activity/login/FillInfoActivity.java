/*
 * Collects a name and a sex choice after registration and sends them with UpdateUserInfoHttp, with
 * this activity as the listener for the reply. The two sex selectors set the shared sex field to 1
 * or 0 and swap the blue and gray icons, and complete() reads that field when sending. A
 * successful update result opens the main screen and closes this one. The back key is disabled, so
 * a successful submit is the only way off the screen.
 */
package com.talvora.attendance.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.main.MainActivity;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.UpdateUserInfoHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.weight.MyEditTextView;

/**
 * 注册完成后， 要补充用户个人信息
 *
 */
public class FillInfoActivity extends BaseActivity implements View.OnClickListener {
	private MyEditTextView nameEdit;
	private ImageView man, woman;
	private LinearLayout sex_man, sex_lady;

	/**
	 * These are the values sent as the sex parameter: man is 1 and woman is 0. manChoosed and
	 * ladyChoosed write the same literals, so these constants and those methods must stay in step.
	 */
	private final int manSex = 1, womanSex = 0;
	private int sex = manSex;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_personinfo);
		initView();
	}

	/**
	 * The empty body swallows the back key, so the user cannot leave without a successful update.
	 */
	@Override
	public void onBackPressed() {
		// 无 返回键
	}

	private void initView() {
		setTitleText(R.string.title_fillInfo);
		nameEdit = (MyEditTextView) findViewById(R.id.info_name);

		man = (ImageView) findViewById(R.id.regis_man);
		woman = (ImageView) findViewById(R.id.regis_lady);

		sex_man = (LinearLayout) findViewById(R.id.sex_man);
		sex_lady = (LinearLayout) findViewById(R.id.sex_lady);
		sex_man.setOnClickListener(this);
		sex_lady.setOnClickListener(this);
		findViewById(R.id.complete).setOnClickListener(this);
		// Selects man at start so the icons match the initial value of sex.
		manChoosed();
	}

	private void manChoosed() {
		sex = 1;
		man.setImageResource(R.drawable.icon_man_blue);
		woman.setImageResource(R.drawable.icon_lady_gray);
	}

	private void ladyChoosed() {
		sex = 0;
		man.setImageResource(R.drawable.icon_man_gray);
		woman.setImageResource(R.drawable.icon_lady_blue);
	}

	private void complete() {
		String nameString = nameEdit.getText().toString();
		// An empty name only shows a toast. Otherwise a progress dialog is shown and the name and
		// current sex are sent, with the reply arriving in onHttpResult.
		if (TextUtils.isEmpty(nameString)) {
			toast(R.string.register_inputName);
		} else {
			showXProgressDialog();
			new UpdateUserInfoHttp(this).doGet(nameString, sex, this);
		}

	}

	public static void launcherActivity(Activity act, String userMobiles) {
		Intent intent = new Intent(act, FillInfoActivity.class);
		intent.putExtra("userAccount", userMobiles);
		act.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Every click first passes MyApplication.isClickAble(). When it returns false, the click
		// is dropped.
		if (MyApplication.isClickAble()) {
			if (v.getId() == R.id.complete) {
				complete();
			} else {
				if (v == sex_man) {
					// Tapping the option that is already selected is skipped, so the icons are not
					// reset again.
					if (sex != manSex) {
						manChoosed();
					}
				} else if (v == sex_lady) {
					if (sex != womanSex) {
						ladyChoosed();
					}
				}
			}
		}
	}

	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);
		// Only the user-info update result is handled here. The dialog is closed on success and on
		// failure, but a failure leaves the user on this screen to try again.
		if (httpCode == HTTPCode.HTTP_USER_UPDATE_USERINFO) {
			dismissXProgressDialog();
			if (params.isSuccess()) {
				// 进入主页
				MainActivity.launchActivity(this);
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity's registration for the update result code once the activity is
		// destroyed.
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_USER_UPDATE_USERINFO, this);
	}
}
