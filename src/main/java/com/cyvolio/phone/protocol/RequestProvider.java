package com.cyvolio.phone.protocol;

/**
 * 能够获得请求的类<br>
 */
public interface RequestProvider {

	/**
	 * 获取请求
	 * 
	 * @return 请求
	 */
	public Request getRequest();
}
