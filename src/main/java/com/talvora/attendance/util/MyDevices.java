/*
 * Finds the phone's Wi-Fi MAC address and builds device ids from it. Sources are tried in order: a
 * cached value kept per user account in the "defaultData" SharedPreferences, WifiManager
 * connection info, the first line of the wlan0 sysfs file read through a shell process, and
 * finally NetworkInterface enumeration. Each result becomes lowercase hex with the colons removed.
 * getImei and getWiFiMacAddrMD5 hash that address with MD5. getDeviceId stores its first non-empty
 * result in the same preferences, falling back to telephony ids, the SIM serial and Build.SERIAL.
 */
package com.talvora.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvora.android.util.MD5Encrypt;
import com.talvora.attendance.AttendanceSharePreference;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MyDevices {

	
	/**
	 * One preferences file holds both the per-account MAC cache and the stored device id.
	 */
	private static final String sharedPrefenceDefault_data = "defaultData";
	private static final String MACSPLIT = ":";

	/**
	 * 用户获取MAC地址
	 */
	private static String getMac() {
		// Returns null on IOException, "" when the file gives no line, else the first line; for
		// example "0A:04:23:D8:DE:87" becomes "0a0423d8de87".
		String macSerial = null;
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// The loop ends at the first non-null line, or at end of stream when readLine returns
			// null.
			for (;null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (IOException ex) {
			// 赋予默认值
			ex.printStackTrace();
			return null;
		}
		if(TextUtils.isEmpty(macSerial)){
			macSerial = "";
		}else{
			macSerial = macSerial.replace(":", "").toLowerCase(Locale.ENGLISH);
		}
		return macSerial;
	}

	private static String getMacAgain(Context context) {
		// Wi-Fi is switched on and a scan requested before the interfaces are listed.
		toggleWifiState(context,true);
		String interfaceName = "wlan0";
        String result = "";
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());

            // Only the interface named wlan0 is used. The first match returns, and a null hardware
            // address gives "" without looking further. No match, or any exception, also gives "".
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));       
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                String macAddr = buf.toString();
                if(TextUtils.isEmpty(macAddr)){
					macAddr = "";
				}else{
					macAddr = macAddr.replace(":", "").toLowerCase(Locale.ENGLISH);
				}
                return  macAddr;

            }
        } catch (Exception ex) {
            ex.toString();
        }
        return result;
	}
	
	/**
	 * Enables Wi-Fi if it is off and requests a scan. Returns the manager, or null if any step
	 * throws.
	 */
	public static WifiManager toggleWifiState(Context context,boolean openWifi)
	{
		WifiManager wifi = null;
		try {
			wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(!wifi.isWifiEnabled()){
				wifi.setWifiEnabled(true);
			}
			wifi.startScan();
		} catch (Exception e) {
			e.printStackTrace();
			wifi = null;
		}
		return wifi;
	}
	
	
	public static String getWiFiMacAddrMD5(Context context){
		// Reads the cache first and never overwrites it. Returns null for an empty or twelve-zero
		// address, otherwise the MD5 string from MD5Encrypt.
		String macAddree = getWiFiMacAddress(context,true,false);
		MyLog.a("getWiFiMacAddress = " + macAddree);
		if(TextUtils.isEmpty(macAddree)||macAddree.equals("000000000000")){
			return null;
		}else{
			return MD5Encrypt.getMD5Str(macAddree);
		}	
	}

	
	/**
	 * 获取MAC地址，只读取wifi的MAC地址
	 * @param  context，getFromCache 是否读取缓存的MAC，否则否则获取手机wifi的MAC地址
	 * @return 获取到的MAC地址(小写，不含“：”)，获取不到时返回null
	 */
	public static String getWiFiMacAddress(Context context,boolean getFromCache,boolean saveToCache){
		String macAddress = null;
		// A non-empty cached value skips every live lookup and is only lowercased at the end.
		if(getFromCache){//缓存读取
			macAddress = getUserBindMac(context);
		}
		if(macAddress == null || macAddress.isEmpty()){
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			//MAC地址包含“：”，需要去掉
			if(!TextUtils.isEmpty(macAddress)){
				if (macAddress != null && macAddress.trim().length() > 0) {
					macAddress = MyDevices.parseMacAddressToString(macAddress);
					// This value is discarded so that the shell and interface fallbacks below
					// still run.
					if("020000000000".equals(macAddress)){
						macAddress = null;
					}
				}
			}
			// Each fallback runs only while the address is still empty or twelve zeros;
			// getMacAgain is the last source.
			if(TextUtils.isEmpty(macAddress)||macAddress.equals("000000000000")){
				macAddress = MyDevices.getMac();
			}
			if(TextUtils.isEmpty(macAddress)||macAddress.equals("000000000000")){
				macAddress = MyDevices.getMacAgain(context);
			}
			if(TextUtils.isEmpty(macAddress)||macAddress.equals("000000000000")){
				MyLog.a("mac = "+macAddress);
				return null;
			}else{
				// The address is already colon-free at this point, so this call returns it
				// unchanged.
				macAddress = MyDevices.parseMacAddressToString(macAddress);
				// With saveToCache the address always replaces the cached one. Without it, the
				// address is stored only when this account has nothing cached, so the first
				// address found stays bound.
				if(saveToCache){
					saveUserBindMac(context, macAddress);
				}else{
					if(TextUtils.isEmpty(getUserBindMac(context))){
						saveUserBindMac(context, macAddress);
					}
				}
			}
		}
		macAddress = macAddress.toLowerCase(Locale.CHINA);
		MyLog.a("mac = "+macAddress);
		return macAddress;
	}

	public static void saveUserBindMac(Context context, String macAddress){
		// The key is "macAddress" plus the current user account, so each account keeps its own
		// binding. commit writes synchronously.
		macAddress = macAddress.toLowerCase(Locale.CHINA);
		SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefenceDefault_data, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString("macAddress"+AttendanceSharePreference.getUserAccount(),macAddress).commit();
		
	}
	
	private static String getUserBindMac(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefenceDefault_data, Context.MODE_PRIVATE);
		
		// A missing entry yields "" rather than null, so callers test for emptiness.
		String string = sharedPreferences.getString("macAddress"+AttendanceSharePreference.getUserAccount(), "");
		return string.toLowerCase(Locale.CHINA);
	}
	
	
	/**
	 * 将获取到的MAC地址，转换为字符
	 * @param macAddress
	 * @return 将macAddress:0a:04:23:d8:de:87，转换为0a0423d8de87
	 */
	private static String parseMacAddressToString(String macAddress) {
		if(macAddress!=null){
			// Splits on ":" and joins the pieces; a string without colons comes back unchanged.
			String [] macS = macAddress.split(MACSPLIT);
			StringBuilder sb = new StringBuilder();
			for (String string : macS) {
				sb.append(string);
			}
			return sb.toString();
		}
		
		return null;
	}
	

	/**
	 * 保存app设置数据
	 */
	private static void saveString(String key,String value,SharedPreferences sharedPreferences){
		sharedPreferences.edit().putString(key, value).commit();
	}
	/**
	 * 获取或者生成设备唯一ID
	 */
	public static String getDeviceId(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				sharedPrefenceDefault_data, Context.MODE_PRIVATE);
		//获取设备id(本地数据)
		
		final String DEVICESID = "devicesId";
		// A stored id always wins. The telephony, SIM and Build.SERIAL fallbacks are reached only
		// when getImei returns empty or the hash of an empty MAC. Whatever results is saved on every
		// call.
		String  res = sharedPreferences.getString(DEVICESID, null);
		
		// The cache is bypassed here (getFromCache false). The hash of an empty string means no
		// MAC was found, so it is treated as no id.
		if(TextUtils.isEmpty(res)){
			res = getImei(context);
			if(MD5Encrypt.getMD5Str("").equals(res)){
				res = null;
			}
		}
		if(TextUtils.isEmpty(res)){
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Each telephony source is tried only when the one before it gave an empty result.
			res= tm.getDeviceId();
			if(TextUtils.isEmpty(res)){
				res = tm.getSimSerialNumber();
			}
			if(TextUtils.isEmpty(res)){
				res = Build.SERIAL;
			}
		}
		
		//保存数据
		saveString(DEVICESID, res, sharedPreferences);
		return res;
	}
	
	public static String getImei(Context context){
		String imei = null;
		// Does a live lookup and may seed the MAC cache when none is stored. An empty address is
		// hashed as "", which getDeviceId recognises.
		String macDress = getWiFiMacAddress(context, false, false);
		if(!TextUtils.isEmpty(macDress)){
			imei = MD5Encrypt.getMD5Str(macDress);	
		}else{
			imei = MD5Encrypt.getMD5Str("");
		}
		return imei;
	}
	/**
	 * 获取设备信息
	 * @param context
	 */
	public static String getDeviceInfo(Context context) {
		// The JSON holds the raw MAC, colons included. device_id falls back from the telephony id
		// to that MAC to ANDROID_ID. Any exception gives null.
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			String device_id = tm.getDeviceId();

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
