package com.elveza.android.stockdetail.view.controller;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stockdetail.view.KLineView;

/**
 * Forwards every KLineView paint callback to the fragment's mHandler as an empty message with what
 * 0.
 */
class KLineFragment$1
  implements KLineView.ViewPaintListener
{
  final KLineFragment fragment;

  KLineFragment$1(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void paint()
  {
    this.fragment.mHandler.sendEmptyMessage(0);
  }
}
