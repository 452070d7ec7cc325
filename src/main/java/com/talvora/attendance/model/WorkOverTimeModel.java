package com.talvora.attendance.model;

import java.io.Serializable;

/**
 * 某个工作日加班对象
 * 
 * 
 */
public class WorkOverTimeModel implements Serializable {

}
