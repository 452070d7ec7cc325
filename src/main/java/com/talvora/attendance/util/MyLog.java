/*
 * Routes log calls by level to android.util.Log, each behind its own constant switch. s() instead
 * appends timestamped lines to a file on external storage, one file per day. The daily path comes
 * from getFileName, which first asks FileHelper to make sure the directory exists, and writeToFile
 * opens that file in append mode on every call.
 */
package com.talvora.attendance.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MyLog {
	private static final boolean SAVE_LOG = true;
	private static final String FILE_FORMAT = ".log";
	private static final String FILE_PATH = "/talvora/";
	private static final String FILE_TITLE = "talvora";
	

	/**
	 * Each SHOW_ flag is ORed with true, so it stays true whatever SHOW_LOG holds.
	 */
	private static final boolean SHOW_LOG = true;
	//visible
	private static final boolean SHOW_V = true || SHOW_LOG;
	//warning
	private static final boolean SHOW_W = true || SHOW_LOG;
	//error
	private static final boolean SHOW_E = true || SHOW_LOG;
	//information
	private static final boolean SHOW_I = true || SHOW_LOG;
	//debug
	private static final boolean SHOW_D = true || SHOW_LOG;
	
	//app error
	private static final boolean SHOW_A = true || SHOW_LOG;
	
	private static final String TAG = "TAG";
	
	
	//visible
	private static final boolean LOG_V = false;
	//warning
	private static final boolean LOG_W = false;
	//error
	private static final boolean LOG_E = false;
	//information
	private static final boolean LOG_I = false;
	//debug
	private static final boolean LOG_D = false;
	
	//app error
	private static final boolean LOG_A = false;
	
	private static void writeToFile(String tag,String msg){
		// A line reads "yy-MM-dd,HH:mm:ss tag : msg" and ends with a newline.
		String write_str = FormatUtils.dateFormateToString("yy-MM-dd,HH:mm:ss", System.currentTimeMillis())+" "+ tag+ " : "+msg + "\n";
		String fileName = getFileName();
		try {
			
            // The writer opens in append mode and closes after a single write, so each call
            // reopens the file.
            FileWriter writer = new FileWriter(fileName, true);
            writer.write(write_str);
            writer.close();
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }
	}
	
	public static boolean isFileExists(String path){
		File file = new File(path);
		return file.exists();
	}
	
	private static String getFileName(){
		// One file per day, for example 5 March gives <external
		// storage>/talvora/talvora_03_05_.log. The name has no year, so the same date in
		// different years shares a file.
		final String Folder = FormatUtils.dateFormateToString("_MM_dd_", System.currentTimeMillis());
		final String paths = Environment.getExternalStorageDirectory()+FILE_PATH+FILE_TITLE+Folder+FILE_FORMAT;
		
		//we must check create it before write
		try {
			// If creation fails, the error is logged through e() and the path is returned anyway;
			// the later write then reports its own exception.
			FileHelper.checkOrCreateDirectory(paths);
		} catch (IOException e) {
			e("TAG", "crearteFile fail," +e.getMessage());
			e.printStackTrace();
		}
		
		return paths;
	}


	
	
	public static void w(String tag,String msg){
		if(SHOW_W){
			Log.w(tag, msg);
		}
	}
	
	public static void e(String tag,String msg){
		if(SHOW_E){
			Log.e(tag, msg);
		}
	}
	public static void i(String tag,String msg){
		if(SHOW_I){
			Log.i(tag, msg);
		}
	}
	public static void v(String tag,String msg){
		if(SHOW_V){
			Log.v(tag, msg);
		}
	}
	
	public static void d(String tag,String msg){
		if(SHOW_D){
			Log.d(tag, msg);
		}
	}
	
	public static void w(String TAG,final String message, final Map<String, Object> mapValues) {
        // A null message starts an empty buffer. Each entry is added as " ,key=value", so "login"
        // with {user=7} gives "login ,user=7". Values are turned into text with toString().
        StringBuilder sb = new StringBuilder();
        if (message != null) {
            sb = new StringBuilder(message);
        }
		for (String string : mapValues.keySet()) {
			sb.append(" ,").append(string).append("=").append(mapValues.get(string).toString());
		}
		w(TAG, sb.toString());
	}
	
	public static void w(String TAG,final String message, final HashMap<String, String> mapValues) {
        // A HashMap<String,String> argument selects this overload. It accepts a null map, and a
        // null value prints as "null".
        StringBuilder sb = new StringBuilder();
        if (message != null) {
            sb = new StringBuilder(message);
        }
        if(mapValues!=null){
        	for (String string : mapValues.keySet()) {
    			sb.append(" ,").append(string).append("=").append(mapValues.get(string));
    		}
        }
		
		w(TAG, sb.toString());
	}
	
	public static void a(String msg)
	{
		// Always logs at debug level under "TAG", ignoring the level switches.
		Log.d(TAG,msg);
	}
	
	public static void s(String tag,String msg){
		// A null message is skipped. Because SAVE_LOG is constant, this writes on every call.
		if(msg !=null&&SAVE_LOG){
			writeToFile(tag, msg);
		}
		
	}


}
