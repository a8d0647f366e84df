package com.elveza.android.stockdetail.view.controller;

/**
 * Loops until the fragment's isRun is cleared, ticking AutoRepaint and then sleeping refreshRate
 * ms.
 */
class StockGroupFragment$AutoRepaintThread
  implements Runnable
{
  final StockGroupFragment fragment;
  
  StockGroupFragment$AutoRepaintThread(StockGroupFragment paramStockGroupFragment)
  {
    this.fragment = paramStockGroupFragment;
  }
  
  @Override
  public void run()
  {
    while (this.fragment.isRun)
    {
      this.fragment.AutoRepaint();
      try
      {
        Thread.sleep(this.fragment.refreshRate);
      }
      catch (InterruptedException localInterruptedException)
      {
        Thread.currentThread().interrupt();
      }
    }
  }
}
