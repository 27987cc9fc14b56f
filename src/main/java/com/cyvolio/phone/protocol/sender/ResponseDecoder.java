/*
 * Contract for turning a raw response body into a map of named fields.
 */
package com.cyvolio.phone.protocol.sender;

import java.util.Map;

public interface ResponseDecoder {
	
	/**
	 * <p>Discription:解码</p>
	 */
	public Map decode(byte[] responseBytes);
}
