package com.elveza.android.porfolio.app.fragment;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

class UserPortfolioListFragment$5
  implements DialogInterface.OnClickListener
{
  final UserPortfolioListFragment fragment;

  UserPortfolioListFragment$5(UserPortfolioListFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE.booleanValue())
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
