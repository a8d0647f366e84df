package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stockdetail.chart.index.IndexFactory;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.PreferenceUtil;

/**
 * which is a list position; it is mapped to an index type before being logged, shown, stored and
 * selected.
 */
class KLineFragment$4
  implements DialogInterface.OnClickListener
{
  final KLineFragment fragment;

  KLineFragment$4(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    int indexType = IndexFactory.getIndexType(which);
    this.fragment.logZBEvent(indexType);
    this.fragment.mIndexHint.setText(IndexFactory.getIndexName(indexType));
    PreferenceUtil.putInt("index_share_key", indexType);
    this.fragment.selectIndex(indexType);
    // Money-index data is requested only for cycle type 7 when the stock supports it. The bar
    // width comes from the count of filled KDataSize slots; for example, 4 slots give 12.
    if ((this.fragment.checkSendMoneyIndex(indexType)) && (this.fragment.checkHasMoneyIndex(this.fragment.stock.getStockNum())) && (this.fragment.mCycleType == 7))
    {
      int cycleLength = KLineController.computeCycleLength(this.fragment.mCycleType);
      int filledCount;
      // Count the leading non-empty K data slots.
      for (filledCount = 0; (filledCount < this.fragment.KDataSize.length) && (this.fragment.KDataSize[filledCount] != 0); filledCount++) {}
      int width;
      switch (filledCount)
      {
      case 0:
      case 1:
        width = 4;
        break;
      case 2:
      case 3:
        width = 8;
        break;
      case 4:
      case 5:
        width = 12;
        break;
      case 6:
      case 7:
        width = 16;
        break;
      default:
        width = -1;
        break;
      }
      int klineWidth = (width == -1) ? KLineFragment.mKlineWidth : width;
      int size = this.fragment.getSize(klineWidth);
      // Never requests fewer bars than are already held, minus one.
      int requestSize = (this.fragment.sharedData.mData != null) ? Math.max(size, this.fragment.sharedData.mData.length - 1) : size;
      int count = NetworkUtil2.computeRequestCount(0, KLineController.computeTime(this.fragment.mCycleType, NetworkUtil2.currentTime()), cycleLength, requestSize);
      this.fragment.sendMoneyIndex(count);
    }
  }
}
