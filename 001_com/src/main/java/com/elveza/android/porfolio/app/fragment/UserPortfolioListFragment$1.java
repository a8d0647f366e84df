package com.elveza.android.porfolio.app.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.navigation.IntentFactory;
import com.elveza.android.porfolio.util.ActivityStarter;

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
    new ActivityStarter(IntentFactory.createVirtualPortfolioIntent()).start(this.fragment);
  }
}
