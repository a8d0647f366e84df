/*
 * Hosts the cash-fund transfer-in screen: a recommended-fund header above two tabs of recharge
 * funds, a low tier and a high tier, each tab a FundCashTransferInItemFragment built by the inner
 * pager adapter and kept in fragmentMap under "0" and "1". The mode comes from the intent extra
 * "selected_type": for 0, 3 or 4 only the recharge list is requested, otherwise the recommendation
 * is requested and its callback, on success or error, then requests the list. The list callback
 * drops a displayed recommended fund, splits the rest by name and pushes both halves to the tab
 * fragments. refresh repeats the same chain, and the header button leads to a risk check, a
 * transfer screen or a recharge screen depending on the recommendation and the mode.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeActivity;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBean;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeData;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeResult;
import com.elveza.android.fund.cashpalm.bean.FundCashRecommendBean;
import com.elveza.android.fund.cashpalm.bean.FundCashRecommendResult;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator.FundDetailNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class FundCashTransferInMainFragment extends FundBaseFragment implements FundRiskHelper.TraceListener {

    private View rootView;

    /**
     * Home data from the intent extra "cashHomeBean"; forwarded to the transfer-out screen when
     * present.
     */
    private FundCashHomeBean homeBean;

    //基金列表顶部推荐基金部分
    private LinearLayout headerLayout;
    private TextView maxProfitText;
    private TextView maxFuduText;
    private TextView transferInButton;
    private TextView transferInDesText;
    private LinearLayout headerTagLayout;

    private ViewPager viewPager;
    /**
     * Two titles fix the tab count at two, so fragmentMap keys are only "0" and "1"; their order
     * matches the low-then-high order used when the list is split.
     */
    private String[] tabTitles = {"100元起（A类）", "500万起（B类）"};

    /**
     * Last parsed recommendation response; stays null in modes 0, 3 and 4 because only the list is
     * requested there.
     */
    private FundCashRecommendResult recommendResult;

    private AppBarLayout appBarLayout;

    /**
     * Cleared and refilled on each successful non-empty list response, and the same list objects
     * are passed to the tab fragments every time.
     */
    private List<FundCashRechargeBean> lowTierList;
    private List<FundCashRechargeBean> highTierList;

    private int selectedType = 0;

    private TabLayout tabLayout;

    /**
     * Tab fragments keyed by position as a string, created on demand in
     * TransferPagerAdapter.getItem and read by the callbacks, which may run before either tab
     * exists.
     */
    private HashMap<String, FundCashTransferInItemFragment> fragmentMap;
    private TransferPagerAdapter pagerAdapter;

    private FundRefreshView loadingBoard;

    /**
     * Risk helper whose TraceListener callback, onNewSearch, leads to the transfer-out screen.
     */
    private FundRiskHelper fundManager;

    /**
     * Source fund from the intent; in mode 2 its code is compared with the recommended fund so the
     * same fund is not chosen as both source and target.
     */
    private FundInfo fundInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lowTierList = new ArrayList<>();
        highTierList = new ArrayList<>();
        if (getActivity().getIntent() != null) {
            selectedType = getActivity().getIntent().getIntExtra("selected_type", 0);
            fundInfo = (FundInfo) getActivity().getIntent().getParcelableExtra(FundConst.SelectedTypeKeys.KEY_FROM_FUND);
            homeBean = (FundCashHomeBean) getActivity().getIntent().getSerializableExtra("cashHomeBean");
        }
        // Registering this fragment as the trace listener is what routes the helper's callback to
        // onNewSearch.
        fundManager = new FundRiskHelper(getActivity());
        fundManager.setTraceListener(this);
    }

    /**
     * Read by each tab fragment in its initView to tie swipe refresh to the app bar offset; null
     * until initView has run here.
     */
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Same view caching as in the tab fragment; fragmentMap is created with the first view,
        // before initView builds the pager that fills it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_cash_transfer_in_main, null);

            fragmentMap = new HashMap<>();

            initView(rootView);

        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void initView(View view) {
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        maxProfitText = (TextView) view.findViewById(R.id.fund_max_profit);
        maxFuduText = (TextView) view.findViewById(R.id.fund_max_fudu);
        transferInButton = (TextView) view.findViewById(R.id.fund_transfer_in);
        transferInDesText = (TextView) view.findViewById(R.id.fund_transfer_in_des);
        loadingBoard = (FundRefreshView) view.findViewById(R.id.loading_board);
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        headerTagLayout = (LinearLayout) view.findViewById(R.id.f_header_tag_layout);
        viewPager = (ViewPager) view.findViewById(R.id.app_view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // Tabs added in this loop are replaced when setupWithViewPager runs below, since it
        // rebuilds the tabs from the adapter's page titles.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }

        transferInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless a recommendation with data has been parsed. A
                // transferable fund goes to the risk check in mode 1 or straight to the transfer
                // screen in mode 2, while other modes do nothing for it; a fund that is not
                // transferable opens the recharge screen with its code and name.
                if (!CommonUtils.isRapidClick()) {
                    if (recommendResult != null && recommendResult.getData() != null) {
                        EventLogger.logContextEvent(getActivity(), "hqb.conversion.yxyjzr", "5", recommendResult.getData().getFundCode());

                        FundCashRecommendBean bean = recommendResult.getData();
                        if (bean.isTrans()) {
                            if (selectedType == 1) {
                                fundManager.queryRiskMatch(bean.getFundCode(), "1");
                            } else if (selectedType == 2) {
                                Intent intent = new Intent(getActivity(), FundCashTransferMainActivity.class);
                                FundInfo fundInfo = new FundInfo();
                                fundInfo.setCode(bean.getFundCode());
                                fundInfo.setName(bean.getFundName());
                                intent.putExtra(FundConst.SelectedTypeKeys.FUND_INFO, fundInfo);
                                intent.putExtra(FundConst.SelectedTypeKeys.KEY_FROM_FUND, FundCashTransferInMainFragment.this.fundInfo);
                                // Stops with a toast, before any navigation, when the source fund
                                // from the intent has the same code as the recommended fund.
                                if (FundCashTransferInMainFragment.this.fundInfo.getCode().equals(fundInfo.getCode())) {
                                    Toast.makeText(getActivity(), "转入转出基金不能相同", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                setGoBack();
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), FundCashRechargeActivity.class);
                            FundInfo fundInfo = new FundInfo();
                            fundInfo.setCode(bean.getFundCode());
                            fundInfo.setName(bean.getFundName());
                            intent.putExtra(FundConst.SelectedTypeKeys.FUND_INFO, fundInfo);
                            setGoBack();
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // The adapter has to be set before setupWithViewPager, which takes the tab count and
        // titles from getCount and getPageTitle.
        pagerAdapter = new TransferPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Mode 0 logs the buy events and any other mode the conversion events, chosen by the
        // selected tab position.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (selectedType == 0) {
                    if (tab.getPosition() == 0) {
                        EventLogger.logClick(getActivity(), "hqb.buy.100");
                    } else {
                        EventLogger.logClick(getActivity(), "hqb.buy.500");
                    }
                } else {
                    if (tab.getPosition() == 0) {
                        EventLogger.logClick(getActivity(), "hqb.conversion.100");
                    } else {
                        EventLogger.logClick(getActivity(), "hqb.conversion.500");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Both branches show the progress view first. Requesting the recommendation before the
        // list lets the list callback exclude the recommended fund from the tabs.
        if (selectedType == 0 || selectedType == 3 || selectedType == 4) {
            loadingBoard.startProgress();
            requestRecharge();
        } else {
            loadingBoard.startProgress();
            requestRecommend();
        }

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是快速点击，则直接跳过
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // With no successful recommendation the detail window is opened with an empty list
                // at position 0.
                ArrayList<FundInfo> mFundInfos = new ArrayList<>();
                if (recommendResult != null && recommendResult.isSuccess()) {
                    if (recommendResult.getData() != null) {
                        FundInfo fundInfo = new FundInfo();
                        fundInfo.setCode(recommendResult.getData().getFundCode());
                        fundInfo.setName(recommendResult.getData().getFundName());
                        mFundInfos.add(fundInfo);
                        EventLogger.logContextEvent(getActivity(), "hqb.conversion.yxpz", "5", recommendResult.getData().getFundCode());
                    }
                }
                FundDetailNavigator.startFundDetailWindow((Context) getActivity(), mFundInfos, 0, FundDetailNavigator.tabTenThousandYield);
            }
        });

    }

    /**
     * Private and called only from onNewSearch. It copies the recommendation's code, name, 7-day
     * annual yield, nav date and unit accrual into a recharge bean; it relies on recommendResult
     * holding data, which the header button checks before starting the risk query.
     */
    private void goToTransferOut() {
        FundCashRecommendBean cashBagBean = recommendResult.getData();

        Intent intent = new Intent(getActivity(),FundCashTransferOutActivity.class);
        FundCashRechargeBean rechargeBean = new FundCashRechargeBean();
        rechargeBean.setFundCode(cashBagBean.getFundCode());
        rechargeBean.setFundName(cashBagBean.getFundName());
        rechargeBean.setAnnual7D(cashBagBean.getAnnual7D());
        rechargeBean.setNavDate(cashBagBean.getNavDate());
        rechargeBean.setUnitAccrual(cashBagBean.getMarketRecomUnitAccrual());
        intent.putExtra(FundConst.SelectedTypeKeys.FUND_INFO, rechargeBean);
        if (homeBean != null) {
            intent.putExtra("cashHomeBean",homeBean);
        }
        setGoBack();
        startActivity(intent);
    }

    /**
     * Called by the loading board's retry and by each tab's swipe refresh; repeats the load chain
     * for the current mode without restarting the progress view.
     */
    public void refresh() {
        if (selectedType == 0 || selectedType == 3 || selectedType == 4) {
            requestRecharge();
        } else {
            requestRecommend();
        }
    }

    /**
     * MethodType is "Recharge" for modes 0, 3 and 4 and "HqbTransfer" otherwise; the customer
     * number is set as UserId before the map goes through TradeUrlUtil.fillParamsMap and is posted
     * with rechargeCallBack.
     */
    private void requestRecharge() {
        //请求充值基金列表
        String url = FundApiUrls.hqbRechargeFundsUrl;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        if (selectedType == 0 || selectedType == 3 || selectedType == 4) {
            params.put("MethodType", "Recharge");
        } else {
            params.put("MethodType", "HqbTransfer");
        }
        params = (Hashtable) TradeUrlUtil.fillParamsMap(getActivity(), params);
        addRequest(FundRetrofit.getDefaultService().postForm(url, params), rechargeCallBack);
    }

    /**
     * Posts the customer number to the recommendation URL; the response is handled by
     * recommendCallBack.
     */
    private void requestRecommend() {
        //请求推荐基金
        String recommendUrl = FundApiUrls.cashBagRecommendFundUrl;
        Hashtable<String, String> param = new Hashtable<>();
        param.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        param = (Hashtable) TradeUrlUtil.fillParamsMap(getActivity(), param);
        addRequest(FundRetrofit.getDefaultService().postForm(recommendUrl, param), recommendCallBack);
    }


    /**
     * Ends the swipe spinner on each tab fragment that exists; either may be missing if the pager
     * has not created it yet.
     */
    private void stopItemRefreshing() {
        if (fragmentMap != null) {
            if (fragmentMap.get("0") != null) {
                fragmentMap.get("0").stopRefreshing();
            }
            if (fragmentMap.get("1") != null) {
                fragmentMap.get("1").stopRefreshing();
            }
        }
    }


    /**
     * Handles the list response. An error, a null or unparsable body or an unsuccessful result
     * shows the error state, a missing or empty list shows the empty state, and otherwise the
     * funds are split into the two tabs; every path ends any tab spinner.
     */
    private FundProgressCallBack rechargeCallBack = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {

        }

        @Override
        public void onError(Response le, Throwable ta) {
            //充值基金列表
            stopItemRefreshing();
            loadingBoard.dismissProgressByError();
        }

        @Override
        public void onSuccess(Object t) {
            if (t != null) {
                FundCashRechargeResult result = JsonUtil.fromJson(t.toString(), FundCashRechargeResult.class);
                if (result != null) {
                    if (result.isSuccess()) {
                        //如果列表为空，则显示空数据界面
                        FundCashRechargeData data = result.getData();
                        if (data == null || result.getData().getHqbRechargeFundList() == null || result.getData().getHqbRechargeFundList().size() <= 0) {
                            loadingBoard.dismissProgressByEmpty("暂无数据",null);
                        } else {
                            loadingBoard.dismissProgress();
                            lowTierList.clear();
                            highTierList.clear();
                            // Only a recommendation marked for display is excluded from the tabs,
                            // the same flag that shows the header; in modes 0, 3 and 4
                            // recommendResult is null, so nothing is excluded.
                            FundCashRecommendBean recommendBean = null;
                            //根据A类和B类将基金数据进行拆分
                            if (recommendResult != null && recommendResult.isSuccess()) {
                                if (recommendResult.getData() != null) {
                                    if (recommendResult.getData().isDisplay()) {
                                        recommendBean = recommendResult.getData();
                                    }
                                }
                            }
                            for (FundCashRechargeBean rechargeBean : result.getData().getHqbRechargeFundList()) {
                                //判断此基金是否为推荐基金，如果是，则不用放入列表中
                                if (recommendBean != null && rechargeBean.getFundCode().equals(recommendBean.getFundCode())) {
                                    continue;
                                }
                                // Any fund name containing the letter "B" goes to the high tier
                                // (tab 1), every other name to the low tier (tab 0); for example a
                                // name ending in "B" lands in tab 1 and one ending in "A" in tab
                                // 0.
                                if (rechargeBean.getFundName().contains("B")) {
                                    highTierList.add(rechargeBean);
                                } else {
                                    lowTierList.add(rechargeBean);
                                }
                            }
                            // The lists are pushed only when both tab fragments are present in
                            // fragmentMap.
                            if (fragmentMap != null) {
                                if (fragmentMap.size() > 1) {
                                    fragmentMap.get("0").setRechargeList(lowTierList);
                                    fragmentMap.get("1").setRechargeList(highTierList);
                                }
                            }
                        }
                    } else {
                        loadingBoard.dismissProgressByError();
                    }
                } else {
                    loadingBoard.dismissProgressByError();
                }
            } else {
                loadingBoard.dismissProgressByError();
            }
            stopItemRefreshing();
        }
    };

    /**
     * Handles the recommendation response: on error or on any failed or empty result the header
     * and its tag row are hidden, and the list is requested in every case.
     */
    private FundProgressCallBack recommendCallBack = new FundProgressCallBack() {

        @Override
        public void beforeRequest() {

        }

        @Override
        public void onError(Response le, Throwable ta) {
            headerLayout.setVisibility(View.GONE);
            headerTagLayout.setVisibility(View.GONE);
            //如果推荐基金不显示，则开始请求充值基金列表
            requestRecharge();
        }

        @Override
        public void onSuccess(Object t) {
            requestRecharge();
            if (t != null) {
                recommendResult = JsonUtil.fromJson(t.toString(), FundCashRecommendResult.class);
                if (recommendResult != null) {
                    if (recommendResult.isSuccess()) {
                        if (recommendResult.getData() != null) {
                            //如果基金数据不空，则显示基金信息
                            maxProfitText.setText(DisplayFormatUtil.isEmptyValue(recommendResult.getData().getAnnual7D()) ? "--" : recommendResult.getData().getAnnual7D() + "%");
                            // The label follows isTrans, the same flag the button's click handler
                            // uses to choose between the transfer path and the recharge screen.
                            if (recommendResult.getData().isTrans()) {
                                transferInButton.setText("一键转入");
                            } else {
                                transferInButton.setText("充值");
                            }
                            String tips = "";
                            if (recommendResult.getData().getTips() != null) {
                                if (recommendResult.getData().getFundName() != null) {
                                    // Every occurrence of the fund name in the tips is wrapped in
                                    // bold yellow markup before being rendered as HTML; with no
                                    // tips an empty text is shown.
                                    tips = recommendResult.getData().getTips().replace(recommendResult.getData().getFundName(), "<strong><font color=\"#FFD41D\">" + recommendResult.getData().getFundName() + "</font></strong>");
                                } else {
                                    tips = recommendResult.getData().getTips();
                                }
                            }
                            transferInDesText.setText(Html.fromHtml(tips));
                            // The header shows only when isDisplay is set, the same flag that
                            // removes this fund from the tab lists.
                            if (recommendResult.getData().isDisplay()) {
                                headerLayout.setVisibility(View.VISIBLE);
                                headerTagLayout.setVisibility(View.VISIBLE);
                            } else {
                                headerLayout.setVisibility(View.GONE);
                                headerTagLayout.setVisibility(View.GONE);
                            }
                        } else {
                            headerLayout.setVisibility(View.GONE);
                            headerTagLayout.setVisibility(View.GONE);
                        }
                    } else {
                        headerLayout.setVisibility(View.GONE);
                        headerTagLayout.setVisibility(View.GONE);
                    }
                } else {
                    headerLayout.setVisibility(View.GONE);
                    headerTagLayout.setVisibility(View.GONE);
                }
            } else {
                headerLayout.setVisibility(View.GONE);
                headerTagLayout.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Trace callback from the risk helper; the type is ignored and the user goes to the
     * transfer-out screen with the recommended fund.
     */
    @Override
    public void onNewSearch(String type) {
        goToTransferOut();
    }

    /**
     * Builds each tab fragment once, setting its category to the position, and stores it in
     * fragmentMap so the callbacks can reach it; positions 0 and 1 match the low and high tier
     * lists and tabTitles.
     */
    class TransferPagerAdapter extends FragmentStatePagerAdapter {

        public TransferPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A later call for the same position returns the stored fragment instead of creating a
            // new one.
            if (fragmentMap.get(position + "") == null) {
                FundCashTransferInItemFragment itemFragment = new FundCashTransferInItemFragment();
                itemFragment.setCategory(position);
                fragmentMap.put(position + "", itemFragment);
            }
            return fragmentMap.get(position + "");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
