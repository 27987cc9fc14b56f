/*
 * Downloads a per-game XML channel configuration and hands its entries to the callback as a
 * successful Result. The game id held in the shared application context picks the file. Each child
 * element of the root contributes its name and value attributes as one extra. Any read or parse
 * failure yields the shared failure result instead.
 */
package com.cyvolio.phone.protocol.sender.handler;

import com.cyvolio.phone.business.BusinessCallback;
import com.cyvolio.phone.business.BusinessManager;
import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.protocol.sender.MessageSender;

import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ChannelConfigSender extends MessageSender {

	
	@Override
	public void handle(Request req, BusinessCallback callback) {
		SAXReader reader = new SAXReader();  
		// Do not resolve external entities in the downloaded document
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// A parser that rejects these features only logs the error, and reading still goes
			// ahead.
			e.printStackTrace();
		}
		  
        try {  
            // For a game id of 7, the file fetched is channelConfig_7.xml.
            Document document = reader.read("http://config.example/channelconfig/channelConfig_"+BusinessManager.xlApplicationContext.getXLContextData("gameid") +".xml");  
            Element root = document.getRootElement();  
            
            Result result = new Result();
            // Only direct children of the root are read, and an element that lacks an attribute
            // passes null for it.
            for(Iterator it = root.elementIterator();it.hasNext();){  
                Element element = (Element) it.next();  
                result.putExtra(element.attributeValue("name"), element.attributeValue("value"));
            }  
            
            result.setCode(Result.SUCCESS);
            callback.onResult(result);
        } catch (DocumentException e1) {  
            e1.printStackTrace();  
        	callback.onResult(Result.FAIL_RESULT);
        }
	}

}
