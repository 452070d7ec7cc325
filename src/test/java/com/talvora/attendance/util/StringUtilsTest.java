/*
 * Pins the behaviour of StringUtils and SystemUtils helpers with worked input and output pairs. It
 * covers normalising and checking phone numbers, the AP serial format, int and long parsing with a
 * default, the state and week-name tables, and reformatting and parsing time strings.
 */
package com.talvora.attendance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void phoneNumbersAndApSerials() {
        // The +86 prefix, spaces and dashes are removed, leaving 11 digits.
        assertEquals("13800138000", StringUtils.transToMobile("+86 138-0013-8000"));
        assertEquals("13800138000", StringUtils.transToMobile("138 0013 8000"));
        assertEquals("", StringUtils.transToMobile(null));
        assertTrue(StringUtils.isPhoneNumber("13800138000"));
        // Ten digits fail, and so does an 11-digit number that doesn't start with 1.
        assertFalse(StringUtils.isPhoneNumber("1380013800"));
        assertFalse(StringUtils.isPhoneNumber("23800138000"));
        assertEquals("138 0013 8000", SystemUtils.prettyPhoneNumber("13800138000"));
        assertTrue(StringUtils.isApNum("A1B2C3D4E5F6"));
        // Colons make a serial invalid, while the bare 12-character form is accepted.
        assertFalse(StringUtils.isApNum("A1:B2:C3:D4:E5:F6"));
    }

    @Test
    public void numbersFallBackToTheDefault() {
        // Surrounding spaces are trimmed. Unparsable text or null returns the given default.
        assertEquals(7, StringUtils.parseValueToInt(" 7 ", 0, "t"));
        assertEquals(-1, StringUtils.parseValueToInt("seven", -1, "t"));
        assertEquals(5L, StringUtils.parseValueToLong(null, 5L, "t"));
        assertEquals("外勤", StringUtils.KAOQIN_STATES.get(10));
        assertEquals("迟到", StringUtils.KAOQIN_STATES.get(-1));
        assertEquals("一", StringUtils.chineseWeekName[1]);
        assertEquals("日", StringUtils.chineseWeekName[0]);
    }

    @Test
    public void timeFormats() {
        assertEquals("08:30", SystemUtils.timeToHourMin("08:30:00"));
        assertEquals("08:30", SystemUtils.datetimeToTime("2026-12-01 08:30:15"));
        assertEquals("09:00-18:00", SystemUtils.compositeWorkTime("09:00:00", "18:00"));
        assertEquals("2026-12-01 08:30", SystemUtils.datetimeRemoveSec("2026-12-01 08:30:15"));
        assertEquals("2015-10-25 08:30", StringUtils.getString("2015-10-25 08:30:00", true));
        assertEquals("事假", StringUtils.getString("事假", false));
        assertEquals("", StringUtils.getString("null", true));
        // The "1,3,5" list, split on the given separator, becomes a single joined weekday label.
        assertEquals("周一、三、五", SystemUtils.dateUnderToWorkDate("1,3,5", ","));
        assertFalse(StringUtils.isTimeLongValid(0));
        // 29000000 fails while 1764547200000 passes, so a valid time must be large enough to be
        // milliseconds.
        assertFalse(StringUtils.isTimeLongValid(29000000L)); // minutes since 1970, not a time
        assertTrue(StringUtils.isTimeLongValid(1764547200000L));
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the expected value matches a parse with
        // minute precision. Calendar months start at 0, so 11 is December.
        c.clear();
        c.set(2025, 11, 1, 8, 30);
        assertEquals(c.getTimeInMillis(), StringUtils.parseTimeStringToLong("2025-12-01 08:30", "yyyy-MM-dd kk:mm", "t"));
        // Text that doesn't fit the pattern gives 0.
        assertEquals(0, StringUtils.parseTimeStringToLong("08:30", "yyyy-MM-dd kk:mm", "t"));
    }
}
