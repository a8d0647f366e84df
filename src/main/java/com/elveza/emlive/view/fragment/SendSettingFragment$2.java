package com.elveza.emlive.view.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

/**
 * Retry click for the network-error footer built in showNetworkError on later pages.
 */
class SendSettingFragment$2 implements View.OnClickListener
{
  final SendSettingFragment fragment;

  SendSettingFragment$2(SendSettingFragment fragment)
  {
    this.fragment = fragment;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onClick(View v) {
    this.fragment.adapter.addFooterView(null);
    this.fragment.presenter.loadData();
  }
}
