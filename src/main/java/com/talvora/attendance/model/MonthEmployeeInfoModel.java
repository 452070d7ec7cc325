/*
 * Has no fields; its only constructor accepts a SignTimeModel and ignores it.
 */
package com.talvora.attendance.model;

public class MonthEmployeeInfoModel {

	public MonthEmployeeInfoModel(SignTimeModel timeModel) {
	}
	
}
