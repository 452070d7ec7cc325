/*
 * Shows a month calendar in a three-page ViewPager whose middle page is always the month on
 * display, and fills a bottom panel with the schedule of the tapped day. When a calendar view
 * reports a new month through changeDate, the header, the builder's tag and the data request are
 * all updated from that month. Month data from QueryMonthCalendarHttp arrives in onHttpResult and
 * is cached in mapData under the key year*12+month; the middle page is redrawn when the key
 * matches. A tapped day uses cached data, or else the user's weekly work days, to build a DayModel
 * for the bottom text. A bottom dialog with year and month wheels jumps straight to a chosen
 * month, and httpQueue allows one pending request per month key.
 */
package com.talvora.attendance.activity.work;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.calendar.CalendarSelfView;
import com.talvora.attendance.calendar.CalendarSelfViewBuilder;
import com.talvora.attendance.calendar.CalendarView;
import com.talvora.attendance.calendar.CustomDate;
import com.talvora.attendance.calendar.CustomViewPagerAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.QueryMonthCalendarHttp;
import com.talvora.attendance.model.DayModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 人员工作日
 */
public class PersonWorkDayActivity extends BaseActivity implements android.view.View.OnClickListener, CalendarView.CallBack,ViewPager.OnPageChangeListener {

	private final String TAG=PersonWorkDayActivity.class.getSimpleName();
	
	private static final String DATA_CALENDAR="calendar";
	
	private ViewPager mViewPager;
	
	private TextView showMonthView;//月份显示
	private TextView dayClickText;//当前点击的天
	private TextView workTimeText;//时间文字
	private TextView workNameText;//工作制文字
	
	/**
	 * Comes from the intent or from server time, and is moved to each tapped day in clickDate.
	 */
	private Calendar cal;//当前时间
	/**
	 * Keyed by year*12+month, so March 2015 is 2015*12+3 = 24183; the value is that month's day
	 * list as returned by the server.
	 */
	private HashMap<Integer, ArrayList<DayModel>> mapData;//存放所有数据
	
	private WheelView timeLeft;//时间选择
	private WheelView timeRight;
	
	private String[] month = { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
			"九月", "十月", "十一月", "十二月" };
	
	private CalendarSelfView[] views;
	private View loadingView;
	private TextView loadingText;
	
	/**
	 * Overwritten in initCalendar with the current year plus one, so the year wheel ends one year
	 * ahead.
	 */
	private int maxYear = 2015;		//最大年份
	private final int minYear = 2010;	//开始年份
	/**
	 * Number of calendar rows used to size the pager height in onMesureCellHeight.
	 */
	private final int maxCol = 6; //最大行
	private final boolean SHOW_BY_WORKDAY = false;
	
	private CalendarSelfViewBuilder selfbuilder=new CalendarSelfViewBuilder();
	
	/**
	 * Weekday numbers from the user's work system, where 7 means Sunday; used when a day has no
	 * server entry.
	 */
	private int[] workDays;//工作日期
	private AlertDialog timeChooseDialog=null;
	private CustomDate clickDate=null;//当前点击的时间
	
	/**
	 * Month keys with a request still outstanding, mapped to the "yyyy-MM" string that was sent.
	 */
	private SparseArray<String> httpQueue=new SparseArray<String>();
	
	/**
	 * Tapping a wheel item scrolls the wheel to it with animation.
	 */
	OnWheelClickedListener click = new OnWheelClickedListener() {
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex, true);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCalendar();
		setContentView(R.layout.activity_personworkday);
		initViews();
		// An empty DayModel fills the day line with its default fields, and because mapData is
		// still null the two schedule lines are blanked.
		initTimeText();
	}
	
	
	/**
	 * 初始化calendar
	 */
	private void initCalendar(){
		// launchActivity puts no calendar extra, so that path always falls back to server time.
		cal=(Calendar) getIntent().getSerializableExtra(DATA_CALENDAR);
		if(cal==null){
			cal = Calendar.getInstance(Locale.CHINA);
			cal.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
		}
		
		maxYear=cal.get(Calendar.YEAR)+1;
		
		// Each comma-separated entry must be an integer, otherwise Integer.valueOf throws
		// NumberFormatException and onCreate fails.
		String[] workDaysString=MyApplication.getUserInfo().getWorkSysModel().getWorkDate().split(",");//获取工作日
		int length=workDaysString.length;
		workDays=new int[length];
		for(int i=0;i<length;i++){
			workDays[i]=Integer.valueOf(workDaysString[i]);
		}
	}
	
	/**
	 * 初始化底部时间显示框
	 */
	private void initTimeText(){
		DayModel m=new DayModel();
		updateTimeText(m);
	}
	
	//查询月日历
	private void queryDataMonth(int year,int month){
		int tag=year*12+month;
		// A month already cached is only redrawn; no request is sent.
		if(mapData!=null&&mapData.get(tag)!=null){
			selfbuilder.updateView(tag);
			dismissLoading();
			return;
		}
		
		if(httpQueue==null){
			httpQueue=new SparseArray<String>();
		}
		
		// A request for this month is still pending, so a second one is not sent.
		if(httpQueue.get(tag)!=null){
			return;
		}
		// Month is zero-padded, e.g. year 2015 month 3 gives "2015-03" and month 12 gives
		// "2015-12".
		StringBuilder date=new StringBuilder();
		date.append(year)
			.append("-")
			.append(month>9?month:("0"+month));
		
		// Recorded before sending; onHttpResult removes the key when the reply comes back.
		httpQueue.put(tag, date.toString());
		
		initLoadingView(null);
		new QueryMonthCalendarHttp(this).doGet(MyApplication.getOrganId(), date.toString(), this);
	}
	
	protected void initLoadingView(String msg) {
		// Views are looked up once; if the layout has no progressView, no indicator is shown.
		if(loadingView==null){
			loadingView = findViewById(R.id.progressView);
			loadingText = (TextView) findViewById(R.id.progressText);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(msg)) {
				loadingText.setText(R.string.loading);
			} else {
				loadingText.setText(msg);
			}
		}
	}
	
	protected void dismissLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	private void updateData(String date,ArrayList<DayModel> dataList){
		if(date==null){
			return;
		}
		
		String[] tags=date.split("-");
		if(tags==null||tags.length<2){
			return;
		}
		if(mapData==null){
			mapData=new HashMap<Integer,ArrayList<DayModel>>();
		}
		// Same key as queryDataMonth; "03" parses to 3, so "2015-03" maps to 24183.
		int tag=Integer.valueOf(tags[0])*12+Integer.valueOf(tags[1]);
		mapData.put(tag, dataList);
		
		// Only the middle page is redrawn; data for side months just waits in the cache.
		if(tag==views[1].viewTag){//当前正在显示的月份，更新数据
			dismissLoading();
			selfbuilder.updateView(tag);
		}
		
		// If the tapped day lies in the month that just arrived, the bottom text is rebuilt; when
		// getDayModel gives null or a model with year 0, the weekday fallback is used and a type-5
		// day with no name is labelled 工作日.
		if(clickDate!=null){
			int temTag=clickDate.year*12+clickDate.month;
			if(temTag==tag){
				DayModel m=getDayModel(clickDate,clickDate.weekDay);
				if(m==null||m.getTimeYear()==0){
					m=getDayInfoByWorkDay(clickDate.weekDay);
					m.setTimeYear(clickDate.year);
					m.setTimeMonth(clickDate.month);
					m.setTimeDay(clickDate.day);
				}
				if(TextUtils.isEmpty(m.getDayName())){
					if(m.getDayType()==5){
						m.setDayName("工作日");
					}
				}
				updateTimeText(m);
			}
		}
	}
	
	/**
	 * 点击了-1方向
	 */
	public void lastMonth() {
		if (mViewPager != null) {
			updateCalendarView(0);
		}
	}
	
	/**
	 * 点击了+1方向
	 */
	public void nextMonth() {
		if (mViewPager != null) {
			updateCalendarView(2);
		}
	}
	
	/**
	 * The builder is retagged first, then the pager is reset to the middle page that shows that
	 * tag.
	 */
	private void setCurrentCalView(int tag){
		selfbuilder.setCalViewTag(tag);
		mViewPager.setCurrentItem(1);
	}
	
	/**
	 * 初始化所有控件
	 */
	public void initViews() {
		setTitleText(R.string.title_personWorkStyle);
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		
		findViewById(R.id.lastMonth).setOnClickListener(this);
		findViewById(R.id.nextMonth).setOnClickListener(this);
		
		mViewPager=(ViewPager) findViewById(R.id.viewpager);
		showMonthView = (TextView)findViewById(R.id.show_month_view);
		dayClickText=(TextView) findViewById(R.id.dayClick);
		workTimeText=(TextView) findViewById(R.id.workTime);
		workNameText=(TextView) findViewById(R.id.workName);
		findViewById(R.id.titleIcon).setOnClickListener(this);
		
		showMonthView.setOnClickListener(this);
		views = selfbuilder.createMassCalendarViews(this,this);
		
		setViewPager();
	}
	
	/**
	 * Page 1 is the shown month; an offscreen limit of 3 keeps all three pages alive while
	 * swiping.
	 */
	private void setViewPager(){
		CustomViewPagerAdapter<View> viewPagerAdapter = new CustomViewPagerAdapter<View>((View[])views);
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOffscreenPageLimit(3);
	}
	
	/**
	 * 设置左上角显示的月份
	 * @param year
	 * @param month
	 */
	public void setShowDateViewText(int year, int month) {
		// E.g. (2015, 3) gives "2015-03" and (2015, 11) gives "2015-11".
		String timeMonthString = "";
		if (month > 9) {
			timeMonthString = new StringBuilder().append(year).append("-")
					.append(month).toString();
		} else {
			timeMonthString = new StringBuilder().append(year).append("-0")
					.append(month).toString();
		}
		showMonthView.setText(timeMonthString);
	}
	
	//更新底部文字显示
	private void updateTimeText(DayModel m){
		// Without a day name the shorter format is used; getWeekDay() indexes chineseWeekName
		// directly, so it must be a valid index.
		if(TextUtils.isEmpty(m.getDayName())){
			dayClickText.setText(getString(R.string.work_timeday_,m.getTimeYear(),m.getTimeMonth(),m.getTimeDay(),StringUtils.chineseWeekName[m.getWeekDay()]));
		}else{
			dayClickText.setText(getString(R.string.work_timeday,m.getTimeYear(),m.getTimeMonth(),m.getTimeDay(),StringUtils.chineseWeekName[m.getWeekDay()],m.getDayName()));
		}
		
		int tag = m.getTimeYear()*12+m.getTimeMonth();
		// The month is not loaded yet, so both schedule lines are blanked and updateData refreshes
		// them later.
		if(mapData==null||mapData.get(tag)==null){
			workTimeText.setText("\t");
			workNameText.setText("\t ");
			return ;
		}
	
		DayModel temp=getHoliday(tag,m.getTimeDay());
		
		if(temp==null){
			workTimeText.setText("未获取到工作制");
			return ;
		}
		
		if(temp!=null){
			// The server's day type replaces the fallback type on the model being shown.
			m.setDayType(temp.getDayType());
		}
		
		WorkStyleInfoModel workModel=temp.getWorkModel();
		
		if(workModel!=null){
			workNameText.setText(workModel.getName());
			
			// Types 0, 1, 3 and 4 show the rest text; any other type shows the working hours.
			if(isHoliday(temp.getDayType())){
				workTimeText.setText(R.string.work_reset);
			}else{
				workTimeText.setText(getString(R.string.work_timework,getWorkTimeString(workModel)));
			}
		}else{
			workTimeText.setText("未获取到工作制");
		}
	}
	
	/**
	 * Joins each begin-end pair, giving "A-B" for one range and "A-B\t,\tC-D" for two; the length
	 * check adds the separator only after the first pair is written.
	 */
	private String getWorkTimeString(WorkStyleInfoModel model){
		if(model==null){
			return "未获取到工作时间";
		}
		
		ArrayList<WorkStyleTime> timeList = model.getTimeList();
		if(timeList!=null&&timeList.size()>0){
			StringBuilder sb =new StringBuilder();
			for(WorkStyleTime timeStyle:timeList){
				if(sb.length()>1){
					sb.append("\t,\t");
				}
				sb.append(SystemUtils.timeToHourMin(timeStyle.getBeginTime()));
				sb.append("-");
				sb.append(SystemUtils.timeToHourMin(timeStyle.getEndTime()));
			}
			return sb.toString();
		}
		
		return "未获取到工作时间";
	}
	
	private boolean isHoliday(int dayType){
		return dayType==3||dayType==1||dayType==4||dayType==0;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.show_month_view:
		case R.id.titleIcon:
			chooseMonth();
			break;
		case R.id.lastMonth:
			lastMonth();
			break;
		case R.id.nextMonth:
			nextMonth();
			break;
		case R.id.setTime_Button_cancle:
			timeChooseDialog.dismiss();
			break;
		case R.id.setTime_Button_ok:
			if (timeChooseDialog != null) {
				// Wheel index 0 is the year 2010 (minYear), and the month wheel is zero-based,
				// hence the +1 below.
				int year = timeLeft.getCurrentItem() + 2010;
				int month = timeRight.getCurrentItem();
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				cal.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
				month = month + 1;
				setShowDateViewText(year, month);
				timeChooseDialog.dismiss();
				
				// Retags the middle page to the chosen month, then loads or redraws its data.
				int tag=year*12+month;
				setCurrentCalView(tag);
				
				queryDataMonth(year, month);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void clickDate(CustomDate date,int viewTag) {//点击事件
		// Taps on the side pages are ignored; only the middle page updates the selection.
		if(viewTag!=views[1].viewTag){
			return;
		}
		
		clickDate=date;
		// Calendar months are zero-based while CustomDate months are 1-based.
		cal.set(date.year, date.month - 1, date.day);
		if(clickDate!=null){
			DayModel m=getDayModel(clickDate,clickDate.weekDay);
			if(m==null||m.getTimeYear()==0){
				m=getDayInfoByWorkDay(clickDate.weekDay);
				m.setTimeYear(clickDate.year);
				m.setTimeMonth(clickDate.month);
				m.setTimeDay(clickDate.day);
			}
			
			// The cell's own description replaces any name from the data or the fallback.
			m.setDayName(date.desc);
			updateTimeText(m);
		}
	}

	@Override
	public void onMesureCellHeight(int cellSpace) {
		// Six rows plus a 10-pixel margin, e.g. cellSpace 80 gives a pager height of 490.
		int maxheight=cellSpace*maxCol+10;
		mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, maxheight));
	}

	@Override
	public void changeDate(CustomDate date) {
		setShowDateViewText(date.year, date.month);
		setCurrentCalView(date.year*12+date.month);
		queryDataMonth(date.year, date.month);//加载数据
	}
	

	public void chooseMonth() {
		// The dialog is built once and then reused, so the wheels keep their last positions.
		if (timeChooseDialog == null) {
			timeChooseDialog = showSetTime(this);
		} else {
			if (!timeChooseDialog.isShowing()) {
				timeChooseDialog.show();
			}
		}
	}
	
	@Override
	public DayModel getDayModel(CustomDate date,int weekDay) {
		int tag = date.year*12+date.month;
		if(mapData==null||mapData.get(tag)==null){
			return null;
		}
		ArrayList<DayModel> dataList = mapData.get(tag);
		for(DayModel model:dataList){
			if(date.day==model.getTimeDay()){
				return model;
			}
		}
		StringBuilder datesb =new StringBuilder();
		datesb.append(date.year).append("-").append(date.month).append("-").append(date.day);
		return new DayModel(datesb.toString());
	}
	
	/**
	 * Unlike getDayModel, this returns null when the day is missing from a loaded month.
	 */
	public DayModel getHoliday(int monthTag,int day){
		if(mapData==null||mapData.get(monthTag)==null){
			return null;
		}
		
		ArrayList<DayModel> list = mapData.get(monthTag);
		for(DayModel m:list){
			if(m.getTimeDay()==day){
				return m;
			}
		}
		
		return null;
	}
	
	
	private DayModel getDayInfoByWorkDay(int weekDay){
		// A type-5 model is returned if the weekday is in workDays, otherwise a type-0 model named
		// 休息, which isHoliday treats as rest; e.g. a Sunday with workDays {1,2,3,4,5} gives the
		// rest model.
		int compareWeekDay=weekDay==0?7:weekDay;//列0为周日，workDate 中 7 为周日
		for(int w:workDays){
			if(compareWeekDay==w){
				DayModel m=new DayModel();
				m.setDayType(5);
				return m;
			}
		}
		
		DayModel m=new DayModel();
		m.setDayType(0);
		m.setDayName("休息");
		return m;
	}

	/**
	 * 弹出时间修改
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private AlertDialog showSetTime(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		View convertView = (View) inflater.inflate(
				R.layout.month_choose_time, null);

		timeLeft = (WheelView) convertView.findViewById(R.id.wheel_left);
		timeRight = (WheelView) convertView.findViewById(R.id.wheel_right);
		// 控件
		TextView setTimeCancle = (TextView) convertView
				.findViewById(R.id.setTime_Button_cancle);
		TextView setTimeOk = (TextView) convertView
				.findViewById(R.id.setTime_Button_ok);

		setTimeCancle.setOnClickListener(this);
		setTimeOk.setOnClickListener(this);
		
		timeLeft.addClickingListener(click);
		timeRight.addClickingListener(click);
		
		timeLeft
				.setViewAdapter(setItemAndTextResource(
						new NumericWheelAdapter(this, minYear, maxYear),
						R.layout.wheelview_timel_layout, R.id.timeL));
		timeRight.setViewAdapter(setItemAndTextResource(
				new ArrayWheelAdapter<String>(this, month),
				R.layout.wheelview_timer_layout, R.id.timeR));
		
		// maxYear - minYear - 1 is the index of the current year, e.g. 2016 - 2010 - 1 = 5, which
		// is 2015 on a 2010..2016 wheel.
		timeLeft.setCurrentItem(maxYear - minYear-1);
		// The month is taken from the device clock, not from server time.
		timeRight.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
		
		setWheelStyle(timeLeft, false);
		setWheelStyle(timeRight, true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(convertView);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// The dialog is half the screen height and shifted down by a quarter of it.
		p.height = (int) (d.getHeight() * 2 / 4);
		p.y = (int) (d.getHeight() / 4);
		dialog.getWindow().setAttributes(p);

		return dialog;
	}

	private AbstractWheelTextAdapter setItemAndTextResource(
			AbstractWheelTextAdapter adapter, int itemRes, int itemTextRes) {
		adapter.setItemResource(itemRes);
		adapter.setItemTextResource(itemTextRes);
		return adapter;
	}
	
	private void setWheelStyle(WheelView wh,boolean isCyclic){
		wh.setVisibleItems(5);
		wh.setShadowColor(Color.BLACK, (Color.BLACK & 0x00FFFFFF) | 0x88000000,(Color.BLACK & 0x00FFFFFF));
		wh.setDrawShadows(false);
		wh.setCyclic(isCyclic);
		wh.setWheelBackground(R.drawable.wheel_bg_self);
		wh.setWheelForeground(R.drawable.wheel_foreground_self);
	}


	@Override
	public void onHttpResult(int httpCode, ResultParams params) {
		super.onHttpResult(httpCode, params);

		if(httpCode == HTTPCode.HTTP_HOLIDAY_QUERYMONTH){
			String date=(String) params.getParamAtIndex(0);
			
			// Returns -1 if the date string cannot be parsed, and then no pending key is removed.
			int tag=getTagFromMonth(date);
			
			if(httpQueue!=null){
				httpQueue.remove(tag);
			}
			
			// The indicator is hidden only when no month request is left pending.
			if(httpQueue==null||httpQueue.size()==0){
				dismissLoading();
			}
			
			if(params.isSuccess()){
				@SuppressWarnings("unchecked")
				ArrayList<DayModel> data = (ArrayList<DayModel>) params.getReturnParamAtIndex(1);
				if(data!=null)
					updateData(date,data);
			}
		}
		
	}

	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, PersonWorkDayActivity.class);
		startActivity(act, intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {//滚动结束后才回调
		// Position 0 means the previous month and 2 means the next; position 1 causes no move.
		updateCalendarView(arg0);
	}
	
	private void updateCalendarView(int mDirection){
		// Adding or subtracting 1 on the key crosses years correctly: December 2015 is 24192, and
		// +1 gives 24193, which is January 2016.
		int curTag =views[1].viewTag;
		
		if (mDirection > 1) {//next
			views[1].scroolToView(curTag+1);
        } else if(mDirection < 1) {// last
        	views[1].scroolToView(curTag-1);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Unregisters this activity so month-query results stop arriving after it is destroyed.
		BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_HOLIDAY_QUERYMONTH, this);
	}

	@Override
	public CustomDate getCLickDate() {
		return clickDate;
	}
	
	private int getTagFromMonth(String month){
		// Stays -1 when the string is null, has no "-" part or is not numeric.
		int tag=-1;
		try{
			String[] datas=month.split("-");
			tag=Integer.valueOf(datas[0])*12+Integer.valueOf(datas[1]);
		}catch(Exception e){
			e.printStackTrace();
		}
		return tag;
	}
	
	
}
