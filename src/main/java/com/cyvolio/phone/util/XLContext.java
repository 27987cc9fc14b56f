/*
 * Holds the game's Context together with a map of named values that the library reads back by key.
 */
package com.cyvolio.phone.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game hands to init: its Android Context and the named values ("gameid", "cpid",
 * "qid", "serverid", "roleid", "extendinfo") that the reports and orders read.
 */
public class XLContext {

	private Context context;

	/**
	 * A plain HashMap: a later put replaces the value, and get gives null for keys never set.
	 */
	private Map values = new HashMap();

	public XLContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	/**
	 * 渠道号，从 config.data 读出
	 */
	public void setQid(String qid) {
		put("qid", qid);
	}
}
