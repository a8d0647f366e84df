package com.elveza.emlive.view.fragment;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

class RTMPBaseFragment$14
  implements DialogInterface.OnDismissListener
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$14(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  /**
   * Clears isDialogShowing however the dialog closes, including back press or an outside touch.
   */
  public void onDismiss(DialogInterface dialogInterface)
  {
    this.fragment.isDialogShowing = false;
  }
}
