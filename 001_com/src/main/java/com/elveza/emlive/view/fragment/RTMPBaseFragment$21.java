package com.elveza.emlive.view.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jiajixin.nuwa.Hack;

class RTMPBaseFragment$21
  implements View.OnClickListener
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$21(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onClick(View view)
  {
    // While chat input is active, a tap only hides the soft keyboard; otherwise it counts as a
    // content click.
    if (this.fragment.isChatInputActive) {
      ((InputMethodManager)this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    } else {
      this.fragment.onContentClick();
    }
  }
}
