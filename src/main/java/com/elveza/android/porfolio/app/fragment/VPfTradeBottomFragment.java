/*
 * Hosts three child list fragments (holdings, today's deals, today's orders) behind a tab bar and
 * switches between them by hiding and showing them in one container. Each child is created lazily
 * on its first use, with a copy of this fragment's arguments plus from_buy_or_sell = true, and is
 * then cached. selectedTab records the tab showing; refresh forwards to that child only.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.ui.PfSelectTabView;

public class VPfTradeBottomFragment extends PfBaseFragment implements PfSelectTabView.OnTabSelectedListener {
    @Nullable
    protected View rootView;
    /**
     * Cached children, so switching back to a tab reuses the same instance and its loaded data.
     */
    private VPfTradeHoldFragment holdFragment;// 我的持仓
    private VPfTodayDealFragment todayDealFragment;// 当日成交
    private VPfTodayEntrustFragment todayEntrustFragment;// 当日委托

    /**
     * -1 means no tab has been shown yet; refresh then does nothing, and showTab has nothing to
     * hide.
     */
    private int selectedTab = -1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and its tabs set up once; later onCreateView calls return the
        // same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vpf_fragment_trade_bottom, container, false);
            initTabs(rootView);
        }
        // A View can have only one parent, so the kept root is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (selectedTab >= 0) {
            getTabFragment(selectedTab).refresh();
        }
    }


    private void initTabs(View root) {
        PfSelectTabView tabView = ((PfSelectTabView) root.findViewById(R.id.v_tab));
        tabView.setTabs(new String[]{"我的持仓", "当日成交", "当日委托"});
        tabView.setOnTabSelectedListener(this);
        tabView.setSelectedItem(0);
    }

    @Override
    public void onTabSelected(View view, int position) {
        // Positions other than 0, 1 and 2 are ignored and show no tab.
        if (position == 0) {
            EMLogEvent.logClick(view, "mnjy.tab.wdcc");
            showTab(0);
        } else if (position == 1) {
            EMLogEvent.logClick(view, "mnjy.tab.drcj");
            showTab(1);
        } else if (position == 2) {
            EMLogEvent.logClick(view, "mnjy.tab.drwt");
            showTab(2);
        }
    }

    private void showTab(int position) {
        // Selecting the tab already shown does nothing.
        if (position != selectedTab) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (selectedTab >= 0) {
                transaction.hide(getTabFragment(selectedTab));
            }
            VPfTradeListBaseFragment fragment = getTabFragment(position);
            // Fragments added before are only shown; a first-time fragment is added into
            // fl_container.
            if(fragment.isAdded()){
                transaction.show(fragment);
            }else{
                transaction.add(R.id.fl_container, fragment);
            }
            // commitAllowingStateLoss lets the switch commit even after state has been saved,
            // accepting that it may be lost on restore.
            transaction.commitAllowingStateLoss();
            selectedTab = position;
        }
    }

    private VPfTradeListBaseFragment getTabFragment(int position) {
        // The arguments are cloned so the flag is not written into this fragment's own bundle;
        // getArguments() must be non-null. A clone is made on every call, but only a fragment
        // created in that call receives it.
        Bundle bundle = (Bundle) getArguments().clone();
        bundle.putBoolean("from_buy_or_sell", true);//从买入卖出页面进入撤单，委托页面
        VPfTradeListBaseFragment fragment;
        switch (position) {
            case 0:
                if (holdFragment == null) {
                    holdFragment = new VPfTradeHoldFragment();
                    holdFragment.setArguments(bundle);
                }
                fragment = holdFragment;
                break;
            case 1:
                if (todayDealFragment == null) {
                    todayDealFragment = new VPfTodayDealFragment();
                    todayDealFragment.setArguments(bundle);
                }
                fragment = todayDealFragment;
                break;
            case 2:
                if (todayEntrustFragment == null) {
                    todayEntrustFragment = new VPfTodayEntrustFragment();
                    todayEntrustFragment.setArguments(bundle);
                }
                fragment = todayEntrustFragment;
                break;
            // Any other position falls back to the holdings fragment.
            default:
                if (holdFragment == null) {
                    holdFragment = new VPfTradeHoldFragment();
                    holdFragment.setArguments(bundle);
                }
                fragment = holdFragment;
                break;
        }
        return fragment;
    }


}
