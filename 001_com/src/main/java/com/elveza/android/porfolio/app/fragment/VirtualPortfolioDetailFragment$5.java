package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.dto.HoldChangeDto;

/**
 * Callback for holding changes. When the list is empty or the request fails, tcLayout and
 * tcLineLayout are both hidden, so neither shows without data.
 */
class VirtualPortfolioDetailFragment$5
  extends ListCallback<HoldChangeDto>
{
  final VirtualPortfolioDetailFragment fragment;

  VirtualPortfolioDetailFragment$5(VirtualPortfolioDetailFragment paramVirtualPortfolioDetailFragment)
  {
    fragment = paramVirtualPortfolioDetailFragment;
    // Keeps a reference to Nuwa's Hack class; the branch never runs
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onEmpty()
  {
    fragment.tcLayout.setVisibility(8);
    fragment.tcLineLayout.setVisibility(8);
  }

  @Override
  public void onSuccess(boolean paramBoolean1, boolean paramBoolean2)
  {
    // A non-empty list is passed whole to the fragment for binding.
    VirtualPortfolioDetailFragment.access$13100(fragment, fragment.holdChangeRequest.getData());
  }

  @Override
  public void onError(int paramInt, String paramString, boolean paramBoolean)
  {
    fragment.tcLayout.setVisibility(8);
    fragment.tcLineLayout.setVisibility(8);
  }
}
