/*
 * Small file helpers that log failures and return null or false instead of throwing, except
 * checkOrCreateDirectory, which throws so that its callers can catch the error.
 */
package com.talvora.attendance.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	private static final String TAG = "FileHelper";

	/**
	 * 确保文件所在的目录存在
	 */
	public static void checkOrCreateDirectory(String filePath) throws IOException {
		// A bare file name has no parent, so nothing is created.
		File dir = new File(filePath).getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("mkdirs fail: " + dir.getPath());
		}
	}

	public static String readFileToString(String filePath) {
		try {
			InputStream in = new FileInputStream(filePath);
			// The buffer is sized from the file length, and the bytes are decoded as UTF-8.
			byte[] data = new byte[(int) new File(filePath).length()];
			int len = in.read(data);
			in.close();
			// Math.max turns a -1 end-of-stream result into a zero length, which gives an empty
			// string.
			return new String(data, 0, Math.max(len, 0), "UTF-8");
		} catch (IOException e) {
			MyLog.e(TAG, "readFileToString fail, " + e.getMessage());
			return null;
		}
	}

	/**
	 * 图片存为 JPEG
	 */
	public static boolean saveBitmapToFile(String filePath, Bitmap bitmap) {
		try {
			checkOrCreateDirectory(filePath);
			OutputStream out = new FileOutputStream(filePath);
			// Quality 90 on the 0–100 JPEG scale; compress returns false if the bitmap could not
			// be written.
			boolean res = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return res;
		} catch (IOException e) {
			MyLog.e(TAG, "saveBitmapToFile fail, " + e.getMessage());
			return false;
		}
	}

	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// A missing file gives false without any attempt to delete.
		return file.exists() && file.delete();
	}

	/**
	 * The destination comes first and the source second.
	 */
	public static boolean copyFile(String dstPath, String srcPath) {
		try {
			checkOrCreateDirectory(dstPath);
			InputStream in = new FileInputStream(srcPath);
			OutputStream out = new FileOutputStream(dstPath);
			byte[] buf = new byte[8192];
			int len;
			// Copies in 8 KB blocks until read reports the end of the stream.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			MyLog.e(TAG, "copyFile fail, " + e.getMessage());
			return false;
		}
	}
}
