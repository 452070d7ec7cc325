/*
 * Callback interface whose single method receives the new integer value.
 */
package com.talvora.attendance.weight;

/**
 * 刻度条（VectoralLineView）的值改变时回调
 */
public interface ValueChangeListener {
    void onValueChanged(int value);
}
