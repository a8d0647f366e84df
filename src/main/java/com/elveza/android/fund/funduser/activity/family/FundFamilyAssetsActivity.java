/*
 * Shows a family account's asset page as an ordered list of modules in a RecyclerView, filled from
 * a family-summary request and a separate FAQ request. Each successful response is stored as JSON
 * in shared preferences, and on creation a cached summary is rendered at once while fresh data
 * loads. The two requests run in parallel, and the flags faqLoaded, faqAdded and assetsLoaded let
 * whichever response arrives second append the FAQ module and a trailing placeholder once, after
 * the asset modules. Some responses leave the page instead of showing it: a missing family member
 * opens a welcome screen, and a managed account or an invalid manager token opens the
 * invite-respond flow and goes back. Choosing a period in the bottom date picker stores it in
 * periodDate and fetches again.
 */
package com.elveza.android.fund.funduser.activity.family;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.adapter.FamilyModuleAdapter;
import com.elveza.android.fund.funduser.activity.Bean.family.FundFamilyAssetsDetailModule;
import com.elveza.android.fund.funduser.activity.Bean.family.FundFamilyFaqModule;
import com.elveza.android.fund.funduser.activity.Bean.family.FundFamilyTopCardModule;
import com.elveza.android.fund.funduser.retrofit.FundUserApi;
import com.elveza.android.fund.funduser.retrofit.bean.FundGetCelueIndexQA;
import com.elveza.android.fund.funduser.ui.CycleDatePickerDialog;
import com.elveza.android.fund.funduser.ui.FamilyManageBottomDialog;
import com.elveza.android.fund.funduser.ui.FundFamilyLoadingView;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.family.FundBaseFamilyModule;
import com.elveza.android.fund.util.family.FundFamilyAccountsModule;
import com.elveza.android.fund.util.family.FundFamilyMain;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.bean.extra.SettingItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as the listener for adapter account changes, date-picker selection, title-bar navigation
 * and the back-stack record used before opening the login screen.
 */
public class FundFamilyAssetsActivity extends BaseActivity implements BaseNavigationCallback, FamilyModuleAdapter.AccountChangeCallback, CycleDatePickerDialog.DateSelectListener, GoBackListener {

    private FundSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private FamilyModuleAdapter adapter;
    /**
     * The adapter is built with this same list, so every rebuild clears and refills it in place
     * and then calls notifyDataSetChanged; the list is only replaced when it is null.
     */
    private List<FundBaseFamilyModule> modules;
    /**
     * These two instances are reused on every rebuild and are always appended together at the end
     * of the list, FAQ first.
     */
    private FundFamilyFaqModule faqModule = new FundFamilyFaqModule();
    private FundBaseFamilyModule placeholderModule = new FundBaseFamilyModule();
    /**
     * Reset to false by fetchFamilyAssets at the start of each fetch; faqLoaded is set by the FAQ
     * callback, assetsLoaded by buildModules, and faqAdded by whichever of the two appends the FAQ
     * modules.
     */
    private boolean faqLoaded;
    private boolean faqAdded;
    private boolean assetsLoaded;
    /**
     * Holds the most recently built accounts module; refreshAdapter does nothing until it is set.
     */
    private FundFamilyAccountsModule accountsModule;
    private CycleDatePickerDialog bottomDialog;

    /**
     * Empty means the default period; buildModules only asks the date picker to load dates while
     * this is empty.
     */
    private String periodDate = "";

    private Dialog dialog;
    private FamilyManageBottomDialog manageDialog;
    private boolean beingManaged;
    private boolean isManager;
    private final String tag = this.getClass().getSimpleName();
    private static final String assetsKey = "assets";
    private static final String faqKey = "faq";
    private FundFamilyLoadingView loadingView;
    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_family_assets);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检测是否已经登录或者需要在线验证
        AppStatusHelper.checkLoginAndRedirect(this);
        // A non-null value in the shared data map forces a reload; writing null back makes it fire
        // only once.
        Object shouldRefresh = GlobalDataHolder.getInstance().getDataMap().get("familyshouldrefresh");
        if (shouldRefresh != null) {
            FundLogger.debug("ffff", "onResume FAMILYSHOULDREFRESH:" + shouldRefresh);
            GlobalDataHolder.getInstance().getDataMap().put("familyshouldrefresh", null);
            refreshData();
        } else if (needRefresh) {
            refreshData();
            needRefresh = false;
        }
        // Runs on every resume so role changes made elsewhere show in the list and in isManager.
        refreshAdapter();
    }

    private boolean needRefresh = false;

    /**
     * Shows the spinner for reloads that did not start from a swipe; the swipe listener calls
     * fetchFamilyAssets directly because the layout is already refreshing then.
     */
    private void refreshData() {
        if (!refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);

        fetchFamilyAssets();
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 10, "家庭账户");

        titleBar.getTitleBarContainer().setBackgroundResource(R.drawable.f_bg_family_top);
        titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);
        titleBar.getTitleNameView().setTextColor(Color.WHITE);

        titleBar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.backbg_white, 0, 0, 0);
        // Stays hidden until bindFamilyMain shows it after a live response.
        titleBar.getRightButton().setVisibility(View.GONE);

        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c0));
        // Recreates the manage dialog if it is missing and passes the current isManager before
        // showing it, so the dialog reflects the latest role.
        titleBar.setCustomRightButton(0, "管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundFamilyAssetsActivity.this, "famaccount.manage");
                if (dialog == null)
                    initManageDialog();

                manageDialog.setIsManager(isManager);
                if (!dialog.isShowing())
                    dialog.show();
            }
        });

        // Must run before any call to buildModules, which hands the accounts module to
        // manageDialog without a null check.
        initManageDialog();
        ImmersiveUtil.applyImmersive(this);

        //定义底部标签
        bottomDialog = new CycleDatePickerDialog(this, com.elveza.android.fund.base.R.style.dialog_theme);
        Window window = bottomDialog.getWindow();
        //设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(com.elveza.android.fund.base.R.style.pullPush_animation);

        //设置topview的高度
        View topView = findViewById(R.id.topView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height = CommonUtils.getStatusBarHeight(getApplicationContext());
        topView.setLayoutParams(layoutParams);

        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        // A swipe issues only the request; assetsCallback stops the spinner on success or error.
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                fetchFamilyAssets();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));

        modules = new ArrayList<>();
        adapter = new FamilyModuleAdapter(this, modules, bottomDialog);
        recyclerView.setAdapter(adapter);
        adapter.setDatePicker(bottomDialog);

        //for loading view
        loadingView = (FundFamilyLoadingView) mFindViewById(R.id.f_loading);
        // Retry from the error state restarts the loading animation and repeats the full fetch.
        loadingView.setOnRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.start();
                refreshData();
            }
        });

        // The placeholder and FAQ modules get fixed type values here once, since they are reused
        // across rebuilds.
        placeholderModule.setModuleType(-1);
        faqModule.setModuleType(4);

        // With a stored summary the cached page is drawn under a progress dialog; otherwise the
        // full-screen loading view and plain title bar are shown. In both cases a live fetch
        // follows.
        if (hasCachedAssets(this, assetsKey)) {
            showProgressDialog("加载中", false);
            Log.i(tag, "hasSavedJson: ");
            loadCachedViews();
        } else {
            applyLoadingTitleBar();
        }
        refreshData();
    }

    /**
     * Loading style: hides the manage button and title and switches the bar to a solid colour;
     * restoreTitleBar undoes all of this except the manage button, which bindFamilyMain shows.
     */
    public void applyLoadingTitleBar() {
        loadingView.start();
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setBackgroundResource(R.color.f_c18);
        titleBar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_hd_005_02, 0, 0, 0);
        titleBar.getTitleBarContainer().setBackgroundResource(R.color.f_c18);
        titleBar.getTitleNameView().setVisibility(View.GONE);

    }

    public void restoreTitleBar() {
        titleBar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.backbg_white, 0, 0, 0);
        titleBar.getTitleBarContainer().setBackgroundResource(R.drawable.f_bg_family_top);
        loadingView.stop();
        titleBar.getTitleNameView().setVisibility(View.VISIBLE);
    }

    /**
     * Links the content view and its bottom dialog in both directions so the content can dismiss
     * its own dialog.
     */
    private void initManageDialog() {
        manageDialog = new FamilyManageBottomDialog(this);
        dialog = fundDialogUtil.showBottomViewDialog(manageDialog);
        dialog.setCanceledOnTouchOutside(true);
        manageDialog.setDialog(dialog);
    }

    /**
     * Clears the three FAQ/asset flags before sending both requests so results from an earlier
     * fetch cannot mark this one as loaded. A period such as "X年度" is sent as PeriodDate "X" with
     * PeriodType "3"; any other value, including the empty default, is sent unchanged with
     * PeriodType "2".
     */
    private void fetchFamilyAssets() {
        faqLoaded = false;
        faqAdded = false;
        assetsLoaded = false;

        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        if (periodDate.contains("年度")) {
            params.put("PeriodDate", periodDate.replace("年度", ""));
            params.put("PeriodType", "3");
        } else {
            params.put("PeriodDate", periodDate);
            params.put("PeriodType", "2");
        }
        Hashtable<String, String> fillParamsWithToken = TradeParamUtil.fillParamsWithToken(this, params);

        addRxRequest(FundRetrofit.getService(FundUserApi.class).getFamilyMain(FundApiUrls.familyMainUrl, fillParamsWithToken), assetsCallback);
        fetchFaqs();
    }

    /**
     * Requests a single page of three questions with fixed strategy and paging parameters plus the
     * user fields added by fillUserParams.
     */
    private void fetchFaqs() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("celueId", "1114");
        params.put("pageIndex", "0");
        params.put("pageSize", "3");
        TradeParamUtil.fillUserParams(this, params);
        addRxRequest(FundRetrofit.getService(FundUserApi.class).getCelueIndexQa(UrlConfig.getCelueQaUrl(), params), faqCallback);
    }

    private void showLoadError() {
        loadingView.onError();
    }

    /**
     * Looks up the key formed from the shared prefix and the type; an empty string counts as no
     * cache, so a cleared entry reads as missing.
     */
    public boolean hasCachedAssets(Context context, String type) {
        String json = SharedPrefsHelper.getPreferences(context).getString("familyassetsconfig1" + type, null);
        return !DisplayFormatUtil.isEmpty(json);
    }

    /**
     * Returns false for empty input, when the stored value is already identical, or if an
     * exception is thrown, and true after writing; apply writes asynchronously.
     */
    public boolean saveCache(Context context, String jsonArray, String type) {
        if (DisplayFormatUtil.isEmpty(jsonArray)) {
            return false;
        }
        try {
            String cacheCfgsJson = SharedPrefsHelper.getPreferences(context).getString("familyassetsconfig1" + type, null);

            if (cacheCfgsJson != null && (cacheCfgsJson == null || cacheCfgsJson.equals(jsonArray))) {
                return false;
            }
            SharedPrefsHelper.getPreferences(context).edit().putString("familyassetsconfig1" + type, jsonArray).apply();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only the assets entry is emptied; the FAQ cache is kept and can still be shown next time.
     */
    public void clearAssetsCache(){
        SharedPrefsHelper.getPreferences(this).edit().putString("familyassetsconfig1" + assetsKey, "").apply();
    }

    /**
     * Never returns null; a missing or empty entry becomes "".
     */
    public String getCachedJson(Context context, String type) {
        String cacheCfgsJson = SharedPrefsHelper.getPreferences(context).getString("familyassetsconfig1" + type, null);
        return TextUtils.isEmpty(cacheCfgsJson) ? "" : cacheCfgsJson;
    }

    /**
     * Renders the stored summary with fromCache set, which skips loading picker dates. If the
     * summary parses to null, buildModules returns at once, and the cached FAQ may still be listed
     * on its own. The FAQ is appended here directly, without touching faqAdded.
     */
    private void loadCachedViews() {
        if (modules != null)
            modules.clear();
        else
            modules = new ArrayList<>();

        String assetsJson = getCachedJson(this, assetsKey);
        Log.i(tag, "loadViews: " + assetsJson);
        buildModules(JsonUtil.fromJson(assetsJson, FundFamilyMain.class), true);

        String faqJson = getCachedJson(this, faqKey);
        if (!TextUtils.isEmpty(faqJson)) {
            FundGetCelueIndexQA faqs = JsonUtil.fromJson(faqJson, FundGetCelueIndexQA.class);
            faqModule.setQuestionList(faqs.getQuestionList());
            modules.add(faqModule);
            modules.add(placeholderModule);
        }

        // The adapter already shares this list, so a notify is enough; the else branch rebuilds it
        // only if it was never created.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else {
            adapter = new FamilyModuleAdapter(this, modules, bottomDialog);
            adapter.setDatePicker(bottomDialog);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Applies a live response: rebuilds the list from scratch, restores the normal title bar and
     * shows the manage button.
     */
    private void bindFamilyMain(FundFamilyMain main) {

        if (modules != null)
            modules.clear();
        else
            modules = new ArrayList<>();

        restoreTitleBar();
        buildModules(main, false);

        titleBar.getRightButton().setVisibility(View.VISIBLE);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else {
            adapter = new FamilyModuleAdapter(this, modules, bottomDialog);
            adapter.setDatePicker(bottomDialog);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Appends, in order, the top card, the accounts module and the asset detail, then the FAQ pair
     * if the FAQ response has already arrived. The managed-account redirect returns after the top
     * card only, so the list is left partial while the screen closes.
     */
    private void buildModules(FundFamilyMain familyMain, boolean fromCache) {
        if (familyMain == null)
            return;

        FundFamilyTopCardModule topCardModule = new FundFamilyTopCardModule();
        topCardModule.setModuleType(0);
        topCardModule.setTotalAsset(familyMain.getTotalAsset());
        topCardModule.setTotalProfit(familyMain.getTotalProfit());
        topCardModule.setYesTodayProfit(familyMain.getYesTodayProfit());
        topCardModule.setToOrYesDayProfit(familyMain.isToOrYesDayProfit());

        modules.add(topCardModule);

        FundFamilyAccountsModule accountsModule = new FundFamilyAccountsModule();
        accountsModule.setModuleType(1);
        accountsModule.setFamilyMember(familyMain.getFamilyMember());
        accountsModule.setInvitation(familyMain.getInvitation());
        this.accountsModule = accountsModule;
        manageDialog.setFundFamilyAccountsModule(accountsModule);

        // Kept in a field for the manage dialog and refreshed again by refreshAdapter.
        isManager = accountsModule.judgeManger(this);
        beingManaged = isBeingManaged(this, accountsModule.getFamilyMember().getListFamilyInfo());
        FundLogger.debug("ffff", "isBeingManaging--->" + beingManaged);

        // 当前账户正被管理时，跳转邀请响应并返回
        if (beingManaged && accountsModule.getManager(this) != null && accountsModule.getCurrent(this) != null) {
            FamilyUtils.startInviteRespondByManager(this,
                    accountsModule.getManager(this).getName(), DisplayFormatUtil.parseIntDefault(accountsModule.getCurrent(this).getRoleType()),
                    accountsModule.getManager(this).getCustomerNo(), accountsModule.getFamilyId(), DisplayFormatUtil.parseIntDefault(accountsModule.getManager(this).getRoleType()));
            clearAssetsCache();
            navigateBack();
            return;
        }

        // 非管理者时校验管理者的token
        if (!beingManaged && !accountsModule.judgeManger(this) && accountsModule.getManager(this) != null && accountsModule.getCurrent(this) != null) {
            syncManagerState(accountsModule);
        }

        modules.add(accountsModule);

        FundFamilyAssetsDetailModule detailModule = new FundFamilyAssetsDetailModule();
        detailModule.setModuleType(3);
        detailModule.setFamilyAsset(familyMain.getFamilyAsset());
        detailModule.setAsset(familyMain.getAsset());

        // Loads the picker's dates only from a live response while the default period is in use,
        // starting from the family account open date.
        if (!fromCache && TextUtils.isEmpty(periodDate) && detailModule.getAsset() != null) {
            bottomDialog.loadDates(detailModule.getAsset().getFamilyOpenAccountDate(), this);
        }

        modules.add(detailModule);
        // Set before the FAQ check below, so a FAQ response arriving after this point appends the
        // FAQ itself instead of waiting for another build.
        assetsLoaded = true;

        if (!faqAdded && faqLoaded) {
            modules.add(faqModule);
            modules.add(placeholderModule);
            faqAdded = true;
        }
    }

    /**
     * Reads the stored tokens for the manager's customer number and asks the server whether they
     * are valid. A response that succeeds with data false starts the invite-respond flow, clears
     * the assets cache, sets that key's account state to 2 and goes back; errors are ignored.
     */
    private void syncManagerState(final FundFamilyAccountsModule fundFamilyAccountsModule) {
        final String vKey = fundFamilyAccountsModule.getManager(FundFamilyAssetsActivity.this).getCustomerNo();
        final String cToken = AccountManager.getInstance().getUser().getcToken(FundFamilyAssetsActivity.this, vKey);
        final String uToken = AccountManager.getInstance().getUser().getuToken(FundFamilyAssetsActivity.this, vKey);
        Hashtable<String, String> params = new Hashtable<>();
        TradeParamUtil.fillParamsWithToken(FundFamilyAssetsActivity.this, params);
        params.put(TradeParamUtil.userIdKey, vKey);
        params.put(TradeParamUtil.cTokenKey, cToken);
        params.put(TradeParamUtil.uTokenKey, uToken);
        addRxRequest(FundRetrofit.getDefaultService().isValidToken(FundApiUrls.isValidTokenUrl, params), new FundRxCallBack<BaseTradeBean<Boolean>>() {
            @Override
            public void onSuccess(BaseTradeBean<Boolean> obj) {
                if (obj.isSuccess()) {
                    Boolean data = obj.getData();
                    if (!data) {
                        // token失效
                        FamilyUtils.startInviteRespondByManager(FundFamilyAssetsActivity.this,
                                fundFamilyAccountsModule.getManager(FundFamilyAssetsActivity.this).getName(), DisplayFormatUtil.parseIntDefault(fundFamilyAccountsModule.getCurrent(FundFamilyAssetsActivity.this).getRoleType()),
                                fundFamilyAccountsModule.getManager(FundFamilyAssetsActivity.this).getCustomerNo(), fundFamilyAccountsModule.getFamilyId(), DisplayFormatUtil.parseIntDefault(fundFamilyAccountsModule.getManager(FundFamilyAssetsActivity.this).getRoleType()));
                        clearAssetsCache();
                        AccountManager.getInstance().getUser().setAccState(FundFamilyAssetsActivity.this, vKey, 2);
                        navigateBack();
                    }
                }
            }

            @Override
            public void onError(Response response, Throwable t) {
            }
        });
    }

    // 判断是否有账号正在被管理
    private boolean isBeingManaged(Context context, List<FundFamilyMain.FamilyMemberBean.ListFamilyInfoBean> listFamilyInfo) {
        if (accountsModule.judgeManger(this)) {
            return false;
        }
        if (accountsModule.getManager(this) != null) {
            String managerKey = accountsModule.getManager(this).getCustomerNo();
            if (AccountManager.isLoggedInKey(context, managerKey)) {
                return AccountManager.getInstance().getUser().getAccState(context, managerKey) == 2;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void setGoBack() {
        Bundle mBundle2 = new Bundle();
        mBundle2.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(mBundle2);
    }

    @Override
    public void onLeftButtonClick() {
        navigateBack();
    }

    /**
     * Shared exit path for the title-bar back button, the hardware back key and the redirects in
     * buildModules and syncManagerState; each exit logs the same click event.
     */
    private void navigateBack() {
        EventLogger.logClick(this, "famaccount.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                navigateBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * faqLoaded is set on success, failure and error, so if assets arrive later buildModules
     * appends the FAQ module with whatever question list it already holds, possibly one from the
     * cache.
     */
    FundRxCallBack<BaseTradeBean<FundGetCelueIndexQA>> faqCallback = new FundRxCallBack<BaseTradeBean<FundGetCelueIndexQA>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundGetCelueIndexQA> data) {
            faqLoaded = true;

            if (data.isSuccess() && data.getData() != null) {
                String json = JsonUtil.toJson(data.getData());
                saveCache(FundFamilyAssetsActivity.this, json, faqKey);
                faqModule.setQuestionList(data.getData().getQuestionList());

                // If the asset modules are already in the list, the FAQ pair is appended here with
                // a notify; otherwise buildModules appends it when assets arrive.
                if (!faqAdded && assetsLoaded) {
                    modules.add(faqModule);
                    modules.add(placeholderModule);
                    adapter.notifyDataSetChanged();
                    faqAdded = true;
                }

            }
        }

        @Override
        public void onError(Response response, Throwable t) {
            faqLoaded = true;
        }
    };

    /**
     * Title bar, progress dialog and spinner are reset before the result is checked, so they end
     * in the same state on success and on failure.
     */
    FundRxCallBack<BaseTradeBean<FundFamilyMain>> assetsCallback = new FundRxCallBack<BaseTradeBean<FundFamilyMain>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundFamilyMain> data) {
            restoreTitleBar();
            closeProgressDialog();
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);

            if (data.isSuccess()) {
                FundFamilyMain content = data.getData();
                String json = JsonUtil.toJson(content);
                // A response with no family member clears the cache and replaces this screen with
                // the welcome screen, passing any pending invitation's role, ids and manager
                // details as extras.
                if (content.getFamilyMember() == null) {
                    clearAssetsCache();
                    // 无家庭成员时跳转引导页
                    Intent intent = new Intent();
                    intent.setClassName(FundFamilyAssetsActivity.this, "com.elveza.android.fund.funduser.activity.family.FundFamilyWelcomeActivity");
                    if (content.getInvitation() != null) {
                        FundFamilyMain.InvitationBean invitation = content.getInvitation();
                        intent.putExtra("familyroletype", DisplayFormatUtil.parseInt(invitation.getRole(), 8));
                        intent.putExtra("familyinvitationid", invitation.getInvitationId());
                        intent.putExtra("familymanagername", invitation.getManagerName());
                        intent.putExtra("managerid", invitation.getManagerNo());
                        intent.putExtra("familyId", invitation.getFamilyId());
                    }
                    startActivity(intent);
                    finish();
                    return;
                }

                // The JSON is stored before binding; saveCache skips the write when it matches
                // what is already stored.
                saveCache(FundFamilyAssetsActivity.this, json, assetsKey);
                bindFamilyMain(content);
            } else {
                // A failed response clears the assets cache so the next launch starts from the
                // loading view, shows the server's first error and switches the loading view to
                // its error state.
                clearAssetsCache();
                fundDialogUtil.showErrorDialog(data.getFirstError());
                showLoadError();
            }
        }

        @Override
        public void onError(Response response, Throwable t) {
            Log.i(tag, "onError");
            closeProgressDialog();
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            clearAssetsCache();
            showLoadError();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10020) {
            refreshData();
        }
    }

    /**
     * The item's label is used as an account key. In the idle state that key's account state is
     * set to 2 and the key is removed from the logged-in set; in any other state the account is
     * logged out and the login screen opens in multi-account mode, after this screen records
     * itself as the back target.
     */
    public void onEvent(SettingItem settingItem) {
        if (settingItem.getPosition() == FamilyUtils.FamilyFlowState.stateIdle) {
            AccountManager.getInstance().getUser().setAccState(FundFamilyAssetsActivity.this, settingItem.getLabel(), 2);
            AccountManager.removeLoggedInKey(FundFamilyAssetsActivity.this, settingItem.getLabel());
        } else {
            AccountManager.logoutAccountWithState(FundFamilyAssetsActivity.this, true, 2);

            setGoBack();
            Bundle bundle = new Bundle();
            bundle.putBoolean("multiacc", true);
            Intent intent = new Intent();
            intent.setClassName(this, "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
            intent.putExtras(bundle);
            startActivityForResult(intent, 1315);
        }
    }

    @Override
    public void onDateSelected(String dateString) {
        periodDate = dateString;
        refreshData();
    }

    @Override
    public void onAccountChanged(boolean shouldRefresh) {
        refreshAdapter();
        needRefresh = shouldRefresh;
    }
    /**
     * Only acts once an accounts module has been built; it redraws and recalculates isManager,
     * which the manage dialog reads the next time it opens.
     */
    private void refreshAdapter() {

        if (adapter != null && accountsModule != null) {
            adapter.notifyDataSetChanged();
            isManager = accountsModule.judgeManger(this);
        }
    }
}
