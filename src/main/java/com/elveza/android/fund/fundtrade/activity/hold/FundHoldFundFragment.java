/*
 * Shows the user's fund holdings screen: an asset summary header, a filter row with three
 * drop-down menus (product type, bank card, sort order) and a RecyclerView of held funds.
 * onRefresh sends two separate server requests, one for the asset summary and one for the holding
 * list, and each Retrofit callback fills its own part of the screen; the product menu switches the
 * list request between the general holdings endpoint and requestZhbHoldings for type code "5". All
 * three menus share one popup ListView and one OptionAdapter, and selectType records which menu is
 * open, so item clicks, row rendering, popup sizing and tab highlighting all read positions
 * against the right array. Progress and errors go to an inline FundRefreshView while that view is
 * still visible, and otherwise to the swipe-refresh indicator and a message. The sort choice is
 * applied locally through HoldListAdapter.sortList and saved in shared preferences, while product
 * and card choices trigger a new list request.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.FundExpireProductsActivity;
import com.elveza.android.fund.fundtrade.adapter.HoldListAdapter;
import com.elveza.android.fund.fundtrade.bean.BankCard;
import com.elveza.android.fund.fundtrade.bean.FundBankCard;
import com.elveza.android.fund.fundtrade.bean.FundHoldAssetBean;
import com.elveza.android.fund.fundtrade.bean.FundHoldListBean;
import com.elveza.android.fund.fundtrade.bean.FundHoldListZhbBean;
import com.elveza.android.fund.fundtrade.bean.FundSummary;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import android.support.v7.widget.DividerItemDecoration;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.PopupWindowHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * Acts as its own listener for app-bar offset changes, filter-tab clicks, swipe-to-refresh and
 * go-back events; instances are built through newInstance so that the starting product type
 * arrives as a fragment argument.
 */
public class FundHoldFundFragment extends FundBaseFragment implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, FundSwipeRefreshLayout.RefreshListener, GoBackListener {

    private static final String TAG = "FundHoldFundFragment";

    /**
     * 类型为 基金 列表
     */
    private static final int TYPE_PRODUCT = 1;
    /**
     * 类型为 银行卡 列表
     */
    private static final int TYPE_BANK_CARD = 2;
    /**
     * 类型为 排序 列表
     */
    private static final int TYPE_SORT = 3;
    /**
     * Bundle key for the starting product-type index, read back by initArguments.
     */
    private static final String ARG_TYPE = "type";

    /**
     * Stores an index into productTypeNames, not a server type code; initArguments does that
     * conversion.
     */
    public static FundHoldFundFragment newInstance(int type) {
        FundHoldFundFragment fragment = new FundHoldFundFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Converts the argument index into the server FundType code: index 0 (all products) maps to
     * "0" and any other index i maps to i + 1, so index 1 becomes "2" and index 4 becomes "5",
     * which requestHoldList sends to requestZhbHoldings. Without arguments both fields keep their
     * defaults, 0 and "0".
     */
    protected void initArguments() {
        if (getArguments() != null) {
            productIndex = getArguments().getInt(ARG_TYPE);
            if (productIndex == 0) {
                fundTypeCode = "0";
            } else {
                fundTypeCode = String.valueOf(productIndex + 1);
            }
        }
    }

    /**
     * Inflated once and kept across view re-creations; onCreateView reuses it instead of inflating
     * again.
     */
    private View rootView;
    /**
     * Index into productTypeNames of the chosen product type; also the row OptionAdapter checks
     * while the product menu is open.
     */
    private int productIndex = 0;
    /**
     * Index into bankCards of the chosen card; 0 is the synthetic all-cards entry that
     * bankCardCallback inserts.
     */
    private int bankCardIndex = 0;
    /**
     * Index of the chosen sort order, shared by holdSortNames, sortNames and assetSortCodes, and
     * saved under SELECTION_PREF_KEY.
     */
    private int sortIndex = 0;
    private FundSwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;

    private TextView assetText;
    private LinearLayout loaningContainer;
    private TextView loaningText;
    private TextView lastEarningLabel;
    private TextView lastEarningText;
    private TextView totalEarningText;

    private RelativeLayout tradeLogLayout;
    private TextView tradeHintText;
    private RelativeLayout dateRemindLayout;
    private TextView dateRemindText;
    private LinearLayout optionLayout, productLayout, bankCardLayout, sortLayout;
    private TextView productMenuText, bankCardMenuText, sortMenuText;
    private ImageView productArrow, bankCardArrow, sortArrow;
    private TextView totalAssetText, totalDayLabel, totalDayProfitText, totalProfitText;
    private RecyclerView recyclerView;
    /**
     * Dimming overlay shown behind the open popup, toggled by showPopup and dismissPopup.
     */
    private LinearLayout coverView;
    private PopupWindowHelper popupHelper;
    private ListView optionListView;
    private View popupView;
    private OptionAdapter optionAdapter;
    /**
     * Arrow rotations played when a tab's popup opens and when it closes.
     */
    private Animation rotateInAnim, rotateOutAnim;

    private RelativeLayout filterTotalLayout;
    /**
     * Inline loading and error view over the asset header; while it is VISIBLE, asset progress and
     * errors are shown in it rather than on the swipe indicator.
     */
    private FundRefreshView assetRefreshView;
    /**
     * Same role for the holding list, checked through isListVisible by both list callbacks.
     */
    private FundRefreshView listRefreshView;
    private HoldListAdapter holdListAdapter;
    private LinearLayout productSpinner;
    private LinearLayout bankCardSpinner;
    private LinearLayout sortSpinner;
    private RelativeLayout contentLayout;
    private TextView emptyListText;
    private View noDataLayout;
    /**
     * Holds TYPE_PRODUCT, TYPE_BANK_CARD or TYPE_SORT once a tab is clicked; its default 0 matches
     * none of them, so until then every selectType branch is skipped.
     */
    private int selectType;

    /**
     * Labels for the product menu, indexed by productIndex and lined up with productTypeCodes;
     * index 4 yields fund type code "5".
     */
    private String[] productTypeNames = {"全部基金产品", "定期宝", "指数宝", "高端理财", "组合宝"};
    /**
     * Sort labels shown inside the popup, while sortNames holds the tab label for the same index.
     */
    private String[] holdSortNames = {"持仓资产序", "持仓盈亏序", "基金代码序"};
    private String[] sortNames = { "资产排序", "盈亏排序", "代码排序" };
    /**
     * Click-event names logged for each product option and, in assetSortCodes, each sort option,
     * indexed like the label arrays.
     */
    private String[] productTypeCodes = {"jjcp.type.all", "jjcp.type.dqb", "jjcp.type.zsb", "jjcp.type.gaoduan", "jjcp.type.zhb"};
    private String[] assetSortCodes = { "jjcp.asset.cczc", "jjcp.asset.ljyk", "jjcp.asset.code"};
    /**
     * Card chosen in the bank-card menu; null until the first choice, and getSelectedCardNo then
     * sends an empty card number.
     */
    private BankCard selectedBankCard;
    /**
     * Server FundType code derived from productIndex; "5" switches the list request to
     * requestZhbHoldings.
     */
    private String fundTypeCode = "0";
    /**
     * True until the first asset response with a nonzero total; while true, a zero total shows the
     * no-data page instead of the figures.
     */
    private boolean firstLoad;
    /**
     * Backing list for holdListAdapter, created once in initFilterState and refilled in place by
     * both list callbacks.
     */
    private List<FundSummary> holdList;
    /**
     * Last non-empty in-transit title from the asset response; the trade-log click adds btype "0"
     * only while it is empty.
     */
    private String stayWayTitle;
    /**
     * Measured popup list heights per menu, 0 meaning not measured yet; product and sort heights
     * are reused, while the bank-card height is measured again at each opening.
     */
    private int productPopupHeight;
    private int bankCardPopupHeight;
    private int sortPopupHeight;
    /**
     * Cards for the bank-card menu, rebuilt by bankCardCallback with a synthetic all-cards entry
     * at index 0; bankCardNos holds one popup label per card at the same index.
     */
    public ArrayList<BankCard> bankCards = new ArrayList<BankCard>();
    public String[] bankCardNos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the view only once; later calls reuse rootView, so arguments,
        // listeners and the initial refresh are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_hold_fund_fragment, null);
            initArguments();
            initViews(rootView);
            loadAnimations();
        }
        // A reused rootView can still be attached to the container of an earlier view creation,
        // and a view that has a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Shows the no-data page and disables the header and filter controls beneath it; the
     * visibility check makes repeated calls do nothing.
     */
    private void showNoData() {
        if (noDataLayout.getVisibility() == View.GONE) {
            noDataLayout.setVisibility(View.VISIBLE);
            tradeLogLayout.setClickable(false);
            dateRemindLayout.setClickable(false);
            productLayout.setClickable(false);
            bankCardLayout.setClickable(false);
            sortLayout.setClickable(false);
        }
    }

    /**
     * Reverses showNoData, acting only while the no-data page is visible, so the first successful
     * asset response with a nonzero total re-enables the controls.
     */
    private void hideNoData() {
        if (noDataLayout.getVisibility() == View.VISIBLE) {
            tradeLogLayout.setClickable(true);
            dateRemindLayout.setClickable(true);
            productLayout.setClickable(true);
            bankCardLayout.setClickable(true);
            sortLayout.setClickable(true);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the no-data page and wires its purchase button, which switches to root tab 1 and calls
     * ActivityBackStack.resizeStack(1).
     */
    private void initNoDataView() {
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
        noDataLayout = rootView.findViewById(R.id.ll_nodata);
        TextView tvSelectProduct = (TextView) noDataLayout.findViewById(R.id.tv_select_product);
        tvSelectProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击选购
                FundNavigator.startRootTab(getActivity(), 1);
                ActivityBackStack.resizeStack(1);
            }
        });
    }

    /**
     * Binds every view and listener, builds the shared popup, then starts the first load;
     * firstLoad is set just before onRefresh so the first asset response can choose the no-data
     * page.
     */
    private void initViews(View rootView) {
        initNoDataView();

        refreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        refreshLayout.setOnRefreshListener(this);
        // Places the swipe spinner so it ends 42 dp from the top, converted to pixels for this
        // device.
        refreshLayout.setProgressViewOffset(false, 0,
                DeviceUtil.dpToPx(getActivity(), 42.0f));

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbarlayout);
        // Offset changes let swipe-to-refresh work only while the app bar is fully expanded; see
        // onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);

        emptyListText = (TextView) rootView.findViewById(R.id.tv_empty_list);

        assetText = (TextView) rootView.findViewById(R.id.tvAsset);
        loaningContainer = (LinearLayout) rootView.findViewById(R.id.f_assets_loaning_container);
        // Tapping the advance indicator shows a message that funds have been advanced for
        // unconfirmed sell trades and that the total asset may deviate until confirmation.
        loaningContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingHelper.showMessage("极速回活期宝、超级转换交易中，基金卖出交易未确认时，为方便您投资，我司先行为您垫付资金，期间总资产可能会有偏差，交易确认后即可恢复。");
            }
        });
        loaningText = (TextView) rootView.findViewById(R.id.f_assets_loaning);
        lastEarningLabel = (TextView) rootView.findViewById(R.id.tvLastEarningLabel);
        lastEarningText = (TextView) rootView.findViewById(R.id.tvLastEarning);
        totalEarningText = (TextView) rootView.findViewById(R.id.tvTotleEarning);

        tradeLogLayout = (RelativeLayout) rootView.findViewById(R.id.ll_tradelog);
        tradeHintText = (TextView) rootView.findViewById(R.id.tv_hint_tradelog);
        // Opens the trade-query page by class name with html5type 4; btype "0" is added only while
        // no in-transit title has been received.
        tradeLogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getActivity(), "jjcp.nav.query");
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(getActivity(),
                        "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("html5type", 4);
                if (DisplayFormatUtil.isEmptyValue(stayWayTitle)) {
                    intent.putExtra("btype", "0");
                }
                startActivity(intent);
            }
        });
        dateRemindLayout = (RelativeLayout) rootView.findViewById(R.id.ll_dateremind);
        dateRemindText = (TextView) rootView.findViewById(R.id.tv_hint_dateremind);
        // Opens the expiring-products screen with the current fundTypeCode, so it follows the
        // product menu.
        dateRemindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getActivity(), "jjcp.btn.djr");
                setGoBack();
                Intent intent = new Intent(getActivity(),
                        FundExpireProductsActivity.class);
                intent.putExtra("from", "fundlist");
                intent.putExtra("fundtype", String.valueOf(fundTypeCode));
                getActivity().startActivity(intent);
            }
        });

        optionLayout = (LinearLayout) rootView.findViewById(R.id.ll_option);
        productLayout = (LinearLayout) rootView.findViewById(R.id.ll_product);
        productLayout.setOnClickListener(this);
        bankCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_bankcard);
        bankCardLayout.setOnClickListener(this);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.ll_sort);
        sortLayout.setOnClickListener(this);
        totalAssetText = (TextView) rootView.findViewById(R.id.tv_Total_Asset);
        totalDayLabel = (TextView) rootView.findViewById(R.id.tv_Total_Day_Label);
        totalDayProfitText = (TextView) rootView.findViewById(R.id.tv_Total_Day_Profit);
        totalProfitText = (TextView) rootView.findViewById(R.id.tv_Total_Profit);
        productMenuText = (TextView) rootView.findViewById(R.id.tv_menu_product);
        bankCardMenuText = (TextView) rootView.findViewById(R.id.tv_menu_bankcard);
        sortMenuText = (TextView) rootView.findViewById(R.id.tv_menu_sort);
        productArrow = (ImageView) rootView.findViewById(R.id.iv_arrow_product);
        bankCardArrow = (ImageView) rootView.findViewById(R.id.iv_arrow_bankcard);
        sortArrow = (ImageView) rootView.findViewById(R.id.iv_arrow_sort);
        filterTotalLayout = (RelativeLayout) rootView.findViewById(R.id.rl_filter_total);

        assetRefreshView = (FundRefreshView) rootView.findViewById(R.id.load_refresh_view);
        // Tapping the inline asset error view retries both the asset and the list request.
        assetRefreshView.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        listRefreshView = (FundRefreshView) rootView.findViewById(R.id.list_refresh_view);
        // Tapping the inline list error view retries only the list request.
        listRefreshView.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });

        //popupWindow初始化
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.f_layout_pop_list, null);
        optionListView = (ListView) popupView.findViewById(R.id.list);
        // The adapter starts with product labels, but showOptionPopup replaces its options each
        // time a menu opens.
        optionAdapter = new OptionAdapter(productTypeNames);
        optionListView.setAdapter(optionAdapter);
        // Reads position against the menu named by selectType. Product and card choices request a
        // new list only when the choice changed; sort choices reorder the current list locally
        // without any request.
        optionListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectType == TYPE_PRODUCT) {
                    // Choosing the current type again only logs the click; a new type recomputes
                    // fundTypeCode with the same mapping as initArguments, e.g. position 2 gives
                    // "3".
                    boolean needRefresh = productIndex != position;
                    if (needRefresh) {
                        productIndex = position;
                        showRefreshing();
                        if (productIndex == 0) {
                            fundTypeCode = "0";
                        } else {
                            fundTypeCode = String.valueOf(productIndex + 1);
                        }
                        requestHoldList();
                    }
                    EventLogger.logClick(getActivity(), productTypeCodes[position]);
                } else if (selectType == TYPE_BANK_CARD) {
                    // Cards are compared by card number rather than by index, and the first choice
                    // always refreshes because selectedBankCard is still null; bankCards is read
                    // by position because bankCardNos, shown in the popup, has the same order.
                    boolean needRefresh = selectedBankCard == null
                            || !selectedBankCard.getBankCardNo().equals(bankCards.get(position).getBankCardNo());
                    bankCardIndex = position;
                    selectedBankCard = bankCards.get(position);
                    if (needRefresh) {
                        showRefreshing();
                        requestHoldList();
                    }
                    if (position == 0) {
                        EventLogger.logClick(getActivity(), "jjcp.card.all");
                    } else {
                        EventLogger.logClick(getActivity(), "jjcp.card.bank");
                    }
                } else if (selectType == TYPE_SORT) {
                    // Sorting needs no request: updateSelection reorders the adapter's rows and
                    // scrolls to the top.
                    sortIndex = position;
                    updateSelection(sortIndex);
                    EventLogger.logClick(getActivity(), assetSortCodes[position]);
                }
                // Runs after the selection fields above are updated, because updateMenuText reads
                // selectedBankCard, productIndex and bankCardIndex.
                updateMenuText(position);
                dismissPopup();
            }
        });

        popupHelper = new PopupWindowHelper(getActivity(), popupView, optionLayout);
        // When PopupWindowHelper reports a dismissal, the overlay is hidden and the tab named by
        // selectType is set back to its idle look.
        popupHelper.setDismissCallback(new PopupWindowHelper.DismissCallback() {
            @Override
            public void onDismissed() {
                dismissPopup();
                resetTabHighlight(); // popupwindow消失时，三个tab标题不高亮
            }
        });

        //recycleview
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Gap line between holding rows, drawn from f_recycler_gapline.
        DividerItemDecoration spaceItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        spaceItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.f_recycler_gapline));
        recyclerView.addItemDecoration(spaceItemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        productSpinner = (LinearLayout) rootView.findViewById(R.id.spinner_product);
        bankCardSpinner = (LinearLayout) rootView.findViewById(R.id.spinner_bankcard);
        sortSpinner = (LinearLayout) rootView.findViewById(R.id.spinner_sort);
        coverView = (LinearLayout) rootView.findViewById(R.id.cover_view);
        // Colour is ARGB with alpha 0x7F, i.e. black at about half opacity.
        coverView.setBackgroundColor(0x7F000000);

        // Must follow the view lookups above, since it writes the tab labels and attaches the
        // adapter to recyclerView.
        initFilterState();
        firstLoad = true;
        onRefresh();
    }

    /**
     * Reloads only the holding list, after a product or card change or a retry tap; progress goes
     * to the list's inline view while that view is visible, otherwise to the swipe indicator.
     */
    private void refreshList() {
        if (isListVisible()) {
            listRefreshView.startProgress();
        } else {
            showRefreshing();
        }
        requestHoldList();
    }

    /**
     * Reloads the asset summary and the holding list as two separate requests; each has its own
     * callback, which hides its own progress.
     */
    @Override
    public void onRefresh() {
        if (isAssetVisible()) {
            assetRefreshView.startProgress();
        } else {
            showRefreshing();
        }
        requestAssets(getActivity());
        requestHoldList();
    }

    /**
     * 恢复展开的默认状态
     */
    private void initFilterState() {
        // Index 0 uses the shorter tab label "全部产品" instead of the popup's first label.
        if (productIndex == 0) {
            productMenuText.setText("全部产品");
        } else {
            productMenuText.setText(productTypeNames[productIndex]);
        }
        // Restores the last sort choice; -1 means none saved, and any value outside 0..2
        // (sortNames has three entries) is ignored, leaving sortIndex at 0.
        int savedSortIndex = getSharedPrefs().getInt(SELECTION_PREF_KEY, -1);
        if (savedSortIndex != -1 && savedSortIndex < sortNames.length
                && savedSortIndex >= 0) {
            sortIndex = savedSortIndex;
            sortMenuText.setText(sortNames[sortIndex]);
        }
        // The list is created empty and handed to the adapter; the callbacks later clear and
        // refill this same object and notify the adapter, so the field must not be replaced.
        holdList = new ArrayList<FundSummary>();
        holdListAdapter = new HoldListAdapter(getActivity(), holdList);
        recyclerView.setAdapter(holdListAdapter);
        updateSelection(sortIndex);
    }

    /**
     * Preference key holding the last chosen sort index, written in updateMenuText.
     */
    private static final String SELECTION_PREF_KEY = "OPTIONMENU_OTHER_DEFAULT_SELECTION";

    /**
     * Reorders the adapter's rows by sort index and scrolls back to the top; does nothing before
     * the adapter exists.
     */
    public void updateSelection(int position) {
        if (holdListAdapter != null) {
            holdListAdapter.sortList(position);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void hideCoverView() {
        coverView.setVisibility(View.GONE);
    }

    /**
     * The overlay appears only after 100 ms, while hideCoverView acts at once.
     */
    public void showCoverView() {
        coverView.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverView.setVisibility(View.VISIBLE);
            }
        }, 100L);
    }

    /**
     * Starts the swipe indicator unless it is already spinning, and tolerates refreshLayout not
     * being bound yet.
     */
    public void showRefreshing() {
        if (refreshLayout != null && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Opens the popup for the tapped filter tab after setting selectType, which every later popup
     * step reads. Product and sort heights are measured once and then cached; bank cards are
     * loaded from the server on first use, and bankCardCallback opens the popup once they arrive.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_product) {
            EventLogger.logClick(getActivity(), "jjcp.type");
            selectType = TYPE_PRODUCT;
            if (productPopupHeight == 0) {
                resizePopup(productTypeNames);
            } else {
                setPopupHeight(productPopupHeight);
            }
            showOptionPopup(productTypeNames);
        } else if (id == R.id.ll_bankcard) {
            EventLogger.logClick(getActivity(), "jjcp.card");
            selectType = TYPE_BANK_CARD;
            // An empty card list means no successful card response yet, so here the popup opens
            // only later, from the callback.
            if (bankCards == null || bankCards.size() == 0) {
                requestBankCards(getActivity()); // 请求银行卡数据
            } else {
                resizePopup(bankCardNos);
                showOptionPopup(bankCardNos);
            }
        } else if (id == R.id.ll_sort) {
            EventLogger.logClick(getActivity(), "jjcp.asset");
            selectType = TYPE_SORT;
            if (sortPopupHeight == 0) {
                resizePopup(holdSortNames);
            } else {
                setPopupHeight(sortPopupHeight);
            }
            showOptionPopup(holdSortNames);
        }
    }

    /**
     * Hides the popup if it is open and always hides the overlay.
     */
    private void dismissPopup() {//隐藏弹窗
        if (popupHelper.isShowing()) {
            popupHelper.dismiss();
        }
        hideCoverView();
    }

    private void showPopup() {// 展示弹窗
        if (!popupHelper.isShowing()) {
            popupHelper.show();
        }
        showCoverView();
    }

    /**
     * 重新设定popup的高度
     * @param arr 数据信息
     */
    private void resizePopup(String[] arr) {
        // There is nothing to size for a missing list or an empty option array.
        if (optionListView == null || arr == null || arr.length == 0) {
            return;
        }
        ListAdapter adapter = optionListView.getAdapter();

        int screenHeight = DeviceUtil.getScreenHeight(getActivity());// 获取屏幕高度
        // The row is rendered from the adapter's current options, before showOptionPopup swaps arr
        // in, but all menus use the same row layout; measure(0, 0) passes an UNSPECIFIED spec, so
        // the row takes its natural height.
        View listItem = adapter.getView(0, null, optionListView);
        listItem.measure(0, 0);
        int height = listItem.getMeasuredHeight(); // 获取Item高度
        int count = arr.length;
        int listHeight = 0;
        // The uncapped total, row height times option count, is cached per menu; e.g. a 120 px row
        // and 5 products give 600 px.
        if (selectType == TYPE_PRODUCT) {
            productPopupHeight = height * count;
            listHeight = productPopupHeight;
        } else if (selectType == TYPE_SORT) {
            sortPopupHeight = height * count;
            listHeight = sortPopupHeight;
        } else if (selectType == TYPE_BANK_CARD) {
            bankCardPopupHeight = height * count;
            listHeight = bankCardPopupHeight;
        }

        LinearLayout.LayoutParams params;
        // Caps the list at 70% of the screen: on a 1920 px screen the cap is 1344 px, so 12 cards
        // of 120 px (1440 px) are cut to 1344 and the list scrolls, while 5 products (600 px) keep
        // their full height.
        if (listHeight > screenHeight * 0.7) {
            // 列表的总高度超过屏幕的百分之70，则设定为百分之 70
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (screenHeight * 0.7));
        } else {
            // 设定那弹出框目前的高度
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
        }
        optionListView.setLayoutParams(params);
    }

    /**
     * Applies a cached height directly, without the 70% cap that resizePopup applies.
     */
    private void setPopupHeight(int popupHeight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, popupHeight);
        optionListView.setLayoutParams(params);
    }

    /**
     * 组合宝（类型 "5"）走单独的接口，其余类型按基金类型请求持仓列表
     */
    private void requestHoldList() {
        // Both branches send the selected card number, or "" when none is chosen; the Zhb request
        // always sends RequestType "0".
        if ("5".equals(fundTypeCode)) {
            requestZhbHoldings(getActivity(), "0", getSelectedCardNo());
        } else {
            requestHoldFunds(getActivity(), fundTypeCode, getSelectedCardNo());
        }
    }

    /**
     * Handles the card list requested from the bank-card tab; on success it rebuilds the menu data
     * and opens the popup, so the tap is answered only after the network round trip.
     */
    private FundCallBack<BaseTradeBean<FundBankCard>> bankCardCallback = new FundCallBack<BaseTradeBean<FundBankCard>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundBankCard> fundBankCardBaseTradeBean) {
            if (fundBankCardBaseTradeBean.isSuccess()) {
                FundBankCard bankCards = fundBankCardBaseTradeBean.getData();
                // Cleared rather than replaced, because OptionAdapter.getView reads this same list
                // for the third-party tip.
                if (FundHoldFundFragment.this.bankCards != null) {
                    FundHoldFundFragment.this.bankCards.clear();
                }
                // Index 0 is a synthetic entry with only a bank name, standing for all cards, so
                // popup position 0 means no card filter; the server's cards follow from index 1.
                BankCard bankCard = new BankCard();
                bankCard.setBankName("全部银行卡");
                FundHoldFundFragment.this.bankCards.add(bankCard);
                FundHoldFundFragment.this.bankCards.addAll(bankCards.getBankCardList());
                // One label per entry in the same order, so popup position i maps to
                // bankCards.get(i).
                bankCardNos = new String[FundHoldFundFragment.this.bankCards.size()];
                for (int i = 0; i < bankCardNos.length; i++) {
                    bankCardNos[i] = FundHoldFundFragment.this.bankCards.get(i).getBankCardNoForWhole();
                }
                resizePopup(bankCardNos);
                showOptionPopup(bankCardNos);
            } else {
                loadingHelper.showMessage(fundBankCardBaseTradeBean.getFirstError());
            }
            // Stops the spinner that requestBankCards started, whether the result succeeded or
            // not.
            hideRefreshing();
        }

        @Override
        public void onError(Response response, Throwable t) {
            FundLogger.warn(TAG, "onError = " + t.getMessage());
            super.onError(response, t);
            hideRefreshing();
        }
    };

    /**
     * Fills the list totals and rows for every fund type except "5". A success, a server-reported
     * failure and a transport error each send progress and messages either to the inline list
     * view, if still visible, or to the swipe indicator.
     */
    private FundCallBack<BaseTradeBean<FundHoldListBean>> holdListCallback = new FundCallBack<BaseTradeBean<FundHoldListBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundHoldListBean> fundHoldListBeanBaseTradeBean) {
            if (fundHoldListBeanBaseTradeBean.isSuccess()) {
                if (isListVisible()) {
                    listRefreshView.dismissProgress();
                    listRefreshView.setVisibility(View.GONE);
                } else {
                    hideRefreshing();
                }
                FundHoldListBean holdListBean = fundHoldListBeanBaseTradeBean.getData();
                // Used as a raw List whose elements go straight into holdList, so they must be
                // FundSummary objects for the adapter.
                List detailList = holdListBean.getAssetDetails();

                totalAssetText.setText(DisplayFormatUtil
                        .formatNumberWithCommas(holdListBean
                                .getTotalAmount()));

                // The server flag picks whether the daily figure is labelled today or yesterday.
                if (holdListBean.isYesOrTodayNatureProfit()) {
                    totalDayLabel.setText("今日");
                } else {
                    totalDayLabel.setText("昨日");
                }

                totalDayProfitText.setText(DisplayFormatUtil
                        .formatSignedNumber(holdListBean
                                .getTotalNatureDayProfit()));

                totalProfitText.setText(DisplayFormatUtil
                        .formatNumberWithCommas(holdListBean
                                .getTotalProfit()));

                // A missing or empty expiry tip shows the fixed "no expiry within 30 days" text in
                // f_c8; otherwise the server's text is shown in f_c1.
                if (holdListBean.getLastExpiredDateTip() == null || DisplayFormatUtil
                        .isEmptyValue(holdListBean
                                .getLastExpiredDateTip().getTipContent())) {
                    dateRemindText.setText("30天内无到期");
                    dateRemindText.setTextColor(getResources().getColor(
                            R.color.f_c8));
                } else {
                    dateRemindText.setText(holdListBean
                            .getLastExpiredDateTip().getTipContent());
                    dateRemindText.setTextColor(getResources().getColor(
                            R.color.f_c1));
                }
                dateRemindText.setVisibility(View.VISIBLE);

                // An empty result overwrites the totals just set with "--" and shows the
                // empty-list text, so totals appear only when there is at least one holding.
                if (detailList == null || detailList.size() == 0) {
                    totalAssetText.setText("--");
                    totalDayProfitText.setText("--");
                    totalProfitText.setText("--");
                    emptyListText.setVisibility(View.VISIBLE);
                } else {
                    listRefreshView.dismissProgress();
                    listRefreshView.setVisibility(View.GONE);
                    emptyListText.setVisibility(View.GONE);
                }

                // Refills the shared list in place, then resorts with the stored sortIndex so the
                // new rows follow the current sort choice.
                if (holdList != null) {
                    holdList.clear();
                }
                if (detailList != null) {
                    holdList.addAll(detailList);
                }
                holdListAdapter.notifyDataSetChanged();
                if (holdList.size() > 0) {
                    updateSelection(sortIndex);
                }
            } else {
                // A failed result shows the server's first error in the inline list view if
                // visible, otherwise as a message.
                if (isListVisible()) {
                    listRefreshView.dismissProgressByErrorSimple(fundHoldListBeanBaseTradeBean.getFirstError());
                } else {
                    loadingHelper.showMessage(fundHoldListBeanBaseTradeBean.getFirstError());
                    hideRefreshing();
                }
            }
        }

        // On a transport error the base-class handling runs only when the inline view is hidden;
        // otherwise the inline view shows the error and can be tapped to retry.
        @Override
        public void onError(Response response, Throwable t) {
            FundLogger.warn(TAG, "onError = " + t.getMessage());
            if (isListVisible()) {
                listRefreshView.dismissProgressByError();
            }  else {
                super.onError(response, t);
                hideRefreshing();
            }
        }
    };

    /**
     * Fills the asset header, the advance indicator and the in-transit hint, and decides on the
     * first load whether the user has anything to show.
     */
    private FundCallBack<BaseTradeBean<FundHoldAssetBean>> assetCallback = new FundCallBack<BaseTradeBean<FundHoldAssetBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundHoldAssetBean> fundHoldAssetBeanBaseTradeBean) {
            if (fundHoldAssetBeanBaseTradeBean.isSuccess()) {
                if (isAssetVisible()) {
                    assetRefreshView.dismissProgress();
                    assetRefreshView.setVisibility(View.GONE);
                    // Hiding the asset view also settles the list area: if rows have already
                    // arrived the list view is hidden too, otherwise it keeps showing progress
                    // until a list callback finishes.
                    if (holdList != null && holdList.size() != 0) {
                        listRefreshView.dismissProgress();
                        listRefreshView.setVisibility(View.GONE);
                    } else {
                        listRefreshView.startProgress();
                    }
                } else {
                    hideRefreshing();
                }
                FundHoldAssetBean assetBean = fundHoldAssetBeanBaseTradeBean.getData();
                // A zero total on the first load shows the no-data page and leaves the figures
                // unset. firstLoad stays true, so a later refresh that still returns zero keeps
                // the page, and the first nonzero total clears it through hideNoData; after that,
                // zero totals are displayed normally.
                if (assetBean.getTotalValue() == 0.0 && firstLoad) {
                    if (isAssetVisible()) {
                        assetRefreshView.setVisibility(View.GONE);
                    }
                    showNoData();
                    return;
                }
                if (firstLoad) {
                    firstLoad = false;
                }

                assetText.setText(DisplayFormatUtil
                        .formatNumberWithCommas(assetBean
                                .getTotalFundAsset()));

                // The advance amount arrives as a string; the indicator appears only for a
                // non-empty value above zero, so an empty value or "0" hides it.
                if (!DisplayFormatUtil.isEmptyValue(assetBean
                        .getAdvancedAmount())
                        && Double.valueOf(assetBean.getAdvancedAmount()) > 0.0) {
                    loaningContainer.setVisibility(View.VISIBLE);
                    loaningText
                            .setText(DisplayFormatUtil
                                    .formatNumberWithCommas(assetBean
                                            .getAdvancedAmount()) + "元");
                } else {
                    loaningContainer.setVisibility(View.GONE);
                }
                if (assetBean.isFundToOrYesDayProfit()) {
                    lastEarningLabel.setText("今日收益");
                } else {
                    lastEarningLabel.setText("昨日收益");
                }
                lastEarningText.setText(DisplayFormatUtil
                        .formatSignedNumber(assetBean.getFundProfitValue()));
                totalEarningText.setText(DisplayFormatUtil
                        .formatNumberWithCommas(assetBean
                                .getTotalFundProfit()));

                // stayWayTitle changes only when the response has a title, so it keeps its last
                // value otherwise and the trade-log click keeps omitting btype.
                if (!DisplayFormatUtil.isEmptyValue(assetBean.getStayWayTitle())) {
                    stayWayTitle = assetBean.getStayWayTitle();
                    tradeHintText.setText(stayWayTitle);
                    tradeHintText.setTextColor(getResources().getColor(
                            R.color.f_c1));
                } else {
                    tradeHintText.setText("暂无在途交易");
                        tradeHintText.setTextColor(getResources().getColor(
                                R.color.f_c8));
                }
                tradeHintText.setVisibility(View.VISIBLE);

                // Reached on a first load with a nonzero total and on every later success, so any
                // controls disabled by showNoData come back.
                hideNoData();
            } else {
                // A failed result shows the server's first error in the inline asset view if
                // visible, otherwise as a message.
                if (isAssetVisible()) {
                    assetRefreshView.dismissProgressByErrorSimple(fundHoldAssetBeanBaseTradeBean.getFirstError());
                } else {
                    loadingHelper.showMessage(fundHoldAssetBeanBaseTradeBean.getFirstError());
                    hideRefreshing();
                }
            }
        }

        @Override
        public void onError(Response response, Throwable t) {
            FundLogger.warn(TAG, "onError = " + t.getMessage());
            if (isAssetVisible()) {
                assetRefreshView.dismissProgressByError();
            } else {
                super.onError(response, t);
                hideRefreshing();
            }
        }
    };


    /**
     * 获取基金持仓列表数据
     * @param assetType 基金类型
     * @param cardNo 银行卡号
     */
    private void requestHoldFunds(Context context, String assetType, String cardNo) {
        // Among the requests here, only the general holding list sets
        // BurstInterceptor.ignoreBurstKey to "true".
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        params.put("FundType", assetType);
        params.put("BankCardNo", cardNo);
        params.put(BurstInterceptor.ignoreBurstKey, "true");
        // TradeParamUtil.fillParams returns the table that is actually sent; the call is
        // registered through the base class's addRequest with holdListCallback.
        Hashtable<String, String> p = TradeParamUtil.fillParams(getActivity(), params);
        addRequest(FundRetrofit.getService(FundTradeService.class).queryHoldList(FundApiUrls.myAssetDetailsUrl, p), holdListCallback);
    }

    /**
     * 请求组合宝持仓列表
     */
    private void requestZhbHoldings(Context context, String requestType, String cardNo) {
        // Same shape as requestHoldFunds but with RequestType in place of FundType and without the
        // burst key; results go to zhbHoldListCallback.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        params.put("RequestType", requestType);
        params.put("BankCardNo", cardNo);
        Hashtable<String, String> p = TradeParamUtil.fillParams(getActivity(), params);
        addRequest(FundRetrofit.getService(FundTradeService.class).queryHoldListZhb(FundApiUrls.myZhbAssetDetailsUrl, p), zhbHoldListCallback);
    }

    /**
     * Mirrors holdListCallback for type "5"; this bean has no today/yesterday flag or expiry tip,
     * so the daily label is fixed and the expiry hint is left as it was.
     */
    private FundCallBack<BaseTradeBean<FundHoldListZhbBean>> zhbHoldListCallback = new FundCallBack<BaseTradeBean<FundHoldListZhbBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundHoldListZhbBean> fundHoldListZhbBeanBaseTradeBean) {
            if (fundHoldListZhbBeanBaseTradeBean.isSuccess()) {
                if (isListVisible()) {
                    listRefreshView.dismissProgress();
                    listRefreshView.setVisibility(View.GONE);
                } else {
                    hideRefreshing();
                }
                FundHoldListZhbBean holdListZhbBean = fundHoldListZhbBeanBaseTradeBean.getData();
                List detailList = holdListZhbBean.getZhbAssetDetails();

                totalAssetText.setText(
                        DisplayFormatUtil.formatNumberWithCommas(holdListZhbBean.getTotalAmount()));

                totalDayLabel.setText("最新日收益");
                totalDayProfitText.setText(DisplayFormatUtil
                        .formatSignedNumber(holdListZhbBean.getTotalDailyProfit()));
                totalProfitText.setText(DisplayFormatUtil
                        .formatNumberWithCommas(holdListZhbBean.getTotalProfit()));

                if (detailList == null || detailList.size() == 0) {
                    totalAssetText.setText("--");
                    totalDayProfitText.setText("--");
                    totalProfitText.setText("--");
                    emptyListText.setVisibility(View.VISIBLE);
                } else {
                    listRefreshView.dismissProgress();
                    listRefreshView.setVisibility(View.GONE);
                    emptyListText.setVisibility(View.GONE);
                }

                if (holdList != null) {
                    holdList.clear();
                }
                if (detailList != null) {
                    holdList.addAll(detailList);
                }
                holdListAdapter.notifyDataSetChanged();
                if (holdList.size() > 0) {
                    updateSelection(sortIndex);
                }
            } else {
                if (isListVisible()) {
                    listRefreshView.dismissProgressByErrorSimple(fundHoldListZhbBeanBaseTradeBean.getFirstError());
                } else {
                    loadingHelper.showMessage(fundHoldListZhbBeanBaseTradeBean.getFirstError());
                    hideRefreshing();
                }
            }
        }

        @Override
        public void onError(Response response, Throwable t) {
            FundLogger.warn(TAG, "onError = " + t.getMessage());
            if (isListVisible()) {
                listRefreshView.dismissProgressByError();
            }  else {
                super.onError(response, t);
                hideRefreshing();
            }
        }
    };

    /**
     * Asks for the asset summary with only the customer number; the result goes to assetCallback.
     */
    private void requestAssets(Context context) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        Hashtable<String, String> p = TradeParamUtil.fillParams(getActivity(), params);
        addRequest(FundRetrofit.getService(FundTradeService.class).queryHoldAsset(FundApiUrls.assetPreviewUrl, p), assetCallback);
    }

    /**
     * Shows the swipe spinner first, since the popup only opens once bankCardCallback runs; this
     * request uses the key "Uid" where the others use "UserId".
     */
    public void requestBankCards(Context context) {
        showRefreshing();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Uid", AccountManager.getInstance()
                .getUser().getCustomerNo(context));
        params.put("DisplaySF", "true");
        Hashtable<String, String> p = TradeParamUtil.fillParams(getActivity(), params);
        addRequest(FundRetrofit.getService(FundTradeService.class).queryBankCard(FundApiUrls.banksWithOpenTimeUrl, p), bankCardCallback);
    }

    /**
     * Marks the tab named by selectType as active: its text takes f_c0, its arrow rotates and
     * turns up, and its spinner gets a rounded 20 dp f_c17 background. The other two tabs get grey
     * text and down arrows, but their backgrounds are left alone, since resetTabHighlight restores
     * a background on dismissal.
     */
    private void highlightSelectedTab() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.f_c17));
        drawable.setCornerRadius(DisplayFormatUtil.dpToPx(getActivity(), 20.0f));
        if (selectType == TYPE_PRODUCT) {
            productMenuText.setTextColor(getResources().getColor(R.color.f_c0));
            bankCardMenuText.setTextColor(getResources().getColor(R.color.grey_666666));
            sortMenuText.setTextColor(getResources().getColor(R.color.grey_666666));

            productArrow.startAnimation(rotateInAnim);
            productArrow.setImageResource(R.drawable.f_arrow_up_white);
            bankCardArrow.setImageResource(R.drawable.f_arrow_down_grey);
            sortArrow.setImageResource(R.drawable.f_arrow_down_grey);
            // setBackground exists from API 16 (JELLY_BEAN); older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)  {
                productSpinner.setBackground(drawable);
            } else {
                productSpinner.setBackgroundDrawable(drawable);
            }
        } else if (selectType == TYPE_BANK_CARD) {
            bankCardMenuText.setTextColor(getResources().getColor(R.color.f_c0));
            productMenuText.setTextColor(getResources().getColor(R.color.grey_666666));
            sortMenuText.setTextColor(getResources().getColor(R.color.grey_666666));

            bankCardArrow.startAnimation(rotateInAnim);
            bankCardArrow.setImageResource(R.drawable.f_arrow_up_white);
            productArrow.setImageResource(R.drawable.f_arrow_down_grey);
            sortArrow.setImageResource(R.drawable.f_arrow_down_grey);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)  {
                bankCardSpinner.setBackground(drawable);
            } else {
                bankCardSpinner.setBackgroundDrawable(drawable);
            }
        } else if (selectType == TYPE_SORT) {
            sortMenuText.setTextColor(getResources().getColor(R.color.f_c0));
            productMenuText.setTextColor(getResources().getColor(R.color.grey_666666));
            bankCardMenuText.setTextColor(getResources().getColor(R.color.grey_666666));

            sortArrow.startAnimation(rotateInAnim);
            sortArrow.setImageResource(R.drawable.f_arrow_up_white);
            productArrow.setImageResource(R.drawable.f_arrow_down_grey);
            bankCardArrow.setImageResource(R.drawable.f_arrow_down_grey);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sortSpinner.setBackground(drawable);
            } else {
                sortSpinner.setBackgroundDrawable(drawable);
            }
        }

    }

    /**
     * Undoes highlightSelectedTab for the tab still named by selectType, so it must run before
     * selectType changes to another tab.
     */
    private void resetTabHighlight() {
        if (selectType == TYPE_PRODUCT) {
            productMenuText.setTextColor(getResources().getColor(R.color.grey_666666));
            productArrow.startAnimation(rotateOutAnim);
            productArrow.setImageResource(R.drawable.f_arrow_down_grey);
            productSpinner.setBackgroundResource(R.drawable.bg_fund_type);
        } else if (selectType == TYPE_BANK_CARD) {
            bankCardMenuText.setTextColor(getResources().getColor(R.color.grey_666666));
            bankCardArrow.startAnimation(rotateOutAnim);
            bankCardArrow.setImageResource(R.drawable.f_arrow_down_grey);
            bankCardSpinner.setBackgroundResource(R.drawable.bg_fund_type);
        } else if (selectType == TYPE_SORT) {
            sortMenuText.setTextColor(getResources().getColor(R.color.grey_666666));
            sortArrow.startAnimation(rotateOutAnim);
            sortArrow.setImageResource(R.drawable.f_arrow_down_grey);
            sortSpinner.setBackgroundResource(R.drawable.bg_fund_type);
        }
    }

    /**
     * Collapses the app bar at once without animation, which through onOffsetChanged also disables
     * swipe-to-refresh, then after 100 ms highlights the tab, loads arr into the adapter and shows
     * the popup with the overlay.
     */
    private void showOptionPopup(final String[] arr) {
        appBarLayout.setExpanded(false, false);
        appBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                highlightSelectedTab(); //高亮选中的tab
                optionAdapter.setOptions(arr);
                showPopup();
            }
        }, 100L);
    }

    /**
     * Updates the label of the tab just used; a sort choice is also saved with apply(), which
     * writes asynchronously. The filter-total row shows only while a product or card filter is
     * set: productIndex 2 with bankCardIndex 0 shows it, both 0 hide it, whatever the sort.
     */
    private void updateMenuText(int position) {
        if (selectType == TYPE_PRODUCT) {
            if (position == 0) {
                productMenuText.setText("全部产品");
            } else {
                productMenuText.setText(productTypeNames[position]);
            }
        } else if (selectType == TYPE_BANK_CARD) {
            bankCardMenuText.setText(selectedBankCard.getShortBankCardNo());
        } else if (selectType == TYPE_SORT) {
            sortMenuText.setText(sortNames[position]);
            getSharedPrefs().edit().putInt(SELECTION_PREF_KEY, position).apply();
        }
        if (productIndex == 0 && bankCardIndex == 0) {
            filterTotalLayout.setVisibility(View.GONE);
        } else {
            filterTotalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty string means no card filter in the list request.
     */
    private String getSelectedCardNo() {
        if (selectedBankCard == null) {
            return "";
        } else {
            return selectedBankCard.getBankCardNo();
        }
    }

    /**
     * Loads the opening and closing arrow rotations; onCreateView calls it right after initViews,
     * before any tab can be tapped.
     */
    private void loadAnimations() {
        rotateInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim_180);
        rotateOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim_ni_180);
    }

    /**
     * Caches the three child views of one option row so recycled rows skip the view lookups.
     */
    private class OptionViewHolder {
        TextView nameText;
        TextView tipText;
        ImageView checkIcon;

        public OptionViewHolder(View rootView) {
            nameText = (TextView) rootView.findViewById(R.id.tvOption);
            tipText = (TextView) rootView.findViewById(R.id.tvOptionTip);
            checkIcon = (ImageView) rootView.findViewById(R.id.ivSelected);
        }
    }

    /**
     * Pull-to-refresh works only while the app bar is fully expanded (offset 0); any collapse,
     * including the one showOptionPopup forces, disables it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            refreshLayout.setRefreshEnabled(true);
        } else {
            refreshLayout.setRefreshEnabled(false);
        }
    }

    /**
     * True while the inline asset view is on screen; decides where asset progress and errors are
     * shown.
     */
    private boolean isAssetVisible() {
        return assetRefreshView.getVisibility() == View.VISIBLE;
    }

    private boolean isListVisible() {
        return listRefreshView.getVisibility() == View.VISIBLE;
    }

    /**
     * Feeds the shared popup list; rows are drawn against the fragment's selectType and selection
     * indices, so notifyDataSetChanged after setOptions redraws the check marks for the menu being
     * opened.
     */
    public class OptionAdapter extends BaseAdapter {
        /**
         * Context and inflater are taken when the adapter is built in initViews, while the
         * fragment is attached.
         */
        Context context = getActivity();
        LayoutInflater inflater = LayoutInflater.from(context);
        String[] options;

        public OptionAdapter(String[] optionNames) {
            // Copies the array so later changes to the caller's array do not alter the rows.
            this.options = optionNames.clone();
        }

        /**
         * Null is ignored, leaving the previous options in place.
         */
        public void setOptions(String[] arr) {
            if (arr != null) {
                options = arr.clone();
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
            OptionViewHolder holder;
            // Inflates a row only when no recycled view is given; otherwise reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.f_item_fund_products_option, parent, false);
                holder = new OptionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OptionViewHolder) convertView.getTag();
            }
            // Product rows: row 0 gets an extra tip that it excludes one product, and the row at
            // productIndex is checked and highlighted.
            if (selectType == TYPE_PRODUCT) {
                FundLogger.debug("TTT", "position:" + position + " selectPosition_type:" + productIndex);
                if (position == 0) {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.tipText.setText("(不含活期宝)");
                } else {
                    holder.tipText.setVisibility(View.GONE);
                }
                if (position == productIndex) {
                    FundLogger.debug("TTT", "VISIBLE");
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.f_c1));
                    holder.tipText.setTextColor(getResources().getColor(R.color.f_c1));
                } else {
                    FundLogger.debug("TTT", "GONE");
                    holder.nameText.setTextColor(getResources().getColor(R.color.grey_666666));
                    holder.tipText.setTextColor(getResources().getColor(R.color.grey_666666));
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } else if (selectType == TYPE_BANK_CARD) {
                holder.tipText.setVisibility(View.GONE);
                if (position == bankCardIndex) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.f_c1));
                    holder.tipText.setTextColor(getResources().getColor(R.color.f_c1));
                } else {
                    holder.checkIcon
                            .setVisibility(View.GONE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.grey_666666));
                    holder.tipText.setTextColor(getResources().getColor(R.color.grey_666666));
                }
                if (bankCards.size() > position && bankCards.get(position).isSFCard()) {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.tipText.setText("(三方)");
                } else {
                    holder.tipText.setVisibility(View.GONE);
                }
            } else if (selectType == TYPE_SORT) {
                holder.tipText.setVisibility(View.GONE);
                if (position == sortIndex) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.f_c1));
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.grey_666666));
                }
            }
            // The label is set last for every menu, from the adapter's own copy of the options.
            holder.nameText.setText(options[position]);
            return convertView;
        }
    }

}
