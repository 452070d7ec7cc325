package com.talvora.attendance.activity.query;

/**
 * 数据页的统计：即本人的考勤（PersonDataFragment）
 */
public class DataStatFragment extends PersonDataFragment {
}
