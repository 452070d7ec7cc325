/*
 * Shows one day's sign-in and sign-out record. onCreateView binds the views, and initDate picks
 * the day from the stored server time and passes it to updateDate, which writes the date and calls
 * reloadDetail. reloadDetail clears the detail area and sends requestDay through
 * AttendanceStatusTask. The reply reaches onHttpResult, which ends the loading and pull-to-refresh
 * states, keeps the first returned AttendanceRecord in signInfo and renders it with showDetail.
 * Fieldwork entries become underlined and clickable and open FieldworkResultGaoDe, while the date
 * opens Query_ChooseDay and pull-to-refresh goes through DayRefreshListener.
 */
package com.talvora.attendance.activity.pquery;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseFragment;
import com.talvora.attendance.activity.FieldworkResultGaoDe;
import com.talvora.attendance.activity.query.Query_ChooseDay;
import com.talvora.attendance.model.FeildModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.net.AttendanceStatusTask;
import com.talvora.attendance.net.ResponseListener;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DayFragment extends BaseFragment implements View.OnClickListener,
		ResponseListener {
	/**
	 * Record for the shown day; it is null from clearDetail until a successful reply, and
	 * showDetail and openFieldwork both read it.
	 */
	private com.talvora.attendance.model.AttendanceRecord signInfo;

	private TextView inTime;// 签到时间
	private TextView outTime;// 签退
	private TextView inDesc; // 签到正常/迟到等描述
	private TextView outDesc;// 签退正常/加班等描述
	private LinearLayout signInLayout;
	private LinearLayout signOutLayout;
	private TextView dateText;
	private TextView dayText;
	private TextView failText; // 获取数据失败提示文字
	private PullToRefreshScrollView refreshView; // 下拉刷新的scrollview
	private SimpleDateFormat dateFormat;
	private Activity hostActivity;

	private String dateString;

	private String tag = "DayFragment";

	String sampleJson = "{\"data\":[{\"name\":\"张三\",\"phone\":\"13800000000\","
			+ "\"mac\":\"a1b2c3d4e5f6\",\"his_late\":3,\"his_leave\":1,\"his_absence\":3,"
			+ "\"data\":[" + "{\"start\":\"2015-01-28 09:00\",\"end\":\"2015-01-28 17:55\"},"
			+ "{\"start\":\"2015-01-29 10:00\",\"end\":\"2015-01-29 18:00\"}]}]}";

	/**
	 * Index 0 is blank so Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) index the array
	 * directly.
	 */
	final String[] weekdayNames =
	new String[] { "", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	/**
	 * Filled from R.string.sign_fieldwork_nobracket in initDate and appended to the times of
	 * fieldwork entries.
	 */
	private String unsignedSuffix = "";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.query_p_day_frag, container,
				false);
		// Set again here because onDestroyView clears it and a fragment can build its view again
		// without a new onCreate.
		hostActivity = getActivity();
		bindViews(root);
		// initDate needs the views bound first, since updateDate writes dateText and reloadDetail
		// clears the detail views.
		initDate();
		return root;
	}

	private void bindViews(View root) {
		dateText = (TextView) root.findViewById(R.id.date); // 上方标题日期
		dayText = (TextView) root.findViewById(R.id.text_of_day);
		inTime = (TextView) root.findViewById(R.id.inTime); // 签到时间
		outTime = (TextView) root.findViewById(R.id.outTime);// 签退
		inDesc = (TextView) root.findViewById(R.id.signin_detail_desc); // 签到描述
		outDesc = (TextView) root.findViewById(R.id.signout_detail_desc);// 签退描述
		signInLayout = (LinearLayout) root.findViewById(R.id.signin); // signin area for detail
		signOutLayout = (LinearLayout) root.findViewById(R.id.signout);
		failText = (TextView) root.findViewById(R.id.failText);
		// The chooser button and the date text both open the day chooser.
		root.findViewById(R.id.choose_day).setOnClickListener(this);
		root.findViewById(R.id.date).setOnClickListener(this);
		setupRefresh(root);
	}

	private void setupRefresh(View root) {
		refreshView = (PullToRefreshScrollView) root
				.findViewById(R.id.pull_refresh_scrollview);
		refreshView.setOnRefreshListener(new DayRefreshListener(
				this));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void initDate() {
		unsignedSuffix = getResources().getString(
				R.string.sign_fieldwork_nobracket);
		// dateFormat only exists after initDate, and updateDate and requestDetail both format with
		// it.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Calendar today = Calendar.getInstance();
		// The starting day comes from the stored server time, not the device clock.
		today.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
		updateDate(today);
	}

	public void chooseDay() {
		Query_ChooseDay.launchActivity(hostActivity, new DayChosenCallback(this));
	}

	void updateDate(final Calendar calendar) {
		if (calendar != null) {
			dateString = dateFormat.format(calendar.getTime());
			dateText.setText(dateString);
			// If this fragment's layout has no day view, the host activity's view with the same id
			// is used.
			if (dayText == null) {
				((TextView) getActivity().findViewById(R.id.text_of_day))
						.setText(calendar.get(Calendar.DAY_OF_MONTH));
			} else
				dayText.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
			reloadDetail(); // 开始加载签到详情
		}
	}

	/** 清除详情布局中各部分数据 */
	private void clearDetail() {
		inTime.setText("");
		inDesc.setText("");
		// a rest day (state 5) hid both labels; the next day shows them again
		inDesc.setVisibility(View.VISIBLE);
		outDesc.setVisibility(View.VISIBLE);
		inTime.getPaint().setUnderlineText(false);
		// setFlags replaces every paint flag, so this also drops the underline bit that showDetail
		// sets for fieldwork times.
		inTime.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		outTime.setText("");
		outDesc.setText("");
		outTime.getPaint().setUnderlineText(false);
		outTime.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		// Listeners are removed so a previous day's fieldwork time does not stay clickable while
		// the new day loads.
		inTime.setOnClickListener(null);
		inTime.setClickable(false);
		outTime.setOnClickListener(null);
		outTime.setClickable(false);
		signInfo = null;
		signInLayout.setClickable(false);
		signOutLayout.setClickable(false);
	}

	/** 刷新中央签到详情布局 */
	final void reloadDetail() {
		// The failure text stays hidden until setRefreshing reports a failed reply.
		if (failText != null) {
			failText.setVisibility(View.GONE);
		}
		clearDetail();
		requestDetail();
	}

	/** 请求所选日期的签到详情 */
	private void requestDetail() {

		showLoading();
		// Falls back to the server time; DateFormat.format accepts a Number as milliseconds, so
		// the Long is formatted like a Date.
		if (TextUtils.isEmpty(dateString))
			dateString = dateFormat.format(Long.valueOf(AttendanceSharePreference.getCurServerTime()));
		// The reply arrives in onHttpResult under RequestCodes.ATTENDANCE_DETAIL with data type 0.
		new AttendanceStatusTask(hostActivity).requestDay(MyApplication.getUserId_2(),
				dateString, this);

	}

	/** 刷新界面 中央签到详情布局 **/
	private void showDetail() {
		// Clickability is turned back on below only for fieldwork entries.
		inTime.setClickable(false);
		outTime.setClickable(false);

		// Type 5 with no recorded time shows the rest text; a type 5 day that has a time still
		// shows that time.
		if (signInfo.getInType() == 5
				&& TextUtils.isEmpty(signInfo.getInTime()))
			inTime.setText(R.string.day_rest);
		else
			showInTime(signInfo.getInTime(),
					signInfo.getInFieldwork());

		if (signInfo.getOutType() == 5
				&& TextUtils.isEmpty(signInfo.getOutTime()))
			outTime.setText(R.string.day_rest);
		else
			showOutTime(signInfo.getOutTime(),
					Integer.valueOf(signInfo.getOutFieldwork()));

		// 显示签到描述
		showStateLabels();
		// 外勤签到可点击查看详情
		if (signInfo.getInFieldwork() == 1) {
			signInLayout.setClickable(true);
			inTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 添加下划线
			inTime.setOnClickListener(this);
			inTime.setClickable(true);
		}
		// 外勤签退可点击查看详情
		if (signInfo.getOutFieldwork() == 1) {
			signOutLayout.setClickable(true);
			outTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 添加下划线
			outTime.setOnClickListener(this);
			outTime.setClickable(true);
		}

	}

	private void showInTime(final String inTimeStr,final int signInAssist) {
		String time = null;
		if (!TextUtils.isEmpty(inTimeStr)) {
			// 上班已经签到，显示考勤时间，截取时间
			if (inTimeStr.length() > 8)
				time = inTimeStr.substring(inTimeStr.length() - 8,
						inTimeStr.length() - 3);
			else if(inTimeStr.length() == 8)
				time = inTimeStr.substring(0,inTimeStr.length() - 3);
			else
				time = inTimeStr;
			// The fieldwork flag passed from showDetail adds the suffix after the time.
			if (signInAssist == 1)
				inTime.setText(time + unsignedSuffix);
			else
				inTime.setText(time);
			// Placeholder text; showStateLabels overwrites it for the in types it knows.
			inDesc.setText(R.string.atten_state_normal);
		} else if (signInAssist == 1) {
			inTime.setText(getResources().getString(
					R.string.personal_unsigned)
					+ unsignedSuffix);
		} else
			inTime.setText(getResources().getString(
					R.string.personal_unsigned_in));
	}

	private void showOutTime(final String outTimeStr,final Integer signOutAssist) {
		String time = null;
		if (!TextUtils.isEmpty(outTimeStr)) {
			// 下班已经签退，显示考勤时间，截取时间
			if (outTimeStr.length() > 8)
				time = outTimeStr.substring(outTimeStr.length() - 8,
						outTimeStr.length() - 3);
			else if(outTimeStr.length() == 8)
				time = outTimeStr.substring(0,outTimeStr.length() - 3);
			else
				time = outTimeStr;
			if (signOutAssist != null && signOutAssist.intValue() == 1)
				outTime.setText(time + unsignedSuffix);
			else
				outTime.setText(time);
			outDesc.setText(R.string.atten_state_normal);
		} else if (signOutAssist != null && signOutAssist.intValue() == 1) {
			outTime.setText(getResources().getString(
					R.string.personal_unsigned)
					+ unsignedSuffix);
		} else
			outTime.setText(getResources().getString(
					R.string.personal_unsigned_out));
	}

	private void showStateLabels() {
		// 迟到、加班与事假等类型
		if (signInfo != null) {
			// In types with a label are -1, -3, 1, 3 and 4; 5 hides both descriptions, the
			// sign-out one included, and any other value keeps the text showInTime wrote.
			switch (signInfo.getInType()) {
			case -1:
				setStateLabel(0, getResources()
						.getColor(R.color.personal_sign_warn_text),
								"迟到");
				break;
			case -3:
				inDesc.setText("");
				setStateLabel(0, getResources()
								.getColor(R.color.personal_sign_warn_text),
								"旷工");
				break;
			case 1:
				setStateLabel(0, getResources().getColor(
						R.color.personal_sign_desc_text), "正常");
				break;
			case 3:
				setStateLabel(0, getResources().getColor(
						R.color.personal_sign_desc_text), "事假");
				break;
			case 4:
				setStateLabel(0, getResources().getColor(
						R.color.personal_sign_desc_text), "病假");
				break;
			case 5:
				inDesc.setVisibility(View.GONE);
				outDesc.setVisibility(View.GONE);
				break;
			}
			// Out types with a label are -3, -2, 1, 2, 3 and 4, with 2 in its own color; 5 and
			// other values keep the text from showOutTime.
			switch (signInfo.getOutType()) {
			case -3:
				outDesc.setText("");
				setStateLabel(1, getResources().getColor(
								R.color.personal_sign_warn_text),"旷工");
				break;
			case -2:
				setStateLabel(1, getResources()
								.getColor(R.color.personal_sign_warn_text),
								"早退");
				break;
			case 1:
				setStateLabel(1, getResources().getColor(
						R.color.personal_sign_desc_text), "正常");
				break;
			case 2:
				setStateLabel(1, getResources().getColor(
						R.color.personal_sign_workovertime), "加班");
				break;
			case 3:
				setStateLabel(1, getResources().getColor(
						R.color.personal_sign_desc_text), "事假");
				break;
			case 4:
				setStateLabel(1, getResources().getColor(
						R.color.personal_sign_desc_text), "病假");
				break;
			}
		}
	}

	/**
	 * cycle 0 writes the sign-in description, any other value the sign-out one.
	 */
	private void setStateLabel(final int cycle,final int color,final String labelName) {
		SpannableStringBuilder style;
		if (cycle == 0) {// 签到状态
			inDesc.setText(getString(R.string.atten_state_what, labelName));

			// 设置文字颜色
			style = new SpannableStringBuilder(inDesc.getText());
			// The span runs from index 3 to one before the end, so it colors just the label when
			// the atten_state_what text puts three characters before it and one after; a
			// six-character result with a two-character label colors indices 3 and 4.
			style.setSpan(new ForegroundColorSpan(color), 3,
					style.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			inDesc.setText(style);
		} else {
			outDesc.setText(getString(R.string.atten_state_what, labelName));

			// 设置文字颜色
			style = new SpannableStringBuilder(outDesc.getText());
			style.setSpan(new ForegroundColorSpan(color), 3,
					style.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			outDesc.setText(style);

		}
	}

	/** 打开外勤界面 */
	private void openFieldwork(boolean byInTime) {
		// 只有外勤签到 签退进入外勤签到签退界面
		if (byInTime) {
			// The fieldwork flag is checked again, so only fieldwork entries open
			// FieldworkResultGaoDe.
			if (signInfo.getInFieldwork() == 1) {
				// Built from the user's nickname with the entry's time and info string.
				FeildModel fieldwork = new FeildModel(MyApplication.getUserInfo().getUserNickName(),
						signInfo.getInTime(), signInfo.getInInfo());
				FieldworkResultGaoDe.launchActivity(getActivity(), fieldwork);
			}
		} else {// outtime
			if (signInfo.getOutFieldwork() == 1) {
				FeildModel fieldwork = new FeildModel(MyApplication.getUserInfo().getUserNickName(),
						signInfo.getOutTime(), signInfo.getOutInfo());
				FieldworkResultGaoDe.launchActivity(getActivity(), fieldwork);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.choose_day:
		case R.id.date:
			chooseDay();
			break;
		case R.id.inTime:// 签到时间
			openFieldwork(true);
			break;
		case R.id.outTime:
			openFieldwork(false);
			break;
		}
	}

	@Override
	public void timeLong(final int requestCode,final long errorCode) {
	}

	/**
	 * Called with the reply's success flag: it ends the pull-to-refresh and shows the failure text
	 * only when the reply failed.
	 */
	public void setRefreshing(final boolean bSuccess) {
		refreshView.onRefreshComplete(bSuccess);
		if (!bSuccess) {
			failText.setVisibility(View.VISIBLE);
		} else
			failText.setVisibility(View.GONE);

	}

	@Override
	public void onHttpResult(final int requestCode, final ResultParams result) {

		if (requestCode == RequestCodes.ATTENDANCE_DETAIL) {// 获取考勤数据的请求

			// Parameter 1 is the requested data type; only 0, the day detail, is handled here.
			int dataType = (Integer) result.getParamAtIndex(1);// 第一个参数是请求的数据类型
			if (dataType == 0) { // 签到详情数据
				dissmissLoading();
				// Loading and refresh end on every day-detail reply, failed ones included.
				setRefreshing(result.isSuccess());// 结束刷新状态
				if (result.isSuccess() && result.getReturnParamAtIndex(2) != null) {// 第2个参数是返回的List值
					// Only the first record of the returned list is shown, so the list needs at
					// least one entry.
					signInfo = ((List<com.talvora.attendance.model.AttendanceRecord>) result
							.getReturnParamAtIndex(2)).get(0);
					showDetail(); // 刷新界面
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the activity and unregistering keep replies from reaching a fragment whose
		// views are gone.
		hostActivity = null;
		com.talvora.attendance.net.RequestDispatcher.unregister( RequestCodes.ATTENDANCE_DETAIL, this);
	}
}
