package com.elveza.android.stockdetail.view.controller;

import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

class KLineFragment$11 extends Handler
{
  final KLineFragment fragment;

  KLineFragment$11(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void handleMessage(Message message)
  {
    // The flag is cleared here, so only the first long-press message after a touch-down places the
    // crosshair.
    if (this.fragment.isDragable)
    {
      this.fragment.isDragable = false;
      // message.what carries the touch x in view pixels; subtracting the left margin gives the
      // chart x.
      this.fragment.setXPosition(message.what - this.fragment.mKView.getMarginLeft());
      this.fragment.mHandler.sendEmptyMessage(0);
    }
    super.handleMessage(message);
  }
}
