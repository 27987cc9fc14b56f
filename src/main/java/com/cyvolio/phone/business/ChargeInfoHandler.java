/*
 * Turns a charge-info Result into an Android Message posted to the owner's handler. On SUCCESS,
 * the URL-decoded body goes into obj and the orderid extra goes into the data Bundle. Any other
 * code posts a bare ERROR message.
 */
package com.cyvolio.phone.business;

import android.os.Bundle;
import android.os.Message;

import com.cyvolio.phone.protocol.Result;

import java.net.URLDecoder;

class ChargeInfoHandler extends BaseCallback {

	final DefaultBusinessManager owner;

	ChargeInfoHandler(DefaultBusinessManager owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Result result) {

		if (result.getCode() == Result.SUCCESS) {
			Message message = Message.obtain();
			message.what = Result.SUCCESS;
			// On success, both the body and the orderid extra must be non-null, because toString
			// is called on each; decoding uses the platform default charset.
			message.obj = URLDecoder.decode(result.getBody().toString());
			Bundle bundle = new Bundle();
			bundle.putString("orderid", result.getExtra("orderid").toString());
			message.setData(bundle);
			owner.handler.sendMessage(message);
		} else { // 获取充值信息错误

			Message message = Message.obtain();
			message.what = Result.ERROR;
			owner.handler.sendMessage(message);
		}

	}

}
