/*
 * Shows one ranking list of discovered portfolios in a pull-to-refresh list. onViewCreated reads
 * the rank from the arguments, builds an adapter and a HotDiscoverLoader for that rank's code, and
 * wires up the list and loading view before starting the first load. Loader results arrive through
 * RankListCallback, which updates the list, the loading view and whether more pages can be
 * fetched. One ListEventHandler handles refresh, item click and reload events. logEventNameOf lets
 * other code in the package reach the private tab-to-event-name mapping.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PortfolioDiscoverAdapter;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.HotDiscoverLoader;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.service.portfolio.bean.PortfolioRank;
import com.elveza.service.portfolio.bean.TabAction;
import com.elveza.service.portfolio.bean.dto.DiscoverDto;

public class VirtualPortfolioListFragment
  extends PortfolioModelFragment
{
  PortfolioDiscoverAdapter adapter;
  HotDiscoverLoader dataLoader;
  /**
   * Created with the fragment but reads listView, adapter and loadingView, which are null until
   * onViewCreated assigns them.
   */
  private ListCallback<DiscoverDto> dataCallback = new RankListCallback(this);
  PfLoadingView loadingView;
  PullToRefreshListView listView;
  private ListEventHandler refreshHandler = new ListEventHandler(this);
  /**
   * Used when the fragment has no arguments.
   */
  PortfolioRank rank = PortfolioRank.PROFIT_5;

  public VirtualPortfolioListFragment()
  {
    // Keeps a reference to Nuwa's Hack class; the branch never runs
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * Static entry that gives package code access to the private getLogEventName.
   */
  static String logEventNameOf(VirtualPortfolioListFragment fragment, TabAction tabAction)
  {
    return fragment.getLogEventName(tabAction);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    return inflater.inflate(R.layout.pf_fragment_vpf_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    // The saved-state parameter is replaced by the fragment arguments. The rank is read under the
    // PortfolioRank simple class name, the same key VirtualPortfolioRankFragment writes.
    bundle = getArguments();
    if (bundle != null) {
      rank = ((PortfolioRank)bundle.getParcelable(PortfolioRank.class.getSimpleName()));
    }
    adapter = new PortfolioDiscoverAdapter(activity, PortfolioRank.getRankType(rank));
    dataLoader = new HotDiscoverLoader(rank.getCode(), dataCallback);
    addModel(dataLoader);
    adapter.setData(dataLoader.getDataList());
    listView = ((PullToRefreshListView)view.findViewById(R.id.portfolio_disc_listview));
    loadingView = ((PfLoadingView)view.findViewById(R.id.v_loading));
    listView.setHeaderDividersEnabled(false);
    // Automatic get-more is switched on, but get-more itself stays off until onSuccess reports
    // hasMore.
    listView.setAutoGetMoreEnabled(true);
    listView.setGetMoreEnabled(false);
    listView.setAdapter(adapter);
    // A single handler is registered for refresh, item click and reload.
    listView.setOnRefreshListener(refreshHandler);
    adapter.setOnItemClickListener(refreshHandler);
    loadingView.setOnReloadListener(refreshHandler);
    // Starts the first load; the outcome comes back through dataCallback.
    dataLoader.refresh();
  }

  // Maps a tab name to its click log event key
  private String getLogEventName(TabAction tabAction)
  {
    String eventName;
    // A switch on a String compares with equals, so a null tab name throws NullPointerException,
    // and any unmatched name falls to the default.
    switch (tabAction.getName())
    {
    case "5日排行":
      eventName = "5rph.lbdj";
      break;
    case "20日排行":
      eventName = "20rph.lbdj";
      break;
    case "250日排行":
      eventName = "250rph.lbdj";
      break;
    case "总排行":
      eventName = "zph.lbdj";
      break;
    case "常胜组合":
      eventName = "cszh.lbdj";
      break;
    case "稳健组合":
      eventName = "wjzh.lbdj";
      break;
    case "当日热点":
      eventName = "drrd.lbdj";
      break;
    case "5日热点":
      eventName = "5rrd.lbdj";
      break;
    case "20日热点":
      eventName = "20rrd.lbdj";
      break;
    default:
      eventName = "";
      break;
    }
    return eventName;
  }

  /**
   * Maps loader outcomes onto the list and loading view of the fragment it holds.
   */
  static class RankListCallback
    implements ListCallback<DiscoverDto>
  {
    final VirtualPortfolioListFragment fragment;

    RankListCallback(VirtualPortfolioListFragment fragment)
    {
      this.fragment = fragment;
      // Keeps a reference to Nuwa's Hack class; the branch never runs
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onEmpty()
    {
      // Turns off get-more, ends the refresh indicator, redraws the list and shows a fixed no-data
      // message.
      fragment.listView.setGetMoreEnabled(false);
      fragment.listView.onRefreshComplete();
      fragment.adapter.notifyDataSetChanged();
      fragment.loadingView.showMessage("暂无数据");
    }

    @Override
    public void onError(int status, String message, boolean refresh)
    {
      // A failed refresh differs from a failed page fetch. If a refresh fails while rows are
      // already shown, a toast appears and the rows stay. If the adapter is empty, the message
      // goes to the loading view instead.
      if (refresh)
      {
        fragment.listView.setGetMoreEnabled(false);
        fragment.listView.onRefreshComplete();
        if (fragment.adapter.isEmpty())
        {
          fragment.loadingView.showMessage(message);
          return;
        }
        ToastUtil.show(fragment.getActivity(), message);
        return;
      }
      fragment.listView.onGetMoreFailed();
    }

    @Override
    public void onSuccess(boolean refresh, boolean hasMore)
    {
      // The loading view is hidden only after a refresh. A further page just redraws the list, and
      // get-more follows hasMore: it stays on while more pages remain and turns off on the last
      // one.
      if (refresh)
      {
        fragment.loadingView.hide();
        fragment.listView.onRefreshComplete();
      }
      fragment.adapter.notifyDataSetChanged();
      fragment.listView.setGetMoreEnabled(hasMore);
    }
  }
}
