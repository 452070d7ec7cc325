package com.talvora.attendance.db.dao;

public class AlarmDao{	
}
