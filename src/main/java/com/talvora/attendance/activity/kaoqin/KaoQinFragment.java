/*
 * Drives a screen that shows today's attendance: a clock, a tip line, a sign-in status line, a
 * sign-out status line, and a sign button. onResume builds the update handler and location client,
 * requests today's sign state, and renders at once; onHttpResult caches the returned sign times
 * and work model, then re-renders. Each render (checkCurrentState) picks the current work slot,
 * loads its minute ranges into the TIME_SIGN_* fields, classifies the current minute into a
 * TIMESTATE_* value, and writes the three text lines. Every AMap fix triggers an automatic sign,
 * and the button triggers a manual one. The handler re-renders on a timer only while the fragment
 * is resumed.
 */
package com.talvora.attendance.activity.kaoqin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talvora.android.util.DialogAction;
import com.talvora.attendance.AttendanceSharePreference;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.activity.BaseFragment;
import com.talvora.attendance.activity.guide.RegistPhoneMacActivity;
import com.talvora.attendance.activity.work.PersonWorkDayActivity;
import com.talvora.attendance.adapter.TitleWindowAdapter;
import com.talvora.attendance.http.BaseAsyncHttpClient;
import com.talvora.attendance.http.GetSignStateTodayHttp;
import com.talvora.attendance.http.SignInHttp;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.model.SignInfoModel;
import com.talvora.attendance.model.SignStateModel;
import com.talvora.attendance.model.TitleWindowItemModel;
import com.talvora.attendance.model.WorkStyleInfoModel;
import com.talvora.attendance.model.WorkStyleTime;
import com.talvora.attendance.util.FormatUtils;
import com.talvora.attendance.util.MyDevices;
import com.talvora.attendance.util.MyLog;
import com.talvora.attendance.util.NetworkStateUtil;
import com.talvora.attendance.util.SystemUtils;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshBase;
import com.talvora.attendance.weight.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click listener, as the HTTP result callback for the sign-state and sign-in
 * requests, and as the title-window item listener registered in onResume.
 */
public class KaoQinFragment extends BaseFragment implements View.OnClickListener,
        BaseAsyncHttpClient.HttpEndListener, TitleWindowAdapter.TitleClickListener {

    private final String tag = "KaonQinFragment";
    /**
     * parseSignTime drops this many leading characters from each time string returned by the
     * sign-state request.
     */
    private final int LENGTH_SIGNTIME = 10; //签到时间字符串截取起始位置
    //此处变量，从服务器获取
    /**
     * 正常上班签到 范围 目前是 默认60 分钟 上班前一个小时，
     */
    private int TIME_SIGN_RANGE_IN_NORMAL = 60;
    /**
     * 最长迟到 120min 默认， 上班后两个小时
     */
    private int TIME_SIGN_RANGE_IN_LATE = 120;    //签到迟到超时 ,120分钟 2个小时
    /**
     * 早退签退 120min 默认， 下班前两个小时
     */
    private int TIME_SIGN_RANGE_OUT_EARLY = 120;    //早退时间，默认120分钟（2小时）
    /**
     * 默认 正常签退范围 360min 下班后6个小时
     */
    private int TIME_SIGN_RANGE_OUT_NORMAL = 360;    //正常签退范围，默认360分钟(6小时)

    /**
     * The window after the normal sign-out range that getTimeState labels TIMESTATE_RESET_SHOW; it
     * is also added into the maximum minute used for rest-day checks.
     */
    private final int TIME_SIGN_RANGE_OUT_SHOW = 60;    //显示签退状态时间段
    /**
     * Sent unchanged to SignInHttp with each sign request.
     */
    private final int RANGE_LOCATION = 10;    //签到定位距离
    /**
     * Set only by the first sign attempt of this fragment instance; each later attempt sends the
     * whole seconds elapsed since then as the request's delay argument.
     */
    private long lastClicktime = 0;    //首次签到操作时间

    /**
     * Pattern for the clock in timeText; updateTime passes it to FormatUtils with the current
     * server time.
     */
    private final String TIMEFORMAT = "yyyy年MM月dd日" + "\t" + "HH:mm ";

    private TextView timeText, signTipText, signinText, signOutText, failText; //时间，签到提示，上班时间，下班时间，连接失败提示
    private ImageView signBtn;
    /**
     * Minutes after the start time that still count as on time; updateWorkStyle overwrites it from
     * the slot's free-late value.
     */
    private int TIME_SIGN_IGNORE_IN = 5;//签到免迟到时间
    /**
     * Minutes before the end time that do not count as leaving early; updateWorkStyle overwrites
     * it from the slot's free-leave-early value.
     */
    private int TIME_SIGN_IGNORE_OUT = 5;//签退免早退时间

    /**
     * Counter used only by the constructor to hand out the TIMESTATE_* values.
     */
    private int time_state;

    // 超时状态，从当前时间段开始重置
    private final int TIMESTATE_RESET; //缺省时间段 接近第二天签到时
    private final int TIMESTATE_WORK_RESET; //签退后有空隙时间段的时候
    private final int TIMESTATE_RESET_SHOW; //重置时间段前显示时间段
    private final int TIMESTATE_SIGNIN_WILLLATE; //签到将要迟到时间段内 ， 根据 设置的时间 IGNORE_IN 时间
    private final int TIMESTATE_SIGNIN_NORMAL; //正常签到时间段内
    private final int TIMESTATE_SIGNIN_LATE;                //签到迟到时间段内
    private final int TIMESTATE_SIGNIN_ABSENCE_DAY;        //签到旷工时间段内
    private final int TIMESTATE_SIGNOUT_EARLY; //签退早退
    private final int TIMESTATE_SIGNOUT_NORMAL; //签退正常
    private final int TIMESTATE_SIGNOUT_NORMAL_IGNORE;        //签退免早退时间段内

    /**
     * Set to true in onHttpResult when the cached sign-in times were empty before the response was
     * applied. While true, getSignTime shows a progress dialog and updateTipFirstAuto may show its
     * one-time success tip; that method clears it again.
     */
    private boolean isFirstSignIn = false; //尚未显示过首次签到提示
    /**
     * Times for the slot with timeType 0; the fields ending in 2 hold the times for any other
     * timeType. All four are cleared only by itemClicked.
     */
    private String signInTime = ""; //签到时间
    private String signOutTime = ""; //签退时间
    private String signInTime2 = ""; //签到时间
    private String signOutTime2 = ""; //签退时间

    /**
     * Numbers the time states consecutively starting from 2: TIMESTATE_RESET is 2,
     * TIMESTATE_WORK_RESET is 3, and so on up to TIMESTATE_SIGNOUT_NORMAL_IGNORE at 11. Because
     * each value is distinct, the code compares them with ==.
     */
    public KaoQinFragment() {
        time_state = 1;
        TIMESTATE_RESET = ++time_state;
        TIMESTATE_WORK_RESET = ++time_state;
        TIMESTATE_RESET_SHOW = ++time_state;
        TIMESTATE_SIGNIN_WILLLATE = ++time_state;
        TIMESTATE_SIGNIN_NORMAL = ++time_state;
        TIMESTATE_SIGNIN_LATE = ++time_state;
        TIMESTATE_SIGNIN_ABSENCE_DAY = ++time_state;
        TIMESTATE_SIGNOUT_EARLY = ++time_state;
        TIMESTATE_SIGNOUT_NORMAL = ++time_state;
        TIMESTATE_SIGNOUT_NORMAL_IGNORE = ++time_state;
    }

    /**
     * Work model returned as parameter 2 of the sign-state response; its slot list and
     * getIsComplex() choose which render path checkCurrentState takes.
     */
    private WorkStyleInfoModel workModel;
    private PullToRefreshScrollView mPullRefreshScrollView;


    private Handler handler;
    private final int MSG_UPDATE = 1;
    /**
     * Repeat interval for the periodic re-render. It applies whenever a message carries arg1 == 0,
     * and every message in this class is sent empty.
     */
    private final int UPDATE_TIME_DEFAULT = 30 * 1000;
    /**
     * One-off delay used by updateDelay after a full render or a failed sign, before the 30 s
     * cycle resumes.
     */
    private final int UPDATE_TIME_10 = 5 * 1000; //5s 之后再次刷新

    /**
     * The handler is created only once per view lifetime, because onDestroyView sets it to null.
     * Each MSG_UPDATE re-renders without the refresh flag, so the tip shows the state text instead
     * of the last sign time, and then posts the next message.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == MSG_UPDATE) {
                        checkCurrentState(false, false);
                        int updateDelay = msg.arg1;
                        // Every message is sent empty, so arg1 is always 0 here and the next delay
                        // becomes 30 s.
                        if (updateDelay == 0) {
                            updateDelay = UPDATE_TIME_DEFAULT;
                        }
                        // Re-posting only while resumed ends the loop after onPause, which also
                        // removes any message already queued.
                        if (KaoQinFragment.this.isResumed()) {
                            handler.sendEmptyMessageDelayed(MSG_UPDATE, updateDelay);
                        }

                    }
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.frag_sign, container, false);
        initView(convertView);
        return convertView;
    }

    /**
     * Binds the text views and the sign button, routes the three clickable views to onClick, and
     * starts location updates before wiring pull-to-refresh.
     */
    private void initView(View v) {
        timeText = (TextView) v.findViewById(R.id.signTime);
        signTipText = (TextView) v.findViewById(R.id.signTip);
        signinText = (TextView) v.findViewById(R.id.signIn);
        signOutText = (TextView) v.findViewById(R.id.signOut);
        signBtn = (ImageView) v.findViewById(R.id.signBtn);
        failText = (TextView) v.findViewById(R.id.failText);

        signBtn.setOnClickListener(this);
        v.findViewById(R.id.sign_work).setOnClickListener(this);
        v.findViewById(R.id.sign_feild).setOnClickListener(this);
        initLocation();
        getControl(v);
    }

    /**
     * A pull gesture re-requests today's sign state through refresh; the result stops the pull
     * animation in refreshEnd.
     */
    private void getControl(View v) {
        mPullRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                refresh(false);
            }
        });

    }

    /**
     * Builds the listener, client and option only if absent, because deactivate nulls all three
     * when leaving the screen. It then sets high-accuracy, continuous updates every 60 s, with
     * address lookup, active Wi-Fi scanning and mock positions disabled, and starts the client.
     * Each fix goes to onLocationChangedLocal.
     */
    private void initLocation() {
        if (mLocationListener == null) {
            mLocationListener = new AMapLocationListener() {

                @Override
                public void onLocationChanged(AMapLocation location) {
                    onLocationChangedLocal(location);
                }
            };
        }
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getActivity());
        }
        mLocationClient.setLocationListener(mLocationListener);
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
        }
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);

        mLocationOption.setInterval(60000); //60s 更新一次定位信息

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * The order matters. The handler must exist before updateFirtTime uses it, and onDestroyView
     * nulls it. Ranges are reloaded from the cached work model, location is restarted, a server
     * refresh is sent, and an immediate render runs from cached data while the response is
     * pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        initHandler();
        updateSignTimesInfos(null);
        initLocation();
        refresh(true);
        updateFirtTime(false);
        TitleWindowAdapter.registerClickListener(this);
    }

    /**
     * 从获取的WorkStyleTime 生成时间 基础数据
     *
     * @param timeModel
     */
    private void updateWorkStyle(WorkStyleTime timeModel) {
        // Copies the slot's minute ranges into the fields read by getTimeState and getSignState.
        // It does nothing for a null slot or a non-positive sign-in range, so the previous values
        // stay in force. The late range is capped at the work length, and a negative value is
        // replaced by it. With 09:00–18:00 the work length is 540, so a late value of 600 becomes
        // 540. The early range is also capped at 540 and then raised to at least the
        // free-leave-early minutes: early 10 with free 15 gives 15.
        if (timeModel != null && timeModel.getTimeSignInTime() > 0) {

            // 根据服务器的正常签到时间，迟到时间，早退时间，签退时间，计算界面页面对应的时间
            //签到范围
            TIME_SIGN_RANGE_IN_NORMAL = timeModel.getTimeSignInTime();
            //迟到
            TIME_SIGN_RANGE_IN_LATE = timeModel.getTimeSignLate();
            // Returns 0 when either time is empty, which then caps the late and early ranges at 0.
            int workTimeLong = getWorkTimeLong(timeModel.getBeginTime(), timeModel.getEndTime());
            //迟到和早退
            if (TIME_SIGN_RANGE_IN_LATE >= 0) {
                if (TIME_SIGN_RANGE_IN_LATE > workTimeLong) {
                    TIME_SIGN_RANGE_IN_LATE = workTimeLong;
                }
            } else {
                TIME_SIGN_RANGE_IN_LATE = workTimeLong;
            }
            TIME_SIGN_IGNORE_IN = timeModel.getTimeFreeLate();
            TIME_SIGN_IGNORE_OUT = timeModel.getTimeFreeLeaveEarly();

            // 签退
            TIME_SIGN_RANGE_OUT_EARLY = timeModel.getTimeSignEarly();
            if (TIME_SIGN_RANGE_OUT_EARLY > workTimeLong) {
                TIME_SIGN_RANGE_OUT_EARLY = workTimeLong;
            }
            TIME_SIGN_RANGE_OUT_NORMAL = timeModel.getTimeSignOutTime();
            if (TIME_SIGN_RANGE_OUT_EARLY < TIME_SIGN_IGNORE_OUT) {
                TIME_SIGN_RANGE_OUT_EARLY = TIME_SIGN_IGNORE_OUT;
            }
        }
    }

    /**
     * Re-enables the button in case a sign animation left it disabled, reapplies the current
     * slot's ranges, and hides the failure text before sending the request.
     */
    public void refresh(boolean showProgres) {
        signBtn.setClickable(true);
        updateSignTimesInfos(null);
        failText.setVisibility(View.GONE);
        getSignTime(showProgres);
    }

    /**
     * Sends nothing when no organisation id is stored, which means no response arrives and the
     * pull-to-refresh indicator is not completed by refreshEnd. The progress dialog appears only
     * when the previous response found no sign-in time.
     */
    public void getSignTime(boolean showProgres) {
        MyLog.v(tag, "GetSignStateTodayHttp");
        if (!TextUtils.isEmpty(MyApplication.getOrganId())) {
            if (isFirstSignIn) {
                showXProgressDialog();
            }
            new GetSignStateTodayHttp(getActivity()).doGet(
                    MyApplication.getOrganId(), this);
        }
    }

    /**
     * Selecting a title-window item drops all cached sign times, so the next sign-state response
     * starts from empty and sets isFirstSignIn.
     */
    @Override
    public void itemClicked(TitleWindowItemModel item, final int pos) {
        signInTime = "";
        signOutTime = "";
        signInTime2 = "";
        signOutTime2 = "";
        refresh(true);
    }

    /**
     * Result of the last sign-state request; the status lines use it to pick the no-network
     * variants of their texts.
     */
    private boolean isNetOk = false;

    /**
     * Return parameter 0 is always read as an Integer status. For sign-state responses, parameter
     * 1 is the list of records and parameter 2 is the work model. For sign-in responses, request
     * parameter 0 says whether the sign was automatic. Any exception thrown while reading or
     * rendering is caught at the end, which shows an error tip and schedules a re-render in 5 s.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onHttpResult(int httpCode, ResultParams params) {
        try {

            if (httpCode == HTTPCode.HTTP_USER_GET_SIGNSTATE_TODAY) {
                dismissXProgressDialog();
                int status = (Integer) params.getReturnParamAtIndex(0);
                if (params.isSuccess()) {
                    isNetOk = true;
                    refreshEnd(true);
                    if (status == 1) {
                        ArrayList<SignStateModel> signModels = (ArrayList<SignStateModel>) params
                                .getReturnParamAtIndex(1);
                        // Computed from the cache before this response's records are copied in, so
                        // it reflects whether any sign-in was known beforehand.
                        if (TextUtils.isEmpty(signInTime) && TextUtils.isEmpty(signInTime2)) { //都没有签到时间
                            isFirstSignIn = true;
                        } else {
                            isFirstSignIn = false;
                        }
                        if (signModels != null && signModels.size() > 0) { // 可能有两个时间段的签到记录
                            // Records with timeType 0 fill the first pair and any other type fills
                            // the second pair; a later record of the same type overwrites an
                            // earlier one.
                            for (SignStateModel m : signModels) {
                                if (m.getTimeType() == 0) {
                                    signInTime = SystemUtils
                                            .timeToHourMin(parseSignTime(m
                                                    .getSignIn()));
                                    signOutTime = SystemUtils
                                            .timeToHourMin(parseSignTime(m
                                                    .getSignOutTime()));
                                } else {
                                    signInTime2 = SystemUtils
                                            .timeToHourMin(parseSignTime(m
                                                    .getSignIn()));
                                    signOutTime2 = SystemUtils
                                            .timeToHourMin(parseSignTime(m
                                                    .getSignOutTime()));
                                }
                            }
                        }
                        workModel = (WorkStyleInfoModel) params.getReturnParamAtIndex(2);
                        // Renders at once with refresh set, so the tip shows the latest sign time,
                        // and restarts the update cycle.
                        updateFirtTime(false);
                    }
                } else {
                    isNetOk = false;
                    refreshEnd(false);
                }
            } else if (httpCode == HTTPCode.HTTP_SIGNIN) {
                dismissXProgressDialog();
                // Stops the signing animation and re-enables the button for both automatic and
                // manual results.
                signAnimation(false);
                int status = (Integer) params.getReturnParamAtIndex(0);
                boolean isAuto = (Boolean) params.getParamAtIndex(0);
                MyLog.e(tag, "isAuto = " + isAuto);
                if (params.isSuccess()) {
                    ArrayList<SignInfoModel> infos = (ArrayList<SignInfoModel>) params.getReturnParamAtIndex(1);
                    if (infos != null) {
                        // A record type of 0 fills the first pair and 1 fills the second; other
                        // types change no cache. Within a pair, the first time goes to sign-in and
                        // any later time overwrites sign-out. Records with an empty time are
                        // skipped entirely.
                        for (SignInfoModel m : infos) {

                            if (!TextUtils.isEmpty(m.getTime())) {
                                if (m.getRecordType() == 0) {
                                    if (TextUtils.isEmpty(signInTime)) {
                                        signInTime = m.getTime();
                                    } else {
                                        signOutTime = m.getTime();
                                    }
                                } else if (m.getRecordType() == 1) {
                                    if (TextUtils.isEmpty(signInTime2)) {
                                        signInTime2 = m.getTime();
                                    } else {
                                        signOutTime2 = m.getTime();
                                    }
                                }
                                // Automatic signs update the cache silently unless the status is
                                // 1; manual signs report every record through signSuccess.
                                if (isAuto && status != 1) {//自动只显示签到成功
                                    continue;
                                }
                                signSuccess(status, true, m.getTime());
                            }
                        }
                    }
                } else {
                    // Failures of automatic signs are not shown. For manual signs, status -4 may
                    // also start a Wi-Fi scan, and statuses -7 and -11 open a dialog offering
                    // phone registration.
                    if (!isAuto) {
                        signSuccess(status, false, null);
                        if (status == -4) {
                            if (3 == NetworkStateUtil.getWifiWorkState(getActivity())) {
                                scanWIFI();
                            }
                            signSuccess(status, false, null);
                        } else if (status == -7 || status == -11) {
                            // Status -11 selects the "no binding" title and text; -7 selects the
                            // "already bound" pair.
                            showAlertDialog(status == -11 ? R.string.bindPhoneTitle_no : R.string.bindPhoneTitle_exist,
                                    status == -11 ? R.string.bindPhone_no_declare : R.string.bindPhone_exist_declare,
                                    R.string.confirm, R.string.cancle, new DialogAction() {
                                        @Override
                                        public void positiveAction() {
                                            // Opens the phone registration screen with argument 0,
                                            // then dismisses and drops the inherited alertDialog.
                                            RegistPhoneMacActivity.lauchActivity(
                                                    KaoQinFragment.this.getActivity(), 0);
                                            alertDialog.dismiss();
                                            alertDialog.cancel();
                                            alertDialog = null;
                                        }

                                        @Override
                                        public void negativeAction() {
                                            alertDialog.dismiss();
                                        }
                                    });
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Reports the exception message through the application's exception hook before
            // showing the error tip.
            MyApplication.getApplication().UMengCatchException(getActivity(), "KaoQinFragment,346," + e.getMessage());
            signTipText.setText("---程序异常---");
            updateDelay();
        }

    }


    @Override
    public void timeLong(int httpCode, long timeMills) {

    }

    /**
     * Turns Wi-Fi on through MyDevices and calls startScan on the returned object, then queries
     * the Wi-Fi MAC address; it is reached only after a manual sign fails with status -4.
     */
    private void scanWIFI() {
        MyDevices.toggleWifiState(getActivity(), true).startScan();
        MyDevices.getWiFiMacAddress(getActivity(), false, false);
    }

    /**
     * Does nothing while paused. Otherwise it renders with refresh set, removes any queued update,
     * and queues one for 5 s later, which then falls back to the 30 s cycle. All callers shown
     * pass false for autoSignTime.
     */
    private void updateFirtTime(boolean autoSignTime) {
        if (isResumed()) {
            checkCurrentState(true, autoSignTime);
            handler.removeMessages(MSG_UPDATE);
            updateDelay();
        }
    }

    /**
     * Does not remove queued messages; updateFirtTime and signSuccess remove them first so that
     * only one update stays pending.
     */
    private void updateDelay() {
        //5秒后更新
        handler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_TIME_10);
    }

    /**
     * Empty strings, null, and strings shorter than 10 characters are returned unchanged. Longer
     * ones keep everything from index 10 on, so a 19-character value keeps its last 9 characters.
     */
    private String parseSignTime(String signTime) {
        return TextUtils.isEmpty(signTime)
                || signTime.length() < LENGTH_SIGNTIME ? signTime : signTime
                .substring(LENGTH_SIGNTIME);
    }

    /**
     * Completes the pull-to-refresh animation with the request outcome and shows the failure text
     * only when it failed.
     */
    public void refreshEnd(boolean bSuccess) {
        mPullRefreshScrollView.onRefreshComplete(bSuccess);
        if (!bSuccess) {
            failText.setVisibility(View.VISIBLE);
        } else {
            failText.setVisibility(View.GONE);
        }
    }

    /**
     * The sign button signs manually. Field sign first stops location, because deactivate releases
     * the client and onResume rebuilds it, and then opens the field sign screen. sign_work opens
     * the personal work-day screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signBtn: // 签到 签退
                signAction(false);
                break;
            case R.id.sign_feild: // 签到 实地
                deactivate();
                SignFieldWorkActivity.launchActivity(getActivity());
                break;
            case R.id.sign_work: // 个人工作日
                PersonWorkDayActivity.launchActivity(getActivity());
                break;
            default:
                break;
        }

    }

    /**
     * Starting the animation disables the button, so repeated taps cannot send parallel sign
     * requests; stopping it clears the animation and re-enables the button.
     */
    private void signAnimation(boolean start) {
        signBtn.clearAnimation();
        if (!start) {
            signBtn.setClickable(true);
        } else {
            signBtn.setClickable(false);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_signing);
            signBtn.startAnimation(anim);
        }
    }

    /**
     * Wi-Fi work states 2 and 3 are treated as connected; any other state shows the Wi-Fi dialog
     * for manual signs and does nothing for automatic ones.
     */
    private void signAction(boolean isAuto) {
        //更新连接状态
        int wifiState = NetworkStateUtil.getWifiWorkState(getActivity());
        if (wifiState == 3 || wifiState == 2) { // 有网络连接处理
            if (!isAuto) {
                signTipText.setText(R.string.sign_toast);
            }
            // 计算距首次签到操作的秒数间隔
            int delay;
            // The first attempt stores the clock and sends 0. An attempt 95 s later sends 95.
            // elapsedRealtime keeps counting through sleep, unlike the wall clock.
            if (lastClicktime == 0) {
                lastClicktime = SystemClock.elapsedRealtime();
                delay = 0;
            } else {
                delay = (int) ((SystemClock.elapsedRealtime() - lastClicktime) / 1000);
            }
            // A manual sign stops the periodic re-render so the "signing" tip stays visible until
            // the response arrives; signSuccess or updateFirtTime restarts the cycle.
            if (!isAuto) {
                signAnimation(true);
                handler.removeMessages(MSG_UPDATE);
            }
            // 200 marks an invalid position. Automatic signs always send the latest fix. Manual
            // signs send it only if it is at most 60 s old in server time: a fix at T followed by
            // a click at T+90 s sends 200/200.
            double newlon = 200;
            double newlat = 200;
            long locationTime = Math.abs(AttendanceSharePreference
                    .getCurServerTime() - lastLocationTime);
            if (isAuto || locationTime <= locationTimeRange) {
                newlon = lon;
                newlat = lat;
            }
            new SignInHttp(getActivity()).doPost(newlon, newlat, MyApplication.getOrganId(),
                    MyDevices.getImei(getActivity()), RANGE_LOCATION, delay, isAuto, KaoQinFragment.this);
        } else { // 没有网络处理
            if (!isAuto) {
                showWifiDialog();
            }
        }
    }

    //传入当前时间
    private void checkCurrentState(boolean refresh, boolean autoSignTime) { //查看当前时间状态，时间段，显示相应的状态
        // Uses the server time from preferences and falls back to the device clock when that value
        // is not positive. Work model type 3 has its own render. A model with no slots is shown as
        // a rest day. When no slot can be chosen, including when no work model is cached yet, a
        // "no work time" message is shown. Otherwise updateWorkStyle must run before getTimeState,
        // because the classification reads the range fields it sets.
        if (isResumed()) {
            long curTime = AttendanceSharePreference.getCurServerTime();
            if (curTime <= 0) {
                curTime = System.currentTimeMillis();
            }
            if (workModel != null && workModel.getIsComplex() == 3) {
                noTimeWorkSys(refresh);
            } else {
                updateTime(curTime); //仅仅更新 View 上的时间
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(curTime);
                if (workModel != null &&
                        (workModel.getTimeList() == null || workModel.getTimeList().size() == 0)) {
                    resetDay(refresh);
                } else {
                    WorkStyleTime timeModel = getCurrentTimeModel(curTime);
                    if (timeModel == null || timeModel.getWorkDate() == null) {
                        noWorkModel();
                    } else {
                        checkTimeRangeIsOk(timeModel); //1、对录入的时间进行 检查
                        updateWorkStyle(timeModel); //2、更新时间状态
                        int timeState = getTimeState(calendar, timeModel); //3、获取当前时间状态

                        updateSignTip(getSignInTime(timeModel.getTimeType()),
                                getSignOutTime(timeModel.getTimeType()), timeState, refresh, autoSignTime, timeModel);
                        updateSignIn(getSignInTime(timeModel.getTimeType()), timeState, timeModel, isNetOk);
                        updateSignOut(getSignOutTime(timeModel.getTimeType()), timeState, timeModel, isNetOk);
                    }
                }
            }
        }
    }

    /**
     * Returns the most recent known time in the order second slot out, second slot in, first slot
     * out, first slot in. The result is null when neither sign-in is known. For example, first in
     * 08:55 and second in 13:30 with no sign-outs returns 13:30.
     */
    private String getlatestSignTime() {
        String timeShow = null;
        if (!TextUtils.isEmpty(signInTime) || !TextUtils.isEmpty(signInTime2)) {
            if (!TextUtils.isEmpty(signOutTime2)) {
                timeShow = signOutTime2;
            } else if (!TextUtils.isEmpty(signInTime2)) {
                timeShow = signInTime2;
            } else if (!TextUtils.isEmpty(signOutTime)) {
                timeShow = signOutTime;
            } else if (!TextUtils.isEmpty(signInTime)) {
                timeShow = signInTime;
            }
        }
        return timeShow;
    }

    /**
     * Shows the last sign time only on refresh renders; periodic renders show the generic tip. The
     * sign-out line shows the work model's name, or a default string when the name is null.
     */
    private void noTimeWorkSys(boolean refresh) {
        String timeShow = getlatestSignTime();
        if (refresh) {
            if (TextUtils.isEmpty(timeShow)) {
                signTipText.setText(R.string.tip_notimeWork);
            } else {
                signTipText.setText(getString(R.string.signTip_suc_time, timeShow));
            }
        } else {
            signTipText.setText(R.string.tip_notimeWork);
        }
        signinText.setText("");
        signOutText.setText(workModel.getName() == null ? getString(R.string.work_noTime) : workModel.getName());
    }

    /**
     * Same tip rule as noTimeWorkSys, with rest-day texts; both status lines show placeholders.
     */
    private void resetDay(boolean refresh) {
        if (refresh) {
            String latestTime = getlatestSignTime();
            if (TextUtils.isEmpty(latestTime)) {
                signTipText.setText(R.string.signTip_reset);
            } else {
                signTipText.setText(getString(R.string.signTip_suc_time, latestTime));
            }
        } else {
            signTipText.setText(R.string.signTip_reset);
        }
        signinText.setText("-");
        signOutText.setText(R.string.day_rest);
    }

    private void noWorkModel() {
        signTipText.setText(R.string.notGetWorkTime);
        signinText.setText("-");
        signOutText.setText("-");
    }

    private void errorWorkModel() {
        signTipText.setText(R.string.errorWorkTime);
        signinText.setText("-");
        signOutText.setText("-");
    }

    /**
     * True when the sign-in range, the work length, the sign-out range and 60 minutes together fit
     * in one day. For example, 60 + 540 + 360 + 60 = 1020 ≤ 1440. An overnight 22:00–06:00 slot
     * has a work length of 1440 − 1320 + 360 = 480.
     */
    private boolean checkTimeRangeIsOk(WorkStyleTime timeModel) {
        int beginTimeMin = getTimeMinsFromStringTime(timeModel.getBeginTime());
        int endTimeMin = getTimeMinsFromStringTime(timeModel.getEndTime());
        int workTimeMin;
        if (beginTimeMin > endTimeMin) {
            workTimeMin = 1440 - beginTimeMin + endTimeMin;
        } else {
            workTimeMin = endTimeMin - beginTimeMin;
        }
        return (timeModel.getTimeSignInTime() + workTimeMin + timeModel.getTimeSignOutTime() + 60) <= 1440;
    }

    /**
     * 返回正确 ，错误为负值
     *
     * @param timeString
     * @return
     */
    private int getTimeMinsFromStringTime(String timeString) {
        // "09:30" gives 570; an empty or non-numeric string gives -1.
        int[] time = parseTimeToInt(timeString);
        if (time == null) {
            return -1;
        }
        if (time.length < 2) {
            return -2;
        }
        return time[0] * 60 + time[1];
    }

    /**
     * 获取当前时间在本天的时间状态
     *
     * @return
     */
    private int getTimeStateOfDay(Calendar calendar, WorkStyleTime timeModel, boolean isResetDay) {
        // Throws if either time lacks a colon or a numeric part, because it splits and parses
        // without checks. With isResetDay set, a non-overnight slot whose end + sign-out range +
        // 60 stays within the day is a whole rest day. Otherwise yesterday's weekday, numbered
        // Monday 1 to Sunday 7, is looked up in the comma-separated work days. If yesterday was
        // not a work day, a rest day is returned; if it was, an in-between result is upgraded to a
        // rest day. The only caller shown passes false, so only the plain classification runs.
        MyLog.v(tag, "getTimeStateOfDay,isResetDay = " + isResetDay);
        String beginTime = timeModel.getBeginTime();
        String endTime = timeModel.getEndTime();

        int beginHour, beginMin, endMin, beginTimeMin, endTimeMin, endHour, curHour, curMin, curTimeMin, maxTime;
        String[] begin = null;
        String[] end = null;
        begin = beginTime.split(":");
        beginHour = Integer.valueOf(begin[0]);
        end = endTime.split(":");
        endHour = Integer.valueOf(end[0]);
        curHour = calendar.get(Calendar.HOUR_OF_DAY);
        curMin = calendar.get(Calendar.MINUTE);
        //计算此时此分
        endMin = Integer.valueOf(end[1]);
        beginMin = Integer.valueOf(begin[1]);

        curTimeMin = curHour * 60 + curMin; //当前时间分钟总量
        beginTimeMin = beginHour * 60 + beginMin; //开始时间分钟总量
        endTimeMin = endHour * 60 + endMin; //结束时间分钟总量

        //判断时间状态
        int state = TIMESTATE_WORK_RESET;
        maxTime = TIME_SIGN_RANGE_OUT_NORMAL + endTimeMin + TIME_SIGN_RANGE_OUT_SHOW;


        if (isResetDay && beginHour <= endHour && maxTime <= 1440) { //当前一天时间内
            state = TIMESTATE_RESET;
        } else {
            // 判断是否是当日时间段, 当年时间超出今日 最大时间，比较上一天是否存在时间段
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 获取描述的是本天周几
            if (weekDay == 0) {
                weekDay = 7;
            }
            int lastDayWeek = weekDay - 1; // 上一天
            if (lastDayWeek == 0) {
                lastDayWeek = 7;
            }
            String[] workDays = timeModel.getWorkDate().split(",");
            boolean isWorkDay = false;    //标记上一天是否工作日
            for (String s : workDays) {
                // Integer.valueOf throws on a non-numeric non-empty entry in the work-day list.
                if (!TextUtils.isEmpty(s) && lastDayWeek == Integer.valueOf(s)) {
                    isWorkDay = true;
                }
            }
            if (isResetDay && !isWorkDay) {
                state = TIMESTATE_RESET; //上一个工作日 结束时间类，的 时间，休息时间
                return state;
            }

            state = getTimeState(beginTimeMin, endTimeMin, curTimeMin, isResetDay);
            if (isResetDay) {
                if (state == TIMESTATE_WORK_RESET) {
                    state = TIMESTATE_RESET;
                }
            }
        }
        return state;
    }

    /**
     * 获取对应时间 的时间段
     *
     * @param beginTimeMin
     * @param endTimeMin
     * @param curTimeMin
     * @param isResetDay
     * @return
     */
    public int getTimeState(int beginTimeMin, int endTimeMin, int curTimeMin, boolean isResetDay) {
        // Checks the windows in order and returns the first match; isTimeInRange includes both
        // ends, so a boundary minute belongs to the earlier state. With the defaults and a
        // 09:00–18:00 slot (540–1080), the states run: normal sign-in 480–540, will-be-late
        // 541–545, late 546–660, absent 661–959 (1080 − 120 − 1), early leave 960–1074, free-early
        // 1075–1079, normal sign-out 1080–1439. Minutes 0–479 fall through to
        // TIMESTATE_WORK_RESET.
        if (isResetDay) {
            // With isResetDay set, everything from end + sign-out range + show window onwards is
            // rest; that minute is wrapped once past midnight.
            int maxTimeMins = TIME_SIGN_RANGE_OUT_NORMAL + endTimeMin + TIME_SIGN_RANGE_OUT_SHOW;
            if (maxTimeMins - 1440 > 0) {
                maxTimeMins = maxTimeMins - 1440;
            }
            if (curTimeMin >= maxTimeMins) {
                return TIMESTATE_RESET;
            }
        }
        // 获取按照服务器内容计算的，时间段：
        int workLong = endTimeMin - beginTimeMin;
        // Overnight slots: 22:00–06:00 gives 1440 − 1320 + 360 = 480.
        if (workLong < 0) {
            workLong = 1440 - beginTimeMin + endTimeMin;
        }

        if (isTimeInRange(beginTimeMin - TIME_SIGN_RANGE_IN_NORMAL, beginTimeMin, curTimeMin)) {
            return TIMESTATE_SIGNIN_NORMAL;
        }
        if (isTimeInRange(beginTimeMin, beginTimeMin + TIME_SIGN_IGNORE_IN, curTimeMin)) { //将要迟到的免迟到时间内
            return TIMESTATE_SIGNIN_WILLLATE;
        }
        if (isTimeInRange(beginTimeMin + TIME_SIGN_IGNORE_IN, beginTimeMin + TIME_SIGN_RANGE_IN_LATE, curTimeMin)) {
            return TIMESTATE_SIGNIN_LATE;
        }
        // The absent window ends one minute before the early-leave window. It subtracts the early
        // range when late plus early fit in the work length, and otherwise subtracts the work
        // length minus the early range.
        if (isTimeInRange(beginTimeMin + TIME_SIGN_RANGE_IN_LATE,
                endTimeMin - ((TIME_SIGN_RANGE_OUT_EARLY + TIME_SIGN_RANGE_IN_LATE) <= workLong
                        ? TIME_SIGN_RANGE_OUT_EARLY : workLong - TIME_SIGN_RANGE_OUT_EARLY) - 1, curTimeMin)) {
            return TIMESTATE_SIGNIN_ABSENCE_DAY;
        }
        // Uses the early range when it is larger than the free-leave-early minutes, and otherwise
        // free-leave-early + 1, so this window always starts before the free-early one.
        if (isTimeInRange(endTimeMin - (TIME_SIGN_RANGE_OUT_EARLY > TIME_SIGN_IGNORE_OUT
                ? TIME_SIGN_RANGE_OUT_EARLY : TIME_SIGN_IGNORE_OUT + 1), endTimeMin - TIME_SIGN_IGNORE_OUT - 1, curTimeMin)) {
            return TIMESTATE_SIGNOUT_EARLY;
        }
        // When free-leave-early is 0 or less, the window still starts one minute before the end
        // time.
        if (isTimeInRange(endTimeMin - (TIME_SIGN_IGNORE_OUT <= 0 ? 1 : TIME_SIGN_IGNORE_OUT), endTimeMin - 1, curTimeMin)) {
            return TIMESTATE_SIGNOUT_NORMAL_IGNORE;
        }
        if (isTimeInRange(endTimeMin, endTimeMin + TIME_SIGN_RANGE_OUT_NORMAL, curTimeMin)) {
            return TIMESTATE_SIGNOUT_NORMAL;
        }
        if (isTimeInRange(endTimeMin + TIME_SIGN_RANGE_OUT_NORMAL, endTimeMin + TIME_SIGN_RANGE_OUT_NORMAL + TIME_SIGN_RANGE_OUT_SHOW, curTimeMin)) {    //完全 休息前一个小时，显示签退状态
            return TIMESTATE_RESET_SHOW;
        }
        return TIMESTATE_WORK_RESET;
    }


    /**
     * 若为空返回 第一段时间
     *
     * @param curTimeMills
     * @return 返回当前时间时间段
     */
    private WorkStyleTime getCurrentTimeModel(long curTimeMills) {
        // 0 means "use the server time", and a non-positive time falls back to the device clock.
        // Returns null when there is no work model or no slot. A single slot is always chosen.
        // With two or more slots, only the first two are compared through isIntimeRange.
        WorkStyleTime time = null;
        if (curTimeMills == 0) {
            curTimeMills = AttendanceSharePreference.getCurServerTime();
        }
        if (curTimeMills <= 0) {
            curTimeMills = System.currentTimeMillis();
        }
        if (workModel != null) {
            ArrayList<WorkStyleTime> timeList = workModel.getTimeList();
            if (timeList != null && timeList.size() != 0) {
                if (timeList.size() == 1) {
                    time = timeList.get(0);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(curTimeMills);
                    int curHour = calendar.get(Calendar.HOUR_OF_DAY),
                            curMin = calendar.get(Calendar.MINUTE);
                    // 计算此时此分
                    int curAllMins = curHour * 60 + curMin;
                    if (isIntimeRange(timeList.get(0), timeList.get(1), curAllMins)) {
                        time = timeList.get(0); //两个时间段
                    } else {
                        time = timeList.get(1);
                    }
                }
            }
        }
        return time;
    }

    /**
     * 更新时间段信息 默认更新first
     *
     * @param timeModel
     */
    private void updateSignTimesInfos(WorkStyleTime timeModel) {
        // Null picks the slot for the current time; updateWorkStyle then leaves the ranges
        // unchanged if that lookup also yields null.
        if (timeModel == null) {
            updateWorkStyle(getCurrentTimeModel(0));
        } else {
            updateWorkStyle(timeModel);
        }
    }

    /**
     * 检查时间是否在时间段内, 包括跨天的情况
     *
     * @param startTimeMin
     * @param endTimeMin
     * @param timeCompareMins
     * @return
     */
    private boolean isTimeInRange(int startTimeMin, int endTimeMin, int timeCompareMins) {
        // Both ends are inclusive. A negative start is moved forward one day, and a start after
        // the end is treated as a range that crosses midnight. For example, (-60, 30) becomes
        // 1380–30, so 1400 and 10 match. Equal bounds never match, which turns a zero-length
        // window into an empty one.
        boolean result = false;
        startTimeMin = startTimeMin < 0 ? startTimeMin + 1440 : startTimeMin; // 跨天情况加一天时间

        if (startTimeMin == endTimeMin) { //开始时间和结束时间相同
            result = false;
        } else if (startTimeMin > endTimeMin) { //出现跨天情况
            if (timeCompareMins <= endTimeMin || timeCompareMins >= startTimeMin) {
                result = true;
            }
        } else {
            if (timeCompareMins >= startTimeMin && timeCompareMins <= endTimeMin) {
                result = true;
            }

        }
        return result;
    }

    /**
     * 当前时间是否属于第一个时间段，2段
     *
     * @param timeModel
     * @param timeNextModel
     * @param curAllMins
     * @return
     */
    private boolean isIntimeRange(WorkStyleTime timeModel, WorkStyleTime timeNextModel, int curAllMins) {
        // Returns true, meaning the first slot, when the first slot's times cannot be parsed or
        // there is no second slot. Otherwise it returns true inside the first slot's span from
        // begin − sign-in range to end + sign-out range. In the 60 minutes after that span it also
        // returns true, unless the minute already falls in the second slot's sign-in window. For
        // slot 1 09:00–12:00 (ranges 60/60) and slot 2 from 13:30 (range 60): minute 790 picks
        // slot 2 and minute 820 picks slot 1.
        boolean result = false;
        int timeInMins, timeOutMins, nextTimeInMins, finalIntimeMins, finalOutTineMins;
        int[] timeIn = parseTimeToInt(timeModel.getBeginTime());
        int[] timeOut = parseTimeToInt(timeModel.getEndTime());
        if (timeIn == null || timeOut == null || timeNextModel == null) {
            return true;
        }
        timeInMins = timeIn[0] * 60 + timeIn[1];
        timeOutMins = timeOut[0] * 60 + timeOut[1];
        int inTimeTange = timeModel.getTimeSignInTime();
        int outTimeRange = timeModel.getTimeSignOutTime();
        finalIntimeMins = timeInMins - inTimeTange;

        int outTineMins = timeOutMins + outTimeRange;
        finalOutTineMins = outTineMins + 60;
        if (isTimeInRange(finalIntimeMins, outTineMins, curAllMins)) {
            result = true;
        } else if (isTimeInRange(outTineMins, finalOutTineMins, curAllMins)) {
            int[] nextTimeIn = parseTimeToInt(timeNextModel.getBeginTime());
            if (nextTimeIn == null) {
                return true;
            }
            nextTimeInMins = nextTimeIn[0] * 60 + nextTimeIn[1];
            result = !isTimeInRange(nextTimeInMins - timeNextModel.getTimeSignInTime(), nextTimeInMins, curAllMins);
        }
        return result;
    }

    private int[] parseTimeToInt(String timeString) {
        // Returns null for an empty string or non-integer parts, after printing the exception. Two
        // or more parts give {hours, minutes}, and a string without a colon yields {0, 0}.
        int[] time = new int[2];
        if (TextUtils.isEmpty(timeString)) {
            return null;
        }
        try {
            String[] times = timeString.split(":");
            if (times == null || times.length == 0) {
                return null;
            } else {
                if (times.length >= 2) {
                    time[0] = Integer.valueOf(times[0]);
                    time[1] = Integer.valueOf(times[1]);
                }
                return time;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String parseTimeState(int timestate) {
        System.out.print("timestate = " + timestate + " , ");
        String state = "";
        if (timestate == TIMESTATE_RESET) { // 指日常生活休息日。
            MyLog.e(tag, " 休息日 ");
            state = "休息日";
        } else if (timestate == TIMESTATE_WORK_RESET) {
            MyLog.e(tag, " 休息时间 ");
            state = "休息时间";
        } else if (timestate == TIMESTATE_SIGNIN_NORMAL) {
            MyLog.e(tag, " 可签到时间 正常 ");
            state = "可签到时间 正常";
        } else if (timestate == TIMESTATE_SIGNIN_LATE) {
            MyLog.e(tag, " 可签到时间  迟到");
            state = "可签到时间  迟到";
        } else if (timestate == TIMESTATE_SIGNIN_ABSENCE_DAY) {
            MyLog.e(tag, " 可签到时间 -旷工 ");
            state = "可签到时间 -旷工";
        } else if (timestate == TIMESTATE_SIGNOUT_EARLY) {
            MyLog.e(tag, " 可签退时间，早退 ");
            state = "可签退时间，早退";
        } else if (timestate == TIMESTATE_SIGNOUT_NORMAL) {
            MyLog.e(tag, " 可签退时间，正常 ");
            state = "可签退时间，正常";
        } else if (timestate == TIMESTATE_RESET_SHOW) {
            MyLog.e(tag, " 显示签退状态时间段-休息 ");
            state = "显示签退状态时间段-休息";
        } else {
            MyLog.e(tag, " 未知 ");
            state = "未知";
        }
        return state;
    }

    /**
     * 获取当前时间 签到状态
     *
     * @return
     */
    private int getTimeState(Calendar calendar, WorkStyleTime workStyle) {
        // Without a calendar, it classifies the current server time. It always asks for the plain
        // classification, never the rest-day variant.
        if (calendar == null) {
            calendar = Calendar.getInstance(); //获取时间
            calendar.setTimeInMillis(AttendanceSharePreference
                    .getCurServerTime()); // 设置服务器时间
        }
        return getTimeStateOfDay(calendar, workStyle, false);
    }

    private void updateTime(long timeMill) {

        // Only the clock text changes here; the status lines are written by the methods called
        // after it in checkCurrentState.
        timeText.setText(FormatUtils.dateFormateToString(TIMEFORMAT, timeMill));
    }

    /**
     * Minutes from begin to end, wrapped across midnight. 22:00–06:00 gives 480, equal times give
     * 1440, and an empty input gives 0. Throws on parts that are missing or not numeric.
     */
    private int getWorkTimeLong(String beginTime, String endTime) {
        String[] begin = null;
        String[] end = null;
        int beginHour, beginMin, endMin, beginTimeMin, endTimeMin, endHour, timeLong = 0;
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            return 0;
        }
        begin = beginTime.split(":");
        beginHour = Integer.valueOf(begin[0]);
        beginMin = Integer.valueOf(begin[1]);
        end = endTime.split(":");
        endHour = Integer.valueOf(end[0]);
        endMin = Integer.valueOf(end[1]);
        beginTimeMin = beginHour * 60 + beginMin; //开始时间分钟总量
        endTimeMin = endHour * 60 + endMin; //结束时间分钟总量
        timeLong = endTimeMin - beginTimeMin > 0 ? endTimeMin
                - beginTimeMin : (endTimeMin + 1440 - beginTimeMin); // 如果跨天处理
        return timeLong;
    }

    /**
     * Trims the value. A string longer than 8 characters keeps the 5 characters that end 3 before
     * its end, so "2 08:55:30" becomes "08:55". Strings of 8 characters or fewer, such as
     * "08:55:30", are kept whole.
     */
    private String parseTime(String time) {
        String result = "";
        if (TextUtils.isEmpty(time)) {
            return result;
        }
        time = time.trim();
        if (time.length() > 8) {
            result = time.substring(time.length() - 8,
                    time.length() - 3);
        } else {
            result = time;
        }

        return result;
    }

    /**
     * timeType 0 reads the first pair and any other value reads the second; the sign-out getter
     * below follows the same rule.
     */
    private String getSignInTime(int timeType) {
        return timeType == 0 ? parseTime(signInTime) : parseTime(signInTime2);
    }

    private String getSignOutTime(int timeType) {
        return timeType == 0 ? parseTime(signOutTime) : parseTime(signOutTime2);
    }

    // 如果签到签退时间为空，则判断状态
    // 状态：1-签到正常， -1-签到迟到， -2-签退早退 ，-3 签到签退旷工
    private final int MOFIFYTIME = 1, LATE_IN = -1, LEAVE_EARLY = -2,
            ABSCENT = -3;

    /**
     * Returns 1 for normal, -1 for late, -2 for early and -3 for absent. No verdict is formed
     * during a rest day or the normal sign-in window, so those stay normal. A missing sign-in is
     * absent. For the sign-in line, the time is judged except in the gap state. For the sign-out
     * line, a missing sign-out counts as absent only in the gap state; an existing one is judged
     * in the early or normal sign-out states and is absent otherwise.
     */
    private int getSignState(boolean signIn, String signInTime, String signOutTime,
                             int timeSate, WorkStyleTime timeModel) {
        int signInStete = MOFIFYTIME;
        if (timeSate != TIMESTATE_RESET && timeSate != TIMESTATE_SIGNIN_NORMAL) {
            if (TextUtils.isEmpty(signInTime)) { //没有签到签退时间 视为旷工
                signInStete = ABSCENT;
            } else {
                if (signIn) {
                    if (timeSate != TIMESTATE_WORK_RESET) {
                        signInStete = getSignSate(true, signInTime, signOutTime, timeModel.getBeginTime(), timeModel.getEndTime());
                    }
                } else {
                    if (TextUtils.isEmpty(signOutTime)) {
                        if (timeSate == TIMESTATE_WORK_RESET) {
                            signInStete = ABSCENT; //视为旷工
                        }
                    } else {
                        if (timeSate == TIMESTATE_SIGNOUT_EARLY || timeSate == TIMESTATE_SIGNOUT_NORMAL) {
                            signInStete = getSignSate(false, signInTime, signOutTime, timeModel.getBeginTime(), timeModel.getEndTime());
                        } else {
                            signInStete = ABSCENT;
                        }
                    }
                }
            }
        }
        return signInStete;
    }

    /**
     * A missing sign-in makes the result absent even when asking about sign-out; otherwise the in
     * or out time is judged against the slot.
     */
    public int getSignSate(boolean signIn, String signInTime, String signOutTime, String beginTime, String endTime) {
        if (TextUtils.isEmpty(signInTime)) {
            return ABSCENT;
        } else {
            return getSignState(signIn, (signIn ? signInTime : signOutTime), beginTime, endTime);
        }
    }

    /**
     * 获取签到/签退状态
     *
     * @return
     */
    private int getSignState(boolean signIn, String signTime, String beTime, String enTime) {
        // Times are "H:M" strings and throw if malformed. A time equal to the begin minute is
        // normal. Sign-in within begin − sign-in range to begin + free-late is normal, up to begin
        // + late range it is late, and beyond that absent. With begin 09:00: 09:03 is normal,
        // 09:20 is late, and 11:30 is absent under a 120-minute late range. Sign-out from end −
        // early range to end − free-early is early, up to end + sign-out range it is normal, and
        // otherwise absent.
        int signStete = MOFIFYTIME;
        String[] signTimes = signTime.split(":");
        String[] beginTime = beTime.split(":");
        String[] endTime = enTime.split(":");
        int signTimeMins = Integer.valueOf(signTimes[0]) * 60
                + Integer.valueOf(signTimes[1]);
        int beginTimes = Integer.valueOf(beginTime[0]) * 60
                + Integer.valueOf(beginTime[1]);
        int endTimes = Integer.valueOf(endTime[0]) * 60
                + Integer.valueOf(endTime[1]);
        if (signTimeMins != beginTimes) {
            if (signIn) {
                if (isTimeInRange(beginTimes - TIME_SIGN_RANGE_IN_NORMAL, beginTimes + TIME_SIGN_IGNORE_IN, signTimeMins)) {
                    signStete = MOFIFYTIME; //在时间内正常
                } else if (isTimeInRange(beginTimes + TIME_SIGN_IGNORE_IN, beginTimes + TIME_SIGN_RANGE_IN_LATE, signTimeMins)) {
                    signStete = LATE_IN; //迟到
                } else {
                    signStete = ABSCENT;
                }
            } else {
                if (isTimeInRange(endTimes - TIME_SIGN_RANGE_OUT_EARLY, endTimes - TIME_SIGN_IGNORE_OUT, signTimeMins)) {
                    signStete = LEAVE_EARLY;
                } else if (isTimeInRange(endTimes - TIME_SIGN_IGNORE_OUT, endTimes + TIME_SIGN_RANGE_OUT_NORMAL, signTimeMins)) {
                    signStete = MOFIFYTIME;
                } else {
                    MyLog.d(tag, "else signOutStete: -3, signTImemIns = " + signTimeMins + " , endTimes =" + endTimes);
                    signStete = ABSCENT;
                }
            }
        }
        return signStete;
    }

    // 更新签到之后的提示
    private void updateSignTip(String signIn, String signOut, int timeState,
                               boolean refresh, boolean autoSignTime, WorkStyleTime timeModel) {
        // Periodic renders on a rest day show only the rest tip. For users who need attendance,
        // the tip follows the time state until a sign-in exists. After that, the one-time
        // first-sign tip takes priority, then the last-sign-time texts on refresh renders, then
        // state tips. Users who do not need attendance see a fixed text on refresh renders and
        // state texts otherwise.
        MyLog.w(tag, "updateSignTip, timeState = " + timeState + ",signIn="
                + signIn);
        if (timeState == TIMESTATE_RESET && !refresh) {    //只有全天休息日的时候才显示今天休息
            signTipText.setText(R.string.signTip_reset);
        } else {
            if (MyApplication.getUserInfo().isNeedAttendance()) {
                if (TextUtils.isEmpty(signIn)) { //还没有签到时间
                    if (timeState == TIMESTATE_RESET) {
                        signTipText.setText(R.string.signTip_reset);
                    } else if (timeState == TIMESTATE_SIGNIN_NORMAL) {
                        signTipText.setText(R.string.signTip_ahead);
                    } else if (timeState == TIMESTATE_SIGNIN_WILLLATE) {
                        signTipText.setText(R.string.signTip_willLate);
                    } else if (timeState == TIMESTATE_SIGNIN_LATE) {
                        signTipText.setText(R.string.signTip_late);
                    } else if (timeState == TIMESTATE_SIGNIN_ABSENCE_DAY) {
                        signTipText.setText(R.string.signTip_absence);
                    } else if (timeState == TIMESTATE_SIGNOUT_EARLY) {
                        signTipText.setText(R.string.signTip_absence);
                    } else if (timeState == TIMESTATE_SIGNOUT_NORMAL) {
                        signTipText.setText(R.string.signTip_signout);
                    } else if (timeState == TIMESTATE_RESET_SHOW) {
                        signTipText.setText(R.string.signTip_resetNow);
                    } else if (timeState == TIMESTATE_WORK_RESET) {
                        signTipText.setText(R.string.signTip_reset);
                    } else if (timeState == TIMESTATE_SIGNIN_WILLLATE) {
                        signTipText.setText(R.string.signTip_willLate);
                    } else {
                        signTipText.setText(R.string.signTip_absence);
                    }
                } else {
                    if (!updateTipFirstAuto(timeState, signIn, timeModel)) {
                        if (refresh && autoSignTime) {
                            // The automatic variant also shows the time when the automatic
                            // sign-out would be recorded, computed by getendRecordTime.
                            signTipText.setText(getString(R.string.signTip_out_auto_suc_absence,
                                    (TextUtils.isEmpty(signOut) ? signIn : signOut), getendRecordTime(timeModel)));
                        } else if (refresh) {
                            signTipText.setText(getString(R.string.signTip_suc_time,
                                    (TextUtils.isEmpty(signOut) ? signIn : signOut)));
                        } else if (timeState == TIMESTATE_SIGNIN_NORMAL) {
                            signTipText.setText(R.string.signTip_goToWork);
                        } else if (timeState == TIMESTATE_SIGNIN_LATE) {
                            signTipText.setText(R.string.signTip_working);
                        } else if (timeState == TIMESTATE_SIGNIN_ABSENCE_DAY) {
                            signTipText.setText(R.string.signTip_working);
                        } else if (timeState == TIMESTATE_SIGNOUT_EARLY) {
                            signTipText.setText(R.string.signTip_working);
                        } else if (timeState == TIMESTATE_SIGNOUT_NORMAL) {
                            if (TextUtils.isEmpty(signOut)) {
                                signTipText.setText(R.string.signTip_signout);
                            } else {
                                signTipText.setText(R.string.signTip_reset);
                            }
                        } else if (timeState == TIMESTATE_RESET_SHOW) {
                            signTipText.setText(R.string.signTip_resetNow);
                        } else if (timeState == TIMESTATE_WORK_RESET) {
                            signTipText.setText(R.string.signTip_reset);
                        } else {
                            signTipText.setText(R.string.signTip_working);
                        }
                    }
                }

            } else {
                if (refresh) {
                    signTipText.setText(R.string.sign_donotNeedAttendance);
                } else if (timeState == TIMESTATE_RESET) {
                    signTipText.setText(R.string.signTip_reset);
                } else if (timeState == TIMESTATE_SIGNIN_NORMAL) {
                    signTipText.setText(R.string.signTip_beginwork);
                } else if (timeState == TIMESTATE_SIGNIN_LATE) {
                    signTipText.setText(R.string.signTip_working);
                } else if (timeState == TIMESTATE_SIGNIN_ABSENCE_DAY) {
                    signTipText.setText(R.string.signTip_working);
                } else if (timeState == TIMESTATE_SIGNOUT_EARLY) {
                    signTipText.setText(R.string.signTip_working);
                } else if (timeState == TIMESTATE_SIGNOUT_NORMAL) {
                    signTipText.setText(R.string.signTip_endwork);
                } else if (timeState == TIMESTATE_WORK_RESET || timeState == TIMESTATE_RESET_SHOW) {
                    signTipText.setText(R.string.signTip_reset);
                } else {
                    signTipText.setText(R.string.signTip_working);
                }
            }
        }
    }

    /**
     * Runs only while the first-sign flag is set and the slot has no sign-out yet. It shows one
     * success message matching the time state and sign-in verdict, and clears the flag so the
     * message appears once. It returns false when no case matched, so updateSignTip picks a text
     * itself.
     */
    private boolean updateTipFirstAuto(int timeState, String signInTime, WorkStyleTime model) {
        boolean result = true;
        if (isFirstSignIn && TextUtils.isEmpty(getSignOutTime(model.getTimeType()))) { //第一次自动签到后，
            int signSate = getSignSate(true, signInTime, getSignOutTime(model.getTimeType()), model.getBeginTime(), model.getEndTime());
            if (timeState == TIMESTATE_SIGNIN_NORMAL && signSate == MOFIFYTIME) {
                signTipText.setText(getString(R.string.signTip_in_auto_suc_normal, signInTime));
                isFirstSignIn = false;
            } else if (timeState == TIMESTATE_SIGNIN_WILLLATE && signSate == MOFIFYTIME) {
                signTipText.setText(getString(R.string.signTip_in_suc_normal_willlate, signInTime));
                isFirstSignIn = false;
            } else if (timeState == TIMESTATE_SIGNIN_LATE && signSate == LATE_IN) {
                signTipText.setText(getString(R.string.signTip_in_auto_suc_late, signInTime));
                isFirstSignIn = false;
            } else if (timeState == TIMESTATE_SIGNIN_ABSENCE_DAY
                    || (timeState == TIMESTATE_SIGNOUT_EARLY && signSate == ABSCENT)) {
                signTipText.setText(getString(R.string.signTip_in_auto_suc_absence, signInTime));
                isFirstSignIn = false;
            } else if (timeState == TIMESTATE_SIGNOUT_NORMAL && signSate == ABSCENT) {
                signTipText.setText(getString(R.string.signTip_in_auto_suc_absence, signInTime));
                isFirstSignIn = false;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * End time plus the sign-out range, wrapped once past midnight and zero-padded. 17:30 + 360
     * gives "23:30", and 18:00 + 360 = 1440 gives "00:00". Returns null when the end time is
     * empty.
     */
    private String getendRecordTime(WorkStyleTime timeModel) {
        String endTime = timeModel.getEndTime();
        if (TextUtils.isEmpty(endTime)) {
            return null;
        }
        String[] endTimes = endTime.split(":");
        int endMins = Integer.valueOf(endTimes[0]) * 60
                + Integer.valueOf(endTimes[1]);
        int resultMins = endMins + TIME_SIGN_RANGE_OUT_NORMAL;
        int hour, min;
        if (resultMins < 1440) {
            hour = resultMins / 60;
            min = resultMins % 60;
        } else {
            hour = (resultMins - 1440) / 60;
            min = (resultMins - 1440) % 60;
        }
        return (hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "") + min;
    }

    /**
     * 签到显示状态
     *
     * @param signin
     * @param timeState
     */
    private void updateSignIn(String signin, int timeState, WorkStyleTime timeModel, boolean isNetOk) {
        // In rest and gap states only "no message" is shown. Otherwise the verdict from
        // getSignState and the time state choose the text, and empty sign-ins use the no-network
        // variant when the last sign-state request failed.
        MyLog.v(tag, "signin:" + signin + ",timeState=" + timeState);
        if (timeState == TIMESTATE_RESET || timeState == TIMESTATE_WORK_RESET) {
            signinText.setText(R.string.noMessage);
        } else if (MyApplication.getUserInfo().isNeedAttendance()) {
            int signInStete = getSignState(true, signin, getSignOutTime(timeModel.getTimeType()), timeState, timeModel);
            MyLog.d(tag, "signInStete: " + signInStete);
            int lateTime = 0;
            if (signInStete == LATE_IN) {
                String[] signTimes = signin.split(":");
                String[] comTimes = timeModel.getBeginTime().split(":");
                int signTimeMins = Integer.valueOf(signTimes[0]) * 60
                        + Integer.valueOf(signTimes[1]);
                int beginTimeMins = Integer.valueOf(comTimes[0]) * 60
                        + Integer.valueOf(comTimes[1]);
                // A sign-in before the begin minute is taken as crossing midnight: begin 23:00 and
                // sign-in 00:30 give 1440 − 1380 + 30 = 90 minutes late.
                if (signTimeMins >= beginTimeMins) {
                    lateTime = signTimeMins - beginTimeMins;
                } else {
                    lateTime = 1440 - beginTimeMins + signTimeMins;
                }
            }
            if (timeState == TIMESTATE_SIGNIN_NORMAL) {
                if (TextUtils.isEmpty(signin)) {
                    signinText.setText(getString(isNetOk ? R.string.signinTime : R.string.signinTime_noNet));
                } else {
                    signinText.setText(getString(R.string.signin_state_normal, signin));
                }
            } else if (timeState == TIMESTATE_SIGNIN_WILLLATE) {
                if (TextUtils.isEmpty(signin)) {
                    signinText.setText(getString(isNetOk ? R.string.signin_willLate : R.string.signin_willLate_noNet));
                } else {
                    updateSigninText(signin, signInStete, lateTime, isNetOk);
                }
            } else if (timeState == TIMESTATE_SIGNIN_LATE) {
                if (TextUtils.isEmpty(signin)) {
                    signinText.setText(getString(isNetOk ? R.string.signin_areadyLate : R.string.signin_areadyLate_noNet));
                } else {
                    updateSigninText(signin, signInStete, lateTime, isNetOk);
                }
            } else if (timeState == TIMESTATE_SIGNIN_ABSENCE_DAY) {
                if (TextUtils.isEmpty(signin)) {
                    signinText.setText(getString(isNetOk ? R.string.signin_absence : R.string.signin_absence_noNet));
                } else {
                    updateSigninText(signin, signInStete, lateTime, isNetOk);
                }
            } else if (timeState == TIMESTATE_SIGNOUT_EARLY) {
                if (TextUtils.isEmpty(signin)) {
                    signinText.setText(getString(isNetOk ? R.string.signin_absence : R.string.signin_absence_noNet));
                } else {
                    updateSigninText(signin, signInStete, lateTime, isNetOk);
                }
            } else if (timeState == TIMESTATE_SIGNOUT_NORMAL) {
                if (TextUtils.isEmpty(signin)) {
                    signinText.setText(getString(isNetOk ? R.string.signin_absence : R.string.signin_absence_noNet));
                } else {
                    updateSigninText(signin, signInStete, lateTime, isNetOk);
                }
            } else if (timeState == TIMESTATE_RESET_SHOW) {
                updateSigninText(signin, signInStete, lateTime, isNetOk);
            } else if (timeState == TIMESTATE_WORK_RESET) {
                signinText.setText(getString(R.string.sign_resetTime));
            } else if (timeState == TIMESTATE_RESET) {
                signinText.setText(getString(R.string.signTip_resetNow));
            }
        } else { //不需要验证
            if (timeState == TIMESTATE_SIGNIN_NORMAL) {
                signinText.setText(R.string.signin_gotoWork);
            } else if (timeState == TIMESTATE_WORK_RESET || timeState == TIMESTATE_RESET_SHOW) {
                signinText.setText(R.string.sign_resetTime);
            } else if (timeState == TIMESTATE_SIGNIN_WILLLATE || timeState == TIMESTATE_SIGNIN_LATE
                    || timeState == TIMESTATE_SIGNIN_ABSENCE_DAY || timeState == TIMESTATE_SIGNOUT_EARLY
                    || timeState == TIMESTATE_SIGNOUT_NORMAL_IGNORE) {
                signinText.setText(R.string.signin_working);
            } else {
                signinText.setText("");
            }
        }
    }

    /**
     * Lateness under an hour is shown in minutes, whole hours in hours, and anything else as hours
     * plus minutes: 75 gives 1 h 15 min. Other verdicts do not change the text.
     */
    private void updateSigninText(String signIntime, int signInStete, int lateTime, boolean isNetOk) {
        if (signInStete == LATE_IN) {
            if (lateTime < 60) {
                signinText.setText(getString(R.string.signin_state_late_minute,
                        signIntime, lateTime));
            } else {
                if (lateTime % 60 == 0) {
                    signinText.setText(getString(R.string.signin_state_late_hour,
                            signIntime, lateTime / 60));
                } else {
                    signinText.setText(getString(R.string.signin_state_late_hour_min,
                            signIntime, lateTime / 60, lateTime % 60));
                }
            }
        } else if (signInStete == MOFIFYTIME) {
            signinText.setText(getString(R.string.signin_state_normal,
                    signIntime));
        } else if (signInStete == ABSCENT) {
            if (TextUtils.isEmpty(signIntime)) {
                signinText.setText(getString(
                        isNetOk ? R.string.signin_state_absence : R.string.signin_state_absence_noNet, signIntime));
            } else {
                signinText.setText(getString(
                        R.string.signin_state_absence, signIntime));
            }
        }
    }

    /**
     * A rest day sets the rest text and returns. In every state before the end time, the work
     * hours are shown instead of a verdict. In the normal sign-out state, an empty sign-out shows
     * the waiting text and a normal one shows the "normal, waiting" text. The show window always
     * shows the detailed verdict.
     */
    private void updateSignOut(String signout, int timeState, WorkStyleTime timeModel, boolean isNetOk) {
        if (timeState == TIMESTATE_RESET) {
            signOutText.setText(R.string.day_rest);
            return;
        }
        if (timeState == TIMESTATE_WORK_RESET) {
            signOutText.setText(R.string.sign_resetTime);
        }
        MyLog.v(tag, "updateSignOut(),signout: " + signout + ", timeState = "
                + timeState);
        int signOutStete = MOFIFYTIME;
        if (MyApplication.getUserInfo().isNeedAttendance()) {
            //获取签退状态
            signOutStete = getSignState(false, getSignInTime(timeModel.getTimeType()), signout, timeState, timeModel);
            MyLog.w(tag, "sigOutnStete: " + signOutStete);
            int earlyTime = 0;
            // Minutes early are end − sign-out, wrapped across midnight: end 18:00 and sign-out
            // 17:15 give 45.
            if (signOutStete == LEAVE_EARLY
                    && (timeState == TIMESTATE_SIGNOUT_NORMAL || timeState == TIMESTATE_WORK_RESET)) { //早退

                String[] signTimes = signout.split(":");
                String[] comTimes = timeModel.getEndTime().split(":");
                int signTimeMins = Integer.valueOf(signTimes[0]) * 60
                        + Integer.valueOf(signTimes[1]);
                int endTimeMins = Integer.valueOf(comTimes[0]) * 60
                        + Integer.valueOf(comTimes[1]);
                if (endTimeMins >= signTimeMins) {
                    earlyTime = endTimeMins - signTimeMins;
                } else {
                    earlyTime = 1440 - signTimeMins + endTimeMins;
                }
            }
            if (timeState == TIMESTATE_SIGNIN_NORMAL
                    || timeState == TIMESTATE_SIGNIN_LATE
                    || timeState == TIMESTATE_SIGNIN_WILLLATE
                    || timeState == TIMESTATE_SIGNIN_ABSENCE_DAY
                    || timeState == TIMESTATE_SIGNOUT_EARLY
                    || timeState == TIMESTATE_SIGNOUT_NORMAL_IGNORE) { //下班前的时间段，显示工作时间
                setWorkTimeText(signOutText, timeModel);
            } else if (timeState == TIMESTATE_SIGNOUT_EARLY) {
                if (!TextUtils.isEmpty(signout) && earlyTime > 0) {
                    setWorkTimeText(signOutText, timeModel);
                } else {
                    setWorkTimeText(signOutText, timeModel);
                }
            } else if (timeState == TIMESTATE_SIGNOUT_NORMAL) {
                if (TextUtils.isEmpty(signout)) {
                    signOutText.setText(getString(isNetOk ?
                            R.string.signoutTime : R.string.signoutTime_noNet));
                } else {
                    if (signOutStete == MOFIFYTIME) { //只有签退正好，在签退状态，显示
                        signOutText.setText(getString(R.string.signout_state_normal_wait,
                                signout));
                    } else {
                        updateSignoutTime(signout, signOutStete, earlyTime, isNetOk);
                    }
                }
            } else if (timeState == TIMESTATE_RESET_SHOW) { //签退时间休息前显示时间段
                updateSignoutTime(signout, signOutStete, earlyTime, isNetOk);
            } else if (timeState == TIMESTATE_WORK_RESET) { //时间段间隔
                signOutText.setText(R.string.sign_resetTime);
            }
        } else { //不需要验证
            if (timeState == TIMESTATE_RESET) {
                signOutText.setText("");
            } else if (timeState == TIMESTATE_SIGNOUT_NORMAL
                    || timeState == TIMESTATE_RESET_SHOW
                    || timeState == TIMESTATE_WORK_RESET) {
                signOutText.setText("---");
            } else {
                setWorkTimeText(signOutText, timeModel);
            }
        }
    }

    /**
     * Joins the begin-end pairs of all non-null slots, each passed through
     * SystemUtils.timeToHourMin, with CONNECT between them. The first pair has no separator
     * because the builder is still empty.
     */
    private void setWorkTimeText(TextView tv, WorkStyleTime curModel) {
        if (workModel == null) {
            tv.setText("未获取到工作时间");
        } else {
            ArrayList<WorkStyleTime> timeList = workModel.getTimeList();
            if (timeList == null || timeList.size() == 0) {
                tv.setText("未获取到工作时间");
            } else {
                StringBuilder sb = new StringBuilder();
                for (WorkStyleTime timeModel : timeList) {
                    if (timeModel != null) {
                        if (sb.length() > 1) {
                            sb.append(CONNECT);
                        }
                        sb.append(SystemUtils.timeToHourMin(timeModel.getBeginTime()));
                        sb.append("-").append(SystemUtils.timeToHourMin(timeModel.getEndTime()));
                    }
                }
                tv.setText(getString(R.string.sign_workTime, sb.toString()));
            }
        }
    }

    /**
     * Tab-comma-tab separator between slot ranges in the work-time text.
     */
    private static final String CONNECT = "\t,\t";

    /**
     * Uses the same minute/hour/hour-and-minute split as updateSigninText. A normal verdict with
     * no time shows the waiting text, and an absent verdict with no time picks the no-network
     * variant when needed.
     */
    private void updateSignoutTime(String signOutTime, int signOutStete, int earlyTime, boolean isNetOk) {
        if (signOutStete == LEAVE_EARLY) { //早退状态
            if (earlyTime < 60) {
                signOutText.setText(getString(R.string.signout_state_early_minute, signOutTime,
                        earlyTime));
            } else {
                if (earlyTime % 60 == 0) {
                    signOutText.setText(getString(R.string.signout_state_early_hour, signOutTime,
                            earlyTime / 60));
                } else {
                    signOutText.setText(getString(R.string.signout_state_early_hour_min, signOutTime,
                            earlyTime / 60, earlyTime % 60));
                }
            }

        } else if (signOutStete == MOFIFYTIME) { //正常签退状态
            if (TextUtils.isEmpty(signOutTime)) {
                signOutText.setText(getString(R.string.signoutTime));
            } else {
                signOutText.setText(getString(
                        R.string.signout_state_normal, signOutTime));
            }
        } else if (signOutStete == ABSCENT) {
            if (TextUtils.isEmpty(signOutTime)) {
                signOutText.setText(isNetOk ? R.string.signout_absenceOneDay : R.string.signout_absenceOneDay_noNet);
            } else {
                signOutText.setText(getString(R.string.signout_state_absence_oneDay, signOutTime));
            }
        }
    }


    /**
     * Shown only while resumed. On failure, the status code selects the tip (-201 also shows a
     * toast), and users who do not need attendance get one fixed text; a re-render is then queued
     * 5 s out. On success, the screen renders at once through updateFirtTime.
     */
    private void signSuccess(int status, boolean success, String signTime) {
        if (isResumed()) {
            if (!success) {
                if (MyApplication.getUserInfo().isNeedAttendance()) {
                    if (status == -201) {
                        signTipText.setText(R.string.user_notExist);
                        toast(R.string.user_notExist);
                    } else if (status == -12) { // 有签到超时
                        signTipText.setText(R.string.toast_signTwelve_notRightTime);
                    } else if (status == -11) { // 未绑定手机号
                        signTipText.setText(R.string.toast_signEleven_notBindPhone);
                    } else if (status == -9) { // 没有签到设备
                        signTipText.setText(R.string.toast_signNine_noSignDevice);
                    } else if (status == -7) { // 不是自己的手机号
                        signTipText.setText(R.string.toast_signSeven_notYourMac);
                    } else if (status == -4) { // 没有签到数据
                        signTipText.setText(R.string.toast_signFour_noData);
                    } else if (status == -01) { // 没有排 班(未找到对应的工作模式
                        signTipText.setText(R.string.toast_signOne_noWorkStyle);
                    } else if (status == -2) { // 没有工作时间
                        signTipText.setText(R.string.toast_signTwo_noWorkTime);
                    } else if (status == -20) {
                        signTipText.setText(R.string.toast_signTenty_notNeedAttendance);
                    } else {
                        signTipText.setText(R.string.signTip_nodata);
                    }
                } else {
                    signTipText.setText(R.string.sign_donotNeedAttendance);
                }

                handler.removeMessages(MSG_UPDATE);
                updateDelay();
            } else {
                updateFirtTime(false);
            }
        }
    }

    private void setSignTime(String time, int timeType) {
        if (timeType == 0) {
            if (TextUtils.isEmpty(getSignInTime(timeType))) {
                signInTime = time;
            } else {
                signOutTime = time;
            }
        } else {
            if (TextUtils.isEmpty(getSignInTime(timeType))) {
                signInTime = time;
            } else {
                signOutTime = time;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        handler.removeMessages(MSG_UPDATE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissXProgressDialog();
        BaseAsyncHttpClient.unregisterHttpEndListener(
                HTTPCode.HTTP_USER_GET_SIGNSTATE_TODAY, this);
        BaseAsyncHttpClient.unregisterHttpEndListener(HTTPCode.HTTP_SIGNIN,
                this);
        TitleWindowAdapter.unRegisterClickListener(this);
        handler = null;
        signBtn.clearAnimation();
        deactivate();
    }

    //定位相关
    // 当前经纬度，200 表示无效位置
    private double lon = 200;
    /**
     * Latitude and longitude of the last successful fix, or 200 after a failed or null fix.
     * lastLocationTime holds that fix's server time, and signAction sends the position only if the
     * fix is within locationTimeRange of the current server time.
     */
    private double lat = 200;
    // 上次定位时间
    private long lastLocationTime = 0;
    // min location 时间差为1分钟
    private final long locationTimeRange = 60 * 1000;

    /**
     * Recreated by initLocation whenever deactivate has nulled them.
     */
    public AMapLocationListener mLocationListener = null;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * A successful fix stores its coordinates with the current server time; a failed or null fix
     * is reported and resets both coordinates to 200. An automatic sign follows every fix, about
     * once every 60 s. If the fix arrives while paused, location is stopped until onResume
     * restarts it.
     */
    public void onLocationChangedLocal(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                lat = amapLocation.getLatitude();
                lon = amapLocation.getLongitude();
                lastLocationTime = AttendanceSharePreference.getCurServerTime();
            } else {
                //定位失败
                if (DEBUG) {
                    MyLog.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }

                MyApplication.getApplication().UMengCatchException(getActivity(), "kqLocation Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                lat = 200;
                lon = 200;
            }
        } else {
            lat = 200;
            lon = 200;
        }

        signAction(true);
        if (!isResumed()) {
            deactivate();
        }
    }


    /**
     * 停止定位
     */
    public void deactivate() {
        // Stops and destroys the client, then clears all three location objects so that
        // initLocation builds fresh ones.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        mLocationOption = null;
        mLocationListener = null;
    }

    /**
     * Confirming turns Wi-Fi on through MyDevices; cancelling only dismisses the dialog. It is
     * shown only for manual signs without a connection.
     */
    private void showWifiDialog() {
        showAlertDialog(R.string.wifi_open, R.string.wifi_openreason,
                R.string.confirm, R.string.cancle, new DialogAction() {
                    @Override
                    public void positiveAction() {
                        MyDevices.toggleWifiState(getActivity(), true);
                    }

                    @Override
                    public void negativeAction() {
                        dismissAlertDialog();
                    }
                });
    }
}
