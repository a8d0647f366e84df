package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

import java.lang.reflect.Field;

/**
 * Setting mShowing back to true lets jxAlert close even if an earlier invalid save had held the
 * dialog open.
 */
class KLineFragment$5
  implements DialogInterface.OnClickListener
{
  final KLineFragment fragment;

  KLineFragment$5(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    try
    {
      // Sets the dialog's private mShowing flag through reflection.
      Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
      showingField.setAccessible(true);
      showingField.set(dialog, Boolean.valueOf(true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (this.fragment.jxAlert != null)
      this.fragment.jxAlert.dismiss();
  }
}
