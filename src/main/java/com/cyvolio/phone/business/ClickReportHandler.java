/*
 * Reply callback for click reports: it logs under the tag "bcr" and keeps the manager it was built
 * with, and no reply, success or failure, changes any state.
 */
package com.cyvolio.phone.business;

import android.util.Log;

import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.util.XLApplicationContext;

class ClickReportHandler extends BaseCallback {

	final DefaultBusinessManager owner;

	ClickReportHandler(DefaultBusinessManager owner) {
		this.owner = owner;
	}

	/**
	 * Only logs the code and the "response" extra, and only when DEBUG is on.
	 */
	@Override
	public void onResult(Result result) {
		if (XLApplicationContext.DEBUG)
			Log.d("bcr", result.getCode() + ":" + result.getExtra("response"));
	}

}
