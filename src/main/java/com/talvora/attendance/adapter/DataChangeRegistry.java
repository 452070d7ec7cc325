/*
 * Keeps a listener list shared by the whole process. The same listener registered twice is stored
 * once, and both methods synchronize on the class.
 */
package com.talvora.attendance.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 登记数据变化的监听者
 */
public class DataChangeRegistry {

	private static final List<DataChangeListener> listeners = new ArrayList<DataChangeListener>();

	public static synchronized void register(DataChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void unregister(DataChangeListener listener) {
		listeners.remove(listener);
	}
}
