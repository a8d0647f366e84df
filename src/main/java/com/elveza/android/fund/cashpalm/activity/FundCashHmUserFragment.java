/*
 * Shows a logged-in user's cash-account home screen and sends each tap to the matching screen or
 * link. A pull-to-refresh starts three requests: the main balance data, tips and an income report.
 * The config request only follows a tips reply. Config replies are cached in shared preferences
 * and replayed the next time the views are built. The callbacks send MSG_ codes through
 * subscriber, and obtainMsg acts on them. loadCount joins two completions, main data shown and
 * config applied, and when both have happened it triggers a check that may open a fixed-income
 * dialog at most once per customer per week.
 */
package com.elveza.android.fund.cashpalm.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundCashAdBean;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundHomeTitleAdItem;
import com.elveza.android.fund.bean.FundMarketFixedBean;
import com.elveza.android.fund.bean.FundMarketFixedItemBean;
import com.elveza.android.fund.bean.FundTopTipsBean;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.detail.FundCashDetailBalanceActivity;
import com.elveza.android.fund.cashpalm.activity.profit.FundCashEveryDayProfitActivity;
import com.elveza.android.fund.cashpalm.activity.profit.FundCashTotalProfitActivity;
import com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity;
import com.elveza.android.fund.cashpalm.activity.withdraw.FundCashWithdrawMethodActivity;
import com.elveza.android.fund.cashpalm.bean.FundCashBalanceDetailBean;
import com.elveza.android.fund.cashpalm.bean.FundCashBankBean;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBean;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeModeBean;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeResult;
import com.elveza.android.fund.cashpalm.ui.FixedIncomeDialog;
import com.elveza.android.fund.cashpalm.ui.FundCashHomeBottomMenu;
import com.elveza.android.fund.cashpalm.ui.FundCashHomeScrollView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundCashRefreshFrameLayout;
import com.elveza.android.fund.ui.FundTopTipsView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.elveza.android.fund.ui.ptrviews.PtrRefreshHandler;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FundCashHmUserFragment extends FundBaseFragment {
    /**
     * Codes for messages sent through subscriber and handled in obtainMsg. Callbacks use them to
     * show failures, end the pull-to-refresh, start the market-fixed check and open its dialog
     * from the handler rather than from inside the callback.
     */
    private static final int MSG_LOAD_FAILED = 1500;
    private static final int MSG_REFRESH_COMPLETE = 1501;
    private static final int MSG_AUTO_REFRESH = 1502;
    private static final int MSG_CHECK_MARKET_FIXED = 1503;
    private static final int MSG_SHOW_FIXED_DIALOG = 1504;
    private FundCashRefreshFrameLayout refreshLayout;
    private FundCashHomeScrollView scrollView;
    private View assetsLayout;
    private View rootView;
    private View backButton;
    private View recordButton;
    /**
     * Filled by mainCallBack and passed as the Serializable extra "cashHomeBean" to the profit,
     * balance-detail and transfer-in screens and to link targets. Until a load succeeds it is an
     * empty bean.
     */
    private FundCashHomeBean homeBean = new FundCashHomeBean();
    private FundCashHomeBottomMenu bottomMenu;

    /**
     * Set by the host through setParentHandler. It receives MSG_RETURN, MSG_SET_MODE and
     * MSG_CLEAR_FORCE. The back button and the non-newcomer path of mainCallBack send to it
     * directly, so it must be set before either can run.
     */
    private HandlerManager.MessageHandler parentHandler;
    /**
     * Static, so every instance shares it. It is set to true when views are built and on every
     * failed or newcomer reply, and it becomes false only after a main-data reply is parsed as a
     * non-newcomer.
     */
    public static boolean isNewComer = true;
    private FundCall mainRequest;
    private FundCall tipsRequest;
    private FundCall configRequest;
    private List<FundCashAdBean> adList = new ArrayList<>();
    /**
     * Counts two completions: main data rendered in mainCallBack's UI runnable, and each
     * applyConfig call. When it reaches 2, MSG_CHECK_MARKET_FIXED is sent, and that handler resets
     * it to 0. Example: the cached config replayed in initViews makes it 1, then a successful main
     * reply makes it 2 and the check runs.
     */
    private volatile int loadCount = 0;
    /**
     * Parsed from the "Items" of the first SpecialModules entry. The charge button uses it only
     * when supportMultiCharge is true and the list is non-empty.
     */
    private List<FundCashRechargeModeBean> chargeModes = new ArrayList<>();
    private boolean supportMultiCharge;
    private FundTopTipsView topTipsView;
    private FixedIncomeDialog marketFixedDialog;
    /**
     * First SpecialModules object. Its "Title" is passed to the charge-mode selection screen when
     * present.
     */
    private JSONObject chargeModeInfo;
    /**
     * Raw array kept from the last applyConfig call. checkMarketFixed reads entry 0 only when its
     * ModuldType is "56".
     */
    private JSONArray specialModules;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the views only once per fragment instance. Later calls reuse the same
        // tree, so listeners and loaded data survive a view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_fund_cash_hm_user, container, false);
            initViews();
        }
        // A view can have only one parent, so the kept root is detached from its previous
        // container before being returned. Otherwise adding it to the new container would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void setParentHandler(HandlerManager.MessageHandler messageHandler) {
        this.parentHandler = messageHandler;
    }

    private void initViews() {
        // Reset on every view build. Only a successful non-newcomer main reply clears it.
        isNewComer = true;

        // On releases before Lollipop the title bar gets a fixed 45dp height and 12dp top padding.
        // The layout is left as it is on newer releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            View titleBar = rootView.findViewById(R.id.titlebar);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            layoutParams.height = DeviceUtil.dpToPx(getActivity(), 45f);
            titleBar.setPadding(0, DeviceUtil.dpToPx(getActivity(), 12f), 0, 0);
        }

        recordButton = rootView.findViewById(R.id.record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the current activity's class name so the screen being opened can return
                // here.
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("html5type", 4);//跳转类型
                intent.putExtra("btype", "141");
                startActivity(intent);
                EventLogger.logClick(getActivity(), "hqb.nav.record");

            }
        });

        backButton = rootView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the back action to the host. parentHandler must be non-null by this point.
                parentHandler.sendEmptyMessage(FundCashHomeActivity.MSG_RETURN);
            }
        });

        topTipsView = (FundTopTipsView) rootView.findViewById(R.id.fundTopTipsView);

        refreshLayout = (FundCashRefreshFrameLayout) rootView.findViewById(R.id.refresh_container);
        // A refresh fires three requests in parallel. Config is not among them: tipsCallBack
        // requests it only after a tips reply arrives, so a tips network error skips config for
        // that refresh.
        refreshLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestMainData();
                requestTips();
                requestIncomeReport();
            }
        });

        scrollView = (FundCashHomeScrollView) rootView.findViewById(R.id.scrollview);
        assetsLayout = rootView.findViewById(R.id.layout_assets);
        scrollView.setOnItemListener(new FundCashHomeScrollView.ItemListener() {
            @Override
            public void onItemClick(View view) {
                // Drops taps that come too quickly after the previous one, so a double tap does
                // not open the target twice.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                if (view.getId() == R.id.tv_yesterday) {//昨日收益
                    setGoBack();
                    Intent intent = new Intent(getActivity(), FundCashEveryDayProfitActivity.class);
                    getActivity().startActivity(intent);
                    EventLogger.logClick(getActivity(), "hqb.top.zrsy");
                } else if (view.getId() == R.id.day_7) { // 7日年化, 不处理

                } else if (view.getId() == R.id.tv_profit) { // 累计收益
                    setGoBack();
                    Intent intent = new Intent(getActivity(), FundCashTotalProfitActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cashHomeBean", homeBean);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    EventLogger.logClick(getActivity(), "hqb.top.accumulated");
                } else if (view.getId() == R.id.sum_detail || view.getId() == R.id.tv_total) { // 总资产
                    setGoBack();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cashHomeBean", homeBean);
                    Intent intent = new Intent(getActivity(), FundCashDetailBalanceActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    if (view.getId() == R.id.sum_detail) {
                        EventLogger.logClick(getActivity(), "hqb.trade.detail");
                    } else {
                        EventLogger.logClick(getActivity(), "hqb.top.balance");
                    }
                }
            }
        });

        scrollView.setOnListItemListener(new FundCashHomeScrollView.ListItemListener() {
            @Override
            public void onItemClick(int index) {
                // The index refers to adList, the same list last given to setCenterList, so it
                // must be within that list.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("cashHomeBean", homeBean);
                LinkRouter.open(getActivity(), adList.get(index).getLink(), bundle);
                EventLogger.logClick(getActivity(), "hqb.trade." + index);
            }
        });

        // 介绍入口
        scrollView.setOnIntroListener(new FundCashHomeScrollView.IntroListener() {
            @Override
            public void onIntroClick(View view) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // The intro screen opens only once the host handler has been set.
                if (parentHandler != null) {
                    setGoBack();
                    startActivity(new Intent(getActivity(), FundCashIntroActivity.class));
                    EventLogger.logClick(getContext(), "hqb.bottom.acquaintance");
                }
            }
        });

        bottomMenu = (FundCashHomeBottomMenu) rootView.findViewById(R.id.f_bottom_menu);
        bottomMenu.setOnItemListener(new FundCashHomeBottomMenu.MenuItemListener() {
            @Override
            public void onItemClick(View view) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                Intent intent;
                if (view.getId() == R.id.f_buy) {
                    setGoBack();
                    intent = new Intent();
                    intent.setClassName(getContext(), "com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity");
                    getContext().startActivity(intent);
                    EventLogger.logClick(getActivity(), "hqb.btn.buyfund");
                } else if (view.getId() == R.id.f_draw) {
                    setGoBack();
                    intent = new Intent(getContext(), FundCashWithdrawMethodActivity.class);
                    getContext().startActivity(intent);
                    EventLogger.logClick(getActivity(), "hqb.btn.sell");
                } else if (view.getId() == R.id.f_charge) {
                    setGoBack();

                    Bundle bundle = new Bundle();
                    // Uses the mode-selection screen only when the server allowed multiple charge
                    // modes and at least one mode was parsed. Otherwise it falls back to
                    // transfer-in, which is given homeBean.
                    if (supportMultiCharge && chargeModes.size() != 0) {
                        bundle.putSerializable(FundCashSelectChargeModeActivity.reChargeModeListKey, (Serializable) chargeModes);
                        try {
                            // getString throws when "Title" is missing. The catch lets the
                            // selection screen open without a title.
                            if (chargeModeInfo != null) {
                                bundle.putString(FundCashSelectChargeModeActivity.titleKey, chargeModeInfo.getString("Title"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent = new Intent(getContext(), FundCashSelectChargeModeActivity.class);
                    } else {
                        bundle.putSerializable("cashHomeBean", homeBean);
                        intent = new Intent(getContext(), FundCashTransferInActivity.class);
                    }
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    EventLogger.logClick(getActivity(), "hqb.btn.buy");
                }
            }
        });

        // Replays the last cached config so the centre list, banners and modules appear before any
        // network reply. A parse failure is ignored silently. This call also counts toward
        // loadCount.
        String config = getSharedPrefs().getString("cash_hm_config", null);
        if (config != null) {
            try {
                JSONObject json = new JSONObject(config);
                applyConfig(json, false);
                scrollView.setCenterList(adList);
            } catch (Exception e) {
            }
        }

        // Posted to the handler so the resize runs after the current setup has finished.
        subscriber.post(new Runnable() {
            @Override
            public void run() {
                resizeView(assetsLayout);
            }
        });
    }

    /**
     * Forces the assets block to a fixed 210dp height. It does nothing while detached, because
     * dpToPx needs the activity.
     */
    private void resizeView(final View view) {
        if (getActivity() != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = DeviceUtil.dpToPx(getActivity(), 210f);
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * Refreshes only when checkLoginAndRedirect approves and the account reports a login. It goes
     * through a message so autoRefresh runs on the handler.
     */
    public void onLoginRefresh() {
        if (getActivity() != null) {
            if (AppStatusHelper.checkLoginAndRedirect(getActivity()) && AccountManager.getInstance().hasLogined(getActivity())) {
                subscriber.sendEmptyMessage(MSG_AUTO_REFRESH);
            }
        }
    }

    /**
     * Returns early while a refresh is running so repeated triggers do not restart it. Otherwise
     * it scrolls up and starts the layout's refresh, which calls onRefreshBegin. refreshLayout
     * must already exist, so initViews must have run first.
     */
    public void autoRefresh(boolean isRefresh) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            return;
        }
        scrollToTop();
        refreshLayout.autoRefresh();
    }

    public void scrollToTop() {
        if (scrollView != null) {
            // Posted so the scroll happens after any pending layout pass.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Shows the recharge fund list from the income report after dropping every entry whose name
     * contains "B". Example: names "X A" and "X B" leave only "X A" on screen. A network error, a
     * reply with no list or a parse error hides the block.
     */
    private FundProgressCallBack incomeReportCallBack = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {
        }

        @Override
        public void onError(Response response, Throwable throwable) {
            scrollView.hideIncomeReport();
        }

        @Override
        public void onSuccess(Object data) {
            if (data != null) {
                // Logs the whole reply re-serialised through Gson before parsing.
                FundLogger.logLong("AAAFF", "InComeReportCallBack:" + new Gson().toJson(data));
                try {
                    FundCashRechargeResult rechargeResult = JsonUtil.fromJson(data.toString(), FundCashRechargeResult.class);
                    if (rechargeResult.getData() != null && rechargeResult.getData().getHqbRechargeFundList() != null && rechargeResult.getData().getHqbRechargeFundList().size() > 0) {

                        List<FundCashRechargeBean> fundCashRechargeBeanList = rechargeResult.getData().getHqbRechargeFundList();

                        // Matches are collected first and removed with removeAll afterwards, so
                        // the index loop never walks a list that is shrinking under it.
                        List<FundCashRechargeBean> delBBeans = new ArrayList<>();
                        for (int i = 0; i < fundCashRechargeBeanList.size(); i++) {
                            if (fundCashRechargeBeanList.get(i).getFundName() != null && fundCashRechargeBeanList.get(i).getFundName().contains("B")) {
                                delBBeans.add(fundCashRechargeBeanList.get(i));
                            }
                        }
                        fundCashRechargeBeanList.removeAll(delBBeans);

                        // If every entry was filtered out, the block is neither updated nor
                        // hidden, and it keeps whatever it showed before.
                        if (fundCashRechargeBeanList.size() > 0) {
                            scrollView.setCashHomeIncomeReport((ArrayList<FundCashRechargeBean>) fundCashRechargeBeanList);
                        }
                    } else {
                        scrollView.hideIncomeReport();
                    }
                } catch (Exception e) {
                    scrollView.hideIncomeReport();
                }
            }
        }
    };

    /**
     * Builds its parameters with fillParamsMap, whereas the main and tips requests use
     * fillCommonParams. The request is registered together with its callback.
     */
    private void requestIncomeReport() {

        String url = FundApiUrls.hqbRechargeFundsUrl;
        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        // Each request in this class sets the ctoken flag key to "true" before sending.
        params.put(TradeParamUtil.ctokenHeaderKey, "true");
        params = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(getActivity(), params);
        Call<String> call = FundRetrofit.getDefaultService().postForm(url, params);
        addRequest(call, incomeReportCallBack);
    }

    private void requestMainData() {
        if (getActivity() != null) {
            String api = FundApiUrls.hqbMainUrl;
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
            // fillCommonParams returns the map that replaces params. UserId was put in first so it
            // is included.
            params = com.elveza.android.fund.util.tradeutil.TradeParamUtil.fillCommonParams(getActivity(), params, false);

            params.put(TradeParamUtil.ctokenHeaderKey, "true");
            Call<String> call = FundRetrofit.getDefaultService().postForm(api, params);
            // The FundCall is kept in a field as well as registered through addRequest.
            this.mainRequest = new FundCall(call, mainCallBack);
            addRequest(mainRequest);
            // On a retry, swaps the failure text that MSG_LOAD_FAILED writes (it contains "失败")
            // for a loading text. Any other value is left alone.
            if (scrollView != null && scrollView.getYesterday().contains("失败")) {
                scrollView.setYesterday("加载中");
            }
        }
    }

    private void requestTips() {
        if (getActivity() != null) {
            String api = FundApiUrls.hqbTipsUrl;
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
            params = com.elveza.android.fund.util.tradeutil.TradeParamUtil.fillCommonParams(getActivity(), params, false);
            params.put(TradeParamUtil.ctokenHeaderKey, "true");
            Call<String> call = FundRetrofit.getDefaultService().postForm(api, params);
            this.tipsRequest = new FundCall(call, tipsCallBack);
            addRequest(tipsRequest);
        }
    }

    /**
     * appName defaults to "ttjj" and switches to "dqb" or "hqb" when the installed app's label
     * equals one of two fixed labels. A failed package lookup keeps the default.
     */
    private void requestConfig() {
        if (getActivity() != null) {
            String appName = "ttjj";

            try {
                PackageManager pm = getActivity().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                if (packageInfo.applicationInfo.loadLabel(pm).toString().equals("定期宝")) {
                    appName = "dqb";
                } else if (packageInfo.applicationInfo.loadLabel(pm).toString().equals("活期宝")) {
                    appName = "hqb";
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Hashtable<String, String> params = new Hashtable<>();
            params.put("platId", "2");
            params.put("appName", appName);
            params.put("appVersion", CommonUtils.getAppVersionName(getActivity()));
            params.put("osVersion", android.os.Build.VERSION.RELEASE);
            params.put("screen", CommonUtils.getScreenSize(getActivity()));
            params.put("MarketChannel", CommonUtils.getEastmoneyChannelId(getActivity()));
            params.put(TradeParamUtil.ctokenHeaderKey, "true");

            // The config endpoint is a fixed path appended to UrlConfig.appConfigUrl.
            Call<String> call = FundRetrofit.getDefaultService().postForm(UrlConfig.appConfigUrl + "config/huoqibao/", params);
            this.configRequest = new FundCall(call, configCallBack);
            addRequest(configRequest);
        }
    }

    /**
     * Filled from the tips reply. configCallBack writes it into the first centre entry, and it
     * stays empty until a tips reply succeeds.
     */
    private String rationRechargeTip = "";

    private String transferTip = "";

    private FundCallBack<String> tipsCallBack = new FundCallBack<String>() {
        @Override
        public void onError(Response response, Throwable throwable) {
            // A tips failure uses the same failure handling as the main data, so the yesterday
            // field also shows the failure text.
            subscriber.sendEmptyMessage(MSG_LOAD_FAILED);
            subscriber.sendEmptyMessage(MSG_REFRESH_COMPLETE);
        }

        @Override
        public void onSuccess(String data) {
            try {
                FundLogger.logLong("AAAFF", "hqbHmTipsCallBack:" + data);
                JSONObject json = new JSONObject(data);
                if (json.optBoolean("Success")) {
                    JSONObject jsonData = json.getJSONObject("Data");
                    // getString throws when either key is missing. The catch below then still
                    // calls requestConfig, but directly on the callback's thread.
                    rationRechargeTip = jsonData.getString("RationRechargeTip");
                    transferTip = jsonData.getString("TransferTip");
                }
                // When the fragment is detached, config is not requested for this refresh.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestConfig();
                        }
                    });
            } catch (Exception e) {
                requestConfig();
            }
        }
    };


    private FundCallBack<String> mainCallBack = new FundCallBack<String>() {
        @Override
        public void onError(Response response, Throwable throwable) {
            isNewComer = true;
            subscriber.sendEmptyMessage(MSG_LOAD_FAILED);
            subscriber.sendEmptyMessage(MSG_REFRESH_COMPLETE);
        }

        @Override
        public void onSuccess(String data) {

            try {
                FundLogger.logLong("AAAFF", "hqbMainCallBack:" + data);
                JSONObject json = new JSONObject(data);
                if (json.optBoolean("Success")) {

                    JSONObject jsonData = json.getJSONObject("Data");

                    // Guards against a cleared bean so the setters below always have a target.
                    if (homeBean == null) {
                        homeBean = new FundCashHomeBean();
                    }

                    // For a newcomer, the host is told to switch mode (arg1 1, arg2 100) and the
                    // method returns. homeBean is not updated, MSG_REFRESH_COMPLETE is not sent
                    // here, and loadCount is not advanced on this path.
                    if (jsonData.optBoolean("IsNewComer")) {
                        isNewComer = true;
                        if (parentHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = FundCashHomeActivity.MSG_SET_MODE;
                            msg.arg1 = 1;
                            msg.arg2 = 100;
                            parentHandler.sendMessage(msg);
                        }
                        return;
                    }

                    // Tells the host to clear its forced mode. This path sends to parentHandler
                    // directly, so the host must have set it.
                    Message msg = Message.obtain();
                    msg.what = FundCashHomeActivity.MSG_CLEAR_FORCE;
                    parentHandler.sendMessage(msg);

                    // optString yields an empty string for a missing key, so absent amounts are
                    // stored as "" rather than failing the parse.
                    homeBean.setTips(jsonData.optString("Tips"));
                    homeBean.setCurrentNav(jsonData.optString("CurrentNav"));
                    homeBean.setCurrentNavDate(jsonData.optString("CurrentNavDate"));
                    homeBean.setLastDayProfit(jsonData.optString("LastDayProfit"));
                    homeBean.setLastWorkDay(jsonData.optString("LastWorkDay"));
                    homeBean.setTotalBalance(jsonData.optString("TotalBalance"));
                    homeBean.setAvBalance(jsonData.optString("AvBalance"));
                    homeBean.setFloatBenefit(jsonData.optString("FloatBenefit"));
                    homeBean.setSumBenefit(jsonData.optString("SumBenefit"));
                    homeBean.setTotalBenefit(jsonData.optString("TotalBenefit"));
                    homeBean.setTotalUnavailableVol(jsonData.optString("TotalUnavailableVol"));
                    homeBean.setHasOnWayProfit(jsonData.optBoolean("HasOnWayProfit"));

                    // getJSONArray throws when the list is missing. The catch then treats the
                    // whole reply as a failure, even though the fields above were already written
                    // into homeBean.
                    JSONArray detailBeanArray = jsonData.getJSONArray("HqbBalanceDetailList");
                    List<FundCashBalanceDetailBean> detailBeanList = new ArrayList<>();
                    for (int i = 0; i < detailBeanArray.length(); i++) {
                        JSONObject detailJson = detailBeanArray.optJSONObject(i);
                        FundCashBalanceDetailBean detailBean = new FundCashBalanceDetailBean();
                        detailBean.setFundCode(detailJson.optString("FundCode"));
                        detailBean.setFundName(detailJson.optString("FundName"));
                        detailBean.setTotalVol(detailJson.optString("TotalVol"));
                        detailBean.setAvailableVol(detailJson.optString("AvailableVol"));
                        detailBean.setUnPaid(detailJson.optString("UnPaid"));
                        detailBean.setNavDate(detailJson.optString("NavDate"));
                        detailBean.setUnitAccrual(detailJson.optString("UnitAccrual"));
                        detailBean.setAnnual7D(detailJson.optString("Annual7D"));
                        // The status is read from the key "FunStatusdCode" exactly as it is
                        // spelled here.
                        detailBean.setStatus(detailJson.optString("FunStatusdCode"));
                        detailBean.setCanIn(detailJson.optBoolean("CanIn"));
                        detailBean.setCanOut(detailJson.optBoolean("CanOut"));
                        detailBeanList.add(detailBean);
                    }
                    homeBean.setDetailBeanList(detailBeanList);

                    JSONArray bankCardArray = jsonData.getJSONArray("HqbBankCards");
                    List<FundCashBankBean> bankBeanList = new ArrayList<>();
                    for (int i = 0; i < bankCardArray.length(); i++) {
                        JSONObject bankJson = bankCardArray.optJSONObject(i);
                        FundCashBankBean bankBean = new FundCashBankBean();
                        bankBean.setShare(bankJson.optString("Share"));
                        bankBean.setBankCode(bankJson.optString("BankCode"));
                        bankBean.setDesc(bankJson.optString("Desc"));
                        bankBean.setType(bankJson.optString("Type"));
                        bankBeanList.add(bankBean);
                    }
                    homeBean.setCardList(bankBeanList);
                    // Rendering, ending the refresh and counting the load all run on the UI
                    // thread. The loadCount test happens there too.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.setNorthData(homeBean);
                                subscriber.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                                loadCount++;
                                if (loadCount == 2) {
                                    subscriber.sendEmptyMessage(MSG_CHECK_MARKET_FIXED);
                                }
                            }
                        });
                    }
                    // Cleared right after the runnable is posted, before it has run.
                    isNewComer = false;
                } else {
                    isNewComer = true;
                    Message msg = Message.obtain();
                    msg.what = MSG_LOAD_FAILED;
                    // getString throws when "FirstError" is absent. That moves control to the
                    // catch, which sends the generic network message instead.
                    msg.obj = json.getString("FirstError");
                    subscriber.sendMessage(msg);
                    subscriber.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                }

            } catch (Exception e) {
                // On a parse error, refresh completion is sent before the failure message, the
                // reverse of the order used in the other failure paths.
                isNewComer = true;
                subscriber.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                Message msg = Message.obtain();
                msg.what = MSG_LOAD_FAILED;
                msg.obj = "网络异常，请稍候重试(E)";
                subscriber.sendMessage(msg);
            }
        }
    };

    /**
     * Applies a config reply. isSaveAd is false for the cached replay in initViews and true for a
     * fresh reply. With false, new top tips are never shown, and an open tips view is only closed.
     */
    public void applyConfig(JSONObject json, boolean isSaveAd) {

        JSONObject data = json.optJSONObject("datas");
        // A config without "datas" or "HqbHomeProducts" throws here. Both callers catch it, and
        // nothing below is applied.
        String hqbHomeProducts = data.optJSONArray("HqbHomeProducts").toString();
        Type type = new TypeToken<ArrayList<FundCashAdBean>>() {
        }.getType();
        adList = JsonUtil.fromJsonWithType(hqbHomeProducts, type);

        // Default titles and links are filled only when there are at least two product entries.
        if (adList != null && adList.size() >= 2) {
            fillDefaultTitles();
        }

        JSONArray adArray = data.optJSONArray("HqbHomeBanners");
        if (adArray != null) {
            type = new TypeToken<ArrayList<FundHomeTitleAdItem>>() {
            }.getType();
            ArrayList<FundHomeTitleAdItem> adItems = JsonUtil.fromJsonWithType(adArray.toString(), type);
            scrollView.setCashHomeAdData(adItems);
        } else {
            scrollView.hideCashHomeAd();
        }


        JSONArray modules = data.optJSONArray("Modules");
        // The fixed-income block is shown only when the first Modules entry has ModuldType "54".
        // Any other shape hides it.
        if (modules != null && modules.length() > 0 && modules.optJSONObject(0) != null && modules.optJSONObject(0).optString("ModuldType").equals("54")) {
            scrollView.setFixedIncomeData(modules.optJSONObject(0).toString());
        } else {
            scrollView.hideFixedIncome();
        }
        specialModules = data.optJSONArray("SpecialModules");
        // Counts this config application for the market-fixed check. The check itself runs later,
        // on the handler.
        loadCount++;
        if (loadCount == 2) {
            subscriber.sendEmptyMessage(MSG_CHECK_MARKET_FIXED);
        }
        JSONArray bottomArray = data.optJSONArray("HqbHomeBottomBanner");
        if (bottomArray != null) {
            type = new TypeToken<ArrayList<FundCashAdBean>>() {
            }.getType();
            ArrayList<FundCashAdBean> bottomBanners = JsonUtil.fromJsonWithType(bottomArray.toString(), type);
            scrollView.setBanner(bottomBanners);
        }
        // "Promotions" must be present, or the next line throws and the charge-mode settings below
        // are not applied.
        JSONObject promotions = data.optJSONObject("Promotions");
        JSONArray tipArray = promotions.optJSONArray("HuoQiBaoHome");

        if (tipArray != null) {
            type = new TypeToken<ArrayList<FundTopTipsBean>>() {
            }.getType();
            ArrayList<FundTopTipsBean> topTipsBeen = JsonUtil.fromJsonWithType(tipArray.toString(), type);
            // Skips the re-show when the first new tip's text and title match the current list and
            // the view's state is 1. Example: the same single tip arriving twice while it is shown
            // is ignored the second time.
            if (isSaveAd && (topTipsBeen != null && topTipsBeen.size() != 0)) {
                if (topTipsList != null && topTipsList.size() != 0 && topTipsList.get(0).getTip().equals(topTipsBeen.get(0).getTip()) && topTipsList.get(0).getTitle().equals(topTipsBeen.get(0).getTitle())
                        && topTipsView.getState() == 1) {
                    return;
                }
                topTipsList = topTipsBeen;
                // Delayed 500 ms before the tips are shown.
                subscriber.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTopTips();
                    }
                }, 500);
            } else if (topTipsView.getState() == 1) {
                subscriber.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topTipsView.closeTipsView();
                    }
                }, 1000);
            }
        }

        try {
            // getBoolean throws when the key is missing. supportMultiCharge then keeps its
            // previous value, and charge modes are not parsed.
            supportMultiCharge = data.getBoolean("SupportMultiCharge");
            if (!supportMultiCharge) {
                scrollView.isShowSmartRechargeMoreFund(View.GONE);
            }
            if (specialModules != null && specialModules.length() > 0) {
                // The first SpecialModules entry is read here as the charge-mode source.
                // checkMarketFixed reads the same entry but acts only when its ModuldType is "56".
                chargeModeInfo = (JSONObject) specialModules.get(0);
                JSONArray itemsArray = chargeModeInfo.getJSONArray("Items");
                chargeModes = JsonUtil.fromJsonWithToken(itemsArray.toString(), new TypeToken<List<FundCashRechargeModeBean>>() {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Proceeds only while attached, with a bean and a non-empty customer number, and only when the
     * first special module has ModuldType "56". The bean parsed from that module supplies the item
     * thresholds.
     */
    private void checkMarketFixed(JSONArray specialModules) {
        if (getActivity() != null && homeBean != null && !DisplayFormatUtil.isEmptyValue(AccountManager.getInstance().getUser().getCustomerNo(getActivity()))) {
            if (specialModules == null || !(specialModules.length() > 0) || !(specialModules.optJSONObject(0) != null) || !specialModules.optJSONObject(0).optString("ModuldType").equals("56")) {
                return;
            }
            FundMarketFixedBean bean = JsonUtil.fromJson(specialModules.optJSONObject(0).toString(), FundMarketFixedBean.class);
            boolean needRefresh = true;
            String customerNo = AccountManager.getInstance().getUser().getCustomerNo(getActivity());
            long time = System.currentTimeMillis();
            // The balance comes from the last main reply. The comparisons below unbox it.
            Double totalBalance = DisplayFormatUtil.parseDoubleSafe(homeBean.getTotalBalance());
            // The shown-record is a Hashtable kept in preferences. It maps each customer number to
            // that number concatenated with the year and week, with no separator, and a match for
            // the current week means the dialog was already shown.
            Hashtable<String, String> customeNos = (Hashtable<String, String>) SharedPrefsHelper
                    .loadSerializable(SharedPrefsHelper.getPreferences(getActivity()), "logined_customer_nos");
            if (customeNos == null) {
                customeNos = new Hashtable<>();
            }

            //判断是否当前用户和当前时间是否已经弹过
            if (customeNos.containsKey(customerNo) && customeNos.get(customerNo) != null && customeNos.get(customerNo)
                    .equals(customerNo + DisplayFormatUtil.yearOf(time) + DisplayFormatUtil.weekOfYear(time))) {
                needRefresh = false;
            }


            if (needRefresh && bean != null && bean.getItems() != null && bean.getItems().size() > 0) {
                // Items are tried in server order, and the first whose Minsg value is at most the
                // balance wins. Example: thresholds "1000" then "500" with a balance of 800 pick
                // the second item.
                for (int i = 0; i < bean.getItems().size(); i++) {
                    if (bean.getItems().get(i) != null) {
                        if (totalBalance >= DisplayFormatUtil.parseDoubleSafe(bean.getItems().get(i).getMinsg())) {
                            // The week record is saved before the dialog message is sent, so later
                            // checks in the same week skip, whether or not the dialog actually
                            // appears.
                            customeNos.put(customerNo, customerNo + DisplayFormatUtil.yearOf(time) + DisplayFormatUtil.weekOfYear(time));
                            SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(getActivity()), "logined_customer_nos", customeNos);
                            Message msg = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("Title", bean.getTitle());
                            bundle.putSerializable("bean", bean.getItems().get(i));
                            msg.setData(bundle);
                            msg.what = MSG_SHOW_FIXED_DIALOG;
                            subscriber.sendMessage(msg);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills in a built-in title and link only for entries whose title is empty. An entry with a
     * title keeps its own link. Both titles must be non-null for the equals calls.
     */
    private void fillDefaultTitles() {
        if (adList != null && adList.size() >= 2) {
            if (adList.get(0).getTitle().equals("")) {
                adList.get(0).setTitle("定期充值");
                if (adList.get(0).getSubTitle().equals("")) {
                    adList.get(0).setSubTitle("");
                }
                FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
                link.setLinkType(1);
                link.setLinkTo("fund://page/throwplan");
                adList.get(0).setLink(link);
            }
            if (adList.get(1).getTitle().equals("")) {
                adList.get(1).setTitle("活期宝互转");
                if (adList.get(1).getSubTitle().equals("")) {
                    adList.get(1).setSubTitle("");
                }
                FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
                link.setLinkType(1);
                link.setLinkTo("fund://page/hqbtransfer");
                adList.get(1).setLink(link);
            }
        }
    }

    /**
     * The last list handed to the tips view. applyConfig compares its first entry to decide
     * whether to skip a re-show.
     */
    ArrayList<FundTopTipsBean> topTipsList;

    private void showTopTips() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (topTipsList != null && topTipsList.size() > 0) {
                        // Looks the tips view up again from rootView and places it above the
                        // content layout before showing the list.
                        topTipsView = (FundTopTipsView) rootView.findViewById(R.id.fundTopTipsView);
                        topTipsView.setVisibility(View.VISIBLE);
                        View view = rootView.findViewById(R.id.layout_content);
                        topTipsView.setViewBelow(view);
                        topTipsView.showTopTips(topTipsList);
                        topTipsView.setCloseTipListner(new FundTopTipsView.OnTipCloseListener() {
                            @Override
                            public void onTipClosed() {
                                topTipsView.setVisibility(View.GONE);
                            }
                        });
                        // Tips in mode "2" close themselves after 30 seconds. Other modes stay
                        // until closed.
                        if (topTipsList.get(0).getMode().equals("2")) {
                            topTipsView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    topTipsView.closeTipsView();
                                }
                            }, 30000);
                        }
                        scrollToTop();
                    }
                }
            });
        }
    }


    /**
     * On a config error, only the response is logged, and the centre list is left as it was.
     */
    private FundCallBack<String> configCallBack = new FundCallBack<String>() {
        @Override
        public void onError(Response response, Throwable throwable) {
            FundLogger.logLong("AAAFF", "hqbConfigCallBack:" + response);
            FundLogger.logLong("AAAFF", "hqbConfigCallBack:" + response);

        }

        @Override
        public void onSuccess(String data) {
            try {
                FundLogger.logLong("AAAFF", "hqbConfigCallBack:" + data);
                JSONObject json = new JSONObject(data);
                if (json.optString("resultCode").equals("0")) {
                    // The raw text is cached before it is applied. A reply that later fails inside
                    // applyConfig is still stored and replayed at the next view build, where
                    // initViews swallows the same failure.
                    getSharedPrefs().edit().putString("cash_hm_config", data).apply();
                    applyConfig(json, true);
                }
            } catch (Exception e) {
                // 解析失败时由 finally 补齐默认入口
            } finally {
                // If parsing left adList null, two built-in entries are created carrying the
                // stored tips. A list with two or more entries just gets the tips and default
                // titles.
                if (adList == null) {
                    adList = new ArrayList<>();
                    FundCashAdBean ad = new FundCashAdBean();
                    ad.setTitle("定期充值");
                    ad.setSubTitle("");
                    ad.setTip(rationRechargeTip);
                    FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
                    link.setLinkType(1);
                    link.setLinkTo("fund://page/throwplan");
                    ad.setLink(link);
                    adList.add(ad);
                    ad = new FundCashAdBean();
                    ad.setTitle("活期宝互转");
                    ad.setSubTitle("");
                    ad.setTip(transferTip);
                    link = new FundHomeMoreLinkItem();
                    link.setLinkType(1);
                    link.setLinkTo("fund://page/hqbtransfer");
                    ad.setLink(link);
                    adList.add(ad);
                } else if (adList.size() >= 2) {
                    adList.get(0).setTip(rationRechargeTip);
                    adList.get(1).setTip(transferTip);
                    fillDefaultTitles();
                }
                // Runs on every success path, whether the reply was accepted, rejected or failed
                // to parse.
                scrollView.setCenterList(adList);
            }
        }
    };

    @Override
    public void obtainMsg(Message message) {
        switch (message.what) {
            case MSG_LOAD_FAILED:
                scrollView.setYesterday("加载失败");
                // The failure text is always written to the yesterday field. The message or toast
                // appears only when the stored root_tab_id is 4.
                if (getSharedPrefs().getInt("root_tab_id", 0) != 4) {
                    return;
                }
                String msg = "网络不给力，请稍后重试";
                // A server-supplied message goes through loadingHelper. Without one, a short toast
                // shows the default text.
                if (message.obj != null) {
                    msg = message.obj.toString();
                    loadingHelper.showMessage(msg);
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case MSG_REFRESH_COMPLETE:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                break;
            case MSG_AUTO_REFRESH:
                autoRefresh(false);
                break;
            case MSG_CHECK_MARKET_FIXED:
                // Reset before the check so the next pair of completions can trigger it again.
                loadCount = 0;
                checkMarketFixed(specialModules);
                break;
            case MSG_SHOW_FIXED_DIALOG:
                if (getActivity() != null) {
                    // The dialog is created once and then reused for later messages.
                    if (marketFixedDialog == null) {
                        marketFixedDialog = new FixedIncomeDialog(getActivity());
                    }
                    Bundle bundle = message.getData();
                    if (bundle != null) {
                        marketFixedDialog.show();
                        marketFixedDialog.showFixedIncome((FundMarketFixedItemBean) bundle.getSerializable("bean"), bundle.getString("Title"));
                    }
                }
                break;
        }
    }

    @Override
    public void setGoBack() {
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("back2", getActivity().getClass().getName());
            ActivityBackStack.pushRecord(bundle);
        }
    }

    @Override
    public void startSplashIfNeeded() {
    }

}
