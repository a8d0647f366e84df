/*
 * Hosts a set of fund list pages behind a tab strip and pager, and switches between two layouts.
 * In portrait it shows an app bar with the tabs, a drop-down tab selector and a bottom bar; in
 * landscape it hides the app bar, shows a left-hand ListView of tabs and goes fullscreen. onCreate
 * calls the subclass's initTabData before any view code reads tabTypes, then initViews wires the
 * TabLayout, pager, drop-down selector and side list. All of those share the currentTab index and
 * the fragmentCache of pages keyed by index. The filter dialog's result and the refresh calls are
 * routed to the page cached under currentTab, and onConfigurationChanged re-runs
 * updateLayoutForOrientation.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.NavListAdapter;
import com.elveza.android.fund.fundmarket.bean.FundTabType;
import com.elveza.android.fund.fundmarket.ui.FundRankTittlBarView;
import com.elveza.android.fund.fundmarket.ui.FundTabSelectView;
import com.elveza.android.fund.fundmarket.util.FundListApi;
import com.elveza.android.fund.ui.FundNoAnimViewPager;
import com.elveza.android.fund.ui.bottommenu.BottomUpdateTime;
import com.elveza.android.fund.ui.fundtable.FundBaseTableViewFragment;
import com.elveza.android.fund.ui.TintUtils;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the tab list, the page fragments, and the onLayoutReady and collapseFilter
 * hooks. Every page they create is cast to FundBaseTableViewFragment when it is looked up, so
 * createTabFragment must return that type.
 */
public abstract class FundMarketBaseMainFragment extends FundBaseFragment {

    /**
     * Captured in onCreate and used for click logging, preferences and dp conversion; onNewSearch
     * returns early while it is null.
     */
    public Activity activity;

    protected ImageView filterImg;
    /**
     * Given a half-transparent black background in initViews: alpha 0x7F is 127 of 255.
     */
    protected LinearLayout coverView;
    /**
     * 导航栏布局
     */
    public RelativeLayout rankingLayout;
    protected ImageView moreImg;
    protected View filterDivider;
    private TextView descriptionText;

    protected TabLayout tabLayout;

    /**
     * 顶部泡泡提示
     */
    public FrameLayout hintLayout;
    /**
     * 定投提示
     */
    public RelativeLayout dingtouTipLayout;
    public ImageView deleteImg;

    private LinearLayout deleteHintLayout;

    /**
     * Created once in initViews on the child fragment manager; resetTabs calls
     * notifyDataSetChanged on it after tabTypes changes.
     */
    private FundTabPagers pagerAdapter;
    private FundNoAnimViewPager contentViewPager;
    /**
     * The selected page index shared by the tab strip, pager, drop-down selector and side list.
     * onPageSelected and side-list clicks write it, and every cache lookup reads it as a string
     * key, e.g. tab 3 is key "3".
     */
    public int currentTab = 0;
    private ImageView rightTopDot;
    private Animation rotateOpenAnim;
    private Animation rotateCloseAnim;

    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private FundFilterFragment filterFragment;
    /**
     * Passed to the drop-down selector only once, inside initViews, so it must be assigned before
     * the first onCreateView.
     */
    public String[] selectTexts;
    public String pageName = "";
    protected List<FundTabType> tabTypes;
    public boolean isLoading = false;
    public boolean isReady = false;
    /**
     * Prepended to click event names such as ".label.more" and ".nav.choice". The value "estimate"
     * also keeps the bottom content visible in landscape.
     */
    public String eventPrefix = "";

    private View decorView;
    private LinearLayout tabBarLayout, noticeLayout;
    private LinearLayout leftNavLayout;
    private FundTabSelectView tabSelectView;
    private ImageView placeholderView;
    private ListView listView;
    /**
     * Maps the tab index as a string to its page fragment. getItem fills it, and instantiateItem
     * overwrites it with whatever instance the pager actually uses.
     */
    private Map<String, Fragment> fragmentCache;

    /**
     * Holds a Configuration orientation value; the literal 2 checked in onNewSearch is
     * Configuration.ORIENTATION_LANDSCAPE.
     */
    private int orientation;

    private LinearLayout bottomLayout;
    private LinearLayout bottomContentLayout;
    private LinearLayout refreshLayout;
    private FundRankTittlBarView titleBarView;
    private BottomUpdateTime updateTimeView;
    /**
     * Built from the tab names in initViews; its selected index is kept equal to currentTab so the
     * side list highlights the shown page.
     */
    private NavListAdapter menuAdapter;

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    public LinearLayout getBottomContentLayout() {
        return bottomContentLayout;
    }

    public FundFilterFragment getFilterFragment() {
        return filterFragment;
    }

    public LinearLayout getRefreshLayout() {
        return refreshLayout;
    }

    public BottomUpdateTime getUpdateTimeView() {
        return updateTimeView;
    }

    public ImageView getRightTopDot() {
        return rightTopDot;
    }

    public ImageView getFilterImg() {
        return filterImg;
    }

    public LinearLayout getNoticeLayout() {
        return noticeLayout;
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    public ViewPager getViewPager() {
        return contentViewPager;
    }

    public FundTabPagers getPagerAdapter() {
        return pagerAdapter;
    }

    public RelativeLayout getDingtouTipLayout() {
        return dingtouTipLayout;
    }

    public ImageView getDeleteImg() {
        return deleteImg;
    }

    public FundRankTittlBarView getTitleBarView() {
        return titleBarView;
    }

    /**
     * Called from onCreate before any view exists; it must fill tabTypes, because initViews and
     * the adapter call tabTypes.size() without a null check.
     */
    public abstract void initTabData();

    /**
     * Called by FundTabPagers.getItem only for an index with no cached page. The returned fragment
     * gets a "tab" argument holding its FundTabType.
     */
    public abstract Fragment createTabFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        initTabData();
        // The cache outlives view recreation. It is keyed by tab index as a string and filled by
        // FundTabPagers.getItem and FundTabPagers.instantiateItem.
        fragmentCache = new HashMap<String, Fragment>();
    }

    /**
     * Kept across view destruction so the layout and its listeners are built once per fragment
     * instance.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only on the first inflation, so listeners, tabs and the side-list
        // children are not added a second time when the view is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_market_base_main_fragment, null);
            initViews(rootView);
        }
        // A reused root may still be attached to the previous container. Returning it while it has
        // a parent would make the framework's addView throw an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, including when the cached root is reused.
        onViewReady();

        return rootView;
    }

    /**
     * Empty hook for subclasses, called at the end of each onCreateView.
     */
    public void onViewReady() {
    }

    protected void initViews(View view1) {
        // Read once here; afterwards only onConfigurationChanged updates it.
        orientation = ((Activity) getActivity()).getResources().getConfiguration().orientation; // 获取屏幕方向
        coordinatorLayout = (CoordinatorLayout) view1.findViewById(R.id.root_coor_layout);
        coverView = (LinearLayout) view1.findViewById(R.id.cover_view);
        coverView.setBackgroundColor(0x7F000000);
        titleBarView = (FundRankTittlBarView) view1.findViewById(R.id.tittleBar_layout);
        appBarLayout = (AppBarLayout) view1.findViewById(R.id.appbar_layout);
        tabLayout = (TabLayout) view1.findViewById(R.id.tabs);
        moreImg = (ImageView) view1.findViewById(R.id.navbar_more_img);// 向下箭头
        filterImg = (ImageView) view1.findViewById(R.id.top_filter_img);
        filterDivider = view1.findViewById(R.id.f_fliter_diver);
        rightTopDot = (ImageView) view1.findViewById(R.id.rigth_top_dot);
        descriptionText = (TextView) view1.findViewById(R.id.navbar_descre_text);
        noticeLayout = (LinearLayout) view1.findViewById(R.id.top_notice_layout);
        tabBarLayout = (LinearLayout) view1.findViewById(R.id.layout_tab_bar);
        // 获取动画
        rotateOpenAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim_180);
        rotateCloseAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim_ni_180);
        tabSelectView = (FundTabSelectView) view1.findViewById(R.id.fund_selected_type);
        hintLayout = (FrameLayout) view1.findViewById(R.id.hint_layout);
        deleteHintLayout = (LinearLayout) view1.findViewById(R.id.f_delete_hint_layout);

        rankingLayout = (RelativeLayout) view1.findViewById(R.id.navbar_ranking_layout);// 排行的父布局

        leftNavLayout = (LinearLayout) view1.findViewById(R.id.left_nav_layout);
        contentViewPager = (FundNoAnimViewPager) view1.findViewById(R.id.content_view_pager);
        bottomContentLayout = (LinearLayout) view1.findViewById(R.id.parent_bottom_layout_content);
        updateTimeView = (BottomUpdateTime) view1.findViewById(R.id.refresh_complete_layout);
        bottomLayout = (LinearLayout) view1.findViewById(R.id.parent_bottom_layout);
        refreshLayout = (LinearLayout) view1.findViewById(R.id.refresh_lalyout);
        dingtouTipLayout = (RelativeLayout) view1.findViewById(R.id.f_dingtou_tip_layout);
        deleteImg = (ImageView) view1.findViewById(R.id.f_right_delete);
        // Dark status-bar icons are requested here; updateLayoutForOrientation later adds or
        // clears fullscreen depending on the orientation.
        decorView = ((Activity) getActivity()).getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // One tab per FundTabType, labelled with its simple name. resetTabs repeats this loop when
        // the list changes.
        for (int i = 0; i < tabTypes.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTypes.get(i).getTabSimpleName()));
        }
        adjustTabWidths(tabLayout);
        // 设置向下箭头颜色
        Drawable moreImgDrawable = TintUtils.tintDrawableColor(getResources().getDrawable(R.drawable.fund_rank_arraw_down_default), getResources().getColor(R.color.f_c8));
        moreImg.setImageDrawable(moreImgDrawable);
        // 更多点击
        moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down is placed just below the ranking bar. Its top margin is the bar's
                // screen Y plus its height minus the status bar, e.g. 150 + 96 - 60 = 186 px.
                int[] outLocation = new int[2];
                rankingLayout.getLocationOnScreen(outLocation);
                int posY = outLocation[1];
                int pos = 0;
                if (rankingLayout != null) {
                    pos = posY + rankingLayout.getHeight() - getStatusBarHeight();
                    FundLogger.debug("clickmain--", "" + posY + "--" + rankingLayout.getHeight() + "--" + getStatusBarHeight());
                }
                /**将点击过滤显示收起*/
                collapseFilter();
                // 调整高度
                if (tabSelectView != null) {
                    CoordinatorLayout.LayoutParams mParams = (CoordinatorLayout.LayoutParams) tabSelectView.getLayoutParams();
                    mParams.setMargins(0, pos, 0, 0);
                }
                // Toggles the selector. Closing flips the arrow down and restores the filter icon
                // and divider; opening highlights currentTab, shows the description text and hides
                // the filter controls.
                if (tabSelectView.getVisibility() == View.VISIBLE) {
                    tabSelectView.hide();
                    moreImg.startAnimation(rotateCloseAnim);
                    Drawable moreImgDrawable1 = TintUtils.tintDrawableColor(getResources().getDrawable(R.drawable.fund_rank_arraw_down_default),
                        getResources().getColor(R.color.f_c8));
                    moreImg.setImageDrawable(moreImgDrawable1);
                    descriptionText.setVisibility(View.GONE);
                    filterDivider.setVisibility(View.VISIBLE);
                    filterImg.setVisibility(View.VISIBLE);
                } else {
                    tabSelectView.setCurrentItem(currentTab);
                    tabSelectView.show();
                    descriptionText.setVisibility(View.VISIBLE);
                    filterDivider.setVisibility(View.INVISIBLE);
                    filterImg.setVisibility(View.INVISIBLE);
                    moreImg.startAnimation(rotateOpenAnim);
                    Drawable moreImgDrawable2 = TintUtils.tintDrawableColor(getResources().getDrawable(R.drawable.fund_rank_arraw_up_default),
                        getResources().getColor(R.color.f_c8));
                    moreImg.setImageDrawable(moreImgDrawable2);
                }
                EventLogger.logClick(activity, eventPrefix + ".label.more");
            }
        });
        // Created once and kept across view recreation, so listeners set on it below refer to this
        // fragment's state.
        if (filterFragment == null) {
            filterFragment = new FundFilterFragment();
        }
        // 筛选点击
        filterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidClick is used to drop repeated taps so the dialog is not shown twice.
                if (!CommonUtils.isRapidClick()){
                    if (filterFragment != null) {
                        // The current page's sort column is handed to the dialog so it opens with
                        // that page's sort; a page not yet cached is skipped.
                        FundBaseTableViewFragment fragment = (FundBaseTableViewFragment) fragmentCache.get(currentTab + "");
                        if (fragment != null && fragment.sortColumn != null) {
                            filterFragment.setSortInfo(fragment.sortColumn);
                        }
                        // Shown through the activity's framework FragmentManager, not the child
                        // manager that holds the pages.
                        filterFragment.show(getActivity().getFragmentManager(), "topFilterFragment");
                    }
                    EventLogger.logClick(activity, eventPrefix + ".nav.choice");
                }
            }
        });
        // 隐藏排行和隐藏筛选动画事件
        tabSelectView.setQTTEXT(selectTexts);
        tabSelectView.setCheckResultListener(new FundTabSelectView.CheckResultListener() {
            @Override
            public void onDismiss() {
                moreImg.startAnimation(rotateCloseAnim);
                Drawable moreImgDrawable1 = TintUtils.tintDrawableColor(getResources().getDrawable(R.drawable.fund_rank_arraw_down_default),
                    getResources().getColor(R.color.f_c8));
                moreImg.setImageDrawable(moreImgDrawable1);
                descriptionText.setVisibility(View.GONE);
                filterDivider.setVisibility(View.VISIBLE);
                filterImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemSelected(int position) {
                // Each "label" in the tab's event text becomes "more", so a drop-down pick logs
                // apart from a tab tap, e.g. "a.label.b" becomes "a.more.b".
                if (position < tabTypes.size() && tabTypes.get(position) != null && tabTypes.get(position).getEventText() != null) {
                    EventLogger.logClick(activity, tabTypes.get(position).getEventText().replace("label", "more"));
                }
                // Switches pages without a smooth scroll; onPageSelected then updates currentTab,
                // refreshes the page and logs.
                contentViewPager.setCurrentItem(position, false);
            }
        });
        filterFragment.setResultListener(new FundFilterFragment.ResultListener() {
            @Override
            public void onResult(String result) {
                // The filter icon shows the active or inactive image depending on
                // FundListApi.hasActiveFilter for the current page's title text. The result is
                // then passed on to applyFilter.
                if (fragmentCache != null && fragmentCache.get(currentTab + "") != null) {
                    FundBaseTableViewFragment currentFragment = (FundBaseTableViewFragment) fragmentCache.get(currentTab + "");
                    if (currentFragment != null) {
                        if (FundListApi.hasActiveFilter(currentFragment.getTitleText())) {
                            getFilterImg().setImageResource(R.drawable.f_hd_004_03);
                        } else {
                            getFilterImg().setImageResource(R.drawable.f_hd_004_02);
                        }
                    }
                }
                applyFilter(result);
            }
        });
        // 初始化tabs
        pagerAdapter = new FundTabPagers(getChildFragmentManager());
        contentViewPager.setAdapter(pagerAdapter);
        // Links the tab strip to the pager so a selected tab moves the pager and a swipe selects
        // the tab.
        tabLayout.setupWithViewPager(contentViewPager);
        // 初始化ViewPager点击事件
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Central sync point: every page change, whether from a swipe, a tab, the
                // drop-down or the side list, passes through here.
                currentTab = pos;
                // Entering the tab named "FOF" closes any open filter panel.
                if (tabTypes != null && pos < tabTypes.size() && tabTypes.get(pos) != null && "FOF".equals(tabTypes.get(pos).getTabSimpleName())) {
                    collapseFilter();
                }
                // A newly selected page is refreshed only if it is already cached; the side list
                // is synced inside the same branch.
                FundBaseTableViewFragment fragment = (FundBaseTableViewFragment) fragmentCache.get(pos + "");
                if (fragment != null) {
                    fragment.onRefresh();
                    if (menuAdapter != null) {
                        menuAdapter.setSelectedIndex(currentTab);
                        menuAdapter.notifyDataSetChanged();
                        // The side list scrolls only when the tab sits on or past a visible edge.
                        // With positions 3 to 8 visible, tab 5 stays put while tab 8 is scrolled
                        // to the top.
                        if (currentTab <= listView.getFirstVisiblePosition() || currentTab >= listView.getLastVisiblePosition()) {
                            listView.setSelection(currentTab);
                        }

                    }
                }

                if (pos < tabTypes.size() && tabTypes.get(pos) != null && tabTypes.get(pos).getEventText() != null) {
                    EventLogger.logClick(activity, tabTypes.get(pos).getEventText());
                    System.out.println(tabTypes.get(pos).getEventText());
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

        });
        // Returns false, so touches on the app bar are never consumed here.
        appBarLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A 40 dp invisible image that sits above the side list; it is created once and reused.
        if (placeholderView == null) {
            placeholderView = new ImageView(getActivity());
            LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(getActivity(), 40));
            placeholderView.setLayoutParams(placeholderParams);
            placeholderView.setImageResource(R.drawable.f_qt_015);
            placeholderView.setScaleType(ImageView.ScaleType.CENTER);
            placeholderView.setVisibility(View.INVISIBLE);
        }
        // Setting any click listener makes the view clickable, so taps on the placeholder stop
        // there instead of reaching views beneath.
        placeholderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The placeholder is added before the list, so it sits above it in the vertical layout.
        leftNavLayout.addView(placeholderView);
        if (listView == null) {
            listView = new ListView(getActivity());
            LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            listView.setLayoutParams(listLayoutParams);
        }
        leftNavLayout.addView(listView);
        String[] dataStrings = new String[tabTypes.size()];
        for (int i = 0; i < tabTypes.size(); i++) {
            dataStrings[i] = tabTypes.get(i).getTabSimpleName();
        }
        menuAdapter = new NavListAdapter(getActivity(), dataStrings);
        listView.setAdapter(menuAdapter);
        listView.setDividerHeight(0);
        // A side-list tap selects the matching tab, and the tab-pager link then moves the pager
        // and triggers onPageSelected.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentTab = position;
                menuAdapter.setSelectedIndex(currentTab);
                menuAdapter.notifyDataSetChanged();
                if (tabLayout.getTabAt(currentTab) != null) {
                    tabLayout.getTabAt(currentTab).select();
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            }
        });
        appBarLayout.setVerticalScrollBarEnabled(false);
        // 先执行此方法，重新布局
        updateLayoutForOrientation();
        // Posting waits for the pager's layout pass, by which point it has instantiated its pages
        // and the cache lookup can find the current one.
        contentViewPager.post(new Runnable() {

            @Override
            public void run() {
                contentViewPager.setCurrentItem(currentTab, false);
                FundBaseTableViewFragment fragment = (FundBaseTableViewFragment) fragmentCache.get(currentTab + "");
                if (fragment != null) {
                    fragment.onRefresh();
                }
            }
        });

        // Tapping the delete-hint strip closes the filter panel.
        deleteHintLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                collapseFilter();
            }
        });
    }

    /**
     * Called 500 ms after the portrait layout is applied, each time portrait is entered.
     */
    abstract protected void onLayoutReady();

    /**
     * Expected to close the filter panel; the drop-down, delete hint, page change to the FOF tab
     * and filter dialog paths all rely on it.
     */
    abstract protected void collapseFilter();

    /**
     * 调整 Tab Button 的宽度，使每个按钮能够正常显示全部内容,同时需要在 tab 个数改变后调整
     */
    public void adjustTabWidths(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout slidingTabStrip;
                int pading = 0;
                try {
                    // The TabLayout's first child is taken as the strip holding one view per tab.
                    slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    pading = DisplayFormatUtil.dpToPx(tabLayout.getContext(), 20);
                    for (int i = 0; i < slidingTabStrip.getChildCount(); ++i) {
                        View tabView = slidingTabStrip.getChildAt(i);
                        Field tabTextWidth = tabView.getClass().getDeclaredField("mTextView");
                        tabTextWidth.setAccessible(true);
                        TextView mTextView = (TextView) tabTextWidth.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        // 设置tab真正的宽度(Padding也要算进来)
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width + pading;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    // Ignore
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    // ignore
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示
     */
    public void onNewSearch(String addKey) {
        // The hint is skipped in landscape and when the activity or hint view is missing.
        if (activity == null || hintLayout == null || orientation == 2) {
            return;
        }
        SharedPreferences prefs = SharedPrefsHelper.getPreferences(activity);
        // The hint shows only while the preference addKey is false; this method reads that flag
        // but never writes it.
        if (!prefs.getBoolean(addKey, false) && appBarLayout != null) {
            // Measuring with UNSPECIFIED specs gives the app bar's natural height, which becomes
            // the hint's top margin so it sits just below the bar. The 15 dp side margins are
            // applied too.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            appBarLayout.measure(w, h);
            CoordinatorLayout.LayoutParams mParams = (CoordinatorLayout.LayoutParams) hintLayout.getLayoutParams();
            mParams.setMargins(DisplayFormatUtil.dpToPx(activity, 15), appBarLayout.getMeasuredHeight() - 0, DisplayFormatUtil.dpToPx(activity, 15), 0);
            hintLayout.post(new Runnable() {
                @Override
                public void run() {
                    hintLayout.setAlpha(1.0f);
                    hintLayout.setVisibility(View.VISIBLE);
                    hintLayout.requestLayout();
                }
            });

        }
    }

    /**
     * Looks up the platform "status_bar_height" dimension; returns 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The state adapter may drop page instances it is not showing, but fragmentCache keeps
     * references so other methods can still reach pages by index.
     */
    public class FundTabPagers extends FragmentStatePagerAdapter {
        public FundTabPagers(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTypes.get(position).getTabSimpleName();
        }

        @Override
        public Fragment getItem(int index) {
            // Creates each page once per index and hands its FundTabType to it under the "tab"
            // argument; later calls return the cached instance.
            if (fragmentCache.get(index + "") == null) {
                Fragment f = createTabFragment();
                Bundle args = new Bundle();
                args.putSerializable("tab", tabTypes.get(index));
                f.setArguments(args);
                fragmentCache.put(index + "", f);
            }
            return fragmentCache.get(index + "");
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages restored from saved state bypass getItem, so they are cached here too.
            Object item = super.instantiateItem(container, position);
            // Restored pages can come back without getItem being called, so the instance the pager
            // really uses replaces whatever the cache held.
            fragmentCache.put(position + "", (Fragment) item);
            return item;
        }

        @Override
        public int getCount() {
            // The page count follows tabTypes, so after changing that list resetTabs must be
            // called to notify the adapter.
            return tabTypes.size();
        }
    }

    /**
     * Replaces all current title-bar content with the given view; does nothing before initViews
     * has run.
     */
    public void setTitleBarView(View view) {
        if (titleBarView != null) {
            titleBarView.removeAllViews();
            titleBarView.addView(view);
        }
    }

    /**
     * 刷新当前tab的fragment数据
     */
    public void refreshFragment() {
        // The filter fragment exists once initViews has run, so this gates the refresh on the
        // views being built; a current page not yet cached is skipped.
        if (getFilterFragment() != null) {
            FundBaseTableViewFragment fragment = (FundBaseTableViewFragment) fragmentCache.get(currentTab + "");
            if (fragment != null) {
                fragment.onRefresh();
            }
        }
    }

    /**
     * Only portrait and landscape are handled; any other orientation value leaves the layout
     * unchanged.
     */
    private void updateLayoutForOrientation() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            appBarLayout.setVisibility(View.VISIBLE);
            // Posting changes the heights after the current layout pass. Portrait restores the app
            // bar to wrap_content.
            appBarLayout.post(new Runnable() {

                @Override
                public void run() {
                    appBarLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    appBarLayout.postInvalidate();
                    coordinatorLayout.postInvalidate();
                    coordinatorLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            });
            leftNavLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            // Delayed 500 ms so subclasses see the portrait layout settled before onLayoutReady
            // runs.
            hintLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLayoutReady();
                }
            }, 500);
            bottomContentLayout.post(new Runnable() {

                @Override
                public void run() {
                    bottomContentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    bottomContentLayout.postInvalidate();
                }
            });
            // Leaves fullscreen, keeping dark status-bar icons.
            if (decorView != null) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // The tab strip is reselected after 200 ms so it shows currentTab after a landscape
            // spell in which only the side list changed.
            tabLayout.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (tabLayout.getTabAt(currentTab) != null) {
                        tabLayout.getTabAt(currentTab).select();
                    }
                }
            }, 200);
            // Portrait keeps the refresh control 20 dp from the left; landscape moves it to 80 dp,
            // clear of the side list.
            CoordinatorLayout.LayoutParams layoutParams1 = (CoordinatorLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams1.setMargins(DisplayFormatUtil.dpToPx(activity, 20), 0, 0, DisplayFormatUtil.dpToPx(activity, 40));
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            if (decorView != null) {
                // Landscape hides the status bar both through the system UI flags and through the
                // window fullscreen flag.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_FULLSCREEN);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            appBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    // A height of 0 collapses the app bar, leaving the side list as the only tab
                    // control.
                    appBarLayout.getLayoutParams().height = 0;
                    appBarLayout.postInvalidate();
                    coordinatorLayout.postInvalidate();
                    coordinatorLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            });
            leftNavLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            // The top hint is hidden and its margin reset, since its offset was computed from the
            // portrait app bar.
            if (hintLayout != null) {
                CoordinatorLayout.LayoutParams mParams = (CoordinatorLayout.LayoutParams) hintLayout.getLayoutParams();
                mParams.setMargins(0, 0, 0, 0);// 将据顶部margin值设为0
                FundLogger.debug("hengping--", "" + mParams.topMargin + "--");
                hintLayout.setVisibility(View.GONE);
            }
            bottomContentLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Only the "estimate" prefix keeps the bottom content visible in landscape;
                    // any other prefix collapses it to 0 height.
                    if (eventPrefix.equals("estimate")) {
                        bottomContentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        bottomContentLayout.getLayoutParams().height = 0;
                    }

                    bottomContentLayout.postInvalidate();
                }
            });
            // The drop-down is closed without animation, and the arrow, description and filter
            // controls are put back to their closed state.
            if (tabSelectView.getVisibility() == View.VISIBLE) {
                tabSelectView.setVisibility(View.GONE);
            }
            Drawable moreImgDrawable = TintUtils.tintDrawableColor(getResources().getDrawable(R.drawable.fund_rank_arraw_down_default), getResources().getColor(R.color.f_c8));
            moreImg.setImageDrawable(moreImgDrawable);
            descriptionText.setVisibility(View.GONE);
            filterDivider.setVisibility(View.VISIBLE);
            filterImg.setVisibility(View.VISIBLE);
            // 每次进入横屏都应该处于关闭状态
            if (filterFragment != null) {
                if (filterFragment.getDialog() != null && filterFragment.getDialog().isShowing()) {
                    filterFragment.dismiss();
                }
            }
            // After 200 ms the side list highlights and scrolls to currentTab, so it matches the
            // page shown.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuAdapter.setSelectedIndex(currentTab);
                    menuAdapter.notifyDataSetChanged();
                    listView.setSelection(currentTab);
                }
            }, 200);
            CoordinatorLayout.LayoutParams layoutParams1 = (CoordinatorLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams1.setMargins(DisplayFormatUtil.dpToPx(activity, 80), 0, 0, DisplayFormatUtil.dpToPx(activity, 40));
        }
    }

    /**
     * An empty result only ends the current page's refresh; any other value starts a new search on
     * that page. A page not yet cached is skipped.
     */
    public void applyFilter(String filter) {
        if (fragmentCache != null && fragmentCache.get(currentTab + "") != null) {
            // 按照传回的type对Fragment实现局部刷新
            FundBaseTableViewFragment fragment = (FundBaseTableViewFragment) fragmentCache.get(currentTab + "");
            if (DisplayFormatUtil.isEmptyValue(filter)) {
                fragment.getTableView().refreshComplete();
            } else {
                fragment.onNewSearch(filter);
            }


        }
    }

    /**
     * Forwards the title text and result type to the current page's onSearchChanged, if that page
     * is cached.
     */
    public void updateCurrentFragment(String titleText, String currentResultType) {
        if (fragmentCache != null && fragmentCache.get(currentTab + "") != null) {
            FundBaseTableViewFragment fragment = (FundBaseTableViewFragment) fragmentCache.get(currentTab + "");
            fragment.onSearchChanged(titleText, currentResultType);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Keeps the stored orientation in step so onNewSearch and the layout code see the new
        // value.
        orientation = newConfig.orientation;
        updateLayoutForOrientation();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Call this after tabTypes changes. The tabs are cleared, the adapter is notified, the tabs
     * are rebuilt and resized, and the adapter is notified again once they exist.
     */
    public void resetTabs() {
        tabLayout.removeAllTabs();
        pagerAdapter.notifyDataSetChanged();
        for (int i = 0; i < tabTypes.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTypes.get(i).getTabSimpleName()));
        }
        adjustTabWidths(tabLayout);
        pagerAdapter.notifyDataSetChanged();

    }

    @TargetApi(11)
    public void expandHeight(final LinearLayout layout, int time) {
        // Animates the layout's height from 0 up to the second argument, in pixels, over 200 ms,
        // setting the layout params on every frame.
        ValueAnimator animator = ValueAnimator.ofInt(0, time);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int h = ((Integer) (arg0.getAnimatedValue())).intValue();
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = h;
                layout.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    @TargetApi(11)
    public void collapseHeight(final LinearLayout layout, int time) {
        // The reverse of expandHeight: the height runs from the second argument down to 0 over 300
        // ms.
        ValueAnimator animator = ValueAnimator.ofInt(time, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int h = ((Integer) (arg0.getAnimatedValue())).intValue();
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.height = h;
                layout.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    public void clearScrollFlags() {
        // Zero scroll flags stop the tab bar from scrolling away with the page content; its parent
        // must be the AppBarLayout or the cast fails.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) tabBarLayout.getLayoutParams();
        params.setScrollFlags(0);
    }
}
