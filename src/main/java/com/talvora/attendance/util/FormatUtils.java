/*
 * Provides formatting helpers: zero-padded clock strings, SimpleDateFormat rendering of epoch
 * milliseconds, and serialisation of contact, invitation and employee data into JSON array
 * strings. Each list serialiser refills one HashMap per element and builds a JSONObject from it
 * before the next element overwrites the values. For null or empty input they return null rather
 * than an empty array.
 */
package com.talvora.attendance.util;

import com.talvora.android.util.SortModel;
import com.talvora.attendance.model.ContactEntity;
import com.talvora.attendance.model.EmployeeModel;
import com.talvora.attendance.model.InvatationModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormatUtils {

	
	/**
	 * Pads each part to two digits: 9 and 5 give 09:05; values over 99 keep all their digits.
	 */
	public static String wheeltimeToFormatStr(int hour, int minute) {
		return String.format("%02d", hour) + ":" + String.format("%02d", minute);
	}
	
	public static String dateFormateToString(String creems, long timeInMilis) {
		// A new formatter is made per call, using creems as the pattern with the default locale
		// and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(creems);
		Date curDate = new Date(timeInMilis);
		String str = formatter.format(curDate);
		return str;
	}

	public static String parseMap2JsonString(List<ContactEntity> contact) {
		if(contact == null || contact.size() == 0) {
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		JSONArray  array = new JSONArray();
		for(ContactEntity item : contact) {
			map.put("userName", item.getNickname());
			// Mobile numbers pass through StringUtils.transToMobile here, as in
			// parseMap2JsonArrayString and parseEmp2JsonString, but not in parseList2JsonString.
			map.put("userMobile", StringUtils.transToMobile(item.getMobile()));
			map.put("isNeedAttendance", String.valueOf(item.getIsNeedAttendance()));
			map.put("userRole", item.getUserRole());
			JSONObject jo = new JSONObject(map);
			array.put(jo);
		}
		return array.toString();
	}

	
	public static String parseMap2JsonString(ArrayList<InvatationModel> mInvatations) {
		if(mInvatations == null || mInvatations.size() == 0) {
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		JSONArray  array = new JSONArray();
		for(InvatationModel item : mInvatations) {
			map.put("organizationId", item.getOrganId());
			// The state value is sent as its decimal string under joinInvitation.
			map.put("joinInvitation", String.valueOf(item.getState()));
			JSONObject jo = new JSONObject(map);
			array.put(jo);
		}
		return array.toString();
	}

	public static String parseMap2JsonArrayString(List<SortModel> mContacts) {
		if(mContacts == null || mContacts.size() == 0) {
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		JSONArray  array = new JSONArray();
		for(SortModel sItem : mContacts) {
			// Each SortModel is wrapped in a ContactEntity with id 0 and true, so isNeedAttendance
			// and userRole take whatever that constructor sets.
			ContactEntity item = new ContactEntity(0l, sItem.name, sItem.number, true);
			map.put("userName", item.getNickname());
			map.put("userMobile", StringUtils.transToMobile(item.getMobile()));
			map.put("isNeedAttendance", String.valueOf(item.getIsNeedAttendance()));
			map.put("userRole", item.getUserRole());
			JSONObject jo = new JSONObject(map);
			array.put(jo);
		}
		return array.toString();
	}

	public static String parseList2JsonString(ArrayList<EmployeeModel> contact) {
		if(contact == null || contact.size() == 0) {
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		JSONArray  array = new JSONArray();
		for(EmployeeModel item : contact) {
			map.put("userName", item.getNickname());
			// The mobile is copied unchanged here.
			map.put("userMobile", item.getMobile());
			JSONObject jo = new JSONObject(map);
			array.put(jo);
		}
		return array.toString();
	}

	public static String parseEmp2JsonString(EmployeeModel contact) {
		if(contact == null) {
			return null;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		// A single employee is still wrapped in a one-element array.
		JSONArray  array = new JSONArray();
		map.put("userName", contact.getNickname());
		map.put("userMobile", StringUtils.transToMobile(contact.getMobile()));
		JSONObject jo = new JSONObject(map);
		array.put(jo);
		return array.toString();
	}

	
	
}
