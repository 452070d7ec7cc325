package com.talvora.attendance.db;

public class AlarmDao{	
}
