/*
 * Displays one category tab's buyable funds in a pull-to-refresh list, with a period row above it
 * that rebuilds the adapter for the chosen period index. The hosting activity pushes data in
 * through showPurchaseData and refreshPurchaseData, each filtering the shared groups by this tab's
 * TAB_TYPE_CODES entry. Pull-to-refresh goes the other way: it posts MSG_PULL_REFRESH with this
 * tab index to the handler received in showPurchaseData. Item taps open a fund detail list, and
 * successful purchase taps open either the fixed-investment setup screen or the index purchase
 * screen, depending on from, and then record this activity in ActivityBackStack.
 */
package com.elveza.android.fund.indexpalm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.palmbeans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.bean.palmbeans.PalmPurchaseBeanGroups;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.indexpalm.adapter.PurchaseChooseAdapter;
import com.elveza.android.fund.ui.FundTab;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshBase;
import com.elveza.android.fund.ui.pulltorefresh.PullToRefreshListView;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FundIndexPalmPurchaseChooseFragment extends FundHttpListenerFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * These codes are posted through subscriber and handled in obtainMsg.
     */
    private static final int MSG_UPDATE_LIST = 100; // 更新列表的UI
    private static final int MSG_REFRESH_COMPLETE = 102; // 结束刷新
    private static final int MSG_REQUEST_FAILED = 103; // 显示request失败
    /**
     * The activity's handler, stored by showPurchaseData; it stays null until the first data
     * arrives, and onRefresh then ends the refresh locally.
     */
    private HandlerManager.MessageHandler resultHandler;

    /**
     * A tapped title's index is passed to PurchaseChooseAdapter as its period.
     */
    public static final String[] PERIOD_TITLES = new String[] { "日", "周", "月", "季", "年" }; // 涨跌幅周期

    private View rootView;

    private PullToRefreshListView pullListView;

    private ListView listView;
    private PurchaseChooseAdapter listAdapter;
    /**
     * The current list for this tab. New data replaces the reference, and item and purchase clicks
     * index into it by adapter position, so it must stay in step with the adapter's items.
     */
    private List<FundIndexPalmPurchaseBean> purchaseBeans = new ArrayList<FundIndexPalmPurchaseBean>();
    private FundTab tabView;
    private String from;
    private int tabIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so inflating, reading arguments and wiring the
        // views happen only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_index_palm_purchase_choose2, container, false);
            if (getArguments() != null) {
                Bundle args = getArguments();
                tabIndex = args.getInt("arg", 0);
                from = args.getString("from");
            } else {
                tabIndex = 0;
                from = "";
            }
            startTitleBarProgress();
        }
        // A View can have only one parent, and the pager adds the returned view again, so it is
        // detached from its previous container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Wires the period tabs and the pull-to-refresh list, and must run after rootView is inflated.
     */
    private void startTitleBarProgress() {
        tabView = (FundTab) rootView.findViewById(R.id.tab);
        tabView.setViewTitle(PERIOD_TITLES);
        tabView.setOnTabClick(new FundTab.OnTabClickListener() {

            @Override
            public void onTabClick(int pos) {
                EventLogger.logClick(getActivity(), "zsb.buy.zhangfu");
                // listView is set only by the first showPurchaseData call, so until then a period
                // tap only logs the event.
                if (listView == null) {
                    return;
                }
                // A new adapter has no listeners, so setAdapterListeners reattaches them.
                listAdapter = new PurchaseChooseAdapter(getActivity(), purchaseBeans, pos, from);
                listView.setAdapter(listAdapter);
                setAdapterListeners();
            }
        });

        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.product_expand_list);
        pullListView.getRefreshableView().setDivider(null);
        pullListView.getRefreshableView().setSelector(android.R.color.transparent);
        pullListView.setOnRefreshListener(this);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // getLoadingLayoutProxy(false, true) reaches only the end loading layouts, so these labels
        // do not change the header used by PULL_FROM_START.
        pullListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉查看更多");
        pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("数据加载中...");
        pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉查看更多");
    }

    /**
     * On the first call it builds the list and adapter; later calls only swap the adapter's items.
     * It also records the activity's handler for onRefresh.
     */
    public void showPurchaseData(PalmPurchaseBeanGroups beans, HandlerManager.MessageHandler messageHandler) {
        this.resultHandler = messageHandler;
        if (listAdapter != null) {
            purchaseBeans = beans.getBeansByPeriod(FundIndexPalmPurchaseChooseActivity.TAB_TYPE_CODES[tabIndex]);
            listAdapter.setItems(purchaseBeans);
            listAdapter.notifyDataSetChanged();
            return;
        }
        purchaseBeans = beans.getBeansByPeriod(FundIndexPalmPurchaseChooseActivity.TAB_TYPE_CODES[tabIndex]);
        // The first call sets the pull mode to DISABLED, the mode MSG_UPDATE_LIST and
        // MSG_REFRESH_COMPLETE also restore.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullListView.getRefreshableView();
        // The first adapter always uses period index 0, the first entry of PERIOD_TITLES.
        listAdapter = new PurchaseChooseAdapter(this.getActivity(), purchaseBeans, 0, from);
        listAdapter.setListView(listView);
        listView.setAdapter(listAdapter);
        // A cache color hint of 0 makes the scrolling cache transparent, so the list background
        // shows through while scrolling.
        listView.setCacheColorHint(0);
        setAdapterListeners();
    }

    private void setAdapterListeners() {
        listAdapter.setOnItemClickListener(new PurchaseChooseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Copies every fund in list order, so the position passed to startFundDetailList
                // picks the tapped fund in that list.
                ArrayList<FundInfo> listFunds = new ArrayList<FundInfo>();
                for (FundIndexPalmPurchaseBean bean : purchaseBeans) {
                    FundInfo info = new FundInfo();
                    info.setCode(bean.getFundCode());
                    info.setName(bean.getFundName());
                    listFunds.add(info);
                }
                FundNavigator.FundDetailNavigator.startFundDetailList(getActivity(), listFunds, position);
            }
        });
        listAdapter.setOnPurchaseClickListener(new PurchaseChooseAdapter.OnPurchaseClickListener() {

            @Override
            public void onPurchaseClick(final int position, boolean success, String result) {
                if (success) {
                    // The fixed-investment flow gets only code and name in a Fund; the other flow
                    // receives the whole bean under FundIndexPalmPurchaseBean.KEY.
                    if (from != null && from.equals("fundthrow")) {
                        Intent intent = new Intent();
                        intent.setClassName(getActivity(), "com.elveza.android.fund.fundthrow.activity.FundThrowCreateActivity");
                        Fund fund = new Fund();
                        fund.setmFundCode(purchaseBeans.get(position).getFundCode());
                        fund.setmFundName(purchaseBeans.get(position).getFundName());
                        intent.putExtra("fund", fund);
                        startActivity(intent);
                        setGoBack();
                    } else {
                        EventLogger.logClick(getActivity(), "zsb.buy.select");
                        Intent intent = new Intent();
                        intent.setClassName(getActivity(), "com.elveza.android.fund.indexpalm.activity.FundIndexPurchaseActivity");
                        intent.putExtra(FundIndexPalmPurchaseBean.KEY, (Serializable) purchaseBeans.get(position));
                        startActivity(intent);
                        setGoBack();
                    }
                } else {
                    // On failure, the adapter's result text is shown in a one-button dialog that
                    // simply closes.
                    loadingHelper.showDialog(loadingHelper.showSingleButtonDialog(null, result, "确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadingHelper.dismissCurrentDialog();
                                }
                            }));
                }
            }
        });
    }

    /**
     * Called by the activity only for the tab that started the pull. It replaces the list, ends
     * the pull animation and reattaches the click listeners.
     */
    public void refreshPurchaseData(PalmPurchaseBeanGroups beans) {
        purchaseBeans.clear();
        purchaseBeans = beans.getBeansByPeriod(FundIndexPalmPurchaseChooseActivity.TAB_TYPE_CODES[tabIndex]);
        listAdapter.setItems(purchaseBeans);
        listAdapter.notifyDataSetChanged();
        pullListView.onRefreshComplete();
        setAdapterListeners();
    }

    @Override
    public void onDestroy() {
        pullListView = null;
        listAdapter = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (pullListView.isHeaderShown()) {
            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            Message msg = Message.obtain();
            msg.what = FundIndexPalmPurchaseChooseActivity.MSG_PULL_REFRESH;
            // The tab index lets the activity send the refreshed data back only to this fragment.
            msg.arg1 = tabIndex;
            if (resultHandler != null) {
                resultHandler.sendMessage(msg);
            } else {
                // Before any data arrives there is no activity handler, so the refresh is ended
                // here instead.
                subscriber.sendEmptyMessage(MSG_REFRESH_COMPLETE);
            }
        }

    }

    @Override
    public void handleResponse(ResponseHandler responseHandler) throws Exception {

    }

    @Override
    public void exception(Exception exception, HttpHandler handler) {
        subscriber.sendEmptyMessage(MSG_REQUEST_FAILED);
    }

    @Override
    public void obtainMsg(Message msg) {
        // A detached fragment has no activity for the Toast or list, so its messages are ignored.
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_UPDATE_LIST:
                if (listAdapter != null) {
                    listAdapter.setItems(purchaseBeans);
                    listAdapter.notifyDataSetChanged();
                    pullListView.onRefreshComplete();
                    pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    setAdapterListeners();
                }
                break;
            case MSG_REFRESH_COMPLETE:
                pullListView.onRefreshComplete();
                pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case MSG_REQUEST_FAILED:
                // The toast and refresh completion happen only when a pull refresh is running.
                if (pullListView.isRefreshing()) {
                    subscriber.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getActivity().getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

}
