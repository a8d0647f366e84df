/*
 * Shows the user's sub-account (group) holdings as a list with asset and smart-plan header rows,
 * an empty state and a text ad. onCreateView inflates the layout once and caches it. setupViews
 * binds the views, asks ZhbChannelManager for the ad module and calls onRefresh, which sends a
 * group-list request (handled by groupCallBack) and a base-asset detail request. The asset-detail
 * reply caches its profit in totalDayProfit/yesOrTodayProfit so the group reply can apply it again
 * when it rebuilds the adapter. While loadRefreshView is visible it takes the progress and error
 * display; once hidden, the swipe spinner and toast messages are used instead.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundModuleModel;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.FundSubAccountAssetActivity;
import com.elveza.android.fund.fundtrade.adapter.FundGroupAdapter;
import com.elveza.android.fund.fundtrade.bean.FundGroupBean;
import com.elveza.android.fund.fundtrade.bean.FundGroupInfo;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountAssetDetail;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.ui.DividerItemDecoration2;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.fundmanager.ZhbChannelManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Response;

/**
 * 子账户
 */
public class FundHoldGroupFragment extends FundBaseFragment implements FundSwipeRefreshLayout.RefreshListener,
        GoBackListener {

    private static final String TAG = "FundHoldGroupFragment";

    private View rootView;
    private LayoutInflater inflater;

    private RecyclerView recyclerView;

    private FundGroupAdapter adapter;

    private FundSwipeRefreshLayout refreshLayout;

    private LinearLayout createGroupLayout;

    private TextView createGroupText;

    private TextView groupMarketText;

    private RelativeLayout contentLayout;
    private LinearLayout noDataLayout;
    private TextView emptyAdText;

    private FundGroupBean groupBean;
    private FundRefreshView loadRefreshView;
    private String totalDayProfit;
    private boolean yesOrTodayProfit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The field is set from the activity, but the inflate call below uses the inflater passed
        // in as the parameter.
        this.inflater = LayoutInflater.from(getActivity());
        // The layout is inflated and wired only once per fragment instance, so setupViews and its
        // first onRefresh do not run again when the pager destroys and recreates this fragment's
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_hold_group_fragment, null);
            setupViews(rootView);
        }
        // The cached root may still be attached to the container from a previous onCreateView, and
        // Android throws IllegalStateException when a view that already has a parent is added to
        // another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Must run before the rest of setupViews, since it binds emptyAdText and noDataLayout, which
     * refreshModuleItems and the callbacks use. It requests the ad module before the adapter
     * exists.
     */
    private void initViews() {
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        emptyAdText = (TextView) rootView.findViewById(R.id.tv_empty_ad);
        requestModuleConfig();
    }

    /**
     * Requests only the TEXT_AD module. A ZhbChannelManager.MSG_DEFAULT_PAGE_LOADED message
     * delivered to obtainMsg later triggers refreshModuleItems.
     */
    private void requestModuleConfig() {
        ZhbChannelManager.getInstance(getActivity()).requestModules(subscriber,
                ZhbChannelManager.OptionalModuleType.TEXT_AD);
    }

    @Override
    public void obtainMsg(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case ZhbChannelManager.MSG_DEFAULT_PAGE_LOADED:
                refreshModuleItems();
                break;
        }
    }

    private void showNoData() {
        // Only switches GONE to VISIBLE. A layout that is INVISIBLE stays INVISIBLE.
        if (noDataLayout.getVisibility() == View.GONE) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoData() {
        // Only switches VISIBLE to GONE, so calling this repeatedly is harmless.
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void setupViews(View view) {
        initViews();

        refreshLayout = (FundSwipeRefreshLayout) view.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(this);
        // Moves the swipe spinner's end position 42dp down from the top.
        refreshLayout.setProgressViewOffset(false, 0, DeviceUtil.dpToPx(getActivity(), 42.0F));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // 使用linearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration2 decoration2 = new DividerItemDecoration2(getActivity(),
                1, 0);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.f_recycler_gapline);
        decoration2.setDivider(drawable);
        decoration2.setSkipLast(true);
        recyclerView.addItemDecoration(decoration2);

        createGroupLayout = (LinearLayout) view.findViewById(R.id.ll_creat_group);

        createGroupText = (TextView) view.findViewById(R.id.tv_creat_group);
        createGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateGroup();
            }
        });

        groupMarketText = (TextView) view.findViewById(R.id.tv_group_market);
        groupMarketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when CommonUtils.isRapidClick reports a repeated tap, so only one
                // page opens.
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                EventLogger.logClick(getActivity(), "jjcp.combo.zhcs");

                String comboHomeUrl = WeexUrlHelper.getComboHomeUrl();
                boolean weexEnabled = WeexUrlHelper.isWeexEnabled(getActivity(), comboHomeUrl);
                // When Weex is not enabled, the click only logs the event and opens nothing.
                if (weexEnabled == true) {
                    setGoBack();
                    Intent intent = WeexUrlHelper.buildWxIntent(getActivity(), comboHomeUrl);
                    // Started through the activity, so request code 10019 reaches
                    // FundHoldShowActivity.onActivityResult, which may refresh both tabs.
                    getActivity().startActivityForResult(intent, 10019);
                }
            }
        });

        loadRefreshView = (FundRefreshView)view.findViewById(R.id.load_refresh_view);
        // A tap anywhere on the full-screen loading or error view retries both requests.
        loadRefreshView.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        adapter = new FundGroupAdapter(getActivity());
        adapter.setListener(new FundGroupAdapter.GroupClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's position is used directly as an index into groupBean's group list.
                // groupBean is only assigned by a successful, non-empty group reply.
                FundGroupInfo fundGroupInfo = groupBean.getListGroup().get(position);
                // Navigation needs both a sub-account number and a group name. Without them the
                // tap does nothing.
                if (!TextUtils.isEmpty(fundGroupInfo.getSubAccountNo()) && !TextUtils.isEmpty(fundGroupInfo.getGroupName())) {
                    EventLogger.logContextEvent(getActivity(), "jjcp.combo.detail", "19", fundGroupInfo.getSubAccountNo());
                    setGoBack();
                    Intent intent = new Intent(getActivity(), FundSubAccountAssetActivity.class);
                    intent.putExtra("sub_account_no", fundGroupInfo.getSubAccountNo());
                    intent.putExtra("sub_account_name", fundGroupInfo.getGroupName());
                    // Request code 10017 is handled by the host activity. A result code of 1 there
                    // refreshes this list and shows a toast.
                    getActivity().startActivityForResult(intent, 10017);
                }
            }

            @Override
            public void onButtonClick(View view) {
                // The adapter reports header-row clicks by view id. The base-asset row opens a
                // native page without expecting a result, and the smart-plan row opens a Weex
                // page.
                if (view.getId() == R.id.rl_assets) {
                    EventLogger.logClick(getActivity(), "jjcp.combo.jcasset");
                    setGoBack();
                    Intent intent = new Intent(getActivity(), FundBaseAccountAssetsActivity.class);
                    startActivity(intent);
                } else if (view.getId() == R.id.rl_assets_smart_dt) {
                    EventLogger.logClick(getActivity(), "jjcp.combo.zhdt");
                    FundNavigator.WeexNavigator.openWeexPage(getActivity(),WeexUrlHelper.getPlanListUrl());
                }
            }
        });

        // The adapter is attached before onRefresh so the callbacks always have an adapter to
        // fill.
        recyclerView.setAdapter(adapter);
        onRefresh();
    }

    public void startRefreshing() {
        // The null check lets the host call onRefresh even before setupViews has bound the refresh
        // layout. The isRefreshing check avoids restarting a spinner that is already running.
        if (refreshLayout != null && !refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);
    }

    public void stopRefreshing() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    private void openCreateGroup() {
        EventLogger.logClick(getActivity(), "jjcp.combo.create");

        String setComboNameUrl = WeexUrlHelper.getSetComboNameUrl();
        // The page opens only if canOpenWeex accepts the URL. It is started by activity class
        // name, with the URL passed in a bundle.
        if (WeexUrlHelper.canOpenWeex(getActivity(), setComboNameUrl)) {
            Bundle wxBundle = WeexUrlHelper.buildWxBundle(setComboNameUrl);
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", wxBundle);
            setGoBack();
        }
    }

    /**
     * 更新广告条
     */
    private void refreshModuleItems() {
        // The text and click handler are set only while the ad text is empty, so they are filled
        // once and not replaced on later refreshes.
        if (emptyAdText.getText().toString().equals("")) {
            String defaultPage = ZhbChannelManager.getInstance(getActivity()).getDefaultPage();
            if (!DisplayFormatUtil.isEmptyValue(defaultPage)) {
                final FundModuleModel adModel = JsonUtil.fromJson(defaultPage, FundModuleModel.class);
                // Only the first item is used: its C1 value becomes the text, and its link opens
                // on tap.
                if (adModel.getItems() != null && adModel.getItems().size() > 0) {
                    emptyAdText.setText(adModel.getItems().get(0).getC1());
                    emptyAdText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setGoBack();
                            LinkRouter.open(getActivity(), adModel.getItems().get(0).getLink());
                        }
                    });
                }
            }
        }

        // The null check is needed because initViews requests the ad module before setupViews
        // creates the adapter, so the ready message can arrive first. The default page is parsed
        // again here on each call.
        if (adapter != null) {
            String defaultPage = ZhbChannelManager.getInstance(getActivity()).getDefaultPage();
            if (!DisplayFormatUtil.isEmptyValue(defaultPage)) {
                FundModuleModel adModel = JsonUtil.fromJson(defaultPage, FundModuleModel.class);
                if (adModel.getItems() != null && adModel.getItems().size() > 0) {
                    adapter.setAdModel(adModel);
                }
            }
        }
    }

    /**
     * The customer number from AccountManager is the only parameter set here;
     * TradeParamUtil.fillParams builds the final request map from it.
     */
    public void requestGroups(Context mContext) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(mContext));
        Hashtable<String, String> dtParams = TradeParamUtil.fillParams(getActivity(), params);

        addRequest(FundRetrofit.getService(FundTradeService.class)
                .queryFundGroup(FundApiUrls.groupAssetMultUrl, dtParams), groupCallBack);
    }

    private void requestAssetDetail(Context mContext) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(mContext));
        // Asks for base-account assets only: SubAccountNo is empty, IsBaseAsset is true, and the
        // BurstInterceptor.ignoreBurstKey flag is set.
        params.put("SubAccountNo", "");
        params.put("IsBaseAsset", "true");
        params.put(BurstInterceptor.ignoreBurstKey, "true");
        Hashtable<String, String> dtParams = TradeParamUtil.fillParams(getActivity(), params);

        addRxRequest(FundRetrofit.getService(FundTradeService.class)
                .queryAccountAssetDetail(FundApiUrls.myAssetDetailsUrl, dtParams),
                new FundRxCallBack<BaseTradeBean<FundSubAccountAssetDetail>>() {
                    @Override
                    public void onSuccess(BaseTradeBean<FundSubAccountAssetDetail> retDto) {
                        if (retDto.isSuccess()) {
                            // This reply never dismisses the full-screen loader; that is left to
                            // the group reply. Here it only stops the swipe spinner.
                            if (isLoadRefreshVisible() == false) {
                                stopRefreshing();
                            }

                            FundSubAccountAssetDetail data = retDto.getData();
                            // Cached in fields so the group reply can apply them again after it
                            // resets the adapter. They are also applied at once when non-empty.
                            totalDayProfit = data.getTotalNatureDayProfit();
                            yesOrTodayProfit = data.isYesOrTodayNatureProfit();
                            if (!DisplayFormatUtil.isEmptyValue(totalDayProfit)) {
                                adapter.setProfitText(data.getTotalNatureDayProfit(), data.isYesOrTodayNatureProfit());
                            }
                        } else {
                            // While the full-screen loader is showing, errors from this request
                            // are not displayed, so only the group request's error is shown there.
                            if (isLoadRefreshVisible() == false) {
                                loadingHelper.showMessage(retDto.getFirstError());
                                stopRefreshing();
                            }
                        }
                    }

                    @Override
                    public void onError(Response call, Throwable t) {
                        if (isLoadRefreshVisible() == false) {
                            super.onError(call, t);
                            stopRefreshing();
                        }
                    }
                });
    }

    /**
     * Held in a field and reused for every group request made by requestGroups.
     */
    private FundCallBack<BaseTradeBean<FundGroupBean>> groupCallBack =
            new FundCallBack<BaseTradeBean<FundGroupBean>>() {
                @Override
                public void onSuccess(BaseTradeBean<FundGroupBean> retDto) {
                    if (retDto.isSuccess()) {
                        // A first success hides the full-screen loader for good (GONE), so every
                        // later refresh uses the swipe spinner.
                        if (isLoadRefreshVisible()) {
                            loadRefreshView.dismissProgress();
                            loadRefreshView.setVisibility(View.GONE);
                        } else {
                            stopRefreshing();
                        }

                        FundGroupBean data = retDto.getData();
                        // A null reply, a null list or an empty list shows the empty state and
                        // returns early. groupBean and the adapter keep whatever a previous reply
                        // set.
                        if (data == null || data.getListGroup() == null || data.getListGroup().size() == 0) {
                            if (isLoadRefreshVisible()) {
                                loadRefreshView.setVisibility(View.GONE);
                            }
                            showNoData();
                            return;
                        }

                        groupBean = data;
                        adapter.setGroupBean(groupBean);
                        // The base-asset header is hidden when the amount is empty or parses to
                        // zero. For example, "0.00" gives 0 and hides it, while any non-zero
                        // amount shows it.
                        if (DisplayFormatUtil.isEmptyValue(groupBean.getBaseAccountAmount())
                            || DisplayFormatUtil.parseDoubleNoComma(groupBean.getBaseAccountAmount()) == 0) {
                            adapter.hideAssetHeader();
                        } else {
                            adapter.showAssetHeader();
                        }

                        // Applies again the profit cached by the asset-detail reply, for when that
                        // reply arrived before this one.
                        if (!DisplayFormatUtil.isEmptyValue(totalDayProfit)) {
                            adapter.setProfitText(totalDayProfit, yesOrTodayProfit);
                        }

                        if (groupBean.isHasConditionTrade() == false) {
                            adapter.hideSmartDt();
                        } else {
                            adapter.showSmartDt();
                        }
                        // The smart-plan profit is set whether or not that row is shown.
                        adapter.setSmartDtProfitText(groupBean.getConditionTradeProfit(), groupBean.isConditionTradeToOrYesDayProfit());
                        adapter.notifyDataSetChanged();
                        // Called after the data so the adapter also receives the ad model, if one
                        // has loaded.
                        refreshModuleItems();
                        hideNoData();
                    } else {
                        // Errors go to the full-screen view while it is visible, and to a message
                        // plus a stopped spinner otherwise.
                        if (isLoadRefreshVisible()) {
                            loadRefreshView.dismissProgressByErrorSimple(retDto.getFirstError());
                        } else {
                            loadingHelper.showMessage(retDto.getFirstError());
                            stopRefreshing();
                        }
                    }

                }

                @Override
                public void onError(Response call, Throwable t) {
                    FundLogger.warn(TAG, "onError = " + t.getMessage());

                    if (isLoadRefreshVisible()) {
                        loadRefreshView.dismissProgressByError();
                    } else {
                        super.onError(call, t);
                        stopRefreshing();
                    }
                }
            };

    @Override
    public void onRefresh() {

        // The full-screen view's visibility chooses which progress indicator runs for this
        // refresh.
        if (isLoadRefreshVisible()) {
            loadRefreshView.startProgress();
        } else {
            startRefreshing();
        }

        // Both requests are sent on every refresh. Each callback settles its own part of the
        // screen.
        requestGroups(getActivity());

        requestAssetDetail(getActivity());
    }

    /**
     * This visibility is the switch every callback reads: VISIBLE means the first load has not yet
     * succeeded.
     */
    private boolean isLoadRefreshVisible() {
        return (loadRefreshView.getVisibility() == View.VISIBLE);
    }

}
