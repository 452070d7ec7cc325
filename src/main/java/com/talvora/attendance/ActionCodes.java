/*
 * Six int constants numbered 2001 to 2006; a new action needs a value not already used here.
 */
package com.talvora.attendance;

/**
 * 动作码：界面间的动作结果按码分发给注册的监听者（net.EventBus），码与 HTTPCode、RequestCodes 的值不重叠
 */
public class ActionCodes {
	public static final int CHECK_VERSION = 2001;
	public static final int HANDLE_JOIN_APPLY = 2002;
	public static final int ORGAN_COUNT = 2003;
	public static final int SCHEDULE_INFO = 2004;
	public static final int SUBMIT_SCHEDULE = 2005;
	public static final int TIME_DETAIL = 2006;
}
