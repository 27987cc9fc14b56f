/*
 * Gives empty implementations of both callback methods, so subclasses override only the one they
 * need.
 */
package com.cyvolio.phone.business;

import com.cyvolio.phone.protocol.Result;

public abstract class BaseCallback implements BusinessCallback {

	@Override
	public void onResult(Result result) {}

	@Override
	public void onFinish() {}

}
