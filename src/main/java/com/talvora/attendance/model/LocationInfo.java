/*
 * Carries one location result as public fields: an error code, latitude and longitude, an accuracy
 * radius, and the address strings geoAddr and userEnterAddr.
 */
package com.talvora.attendance.model;

public class LocationInfo {
	public int errorCode;      //错误码
	public double  lat;    //纬度
	public double  lon;    //经度
	public float radius;   //精度
	public String geoAddr;  
	public String userEnterAddr;
	
	public LocationInfo() {
		super();
	}

	public LocationInfo(int errorCode, double lat, double lon, float radius,
			String geoAddr, String userEnterAddr) {
		super();
		this.errorCode = errorCode;
		this.lat = lat;
		this.lon = lon;
		this.radius = radius;
		this.geoAddr = geoAddr;
		this.userEnterAddr = userEnterAddr;
	}

	/**
	 * Prints every field, showing unset address strings as null.
	 */
	@Override
	public String toString() {
		return "LocationInfo [errorCode=" + errorCode + ", lat=" + lat
				+ ", lon=" + lon + ", radius=" + radius + ", geoAddr="
				+ geoAddr + ", userEnterAddr=" + userEnterAddr + "]";
	}
	
	
}
