/*
 * Lists history records between two dates in a pull-to-refresh list, paged 20 rows at a time: deal
 * records when the "id" argument is 1 and entrust records when it is 2. loadPage sends the query
 * through TradeService, and the answer arrives in handleEvent as a TradeEvent. handleEvent parses
 * it and posts a Message to the handler, which alone changes the list, adapters, hint text and
 * loading indicator. Pull-down, the refresh button and UI timeouts restart at offset 0, while
 * reaching the bottom asks for the rows after those already shown.
 */
package com.elveza.android.virtualtrade.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.ui.pullablelist.PullToRefreshListener;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.util.ToastUtil;
import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.android.virtualtrade.activity.base.VBaseFragment;
import com.elveza.trade.service.TradeService;
import com.elveza.trade.model.HistoryDeal;
import com.elveza.trade.model.HistoryEntrust;
import com.elveza.trade.parser.HistoryDealParser;
import com.elveza.trade.parser.HistoryEntrustParser;
import com.elveza.trade.event.TradeEvent;

import java.util.List;

public class VHistoryDetailFragment extends VBaseFragment {

  VTabActivity tabActivity;
  FragmentManager fragmentManager;
  NewsPullToRefreshListView_circle listView;
  HistoryEntrustAdapter entrustAdapter;
  HistoryDealAdapter dealAdapter;

  private String startDate;
  private String endDate;

  private TextView hintView;
  private View contentView;

  private LayoutInflater inflater = null;
  /**
   * 1 selects deal records and the deal adapter, 2 entrust records; the value is overwritten from
   * the "id" argument.
   */
  int dataType = 1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    tabActivity = (VTabActivity) getHostActivity();
    fragmentManager = getFragmentManager();
    // The arguments must carry startDate, endDate and id; the two dates go unchanged into every
    // query.
    final Bundle bundle = getArguments();
    startDate = bundle.getString("startDate");
    endDate = bundle.getString("endDate");
    dataType = bundle.getInt("id");

    initViews();
  }

  private void initViews() {
    inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.virtual_today_trade_layout, null);
    if (dataType == 1) {
      getTitleText().setText("历史成交明细");
    }
    else if (dataType == 2) {
      getTitleText().setText("历史委托明细");
    }
    getTitleText().setVisibility(View.VISIBLE);
    getRightImageButton().setVisibility(View.VISIBLE);
    getRightButton().setVisibility(View.INVISIBLE);
    getBackButton().setVisibility(View.VISIBLE);
    getRightImageButton().setBackgroundResource(R.drawable.rfesh);

    listView = (NewsPullToRefreshListView_circle) contentView.findViewById(R.id.pull_refresh_list);
    hintView = (TextView) contentView.findViewById(R.id.virtual_today_trade_hint);
    // Only one adapter is built; any value other than 1 gets the entrust adapter, so the other
    // adapter field stays null.
    if (dataType == 1) {
      dealAdapter = new HistoryDealAdapter(VHistoryDetailFragment.this, tabActivity);
      listView.setAdapter(dealAdapter);
    }
    else {
      entrustAdapter = new HistoryEntrustAdapter(VHistoryDetailFragment.this, tabActivity);
      listView.setAdapter(entrustAdapter);
    }

    // Bottom loading stays off until the handler sees a full page of 20 rows.
    listView.setBottomEnable(false);
    listView.setRefreshValid(true);
    listView.setOnRefreshListener(new PullToRefreshListener() {
      @Override
      public void onRefresh() {
        loadPage(0);
      }

      @Override
      public void onGetDown() {
        // Asks for the rows after those already held; for example, with 40 rows loaded the next
        // request starts at offset 40.
        if (dataType == 1) {
          loadPage(dealAdapter.getDataCount());
        }
        else {
          loadPage(entrustAdapter.getDataCount());
        }
      }
    });
    getRightImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Restarts from offset 0 and re-attaches the adapter; the rows are replaced only when the
        // first-page reply reaches the handler.
        loadPage(0);
        if (dataType == 1) {
          listView.setAdapter(dealAdapter);
        }
        else {
          listView.setAdapter(entrustAdapter);
        }
      }
    });
    getBackButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragmentManager.findFragmentByTag("historyDetailFragment"));
        transaction.commit();
        tabActivity.startPage(100006);
      }
    });
    getContentLayout().addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The hint stays until the first reply hides it or replaces it with an empty-data or failure
    // message.
    showHint("加载中...");
    loadPage(0);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onLoadData() {

  }

  @Override
  protected void handleException(Exception exception, HttpHandler requestError) {
    // Failures here and lost network both become message 404, handled on the handler's thread like
    // any reply.
    postMessage(404, null);
  }

  private void postMessage(int what, Object obj) {
    Message message = new Message();
    message.what = what;
    message.obj = obj;
    handler.sendMessage(message);
  }

  // 从offset开始请求一页（20条）历史数据
  private void loadPage(int offset) {
    // With no session id or capital account nothing is sent and no loading state is shown, so the
    // list stays as it is.
    if (TextUtils.isEmpty(getSid()) || TextUtils.isEmpty(getCapAccount())) {
      return;
    }
    showLoading();
    if (dataType == 1) {
      // The page size 20 must match the < 20 checks in the handler that decide whether more pages
      // exist.
      TradeService.getInstance().queryHistoryDeals(getCapAccount(), startDate, endDate, offset, 20, getSid());
    }
    else if (dataType == 2) {
      TradeService.getInstance().queryHistoryEntrusts(getCapAccount(), startDate, endDate, offset, 20, getSid());
    }
  }

  @Override
  public void handleEvent(TradeEvent event, boolean isUITimeout) {
    super.handleEvent(event, isUITimeout);
    // A UI timeout on any of the four history codes retries from the first page, not from the
    // offset that timed out.
    if (isUITimeout) {
      if ((event.code == 10029 || event.code == 10031 || event.code == 10030 || event.code == 10032)) {
        loadPage(0);
      }
    }
    else {
      switch (event.code) {
        // 10029 and 10031 carry a first page and 10030 and 10032 a later page, as the handler's
        // setData versus appendData shows.
        case 10029:
        case 10030:

          List<HistoryDeal> dealList = HistoryDealParser.parse(event.data);
          if (dealList != null && dealList.size() > 0) {
            postMessage(event.code, dealList);
          }
          else if (dealAdapter.getDataCount() != 0 && event.code != 10029) {
            postMessage(9001, null);
          }
          else {
            postMessage(9002, null);
          }
          break;
        case 10031:
        case 10032:
          List<HistoryEntrust> entrustList = HistoryEntrustParser.parse(event.data);
          if (entrustList != null && entrustList.size() > 0) {
            postMessage(event.code, entrustList);
          }
          else if (entrustAdapter.getDataCount() != 0 && event.code != 10031) {
            postMessage(9001, null);
          }
          else {
            postMessage(9002, null);
          }
          break;
      }
    }
  }

  /**
   * Built with the default constructor, it runs messages on the thread that created the fragment,
   * so view and adapter changes happen there whatever thread calls handleEvent.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 10029:
        case 10030:
          hideLoading();
          hideHint();
          List<HistoryDeal> dealList = (List<HistoryDeal>) msg.obj;
          // A short page marks the end: 13 rows turn bottom loading off, while exactly 20 keep it
          // on; if the next page then comes back empty, the 9001 path reports it.
          if (dealList.size() < 20) {
            listView.setBottomEnable(false);
          }
          else {
            listView.setBottomEnable(true);
          }
          if (msg.what == 10029) {
            dealAdapter.setData(dealList);
          }
          else if (msg.what == 10030) {
            dealAdapter.appendData(dealList);
          }
          break;
        case 10031:
        case 10032:
          hideLoading();
          hideHint();
          List<HistoryEntrust> entrustList = (List<HistoryEntrust>) msg.obj;
          if (entrustList.size() < 20) {
            listView.setBottomEnable(false);
          }
          else {
            listView.setBottomEnable(true);
          }

          if (msg.what == 10031) {
            entrustAdapter.setData(entrustList);
          }
          else if (msg.what == 10032) {
            entrustAdapter.appendData(entrustList);
          }
          break;
        case 404:
          // Counts the rows already shown for the active type. With none, the failure goes in the
          // hint area; otherwise a toast leaves the existing rows visible.
          int count;
          if (dataType == 1) {
            count = dealAdapter.getDataCount();
          }
          else if (dataType == 2) {
            count = entrustAdapter.getDataCount();
          }
          else {
            count = 0;
          }
          if (count == 0) {
            showHint("加载失败...");
          }
          else {
            ToastUtil.show(tabActivity, "查询失败，请稍后再试...");
          }
          finishRefresh();
          hideLoading();
          break;
        case 9001:
          // The existing rows stay; only the hint is cleared before the user is told nothing more
          // is left.
          hideHint();
          ToastUtil.show(tabActivity, "没有数据了...");
          finishRefresh();
          hideLoading();
          break;
        case 9002:
          if (dataType == 1) {
            showHint("当前没有历史成交数据");
          }
          else if (dataType == 2) {
            showHint("当前没有历史委托数据");
          }
          // Every path ends the refresh and loading state, so the refresh button returns even when
          // no rows arrive.
          finishRefresh();
          hideLoading();
          break;
      }
    }
  };

  private void showLoading() {
    getProgressBar().setVisibility(View.VISIBLE);
    getRightImageButton().setVisibility(View.GONE);
  }

  final void hideLoading() {
    getProgressBar().setVisibility(View.GONE);
    getRightImageButton().setVisibility(View.VISIBLE);
  }

  @Override
  protected void onNetworkUnavailable() {
    postMessage(404, null);
  }

  /**
   * Both hint methods also end the pull-to-refresh animation, so each handler path stops it,
   * including those that load rows.
   */
  private void showHint(String content) {
    hintView.setVisibility(View.VISIBLE);
    hintView.setText(content);
    finishRefresh();
  }

  final void hideHint() {
    hintView.setVisibility(View.GONE);
    finishRefresh();
  }

  final void finishRefresh() {
    listView.onRefreshComplete();
  }
}
