/*
 * Shows the account settings menu: five rows and a copy control, all handled by one onClick, plus
 * the stored id text and a security level label. The two ids come in through the two-argument
 * constructor and survive recreation through onSaveInstanceState and onCreate. findViews must run
 * before setupViews wires the listeners and fills the text. refreshAccountLevel can be called
 * later to redo the level label.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;

/**
 * Lint is suppressed for the two-argument constructor; a system recreation uses the no-argument
 * one, and userId and eastmoneyId come back from the saved instance state.
 */
@SuppressLint({"ValidFragment"})
public class SettingFragment extends Fragment
  implements View.OnClickListener
{
  private View eastmoneyView;
  private View accountSecurityView;
  private View blackView;
  private View sendView;
  private View aboutUsView;
  private TextView eastmoneyIdView;
  private MsgView copyView;
  private String eastmoneyId;
  private String userId;
  private TextView accountLevelView;

  public SettingFragment(String userId, String eastmoneyId)
  {
    this.userId = userId;
    this.eastmoneyId = eastmoneyId;
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  // Used on recreation; onCreate takes both ids back from the saved instance state.
  public SettingFragment() {
    // Never runs; only references the Nuwa Hack class.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_setting, container, false);
    findViews(view);
    setupViews();
    return view;
  }

  private void setupViews() {
    this.eastmoneyView.setOnClickListener(this);
    this.accountSecurityView.setOnClickListener(this);
    this.blackView.setOnClickListener(this);
    this.sendView.setOnClickListener(this);
    this.aboutUsView.setOnClickListener(this);
    this.copyView.setOnClickListener(this);
    // setText receives whatever id the constructor or the saved state supplied.
    this.eastmoneyIdView.setText(this.eastmoneyId);
    // The level label is set only when AccountManager has an account; otherwise it keeps its
    // layout text.
    if (AccountManager.getAccount2() != null) {
      this.accountLevelView.setText(getSecurityLevelText(AccountManager.getAccount2().getPhoneActed()));
      JLog.i("@Alex getPhoneActed" + AccountManager.getAccount2().getPhoneActed());
    }
  }

  private void findViews(View view) {
    this.eastmoneyView = view.findViewById(R.id.setting_eastmoney_view);
    this.accountSecurityView = view.findViewById(R.id.setting_account_security_view);
    this.blackView = view.findViewById(R.id.setting_black_view);
    this.sendView = view.findViewById(R.id.setting_send_view);
    this.aboutUsView = view.findViewById(R.id.setting_about_us_view);
    this.eastmoneyIdView = ((TextView)view.findViewById(R.id.setting_eastmoney_id));
    this.copyView = ((MsgView)view.findViewById(R.id.setting_copy));
    this.accountLevelView = ((TextView)view.findViewById(R.id.setting_account_level));
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Restored values replace whatever the constructor set. On first creation the bundle is null,
    // so the constructor values stay.
    if (savedInstanceState != null) {
      this.userId = savedInstanceState.getString("userId");
      this.eastmoneyId = savedInstanceState.getString("eastmoneyId");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putString("userId", this.userId);
    outState.putString("eastmoneyId", this.eastmoneyId);
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    // The first row has a listener, but clicking it does nothing.
    if (id == R.id.setting_eastmoney_view)
      return;
    if (id == R.id.setting_account_security_view) {
      IntentNavigator.openAccountSecurity(getActivity());
      StatisticsManager.getInstance().onEvent("sz.aqdj");
    } else if (id == R.id.setting_black_view) {
      IntentNavigator.openBlackList(getContext(), this.userId);
      StatisticsManager.getInstance().onEvent("sz.hmd");
    } else if (id == R.id.setting_send_view) {
      IntentNavigator.openSendSetting(getContext());
      StatisticsManager.getInstance().onEvent("sz.tssz");
    } else if (id == R.id.setting_about_us_view) {
      IntentNavigator.openAboutUs(getContext());
      StatisticsManager.getInstance().onEvent("sz.gywm");
    } else if (id == R.id.setting_copy) {
      // Puts the id on the clipboard as plain text, then confirms with a toast before logging the
      // event.
      ClipboardManager myClipboard = (ClipboardManager)getActivity().getSystemService("clipboard");
      myClipboard.setText(this.eastmoneyId);
      ToastUtil.showToast(getResources().getString(R.string.alreay_copy));
      StatisticsManager.getInstance().onEvent("sz.fzID");
    }
  }

  public void refreshAccountLevel()
  {
    // Same steps as the level part of setupViews.
    if (AccountManager.getAccount2() != null) {
      this.accountLevelView.setText(getSecurityLevelText(AccountManager.getAccount2().getPhoneActed()));
      JLog.i("@Alex getPhoneActed" + AccountManager.getAccount2().getPhoneActed());
    }
  }

  private int getSecurityLevelText(int level) {
    // 0 maps to the low text and every other value to high; 1 or 2, for example, both give high.
    return level == 0 ? R.string.setting_security_low : R.string.setting_security_high;
  }
}
