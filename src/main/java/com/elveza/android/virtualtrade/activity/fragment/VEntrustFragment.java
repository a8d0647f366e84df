/*
 * Hosts the order page: a title-bar frame with three switch buttons (买入, 卖出, 撤单) over one content
 * area, where three child fragments are swapped through the child fragment manager. On creation,
 * and each time it is unhidden, it consumes a one-shot bundle left on VTabActivity that picks the
 * tab and a stock code. showTab then hides every existing child, adds or shows the chosen one, and
 * restyles the buttons. getStockCode, clearStockCode, getRefreshButton and the two panel methods
 * expose the stock code and the title bar's refresh button and progress bar to callers.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.base.VBaseFragment;

/**
 * Description: 委托操作，包含买入、卖出、撤单三个子界面<br>
 */
public class VEntrustFragment extends VBaseFragment {

  VTabActivity tabActivity;
  private View rootView2;

  private LayoutInflater inflater = null;

  private FragmentManager fragmentManager;
  private int currentTab = 0;
  /**
   * True when the last refresh took its tab and stock code from a pending bundle; false when it
   * fell back to defaults.
   */
  public boolean hasPendingBundle;
  private Button buyButton;
  private Button sellButton;
  private Button cancelOrderButton;

  /**
   * Each child is created lazily by showTab and then kept; each is null until its tab is first
   * opened, so hideAllFragments skips it.
   */
  private VEntrustBuyFragment buyFragment;
  private VEntrustSellFragment sellFragment;
  private VEntrustCancelOrderFragment cancelOrderFragment;
  /**
   * Taken from the pending bundle's "code" entry, so it is null if the bundle had no such entry.
   * It is emptied on the fallback path, by clearStockCode, and when an existing cancel page is
   * shown again.
   */
  private String stockCode;
  /**
   * Lets the no-bundle path show the buy tab only once; later returns with no bundle leave the
   * visible child page as it was.
   */
  private boolean firstShow = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    tabActivity = (VTabActivity) getHostActivity();
    fragmentManager = getChildFragmentManager();
    // These tags are the same ones showTab adds with, so after the host is recreated the children
    // the manager restored are reused rather than added a second time.
    buyFragment = (VEntrustBuyFragment) fragmentManager.findFragmentByTag("entrustBuyFragment");
    sellFragment = (VEntrustSellFragment) fragmentManager.findFragmentByTag("entrustSellFragment");
    cancelOrderFragment = (VEntrustCancelOrderFragment) fragmentManager.findFragmentByTag("orderFragment");
    initViews();
    // Must follow initViews, because showTab restyles the buttons that initViews looks up.
    refreshFromArguments();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Only on becoming visible, since another page may have left a pending bundle while this one
    // was hidden.
    if (!hidden) {
      refreshFromArguments();
    }
  }

  private void refreshFromArguments() {
    Bundle bundle = tabActivity.getPendingBundle();
    if (bundle != null) {
      hasPendingBundle = true;
      currentTab = bundle.getInt("radioId");
      stockCode = bundle.getString("code");

      // Clearing it makes the bundle one-shot: the next unhide without a new bundle takes the
      // fallback path instead of reopening the same tab with the same code.
      tabActivity.setPendingBundle(null); // 参数消耗后清空
      showTab(currentTab);
    } else {
      hasPendingBundle = false;
      currentTab = 0;
      stockCode = "";
      if (firstShow) {
        showTab(0);
        firstShow = false;
      }
    }
  }

  private void initViews() {
    inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, then attached below at full width and height inside the base
    // fragment's content area.
    rootView2 = inflater.inflate(R.layout.virtual_entrust_layout, null);
    buyButton = (Button) rootView2.findViewById(R.id.virtual_entrust_buy_btn);
    sellButton = (Button) rootView2.findViewById(R.id.virtual_entrust_sell_btn);
    cancelOrderButton = (Button) rootView2.findViewById(R.id.virtual_entrust_cancel_order_btn);

    getTitleText().setText("委托");
    getRightButton().setVisibility(View.INVISIBLE);
    getProgressBar().setVisibility(View.INVISIBLE);
    getRightImageButton().setVisibility(View.VISIBLE);
    getBackButton().setVisibility(View.VISIBLE);
    getRightImageButton().setBackgroundResource(R.drawable.rfesh);
    getBackButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tabActivity.startPage(100000);
      }
    });

    buyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTab(0);
      }
    });
    sellButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTab(1);
      }
    });
    cancelOrderButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTab(2);
      }
    });

    getContentLayout().addView(rootView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  // 显示指定Tab，0=买入、1=卖出、2=撤单
  private void showTab(int tabIndex) {
    currentTab = tabIndex;
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Every existing child is hidden first, so after the commit only the requested child is
    // visible for index 0, 1 or 2; any other index leaves all hidden and the button styles
    // unchanged.
    hideAllFragments(transaction);

    if (tabIndex == 0) {
      EMLogEvent.logEvent(tabActivity, "simulate.entrust.buy");
      // The first visit to a tab adds the fragment, which also shows it; later visits only show
      // the kept instance.
      if (buyFragment == null) {
        buyFragment = new VEntrustBuyFragment();
        transaction.add(R.id.virtual_entrust_content, buyFragment, "entrustBuyFragment");
      }
      else {
        transaction.show(buyFragment);
      }
    }
    else if (tabIndex == 1) {
      EMLogEvent.logEvent(tabActivity, "simulate.entrust.sell");
      if (sellFragment == null) {
        sellFragment = new VEntrustSellFragment();
        transaction.add(R.id.virtual_entrust_content, sellFragment, "entrustSellFragment");
      }
      else {
        transaction.show(sellFragment);
      }
    }
    else if (tabIndex == 2) {
      EMLogEvent.logEvent(tabActivity, "simulate.entrust.cancel");
      if (cancelOrderFragment == null) {
        cancelOrderFragment = new VEntrustCancelOrderFragment();
        transaction.add(R.id.virtual_entrust_content, cancelOrderFragment, "orderFragment");
      }
      else {
        // Reopening an existing cancel page drops the stock code, while the first open of that
        // page keeps it.
        stockCode = "";
        transaction.show(cancelOrderFragment);
      }
    }
    // commitAllowingStateLoss lets the switch go through even after the host has saved its state,
    // at the cost that such a change can be lost if the host is restored.
    transaction.commitAllowingStateLoss();
    updateButtonStyles(tabIndex);
  }

  /**
   * The selected button gets the trade_blue drawable and white text, and the other two get the
   * virtual_bnt_pressed colour and blue text; an index outside 0–2 changes nothing.
   */
  private void updateButtonStyles(int currentTabIndex) {
    if (currentTabIndex == 0) {
      buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_blue));
      sellButton.setBackgroundColor(getResources().getColor(R.color.virtual_bnt_pressed));
      cancelOrderButton.setBackgroundColor(getResources().getColor(R.color.virtual_bnt_pressed));
      buyButton.setTextColor(getResources().getColor(R.color.white));
      sellButton.setTextColor(getResources().getColor(R.color.blue));
      cancelOrderButton.setTextColor(getResources().getColor(R.color.blue));
    }
    else if (currentTabIndex == 1) {
      buyButton.setBackgroundColor(getResources().getColor(R.color.virtual_bnt_pressed));
      sellButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_blue));
      cancelOrderButton.setBackgroundColor(getResources().getColor(R.color.virtual_bnt_pressed));
      buyButton.setTextColor(getResources().getColor(R.color.blue));
      sellButton.setTextColor(getResources().getColor(R.color.white));
      cancelOrderButton.setTextColor(getResources().getColor(R.color.blue));
    }
    else if (currentTabIndex == 2) {
      buyButton.setBackgroundColor(getResources().getColor(R.color.virtual_bnt_pressed));
      sellButton.setBackgroundColor(getResources().getColor(R.color.virtual_bnt_pressed));
      cancelOrderButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.trade_blue));
      buyButton.setTextColor(getResources().getColor(R.color.blue));
      sellButton.setTextColor(getResources().getColor(R.color.blue));
      cancelOrderButton.setTextColor(getResources().getColor(R.color.white));
    }
  }

  @Override
  protected void handleException(Exception exception, HttpHandler requestError) {

  }

  @Override
  protected void onNetworkUnavailable() {}

  private void hideAllFragments(FragmentTransaction transaction) {
    if (buyFragment != null) {
      transaction.hide(buyFragment);
    }
    if (sellFragment != null) {
      transaction.hide(sellFragment);
    }
    if (cancelOrderFragment != null) {
      transaction.hide(cancelOrderFragment);
    }
  }

  public String getStockCode() {
    return stockCode;
  }

  public void clearStockCode() {
    stockCode = "";
  }

  // 显示等待框，隐藏刷新按钮
  /**
   * The title bar's refresh button. It is the parent's one refresh button: each child page that is
   * shown sets its own click on it.
   */
  public Button getRefreshButton() {
    return getRightImageButton();
  }

  /**
   * Swaps the title bar's refresh button for the progress bar. GONE rather than INVISIBLE means
   * the button also gives up its space; hideBuyPanel reverses both steps.
   */
  public void showBuyPanel() {
    getProgressBar().setVisibility(View.VISIBLE);
    getRightImageButton().setVisibility(View.GONE);
  }

  public void hideBuyPanel() {
    getProgressBar().setVisibility(View.GONE);
    getRightImageButton().setVisibility(View.VISIBLE);
  }
}
