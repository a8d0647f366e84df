package com.elveza.emlive.view.fragment;

import android.support.annotation.NonNull;

import cn.jiajixin.nuwa.Hack;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Button callback that only closes the dialog; it leaves isDialogShowing and all other fragment
 * state as it is.
 */
class RTMPBaseFragment$1
  implements MaterialDialog.SingleButtonCallback
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$1(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action)
  {
    dialog.dismiss();
  }
}
