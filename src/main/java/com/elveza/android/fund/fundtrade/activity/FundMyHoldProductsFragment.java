/*
 * Shows the user's held fund products in a pull-to-refresh list, with dropdown menus for fund
 * type, bank card and sort order, and buttons that open the purchase and regular-investment
 * screens. loadProducts sends a request built from the fund-type argument and the chosen card.
 * handleResponse parses the reply and posts a message code that obtainMsg applies to the views.
 * Errors and loading-hide go through the same message path. One ListView serves all three
 * dropdowns, and selectedTab decides its options, its checked row and what a tap does. Slide
 * animations open and close it, and their listeners settle the cover view and the top menu.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.BankCard;
import com.elveza.android.fund.fundtrade.bean.FundGroupBase;
import com.elveza.android.fund.fundtrade.ui.FundProductListView;
import com.elveza.android.fund.fundtrade.util.FundTradeRequests;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ErrorDialogUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.HoldingTipUtil;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;

/**
 * Must be hosted by FundMyHoldProductsActivity, because showOptionList and hideOptionList cast
 * getActivity() to that class to switch its scrolling.
 */
public class FundMyHoldProductsFragment extends FundHttpListenerFragment
        implements View.OnClickListener, BaseNavigationCallback, GoBackListener {
    /**
     * Values of selectedTab, which picks the dropdown the shared option list is showing. TAB_ASSET
     * is the fund-type menu.
     */
    private static final int TAB_ASSET = 0;
    private static final int TAB_BANK = 1;
    private static final int TAB_OTHER = 2;
    private static final String PREF_OTHER_DEFAULT_SELECTION = "OPTIONMENU_OTHER_DEFAULT_SELECTION";
    /**
     * Static fields, so card data loaded by one instance is shared by every instance of this
     * fragment for the life of the process. A later fragment can then open the bank menu without a
     * new request.
     */
    public static ArrayList<BankCard> bankCards;
    /**
     * Filled in obtainMsg case 2 from bankCards, one entry per card and in the same order, so a
     * row position indexes both arrays alike.
     */
    public static String[] bankCardNos;
    /**
     * Codes handled by obtainMsg. Codes 1 and 2 are also posted from handleResponse for product
     * and bank-card data.
     */
    private static final int MSG_REFRESH_DONE = 1501;
    private static final int MSG_LOAD_ERROR = 1502;
    private static final String ARG_TITLE = "title";
    private static final String ARG_TYPE = "type";
    private static final int TAB_ASSET_VALUE = 1;
    private static final int TAB_PROFIT_VALUE = 2;
    private static final int TAB_CODE_VALUE = 3;
    private View rootView;
    private TextView bankText;
    private TextView otherText;
    private RelativeLayout bankLayout;
    private RelativeLayout otherLayout;
    private View coverView;
    private RelativeLayout sortLayout;
    private LinearLayout sortBar;
    private RelativeLayout topMenu;
    private View dividerView;
    private FundProductListView productList;
    private ListView optionListView;
    private OptionAdapter optionAdapter;
    private TextView investText;
    private TextView buyText;
    private FundMyHoldProductsActivity.TabSelectListener typeListener;
    private RelativeLayout emptyHintLayout;
    private LinearLayout bottomMenu;
    private RelativeLayout contentLayout;
    private FundRefreshView refreshView;
    private TextView emptyHintText;
    private FundSwipeRefreshLayout refreshLayout;
    private ImageView bankArrow;
    private ImageView otherArrow;
    private TranslateAnimation slideInAnim;
    private TranslateAnimation slideOutAnim;
    private Animation arrowUpAnim;
    private Animation arrowDownAnim;
    private BankCard selectedBankCard;
    private int selectedTab;
    private boolean firstLoad;
    /**
     * Cached height of topMenu, used to shift the option list's top margin. It stays 0 until the
     * menu has been laid out.
     */
    private int topMenuHeight;
    /**
     * Set when a downward fling wants to hide the top and bottom menus while the dropdown is open.
     * The next idle scroll state applies the hide.
     */
    private boolean topMenuHidePending;
    /**
     * Set when the list comes to rest at the top with the dropdown open. The slide-out end handler
     * then shows the top menu.
     */
    private boolean topMenuShowPending;
    private GTitleBar titleBar;
    private TextRequest currentRequest;
    /**
     * Last parsed product data. obtainMsg and updateEmptyHint read it, and onResume skips
     * reloading once it is non-null.
     */
    private FundGroupBase productResult;
    private String cachedKey;
    /**
     * Indexed by selectedType (0 to 4), so typeNames, assetTitles and typeTrackIds must keep the
     * same length and order.
     */
    private String[] typeNames = new String[]{"全部基金产品", "定期宝", "指数宝", "高端理财", "组合宝"};
    private String[] assetTitles = new String[]{"基金资产", "定期宝资产", "指数宝资产", "高端理财资产", "组合总资产"};
    /**
     * assetSortNames fills the dropdown rows, while otherSortNames holds the shorter label shown
     * on the tab. Both are indexed by selectedSortIndex, so their orders must match.
     */
    private String[] assetSortNames = new String[]{"持仓资产序", "持仓盈亏序", "基金代码序"};
    private String[] otherSortNames = new String[]{"资产排序", "盈亏排序", "代码排序"};
    private String[] typeTrackIds = new String[]{"jjcp.type.all", "jjcp.type.dqb", "jjcp.type.zsb", "jjcp.type.gaoduan", "jjcp.type.zhb"};
    private String[] assetTrackIds = new String[]{"jjcp.asset.cczc", "jjcp.asset.ljyk", "jjcp.asset.code"};
    private int selectedType = TAB_ASSET;
    private int selectedBankIndex = TAB_ASSET;
    private int selectedSortIndex = TAB_ASSET;
    /**
     * Raw type from the arguments. fundTypeArg holds the value sent to the server and the product
     * list.
     */
    private int fundType = TAB_ASSET;// 0 为所有基金（1：定期宝,2：指数宝,3：高端理财,4：组合宝）
    private int fundTypeArg = fundType;
    /**
     * Restarts the progress on the error view and repeats the product request with the current
     * type and card.
     */
    protected View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            refreshView.startProgress();
            loadProducts();
        }
    };

    /**
     * 描述：获取资金列表实例fragment.
     *
     * @param title the title
     * @param type  the type
     * @return the new instance
     */
    public static FundMyHoldProductsFragment newInstance(CharSequence title, int type) {
        // The title and type go into the arguments so they survive re-creation.
        // startTitleBarProgress reads the type back.
        FundMyHoldProductsFragment fragment = new FundMyHoldProductsFragment();

        Bundle bundle = new Bundle();
        bundle.putCharSequence(ARG_TITLE, title);
        bundle.putInt(ARG_TYPE, type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, listeners and animations are built only on the first call. Later calls reuse the
        // same root and keep its state. startTitleBarProgress must run before initViews,
        // because initViews passes fundTypeArg to the product list.
        if (rootView == null) {
            // The layout is inflated with attachToRoot false because the caller attaches the
            // returned view itself.
            rootView = inflater.inflate(R.layout.f_activity_fund_products, container, false);
            startTitleBarProgress();
            initViews();
            initAnimations();
            firstLoad = true;
        }
        // A reused root may still be attached to the container from an earlier call. Detaching it
        // first avoids the IllegalStateException that ViewGroup.addView throws for a child that
        // already has a parent.
        ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(rootView);
        }
        return rootView;
    }

    /**
     * May be called before onCreateView, while refreshLayout and optionListView are still null.
     * The empty catch swallows that failure.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page leaves view, the spinner is stopped and an open dropdown is slid away, so
        // neither is left showing when the user returns.
        if (!isVisibleToUser) {
            try {
                refreshLayout.setRefreshing(false);
                if (optionListView.getVisibility() == View.VISIBLE) {
                    hideOptionMenu();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The flag tells the slide-out end handler to force the top menu visible after a
     * pull-to-refresh, then clears it.
     */
    private void onRefreshRequested() {
        productList.setHasRefreshed(true);
        loadProducts();
    }

    /**
     * 描述：读取参数中的产品类型.
     */
    protected void startTitleBarProgress() {
        // Without arguments, fundType, selectedType and fundTypeArg keep their initial 0.
        if (getArguments() != null) {
            fundType = getArguments().getInt(ARG_TYPE);
            selectedType = fundType;
            // Type 0 is sent as 0, and every other type is shifted up by one. For example, type 1
            // becomes 2 and type 4 becomes 5.
            if (fundType == 0)
                fundTypeArg = fundType;
            else
                fundTypeArg = fundType + 1;
        }
    }

    /**
     * Reads fundTypeArg, so it must run after startTitleBarProgress. It also needs rootView to be
     * inflated.
     */
    protected void initViews() {
        titleBar = (GTitleBar) rootView.findViewById(R.id.title_tradeMain);
        TitleBarHelper.setup(getActivity(), titleBar, 10, "基金产品");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        // Pushes a back record before starting the query page, so ActivityBackStack can return
        // here.
        titleBar.setCustomRightButton(0, "交易查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getActivity(), "jjcp.nav.query");
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("html5type", 4);
                startActivity(intent);
            }
        });

        productList = (FundProductListView) rootView.findViewById(R.id.lvFundProduct);
        // The product list gets the shifted type argument, not the raw fundType.
        productList.setFundType(fundTypeArg);
        coverView = rootView.findViewById(R.id.vCover);
        coverView.setOnClickListener(this);
        optionListView = (ListView) rootView.findViewById(R.id.lvOption);
        // The adapter starts with the fund-type names. updateOptions replaces its rows each time a
        // dropdown opens.
        optionAdapter = new OptionAdapter(typeNames);
        optionListView.setAdapter(optionAdapter);

        bankLayout = (RelativeLayout) rootView.findViewById(R.id.rlBank);
        bankLayout.setOnClickListener(this);
        otherLayout = (RelativeLayout) rootView.findViewById(R.id.rlOther);
        otherLayout.setOnClickListener(this);
        bankText = (TextView) rootView.findViewById(R.id.tv_menu_bankcard);
        otherText = (TextView) rootView.findViewById(R.id.tv_menu_other);
        bankArrow = (ImageView) rootView.findViewById(R.id.iv_arrow_bank);
        otherArrow = (ImageView) rootView.findViewById(R.id.iv_arrow_other);

        emptyHintLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fund_product_not_fund_hint);
        emptyHintText = (TextView) rootView.findViewById(R.id.tv_fund_product_not_fund);

        // The spinner is turned on at once because onResume starts the first load.
        // MSG_REFRESH_DONE turns it off.
        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshRequested();
            }
        });

        refreshLayout.setProgressViewOffset(false, 0, DeviceUtil.dpToPx(getActivity(), 42f));
        refreshLayout.setRefreshing(true);
        refreshLayout.setRefreshEntry();

        sortBar = (LinearLayout) rootView.findViewById(R.id.llsortbar);
        topMenu = (RelativeLayout) rootView.findViewById(R.id.rl_topMenu);
        // The product list receives the menus and the option list so it can change their
        // visibility itself, for example while it runs its own top-menu animation.
        productList.setTopMenu(topMenu);
        productList.setLvOption(optionListView);
        productList.setRlBank(bankLayout);
        productList.setRlOther(otherLayout);

        dividerView = rootView.findViewById(R.id.v_divider);
        refreshView = (FundRefreshView) rootView.findViewById(R.id.tvhint_webviewloadfail);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlcontent);
        bottomMenu = (LinearLayout) rootView.findViewById(R.id.ll_bottomMenu);
        productList.setButtomMenu(bottomMenu);
        buyText = (TextView) rootView.findViewById(R.id.tv_buy);
        investText = (TextView) rootView.findViewById(R.id.tv_invest);
        buyText.setOnClickListener(this);
        investText.setOnClickListener(this);

        // Restores the last sort choice saved by updateSelectedLabel. Values outside 0..2, or the
        // missing-key default of -1, leave index 0 and the layout's label.
        final int selectPosition_other = getSharedPrefs().getInt(PREF_OTHER_DEFAULT_SELECTION, -1);
        if (selectPosition_other != -1 && selectPosition_other < otherSortNames.length
                && selectPosition_other >= TAB_ASSET) {
            selectedSortIndex = selectPosition_other;
            otherText.setText(otherSortNames[selectedSortIndex]);
        }

        // Hides the top and bottom menus on an upward fling and shows them on a downward fling or
        // when the list comes to rest at its top. Changes requested while the dropdown is open are
        // deferred through the two pending flags.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // The list counts as at its top only when the first row is visible and the
                        // list root's top is 0.
                        if (productList.getFirstVisiblePosition() == 0 && productList.getRoot().getTop() == 0
                                && topMenu.getVisibility() == View.GONE) {
                            // With the dropdown open, the menu is not shown here.
                            // topMenuShowPending makes the slide-out end handler show it once the
                            // dropdown closes.
                            if (optionListView.getVisibility() == View.VISIBLE) {
                                topMenuShowPending = true;
                                return;
                            }
                            topMenu.setVisibility(View.VISIBLE);
                            bottomMenu.setVisibility(View.VISIBLE);
                            topMenu.setAlpha(1);
                            bottomMenu.setAlpha(1);
                        } else if (topMenu.getVisibility() == View.VISIBLE && bottomMenu.getVisibility() == View.VISIBLE
                                && topMenuHidePending) {
                            // This applies the hide deferred by a fling that happened while the
                            // dropdown was open.
                            topMenuHidePending = false;
                            topMenu.setAlpha(0f);
                            bottomMenu.setAlpha(0f);
                            topMenu.setVisibility(View.GONE);
                            bottomMenu.setVisibility(View.GONE);
                        }
                        break;

                    case SCROLL_STATE_FLING:
                        FundLogger.debug("STATE_FLING", "fling-----------");
                        // getMoveDistanceY above 0 counts as a downward finger move. Zero falls
                        // into the hide branch.
                        if (productList.getMoveDistanceY() > 0) {// 手指往下移动，展开
                            if (topMenu.getVisibility() == View.GONE && bottomMenu.getVisibility() == View.GONE) {
                                topMenu.setAlpha(1);
                                bottomMenu.setAlpha(1);
                                topMenu.setVisibility(View.VISIBLE);
                                bottomMenu.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The menus are not hidden under an open dropdown. The hide is marked
                            // pending and carried out on the next idle state.
                            if (topMenu.getVisibility() == View.VISIBLE && bottomMenu.getVisibility() == View.VISIBLE
                                    && optionListView.getVisibility() == View.VISIBLE) {
                                topMenuHidePending = true;
                                return;
                            }
                            if (topMenu.getVisibility() == View.VISIBLE && bottomMenu.getVisibility() == View.VISIBLE) {
                                topMenu.setAlpha(0f);
                                bottomMenu.setAlpha(0f);
                                topMenu.setVisibility(View.GONE);
                                bottomMenu.setVisibility(View.GONE);
                            }
                        }
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        FundLogger.debug("All:" + ErrorDialogUtil.pwdDialogShown + " " + fundType);
        // If the user is not logged in, the helper redirects and nothing is loaded.
        if (!AppStatusHelper.checkLoginAndRedirect(getActivity())) {
            return;
        }

        // Data already loaded is kept on resume unless ErrorDialogUtil.pwdDialogShown is set, in
        // which case the list is reloaded.
        if (productResult != null && !ErrorDialogUtil.pwdDialogShown) {
            return;
        }
        // The flag is cleared one second later instead of right away, so a resume in that interval
        // still reloads.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ErrorDialogUtil.pwdDialogShown = false;
            }
        }, 1000);
        showDefaultLoading();
        loadProducts();
    }

    /**
     * Each call replaces currentRequest. Through acceptResponse, only the reply to the newest
     * request is handled, and replies to earlier ones are dropped.
     */
    private void loadProducts() {
        // An empty card number is passed when no card has been chosen.
        currentRequest = FundTradeRequests.buildFundTypeRequest(getActivity(), String.valueOf(fundTypeArg),
                getSelectedBankCardNo());
        sendRequest(currentRequest);
    }

    /**
     * Matches by identity. A bank-card request sent from onClick also replaces currentRequest, so
     * a product reply still in flight at that moment is ignored.
     */
    @Override
    public boolean acceptResponse(Request2 request) {
        return request == currentRequest;
    }

    @Override
    public void handleResponse(ResponseHandler response) throws Exception {
        // Replies of any other handler type are ignored.
        if (response == null || !(response instanceof NetworkResponse)) {
            return;
        }

        NetworkResponse networkResponse = (NetworkResponse) response;

        switch (networkResponse.requestId) {
            // This reply is parsed into the static card list, and message 2 fills bankCardNos and
            // opens the bank dropdown on the UI side.
            case 26520: {
                bankCards = FundTradeRequests.parseBankCards(networkResponse.content, loadingHelper);
                subscriber.sendEmptyMessage(2);
                break;
            }
            // Both product replies store a parsed FundGroupBase in productResult and post message
            // 1. They differ only in the parser used.
            case 26528: {
                productResult = FundTradeRequests.parseZhbAssets(networkResponse.content, loadingHelper);
                subscriber.sendEmptyMessage(1);
                FundLogger.debug("FundProduct", networkResponse.content);
                break;
            }
            case 26523: {
                productResult = FundTradeRequests.parseFundAssets(networkResponse.content, loadingHelper);
                subscriber.sendEmptyMessage(1);
                FundLogger.debug("FundProduct", networkResponse.content);
                break;
            }
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // Posted in this order: refresh-done stops the spinner and restores the content, then
        // load-error swaps in the retry view. In the reverse order, the refresh-done case would
        // hide the error view that had just appeared.
        subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
        subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
    }

    /**
     * 描述：设置返回.
     */
    @Override
    public void setGoBack() {
        // Stores the hosting activity's class name under "back2", so ActivityBackStack can return
        // to this screen from the page about to open.
        Bundle mBundle = new Bundle();
        mBundle.putString("back2", getActivity().getClass().getName());
        ActivityBackStack.pushRecord(mBundle);
    }

    @Override
    public void startSplashIfNeeded() {
    }

    @Override
    public void onClick(View v) {
        // Tapping a tab whose dropdown is already open closes it. Otherwise the dropdown opens
        // with that tab's options.
        if (v.getId() == bankLayout.getId()) {
            EventLogger.logClick(getActivity(), "jjcp.card");
            if (selectedTab == TAB_BANK && optionListView.getVisibility() == View.VISIBLE) {
                hideOptionMenu();
            } else {
                topMenu.bringToFront();
                // Without card data, a card request is sent first. Its reply, through message 2,
                // sets TAB_BANK and opens the menu.
                if (bankCards == null) {// 尚无银行卡数据，先请求加载
                    currentRequest = FundTradeRequests.buildDisplayRequest(getActivity());
                    sendRequest(currentRequest);
                    showDefaultLoading();
                } else {
                    // selectedTab is set before updateOptions, because highlightTabColors, the
                    // adapter and the row click handler all read it.
                    selectedTab = TAB_BANK;
                    updateOptions(bankCardNos);
                }

            }
        } else if (v.getId() == otherLayout.getId()) {
            EventLogger.logClick(getActivity(), "jjcp.asset");
            if (selectedTab == TAB_OTHER && optionListView.getVisibility() == View.VISIBLE) {
                hideOptionMenu();
            } else {
                topMenu.bringToFront();
                selectedTab = TAB_OTHER;
                updateOptions(assetSortNames);
            }
        } else if (v.getId() == coverView.getId()) {
            // Tapping the dimmed cover closes the dropdown. On the type tab, the listener is told
            // the unchanged current type again.
            hideOptionMenu();
            if (typeListener != null && selectedTab == TAB_ASSET) {
                typeListener.onTabSelected(selectedType);
            }
        } else if (v.getId() == buyText.getId()) {
            EventLogger.logClick(getActivity(), "jjcp.buy");
            setGoBack();
            Intent mIntent = new Intent();
            mIntent.setClassName(getActivity(), "com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity");
            // For type 0 no "tab" extra is added, so the purchase page keeps its own default tab.
            if (fundType != TAB_ASSET) {
                mIntent.putExtra("tab", fundType);
            }
            startActivity(mIntent);
        } else if (v.getId() == investText.getId()) {
            EventLogger.logClick(getActivity(), "jjcp.regular");
            setGoBack();
            // Opens the plan list in the Weex container when WeexUrlHelper enables it for this
            // URL. Otherwise the native regular-investment activity is started.
            String url = WeexUrlHelper.getDefaultPlanListUrl();
            Intent intent;
            if (WeexUrlHelper.isWeexEnabled(getActivity(), url)) {
                intent = WeexUrlHelper.buildWxIntent(getActivity(), url);
            } else {
                intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity");
            }
            startActivity(intent);
        }
    }

    private void hideOptionMenu() {
        // The list stays VISIBLE until slideOutAnim ends, when its listener calls hideOptionList.
        // resetTabArrows runs at once, while selectedTab still names the closing tab.
        if (optionListView.getVisibility() == View.VISIBLE) {

            optionListView.startAnimation(slideOutAnim);
            resetTabArrows();
        }
    }

    private void showOptionMenu() {
        // Setting the list visible before the slide-in starts lets the animation be seen. The
        // slide-in end handler calls showOptionList again.
        if (optionListView.getVisibility() == View.GONE) {

            showOptionList();
            optionListView.startAnimation(slideInAnim);
        }
    }

    @Override
    public void onLeftButtonClick(){
        // The back button first closes an open dropdown, and only a press with it closed leaves
        // the screen.
        if (optionListView.getVisibility() == View.VISIBLE) {
            hideOptionMenu();
        } else {
            ActivityBackStack.goBack(getActivity());
            EventLogger.logClick(getActivity(), "jjcp.nav.return");
        }
    }

    /**
     * Re-reads the saved sort choice, using the same 0..2 check as initViews, and re-sorts the
     * list already shown without a new request.
     */
    public void refreshSelectView() {
        FundLogger.error("refreshSelectView : getPreference() = " + getSharedPrefs());
        if (getSharedPrefs() != null) {
            final int selectPosition_other = getSharedPrefs().getInt(PREF_OTHER_DEFAULT_SELECTION, -1);
            if (selectPosition_other != -1 && selectPosition_other < otherSortNames.length
                    && selectPosition_other >= TAB_ASSET) {
                selectedSortIndex = selectPosition_other;
                otherText.setText(otherSortNames[selectedSortIndex]);
                productList.doSort(selectedSortIndex);
                FundLogger
                        .error("refreshSelectView : tpe = " + fundType + "，selectPosition_other = " + selectedSortIndex);
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            // Order matters here: setData receives the current sort index, so new data arrives
            // sorted the way the tab label shows. The asset label is taken from
            // assetTitles[selectedType].
            case 1:// 产品数据已加载
                tryHideLoading();
                updateEmptyHint();
                productList.setData(productResult, selectedSortIndex);
                productList.changeAssetLabel(assetTitles[selectedType]);
                // The layout is shown when no card is chosen, when the chosen entry is the
                // all-cards one, or when selectedType is 4. Any single card for other types hides
                // it.
                if (selectedBankCard == null || selectedBankCard.isAllBankCard() || selectedType == 4)
                    productList.setLJYK_DQRLY_LayoutVisibility(View.VISIBLE);
                else {
                    productList.setLJYK_DQRLY_LayoutVisibility(View.GONE);
                }
                break;
            case 2:// 银行卡数据已加载
                tryHideLoading();
                // Rebuilt on every card reply, with one label per card in the same order as
                // bankCards.
                bankCardNos = new String[bankCards.size()];
                for (int i = 0; i < bankCardNos.length; i++) {
                    bankCardNos[i] = bankCards.get(i).getBankCardNoForWhole();
                }
                // If a dropdown is already open, for example because the user opened another tab
                // while the cards loaded, it is left alone instead of being switched to the card
                // list.
                if (optionListView.getVisibility() == View.VISIBLE) {
                    return;
                }
                selectedTab = TAB_BANK;
                updateOptions(bankCardNos);
                break;
            // Ends both pull-to-refresh and the showDefaultLoading spinner, and brings the content
            // back if the retry view was showing.
            case MSG_REFRESH_DONE:
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.revokeOnRefresh();
                }
                if (refreshView.getVisibility() == View.VISIBLE) {
                    refreshView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Hides the content and shows the retry view. A tap on that view runs retryListener to
            // reload.
            case MSG_LOAD_ERROR:
                contentLayout.setVisibility(View.GONE);
                refreshView.setOnWholeClickListener(retryListener);
                refreshView.setVisibility(View.VISIBLE);
                refreshView.dismissProgressByError();
                break;
        }
    }

    private void updateEmptyHint() {
        // With no items, the hint text is the server's code field when it has a value. Otherwise
        // it is a default tip chosen from the fund type and the bank row.
        if (productResult == null || productResult.getItems().size() == 0) {
            emptyHintLayout.setVisibility(View.VISIBLE);
            productList.setVisibility(View.GONE);
            String tip = productResult == null || DisplayFormatUtil.isEmptyValue(productResult.getCode()) ? HoldingTipUtil
                    .getEmptyHoldingTip(selectedType, selectedBankIndex) : productResult.getCode();
            emptyHintText.setText(tip);
        } else {
            emptyHintLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the adapter's rows and re-binds the row click handler each time. The handler reads
     * selectedTab when the row is tapped, so the tab must already be set when this is called.
     */
    private void updateOptions(String[] options) {
        highlightTabColors();
        optionAdapter.setOptions(options);

        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // On the type tab, changed is computed but never triggers a load here. Changing
                // the type is left to typeListener.
                boolean changed = false;
                if (selectedTab == TAB_ASSET) {
                    if (selectedType != position) {
                        changed = true;
                    }
                    // typeListener is used without a null check. The type tab is only selected
                    // from setTypeListener, which sets the listener first.
                    typeListener.onTabSelected(position);
                    EventLogger.logClick(getActivity(), typeTrackIds[position]);
                } else if (selectedTab == TAB_BANK) {
                    selectedBankIndex = position;
                    // Cards are compared by card number. Picking the card already chosen sets no
                    // change and sends no request.
                    if (selectedBankCard == null
                            || !selectedBankCard.getBankCardNo().equals(bankCards.get(position).getBankCardNo())) {
                        changed = true;
                    }
                    selectedBankCard = bankCards.get(position);
                    // Row 0 is logged as the all-cards choice and every other row as a single
                    // card.
                    if (position == 0)
                        EventLogger.logClick(getActivity(), "jjcp.card.all");
                    else
                        EventLogger.logClick(getActivity(), "jjcp.card.bank");
                } else if (selectedTab == TAB_OTHER) {
                    // Sorting is done locally by the product list, so no request is sent for this
                    // tab.
                    selectedSortIndex = position;
                    productList.doSort(selectedSortIndex);
                    EventLogger.logClick(getActivity(), assetTrackIds[position]);
                }
                updateSelectedLabel(position);

                // Only a new card triggers a request, which sends the card number through
                // getSelectedBankCardNo.
                if (changed && selectedTab != TAB_ASSET) {
                    showDefaultLoading();
                    loadProducts();
                }
                hideOptionMenu();
            }
        });
        showOptionMenu();

        // Runs once, on the first opening with a non-zero type. The rows are refreshed again 50 ms
        // later so the check mark is drawn on selectedType. firstLoad stays true while the type is
        // 0.
        if (firstLoad && selectedType != TAB_ASSET) {
            firstLoad = false;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    optionAdapter.notifyDataSetChanged();

                }
            }, 50);
        }
    }

    /**
     * Only the bank and sort tabs get a highlight. The type tab changes no colors here, and
     * setTypeListener greys both other tabs itself.
     */
    private void highlightTabColors() {
        if (selectedTab == TAB_BANK) {
            bankText.setTextColor(getResources().getColor(R.color.f_c1));
            otherText.setTextColor(getResources().getColor(R.color.grey_666666));

            bankArrow.startAnimation(arrowUpAnim);
            bankArrow.setImageResource(R.drawable.f_arrow_up);
            otherArrow.setImageResource(R.drawable.f_arrow_down_grey);
        } else if (selectedTab == TAB_OTHER) {
            otherText.setTextColor(getResources().getColor(R.color.f_c1));
            bankText.setTextColor(getResources().getColor(R.color.grey_666666));

            otherArrow.startAnimation(arrowUpAnim);
            otherArrow.setImageResource(R.drawable.f_arrow_up);
            bankArrow.setImageResource(R.drawable.f_arrow_down_grey);
        }
    }

    /**
     * Must run while selectedTab still names the tab being closed, which hideOptionMenu ensures by
     * calling it before the slide-out ends.
     */
    private void resetTabArrows() {
        if (selectedTab == TAB_BANK) {
            bankText.setTextColor(getResources().getColor(R.color.grey_666666));

            bankArrow.startAnimation(arrowDownAnim);
            bankArrow.setImageResource(R.drawable.f_arrow_down_grey);
        } else if (selectedTab == TAB_OTHER) {
            otherText.setTextColor(getResources().getColor(R.color.grey_666666));

            otherArrow.startAnimation(arrowDownAnim);
            otherArrow.setImageResource(R.drawable.f_arrow_down_grey);
        }
    }

    private void updateSelectedLabel(int position) {
        // Reads selectedBankCard, which the row handler sets before calling this.
        if (selectedTab == TAB_BANK) {
            bankText.setText(selectedBankCard.getShortBankCardNo());
        } else if (selectedTab == TAB_OTHER) {
            otherText.setText(otherSortNames[position]);
            // Saves the chosen sort index so that initViews and refreshSelectView can restore it
            // later.
            getSharedPrefs().edit().putInt(PREF_OTHER_DEFAULT_SELECTION, position).apply();
        }
    }

    private String getSelectedBankCardNo() {
        if (selectedBankCard == null) {
            return "";
        }
        return selectedBankCard.getBankCardNo();
    }

    private void initAnimations() {
        // Slides the list from one full height of itself above its place down into position over
        // 200 ms. slideOutAnim runs the reverse, from 0 up to -1.
        slideInAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF,
                -1, Animation.RELATIVE_TO_SELF, 0);
        slideInAnim.setDuration(200);
        slideInAnim.setInterpolator(new DecelerateInterpolator());
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // The cover is shown when the slide-in starts and hidden when the slide-out
                // starts, so it blocks taps on the list only while the dropdown is open.
                coverView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                showOptionList();
            }
        });

        slideOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1);
        slideOutAnim.setDuration(200);
        slideOutAnim.setInterpolator(new DecelerateInterpolator());
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The dropdown counts as closed only here, when the slide-out finishes, which also
                // re-enables paging in the activity.
                hideOptionList();
                if (selectedTab == TAB_ASSET) {
                    topMenu.bringToFront();
                    // Undoes the shift setTypeListener made to the option list's top margin. For
                    // example, with a 120 px menu height, a margin of -120 returns to 0 whether
                    // the top menu is showing or hidden.
                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) optionListView.getLayoutParams();
                    if (topMenu.getVisibility() != View.GONE) {
                        if (ll.topMargin != getTopMenuHeight() && ll.topMargin != 0) {
                            ll.topMargin += getTopMenuHeight();// 选项菜单重新置底
                        }
                    } else {
                        if (ll.topMargin == -getTopMenuHeight()) {
                            ll.topMargin += getTopMenuHeight();// 选项菜单重新置底
                        }
                    }
                    // After a pull-to-refresh, the top menu is forced visible and the flag is
                    // cleared.
                    if (productList.getHasRefreshed()) {
                        topMenu.setVisibility(View.VISIBLE);
                        topMenu.setAlpha(1);
                        productList.setHasRefreshed(false);// 置标志,菜单直接显示
                    }
                    // When the product list reports its top-menu animation as finished, the menu
                    // is hidden and the flag is cleared.
                    if (productList.getTopMenuAniFinished()) {
                        topMenu.setVisibility(View.GONE);
                        productList.setTopMenuAniFinished(false);// 置标志
                    }
                    // Shows the top menu that the scroll listener deferred because the dropdown
                    // was open.
                    if (topMenuShowPending) {
                        topMenu.setAlpha(1f);
                        topMenu.setVisibility(View.VISIBLE);
                        topMenuShowPending = false;
                    }
                }
            }
        });
        arrowUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim_180);
        arrowDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim_ni_180);
    }

    @Override
    public void showDefaultLoading() {
        // Spinners started here are not revoked by the refresh layout's own handling.
        // MSG_REFRESH_DONE revokes them once the load ends.
        refreshLayout.doNotRevokeOnRefresh();
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public boolean tryHideLoading() {
        // Hiding goes through the message handler, and the method always reports success.
        subscriber.sendEmptyMessage(MSG_REFRESH_DONE);
        return true;
    }

    /**
     * Besides storing the listener, this opens the fund-type dropdown. It returns early, keeping
     * the new listener, if that dropdown is already open.
     */
    public void setTypeListener(FundMyHoldProductsActivity.TabSelectListener listener) {
        typeListener = listener;
        EventLogger.logClick(getActivity(), "jjcp.type");
        if (selectedTab == TAB_ASSET && optionListView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Both other tabs are greyed with their arrows turned down, because highlightTabColors
        // does nothing for the type tab.
        selectedTab = TAB_ASSET;
        bankText.setTextColor(getResources().getColor(R.color.grey_666666));
        otherText.setTextColor(getResources().getColor(R.color.grey_666666));

        bankArrow.setImageResource(R.drawable.f_arrow_down_grey);
        otherArrow.setImageResource(R.drawable.f_arrow_down_grey);
        // Moves the option list in front so it can cover the top menu. The slide-out end handler
        // brings the top menu forward again.
        optionListView.bringToFront();
        // With a menu height of 120 px, a visible top menu moves a margin of 0 to -120 so the list
        // sits over the menu. A hidden menu moves a margin of either 120 or -120 back to 0.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) optionListView.getLayoutParams();
        if (topMenu.getVisibility() != View.GONE) {
            if (ll.topMargin != -getTopMenuHeight())
                ll.topMargin -= getTopMenuHeight();
        } else {
            if (ll.topMargin == getTopMenuHeight()) {
                ll.topMargin -= getTopMenuHeight();// 选项菜单浮于上方
            } else if (ll.topMargin == -getTopMenuHeight()) {
                ll.topMargin += getTopMenuHeight();// 选项菜单改位置
            }
        }
        updateOptions(typeNames);
    }

    public void closeOptionMenu() {
        hideOptionMenu();
    }

    /**
     * Caches the first non-zero height. Before layout, getHeight returns 0, so each call asks
     * again until the menu has been measured.
     */
    private int getTopMenuHeight() {
        if (topMenuHeight == 0) {
            topMenuHeight = topMenu.getHeight();
        }
        return topMenuHeight;
    }

    /**
     * Caches the three row views so getView does not repeat findViewById on recycled rows.
     */
    private class ViewHolder {
        public TextView optionText;
        public TextView tipText;
        public ImageView checkIcon;

        public ViewHolder(View v) {
            optionText = (TextView) v.findViewById(R.id.tvOption);
            tipText = (TextView) v.findViewById(R.id.tvOptionTip);
            checkIcon = (ImageView) v.findViewById(R.id.ivSelected);
        }
    }

    /**
     * Inner class, so getView reads the fragment's selectedTab and selected indexes to choose
     * which row gets the check mark.
     */
    public class OptionAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        String[] options;

        public OptionAdapter(String[] options) {
            // Copies the caller's array, so later changes to that array do not change the rows
            // shown.
            this.options = options.clone();
        }

        public void setOptions(String[] options) {
            // A null array is ignored and the previous rows stay.
            if (options != null) {
                this.options = options.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the holder stored in their tag, and a new row is inflated only
            // when there is none to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.f_item_fund_products_option, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (selectedTab == TAB_ASSET) {
                FundLogger.debug("TTT", "position:" + position + " selectPosition_type:" + selectedType);
                // Row 0 of the type menu gets an extra tip next to its name.
                if (position == 0) {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.tipText.setText("(不含活期宝)");
                } else {
                    holder.tipText.setVisibility(View.GONE);
                }
                if (position == selectedType) {
                    FundLogger.debug("TTT", "VISIBLE");
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.optionText.setTextColor(getResources().getColor(R.color.f_c1));
                } else {
                    FundLogger.debug("TTT", "GONE");
                    holder.optionText.setTextColor(getResources().getColor(R.color.grey_666666));
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } else if (selectedTab == TAB_BANK) {
                // The tip is hidden first and re-shown only for cards that report isSFCard. The
                // size check covers a row position past the end of bankCards.
                holder.tipText.setVisibility(View.GONE);

                if (position == selectedBankIndex) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.optionText.setTextColor(getResources().getColor(R.color.f_c1));
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.optionText.setTextColor(getResources().getColor(R.color.grey_666666));
                }
                if (bankCards.size() > position && bankCards.get(position).isSFCard()) {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.tipText.setText("(三方)");
                } else {
                    holder.tipText.setVisibility(View.GONE);
                }
            } else if (selectedTab == TAB_OTHER) {
                // Sort rows never show a tip, and the checked row is selectedSortIndex.
                holder.tipText.setVisibility(View.GONE);
                if (position == selectedSortIndex) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.optionText.setTextColor(getResources().getColor(R.color.f_c1));
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.optionText.setTextColor(getResources().getColor(R.color.grey_666666));
                }
            }
            // The text is set for every tab. For any other tab value, only the text changes and
            // the rest of a recycled row is left as it was.
            holder.optionText.setText(options[position]);
            return convertView;
        }
    }

    public void showOptionList() {
        // Paging in the host activity is turned off while the dropdown is visible and turned back
        // on in hideOptionList.
        optionListView.setVisibility(View.VISIBLE);
        ((FundMyHoldProductsActivity) getActivity()).setScrollEnabled(false);
    }

    public void hideOptionList() {
        // Called from the slide-out end handler, so the list disappears only after its animation
        // finishes.
        optionListView.setVisibility(View.GONE);
        ((FundMyHoldProductsActivity) getActivity()).setScrollEnabled(true);
    }
}
