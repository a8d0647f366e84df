package com.elveza.emlive.view.fragment;

import android.support.annotation.NonNull;

import cn.jiajixin.nuwa.Hack;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RTMPBaseFragment$12
  implements MaterialDialog.SingleButtonCallback
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$12(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action)
  {
    // onHostShown and onHostHidden bracket the dismiss and the activity finish, and run in this
    // order.
    this.fragment.onHostShown();
    dialog.dismiss();
    this.fragment.getActivity().finish();
    this.fragment.onHostHidden();
  }
}
