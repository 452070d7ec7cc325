/*
 * Hosts the data-management tab: a ViewPager of query fragments with two tab labels and a sliding
 * underline. The pages depend on the user role. Employees get only the personal page and the tab
 * bar is hidden. Other roles get the organisation page at 0 and the personal page at 1.
 * initViewPager rebuilds the pages whenever the role may have changed: on a title-window click,
 * and in onResume when the page count no longer matches the role. MyOnPageChangeListener moves the
 * underline by offset and swaps the label colours.
 */
package com.talvora.attendance.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.talvora.android.util.FragmentViewPagerAdapter;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.activity.query.OrganDataFragment;
import com.talvora.attendance.activity.query.PersonDataFragment;
import com.talvora.attendance.adapter.TitleWindowAdapter;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.TitleWindowItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：数据管理模块 Tab中的 管理 模块界面
 */
public class TabDataManageActivity extends BaseActivity implements
		TitleWindowAdapter.TitleClickListener {

	/**
	 * Page indexes, also used as case labels in onPageSelected and as MyOnClickListener targets.
	 */
	private final static int firstPosition = 0;
	private final static int secondPosition = 1;
	/**
	 * Duration in milliseconds of the underline slide animation.
	 */
	private final static int delayTime = 300;

	private View dataTabView;
	private View dataLineView;

	private ViewPager mPager;
	private List<Fragment> fragmentlists;

	/** 动画图片 */
	private TextView sliderView;

	/** 动画图片偏移量 */
	private int offset;
	/** 当前页卡编号 */
	private int currIndex;
	private TextView firstTV;
	private TextView secondTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragmanage);
		TitleWindowAdapter.registerClickListener(this);

		dataTabView = findViewById(R.id.fragTabs);
		dataLineView = findViewById(R.id.fragLine);
		firstTV = (TextView) findViewById(R.id.tab_rb_a);
		secondTv = (TextView) findViewById(R.id.tab_rb_b);
		firstTV.setOnClickListener(new MyOnClickListener(firstPosition));
		secondTv.setOnClickListener(new MyOnClickListener(secondPosition));
		InitImageView();
		initViewPager();
	}

	/**
	 * Resets the fragment list so the adapter always gets a fresh set of pages. It also resets
	 * selection to page 0 with the first label highlighted.
	 */
	private void initViewPager() {
		if (mPager != null) {
			mPager = null;
		}
		mPager = (ViewPager) findViewById(R.id.view_pager);
		mPager.setOffscreenPageLimit(1);
		if (fragmentlists == null) {
			fragmentlists = new ArrayList<Fragment>();
		} else {
			fragmentlists.clear();
		}

		// The role string decides the page count: "employee" yields one page, any other value
		// yields two.
		if (!MyApplication.getUserInfo().getUserRole()
				.equals("employee")) {
			fragmentlists.add(new OrganDataFragment());
			dataTabView.setVisibility(View.VISIBLE);
			dataLineView.setVisibility(View.VISIBLE);
		} else {
			dataTabView.setVisibility(View.GONE);
			dataLineView.setVisibility(View.GONE);
		}
		fragmentlists.add(new PersonDataFragment());

		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), fragmentlists);

		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		currIndex = 0;
		// Sets currIndex before setCurrentItem, so onPageSelected compares against the page being
		// shown.
		mPager.setCurrentItem(0);

		secondTv.setTextColor(getResources().getColor(R.color.unclick));
		firstTV.setTextColor(getResources().getColor(R.color.click));
		// A zero-distance translation with no fill-after puts the underline back at its left start
		// after a rebuild.
		Animation animation = new TranslateAnimation(0, 0, 0, 0);
		sliderView.startAnimation(animation);
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		sliderView = (TextView) findViewById(R.id.gaoliang);
		int displayW = MyApplication.getScreenWidth();

		// The underline spans half the screen, one tab. With a 1080-pixel width, offset is 540 and
		// the slider is 540 by 2 pixels.
		offset = (displayW / 2); // 计算偏移量
		sliderView.setWidth(offset);
		sliderView.setHeight(2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TitleWindowAdapter.registerClickListener(this);

		// Rebuilds only on a mismatch: an employee with more than one page, or a non-employee with
		// one page or fewer. For example, switching from a manager to an employee account leaves
		// two pages here, so the pager is rebuilt with one.
		if (null != fragmentlists
				&& ((MyApplication.getUserInfo().getUserRole()
						.equals("employee") && fragmentlists
						.size() > 1) || (!MyApplication.getUserInfo()
						.getUserRole().equals("employee") && fragmentlists
						.size() <= 1))) {
			initViewPager();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void itemClicked(TitleWindowItemModel item, int pos) {
		// A title-window item click may switch the active account, so the pages are rebuilt for
		// the current role.
		initViewPager();
	};

	/**
	 * 监听Id某个时间触发
	 * */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 监听页面切换 加载动画
	 * */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Captured once when the listener is created in initViewPager, after InitImageView has set
		 * offset.
		 */
		int sencond = offset;

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case firstPosition:
				if (currIndex == secondPosition) {
					secondTv.setTextColor(getResources().getColor(
							R.color.unclick));
					firstTV.setTextColor(getResources().getColor(R.color.click));
					// Slides the underline from the second tab's position (for example 540) back
					// to 0.
					animation = new TranslateAnimation(sencond, 0, 0, 0);
				}
				break;
			case secondPosition:
				if (currIndex == firstPosition) {
					firstTV.setTextColor(getResources()
							.getColor(R.color.unclick));
					secondTv.setTextColor(getResources().getColor(R.color.click));
					animation = new TranslateAnimation(0, sencond, 0, 0);
				}
				break;
			}
			// Stored after the switch so the next selection knows which direction to animate.
			currIndex = position;

			animation.setFillAfter(true);
			animation.setDuration(delayTime);
			sliderView.startAnimation(animation);
		}
	}

	@Override
	protected void dealEvent(int eventCode, ResultParams params) {
		// The main-resume event is absorbed here; every other event goes to the base handler.
		if (eventCode == HTTPCode.EVENT_MAINRESUME) {
		} else {
			super.dealEvent(eventCode, params);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registrations in onCreate and onResume so the static adapter stops calling
		// this destroyed activity.
		TitleWindowAdapter.unRegisterClickListener(this);
	}
}
