/*
 * Shows rank tabs and keeps one RealPortfolioListFragment per rank as a child fragment.
 * onViewCreated fills the tab switcher with the members of RPF_PROFIT, passes it the event
 * handler, and selects the rank from the arguments, or RPF_PROFIT_ALL without them. switchRank
 * hides every cached child and then either adds a list for the rank or shows the cached one, in
 * one transaction. A tab that was opened before keeps its loaded list and scroll state instead of
 * loading again.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioBaseFragment;
import com.elveza.android.porfolio.widget.PortfolioTabSwitcher;
import com.elveza.service.portfolio.bean.PortfolioRank;

import java.util.HashMap;
import java.util.Map;

/**
 * 实盘组合排行
 */
public class RealPortfolioRankFragment extends PortfolioBaseFragment {

    /**
     * Maps a rank code to its list fragment. Only switchRank fills it, so it holds exactly the
     * children added to the child fragment manager.
     */
    private Map<String, Fragment> tabFragments = new HashMap<String, Fragment>();

    private RankEventHandler eventHandler = new RankEventHandler(this);

    public RealPortfolioRankFragment() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pf_fragment_discover_rpf, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PortfolioTabSwitcher tabController = PortfolioTabSwitcher.TabControllerFactory.create(view.findViewById(R.id.tab));
        tabController.setListener(eventHandler);
        tabController.setTabs(PortfolioRank.RPF_PROFIT.getMembers());

        Bundle args = getArguments();
        if (args != null) {
            tabController.select(args.<PortfolioRank>getParcelable(PortfolioRank.class.getSimpleName()));
        } else {
            tabController.select(PortfolioRank.RPF_PROFIT_ALL);
        }
    }

    void switchRank(PortfolioRank rank) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Every child is hidden, the target included. The show below reverses that within the same
        // transaction.
        for (Fragment fg : tabFragments.values()) {
            transaction.hide(fg);
        }
        if (tabFragments.get(rank.getCode()) == null) {
            Bundle b = new Bundle();
            b.putParcelable(PortfolioRank.class.getSimpleName(), rank);
            Fragment fg = new RealPortfolioListFragment();
            fg.setArguments(b);

            // Every child gets the same tag, so tabs are told apart only through tabFragments,
            // never by tag lookup.
            transaction.add(R.id.rpf_list_container, fg, fg.getClass().getSimpleName());
            tabFragments.put(rank.getCode(), fg);
        } else {
            transaction.show(tabFragments.get(rank.getCode()));
        }

        // This commits even after the fragment's state has been saved, so the switch is not
        // refused at that point, but it can be lost if state is restored.
        transaction.commitAllowingStateLoss();
    }

}
