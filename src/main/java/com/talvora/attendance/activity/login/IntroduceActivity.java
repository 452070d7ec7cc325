/*
 * Shows four swipeable introduction pages, with login and registration buttons on the last page.
 * initViews inflates the pages and sizes the last page's image from the screen width. It hands the
 * page list to NavigatorPagerAdapter for the ViewPager and wires both buttons to onClick, which
 * launches the matching activity.
 */
package com.talvora.attendance.activity.login;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.adapter.NavigatorPagerAdapter;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面以及登入页面
 */
public class IntroduceActivity extends BaseActivity implements OnPageChangeListener,View.OnClickListener{
	ViewPager viewPager;
	NavigatorPagerAdapter adapter;
	private List<View> views;
	private Button loginButton;
	private Button registerButton;
	
	int pageIndex = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_introduce);
		initViews();
	}

	private void initViews() {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		//将要分页显示的View装入数组中
		View view4 = inflater.inflate(R.layout.navigator_img_4, null);
		// em is 10dp in pixels, and every margin and the image size are multiples of it, so the
		// layout scales with screen density.
		int em = SystemUtils.dipToPixel(this, 10);
		ImageView imageView = (ImageView) view4.findViewById(R.id.nav_img4);
		// The image is a square whose side is the screen width minus 8em, leaving 4em on each
		// side: on a 1080px screen at density 3, em is 30, the side is 840 and each margin is 120.
		int pageWidth = MyApplication.getScreenWidth() - em*8;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pageWidth, pageWidth);
		params.leftMargin = em * 4;
		params.rightMargin = em * 4;
		params.topMargin = em * 6;
		imageView.setLayoutParams(params);
		loginButton = (Button) view4.findViewById(R.id.guide_login);
		registerButton = (Button) view4.findViewById(R.id.guide_register);
		
		// Pages appear in insertion order, so view4, which holds the buttons, is the last page.
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.navigator_img_1, null));
		views.add(inflater.inflate(R.layout.navigator_img_2, null));
		views.add(inflater.inflate(R.layout.navigator_img_3, null));
		views.add(view4);
		//设置适配器
		adapter = new NavigatorPagerAdapter(views);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnPageChangeListener(new IntroducePageListener(this));
		
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the two fields found in view4.
		if (v == loginButton) {	
			LoginActvity.launchActivity(this);
		} else if (v == registerButton) {				
			RegisterActivity.launcherActivity(this,1);
		}
		
	}
	
}
