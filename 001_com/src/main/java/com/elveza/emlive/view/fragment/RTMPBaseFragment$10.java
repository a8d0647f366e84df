package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import java.util.List;

class RTMPBaseFragment$10
  implements ChatMessagesCallback
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$10(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onChatMessages(List<ChatMessageItem> list)
  {
    // Nothing is posted once the fragment is detached, and an empty list posts nothing.
    if (this.fragment.isAdded()) {
      for (int i = 0; i < list.size(); i++)
      {
        ChatMessageItem item = (ChatMessageItem)list.get(i);
        // Items are posted 300 ms apart: the first at once, the third at 600 ms.
        this.fragment.handler.postDelayed(new RTMPBaseFragment$10$1(this, item), i * 300L);
      }
    }
  }
}
