package com.talvora.attendance;

public final class Manifest {
	/**
	 * The string is prefixed with the app package, so a package rename must update it.
	 */
	public static final class permission {
		/** Permission used only for internal use by JPush module
		@hide */
		public static final String JPUSH_MESSAGE="com.talvora.attendance.permission.JPUSH_MESSAGE";
	}
}
