package com.elveza.emlive.view.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.NetworkUtil;

class SendSettingFragment$7
  implements View.OnClickListener
{
  final SendSettingFragment fragment;

  SendSettingFragment$7(SendSettingFragment fragment)
  {
    this.fragment = fragment;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onClick(View v)
  {
    // Offline taps do nothing and the empty state stays; a reload happens only when connected.
    if (NetworkUtil.isConnected())
      this.fragment.presenter.loadData();
  }
}
