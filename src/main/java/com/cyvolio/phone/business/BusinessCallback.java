/*
 * Two-method callback: one method receives a Result, the other signals that handling has finished.
 */
package com.cyvolio.phone.business;

import com.cyvolio.phone.protocol.Result;

public interface BusinessCallback {

	public void onResult(Result result);

	public void onFinish();
}
