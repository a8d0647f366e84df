package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_OnlineNumMessage;

/**
 * Carries one online-count message to the fragment for display.
 */
class RTMPBaseFragment$7 implements Runnable {
  final RTMPBaseFragment fragment;
  
  final NewProtoEntity$LvbIM_OnlineNumMessage message;
  
  RTMPBaseFragment$7(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_OnlineNumMessage message) {
    this.fragment = fragment;
    this.message = message;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  @Override
  public void run() {
    // Ignored once the fragment is detached; a dropped count is not retried or queued anywhere
    // here.
    if (this.fragment.isAdded())
      this.fragment.handleOnlineNum(this.message); 
  }
}
