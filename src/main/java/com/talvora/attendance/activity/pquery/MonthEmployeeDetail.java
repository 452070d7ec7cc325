/*
 * Shows one employee's records for a month on two ViewPager pages, all records and warning
 * records, under a tab highlight half the screen wide. start puts the month, the
 * SignDetailInfoMoth and a type flag into the intent; onCreate reads them and setupViews builds
 * the lists, tabs, highlight, fragments and pager in that order. requestData then asks for the
 * month from FieldworkRequest when the flag is true or missing, and from AttendanceStatusTask
 * otherwise. Replies with data type 1 go to showDetails, which turns each AttendanceRecord into a
 * SignDetailItem with joined tag text and a color, and passes every item to listFragment and the
 * warning ones to chartFragment.
 */
package com.talvora.attendance.activity.pquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvora.android.util.TabPagerHelper;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignDetailInfoMoth;
import com.talvora.attendance.model.SignDetailItem;
import com.talvora.attendance.net.AttendanceStatusTask;
import com.talvora.attendance.net.FieldworkRequest;
import com.talvora.attendance.net.ResponseListener;
import com.talvora.attendance.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MonthEmployeeDetail extends BaseActivity implements View.OnClickListener,
		ResponseListener {

	@SuppressWarnings("unused")
	private String tag = "MonthEmployeeDetail";

	private RecordListFragment listFragment; // 全部记录
	private WarnRecordFragment chartFragment; // 异常记录

	ViewPager pager;
	TextView tabA;
	TextView tabB;
	TextView highlight;// 高亮位置
	int highlightWidth; // 高亮宽
	int tabIndex; // tabs的索引位置
	/**
	 * Page order: listFragment at index 0, chartFragment at index 1.
	 */
	private List pages; // fragments数组
	private ArrayList items; // 加载数据
	private ArrayList warnItems; // 被警告状态item

	private SignDetailInfoMoth signDetail;

	private String month;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_detail_info);
		setTitleText(R.string.title_persondetail);
		initTitleBar();
		titleBack.setOnClickListener(this);
		month = getIntent().getStringExtra("month");
		signDetail = getIntent().getParcelableExtra("signData");
		setupViews();
	}

	public void setupViews() {

		initLists();
		initTabs();
		initHighlight();
		listFragment = new RecordListFragment();
		chartFragment = new WarnRecordFragment();

		initPager();
		requestData();
	}

	private void requestData() {
		showLoading();// show loadding dialog
		// A missing "type" extra counts as true and takes the fieldwork request.
		if (getIntent().getBooleanExtra("type", true)) {
			new FieldworkRequest(this).requestMonth(MyApplication.getUserId_2(),
					month, signDetail.getEmployeeId(), this);
		} else {
			new AttendanceStatusTask(this).requestMonth(
					MyApplication.getUserId_2(), month, this);
		}
	}

	private void initLists() {
		items = new ArrayList();
		warnItems = new ArrayList();

		// This runs before the fragments are created, so here showDetails only fills items and
		// warnItems; the fragments get data only from the server reply.
		if (signDetail != null)
			showDetails(signDetail.getDetails());

	}

	/** 标题选项 */
	private void initTabs() {
		tabA = (TextView) this.findViewById(R.id.tab_rb_a);
		tabB = (TextView) this.findViewById(R.id.tab_rb_b);
		// Tab A gets index 0 and tab B index 1, the same order the fragments are added to pages.
		tabA.setOnClickListener(new TabClickListener(this,
				0));

		tabB.setOnClickListener(new TabClickListener(this,
				1));
	}

	/** 页面 this fragment */
	private void initPager() {
		pager = (ViewPager) this.findViewById(R.id.view_pager);
		// With two pages, a limit of 1 keeps the other page alive while one is shown.
		pager.setOffscreenPageLimit(1);
		pages = new ArrayList();
		pages.add(listFragment);
		pages.add(chartFragment);
		new TabPagerHelper(this.getSupportFragmentManager(), pager, pages);
		pager.setOnPageChangeListener(new PageChangeListener(this));
	}

	private void initHighlight() {
		highlight = (TextView) this.findViewById(R.id.gaoliang);
		// Half the screen width, one tab's share of two; setHeight is in pixels.
		highlightWidth = MyApplication.getScreenWidth() / 2;
		highlight.setWidth(highlightWidth);
		highlight.setHeight(2);
	}

	public void showDetails(ArrayList datas) {

		items.clear();
		warnItems.clear();

		// The cleared lists are replaced by new ones, so each call hands the fragments fresh
		// lists.
		items = new ArrayList();
		warnItems = new ArrayList();

		int i = 0;
		int len = datas.size();

		// An empty month shows a toast and returns before the fragments are refreshed, so they
		// keep what they showed before.
		if (len == 0) {
			showToast(R.string.toast_requeryMonth_nodetailinfo);
			return;
		}
		for (; i < len; i++) {

			com.talvora.attendance.model.AttendanceRecord dailyData = (com.talvora.attendance.model.AttendanceRecord) datas.get(i);

			String dateTime = dailyData.getDate();
			String inTime = dailyData.getInTime();
			String outTime = dailyData.getOutTime();
			Integer signInState = dailyData.getInState();
			Integer signOutState = dailyData.getOutState();
			int signInLabel = dailyData.getInFieldwork();
			int signOutLabel = dailyData.getOutFieldwork();
			String signInClock = dailyData.getInInfo(); // 外勤签到时传递的数据
			String signOutClock = dailyData.getOutInfo(); // 外勤签退时候传递的数据
			Integer signInAssist = null;

			// 获取签入签出标识
			String inLabel = dailyData.getInLabel();
			String outLabel = dailyData.getOutLabel();
			boolean remark; // 备注信息
			if (!TextUtils.isEmpty(inLabel)) {
				// 签入标签
				String[] inLabelStr = inLabel.split(":")[0].split(",");
				if (inLabelStr != null && inLabelStr.length == 2) {
					signInAssist = Integer.valueOf(inLabelStr[1]); // 补签字段
				}
				// remark is true when either label is non-empty; the out branch only ever sets it
				// to true.
				remark = true;
			} else {
				signInAssist = null;
				remark = false;
			}
			Integer signOutAssist;
			if (!TextUtils.isEmpty(outLabel)) {
				// 签出标签
				String[] outLabelStr = outLabel.split(":")[0].split(",");
				if (outLabelStr != null && outLabelStr.length == 2) {
					signOutAssist = Integer.valueOf(outLabelStr[1]); // 补签字段
				} else {
					signOutAssist = null;
				}
				remark = true;
			} else {
				signOutAssist = null;
			}

			if (signInState != null) {
				colorOf(signInState.intValue());
			}
			if (signOutState != null) {
				colorOf(signOutState.intValue());
			}
			if (signInAssist != null && signInState != null) {
				signInAssist.intValue();
				signInState.intValue();
			}
			if (signOutAssist != null && signOutState != null) {
				signOutAssist.intValue();
				signOutState.intValue();
			}

			// A missing time shows the unsigned text in the item.
			if (TextUtils.isEmpty(inTime)) {
				inTime = getResources().getString(R.string.personal_unsigned);
			}

			if (TextUtils.isEmpty(outTime)) {
				outTime = getResources().getString(R.string.personal_unsigned);
			}

			int[] tags = dailyData.getTags();// 考勤标签转换为文字
			// Records with null tags produce no item and appear on neither page.
			if (tags != null) {

				StringBuilder sb = new StringBuilder();
				int len2 = tags.length;
				// The item color starts at this default and changes to the warn value for tags -3,
				// -1 and -2; other tags leave it as it is.
				int color = -16777216;
				for (int j = 0; j < len2; j++) {
					// Each label is prefixed with a comma, so two tags build ",A,B" until the
					// first comma is cut below.
					sb.append(",");
					int tagId = tags[j];
					sb.append(StringUtils.KAOQIN_STATES.get(tagId));
					if (tagId == -3) // -3:"旷工"
						color = -33154;
					else if (tagId == 5 || tagId == 2) {
						if (color == -33154)
							continue;// 不改变item颜色
					} else if (tagId == -1) // -1:迟到
					{
						color = -33154;
					} else if (tagId == -2) // -2:"早退"
					{
						color = -33154;
					}

				}
				// Removes the leading comma; an empty builder stays empty, and empty text means no
				// item.
				sb.replace(0, 1, "");// 把首位的，删掉
				if (!TextUtils.isEmpty(sb.toString())) {
					// 刷新界面
					SignDetailItem item = new SignDetailItem(
							signDetail.getDetails(),
							dateTime, inTime, outTime,// 时间
							sb.toString(), // 考勤标签
							-16777216, // 签入颜色
							-16777216,
							color, remark,
							signInLabel, signOutLabel, signInClock,
							signOutClock);
					items.add(item);
					// A record goes to the warning page when any of its tags set the warn color.
					if (color == -33154)
						warnItems.add(item);
				}
			}

		}

		// 刷新全部记录
		if (listFragment != null) {
			listFragment.setItems(items);
			listFragment.refresh(items);
		}
		// 刷新异常记录
		if (chartFragment != null) {

			chartFragment.setItems(warnItems);
			chartFragment.refresh(warnItems);

		}
	}

	/**
	 * Maps a state code to a color value: -3 and -2 to the warn value, 2 to a value of its own,
	 * anything else to the default.
	 */
	private int colorOf(final int code) {
		int value = -16777216;
		switch (code) {
		case -3:
			value = -33154;
			break;
		case -2:
			value = -33154;
			break;
		case 2:
			value = -13327504;
			break;
		}
		return value;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	public void onFailure(final int requestCode,final long errorCode) {
		// A failure ends loading and shows the same toast as an empty month.
		hideLoading();
		showToast(R.string.toast_requeryMonth_nodetailinfo);
	}

	@Override
	public void onResponse(final int requestCode, final ResultParams result) {

		// Each request code is handled only for data type 1, the month list, and both kinds feed
		// the same showDetails.
		if (requestCode == RequestCodes.ATTENDANCE_DETAIL) {// 获取考勤数据的请求

			int dataType = (Integer) result.getParamAtIndex(1);// 第一个参数是请求的数据类型
			if (dataType == 1) { // 签到详情数据
				hideLoading();
				if (result.isSuccess() && result.getReturnParamAtIndex(2) != null) {// 第2个参数是返回的List值
					showDetails(
							(ArrayList<com.talvora.attendance.model.AttendanceRecord>) result.getReturnParamAtIndex(2));
					// 刷新界面
				}
			}
		} else if (requestCode == RequestCodes.FIELDWORK_DETAIL) {
			int dataType = (Integer) result.getParamAtIndex(1);// 第一个参数是请求的数据类型
			if (dataType == 1) { // 外勤情数据
				hideLoading();
				if (result.isSuccess() && result.getReturnParamAtIndex(2) != null) {// 第2个参数是返回的List值
					showDetails((ArrayList<com.talvora.attendance.model.AttendanceRecord>) result.getReturnParamAtIndex(2));
					// 刷新界面
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listFragment = null;
		chartFragment = null;
		pager = null;
		// Both request codes this screen can send are unregistered.
		com.talvora.attendance.net.RequestDispatcher.unregister(
				RequestCodes.ATTENDANCE_DETAIL, this);
		com.talvora.attendance.net.RequestDispatcher.unregister(
				RequestCodes.FIELDWORK_DETAIL, this);
	}

	/**
	 * The extra keys here must match the ones read in onCreate and requestData.
	 */
	public static void start(Activity admin, String month,
			SignDetailInfoMoth signData, boolean type) {
		Intent intent = new Intent(admin, MonthEmployeeDetail.class);
		intent.putExtra("month", month);
		intent.putExtra("signData", signData);
		intent.putExtra("type", type);
		startActivity(admin, intent);
	}

}
