package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

/**
 * Calls showContent from the scroll view's queue, 10 ms after the detail callback has bound its
 * data.
 */
class VirtualPortfolioDetailFragment$4$1
  implements Runnable
{
  final VirtualPortfolioDetailFragment$4 callback;

  VirtualPortfolioDetailFragment$4$1(VirtualPortfolioDetailFragment$4 paramCallback)
  {
    callback = paramCallback;
    // Keeps a reference to Nuwa's Hack class; the branch never runs
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void run()
  {
    callback.fragment.showContent();
  }
}
