package com.talvora.attendance.util;

import android.text.TextUtils;

import com.talvora.attendance.MyApplication;

import java.io.File;

public class FilePaths {
	private static final String SEPARATOR = "/";

	
	
	/**
	 * Uses the last "/" segment of path as the file name. Example: ".../app/v2" gives
	 * cache/download/v2.apk. Returns null for an empty path.
	 */
	public static String getAppDoenLoadFile(String path) {
		if(TextUtils.isEmpty(path)) {
			return null;
		}
		String[] stringArray = path.split(SEPARATOR);
		String appName = stringArray[stringArray.length-1];
		return SystemUtils.getExternalCachePath(MyApplication.getApplication())
				+ File.separator + "download/" + appName + ".apk";
	}
}
