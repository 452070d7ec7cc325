package com.talvora.attendance.model;

import com.talvora.attendance.MyApplication;

import java.io.Serializable;

public class ApModel implements Serializable
{
	private static final long serialVersionUID = 0x0001;

	private String apMac;//路由mac地址
	private String organId;//公司id
	private String apid;//路由唯一id
	

	public ApModel(String organId, String apMac) 
	{
		super();
		this.apMac = apMac;
		this.organId = organId;
	}

	public ApModel(String apMac) 
	{
		super();
		this.apMac = apMac;
		this.organId = MyApplication.getOrganId();
	}

	public ApModel() 
	{
		super();
		this.organId = MyApplication.getOrganId();
	}

	public String getApMac() 
	{
		return apMac;
	}

	public void setApMac(String apMac) 
	{
		this.apMac = apMac;
	}

	public String getApid() 
	{
		return apid;
	}

	public void setApid(String apid) 
	{
		this.apid = apid;
	}

	public String getOrganId() 
	{
		return organId;
	}

	public void setOrganId(String organId) 
	{
		this.organId = organId;
	}
	
	

	
	
}
