package com.elveza.android.stockdetail.view.controller;

import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

/**
 * Consumes every touch on its view and does nothing, so nothing beneath receives it.
 */
class KLineFragment$2
  implements View.OnTouchListener
{
  final KLineFragment fragment;

  KLineFragment$2(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
