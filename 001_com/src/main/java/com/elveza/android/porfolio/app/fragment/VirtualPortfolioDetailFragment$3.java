package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.ui.LoadingReloadListener;

/**
 * Retries the load for the current zuheCode and sortType. It passes true, as the other reload
 * paths do; the first load passes false.
 */
class VirtualPortfolioDetailFragment$3
  implements LoadingReloadListener
{
  final VirtualPortfolioDetailFragment fragment;

  VirtualPortfolioDetailFragment$3(VirtualPortfolioDetailFragment paramVirtualPortfolioDetailFragment)
  {
    fragment = paramVirtualPortfolioDetailFragment;
    // Keeps a reference to Nuwa's Hack class; the branch never runs
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onReload()
  {
    VirtualPortfolioDetailFragment.access$12900(fragment, fragment.zuheCode, fragment.sortType, true);
  }
}
