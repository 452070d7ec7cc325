/*
 * Sorts three AttendanceDetailState items by their natural order and checks that the latest date
 * comes first and the earliest last.
 */
package com.talvora.attendance.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendanceDetailStateTest {

    @Test
    public void daysSortNewestFirst() {
        List<AttendanceDetailState> days = new ArrayList<AttendanceDetailState>();
        // The input is neither sorted nor reversed, so only a descending comparison by date gives
        // the expected order.
        for (String date : new String[] { "2026-12-01", "2026-12-10", "2026-11-30" }) {
            AttendanceDetailState day = new AttendanceDetailState();
            day.setDate(date);
            days.add(day);
        }
        Collections.sort(days);
        assertEquals("2026-12-10", days.get(0).getDate());
        assertEquals("2026-11-30", days.get(2).getDate());
    }
}
