package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_ChannelMessage;

/**
 * Hands one channel message to the fragment, checking when it runs that the fragment is still
 * added.
 */
class RTMPBaseFragment$4 implements Runnable {
  final RTMPBaseFragment fragment;
  
  final NewProtoEntity$LvbIM_ChannelMessage message;
  
  RTMPBaseFragment$4(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_ChannelMessage message) {
    this.fragment = fragment;
    this.message = message;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  @Override
  public void run() {
    // The fragment may be detached by the time this runs, so the message is dropped unless
    // isAdded() is true.
    if (this.fragment.isAdded())
      this.fragment.handleChannelMessage(this.message); 
  }
}
