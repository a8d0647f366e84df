package com.elveza.android.stockdetail.view.controller;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.logevent.EMLogEvent;

class KLineFragment$8
  implements View.OnClickListener
{
  final KLineFragment fragment;

  KLineFragment$8(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(View view)
  {
    EMLogEvent.w(this.fragment.mContext, "kx.large");
    // When bigger() returns true, a new request is sent with progress shown; otherwise only a
    // redraw is queued.
    if (this.fragment.bigger())
    {
      ((HttpListenerActivity)this.fragment.mContext).startProgress();
      this.fragment.setSend((HttpListenerActivity)this.fragment.mContext, true);
      return;
    }
    this.fragment.mHandler.sendEmptyMessage(0);
  }
}
