package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

class SendSettingFragment$3
  implements Runnable
{
  final SendSettingFragment fragment;

  SendSettingFragment$3(SendSettingFragment fragment)
  {
    this.fragment = fragment;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public void run()
  {
    // Runs 1000 ms after the load-more callback, on the Handler created there.
    this.fragment.presenter.loadData();
  }
}
