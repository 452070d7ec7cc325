/*
 * Provides a per-device id that persists across runs. getUuid returns a cached static value and,
 * when it is empty, runs the private constructor only for its side effect of filling that value.
 * The constructor tries shared preferences first, then a JSON file on disk, copying a file hit
 * back into preferences. Only when both miss does it derive a new id from device identifiers and
 * write it to both stores. A file copy is accepted only when the creation time stored in it is
 * close to the file's modification time.
 */
package com.talvora.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvora.android.util.MD5Encrypt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备号
 * 
 * <uses-permission
 * android:name="android.permission.READ_PHONE_STATE" />
 */
public class DeviceUuidUtil {

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static final String PREFS_DEVICE_ID_TIME = "device_id_time";

    /**
     * Shared by all callers; volatile so that the double-checked test in the constructor sees a
     * value written by another thread. It starts empty, and TextUtils.isEmpty treats empty and
     * null alike.
     */
    protected static volatile String uuid = "";
    protected boolean DEBUG = true;

    protected String tag = "DeviceUuidUtil";

    private DeviceUuidUtil(Context context) {
        if (TextUtils.isEmpty(uuid)) {
            synchronized (DeviceUuidUtil.class) {
                // Checked again inside the lock so that two threads arriving together do not both
                // create and save an id.
                if (TextUtils.isEmpty(uuid)) {
                    uuid = getUuidBySharePrefs(context);
                    if (DEBUG) {
                        MyLog.d(tag, "DeviceUuidUtil : fromSharePef= " + uuid);
                    }

                    if (TextUtils.isEmpty(uuid)) {
                        uuid = getUuidByFile(context);
                        if (DEBUG) {
                            MyLog.d(tag, "DeviceUuidUtil : fromFile = " + uuid);
                        }
                        if (!TextUtils.isEmpty(uuid)) {
                            // A file hit is copied into preferences so that later runs stop at the
                            // first lookup.
                            saveUuidToSharePrefres(uuid, context);
                        }
                    }

                    if (TextUtils.isEmpty(uuid)) {
                        uuid = createUUid(context);
                        if (DEBUG) {
                            MyLog.d(tag, "DeviceUuidUtil : createUUid= " + uuid);
                        }
                        // A new id goes to the file first and then to preferences, and both writes
                        // finish before the lock is released.
                        saveUuidToFile(uuid);
                        saveUuidToSharePrefres(uuid, context);
                    }
                }
            }
        }
    }

    /**
     * 获取设备码
     * 
     * @param context
     * @return
     */
    protected String createUUid(Context context) {
        String deviceId;
        // Android id
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (DEBUG) {
            MyLog.w(tag, "createUid, Android_id = " + androidId);
        }
        //判断是不是模拟器
        if (!"9774d56d682e549c".equals(androidId)) {
            deviceId = MD5Encrypt.getMD5Str(androidId);
        } else {
            // 如果androidid为无效值，则取IMEI
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the READ_PHONE_STATE permission named in the class comment.
            deviceId = telephonyManager.getDeviceId();
            if (DEBUG) {
                MyLog.w(tag, "createUid, deviceId = " + deviceId);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                deviceId = MD5Encrypt.getMD5Str(deviceId);
            }
            // 如果IMEI也为空，则取序列号
            else {
                if (DEBUG) {
                    MyLog.w(tag, "createUid, Build.SERIAL = " + Build.SERIAL);
                }
                deviceId = MD5Encrypt.getMD5Str(Build.SERIAL);
            }
        }
        return deviceId;
    }

    private String getUuidBySharePrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
        // Returns null when no id has been saved yet, which the constructor treats like an empty
        // value.
        String uuid = prefs.getString(PREFS_DEVICE_ID, null);
        return uuid;
    }

    private void saveUuidToSharePrefres(String uuid, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
        // commit writes synchronously, so the value is stored before the constructor returns.
        prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
    }

    private void saveUuidToFile(String uuid) {
        String file = FilePaths.getAppUidFilePath();

        Map<String, String> map = new HashMap<String, String>();
        map.put(PREFS_DEVICE_ID, uuid);
        // The save time is stored next to the id so that getUuidByFile can later compare it with
        // the file's modification time.
        map.put(PREFS_DEVICE_ID_TIME, String.valueOf(System.currentTimeMillis()));
        JSONObject jobj = new JSONObject(map);
        String time = jobj.toString();
        if (DEBUG) {
            MyLog.d(tag, "saveUuidToFile : " + time);
        }

        // append is false, so the file is replaced and always holds a single JSON object.
        writeToFile(file, time, false);
    }

    private void writeToFile(String fileName, String time, boolean append) {
        try {
            FileHelper.checkOrCreateDirectory(fileName);
            FileWriter writer = new FileWriter(fileName, append);
            writer.write(time);
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从文件中读取出Uid
     */
    private String getUuidByFile(Context context) {
        final String file = FilePaths.getAppUidFilePath();
        File mFile = new File(file);
        if (mFile != null && mFile.exists()) {
            //从文件中读取出deviceUid,与系统时间时间，并判读有效期，重新获取
            String mFileStr = FileHelper.readFileToString(file);
            if (DEBUG) {
                MyLog.v(tag, "getUuidByFile_file = " + mFileStr);
            }
            String id = null;
            if (!TextUtils.isEmpty(mFileStr)) {
                try {
                    JSONObject mFileJsObj = new JSONObject(mFileStr);
                    //获取设备号
                    if (mFileJsObj.has(PREFS_DEVICE_ID)) {
                        id = mFileJsObj.getString(PREFS_DEVICE_ID);
                        if (mFileJsObj.has(PREFS_DEVICE_ID_TIME)) {
                            long mTmpTime = StringUtils.parseValueToLong(mFileJsObj.getString(PREFS_DEVICE_ID_TIME), 0,
                                "getUuidByFile_time");
                            //创建deviceUid时间，与文件修改时间差值不能超过1分钟
                            if (Math.abs(mTmpTime - mFile.lastModified()) < 60000) {
                                return id;
                            } else {
                                if (DEBUG) {
                                    MyLog.v(tag,
                                        "getUuidByFile_  time not avalible = "
                                                + Math.abs(mTmpTime - mFile.lastModified()) + ", it should < 1min");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (DEBUG)
                MyLog.v(tag, "getUuidByFile_fileNotExist");
        }
        // Reached for a missing file, unparsable JSON, a missing id key, a missing time key or a
        // stale time; in each case the constructor falls back to creating a new id.
        return null;
    }

    public static String getUuid(Context context) {
        if (TextUtils.isEmpty(uuid)) {
            new DeviceUuidUtil(context);
        }
        return uuid;
    }

}
