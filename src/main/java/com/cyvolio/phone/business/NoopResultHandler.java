/*
 * Does nothing with any Result. Its onFinish keeps BaseCallback's empty default, so neither
 * callback has any effect.
 */
package com.cyvolio.phone.business;

import com.cyvolio.phone.protocol.Result;

/**
 * 空回调实现，对回调不作任何处理
 */
class NoopResultHandler extends BaseCallback {

	final DefaultBusinessManager owner;

	NoopResultHandler(DefaultBusinessManager owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Result result) {
		// noop
	}

}
