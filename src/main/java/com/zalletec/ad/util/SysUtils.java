/*
 * Static helpers that read device, system, network and installed-app details on Android, plus a
 * few unit and size formatters. Most getters catch their own exceptions, log them through LogUtil,
 * and hand back a sentinel such as the literal string "null", "", 0 or -1, so callers test for
 * those values instead of catching. getDeviceID chains getIMEI, getMAC and getIMSI, and getIMEI
 * can itself fall back to a MAC-based value kept in the "login_info" preferences. getDeviceInfo
 * builds a six-element JSON array once and caches it in default shared preferences.
 * getAvailableSpace and getExternalSpace share one lazily created StatFs, re-pointing it with
 * restat on each call.
 */
package com.zalletec.ad.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class SysUtils {
	public static final String MESSAGE = "message";
	public static final String TAG = "SysUtils";
	private static final String CPU_MAX_FREQ_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	private static final String KERNEL_PATH = "/proc/version";
	
	private static final String KEY_PROP_ABI = "ro.product.cpu.abi";
	private static final String KEY_PROP_ABI2 = "ro.product.cpu.abi2";
	
	private static final String STR_ABI_ARMEABI = "armeabi";
	private static final String STR_ABI_ARMEABI_V7A = "armeabi-v7a";
	private static final String STR_ABI_X86 = "x86";
	private static final String STR_ABI_MIPS = "mips";
	
	public static final int ABI_ARMEABI = 0x01;
	public static final int ABI_ARMEABI_V7A = 0x02;
	public static final int ABI_X86 = 0x04;
	public static final int ABI_MIPS = 0x08;
	
	/** CPU指令集支持情况 */
	public static String getABI() {
		// Each ABI property is mapped to one bit flag and the two are OR-ed, so "armeabi-v7a" plus
		// "armeabi" gives 0x02 | 0x01 = 3, returned as "3"; an empty or unrecognized value adds 0.
		int support = matchABI(getSystemProperty(KEY_PROP_ABI)) | matchABI(getSystemProperty(KEY_PROP_ABI2));
		return String.valueOf(support);
	}
	
	/**
	 * Exact, case-sensitive match against the four known names; anything else, including an empty
	 * string from a failed property read, maps to 0.
	 */
	private static int matchABI(String abi) {
		if(TextUtils.isEmpty(abi)) return 0;
		if(STR_ABI_ARMEABI.equals(abi)) return ABI_ARMEABI;
		if(STR_ABI_ARMEABI_V7A.equals(abi)) return ABI_ARMEABI_V7A;
		if(STR_ABI_X86.equals(abi)) return ABI_X86;
		if(STR_ABI_MIPS.equals(abi)) return ABI_MIPS;
		return 0;
	}

	/** 有SDCard时用外部存储，否则用缓存目录 */
	public static String getDir(Context ctx) {
		String dir;
		// Mounted external storage is preferred; otherwise the app cache directory is used. mkdir
		// creates only the last path component, and its result is not checked.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = Environment.getExternalStorageDirectory() + "/usercenter";
		} else {
			dir = ctx.getCacheDir() + "/usercenter";
		}
		File file = new File(dir);
		if(!file.exists()) {
			file.mkdir();
		}
		LogUtil.e(dir);
		return dir;
	}
	
	/** 内部存储路径 */
	public static String getInside(Context ctx) {
		// Only builds the path; nothing here creates the directory.
		return ctx.getFilesDir().getAbsolutePath()+"/acme_usercenter";
	}
	
	/** 缓存目录路径 */
	public static String Cache(Context ctx) {
		String path = ctx.getCacheDir().getPath();
		// An empty path is replaced with the literal "null", following the sentinel convention of
		// the other getters.
		if(TextUtils.isEmpty(path)){
			path = "null";
		}
		return path;
	}

	public static final int INNER_VER = 0x03;
	public static final String EX_VER = "1";

	private static final String KEY_DEVICEINFO = "key_deviceinfo";
	public static final String PROVINCE = "province";
	public  static final String PREFS_NAME = "login_info";
	
	/**
	 * Derived from INNER_VER: 0x03 >> 1 = 1.
	 */
	public static final int SUPPORT_VER = INNER_VER >> 1;

	/** 纯数字版本 */
	public static final int VERSIONCODE = 3120;
	/** 展示版本号.* */
	public static final String VERSION = "3.1.2";

	public static final String MOB_TYPE_YIDONG = "移动";
	public static final String MOB_TYPE_LIANTONG = "联通";
	public static final String MOB_TYPE_DIANXIN = "电信";
	public static final String MOB_TYPE_NULL = "未知";

	/** 获取版本号字符串 */
	public static String getVersionName() {
		return VERSION;
	}

	/** 获取版本号 */
	public static int getVersion() {
		return VERSIONCODE;
	}

	/**
	 * Shared by getAvailableSpace and getExternalSpace; created on first use and re-targeted with
	 * restat afterwards.
	 */
	private static StatFs sStatFs;
	
	public static String getAppVersionName(Context context) {
		// Stays "null" only when the package lookup throws.
		String versionName = "null";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = packageInfo.versionName;
		}
		catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/** 获取AppVersionCode */
	public static String getAppVersionCode(Context context) {
		// A failed lookup leaves 0, so the caller receives "0".
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;
		}
		catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(versionCode);
	}
	
	
	/**
	 * Reads only the first line of the file. For /proc/version it keeps the third
	 * whitespace-separated token, so "Linux version 4.4.1 ..." becomes "4.4.1"; any other path
	 * returns the whole line. Missing or empty content becomes the literal "null".
	 */
	private static String readKernelInfo(String path) {
		FileReader fr = null;
		BufferedReader br = null;
		String freq = "";
		try {
			fr = new FileReader(path);
			try {
				br = new BufferedReader(fr, 1024);
				freq = br.readLine();
				// The token split applies only when the path is exactly KERNEL_PATH; a line with
				// fewer than three tokens is returned unchanged.
				if(path.equals(KERNEL_PATH)) {
					String[] splitString = freq.split("\\s+");
					if( splitString.length >= 3 ) {
						freq = splitString[2];
					}
				}
				
			} catch (FileNotFoundException e) {
				LogUtil.e(e);
			} catch (IOException e) {
				LogUtil.e(e);
			} finally {
				try {
					br.close();
					fr.close();
				} catch (IOException e) {
					LogUtil.e(e);
				}
			}
		} catch (FileNotFoundException e) {
			LogUtil.e(e);
		} finally {
			try {
				if( br != null ) br.close();
				if( fr != null ) fr.close();
			} catch (IOException e) {
				LogUtil.e(e);
			}
		}
		if(TextUtils.isEmpty(freq)){
			freq = "null";
		}
		return freq;
	}
	
	public static String getCpuFreq() {
		// Returns the first line of the sysfs max-frequency file as the kernel reports it, or
		// "null".
		return readKernelInfo(CPU_MAX_FREQ_PATH);
	}

	/** 设备标识：依次取IMEI、MAC、IMSI */
	public static String getDeviceID(Context context) {
		// getIMEI and getMAC return the literal "null" on failure and getIMSI returns "" or
		// "null", so each candidate is checked both ways before moving on.
		String imei = getIMEI(context);
		if(!TextUtils.isEmpty(imei) && !"null".equals(imei)) {
			return imei;
		}
		String mac = getMAC(context);
		if(!TextUtils.isEmpty(mac) && !"null".equals(mac)) {
			return mac;
		}
		String imsi = getIMSI(context);
		if(!TextUtils.isEmpty(imsi) && !"null".equals(imsi)) {
			return imsi;
		}
		// Fifteen zeros are returned only when all three sources fail.
		return "000000000000000";
	}
	
	/** 获取平台，CPU核数，CPU频率，RAM，密度，isPad */
	@SuppressLint("NewApi")
	public static JSONArray getDeviceInfo(Context context) {
		// Once a value has been stored, the hardware details are never recomputed; a stored string
		// that fails to parse makes this return null rather than rebuilding it.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceInfoStr = preferences.getString(KEY_DEVICEINFO, null);
		if(deviceInfoStr != null && deviceInfoStr.trim().length() != 0) {
			try {
				return new JSONArray(deviceInfoStr);
			} catch (JSONException e) {
				LogUtil.e(e);
				return null;
			}
		}
		String platform = getSystemProperty("ro.board.platform");
		int numCores = getNumCores();
		String cpuFreq = getCpuFreq();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Only the size bits of screenLayout are kept; large or xlarge counts as a pad, normal or
		// small does not.
		int screenCompact = context.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK;
		boolean isLarge = (screenCompact == Configuration.SCREENLAYOUT_SIZE_LARGE);
		boolean isXLarge = (screenCompact == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean isPad = (isLarge || isXLarge);
		
		// Position matters to readers of the array: platform, core count, max CPU frequency, RAM
		// in MB as a string, density as a string, isPad.
		JSONArray result = new JSONArray();
		result.put(platform == null ? "" : platform);
		result.put(numCores);
		result.put(cpuFreq == null ? "" : cpuFreq);
		result.put(getRAM());
		result.put(String.valueOf(metrics.density));
		result.put(isPad);
		Editor edit = preferences.edit();
		edit.putString(KEY_DEVICEINFO, result.toString());
		// commit writes synchronously, so the cached value is on disk before the array is
		// returned.
		edit.commit();
		return result;
	}
	
	/** 获取CPU核数 */
	public static int getNumCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuDirFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuDirFilter());
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			return 1;
		}
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds half up for positive values: 100 px at density 3.0
		// gives 33.33 + 0.5 = 33.83, which becomes 33.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的密度将dip的单位转成为px（像素）
	 * */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding as px2dip: 10 dip at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes
		// 28.
		return (int) (dipValue * scale + 0.5f);
	}
	
	public static String formatFileSize(long fileS) {
		// Defaults are needFormat false and needPoint true.
		return formatFileSize(fileS, false);
	}

	/**
	 * 转换文件大小
	 * */
	public static String formatFileSize(long fileS, boolean needFormat) {
		return formatFileSize(fileS, needFormat, true);
	}
	public static String formatFileSize(long fileS, boolean needFormat, boolean needPoint) {
		// df serves the 1–10 MB branch and df1 the 10–100 MB branch; with needPoint false both
		// drop the fraction.
		DecimalFormat df = new DecimalFormat(needPoint ? "#.00" : "#");
		DecimalFormat df1 = new DecimalFormat(needPoint ? "#.0" : "#");
		String fileSizeString = "";
		// Zero is reported as "0M", not "0B". Negative input falls into the byte branch, so -5
		// gives "-5B".
		if (fileS == 0) {
			fileSizeString = String.valueOf(fileS + "M");
		} else if (fileS < 1024) {
			fileSizeString = String.valueOf(fileS + "B");
		} else if (fileS < 1024 * 10) {
			// Integer division truncates before the float divide: 1536 bytes gives 1536*100/1024 =
			// 150, then 1.5, so "1.5K".
			fileSizeString = String.valueOf((float) (fileS * 100 / 1024) / 100) + "K";
		} else if (fileS < 1024 * 100) {
			fileSizeString = String.valueOf((float) (fileS * 10 / 1024) / 10) + "K";
		} else if (fileS < 1024 * 1024) {
			fileSizeString = String.valueOf(fileS / 1024) + "K";
		} else if (fileS < 1024 * 1024 * 10) {
			if (needFormat) {
				// Example: 5 MB = 5242880 bytes gives 500 / 100 = 5.0, formatted as "5.00M" with
				// df, or "5.0M" through String.valueOf.
				fileSizeString = df.format((float) (fileS * 100 / 1024 / 1024) / 100) + "M";
			} else {
				fileSizeString = String.valueOf((float) (fileS * 100 / 1024 / 1024) / 100) + "M";
			}
		} else if (fileS < 1024 * 1024 * 100) {
			if (needFormat) {
				fileSizeString = df1.format((float) (fileS * 10 / 1024 / 1024) / 10) + "M";
			} else {
				fileSizeString = String.valueOf((float) (fileS * 10 / 1024 / 1024) / 10) + "M";
			}
		} else if (fileS < 1024 * 1024 * 1024) {
			fileSizeString = String.valueOf((fileS / 1024) / 1024) + "M";
		} else {
			// 1 GiB and above: 2147483648 bytes gives 200 / 100 = 2.0, so "2.0G".
			fileSizeString = String.valueOf((float) (fileS * 100 / 1024 / 1024 / 1024) / 100) + "G";
		}
		return fileSizeString;
	}
	/**
	 * Get the available size of the SDcard or the device
	 */
	public static long getAvailableSpace(String path) {
		// -1 means the path was null or the StatFs call failed.
		long availableSpare = -1L;
		try {
			if (path == null) {
				return availableSpare;
			}
			if (sStatFs == null) {
				sStatFs = new StatFs(path);
			} else {
				sStatFs.restat(path);
			}
			// Casting to long before multiplying keeps block count times block size from
			// overflowing int on large volumes.
			availableSpare = (long) sStatFs.getAvailableBlocks() * sStatFs.getBlockSize();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return availableSpare;
	}

	/** 获取RAM内存 搜索/proc/meminfo */
	public static String getRAM() {
		FileReader fr = null;
		BufferedReader br = null;
		String totalRAMStr = null;
		long totalRAM = 0;
		try {
			fr = new FileReader("/proc/meminfo");
			try {
				br = new BufferedReader(fr, 1024);
				totalRAMStr = br.readLine();
				String[] splitString = totalRAMStr.split("\\s+");
				totalRAM = Math.round(Integer.valueOf(splitString[1]) / 1024.0F);
			} catch (Throwable e) {
				LogUtil.e(e.toString());
			} finally {
				try {
					if (br != null)
						br.close();
					if (fr != null)
						fr.close();
				} catch (IOException e) {
					LogUtil.e(e);
				}
			}
		} catch (Throwable e) {
			LogUtil.e(e.toString());
		} finally {
			try {
				if (br != null)
					br.close();
				if (fr != null)
					fr.close();
			} catch (IOException e) {
				LogUtil.e(e);
			}
		}

		return String.valueOf(totalRAM);
	}
	

	/**
	 * Keeps the current getIMEI value in a hidden .sys/.system.txt on external storage. It returns
	 * 1 only when the stored first line is longer than 10 characters and does not contain the
	 * current value. In every other case it returns 0: storage not mounted, the file newly
	 * created, a stored line of 10 characters or fewer, a matching value, or a read failure such
	 * as an empty file.
	 */
	public  static int checkSDCard(Context context){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))  
		{  
			String sdsssstr = Environment.getExternalStorageDirectory().getAbsolutePath();
		    
		    File file = new File(sdsssstr+File.separator+".sys");
		    if(!file.exists()){
		    	file.mkdir();
		    }
		   	File file2 = new File(sdsssstr+File.separator+".sys"+File.separator+".system.txt");
		   	if(file2.exists()){
				try (BufferedReader reader = new BufferedReader(new FileReader(file2))) {
					 String oldInfo = reader.readLine();
					 LogUtil.e("oldInfo>>>>>>"+oldInfo);
					 if(oldInfo.length()>10){
						 if(!oldInfo.contains(getIMEI(context))){
							 return 1;
						 }
					 }else{
						 return 0;
					 }
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}   
		   	}else{
		   		try {
					file2.createNewFile();
					BufferedWriter writer = new BufferedWriter(new FileWriter(file2));
					writer.write(getIMEI(context));
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
		   		return 0;
		   	}
			  
	    } 
		 return 0;
	}

	/** IMEI */
	public static String getIMEI(Context context) {
		String ret = "";
		// DeviceId 电话机的唯一标识
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// When the telephony id is empty, a saved "deviceId" preference is used. If none is
			// saved, "anz" plus the colon-stripped MAC is built and persisted. When the MAC is
			// unavailable, getMAC yields "null", so "anznull" is what gets stored.
			ret = telephonyManager.getDeviceId();
			if(TextUtils.isEmpty(ret)){
				SharedPreferences prefs = context.getSharedPreferences(
						SysUtils.PREFS_NAME, Context.MODE_PRIVATE);
				ret = prefs.getString("deviceId", "");
				if(TextUtils.isEmpty(ret)){
					ret = "anz" + (getMAC(context).replace(":", ""));
					prefs.edit().putString("deviceId", ret).commit();
				}
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		// An exception before any value was set also ends here and yields "null".
		if(TextUtils.isEmpty(ret)){
			ret = "null";
		}
		return ret;
	}

	/** IMSI SubscriberId 手机卡imsi 标识卡 */
	public static String getIMSI(Context context) {
		String ret = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Unlike the other getters, an exception here returns "" rather than "null"; a value
			// that is merely empty becomes "null".
			ret = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			LogUtil.e(e);
			return "";
		}
		if(TextUtils.isEmpty(ret)){
			ret = "null";
		}
		return ret;
	}

	/** MAC */
	public static String getMAC(Context context) {
		String ret = "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			WifiInfo info = wifi.getConnectionInfo();
			ret = info.getMacAddress();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		// A missing WifiManager or connection info throws inside the try, and that also ends in
		// "null".
		if(TextUtils.isEmpty(ret)){
			ret = "null";
		}
		return ret;
	}

	public static String getIP(Context context) {
		String ip = "";
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// 判断wifi是否开启
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wiFiInfo = wifiManager.getConnectionInfo();
			if(wiFiInfo == null){
				ip = "null";
			}else{
				ip = intToIp(wiFiInfo.getIpAddress());
				if(TextUtils.isEmpty(ip)){
					ip = "null";
				}
			}
		}
		else {
			ip = "null";
		}
		return ip;
	}

	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/** 获取通信运营商 "联通" "移动" "电信" */
	public static String getNetOperator(Context context) {
		// getIMSI's "null" sentinel is not empty but matches no prefix, so it still ends as
		// MOB_TYPE_NULL.
		String netoperator = SysUtils.MOB_TYPE_NULL;
		String imsi = getIMSI(context);
		if(!TextUtils.isEmpty(imsi)){
			// 46000 46002 中国移动
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				// 中国移动
				netoperator = SysUtils.MOB_TYPE_YIDONG;
			}
			else if (imsi.startsWith("46001")) {
				// 中国联通
				netoperator = SysUtils.MOB_TYPE_LIANTONG;
			}
			else if (imsi.startsWith("46003")) {
				// 中国电信
				netoperator = SysUtils.MOB_TYPE_DIANXIN;
			}
		}
		return netoperator;
	}

	/**
	 * 获取用户当前的网络状况
	 * */
	public static final String NETWORK_2G = "2G";
	public static final String NETWORK_3G = "3G";
	public static final String NETWORK_4G = "4G";
	public static final String NETWORK_5G = "5G";
	public static final String NETWORK_WIFI = "Wifi";
	public static final String NETWORK_MOBILE = "手机流量";
	public static final String NETWORK_NONE = "无网络";

	/**
	 * Order of checks: no ConnectivityManager or no available active network gives NETWORK_NONE; a
	 * Wi-Fi network that is connected or connecting gives Wifi even when another network is
	 * active; otherwise the telephony network type is mapped. Types not listed in the switch keep
	 * NETWORK_NONE, and NETWORK_5G and NETWORK_MOBILE are never returned here.
	 */
	public static String getNetType(Context context) {
		String net = NETWORK_NONE;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return net;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return net;
		}
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			NetworkInfo.State state = wifiInfo.getState();
			if (state != null) {
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					return NETWORK_WIFI;
				}
			}
		}
        
		// 获取wifi以外的网络状态
		TelephonyManager telephonManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonManager.getNetworkType()) {
		// 2G
			case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				net = NETWORK_2G;
				break;

			// 3G
			case TelephonyManager.NETWORK_TYPE_HSDPA: // 联通3g
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				net = NETWORK_3G;
				break;

			// 4G
			case TelephonyManager.NETWORK_TYPE_LTE:
				net = NETWORK_4G;
				break;
		}
		return net;
	}
	
	//获取当前屏幕的宽
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
       return ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getWidth();
    }
    
    //获取当前屏幕的高
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
    	return ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getHeight();
    }
    
    public static String getScreenSize(Context context) {
    	int wSize = getScreenWidth(context);
    	int hSize = getScreenHeight(context);
    	// Independent of orientation: a 1920x1080 landscape display gives "1080*1920".
    	return Math.min(wSize, hSize) + "*" + Math.max(wSize, hSize);
    }
    
    /**
     * Unlike getScreenSize, the order follows the current orientation: index 0 is width, index 1
     * is height.
     */
    public static int[] getResolution(Context context) {
    	int[] re_arr = new int[2];
    	WindowManager wm = ((WindowManager)context.getSystemService("window"));
    	re_arr[0] = wm.getDefaultDisplay().getWidth();
    	re_arr[1] = wm.getDefaultDisplay().getHeight();
    	return re_arr;
    }
    /**
     * 获取ROM版本
     */
    public static String getRomversion(){
    	// ro.build.display.id wins whenever it is non-empty; otherwise ro.modversion is used. When
    	// both are empty the result is "null".
    	String romversion = "";
    	String romMVersion = "";
    	String romMVersionDisplay = "";
		try {
			romMVersion = getSystemProperty("ro.modversion");
			romMVersionDisplay = getSystemProperty("ro.build.display.id");
			if(romMVersion == null || romMVersion.equals("")){
            	romMVersion = "";
            }
            if(romMVersionDisplay !=null && !romMVersionDisplay.equals("")){
            	romMVersion = romMVersionDisplay;
            }
            romversion = romMVersion;
		} catch (Exception e) {
			LogUtil.e(e);
		}
    	if(TextUtils.isEmpty(romversion)){
    		romversion = "null";
    	}
		return romversion;
    	
    }

	/** Android系统属性 */
	public static final String getSystemProperty(String property) {
		// Calls SystemProperties.get(String) by reflection. An unset key comes back as an empty
		// string, and any reflection failure also leaves "".
		String value = "";
		try {
			Class<?> spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getMethod("get", new Class[] { String.class });
			value = method.invoke(null, new Object[] { property }).toString();
		} catch (ClassNotFoundException e) {
			LogUtil.e(e);
		} catch (SecurityException e) {
			LogUtil.e(e);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return value;
	}

	/** 获取当前设备的制造商、型号 */
	public static String getPhoneInfo() {
		return Build.MANUFACTURER + " : " + Build.MODEL;
	}

	// 检查手机 卡状态
	public static String readSimCard(Context context) {
		String state = "null";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		// SIM states not listed in the switch keep the initial "null".
		switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				state = "无卡";
				break;

			case TelephonyManager.SIM_STATE_UNKNOWN:
				state = "未知状态";
				break;

			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				state = "需要NetworkPIN解锁";
				break;

			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				state = "需要PIN解锁";
				break;

			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				state = "需要PUK解锁";
				break;

			case TelephonyManager.SIM_STATE_READY:
				state = "良好";
				break;
		}
		return state;
	}

	/** 获取SIM卡序列号 */
	public static String getSimSN(Context context) {
		// A null context returns null, while an unavailable serial returns the literal "null".
		if(context == null)return null;
		String simSerial = "";
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			simSerial = manager.getSimSerialNumber();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		if(TextUtils.isEmpty(simSerial)){
			simSerial = "null";
		}
		return simSerial;
	}

	/** 存储卡是否存在 */
	public static boolean isExistSDCard() {
         return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 存储卡可用空间,单位字节 */
	public static long getExternalSpace() {
		// Uses the same shared StatFs as getAvailableSpace; -1 means the query failed.
		long mSpace = -1l;
		try {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			if(sStatFs == null) {
				sStatFs = new StatFs(sdcard);
			} else {
				sStatFs.restat(sdcard);
			}
			mSpace = (long) sStatFs.getAvailableBlocks() * sStatFs.getBlockSize();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return mSpace;
	}

	/** 当前是否没有可用的网络连接 */
	public static boolean isNetworkDisabled(Context context) {
		NetworkInfo info = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				info = cm.getActiveNetworkInfo();
			}
		} catch (Exception e) {
		}
		// Reports disabled when there is no active network, the network is not connected, or the
		// lookup threw.
		return info == null || !info.isConnected();
	}

	/**
	 * 系统库
	 */
	@SuppressLint("NewApi")
	public static String getSystemLibs(Context context) {
		if (context == null) {
			return null;
		}
		// Library names are joined with no separator, so ["a","b"] becomes "ab"; an empty result
		// becomes "null".
		List<String> libs = Arrays.asList(context.getPackageManager().getSystemSharedLibraryNames());
		StringBuilder builder = new StringBuilder();
		for (String lib : libs) {
			builder.append(lib);
		}
		if(TextUtils.isEmpty(builder.toString())){
			return "null";
		}
		return builder.toString();
	}

	/** 非系统app安装列表 */
	public static String getAppList(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pinfos = pm.getInstalledPackages(0);
		StringBuilder builder = new StringBuilder("[ ");
		for (PackageInfo p : pinfos) {

			// A clear FLAG_SYSTEM bit marks a user-installed package. The output looks like "[ a,
			// b,  ]" with a trailing separator; with no matches it is "[  ]".
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				builder.append((p.packageName) + ", ");
			}
		}
		builder.append(" ]");
		return builder.toString();
	}
	
	
	//检测root权限
	public static boolean isRoot()
	{
	    // True if "which su" prints anything or any one of the fixed su paths exists.
	    return checkSuFile() || checkRootFile() != null;
	}

	private static File checkRootFile()
	{
		String[] paths = { "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su" };

		for (String path : paths) {
			File rootfile = new File(path);
			if (rootfile.exists()) {
				return rootfile;
			}
		}

		return null;
	}
	
	private static boolean checkSuFile()
	{
		 Process localProcess = null;
	      BufferedReader localBufferedReader = null;
	        try {
	            // "which" prints a path only when su is on PATH, so any first line counts as
	            // found. Failure to start the process returns false, and the process is destroyed
	            // in every case.
	            localProcess = Runtime.getRuntime().exec(new String[]{"which", "su"});
	            localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
	            return localBufferedReader.readLine() != null;
	        } catch (Throwable localThrowable1) {
	            return false;
	        } finally {
	            if (localProcess != null) {
	                localProcess.destroy();
	            }
	        }
	    }
	
	
	
	public  static   String getSecondChannel(Context context){
		String second_cnannel = "" ; 
		// Always returns an empty string; the context is not used.
		return second_cnannel;
	}
	
	//获取当前天数
		public  static    int getdays(){
			// Whole days since the Unix epoch, counted in UTC: 1728000000 seconds / 86400 gives
			// 20000.
			long day_time  = System.currentTimeMillis()/1000;
			Long days  = (day_time/60/60/24);
			return Integer.parseInt(String.valueOf(days));
		}
	
		//返回meta-data 内容
		public  static   String  getmateString(Context ctx , String str){
			 // Returns "" when the package is not found, and null when there is no meta-data, the
			 // key is missing, or the value is not a string, since Bundle.getString does not
			 // convert other types.
			 String metaValue = null;
			try {
				ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				 metaValue = info.metaData == null ? null : info.metaData.getString(str);
				 
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				return "";
			}
		
		if(metaValue != null){
			return metaValue;
		}else{
			return null;
		}
			
		}
		
		/**
	     * 获取包信息
	     * @param context
	     * @param packageName
	     * @return
	     */
	    public static PackageInfo getPackageInfo(Context context, String packageName) {
	        // null is returned both for a null context and for a package that is not found; only
	        // the latter is logged.
	        if (context == null) return null;
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = null;
	        try {
	            pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
	        } catch (NameNotFoundException e) {
	        	LogUtil.e(e);
	        }
	        return pi;
	    }
	    
	    /**
	     * Simple string hash function.
	     */
	    public static int hashCode(String key) {
	        // Walks the characters from last to first, multiplying the weight by 31 each step
	        // (val*32 - val), so "ab" gives 'b'*1 + 'a'*31 = 98 + 3007 = 3105, matching
	        // String.hashCode. Overflow wraps as in int arithmetic, and a null key gives 0.
	        int hash = 0;
	        if (key != null) {
	            int len = key.length();
	            char chArray[] = new char[len];
	            key.getChars(0, len, chArray, 0);
	            int val = 1;
	            for (int off = len - 1; off >= 0; off--) {
	                hash += chArray[off] * val;
	                val = (val << 5) - val;
	            }
	        }
	        return hash;
	    }
		
		public static void setAddress(Context context, Location location){
			// Each call starts a new thread and returns immediately, without waiting for the task.
			new Thread(new LocationAddressTask(context, location)).start();
		}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Resources getAPKResources(Context context, String pluginPath) throws Exception {
		String PATH_AssetManager = "android.content.res.AssetManager";
		Class assetMagCls = Class.forName(PATH_AssetManager);
		Constructor assetMagCt = assetMagCls.getConstructor((Class[]) null);
		Object assetMag = assetMagCt.newInstance((Object[]) null);
		Class[] typeArgs = new Class[1];
		typeArgs[0] = String.class;
		Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
		Object[] valueArgs = new Object[1];
		valueArgs[0] = pluginPath;
		// The return value of addAssetPath is not checked, so a bad path only shows up when
		// resources are looked up later.
		assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
		Resources res = context.getResources();
		typeArgs = new Class[3];
		typeArgs[0] = assetMag.getClass();
		typeArgs[1] = res.getDisplayMetrics().getClass();
		typeArgs[2] = res.getConfiguration().getClass();
		Constructor resCt = Resources.class.getConstructor(typeArgs);
		valueArgs = new Object[3];
		valueArgs[0] = assetMag;
		valueArgs[1] = res.getDisplayMetrics();
		valueArgs[2] = res.getConfiguration();
		res = (Resources) resCt.newInstance(valueArgs);
		return res;
	}
	
}
