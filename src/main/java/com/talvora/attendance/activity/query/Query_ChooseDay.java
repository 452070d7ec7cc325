/*
 * Date picker that pages through calendar months in a ViewPager and hands the chosen day to
 * listeners held in a static list. launchActivity starts the screen and registers the caller's
 * listener; a tap on a day reaches clickDate, which rejects days after the server's current time
 * and otherwise passes the date to every listener through end, which then clears the list and
 * closes the screen. onDestroy also clears the list, so a listener lives only as long as one
 * picker. Paging changes report back through changeDate, which updates the month header.
 */
package com.talvora.attendance.activity.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.calendar.CalendarView;
import com.talvora.attendance.calendar.CalendarSelfViewBuilder;
import com.talvora.attendance.calendar.CalendarViewPagerLisenter;
import com.talvora.attendance.calendar.CustomDate;
import com.talvora.attendance.calendar.CustomViewPagerAdapter;
import com.talvora.attendance.model.DayModel;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日历控件：选取日期
 */
public class Query_ChooseDay extends BaseActivity implements View.OnClickListener,CalendarView.CallBack {
	private ViewPager viewPager;
	private TextView showMonthView;
	private View[] views;
	private CalendarSelfViewBuilder builder=new CalendarSelfViewBuilder();
	/**
	 * Starts at the server time when one is stored, otherwise at device time, and is reused to
	 * hold each clicked date.
	 */
	private Calendar cal;
	public static final String MAIN_ACTIVITY_CLICK_DATE="main_click_date";
	
	private static final String DATA_CALENDAR ="calendar";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The calendar is prepared before the layout so the views built in initViews can use it.
		initCalendar();
		setContentView(R.layout.query_choose_day);
		initViews();
	}
	
	private void initCalendar(){
		cal=Calendar.getInstance();
		long time=AttendanceSharePreference.getCurServerTime();
		if(time>0)
			cal.setTimeInMillis(time);
	}

    @Override
    protected void onDestroy(){
        // Dropping the static listeners here means a picker closed without a choice never calls
        // them later.
        clearLiss();
        super.onDestroy();
    }
	
	/**
	 * 点击上一月
	 */
	public void lastMonth() {
		// The null check covers calls made before findViewbyId has bound the pager.
		if (viewPager != null) {
			viewPager.arrowScroll(View.FOCUS_BACKWARD);
		}
	}

	/**
	 * 点击下一月
	 */
	public void nextMonth() {
		if (viewPager != null) {
			viewPager.arrowScroll(View.FOCUS_FORWARD);
		}
	}

	/**
	 * 点击上一月
	 */
	public void lastMonthImg() {
		if (viewPager != null) {
			viewPager.arrowScroll(View.FOCUS_BACKWARD);
		}
	}

	/**
	 * 点击下一月
	 */
	public void nextMonthImg() {
		if (viewPager != null) {
			viewPager.arrowScroll(View.FOCUS_FORWARD);
		}
	}

	public void initViews() {
		findViewbyId();
		this.setTitleText(R.string.title_choosDay);	
		showTitleLeftView();
		titleLeft.setOnClickListener(this);
		findViewById(R.id.lastMonth).setOnClickListener(this);
		findViewById(R.id.nextMonth).setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void findViewbyId() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		showMonthView = (TextView) findViewById(R.id.show_month_view);
		// This activity is passed as the CallBack, so clicks, month changes and the default date
		// come back to its methods.
		views=builder.createMassCalendarViews(this, 5, 0, this);
		setViewPager();
	}

	/**
	 * 设置viewpager
	 */
	private void setViewPager() {
		CustomViewPagerAdapter<View> viewPagerAdapter = new CustomViewPagerAdapter<View>(views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(498);
		// The listener is given the same adapter that holds the month views.
		viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter<View>(viewPagerAdapter));
	}
	
	/**
	 * 设置当前显示的年月
	 */
	public void setShowDateViewText(int year,int month) {
		// Year and month are joined with no zero padding, so month 3 shows as year-3.
		showMonthView.setText(year + "-" + month);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.lastMonth:
			this.lastMonth();
			break;
		case R.id.nextMonth:
			this.nextMonth();
			break;
		}
	}
    @Override
    public void onMesureCellHeight(int cellSpace) {
        
    }
    @Override
    public DayModel getDayModel(CustomDate date, int position) {
        return null;
    }

    @Override
    public void clickDate(CustomDate date, int position) {
        // CustomDate months are one-based and Calendar months zero-based, so month 3 sets Calendar
        // month 2; the time of day already in cal is kept.
        cal.set(date.year, date.month-1, date.day);
        // A day later than the server's current time is rejected with a toast and the picker stays
        // open.
        if(cal.getTimeInMillis()>AttendanceSharePreference.getCurServerTime()){
        	toast(R.string.toast_timeFuture);
        }else{
        	end(cal,true);
        }
    }
    private void end(Calendar cal,boolean hasResult){
        // Each non-null listener gets the chosen calendar, or the current time when none is given.
        if (dateListlis != null && dateListlis.size() > 0) {
            for (DateClickListener lis : dateListlis) {
                if (lis != null)
                    lis.chooseDate(cal==null ? Calendar.getInstance() :cal);
            }
        }
        // With a result the listener list is cleared before finishing, so each listener is called
        // once.
        if (hasResult) {
            if (dateListlis != null)
                dateListlis.clear();
           this.finish();
        }
    }
    @Override
    public void changeDate(CustomDate date) {
        this.setShowDateViewText(date.year, date.month);
        
    }
    /**
     * The server's today: with no date here the calendar reports today as clicked on each draw,
     * and the screen closed at once with today chosen.
     */
    @Override
    public CustomDate getCLickDate() {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(AttendanceSharePreference.getCurServerTime());
        // Adds 1 to turn the zero-based Calendar month into CustomDate's one-based month.
        return new CustomDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }
    public static interface DateClickListener {
        public void chooseDate(Calendar cal);
    }
    
    /**
     * Shared by every picker instance; it stays null until the first registration and after
     * clearLiss.
     */
    public static ArrayList< DateClickListener> dateListlis ;

    public static void registDateChooseListener(DateClickListener lis){
        // The list is created lazily, and null listeners are ignored.
        if(dateListlis==null)
            dateListlis=new ArrayList<Query_ChooseDay.DateClickListener>();
        if(lis!=null)
            dateListlis.add(lis);
    }
    public static void unRegistDateChooseListener(DateClickListener lis){
        if(dateListlis!=null &&lis!=null)
            dateListlis.remove(lis);
    }
    public static void clearLiss(){
        if(dateListlis!=null){
            dateListlis.clear();
            dateListlis=null;
        }
    }
	/**
	 * The listener is registered after the start call and stays in the static list until a date is
	 * chosen or the picker is destroyed.
	 */
	public static void launchActivity(Activity act,DateClickListener l) {
		startActivity(act,new Intent(act, Query_ChooseDay.class));
		registDateChooseListener(l);
	}
}
