/*
 * Holds a fixed name string and a mutable enabled flag on top of BaseMethod.
 */
package com.talvora.attendance.activity.kaoqin;

import com.talvora.attendance.BaseMethod;

public class CopyOfKaoQinMethod extends BaseMethod {
	
	public final String name = "KaoQinMethod";
	public boolean enabled = true;
	
}
