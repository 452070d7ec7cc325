package com.talvora.attendance.weight;

/**
 * CategoryTabStrip 的状态监听
 */
public interface StateListener {
}
