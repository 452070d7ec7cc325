/*
 * Drives a CalendarSelfView through its callback interface, with the test class itself acting as
 * the CallBack. Each getDayModel call made while drawing is logged as a "date@weekDay" string, and
 * changeDate and clickDate record the shown month and the tapped day. drawMonth builds, measures,
 * lays out and draws one month. The test then checks the 42-cell grid and a tap sent through
 * dispatchTouchEvent.
 */
package com.talvora.attendance.calendar;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvora.attendance.model.DayModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarSelfViewTest implements CalendarView.CallBack {
    /**
     * Filled by getDayModel in draw order, so a cell's index is row*7 + column.
     */
    private final List<String> cells = new ArrayList<String>();
    private CustomDate clicked;
    private CustomDate shown;

    /** Lays out one month (year*12+month) at 700x720 and draws it, recording every cell. */
    private CalendarSelfView drawMonth(int year, int month) {
        CalendarSelfView view = new CalendarSelfView(RuntimeEnvironment.getApplication(), 0, this);
        // The tag holds the month as year*12+month. For the first month tested that is 2024*12+3 =
        // 24291, the same sum the test compares with the date passed to changeDate.
        view.setTag(year * 12 + month);
        view.update(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 720);
        // Cleared after update and layout, so the list keeps only the cells reported from this
        // draw onward.
        cells.clear();
        view.draw(new Canvas(Bitmap.createBitmap(700, 720, Bitmap.Config.ARGB_8888)));
        return view;
    }

    @Test
    public void monthGridStartsOnTheFirstWeekdayWithNeighbourDays() {
        // 1 March 2024 is a Friday (column 5); February 2024 has 29 days, March 31.
        drawMonth(2024, 3);
        assertEquals(2024 * 12 + 3, shown.year * 12 + shown.month);
        // Six rows of seven columns make 42 cells, and the leading and trailing cells belong to
        // the neighbouring months.
        assertEquals(42, cells.size());
        assertEquals("2024-2-25@0", cells.get(0));
        assertEquals("2024-3-1@5", cells.get(5));
        // Index 35 is row 5, column 0. Index 36 is the next cell, where the following month starts
        // at column 1.
        assertEquals("2024-3-31@0", cells.get(35));
        assertEquals("2024-4-1@1", cells.get(36));

        // January: the days before the 1st are December's (month 0 of the same year, 31 days).
        CalendarSelfView view = drawMonth(2025, 1);
        assertEquals("2025-0-29@0", cells.get(0));
        assertEquals("2025-1-1@3", cells.get(3));

        long now = SystemClock.uptimeMillis();
        // Cells are 100 wide and 120 high: (350, 60) is column 3 of the first row.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 350, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 350, 60, 0));
        assertEquals("2025-1-1", clicked.toString());
        assertEquals(3, clicked.weekDay);
    }

    @Override
    public void clickDate(CustomDate date, int viewTag) {
        clicked = date;
    }

    @Override
    public void onMesureCellHeight(int cellSpace) {
    }

    @Override
    public void changeDate(CustomDate date) {
        shown = date;
    }

    @Override
    public DayModel getDayModel(CustomDate date, int weekDay) {
        cells.add(date + "@" + weekDay);
        // Only the call itself is recorded; no day model is supplied.
        return null;
    }

    @Override
    public CustomDate getCLickDate() {
        return null;
    }
}
