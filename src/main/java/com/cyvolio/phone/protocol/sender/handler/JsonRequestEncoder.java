/*
 * Builds a JSON string from the request's parameter entries using json-simple's JSONValue.
 */
package com.cyvolio.phone.protocol.sender.handler;

import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.sender.RequestEncoder;

import org.json.simple.JSONValue;

public class JsonRequestEncoder implements RequestEncoder{

	@Override
	public byte[] encode(Request request) {
		String str = JSONValue.toJSONString(request.getParamEntries());
		
		return null;
	}

}
