/*
 * Shows the user's saved funds split into category tabs and lets them reorder, sync, import and
 * configure that list before returning a result. onCreate reads the intent extras, then initView
 * wires the title bar and calls refreshTabTypes and buildTabs. refreshTabTypes runs classifyFunds
 * to partition FundUserManager's funds into six lists, and buildTabs makes one
 * FundPorfolioManagerFragment per non-empty list, all sharing mHandler. Work done by fragments,
 * sync managers and child screens comes back through obtainMsg or onActivityResult, which rebuild
 * the tabs and set dataChanged. saveAndExit pushes the fund order upstream, picks result 0, 1 or 2
 * and leaves through ActivityBackStack.
 */
package com.elveza.android.fund.fundmarket.activity.self.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.ui.FundPorfolioSlidingTabView;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.selfmanager.FundSyncManager2;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GoBackListener so that setGoBack can push a record onto ActivityBackStack before
 * another screen is launched, and saveAndExit leaves through that same stack.
 */
public class FundPorfolioManagerActivity extends FundPorfolioManangerBaseActivity implements GoBackListener {

    /**
     * Request code for the refresh-setting screen. onActivityResult handles it apart from the
     * literal codes 1, 2, 3, 4 and 10001.
     */
    private static final int REQUEST_CODE_SETTING = 100;
    /**
     * dataChanged is set by handler messages and activity results, and saveAndExit reads it to
     * pick the result code. destroyed makes obtainMsg ignore messages that arrive after onDestroy.
     */
    private boolean dataChanged, destroyed;
    private GTitleBar titleBar;
    private FundPorfolioSlidingTabView slidingTabView;
    /**
     * targetTab names the tab to select on the next non-initial buildTabs, which then clears it.
     * sourceTab is only stored and returned.
     */
    private String sourceTab, targetTab;
    private List<String> tabTypes = new ArrayList<String>();
    /**
     * The first build takes it from fundType. Later builds take it from targetIndex or from the
     * tab currently selected, and the page listener updates it on every swipe.
     */
    private int currentTabIndex = 0;
    /**
     * Comes from the "fundtype" extra, defaulting to 0, and is used directly as the first selected
     * tab position.
     */
    private int fundType;
    /**
     * Position of targetTab within tabTypes. It keeps its previous value when no tab matches.
     */
    private int targetIndex;

    /**
     * Rebuilt by classifyFunds. Each non-empty list becomes one tab, always in the order open,
     * currency, finance, on-site, Hong Kong, high-end.
     */
    private List<FundSelfOperBean> openFunds = new ArrayList<FundSelfOperBean>(),
            currencyFunds = new ArrayList<FundSelfOperBean>(), financeFunds = new ArrayList<FundSelfOperBean>(),
            onSiteFunds = new ArrayList<FundSelfOperBean>(), hongKongFunds = new ArrayList<FundSelfOperBean>(),
            highEndFunds = new ArrayList<FundSelfOperBean>();
    /**
     * Every fragment receives this list. Handler messages 6 and 3 replace it.
     */
    private ArrayList<String> holdingFunds = new ArrayList<String>();
    /**
     * Fragments from the most recent buildTabs. The page listener registered on the first build
     * reads this field, so it reaches the current fragments after rebuilds.
     */
    private List pageFragments = new ArrayList();

    @Override
    protected void onCreate(Bundle icicle) {
        // getIntentData must run before initView, because buildTabs(true) reads fundType and
        // holdingFunds.
        super.onCreate(icicle);
        setContentView(R.layout.f_activity_porfolio_manager);
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        // Failures are swallowed. getStringArrayListExtra returns null when the extra is absent,
        // so holdingFunds can reach the fragments as null.
        try {
            holdingFunds = getIntent().getStringArrayListExtra("holdingFunds");
            fundType = getIntent().getIntExtra("fundtype", 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView() {
        dataChanged = false;
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 12, "自选管理");

        // The left special button ends editing through finishEditing, the same path the back key
        // takes.
        titleBar.getLeftSpecialButton().setVisibility(View.VISIBLE);
        titleBar.getLeftSpecialButton().setText("完成");
        titleBar.getLeftSpecialButton().setTextColor(getResources().getColor(R.color.f_c1));
        titleBar.getLeftSpecialButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundPorfolioManagerActivity.this, "favor.manage.done");
                finishEditing();
            }
        });
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        // Resource 0 removes the button background so only the text shows.
        titleBar.getRightButton().setBackgroundResource(0);
        titleBar.getRightButton().setText("设置");
        // The dot starts visible. onResume hides it once the settings preference flag is set.
        titleBar.findViewById(R.id.rigth_hot_dot).setVisibility(View.VISIBLE);
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the settings screen starts, so onResume hides the dot
                // when the user returns.
                getPreference().edit().putBoolean("key_porfolio_issetting_clicked", true).apply();
                // Records this screen on the back stack so the settings screen can come back here.
                FundPorfolioManagerActivity.this.setGoBack();
                Intent intent = new Intent();
                intent.setClassName(FundPorfolioManagerActivity.this,
                        "com.elveza.android.fund.fundmore.activity.FundOptionalRefreshSettingActivity");
                // The result lands in the REQUEST_CODE_SETTING branch of onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_SETTING);
                EventLogger.logClick(FundPorfolioManagerActivity.this, "favor.manage.set");
            }
        });

        // The plain left button saves and exits directly and logs no click event.
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });

        slidingTabView = (FundPorfolioSlidingTabView) findViewById(R.id.mAbSlidingTabView);
        slidingTabView.initAbSlidingTabView(getSupportFragmentManager());
        slidingTabView.setTabSelectColor(R.color.f_c1);
        // ViewPager treats any limit below 1 as 1, so neighbouring pages are still kept alive.
        slidingTabView.getViewPager().setOffscreenPageLimit(0);

        // buildTabs iterates tabTypes, so it has to be refreshed first.
        refreshTabTypes();
        buildTabs(true);
    }

    public void setSourceTab(String tag) {
        sourceTab = tag;
    }

    public String getSourceTab() {
        return sourceTab;
    }

    public void setTargetTab(String tag) {
        targetTab = tag;
    }

    /**
     * Re-partitions the funds, then lists only the categories that have funds. Example: if only
     * open and finance lists are non-empty, tabTypes becomes [OPEN, FINANCE], and a targetTab
     * equal to FINANCE sets targetIndex to 1. The match is made against FundConst type names.
     */
    private void refreshTabTypes() {
        classifyFunds();
        tabTypes.clear();
        if (openFunds.size() > 0) tabTypes.add(FundConst.FundTypeNames.OPEN);
        if (currencyFunds.size() > 0) tabTypes.add(FundConst.FundTypeNames.CURRENCY);
        if (financeFunds.size() > 0) tabTypes.add(FundConst.FundTypeNames.FINANCE);
        if (onSiteFunds.size() > 0) tabTypes.add(FundConst.FundTypeNames.ON_SITE);
        if (hongKongFunds.size() > 0) tabTypes.add(FundConst.FundTypeNames.HONG_KONG);
        if (highEndFunds.size() > 0) tabTypes.add(FundConst.FundTypeNames.HIGH_END);
        if (targetTab != null) {
            for (int i = 0; i < tabTypes.size(); i++) {
                if (tabTypes.get(i).equals(targetTab)) {
                    targetIndex = i;
                }
            }
        }

    }

    /**
     * Tests each fund against the predicates in order: bond, hybrid, index, QDII, other. The first
     * match wins, so a fund lands in exactly one list, and a fund that matches none goes to
     * openFunds. The loop runs to getFundCount but indexes getSelfFunds, so both must report the
     * same size.
     */
    private void classifyFunds() {
        currencyFunds.clear();
        financeFunds.clear();
        onSiteFunds.clear();
        openFunds.clear();
        hongKongFunds.clear();
        highEndFunds.clear();
        for (int i = 0; i < FundUserManager.getInstance().getFundCount(); i++) {
            if (FundUserManager.getInstance().isBondFund(FundUserManager.getInstance().getSelfFunds().get(i))) {
                currencyFunds.add(FundUserManager.getInstance().getSelfFunds().get(i));
            } else if (FundUserManager.getInstance().isHybridFund(FundUserManager.getInstance().getSelfFunds().get(i))) {
                financeFunds.add(FundUserManager.getInstance().getSelfFunds().get(i));
            } else if (FundUserManager.getInstance().isIndexFund(FundUserManager.getInstance().getSelfFunds().get(i))) {
                onSiteFunds.add(FundUserManager.getInstance().getSelfFunds().get(i));
            } else if (FundUserManager.getInstance().isQdiiFund(FundUserManager.getInstance().getSelfFunds().get(i))) {
                hongKongFunds.add(FundUserManager.getInstance().getSelfFunds().get(i));
            } else if (FundUserManager.getInstance().isOtherFund(FundUserManager.getInstance().getSelfFunds().get(i))) {
                highEndFunds.add(FundUserManager.getInstance().getSelfFunds().get(i));
            } else {
                openFunds.add(FundUserManager.getInstance().getSelfFunds().get(i));
            }
        }
    }

    /**
     * Recomputes the category names from the current lists without changing tabTypes, and compares
     * size plus containsAll, so order is ignored. Example: if tabTypes is [OPEN, CURRENCY] and the
     * lists now give [OPEN], the sizes differ and the method returns true.
     */
    private boolean hasTabChanged() {
        List<String> tempTabTypes = new ArrayList<String>();
        if (openFunds.size() > 0) tempTabTypes.add(FundConst.FundTypeNames.OPEN);
        if (currencyFunds.size() > 0) tempTabTypes.add(FundConst.FundTypeNames.CURRENCY);
        if (financeFunds.size() > 0) tempTabTypes.add(FundConst.FundTypeNames.FINANCE);
        if (onSiteFunds.size() > 0) tempTabTypes.add(FundConst.FundTypeNames.ON_SITE);
        if (hongKongFunds.size() > 0) tempTabTypes.add(FundConst.FundTypeNames.HONG_KONG);
        if (highEndFunds.size() > 0) tempTabTypes.add(FundConst.FundTypeNames.HIGH_END);

        if (tabTypes.size() == tempTabTypes.size()
                && tabTypes.containsAll(tempTabTypes)) {
            return false;
        }

        return true;
    }

    /**
     * @param initial 是第一次初始化
     */
    private void buildTabs(boolean initial) {
        if (!initial) {
            int fragmentCount = slidingTabView.getmFragmentPagerAdapter().getCount();
            int[] indexs = new int[fragmentCount];
            for (int i = 0; i < indexs.length; i++) {
                indexs[i] = (fragmentCount - 1 - i);
            }


            // 有目标 Tab 时取目标 Tab 的索引，否则取选中状态的 Tab 索引。
            if (targetTab != null) currentTabIndex = targetIndex;
            else currentTabIndex = slidingTabView.getmSelectedTabIndex();
            // targetTab is cleared before the loop below. During rebuilds, the display-name
            // comparisons there therefore see null and leave targetIndex unchanged.
            targetTab = null;
        } else {
            // fundType is used as a raw position, not looked up in tabTypes. fundType 2 selects
            // the third tab, whichever category it holds.
            currentTabIndex = fundType;
        }

        // The tab strip is hidden when there is at most one category.
        if (tabTypes.size() > 1) {
            slidingTabView.setTabVisible(View.VISIBLE);
        } else {
            slidingTabView.setTabVisible(View.GONE);
        }

        // names and fragments are filled in the same order, so names.get(i) labels
        // fragments.get(i). Each fragment receives a code string, its category list, the shared
        // holdingFunds and the type name, plus mHandler so that it can report back through
        // obtainMsg.
        final List fragments = new ArrayList();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tabTypes.size(); i++) {
            if (tabTypes.get(i).equals(FundConst.FundTypeNames.OPEN)) {
                names.add("开放");
                FundPorfolioManagerFragment f = new FundPorfolioManagerFragment();
                fragments.add(f);
                f.bindData("0", openFunds, holdingFunds, tabTypes.get(i));
                f.setRefreshHandler(mHandler);
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.CURRENCY)) {
                names.add("货币");
                FundPorfolioManagerFragment f = new FundPorfolioManagerFragment();
                fragments.add(f);
                f.bindData("35", currencyFunds, holdingFunds, tabTypes.get(i));
                f.setRefreshHandler(mHandler);
                if ("货币".equals(targetTab)) targetIndex = i;
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.FINANCE)) {
                names.add("理财");
                FundPorfolioManagerFragment f = new FundPorfolioManagerFragment();
                fragments.add(f);
                f.bindData("2949", financeFunds, holdingFunds, tabTypes.get(i));
                f.setRefreshHandler(mHandler);
                if ("理财".equals(targetTab)) targetIndex = i;
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.ON_SITE)) {
                names.add("场内");
                FundPorfolioManagerFragment f = new FundPorfolioManagerFragment();
                fragments.add(f);
                f.bindData("10", onSiteFunds, holdingFunds, tabTypes.get(i));
                f.setRefreshHandler(mHandler);
                if ("场内".equals(targetTab)) targetIndex = i;
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.HONG_KONG)) {
                names.add("港基");
                FundPorfolioManagerFragment f = new FundPorfolioManagerFragment();
                fragments.add(f);
                f.bindData("0", hongKongFunds, holdingFunds, tabTypes.get(i));
                f.setRefreshHandler(mHandler);
                if ("港基".equals(targetTab)) targetIndex = i;
            } else if (tabTypes.get(i).equals(FundConst.FundTypeNames.HIGH_END)) {
                names.add("高端");
                FundPorfolioManagerFragment f = new FundPorfolioManagerFragment();
                fragments.add(f);
                f.bindData("0", highEndFunds, holdingFunds, tabTypes.get(i));
                f.setRefreshHandler(mHandler);
                if ("高端".equals(targetTab)) targetIndex = i;
            }
        }// for end


        // Replaced on every build so the listener registered once below forwards scroll state to
        // the fragments now in the pager.
        pageFragments = fragments;

        // Styling and the page listener are set up only on the first build. That listener reads
        // the fragment list of the latest build.
        if (initial) {
            slidingTabView.setTabTextColor(0xff666666);
            slidingTabView.setTabSelectColor(0xffff4400);
            slidingTabView.setTabLayoutBackgroundColor(0xfff5f5f5);
            slidingTabView.setTabPadding(10, 8, 10, 8);
            slidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps currentTabIndex in step with swipes, so a rebuild without a target can
                    // restore the same position.
                    currentTabIndex = position;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, final int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(final int state) {

                    // Every current fragment receives the pager's scroll state, so its list can
                    // react while pages are being dragged.
                    for (int i = 0; i < pageFragments.size(); i++) {
                        FundPorfolioManagerFragment fragment = (FundPorfolioManagerFragment) pageFragments.get(i);
                        fragment.setDragListState(state);
                    }

                }
            });

            slidingTabView.addItemViews(names, fragments);

            // Position 0 is the pager's default, so only a positive index needs an explicit,
            // smoothly scrolled move.
            if (currentTabIndex > 0) slidingTabView.setCurrentItem(currentTabIndex, true);
        } else {
            // The selected index is set before the new pages are added and the strip is refreshed,
            // so the rebuilt strip highlights the restored tab.
            slidingTabView.setmSelectedTabIndex(currentTabIndex);
            slidingTabView.addItemViews(names, fragments);
            slidingTabView.notifyTabDataSetChanged();
        }
    }

    /**
     * If loadPassFlag is false, this hands the class name and a FROM_PAGE entry to
     * NavigationHelper under request code 1, and onActivityResult's code-1 branch rebuilds the
     * tabs. Otherwise it shows a progress dialog and lets FundSyncManager2 sync, reporting to
     * mHandler, where obtainMsg closes the dialog.
     */
    public void syncSelfFunds() {
        if (!FundUserManager.getInstance().loadPassFlag()) {
            setGoBack();
            Bundle bundle = new Bundle();
            bundle.putString("FROM_PAGE", getClass().getName());
            NavigationHelper.startActivityForResultChecked(FundPorfolioManagerActivity.this, getClass().getName(), bundle,
                    1);

            FundLogger.debug("MKT", "syncFund----->");
        } else {
            showProgressDialog("同步中...", true);
            FundSyncManager2.getInstance(FundPorfolioManagerActivity.this).syncFunds(
                    mHandler);
        }
    }

    /**
     * Imports directly when the user is logged in with a non-empty customer number. Otherwise it
     * launches through NavigationHelper with the importselffund flag under request code 2, and
     * onActivityResult retries the import when that code returns. Both branches stop early if
     * ActivityUtil reports the action as blocked.
     */
    public void importSelfFunds() {
        if (AccountManager.getInstance().hasLogined(this) && !DisplayFormatUtil.isEmptyValue(AccountManager.getInstance().getUser().getCustomerNo(this))) {
            if (ActivityUtil.isActionBlocked(this)) return;
            showProgressDialog("导入中...", true);
            // 用户已登录
            FundSyncManager2.getInstance(this).importFunds(mHandler);
        } else {
            if (ActivityUtil.isActionBlocked(this)) return;
            setGoBack();
            Bundle bundle = new Bundle();
            bundle.putBoolean("importselffund", true);
            NavigationHelper.startActivityForResultChecked(FundPorfolioManagerActivity.this, getClass().getName(), bundle,
                    2);
        }
    }

    /**
     * Pushes a "back2" record holding this class name, so ActivityBackStack can return to this
     * screen.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishEditing();
                break;
            case KeyEvent.KEYCODE_HOME:
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return false;
    }

    /**
     * Public entry point used by the done button and the back key. It does exactly what
     * saveAndExit does.
     */
    public void finishEditing() {
        saveAndExit();
    }

    /**
     * Uploads the fund codes only when loadPassFlag is true and there are at least two funds. The
     * codes are joined in reverse list order: funds A, B, C become "C,B,A". classifyFunds then
     * refreshes the lists so hasTabChanged compares them with the tabs last shown. The result is 0
     * for no change, 1 for changes with the same tab set, and 2 when the tab set changed.
     */
    private void saveAndExit() {
        if (FundUserManager.getInstance().loadPassFlag() && FundUserManager.getInstance().getSelfFunds().size() > 1) {
            //同步一次自选
            StringBuilder sb = new StringBuilder();
            for (int i = FundUserManager.getInstance().getFundCount() - 1; i >= 0; i--) {
                sb.append(FundUserManager.getInstance().getSelfFunds().get(i).getFcode());
                if (i != 0) {
                    sb.append(",");
                }
            }
            FundSyncManager.getInstance(FundPorfolioManagerActivity.this).updateFundCodes(sb.toString());
        }
        classifyFunds();
        if (dataChanged) {
            if (hasTabChanged()) {
                setResult(2);
            } else {
                setResult(1);
            }
        } else {
            setResult(0);
        }

        ActivityBackStack.goBack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getPreference().getBoolean("key_porfolio_issetting_clicked", false)) {
            titleBar.findViewById(R.id.rigth_hot_dot).setVisibility(View.GONE);
        } else {
            titleBar.findViewById(R.id.rigth_hot_dot).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public and mutable. obtainMsg checks it before the literal codes, so a message with this
     * what value only marks dataChanged.
     */
    public static int refreshWhat = 100;

    @Override
    public void obtainMsg(Message msg) {
        if (destroyed) return;
        closeProgress();
        closeProgressDialog();
        if (msg.what == refreshWhat) {
            dataChanged = true;
        } else if (msg.what == 0) {
            fundDialogUtil.showMessage((String) msg.obj);
        } else if (msg.what == 1) {
            refreshTabTypes();
            buildTabs(false);//刷新页面
            dataChanged = true;

        } else if (msg.what == 2) {
            fundDialogUtil.showMessage((String) msg.obj);
        } else if (msg.what == 6) {
            // 刷新持仓列表
            holdingFunds = (ArrayList<String>) msg.obj;
            refreshTabTypes();
            buildTabs(false);//刷新页面
        } else if (msg.what == 3) {
            // For the import result, obj carries the holdings and arg1 the imported count. arg1 0
            // with arg2 0 shows only a text message. arg1 0 with a non-zero arg2, or any positive
            // arg1, opens a dialog, and the rebuild and dataChanged wait until its button is
            // pressed.
            holdingFunds = (ArrayList<String>) msg.obj;
            final int dataSize = msg.arg1;
            if (dataSize == 0) {
                if (msg.arg2 == 0) {
                    fundDialogUtil.showMessage("您的持仓基金为空，赶快购买吧！");
                } else {
                    fundDialogUtil.createDialog("温馨提示：", "成功导入" + dataSize + "只基金", "知道了", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    refreshTabTypes();
                                    buildTabs(false);//刷新页面
                                    dataChanged = true;
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                }
            } else {
                fundDialogUtil.createDialog("温馨提示：", "成功导入" + dataSize + "只基金", "知道了", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refreshTabTypes();
                                buildTabs(false);//刷新页面
                                dataChanged = true;
                                dialog.dismiss();
                            }
                        }
                ).show();
            }

        } else if (msg.what == 88) {
            fundDialogUtil.showMessage("同步失败，请重新尝试");
        } else if (msg.what == 66) {
            fundDialogUtil.showMessage("同步失败，请重新尝试");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FundLogger.debug("MKT", "managerONActivityResultrequestCode--->" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // 是 导入基金
            if (AccountManager.getInstance().hasLogined(this) && !DisplayFormatUtil.isEmptyValue(AccountManager.getInstance().getUser().getCustomerNo(this))) {
                startProgress();
                // 用户已登录
                FundSyncManager2.getInstance(this).importFunds(mHandler);
            } else {
                closeProgress();
            }
        } else if (requestCode == 1 || requestCode == 10001) {
            closeProgress();

            refreshTabTypes();
            buildTabs(false);//刷新页面
            if (resultCode != 868686)
                dataChanged = true;
        } else if (requestCode == 3) {
            if (resultCode == 1) {
                dataChanged = true;
                refreshTabTypes();
                buildTabs(false);//刷新页面
            }
        } else if (requestCode == REQUEST_CODE_SETTING) {
            if (resultCode == 1) {
                // After settings return with result 1, an import starts only when the stored
                // auto-sync switch is on.
                boolean autoSynData = SharedPrefsHelper.getPreferences(this).getBoolean("porfolio_autosyn_button", false);
                if (autoSynData) {
                    importSelfFunds();
                }
            }

            // The selected index is checked against the adapter count, and any exception is
            // swallowed, before the current fragment re-reads its holding-button preference.
            int getmSelectedTabIndex = slidingTabView.getmSelectedTabIndex();
            if (getmSelectedTabIndex < slidingTabView.getmFragmentPagerAdapter().getCount()) {
                try {
                    FundPorfolioManagerFragment fragment = (FundPorfolioManagerFragment) slidingTabView.getmFragmentPagerAdapter().getItem(getmSelectedTabIndex);
                    if (fragment != null) {
                        fragment.applyHoldingButtonPref();
                    }
                } catch (Exception e) {
                }

            }
        } else if (requestCode == 4) {
            if (AccountManager.getInstance().hasLogined(this) && !DisplayFormatUtil.isEmptyValue(AccountManager.getInstance().getUser().getCustomerNo(this))) {
                startProgress();
                // 用户已登录
                FundSyncManager2.getInstance(this).importFunds(mHandler);
            } else {
                closeProgress();
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Set before super so that handler messages arriving during or after teardown are ignored
        // by obtainMsg.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Lets callers stop or allow swiping between tabs through the sliding view's setNoScroll.
     */
    public void setPagerLocked(boolean locked) {
        slidingTabView.setNoScroll(locked);
    }
}
