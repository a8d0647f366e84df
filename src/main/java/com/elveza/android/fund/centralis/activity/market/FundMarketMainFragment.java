/*
 * Shows the fund market page as a vertical stack of module views described by a server-sent
 * config. On first creation it renders the config cached by FundMarketConfig, or an empty
 * placeholder if none is cached, and then starts a refresh. Each refresh posts a form request; the
 * success callback saves the answer, reads the module list back and rebuilds the stack through
 * createModuleView. Failures replace the content with a tappable error view only while no modules
 * are shown, so a failed refresh leaves the previous modules on screen. The swipe spinner, the
 * error view and refreshIfLoginChanged all lead back to the same request path.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundHomeSingleAdImageView;
import com.elveza.android.fund.centralis.ui.FundMarkentGridView;
import com.elveza.android.fund.centralis.ui.FundMarketBigDataView;
import com.elveza.android.fund.centralis.ui.FundMarketFunctionReccommendView;
import com.elveza.android.fund.centralis.ui.FundMarketHighQualityView;
import com.elveza.android.fund.centralis.ui.FundMarketSelectedView;
import com.elveza.android.fund.centralis.util.FundMarketConfig;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundAddViewLayout;
import com.elveza.android.fund.ui.FundHomeTitleAdView;
import com.elveza.android.fund.ui.FundLisenerScrollView;
import com.elveza.android.fund.ui.FundMarketFixedView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * The root view is built once and kept across onCreateView calls, so the module views and their
 * cache survive the fragment's view being detached and reattached.
 */
public class FundMarketMainFragment extends FundBaseFragment {
    private View rootView;
    /**
     * Login state seen by the last request; refreshIfLoginChanged compares it with the current
     * state to decide whether to reload.
     */
    public boolean isLoggedIn;
    private FundAddViewLayout contentLayout;
    private View emptyView;
    /**
     * Last non-empty module list shown; stays null until a cached config or a successful answer
     * supplies one, and showErrorView only acts while it is null or empty.
     */
    private List<HashMap<String, String>> moduleList;
    private HandlerManager.MessageHandler marketListener;
    /**
     * Receives the answer to each request started by requestData; both outcomes stop the spinner
     * that refresh started.
     */
    private FundProgressCallBack requestCallback = new FundProgressCallBack() {
        @Override
        public void onError(Response task, Throwable exception) {
            refreshLayout.setRefreshing(false);
            showErrorView();
        }

        @Override
        public void beforeRequest() {
        }

        @Override
        public void onSuccess(Object response) {
            // emptyView exists only when no config was cached at start, so any success hides that
            // placeholder.
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            // An empty answer is treated like a failure; it keeps the saved config and the views
            // already shown.
            if (response != null && response.toString().length() > 0) {
                // The response is saved first and the modules are read back from the saved config,
                // so the list shown matches the cached config whenever it yields modules.
                FundMarketConfig.getInstance().saveConfigJson(getActivity(), response.toString());
                List<HashMap<String, String>> modules = FundMarketConfig.getInstance().getModules(getActivity());
                if (modules != null && modules.size() > 0) {
                    // A copy: getModules refills one shared list on each call, so keeping that list
                    // would let a later empty answer empty the modules shown.
                    moduleList = new ArrayList<HashMap<String, String>>(modules);
                    // The old module views are dropped before the stack is rebuilt; cached grid
                    // views lose their parent here and can be added again in the loop.
                    contentLayout.removeAllViews();
                    // Modules whose view comes back null are skipped, so the stack can hold fewer
                    // views than there are modules, for example when a type-39 module lacks Type
                    // "BannersAd".
                    int i = 0, size = moduleList.size();
                    while (i < size) {
                        View view = createModuleView(moduleList.get(i));

                        if (view != null) {
                            // Index -1 appends at the end, keeping server order; views without
                            // their own layout params get WRAP_CONTENT in both directions.
                            contentLayout.addViewInLayout(view, -1,
                                    view.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : view.getLayoutParams(), true);
                        }
                        i++;
                    }
                    // Layout is requested once after the whole stack is added rather than once per
                    // child.
                    contentLayout.requestLayout();
                    contentLayout.invalidate();
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    };
    private View errorView;
    private FundSwipeRefreshLayout refreshLayout;
    private LayoutInflater layoutInflater;
    private HashMap<String, View> moduleViewCache = new HashMap<String, View>();
    private GTitleBar titleBar;
    private HashMap<String, String> extraParams = new HashMap<String, String>();
    private FundLisenerScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflation, fade-in animation and initViews run only on the first call; later calls
        // return the same root view.
        if (rootView == null) {
            layoutInflater = inflater;
            rootView = inflater.inflate(R.layout.f_fragment_fund_market_main, container, false);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), com.elveza.android.fund.fundmarket.R.anim.s_show_gradually);
            rootView.startAnimation(anim);
            initViews();
        }
        // A view can have only one parent, so the kept root is detached from its previous
        // container before it is handed back.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    private void initViews() {

        titleBar = (GTitleBar) rootView.findViewById(com.elveza.android.fund.cashpalm.R.id.tittlebar);
        TitleBarHelper.setup(getActivity(), titleBar, 22, "理财");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(com.elveza.android.fund.fundmarket.R.drawable.f_hd_002_2);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EventLogger.logClick(getActivity(), "market.nav.search");
                setGoBack();
                Intent searchIntent = new Intent(getActivity(), FundSearchActivity.class);
                startActivity(searchIntent);
            }
        });
        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // requestData reads the activity for its parameters, so a pull while the fragment
                // is detached does nothing.
                if (getActivity() != null) {
                    requestData();
                }
            }
        });
        scrollView = (FundLisenerScrollView) rootView.findViewById(R.id.scrollview);
        contentLayout = (FundAddViewLayout) rootView.findViewById(R.id.market_content);

        loadModules();
    }


    /**
     * Renders the cached config right away so the page is not blank while the network request
     * runs, then calls refresh.
     */
    private void loadModules() {
        try {
            if (FundMarketConfig.getInstance().hasConfigJson(getActivity())) {
                // A config that is cached but yields null makes the copy throw; the catch swallows
                // it and refresh still runs.
                moduleList = new ArrayList<HashMap<String, String>>(FundMarketConfig.getInstance().getModules(getActivity()));
                contentLayout.removeAllViews();
                int i = 0, size = moduleList.size();
                while (i < size) {
                    View view = createModuleView(moduleList.get(i));

                    if (view != null) {
                        contentLayout.addViewInLayout(view, -1,
                                view.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : view.getLayoutParams(), true);
                    }
                    i++;
                }
                contentLayout.requestLayout();
                contentLayout.invalidate();
            } else {
                // The ViewStub can be inflated only once; this runs once because initViews runs
                // only when the root view is first built.
                emptyView = ((ViewStub) rootView.findViewById(R.id.f_market_empty)).inflate();
            }
        } catch (Exception e) {
        }
        // Reached after either branch and after a swallowed exception, so a request is always
        // attempted on first creation.
        refresh();
    }

    public void refreshIfLoginChanged() {
        // Example: the last request ran logged out (false) and the user has since logged in
        // (true); the states differ, the field is updated and the page reloads with user
        // parameters.
        if (isLoggedIn != AccountManager.getInstance().hasLogined(getActivity())) {
            isLoggedIn = AccountManager.getInstance().hasLogined(getActivity());
            refresh();
        }
    }

    /**
     * Posts the module request as a form; the URL is the recommendation config base followed by
     * "market", and the base parameters come from FundMarketConfig plus the device id.
     */
    private void requestData() {
        // Recorded here as well, so every request, whatever started it, resets the state
        // refreshIfLoginChanged compares against.
        isLoggedIn = AccountManager.getInstance().hasLogined(getActivity());
        UrlConfig.getInstance();
        String url = UrlConfig.getRecomConfigUrl() + "market";
        Hashtable<String, String> params = FundMarketConfig.getInstance().buildRequestParams(getActivity());
        params.put("MobileKey", DeviceUtil.getDeviceId(getActivity()));
        // User id, tokens and zone are sent only when logged in; logged-out requests carry the
        // base parameters alone.
        if (AccountManager.getInstance().hasLogined(getActivity())) {
            params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
            params.put("CToken", AccountManager.getInstance().getUser().getcToken(getActivity()));
            params.put("UToken", AccountManager.getInstance().getUser().getuToken(getActivity()));
            params.put("ZoneId", AccountManager.getInstance().getUser().getZone(getActivity()));
        }
        // addRequest comes from the base fragment; the result arrives in requestCallback.
        addRequest(FundRetrofit.getDefaultService().postForm(url, params), requestCallback);
    }

    private void showErrorView() {
        // When modules are already shown, a failure is silent apart from the stopped spinner, and
        // the stale modules remain.
        if (moduleList == null || moduleList.size() == 0) {
            contentLayout.removeAllViews();
            // Inflated without a parent, so the layout params are set by hand to fill the content
            // area.
            errorView = layoutInflater.inflate(R.layout.f_view_market_error, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            errorView.setLayoutParams(param);
            contentLayout.addView(errorView);
            errorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping the error view goes through refresh, which starts the spinner and
                    // requests again.
                    refresh();
                }
            });
        }
    }


    // Builds the view for one module by its "ModuleType"; grid views are cached by type and code
    private synchronized View createModuleView(HashMap<String, String> moduleInfo) {
        // Returns null for a detached fragment, a null map, an unrecognised ModuleType or any
        // exception while building, such as a missing ModuleType; callers skip null views.
        if (getActivity() == null || moduleInfo == null) {
            return null;
        }
        try {
            if (moduleInfo.get("ModuleType").equals("25")) {
                FundMarkentGridView view;
                // The key joins type and code, so type "25" with code "A1" is stored under "25A1";
                // a reused grid view only receives the new Data.
                if (moduleViewCache.get(moduleInfo.get("ModuleType") + moduleInfo.get("ModuleCode")) != null) {
                    view = (FundMarkentGridView) moduleViewCache.get(moduleInfo.get("ModuleType") + moduleInfo.get("ModuleCode"));
                } else {
                    view = new FundMarkentGridView(getActivity());
                    moduleViewCache.put(moduleInfo.get("ModuleType") + moduleInfo.get("ModuleCode"), view);
                }
                view.setData(moduleInfo.get("Data"));
                return view;
            } else if (moduleInfo.get("ModuleType").equals("1")) {
                // Types "1" and "39" with Type "BannersAd" build the same banner view with the
                // same point colours and a 10dp top margin.
                FundHomeTitleAdView view = new FundHomeTitleAdView(getActivity());
                view.setData(moduleInfo.get("Data"), "19");
                view.setPointColor(Color.parseColor("#DFDFDF"), Color.parseColor("#FF4400"));
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, DisplayFormatUtil.dpToPx(getActivity(), 10.0f), 0, 0);
                view.setLayoutParams(param);
                return view;
            } else if (moduleInfo.get("ModuleType").equals("64001")) {
                FundMarketBigDataView view = new FundMarketBigDataView(getActivity());
                view.setData(moduleInfo.get("Data"));
                return view;
            } else if (moduleInfo.get("ModuleType").equals("28")) {
                // Types "28" and "54" both build the same fixed view from Data.
                FundMarketFixedView view = new FundMarketFixedView(getActivity());
                view.setData(moduleInfo.get("Data"));
                return view;
            } else if (moduleInfo.get("ModuleType").equals("29")) {
                FundMarketSelectedView view = new FundMarketSelectedView(getActivity());
                view.setData(moduleInfo.get("Data"), "19");
                return view;
            } else if (moduleInfo.get("ModuleType").equals("30")) {
                FundMarketFunctionReccommendView view = new FundMarketFunctionReccommendView(getActivity());
                view.setData(moduleInfo.get("Data"));
                return view;
            } else if (moduleInfo.get("ModuleType").equals("31")) {
                FundMarketHighQualityView view = new FundMarketHighQualityView(getActivity());
                view.setData(moduleInfo.get("Data"), "19");
                return view;
            } else if (moduleInfo.get("ModuleType").equals("21")) {
                FundHomeSingleAdImageView view = new FundHomeSingleAdImageView(getActivity());
                // The log key embeds the module code; code "7" gives "market.label.ad.7.0".
                view.setLogeventkey("market.label.ad." + moduleInfo.get("ModuleCode") + ".0");
                view.setData(moduleInfo.get("Data"));
                return view;
            } else if (moduleInfo.get("ModuleType").equals("36")) {
                // Builds a fixed risk notice locally; this type uses no server data.
                TextView view = new TextView(getActivity());
                view.setText("基金过往业绩不预示其未来表现，市场有风险，投资需谨慎。");
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                view.setTextColor(Color.parseColor("#999999"));
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 15dp margins on the sides and 35dp above and below set the notice apart from the
                // modules around it.
                param.setMargins(DisplayFormatUtil.dpToPx(getActivity(), 15.0f), DisplayFormatUtil.dpToPx(getActivity(), 35.0f), DisplayFormatUtil.dpToPx(getActivity(), 15.0f), DisplayFormatUtil.dpToPx(getActivity(), 35.0f));
                view.setLayoutParams(param);
                view.setGravity(Gravity.CENTER);
                return view;
            } else if (moduleInfo.get("ModuleType").equals("54")) {
                FundMarketFixedView view = new FundMarketFixedView(getActivity());
                view.setData(moduleInfo.get("Data"));
                return view;
            } else if (moduleInfo.get("ModuleType").equals("39")) {
                // The emptiness check runs first, so a missing Type yields null here instead of
                // throwing; any other Type also falls through to null.
                if (!DisplayFormatUtil.isEmptyValue(moduleInfo.get("Type")) && moduleInfo.get("Type").equals("BannersAd")) {
                    FundHomeTitleAdView view = new FundHomeTitleAdView(getActivity());
                    view.setData(moduleInfo.get("Data"), "19");
                    view.setPointColor(Color.parseColor("#DFDFDF"), Color.parseColor("#FF4400"));
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(0, DisplayFormatUtil.dpToPx(getActivity(), 10.0f), 0, 0);
                    view.setLayoutParams(param);
                    return view;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public void setMarketListener(HandlerManager.MessageHandler marketListener) {
        this.marketListener = marketListener;
    }

    /**
     * Starts one reload with a visible spinner; calls made while a refresh is already running, or
     * before the views exist, are ignored.
     */
    public void refresh() {

            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                // Setting the spinner is posted to the view's queue, so it runs on the UI thread
                // after the current pass.
                refreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                // Returns the page to the top before reloading, so the top of the page, where the
                // pull to refresh starts, is in view.
                if (scrollView.getScrollY() != 0) {
                    scrollView.smoothScrollTo(0, 0);
                }

                requestData();
            }

    }
}
