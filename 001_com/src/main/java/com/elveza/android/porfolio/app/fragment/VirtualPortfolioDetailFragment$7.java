package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.dto.StockSettingDto;

/**
 * Callback for stock settings; stockSettingLayout is hidden (8 is View.GONE) when the list is
 * empty or the request fails.
 */
class VirtualPortfolioDetailFragment$7
  extends ListCallback<StockSettingDto>
{
  final VirtualPortfolioDetailFragment fragment;

  VirtualPortfolioDetailFragment$7(VirtualPortfolioDetailFragment paramVirtualPortfolioDetailFragment)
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
    fragment.stockSettingLayout.setVisibility(8);
  }

  @Override
  public void onSuccess(boolean paramBoolean1, boolean paramBoolean2)
  {
    // Rendering of the returned list is left to the fragment.
    VirtualPortfolioDetailFragment.access$15800(fragment, fragment.stockSettingRequest.getData());
  }

  @Override
  public void onError(int paramInt, String paramString, boolean paramBoolean)
  {
    fragment.stockSettingLayout.setVisibility(8);
  }
}
