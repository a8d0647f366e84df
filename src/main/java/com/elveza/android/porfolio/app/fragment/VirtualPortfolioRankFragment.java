/*
 * Hosts a tab strip of portfolio rankings and swaps child list fragments beneath it. onViewCreated
 * registers the tab listener, installs the PROFIT, SELECTED and HOT groups, and selects the rank
 * from the arguments or PROFIT_ALL. showRankFragment hides every cached child, then shows or
 * creates the child for the chosen rank code. showRankFragmentOf exposes that step to the package.
 */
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

public class VirtualPortfolioRankFragment
  extends PortfolioBaseFragment
{
  /**
   * Holds one child per rank code, created on first use. Children are hidden rather than removed,
   * so returning to a tab reuses its fragment.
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

  private void showRankFragment(PortfolioRank rank)
  {
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    // Hides every child first, so only the chosen rank is visible once the transaction runs.
    Iterator iterator = fragmentsByCode.values().iterator();
    while (iterator.hasNext()) {
      transaction.hide((Fragment)iterator.next());
    }
    if (fragmentsByCode.get(rank.getCode()) == null)
    {
      Bundle arguments = new Bundle();
      arguments.putParcelable(PortfolioRank.class.getSimpleName(), rank);
      Fragment fragment = new VirtualPortfolioListFragment();
      fragment.setArguments(arguments);
      // Every child gets the same tag, so children are told apart through the map, not by tag.
      transaction.add(R.id.vpf_list_container, fragment, fragment.getClass().getSimpleName());
      fragmentsByCode.put(rank.getCode(), fragment);
    }
    else
    {
      transaction.show(fragmentsByCode.get(rank.getCode()));
    }
    // Allows the commit even after state has been saved; the change can then be lost if the
    // fragment state is later restored.
    transaction.commitAllowingStateLoss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    return inflater.inflate(R.layout.pf_fragment_discover_vpf, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    PortfolioTabSwitcher tabSwitcher = PortfolioTabSwitcher.TabControllerFactory.create(view.findViewById(R.id.tab));
    tabSwitcher.setListener(tabListener);
    tabSwitcher.setGroups(new TabAction.Group[] { PortfolioRank.PROFIT, PortfolioRank.SELECTED, PortfolioRank.HOT });
    bundle = getArguments();
    if (bundle != null)
    {
      // Arguments, when present, choose the initial rank under the same key the list fragment
      // reads.
      tabSwitcher.select((PortfolioRank)bundle.getParcelable(PortfolioRank.class.getSimpleName()));
      return;
    }
    tabSwitcher.select(PortfolioRank.PROFIT_ALL);
  }

  // Empty marker type; no instances are created
  static class EmptyMarker {}
}
