/*
 * Declares two callbacks, a positive and a negative action.
 */
package com.talvora.android.util;

//创建一个接口

public interface DialogAction {

	abstract void positiveAction();

	abstract void negativeAction();

}
