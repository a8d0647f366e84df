/*
 * Shows one tier of recharge funds as a list inside the parent transfer-in fragment, which owns
 * the network requests and pushes data in through setRechargeList. The parent sets category before
 * the view is built, onCreate reads the mode and source fund from the host activity's intent, and
 * initView hands all three to the adapter. Pull-to-refresh calls the parent's refresh and is
 * enabled only while the parent's app bar is fully expanded; the parent later ends the spinner
 * through stopRefreshing. Tapping an item opens the fund detail window for the whole list and logs
 * an event chosen by mode and tier.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.adapter.FundCashRechargeAdapter;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator.FundDetailNavigator;

import java.util.ArrayList;
import java.util.List;

public class FundCashTransferInItemFragment extends FundBaseFragment {

    private View rootView;

    private FundMoreRecyclerView recyclerView;
    private FundCashRechargeAdapter adapter;

    /**
     * Starts empty in onCreate so the adapter has a list even before the parent delivers a
     * response; setRechargeList swaps in the parent's list object.
     */
    private List<FundCashRechargeBean> rechargeList;

    private FundSwipeRefreshLayout refreshLayout;

    private FundCashTransferInMainFragment mainFragment;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    /**
     * Mode from the intent extra "selected_type"; 0 selects the buy event names on item click, any
     * other value the conversion event.
     */
    private int selectedType = 0;

    /**
     * Tab position given by the parent's pager adapter, 0 for the low tier and 1 for the high
     * tier; it must be set before onCreateView because initView passes it to the adapter once.
     */
    private int category = 0;

    private FundInfo fundInfo;

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rechargeList = new ArrayList<>();

        if (getActivity().getIntent() != null) {
            selectedType = getActivity().getIntent().getIntExtra("selected_type", 0);
            fundInfo = (FundInfo) getActivity().getIntent().getParcelableExtra(FundConst.SelectedTypeKeys.KEY_FROM_FUND);
        }
    }

    /**
     * Before initView has run the adapter is null, so the list is only stored and the adapter is
     * later built from it; afterwards the adapter receives the new list and redraws.
     */
    public void setRechargeList(List<FundCashRechargeBean> rechargeList) {
        this.rechargeList = rechargeList;
        if (adapter != null) {
            adapter.setData(this.rechargeList);
            adapter.notifyDataSetChanged();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView and its listener registration run once per
        // fragment instance; the cached view is detached from any old parent before being
        // returned, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_cash_transfer_in_fragment, null);

            initView(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the app bar listener added in initView; this happens in onDestroy, matching the
        // cached root view that outlives onDestroyView.
        if (mainFragment != null && mainFragment.getAppBarLayout() != null && offsetListener != null) {
            mainFragment.getAppBarLayout().removeOnOffsetChangedListener(offsetListener);
        }
        super.onDestroy();
    }


    private void initView(View v) {
        mainFragment = (FundCashTransferInMainFragment) getParentFragment();
        refreshLayout = (FundSwipeRefreshLayout) v.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                mainFragment.refresh();
            }
        });
        if (mainFragment != null) {
            if (mainFragment.getAppBarLayout() != null) {
                // AppBarLayout reports offset 0 when fully expanded and a negative offset while
                // collapsing, so for example an offset of -40 turns swipe refresh off until the
                // bar is expanded again.
                offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        if (i == 0) {
                            refreshLayout.setRefreshEnabled(true);
                        } else {
                            refreshLayout.setRefreshEnabled(false);
                        }
                    }
                };
                mainFragment.getAppBarLayout().addOnOffsetChangedListener(offsetListener);
            }
        }
        recyclerView = (FundMoreRecyclerView) v.findViewById(R.id.item_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAutoLoadMoreEnable(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FundCashRechargeAdapter(getActivity(), rechargeList);
        adapter.setFromType(category);
        adapter.setMode(selectedType);
        if (fundInfo != null) {
            adapter.setFundInfo(fundInfo);
        }
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new FundCashRechargeAdapter.OnFundCashRechargeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!CommonUtils.isRapidClick()) {
                    // Every entry of this tier is passed with the tapped index, so tapping the
                    // third of five entries opens the detail window with five funds and position
                    // 2.
                    ArrayList<FundInfo> mFundInfos = new ArrayList<>();
                    for (FundCashRechargeBean rechargeBean : adapter.getData()) {
                        FundInfo fundInfo = new FundInfo();
                        fundInfo.setCode(rechargeBean.getFundCode());
                        fundInfo.setName(rechargeBean.getFundName());
                        mFundInfos.add(fundInfo);
                    }
                    FundDetailNavigator.startFundDetailWindow((Context) getActivity(), mFundInfos, position, FundDetailNavigator.tabTenThousandYield);
                    // Mode 0 with category 0 logs the 100 detail event, mode 0 with category 1 the
                    // 5w detail event, and any other mode the conversion event, each with the
                    // tapped fund's code.
                    if (selectedType == 0) {
                        if (category == 0) {
                            EventLogger.logContextEvent(getActivity(), "hqb.buy.100detail", "5", adapter.getData().get(position).getFundCode());
                        } else {
                            EventLogger.logContextEvent(getActivity(), "hqb.buy.5wdetail", "5", adapter.getData().get(position).getFundCode());
                        }
                    } else {
                        EventLogger.logContextEvent(getActivity(), "hqb.conversion.ptpz", "5", adapter.getData().get(position).getFundCode());
                    }
                }
            }
        });

    }

    /**
     * Called by the parent when a list request ends; does nothing before initView has run or when
     * no refresh is showing.
     */
    public void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
