/*
 * Shows one person's attendance for a chosen month. When the view is created it takes the starting
 * month from the stored server time and queries it. Later months come from a bottom dialog with a
 * year wheel and a month wheel. Each query goes through MonthQueryRequest with this fragment as
 * listener; onHttpResult replaces the list content, and onLoadFinished ends the pull-to-refresh
 * and toggles the failure text. dateText holds the "yyyy-MM" string that is both displayed and
 * sent as the query month, so it is the state shared between picking and loading.
 */
package com.talvora.attendance.activity.pquery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseFragment;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignDetailInfoMoth;
import com.talvora.attendance.net.MonthQueryRequest;
import com.talvora.attendance.net.RequestDispatcher;
import com.talvora.attendance.net.ResponseListener;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

public class MonthFragment extends BaseFragment implements View.OnClickListener, ResponseListener {
	String tag = "MonthFragment";
	
	TextView dateText;
	private TextView monthOfYearText;
	private TextView failText;
	private PullToRefreshScrollView pullRefreshView;
	//查询结果列表适配器
	HistoryAttendenceAdapter adapter;
	private Activity activity;
	/**
	 * Last month applied by updateMonth. It starts empty and initDate does not set it, so the
	 * first pick always reloads, even when it equals the month shown at start.
	 */
	private String selectedMonth="";
	private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM",Locale.getDefault());
	AlertDialog chooseDialog = null;
	WheelView leftWheel,rightWheel;
	/**
	 * Upper bound of the year wheel; initDate replaces it with the server-time year before the
	 * dialog can be built.
	 */
	int year = 2015;
	/**
	 * Lower bound of the year wheel; the wheel index is year - minYear, so 2015 maps to item 5.
	 */
	private  final int minYear = 2010;
	String[] monthNames = {"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.query_p_monthfrag, container, false);
		activity = getActivity();
		initViews(root);
		initDate();
		return root;
	}
	private void initViews(View root) {

		monthOfYearText = (TextView) root.findViewById(R.id.month_of_year);
		dateText = (TextView)root.findViewById(R.id.date);
		failText = (TextView)root.findViewById(R.id.failText);
		root.findViewById(R.id.choose_day).setOnClickListener(this);
		root.findViewById(R.id.date).setOnClickListener(this);
		
		adapter = new HistoryAttendenceAdapter(getActivity());
		ListView lv = (ListView)root.findViewById(R.id.history_query_listview);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new ItemClickListener(this));
		initPullRefresh(root);
	}
	/***
	 * init date when  view created
	 */
	public void initDate() {
		// Server time, not the device clock, decides the starting month: a stored time in March
		// 2015 gives dateText "2015-03", the month label "3" (Calendar.MONTH is 0-based) and year
		// 2015.
		Calendar instance = Calendar.getInstance(Locale.CHINA);
		instance.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
		year = instance.get(Calendar.YEAR);
		dateText.setText(monthFormat.format(instance.getTime()));	
		monthOfYearText.setText(""+(instance.get(Calendar.MONTH) + 1));
		loadAttendance(true);
	}
	/**
	 * 初始化PullRefresh
	 */
	private void initPullRefresh(View root) {
		pullRefreshView = (PullToRefreshScrollView)root.findViewById(R.id.pull_refresh_scrollview);
		pullRefreshView.setOnRefreshListener(new RefreshListener(this));
	}
	/**
	 * Runs on every month-query reply; the flag stops the refresh animation and shows failText
	 * only when the load failed.
	 */
	public void onLoadFinished(boolean isSuccess){
		pullRefreshView.onRefreshComplete(isSuccess);
		if(!isSuccess){
			failText.setVisibility(View.VISIBLE);
		}else {
			failText.setVisibility(View.GONE);
		}
	}
	
	/***
	 * 加载考勤记录
	 */
	public void loadAttendance(boolean isShowLoading){
		// dateText is null until initViews runs, so a call before onCreateView does nothing.
		if(dateText!=null){
			if(isShowLoading)
				showLoading();
			MonthQueryRequest request = new MonthQueryRequest(activity);
			// The query month is read back from dateText, so it must already hold a "yyyy-MM"
			// value; the reply comes back through onHttpResult or timeLong.
			request.query(MyApplication.getUserId_2(), dateText.getText().toString(), this);
		}
	}
	public void showChooseDialog() {
		
		// The dialog is built once, and createChooseDialog shows it itself. Later calls only
		// reshow it, so the wheels keep their last positions and the year range stays fixed at the
		// year known on first open.
		if (chooseDialog == null) {
			chooseDialog = createChooseDialog(getActivity());

		} else {
			if (!chooseDialog.isShowing())
				chooseDialog.show();
		}
	}
	private android.app.AlertDialog createChooseDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog control = new AlertDialog.Builder(context).create();
		control.getWindow().setGravity(Gravity.BOTTOM);
		View view = inflater.inflate(R.layout.month_choose_time, null);

		leftWheel = (WheelView) view.findViewById(R.id.wheel_left);
		rightWheel = (WheelView) view.findViewById(R.id.wheel_right);

		final TextView setTime_Button_cancle = (TextView) view
				.findViewById(R.id.setTime_Button_cancle);
		final TextView setTime_Button_ok = (TextView) view
				.findViewById(R.id.setTime_Button_ok);

		setTime_Button_cancle.setOnClickListener(new CancelClickListener(this)); 
		
		setTime_Button_ok.setOnClickListener(new OkClickListener(this)); 


		leftWheel.addClickingListener(scrollListener); 
		
		rightWheel.addClickingListener(scrollListener); 

		// Years run from minYear to year inclusive, so no year after the server-time year can be
		// picked.
		leftWheel.setViewAdapter(configureAdapter(new kankan.wheel.widget.adapters.NumericWheelAdapter(context,minYear,year), R.layout.wheelview_timel_layout, R.id.timeL)); 
		
		
		rightWheel.setViewAdapter(configureAdapter(new kankan.wheel.widget.adapters.ArrayWheelAdapter<String>(context, monthNames), R.layout.wheelview_timer_layout, R.id.timeR));
		
		// 设置默认显示时间
		leftWheel.setCurrentItem(year - minYear);
		Calendar cal = Calendar.getInstance();
		
		// The month wheel starts at the device clock's current month; its 0-based index matches
		// the order of monthNames.
		rightWheel.setCurrentItem(cal.get(Calendar.MONTH));
		
		// 设置循环
		setupWheel(leftWheel,false);
		
		// Only the month wheel wraps around, so December is followed by January; the year wheel
		// stops at its ends.
		setupWheel(rightWheel, true);
		
		control.setCanceledOnTouchOutside(false);
		control.show();
		control.setContentView(view);
		//设置对话框大小
		Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = control.getWindow().getAttributes();
		// With bottom gravity, y lifts the dialog above the bottom edge: a 1920-pixel-tall display
		// gives height 960 and y 480, so the dialog fills half the screen a quarter screen up.
		attributes.height = 2*defaultDisplay.getHeight()/4;
		attributes.y = defaultDisplay.getHeight()/4;
		control.getWindow().setAttributes(attributes);
		
		return control;
	}
	/**
	 * 设置月份选择
	 */
	 kankan.wheel.widget.OnWheelClickedListener scrollListener 
    = new WheelScrollListener(this);
	
	/**
	 * Configures wheel adapter
	 * 
	 * @param adapter the wheel adapter
	 * @param itemResource the item layout
	 * @param itemTextResource the item text view id
	 * @return the wheel adapter
	 */
	private kankan.wheel.widget.adapters.AbstractWheelTextAdapter configureAdapter(kankan.wheel.widget.adapters.AbstractWheelTextAdapter adapter, int itemResource, int itemTextResource) {
		adapter.setItemResource(itemResource);
		adapter.setItemTextResource(itemTextResource);
		return adapter;
	}
	/**
	 * Setups wheel
	 * 
	 * @param wheel the wheel view
	 * @param cyclic the cyclic 控制周期
	 */
	private void setupWheel(WheelView wheel,boolean cyclic) {
		// Shows five rows; shadows are configured but switched off, so only the background and
		// foreground drawables frame the wheel.
		wheel.setVisibleItems(5);
		wheel.setShadowColor(0xff000000, 0x88000000, 0x00000000);
		wheel.setDrawShadows(false);
		wheel.setCyclic(cyclic);
		wheel.setWheelBackground(R.drawable.wheel_bg_self);
		wheel.setWheelForeground(R.drawable.wheel_foreground_self);
	}

	/**
	 * 设置要显示的月份
	 * @param year
	 * @param month
	 */
	void updateMonth(int year,int month){
		Calendar cal = Calendar.getInstance();
		// Day 0 rolls back to the last day of the previous month, so month is treated as 1-based:
		// updateMonth(2015, 3) sets April's index 3, which becomes March 31 and formats as
		// "2015-03", while the label shows 3.
		cal.set(year, month, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM",Locale.getDefault());
		String timeStr = sdf.format(cal.getTime());
		// Picking the month already applied does nothing, so no repeat query is sent.
		if(!selectedMonth.equals(timeStr)){//如果日期有所变化
			selectedMonth = timeStr; 
			dateText.setText(selectedMonth);
			monthOfYearText.setText(month+"");
			loadAttendance(true);
		}
	}

	@Override
	public void onHttpResult(int requestCode, ResultParams result) {
		// Only MONTH_QUERY replies are handled; loading is dismissed before either branch, so it
		// closes on success and on failure alike.
		if(requestCode == RequestCodes.MONTH_QUERY){//查询记录
			dissmissLoading();
			if(result.isSuccess()){
				onLoadFinished(true);
				// The month record is the third return parameter (index 2); a null there leaves
				// the list empty after the clear below.
				SignDetailInfoMoth data = (SignDetailInfoMoth)result.getReturnParamAtIndex(2);
				// The list is replaced rather than appended, so a reload never mixes two months;
				// -4 (no record) succeeds without a row.
				adapter.clear();
				if (data != null)
				adapter.addItem(data);
			}else {
				onLoadFinished(false);
				int errorcode = (Integer)result.getReturnParamAtIndex(0);
				
			}
		}
	}

	@Override
	public void timeLong(int requestCode, long index) {
		if(requestCode == RequestCodes.MONTH_QUERY){//查询记录
			// A long-running request only changes the loading message shown to the user.
			setLoadingText(getActivity().getString(R.string.loadingHard));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choose_day:
			// Both the chooser button and the date text open the month dialog.
			case R.id.date:
				showChooseDialog();
			default:
				break;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the activity and unregistering both request codes keeps later replies from
		// reaching this fragment once its views are gone.
		activity = null;
		RequestDispatcher.unregister(RequestCodes.MONTH_SUMMARY_QUERY, this);
		RequestDispatcher.unregister(RequestCodes.MONTH_QUERY, this);
	}
}
