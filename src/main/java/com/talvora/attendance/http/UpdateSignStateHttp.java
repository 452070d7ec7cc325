/*
 * Sends a caller-built set of query parameters to update attendance sign-in state. The result goes
 * to the listener registered under this request's code, with an optional user name. doGet keeps
 * the same map in params and sends it as a GET. The base class then calls one of the handlers
 * below, which set success, add return values and finish with httpEnd.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新签到状态
 */
public class UpdateSignStateHttp extends BaseAsyncHttpClient {

    protected ResultParams params;

    private final int httpCode = HTTPCode.HTTP_ORGAN_UPDATE_SIGNSTATE;

    private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_UPDATE_ATTENDAN;

    private Context mContext;

    public UpdateSignStateHttp(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public AsyncHttpClient getClient() {
        return initHttpClient();
    }

    /**
     * The caller chooses every query key and value; this method only forwards the map, so any key
     * the server needs must already be in it.
     */
    public void doGet(HashMap<String, String> map, HttpEndListener l) {
        params = new ResultParams(httpCode);
        params.addParam(map);
        registerHttpEndListener(httpCode, l);
        super.doGet(this.mContext, getClient(), httpUrl, map, false);
    }

    @Override
    protected void onHttpSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {
        try {

            int status = response.getInt("status");
            if (status == 1) {
                params.setSuccess(true);
                params.addReturnParam(status);
                // On success the listener gets the status and then, only when the response
                // contains it, userName. Callers must handle the case where it is absent.
                if (response.has("userName")) {
                    params.addReturnParam(response.getString("userName"));
                }
            } else {
                params.setSuccess(false);
                params.addReturnParam(status);
                // Statuses -1, -2, -3, -4 and -6 each map to their own message; -5 and any other
                // value go to toastStatus.
                if (status == -1) {// 操作失败
                    toast(R.string.fail_operation);
                } else if (status == -2) {// 考勤用户不存在
                    toast(R.string.employee_notExist);
                }else if (status == -3) {// 用户不存在
                    toast(R.string.user_notExist);
                }else if (status == -4) {// 没有员工
                    toast(R.string.noEmployee);
                }else if (status == -6) {// 没有管理员权限
                    toast(R.string.nopermission);
                } else {
                    toastStatus(httpCode, status);
                }
            }
            httpEnd(httpCode, params);
        } catch (JSONException e) {
            params.setSuccess(false);
            e.printStackTrace();
            params.addReturnParam(0, -2147483644);
            httpEnd(httpCode, params);
        }
    }

    @Override
    protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
            JSONObject jsonObject, boolean isToast) {
        params.setSuccess(false);
        // When isToast is true a message was already shown, so the disconnect toast is skipped to
        // avoid showing a second one.
        if (!isToast) {
            MyApplication.getApplication().toastServerDisconnect();
        }
        params.addReturnParam(0, -2147483646);
        httpEnd(httpCode, params);
    }

    @Override
    protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
            JSONObject jsonObject) {
        params.setSuccess(false);
        MyApplication.getApplication().toastNetDisconnect();
        params.addReturnParam(0, -2147483645);
        httpEnd(httpCode, params);
    }

    @Override
    protected void onHttpTimeLong() {
    }

}
