package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;

import cn.jiajixin.nuwa.Hack;

/**
 * Only dismisses the dialog and holds no fragment reference.
 */
final class KLineFragment$15
  implements DialogInterface.OnClickListener
{
  KLineFragment$15()
  {
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
