package com.elveza.emlive.view.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.statistics.StatisticsManager;

class SendSettingFragment$6 implements View.OnClickListener
{
  final SendSettingFragment fragment;

  SendSettingFragment$6(SendSettingFragment fragment)
  {
    this.fragment = fragment;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onClick(View v) {
    StatisticsManager.getInstance().onEvent("tssz.zbxxts");
    // Sends the following-live state first so the list visibility below matches the value just
    // sent.
    this.fragment.updateSetting("following_live", this.fragment.concernSwitch.isChecked());
    this.fragment.updateListVisibility();
  }
}
