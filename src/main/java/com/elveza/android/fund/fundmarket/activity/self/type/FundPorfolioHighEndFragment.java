/*
 * Shows a swipe-refreshable list of funds for one deployment type, built from the fund records
 * handed in through setFundData. Visibility changes, pull-to-refresh, refreshData and new holding
 * codes all post one of two message codes to the subscriber handler, and obtainMsg does the work
 * for each: the first code builds the adapter once, the second rebuilds portfolioBeans, flags held
 * funds and redraws. The loading flag stops setUserVisibleHint from queueing more work while a
 * message is being handled. Long-press delete and pin change the adapter and selfOperBeans at the
 * same index, so both lists stay in the same order.
 */
package com.elveza.android.fund.fundmarket.activity.self.type;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.PortfolioAdapter;
import com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.ui.FundOptionMenu;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.HtmlUtil;
import com.elveza.android.fund.util.FundCacheStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundPorfolioHighEndFragment extends FundPorfolioBaseFragment {
    /**
     * Also the prefix of the cache key, joined with code so each deployment type gets its own
     * cache entry.
     */
    public static final String TAG = "FundPorfolioHighEndFragment";

    /**
     * Kept across view recreation so the list, adapter and listeners are built only once per
     * fragment instance.
     */
    private View rootView;

    /**
     * 列表View
     */
    private RecyclerView recyclerView;

    /**
     * 列表适配器
     */
    private PortfolioAdapter adapter;

    /**
     * 刷新布局
     */
    private FundSwipeRefreshLayout refreshLayout;
    /**
     * 正在加载数据时为true
     */
    private boolean loading = false;

    /**
     * 初始化列表
     */
    private final int initMsgWhat = 100 * 15 + 4;
    /**
     * 刷新列表数据
     */
    private final int refreshMsgWhat = 100 * 15 + 5;

    /**
     * Reuses the cached rootView; initViews runs only on the first inflate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.f_fragment_porfolio_highend, container, false);
            initViews();
        }
        // A view can have only one parent, so a reused rootView still attached to an old container
        // is detached before it is returned.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rlist);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        //刷新布局初始化
        refreshLayout = (FundSwipeRefreshLayout) this.rootView.findViewById(R.id.refresh_container);
        // Sets the refresh spinner colours from a shared constant.
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        //设置刷新监听
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            // Pull-to-refresh does not reload here; it posts the refresh message 500 ms later and
            // obtainMsg clears the spinner when done.
            @Override
            public void onRefresh() {
                //刷新列表数据
                subscriber.sendEmptyMessageDelayed(refreshMsgWhat, 500);
            }
        });
    }

    /**
     * The handler is fetched lazily on first visibility. The first visible call (adapter still
     * null) sends the init message at once; later ones schedule a refresh after 500 ms. Nothing is
     * sent while loading is true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (subscriber == null)
                subscriber = HandlerManager.getInstance().getHandler(this);

            if (!loading) {
                if (adapter == null) {
                    subscriber.sendEmptyMessage(initMsgWhat);
                } else {
                    //刷新列表数据
                    subscriber.sendEmptyMessageDelayed(refreshMsgWhat, 500);
                }
            }
        }
    }

    /**
     * Turns the spinner on only if it is not already showing. The refresh is sent only once a
     * handler exists, that is after the fragment has been visible.
     */
    @Override
    public void refreshData() {
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        if (null != subscriber) {
            subscriber.sendEmptyMessageDelayed(refreshMsgWhat, 500);
        }
    }

    /**
     * New holding codes trigger a redraw only after the list has data and an adapter, so held-fund
     * flags are applied by the refresh branch.
     */
    @Override
    public void setHoldingCodes(List<String> holdingCodes) {
        super.setHoldingCodes(holdingCodes);
        if (null != portfolioBeans && portfolioBeans.size() > 0 && adapter != null)
            subscriber.sendEmptyMessageDelayed(refreshMsgWhat, 500);
    }

    /**
     * Only stores the inputs and sends no message; the new funds appear on the next init or
     * refresh message.
     */
    @Override
    public void setFundData(String viewPagerDeploymentType, List<FundSelfOperBean> beans) {
        this.code = viewPagerDeploymentType;
        this.selfOperBeans = beans;
    }

    /**
     * Joins the fund codes with commas and drops the trailing one, e.g. codes A and B give "A,B,"
     * and then "A,B". Null or empty input returns "".
     */
    protected String joinFundCodes() {
        if (this.selfOperBeans == null || this.selfOperBeans.size() == 0)
            return "";
        String result = "";
        for (int i = 0; i < selfOperBeans.size(); i++) {
            result += selfOperBeans.get(i).getFcode();
            result += ",";
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * save cache data;
     *
     * @param content
     */
    private void saveCache(String content) {
        // Stored under TAG + code, the same key loadCache reads.
        FundCacheStore.getInstance(getActivity()).put(TAG + code, content);
    }

    /**
     * return true if load cache success.
     *
     * @return
     */
    private boolean loadCache() {
        // On success the parsed list replaces portfolioBeans. A parse error is printed and
        // reported as false, leaving portfolioBeans unchanged.
        String cacheData = FundCacheStore.getInstance(getActivity()).get(TAG + code);
        if (cacheData != null) {
            try {
                portfolioBeans = onNewSearch(cacheData);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 解析数据
     *
     * @param result 待解析的JSON数据
     * @return 返回解析完毕的数据
     * @throws Exception 解析产生的异常
     */
    public List<FundPorfolioBean> onNewSearch(String result) throws Exception {
        // Throws if the text is not a JSON object or has no "Datas" array. Missing fields become
        // "" because optString is used.
        List<FundPorfolioBean> data = new ArrayList<FundPorfolioBean>();
        JSONObject json = new JSONObject(HtmlUtil.removeBom(result));
        JSONArray jsonArray = json.getJSONArray("Datas");
        for (int i = 0; i < jsonArray.length(); i++) {
            FundPorfolioBean item = new FundPorfolioBean();
            item.setFCODE(jsonArray.getJSONObject(i).optString("FCODE"));
            item.setSHORTNAME(jsonArray.getJSONObject(i).optString("SHORTNAME"));
            item.setPDATE(jsonArray.getJSONObject(i).optString("PDATE"));
            // Thousands separators are stripped from the numeric fields, e.g. "1,234.56" becomes
            // "1234.56".
            item.setNAV(jsonArray.getJSONObject(i).optString("NAV").replace(",", ""));
            item.setACCNAV(jsonArray.getJSONObject(i).optString("ACCNAV").replace(",", ""));
            item.setNAVCHGRT(jsonArray.getJSONObject(i).optString("NAVCHGRT"));
            item.setGSZ(jsonArray.getJSONObject(i).optString("GSZ"));
            item.setGSZZL(jsonArray.getJSONObject(i).optString("GSZZL").replace(",", ""));
            item.setGZTIME(jsonArray.getJSONObject(i).optString("GZTIME").replace(",", ""));
            item.setNEWPRICE(jsonArray.getJSONObject(i).optString("NEWPRICE").replace(",", ""));
            item.setCHANGERATIO(jsonArray.getJSONObject(i).optString("CHANGERATIO"));
            item.setZJL(jsonArray.getJSONObject(i).optString("ZJL"));
            item.setHQDATE(jsonArray.getJSONObject(i).optString("HQDATE"));
            // Each parsed item starts with change state 0.
            item.setValueChangeState(0);
            data.add(item);
        }
        return data;
    }


    /**
     * 对各个消息动作做出相应的处理
     *
     * @param msg 消息实体
     */
    @Override
    public void obtainMsg(Message msg) {
        // Both branches set loading while they run and clear it and the spinner at the end.
        switch (msg.what) {
            case initMsgWhat:
                loading = true;
                // Builds the list only when there is no data yet but there are fund records.
                // Otherwise it just resets loading and the spinner.
                if (portfolioBeans == null || portfolioBeans.size() == 0) {
                    if (this.selfOperBeans != null && this.selfOperBeans.size() > 0) {
                        loadHoldings();
                        // Clears recycled views and sets a fresh layout manager before the new
                        // adapter is attached.
                        recyclerView.getRecycledViewPool().clear();
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        adapter = new PortfolioAdapter(recyclerView, getActivity(), portfolioBeans);
                        recyclerView.setAdapter(adapter);
                        adapter.setActionListener(new PortfolioAdapter.OnPortfolioActionListener() {
                            @Override
                            public void onItemClick(int position) {
                                FundPorfolioFragment.trackTabDetail(getContext(), code);
                                ArrayList<FundInfo> funds = new ArrayList<FundInfo>();
                                // Builds the detail list from every bean in display order, so
                                // position indexes the same fund in the paging window.
                                for (FundPorfolioBean bean : portfolioBeans) {
                                    FundInfo dilluteFundInfo = new FundInfo();
                                    dilluteFundInfo.setCode(bean.getFCODE());
                                    dilluteFundInfo.setName(bean.getSHORTNAME());
                                    funds.add(dilluteFundInfo);
                                }

                                if (getActivity() != null) {
                                    // A single fund opens its detail page directly; two or more
                                    // open the pager at the tapped position with the default tab.
                                    if (funds.size() == 1) {
                                        FundNavigator.FundDetailNavigator.startFundDetail(getActivity(), funds.get(0));
                                    } else {
                                        FundNavigator.FundDetailNavigator.startFundDetailWindow(getActivity(), funds,
                                                position, FundNavigator.FundDetailNavigator.defaultTab);
                                    }
                                }
                            }

                            @Override
                            public void onItemLongClick(View view, final int position) {
                                FundOptionMenu fundOptionMenu = new FundOptionMenu(getActivity());
                                fundOptionMenu.setCallback(new FundOptionMenu.Callback2() {
                                    @Override
                                    public void onDeleted(int position) {
                                        // Removes the same index from the adapter and from
                                        // selfOperBeans to keep them aligned.
                                        adapter.removeItem(position);
                                        selfOperBeans.remove(position);
                                        // When the last fund is deleted, the parent's
                                        // refreshAfterSync runs 200 ms later.
                                        if (selfOperBeans != null && selfOperBeans.size() == 0) {
                                            subscriber.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    porfolioFragment.refreshAfterSync();
                                                }
                                            }, 200);
                                        }
                                    }

                                    @Override
                                    public void onTopped(int position) {
                                        // Moves the item to the top in the adapter and the
                                        // matching record to index 0 of selfOperBeans, keeping
                                        // both orders the same.
                                        adapter.pinToTop(position);
                                        FundSelfOperBean selfOperBean = selfOperBeans.remove(position);
                                        selfOperBeans.add(0, selfOperBean);
                                        ToastUtil.show(getActivity(), "    已置顶    ");
                                    }

                                    @Override
                                    public void onMultiChart() {

                                    }
                                });
                                // The menu gets the fund code and position of the pressed item.
                                fundOptionMenu.show(view, portfolioBeans.get(position).getFCODE(), position);
                            }

                            @Override
                            public void onLoginClick() {
                                // Sync runs only when the parent is a FundPorfolioFragment, and
                                // the click is logged in that case only.
                                if (getParentFragment() != null && getParentFragment() instanceof FundPorfolioFragment) {
                                    EventLogger.logClick(getActivity(), "favor.zd.dltxz");
                                    ((FundPorfolioFragment) getParentFragment()).syncFunds();
                                }
                            }

                            @Override
                            public void onClearTipsClick() {
                                EventLogger.logClick(getContext(), "favor.clear");
                                porfolioFragment.openManager();
                            }

                            @Override
                            public void onHelpClick() {
                                porfolioFragment.openChartPage();
                            }
                        });
                    }
                }
                loading = false;
                refreshLayout.setRefreshing(false);
                break;
            // Rebuilds portfolioBeans, then resets and re-marks holding flags so funds no longer
            // held lose their flag.
            case refreshMsgWhat:
                loading = true;
                buildPortfolioBeans();
                if (null != holdingCodes && holdingCodes.size() > 0) {

                    //重置持仓状态
                    for (int i = 0; i < portfolioBeans.size(); i++) {
                        portfolioBeans.get(i).setHolding(false);
                    }

                    //标记持仓中的基金
                    for (int i = 0; i < portfolioBeans.size(); i++) {
                        // Checks every bean against every code, e.g. holdingCodes ["000001"] flags
                        // only the bean whose FCODE is "000001". Cost is beans × codes.
                        for (int j = 0; j < holdingCodes.size(); j++) {
                            if (portfolioBeans.get(i).getFCODE().equals(holdingCodes.get(j))) {
                                portfolioBeans.get(i).setHolding(true);
                            }
                        }
                    }
                }
                //刷新列表界面数据
                if (null != adapter && null != recyclerView) {
                    adapter.setData(portfolioBeans);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                refreshLayout.setRefreshing(false);
                loading = false;
                break;
            default:
                break;
        }
    }

    /**
     * Applies the holding-button setting each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateHoldingButtonState();
    }

    public void updateHoldingButtonState() {
        // The setting defaults to true when it has never been saved. It only changes the adapter
        // once the adapter exists.
        boolean showHolding = SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_holding_button", true);
        if (adapter != null) {
            adapter.setShowHolding(showHolding);
            adapter.notifyDataSetChanged();
        }
    }
}
