package com.cyvolio.phone.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行命令行操作结果码
 */
public class Result {

	/**
	 * status: 结果码
	 */
	/* 操作执行成功 */
	public static final int SUCCESS = 100;

	/* 操作执行出错 */
	public static final int ERROR = 200;

	/* 验证成功 */
	public static final int AUTH_SUCCESS = 300;

	/* 验证失败,账号密码错误 */
	public static final int ACCOUNT_PASS_ERROR = 301;

	/* 账号未激活 */
	public static final int ACCOUNT_NOT_ACTIVATE = 302;

	/* 账号被冻结 */
	public static final int ACCOUNT_FROZE = 303;

	/* 已达到登录次数上限 */
	public static final int ACCOUNT_LIMITED = 304;

	/* 验证异常 */
	public static final int ACCOUNT_AUTH_EXCEPTION = 305;

	/* 已达到登录次数上限(可以前台强制登录) */
	public static final int LOGIN_LIMITED = 306;

	/* 注册成功 */
	public static final int REGISTER_SUCCESS = 310;

	/* 两次输入密码不一致 */
	public static final int TWO_PASS_INCORRECT = 311;

	/* 帐号或密码格式不正确 */
	public static final int ACCOUNT_PASS_FORMAT_INCORRECT = 312;

	/* 该账号已存在 */
	public static final int ACCOUNT_EXIST = 313;

	/* 验证码错误 */
	public static final int VCODE_ERROR = 314;

	/* 注册时发生异常 */
	public static final int REGISTER_EXCEPTION = 315;

	/* 注册受限制（达到手机注册上限） */
	public static final int REGISTER_LIMITED = 316;
	
	/* 返回的customer_id为空 */
	public static final int CUSTOMER_ID_NOT_GENERATE = 317;

	/* 网络连接失败 */
	public static final int CONNECT_ERROR = 320;
	
	/* 未知错误 */
	public static final int UNKNOWN_ERROR = 321;

	/* 消息被篡改 */
	public static final int RESULT_DISTORT = 401;

	/* 静态操作失败结果 */
	public static final Result FAIL_RESULT = new Result(
			Result.ERROR, null);

	// Commend
	private int code;

	// Commend业务主体
	private Object body;

	/**
	 * Raw map: extras can hold any value, and getExtra yields null for a missing key.
	 */
	private Map extras;

	/**
	 * Extras always start as an empty map, so getExtra never fails on a fresh Result.
	 */
	public Result() {
		extras = new HashMap();
	}

	/**
	 * Calls this() first so this form also gets an empty extras map.
	 */
	public Result(int code, Object body) {
		this();
		this.code = code;
		this.body = body;
	}

	/**
	 * 获得status
	 * 
	 * @return
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 设置status
	 * 
	 * @param code
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * 获得所带的业务Body
	 * 
	 * @return
	 */
	public Object getBody() {
		return body;
	}

	/**
	 * 设置所带的业务Body
	 * 
	 * @param body
	 */
	public void setBody(Object body) {
		this.body = body;
	}

	/**
	 * 增加额外的信息
	 * 
	 * @param key
	 * @param value
	 */
	public void putExtra(String key, Object value) {
		// A repeated key replaces the earlier value.
		extras.put(key, value);
	}

	/**
	 * 获取额外的信息
	 * 
	 * @param key
	 * @return
	 */
	public Object getExtra(String key) {
		// Returns null for an absent key; callers that call toString() on it rely on it having
		// been set.
		return extras.get(key);
	}
}
