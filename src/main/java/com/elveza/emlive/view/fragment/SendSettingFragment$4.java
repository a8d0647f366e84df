package com.elveza.emlive.view.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.statistics.StatisticsManager;

class SendSettingFragment$4 implements View.OnClickListener
{
  final SendSettingFragment fragment;

  SendSettingFragment$4(SendSettingFragment fragment)
  {
    this.fragment = fragment;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void onClick(View v) {
    // Logs the analytics event first, then sends the system switch's checked state as the value.
    StatisticsManager.getInstance().onEvent("tssz.xxts");
    this.fragment.updateSetting("system", this.fragment.allSwitch.isChecked());
  }
}
