package com.elveza.emlive.view.fragment;

import android.view.View;

import cn.jiajixin.nuwa.Hack;

class RTMPBaseFragment$24
  implements View.OnClickListener
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$24(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onClick(View view)
  {
    // Same action as the click in RTMPBaseFragment$22: calls access$11900.
    RTMPBaseFragment.access$11900(this.fragment);
  }
}
