package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_TopUserMessage;

/**
 * Carries one top-user message to the fragment for handling once this runnable runs.
 */
class RTMPBaseFragment$5 implements Runnable {
  final RTMPBaseFragment fragment;
  
  final NewProtoEntity$LvbIM_TopUserMessage message;
  
  RTMPBaseFragment$5(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_TopUserMessage message) {
    this.fragment = fragment;
    this.message = message;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  @Override
  public void run() {
    // The message is silently dropped if the fragment has been detached from its activity before
    // this runs.
    if (this.fragment.isAdded())
      this.fragment.handleTopUserMessage(this.message); 
  }
}
