/*
 * Builds a device-bound account name from the Wi-Fi MAC.
 */
package com.cyvolio.phone.util;

import android.content.Context;

import com.cyvolio.text.HashUtil;

public class UseridGenUtil {

	/**
	 * The account name this device suggests: the prefix (null for none) and the first 10 hex
	 * digits of the hash of the Wi-Fi MAC, so it is the same every time on one device.
	 */
	public static String genUserid(Context context, String prefix) {
		// The hash is upper-case hex, so this lowers it; with prefix "ex" the name has 12
		// characters.
		String id = HashUtil.hash(AndroidUtil.getMacAddress(context)).substring(0, 10).toLowerCase();
		return prefix == null ? id : prefix + id;
	}
}
