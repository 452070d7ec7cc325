/*
 * Shows the user's work schedule and today's sign-in and sign-out times, with links to daily and
 * monthly personal data. Creating the view or pulling down calls refresh, which resets the four
 * time labels to the unsigned text and requests today's sign state for the current organisation.
 * onHttpResult fills the schedule from the returned work model, or from the user's stored one. It
 * fills the times from the sign records, and records of time type 1 go to the second row. Stored
 * times are cut to hour and minute by parseSignTime and then parseWorkTime.
 */
package com.talvora.attendance.activity.query;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseFragment;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetSignStateTodayHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignStateModel;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshBase;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 个人数据Fragment界面
 */
public class PersonDataFragment extends BaseFragment implements
        View.OnClickListener, BaseAsyncHttpClient.HttpEndListener {

    private TextView timeWorkText, timeSignInText, timeSignOutText,
            nameWorkText, timeSignIn2Text, timeSignOut2Text, timeWork2Text;

    private View sign2View;

    /**
     * Number of leading date characters that parseSignTime drops from a stored time.
     */
    private final int LENGTH_SIGNTIME = 10;
    /**
     * Number of characters parseWorkTime keeps: hour, colon and minute.
     */
    private final int LENGTH_WORKTIME = 5;

    private PullToRefreshScrollView mPullRefreshScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
        // The listener is registered on each resume and removed in onDestroyView.
        BaseAsyncHttpClient.registerHttpEndListener(
                HTTPCode.HTTP_USER_GET_SIGNSTATE_TODAY, this);
    }

    private void getControl(View v) {

        mPullRefreshScrollView = (PullToRefreshScrollView) v
                .findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                        refresh();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_persondata, container, false);
        initView(v);
        getControl(v);
        // initView must come before refresh, which writes to its text views; getControl must also
        // run first so that onStartRun below has a scroll view.
        refresh();

        if (mPullRefreshScrollView != null) {

            mPullRefreshScrollView.onStartRun();
        }
        return v;
    }

    private void initView(View v) {

        timeWorkText = (TextView) v.findViewById(R.id.time_work);
        timeWork2Text = (TextView) v.findViewById(R.id.time_work2);

        timeSignInText = (TextView) v.findViewById(R.id.time_signin);
        timeSignOutText = (TextView) v.findViewById(R.id.time_signout);
        nameWorkText = (TextView) v.findViewById(R.id.workName);

        sign2View = v.findViewById(R.id.view_sign2);
        timeSignIn2Text = (TextView) v.findViewById(R.id.time_signin2);
        timeSignOut2Text = (TextView) v.findViewById(R.id.time_signout2);

        v.findViewById(R.id.dayData).setOnClickListener(this);
        v.findViewById(R.id.monthData).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dayData: {
                DayPersonActivity.lacunchActivity(getActivity(), "");
            }
            break;

            case R.id.monthData: {

                MonthPersonActivity.launchActivity(getActivity());
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onHttpResult(int httpCode, ResultParams params) {

        if (params == null) {
            return;
        }

        // With no scroll view there is nothing to complete or fill, so the result is dropped.
        if (mPullRefreshScrollView == null) {

            return;
        }

        if (httpCode == HTTPCode.HTTP_USER_GET_SIGNSTATE_TODAY) {

            dismissXProgressDialog();
            // The refresh indicator is completed on success and on failure alike, and is passed
            // the outcome.
            mPullRefreshScrollView.onRefreshComplete(params.isSuccess());
            try {

                if (params.isSuccess()) {

                    // Return index 1 holds today's sign records and index 2 the work model. A
                    // value of another type makes the cast throw, and the catch below absorbs it.
                    ArrayList<SignStateModel> signModels = (ArrayList<SignStateModel>) params
                            .getReturnParamAtIndex(1);

                    WorkStyleInfoModel workModel = (WorkStyleInfoModel) params
                            .getReturnParamAtIndex(2);

                    updateWorkSys(workModel);

                    /**
                     * 一次完成打卡 TimeType 0 上半部 TimeType 1 下半部
                     */
                    if (signModels != null && signModels.size() > 0) {

                        SignStateModel mainModel = null;

                        // Records of time type 1 fill the second row and are skipped. Every other
                        // record writes the first row, so the last one wins, and a time type 0
                        // record is kept as mainModel.
                        for (SignStateModel m : signModels) {

                            if (m.getTimeType() == 1) {

                                updatePTime2(m.getSignIn(), m.getSignOut(),
                                        -100);
                                continue;
                            }

                            if (m.getTimeType() == 0) {

                                mainModel = m;
                            }

                            updatePTime(m.getSignIn(), m.getSignOut(),
                                    -100);
                        }

                        // 没有签退记录且已过下班时间时,显示签退时间
                        if (signModels.size() >= 1 && mainModel != null
                                && TextUtils.isEmpty(mainModel.getSignOut())) {

                            if (comapreTime(mainModel.getEndTime())) {

                                updatePTime(mainModel.getSignIn(),
                                        mainModel.getSignOutTime(),
                                        -100);
                            }
                        }
                    }

                    if (signModels != null && signModels.size() > 0) {
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    private boolean comapreTime(String endTime) {

        // The end counts as passed when the current server hour is 1 to 11 hours after the end
        // hour, or is the same hour at or past the end minute. With an end of 18:00: at 20:xx
        // absSpace is 2, so true; at 18:00 the minute difference is 0, so true; at 17:59 absSpace
        // is -1, so false. Times past midnight give negative values, so an end of 23:00 seen at
        // 01:00 gives -22, false.
        boolean result = false;
        if (!TextUtils.isEmpty(endTime)) {

            endTime = endTime.trim();
            // Example: ten date characters followed by " 18:00:00" lose the date in parseSignTime,
            // are trimmed to "18:00:00" and cut to "18:00", then split into "18" and "00". A
            // non-numeric part makes Integer.valueOf throw up to the catch in onHttpResult.
            String[] ends = parseWorkTime(parseSignTime(endTime)).split(":");

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(AttendanceSharePreference.getCurServerTime());

            int endHour = Integer.valueOf(ends[0]);
            int curHour = cal.get(Calendar.HOUR_OF_DAY);

            // 当前时间已过下班时间(12小时以内)
            int absSpace = curHour - endHour;
            if (absSpace > 0 && absSpace < 12) {

                result = true;
            } else if (curHour == endHour
                    && cal.get(Calendar.MINUTE) - Integer.valueOf(ends[1]) >= 0) {

                result = true;
            }
        }

        return result;
    }

    @Override
    public void timeLong(int httpCode, long totalTime) {
    }

    /**
     * 手动加上打卡时间和持卡状态
     *
     * @param comeTime  签到时间
     * @param leaveTime 签退时间
     * @param signType  打卡状态
     */
    private void updatePTime(String comeTime, String leaveTime, int signType) {

        // 数据签到时间
        String signInText = TextUtils.isEmpty(comeTime) ? getString(R.string.personal_unsigned_)
                : parseWorkTime(parseSignTime(comeTime.trim()));

        // 数据签退时间
        String signOutText = TextUtils.isEmpty(leaveTime) ? getString(R.string.personal_unsigned_)
                : parseWorkTime(parseSignTime(leaveTime.trim()));

        // Empty times show the unsigned text; any other time is reduced to hour and minute.
        timeSignInText.setText(signInText);
        timeSignOutText.setText(signOutText);
    }

    /**
     * 下半部新增的
     */
    private void updatePTime2(String comeTime, String leaveTime, int signType) {

        // The second row is shown even if updateWorkSys hid it for a one-slot schedule, because a
        // type 1 record exists.
        sign2View.setVisibility(View.VISIBLE);

        // 数据签到时间
        String signInText = TextUtils.isEmpty(comeTime) ? getString(R.string.personal_unsigned_)
                : parseWorkTime(parseSignTime(comeTime.trim()));

        // 数据签退时间
        String signOutText = TextUtils.isEmpty(leaveTime) ? getString(R.string.personal_unsigned_)
                : parseWorkTime(parseSignTime(leaveTime.trim()));

        timeSignIn2Text.setText(signInText);
        timeSignOut2Text.setText(signOutText);
    }

    /**
     * 去掉日期部分,保留时间
     */
    private String parseSignTime(String signTime) {

        if (!TextUtils.isEmpty(signTime)
                && signTime.length() >= LENGTH_SIGNTIME) {

            // A value of exactly ten characters becomes an empty string here, which parseWorkTime
            // returns unchanged; shorter values are returned whole.
            return signTime.substring(LENGTH_SIGNTIME);
        }

        return signTime;
    }

    /**
     * 截取时:分
     */
    private String parseWorkTime(String signTime) {

        // Trimming first removes the space left between date and time. Values of five characters
        // or fewer come back unchanged, and a null argument throws on trim.
        String workTime = signTime.trim();
        if (!TextUtils.isEmpty(workTime) && workTime.length() > LENGTH_WORKTIME) {

            return workTime.substring(0, LENGTH_WORKTIME);
        }

        return workTime;
    }

    private void refresh() {

        // Labels are reset before the request, so times from an earlier load do not remain if the
        // new response has no records.
        timeSignInText.setText(R.string.personal_unsigned_);
        timeSignOutText.setText(R.string.personal_unsigned_);
        timeSignIn2Text.setText(R.string.personal_unsigned_);
        timeSignOut2Text.setText(R.string.personal_unsigned_);
        getSignTime();
    }

    /**
     * 获取今日打卡状态
     */
    private void getSignTime() {

        // Without an organisation id no request is sent, so the labels keep the unsigned text and
        // nothing here completes the refresh indicator.
        if (!TextUtils.isEmpty(MyApplication.getOrganId())) {

            new GetSignStateTodayHttp(getActivity()).doGet(
                    MyApplication.getOrganId(), this);
        }
    }

    /**
     * 获取时间显示
     */
    private void updateWorkSys(WorkStyleInfoModel workModel) {

        // A missing or nameless server model falls back to the work model stored in the user info.
        if (workModel == null || TextUtils.isEmpty(workModel.getName())) {
            workModel = MyApplication.getUserInfo().getWorkSysModel();
        }

        if (workModel != null) {

            if (!TextUtils.isEmpty(workModel.getName())) {

                nameWorkText.setText(workModel.getName());
            }

            /**
             * 时间段引起的显示问题
             */
            ArrayList<WorkStyleTime> timeModels = workModel.getTimeList();

            // Zero slots show the rest-day text and one slot shows a single range; both hide the
            // second row. Two or more slots show only the first two.
            if (timeModels == null || timeModels.size() == 0) {

                sign2View.setVisibility(View.GONE);
                timeWorkText.setText(getString(R.string.workTime_,
                        getString(R.string.day_rest)));
            } else if (timeModels.size() == 1) {

                timeWorkText.setText(getString(R.string.workTime_,
                        getWorkTimeString(timeModels.get(0))));
                sign2View.setVisibility(View.GONE);
            } else if (timeModels.size() > 1) {

                sign2View.setVisibility(View.VISIBLE);

                timeWorkText.setText(getString(R.string.data_workTime1,
                        getWorkTimeString(timeModels.get(0))));

                timeWork2Text.setText(getString(R.string.data_workTime2,
                        getWorkTimeString(timeModels.get(1))));
            }
        }
    }

    private String getWorkTimeString(WorkStyleTime timeStyle) {

        if (timeStyle == null) {

            return "";
        }

        StringBuilder sb = new StringBuilder();

        if (sb.length() > 1) {

            sb.append("\t,\t");
        }

        // A slot is shown as begin-end, with each end converted by SystemUtils.timeToHourMin.
        sb.append(SystemUtils.timeToHourMin(timeStyle.getBeginTime()));
        sb.append("-");
        sb.append(SystemUtils.timeToHourMin(timeStyle.getEndTime()));
        return sb.toString();
    }

    @Override
    public void onDestroyView() {

        // Unregistering here matches the registration in onResume, so no result reaches the
        // fragment after its view is gone.
        BaseAsyncHttpClient.unregisterHttpEndListener(
                HTTPCode.HTTP_USER_GET_SIGNSTATE_TODAY, this);
        super.onDestroyView();
    }
}
