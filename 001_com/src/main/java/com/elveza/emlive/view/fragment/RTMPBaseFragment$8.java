package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.proto.NewProtoEntity$LvbIM_MoneyGiftMessage;

/**
 * Carries one money-gift message to the fragment, handled only while it is attached.
 */
class RTMPBaseFragment$8 implements Runnable {
  final RTMPBaseFragment fragment;
  
  final NewProtoEntity$LvbIM_MoneyGiftMessage message;
  
  RTMPBaseFragment$8(RTMPBaseFragment fragment, NewProtoEntity$LvbIM_MoneyGiftMessage message) {
    this.fragment = fragment;
    this.message = message;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  @Override
  public void run() {
    // When isAdded() is false the gift message is discarded without handling.
    if (this.fragment.isAdded())
      this.fragment.handleMoneyGiftMessage(this.message); 
  }
}
