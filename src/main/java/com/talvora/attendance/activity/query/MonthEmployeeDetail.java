/*
 * Shows one person's attendance for a month on two ViewPager pages: all days and abnormal days.
 * onCreate reads the month, the summary model and the query type from the extras written by
 * launchActivity, builds tabs, slider and fragments, then requests the month's detail.
 * onHttpResult takes the reply, and decodeJson splits the days into the two lists and hands each
 * to its fragment. Tab clicks and swipes both go through the pager, whose page listener recolors
 * the tab labels and slides the highlight bar.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.content.Intent;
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
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetAttendanceOrganDetailHttp;
import com.talvora.attendance.http.GetAttendanceUserDetailHttp;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignDetailInfoMoth;

import java.util.ArrayList;
import java.util.List;

public class MonthEmployeeDetail extends BaseActivity implements View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {

	/**
	 * These three extra keys are shared by launchActivity, which writes them, and onCreate and the
	 * request code, which read them.
	 */
	private static final String DATA_DATE = "month";
	private static final String DATA_DATA = "signData";
	private static final String DATA_TYPE = "type";
	private static final int delayTime = 300;
	private static final int firstPosition = 0;
	private static final int secondPosition = 1;

	private String tag = "MonthEmployeeDetail";

	private MonthEmpAll allInfoFragment;
	private MonthEmpAbnormal abnormalInfoFragment;
	private ArrayList<AttendanceDateModel> detailStates;
	private ArrayList<AttendanceDateModel> abnormalStates;
	private ViewPager mPager; // 页卡容器

	private String date;
	private SignDetailInfoMoth model;
	private TextView sliderView; // 动画图片
	private TextView normalTextView; // 文本
	private TextView abnormalTextView;
	private int currIndex = 0; // 当前页卡编号
	private int offset = 0; // 动画图片偏移量
	private List<Fragment> fragmentlists;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.history_detail_info);
		setTitleText(R.string.title_persondetail);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		date = getIntent().getStringExtra(DATA_DATE);
		model = getIntent().getParcelableExtra(DATA_DATA);
		init();
	}

	/**
	 * initView must run first to create the lists, and the fragments must exist before
	 * initViewPager adds them to the pager. InitImageView must precede initViewPager so the page
	 * listener captures the slider offset. The request is sent only when a model was passed;
	 * otherwise a toast is shown and the case is reported.
	 */
	public void init() {
		initView();
		initTextView();
		InitImageView();
		allInfoFragment = new MonthEmpAll();
		abnormalInfoFragment = new MonthEmpAbnormal();
		initViewPager();
		if (model == null) {
			toast(R.string.error_operarion_notViable);
			MyApplication.getApplication().UMengCatchException(this, "MonthEmployeeDetail, init  model == null");
		} else {
			getAttendanceDetailOfMonth();
		}

	}

	private void getAttendanceDetailOfMonth() {

		showXProgressDialog();
		// A missing type extra defaults to true here, choosing the organ request, which also
		// carries the person's user id and nickname.
		if (getIntent().getBooleanExtra(DATA_TYPE, true)) {
			new GetAttendanceOrganDetailHttp(this).doGetOrganMonth(MyApplication.getOrganId(), date, model.getUserId(), model.getUserNickName(), this);
		} else {
			new GetAttendanceUserDetailHttp(this).doGetMonth(MyApplication.getOrganId(), date, this);
		}
	}

	private void initView() {
		detailStates = new ArrayList<AttendanceDateModel>();
		abnormalStates = new ArrayList<AttendanceDateModel>();

		if (model != null) {
			// The nickname replaces the generic title set in onCreate.
			setTitleText(model.getUserNickName());
		}
	}

	private void initTextView() {
		normalTextView = (TextView) findViewById(R.id.tab_rb_a);
		abnormalTextView = (TextView) findViewById(R.id.tab_rb_b);

		// Indices 0 and 1 match the order in which the fragments are added to fragmentlists.
		normalTextView.setOnClickListener(new MyOnClickListener(0));
		abnormalTextView.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.view_pager);
		// With only two pages, a limit of 1 keeps both fragments alive, so either can be updated
		// while the other is shown.
		mPager.setOffscreenPageLimit(1);
		fragmentlists = new ArrayList<Fragment>();
		fragmentlists.add(allInfoFragment);
		fragmentlists.add(abnormalInfoFragment);

		@SuppressWarnings("unused")
		FragmentViewPagerAdapter ad = new FragmentViewPagerAdapter(getSupportFragmentManager(), mPager, fragmentlists);

		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化图片指引线
	 */
	private void InitImageView() {

		sliderView = (TextView) findViewById(R.id.gaoliang);
		// The bar is one tab wide; on a 1080-pixel-wide screen it is 540 pixels wide and 2 high.
		offset = MyApplication.getScreenWidth() / 2;
		sliderView.setWidth(offset);
		sliderView.setHeight(2);
	}

	/**
	 * ViewPager切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Copied when the listener is constructed, which is why InitImageView must set offset
		 * first.
		 */
		int sencond = offset;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// An animation is built only when moving between the two pages: from 0 to 1 it slides
			// from 0 to the offset, and from 1 to 0 it slides back.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					// 由页面1跳转页面0
					abnormalTextView.setTextColor(getResources().getColor(R.color.unclick));
					normalTextView.setTextColor(getResources().getColor(R.color.text_green));
					// 画动画
					animation = new TranslateAnimation(sencond, 0, 0, 0);
				}

				break;
			case 1:
				if (currIndex == 0) {
					// 由页面0跳转页面1
					normalTextView.setTextColor(getResources().getColor(R.color.unclick));
					abnormalTextView.setTextColor(getResources().getColor(R.color.text_green));

					// 画动画
					animation = new TranslateAnimation(0, sencond, 0, 0);
				}
				break;
			}
			currIndex = arg0;
			// Without fill-after, the bar would jump back to its start once the 300 ms slide ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			sliderView.startAnimation(animation);
		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Selecting the page triggers MyOnPageChangeListener, so tab clicks and swipes share
			// one path.
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * Both lists are rebuilt from scratch on each reply. A null or empty reply only shows a toast,
	 * and the fragments keep whatever they showed before. Every day goes to the all list, and
	 * abnormal days also go to the abnormal list; 30 days with 4 abnormal give lists of 30 and 4.
	 */
	public void decodeJson(ArrayList<AttendanceDateModel> reslist) {

		detailStates.clear();
		abnormalStates.clear();
		detailStates = new ArrayList<AttendanceDateModel>();
		abnormalStates = new ArrayList<AttendanceDateModel>();

		if (reslist == null || reslist.size() == 0) {
			toast(R.string.toast_requeryMonth_nodetailinfo);
			return;
		}

		for (AttendanceDateModel m : reslist) {
			detailStates.add(m);

			if (m.isAbnomalState()) {
				abnormalStates.add(m);
			}
		}
		// Here the type extra defaults to false, and it tells both fragments' adapters whether
		// this is an organ query.
		allInfoFragment.updateListView(detailStates, getIntent().getBooleanExtra(DATA_TYPE, false));
		abnormalInfoFragment.updateListView(abnormalStates, getIntent().getBooleanExtra(DATA_TYPE, false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_back:
			finish();
			break;
		}
	}

	/**
	 * Both request codes are handled the same way. Only when request parameter 1 is 1 is the
	 * dialog dismissed and the reply used. A successful reply with return code 1 and a non-null
	 * list at index 2 is decoded. Return code -4 instead sets the empty texts: no-abnormal-data on
	 * the abnormal page and no-record on the all page.
	 */
	@Override
	public void onHttpResult(int requestCode, ResultParams params) {

		if (requestCode == HTTPCode.HTTP_USER_GET_ATTENDANCE) {
			int httpType = (Integer) params.getReturnParamAtIndex(0);
			int selfOrorgan = (Integer) params.getParamAtIndex(1);
			if (selfOrorgan == 1) {
				dismissXProgressDialog();
				if (params.isSuccess()) {
					if (params.getReturnParamAtIndex(2) == null || httpType != 1) {
						if (httpType == -4) {
							abnormalInfoFragment.setEmptyText(R.string.data_noAbnormaldata);
							allInfoFragment.setEmptyText(R.string.noRecord);
						}
					} else {
						@SuppressWarnings("unchecked")
						ArrayList<AttendanceDateModel> list = (ArrayList<AttendanceDateModel>) params.getReturnParamAtIndex(2);

						decodeJson(list);
					}
				}
			}
		}

		else if (requestCode == HTTPCode.HTTP_ORGAN_GET_ATTENDANCE) {
			int selfOrorgan = (Integer) params.getParamAtIndex(1);
			int httpType = (Integer) params.getReturnParamAtIndex(0);

			if (selfOrorgan == 1) {
				dismissXProgressDialog();
				if (params.isSuccess()) {
					if (params.getReturnParamAtIndex(2) == null || httpType != 1) {
						if (httpType == -4) {
							abnormalInfoFragment.setEmptyText(R.string.data_noAbnormaldata);
							allInfoFragment.setEmptyText(R.string.noRecord);
						}
					} else {
						@SuppressWarnings("unchecked")
						ArrayList<AttendanceDateModel> list = (ArrayList<AttendanceDateModel>) params.getReturnParamAtIndex(2);
						decodeJson(list);
					}
				}
			}
		}
	}

	@Override
	public void timeLong(int code, long timeMills) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		allInfoFragment = null;
		abnormalInfoFragment = null;
		mPager = null;
		// Removes this activity as listener for both request codes it can send, after the fragment
		// references are dropped.
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_USER_GET_ATTENDANCE, this);
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_ORGAN_GET_ATTENDANCE, this);
	}

	/**
	 * Writes the three extras onCreate reads; organQuery chooses between the organ and the user
	 * request.
	 */
	public static void launchActivity(Activity act, String dateMonth, SignDetailInfoMoth info, boolean organQuery) {


		Intent intent = new Intent(act, MonthEmployeeDetail.class);
		intent.putExtra(DATA_DATE, dateMonth);
		intent.putExtra(DATA_DATA, info);
		intent.putExtra(DATA_TYPE, organQuery);
		startActivity(act, intent);

	}
}
