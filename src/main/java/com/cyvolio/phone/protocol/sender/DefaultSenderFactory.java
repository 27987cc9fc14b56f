/*
 * Maps a request's action string to a newly built MessageSender. Login and register share one
 * sender type, and every call returns a fresh instance rather than a shared one.
 */
package com.cyvolio.phone.protocol.sender;

import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.sender.login.LoginSender;
import com.cyvolio.phone.protocol.sender.handler.ChannelConfigSender;
import com.cyvolio.phone.protocol.sender.handler.ChargeInfoSender;
import com.cyvolio.phone.protocol.sender.handler.ReportSender;
import com.cyvolio.phone.protocol.sender.handler.VerifyCodePicSender;

public class DefaultSenderFactory implements SenderFactory{

	@Override
	public MessageSender create(Request request) {
		
		// Actions are compared case-sensitively, and a request whose action is null throws
		// NullPointerException here before any branch is chosen.
		if(request.getAction().equals("login")){
			
			return new LoginSender();
			
		}
		else if(request.getAction().equals("register")){
			
			return new LoginSender();
			
		}else if(request.getAction().equals("chargeInfo")){
			
			return new ChargeInfoSender();
			
		}else if(request.getAction().equals("getVerifyCodePic")){
			
			return new VerifyCodePicSender();
			
		}else if(request.getAction().equals("report")){
		    
		    return new ReportSender();
		    
		}else if(request.getAction().equals("getBytes")){
		    
		    return new ChannelConfigSender();
		    
		}
		
		// Any other action, such as getAdList, yields null, so a caller must check the result
		// before calling handle.
		return null;
	}

}
