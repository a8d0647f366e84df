/*
 * Shows a three-tab transfer screen. Each tab position maps to one child fragment placed in
 * content_view. The tab listener calls showTab only when the chosen position differs from
 * currentTab, so tapping the current tab again does nothing. selectTab(0) runs while the view is
 * being created. This fragment's own network callbacks are empty.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.tabswitchiew.OnTabSelectedListener;
import com.elveza.android.trade.ui.tabswitchiew.TabItem;
import com.elveza.android.trade.ui.tabswitchiew.TabItemView;
import com.elveza.android.trade.ui.tabswitchiew.TabSwitchManager;
import com.elveza.android.trade.ui.tabswitchiew.TabSwitchView;

public class TransferFragment
        extends BaseFragment
{
    private View rootView;
    private TabSwitchView tabSwitchView;

    /**
     * -1 means no tab has been shown yet, so the first selection, including position 0, always
     * passes the check in the listener.
     */
    int currentTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_transfer, container, false);

        this.tabSwitchView = (TabSwitchView)this.rootView.findViewById(R.id.tab_switch_view);
        // The order of the labels must match the case numbers in showTab, because the listener
        // passes the selected index straight through.
        TabSwitchManager.getInstance().setTabs(this.tabSwitchView, new String[] { "银行转券商", "券商转银行", "转账流水" }, new OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabItem tabItem, TabItemView tabView, int position)
            {
                if (position != TransferFragment.this.currentTab) {
                    TransferFragment.this.showTab(position);
                }
            }
        });
        TabSwitchManager.getInstance().selectTab(this.tabSwitchView, 0);

        return this.rootView;
    }

    /**
     * Shows the child for positions 0 to 2. Any other position shows nothing but still becomes
     * currentTab.
     */
    final void showTab(int position) {
        switch (position) {
            case 0:
                showOrCreateFragment(R.id.content_view, TransferBankToBrokerFragment.class, "TransferBankToBrokerFragment");
                break;
            case 1:
                showOrCreateFragment(R.id.content_view, TransferBrokerToBankFragment.class, "TransferBrokerToBankFragment");
                break;
            case 2:
                showOrCreateFragment(R.id.content_view, TransferDetailsFragment.class, "TransferDetailsFragment");
        }

        this.currentTab = position;
    }

    /**
     * Empty callbacks: this fragment sends no requests of its own, and responses or errors
     * delivered here change nothing.
     */
    protected void completed(HttpResponseParser response) {}

    protected void exception(Exception e, HttpHandler error) {}
}
