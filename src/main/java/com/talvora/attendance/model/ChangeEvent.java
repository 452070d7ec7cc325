package com.talvora.attendance.model;

/**
 * 一次数据变化（DataChangeListener.onDataChanged 的参数）
 */
public class ChangeEvent {
}
