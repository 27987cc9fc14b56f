/*
 * Login response handler: on AUTH_SUCCESS it records the user as current, saves the account and
 * sends a startup report. For any outcome it then forwards the result code and the "info" extra to
 * the manager's handler.
 */
package com.cyvolio.phone.business;

import android.os.Message;
import android.util.Log;

import com.cyvolio.phone.protocol.Result;
import com.cyvolio.phone.util.XLApplicationContext;
import com.cyvolio.phone.vo.User;

class LoginCallback extends BaseCallback {
  private final User user;
  final DefaultBusinessManager manager;

  LoginCallback(DefaultBusinessManager manager, User user) {
    this.manager = manager;
    this.user = user;
  }

  @Override
  public void onResult(Result result) {
    Message msg = Message.obtain();
    if (result.getCode() == Result.AUTH_SUCCESS) {
      // Must come before saveCurrentAccount, which reads the user back from "currentuser".
      BusinessManager.xlApplicationContext.putData("currentuser", this.user);
      this.manager.saveCurrentAccount(this.user.isRememberPassword());
      this.manager.reportStartup("2", this.user.getUserName());
    }
    if (XLApplicationContext.DEBUG)
      Log.d("login", result.getCode() + ":" + result.getExtra("errorMessage"));
    msg.what = result.getCode();
    msg.obj = result.getExtra("info");
    this.manager.handler.sendMessage(msg);
  }
}
