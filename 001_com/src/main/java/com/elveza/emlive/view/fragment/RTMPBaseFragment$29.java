package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.im.bean.proto.NewProtoEntity;

class RTMPBaseFragment$29
  implements Runnable
{
  final RTMPBaseFragment fragment;
  final NewProtoEntity.LvbIM_Channel channel;
  
  RTMPBaseFragment$29(RTMPBaseFragment fragment, NewProtoEntity.LvbIM_Channel channel)
  {
    this.fragment = fragment;
    this.channel = channel;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void run()
  {
    // onChannelClosed runs only while the fragment is added; a close arriving after detach is
    // ignored.
    if (this.fragment.isAdded()) {
      this.fragment.onChannelClosed(this.channel);
    }
  }
}
