package com.cyvolio.phone.business;

import com.cyvolio.phone.protocol.Result;

class NoOpCallback extends BaseCallback {
  final DefaultBusinessManager manager;

  NoOpCallback(DefaultBusinessManager delegate) {
    this.manager = delegate;
  }

  @Override
  public void onResult(Result result) {
  }
}
