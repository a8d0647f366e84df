package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.sdk.im.model.ChatMessageItem;

/**
 * Appends one chat item and scrolls so the newest row is in view.
 */
class RTMPBaseFragment$9 implements Runnable {
  final RTMPBaseFragment fragment;
  
  final ChatMessageItem item;
  
  RTMPBaseFragment$9(RTMPBaseFragment fragment, ChatMessageItem item) {
    this.fragment = fragment;
    this.item = item;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  @Override
  public void run() {
    this.fragment.chatAdapter.addMessage(this.item);
    // The last index is count minus one; after adding the first item that is position 0.
    this.fragment.chatMsgList.smoothScrollToPosition(this.fragment.chatAdapter.getItemCount() - 1);
  }
}
