package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.proto.NewProtoEntity;

class RTMPBaseFragment$17
  implements Runnable
{
  final RTMPBaseFragment fragment;
  final NewProtoEntity.LvbIM_LightMessage message;
  
  RTMPBaseFragment$17(RTMPBaseFragment fragment, NewProtoEntity.LvbIM_LightMessage message)
  {
    this.fragment = fragment;
    this.message = message;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void run()
  {
    // The heart is skipped once the fragment is detached; the message's light type goes to
    // addHeart.
    if (this.fragment.isAdded()) {
      this.fragment.periscopeView.addHeart(this.message.getLightType());
    }
  }
}
