/*
 * Both overloads resolve text through the application object, so subclasses need no Context of
 * their own.
 */
package com.talvora.attendance;

/**
 * 各页面方法类（KaoQinMethod、TabWorkMethod、RoleMethod...）的基类：从应用的资源取文案
 */
public class BaseMethod {

	public String getString(int resId) {
		return MyApplication.getApplication().getString(resId);
	}

	public String getString(int resId, Object... formatArgs) {
		return MyApplication.getApplication().getString(resId, formatArgs);
	}
}
