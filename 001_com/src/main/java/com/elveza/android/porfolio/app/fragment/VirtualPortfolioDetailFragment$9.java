package com.elveza.android.porfolio.app.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.BaseDto;

/**
 * Handles a response that only reports success or failure.
 */
class VirtualPortfolioDetailFragment$9
  implements ResponseCallback<BaseDto>
{
  final VirtualPortfolioDetailFragment fragment;

  VirtualPortfolioDetailFragment$9(VirtualPortfolioDetailFragment paramVirtualPortfolioDetailFragment)
  {
    fragment = paramVirtualPortfolioDetailFragment;
    // Keeps a reference to Nuwa's Hack class; the branch never runs
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onResponse(BaseDto paramBaseDto)
  {
    // On success it reloads with the current zuheCode and sortType; a null or unsuccessful body
    // shows the YK error without a message.
    if ((paramBaseDto != null) && (paramBaseDto.isSuccess())) {
      VirtualPortfolioDetailFragment.access$12900(fragment, fragment.zuheCode, fragment.sortType, true);
    } else {
      fragment.showYkError(null);
    }
  }

  @Override
  public void onError(int paramInt, String paramString)
  {
    fragment.showYkError(paramString);
  }
}
