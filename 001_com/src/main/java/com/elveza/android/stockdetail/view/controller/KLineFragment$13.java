package com.elveza.android.stockdetail.view.controller;

import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

class KLineFragment$13 extends Handler
{
  final KLineFragment fragment;

  KLineFragment$13(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void handleMessage(Message message)
  {
    int what = message.what;
    // Messages are passed to sa only; when sa is null they are dropped.
    if (this.fragment.sa != null)
      this.fragment.sa.handleKLineMessage(what);
    super.handleMessage(message);
  }
}
