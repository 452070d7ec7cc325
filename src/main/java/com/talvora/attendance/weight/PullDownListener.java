package com.talvora.attendance.weight;

/**
 * 同 OnPullDownListener
 */
public interface PullDownListener extends OnPullDownListener {
}
