/*
 * Drives the portfolio screen: a tab strip with one page per channel, or a prompt when the user is
 * not logged in or has no portfolios. On first view creation, initViews loads the saved portfolios
 * and the cached channel list, builds the tabs and asks ZhbChannelManager for fresh channel
 * modules. Replies arrive in obtainMsg, which rebuilds the tabs and reruns updateContentState to
 * pick the visible state. Sub-fragments are cached by channel id so tab rebuilds reuse them.
 * selectedIndex is the shared tab cursor that the page listener, onActivityResult and
 * reloadTabsIfChanged keep in step with the pager.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundModuleModel;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.manager.FundZhbPorfolioManagerActivity;
import com.elveza.android.fund.fundmarket.activity.self.typezhb.FundZhbPorfolioSubFragment;
import com.elveza.android.fund.fundmarket.activity.self.typezhb.channel.FundZhbChannelActivity;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundZHBPorfolioBean;
import com.elveza.android.fund.fundmarket.util.ZhbUtil;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.ui.dialog.suspend.NewUserGuideItem;
import com.elveza.android.fund.ui.dialog.suspend.SuspendAdItem;
import com.elveza.android.fund.ui.dialog.suspend.SuspendManager;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.slidingtabview.FundSlidingTabView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.fundmanager.ZhbChannelManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.selfmanager.FundSyncManager2;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * titleBar, subscriber, loadingHelper and visibleToUser are inherited fields; this class only
 * reads or assigns them.
 */
public class FundZhbPorfolioFragment extends FundBasePorfolioZhbFragment {
    private FundSlidingTabView slidingTabView;
    private ChannelItem currentChannel;
    private List<String> tabNames = new ArrayList<>();
    /**
     * Holds the tab names from before the last rebuildTabNames, concatenated with no separator
     * (e.g. ["ALL","X"] gives "ALLX"), so isTabNamesChanged can compare old and new.
     */
    private StringBuilder tabNamesJoined = new StringBuilder();
    /**
     * Index of the current tab, shared across listeners and rebuilds; updateTabs and
     * refreshCurrentFragment read it, so it must be set before they run.
     */
    private int selectedIndex = 0;
    public static final int REQUEST_CODE_MANAGER = 0;
    /**
     * Last result code from the manager screen; a nonzero value makes onActivityResult rebuild the
     * tabs.
     */
    private int lastResultCode = 0;

    private View contentView;
    private FundRefreshView refreshView;
    private ScrollView hintScrollView;
    private ImageView hintImage;
    private TextView hintText;
    private TextView hintSubText;
    private TextView loginButton;
    private TextView helpButton;
    private TextView othersButton;

    /**
     * Shared listener for the prompt views; every branch except the login one opens the portfolio
     * market page.
     */
    OnClickListener hintClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == hintImage) {
                openSelectFund();
            } else if (v == hintScrollView) {
                openSelectFund();
            } else if (v == loginButton) {
                // One button serves both prompt states, so the action is chosen by the label that
                // showLoginPrompt or showEmptyPortfolioPrompt last set; any other label does
                // nothing.
                if (loginButton.getText().toString().equals("立即登录")) {
                    EventLogger.logClick(getActivity(), "favor.combo.login");
                    openLoginPage();
                } else if (loginButton.getText().toString().equals("去看看实盘秀")) {
                    openSelectFund();
                    EventLogger.logClick(getActivity(), "favor.combo.roll.zhcs");
                }
            } else if (v.getId() == R.id.f_toOthers_btn) {
                openSelectFund();
            }
        }
    };


    private View scrollInfoLayout;
    private SuspendManager dialogManager;

    /**
     * The inflated view is kept across view recreations, so initViews and its data requests run
     * only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.f_fragment_zhbporfolio, container, false);
            initViews();
        }

        // A reused view may still be attached to the previous container; Android throws if a view
        // with a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing until initTabs has created slidingTabView.
     */
    public void refreshCurrentPage() {
        if (selectedIndex >= 0 && slidingTabView != null) {
            refreshCurrentFragment(true);
        }
    }


    public void refreshContentState() {
        updateContentState();

    }


    /**
     * True when the user manager holds at least one portfolio.
     */
    private boolean hasPortfolio() {
        return FundUserManager.getInstance().getZhbFunds().size() > 0;
    }

    /**
     * Picks one of three states in priority order: login prompt, then empty prompt, then tabs. The
     * manage button is shown only in the tab state, which overrides what setupTitleBar set from
     * the portfolio count alone.
     */
    private void updateContentState() {
        if (!AccountManager.getInstance().hasCurrentKey(getActivity())) {
            showLoginPrompt();
            //未登录
            if (titleBar != null) {
                titleBar.getTitleBar().getLeftSpecialButton().setVisibility(View.GONE);
            }
        } else if (!hasPortfolio()) {
            showEmptyPortfolioPrompt();
            //无组合
            if (titleBar != null) {
                titleBar.getTitleBar().getLeftSpecialButton().setVisibility(View.GONE);
            }
        } else {
            showPortfolioView();
            //正常显示标签界面
            if (titleBar != null) {
                titleBar.getTitleBar().getLeftSpecialButton().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * While the first channel request is pending, the loading board is shown instead of the tabs,
     * so a logged-in user sees progress or the retry prompt.
     */
    private void showPortfolioView() {

        if (loadingPending) {
            refreshView.setVisibility(View.VISIBLE);
            hintScrollView.setVisibility(View.GONE);
            scrollInfoLayout.setVisibility(View.GONE);
        } else {

            refreshView.setVisibility(View.GONE);
            hintScrollView.setVisibility(View.GONE);
            scrollInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the hint layout with the login label that hintClickListener checks to start the login
     * flow.
     */
    private void showLoginPrompt() {
        refreshView.setVisibility(View.GONE);
        hintScrollView.setVisibility(View.VISIBLE);
        scrollInfoLayout.setVisibility(View.GONE);

        loginButton.setText("立即登录");
        hintText.setText("登录基金账号，开启实盘");
        hintSubText.setVisibility(View.VISIBLE);
        othersButton.setVisibility(View.GONE);
        loadHelpButton();

    }

    /**
     * Same hint layout as the login prompt, but with the label that hintClickListener maps to the
     * market page, and without the sub-text.
     */
    private void showEmptyPortfolioPrompt() {
        refreshView.setVisibility(View.GONE);
        hintScrollView.setVisibility(View.VISIBLE);
        scrollInfoLayout.setVisibility(View.GONE);

        loginButton.setText("去看看实盘秀");
        hintSubText.setVisibility(View.GONE);
        othersButton.setVisibility(View.GONE);
        hintText.setText("空空如也，添加感兴趣的实盘账户吧");
        loadHelpButton();
    }

    /**
     * An empty label means the help button is not loaded yet; initViews clears it. Once a label is
     * set, it is never reloaded. If the default page is empty or has no items, the button stays
     * blank and the next call retries.
     */
    private void loadHelpButton() {
        if (helpButton.getText().toString().equals("")) {
            String defaultPage = ZhbChannelManager.getInstance(getActivity()).getDefaultPage();
            if (!TextUtils.isEmpty(defaultPage)) {
                final FundModuleModel model = JsonUtil.fromJson(defaultPage, FundModuleModel.class);
                if (model.getItems() != null && model.getItems().size() > 0) {
                    // Only the first item of the default page is used, both for the label and for
                    // the link opened on click.
                    helpButton.setText(model.getItems().get(0).getC1());
                    helpButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventLogger.logClick(getActivity(), "favor.combo.link");
                            LinkRouter.open(getActivity(), model.getItems().get(0).getLink());
                        }
                    });
                }
            }
        }
    }

    /**
     * Skipped when ActivityUtil.isLocked is true. The activity is named by the host activity's own
     * class, and request code 1 has the same value as REQUEST_CODE_REFRESH.
     */
    public void openLoginPage() {
        if (!ActivityUtil.isLocked(getActivity())) {
            NavigationHelper.startActivityForResultChecked(getActivity(), getActivity().getClass().getName(), null, 1);

        }
    }

    public void setSpecialButtonVisibility(int visibility) {
        if (titleBar != null) {
            titleBar.getTitleBar().getLeftSpecialButton().setVisibility(visibility);
        }
    }


    /**
     * Updates the UI from the cached portfolios first, then starts a sync that reports to
     * subscriber.
     */
    public void reloadPortfolio() {
        refreshAll();
        FundSyncManager2.getInstance(getActivity()).syncZhbFunds(subscriber);
    }

    /**
     * Order matters here: portfolios load before showGuideIfNeeded counts them, subscriber exists
     * before initTabs requests channel data, and the channel list loads before initTabs checks it
     * for null.
     */
    private void initViews() {
        FundUserManager.getInstance().loadZhbFunds(getActivity());
        subscriber = HandlerManager.getInstance().getMessageHandler(this);
        scrollInfoLayout = contentView.findViewById(R.id.scroll_info_layout);
        refreshView = (FundRefreshView) contentView.findViewById(R.id.loading_board);

        hintScrollView = (ScrollView) contentView.findViewById(R.id.rlSelfFundHint);
        hintText = (TextView) contentView.findViewById(R.id.textview_hint);
        hintSubText = (TextView) contentView.findViewById(R.id.textview_hint_sub);
        hintImage = (ImageView) contentView.findViewById(R.id.imageview_hint);
        loginButton = (TextView) contentView.findViewById(R.id.f_login_btn);
        helpButton = (TextView) contentView.findViewById(R.id.f_tohelp_btn);
        othersButton = (TextView) contentView.findViewById(R.id.f_toOthers_btn);
        hintImage.setOnClickListener(hintClickListener);
        loginButton.setOnClickListener(hintClickListener);
        othersButton.setOnClickListener(hintClickListener);
        // Clearing the label marks the help button as not loaded for loadHelpButton.
        helpButton.setText("");

        refreshView = (FundRefreshView) contentView.findViewById(R.id.loading_board);
        // Tapping the loading board retries the channel request; obtainMsg puts the board in this
        // error state when the channel list comes back null.
        refreshView.setOnWholeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startProgress();
                requestChannelData();
            }
        });
        loadChannelItems();
        initTabs();
        showGuideIfNeeded();


    }


    public static final int REQUEST_CODE_REFRESH = 1;

    /**
     * Hides the ad only for a user with more than two portfolios (e.g. 3, not 2) who ZhbUtil says
     * is not new.
     */
    private void showGuideIfNeeded() {
        if (FundUserManager.getInstance().getZhbFunds().size() > 2 && !ZhbUtil.isZhbNew(getActivity())) {
            ZhbUtil.hideZhbAd(getActivity());
        }
    }

    /**
     * Requests three optional module types. The reply reaches obtainMsg as MSG_REQUEST_DONE
     * through subscriber.
     */
    private void requestChannelData() {
        ZhbChannelManager.getInstance(getActivity()).requestModules(subscriber,
                ZhbChannelManager.OptionalModuleType.BANNERS,
                ZhbChannelManager.OptionalModuleType.CATEGORY,
                ZhbChannelManager.OptionalModuleType.TEXT_AD);
    }

    /**
     * setupTitleBar runs before refreshContentState so that the login-aware visibility set by
     * updateContentState is the final one for the manage button.
     */
    public void refreshAll() {
        setupTitleBar();
        refreshContentState();
        initPopupDialog();
    }

    /**
     * Only for logged-in users. The manager is created once with the guide item added before the
     * ad item, and it is shown only after setAnchorLayout has supplied an anchor.
     */
    private void initPopupDialog() {
        if (AccountManager.getInstance().hasCurrentKey(getActivity())) {
            if (dialogManager == null) {
                dialogManager = new SuspendManager(getActivity());
                dialogManager.addItem(new NewUserGuideItem(getActivity()));
                dialogManager.addItem(new SuspendAdItem(getActivity()));
            }
            if (anchorLayout != null) {
                dialogManager.show(anchorLayout);
            }
        }
    }


    /**
     * Same steps as reloadPortfolio: refresh from cached state, then sync.
     */
    @Override
    public void onPostRefresh() {
        refreshAll();
        FundSyncManager2.getInstance(getActivity()).syncZhbFunds(subscriber);
    }

    private Dialog rightMenuDialog;

    /**
     * Does nothing if the base class has no titleBar. Otherwise it sets up the add button, the
     * manage button and the hidden extras on every call, replacing the earlier listeners.
     */
    private void setupTitleBar() {
        if (titleBar == null) {
            return;
        }
        titleBar.getTitleBar().setRightButtonVisibility(View.VISIBLE);

        titleBar.getTitleBar().setSecondToRightButtonVisibility(View.GONE);

        titleBar.getTitleBar().getRightButton().setBackgroundResource(R.drawable.channel_glide_day_bg);
        FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) titleBar.getTitleBar().getRightButton().getLayoutParams();

        rightLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fills the bar height at a fixed width of 30 dp, converted to pixels for this device.
        rightLayoutParams.width = DisplayFormatUtil.dpToPx(getContext(), 30.0F);

        titleBar.getTitleBar().getRightButton().setLayoutParams(rightLayoutParams);

        titleBar.getTitleBar().getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountManager.getInstance().hasCurrentKey(getActivity())) {
                    EventLogger.logClick(getContext(), "favor.combo.add");
                    // The menu dialog is built once and reused; later clicks only show it again.
                    if (rightMenuDialog == null) {
                        View rightMenuView = LayoutInflater.from(getContext()).inflate(R.layout.f_view_zhbporfolio_right_menu, null);
                        rightMenuDialog = loadingHelper.createDialog(rightMenuView);

                        // The menu is pinned to the top-right, pushed down by the title bar height
                        // so it opens just below the bar, with no dimming behind it.
                        WindowManager.LayoutParams wl = rightMenuDialog.getWindow().getAttributes();
                        wl.gravity = Gravity.TOP | Gravity.RIGHT;
                        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        wl.y = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                        wl.dimAmount = 0.0f;
                        rightMenuDialog.getWindow().setWindowAnimations(R.style.scaleTopRight_animation);

                        ((TextView) rightMenuView.findViewById(R.id.i_zhbmarket)).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventLogger.logClick(getContext(), "favor.combo.add.zhcs");
                                openSelectFund();
                                rightMenuDialog.dismiss();
                            }
                        });

                        ((TextView) rightMenuView.findViewById(R.id.i_zhbcreate)).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                EventLogger.logClick(getContext(), "favor.combo.add.create");

                                openCreatePortfolio();
                                rightMenuDialog.dismiss();
                            }
                        });
                    }

                    rightMenuDialog.show();

                    rightMenuDialog.setCanceledOnTouchOutside(true);

                } else {
                    // A logged-out user is sent to the host activity's class with no result
                    // expected.
                    NavigationHelper.startActivitySimple(getActivity(), getActivity().getClass().getName(), null);
                }
            }
        });
        titleBar.getTitleBar().setLeftButtonVisibility(View.GONE);
        titleBar.getTitleBar().getLeftSpecialButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleBar.getTitleBar().getLeftSpecialButton().setTextColor(getResources().getColor(R.color.f_c6));
        titleBar.getTitleBar().setLeftSpecialButton("管理", 0, new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logClick(getActivity(), "favor.nav.mng.combo");
                openManagerActivity();
            }
        }, 0);
        titleBar.getTvCompare().setVisibility(View.GONE);
        // Shown by count only; updateContentState can hide it again when the user is logged out.
        if (FundUserManager.getInstance().getZhbFunds().size() == 0) {
            titleBar.getTitleBar().getLeftSpecialButton().setVisibility(View.GONE);
        } else {
            titleBar.getTitleBar().getLeftSpecialButton().setVisibility(View.VISIBLE);
        }
        titleBar.getTitleBar().findViewById(R.id.left_hot_dot).setVisibility(View.GONE);

    }

    /**
     * The current tab index goes to the manager screen as "fundtype"; its result comes back under
     * REQUEST_CODE_MANAGER.
     */
    public void openManagerActivity() {
        setGoBack();
        Intent intent = new Intent(getActivity(), FundZhbPorfolioManagerActivity.class);
        intent.putExtra("fundtype", selectedIndex);
        startActivityForResult(intent, REQUEST_CODE_MANAGER);

    }

    private void initTabs() {
        slidingTabView = (FundSlidingTabView) contentView.findViewById(R.id.mAbSlidingTabView);
        slidingTabView.initAbSlidingTabView(getChildFragmentManager());
        // Keeps one page on each side of the current page alive in the pager.
        slidingTabView.getViewPager().setOffscreenPageLimit(1);
        slidingTabView.setTabBackgroundResource(R.color.f_c0);
        slidingTabView.setTabTextColor(0xff666666);
        slidingTabView.setTabSelectColor(0xFFFF4400);
        slidingTabView.setTabLayoutBackgroundColor(Color.WHITE);
        slidingTabView.getTabBar().setBackgroundColor(Color.WHITE);
        slidingTabView.setTabPadding(10, 8, 10, 8);
        slidingTabView.getBtnSearch().setVisibility(View.GONE);
        slidingTabView.hideTabDivider();
        // Rapid taps are ignored. The current tab is recorded before launching so the channel
        // screen receives that channel. The result is handled under request code 99.
        slidingTabView.getBtnMore().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick())
                    return;
                if (getContext() != null) {
                    EventLogger.logClick(getContext(), "favor.combo.label.more");
                }
                slidingTabView.setHotVisible(View.INVISIBLE);
                selectedIndex = slidingTabView.getmSelectedTabIndex();
                Intent intent = new Intent(getActivity(), FundZhbChannelActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("currentItem", channelItems.get(selectedIndex));
                intent.putExtras(mBundle);
                startActivityForResult(intent, 99);
            }
        });
        slidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                FundLogger.debug("FCounter", "onPageSelected-->" + arg0);
                selectedIndex = arg0;
                // Guards against an index past the list and a channel without an id before
                // logging.
                if (channelItems.size() > selectedIndex && channelItems.get(selectedIndex).getId() != null) {
                    EventLogger.logClick(getActivity(), "favor.combo.label." + channelItems.get(selectedIndex).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
        // With no cached channel list, the loading board runs and loadingPending holds
        // showPortfolioView on it until obtainMsg gets data. Otherwise tabs are built from the
        // cache at once. Either way fresh data is requested.
        if (channelItems == null) {
            refreshView.startProgress();
            loadingPending = true;
        } else {
            updateTabs(true);
        }
        requestChannelData();
    }

    private boolean loadingPending = false;

    /**
     * With reloadFragments true, pages are added and then scrolled to selectedIndex (index 0 is
     * already current). Otherwise the index is set before adding and the tab strip is notified.
     * Both paths finish by syncing the pager and refreshing the selected page.
     */
    private void updateTabs(boolean reloadFragments) {

        rebuildTabNames();
        rebuildFragments();
        slidingTabView.removeAllItemViews();

        if (reloadFragments) {
            slidingTabView.addItemViews(pageTitles, pageFragments);
            if (selectedIndex > 0) {
                slidingTabView.setCurrentItem(selectedIndex, true);
            }
        } else {
            slidingTabView.setmSelectedTabIndex(selectedIndex);
            slidingTabView.addItemViews(pageTitles, pageFragments);
            slidingTabView.notifyTabDataSetChanged();
        }

        if (slidingTabView != null && slidingTabView.getViewPager() != null) {
            slidingTabView.getViewPager().setCurrentItem(selectedIndex);
            refreshCurrentFragment(true);
        }


    }

    /**
     * Returns an empty string when the strip's index is past the known names.
     */
    public String getCurrentTabName() {
        int tabIndex = slidingTabView.getmSelectedTabIndex();
        if (tabNames.size() > tabIndex) {
            return tabNames.get(tabIndex);
        }
        return "";
    }

    /**
     * Tells only the selected page to refresh, and only if it is a portfolio sub-fragment.
     */
    private void refreshCurrentFragment(boolean force) {

        if (selectedIndex < pageFragments.size()) {
            if (pageFragments.get(selectedIndex) != null) {
                Fragment currentFragment = pageFragments.get(selectedIndex);
                if (currentFragment instanceof FundZhbPorfolioSubFragment) {
                    ((FundZhbPorfolioSubFragment) currentFragment).notifyRefresh();
                }
            }
        }
    }

    /**
     * Used after updateTabs, which already refreshed the selected page, so the first page is
     * refreshed only when a later tab is selected.
     */
    private void refreshFirstFragment() {
        if (selectedIndex > 0 && pageFragments.size() > 0) {
            Fragment firstFragment = pageFragments.get(0);
            if (firstFragment != null) {
                if (firstFragment instanceof FundZhbPorfolioSubFragment) {
                    ((FundZhbPorfolioSubFragment) firstFragment).notifyRefresh();
                }
            }
        }

    }


    /**
     * Keyed by channel id, so a channel keeps its fragment instance, and that page's state, across
     * tab rebuilds.
     */
    private HashMap<String, FundZhbPorfolioSubFragment> subFragmentCache = new HashMap<String, FundZhbPorfolioSubFragment>();
    private List<Fragment> pageFragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();

    /**
     * Walks tabNames and channelItems by the same index, so it needs rebuildTabNames to have just
     * run from the current channelItems. The selected page and the "ALL" channel are told to
     * refresh. Each page gets this fragment as its parent.
     */
    private void rebuildFragments() {
        pageFragments.clear();
        pageTitles.clear();
        for (int i = 0; i < tabNames.size(); i++) {
            pageTitles.add(tabNames.get(i));
            FundZhbPorfolioSubFragment fragment = null;
            if (subFragmentCache.get(channelItems.get(i).getId()) != null) {
                fragment = subFragmentCache.get(channelItems.get(i).getId());
                fragment.setPortfolioParams(channelItems.get(i).getId(), channelItems.get(i).getName(), channelItems.get(i).getId());
            } else {
                fragment = new FundZhbPorfolioSubFragment();
                fragment.setPortfolioParams(channelItems.get(i).getId(), channelItems.get(i).getName(), channelItems.get(i).getId());
                subFragmentCache.put("" + channelItems.get(i).getId(), fragment);
            }
            if (selectedIndex == i || channelItems.get(i).getId().equals("ALL")) {
                fragment.notifyRefresh();
            }
            pageFragments.add(fragment);
            if (i < pageFragments.size()) {
                Fragment existFragment = pageFragments.get(i);
                if (existFragment instanceof FundZhbPorfolioSubFragment) {
                    ((FundZhbPorfolioSubFragment) existFragment).setParentFragment(this);
                }
            }
        }
    }

    /**
     * The old names are snapshotted before clearing, which is what lets isTabNamesChanged compare
     * old and new. A null channel list leaves the names empty.
     */
    private void rebuildTabNames() {
        joinTabNames(tabNames);
        tabNames.clear();
        if (channelItems != null) {
            for (int i = 0; i < channelItems.size(); i++) {
                tabNames.add(channelItems.get(i).getName());
                FundLogger.debug("NewsColumns", "tabname:" + tabNames.get(i));
            }

        }

    }

    /**
     * An empty or null list leaves the snapshot empty.
     */
    private void joinTabNames(List<String> tabNames) {
        tabNamesJoined = new StringBuilder();
        if (tabNames == null || tabNames.size() == 0) {
        } else {
            for (String tabName : tabNames) {
                tabNamesJoined.append(tabName);
            }
        }
    }

    /**
     * An empty or null list counts as unchanged. Names are joined without separators, so
     * ["AB","C"] and ["A","BC"] also count as unchanged, while a reorder such as "ALLXY" to
     * "ALLYX" counts as changed.
     */
    private boolean isTabNamesChanged(List<String> tabNames) {
        if (tabNames == null || tabNames.size() == 0) {

        } else {
            StringBuffer sb = new StringBuffer();
            for (String tabName : tabNames) {
                sb.append(tabName);
            }
            return !tabNamesJoined.toString().equals(sb.toString());
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // visibleToUser follows the hidden flag on each show or hide.
        visibleToUser = !hidden;
        FundLogger.debug("FundSelf", "onhiddenchanged-->" + hidden);

    }

    /**
     * Opens the market page only when the Weex URL is enabled. setGoBack runs first, and the page
     * is started from the host activity with request code 10018.
     */
    public void openSelectFund() {
        final String url = WeexUrlHelper.getComboHomeUrl();
        if (WeexUrlHelper.isWeexEnabled(getActivity(),url)) {
            setGoBack();
            final Intent intent = WeexUrlHelper.buildWxIntent(getContext(), url);
            getActivity().startActivityForResult(intent, 10018);
        }
    }

    /**
     * Starts the Weex activity by class name with no result expected; setGoBack runs after the
     * launch.
     */
    public void openCreatePortfolio() {
        final String url = WeexUrlHelper.getSetComboNameUrl();
        if (WeexUrlHelper.canOpenWeex(getActivity(), url)) {
            final Bundle bundle = WeexUrlHelper.buildWxBundle(url);
            NavigationHelper.startActivitySimple(getActivity(), "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", bundle);
            setGoBack();
        }
    }

    /**
     * Message 7 rebuilds the tabs in place. MSG_REQUEST_DONE reloads the channel list and either
     * shows the retry error (null list) or ends loading and fully rebuilds the tabs. The content
     * state is refreshed at the end for every message.
     */
    @Override
    public void obtainMsg(Message message) {
        if (message.what == 7) {


            updateTabs(false);
            refreshContentState();

        } else if (message.what == ZhbChannelManager.MSG_REQUEST_DONE) {
            loadChannelItems();
            if (channelItems == null) {
                refreshView.dismissProgressByError("请点击重试");
            } else {
                loadingPending = false;
                refreshView.dismissProgress();
                updateTabs(true);
            }
        }
        refreshContentState();
    }

    /**
     * The current tab's name is captured before the rebuild. If the names changed, the tab with
     * the same name is selected again; if the name is gone, selectedIndex stays as it was. For
     * example, with tabs ALL, X, Y and Y selected, new tabs ALL, Y select index 1.
     */
    public void reloadTabsIfChanged() {
        String currentTabName = getCurrentTabName();
        rebuildTabNames();
        refreshContentState();
        // Fragments are rebuilt even when the names are unchanged, but the strip is repopulated
        // only on a change.
        rebuildFragments();
        if (isTabNamesChanged(tabNames)) {
            for (int i = 0; i < pageTitles.size(); i++) {
                if (currentTabName.equals(pageTitles.get(i))) {
                    selectedIndex = i;
                }
            }
            slidingTabView.removeAllItemViews();
            slidingTabView.setmSelectedTabIndex(selectedIndex);
            slidingTabView.addItemViews(pageTitles, pageFragments);
            slidingTabView.notifyTabDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("AAAYY", "requestCode:" + requestCode);

        // A zero result from the manager leaves the tabs as they are.
        if (requestCode == REQUEST_CODE_MANAGER) {
            lastResultCode = resultCode;
            if (lastResultCode != 0) {
                updateTabs(false);
            }
        } else if (requestCode == 10018) {
            updateTabs(false);
        } else if (requestCode == 99) {
            // Result 98 from the channel screen reloads the list and reselects the returned
            // channel by name. The tabs are rebuilt only when "change" is set; otherwise the pager
            // just moves. An unknown name keeps the old index.
            if (resultCode == 98) {
                loadChannelItems();
                if (data != null && data.getSerializableExtra("currentItem") != null) {

                    int oldSelectIndex = indexOfChannel(((ChannelItem) data.getSerializableExtra("currentItem")).getName());
                    if (oldSelectIndex != -1) {
                        selectedIndex = oldSelectIndex;
                    }
                    if (data.getBooleanExtra("change", false)) {
                        updateTabs(false);
                    } else {
                        slidingTabView.setCurrentItem(selectedIndex, true);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_REFRESH) {
            // Re-syncs portfolios; the result arrives through subscriber.
            FundSyncManager2.getInstance(getActivity()).syncZhbFunds(subscriber);
        } else if (requestCode == 10016) {
            updateTabs(false);
        }
    }

    /**
     * Source list for tabs and fragments; it can become null when ZhbChannelManager returns null,
     * which initTabs and obtainMsg treat as "still loading" or "failed".
     */
    private ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();
    private ArrayList<ChannelItem> channelItems2 = new ArrayList<ChannelItem>();
    private ArrayList<ChannelItem> channelItems3 = new ArrayList<ChannelItem>();

    /**
     * When the fragment is detached, the previous list is kept instead of being replaced.
     */
    private void loadChannelItems() {
        if (getActivity() != null) {
            channelItems = ZhbChannelManager.getInstance(getActivity()).buildChannelList();
        }
        if (channelItems != null) {
            if (channelItems.size() > 0) {
                for (ChannelItem channelItem : channelItems) {
                    FundLogger.debug("NewsColumns", channelItem.toString());
                }
            }
        }
    }

    /**
     * Returns the first channel whose name matches, or -1 when none matches or the list is null.
     */
    private int indexOfChannel(String name) {

        if (channelItems != null) {
            for (int i = 0; i < channelItems.size(); i++) {
                if (channelItems.get(i).getName().equals(name)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Anchor for the suspend dialogs. It stays null until setAnchorLayout is called, and until
     * then initPopupDialog shows nothing.
     */
    private RelativeLayout anchorLayout;

    /**
     * Refreshes the title bar and state, then rebuilds the tabs only when the first page's list no
     * longer matches the saved portfolios. The first page is refreshed too, since updateTabs
     * refreshes only the selected page.
     */
    public void checkAndRefresh() {
        refreshAll();

        if (isPortfolioChanged()) {
            updateTabs(false);
            refreshFirstFragment();
        }
    }

    public void setAnchorLayout(RelativeLayout anchorLayout) {
        this.anchorLayout = anchorLayout;
    }

    /**
     * The first page's list is the reference; an empty or null list counts as unchanged. Lists
     * differ on a size mismatch, or when a saved entry's subCustomerNO has no matching
     * subAccountNo. For example, saved {A,B} against page {A,C} fails on B and returns true.
     */
    private boolean isPortfolioChanged() {

        if (pageFragments.size() > 0) {

            // The cast holds because rebuildFragments adds only portfolio sub-fragments.
            List<FundZHBPorfolioBean> funds = ((FundZhbPorfolioSubFragment) pageFragments.get(0)).getPortfolioList();
            if (funds != null && funds.size() != 0) {
                Vector<FundSelfZhbOperBean> selffunds = FundUserManager.getInstance().getZhbFunds();
                if (funds.size() != selffunds.size()) {
                    return true;
                }
                for (FundSelfZhbOperBean bean : selffunds) {
                    boolean has = false;
                    for (FundZHBPorfolioBean bean2 : funds) {
                        if (bean.getSubCustomerNO().equals(bean2.getSubAccountNo())) {
                            has = true;
                        }
                    }
                    if (has == false) {
                        return true;
                    }
                }
            }
        }


        return false;
    }
}
