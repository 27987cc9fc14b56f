/*
 * On SUCCESS, stores ir=true in plugin_settings through the owner. In debug builds it logs the
 * code and the response extra, whatever the outcome.
 */
package com.cyvolio.phone.business;

import android.content.ContentValues;
import android.util.Log;

import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.util.XLApplicationContext;

class InstallReportHandler extends BaseCallback {

	final DefaultBusinessManager owner;

	InstallReportHandler(DefaultBusinessManager owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Result result) {

		if (result.getCode() == Result.SUCCESS) {
			ContentValues cv = new ContentValues();
			cv.put("ir", "true");
			owner.dataPersistence("plugin_settings",
					cv);
		}
		
		// Logging runs for failed results too, so the response extra is visible when nothing was
		// persisted.
		if(XLApplicationContext.DEBUG)
			Log.d("ir", result.getCode() + ":" + result.getExtra("response"));
	}

}
