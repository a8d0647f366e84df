package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.service.portfolio.bean.dto.YKNewDto;

/**
 * Callback for the YK data. Empty results and errors both go to showYkError: empty passes null,
 * errors pass the message.
 */
class VirtualPortfolioDetailFragment$8
  extends ListCallback<YKNewDto>
{
  final VirtualPortfolioDetailFragment fragment;

  VirtualPortfolioDetailFragment$8(VirtualPortfolioDetailFragment paramVirtualPortfolioDetailFragment)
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
    fragment.showYkError(null);
  }

  @Override
  public void onSuccess(boolean paramBoolean1, boolean paramBoolean2)
  {
    // The whole list is handed to the fragment.
    VirtualPortfolioDetailFragment.access$17100(fragment, fragment.ykRequest.getData());
  }

  @Override
  public void onError(int paramInt, String paramString, boolean paramBoolean)
  {
    fragment.showYkError(paramString);
  }
}
