/*
 * Shows a fixed-income market screen: a header built from server-configured modules above a paged,
 * filterable product list, all inside one scroll view with pull-to-refresh. requestHeaderConfig
 * fetches the header config and headerCallback renders it. requestFixedList fetches list pages and
 * listCallback parses them into the shared dataList. Both callbacks report outcomes as message
 * codes sent through subscriber, and obtainMsg applies them to the list, footer, spinner and
 * loading boards. The filter menus, period selector and tip bar write the index fields that
 * requestFixedList turns into request parameters, while isLoading, hasMore and pageIndex
 * coordinate paging from the bottom-of-scroll trigger.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.FixedListAdapter;
import com.elveza.android.fund.centralis.adapter.SortFilterAdapter;
import com.elveza.android.fund.centralis.bean.FundFixedGridBean;
import com.elveza.android.fund.centralis.bean.FundFixedListBean;
import com.elveza.android.fund.centralis.bean.FundFixedProductBean;
import com.elveza.android.fund.centralis.ui.fixed.FundFixedIncomeGridView;
import com.elveza.android.fund.centralis.ui.fixed.FundFixedIncomeNorthView;
import com.elveza.android.fund.centralis.ui.fixed.FundFixedIncomeSelectView;
import com.elveza.android.fund.centralis.ui.fixed.FundFixedIncomeTiView;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundHomeTitleAdView;
import com.elveza.android.fund.ui.FundMarketFixedView;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.loading.FundLoadFooterView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FundFixedIncomFragment extends FundBaseFragment {
    /**
     * Message codes handled by obtainMsg; 2103, 2106 and 2107 have no case there and fall to the
     * empty default branch.
     */
    private static final int MSG_RESERVED_2103 = 2103;
    private static final int MSG_LIST_SUCCESS = 2100;
    private static final int MSG_LOAD_MORE_FAILED = 2101;
    private static final int MSG_LOAD_MORE_SUCCESS = 2102;

    private static final int MSG_RESERVED_2106 = 2106;
    private static final int MSG_RESERVED_2107 = 2107;
    private static final int MSG_REFRESH_DONE = 2108;
    private static final int MSG_FIRST_PAGE_NET_ERROR = 2109;
    private static final int MSG_NO_MORE_DATA = 2110;
    private static final int MSG_HEADER_ERROR = 2111;
    private static final int MSG_FIRST_PAGE_FAILED = 2105;

    /**
     * Inflated once and reused by later onCreateView calls, so initViews is not rerun and every
     * view field keeps pointing into the same tree.
     */
    private View rootView;
    /**
     * Whole-page loading board; hidden after a successful header response and shown again with an
     * error by MSG_HEADER_ERROR.
     */
    private FundRefreshView loadingBoard;

    /**
     * Header area above the list; its measured height is the scroll offset that brings the filter
     * menu to the top of the scroll view.
     */
    private View northContainer;
    /**
     * List section; sized once after layout to the screen height minus the top menu and 60dp.
     */
    private View southContainer;

    private FundFloatScrollView scrollView;
    private FundSwipeRefreshLayout refreshLayout;

    private FundFixedIncomeNorthView northView;
    private FundFixedIncomeGridView gridView;

    private FundMarketFixedView fixedView1, fixedView2, fixedView3;

    private FundFixedIncomeTiView tiView;
    private LinearLayout adContainer;

    //=========== List view ===========

    private MyListView listView;
    /**
     * reloadText and footerProgress live in the list footer inflated on the first
     * MSG_LIST_SUCCESS, so they are null until then.
     */
    private TextView reloadText;
    private FundLoadFooterView footerProgress;
    /**
     * Recreated on each MSG_LIST_SUCCESS, always over the same dataList instance.
     */
    private FixedListAdapter listAdapter;

    /**
     * Loading board for the list alone; its whole-area click retries page 1 unless it is already
     * loading.
     */
    private FundRefreshView listLoadingBoard;

    private FundFixedIncomeSelectView periodSelectView;

    private MyListView optionListView;//排序的那个listview
    private View optionTipView;//那个tips
    private TextView optionTipText;//tips上的文字
    private View optionTipClose;//tips上的关闭按钮
    private View optionMask;//选项遮罩层

    /**
     * Set when the tip bar is closed; the next MSG_LIST_SUCCESS scrolls the header out of view and
     * clears it, and the other list outcomes clear it without scrolling.
     */
    private boolean scrollToTopPending = false;

    /**
     * Set at the start of requestFixedList and cleared by the list outcome messages;
     * onBottomReached ignores the bottom while it is true.
     */
    private boolean isLoading = false;
    /**
     * True while dataList holds fewer items than the server's TotalCount; set back to true when a
     * filter or login change restarts from page 1.
     */
    private boolean hasMore = true;

    /**
     * Labels for the four filter menus; menu id n (1..4) is stored at index n-1, and arrowViews
     * uses the same indexing.
     */
    private TextView[] menuViews = new TextView[4];

    private ImageView[] arrowViews = new ImageView[4];

    private List<FundFixedListBean> dataList = new ArrayList<FundFixedListBean>();

    /**
     * Page to request next; reset to 1 for a fresh list and incremented only after a successful
     * page, so a failed load-more retries the same page.
     */
    private int pageIndex = 1; //页码

    private int periodIndex = 0;//收益期限
    private int productTypeIndex = 0;//产品类型
    /**
     * Index into SortFilterAdapter.dateNames; 0 adds nothing to the tip text but is still sent as
     * WorkTime.
     */
    private int workTimeIndex = 0;
    private int minInvestIndex = 0;//起购金额
    private int sortTypeIndex = 0;//排序方式

    /**
     * Maps productTypeIndex to the ProductType parameter: index 0 sends "0", 1 sends "3", 2 sends
     * "2" and 3 sends "1"; an index outside 0..3 leaves the parameter out.
     */
    private String[] productTypes = new String[]{"0", "3", "2", "1"};

    private SortFilterAdapter optionAdapter;

    /**
     * Built in initAnimations: the in-slide moves a view from one own height above into place, the
     * out-slide reverses it, each over 200 ms.
     */
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    /**
     * Arrow flips started on a menu's arrow when its panel opens (up) or closes (down).
     */
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    /**
     * Footer added to listView only once; the first MSG_LIST_SUCCESS inflates it.
     */
    private View footerView;

    /**
     * 0 until the first onResume with an activity, then 1 for logged in or 2 for logged out; a
     * change between resumes reloads the page.
     */
    private int lastLoginState = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view tree only on the first call; later calls return the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_fixed_income, null);
            initViews(rootView);
        }
        // Detaches the cached view from its old container, since a view that still has a parent
        // cannot be added to a new one.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only records the login state; a later resume with a different state
        // restarts the list from page 1 and reloads the header config, because the list request
        // carries the user's customer number.
        if (getActivity() != null) {
            int nowLoginState = 1;
            if (!AccountManager.getInstance().hasLogined(getActivity())) {
                nowLoginState = 2;
            }
            if (lastLoginState == 0) {
                lastLoginState = nowLoginState;
            } else {
                //当登录状态发生改变的时候刷新页面
                if (nowLoginState != lastLoginState) {
                    lastLoginState = nowLoginState;
                    hasMore = true;
                    requestFixedList(false);
                    this.requestHeaderConfig();
                }
            }
        }
    }

    /**
     * Requests the header config and shows the pull-to-refresh spinner; the list itself is not
     * reloaded here. If the spinner is already running, the header is re-requested only when
     * freshHeader is true, so a swipe that fires onRefresh while the layout already reports
     * refreshing still reloads the header.
     */
    public void refreshData(boolean freshHeader) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            if (freshHeader) {
                this.requestHeaderConfig();
            }
            return;
        }
        // The spinner is stopped later by MSG_REFRESH_DONE, which both header callbacks send.
        this.requestHeaderConfig();
        refreshLayout.setRefreshing(true);
        // The nested call passes false, so once isRefreshing reports true it returns without a
        // second header request.
        refreshData(false);
    }

    /**
     * Wires every view, listener and animation, then shows the initial list state and starts the
     * first list and header requests; runs once per cached rootView.
     */
    protected void initViews(View rootView) {
        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        this.northContainer = rootView.findViewById(R.id.north);
        this.scrollView = rootView.findViewById(R.id.scrollView);
        this.scrollView.setOnMyChangeListener(new FundFloatScrollView.OnMyChangeListener() {
            @Override
            public void onTopStateChanged(boolean isTop) {
                // Pull-to-refresh is enabled only while the scroll view is at its top, so a
                // downward drag elsewhere scrolls the content instead.
                refreshLayout.setEnabled(isTop);
            }

            @Override
            public void onBottomReached(boolean isBottom) {
                // Load-more trigger: skipped when the server reported no further items or a list
                // request is already running; pull-to-refresh is turned off while the next page
                // loads.
                if (isBottom) {
                    if (!hasMore) {
                        return;
                    }
                    if (isLoading) {
                        return;
                    }
                    if (listView != null) {
                        refreshLayout.setEnabled(false);
                        if (footerProgress != null) {
                            footerProgress.startProgress();
                        }
                        requestFixedList(true);
                    }
                }
            }
        });
        this.refreshLayout = rootView.findViewById(R.id.refresh_container);
        this.refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        this.refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // true makes refreshData reload the header even when the layout is already
                // refreshing.
                refreshData(true);
            }
        });

        this.northView = rootView.findViewById(R.id.northView);

        // Posted to run after the current message, collapsing the product view to 0dp until a
        // type-44 header module sets it to 145dp.
        this.subscriber.post(new Runnable() {
            @Override
            public void run() {
                setViewHeightDp(northView.getProductView(), 0);
            }
        });

        this.gridView = rootView.findViewById(R.id.grid);
        // Default grid shown before the header config arrives; titles and icons are paired by
        // index, so both arrays must keep the same length, and a type-33 module replaces this
        // list.
        List<FundFixedGridBean> gridBeans = new ArrayList<>();
        String[] titles = new String[]{"货币基金", "券商产品", "保险产品", "私募固收", "收益凭证", "理财基金", "债券基金"};
        int[] icons = new int[]{
                R.drawable.f_fixed_grid_1,
                R.drawable.f_fixed_grid_3,
                R.drawable.f_fixed_grid_2,
                R.drawable.f_fixed_grid_4,
                R.drawable.f_fixed_grid_5,
                R.drawable.f_fixed_grid_6,
                R.drawable.f_fixed_grid_7
        };
        for (int i = 0; i < titles.length; i++) {
            gridBeans.add(new FundFixedGridBean(icons[i], titles[i]));
        }
        gridView.setData(gridBeans);
        adContainer = rootView.findViewById(R.id.f_fixed_ad_container);
        // The three market blocks are filled by header modules 28, 54 and 55 in that order; the
        // first two share one pair of log event keys, the third has its own.
        fixedView1 = rootView.findViewById(R.id.fixedView);
        fixedView1.setLogEvent("gs.jxcp.detail", "gs.jxcp");

        fixedView2 = rootView.findViewById(R.id.fixed54);
        fixedView2.setLogEvent("gs.jxcp.detail", "gs.jxcp");

        fixedView3 = rootView.findViewById(R.id.fixed55);
        fixedView3.setLogEvent("gs.yxhb", "gs.yxhb");

        tiView = rootView.findViewById(R.id.tiView);

        fixedView1.setDistinguishTagColor(true);
        fixedView2.setDistinguishTagColor(true);
        fixedView3.setDistinguishTagColor(true);

        this.periodSelectView = rootView.findViewById(R.id.periodSelector);


        // Replaces the field arrays with new ones holding the four menu labels and arrows, index
        // n-1 for menu n.
        this.menuViews = new TextView[4];
        this.menuViews[0] = ((TextView) rootView.findViewById(R.id.tv_menu_1));
        this.menuViews[1] = ((TextView) rootView.findViewById(R.id.tv_menu_2));
        this.menuViews[2] = ((TextView) rootView.findViewById(R.id.tv_menu_3));
        this.menuViews[3] = ((TextView) rootView.findViewById(R.id.tv_menu_4));
        this.arrowViews = new ImageView[4];
        this.arrowViews[0] = ((ImageView) rootView.findViewById(R.id.iv_arrow_1));
        this.arrowViews[1] = ((ImageView) rootView.findViewById(R.id.iv_arrow_2));
        this.arrowViews[2] = ((ImageView) rootView.findViewById(R.id.iv_arrow_3));
        this.arrowViews[3] = ((ImageView) rootView.findViewById(R.id.iv_arrow_4));
        initAnimations();
        this.optionListView = rootView.findViewById(R.id.option);
        // The adapter's sort mode records which of the four menus has its panel open, with 0
        // meaning none; selectMenu, showOptionPanel and hideOptionPanel all read it.
        optionAdapter = new SortFilterAdapter(getActivity(), 0);
        optionListView.setAdapter(optionAdapter);
        optionAdapter.setSortListener(new SortFilterAdapter.OnSortChangeListener() {
            @Override
            public void onSelectionChanged(int type, int wT, int mInvest, int sortType) {
                hideOptionPanel();
                // Each nonzero index adds its name plus a separator, so when all four are 0 the
                // string stays empty and the tip bar is hidden.
                String result = "";
                productTypeIndex = type;
                workTimeIndex = wT;
                minInvestIndex = mInvest;
                sortTypeIndex = sortType;
                if (type >= 1) {
                    result = SortFilterAdapter.categoryNames[type] + " | ";
                }
                if (wT >= 1) {
                    result = result + SortFilterAdapter.dateNames[wT] + " | ";
                }
                if (mInvest >= 1) {
                    result = result + SortFilterAdapter.amountNames[mInvest] + " |";
                }
                if (sortType >= 1) {
                    result = result + SortFilterAdapter.sortNames[sortType] + " |";
                }
                // refreshFloatContainerView is called only when the tip bar's visibility actually
                // flips.
                if (result.equals("")) {
                    boolean animation = optionTipView.getVisibility() == View.VISIBLE;
                    optionTipView.setVisibility(View.GONE);
                    if (animation) {
                        scrollView.refreshFloatContainerView();
                    }
                } else {
                    boolean animation = optionTipView.getVisibility() == View.GONE;
                    optionTipView.setVisibility(View.VISIBLE);
                    if (animation) {
                        scrollView.refreshFloatContainerView();
                    }
                    try {
                        // Drops the trailing separator, using the untrimmed length: "A | B |" (7
                        // chars) becomes "A | B", while "A | " (4 chars) trims to "A |" and is cut
                        // to "A ". Slashes in names are then shown as separators; an exception
                        // leaves the string as built so far.
                        if (result.trim().endsWith(" |") || (result.trim().endsWith(" | "))) {
                            result = result.trim().substring(0, result.length() - 2);
                        }
                        result = result.replaceAll("/", " | ");
                    } catch (Exception e) {
                    }
                    optionTipText.setText(result);
                }
                // A filter change restarts paging, so hasMore is reset before the page-1 request.
                hasMore = true;
                requestFixedList(false);
            }
        });
        this.periodSelectView.setIVClick(new FundFixedIncomeSelectView.PeriodSelectListener() {
            @Override
            public void onPeriodSelected(int periodSelector) {
                hideOptionPanel();
                periodIndex = periodSelector;
                String result = "";
                if (productTypeIndex >= 1) {
                    result = SortFilterAdapter.categoryNames[productTypeIndex] + " | ";
                }
                if (workTimeIndex >= 1) {
                    result = result + SortFilterAdapter.dateNames[workTimeIndex] + " | ";
                }
                if (minInvestIndex >= 1) {
                    result = result + SortFilterAdapter.amountNames[minInvestIndex] + " |";
                }
                if (sortTypeIndex >= 1) {
                    result = result + SortFilterAdapter.sortNames[sortTypeIndex] + " |";
                }
                if (result.equals("")) {
                    boolean animation = optionTipView.getVisibility() == View.VISIBLE;
                    optionTipView.setVisibility(View.GONE);
                    if (animation) {
                        scrollView.refreshFloatContainerView();
                    }
                } else {
                    boolean animation = optionTipView.getVisibility() == View.GONE;
                    optionTipView.setVisibility(View.VISIBLE);
                    if (animation) {
                        scrollView.refreshFloatContainerView();
                    }
                    try {
                        if (result.trim().endsWith(" |") || (result.trim().endsWith(" | "))) {
                            result = result.trim().substring(0, result.length() - 2);
                        }
                        result = result.replaceAll("/", " | ");
                    } catch (Exception e) {
                    }
                    optionTipText.setText(result);
                }

                // Logs one event for each period index 0..4; any other index logs nothing but is
                // still sent as the Period parameter.
                if (getContext() != null) {
                    if (periodIndex == 0) {
                        EventLogger.logContextEvent(getContext(), "gs.rank.tzqx.all", "19", null);
                    } else if (periodIndex == 1) {
                        EventLogger.logContextEvent(getContext(), "gs.rank.tzqx.3m", "19", null);
                    } else if (periodIndex == 2) {
                        EventLogger.logContextEvent(getContext(), "gs.rank.tzqx.3m6m", "19", null);
                    } else if (periodIndex == 3) {
                        EventLogger.logContextEvent(getContext(), "gs.rank.tzqx.6m12m", "19", null);
                    } else if (periodIndex == 4) {
                        EventLogger.logContextEvent(getContext(), "gs.rank.tzqx.12m", "19", null);
                    }
                }
                hasMore = true;
                requestFixedList(false);
            }
        });
        optionTipView = rootView.findViewById(R.id.option_tip);
        optionTipText = rootView.findViewById(R.id.option_tip_tv);
        optionTipClose = rootView.findViewById(R.id.option_tip_close);
        // Closing the tip clears the four menu filters in both the fields and the adapter but
        // keeps the chosen period, then reloads page 1 and scrolls to the list once it arrives.
        optionTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionTipView.setVisibility(View.GONE);
                scrollView.refreshFloatContainerView();
                scrollView.reLayoutFloatConainerView();
                productTypeIndex = 0;
                workTimeIndex = 0;
                minInvestIndex = 0;
                sortTypeIndex = 0;
                optionAdapter.resetIndices();
                scrollToTopPending = true;
                requestFixedList(false);
            }
        });

        optionMask = rootView.findViewById(R.id.option_mb);
        // Posted so the change runs after layout; the mask is stretched to the full screen height,
        // and a tap on it closes the option panel.
        optionMask.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionMask.getLayoutParams();
                lp.height = (int) DeviceInfoUtil.getScreenHeight(getActivity());
                optionMask.setLayoutParams(lp);
            }
        });
        optionMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOptionPanel();
            }
        });


        this.southContainer = rootView.findViewById(R.id.msouth);
        final View topMenu = rootView.findViewById(R.id.rl_topMenu);
        // Posted so topMenu has been measured; e.g. a 1920px screen, a 150px menu and 60dp at
        // density 3 (180px) give a 1590px section.
        this.southContainer.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) southContainer.getLayoutParams();
                lp.height = (int) DeviceInfoUtil.getScreenHeight(getActivity()) - topMenu.getMeasuredHeight() - DeviceUtil.dpToPx(getActivity(), 60.0F);
                southContainer.setLayoutParams(lp);
            }
        });

        // Menus 1 to 4 each open or close the option panel for their category and log a click
        // event.
        rootView.findViewById(R.id.type1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(1);
                EventLogger.logContextEvent(getContext(), "gs.rank.cplx", "19", null);
            }
        });
        rootView.findViewById(R.id.type2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(2);
                EventLogger.logContextEvent(getActivity(), "gs.rank.qxsj", "19", null);
            }
        });
        rootView.findViewById(R.id.type3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(3);
                EventLogger.logContextEvent(getActivity(), "gs.rank.qgje", "19", null);
            }
        });
        rootView.findViewById(R.id.type4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(4);
                EventLogger.logContextEvent(getActivity(), "gs.rank.cypx", "19", null);
            }
        });

        this.listLoadingBoard = rootView.findViewById(R.id.loading_list_board);
        // Retry tap on the list board; ignored while the board is already loading.
        this.listLoadingBoard.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//点击加载
                if (listLoadingBoard.isLoading()) {
                    return;
                }
                requestFixedList(false);
            }
        });
        this.listView = (MyListView) rootView.findViewById(R.id.rv);

        // Runs the MSG_LIST_SUCCESS branch directly rather than through the handler, so the footer
        // and an adapter over the empty dataList exist before the first request returns.
        Message initMsg = Message.obtain();
        initMsg.what = MSG_LIST_SUCCESS;
        obtainMsg(initMsg);
        requestFixedList(false);//预请求第一页数据
        // Fetches the header config and starts the spinner, which MSG_REFRESH_DONE stops.
        refreshData(false);
    }

    /**
     * Sets a view's height from dp converted to pixels; does nothing once the fragment is detached
     * from its activity.
     */
    private void setViewHeightDp(View view, int dp) {
        if (getActivity() != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = DeviceUtil.dpToPx((Context) getActivity(), (float) dp);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Scrolls the header out of view first so the menu and panel sit at the top, then toggles:
     * tapping the menu that is already open closes the panel, any other tap opens or switches to
     * that menu.
     */
    private void selectMenu(int menuId) {
        scrollView.mScrollTo(0, northContainer.getMeasuredHeight());
        if (optionAdapter != null) {
            if (optionListView.getVisibility() == View.VISIBLE) {
                if (optionAdapter.getSortMode() == menuId) {
                    hideOptionPanel();
                } else {
                    showOptionPanel(menuId);
                }
            } else {
                showOptionPanel(menuId);
            }
        }
    }

    private void initAnimations() {
        slideInAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        // Both slides use a decelerating interpolator, and their listeners have empty bodies.
        slideInAnimation.setDuration(200);
        slideInAnimation.setInterpolator(new DecelerateInterpolator());
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        slideOutAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f
        );
        slideOutAnimation.setDuration(200);
        slideOutAnimation.setInterpolator(new DecelerateInterpolator());
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Arrow rotations loaded from resources; showOptionPanel and hideOptionPanel start them on
        // the matching arrow.
        rotateUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim_180);
        rotateDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim_ni_180);
    }

    private void hideOptionPanel() {//隐藏排序选项
        // Scrolling is re-enabled whether or not the panel was open, undoing the lock set in
        // showOptionPanel.
        scrollView.setCanScroll(true);
        if (optionListView.getVisibility() == View.VISIBLE) {
            //重置固定产品那个选项
            optionListView.setVisibility(View.GONE);
            if (optionAdapter != null) {
                // Restores the open menu's grey label and down arrow and clears the sort mode;
                // with mode 0 the index -1 throws and the catch skips these steps.
                try {
                    menuViews[optionAdapter.getSortMode() - 1].setTextColor(getResources().getColor(R.color.grey_666666));
                    arrowViews[optionAdapter.getSortMode() - 1].startAnimation(rotateDownAnimation);
                    arrowViews[optionAdapter.getSortMode() - 1].setImageResource(R.drawable.f_arrow_down_grey);
                    optionAdapter.setSortModeSilently(0);
                } catch (Exception e) {
                }
            }
            optionMask.setVisibility(View.GONE);
        }
    }

    private void showOptionPanel(int menuId) {//显示排序选项
        // Locks the scroll view while the panel is open; hideOptionPanel unlocks it.
        scrollView.setCanScroll(false);
        optionMask.setVisibility(View.VISIBLE);
        if (optionListView.getVisibility() == View.GONE) {
            optionListView.setVisibility(View.VISIBLE);
        }
        if (optionAdapter != null) {
            try {
                // When switching from another open menu, that menu is reset before menuId is
                // highlighted; the range check stops mode 0 from indexing -1.
                if (optionAdapter.getSortMode() > 0 && optionAdapter.getSortMode() <= arrowViews.length) {
                    menuViews[optionAdapter.getSortMode() - 1].setTextColor(getResources().getColor(R.color.grey_666666));
                    arrowViews[optionAdapter.getSortMode() - 1].startAnimation(rotateDownAnimation);
                    arrowViews[optionAdapter.getSortMode() - 1].setImageResource(R.drawable.f_arrow_down_grey);
                }
                menuViews[menuId - 1].setTextColor(getResources().getColor(R.color.f_c1));
                arrowViews[menuId - 1].startAnimation(rotateUpAnimation);
                arrowViews[menuId - 1].setImageResource(R.drawable.f_arrow_up);
                // Both adapter calls set the mode to menuId, which selectMenu later compares with
                // the tapped menu to decide whether to close.
                optionAdapter.setSortModeSilently(menuId);
                optionAdapter.setSortMode(menuId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            // Header request failed: the whole-page board shows an error, and a tap on it reloads
            // both the list and the header.
            case MSG_HEADER_ERROR: {
                //网络失败，整个页面都可以点击，点击后重新请求列表和头部配置
                isLoading = false;
                loadingBoard.setVisibility(View.VISIBLE);
                loadingBoard.dismissProgressByError();
                loadingBoard.setOnWholeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingBoard.startProgress();
                        requestFixedList(false);
                        refreshData(false);
                    }
                });
            }
            break;
            case MSG_REFRESH_DONE: {
                // Stops the pull-to-refresh spinner once a header response, successful or not, has
                // been handled.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            }
            case MSG_LIST_SUCCESS: {
                isLoading = false;
                // A pending scroll from closing the tip bar brings the list section to the top
                // after the new page arrives.
                if (scrollToTopPending) {
                    scrollToTopPending = false;
                    scrollView.mScrollTo(0, northContainer.getMeasuredHeight());
                }
                // The list stays invisible while the footer and adapter are swapped, then is shown
                // again at the end of this branch.
                listView.setVisibility(View.INVISIBLE);
                // The footer is inflated and added only once; on later first pages it is reset to
                // the progress state.
                if (listView.getFooterViewsCount() < 1) {
                    footerView = getActivity().getLayoutInflater().inflate(R.layout.pull_to_refresh_footer, null);
                    footerView.setBackgroundColor(getResources().getColor(R.color.white));
                    footerProgress = (FundLoadFooterView) footerView.findViewById(R.id.pull_to_refresh_progress);
                    reloadText = ((TextView) footerView.findViewById(R.id.reLoad));
                    listView.addFooterView(footerView);
                } else {
                    footerProgress.setVisibility(View.VISIBLE);
                    reloadText.setVisibility(View.GONE);
                }
                // A new adapter is bound over the shared dataList, which listCallback has already
                // filled for this page.
                listAdapter = new FixedListAdapter(getActivity(), dataList);
                listView.setAdapter(listAdapter);
                // Queues the end-of-list footer when page 1 already held every item.
                if (!hasMore) {
                    subscriber.sendEmptyMessage(MSG_NO_MORE_DATA);
                }
                listView.setVisibility(View.VISIBLE);
            }
            break;
            // End of data: the footer shows the bottom text with a no-op click listener, so
            // tapping it does nothing.
            case MSG_NO_MORE_DATA:
                isLoading = false;
                scrollToTopPending = false;
                if ((listView.getFooterViewsCount() > 0) && (footerView != null)) {
                    footerProgress.setVisibility(View.GONE);
                    reloadText.setText("已经到底了");
                    reloadText.setVisibility(View.VISIBLE);
                    reloadText.setClickable(true);
                    reloadText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
                break;
            // Appended page: the adapter is pointed at the same dataList and redrawn, and the
            // footer is kept visible.
            case MSG_LOAD_MORE_SUCCESS: {
                isLoading = false;
                scrollToTopPending = false;
                listAdapter.setBeans(dataList);
                listAdapter.notifyDataSetChanged();
                footerView.setVisibility(View.VISIBLE);
                if (!hasMore) {
                    subscriber.sendEmptyMessage(MSG_NO_MORE_DATA);
                }
                break;
            }
            // Load-more failed: the footer offers a retry that requests the same pageIndex, since
            // it was not advanced.
            case MSG_LOAD_MORE_FAILED: {
                isLoading = false;
                scrollToTopPending = false;
                if ((listView.getFooterViewsCount() > 0) && (footerView != null)) {
                    footerProgress.setVisibility(View.GONE);
                    reloadText.setText("加载失败，请点击重试");
                    reloadText.setVisibility(View.VISIBLE);
                    reloadText.setClickable(true);
                    reloadText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            footerProgress.setVisibility(View.VISIBLE);
                            reloadText.setVisibility(View.GONE);
                            requestFixedList(true);
                        }
                    });
                }
                break;
            }
            case MSG_FIRST_PAGE_FAILED: {
                //第一页网络请求失败，展示无图的错误页面
                isLoading = false;
                scrollToTopPending = false;
                // Shows the no-picture error board; the footer is hidden so no progress row is
                // left under it.
                listLoadingBoard.setNoPicMode(true);
                listLoadingBoard.dismissProgressByError();
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                break;
            }
            // A network failure on page 1 keeps the board's current picture mode, unlike
            // MSG_FIRST_PAGE_FAILED.
            case MSG_FIRST_PAGE_NET_ERROR: {
                isLoading = false;
                scrollToTopPending = false;
                listLoadingBoard.dismissProgressByError();
                break;
            }
            default:
        }
    }

    /**
     * Posts the app version to the fixed-income config endpoint, with headerCallback handling the
     * response; skipped once the fragment is detached.
     */
    private void requestHeaderConfig() {
        if (getActivity() != null) {
            String url = UrlConfig.appConfigUrl + "config/FixedIncomeFinance/";
            Hashtable<String, String> parmars = new Hashtable<String, String>();
            parmars.put("appVersion", CommonUtils.getAppVersionName(getActivity()));
            Call call = FundRetrofit.getDefaultService().postForm(url, parmars);
            addRequest(new FundCall(call, headerCallback));
        }
    }

    /**
     * Starts a list request: false resets to page 1 and clears the shown data, true asks for
     * pageIndex with footer progress shown. The response goes to listCallback.
     */
    private void requestFixedList(final boolean isLoadMore) {
        // Set first so onBottomReached cannot start another page while this one is running.
        isLoading = true;
        if (!isLoadMore) {
            listView.setVisibility(View.INVISIBLE);
            listLoadingBoard.startProgress();
            // Cleared now so the adapter shows nothing while page 1 loads; listCallback clears
            // again on page 1 before adding items.
            dataList.clear();
            if (this.listAdapter != null) {
                this.listAdapter.notifyDataSetChanged();
            }
            pageIndex = 1;
        } else {
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
            if (footerProgress != null) {
                footerProgress.startProgress();
            }
        }
        if (getActivity() != null) {
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
            // Fixed page size of 10; pageIndex is sent as pageindex.
            params.put("Pagesize", "10");
            params.put("IsJZGS", true + "");
            params.put("IsSQ", "0");
            params.put("pageindex", (pageIndex) + "");
            // These checks only drop negative indices; productTypeIndex is additionally mapped
            // through productTypes and needs to be within 0..3.
            if (periodIndex >= 0) {
                params.put("Period", (periodIndex) + "");
            }
            if (productTypeIndex >= 0 && productTypeIndex < productTypes.length) {
                params.put("ProductType", (productTypes[productTypeIndex]) + "");
            }
            if (workTimeIndex >= 0) {
                params.put("WorkTime", (workTimeIndex) + "");
            }
            if (minInvestIndex >= 0) {
                params.put("Mininvest", (minInvestIndex) + "");
            }
            if (sortTypeIndex >= 0) {
                params.put("SortType", (sortTypeIndex) + "");
            }

            // The parameters pass through two common-param fillers in turn; the second receives
            // the first's result, and its output is what gets posted.
            Hashtable<String, String> commonWebParams = TradeParamUtil.fillCommonParams(getActivity(), params, false);

            String requestUrl = UrlConfig.getFundMNewApiUrl() + "fundmnfixedincome";
            Hashtable<String, String> moreOtherParams = TradeUrlUtil.fillCommonParams(getActivity(), commonWebParams);
            Call call = FundRetrofit.getDefaultService().postForm(requestUrl, moreOtherParams);
            addRequest(new FundCall(call, listCallback));
        }
    }


    /**
     * Renders the header from the config response: each module's ModuldType string picks the view
     * it fills, and types with no branch here are ignored.
     */
    private FundCallBack<String> headerCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            try {
                FundLogger.logLong("AAAFF", "ProductCallBack:" + response);
                JSONObject jsonObject = new JSONObject(response);
                // resultCode 0 is success; any other value, or any parse exception, shows a toast
                // and only stops the spinner, leaving the whole-page board and header as they
                // were.
                if (jsonObject.optInt("resultCode") == 0) {
                    JSONObject datas = jsonObject.getJSONObject("datas");
                    JSONArray modules = datas.getJSONArray("Modules");
                    // Banners are added again on every response, so the container is cleared first
                    // to avoid duplicates after a refresh.
                    adContainer.removeAllViews();
                    for (int i = 0; i < modules.length(); i++) {
                        JSONObject module = modules.getJSONObject(i);
                        // Type 44 fills the product card in the north view and expands it from 0dp
                        // to 145dp; the scroll height is refreshed after layout so the new height
                        // is counted.
                        if (module.getString("ModuldType").equals("44")) {
                            FundFixedProductBean fixedProductBean = JsonUtil.fromJson(module.toString(), FundFixedProductBean.class);
                            northView.setVisibility(View.VISIBLE);
                            northView.setProductData(fixedProductBean);
                            setViewHeightDp(northView.getProductView(), 145);

                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.refreshScrollHeigh();
                                }
                            });
                        } else if (module.getString("ModuldType").equals("33")) {
                            List<FundFixedGridBean> list = new ArrayList<>();
                            JSONArray items = module.getJSONArray("Items");
                            for (int j = 0; j < items.length(); j++) {
                                list.add(JsonUtil.fromJson(items.getJSONObject(j).toString(), FundFixedGridBean.class));
                            }
                            gridView.setData(list);
                            gridView.setVisibility(View.VISIBLE);
                        } else if (module.getString("ModuldType").equals("28")) {
                            fixedView1.setData(module.toString());
                            fixedView1.setVisibility(View.VISIBLE);
                        } else if (module.getString("ModuldType").equals("54")) {
                            fixedView2.setData(module.toString());
                            fixedView2.setVisibility(View.VISIBLE);
                        } else if (module.getString("ModuldType").equals("55")) {
                            fixedView3.setData(module.toString());
                            fixedView3.setVisibility(View.VISIBLE);
                        } else if (module.getString("ModuldType").equals("40")) {
                            // Views that need an activity are skipped when the fragment is
                            // detached.
                            if (getActivity() != null) {
                                tiView.setData(getActivity(), module.toString());
                                tiView.setVisibility(View.VISIBLE);
                            }
                        } else if (module.getString("ModuldType").equals("39001")) {
                            if (getActivity() != null) {
                                // Each 39001 module adds a new banner view to adContainer.
                                FundHomeTitleAdView bannerImageView = new FundHomeTitleAdView(getActivity(), 2.59F);
                                bannerImageView.setData(module.toString(), "19");
                                bannerImageView.setPointColor(Color.parseColor("#DFDFDF"), Color.parseColor("#FF4400"));
                                adContainer.addView(bannerImageView);
                                adContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Only a successful response hides the whole-page board.
                    loadingBoard.setVisibility(View.GONE);
                    subscriber.sendEmptyMessage(MSG_REFRESH_DONE);

                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                    }
                    subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
                }
            } catch (Exception e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                }
                subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
            }
        }

        // Network error: stops the spinner and shows the whole-page retry board.
        @Override
        public void onError(Response call, Throwable t) {
            subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
            subscriber.sendEmptyMessage(MSG_HEADER_ERROR);
        }
    };


    /**
     * Parses one list page into dataList, updates hasMore and pageIndex, and posts the matching
     * outcome; until the increment, pageIndex still equals the requested page, which decides
     * page-1 versus load-more handling.
     */
    private FundCallBack<String> listCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            try {
                FundLogger.logLong("AAAFF", "FixedCallBack:" + response);
                JSONObject jsonObject = new JSONObject(response);
                // ErrCode 0 is success; any other value, or any parse exception, is reported as a
                // failure of the current page.
                if (jsonObject.optInt("ErrCode") == 0) {
                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    JSONArray listJsArray = jsonObject.getJSONArray("Datas");
                    for (int i = 0; i < listJsArray.length(); i++) {
                        JSONObject item = listJsArray.getJSONObject(i);
                        FundFixedListBean fundFixedListBean = new FundFixedListBean();
                        fundFixedListBean.setFUNDCODE(item.optString("FUNDCODE"));
                        fundFixedListBean.setFUNDNAME(item.optString("FUNDNAME"));
                        fundFixedListBean.setPRODUCTTYPEMARK(item.optString("PRODUCTTYPEMARK"));
                        fundFixedListBean.setIPESTART(item.optString("IPESTART"));
                        fundFixedListBean.setVALUEDATE(item.optString("VALUEDATE"));
                        fundFixedListBean.setISLOGIN(item.optString("ISLOGIN"));
                        fundFixedListBean.setIS_QSSYPZ(item.optString("IS_QSSYPZ"));
                        fundFixedListBean.setISHOT(item.optString("ISHOT"));
                        fundFixedListBean.setMININVEST(item.optString("MININVEST"));
                        fundFixedListBean.setRISKLEVEL(item.optString("RISKLEVEL"));
                        fundFixedListBean.setPROFITANNUAL(item.optString("PROFITANNUAL"));
                        fundFixedListBean.setMARK(item.optString("MARK"));
                        fundFixedListBean.setOPERATIONPERIOD(item.optString("OPERATIONPERIOD"));
                        fundFixedListBean.setSELLSTATE(item.optString("SELLSTATE"));
                        fundFixedListBean.setNAV(item.optString("NAV"));
                        fundFixedListBean.setNAVMARK(item.optString("NAVMARK"));
                        fundFixedListBean.setVERTYPE(item.optString("VERTYPE"));

                        // Each item carries its link target in a nested LinkInfo object, copied
                        // into a FundHomeMoreLinkItem.
                        FundHomeMoreLinkItem linkInfo = new FundHomeMoreLinkItem();
                        JSONObject jsonLinkObj = item.optJSONObject("LinkInfo");

                        linkInfo.setAdId(jsonLinkObj.optLong("AdId"));
                        linkInfo.setLinkType(jsonLinkObj.optInt("LinkType"));
                        linkInfo.setLinkTo(jsonLinkObj.optString("LinkTo"));
                        fundFixedListBean.setLinkInfo(linkInfo);

                        dataList.add(fundFixedListBean);
                    }
                    // More pages exist while fewer items are held than TotalCount, e.g. with
                    // TotalCount 25, 10 items after page 1 and 20 after page 2 keep hasMore true,
                    // and 25 after page 3 clear it.
                    int totalCount = jsonObject.getInt("TotalCount");
                    if (dataList.size() < totalCount) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // An empty first page shows the empty board instead of the list; otherwise
                    // page 1 is shown via MSG_LIST_SUCCESS and later pages are appended via
                    // MSG_LOAD_MORE_SUCCESS.
                    if (pageIndex == 1) {
                        if (dataList.size() == 0) {
                            listLoadingBoard.dismissProgressByEmpty("暂无基金", null);
                        } else {
                            listLoadingBoard.dismissProgress();
                            subscriber.sendEmptyMessage(MSG_LIST_SUCCESS);
                        }
                    } else {
                        subscriber.sendEmptyMessage(MSG_LOAD_MORE_SUCCESS);
                    }
                    // Advanced only after a successful page, before the period data is read.
                    pageIndex++;
                    // Without an Expansion object the period labels keep their previous values.
                    JSONObject Expansion = jsonObject.optJSONObject("Expansion"); //期限
                    if (Expansion == null) {
                        return;
                    }
                    JSONArray Data = Expansion.getJSONArray("Datas");

                    // One label per period index 0..4, left as "--" when the server sends no entry
                    // for that index.
                    String[] periodsText = new String[]{"--", "--", "--", "--", "--"};

                    for (int i = 0; i < Data.length(); i++) {
                        int period = Data.getJSONObject(i).getInt("period");
                        try { //period 超出范围时忽略
                            periodsText[period] = Data.getJSONObject(i).getString("PROFITANNUAL");
                        } catch (Exception e) {
                            //不进行操作
                        }
                    }
                    periodSelectView.setDatas(periodsText);
                } else {
                    // A failure on page 1 shows the no-picture board; on later pages the footer
                    // offers a retry.
                    if (pageIndex == 1) {
                        subscriber.sendEmptyMessage(MSG_FIRST_PAGE_FAILED);
                    } else {
                        subscriber.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
                    }
                }
            } catch (Exception e) {
                if (pageIndex == 1) {
                    subscriber.sendEmptyMessage(MSG_FIRST_PAGE_FAILED);
                } else {
                    subscriber.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
                }
            }
        }

        // Network errors split the same way, with page 1 using MSG_FIRST_PAGE_NET_ERROR and later
        // pages the footer retry.
        @Override
        public void onError(Response call, Throwable t) {
            if (pageIndex == 1) { //首页请求
                subscriber.sendEmptyMessage(MSG_FIRST_PAGE_NET_ERROR);
            } else {
                subscriber.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
            }
        }
    };

}
