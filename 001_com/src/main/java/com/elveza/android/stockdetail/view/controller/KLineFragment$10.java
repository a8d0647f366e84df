package com.elveza.android.stockdetail.view.controller;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;

import cn.jiajixin.nuwa.Hack;

/**
 * Redraws the chart and refreshes the index text in tv[0]. Exceptions are swallowed so that the
 * progress indicator is still closed.
 */
class KLineFragment$10 extends Handler
{
  final KLineFragment fragment;

  KLineFragment$10(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void handleMessage(Message message)
  {
    try
    {
      this.fragment.setfinalData();
      this.fragment.paint();
      // Index text is shown only when data exists and either buy/sell painting is off or the cycle
      // type is above 7; otherwise tv[0] is cleared.
      if ((this.fragment.sharedData != null) && (this.fragment.sharedData.mData != null) && ((!KLineFragment.paintBSData) || (this.fragment.mCycleType > 7)))
      {
        int index = this.fragment.computeIndex(this.fragment.sharedData.mIndex);
        if (this.fragment.mKView.getIndex() != null)
        {
          SpannableString text = KLineFragment.formatTextAndColor(this.fragment.mKView.getIndex().getIndexText(index), " ");
          if (text != null)
            this.fragment.tv[0].setText(text);
        }
      }
      else
      {
        this.fragment.tv[0].setText("");
      }
    }
    catch (Exception e)
    {
      // Drawing errors are ignored; the progress is closed below either way.
    }
    // Only one progress owner is closed, and sa takes priority over hsa.
    if (this.fragment.sa != null)
      this.fragment.sa.closeProgress();
    else if (this.fragment.hsa != null)
      this.fragment.hsa.closeProgress();
  }
}
