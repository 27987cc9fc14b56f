/*
 * Reads device facts for reports from Build fields, system services and text files under /proc and
 * /sys, each returned as found with no caching.
 */
package com.cyvolio.phone.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cyvolio.text.StringUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息
 */
public class AndroidUtil {

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getOs() {
		return "Android";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * The line-1 number, or null where the device gives none or refuses.
	 */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width then height in pixels, for example "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getCpuName() {
		// The keys are tried together, so whichever of them appears first in the file wins.
		return readValue("/proc/cpuinfo", new String[] { "Hardware", "model name", "Processor" });
	}

	/**
	 * In kHz; "" where the device has no cpufreq.
	 */
	public static String getMaxCpuFreq() {
		return readValue("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", null);
	}

	public static String getTotalMemory() {
		// Gives the rest of the line, unit included, for example "2048000 kB".
		return readValue("/proc/meminfo", new String[] { "MemTotal" });
	}

	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Size in bytes: the block count of the data partition times its block size.
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/**
	 * The value after ':' of the first line that starts with one of the keys, or the first line
	 * where keys is null; "" where the file or the line is missing.
	 */
	private static String readValue(String path, String[] keys) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path));
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				if (keys == null)
					return line.trim();
				// The false argument makes the prefix test case-sensitive, so a "processor : 0"
				// line does not match "Processor". A matching line without ':' gives indexOf -1,
				// so the whole line is returned.
				if (StringUtils.startsWithAny(false, line, keys))
					return line.substring(line.indexOf(':') + 1).trim();
			}
		} catch (IOException e) {
		} finally {
			// close is tried only if the reader was opened, and a failure there is ignored so that
			// it cannot replace the result.
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
			}
		}
		return "";
	}
}
