/*
 * Reads device identity and hardware details. IMEI and phone number come from TelephonyManager and
 * are kept in public static caches, while the IMSI is read fresh on each call. Screen size comes
 * from display metrics. A name-to-string map is built by reflecting over the static fields of
 * Build and Build.VERSION.
 */
package com.selratra.vcard.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class DeviceUtils {

	public static String phoneNumberCache = null;
	public static String imeiCache = null;
	
	public static String getIMEI(Context context){
		// The cache is refilled only while it is empty, so if the device id comes back null or
		// empty it is asked for again on the next call.
		if (TextUtils.isEmpty(imeiCache)) {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
			imeiCache = tm.getDeviceId(); 
		}
		return imeiCache;
	}
	
	public static String getIMSI(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
		return tm.getSubscriberId();
	}
	
	/***
	 * 将本地手机版本信息（Build 及 Build.VERSION 的静态字段）映射成 map
	 * @return HashMap<String,String>
	 */
	public static HashMap<String,String> getBuildHashMap(){
		// Version fields go in first and Build fields second, so a field name present in both
		// keeps the Build value.
		HashMap<String, String> buildInfoMap = new HashMap<String, String>();
        //获取版本信息
        buildInfoMap.putAll(getBuildHashMap(Build.VERSION.class));
        //获取系统model信息 
        buildInfoMap.putAll(getBuildHashMap(Build.class));
        return buildInfoMap;
	}
	private static  HashMap<String, String> getBuildHashMap(Class<?> defclass){ 
        HashMap<String, String> info = new HashMap<String, String>();
        Field[] field = defclass.getDeclaredFields();
		for (int j = 0; j < field.length; j++) {
			// Only static fields are read, because get(null) needs no instance for them; instance
			// fields are skipped.
			int mod = field[j].getModifiers();
			boolean isStatic = Modifier.isStatic(mod);// 是否为static字段
			if (isStatic) {
				String name = field[j].getName();
				String valus = null;
				try {
					valus = field[j].get(null).toString();
					info.put(name, valus);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
        return info;
	}
	
	/*** 
	 * 获取手机号码
	 * @return String
	 */
	public static String getPhoneNumber(Context context){
		if (TextUtils.isEmpty(phoneNumberCache)) {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
			phoneNumberCache = tm.getLine1Number();
			// Falling back to "0" gives callers a non-empty value, and since "0" is not empty it
			// also stops the number being looked up again.
			if (TextUtils.isEmpty(phoneNumberCache)) phoneNumberCache = "0";
		}
		return phoneNumberCache;
	}
	
	/***
	 * 获取本地屏幕的宽高
	 * @param context
	 * @return
	 */
	public static String getScreenDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		// For a 1080 by 1920 pixel display this returns "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
