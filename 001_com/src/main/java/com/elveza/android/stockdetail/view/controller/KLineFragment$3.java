package com.elveza.android.stockdetail.view.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.MASettingDetailActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;

/**
 * Routes taps on the chart hint labels by view id; other ids are ignored.
 */
class KLineFragment$3
  implements View.OnClickListener
{
  final KLineFragment fragment;

  KLineFragment$3(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.tv_fuquanhint)
    {
      // The fq dialog is shown only when it exists and is not already showing.
      if ((this.fragment.fqAlert != null) && (!this.fragment.fqAlert.isShowing()))
        this.fragment.fqAlert.show();
    }
    else if (id == R.id.tv_indexhint)
    {
      EMLogEvent.w(this.fragment.mContext, "kx.vol");
      this.fragment.indexAlert.show();
    }
    else if (id == R.id.tv_dkhint)
    {
      EMLogEvent.w(this.fragment.mContext, "kx.dk");
      this.fragment.openOrCloseDKHint();
    }
    else if (id == R.id.tv_bshint)
    {
      this.fragment.openOrCloseBSHint();
    }
    else if (id == R.id.tv_mahint)
    {
      EMLogEvent.w(this.fragment.mContext, "kx.jx");
      Intent intent = new Intent();
      intent.setClass(this.fragment.mContext, MASettingDetailActivity.class);
      Bundle bundle = new Bundle();
      // The current ma_type is passed under the key "type" to the settings screen.
      bundle.putInt("type", this.fragment.ma_type);
      intent.putExtras(bundle);
      this.fragment.mContext.startActivity(intent);
    }
  }
}
