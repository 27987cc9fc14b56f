/*
 * Reacts to a registration Result in three steps. First it updates local state according to the
 * code. Then, on a first attempt, it reports phone and click statistics. Finally it forwards the
 * code and the info extra to the owner's handler.
 */
package com.cyvolio.phone.business;

import android.os.Message;
import android.util.Log;

import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.util.XLApplicationContext;
import com.cyvolio.phone.vo.User;

class RegisterResultHandler extends BaseCallback {

	final DefaultBusinessManager owner;
	private final User user;
	/**
	 * Used only when the code is CUSTOMER_ID_NOT_GENERATE, to save its name and password as an
	 * account.
	 */
	private final User fallbackUser;

	RegisterResultHandler(DefaultBusinessManager owner, User user, User fallbackUser) {

		this.owner = owner;
		this.user = user;
		this.fallbackUser = fallbackUser;
	}

	@Override
	public void onResult(Result result) {
		if(result.getCode() == Result.REGISTER_SUCCESS) {
			BusinessManager.xlApplicationContext.putData(
					"currentuser", user);
			owner.saveCurrentAccount(true);
			owner.markAccountUnique(user.getUserName());
			owner.reportStartup("2", user.getUserName());
		}
		
		else if(result.getCode() == Result.ACCOUNT_EXIST) {
			
			// 标识该账号已存在过
			owner.markAccountUnique(user.getUserName());
		}else if(result.getCode() == Result.CUSTOMER_ID_NOT_GENERATE) {
			//标识账号异常
			owner.saveAccount(fallbackUser.getUserName(),
					fallbackUser.getPassword(), true);
		}
		// Phone and click reports are sent only when this is not a retry registration.
		if(!user.isRetryRegisterFlag()) {
			if(user.isManualInputPhoneFlag()) {
				owner.reportPhone(user.getPhoneNo(), "1");
			}
			// A null send-SMS flag reports click "4"; any non-null value reports "3".
			if(user.getSendMSGFlag() == null) {
				owner.reportClick("4");
			}else {
				owner.reportClick("3");
			}
		}
		
		if(XLApplicationContext.DEBUG)
			Log.d("register", result.getCode() + ":" + result.getExtra("errorMessage"));
		
		// The raw Result code becomes what, so the receiver sees every outcome, including codes
		// that no branch above handles.
		Message message = Message.obtain();
		message.what = result.getCode();
		message.obj = result.getExtra("info");
		owner.handler.sendMessage(message);

	}

}
