/*
 * Callback that receives a change event together with an int type code.
 */
package com.talvora.attendance.adapter;

import com.talvora.attendance.model.ChangeEvent;

/**
 * 数据变化的监听者，登记在 DataChangeRegistry
 */
public interface DataChangeListener {

	void onDataChanged(ChangeEvent event, int dataType);
}
