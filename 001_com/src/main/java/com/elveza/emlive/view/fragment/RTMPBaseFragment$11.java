package com.elveza.emlive.view.fragment;

import android.support.annotation.NonNull;

import cn.jiajixin.nuwa.Hack;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RTMPBaseFragment$11
  implements MaterialDialog.SingleButtonCallback
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$11(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action)
  {
    // Clears isDialogShowing before dismissing, so no dialog counts as open once this button is
    // pressed.
    this.fragment.isDialogShowing = false;
    dialog.dismiss();
  }
}
