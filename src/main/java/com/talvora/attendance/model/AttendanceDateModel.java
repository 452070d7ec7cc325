/*
 * Models one user's attendance on one date, built from a server JSON object. It holds the user
 * details, a list of sign records and an array of attendance state codes. The constructor takes
 * the user name, date and organization from its arguments and lets JSON keys override them. It
 * parses signInfos into SignTimeModel entries and fills a missing date from the first record.
 * getSignState turns the codes into text through StringUtils.KAOQIN_STATES, while isModified and
 * isAbnomalState reduce the data to flags.
 */
package com.talvora.attendance.model;

import android.text.TextUtils;

import com.talvora.attendance.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceDateModel implements Serializable
{
	private static final long serialVersionUID = 0x0001;

	private String organId;
	private ArrayList<SignTimeModel> timeList;
	private String userId;
	private String userName;
	private String userNickName;
	private String userMobile;
	private int[] attendanceType;
	private String date;
	
	
	public AttendanceDateModel() 
	{
		super();
	}
	
	/**
	 * Inside the loop, date and organId are the constructor parameters, not the fields, so each
	 * SignTimeModel gets the caller's date even when the JSON carries its own date. userId is the
	 * field, so it is only set if userId appears earlier in the JSON.
	 */
	public AttendanceDateModel(JSONObject jo, String userName, String date, String organId) throws JSONException 
	{
		super();
		this.userName = userName;
		this.date = date;
		this.organId = organId;
		
		if( jo.has("date") )
			this.date = jo.getString( "date" );
		
		if( jo.has("userNickname") )
			this.userNickName = jo.getString( "userNickname" );
		
		if( jo.has("userId") )
			this.userId = jo.getString( "userId" );
		
		if( jo.has("userMobile") )
			this.userMobile = jo.getString( "userMobile" );
		
		// An empty attendanceType leaves the array null. "1,3" becomes {1, 3}, while a piece that
		// is not an integer makes Integer.valueOf throw NumberFormatException, which is not a
		// JSONException.
		if( jo.has("attendanceType") )
		{
			String tmp = jo.getString("attendanceType");
			if( TextUtils.isEmpty(tmp) )
				;
			else
				this.attendanceType = parseAttendanceType( jo.getString("attendanceType").split(",") );
		}

		if( jo.has("signInfos") )
		{
			timeList = new ArrayList<SignTimeModel>();
			JSONArray array = jo.getJSONArray( "signInfos" );
			int size;
			// An empty signInfos array still leaves timeList as an empty, non-null list; timeList
			// is null only when the key is absent.
			if( ( size = array.length() ) == 0 )
			{
				;
			}else
			{
				for(int i=0;i<size;i++)
				{
					timeList.add(
							new SignTimeModel(array.getJSONObject(i), userId, date, organId ));
				}
			}
		}

		// fall back to the date of the first sign record
		if( TextUtils.isEmpty(this.date) && timeList != null && timeList.size()>0 )
		{
			this.date = timeList.get(0).getDate();
		}
	}

	private int[] parseAttendanceType( String[] array )
	{
		int length = array.length;
		String tmp;
		int[] result = new int[length];
		for(int i=0;i<length;i++)
		{
			tmp = array[i];
			result[i] = Integer.valueOf(tmp);
		}
		
		return result;
	}
	
	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}
	
	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ArrayList<SignTimeModel> getTimeList()
	{
		return timeList;
	}

	public void setTimeList(ArrayList<SignTimeModel> timeList) 
	{
		this.timeList = timeList;
	}

	public String getUserName() 
	{
		return userName;
	}

	public void setUserName(String userName) 
	{
		this.userName = userName;
	}

	public int[] getAttendanceType() 
	{
		return attendanceType;
	}

	public void setAttendanceType(int[] attendanceType) 
	{
		this.attendanceType = attendanceType;
	}

	public String getDate() 
	{
		return date;
	}

	public void setDate(String date) 
	{
		this.date = date;
	}
	
	/**
	 * Returns "-" for a null or empty array. Codes {1, 3} give only the text for 3; {1} gives the
	 * text for 1; {1, 1} filters out everything, so the fallback below shows the text for the
	 * first code. Several shown codes are joined with commas.
	 */
	public String getSignState()
	{
		if( attendanceType == null || attendanceType.length == 0 )
			return "-";
		
		int size = attendanceType.length;
		StringBuilder sb = new StringBuilder();
		// state 1 is only shown when it is the sole state
		for( int tmp:attendanceType )
		{
			if( tmp != 1 || size <= 1 )
			{
				if(sb.length()>0)
					sb.append(",");

				sb.append( StringUtils.KAOQIN_STATES.get(tmp) );
			}
		}

		if( size > 1 && sb.length() <= 0 )
			sb.append( StringUtils.KAOQIN_STATES.get(attendanceType[0]) );

		return sb.toString();
	}
	
	/**
	 * Looks only at the first two sign records; a change recorded in the third or a later record
	 * is not reported.
	 */
	public boolean isModified()
	{
		if( timeList == null || timeList.size() == 0 )
			return false;
		
		boolean bIsModified;
		int size = timeList.size();
		
		bIsModified = ( size > 0 )?(
							timeList.get(0).isModified() ? true : (
								( size > 1 )? timeList.get(1).isModified():false
								)
								)
								:false;
		
		return bIsModified;
	}
	
	
	public boolean isAbnomalState()
	{
		return isAbnormalState(attendanceType);
	}
	
	/**
	 * True as soon as one code is neither 1 nor 5. A null or empty array gives false, and so does
	 * {1, 5}, while {1, 2} gives true at the second element.
	 */
	private boolean isAbnormalState( int[] stateList )
	{
		boolean b = false;
		
		if(stateList == null)
			return b;
		
		int state;
		// states 1 and 5 are not counted as abnormal
		for(int i=0;i<stateList.length;i++){
			state = stateList[i];
			
			if(state != 1 && state != 5 )
			{
				b = true;
				break;
			}
		}
		
		return b;
	}
}
