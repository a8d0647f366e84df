package com.elveza.emlive.view.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.statistics.StatisticsManager;

class SendSettingFragment$5
  implements View.OnClickListener
{
  final SendSettingFragment fragment;

  SendSettingFragment$5(SendSettingFragment fragment)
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
    // Logs the analytics event first, then sends the stranger direct message switch's checked
    // state as its new value.
    StatisticsManager.getInstance().onEvent("tssz.wgzsx");
    this.fragment.updateSetting("stranger_direct_message", this.fragment.unConcernSwitch.isChecked());
  }
}
