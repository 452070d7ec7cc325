/*
 * Builds absolute paths of fixed files under the application's external cache path, each as that
 * path plus a separator and a file name.
 */
package com.talvora.attendance.util;

import android.text.TextUtils;

import com.talvora.attendance.MyApplication;

import java.io.File;

public class FilePaths {
	private static final String SEPARATOR = "/";

	
	
	/**
	 * Names the file after the last / segment and appends .apk, so a/b/tool gives
	 * download/tool.apk under the cache path; empty or null input returns null.
	 */
	public static String getAppDoenLoadFile(String path) {
		if(TextUtils.isEmpty(path)) {
			return null;
		}
		String[] stringArray = path.split(SEPARATOR);
		String appName = stringArray[stringArray.length-1];
		return MyApplication.getExternalCachePath(MyApplication.getApplication())
				+ File.separator + "download/" + appName + ".apk";
	}

	/** 设备号备份文件 */
	public static String getAppUidFilePath() {
		return MyApplication.getExternalCachePath(MyApplication.getApplication()) + File.separator + "uid.txt";
	}

	/** 拍照保存的文件 */
	public static String getCameraSaveFilePath() {
		return MyApplication.getExternalCachePath(MyApplication.getApplication()) + File.separator + "camera.jpg";
	}

	/** 选择或裁剪后的图片 */
	public static String getPictureChooseFilePath() {
		return MyApplication.getExternalCachePath(MyApplication.getApplication()) + File.separator + "choose.jpg";
	}
}
