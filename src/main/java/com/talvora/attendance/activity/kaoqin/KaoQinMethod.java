/*
 * Builds the attendance screen's status texts and decides, with Wi-Fi and a probability check,
 * whether automatic sign-in may run. The class is one shared instance reached through getInstance.
 * Entry points such as getSignInText, getSignOutText and getUpdateSignTip first handle a missing
 * schedule period or timeState 3, then read the application's Wi-Fi flag and pass down to detail
 * and by-state methods. Those methods pick a string from a numeric timeState and a per-record sign
 * state, and route each result through logTipText. The Wi-Fi methods keep a map of normalised
 * BSSIDs stamped with the time they were last seen, pruned by age and prefix. The fields
 * debugEnabled and noLimit are shared by every method: the first turns logging on or off, the
 * second bypasses every gate.
 */
package com.talvora.attendance.activity.kaoqin;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.talvora.attendance.AppSettings;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.BaseMethod;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.SignStateModel;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.StringUtils;
import com.talvora.attendance.util.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getString, used with resource ids and format arguments throughout, is inherited and not defined
 * in this class.
 */
public class KaoQinMethod extends BaseMethod {
    /**
     * Log tag passed to every MyLog call made by this class.
     */
    public final String tag = "KaoQinMethod";

    /**
     * The holder class is initialised by the JVM on first access, so every caller shares the
     * single instance created there.
     */
    public static KaoQinMethod getInstance() {
        return KaoQinMethodHolder.instance;
    }

    /**
     * When true, logTipText and the detail methods write verbose logs; the returned texts are the
     * same either way.
     */
    public boolean debugEnabled = true;

    /**
     * When true, isEnabled returns true and checkAutoSign returns true before any probability or
     * stored decision is read.
     */
    public boolean noLimit = false;

    /**
     * Turns an "HH:mm" string into {hour, minute}; "09:30" gives {9, 30}. An empty or null string,
     * or one with a single field such as "9", leaves the array at {0, 0}. Each field goes to
     * StringUtils.parseValueToInt with 0 as the second argument. The result is null when split
     * yields no fields or when parsing throws.
     */
    public int[] parseTimeToIntArray(String time) {
        int[] timeInts = new int[2];
        try {
            if (!TextUtils.isEmpty(time)) {
                String[] times = time.split(":");
                // split drops trailing empty strings, so an input made only of colons, such as
                // "::", yields an empty array and takes this null return.
                if (times == null || times.length == 0) {
                    return null;
                } else {
                    if (times.length >= 2) {
                        timeInts[0] = StringUtils.parseValueToInt(times[0], 0, "kq-parseTimeToint");
                        timeInts[1] = StringUtils.parseValueToInt(times[1], 0, "kq-parseTimeToint");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            timeInts = null;
        }
        return timeInts;
    }

    /**
     * Returns how many minutes after the scheduled clock time the sign-in happened, using the hour
     * and minute of signIn in the default time zone. If the sign-in clock time is earlier than the
     * schedule, the gap is counted across midnight. With a schedule of "09:00", a sign-in at 09:25
     * gives 25, but one at 08:50 gives 1440 - 540 + 530 = 1430. An invalid signIn or an empty
     * dateTime returns 0.
     */
    public int getLateMinutes(long signIn, String dateTime) {
        int time = 0;
        if (StringUtils.isTimeLongValid(signIn) && !TextUtils.isEmpty(dateTime)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(signIn);
            int[] hourMins = parseTimeToIntArray(dateTime);
            int total = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            int hourTime = hourMins[0] * 60 + hourMins[1];
            // Equal times fall in this branch and give 0 rather than a full day.
            if (total >= hourTime) {
                time = total - hourTime;
            } else {
                time = 24 * 60 - hourTime + total;
            }

        }
        return time;
    }


    /**
     * Returns how many minutes before the scheduled end the sign-out happened, counting across
     * midnight when sign-out is later on the clock. With an end of "18:00", 17:20 gives 40 and
     * 18:30 gives 1440 - 1110 + 1080 = 1410. An invalid sign-out time or an unparseable end time
     * returns 0.
     */
    public int getEarlyMinutes(long signOut, String date) {
        int time = 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(signOut);

        int[] hourMins = parseTimeToIntArray(date);

        if (StringUtils.isTimeLongValid(signOut) && hourMins != null) {
            int total = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

            int hourTime = hourMins[0] * 60 + hourMins[1];
            if (hourTime >= total) {
                time = hourTime - total;
            } else {
                int now = 24 * 60 - total;
                time = hourTime + now;
            }

        }
        return time;
    }

    /**
     * Returns the later of signIn and one recorded time taken from the two state models. The
     * candidate is chosen in this priority order: the final model's sign-out record time, its
     * sign-in time, then the real model's sign-out record time, then its sign-in time. For
     * example, with signIn 1000 and a final sign-out recorded at 5000, the result is 5000.
     */
    public long resolveLatestSignTime(SignStateModel signInReal,
                                      SignStateModel signinStateFinal, long signIn) {
        long latestSign = signIn;
        // The search is skipped only when both models exist and neither holds a sign-in string. In
        // that case signIn is returned unchanged even if a sign-out exists.
        if (signInReal == null || signinStateFinal == null
                || !TextUtils.isEmpty(signInReal.getSignIn())
                || !TextUtils.isEmpty(signinStateFinal.getSignIn())) {
            long initTime = signIn;
            if (signinStateFinal != null && !TextUtils.isEmpty(signinStateFinal.getSignOut())) {
                //如果 signout有效
                initTime = signinStateFinal.getSignOutRecordTime();
            } else if (signinStateFinal != null && !TextUtils.isEmpty(signinStateFinal.getSignIn())) {
                initTime = signinStateFinal.getSignInTime();
            } else if (signInReal != null && !TextUtils.isEmpty(signInReal.getSignOut())) {
                initTime = signInReal.getSignOutRecordTime();
            } else if (signInReal != null && !TextUtils.isEmpty(signInReal.getSignIn())) {
                initTime = signInReal.getSignInTime();
            }
            if (initTime > signIn) {
                latestSign = initTime;
            }
        }
        return latestSign;
    }

    /**
     * Joins each non-null period of the work style as "begin-end", with times formatted by
     * SystemUtils.timeToHourMin, and wraps the list in the current_workstyle string. A null work
     * style gives time_range_null. A null or empty list, or a list holding only null entries,
     * gives tip_no_set.
     */
    public String getWorkTimeText(WorkStyleInfoModel work) {
        String init = "";

        if (work == null) {
            return getString(R.string.time_range_null);
        }
        ArrayList<WorkStyleTime> timeList = work.getTimeList();
        if (timeList == null || timeList.size() == 0) {
            return getString(R.string.tip_no_set);
        }
        StringBuilder builder = new StringBuilder();
        for (WorkStyleTime time : timeList) {
            if (time == null) {
                continue;
            }
            // The tab-comma-tab separator is added only once the builder holds more than one
            // character, so none comes before the first period.
            if (builder.length() > 1) {
                builder.append("\t,\t");
            }
            builder.append(SystemUtils.timeToHourMin(time.getBeginTime()));
            builder.append("-");
            builder.append(SystemUtils.timeToHourMin(time.getEndTime()));
        }
        if (builder.length() < 1) {
            init = getString(R.string.tip_no_set);
        } else {
            init = getString(R.string.current_workstyle, builder.toString());
        }
        return init;
    }

    /**
     * When isShowTimeTip is false, toast_sign_success is returned whatever the code. Otherwise
     * each known result code maps to its own string resource.
     */
    public String getSignSuccessTip(boolean isShowTimeTip, int resultCode) {
        String res = "";
        if (isShowTimeTip) {
            switch (resultCode) {
                case -2147483646:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.toast_address_sign_in);
                    break;
                case -2147483645:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.toast_request_freq);
                    break;
                case -201:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.toast_date_type_no);
                    break;
                case -20:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.error_sign_no_remote_forbid);
                    break;
                case -12:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.toast_method_forbid);
                    break;
                case -11:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.toast_non_attend);
                    break;
                case -9:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.error_sign_forbid);
                    break;
                case -7:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.toast_no_need_operate);
                    break;
                case -4:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.toast_no_classes);
                    break;
                case -2:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.toast_sign_in);
                    break;
                case -1:
                    res = getFormattedText("signSuccess Tip " + resultCode, R.string.toast_sign_failed);
                    break;
                // Any unlisted code shows exception_backup_upload with the code appended in
                // parentheses; code 5 ends in "(5)".
                default:
                    res = logTipText("signSuccess Tip " + resultCode, getString(R.string.exception_backup_upload)
                            + "(" + resultCode + ")");
                    break;
            }
        } else {
            res = getFormattedText("signSuccess " + resultCode, R.string.toast_sign_success);
        }
        return res;
    }

    /**
     * A null period gives "-" and timeState 3 gives the work-reset text, both without reading
     * Wi-Fi. Any other case passes signStateFinal to the detail method as its real-time record.
     */
    public String getSignOutText(int timeState, boolean isTodayNeed,
                                 WorkStyleTime timeModel, WorkStyleInfoModel worker, SignStateModel signStateFinal) {
        String ret = "";
        if (timeModel == null) {
            ret = logTipText("outText workModel=null", "-");
        } else if (timeState == 3) {
            ret = getString(R.string.time_state_work_reset);
        } else {
            // Wi-Fi presence is read from the application at call time, so the same inputs can
            // give different text as the connection changes.
            boolean isInWifi = MyApplication.getApplication().isInWifi();
            ret = getSignOutTextDetail(signStateFinal, timeState, timeModel, worker, isTodayNeed, isInWifi);
        }
        return ret;
    }

    /**
     * Builds the sign-out line. On Wi-Fi, the early-leave minutes against the period's end time
     * feed getSignOutTextByState. Off Wi-Fi, most states show the schedule, while timeStates 10,
     * 4, 2 and 3 show an empty string. The null-period branch is reached only by direct callers,
     * since getSignOutText filters a null period out.
     */
    public String getSignOutTextDetail(SignStateModel signRealTime, int timeState,
                                       WorkStyleTime timeModel, WorkStyleInfoModel worker, boolean isTodayNeed, boolean isInWifi) {
        String outText = "";
        if (timeModel == null) {
            outText = getFormattedText("getSignOutTextDetail-timeModel=null", ((timeState == 2 ?
                    R.string.tip_no_set : R.string.time_state_work_reset)));
        } else {
            // With no record, the sign-out time becomes 0 and the state becomes -3. Both are
            // passed on, and the later steps test the time with isTimeLongValid.
            long signOutIn = signRealTime == null ? 0 : signRealTime.getSignOutRecordTime();
            int sigOutnStete = signRealTime == null ? -3 : signRealTime.getElseOutType();

            if (debugEnabled) {
                MyLog.v(tag, "updateSignOut(),signout: " + signOutIn + ", timeState = " + timeState);
            }
            if (isInWifi) {

                if (debugEnabled) {
                    MyLog.w(tag, "sigOutnStete: " + sigOutnStete);
                }

                outText = getSignOutTextByState(sigOutnStete, timeState, getEarlyMinutes(signOutIn, timeModel.getEndTime()),
                        timeModel, worker, signOutIn, isTodayNeed);

            } else if (timeState != 10
                    && timeState != 4
                    && timeState != 2 && timeState != 3) {
                outText = getWorkTimeText(worker);
            } else {
                outText = logTipText("else timeState = " + timeState, "");
            }
        }
        return outText;
    }


    /**
     * Chooses the sign-out text by timeState. State 3 shows the reset text, state 4 the
     * early-leave text, state 10 a text that depends on the record, and every other state the
     * schedule text. isShowTime here receives the isTodayNeed value from the detail method.
     */
    public String getSignOutTextByState(int sigOutnStete, int timeState, int earlyMin, WorkStyleTime timeModel,
                                        WorkStyleInfoModel worker, long signOutTime, boolean isShowTime) {
        String outSignText = "-";
        switch (timeState) {
            case 3:
                outSignText = getFormattedText("TIMESTATE_WORK_RESET", R.string.time_state_work_reset);
                break;
            case 10:
                // Without a valid sign-out time, the no-clock-out text is shown whatever the sign
                // state. isShowTime picks between its two variants.
                if (!StringUtils.isTimeLongValid(signOutTime)) {
                    outSignText = logTipText("TIMESTATE_SIGNOUT_NORMAL signOutNull", getString(isShowTime ? R.string.tip_no_clock_out
                            : R.string.tip_no_clock_out_2));
                } else {
                    // Sign state 1 shows the normal sign-out text, -3 shows the state text and 2
                    // shows overtime. State -2 and any other value go to the early-leave
                    // formatter.
                    if (sigOutnStete == 1) {
                        outSignText = logTipText("TIMESTATE_SIGNOUT_NORMA QUERY_NORMALL",
                                getString(R.string.time_state_sign_out, formatTimeHourMin(signOutTime)));
                    } else if (sigOutnStete == -3) {
                        outSignText = logTipText("TIMESTATE_SIGNOUT_NORMA QUERY_NORMALL",
                                getString(R.string.time_state_sign_state_out, formatTimeHourMin(signOutTime)));
                    } else if (sigOutnStete == -2) {
                        outSignText = getEarlyLeaveText(signOutTime, sigOutnStete, earlyMin, isShowTime);
                    } else if (sigOutnStete == 2) {
                        outSignText = logTipText("TIMESTATE_SIGNOUT_NORMA QUERY_NORMALL",
                                getString(R.string.time_state_overtime, formatTimeHourMin(signOutTime)));
                    } else {
                        outSignText = getEarlyLeaveText(signOutTime, sigOutnStete, earlyMin, isShowTime);
                    }
                }

                break;
            case 4:
                outSignText = getEarlyLeaveText(signOutTime, sigOutnStete, earlyMin, isShowTime);
                break;
            default:
                outSignText = getWorkTimeText(worker);
                break;
        }
        return outSignText;
    }

    /**
     * Formats the early-leave text from the sign state. The sign-out clock time is an empty string
     * when the timestamp is invalid.
     */
    public String getEarlyLeaveText(long signOutTime, int sigOutnStete, int earlyMin, boolean isShowTime) {
        String sigOutStr = "";
        if (StringUtils.isTimeLongValid(signOutTime)) {
            sigOutStr = formatTimeHourMin(signOutTime);
        }
        String text = "";
        switch (sigOutnStete) {
            case -2:
                // earlyMin picks the wording. 45 gives the minutes form with 45, 120 gives the
                // hours form with 2, and 135 gives the hours-and-minutes form with 2 and 15.
                if (earlyMin < 60) {
                    text = logTipText("getOutTextByEarlyMin QUERY_LEAVE_EARLY",
                            getString(R.string.time_state_sign_out_early_min, sigOutStr, earlyMin));
                } else if (earlyMin % 60 == 0) {
                    text = logTipText("getOutTextByEarlyMin QUERY_LEAVE_EARLY",
                            getString(R.string.time_state_sign_out_early_hour, sigOutStr, earlyMin / 60));
                } else {
                    text = logTipText("getOutTextByEarlyMin QUERY_LEAVE_EARLY",
                            getString(R.string.time_state_sign_out_early_hourmin, sigOutStr, earlyMin / 60, earlyMin % 60));
                }

                break;
            case 1:
                if (TextUtils.isEmpty(sigOutStr)) {
                    text = logTipText("getOutTextByEarlyMin QUERY_NORMAL outNull", getString(R.string.tip_no_clock_out));
                } else {
                    text = logTipText("getOutTextByEarlyMin QUERY_NORMAL",
                            getString(R.string.time_state_sign_out_normal, sigOutStr));
                }
                break;
            case -3:
                // With no valid sign-out time, an absence message is shown instead, and isShowTime
                // picks between its two variants.
                if (TextUtils.isEmpty(sigOutStr)) {
                    text = getFormattedText("getOutTextByEarlyMin QUERY_ABSENCE outNull",
                            isShowTime ? R.string.tip_absence_day_out : R.string.tip_absence_day_err_out);
                } else {
                    text = logTipText("getOutTextByEarlyMin QUERY_ABSENCE",
                            getString(R.string.time_state_sign_state_out, sigOutStr));
                }
                break;
            default:
                // Unknown states fall back to a hard-coded literal rather than a string resource.
                // It shows either a no-sign-out text or the sign-out time after two tabs.
                String outIfo = TextUtils.isEmpty(sigOutStr) ? "未签退" : "签退\t\t" + sigOutStr;
                text = logTipText("else getOutTextByEarlyMin signState=" + sigOutnStete, outIfo);
                break;
        }
        return text;

    }

    /**
     * A null period is logged and gives an empty string. timeState 3 gives an empty string without
     * logging. Otherwise the current Wi-Fi flag is read and the detail method builds the text.
     */
    public String getSignInText(int timeState, boolean isTodayNeed, WorkStyleTime timeModel, SignStateModel signInReal) {
        if (timeModel == null) {
            return logTipText("timeModel == null", "");
        } else if (timeState == 3) {
            return "";
        } else {
            boolean isInWifi = MyApplication.getApplication().isInWifi();
            String ret = getSignInTextDetail(signInReal, timeState, timeModel, isTodayNeed, isInWifi);
            return ret;
        }
    }

    /**
     * Builds the sign-in line. timeStates 2 and 12 are handled first, then Wi-Fi presence decides
     * between the state-based text and an off-Wi-Fi message. A missing record is treated as state
     * 1 with time 0.
     */
    public String getSignInTextDetail(SignStateModel signInReal, int timeState,
                                      WorkStyleTime timeModel, boolean isTodayNeed, boolean isInWifi) {
        String signInText = "";

        int sigInStete = signInReal == null ? 1
                : signInReal.getElseInType();
        long signInStenTime = signInReal == null ? 0 : signInReal.getSignInTime();

        if (debugEnabled) {
            MyLog.v(tag, "signin:" + (signInReal == null ? "null" : signInReal.getSignIn())
                    + ",timeState=" + timeState);
        }

        if (timeState == 2 || timeState == 2) {
            signInText = logTipText("TIMESTATE_RESET || TIMESTATE_RESET", "");
        } else if (timeState == 12) {
            // timeState 12 uses a string resource given by its numeric id rather than a named
            // constant.
            signInText = getFormattedText("TIMESTATE_RESET || TIMESTATE_RESET", 2131166323);
        } else {
            if (isInWifi) {
                if (debugEnabled) {
                    MyLog.d(tag, "signInStete: " + sigInStete);
                }
                int mins = 0;
                // late minutes are only needed when the sign-in state is "late"
                if (sigInStete == -1) {
                    // A null period gives an empty begin time, which makes getLateMinutes return
                    // 0.
                    String time = timeModel == null ? "" : timeModel.getBeginTime();
                    mins = getLateMinutes(signInStenTime, time);
                }

                // getSignInTextByState reads the sign-in time and state from the record again, so
                // only mins is carried over from this method.
                signInText = getSignInTextByState(timeState, mins, isTodayNeed, signInReal);
            } else {
                // Off Wi-Fi, state 6 shows the not-in-Wi-Fi text, states 5, 7, 8, 9 and 11 show
                // the date-check text, and state 4 and all others show an empty string.
                if (timeState == 6) {
                    signInText = getFormattedText("TIMESTATE_SIGNIN_NORMAL  ", R.string.time_state_not_in_wifi);
                } else if (timeState == 4) {
                    signInText = logTipText("TIMESTATE_WORK_RESET||TIMESTATE_RESET_SHOW ", "");
                } else if (timeState == 5
                        || timeState == 7
                        || timeState == 8
                        || timeState == 9
                        || timeState == 11) {
                    signInText = getFormattedText(" timeState= " + timeState, R.string.tip_date_check);
                } else {
                    signInText = logTipText("else timeState=" + timeState, "");
                }
            }
        }
        return signInText;
    }

    /**
     * Picks the sign-in text by timeState. A missing record counts as state 1 with time 0, so the
     * time-dependent cases fall to their no-sign-in messages.
     */
    public String getSignInTextByState(int timeState, int mins, boolean isShowTime, SignStateModel signInReal) {
        String signInText = "";
        long signInTime = signInReal == null ? 0 : signInReal.getSignInTime();
        int sigInStete = signInReal == null ? 1 : signInReal.getElseInType();

        switch (timeState) {
            case 3:
                signInText = logTipText("TIMESTATE_WORK_RESET  ", getString(R.string.time_state_work_reset));
                break;
            case 2:
                signInText = logTipText("TIMESTATE_RESET  ", getString(R.string.time_state_show_reset));
                break;
            // State 4 and any unlisted state share the late-text formatter. Placing default in the
            // middle of the switch does not change which values reach it.
            case 4:
            default:
                signInText = getLateText(signInTime, sigInStete, mins, isShowTime);
                break;
            case 5:
                if (!StringUtils.isTimeLongValid(signInTime)) {
                    signInText = logTipText("TIMESTATE_SIGNIN_WILLLATE nullSignIn ",
                            getString(isShowTime ? R.string.tip_late_day_in : R.string.tip_late_day_out));
                } else {
                    signInText = getLateText(signInTime, sigInStete, mins, isShowTime);

                }
                break;
            case 6:
                if (!StringUtils.isTimeLongValid(signInTime)) {
                    signInText = logTipText("TIMESTATE_SIGNIN_NORMAL nullSignIn",
                            getString(isShowTime ? R.string.tip_no_clock_in
                                    : R.string.tip_error_clock_in));
                } else {
                    signInText = logTipText("TIMESTATE_SIGNIN_NORMAL",
                            getString(R.string.time_state_sign_in_normal, formatTimeHourMin(signInTime)));
                }
                break;
            case 7:
                if (!StringUtils.isTimeLongValid(signInTime)) {
                    // The two alternatives chosen by isShowTime are numeric resource ids rather
                    // than named constants.
                    signInText = logTipText("TIMESTATE_SIGNIN_LATE nullSignIn",
                            getString(isShowTime ? 2131165972 : 2131165973));
                } else {
                    signInText = getLateText(signInTime, sigInStete, mins, isShowTime);

                }
                break;
            case 8:
            case 9:
            case 10:
                if (!StringUtils.isTimeLongValid(signInTime)) {
                    signInText = logTipText("TIMESTATE_SIGNIN_ABSENCE_DAY nullSignIn",
                            getString(isShowTime ? R.string.tip_absence_day_in
                                    : R.string.time_state_absence_day_in));
                } else {
                    signInText = getLateText(signInTime, sigInStete, mins, isShowTime);
                }
                break;
        }
        return signInText;
    }

    /**
     * Builds the sign-in text from the sign state. A late state (-1) shows the minutes: 30 gives
     * the minutes form, 60 the hours form with 1, and 95 the hours-and-minutes form with 1 and 35.
     * Normal (1) and absence (-3) show the sign-in time.
     */
    public String getLateText(long signInTime, int signState, int mins, boolean isShowTime) {
        String signInText = "";
        String signInStr = "";
        // signInStr stays empty when the time is invalid. The normal and absence-with-time texts
        // then format with an empty time.
        if (StringUtils.isTimeLongValid(signInTime)) {
            signInStr = formatTimeHourMin(signInTime);
        }
        if (signState == -1) {
            if (mins < 60) {
                signInText = logTipText("getSigninTextContainMin QUERY_LATE",
                        getString(R.string.time_state_sign_in_min, signInStr, mins));
            } else if (mins % 60 == 0) {
                signInText = logTipText("getSigninTextContainMin QUERY_LATE ",
                        getString(R.string.time_state_sign_in_hour, signInStr, mins / 60));
            } else {
                signInText = logTipText("getSigninTextContainMin QUERY_LATE ",
                        getString(R.string.time_state_sign_in_hourmin, signInStr, mins / 60, mins % 60));
            }
        } else if (signState == 1) {
            signInText = logTipText("getSigninTextContainMin QUERY_NORMAL ",
                    getString(R.string.time_state_sign_in_normal, signInStr));
        } else if (signState == -3) {
            if (TextUtils.isEmpty(signInStr)) {
                signInText = logTipText("getSigninTextContainMin QUERY_ABSENCE ",
                        getString(isShowTime ? 2131165969 : 2131165977, signInStr));
            } else {
                signInText = logTipText("getSigninTextContainMin QUERY_ABSENCE ",
                        getString(R.string.time_state_sign_in_absence, signInStr));
            }
        } else {
            // Unknown states use a literal text. When a time exists, it holds the time followed by
            // the raw state number.
            signInText = logTipText("getSigninTextContainMin signState= "+signState,
                    TextUtils.isEmpty(signInStr) ? (isShowTime ? "未签到" : "-")
                            : ("签到"+"\t\t"+signInStr+"\t\t,\t"+signState));
        }
        return signInText;
    }

    /**
     * Gives the tip shown when no sign-in is recorded, chosen by timeState. States 2 and 3 share
     * the non-attendance tip. States 8, 9 and any unlisted state share the absence-day tip.
     */
    private String getSignTipByState(int timeState) {
        String signTip = "";
        switch (timeState) {
            case 2:
                signTip = getFormattedText("updateSignTip TIMESTATE_RESET singIn=null",
                        R.string.tip_today_non_attend);
                break;
            case 3:
                signTip = getFormattedText("updateSignTip TIMESTATE_WORK_RESET singIn=null",
                        R.string.tip_today_non_attend);
                break;
            case 4:
                signTip = getFormattedText("updateSignTip TIMESTATE_RESET_SHOW singIn=null",
                        R.string.time_state_show_reset);
                break;
            case 5:
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNIN_WILLLATE singIn=null",
                        R.string.tip_late_2);
                break;
            case 6:
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNIN_NORMAL singIn=null",
                        R.string.tip_no_clock_in_today);
                break;
            case 7:
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNIN_LATE singIn=null",
                        2131165932);
                break;
            case 8:
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNIN_ABSENCE_DAY singIn=null",
                        R.string.tip_absence_day);
                break;
            case 9:
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNOUT_EARLY singIn=null",
                        R.string.tip_absence_day);
                break;
            case 10:
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNOUT_NORMAL singIn=null",
                        R.string.tip_absence);
                break;
            default:
                signTip = getFormattedText("updateSignTip singIn=null, timestate= " + timeState,
                        R.string.tip_absence_day);
                break;
        }


        return signTip;
    }

    /**
     * Gives the off-Wi-Fi tip when today is not marked as needed. States 2, 3 and 4 give the
     * non-attendance tip. States 7, 8, 9 and any unlisted state give the need-attend tip.
     */
    private String getNotNeedAttendanceTip(int timeState) {
        String signTip = "";
        switch (timeState) {
            case 2:
                signTip = getFormattedText("Tip notNeedAttendance", R.string.tip_today_non_attend);
                break;
            case 3:
            case 4:
                signTip = getFormattedText("Tip notNeedAttendance", R.string.tip_today_non_attend);
                break;
            case 6:
                signTip = getFormattedText("Tip notNeedAttendance", R.string.tip_today_need_sign_2);

                break;
            case 7:
            case 8:
            case 9:
                signTip = getFormattedText("Tip notNeedAttendance", R.string.tip_need_attend);
                break;
            case 10:
                signTip = getFormattedText("Tip notNeedAttendance", R.string.tip_today_need_sign_4);
                break;
            default:
                signTip = getFormattedText("Tip notNeedAttendance", R.string.tip_need_attend);
                break;
        }
        return signTip;
    }


    //根据签到时间才切换提示
    public String getUpdateSignTip(String timeSignIn, int timeState, boolean isTodayNeed, final Boolean isShowTime,
                                   WorkStyleTime timeModel, SignStateModel signInReal) {
        // State 3 or a missing period gives a tip built only from the sign-in string. Otherwise
        // the Wi-Fi flag is read and the state-based tip is built. On that path isShowTime is
        // unboxed, so it must not be null there.
        String signTip = "";
        if (timeState == 3 || timeModel == null) {
            signTip = getTipForSignedTime(isTodayNeed, timeSignIn);
        } else {
            boolean isInWifi = MyApplication.getApplication().isInWifi();
            return getSignTipForState(signInReal, timeState,
                    isTodayNeed, isInWifi, isShowTime, timeModel, timeSignIn);
        }
        return signTip;
    }

    /**
     * Shows the sign-in time only when today needs attendance and a time string is given.
     * Otherwise it shows the non-attendance tip.
     */
    private String getTipForSignedTime(boolean isTodayNeed, String timeSignIn) {
        String signTip = "";
        if (isTodayNeed && !TextUtils.isEmpty(timeSignIn)) {
            signTip = getString(R.string.tip_have_sign, timeSignIn);
        } else {
            signTip = getString(R.string.tip_today_non_attend);
        }
        return signTip;
    }

    /**
     * timeState 2 with no attendance needed is settled first. On Wi-Fi the record-based tip is
     * built. Off Wi-Fi, a needed day shows the sign-success text and any other day shows the
     * per-state tip.
     */
    public String getSignTipForState(SignStateModel signInReal, int timeState,
                                     boolean isTodayNeed, boolean isInWifi, boolean isShowTime,
                                     WorkStyleTime timeModel, String timeSignIn) {
        String signTip = "";
        if (timeState == 2 && !isTodayNeed) {
            signTip = getFormattedText("updateSignTip TIMESTATE_RESET", R.string.tip_today_non_attend);
        } else if (isInWifi) {
            return getSignTipWithLatest(timeSignIn, timeState,
                    isShowTime, isTodayNeed, signInReal, timeModel);
        } else {
            signTip = isTodayNeed ?
                    getFormattedText("updateSignTip notNeedAttendance", R.string.toast_sign_success)
                    : getNotNeedAttendanceTip(timeState);
        }
        return signTip;
    }

    /**
     * Builds the tip from the record's sign-in and sign-out, each formatted as hour:minute or left
     * empty when invalid. With no recorded sign-in, a given timeSignIn on a needed day is shown;
     * without one, the per-state tip is shown. With a recorded sign-in, the first-sign tip may
     * take over, and otherwise the flags decide.
     */
    public String getSignTipWithLatest(String timeSignIn, int timeState,
                                       boolean isShowTime, boolean isTodayNeed,
                                       SignStateModel signInReal, WorkStyleTime timeModel) {
        String signIn = signInReal == null ? "" : formatTimeHourMin(signInReal.getSignInTime());
        String signOut = signInReal == null ? "" : formatTimeHourMin(signInReal.getSignOutRecordTime());

        String signTip = "";
        if (TextUtils.isEmpty(signIn) && !TextUtils.isEmpty(timeSignIn) && isTodayNeed) {
            signTip = logTipText("updateSignTip timeSignIn=null but latest!=null && isShowTime",
                    getString(R.string.tip_have_sign, timeSignIn));
        } else if (TextUtils.isEmpty(signIn)) {
            signTip = getSignTipByState(timeState);
        } else {
            // The formatted record time is compared as a string, so timeSignIn must use the same
            // hour:minute form to match. For example, a record at 08:55 and timeSignIn "08:55" try
            // the first-sign tip.
            if (signIn.equals(timeSignIn)) {
                String firstTip = getFirstAutoSignTip(timeState, signInReal);
                if (firstTip != null) {
                    return firstTip;
                }
            }
            // Reaching the flags method with isTodayNeed true therefore means isShowTime was
            // false.
            if (isTodayNeed && isShowTime) {
                signTip = logTipText("updateSignTip ,isShowTime && autoSignTime ",
                        getString(R.string.tip_have_sign, timeSignIn));
            } else {
                signTip = getSignTipByFlags(isTodayNeed, timeState, signOut, timeSignIn);
            }
        }
        return signTip;
    }

    /**
     * Receives isTodayNeed as isShowTime. When it is true, the tip shows timeSignIn. Otherwise the
     * tip follows timeState, and state 10 also checks whether a sign-out time exists.
     */
    private String getSignTipByFlags(boolean isShowTime, int timeState,
                                     String signOut, String timeSignIn) {
        String signTip = "";
        if (isShowTime) {
            signTip = logTipText("updateSignTip refresh",
                    getString(R.string.tip_have_sign, timeSignIn));
        } else {
            if (timeState == 6) {
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNIN_NORMAL",
                        R.string.tip_sign_time_normal);
            } else if (timeState == 7) {
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNIN_LATE", R.string.tip_need_attend);
            } else if (timeState == 8) {
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNIN_ABSENCE_DAY",
                        R.string.tip_need_attend);
            } else if (timeState == 9) {
                signTip = getFormattedText("updateSignTip TIMESTATE_SIGNOUT_EARLY", R.string.tip_need_attend);
            } else if (timeState == 10) {
                if (TextUtils.isEmpty(signOut)) {
                    signTip = getFormattedText("updateSignTip TIMESTATE_SIGNOUT_NORMAL signOut=null",
                            R.string.tip_absence);
                } else {
                    signTip = getFormattedText("updateSignTip TIMESTATE_SIGNOUT_NORMAL",
                            R.string.tip_today_non_attend);
                }
            } else if (timeState == 4) {
                signTip = getFormattedText("updateSignTip refresh",
                        R.string.time_state_show_reset);
            } else if (timeState == 3) {

                signTip = getFormattedText("updateSignTip TIMESTATE_WORK_RESET",
                        R.string.tip_today_non_attend);
            } else {
                signTip = getFormattedText("updateSignTip timeState =" + timeState,
                        R.string.tip_need_attend);
            }
        }

        return signTip;
    }

    /**
     * Returns a first-sign-in tip only for these pairs of timeState and the record's getSignType:
     * 6 with 1, 5 with 1, 7 with -1, 8 or 9 with -3, and 10 with -3. Any other pair, an invalid
     * time or a null record returns null, so the caller falls through to its other tips.
     */
    private String getFirstAutoSignTip(int timeState, SignStateModel signInReal) {
        //自动首次签到成功，提示文案修改
        String tip = null;
        if (signInReal != null) {
            int signState = signInReal.getSignType();
            // Despite its name, this variable holds the sign-in timestamp and is checked as a
            // time.
            long type = signInReal.getSignInTime();

            if (StringUtils.isTimeLongValid(type)) {
                String signTime = formatTimeHourMin(type);
                if (timeState == 6
                        && signState == 1) {
                    tip = logTipText("updateTipFirstAuto timeState == TIMESTATE_SIGNIN_NORMAL",
                            getString(R.string.tip_first_sign_success, signTime));
                } else if (timeState == 5
                        && signState == 1) {

                    tip = logTipText("updateTipFirstAuto timeState == TIMESTATE_SIGNIN_WILLLATE",
                            getString(R.string.tip_first_sign_late, signTime));
                } else if (timeState == 7
                        && signState == -1) {
                    // This pair uses a string resource given by its numeric id.
                    tip = logTipText("updateTipFirstAuto timeState == TIMESTATE_SIGNIN_LATE",
                            getString(2131165928, signTime));
                } else if (timeState == 8 || timeState == 9) {
                    if (signState == -3)
                        tip = logTipText(" updateTipFirstAuto timeState == TIMESTATE_SIGNIN_ABSENCE_DAY|TIMESTATE_SIGNOUT_EARLY",
                                getString(R.string.tip_first_sign_success_2, signTime));
                } else if (timeState == 10) {
                    if (signState == -3) {
                        tip = logTipText("updateTipFirstAuto timeState == TIMESTATE_SIGNOUT_NORMAL",
                                getString(R.string.tip_first_sign_success_2, signTime));
                    }
                }
            }
        }
        return tip;
    }

    /**
     * Every text path returns through here, so with debugEnabled the log shows which branch
     * produced each tip; the tip itself is never changed.
     */
    private String logTipText(String logText, String tipText) {
        if (debugEnabled) {
            MyLog.v(tag, logText + "  - TipText =" + tipText);
        }
        return tipText;
    }

    /**
     * Resolves the resource with any format arguments, then logs and returns it like logTipText.
     */
    private String getFormattedText(String logText, int tipRes, Object... parmas) {
        return logTipText(logText, getString(tipRes, parmas));
    }

    /**
     * Returns "" for an invalid timestamp. Otherwise it returns the hour and minute in the default
     * time zone, formatted directly from the millisecond value.
     */
    private String formatTimeHourMin(long signIn) {
        String text = "";
        if (StringUtils.isTimeLongValid(signIn)) {
            Locale local = Locale.getDefault();
            Calendar c = Calendar.getInstance(local);
            c.setTimeInMillis(signIn);
            text = DateFormat.format("kk:mm", signIn).toString();
        }

        return text;
    }

    /**
     * 清除wifiMap中过时的或不在考勤范围内的wifi数据
     *
     * @param wifiMap    已有的wifi集合
     * @param allowWifis 考勤范围wifi
     * @param now        当前时间
     * @param maxTemp    wifi有效时间
     * @return 过滤后的wifiMap
     */
    public ConcurrentHashMap<String, Long> filterWifiMap(
            ConcurrentHashMap<String, Long> wifiMap, String[] allowWifis, long now, long maxTemp) {

        // A null or empty map is returned as is. Otherwise the same map is changed in place and
        // returned.
        if (wifiMap == null || wifiMap.size() == 0) {
            return wifiMap;
        }
        // Removing keys while walking the key set is allowed on ConcurrentHashMap, whose iterators
        // do not throw on concurrent changes.
        for (String key : wifiMap.keySet()) {
            // Age is taken as an absolute difference, so a stamp too far in the future is dropped
            // as well. With now 300000, a stamp of 150000 and maxTemp 120000, the gap of 150000
            // removes the entry.
            if (Math.abs(now - wifiMap.get(key)) > maxTemp) {
                wifiMap.remove(key);
            } else {
                if (allowWifis == null) //为空不过滤
                    continue;
                // An empty prefix array keeps every entry that passed the age check, because
                // matchesPrefix accepts everything in that case.
                if (!matchesPrefix(key, allowWifis)) {
                    wifiMap.remove(key);
                }
            }
        }
        return wifiMap;
    }

    /**
     * 判断wifi是否为考勤范围wifi
     *
     * @param key        wifi键值
     * @param allowWifis 考勤范围wifi前缀
     */
    public boolean matchesPrefix(String key, String[] allowWifis) {
        // An empty key never matches. A null or empty prefix array matches any non-empty key.
        // Otherwise the key must start with one of the prefixes, compared with case.
        boolean ret = false;
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (allowWifis == null || allowWifis.length == 0) {
            return true;
        }
        for (String item : allowWifis) {
            if (key.startsWith(item)) {
                return true;
            }
        }
        return ret;
    }

    /**
     * 更新wifi到集合中，并判断是否有考勤范围wifi,
     *
     * @param mAPList  扫描到的wifi列表
     * @param wifisMap 已有的wifi集合
     * @param prefix   考勤范围wifi前缀
     * @return 更新后的wifi集合
     */
    public ConcurrentHashMap<String, Long> collectWifiBssids(List<ScanResult> mAPList, ConcurrentHashMap<String, Long> wifisMap, String[] prefix) {
        // An empty scan returns the map untouched, even when it is null, and stale entries are not
        // pruned on that call.
        if (mAPList == null || mAPList.size() == 0) {
            return wifisMap;
        } else {
            if (wifisMap == null) {
                wifisMap = new ConcurrentHashMap<String, Long>();
            }

            // The same time is used for pruning and for stamping new entries, so entries added now
            // survive the next prune for two minutes (120000 ms).
            long now = AppSettings.getCurrentTime();
            wifisMap = filterWifiMap(wifisMap, prefix, now, 120000L);
            for (ScanResult item : mAPList) {
                String address = item.BSSID;
                if (!TextUtils.isEmpty(address)) {
                    // BSSIDs are stored without colons and in lower case, so "AA:BB:CC" becomes
                    // "aabbcc". Prefixes must be written the same way to match.
                    address = address.replaceAll(":", "").toLowerCase(Locale.getDefault());
                    if (matchesPrefix(address, prefix)) {
                        wifisMap.put(address, now);
                    }
                }
            }
            return wifisMap;
        }

    }


    /**
     * Decides whether automatic sign-in may run. noLimit allows it and a disabled status blocks
     * it. A probability of 0 or below blocks it, and 100 or above allows it. Any value in between
     * uses a stored decision, or draws one.
     */
    public boolean checkAutoSign(Context mContext) {
        if (noLimit) {
            return true; // 不受打卡频率限制,所有用户都可以打卡
        } else if (!isEnabled()) {
            return false;
        }
        final int pronbility = MyApplication.getApplication().getSignProbability();
        if (pronbility <= 0) {// 概率不大于0则不允许打卡
            setSignPref(mContext, 1);
            return false;
        } else if (pronbility >= 100) {// 概率不小于100%则打卡
            setSignPref(mContext, 2);
            return true;
        } else {
            // The stored value 2 means sign and reaches the final return true. The value 1 means
            // do not sign. Any other value, such as 0 after resetSignState, means undecided.
            int needSign = AppSettings.getNeedSignState(mContext);
            if (needSign != 2) {
                if (needSign == 1) {
                    return false;
                } else { // 未确定是否需要打卡，需要比较概率
                    // Math.random() * 100 + 1 lies in [1, 101), so the cast gives 1 to 100. With a
                    // probability of 30, a draw of 25 signs and a draw of 31 does not.
                    final int random = (int) (Math.random() * 100 + 1);
                    MyLog.s(tag, "pb= " + pronbility + "，随机数：" + random);
                    if (random <= MyApplication.getApplication().getSignProbability()) {
                        // The outcome is saved, so later calls reuse it without drawing again
                        // until the stored state is reset.
                        setSignPref(mContext, 2);
                        return true;
                    } else {
                        setSignPref(mContext, 1);
                        return false;
                    }

                }
            }
        }
        return true;
    }

    /**
     * Any value other than 2 is stored as 1, so this path only ever writes 1 or 2.
     */
    private void setSignPref(Context mContext, int needSign) {
        if (needSign != 2) {
            needSign = 1;
        }
        AppSettings.saveNeedSignState(mContext, needSign);
    }

    /**
     * With forceAttend, the stored state becomes 0, so the next checkAutoSign inside the
     * probability range draws again; without it, nothing changes.
     */
    public void resetSignState(Context context, boolean forceAttend) {
        if (forceAttend)
            AppSettings.saveNeedSignState(context, 0);
    }


    public boolean isEnabled() {
        // noLimit overrides the application's attendance status; otherwise only status 1 counts as
        // enabled.
        return noLimit
                || (MyApplication.getApplication().getAttendanceStatus() == 1);
    }

    public boolean hasAccount() {
        // True when the stored user account is a non-empty string.
        return !TextUtils.isEmpty(AttendanceSharePreference.getUserAccount());
    }

    /**
     * 单例模式
     */
    private static class KaoQinMethodHolder {
        /**
         * Created once, when getInstance first touches the holder class.
         */
        private static final KaoQinMethod instance = new KaoQinMethod();
    }
}
