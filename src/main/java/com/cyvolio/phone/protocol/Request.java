/*
 * Command object made of an action name and a mutable map of parameters. Senders read the
 * parameters by name, as an entry set, or as the whole map.
 */
package com.cyvolio.phone.protocol;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Request {

	public static final String REPORT = "report";

	public static final String LOGIN = "login";
	public static final String REGISTER = "register";
	public static final String GET_BYTES = "getBytes";
	public static final String GET_STRING = "getString";

	/**
	 * This has the same value as GET_BYTES, so the two constants compare equal.
	 */
	public static final String GET_BYTES_ALT = "getBytes";

	public static final String GET_AD_LIST = "getAdList";
	public static final String GET_VERIFY_CODE_PIC = "getVerifyCodePic";
	public static final String CHARGE_INFO = "chargeInfo";

	/**
	 * 命令类型
	 */
	private String action;

	/**
	 * 让命令能够被发送的参数
	 */
	private Map params;

	/**
	 * 创建一个新指定命令名称的对象
	 * 
	 * @param action
	 *            命令名称
	 */
	public Request(String action) {
		super();
		// Parameters start empty; putParam with an existing name replaces the earlier value.
		this.params = new HashMap();
		this.action = action;
	}

	/**
	 * 向Commend加入一个可用参数
	 * 
	 * @param name
	 *            参数名称
	 * @param value
	 *            参数值
	 */
	public void putParam(String name, String value) {
		params.put(name, value);
	}

	/**
	 * 获得命令类型
	 * 
	 * @return 命令类型
	 */
	public String getAction() {
		return this.action;
	}

	/**
	 * 获得命令参数集合
	 * 
	 * @return 命令参数集合
	 */
	public Set getParamEntries() {
		// This is a live view, so removing entries through it changes the request.
		return this.params.entrySet();
	}

	public String getParam(String name) {
		// Returns null for an absent name; the cast assumes values were added through putParam.
		return (String) this.params.get(name);
	}

	public Map getParams() {
		// Returns the map itself, so changes made by callers affect this request.
		return params;
	}
}
