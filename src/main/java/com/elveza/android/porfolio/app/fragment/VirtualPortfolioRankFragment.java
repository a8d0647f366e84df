package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.widget.PortfolioTabSwitcher;
import com.elveza.service.portfolio.bean.PortfolioRank;
import com.elveza.service.portfolio.bean.TabAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hosts one list fragment per rank code and switches between them with tabs.
 */
public class VirtualPortfolioRankFragment
  extends PortfolioBaseFragment
{
  /**
   * Keyed by rank code. Each fragment is added once and afterwards only hidden or shown, so a list
   * keeps its state across tab switches.
   */
  private Map<String, Fragment> fragmentsByCode = new HashMap();
  private RankTabListener tabListener = new RankTabListener(this);

  public VirtualPortfolioRankFragment()
  {
    // Keeps a reference to Nuwa's Hack class; the branch never runs
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  static void showRankFragmentOf(VirtualPortfolioRankFragment fragment, PortfolioRank rank)
  {
    fragment.showRankFragment(rank);
  }

  private void showRankFragment(PortfolioRank paramPortfolioRank)
  {
    FragmentTransaction localFragmentTransaction = getChildFragmentManager().beginTransaction();
    Iterator localIterator = fragmentsByCode.values().iterator();
    while (localIterator.hasNext()) {
      // Every known fragment is hidden first, so only the selected one is visible after the
      // commit.
      localFragmentTransaction.hide((Fragment)localIterator.next());
    }
    if (fragmentsByCode.get(paramPortfolioRank.getCode()) == null)
    {
      Bundle localBundle = new Bundle();
      localBundle.putParcelable(PortfolioRank.class.getSimpleName(), paramPortfolioRank);
      Fragment localFragment = new VirtualPortfolioListFragment();
      localFragment.setArguments(localBundle);
      // All list fragments share one tag, the class simple name, so they are looked up through
      // fragmentsByCode and not by tag.
      localFragmentTransaction.add(R.id.vpf_list_container, localFragment, localFragment.getClass().getSimpleName());
      fragmentsByCode.put(paramPortfolioRank.getCode(), localFragment);
    }
    else
    {
      localFragmentTransaction.show(fragmentsByCode.get(paramPortfolioRank.getCode()));
    }
    // Allows the switch to commit even after state is saved; such a change can be lost if the
    // state is restored.
    localFragmentTransaction.commitAllowingStateLoss();
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(R.layout.pf_fragment_discover_vpf, paramViewGroup, false);
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    PortfolioTabSwitcher localPortfolioTabSwitcher = PortfolioTabSwitcher.TabControllerFactory.create(paramView.findViewById(R.id.tab));
    localPortfolioTabSwitcher.setListener(tabListener);
    localPortfolioTabSwitcher.setGroups(new TabAction.Group[] { PortfolioRank.PROFIT, PortfolioRank.SELECTED, PortfolioRank.HOT });
    paramBundle = getArguments();
    if (paramBundle != null)
    {
      // A rank in the arguments selects that tab; otherwise PROFIT_ALL is selected.
      localPortfolioTabSwitcher.select((PortfolioRank)paramBundle.getParcelable(PortfolioRank.class.getSimpleName()));
      return;
    }
    localPortfolioTabSwitcher.select(PortfolioRank.PROFIT_ALL);
  }

  // Empty marker type; no instances are created
  static class EmptyMarker {}
}
