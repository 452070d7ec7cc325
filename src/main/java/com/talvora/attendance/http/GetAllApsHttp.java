/*
 * Fetches the access points bound to an organization with a GET and gives the listener a list of
 * ApModel, one for each MAC string in the reply's "data" field. The organization ID passed to
 * doGet is kept as the first request param and paired with each MAC. Status 1 with data, status 1
 * without data, status -8 and each failure path leave a different shape in the ResultParams.
 */
package com.talvora.attendance.http;

import android.content.Context;

import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.ApModel;
import com.talvora.attendance.model.ResultParams;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllApsHttp extends BaseAsyncHttpClient {
    private final int httpCode = HTTPCode.HTTP_AP_GET_ALLAP;
    private String httpUrl = com.talvora.attendance.HTTPUrl.HTTP_AP_GETALL;
    private Context mContext;

    protected ResultParams params;

    public GetAllApsHttp(Context context) {
        this.mContext = context;
    }

    @Override
    public AsyncHttpClient getClient() {
        return initHttpClient();
    }

    public void doGet(String organId, HttpEndListener l) {
        StringBuilder requestUrl = new StringBuilder(httpUrl);
        // Only organizationId is sent; for example, "9" gives "?organizationId=9" after the URL.
        requestUrl.append("?").append("organizationId").append("=").append(organId);
        params = new ResultParams(httpCode);
        params.addParam(organId);
        registerHttpEndListener(httpCode, l);
        super.doGet(mContext, getClient(), requestUrl.toString(), null, false);
    }

    @Override
    protected void onHttpSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
        try {
            int status = response.getInt("status");
            if (status == 1) {
                params.setSuccess(true);
                params.addReturnParam(status);
                // If status is 1 but "data" is absent, success is true and the status is the only
                // return value.
                if (response.has("data")) {
                    // getString on a JSON array gives its text form, which the next lines strip by
                    // hand instead of parsing.
                    String data = response.getString("data");
                    String organId = (String) params.getParamAtIndex(0);
                    // Removing every bracket and double quote turns text such as ["m1","m2"] into
                    // m1,m2, which the split turns into two entries.
                    data = data.replace("[", "").replace("]", "");
                    data = data.replace("\"", "");
                    // The split uses commas only, so any whitespace around values stays in each
                    // MAC string.
                    String[] mac = data.split(",");
                    int size = mac.length;
                    ArrayList<ApModel> apList = new ArrayList<ApModel>();
                    ApModel apm = null;
                    for (int i = 0; i < size; i++) {
                        apm = new ApModel(organId, mac[i]);
                        apList.add(apm);
                    }
                    // Return params hold the status first and the list second.
                    params.addReturnParam(apList);
                }
            } else {
                params.setSuccess(false);
                params.addReturnParam(status);
                switch (status) {
                    case -8:
                        // Status -8 is treated as success, with only the status returned and no
                        // list, and a toast is shown.
                        params.setSuccess(true);
                        toast("公司没有绑定考勤机");
                        break;
                    case -3:
                        // Status -3 keeps success false and shows the no-permission toast.
                        params.setSuccess(false);
                        toast(R.string.nopermission);
                        break;
                    default:
                        // Other statuses go to toastStatus first, then to the generic
                        // operation-failure toast.
                        if (!toastStatus(httpCode, status))
                            MyApplication.getApplication().toastSwitchDefault(R.string.fail_operation);
                        break;
                }
            }
            httpEnd(httpCode, params);
        } catch (JSONException e) {
            params.setSuccess(false);
            // A parse failure stores a fixed code through the index-0 form, even if success and
            // the status were already set.
            params.addReturnParam(0, -2147483644);
            e.printStackTrace();
            httpEnd(httpCode, params);
        }
    }

    @Override
    protected void onHttpServerFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse, boolean dealed) {
        params.setSuccess(false);
        params.addReturnParam(-2147483646);
        if (!dealed) {
            MyApplication.getApplication().toastServerDisconnect();
        }
        httpEnd(httpCode, params);
    }

    @Override
    protected void onHttpNetFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
        params.setSuccess(false);
        params.addReturnParam(-2147483645);
        MyApplication.getApplication().toastNetDisconnect();
        httpEnd(httpCode, params);
    }

    @Override
    protected void onHttpTimeLong() {
    }
}
