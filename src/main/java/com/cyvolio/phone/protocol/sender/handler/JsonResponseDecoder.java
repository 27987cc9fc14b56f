/*
 * Decodes a UTF-8 response body into a JSON object map and tolerates leading text before the first
 * brace. Anything that is not a JSON object ends in XLFailDecodingException.
 */
package com.cyvolio.phone.protocol.sender.handler;

import com.cyvolio.phone.exception.XLFailDecodingException;
import com.cyvolio.phone.protocol.sender.ResponseDecoder;
import com.cyvolio.phone.util.XLApplicationContext;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class JsonResponseDecoder implements ResponseDecoder {

    @Override
    public Map decode(byte[] responseBytes) {

        String jsonStr;
        try {
            jsonStr = new String(responseBytes,"UTF-8");
            
            if (XLApplicationContext.DEBUG) {
				System.out.println("decode result:" + jsonStr);
			}
            /*
             * 跳过第一个 "{" 之前的内容
             */
            int bracket = jsonStr.indexOf("{");
            if (bracket < 0) {
                throw new XLFailDecodingException();
            }
            jsonStr = jsonStr.substring(bracket);
            Object json = JSONValue.parse(jsonStr);
            // A top-level array, or any other parsed value that is not a JSONObject, is rejected.
            if (json instanceof JSONObject) {
                return (JSONObject) json;
            }else{
                throw new XLFailDecodingException();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new XLFailDecodingException();
        }
        
    }

}
