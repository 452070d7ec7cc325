/*
 * Queries an organization's attendance for one date, either per day for all listed employees or
 * per month for one employee, by a GET request carrying organizationId, searchType, date and
 * employeeIds. Each do* call rebuilds the shared params with its inputs at fixed indexes,
 * registers the listener under httpCode and sends the request. The base class then calls one
 * onHttp* callback, which appends results to the same params and passes it to httpEnd. On status 1
 * the day mode appends the employee list, a map of nickname-sorted groups keyed by attendance
 * type, and a count; the month mode appends one list of daily records.
 */
package com.talvora.attendance.http;

import android.content.Context;
import android.text.TextUtils;

import com.talvora.android.util.CompareChineseText;
import com.talvora.attendance.HTTPCode;
import com.talvora.attendance.MyApplication;
import com.talvora.attendance.R;
import com.talvora.attendance.model.AttendanceDateModel;
import com.talvora.attendance.model.AttendanceEmployModel;
import com.talvora.attendance.model.ResultParams;
import com.talvora.attendance.util.MyLog;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工个人考勤情况
 * 查询传入的日期内所有职员的出勤结果和统计(按月查:统计；按日查：单日所有员工)
 */
public class GetAttendanceOrganDetailHttp extends BaseAsyncHttpClient{
	private final String TAG = "GetAttendanceOrganDetailHttp";
	
	/**
	 * Holds the inputs of the latest do* call and, once a callback runs, its outputs; each call
	 * replaces it, so the callbacks work on whichever request set it last.
	 */
	protected ResultParams params;
	
	private Context mContext;
	
	private String httpUrl;
	
	private final int httpCode = HTTPCode.HTTP_ORGAN_GET_ATTENDANCE;		//查询考勤（统计）的code
	
	public GetAttendanceOrganDetailHttp(Context context){
		super();
		mContext = context;
		httpUrl = com.talvora.attendance.HTTPUrl.HTTP_ORGAN_GETATTENDANCE;
	}
	
	@Override
	public AsyncHttpClient getClient() {
		return initHttpClient();
	}
	
	/**
	 * 按月查询
	 * @param mCorporationId	机构Id
	 * @param strDate			查询的日期
	 * @param employeeIds		员工ID(逗号分隔)
	 * @param userName			员工名称(逗号分隔)
	 * @param listener
	 */
	public void doGetOrganMonth(String mCorporationId, String strDate, String employeeIds, 
			String userName, HttpEndListener listener){
		// Indexes read back on success: 0 organization id, 1 search type (1 for month), 2 date, 3
		// employee ids, 4 user name; the user name is only used when parsing and is not sent in
		// the query.
		params = new ResultParams(httpCode);
		params.addParam(mCorporationId);
		params.addParam(1);
		params.addParam(strDate);
		params.addParam(employeeIds);
		params.addParam(userName);
		
		MyLog.e(TAG, "doGetOrganMonth date = "+strDate);
		
		StringBuilder StringBuilder = new StringBuilder(httpUrl);
		StringBuilder.append("?").append("organizationId").append("=").append(mCorporationId);
		StringBuilder.append("&").append("searchType").append("=").append(1);
		StringBuilder.append("&").append("date").append("=").append(strDate);
		StringBuilder.append("&").append("employeeIds").append("=").append(employeeIds);

		registerHttpEndListener(httpCode, listener);
		
		AsyncHttpClient client = getClient();
		// Both timeouts are set to 60 000 ms here for the month request; doGetOrganDay sets no
		// timeouts of its own and uses the client from getClient as it comes.
		client.setConnectTimeout(60 * 1000);
		client.setResponseTimeout(60 * 1000);
		super.doGet(mContext, client, StringBuilder.toString(), null, false);
	}
	
	/**
	 * 按日查询
	 * @param mCorporationId	机构Id
	 * @param strDate			查询的日期
	 * @param employeeIds		员工Id(逗号分隔)
	 * @param listener
	 */
	public void doGetOrganDay(String mCorporationId, String strDate, String employeeIds, HttpEndListener listener){
		// Same index layout as the month call minus the user name, with search type 0 so that
		// parsing takes the per-employee branch.
		params = new ResultParams(httpCode);
		params.addParam(mCorporationId);
		params.addParam(0);
		params.addParam(strDate);
		params.addParam(employeeIds);
		
		// The unmodified date is already stored at index 2, so parsing still tags each record with
		// the real date even when the query value is blanked for today.
		boolean isToday = checkIsToday(strDate, "-");
		// 如果是当天，date传空串
		if(isToday) strDate = "";
		
		StringBuilder StringBuilder = new StringBuilder(httpUrl);
		StringBuilder.append("?").append("organizationId").append("=").append(mCorporationId);
		StringBuilder.append("&").append("searchType").append("=").append(0);
		StringBuilder.append("&").append("date").append("=").append(strDate);
		StringBuilder.append("&").append("employeeIds").append("=").append(employeeIds);
		
		registerHttpEndListener(httpCode, listener);
		super.doGet(mContext, getClient(), StringBuilder.toString(), null, false);
	}

	@Override
	protected void onHttpSuccess(int statusCode, Header[] headers,
			String responseBody, JSONObject json) {
		try {
			// A missing or non-integer status throws here, before status or body is appended, and
			// ends in the catch below.
			int status = json.getInt("status");
			params.addReturnParam(status);
			params.addReturnParam(responseBody);
			
			String mCorporationId = (String) params.getParamAtIndex(0);
			int updateType = (Integer) params.getParamAtIndex(1);
			
			// Statuses 1 and -4 report success, -4 with only a no-record toast and no data; every
			// other branch reports failure. Only status 1 appends parsed data after status and
			// body.
			switch (status) {
			case 1:
				params.setSuccess(true);
				JSONArray jsonData = json.getJSONArray("data");
				parseOrganQuery(jsonData, mCorporationId, updateType);
				break;
			case -2:
				params.setSuccess(false);
				toast(R.string.organ_notExist);
				break;
			case -3:
				params.setSuccess(false);
				toast("公司无员工");
				break;
			case -4:
				params.setSuccess(true);
				toast(R.string.noRecord);
				break;
			case -5:
				params.setSuccess(false);
				toast("数据库建表（考勤表）失败");
				break;
			case -6:
				params.setSuccess(false);
				toast(R.string.nopermission);
				break;
			default:
				params.setSuccess(false);
				toastStatus(httpCode, status);
				break;
			}
			// Every status branch ends here, so the listener registered under httpCode always
			// receives params.
			httpEnd(httpCode, params);
		} catch (JSONException e) {
			params.setSuccess(false);
			// Also reached when data fails to parse after status and body were appended, so the
			// return values may already hold those two entries.
			params.addReturnParam(0, -2147483644);
			httpEnd(httpCode, params);
			e.printStackTrace();
		}
	}

	@Override
	protected void onHttpServerFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseBody, JSONObject json,
			boolean dealed) {
		params.setSuccess(false);
		// The server toast is skipped when dealed says the base class already handled the error;
		// the failure code is appended either way.
		if(!dealed){
			MyApplication.getApplication().toastServerDisconnect();
		}

		params.addReturnParam(-2147483646);
		httpEnd(httpCode, params);
	}

	@Override
	protected void onHttpNetFailure(int statusCode, Header[] headers,
			Throwable throwable, String responseBody, JSONObject json) {
		params.setSuccess(false);
		MyApplication.getApplication().toastNetDisconnect();

		params.addReturnParam(-2147483645);
		httpEnd(httpCode, params);
	}

	/**
	 * Left empty: nothing happens when a request runs long.
	 */
	@Override
	protected void onHttpTimeLong() {
	}
	
	/**
	 * 解析机构考勤数据(0按日，1按月)
	 * @param jsonData
	 * @param mCorporationId
	 * @param updateType
	 * @throws JSONException
	 */
	private void parseOrganQuery(JSONArray jsonData, String mCorporationId, int updateType) throws JSONException {
		// Day mode turns each element of data into an employee model tagged with the queried date;
		// models without an attendance date record are dropped before grouping.
		if(updateType == 0){
			int length = jsonData.length();
			
			String date = (String) params.getParamAtIndex(2);
			ArrayList<AttendanceEmployModel> result;
			
			result = new ArrayList<AttendanceEmployModel>();
			for (int i = 0; i < length; i++) {
				AttendanceEmployModel employ = new AttendanceEmployModel(
						jsonData.getJSONObject(i), mCorporationId, date);
				if (employ.getAttendanceDateModel() != null) {
					result.add(employ);
				}
			}
			params.addReturnParam(result);
			renderExpListData(result);
		}else{
			String organIds = (String) params.getParamAtIndex(3);
			String userName = (String) params.getParamAtIndex(4);
			ArrayList<AttendanceDateModel> mArrayList = new ArrayList<AttendanceDateModel>();
			// 按月只取第一个员工的考勤记录
			JSONObject object = jsonData.getJSONObject(0);
			// An empty data array makes getJSONObject(0) throw a JSONException, which
			// onHttpSuccess turns into a failure result.
			JSONArray times = object.getJSONArray("times");
			int length2 = times.length();
			for(int j = 0; j < length2; j++){
				AttendanceDateModel dateModel = new AttendanceDateModel(times.getJSONObject(j), "", "", mCorporationId);
				// Records without their own user id take the employee ids string from index 3, and
				// all get the user name from index 4.
				if(TextUtils.isEmpty(dateModel.getUserId())){
					dateModel.setUserId(organIds);
				}
				dateModel.setUserNickName(userName);
				mArrayList.add(dateModel);
			}
			params.addReturnParam(mArrayList);
		}
	}
	
	/**
	 * 按考勤类型将单日员工分组，各组按昵称排序后放入返回参数，并统计有考勤数据的人数
	 * @param result
	 */
	private void renderExpListData(ArrayList<AttendanceEmployModel> result){
		// Example: an employee with types {-1, -2} lands in both the late and leave-early lists
		// and adds one to count; one with {-4} lands in no list and adds nothing; one with a null
		// type array goes to the normal list and is not counted.
		int size = result.size();
		int count = 0;
		HashMap<Integer, List<AttendanceEmployModel>> map = new HashMap<Integer, List<AttendanceEmployModel>>();
		
		List<AttendanceEmployModel> absence = new ArrayList<AttendanceEmployModel>();
		List<AttendanceEmployModel> mLaterArrayList = new ArrayList<AttendanceEmployModel>();
		List<AttendanceEmployModel> mLeaveEarlyArrayList = new ArrayList<AttendanceEmployModel>();
		List<AttendanceEmployModel> mOverTimeArrayList = new ArrayList<AttendanceEmployModel>();
		List<AttendanceEmployModel> mNormalArrayList = new ArrayList<AttendanceEmployModel>();
		List<AttendanceEmployModel> mLeaveArrayList = new ArrayList<AttendanceEmployModel>();
		List<AttendanceEmployModel> mFieldArrayList = new ArrayList<AttendanceEmployModel>();
		List<AttendanceEmployModel> mOtherArrayList = new ArrayList<AttendanceEmployModel>();

		int type;
		AttendanceEmployModel employ;
		AttendanceDateModel dateModel;
		
		for(int i = 0; i < size; i++){
			employ = result.get(i);
			dateModel = employ.getAttendanceDateModel();
			if(dateModel == null){
				return;
			}
			
			int[] attendanceType = dateModel.getAttendanceType();
			
			if(attendanceType == null){
				mNormalArrayList.add(employ);
			}else{
				// -4 表示无考勤数据，不计人数
				if(attendanceType[0] != -4){
					count++;
				}
				// Every type in the array is applied, so one employee can appear in several
				// groups.
				for(int j = 0, length = attendanceType.length; j < length; j++){
					type = attendanceType[j];
					
					switch(type){
					case -3:
						absence.add(employ);
						break;
					case -1:
						mLaterArrayList.add(employ);
						break;
					case -2:
						mLeaveEarlyArrayList.add(employ);
						break;
					case -4:
						break;
					case 10:
						mFieldArrayList.add(employ);
						break;
					case 2:
						mOverTimeArrayList.add(employ);
						break;
					// Types 1 and 5 share the normal group, 3 and 4 share the leave group; unknown
					// types are logged and collected in the other group.
					case 1:
					case 5:
						mNormalArrayList.add(employ);
						break;
					case 3:
					case 4:
						mLeaveArrayList.add(employ);
						break;
					default:
						MyLog.e(TAG, "attendanceType no correct value");
						mOtherArrayList.add(employ);
					}
				}
			}
		}
		// Orders employees by CompareChineseText applied to their user nicknames.
		Comparator<AttendanceEmployModel> comparator = new Comparator<AttendanceEmployModel>() {
			@Override
			public int compare(AttendanceEmployModel lhs, AttendanceEmployModel rhs) {
				return CompareChineseText.compare(lhs.getUserNickname(), rhs.getUserNickname());
			}
		};
		
		// All eight groups go into the map even when empty, under keys -3, -1, -2, 1, 2, 3, 10 and
		// 11; types 5 and 4 have no key of their own, and key 11 holds the unknown types.
		Collections.sort(absence, comparator);
		map.put(-3, absence);
		
		Collections.sort(mLaterArrayList, comparator);
		map.put(-1, mLaterArrayList);
		
		Collections.sort(mLeaveEarlyArrayList, comparator);
		map.put(-2, mLeaveEarlyArrayList);
		
		Collections.sort(mNormalArrayList, comparator);
		map.put(1, mNormalArrayList);
		
		Collections.sort(mOverTimeArrayList, comparator);
		map.put(2, mOverTimeArrayList);
		
		Collections.sort(mLeaveArrayList, comparator);
		map.put(3, mLeaveArrayList);
		
		Collections.sort(mFieldArrayList, comparator);
		map.put(10, mFieldArrayList);
		
		Collections.sort(mOtherArrayList, comparator);
		map.put(11, mOtherArrayList);
		
		// Appended after the employee list, giving a day-mode success layout of status, body,
		// list, map, count.
		params.addReturnParam(map);
		params.addReturnParam(count);
	}
}
