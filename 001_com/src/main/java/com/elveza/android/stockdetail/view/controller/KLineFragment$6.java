package com.elveza.android.stockdetail.view.controller;

import android.content.DialogInterface;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.setting.MaSettingStore;
import com.elveza.android.util.NetworkUtil2;

import java.lang.reflect.Field;

/**
 * Saves the three moving-average periods; each must be an integer from 1 to 250.
 */
class KLineFragment$6
  implements DialogInterface.OnClickListener
{
  final KLineFragment fragment;

  KLineFragment$6(KLineFragment fragment)
  {
    this.fragment = fragment;
    // Never true at run time; only keeps a reference to the Nuwa Hack class.
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // All three fields must be non-blank before any parsing; otherwise the dialog is held open
    // with a toast.
    if ((!"".equals(this.fragment.maNo1.getText().toString().trim())) && (!"".equals(this.fragment.maNo2.getText().toString().trim())) && (!"".equals(this.fragment.maNo3.getText().toString().trim())))
    {
      if ((Integer.parseInt(this.fragment.maNo1.getText().toString()) <= 250) && (Integer.parseInt(this.fragment.maNo1.getText().toString()) >= 1) && (Integer.parseInt(this.fragment.maNo2.getText().toString()) <= 250) && (Integer.parseInt(this.fragment.maNo2.getText().toString()) >= 1) && (Integer.parseInt(this.fragment.maNo3.getText().toString()) <= 250) && (Integer.parseInt(this.fragment.maNo3.getText().toString()) >= 1))
      {
        // Periods and on/off switches are stored together and persisted before the chart is
        // recomputed.
        this.fragment.settingData.setMa1Period(Integer.parseInt(this.fragment.maNo1.getText().toString()));
        this.fragment.settingData.setMa2Period(Integer.parseInt(this.fragment.maNo2.getText().toString()));
        this.fragment.settingData.setMa3Period(Integer.parseInt(this.fragment.maNo3.getText().toString()));
        this.fragment.settingData.setMa1Enabled(this.fragment.maSwitch1.getSwitchState());
        this.fragment.settingData.setMa2Enabled(this.fragment.maSwitch2.getSwitchState());
        this.fragment.settingData.setMa3Enabled(this.fragment.maSwitch3.getSwitchState());
        MaSettingStore.save(this.fragment.settingData);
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
        // The order matters: settings are applied for the cycle, indicators are recomputed, and
        // then a redraw is queued.
        this.fragment.setMaSettings(this.fragment.mCycleType);
        this.fragment.computeData();
        this.fragment.mHandler.sendEmptyMessage(0);
        Toast.makeText(this.fragment.mContext, "设置成功！", 0).show();
        // At bar width 4 or less many bars are visible, so the new periods may need more history
        // from the server.
        if (KLineFragment.mKlineWidth <= 4)
        {
          int cycleLength = KLineController.computeCycleLength(this.fragment.mCycleType);
          int size;
          // A negative cycle length skips the time-based count and uses the on-screen bar count
          // directly.
          if (cycleLength < 0)
            size = this.fragment.getSize(KLineFragment.mKlineWidth);
          else
            size = NetworkUtil2.computeRequestCount(0, KLineController.computeTime(this.fragment.mCycleType, NetworkUtil2.currentTime()), cycleLength, this.fragment.getSize(KLineFragment.mKlineWidth));
          if (this.fragment.isRequestMore(size))
          {
            // 30 bars are added to the needed count, and index data is reset before resending.
            size += 30;
            this.fragment.requestSize = size;
            this.fragment.resetIndexData();
            ((HttpListenerActivity)this.fragment.mContext).startProgress();
            this.fragment.setSend((HttpListenerActivity)this.fragment.mContext, true);
          }
        }
      }
      else
      {
        // Out-of-range values are clamped in the fields, so 300 becomes 250 and 0 becomes 1, ready
        // to resubmit.
        if (Integer.parseInt(this.fragment.maNo1.getText().toString()) > 250)
          this.fragment.maNo1.setText("250");
        else if (Integer.parseInt(this.fragment.maNo1.getText().toString()) < 1)
          this.fragment.maNo1.setText("1");
        if (Integer.parseInt(this.fragment.maNo2.getText().toString()) > 250)
          this.fragment.maNo2.setText("250");
        else if (Integer.parseInt(this.fragment.maNo2.getText().toString()) < 1)
          this.fragment.maNo2.setText("1");
        if (Integer.parseInt(this.fragment.maNo3.getText().toString()) > 250)
          this.fragment.maNo3.setText("250");
        else if (Integer.parseInt(this.fragment.maNo3.getText().toString()) < 1)
          this.fragment.maNo3.setText("1");
        // Setting mShowing to false makes the button's automatic dismiss do nothing, which keeps
        // the dialog open for correction.
        try
        {
          Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
          showingField.setAccessible(true);
          showingField.set(dialog, Boolean.valueOf(false));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        Toast.makeText(this.fragment.mContext, "请设置参数1-250", 0).show();
      }
    }
    else
    {
      try
      {
        Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
        showingField.setAccessible(true);
        showingField.set(dialog, Boolean.valueOf(false));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      Toast.makeText(this.fragment.mContext, "请设置参数1-250", 0).show();
    }
  }
}
