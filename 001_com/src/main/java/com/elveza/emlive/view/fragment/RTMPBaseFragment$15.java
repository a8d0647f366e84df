package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.view.component.danmu.Danmaku;

class RTMPBaseFragment$15
  implements Runnable
{
  final RTMPBaseFragment fragment;
  final Danmaku danmaku;
  
  RTMPBaseFragment$15(RTMPBaseFragment fragment, Danmaku danmaku)
  {
    this.fragment = fragment;
    this.danmaku = danmaku;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  /**
   * Adds the captured danmaku to danmuManager; there is no isAdded check, so danmuManager must
   * still exist.
   */
  public void run()
  {
    this.fragment.danmuManager.addBarrageView(this.danmaku);
  }
}
