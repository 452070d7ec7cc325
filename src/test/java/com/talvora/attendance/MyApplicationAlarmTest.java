/*
 * Checks that MyApplication.saveSignAlarm turns a work schedule into one sign-in and one sign-out
 * alarm row per period and schedules each with AlarmManager. It then checks that a new schedule
 * updates the times in place while keeping a delay the user set. Finally it checks that rows of
 * periods no longer in the schedule are deleted.
 */
package com.talvora.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.talvora.attendance.db.DataBaseOrmHelper;
import com.talvora.attendance.db.dao.AlarmsModel;
import com.talvora.attendance.model.WorkStyleInfoModel;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationAlarmTest {

    /**
     * Builds a schedule for organisation org-1 with work days 1,2,3,4,5 from a JSON list of period
     * objects.
     */
    private static WorkStyleInfoModel schedule(String times) throws Exception {
        return new WorkStyleInfoModel(new JSONObject("{\"workDate\":\"1,2,3,4,5\",\"timeSys\":[" + times + "]}"), "org-1");
    }

    /**
     * Finds the row for one alarm type and period of this user and organisation; queryForFirst
     * gives null when none matches.
     */
    private static AlarmsModel row(Dao<AlarmsModel, Integer> dao, int alarmType, int timeType) throws Exception {
        return dao.queryBuilder().where().eq("alarm_alarmType", alarmType).and().eq("alarm_timeType", timeType)
                .and().eq("alarm_userId", "13800138000").and().eq("alarm_organId", "org-1").queryForFirst();
    }

    @Test
    public void signAlarmsAreSavedPerPeriodUpdatedAndPruned() throws Exception {
        MyApplication app = MyApplication.getApplication();
        AttendanceSharePreference.setUserAccount("13800138000");
        MyApplication.setOrganId("org-1");
        String first = "{\"timeType\":0,\"beginTime\":\"09:00\",\"endTime\":\"12:00\"}";
        app.saveSignAlarm(schedule(first + ",{\"timeType\":1,\"beginTime\":\"13:00\",\"endTime\":\"18:00\"}"));

        Dao<AlarmsModel, Integer> dao = DataBaseOrmHelper.getHelper(app).getDao(AlarmsModel.class);
        // Two periods give four rows: type -1 takes a period's begin time and type -2 its end
        // time, and each row gets a scheduled alarm.
        assertEquals(4, dao.countOf());
        AlarmsModel in = row(dao, -1, 0);
        assertEquals("09:00", in.getTime());
        assertEquals("1,2,3,4,5", in.getDays());
        assertEquals(app.getString(R.string.alarm_signIn), in.getAlarmName());
        assertEquals("18:00", row(dao, -2, 1).getTime());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(4, shadowOf(am).getScheduledAlarms().size());

        // a delay set by the user survives a new schedule; the other period's rows go
        in.setDelayTime(-10);
        dao.update(in);
        app.saveSignAlarm(schedule("{\"timeType\":0,\"beginTime\":\"08:30\",\"endTime\":\"17:30\"}"));
        dao = DataBaseOrmHelper.getHelper(app).getDao(AlarmsModel.class);
        List<AlarmsModel> rows = dao.queryForAll();
        // The new schedule has only period 0, so its two rows stay and are updated: 09:00 becomes
        // 08:30, the -10 delay is kept, and the end becomes 17:30.
        assertEquals(2, rows.size());
        assertEquals("08:30", row(dao, -1, 0).getTime());
        assertEquals(-10, row(dao, -1, 0).getDelayTime());
        assertEquals("17:30", row(dao, -2, 0).getTime());
        // Period 1 is not in the new schedule, so its rows are gone.
        assertNull(row(dao, -1, 1));
    }
}
