/*
 * Result handler that discards every result; reportCrash uses it because no reply matters there.
 */
package com.cyvolio.phone.business;

import com.cyvolio.phone.protocol.Result;

class NoOpCallback extends BaseCallback {
  final DefaultBusinessManager manager;

  NoOpCallback(DefaultBusinessManager manager) {
    this.manager = manager;
  }

  @Override
  public void onResult(Result result) {
  }
}
