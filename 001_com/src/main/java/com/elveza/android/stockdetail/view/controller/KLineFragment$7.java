package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.PreferenceUtil;

class KLineFragment$7
  implements DialogInterface.OnClickListener
{
  final KLineFragment fragment;

  KLineFragment$7(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // which 2 is refused for cycle types below 7; only a toast is shown and nothing else changes.
    if ((which == 2) && (this.fragment.mCycleType < 7))
    {
      Toast.makeText(this.fragment.mContext, "分钟线暂不支持后复权", 1).show();
    }
    else
    {
      switch (which)
      {
      case 0:
        EMLogEvent.w(this.fragment.mContext, "kx.qfq");
        // List position and stored value differ: position 0 stores 2, position 1 stores 0, and
        // position 2 stores 1.
        KLineFragment.fuQuan = 2;
        break;
      case 1:
        KLineFragment.fuQuan = 0;
        break;
      case 2:
        EMLogEvent.w(this.fragment.mContext, "kx.hfq");
        KLineFragment.fuQuan = 1;
        break;
      default:
        break;
      }
      PreferenceUtil.putInt("fuquan_share_key", KLineFragment.fuQuan);
      this.fragment.mKView.setFuQuan(KLineFragment.fuQuan);
      // Cached lines, request size, positions and pan offset are all reset, so the next response
      // is drawn from scratch with the new setting.
      this.fragment.sharedData.mData = null;
      this.fragment.hisKLine = this.fragment.todayKLine = null;
      this.fragment.requestSize = this.fragment.getSize(KLineFragment.mKlineWidth);
      this.fragment.position = this.fragment.his_position = 0;
      this.fragment.mTouchMoveOffsetKNum = 0;
      ((HttpListenerActivity)this.fragment.mContext).startProgress();
      this.fragment.send((HttpListenerActivity)this.fragment.mContext);
    }
  }
}
