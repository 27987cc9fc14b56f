/*
 * On SUCCESS, sets the startupReport config to "true" in the shared application context. In debug
 * mode it logs the code and the response extra either way.
 */
package com.cyvolio.phone.business;

import android.util.Log;

import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.util.XLApplicationContext;

class StartupReportHandler extends BaseCallback {

	final DefaultBusinessManager owner;

	StartupReportHandler(DefaultBusinessManager owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Result result) {

		if (result.getCode() == Result.SUCCESS)
			DefaultBusinessManager.xlApplicationContext.putConfig("startupReport","true");
		
		if(XLApplicationContext.DEBUG)
			Log.d("sr", result.getCode() + ":" + result.getExtra("response"));
		
	}

}
