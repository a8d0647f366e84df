package com.elveza.emlive.view.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

/**
 * Retry click for the load-error footer built in showLoadError.
 */
class SendSettingFragment$1 implements View.OnClickListener
{
  final SendSettingFragment fragment;

  SendSettingFragment$1(SendSettingFragment fragment)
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
