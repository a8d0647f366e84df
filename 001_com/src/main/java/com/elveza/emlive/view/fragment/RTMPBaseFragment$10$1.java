package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

class RTMPBaseFragment$10$1
  implements Runnable
{
  final RTMPBaseFragment$10 parent;
  final ChatMessageItem item;
  
  RTMPBaseFragment$10$1(RTMPBaseFragment$10 parent, ChatMessageItem item)
  {
    this.parent = parent;
    this.item = item;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  /**
   * Posted by RTMPBaseFragment$10 with a per-item delay; adds this one message to the fragment's
   * chat.
   */
  public void run()
  {
    this.parent.fragment.addChatMessage(this.item);
  }
}
