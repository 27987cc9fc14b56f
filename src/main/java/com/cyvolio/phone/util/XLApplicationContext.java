/*
 * Keeps two maps and the game's XLContext behind get and put calls.
 */
package com.cyvolio.phone.util;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's state after init: the game's XLContext, the config fetched for the channel and the
 * data of the session (such as "currentuser"). Callbacks read and write it from pool threads, and
 * values may be null.
 */
public class XLApplicationContext {

	public static boolean DEBUG = false;

	private XLContext xlContext;

	private Map config;

	private Map data;

	public void setXLContext(XLContext xlContext) {
		this.xlContext = xlContext;
	}

	/**
	 * Must run before any config or data call, which would otherwise meet a null map; calling it
	 * again discards everything stored. The synchronized maps make each single get or put atomic,
	 * but not a sequence of them.
	 */
	public void init() {
		config = Collections.synchronizedMap(new HashMap());
		data = Collections.synchronizedMap(new HashMap());
	}

	public void putConfig(String key, Object value) {
		config.put(key, value);
	}

	public Object getConfig(String key) {
		return config.get(key);
	}

	public void putData(String key, Object value) {
		data.put(key, value);
	}

	public Object getData(String key) {
		return data.get(key);
	}

	/**
	 * Needs setXLContext first; gives null for an unset key.
	 */
	public Object getXLContextData(String key) {
		return xlContext.get(key);
	}

	public Context getContext() {
		return xlContext.getContext();
	}
}
