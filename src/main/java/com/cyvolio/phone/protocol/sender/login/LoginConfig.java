/*
 * Copies the XLContext's "gameid" into a static field, which is null until load runs or when the
 * key is unset.
 */
package com.cyvolio.phone.protocol.sender.login;

import com.cyvolio.phone.util.XLContext;

/**
 * 登录配置：保存游戏ID的副本，供统计上报使用
 */
public class LoginConfig {

	public static String gameIdCopy;

	public static void load(XLContext xlContext) {
		gameIdCopy = (String) xlContext.get("gameid");
	}
}
