/*
 * Hosts two child fragments behind the title bar's line tab. Tab index 0 shows
 * FundPorfolioFragment (tag "porfolio") and any other index shows FundZhbPorfolioFragment (tag
 * "zhbporfolio"). Children are created lazily in switchTab, kept in the child fragment manager and
 * toggled with hide and show, so each keeps its state while hidden. The parent forwards refresh,
 * stop, resume and activity results to the child that currentTab names. The chosen tab is saved
 * through ZhbUtil and restored from there or from a search code.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.util.ZhbUtil;
import com.elveza.android.fund.ui.FundBottomLineTab;
import com.elveza.android.fund.ui.titlebar.FundPorfolioTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundRootPorfolioZhbFragment extends FundBaseFragment {

    private View rootView;


    private FundPorfolioFragment portfolioFragment;
    private FundZhbPorfolioFragment zhbFragment;
    /**
     * Index of the tab last switched to; the forwarding methods act only when it is 0 or 1.
     */
    private int currentTab = 0;
    private FundPorfolioTitleBar titleBar;
    private RelativeLayout tabContainer;
    /**
     * Tab index as text from onNewSearch; when it is set, it overrides the saved tab number at
     * startup.
     */
    private String selectedCode;
    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and reused; detaching it from the old parent lets the same view be
        // returned again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.f_fragment_root_porfolio_zhb, container, false);
            initTabBar();
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After recreation, points the fields back at children the child manager already holds
        // under their tags, so switchTab shows those instead of adding second copies.
        if (null != savedInstanceState) {
            if (null == fragmentManager) {
                fragmentManager = getChildFragmentManager();
            }
            Fragment fragmentA = fragmentManager.findFragmentByTag("porfolio");
            if (null != fragmentA) {
                portfolioFragment = (FundPorfolioFragment) fragmentA;
            }
            Fragment fragmentB = fragmentManager.findFragmentByTag("zhbporfolio");
            if (null != fragmentB) {
                zhbFragment = (FundZhbPorfolioFragment) fragmentB;
            }
        }
        super.onCreate(savedInstanceState);
    }

    private void initTabBar() {
        titleBar = (FundPorfolioTitleBar) rootView.findViewById(R.id.porfolioTitleBar);
        // A tab click stores the index through ZhbUtil, so the next startup reopens the same tab,
        // and then switches to it.
        titleBar.getLineTab().setOnTabClick(new FundBottomLineTab.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                ZhbUtil.setZhbTabNo(getActivity(), index);
                switchTab(index);
            }
        });
        if (null == fragmentManager) {
            fragmentManager = getChildFragmentManager();
        }

        // The first tab is the search code parsed as an int when one is present, otherwise the
        // stored tab number.
        if(!DisplayFormatUtil.isEmptyValue(selectedCode)){
            titleBar.getLineTab().setCurrentPosition(DisplayFormatUtil.parseIntDefault(selectedCode));
        }else {
            int tab = ZhbUtil.getZhbTabNo(getActivity());
            titleBar.getLineTab().setCurrentPosition(tab);
        }
    }

    /**
     * Hides every existing child first, so only the selected one stays visible. A child is looked
     * up by tag before a new one is added, and the title bar is passed only when the field was
     * null. onTabSelected runs right after commitAllowingStateLoss, which schedules the
     * transaction rather than running it, so the child may not be shown yet at that point.
     */
    private void switchTab(int index) {
        currentTab = index;
        FragmentTransaction trans = fragmentManager.beginTransaction();
        if (null != portfolioFragment) {
            trans.hide(portfolioFragment);
        }
        if (null != zhbFragment) {
            trans.hide(zhbFragment);
        }
        if (index == 0) {
            if (null == portfolioFragment) {
                Fragment fragmentA = fragmentManager.findFragmentByTag("porfolio");
                if (null != fragmentA) {
                    portfolioFragment = (FundPorfolioFragment) fragmentA;
                } else {
                    portfolioFragment = new FundPorfolioFragment();
                    trans.add(R.id.content, portfolioFragment, "porfolio");
                }
                portfolioFragment.setTitleBar(titleBar);
            }
            trans.show(portfolioFragment);
            trans.commitAllowingStateLoss();
            portfolioFragment.onTabSelected();
            EventLogger.logClick(getActivity(), "favor.nav.fund");
        } else {

            if (null == zhbFragment) {
                Fragment fragmentb = fragmentManager.findFragmentByTag("zhbporfolio");
                if (null != fragmentb) {
                    zhbFragment = (FundZhbPorfolioFragment) fragmentb;
                } else {
                    zhbFragment = new FundZhbPorfolioFragment();
                    trans.add(R.id.content, zhbFragment, "zhbporfolio");
                }
                zhbFragment.setTitleBar(titleBar);
                // tabContainer must already be set through setTabContainer, because it is passed
                // only when this child is first bound.
                zhbFragment.setAnchorLayout(tabContainer);
            }
            trans.show(zhbFragment);
            trans.commitAllowingStateLoss();
            zhbFragment.onTabSelected();
            EventLogger.logClick(getActivity(), "favor.nav.combo");
        }

    }

    /**
     * Does nothing when the current tab's child has not been created yet.
     */
    public void refreshCurrentTab(){
        if(currentTab==0 && portfolioFragment!=null){
            portfolioFragment.refreshData();
        }else if(currentTab == 1 && zhbFragment!=null){
            zhbFragment.refreshData();
        }
    }

    public void stopCurrentTab(){
        if(currentTab==0 && portfolioFragment!=null){
            portfolioFragment.stopRefreshing();
        }
        if(currentTab == 1 && zhbFragment!=null){
            zhbFragment.stopRefreshing();
        }
    }

    public void setPortfolioListener(FundPorfolioFragment.PorfolioHintListener listener){
        if(currentTab==0 && portfolioFragment!=null){
            portfolioFragment.setHintListener(listener);
        }
    }

    public void resetCurrentTab(){
        if(currentTab ==0 && portfolioFragment!=null){
            portfolioFragment.resetState();
        }
    }

    /**
     * Children are resumed only while the root_tab_id preference is 2, and only the current child
     * gets onTabResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getSharedPrefs().getInt("root_tab_id", 0) != 2) return;
        if(currentTab==0 && portfolioFragment!=null){
            portfolioFragment.onTabResume();
        }
        if(currentTab ==1 && zhbFragment!=null){
            zhbFragment.onTabResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are forwarded only to the current tab's child.
        if(currentTab ==0 && portfolioFragment!=null){
            portfolioFragment.onActivityResult(requestCode,resultCode,data);
        }

        if(currentTab ==1 && zhbFragment!=null){
            zhbFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void setTabContainer(RelativeLayout tabContainer) {
        this.tabContainer = tabContainer;
    }

    /**
     * Stores the code so initTabBar can use it if the view is not built yet; when a title bar
     * already exists, the tab moves right away.
     */
    public void onNewSearch(String selectedCode) {
        this.selectedCode = selectedCode;
        if(!DisplayFormatUtil.isEmptyValue(selectedCode)&&titleBar!=null&&titleBar.getLineTab()!=null){
            titleBar.getLineTab().setCurrentPosition(DisplayFormatUtil.parseIntDefault(selectedCode));
        }
    }
}
