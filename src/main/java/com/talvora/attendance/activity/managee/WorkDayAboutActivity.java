/*
 * Static help screen that shows the work day explanation text with most of it tinted gray.
 */
package com.talvora.attendance.activity.managee;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;

public class WorkDayAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_day_about_info);
		setTitleText(R.string.work_day_about);
		showTitleLeftView();
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	       TextView tv = (TextView) findViewById(R.id.work_day_about_info);
	        String htmlInput = getString(R.string.work_day_about_info);
	        // Colors the characters from index 2 up to length - 2, exclusive; for a 10-character
	        // text that is indices 2 to 7, leaving two plain characters at each end. The text
	        // needs at least four characters, or setSpan throws because the end comes before the
	        // start. The text is not parsed as HTML.
	        SpannableStringBuilder style= new SpannableStringBuilder(htmlInput);  
	        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_gray_3)), 2, htmlInput.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tv.setText(style);	

	}
	
}
