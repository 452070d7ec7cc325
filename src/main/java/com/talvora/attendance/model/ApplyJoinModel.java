/*
 * Holds one request or invitation to join an organization, either built from a server JSON object
 * or set up directly. The constants form two state groups, an organization-side set and a
 * user-side set, and state holds one of them. The JSON constructor reads only the keys present and
 * keeps defaults for the rest. applyUserId and applyOrganName are filled only through their
 * setters.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.MyApplication;
import com.talvora.attendance.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJoinModel 
{
	/**
	 * STATE_APPLY and STATE_ORGAN_ING share the value 3, so a state of 3 matches both in
	 * comparisons.
	 */
	public static final int STATE_APPLY = 3;//申请中
	public static final int STATE_ORGAN_ING = 3;//申请中
	public static final int STATE_ORGAN_REFUSE = -2;
	public static final int STATE_ORGAN_AGREE = 4;
	
	public static final int STATE_REFUSE = -1;
	public static final int STATE_ING = 1;
	public static final int STATE_ACCEPT = 2;
	
	private String applyId;
	private String organId;
	private int state;
	private String applyUserId;
	private String applyUserName;
	private String applyOrganName;
	
	private String applyUserMobile;

	public ApplyJoinModel() 
	{
		super();
		this.organId = MyApplication.getOrganId();
	}

	/**
	 * Unlike the other constructors, this one leaves organId null.
	 */
	public ApplyJoinModel( String applyUserId, String applyUserName, int state) 
	{
		super();
		this.applyUserId = applyUserId;
		this.applyUserName = applyUserName;
		this.state = state;
	}
	
	/**
	 * organId first takes the current organization, then the JSON value when present. invitationId
	 * is stored as applyId, and a mobile number passes through StringUtils.transToMobile before it
	 * is kept. If a present key has the wrong type, the JSONException is caught and printed;
	 * fields read before it keep their values and later ones stay unset.
	 */
	public ApplyJoinModel( JSONObject jo  ) 
	{
		this.organId = MyApplication.getOrganId();
		try 
		{
			if( jo.has("organizationId") ) //公司id
				this.organId = jo.getString( "organizationId" );
			
			if( jo.has( "invitationId") )//邀请ID
				this.applyId = jo.getString( "invitationId" );
			
			if( jo.has( "statusValue" ))//状态
				this.state = jo.getInt( "statusValue" );
			
			if( jo.has( "userName" ) )//用户名字
				this.applyUserName = jo.getString("userName");
			
			if( jo.has( "userMobile" ) )//手机号码
				this.applyUserMobile = StringUtils.transToMobile(jo.getString( "userMobile" ));
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	

	public String getApplyId() 
	{
		return applyId;
	}

	public String getOrganId() 
	{
		return organId;
	}

	public int getState() 
	{
		return state;
	}

	public void setState(int state) 
	{
		this.state = state;
	}

	public String getApplyUserId() 
	{
		return applyUserId;
	}

	public void setApplyUserId(String applyUserId) 
	{
		this.applyUserId = applyUserId;
	}

	/**
	 * Returns applyUserName; the getter and setter drop the apply prefix.
	 */
	public String getUserName() 
	{
		return applyUserName;
	}

	public void setUserName(String applyUserName) 
	{
		this.applyUserName = applyUserName;
	}

	public String getApplyOrganName() 
	{
		return applyOrganName;
	}

	public void setApplyOrganName(String applyOrganName) 
	{
		this.applyOrganName = applyOrganName;
	}

	public String getApplyUserMobile() 
	{
		return applyUserMobile;
	}

	public void setApplyUserMobile(String applyUserMobile) 
	{
		this.applyUserMobile = applyUserMobile;
	}
	
	

}
