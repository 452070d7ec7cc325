/*
 * Shows one work style's schedule as a month calendar, loading each month's days from the server
 * on demand and showing the selected day's work time slots. The work style arrives as an intent
 * extra. Month changes from the pager, the arrow buttons or the picker dialog all go through
 * loadMonth, which either refreshes the calendar from dayModelCache or sends a
 * MonthScheduleRequest. The reply comes back through onHttpResult, parseMonthJson,
 * storeScheduleList and storeMonthData, which fills the cache, time-slot map and pending set that
 * the calendar callbacks and updateDayInfo read. A bottom menu dialog lets the user delete, apply,
 * search or unapply the work style, and the delete and apply results also return through
 * onHttpResult.
 */
package com.talvora.attendance.activity.managee;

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

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.RequestCodes;
import com.talvora.attendance.activity.BaseActivity;
import com.talvora.attendance.calendar.CalendarSelfView;
import com.talvora.attendance.calendar.CalendarSelfViewBuilder;
import com.talvora.attendance.calendar.CalendarView;
import com.talvora.attendance.calendar.CustomDate;
import com.talvora.attendance.calendar.CustomViewPagerAdapter;
import com.talvora.attendance.model.DayModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.WorkDayDataModel;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.http.DeleteWorkStyleHttp;
import com.talvora.attendance.net.MonthScheduleRequest;
import com.talvora.attendance.net.RequestDispatcher;
import com.talvora.attendance.net.ScheduleRefreshRequest;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class WorkDayActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        CalendarView.CallBack {
    /********* Calendar View Objects *********/

    // Calendar paging view and controller
    private ViewPager viewPager;
    /**
     * Three pages built by the controller; index 1 is always the one in view, and its viewTag
     * holds the shown month's key (year * 12 + month), which the other callbacks compare against.
     */
    private CalendarSelfView[] calendarViews;
    private CalendarSelfViewBuilder calendarController = new CalendarSelfViewBuilder();

    // Calendar Titles
    private TextView monthTitleView;

    /**
     * Header line that shows the selected day's date, weekday and day label.
     */
    private TextView dateInfoView;
    // Time intervals
    private TextView firstTimeView;
    /**
     * The second time-slot line; it is shown only when a day has at least two time ids.
     */
    private TextView secondTimeView;

    /**
     * Looked up lazily by showLoading, so hideLoading does nothing until the first load has
     * started.
     */
    private View loadingView;
    private TextView loadingText;

    /**
     * Date the screen opens on, later moved to each clicked day; currentYear is derived from it.
     */
    private Calendar currentDate;

    /********* Alert Dialogs and Wheels *********/

    // Options Menu
    private View menuFirst, menuSecond, menuHeader;

    // Month menu
    private WheelView monthWheel;
    /**
     * Year and month wheels exist only after createMonthPicker has run, which the confirm branch
     * of onClick relies on.
     */
    private WheelView yearWheel;
    private AlertDialog monthPickerDialog;
    private AlertDialog menuDialog;
    /**
     * Holds one past the year of currentDate once initCurrentDate runs, and is the inclusive top
     * of the year wheel.
     */
    private int currentYear = 2015;
    // Year range
    private final int minYear = 2010;
    // Specify default month
    private final int defaultMonth = 6;

    /********** Model Parameters ************/

    private SparseArray<ArrayList<DayModel>> dayModelCache;
    /**
     * Keys of months whose request is in flight, mapped to the "yyyy-MM" string that was sent, so
     * the same month is not requested twice.
     */
    private SparseArray<String> pendingMonths;

    /**
     * Work style passed in by the caller; its id is sent with every month request and checked
     * against every reply.
     */
    private WorkStyleInfoModel workStyleInfo;

    /**
     * Time-slot definitions from every month reply, keyed by time id; entries accumulate across
     * months and are never removed.
     */
    private HashMap<String, WorkStyleTime> timeStyles;

    /**
     * Last date clicked on the center page, or null before any click; storeMonthData uses it to
     * refresh the day info once that month arrives.
     */
    private CustomDate selectedDay = null;

    /**
     * Reads the work style before initViews, because refreshWorkStyleState inside it reads the
     * title from that model, and fills the day info only after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workStyleInfo = (WorkStyleInfoModel) getIntent().getSerializableExtra(
                "schudleModle");
        initCurrentDate();
        setContentView(R.layout.activity_person_work_schedule);
        initViews();
        initTimeText();
    }

    /**
     * Uses the "calendar" intent extra when present; otherwise builds a China-locale calendar set
     * to AppSettings' current time.
     */
    private void initCurrentDate() {
        currentDate = (Calendar) getIntent().getSerializableExtra("calendar");
        if (currentDate == null) {
            currentDate = Calendar.getInstance(Locale.CHINA);
            currentDate.setTimeInMillis(AppSettings.getCurrentTime());
        }
        // Adding one lets the year wheel run from minYear to the next year; createMonthPicker
        // subtracts it again so the wheel starts on this year.
        currentYear = currentDate.get(Calendar.YEAR) + 1;
    }

    /**
     * Fills the day header with a fresh DayModel, so the text area is not empty before any date is
     * clicked.
     */
    private void initTimeText() {
        DayModel currentDay = new DayModel();
        updateDayInfo(currentDay, "initTImeText");
    }

    /**
     * Two states: an applied style gets the "applied" title suffix and loses the delete and
     * unapply menu entries, while an unapplied one shows both. The menu views stay null until the
     * menu dialog is first built, so each is checked before use.
     */
    private void refreshWorkStyleState() {
        if (workStyleInfo != null) {
            if (workStyleInfo.isApplied()) {
                setTitleText(workStyleInfo.getName() + getString(R.string.has_been_applied));
                if (menuHeader != null) {
                    menuHeader
                            .setBackgroundResource(R.drawable.btn_sele_header_apply);
                }
                if (menuFirst != null) {
                    menuFirst.setVisibility(View.GONE);
                }
                if (menuSecond != null) {
                    menuSecond.setVisibility(View.GONE);
                }
            } else {
                setTitleText(workStyleInfo.getName());
                if (menuFirst != null) {
                    menuFirst.setVisibility(View.VISIBLE);
                }
                if (menuSecond != null) {
                    menuSecond.setVisibility(View.VISIBLE);
                }
                if (menuHeader != null) {
                    menuHeader.setBackgroundResource(R.drawable.btn_sele_header);
                }
            }
        }
    }

    /**
     * Serves a month from the cache when it is there; otherwise shows the loading view and
     * requests it. The month is zero-padded so the string matches the "yyyy-MM" form that
     * clearPendingMonth and storeMonthData split, for example month 3 gives "-03" and month 11
     * gives "-11".
     */
    private void loadMonth(int year, int month) {
        // Months are keyed as year * 12 + month
        int dateKey = year * 12 + month;
        if (dayModelCache == null || dayModelCache.get(dateKey) == null) {
            showLoading(null);
            StringBuilder sb = new StringBuilder();
            sb.append(year).append("-")
                    .append(month > 9 ? month : "0" + month);
            requestMonthData(sb.toString(), dateKey);
        } else {
            calendarController.updateView(dateKey);
            hideLoading();
        }
    }

    /**
     * A repeat call for a month already in flight returns at once. The request is sent with type
     * 2, the month string and the work style id, and onHttpResult later reads those values back at
     * parameter indexes 1 to 3 to match the reply.
     */
    private void requestMonthData(String month, int intKey) {
        if (pendingMonths == null) {
            pendingMonths = new SparseArray<String>();
        } else {
            String p = pendingMonths.get(intKey);
            if (p != null && p.equals(month)) {
                return;
            }
        }

        pendingMonths.put(intKey, month);
        new MonthScheduleRequest(this).request(MyApplication.getUserId_2(),
                2, month, workStyleInfo.getId(), this);

    }

    /**
     * Turns the reply's month string back into the same year * 12 + month key ("2x-03" parses to
     * the same int as month 3). The loading view is hidden only when no other month is still
     * pending.
     */
    private void clearPendingMonth(String month) {
        if (pendingMonths != null) {
            String[] s = month.split("-");
            int intKey = Integer.valueOf(s[0]) * 12 + Integer.valueOf(s[1]);
            pendingMonths.remove(intKey);
            if (pendingMonths.size() <= 0) {
                hideLoading();
            }
        }
    }

    /**
     * An empty or null message falls back to the generic loading string.
     */
    protected void showLoading(String msg) {
        if (loadingView == null) {
            loadingView = findViewById(R.id.loading_view);
            loadingText = (TextView) findViewById(R.id.loading_text);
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

    // Hide progress view
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a parsed month under its key. If that month is on the center page, the calendar is
     * redrawn and loading hidden. If the selected day falls in that month, the day header and
     * slots are rebuilt from the new data.
     */
    private void storeMonthData(String month, ArrayList<DayModel> dayList) {
        if (month == null) {
            return;
        }
        String[] s = month.split("-");
        if (s == null || s.length < 2) {
            return;
        }
        if (dayModelCache == null) {
            dayModelCache = new SparseArray<ArrayList<DayModel>>();
        }
        int intKey = Integer.valueOf(s[0]) * 12 + Integer.valueOf(s[1]);
        dayModelCache.put(intKey, dayList);

        // Replies for months that have been paged away from are still cached but do not redraw the
        // view.
        if (intKey == calendarViews[1].viewTag) {
            hideLoading();
            calendarController.updateView(intKey);
        }
        if (selectedDay != null) {
            int key = selectedDay.year * 12 + selectedDay.month;
            if (key == intKey) {
                DayModel d = getDayModel(selectedDay, selectedDay.weekDay);
                if (d == null || d.getTimeYear() == 0) {
                    d.setTimeYear(selectedDay.year);
                    d.setTimeMonth(selectedDay.month);
                    d.setTimeDay(selectedDay.day);
                }
                // Type 5 days without a name get the workday label, the same label updateDayInfo
                // uses for type 5.
                if (TextUtils.isEmpty(d.getDayName())
                        && d.getDayType() == 5) {
                    d.setDayName("工作日");
                }
                updateDayInfo(d, "updateData");
            }
        }
    }

    // Advance the displayed view to the previous month.
    public void goPreviousMonth() {
        // Page index 0 is the left neighbour, so shiftCalendar scrolls the center view back one
        // month key.
        if (viewPager != null) {
            shiftCalendar(0);
        }
    }

    // Advance the displayed view to the next month.
    public void goNextMonth() {
        // Page index 2 is the right neighbour, one month key ahead.
        if (viewPager != null) {
            shiftCalendar(2);
        }
    }

    /**
     * Retags the center view with the new month, then snaps the pager back to the middle page so
     * that both neighbours stay available.
     */
    private void showMonth(int dateKey) {
        calendarController.setCalViewTag(dateKey);
        viewPager.setCurrentItem(1);
    }

    /**
     * ******************************************************************************************* BEGIN
     * SETUP
     * ******************************************************************************************
     */

    public void initViews() {
        // Wires the title buttons, month arrows and month title to onClick, builds the three
        // calendar pages, then sets the title and menu state for the work style.
        showTitleLeftView();
        titleLeft.setOnClickListener(this);
        showTitleRightView();
        titleRight.setText(R.string.menu);
        titleRight.setOnClickListener(this);
        View btnPre = findViewById(R.id.btnNaviLeft2);
        btnPre.setOnClickListener(this);
        View btnNext = findViewById(R.id.btnNaviRight2);
        btnNext.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.calenderPager);
        monthTitleView = (TextView) findViewById(R.id.month_title);
        dateInfoView = (TextView) findViewById(R.id.workday_date);
        firstTimeView = (TextView) findViewById(R.id.worktime_first);
        secondTimeView = (TextView) findViewById(R.id.worktime_second);

        View btnMonth = findViewById(R.id.ll_month);
        btnMonth.setOnClickListener(this);

        monthTitleView.setOnClickListener(this);

        calendarViews = calendarController.createMassCalendarViews(this, this);
        setupViewPager();

        refreshWorkStyleState();
    }

    /**
     * Starts on item 1, the middle of the three pages. An offscreen limit of 3 keeps every page
     * alive, so views are never rebuilt while paging.
     */
    private void setupViewPager() {
        CustomViewPagerAdapter<CalendarSelfView> mCalendarPagerAdapter = new CustomViewPagerAdapter<CalendarSelfView>(
                calendarViews);
        viewPager.setAdapter(mCalendarPagerAdapter);
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Zero-pads single-digit months, so year Y and month 4 show as "Y-04".
     */
    public void showYearMonth(int year, int month) {
        String m = month > 9 ? year + "-" + month : year + "-" + "0" + month;
        monthTitleView.setText(m);
    }

    /**
     * The header uses the plain date format when the day has no name. For a named day, types 0 and
     * 5 replace the name with the rest-day or workday label. Time slots are shown only once the
     * day's month is cached. Holidays get a fixed, unclickable label, and other days get one view
     * per time id.
     */
    private void updateDayInfo(DayModel d, String from) {

        if (TextUtils.isEmpty(d.getDayName())) {
            dateInfoView.setText(getString(R.string.format_date, d.getTimeYear(),
                    d.getTimeMonth(), d.getTimeDay(), StringUtils.chineseWeekName[d.getWeekDay()]));
        } else {
            String holidayName = d.getDayName();
            int type = d.getDayType();
            if (type == 0) {
                holidayName = "休息日";
            } else if (type == 5) {
                holidayName = "工作日";
            }
            dateInfoView.setText(getString(R.string.format_date2, d.getTimeYear(),
                    d.getTimeMonth(), d.getTimeDay(), StringUtils.chineseWeekName[d.getWeekDay()],
                    holidayName));
        }
        // Same year * 12 + month key as the cache, so a placeholder day from an uncached month
        // hides both slot lines.
        int month = d.getTimeYear() * 12 + d.getTimeMonth();
        if (dayModelCache == null || dayModelCache.get(month) == null) {
            firstTimeView.setText("\t");
            firstTimeView.setVisibility(View.GONE);
            secondTimeView.setVisibility(View.GONE);
        } else {
            if (StringUtils.isHoliday(d.getDayType())) {
                firstTimeView.setVisibility(View.VISIBLE);
                firstTimeView.setText(getString(R.string.holiday));
                firstTimeView.setTag(null);
                firstTimeView.setClickable(false);
                firstTimeView.setTextColor(getResources().getColor(
                        R.color.schedule_not_enable));
                secondTimeView.setVisibility(View.GONE);
            } else {
                updateTypeViews(d.getTimeIds());
            }
        }
    }

    /**
     * At most two time ids are shown; ids past the second are ignored. A single id hides the
     * second line, for example ["a"] shows only the first view, while ["a","b","c"] shows a and b.
     */
    private void updateTypeViews(String[] times) {
        if (times == null) {
            firstTimeView.setVisibility(View.GONE);
            secondTimeView.setVisibility(View.GONE);
            return;
        }
        int size = times.length;
        if (size > 0) {
            firstTimeView.setVisibility(View.VISIBLE);
            if (size == 1) {
                secondTimeView.setVisibility(View.GONE);
            }
            setTimeSlotView(getTimeStyle(times[0]),
                    firstTimeView, size, 1);
        }
        if (size > 1) {
            secondTimeView.setVisibility(View.VISIBLE);
            setTimeSlotView(getTimeStyle(times[1]),
                    secondTimeView, size, 2);
        }
    }

    /**
     * A time id missing from timeStyles shows the no-info text and is made unclickable, but the
     * view keeps any earlier tag and colour. Otherwise the begin-end range is shown with a format
     * chosen by count and position, and the WorkStyleTime is stored as the tag that onClick opens
     * in the detail screen.
     */
    private void setTimeSlotView(WorkStyleTime time, TextView tv, int size,
                                 int index) {
        if (time == null) {
            tv.setText(getString(R.string.no_scheduling_info));
            tv.setClickable(false);
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(SystemUtils.timeToHourMin(time.getBeginTime())).append("-")
                .append(SystemUtils.timeToHourMin(time.getEndTime()));

        // One slot uses the plain format, and the first and second of several slots use the
        // numbered formats.
        if (size == 1) {
            tv.setText(getString(R.string.format_schudle_time, sb.toString()));
        } else if (size > 1 && index == 1) {
            tv.setText(getString(R.string.format_schudle_time1,
                    sb.toString()));
        } else {
            tv.setText(getString(R.string.format_schudle_time2,
                    sb.toString()));
        }

        tv.setTag(time);
        tv.setClickable(true);
        tv.setOnClickListener(this);
        tv.setTextColor(getResources().getColor(R.color.schedule_enable));
    }

    @Override
    public void onClick(View v) {
        // Single handler for the title bar, month navigation, slot views, both dialogs' buttons
        // and every menu entry.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightbtn:
                // The first press builds the menu, and createMenuDialog shows it itself; later
                // presses reuse the same dialog.
                if (menuDialog == null) {
                    menuDialog = createMenuDialog();
                } else {
                    menuDialog.show();
                }
                break;
            case R.id.month_title:
            case R.id.ll_month:
                showMonthPicker();
                break;
            case R.id.btnNaviLeft2:
                goPreviousMonth();
                break;
            case R.id.btnNaviRight2:
                goNextMonth();
                break;
            case R.id.worktime_first:
            case R.id.worktime_second:
                if (v.getTag() != null) {
                    WorkStyleTime t = (WorkStyleTime) v.getTag();
                    if (t != null)
                        WorkDetailActivity.start(this, t);
                }

                break;
            case R.id.cancel:
                monthPickerDialog.dismiss();
                break;
            case R.id.confirm:
                if (monthPickerDialog == null)
                    break;
                // The year wheel index counts from minYear, and the month wheel index is 0-based,
                // so it is incremented before use; index 0 on the month wheel becomes month 1.
                int y = yearWheel.getCurrentItem()
                        + minYear;
                int m = monthWheel.getCurrentItem();
                Calendar c = Calendar.getInstance(Locale.CHINA); // 中国日历
                c.setTimeInMillis(AppSettings.getCurrentTime());
                m++;
                showYearMonth(y, m);
                monthPickerDialog.dismiss();
                // Recenters the pager on the picked month before loading it, so storeMonthData
                // finds the matching viewTag when the reply arrives.
                showMonth(y * 12 + m);
                loadMonth(y, m);
                break;
            case R.id.tv_menu_delete:
                deleteSchedule();
                dismissMenu();
                break;
            case R.id.tv_menu_search:
                openSearch();
                if (menuDialog != null) {
                    menuDialog.dismiss();
                }
                break;
            case R.id.tv_menu_apply_to_employee:
                applySchedule();
                dismissMenu();
                break;
            case R.id.tv_menu_unapply_to_employee:
                // Unapplying waits for confirmation through DialogConfirmListener instead of
                // acting directly.
                showConfirmDialog(R.string.dialog_tip, getString(
                        R.string.un_apply_notice,
                        workStyleInfo.getName()),
                        R.string.dialog_tip, R.string.cancel, new DialogConfirmListener(this));
                break;
            case R.id.tv_menu_about:
                startActivity(this, new Intent(
                        this, WorkDayAboutActivity.class));
            case R.id.tv_menu_cancel:
                dismissMenu();
                break;
            default:
                break;
        }
    }

    private void dismissMenu() {
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    /**
     * ******************************************************************************************* UI
     * FUNTIONALITY
     * ******************************************************************************************
     */

    @Override
    public void clickDate(CustomDate day, int id) {
        // Clicks reported by a side page, whose id differs from the center view's tag, are
        // ignored.
        if (id != calendarViews[1].viewTag) {
            return;
        }
        selectedDay = day;
        // Calendar months are 0-based while CustomDate months here run 1 to 12, hence the minus
        // one.
        currentDate.set(day.year, day.month - 1, day.day);
        if (selectedDay != null) {
            DayModel d = getDayModel(selectedDay, selectedDay.weekDay);
            // When the month is not cached, a bare model is built from the clicked date so the
            // header can still be drawn. The clicked cell's weekday and description then override
            // the model's values.
            if (d == null || d.getTimeYear() == 0) {
                d = new DayModel();
                d.setTimeYear(selectedDay.year);
                d.setTimeMonth(selectedDay.month);
                d.setTimeDay(selectedDay.day);

            }
            d.setWeekDay(day.weekDay);
            d.setDayName(day.desc);
            updateDayInfo(d, "clickData");
        }
    }

    @Override
    public void onMesureCellHeight(int height) {
        // Sizes the pager for six rows of cells plus 10 pixels; a cell height of 50 gives 310.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (height * 6 + 10));
        viewPager.setLayoutParams(params);
    }

    @Override
    public void changeDate(CustomDate day) {
        showYearMonth(day.year, day.month);
        showMonth(day.year * 12 + day.month);
        loadMonth(day.year, day.month);
    }

    /**
     * The first call builds the dialog, which shows itself; later calls show it again only if it
     * is hidden.
     */
    public void showMonthPicker() {
        if (monthPickerDialog == null) {
            monthPickerDialog = createMonthPicker(this);
        } else if (!monthPickerDialog.isShowing())
            monthPickerDialog.show();
    }

    @Override
    public DayModel getDayModel(CustomDate day, int id) {
        int month = day.year * 12 + day.month;
        if (dayModelCache == null || dayModelCache.get(month) == null) {
            return null;
        } else {
            DayModel d = null;
            ArrayList<DayModel> monthData = dayModelCache
                    .get(month);
            for (DayModel model : monthData) {
                if (day.day == model.getTimeDay()) {
                    d = model;
                    break;
                }
            }

            if (d == null) {
                d = new DayModel();
                d.setDate(day.year + "-" + day.month + "-" + day.day);
                d.setDayType(0);
            }
            return d;
        }
    }

    /**
     * Attached to both picker wheels as their changing listener.
     */
    kankan.wheel.widget.OnWheelChangedListener wheelListener = new WheelChangeListener(this);

    /**
     * Builds the month picker as a bottom dialog. setContentView runs after show, and the window
     * is then sized to half the screen height with a y offset of a quarter; on a 1920-pixel
     * display that is a height of 960 and y of 480.
     */
    private AlertDialog createMonthPicker(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        AlertDialog mdialog = new AlertDialog.Builder(context).create();
        mdialog.getWindow().setGravity(Gravity.BOTTOM);
        View mview = inflater.inflate(R.layout.dialog_picker_month, null);

        yearWheel = (WheelView) mview.findViewById(R.id.year);
        monthWheel = (WheelView) mview.findViewById(R.id.month);

        TextView cancel = (TextView) mview.findViewById(R.id.cancel);
        TextView confirm = (TextView) mview.findViewById(R.id.confirm);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        yearWheel.addChangingListener(wheelListener);
        monthWheel.addChangingListener(wheelListener);

        yearWheel.setViewAdapter(configureAdapter(new NumericWheelAdapter(
                this, minYear, currentYear),
                R.layout.picker_year, R.id.picker_year_year));
        monthWheel.setViewAdapter(configureAdapter(new ArrayWheelAdapter<String>(this,
                monthNames), R.layout.picker_month,
                R.id.picker_month_month));
        // 根据系统时间进行默认显示
        yearWheel.setCurrentItem(currentYear - minYear - 1);
        // The month wheel starts on the device clock's month, whose 0-based value matches the
        // monthNames index.
        monthWheel.setCurrentItem(Calendar.getInstance().get(
                Calendar.MONTH));

        styleWheel(yearWheel, false);
        styleWheel(monthWheel, true);

        mdialog.setCanceledOnTouchOutside(false);
        mdialog.show();
        mdialog.setContentView(mview);

        Display mdisplayrect = getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams params = mdialog.getWindow()
                .getAttributes();
        params.height = 2
                * mdisplayrect.getHeight() / 4;
        params.y = mdisplayrect.getHeight() / 4;
        mdialog.getWindow().setAttributes(params);
        return mdialog;
    }

    /**
     * Builds the menu with the same applied or unapplied entry state as refreshWorkStyleState,
     * then widens it to the display width. Entries without a listener here get none.
     */
    private AlertDialog createMenuDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog mdialog = new AlertDialog.Builder(this).create();
        mdialog.getWindow().setGravity(Gravity.BOTTOM);
        View m_view = inflater.inflate(R.layout.dialog_menu_workday, null);

        menuFirst = m_view.findViewById(R.id.tv_menu_delete);
        menuSecond = m_view
                .findViewById(R.id.tv_menu_unapply_to_employee);
        menuHeader = m_view.findViewById(R.id.tv_menu_search);
        menuFirst.setOnClickListener(this);
        menuSecond.setOnClickListener(this);
        menuHeader.setOnClickListener(this);

        if (workStyleInfo.isApplied()) {
            menuFirst.setVisibility(View.GONE);
            menuSecond.setVisibility(View.GONE);
            menuHeader.setBackgroundResource(R.drawable.btn_sele_header_apply);
        } else {
            menuFirst.setVisibility(View.VISIBLE);
            menuSecond.setVisibility(View.VISIBLE);
            menuHeader.setBackgroundResource(R.drawable.btn_sele_header);
        }
        m_view.findViewById(R.id.tv_menu_apply_to_employee)
                .setOnClickListener(this);
        m_view.findViewById(R.id.tv_menu_about).setOnClickListener(this);
        m_view.findViewById(R.id.tv_menu_cancel).setOnClickListener(this);
        mdialog.setCanceledOnTouchOutside(true);
        mdialog.show();

        mdialog.setContentView(m_view);

        // Stretch the menu across the full screen width
        Display mdisplayrect = getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams params = mdialog.getWindow()
                .getAttributes();
        params.width = mdisplayrect.getWidth();
        mdialog.getWindow().setAttributes(params);
        return mdialog;

    }

    /**
     * Gives a wheel adapter its item layout and text view id, and returns the same adapter for
     * chaining.
     */
    private AbstractWheelTextAdapter configureAdapter(AbstractWheelTextAdapter adapter,
                                                 int layoutId, int titleId) {
        adapter.setItemResource(layoutId);
        adapter.setItemTextResource(titleId);
        return adapter;
    }

    /**
     * Both wheels show five rows with shadows off; only the month wheel wraps around.
     */
    private void styleWheel(WheelView wheel, boolean cycle) {
        wheel.setVisibleItems(5);
        wheel.setShadowColor(Color.BLACK, 0x88000000, 0);
        wheel.setDrawShadows(false);
        wheel.setCyclic(cycle);
        wheel.setWheelBackground(R.drawable.wheel_bg);
        wheel.setWheelForeground(R.drawable.wheel_val);
    }

    /**
     * Turns one month's server rows into DayModels and caches them under the prefix of the last
     * row. An empty or null list caches nothing, so a later loadMonth for that month sends a new
     * request.
     */
    private void storeScheduleList(ArrayList<WorkDayDataModel> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        String month = null;
        ArrayList<DayModel> scheduleList = new ArrayList<DayModel>();
        for (WorkDayDataModel item : list) {
            DayModel dayModel = new DayModel(item.getDate());
            dayModel.setTimeIds(item.getTimeIds());
            dayModel.setDayType(getDayType(item.getTimeIds()));
            month = item.getPrefix();
            scheduleList.add(dayModel);
        }

        storeMonthData(month, scheduleList);
    }

    // 5 marks a work day, 0 a rest day
    private int getDayType(String[] time) {
        // Only an empty array, or a single empty or "0" id, is a rest day. For example, ["0"]
        // gives 0, and both ["3"] and ["0","3"] give 5.
        if (time == null || time.length <= 0) {
            return 0;
        }
        if (time.length == 1) {
            if (TextUtils.isEmpty(time[0]) || time[0].equals("0")) {
                return 0;
            }
        }
        return 5;
    }

    /**
     * ******************************************************************************************* BEGIN
     * REQUESTS
     * ******************************************************************************************
     */

    @Override
    public void onHttpResult(int requestCode, ResultParams results) {
        // Any exception from the casts or parsing below is caught, printed and passed to
        // handleException.
        super.onHttpResult(requestCode, results);
        try {
            if (requestCode == RequestCodes.MONTH_SCHEDULE) {
                int type = (Integer) results.getParamAtIndex(1);
                String month = (String) results.getParamAtIndex(2);
                String empId = (String) results.getParamAtIndex(3);
                // Replies for another request type, work style or an empty month are dropped, so
                // responses from other screens sharing the request code are not cached here.
                if (type != 2
                        || TextUtils.isEmpty(empId)
                        || TextUtils.isEmpty(month)
                        || !empId.equals(workStyleInfo.getId())) {
                    return;
                }
                // The pending mark is cleared before the success check, so a failed month can be
                // requested again and the loading view is hidden once all requests have returned.
                clearPendingMonth(month);
                if (results.isSuccess()) {
                    Object obj = results.getReturnParamAtIndex(2);
                    parseMonthJson((JSONArray) obj);
                }
            }
            // The progress dialog opened by deleteSchedule is dismissed on both success and
            // failure; only success closes the screen.
            if (requestCode == HTTPCode.HTTP_DELETE_WORKSTYLE) { // 删除
                dismissXProgressDialog();
                if (results.isSuccess()) {
                    finishAfterDelete();
                }
            } else if (requestCode == RequestCodes.APPLY_SCHEDULE) {
                // A successful apply marks the model as applied and reapplies the menu and title
                // state.
                dismissProgressDialog();
                if (results.isSuccess()) {
                    setTitleText(getString(
                            R.string.apply_success_format, workStyleInfo
                                    .getName()));
                    workStyleInfo.setApplied(true);
                    refreshWorkStyleState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleException(e);
        }
    }

    /**
     * Reads only the first object of the reply. Its time definitions go into timeStyles, and the
     * scheduling rows of its first data entry are cached as one month. A missing "timeSys", "data"
     * or "month" key throws JSONException, which is printed and ends parsing without caching.
     */
    private void parseMonthJson(JSONArray result) {
        if (result != null && result.length() > 0) {
            try {
                JSONObject json = result.getJSONObject(0);
                String styleId = "";
                String styleName = "";
                if (json.has("id")) {
                    styleId = json.getString("id");
                }
                if (json.has("name")) {
                    styleName = json.getString("name");
                }
                int isComplex = 0;
                if (json.has("isComplex")) {
                    isComplex = StringUtils
                            .parseValueToInt(
                                    json.getString("isComplex"),
                                    0, "PersonWorkDayActivity");
                }

                // Time definitions are stored before the scheduling rows, so slot views drawn from
                // storeMonthData can find their time ids.
                JSONArray timeSys = json.getJSONArray("timeSys");
                if (timeSys != null && timeSys.length() > 0) {
                    int size = timeSys.length();
                    if (timeStyles == null) {
                        timeStyles = new HashMap<String, WorkStyleTime>();
                    }
                    for (int i = 0; i < size; i++) {
                        WorkStyleTime time = new WorkStyleTime(
                                timeSys.getJSONObject(i));
                        time.setWorkName(styleName);
                        timeStyles.put(time.getTimeId(), time);
                    }
                }

                JSONArray dataArray = json.getJSONArray("data");
                json = dataArray.getJSONObject(0);
                String month = json.getString("month");
                if (json.has("scheduling")) {
                    JSONArray dateArray = json.getJSONArray("scheduling");

                    ArrayList<WorkDayDataModel> schedulingList = new ArrayList<WorkDayDataModel>();

                    int size = dateArray.length();
                    for (int j = 0; j < size; j++) {
                        WorkDayDataModel data = new WorkDayDataModel(
                                dateArray.getJSONObject(j), styleId, month);
                        schedulingList.add(data);
                    }

                    storeScheduleList(schedulingList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null both for an unknown id and before any month has been parsed.
     */
    private WorkStyleTime getTimeStyle(String timeId) {
        if (timeStyles != null && timeStyles.size() > 0) {
            return timeStyles.get(timeId);
        }
        return null;
    }

    /**
     * The result arrives in onHttpResult under HTTP_DELETE_WORKSTYLE, which dismisses this
     * progress dialog.
     */
    private void deleteSchedule() {
        showXProgressDialog();
        new DeleteWorkStyleHttp(this).doGet(workStyleInfo.getOrganId(),
                workStyleInfo.getId(), this);
    }

    private void applySchedule() {
        ApplyScheduleToEmp.launchActivity(this,
                workStyleInfo);
    }

    private void openSearch() {
        SchudleSearchActivity.launchActivity(this, workStyleInfo);
    }

    /**
     * Sends a schedule refresh for this work style's organisation and id, with a progress dialog
     * shown.
     */
    final void refreshSchedule() {
        showProgressDialog(R.string.dialog_tip, true);
        ScheduleRefreshRequest.getInstance((Context) this).request(workStyleInfo.getOrganId(),
                workStyleInfo.getId(), this);
    }

    private void finishAfterDelete() {
        toast(R.string.delete_success);
        finish();
    }

    // ------------------ PAGE CALLBACKS ------------------

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Page selection reuses the arrow logic: index 0 goes back a month, 2 goes forward and 1
        // does nothing.
        shiftCalendar(arg0);
    }

    /**
     * Works from the center view's month key, so moving from December to January is just key + 1.
     */
    private void shiftCalendar(int arg0) {
        int current = calendarViews[1].viewTag;
        if (arg0 > 1) {
            calendarViews[1].scroolToView(current + 1);
        } else if (arg0 < 1) {
            calendarViews[1].scroolToView(current - 1);
        }
    }

    @Override
    public CustomDate getCLickDate() {
        return selectedDay;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from the dispatcher for each of the three request codes it handles
        // in onHttpResult.
        RequestDispatcher.unregister(RequestCodes.MONTH_SCHEDULE, this);
        RequestDispatcher.unregister(HTTPCode.HTTP_DELETE_WORKSTYLE, this);
        RequestDispatcher.unregister(RequestCodes.APPLY_SCHEDULE, this);
    }

    /**
     * Twelve month labels for the month wheel, with index 0 as the first month.
     */
    private String[] monthNames = { "一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月" };

    /**
     * Same tag string as the one passed to parseValueToInt in parseMonthJson.
     */
    private final String logTag = "PersonWorkDayActivity";
}
