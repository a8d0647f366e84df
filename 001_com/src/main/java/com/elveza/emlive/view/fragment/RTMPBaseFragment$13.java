package com.elveza.emlive.view.fragment;

import android.support.annotation.NonNull;

import cn.jiajixin.nuwa.Hack;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.navigation.IntentNavigator;

class RTMPBaseFragment$13
  implements MaterialDialog.SingleButtonCallback
{
  final RTMPBaseFragment fragment;
  
  RTMPBaseFragment$13(RTMPBaseFragment fragment)
  {
    this.fragment = fragment;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action)
  {
    this.fragment.isDialogShowing = false;
    dialog.dismiss();
    // Opens the target activity first, then calls onPause directly, not through the lifecycle,
    // before leaving the room.
    IntentNavigator.startTargetActivity(this.fragment.getContext());
    this.fragment.onPause();
    this.fragment.leaveRoom();
  }
}
