/*
 * Contract for turning a request's parameters into the bytes sent on the wire.
 */
package com.cyvolio.phone.protocol.sender;

import com.cyvolio.phone.protocol.Request;

public interface RequestEncoder {
	
	/**
	 * <p>编码请求参数</p>
	 */
	public byte[] encode (Request request); 

}
