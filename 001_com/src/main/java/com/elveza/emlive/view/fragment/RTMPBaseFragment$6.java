package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_UserInfoMessage;

/**
 * Carries one user-info message to the fragment, applied only while it is attached.
 */
class RTMPBaseFragment$6 implements Runnable {
  final RTMPBaseFragment fragment;
  
  final NewProtoEntity$LvbIM_UserInfoMessage message;
  
  RTMPBaseFragment$6(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_UserInfoMessage message) {
    this.fragment = fragment;
    this.message = message;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  @Override
  public void run() {
    // Skipped when the fragment is no longer added, so no view work happens after detach.
    if (this.fragment.isAdded())
      this.fragment.handleUserInfoMessage(this.message); 
  }
}
