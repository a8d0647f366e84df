package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.proto.NewProtoEntity;

class RTMPBaseFragment$18
  implements Runnable
{
  final RTMPBaseFragment fragment;
  final NewProtoEntity.LvbIM_ChannelMessage message;
  
  RTMPBaseFragment$18(RTMPBaseFragment fragment, NewProtoEntity.LvbIM_ChannelMessage message)
  {
    this.fragment = fragment;
    this.message = message;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void run()
  {
    // access$10800 runs only while the fragment is added; a message arriving after detach is
    // dropped.
    if (this.fragment.isAdded()) {
      RTMPBaseFragment.access$10800(this.fragment, this.message);
    }
  }
}
