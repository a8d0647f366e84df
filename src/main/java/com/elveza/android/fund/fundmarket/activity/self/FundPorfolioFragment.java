/*
 * Runs the saved-fund page. It splits the user's saved funds into up to six type lists, builds one
 * cached tab fragment for each non-empty list inside a sliding tab view, and switches between an
 * empty-state panel and those tabs. Sync, merge and import requests go through the sync managers,
 * which report back through the handler in subscriber to obtainMsg. The holding-code request
 * reports to holdingCallback. The flags syncing and pendingAutoSync and the stored fundJsonArray
 * link these two paths, so a background holdings sync starts only once any running sync has
 * finished. Results from child activities set refreshMode, which refreshContent reads to choose
 * between a full tab rebuild and a plain reload of the shown tab.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;
import com.elveza.android.fund.bean.pushmessage.PushIndexManager;
import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.PorfolioListAdapter;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.activity.self.manager.FundPorfolioManagerActivity;
import com.elveza.android.fund.fundmarket.activity.self.ranking.compare.FundPorfolioCompareSelectActivity;
import com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioBaseFragment;
import com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioFloorFragment;
import com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioGeneralFragment;
import com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioHighEndFragment;
import com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioOpenListFragment;
import com.elveza.android.fund.fundmarket.ui.FundPorfolioSlidingTabView;
import com.elveza.android.fund.fundmarket.ui.FundSelfHighQualityView;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.RotateImageView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.selfmanager.FundSyncManager2;
import com.elveza.android.fund.util.selfmanager.SelfFundManager;
import com.elveza.android.fund.util.selfmanager.SelfFundManager2;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fields and methods not declared here, such as titleBar, subscriber, loadingHelper,
 * getSharedPrefs, setGoBack, addRequest and the progress helpers, come from the superclass chain.
 * This class wires them into its sync and tab flow.
 */
public class FundPorfolioFragment extends FundBasePorfolioZhbFragment {
    /**
     * 静态常量
     */
    public static final int STATE_IDLE = 0;
    /**
     * These are the values refreshMode takes. refreshContent forces a tab rebuild when refreshMode
     * equals STATE_SYNC or STATE_IMPORT, and otherwise only reloads the current tab.
     */
    public static final int STATE_SYNC = 1;
    public static final int STATE_IMPORT = 2;
    public static final int STATE_SEARCH = 3;
    /**
     * 控件
     */
    private View rootView;
    /**
     * Spins while a sync runs and is made unclickable, so a second tap cannot start a second sync.
     * obtainMsg cases 0 and 1 and stopRefreshing make it clickable again.
     */
    private RotateImageView refreshButton;
    private FundPorfolioSlidingTabView slidingTabView;
    private ScrollView hintScrollView;
    private FundSelfHighQualityView highQualityView;
    private LinearLayout emptyLayout;
    private ImageView addButton;
    private FundRefreshView loadingBoard;
    private FrameLayout tipLayout;
    private LinearLayout deleteLayout;
    private View scrollInfoLayout;
    private RelativeLayout toPassportLayout;
    private TextView loginButton;
    private TextView toHelpButton;
    /**
     * Created lazily on the first tap of the title bar's right button, then shown again on later
     * taps without being rebuilt.
     */
    private Dialog menuDialog;
    /**
     * 布尔量
     */
    private boolean visible = true;// 页面是否可见

    /**
     * tab列表
     */
    private List<String> tabTypes = new ArrayList<>();// tab类型列表(与tabTitles对应)

    /**
     * Holds the concatenated tab types from before the latest buildTabTypes, because rebuildTabKey
     * runs before tabTypes is cleared. isTabChanged compares the new type list against this
     * string.
     */
    private StringBuilder tabKeyBuilder = new StringBuilder();// tab类型的拼接
    /**
     * Index into the parallel lists tabFragments and tabTitles. onPageSelected updates it on
     * swipes. After a rebuild it is matched again by tab title so the same page stays shown.
     */
    private int currentTabIndex = 0;
    /**
     * Set from activity results in onActivityResult, set to STATE_IMPORT by hasFundListChanged as
     * a side effect, and reset to STATE_IDLE by refreshContent once it has rebuilt the tabs.
     */
    private int refreshMode = 0;
    /**
     * True from the start of an import after login until obtainMsg case 2 or 3 clears it. While it
     * is true, refreshContent does not force STATE_IMPORT just because holdingFundCodes is empty.
     */
    private boolean importPending = false;
    /**
     * buildTabs passes the true value to setUserRefresh only for the first open-list fragment it
     * builds, then sets this to false for good.
     */
    private boolean firstOpenTab = true;// 开放型基金列表是否第一次加载

    //持仓基金数组
    private JSONArray fundJsonArray;

    /**
     * 基金列表
     */
    private List<FundSelfOperBean> openFunds = new ArrayList<FundSelfOperBean>();// 开放型基金
    /**
     * Filled by splitHoldingFunds. These same list objects are handed to the tab fragments through
     * setFundData, so they are cleared and refilled rather than replaced, and cached fragments
     * keep seeing the current data.
     */
    private List<FundSelfOperBean> currencyFunds = new ArrayList<FundSelfOperBean>();// 货币型基金
    private List<FundSelfOperBean> licaiFunds = new ArrayList<FundSelfOperBean>();// 理财型基金
    private List<FundSelfOperBean> floorFunds = new ArrayList<FundSelfOperBean>();// 场内基金
    private List<FundSelfOperBean> hkFunds = new ArrayList<FundSelfOperBean>();// 港基
    private List<FundSelfOperBean> highEndFunds = new ArrayList<FundSelfOperBean>();// 高端产品
    /**
     * Filled from the holdings response. It is passed to the tab view and to the manager and
     * compare activities. getHoldingFundCodes returns this same list object, not a copy.
     */
    private ArrayList<String> holdingFundCodes = new ArrayList<String>();// 持有基金代码列表
    /**
     * Makes the first refreshContent that detects a change skip the rebuild, because initViews has
     * just built the tabs. updateViewState and refreshContent also clear it.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and cached in rootView, so initViews and its network load run
        // only on the first creation, not each time the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_porfolio,
                    container, false);
            AnimationUtils.loadAnimation(getSafeContext(),
                    R.anim.s_show_gradually);

            initViews();

        }
        // A cached view may still be attached to the container from an earlier pass. Android
        // throws when a view that already has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One listener is shared by several views, and reference comparison against the fields picks
     * the action. Any view not listed falls through and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == addButton) {
                EventLogger.logClick(getSafeContext(), "favor.btn.add");
                openSearch();
            } else if (v == refreshButton) {
                EventLogger.logClick(getSafeContext(), "favor.nav.refresh");
                refreshButton.startSpinning(true);
                refreshButton.setClickable(false);
                // The result of this sync arrives in obtainMsg case 0 or case 1, which stops the
                // spinner and makes the button clickable again.
                FundSyncManager2.getInstance(getSafeContext()).syncFunds(subscriber);
            } else if (v == hintScrollView) {
                EventLogger.logClick(getContext(), "favor.manage.add");
                openSearch();
            } else if (v == toPassportLayout || v == loginButton) {
                EventLogger.logClick(getSafeContext(), "favor.btn.dltxz");
                requestLogin();
            } else if (v == toHelpButton) {
                openChartHelpPage();
            }
        }
    };

    // 是否需要自动同步持仓
    private boolean pendingAutoSync = false;

    /**
     * Logs the click, then opens the help page URL in an activity named by string.
     */
    public void openChartHelpPage() {
        EventLogger.logClick(getSafeContext(), "favor.zd.jlbj");
        setGoBack();

        String url = FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=1062&WeixinType=";
        Intent intent = new Intent();
        intent.putExtra("commonurl", url);
        intent.putExtra("html5type", 6);
        // The activity is resolved by class name at run time, so a renamed or missing class fails
        // only when this line runs, not at compile time.
        intent.setClassName(getSafeContext(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        startActivity(intent);
    }

    /**
     * Opens the same help URL as openChartHelpPage but logs no click event.
     */
    public void openChartPage() {
        setGoBack();

        String url = FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=1062&WeixinType=";
        Intent intent = new Intent();
        intent.putExtra("commonurl", url);
        intent.putExtra("html5type", 6);
        intent.setClassName(getSafeContext(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新内容
     */
    public void refreshContent() {
        // The title bar and view state are updated first. updateViewState calls isPortfolioEmpty,
        // which can load saved funds from local storage into memory, so hasFundListChanged below
        // sees the loaded list.
        refreshTitleBar();
        updateViewState();
        // Leaving editing mode on the shared list adapter here means every refresh shows the lists
        // in normal mode.
        PorfolioListAdapter.editMode = false;
        if (titleBar != null) {
            // The hot dot beside the left title button stays visible until the preference records
            // that the setting was clicked.
            if (getSharedPrefs().getBoolean("key_porfolio_issetting_clicked", false)) {
                titleBar.getTitleBar().findViewById(R.id.left_hot_dot).setVisibility(View.GONE);
            } else {
                titleBar.getTitleBar().findViewById(R.id.left_hot_dot).setVisibility(View.VISIBLE);
            }
        }

        // Holding codes are kept only while the account's current key is non-empty. When the key
        // is empty they are dropped, and refreshMode becomes 2 (STATE_IMPORT) so the tabs are
        // rebuilt below.
        if (holdingFundCodes != null && holdingFundCodes.size() > 0 && getSafeContext() != null &&
                AccountManager.getInstance().getCurrentKey2(getSafeContext()).equals("")) {
            holdingFundCodes.clear();
            refreshMode = 2;
        }
        // With a current key but no holding codes yet, and no import in progress, a rebuild is
        // forced so loadHoldings runs again and fetches the codes.
        if ((holdingFundCodes == null || holdingFundCodes.size() == 0) && getSafeContext() != null &&
                !AccountManager.getInstance().getCurrentKey2(getSafeContext()).equals("") && !importPending) {
            refreshMode = 2;
        }
        // hasFundListChanged may itself set refreshMode to STATE_IMPORT, so any of the three
        // conditions leads to the rebuild branch.
        if (hasFundListChanged() || refreshMode == STATE_SYNC || refreshMode == STATE_IMPORT) {
            // The first detected change is swallowed because initViews has already built the tabs
            // and started loadHoldings.
            if (firstLoad) {
                firstLoad = false;
            } else if (FundUserManager.getInstance().loadPassFlag() &&
                    FundUserManager.getInstance().getSelfFunds().size() == 0) {
                // Under the pass flag, an empty in-memory list means the funds have to be synced
                // from the server, so the whole sync path of reloadFunds runs instead of a local
                // rebuild.
                reloadFunds();
            } else {
                // Passing false makes rebuildTabs remove the existing tab views before adding new
                // ones. loadHoldings(false) refreshes the holding codes without starting an auto
                // sync.
                rebuildTabs(false);
                loadHoldings(false);
            }
            refreshMode = STATE_IDLE;
        } else {
            // Without a change, only the shown tab reloads its data. The true argument also sets
            // that fragment's enabled field to false.
            refreshCurrentTabData(true);
        }
        if (visible) {
            slidingTabView.setPageAutoRefresh(true);
        }
        firstLoad = false;
        // The bounds and type check covers an empty tab list and an index left over from a larger
        // tab set.
        if (tabFragments.size() > currentTabIndex && tabFragments.get(currentTabIndex) instanceof FundPorfolioBaseFragment) {
            ((FundPorfolioBaseFragment) tabFragments.get(currentTabIndex)).refreshRedDot();
        }
        updateNoticeVisibility();
        // Quote auto-refresh in every tab follows page visibility, so a hidden page stops polling.
        setTabsAutoRefresh(visible);
    }

    @Override
    public void onPostRefresh() {
        refreshContent();
    }

    /**
     * 控制消息提示条的显示与隐藏
     */
    private void updateNoticeVisibility() {
        // Empty portfolio: the host is asked to show its hint and the notice bar is hidden.
        // Otherwise the hint is hidden and the notice bar text is rebuilt from unread counts.
        if (isPortfolioEmpty()) {
            if (hintListener != null) {
                hintListener.showHint();
            }
            if (slidingTabView != null) {
                slidingTabView.setNoticeLayoutVisibale(false);
            }
        } else {
            if (hintListener != null) {
                hintListener.hideHint();
            }
            if (slidingTabView != null) {
                updateNoticeContent();
            }
        }
    }

    /**
     * 重新加载基金::同步
     */
    public void reloadFunds() {
        // Nothing happens while the loading board is shown. This keeps a reload from overlapping
        // one that is still visible.
        if (loadingBoard.getVisibility() == View.GONE) {
            if (holdingFundCodes != null && holdingFundCodes.size() > 0 && getSafeContext() != null &&
                    AccountManager.getInstance().getCurrentKey2(getSafeContext()).equals("")) {
                holdingFundCodes.clear();
            }
            // With the pass flag the list comes from a server sync, reported in obtainMsg. Without
            // it the tabs are rebuilt from memory with appended views, and loadHoldings is asked
            // to auto-sync.
            if (FundUserManager.getInstance().loadPassFlag()) {
                refreshButton.startSpinning(true);
                refreshButton.setClickable(false);
                refreshButton.setVisibility(View.VISIBLE);
                FundSyncManager2.getInstance(getSafeContext()).syncFunds(subscriber);
            } else {
                rebuildTabs(true);
                loadHoldings(true);
            }
        }
    }

    /** A second tap on the self tab refreshes the page shown. */
    @Override
    public void refreshData() {
        // Asks the tab view to refresh only the page at currentTabIndex. A negative index does
        // nothing.
        startTabRefresh();
    }

    @Override
    public void stopRefreshing() {
        if (refreshButton != null) {
            refreshButton.stopSpinning(true);
            refreshButton.setClickable(true);
        }
    }

    /** The unread reminders changed: the notice bar and the hint follow them. */
    @Override
    public void resetState() {
        if (slidingTabView != null) {
            updateNoticeVisibility();
        }
    }

    /**
     * 开始刷新
     */
    public void startTabRefresh() {
        if (currentTabIndex >= 0 && slidingTabView != null) {
            slidingTabView.setStartRefresh(currentTabIndex);
        }
    }

    /**
     * Snapshot of the saved funds taken at the last split. hasFundListChanged compares it with a
     * fresh copy from FundUserManager. Only splitHoldingFunds replaces it.
     */
    private Vector<FundSelfOperBean> holdingBeans;

    /**
     * 基金列表是否改变
     */
    private boolean hasFundListChanged() {
        // The list counts as changed when the sizes differ or when some current bean is not
        // contained in the snapshot, which relies on FundSelfOperBean.equals. For example, a
        // snapshot of 3 beans against 3 current beans where one differs returns true. Each true
        // result also sets refreshMode to STATE_IMPORT.
        Vector<FundSelfOperBean> selfFunds = FundUserManager.getInstance()
                .copySelfFunds();
        // On the first call the snapshot is created empty, so any non-empty current list counts as
        // changed. The snapshot is not filled here, so the result stays true until
        // splitHoldingFunds runs.
        if (holdingBeans == null) {
            holdingBeans = new Vector<FundSelfOperBean>();
            if (holdingBeans.size() != selfFunds.size()) {
                refreshMode = STATE_IMPORT;
                return true;
            } else {
                return false;
            }
        }
        if (holdingBeans.size() != selfFunds.size()) {
            refreshMode = STATE_IMPORT;
            return true;
        } else {
            for (FundSelfOperBean bean : selfFunds) {
                if (!holdingBeans.contains(bean)) {
                    refreshMode = STATE_IMPORT;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 自选是否为空
     */
    private boolean isPortfolioEmpty() {
        // When memory holds no saved funds, a local load is tried before the check, so this method
        // can change FundUserManager's state as well as test it.
        if (FundUserManager.getInstance().getSelfFunds() == null
                || FundUserManager.getInstance().getFundCount() == 0) {
            FundLogger.debug("StockManager", "内存无自选基金");
            SelfFundManager2.getInstance().setContext(getSafeContext()).loadFunds(FundUserManager.getInstance().loadPassFlag()); //内存中没有时从本地加载自选列表
        }
        if (FundUserManager.getInstance().getSelfFunds() != null
                && FundUserManager.getInstance().getFundCount() != 0) {
            FundLogger.debug("StockManager", "内存有自选基金");
            return false;
        }
        // An empty portfolio drops the cached tab fragments, so the next non-empty build creates
        // new fragments instead of reusing stale ones.
        if (tabFragmentCache != null) {
            tabFragmentCache.clear();
        }
        return true;
    }

    //根据自选是否为空切换界面
    private void updateViewState() {
        // Switches the page between the empty panel and the tab list. The manage and compare title
        // buttons are hidden while the portfolio is empty.
        if (isPortfolioEmpty()) {
            showEmptyState();
            if (titleBar != null) {
                titleBar.getTitleBar().getLeftSpecialButton().setVisibility(View.GONE);
                titleBar.getTvCompare().setVisibility(View.GONE);
            }
            tipLayout.setVisibility(View.GONE);
            // An empty page counts as the first load, so a later fund addition is rebuilt at once
            // by refreshContent rather than swallowed.
            firstLoad = false;
        } else {
            showNonEmptyState();
            if (titleBar != null) {
                titleBar.getTitleBar().getLeftSpecialButton().setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNonEmptyState() {
        loadingBoard.setVisibility(View.GONE);
        if (titleBar != null) {
            titleBar.getTvCompare().setVisibility(View.VISIBLE);
        }
        toPassportLayout.setVisibility(View.GONE);
        hintScrollView.setVisibility(View.GONE);
        // With the pass flag the info strip is hidden. Without it, the info strip and the login
        // prompt are shown above the funds.
        if (FundUserManager.getInstance().loadPassFlag()) {
            scrollInfoLayout.setVisibility(View.GONE);
        } else {
            scrollInfoLayout.setVisibility(View.VISIBLE);
            toPassportLayout.setVisibility(View.VISIBLE);
        }

    }

    private void showEmptyState() {
        // Any spinner left from a sync is stopped and the refresh button hidden, because the empty
        // panel has no list to refresh.
        refreshButton.stopSpinning(false);
        refreshButton.setClickable(true);
        refreshButton.setVisibility(View.GONE);

        if (FundUserManager.getInstance().loadPassFlag()) {
            scrollInfoLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
        } else {
            scrollInfoLayout.setVisibility(View.VISIBLE);
            toPassportLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
        loadingBoard.setVisibility(View.GONE);
        loadingBoard.dismissProgress();
        hintScrollView.setVisibility(View.VISIBLE);
        // The recommendation view is created and added to emptyLayout only once. Later calls only
        // resume it, which avoids adding a second copy of the child view.
        if (highQualityView == null) {
            highQualityView = new FundSelfHighQualityView(getSafeContext());
            highQualityView.setOnAddFundListener(new FundSelfHighQualityView.OnAddFundListener() {

                @Override
                public void onFundAdded() {
                    // Editing mode is set before the rebuild, and refreshAfterSync rebuilds the
                    // tabs from the in-memory list that now includes the added fund.
                    PorfolioListAdapter.editMode = true;
                    refreshAfterSync();
                }
            });
            emptyLayout.addView(highQualityView);
            highQualityView.getData(true);
        } else {
            highQualityView.resumeState();
        }

    }

    public static String buildWelcomeHint(Context context) {
        // The nickname is passed through maskIdNumber before display. The returned text has an
        // HTML <br> line break, so setting it as plain text would show the tag literally.
        String name = DisplayFormatUtil.maskIdNumber(FundUserManager
                .getInstance().getUser().getmEasNickName(context));
        return name + "  可点击右上角 + 添加自选"
                + "<br>交易日基金净值更新时间16:00～23:00";
    }

    /**
     * 请求登陆
     */
    public void requestLogin() {
        // Passes this class name and the value 1 to checkLoginFrom, the same value
        // onActivityResult checks to start a merge after login.
        FundUserManager.getInstance().checkLoginFrom(getSafeContext(),
                "com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment", 1);
    }

    public void syncFunds() {
        EventLogger.logClick(getSafeContext(), "favor.btn.sync");
        // The sync starts only if checkLoginFrom returns true. Its result comes back through
        // subscriber to obtainMsg, which closes the progress dialog.
        if (FundUserManager.getInstance().checkLoginFrom(getSafeContext(),
                "com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment", 1)) {
            showCancelableProgress("同步中...", true);
            FundSyncManager2.getInstance(getSafeContext()).syncFunds(subscriber);
        }
    }

    /**
     * 导入持仓
     */
    public void importHoldings() {
        EventLogger.logClick(getSafeContext(), "favor.btn.import");
        // A logged-in user with a customer number imports at once. Otherwise, if the activity is
        // not stopped, the login screen opens with request code 2 and the importselffund flag, and
        // onActivityResult runs the import when it returns.
        if (AccountManager.getInstance().hasLogined(getSafeContext())
                && !DisplayFormatUtil.isEmptyValue(AccountManager.getInstance().getUser().getCustomerNo(getSafeContext()))) {
            showCancelableProgress("导入中...", true);
            FundSyncManager2.getInstance(getSafeContext()).importFunds(subscriber);
        } else {
            if (!ActivityUtil.isBaseStopped(getSafeContext())) {
                setGoBack();
                Bundle bundle = new Bundle();
                bundle.putBoolean("importselffund", true);
                NavigationHelper.startFragmentForResultAlt(getSafeContext(), this, getSafeContext().getClass().getName(),
                        bundle, 2);
            }
        }

    }

    /**
     * 加载基金::网络
     */
    public void loadHoldings(boolean needAutoSync) {
        // The flag is stored before the request is sent, so holdingCallback and obtainMsg can
        // later tell whether this load asked for an auto sync.
        pendingAutoSync = needAutoSync;
        if (!ActivityUtil.isBaseStopped(getSafeContext())) {

            // The holdings request is sent only when a customer number is present. Without one,
            // holdingFundCodes keeps its old content.
            if (getSafeContext() != null && !AccountManager.getInstance().getUser().getCustomerNo(getSafeContext()).equals("")) {
                Hashtable<String, String> params = new Hashtable<>();
                params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getSafeContext()));
                Hashtable<String, String> phoneParams = TradeParamUtil.fillCommonParams(getSafeContext(), params, false);
                Call call = FundRetrofit.getDefaultService().postForm(FundApiUrls.holdingFundsUrl, phoneParams);
                // The call is registered through addRequest, and its result goes to
                // holdingCallback.
                addRequest(new FundCall(call, holdingCallback));
            }
        } else {
            // When the activity is stopped, no network request is made and the tabs are only
            // rebuilt from memory.
            refreshAfterSync();
        }

        FundLogger.debug("FundSync", "needAutoFund:" + needAutoSync
                + " getPassFlag:" + FundUserManager.getInstance().loadPassFlag() + " !autoSyncFunding:" + !syncing);
        // An auto sync starts only when it was asked for, the pass flag is set and no sync is
        // running. syncing is set before the call, so a second loadHoldings in the meantime does
        // not start another.
        if (needAutoSync && FundUserManager.getInstance().loadPassFlag() && !syncing) {
            syncing = true;
            String merge = FundUserManager.getInstance().getUser().getMergeSuccessFlag(getSafeContext());

            // The merge-success flag must be exactly the string false to pick the merge path. An
            // empty value or any other text leads to a plain sync.
            if (!TextUtils.isEmpty(merge) && merge.equals("false")) {
                FundLogger.debug("FundSync", "doMerge------->");
                FundSyncManager2.getInstance(getSafeContext()).mergeFundsFromServer(subscriber);
            } else {
                FundLogger.debug("FundSync", "doSync------->");
                FundSyncManager2.getInstance(getSafeContext()).syncFunds(subscriber);
            }
        }
    }

    /**
     * 刷新全部
     */
    public void reloadAll() {
        // Refreshes the page, reloads holdings with auto sync, and refetches the recommendation
        // data only while the empty panel is showing.
        refreshContent();
        loadHoldings(true);
        if (highQualityView != null && hintScrollView.getVisibility() == View.VISIBLE) {
            highQualityView.getData(true);
        }
    }

    public void autoSyncHoldings(JSONArray array) {
        // A background holdings sync needs all four conditions: the auto-sync preference is on,
        // the user is logged in, a customer number is present, and the activity is not stopped. If
        // any fails, the array is ignored.
        if (SharedPrefsHelper.getPreferences(getSafeContext()).getBoolean("porfolio_autosyn_button", false)
                && AccountManager.getInstance().hasLogined(getSafeContext())
                && !DisplayFormatUtil.isEmptyValue(AccountManager.getInstance().getUser().getCustomerNo(getSafeContext())) && !ActivityUtil.isBaseStopped(getSafeContext())) {
            SelfFundManager.getInstance(getSafeContext()).syncInBackground(array, subscriber);
        }
    }

    //持仓网络请求回调
    private FundCallBack<String> holdingCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optBoolean("Success")) {
                    JSONObject jsonObjectData = jsonObject.optJSONObject("Data");
                    JSONArray jsonArray = jsonObjectData.optJSONArray("Funds");
                    // The list is cleared and refilled in place, so views already holding this
                    // list object see the new codes.
                    holdingFundCodes.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                        holdingFundCodes.add(jsonObject2.getString("FundCode"));
                    }
                    if (slidingTabView != null) {
                        slidingTabView.setHoldingFunds(holdingFundCodes);
                    }
                    fundJsonArray = jsonArray;
                    // While a sync runs, the array and pendingAutoSync are left for obtainMsg case
                    // 1, so the background sync waits for the running sync. Otherwise it is tried
                    // now. The array is nulled after use so the same holdings are not sent twice.
                    if (!syncing) {
                        if (pendingAutoSync) {
                            if (fundJsonArray != null && fundJsonArray.length() > 0) {
                                autoSyncHoldings(fundJsonArray);
                                fundJsonArray = null;
                            }
                        }
                        pendingAutoSync = false;
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(Response response, Throwable t) {
            // A failed request only reads the stored root tab id and returns. It shows nothing and
            // changes no state.
            final int tabId = getSharedPrefs()
                    .getInt("root_tab_id", 0);
            if (tabId != 2) {
                return;
            }
        }

    };

    /**
     * The type codes match the keys of tabFragmentCache. An unknown code logs nothing, and a null
     * code throws NullPointerException.
     */
    public static void trackTabDetail(Context context, String typeCode) {
        if (typeCode.equals("0")) {
            EventLogger.logClick(context, "favor.pz.detail");
        } else if (typeCode.equals("35")) {
            EventLogger.logClick(context, "favor.hbpz.detail");
        } else if (typeCode.equals("2949")) {
            EventLogger.logClick(context, "favor.lcpz.detail");
        } else if (typeCode.equals("10")) {
            EventLogger.logClick(context, "favor.cnpz.detail");
        } else if (typeCode.equals("1234")) {
            EventLogger.logClick(context, "favor.gjpz.detail");
        } else if (typeCode.equals("1235")) {
            EventLogger.logClick(context, "favor.gdpz.detail");
        }
    }

    /**
     * typeCode picks the event family, type 0 or any other value picks one of two sort columns,
     * and isUp picks the suffix. Code 1235 and unknown codes log nothing.
     */
    public static void trackTabChange(Context context, String typeCode, int type, boolean isUp) {
        if (typeCode.equals("0")) {
            if (type == 0) {
                if (isUp) {
                    EventLogger.logClick(context, "favor.zd.net.dn");
                } else {
                    EventLogger.logClick(context, "favor.zd.net.up");
                }
            } else {
                if (isUp) {
                    EventLogger.logClick(context, "favor.zd.zxjz.dn");
                } else {
                    EventLogger.logClick(context, "favor.zd.zxjz.up");
                }
            }
        } else if (typeCode.equals("35")) {
            if (type == 0) {
                if (isUp) {
                    EventLogger.logClick(context, "favor.hbzd.wfsy.dn");
                } else {
                    EventLogger.logClick(context, "favor.hbzd.wfsy.up");
                }
            } else {
                if (isUp) {
                    EventLogger.logClick(context, "favor.hbzd.7rnh.dn");
                } else {
                    EventLogger.logClick(context, "favor.hbzd.7rnh.up");
                }
            }
        } else if (typeCode.equals("2949")) {
            if (type == 0) {
                if (isUp) {
                    EventLogger.logClick(context, "favor.lczd.wfsy.dn");
                } else {
                    EventLogger.logClick(context, "favor.lczd.wfsy.up");
                }
            } else {
                if (isUp) {
                    EventLogger.logClick(context, "favor.lczd.7rnh.dn");
                } else {
                    EventLogger.logClick(context, "favor.lczd.7rnh.up");
                }
            }
        } else if (typeCode.equals("10")) {
            if (type == 0) {
                if (isUp) {
                    EventLogger.logClick(context, "favor.cnzd.zxj.dn");
                } else {
                    EventLogger.logClick(context, "favor.cnzd.zxj.up");
                }
            } else {
                if (isUp) {
                    EventLogger.logClick(context, "favor.cnzd.zjl.dn");
                } else {
                    EventLogger.logClick(context, "favor.cnzd.zjl.up");
                }
            }
        } else if (typeCode.equals("1234")) {
            if (type == 0) {
                if (isUp) {
                    EventLogger.logClick(context, "favor.gjzd.net.dn");
                } else {
                    EventLogger.logClick(context, "favor.gjzd.net.up");
                }
            } else {
                if (isUp) {
                    EventLogger.logClick(context, "favor.gjzd.zxjz.dn");
                } else {
                    EventLogger.logClick(context, "favor.gjzd.zxjz.up");
                }
            }
        }
    }

    /**
     * Contains an HTML <br> line break, like buildWelcomeHint.
     */
    public static String getSyncHint() {
        return "登录账号 多手机、pc同步自选<br>交易日基金净值更新时间16:00～23:00";
    }

    private void initViews() {
        // Saved funds are loaded into memory first, because the tab build and the empty check
        // below read them from FundUserManager.
        SelfFundManager2.getInstance().setContext(getSafeContext()).loadFunds(
                FundUserManager.getInstance().loadPassFlag());
        // The handler has to exist before any sync or import call below, since each receives it as
        // its callback.
        subscriber = HandlerManager.getInstance().obtainHandler(this);
        tipLayout = (FrameLayout) rootView.findViewById(R.id.tip_layout);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.f_delete_layout);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the tip animates it closed and records the dismissal in preferences.
                collapseLayout(tipLayout, tipLayout.getHeight());
                getSharedPrefs().edit().putBoolean("key_PORFOLIO_NEWER", true).apply();
            }
        });
        scrollInfoLayout = rootView.findViewById(R.id.scroll_info_layout);
        toPassportLayout = (RelativeLayout) rootView.findViewById(R.id.f_to_passport);
        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        hintScrollView = (ScrollView) rootView.findViewById(R.id.rlSelfFundHint);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.f_empty_layout);
        addButton = (ImageView) rootView.findViewById(R.id.imageview_hint);
        loginButton = (TextView) rootView.findViewById(R.id.f_login_btn);
        toHelpButton = (TextView) rootView.findViewById(R.id.f_tohelp_btn);
        addButton.setOnClickListener(clickListener);
        toPassportLayout.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        toHelpButton.setOnClickListener(clickListener);
        slidingTabView = (FundPorfolioSlidingTabView) rootView.findViewById(R.id.mAbSlidingTabView);
        slidingTabView.initAbSlidingTabView(getChildFragmentManager());
        // Only one page on each side of the current tab is kept alive by the pager.
        slidingTabView.getViewPager().setOffscreenPageLimit(1);
        slidingTabView.setOnNoticeLayoutClickListener(new FundPorfolioSlidingTabView.OnNoticeLayoutClickListener() {
            @Override
            public void onNoticeLayoutClick() {
                // A notice tap opens the C07 push category page, hides the notice bar and asks the
                // host to show its hint.
                PushMessageHelper.openCategoryPage(
                        getSafeContext(), PushCategoryManager.getInstance().getCategoryByCode("C07"));
                EventLogger.logClick(getSafeContext(), "favor.tip.info");
                slidingTabView.setNoticeLayoutVisibale(false);
                try {
                    if (hintListener != null) {
                        hintListener.showHint();
                    }
                } catch (Exception e) {
                }
                setGoBack();
            }
        });
        slidingTabView.setTabBackgroundResource(R.color.f_c0);
        setupTabStyle();

        refreshButton = (RotateImageView) rootView.findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(clickListener);

        // The refresh button starts idle and hidden. reloadFunds shows it while a sync runs.
        refreshButton.stopSpinning(true);
        refreshButton.setClickable(true);
        refreshButton.setVisibility(View.GONE);

        // The tab views are appended for the first time, then holdings are loaded with auto sync,
        // and finally the notice and empty or list view state are set.
        rebuildTabs(true);
        // 加载网络基金
        loadHoldings(true);
        updateNoticeVisibility();
        updateViewState();
    }

    /**
     * Records the height passed to the last collapseLayout call.
     */
    private int sliderHeight = 0;

    /**
     * 向上折叠布局
     *
     * @param layout      需要折叠的布局
     * @param orginHeight 布局原始高度
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void collapseLayout(final FrameLayout layout, int orginHeight) {
        // Animates the height from orginHeight down to 0 over 300 ms. For example, 120 px drops
        // through intermediate values to 0, and the layout becomes GONE only on the final frame.
        sliderHeight = orginHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(orginHeight, 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = value;
                layout.setLayoutParams(layoutParams);
                if (value == 0) {
                    layout.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 展开布局
     *
     * @param layout 需要展开的布局
     * @param height 展开后的高度
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void expandLayout(final FrameLayout layout, int height) {
        // Only the height changes. A layout left GONE by collapseLayout has to be made visible by
        // the caller before this has any visible effect.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, height);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = value;
                layout.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        // Runs on every refreshTitleBar, so the listeners and sizes are applied again each time.
        // It returns early while titleBar is not set.
        if (titleBar == null) {
            return;
        }
        titleBar.getTitleBar().setRightButtonVisibility(View.VISIBLE);
        titleBar.getTitleBar().setSecondToRightButtonVisibility(View.GONE);
        titleBar.getTitleBar().getRightButton().setBackgroundResource(R.drawable.channel_glide_day_bg);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleBar.getTitleBar().getRightButton()
                .getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        // The right button fills the bar's height and is 30 dp wide.
        layoutParams.width = DisplayFormatUtil.dpToPx(getContext(), 30.0f);
        titleBar.getTitleBar().setLeftButtonVisibility(View.GONE);
        titleBar.getTitleBar().getRightButton().setLayoutParams(layoutParams);
        titleBar.getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getContext(), "favor.nav.add");
                if (menuDialog == null) {
                    View menuView = LayoutInflater.from(getContext())
                            .inflate(R.layout.f_view_porfolio_right_menu, null);
                    menuDialog = loadingHelper.createDialog(menuView);
                    WindowManager.LayoutParams attributes = menuDialog.getWindow().getAttributes();
                    attributes.gravity = Gravity.TOP | Gravity.RIGHT;
                    attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The menu sits at the top right, offset down by the title bar height so it
                    // opens just below the bar. dimAmount 0 leaves the page behind it undimmed.
                    attributes.y = getSafeContext().getResources()
                            .getDimensionPixelSize(R.dimen.titlebar_height);
                    attributes.dimAmount = 0.0f;
                    menuDialog.getWindow().setWindowAnimations(R.style.scaleTopRight_animation);
                    ((TextView) menuView.findViewById(R.id.i_search)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventLogger.logClick(getContext(), "favor.add.search");
                            openSearch();
                            menuDialog.dismiss();
                        }
                    });
                    ((TextView) menuView.findViewById(R.id.i_syn_fund)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventLogger.logClick(getContext(), "favor.add.sync");
                            // manualSync makes obtainMsg case 1 show the sync-complete toast, and
                            // case 0 clears it after a failed sync.
                            manualSync = true;
                            syncFunds();
                            menuDialog.dismiss();
                        }
                    });
                    ((TextView) menuView.findViewById(R.id.i_import_hold)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventLogger.logClick(getContext(), "favor.add.import");
                            importHoldings();
                            menuDialog.dismiss();
                        }
                    });
                }
                menuDialog.show();
                menuDialog.setCanceledOnTouchOutside(true);
            }
        });
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 16 dp.
        titleBar.getTitleBar().getLeftSpecialButton().setTextSize(1, 16.0f);
        titleBar.getTitleBar().getLeftSpecialButton().setTextColor(getSafeContext().getResources().getColor(R.color.f_c6));
        titleBar.getTitleBar().getRightButton().setText("");
        titleBar.getTitleBar().setLeftSpecialButton("管理", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getSafeContext(), "favor.nav.manage");
                openManager();
            }
        }, 0);
        titleBar.getTvCompare().setVisibility(View.VISIBLE);
        titleBar.getTvCompare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    EventLogger.logClick(getContext(), "favor.nav.compare");
                }
                setGoBack();
                Intent intent = new Intent(getSafeContext(), FundPorfolioCompareSelectActivity.class);
                intent.putStringArrayListExtra("holdingFunds", holdingFundCodes);
                // The selected adapter item is cast to FundPorfolioBaseFragment. Its type code and
                // its bean list are passed to the compare screen, and the list has to be
                // Serializable to fit in the Intent.
                int selectedIndex = slidingTabView.getmSelectedTabIndex();
                FundPorfolioBaseFragment item = (FundPorfolioBaseFragment) slidingTabView.getmFragmentPagerAdapter()
                        .getItem(selectedIndex);
                intent.putExtra("fundtype", item.getCode());
                intent.putExtra("fund_list", (Serializable) item.getPortfolioBeans());
                startActivity(intent);
            }
        });
        // The manage and compare buttons stay hidden while the portfolio is empty.
        if (isPortfolioEmpty()) {
            titleBar.getTitleBar().getLeftSpecialButton().setVisibility(View.GONE);
            titleBar.getTvCompare().setVisibility(View.GONE);
        } else {
            titleBar.getTitleBar().getLeftSpecialButton().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新标题栏
     */
    public void refreshTitleBar() {
        setupTitleBar();
    }

    /**
     * 打开多图页
     */
    public void openMultiChart() {
        setGoBack();
        pauseCurrentTab();
        EventLogger.logClick(getContext(), "favor.nav.multipic");
        Intent intent = new Intent(getSafeContext(), FundPorfolioChartActivity.class);
        // The flag is false when the context is null or when TimeManager2 reports no trading
        // session now.
        if (getContext() != null && TimeManager2.isCnTradingNow(getContext())) {
            intent.putExtra("isHoursin9to16", true);
        } else {
            intent.putExtra("isHoursin9to16", false);
        }
        startActivity(intent);
    }

    /**
     * Falls back to the application context when the fragment is detached, so callers never get
     * null. Activity-only operations can still behave differently with this fallback.
     */
    public Context getSafeContext() {
        if (getActivity() != null) {
            return getActivity();
        } else {
            return AppContextHolder.getAppContext();
        }
    }

    /**
     * 管理
     */
    public void openManager() {
        // The current tab collapses its market view first. The tab index, not a type code, is sent
        // as fundtype. Request code 0 makes onActivityResult copy the result code into
        // refreshMode.
        pauseCurrentTab();
        setGoBack();
        Intent intent = new Intent(getSafeContext(), FundPorfolioManagerActivity.class);
        intent.putStringArrayListExtra("holdingFunds", holdingFundCodes);
        intent.putExtra("fundtype", currentTabIndex);
        startActivityForResult(intent, 0);
    }

    /**
     * 暂停当前tab
     */
    public void pauseCurrentTab() {
        // Both methods check the index against tabFragments and skip a non-base fragment.
        if (tabFragments.size() > currentTabIndex && tabFragments.get(currentTabIndex) instanceof FundPorfolioBaseFragment) {
            ((FundPorfolioBaseFragment) tabFragments.get(currentTabIndex)).collapseMarket();
        }
    }

    /**
     * 继续当前tab
     */
    public void resumeCurrentTab() {
        if (tabFragments.size() > currentTabIndex && tabFragments.get(currentTabIndex) instanceof FundPorfolioBaseFragment) {
            ((FundPorfolioBaseFragment) tabFragments.get(currentTabIndex)).expandMarket();
        }
    }

    /**
     * 重建tabs
     *
     * @param rebuild 为false时先移除已有的tab
     */
    private void rebuildTabs(boolean rebuild) {
        // Passing false removes the old tab views before rebuilding, and passing true only
        // appends. The previous title is read before anything changes so the same page can be
        // selected again.
        String previousTabTitle = slidingTabView.getCurrentTabText();
        if (!rebuild) {
            // Indexes are listed from last to first. For example, a count of 3 gives {2, 1, 0}.
            int count = slidingTabView.getmFragmentPagerAdapter().getCount();
            int[] indexes = new int[count];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = count - 1 - i;
            }
            slidingTabView.removeItemViews(indexes);
        }
        // The type list has to be built before buildTabs, which creates one fragment and one title
        // for each type.
        buildTabTypes();
        buildTabs();

        if (rebuild) {
            slidingTabView.addItemViews(tabTitles, tabFragments);
            if (currentTabIndex > 0) {
                slidingTabView.setCurrentItem(currentTabIndex, true);
            }
        } else {
            // On the replace path the selected index is set before the views are added, then the
            // tab view is told the data changed.
            slidingTabView.setmSelectedTabIndex(currentTabIndex);
            slidingTabView.addItemViews(tabTitles, tabFragments);
            slidingTabView.notifyTabDataSetChanged();
        }
        // When the set of tab types changed, the index resets to 0 and then moves to the tab with
        // the previous title, if that title still exists.
        if (isTabChanged(tabTypes)) {
            currentTabIndex = 0;
            for (int i = 0; i < tabTitles.size(); i++) {
                if (previousTabTitle.equals(tabTitles.get(i))) {
                    currentTabIndex = i;
                }
            }
        }

        if (slidingTabView != null && slidingTabView.getViewPager() != null) {
            slidingTabView.getViewPager().setCurrentItem(currentTabIndex);
            refreshCurrentTabData(true);
        }

        // Posted to run after the pending layout pass, so the red dot refresh reaches a fragment
        // that is already attached.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (tabFragments.size() > currentTabIndex && tabFragments.get(currentTabIndex) instanceof FundPorfolioBaseFragment) {
                    ((FundPorfolioBaseFragment) tabFragments.get(currentTabIndex)).refreshRedDot();
                }
            }
        });
    }

    private void setupTabStyle() {
        slidingTabView.setTabTextColor(0xff666666);
        // Colors are ARGB ints with full alpha. The padding is given in the order left, top,
        // right, bottom.
        slidingTabView.setTabSelectColor(0xffff4400);
        slidingTabView.setTabLayoutBackgroundColor(0xfff5f5f5);
        slidingTabView.setTabPadding(10, 8, 10, 8);
        slidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                FundLogger.debug("FCounter", "onPageSelected-->" + position);
                // The old tab is paused before currentTabIndex moves, so the page that was shown
                // collapses its market view.
                pauseCurrentTab();
                currentTabIndex = position;
                if (tabFragments.get(position) instanceof FundPorfolioBaseFragment) {
                    ((FundPorfolioBaseFragment) tabFragments.get(position)).refreshRedDot();
                }
                // tabTypes, tabTitles and tabFragments share indexes, so the position from the
                // pager picks the type for the event name.
                if (tabTypes.get(position).equals(FundConst.FundTypeNames.OPEN)) {
                    EventLogger.logClick(getSafeContext(), "favor.label.open");
                } else if (tabTypes.get(position).equals(FundConst.FundTypeNames.CURRENCY)) {
                    EventLogger.logClick(getSafeContext(), "favor.label.currency");
                } else if (tabTypes.get(position).equals(FundConst.FundTypeNames.FINANCE)) {
                    EventLogger.logClick(getSafeContext(), "favor.label.licai");
                } else if (tabTypes.get(position).equals(FundConst.FundTypeNames.ON_SITE)) {
                    EventLogger.logClick(getSafeContext(), "favor.label.changnei");
                } else if (tabTypes.get(position).equals(FundConst.FundTypeNames.HONG_KONG)) {
                    EventLogger.logClick(getSafeContext(), "favor.label.gangji");
                } else if (tabTypes.get(position).equals(FundConst.FundTypeNames.HIGH_END)) {
                    EventLogger.logClick(getSafeContext(), "favor.label.gaoduan");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 创建tabs
     */
    private void buildTabs() {
        // The tab strip is shown only when there are two or more types. With a single type only
        // its page is shown.
        if (tabTypes.size() > 1) {
            slidingTabView.setTabVisible(View.VISIBLE);
        } else {
            slidingTabView.setTabVisible(View.GONE);
        }
        tabFragments.clear();
        tabTitles.clear();
        // Stays -1 unless an open tab is built, in which case it records that tab's position.
        openTabIndex = -1;
        for (int i = 0; i < tabTypes.size(); i++) {
            if (tabTypes.get(i).equals(FundConst.FundTypeNames.OPEN)) {
                tabTitles.add("开放");
                FundPorfolioOpenListFragment openListFragment = null;
                // A cached fragment is reused and pointed at the refilled list, and it reloads
                // only if it is the current page. A new fragment is not loaded here, and
                // refreshCurrentTabData loads it later.
                if (tabFragmentCache.get("0") != null) {
                    openListFragment = (FundPorfolioOpenListFragment) tabFragmentCache.get("0");
                    openListFragment.setFundData("0", openFunds);
                    if (currentTabIndex == i) {
                        openListFragment.loadData();
                    }
                } else {
                    openListFragment = new FundPorfolioOpenListFragment();
                    openListFragment.setFundData("0", openFunds);
                    tabFragmentCache.put("0", openListFragment);
                }
                openListFragment.setUserRefresh(firstOpenTab);
                tabFragments.add(openListFragment);
                if (firstOpenTab) {
                    firstOpenTab = false;
                }
                openTabIndex = i;
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.CURRENCY)) {
                tabTitles.add("货币");
                FundPorfolioGeneralFragment currencyFragment = null;
                if (tabFragmentCache.get("35") != null) {
                    currencyFragment = (FundPorfolioGeneralFragment) tabFragmentCache.get("35");
                    currencyFragment.setFundData("35", currencyFunds);
                    if (currentTabIndex == i) {
                        currencyFragment.loadData();
                    }
                } else {
                    currencyFragment = new FundPorfolioGeneralFragment();
                    currencyFragment.setFundData("35", currencyFunds);
                    tabFragmentCache.put("35", currencyFragment);
                }
                tabFragments.add(currencyFragment);
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.FINANCE)) {
                tabTitles.add("理财");
                FundPorfolioGeneralFragment licaiFragment = null;
                if (tabFragmentCache.get("2949") != null) {
                    licaiFragment = (FundPorfolioGeneralFragment) tabFragmentCache.get("2949");
                    licaiFragment.setFundData("2949", licaiFunds);
                    if (currentTabIndex == i) {
                        licaiFragment.loadData();
                    }
                } else {
                    licaiFragment = new FundPorfolioGeneralFragment();
                    licaiFragment.setFundData("2949", licaiFunds);
                    tabFragmentCache.put("2949", licaiFragment);
                }
                tabFragments.add(licaiFragment);
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.ON_SITE)) {
                tabTitles.add("场内");
                FundPorfolioFloorFragment floorFragment = null;
                if (tabFragmentCache.get("10") != null) {
                    floorFragment = (FundPorfolioFloorFragment) tabFragmentCache.get("10");
                    floorFragment.setFundData("10", floorFunds);
                    if (currentTabIndex == i) {
                        floorFragment.loadData();
                    }
                } else {
                    floorFragment = new FundPorfolioFloorFragment();
                    floorFragment.setFundData("10", floorFunds);
                    tabFragmentCache.put("10", floorFragment);
                }
                tabFragments.add(floorFragment);
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.HONG_KONG)) {
                tabTitles.add("港基");
                FundPorfolioOpenListFragment hkFragment = null;
                if (tabFragmentCache.get("1234") != null) {
                    hkFragment = (FundPorfolioOpenListFragment) tabFragmentCache.get("1234");
                    hkFragment.setFundData("1234", hkFunds);
                    if (currentTabIndex == i) {
                        hkFragment.loadData();
                    }
                } else {
                    hkFragment = new FundPorfolioOpenListFragment();
                    hkFragment.setFundData("1234", hkFunds);
                    tabFragmentCache.put("1234", hkFragment);
                }
                tabFragments.add(hkFragment);
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.HIGH_END)) {
                tabTitles.add("高端");
                FundPorfolioHighEndFragment highEndFragment = null;
                if (tabFragmentCache.get("1235") != null) {
                    highEndFragment = (FundPorfolioHighEndFragment) tabFragmentCache.get("1235");
                    highEndFragment.setFundData("1235", highEndFunds);
                    if (currentTabIndex == i) {
                        highEndFragment.loadData();
                    }
                } else {
                    highEndFragment = new FundPorfolioHighEndFragment();
                    highEndFragment.setFundData("1235", highEndFunds);
                    tabFragmentCache.put("1235", highEndFragment);
                }
                tabFragments.add(highEndFragment);
            }
            // Every type added by buildTabTypes has a branch, so each pass adds one fragment. The
            // size check skips a type without a branch, and the parent link is set on each
            // fragment.
            if (i < tabFragments.size()) {
                Fragment tabFragment = tabFragments.get(i);
                if (tabFragment instanceof FundPorfolioBaseFragment) {
                    ((FundPorfolioBaseFragment) tabFragment).setPorfolioFragment(this);
                }
            }
        }
    }

    /**
     * 创建自选tab类型列表
     */
    private void buildTabTypes() {
        // Splitting happens first. The old type key is saved before tabTypes is cleared. Types are
        // then added in a fixed order for each non-empty list. For example, only currency and
        // high-end funds give [CURRENCY, HIGH_END] and two tabs.
        splitHoldingFunds();
        rebuildTabKey(tabTypes);
        tabTypes.clear();
        if (openFunds.size() > 0) {
            tabTypes.add(FundConst.FundTypeNames.OPEN);
        }
        if (currencyFunds.size() > 0) {
            tabTypes.add(FundConst.FundTypeNames.CURRENCY);
        }
        if (licaiFunds.size() > 0) {
            tabTypes.add(FundConst.FundTypeNames.FINANCE);
        }
        if (floorFunds.size() > 0) {
            tabTypes.add(FundConst.FundTypeNames.ON_SITE);
        }
        if (hkFunds.size() > 0) {
            tabTypes.add(FundConst.FundTypeNames.HONG_KONG);
        }
        if (highEndFunds.size() > 0) {
            tabTypes.add(FundConst.FundTypeNames.HIGH_END);
        }
    }

    /**
     * 记录当前tab类型的拼接
     */
    private void rebuildTabKey(List<String> list) {
        // A fresh builder replaces the old one, so an empty or null list leaves the key empty.
        tabKeyBuilder = new StringBuilder();
        if (list != null && list.size() != 0) {
            for (String string : list) {
                tabKeyBuilder.append(string);
            }
        }
    }

    private boolean isTabChanged(List<String> list) {
        // A null or empty new list returns false, so losing every tab never counts as a change
        // here.
        if (list != null && list.size() != 0) {
            StringBuffer sb = new StringBuffer();
            for (String string : list) {
                sb.append(string);
            }
            return !tabKeyBuilder.toString().equals(sb.toString());
        }
        return false;
    }

    /**
     * 分割自选基金
     */
    private void splitHoldingFunds() {
        // Each bean goes to the first list whose FundUserManager check matches, in the order
        // written. A bean that matches none goes to openFunds.
        currencyFunds.clear();
        licaiFunds.clear();
        floorFunds.clear();
        openFunds.clear();
        hkFunds.clear();
        highEndFunds.clear();
        // The copied vector becomes the snapshot that hasFundListChanged compares with later.
        holdingBeans = FundUserManager.getInstance().copySelfFunds();
        for (int i = 0; i < holdingBeans.size(); i++) {
            if (FundUserManager.getInstance().isBondFund(holdingBeans.get(i))) {
                currencyFunds.add(holdingBeans.get(i));
            } else if (FundUserManager.getInstance().isHybridFund(
                    holdingBeans.get(i))) {
                licaiFunds.add(holdingBeans.get(i));
            } else if (FundUserManager.getInstance().isIndexFund(
                    holdingBeans.get(i))) {
                floorFunds.add(holdingBeans.get(i));
            } else if (FundUserManager.getInstance().isQdiiFund(
                    holdingBeans.get(i))) {
                hkFunds.add(holdingBeans.get(i));
            } else if (FundUserManager.getInstance().isOtherFund(
                    holdingBeans.get(i))) {
                highEndFunds.add(holdingBeans.get(i));
            } else {
                openFunds.add(holdingBeans.get(i));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen collapses the current tab and stops auto-refresh for both the pager
        // and every tab's quotes.
        pauseCurrentTab();
        slidingTabView.setPageAutoRefresh(false);
        setTabsAutoRefresh(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // visible is also read by refreshContent when it decides whether to resume page
        // auto-refresh.
        visible = !hidden;
        FundLogger.debug("FundSelf", "onhiddenchanged-->" + hidden);
        if (hidden) {
            slidingTabView.setPageAutoRefresh(false);
            pauseCurrentTab();
        } else {
            slidingTabView.setPageAutoRefresh(true);
        }
        setTabsAutoRefresh(visible);
    }

    /**
     * 设置当前Tab是否自动获取行情
     *
     * @param isRefresh 是否获取行情数据
     */
    private void setTabsAutoRefresh(boolean isRefresh) {
        // Every fragment that buildTabs adds is also stored in tabFragmentCache, which only holds
        // FundPorfolioBaseFragment, so this cast holds for that list.
        if (tabFragments != null && tabFragments.size() > 0) {
            for (Fragment f : tabFragments) {
                ((FundPorfolioBaseFragment) f).refreshIndex(isRefresh);
            }
        }

    }

    /**
     * 打开搜索
     */
    private void openSearch() {
        setGoBack();
        Intent intent = new Intent(getSafeContext(), FundSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isItemClickable", false);
        bundle.putString("titleName", "添加自选基金");
        intent.putExtras(bundle);
        // Request code 3 makes onActivityResult copy the search screen's result code into
        // refreshMode.
        startActivityForResult(intent, 3);
    }

    @Override
    public void obtainMsg(Message msg) {
        // Messages come from the sync and import managers through subscriber. 0 ends a sync
        // without success, 1 ends it with success, 2 and 3 end an import, 4 reports a background
        // holdings sync, and 11112 triggers a delayed rebuild.
        switch (msg.what) {
            case 0:
                manualSync = false;
                // Inside an auto sync the failure is silent and only clears syncing. A sync
                // started by the user shows a failure toast.
                if (syncing) {
                    syncing = false;
                } else {
                    Toast.makeText(getSafeContext(), "基金同步失败", Toast.LENGTH_SHORT).show();
                }
                dismissProgress();
                refreshButton.stopSpinning(true);
                refreshButton.setClickable(true);
                break;
            case 1:
                dismissProgress();
                refreshButton.stopSpinning(true);
                refreshButton.setClickable(true);
                refreshButton.setVisibility(View.GONE);
                // An auto sync rebuilds from memory, then sends any holdings array deferred by
                // holdingCallback. Other syncs reload holdings without auto sync and append
                // rebuilt tabs.
                if (syncing) {
                    refreshAfterSync();
                    syncing = false;
                    if (pendingAutoSync) {
                        if (fundJsonArray != null && fundJsonArray.length() > 0) {
                            autoSyncHoldings(fundJsonArray);
                            fundJsonArray = null;
                        }
                    }
                    pendingAutoSync = false;
                } else {
                    loadHoldings(false);
                    rebuildTabs(true);
                    updateViewState();
                }
                if (manualSync) {
                    Toast.makeText(getSafeContext(), "同步完成", Toast.LENGTH_SHORT).show();
                    manualSync = false;
                }
                updateNoticeVisibility();
                break;
            // The failure text arrives in msg.obj as a String and is shown as a toast.
            case 2:
                importPending = false;
                dismissProgress();
                loadingHelper.showToast((String) msg.obj);
                break;
            case 3: {
                // A finished import is recorded in preferences. msg.arg1 is the imported count. A
                // count of 0 only updates the views, while a positive count rebuilds the tabs when
                // the dialog button is tapped.
                SharedPrefsHelper.getPreferences(getSafeContext()).edit().putBoolean(FundConst.KEY_IMPORTED_SELF_FUND, true).apply();
                importPending = false;
                dismissProgress();
                int total = msg.arg1;
                if (total == 0) {
                    loadingHelper.showDialog(loadingHelper.createDialog("温馨提示：", "成功导入" + total + "只基金", "知道了", null));
                    updateViewState();
                } else {
                    loadingHelper.showDialog(loadingHelper.createDialog("温馨提示：", "成功导入" + total + "只基金", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateViewState();
                            rebuildTabs(true);
                            loadHoldings(false);
                            dialog.dismiss();
                        }
                    }));
                }
                updateNoticeVisibility();
                break;
            }
            case 4:
                // A positive count in arg1 rebuilds the tabs from memory. The notice bar is
                // updated in either case.
                if (msg.arg1 >= 1) {
                    refreshAfterSync();
                }
                updateNoticeVisibility();
                break;
            case 11112:
                updateViewState();
                loadHoldings(false);
                // The rebuild runs 1000 ms after the view update and holdings reload, on the same
                // handler.
                subscriber.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rebuildTabs(true);
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds from the in-memory fund list without removing tab views first. Views are appended
     * and the adapter notified only when the type set changed. Otherwise the current tab simply
     * reloads.
     */
    public void refreshAfterSync() {
        String previousTabTitle = slidingTabView.getCurrentTabText();
        buildTabTypes();
        updateViewState();
        buildTabs();
        if (isTabChanged(tabTypes)) {
            for (int i = 0; i < tabTitles.size(); i++) {
                if (previousTabTitle.equals(tabTitles.get(i))) {
                    currentTabIndex = i;
                }
            }
            slidingTabView.setmSelectedTabIndex(currentTabIndex);
            slidingTabView.addItemViews(tabTitles, tabFragments);
            slidingTabView.notifyTabDataSetChanged();
            refreshCurrentTabData(true);
        } else {
            refreshCurrentTabData(true);
        }

        if (tabFragments.size() > currentTabIndex && tabFragments.get(currentTabIndex) instanceof FundPorfolioBaseFragment) {
            ((FundPorfolioBaseFragment) tabFragments.get(currentTabIndex)).refreshRedDot();
        }
    }

    private void refreshCurrentTabData(boolean isOnly) {
        // The current index is checked against the adapter count, so a stale index after the tabs
        // shrink loads nothing.
        if (slidingTabView != null && slidingTabView.getmFragmentPagerAdapter() != null &&
                currentTabIndex < slidingTabView.getmFragmentPagerAdapter().getCount()
                && slidingTabView.getmFragmentPagerAdapter().getItem(currentTabIndex) != null) {
            Fragment fragment = slidingTabView.getmFragmentPagerAdapter().getItem(currentTabIndex);
            if (fragment instanceof FundPorfolioBaseFragment) {
                FundPorfolioBaseFragment baseFragment = (FundPorfolioBaseFragment) fragment;
                baseFragment.loadData();
                if (isOnly) {
                    // When isOnly is true, the loaded fragment's enabled field is set to false
                    // after loadData.
                    baseFragment.enabled = false;
                }
            }
        }
    }

    public void updateNoticeContent() {
        // A total of 0 or less hides the bar. Exactly 1 shows the single reminder text from
        // buildUnreadHint. More than 1 shows the count, read a second time, followed by the
        // unread-reminders text.
        int totalNotice = PushIndexManager.sumCornersGroupC07();
        if (totalNotice <= 0) {
            slidingTabView.setNoticeLayoutVisibale(false);
        } else {
            if (totalNotice == 1) {
                slidingTabView.setNoticeContentView(PushIndexManager.buildUnreadHint());
            } else {
                slidingTabView.setNoticeContentView(PushIndexManager.sumCornersGroupC07() + "条未读提醒");
            }
        }
    }

    /**
     * Keyed by the tab type codes 0, 35, 2949, 10, 1234 and 1235, one fragment for each type.
     * Cleared by isPortfolioEmpty when the portfolio is empty.
     */
    private HashMap<String, FundPorfolioBaseFragment> tabFragmentCache = new HashMap<String, FundPorfolioBaseFragment>();

    private int openTabIndex = -1;

    /**
     * Parallel to tabTitles, and both are rebuilt together by buildTabs.
     */
    private List<Fragment> tabFragments = new ArrayList<>();// tab内容列表
    private List<String> tabTitles = new ArrayList<>();

    /**
     * True from the start of an auto sync in loadHoldings until obtainMsg case 0 or 1. While it is
     * true, holdingCallback defers the background holdings sync.
     */
    private boolean syncing = false;// 自动同步时不允许同时同步
    /**
     * Set only when the user picks sync from the menu. Case 1 uses it to show the completion
     * toast.
     */
    private boolean manualSync = false;

    /**
     * Implemented by the host so this fragment can show or hide a hint outside its own views.
     */
    public interface PorfolioHintListener {
        void showHint();

        void hideHint();
    }

    private PorfolioHintListener hintListener;

    public void setHintListener(PorfolioHintListener hintListener) {
        this.hintListener = hintListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("AAAYY", "requestCode:" + requestCode);

        // After a login started by importHoldings, the import runs only if a customer number is
        // now present, and importPending stays true until obtainMsg case 2 or 3.
        if (requestCode == 2) { // 导入持仓登录返回，直接进行导入
            if (AccountManager.getInstance().hasLogined(getSafeContext())
                    && !DisplayFormatUtil.isEmptyValue(AccountManager
                    .getInstance().getUser().getCustomerNo(getSafeContext()))) {
                FundSyncManager2.getInstance(getSafeContext())
                        .importFunds(subscriber);
                showCancelableProgress("导入中...", true);
                importPending = true;
            }
        } else if (requestCode == 1) { // 登录之后同步操作
            // After a login started by requestLogin or syncFunds, the pass flag decides whether
            // local funds are merged with the server.
            if (FundUserManager.getInstance().loadPassFlag()) {
                showProgress("同步中");
                FundSyncManager2.getInstance(getSafeContext())
                        .mergeFundsFromServer(subscriber);
            }
        } else {
            // The manager and search screens return a result code that is stored as refreshMode,
            // and the next refreshContent reads it.
            if (requestCode == 0) { // 基金管理
                refreshMode = resultCode;
            } else if (requestCode == 3) { // 搜索页
                refreshMode = resultCode;
            }
        }
    }

    /**
     * Returns the live list, not a copy. holdingCallback clears and refills it in place, so
     * callers see later updates.
     */
    public List<String> getHoldingFundCodes() {
        return holdingFundCodes;
    }
}
