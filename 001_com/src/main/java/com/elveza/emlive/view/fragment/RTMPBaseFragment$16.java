package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

import java.util.ArrayList;
import java.util.List;

class RTMPBaseFragment$16
  implements Runnable
{
  final RTMPBaseFragment fragment;
  final int count;
  final String content;
  final int type;
  final String userId;
  final String nickname;
  final String avatarUrl;
  final ChatMessagesCallback callback;
  
  RTMPBaseFragment$16(RTMPBaseFragment fragment, int count, String content, int type, String userId, String nickname, String avatarUrl, ChatMessagesCallback callback)
  {
    this.fragment = fragment;
    this.count = count;
    this.content = content;
    this.type = type;
    this.userId = userId;
    this.nickname = nickname;
    this.avatarUrl = avatarUrl;
    this.callback = callback;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void run()
  {
    List<ChatMessageItem> list = new ArrayList<>();
    // Builds count identical items through access$7500; a count of zero or less gives an empty
    // list.
    for (int i = 0; i < this.count; i++) {
      list.add(RTMPBaseFragment.access$7500(this.fragment, this.content, this.type, this.userId, this.nickname, this.avatarUrl));
    }
    // The whole batch goes to the callback in one call; any spacing is left to the callback.
    this.callback.onChatMessages(list);
  }
}
