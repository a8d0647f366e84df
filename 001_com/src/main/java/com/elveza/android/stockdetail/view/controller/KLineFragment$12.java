package com.elveza.android.stockdetail.view.controller;

import android.os.Handler;
import android.os.Message;

import cn.jiajixin.nuwa.Hack;

class KLineFragment$12 extends Handler
{
  final KLineFragment fragment;

  KLineFragment$12(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void handleMessage(Message message)
  {
    // Setting mIndex to -1 clears the selected bar. isDragable is re-armed so a later long-press
    // can select again.
    this.fragment.sharedData.mIndex = -1;
    this.fragment.isDragable = true;
    this.fragment.mHandler.sendEmptyMessage(0);
    super.handleMessage(message);
  }
}
