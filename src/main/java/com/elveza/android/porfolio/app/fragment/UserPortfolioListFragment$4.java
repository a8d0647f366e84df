package com.elveza.android.porfolio.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.app.activity.ExchangePortfolioAccountActivity;
import com.elveza.android.porfolio.util.ActivityRequest;

class UserPortfolioListFragment$4
  implements DialogInterface.OnClickListener
{
  final UserPortfolioListFragment fragment;
  final String account;
  final String portfolioName;

  UserPortfolioListFragment$4(UserPortfolioListFragment fragment, String account, String portfolioName)
  {
    this.fragment = fragment;
    this.account = account;
    this.portfolioName = portfolioName;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ActivityRequest starter = new ActivityRequest(new Intent().setClass(this.fragment.getActivity(), ExchangePortfolioAccountActivity.class).putExtra("PORTFOLIO_ACCOUNT", this.account).putExtra("PORTFOLIO_ZHMC", this.portfolioName));
    starter.start(this.fragment);
  }
}
