/*
 * Callback that copies configuration extras from a successful result into the shared application
 * context under new key names; a failed result changes nothing.
 */
package com.cyvolio.phone.business;

import com.cyvolio.phone.protocol.Result;

class ConfigCallback extends BaseCallback {
  final DefaultBusinessManager manager;

  ConfigCallback(DefaultBusinessManager manager) {
    this.manager = manager;
  }

  @Override
  public void onResult(Result result) {
    if (result.getCode() == Result.SUCCESS) {
      BusinessManager.xlApplicationContext.putConfig("gamename",
          result.getExtra("gamename"));
      BusinessManager.xlApplicationContext.putConfig("chargechannel",
          result.getExtra("channel"));
      BusinessManager.xlApplicationContext.putConfig("chargerate",
          result.getExtra("rate"));
      // The "num" extra is split on commas into a String array, so "10,50,100" becomes {"10",
      // "50", "100"}.
      BusinessManager.xlApplicationContext.putConfig("chargenumber",
          result.getExtra("num").toString().split(","));
    }
  }
}
