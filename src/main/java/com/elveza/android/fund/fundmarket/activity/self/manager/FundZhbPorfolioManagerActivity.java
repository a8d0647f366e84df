/*
 * Builds the page for managing the user's 组合宝 real-money portfolios: it loads every portfolio
 * once, makes one tab per channel, and gives each tab's fragment the same list and the activity
 * handler. Fragments edit that shared list in place by reordering, pinning and deleting, then send
 * MSG_SAVE_SUCCESS, which obtainMsg turns into the changed flag. When the user leaves through the
 * back key, the done button or the title-bar back button, saveAndExit either returns
 * RESULT_CANCELED straight away or, if something changed, syncs the joined sub-account numbers and
 * returns RESULT_FIRST_USER once the sync succeeds.
 */
package com.elveza.android.fund.fundmarket.activity.self.manager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundZHBPorfolioBean;
import com.elveza.android.fund.fundmarket.util.ZhbUtil;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.ui.slidingtabview.FundSlidingTabView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.ZhbChannelManager;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合宝自选实盘管理页面。
 */
public class FundZhbPorfolioManagerActivity extends FundPorfolioManangerBaseActivity implements GoBackListener {
    /**
     * Message code that fragments send after every edit; obtainMsg compares msg.what with it to
     * mark the page as edited.
     */
    public static int MSG_SAVE_SUCCESS = 100;
    /** Tab名列表 */
    private List<String> tabNames = new ArrayList<>();
    /** Tab对应的分组ID列表 */
    private List<String> tabIds = new ArrayList<>();
    /** Tab分组控件 */
    private FundSlidingTabView tabView;
    /** 当前选中tab索引 */
    private int currentIndex = 0;
    /** 基金类型，从Intent传入 */
    private int fundType;
    /** 是否有过编辑操作 */
    private boolean changed;
    /** 导航标题栏 */
    private GTitleBar titleBar;
    /** 页面是否已销毁，防止销毁后回调操作UI */
    private boolean destroyed;
    /**
     * One list instance shared by reference with every tab fragment, so edits made in any tab show
     * up here and in buildSubAccountNos.
     */
    private List<FundZHBPorfolioBean> portfolios = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_zhbporfolio_manager);
        // Must run before initView, because setupTabs(true) reads fundType as the starting tab
        // index.
        getIntentData();
        initView();
    }


    @Override
    protected void getIntentData() {
        try {
            fundType = getIntent().getIntExtra("fundtype", 0);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initView() {

        changed = false;
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 12, "管理自选实盘");

        titleBar.getLeftSpecialButton().setVisibility(View.VISIBLE);
        titleBar.getLeftSpecialButton().setText("完成");
        titleBar.getLeftSpecialButton().setTextColor(getResources().getColor(R.color.f_c1));

        // The done button and the left back button both end in saveAndExit, so each exit route
        // runs the same save check.
        titleBar.getLeftSpecialButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundZhbPorfolioManagerActivity.this, "favor.mng.combo.done");
                finishEditing();
            }
        });

        titleBar.getRightButton().setVisibility(View.GONE);

        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndExit();
            }
        });

        tabView = (FundSlidingTabView) findViewById(R.id.mAbSlidingTabView);
        tabView.initAbSlidingTabView(getSupportFragmentManager());
        tabView.setTabSelectColor(R.color.f_c1);
        tabView.hideTabDivider();
        // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
        // created and kept.
        tabView.getViewPager().setOffscreenPageLimit(0);
        // Tabs and portfolios must be loaded before setupTabs, which builds one fragment per entry
        // in tabNames.
        loadTabs();
        setupTabs(true);
    }

    /**
     * 加载自选tab及自选实盘信息
     */
    private void loadTabs() {
        loadPortfolios();
        tabNames.clear();
        // tabNames and tabIds are parallel: index i of both lists describes one tab, and setupTabs
        // reads them with the same index.
        ArrayList<ChannelItem> list = ZhbChannelManager.getInstance(this).buildChannelList();
        for (int i = 0; i < list.size(); i++) {
            tabNames.add(list.get(i).getName());
            tabIds.add(list.get(i).getId());
        }
    }

    /**
     * 所有自选实盘基金列表
     */
    private void loadPortfolios() {
        portfolios = ZhbUtil.getZhbPortfolios(this, "ALL");
        // A null result becomes an empty list, so the fragments and buildSubAccountNos always get
        // a non-null list.
        if (portfolios == null) {
            portfolios = new ArrayList<>();
        }
    }

    /**
     * With init true, builds the tab bar from scratch and starts on fundType. Otherwise it keeps
     * the tab currently selected and refills the existing tab view.
     */
    private void setupTabs(final boolean init) {
        if (!init) {
            currentIndex = tabView.getmSelectedTabIndex();
        } else {
            // The Intent's fundtype is used directly as a tab index; for example fundtype 2 opens
            // the third tab, and a missing extra gives 0, the first tab.
            currentIndex = fundType;
        }

        final List<Fragment> fragments = new ArrayList<>();
        List<String> tabTitles = new ArrayList<>();

        for (int i = 0; i < tabNames.size(); i++) {
            tabTitles.add(tabNames.get(i));
            FundZhbPorfolioManagerFragment fragment = new FundZhbPorfolioManagerFragment();
            fragments.add(fragment);
            // Every fragment gets the same portfolios list plus its own tab id, which it uses to
            // filter the list it shows.
            fragment.bindGroup(tabNames.get(i), portfolios, tabIds.get(i));
            fragment.setHandler(mHandler);
        }

        if (init) {
            tabView.setTabTextColor(0xff666666);
            tabView.setTabSelectColor(0xffff4400);
            tabView.setTabBackgroundResource(R.color.f_c0);
            tabView.setTabLayoutBackgroundColor(0xffffffff);
            tabView.getTabBar().setBackgroundColor(0xffffffff);

            tabView.setTabPadding(10, 8, 10, 8);
            tabView.getBtnSearch().setVisibility(View.GONE);
            tabView.getBtnMore().setVisibility(View.GONE);

            tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentIndex = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Forwards the pager's scroll state to every fragment, so hidden tabs can show
                    // their lists while the user is swiping between pages.
                    for (int i = 0; i < fragments.size(); i++)
                        ((FundZhbPorfolioManagerFragment) fragments.get(i)).setDragListViewState(state);
                }
            });

            tabView.addItemViews(tabTitles, fragments);
            // The pager already starts on tab 0, so it only needs to jump when the starting index
            // is greater than 0.
            if (currentIndex > 0) {
                tabView.setCurrentItem(currentIndex, true);
            }
        } else {
            // Sets the selected index again before re-adding the pages, so a rebuild keeps the
            // user on the same tab.
            tabView.setmSelectedTabIndex(currentIndex);
            tabView.addItemViews(tabTitles, fragments);
            tabView.notifyTabDataSetChanged();
        }
    }

    @Override
    public void setGoBack() {
        // Pushes this class's name under "back2" so that ActivityBackStack can route back to this
        // page.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back-key press goes through the same save-or-cancel logic as the done button.
            finishEditing();
        }
        return false;
    }

    /**
     * 完成按钮
     */
    public void finishEditing() {
        saveAndExit();
    }

    /**
     * 返回键、完成按钮 处理函数
     */
    private void saveAndExit() {
        // The progress indicator is shown before the branch; on the sync path the callbacks close
        // it.
        startProgress();
        /**
         * 未作编辑操作，返回键 直接返回，不发消息
         */
        if (changed) {
            // Edits exist only in local memory until this sync succeeds; on failure the page stays
            // open with the edits still in place.
            syncPortfolios();
        } else {
            setResult(RESULT_CANCELED);
            ActivityBackStack.goBack(FundZhbPorfolioManagerActivity.this);
        }
    }

    private void syncPortfolios() {
        FundSyncManager.getInstance(this).updateZhbFunds(new FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>>() {
            @Override
            public void onSuccess3(List<FundSelfZhbOperBean> response) {
                closeProgress();
                // RESULT_FIRST_USER tells the caller that the portfolios were changed and saved,
                // while RESULT_CANCELED means nothing was edited.
                setResult(RESULT_FIRST_USER);
                ActivityBackStack.goBack(FundZhbPorfolioManagerActivity.this);
            }

            @Override
            public void onFailure(List<FundSelfZhbOperBean> response, String errorCode, String message) {
                closeProgress();
                // On failure the server message is shown and the activity does not navigate away,
                // so the user can try again.
                fundDialogUtil.showMessage(message);
            }
        }, buildSubAccountNos());
    }

    private String buildSubAccountNos() {
        // Joins sub-account numbers from the shared list, so the sync reflects reordering and
        // deletions made in every tab.
        return ZhbUtil.joinSubAccountNos(portfolios);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void obtainMsg(Message msg) {
        // Ignores messages that arrive after onDestroy so that closing the progress UI does not
        // touch a destroyed activity.
        if (destroyed) {
            return;
        }
        closeProgress();
        closeProgressDialog();
        if (msg.what == FundZhbPorfolioManagerActivity.MSG_SAVE_SUCCESS) {
            // Any single edit message is enough to make saveAndExit sync instead of cancelling.
            changed = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

}
