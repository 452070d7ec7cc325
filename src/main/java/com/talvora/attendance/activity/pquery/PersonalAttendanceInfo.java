/*
 * Shows one person's attendance for a single day from a PersonalAttendState passed as a
 * Serializable intent extra. onCreate binds the text views, reads the extra and hands off to
 * initView. initView sets up the title bar, fills in the date and in/out times, and marks part of
 * the sign-out description in a warning color. The title's right button places a phone call to the
 * person's number, and the back button closes the screen.
 */
package com.talvora.attendance.activity.pquery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.model.PersonalAttendState;

public class PersonalAttendanceInfo extends BaseActivity implements View.OnClickListener {
	private TextView dateText;
	private TextView inTimeText;
	private TextView outTimeText;
	private TextView signinDetailText;
	private TextView signoutDetailText;
	
	//与当日考勤信息相关数据
	private PersonalAttendState attendState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_personal_dayinfo);
		dateText = (TextView)findViewById(R.id.date);
		inTimeText = (TextView)findViewById(R.id.inTime);
		outTimeText = (TextView)findViewById(R.id.outTime);
		signinDetailText = (TextView)findViewById(R.id.signin_detail_desc);
		signoutDetailText = (TextView)findViewById(R.id.signout_detail_desc);
		attendState = (PersonalAttendState)getIntent().getSerializableExtra("personal_attend_state");
		initView();
	}
	
	public void initView(){
		setTitleText(attendState.getName());
		showTitleLeftView();
		showTitleRightView();
		titleRight.setText("修改考勤");
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		if(attendState != null){
			dateText.setText(attendState.getDate());
			inTimeText.setText(attendState.getInTime());
			outTimeText.setText(attendState.getOutTime());
			highlightAbnormal();
		}
	}
	public void dialPhone(){
		if(attendState != null){
			// ACTION_CALL dials at once instead of opening the dialer, which on Android needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+attendState.getPhone()));
			startActivity(intent);
		}
	}
	//高亮有异常的项
	private void highlightAbnormal(){
		if(attendState!=null){
			// Both descriptions are fixed texts; the state only decides whether they are set at
			// all.
			signinDetailText.setText("（属于正常）");
			signoutDetailText.setText("（属于异常）");
			SpannableStringBuilder spannable = new SpannableStringBuilder(signoutDetailText.getText());
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.personal_sign_warn_text));
			// Offsets 3 to 5 (end exclusive) cover the two characters 异常 in the sign-out text, so
			// only that word takes the warning color.
			spannable.setSpan(colorSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			signoutDetailText.setText(spannable);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id. title_rightbtn:
			dialPhone();
			break;
		default:
			break;
		}
	}
	
}
