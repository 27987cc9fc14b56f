/*
 * Maps four-digit server response codes to Result status constants by testing each known code in
 * turn. Codes 0000 to 0006 give login statuses 300 to 306. Codes 1000 to 1007 give registration
 * statuses 310 to 317. Anything unmatched becomes UNKNOWN_ERROR.
 */
package com.cyvolio.phone.protocol;

/**
 * 消息返回码与Result状态码映射
 */
public class ResultCodeMapper {

	/**
	 * code must be non-null, since equals is called on it. Matching is exact, so "0" or " 0000"
	 * give UNKNOWN_ERROR (321). Example: "1003" fails thirteen checks, then matches and returns
	 * ACCOUNT_EXIST (313).
	 */
	public static int toResultCode(String code) {
		// 消息返回码
		if (code.equals(CODE_0000)) // 验证成功
			return Result.AUTH_SUCCESS;

		if (code.equals(CODE_0001)) // 验证失败,账号密码错误
			return Result.ACCOUNT_PASS_ERROR;

		if (code.equals(CODE_0002)) // 账号未激活
			return Result.ACCOUNT_NOT_ACTIVATE;

		if (code.equals(CODE_0003)) // 账号被冻结
			return Result.ACCOUNT_FROZE;

		if (code.equals(CODE_0004)) // 已达到登录次数上限
			return Result.ACCOUNT_LIMITED;

		if (code.equals(CODE_0005)) // 验证异常
			return Result.ACCOUNT_AUTH_EXCEPTION;

		if (code.equals(CODE_0006)) // 已达到登录次数上限(可以前台强制登录)
			return Result.LOGIN_LIMITED;

		if (code.equals(CODE_1000)) // 注册成功
			return Result.REGISTER_SUCCESS;

		if (code.equals(CODE_1001)) // 两次输入密码错误
			return Result.TWO_PASS_INCORRECT;

		if (code.equals(CODE_1002)) // 账号密码格式不正确
			return Result.ACCOUNT_PASS_FORMAT_INCORRECT;

		if (code.equals(CODE_1004)) // 验证码错误
			return Result.VCODE_ERROR;

		if (code.equals(CODE_1005)) // 注册时发生异常
			return Result.REGISTER_EXCEPTION;

		if (code.equals(CODE_1006)) // 注册受限制（达到手机注册上限）
			return Result.REGISTER_LIMITED;

		// 1003 is tested after 1006; because the codes are distinct, the order of the checks does
		// not change any result.
		if (code.equals(CODE_1003)) // 该账号已存在
			return Result.ACCOUNT_EXIST;
		
		if (code.equals(CODE_1007)) // 返回的customer_id为空
			return Result.CUSTOMER_ID_NOT_GENERATE;
		
		// Both 1007 and 0007 map to CUSTOMER_ID_NOT_GENERATE (317), so the reverse lookup is
		// ambiguous for that status.
		if (code.equals(CODE_0007)) // 返回的customer_id为空
			return Result.CUSTOMER_ID_NOT_GENERATE;
		
		//什么都没匹配上，就当作不能向上层识别注册出错
		return Result.UNKNOWN_ERROR;
	}

	/** 消息返回码 */
	public static final String CODE_0000 = "0000"; // 验证成功
	public static final String CODE_0001 = "0001"; // 验证失败,账号密码错误
	public static final String CODE_0002 = "0002"; // 账号未激活
	public static final String CODE_0003 = "0003"; // 账号被冻结
	public static final String CODE_0004 = "0004"; // 已达到登录次数上限
	public static final String CODE_0005 = "0005"; // 验证异常
	public static final String CODE_0006 = "0006"; // 已达到登录次数上限(可以前台强制登录)
	public static final String CODE_1000 = "1000"; // 注册成功
	public static final String CODE_1001 = "1001"; // 两次输入密码错误
	public static final String CODE_1002 = "1002"; // 账号密码格式不正确
	public static final String CODE_1004 = "1004"; // 验证码错误
	public static final String CODE_1005 = "1005"; // 注册时发生异常
	public static final String CODE_1006 = "1006"; // 注册受限制（达到手机注册上限）
	public static final String CODE_1003 = "1003"; // 该账号已存在
	public static final String CODE_1007 = "1007"; // 返回的customer_id为空
	public static final String CODE_0007 = "0007"; // 返回的customer_id为空
}
