/*
 * Sends one employee's edited details to the server as a GET request and reports the outcome to a
 * listener registered under this request's code. doGet keeps the model in a fresh ResultParams,
 * registers the listener and fires the request. The base class then calls one of the handlers
 * below, and each of them fills params and ends with httpEnd. The handlers read params, so doGet
 * must run before them.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.net.Uri;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改员工
 */
public class UpdateEmployeeHttp extends BaseAsyncHttpClient {

    protected ResultParams params;

    private final int httpCode = HTTPCode.HTTP_ORGAN_UPDATE_EMPLOYEE;

    private final String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_UPDATE_EMPLOYEE;

    private Context mContext;

    public UpdateEmployeeHttp(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public AsyncHttpClient getClient() {
        return initHttpClient();
    }

    /**
     * getWorkModel() must not be null, or building the query throws a NullPointerException before
     * anything is sent.
     */
    public void doGet(EmployeeModel employeeModel, HttpEndListener l) {
        params = new ResultParams(httpCode);
        params.addParam(employeeModel);
        registerHttpEndListener(httpCode, l);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("organizationId", employeeModel.getOrganId()); // 组织ID
        // Only the nickname goes through Uri.encode; the other values are put in exactly as the
        // model returns them.
        map.put("userNickname", Uri.encode(employeeModel.getUserName())); // 用户昵称
        map.put("workId", employeeModel.getWorkModel().getId()); // 工作制ID
        map.put("userMobile", employeeModel.getMobile()); // 员工电话
        map.put("isNeedAttendance", String.valueOf(employeeModel.getIsNeedAttendance())); // 是否需要考勤
        // The flag is sent as a number: true becomes "1" and false becomes "0".
        map.put("isAutoAttendance", String.valueOf(employeeModel.isAutoAttendance() ? 1 : 0)); // 是否自动考勤
        super.doGet(this.mContext, getClient(), httpUrl, map, false);
    }

    @Override
    protected void onHttpSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {
        try {

            int status = response.getInt("status");
            // Only status 1 is success. The raw status is stored either way, so the listener can
            // tell failure reasons apart.
            if (status == 1) {
                params.setSuccess(true);
                params.addReturnParam(status);
            } else {
                params.setSuccess(false);
                params.addReturnParam(status);
                switch (status) {
                    case -1: // 组织不存在
                        toast(R.string.organ_notExist);
                        break;
                    case -2://员工不存在
                       MyApplication.getApplication().toast("员工不存在");
                        break;
                    default:
                        toastStatus(httpCode, status);
                        break;
                }
            }
            httpEnd(httpCode, params);
        } catch (JSONException e) {
            params.setSuccess(false);
            // A missing or non-numeric status lands here. The request still ends through httpEnd,
            // with a fixed code unlike the codes of the two failure handlers.
            params.addReturnParam(0, -2147483644);
            e.printStackTrace();
            httpEnd(httpCode, params);
        }
    }

    @Override
    protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                                       JSONObject jsonObject, boolean isToast) {
        params.setSuccess(false);
        // The disconnect toast is skipped when isToast says a message was already shown.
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
