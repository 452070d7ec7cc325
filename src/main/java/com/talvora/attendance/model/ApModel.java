/*
 * Serializable record of a Wi-Fi access point in an organization, identified by its MAC address
 * and a server id, with SSID, password, remark and enabled and editable flags. Constructors that
 * take no organId read the current one from MyApplication. getName and getId give the MAC and apid
 * under other names. copy gives an independent object whose setters do not touch the original.
 */
package com.talvora.attendance.model;

import com.talvora.attendance.MyApplication;

import java.io.Serializable;

public class ApModel implements Serializable
{
	/**
	 * Stored or passed instances only deserialize while this value stays 1.
	 */
	private static final long serialVersionUID = 0x0001;

	private String apMac;//路由mac地址
	private String organId;//公司id
	private String apid;//路由唯一id
	private String aid;//管理该AP的帐号id
	private String remark;
	private String ssid;
	private String password;
	private boolean enabled;//Wi-Fi 是否打开
	private boolean editable;//Wi-Fi 设置能否修改
	

	public ApModel(String organId, String apMac) 
	{
		super();
		this.apMac = apMac;
		this.organId = organId;
	}

	/**
	 * organId comes from MyApplication at construction time, so later changes there do not reach
	 * this object.
	 */
	public ApModel(String apMac) 
	{
		super();
		this.apMac = apMac;
		this.organId = MyApplication.getOrganId();
	}

	/**
	 * apMac stays null here, so getName returns null until setApMac is called.
	 */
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
	
	

	
	
	/** AP 的名称即它的 MAC */
	public String getName()
	{
		return apMac;
	}

	/**
	 * Returns the same value as getApid.
	 */
	public String getId()
	{
		return apid;
	}

	public String getAid()
	{
		return aid;
	}

	public void setAid(String aid)
	{
		this.aid = aid;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getSsid()
	{
		return ssid;
	}

	public void setSsid(String ssid)
	{
		this.ssid = ssid;
	}

	/**
	 * @param plain 为 true 时取输入的明文；服务端按收到的原样保存，两者相同
	 */
	public String getPassword(boolean plain)
	{
		return password;
	}

	public void setPassword(String password, boolean plain)
	{
		this.password = password;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	/** 改设置时先改副本，服务端确认后再写回 */
	public ApModel copy()
	{
		// organId and apMac go through the two-argument constructor, so the copy keeps this
		// object's organization instead of reading MyApplication. The string fields are immutable,
		// so sharing them does not tie the two objects together.
		ApModel item = new ApModel(organId, apMac);
		item.apid = apid;
		item.aid = aid;
		item.remark = remark;
		item.ssid = ssid;
		item.password = password;
		item.enabled = enabled;
		item.editable = editable;
		return item;
	}
}
