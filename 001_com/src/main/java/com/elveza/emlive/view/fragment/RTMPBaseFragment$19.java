package com.elveza.emlive.view.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.keyboard.KeyboardListener;

class RTMPBaseFragment$19
  implements KeyboardListener
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$19(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onKeyboardShown()
  {
    this.fragment.isChatInputActive = true;
    // Acts only when the layout state changes, so repeated shown events do not translate the gift
    // view again.
    if (!this.fragment.chatLayout.isInputLayoutShown())
    {
      this.fragment.chatLayout.showInputLayout();
      // hasResumed is consumed once: access$10000 runs on the first keyboard show after it is set.
      if (this.fragment.hasResumed)
      {
        this.fragment.hasResumed = false;
        RTMPBaseFragment.access$10000(this.fragment);
      }
      this.fragment.giftView.translateGiftShowView(true);
      this.fragment.giftView.setImageScaleType(true);
    }
  }
  
  public void onKeyboardHidden()
  {
    this.fragment.isChatInputActive = false;
    // Mirrors onKeyboardShown, restoring the function layout and gift view only when the input
    // layout is showing.
    if (this.fragment.chatLayout.isInputLayoutShown())
    {
      this.fragment.chatLayout.showFunctionLayout();
      RTMPBaseFragment.access$10600(this.fragment);
      this.fragment.giftView.translateGiftShowView(false);
      this.fragment.giftView.setImageScaleType(false);
    }
  }
}
