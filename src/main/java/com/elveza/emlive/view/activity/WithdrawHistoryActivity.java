/*
 * Withdrawal history screen: a list of past cash-outs topped by a header that shows the total
 * amount withdrawn. A CashHistoryPresenter fetches the current cash and pages of history, and
 * answers through the CashHistoryView callbacks, mainly showCurrentCash, onHistoryLoaded and
 * showNotifyDialog. Refreshing can start from the list's own pull gesture (DefaultRefreshListener)
 * or from the SwipeRefreshLayout inside the empty view (SwipeRefreshListener), and both end in
 * refreshData. Scrolling to the end fires WithdrawLoadMoreListener, which calls loadPage.
 * Load-more stays disabled while a page is in flight and is switched back on by a full page, an
 * error or a refresh.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.CashHistoryPresenter;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.view.adapter.CashHistoryAdapter;
import com.elveza.emlive.view.contract.CashHistoryView;
import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryActivity extends BaseActivity implements CashHistoryView {

  private CashHistoryPresenter presenter;

  private UltimateRecyclerView recyclerView;

  private View headerView;

  private TextView totalCashText;

  private TextView emptyText;

  private ImageView emptyImage;

  private CashHistoryAdapter adapter;

  /**
   * Package-private because SwipeRefreshListener reads it; it lives inside the list's empty view,
   * not around the list.
   */
  SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The same list object is handed to the adapter, so it is cleared and refilled in place rather
   * than replaced.
   */
  private List<GetCashHistoryItem> historyItems;

  /**
   * onHistoryLoaded treats page 1 as a fresh load that replaces the list, so this must stay 1.
   */
  private final int startPage = 1;

  /**
   * A page of exactly this many rows means more may follow; WithdrawLoadMoreListener hard-codes
   * the same 15, so change both together.
   */
  private final int pageSize = 15;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_withdrawhistory);
    setTitleRes(R.string.withdraw_history);
    // The presenter and list must exist before refreshData, which also needs recyclerView to have
    // been assigned by initViews.
    presenter = new CashHistoryPresenter(this);
    historyItems = new ArrayList<>();
    refreshData();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Releases the presenter with the screen so its callbacks stop reaching a destroyed activity.
    presenter.destroy();
  }

  @Override public void setTitleConfig() {

  }

  @Override public void initViews() {
    recyclerView = (UltimateRecyclerView) findViewById(R.id.recyclerview_withdrawhistory);
    // Inflated against the list for its layout params but not attached; adapter.setHeaderView
    // attaches it in initListeners.
    headerView = LayoutInflater.from(this).inflate(R.layout.view_withdrawhistorytotalcash, recyclerView, false);
    totalCashText = (TextView) headerView.findViewById(R.id.tv_withdrawhistory_value);
    recyclerView.setEmptyView(R.layout.view_empty_base, UltimateRecyclerView.EMPTY_VIEW_POLICY);
    // The empty layout carries its own SwipeRefreshLayout, so an empty or error screen can still
    // be pulled to reload.
    swipeRefreshLayout = (SwipeRefreshLayout)recyclerView.getEmptyView().findViewById(R.id.emptyview);
    emptyText = (TextView) recyclerView.getEmptyView().findViewById(R.id.tv_empty);
    emptyImage = (ImageView) recyclerView.getEmptyView().findViewById(R.id.img_empty);
  }

  @Override public void initListeners() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setHasFixedSize(true);
    recyclerView.setDefaultOnRefreshListener(new DefaultRefreshListener(this));
    recyclerView.reenableLoadmore();
    recyclerView.setOnLoadMoreListener(new WithdrawLoadMoreListener(this));
    // The adapter shares historyItems, so onHistoryLoaded's in-place edits plus
    // notifyDataSetChanged are what update the rows.
    adapter = new CashHistoryAdapter(this, historyItems);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new WithdrawItemClickListener(this));
    adapter.setHeaderView(headerView);
    swipeRefreshLayout.setColorSchemeResources(R.color.haitun_blue);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));

  }

  /**
   * Shows the spinner, re-arms load-more that loadPage may have disabled, then requests the total
   * and the first page; both answers arrive separately.
   */
  final void refreshData() {
    recyclerView.setRefreshing(true);
    recyclerView.reenableLoadmore();
    presenter.getCurrentCash();
    presenter.getCashHistory(startPage, pageSize);
  }

  /**
   * Load-more is turned off before the request so further scrolling cannot fire duplicate requests
   * for the same page while this one is pending.
   */
  void loadPage(int pageIndex) {
    recyclerView.disableLoadmore();
    presenter.getCashHistory(pageIndex, pageSize);
  }

  /**
   * Shows the "no withdraw record" empty state and stops both spinners; onHistoryLoaded calls it
   * when the first page leaves the list empty.
   */
  public void isFromH5() {
    recyclerView.setRefreshing(false);
    swipeRefreshLayout.setRefreshing(false);
    recyclerView.showEmptyView();
    emptyText.setText(R.string.no_withdraw_record);
    emptyText.setVisibility(View.VISIBLE);
    emptyImage.setVisibility(View.VISIBLE);

  }

  /**
   * Unlike the no-record state, this also swaps the empty image for the signal drawable.
   */
  public void showNetworkErrorView() {
    recyclerView.setRefreshing(false);
    swipeRefreshLayout.setRefreshing(false);
    recyclerView.showEmptyView();
    emptyText.setText(R.string.network_error);
    emptyImage.setImageResource(R.drawable.img_signal_default);
    emptyText.setVisibility(View.VISIBLE);
    emptyImage.setVisibility(View.VISIBLE);
  }

  @Override public void onExchangeFailed(int returnCode, String msg) {

  }

  @Override public void onExchangeListLoaded(List<ExchangeItem> items) {

  }

  @Override public void onPayAccountLoaded(GetUserPayAccountResponse info) {

  }

  @Override public void showCurrentCash(CurrentCashInfo currentCashInfo) {
    BigDecimal bd = new BigDecimal(0);
    // BigDecimal.compareTo ignores scale, so an amount of 0.00 counts as zero and only a positive
    // total is coloured blue.
    if (currentCashInfo.getCashHistoryAmount().compareTo(bd) == 1) {
      totalCashText.setTextColor(getResources().getColor(R.color.haitun_blue));
    }
    totalCashText.setText(String.valueOf(currentCashInfo.getCashHistoryAmount()));
  }

  /**
   * Page 1 replaces the rows and hides the empty view; later pages append. Example: page 3
   * returning 15 rows re-enables load-more, while 7 rows leave it disabled, which ends paging. A
   * null list changes nothing.
   */
  @Override public void onHistoryLoaded(List<GetCashHistoryItem> items, int pageIndex) {
    if (items != null){
      if (pageIndex == 1){
        recyclerView.hideEmptyView();
        historyItems.clear();
        historyItems.addAll(items);
      }else{
        if (items.size() == pageSize){
          recyclerView.reenableLoadmore();
        }
        historyItems.addAll(items);
      }
      adapter.setItems(historyItems);
      adapter.notifyDataSetChanged();
    }
    // Also reached when a null first page arrives while the list is still empty, so the no-record
    // state appears.
    if (pageIndex == 1 && historyItems.size() == 0){
      isFromH5();
    }
  }

  @Override public void onWithdrawFailed(String msg) {

  }

  @Override public void onPayAccountFailed(int returnCode, String msg) {

  }

  @Override public void dismissNotifyDialog() {

  }

  /**
   * Here an error does not open a dialog: it re-arms load-more so the page can be retried and
   * shows the network error view.
   */
  @Override public void showNotifyDialog(String msg) {
    recyclerView.reenableLoadmore();
    showNetworkErrorView();
  }

  @Override public void onSetupComplete() {

  }

  @Override public void showLogoutDialog(String info) {

  }

  @Override public void onCashInfoFailed(String msg) {

  }

  @Override public void isSpecialPage() {

  }

  @Override public void handleSessionExit() {

  }
}
