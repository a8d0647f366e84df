package com.elveza.android.porfolio.app.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.porfolio.util.ActivityRequest;

class UserPortfolioListFragment$1
  implements View.OnClickListener
{
  final UserPortfolioListFragment fragment;

  UserPortfolioListFragment$1(UserPortfolioListFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(View view)
  {
    new ActivityRequest(IntentFactory.createVirtualPortfolioIntent()).start(this.fragment);
  }
}
