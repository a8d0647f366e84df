/*
 * Shows a scrollable, sortable table of warrants fetched over the socket with the P5530 protocol,
 * optionally narrowed to one underlying stock. When a stock is set, its price and change rate are
 * polled with P5512 and shown in a header. Filter tabs open popups whose selections land in
 * filterConditions, holding at most one selector per FilterType. Each filter, sort or scroll
 * change updates firstRowIndex, sortKey or sortOrder and then calls requestWarrantList, which
 * sends those fields and builds a new TableConfig from the reply. onActivityCreated must run
 * initPopupCallbacks before initTabs, because each FilterTab copies its callback out of
 * popupCallbacks when it is constructed; initTabs must also run before bindTabListeners, which
 * iterates tabs.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.drawing.drawable.OutlinedRectDrawable;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lifecycle.KeepScreenOnManager;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5530.P5530;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterSelector;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.WarrantsType;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.OnItemClickListener;
import com.elveza.android.stocktable.adapter.WarrantsFilterOptionAdapter;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;
import com.elveza.android.ui.DividerItemDecoration;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.HorizontalScrollListener;
import com.elveza.android.ui.tableview.RowBuilder;
import com.elveza.android.ui.tableview.TableColumns;
import com.elveza.android.ui.tableview.TableConfig;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.Row;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineTextCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.WarrantIssuerManager;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockCodeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import skin.lib.SkinTheme;

public class WarrantsFilterFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "WarrantsFilterFragment";
    /**
     * Request code for the stock search started by the zhenggu tab; onActivityResult acts only on
     * this code.
     */
    private static final int REQ_CHOOSE_STOCK = 1001;

    private TableView tableView;
    private TableViewAdapter tableAdapter;
    private View header;
    private View divider;
    private TextView stockNameView, stockCodeView, priceView, rateView;
    private EMTitleBar titleBar;
    private LayoutInflater inflater;

    private Stock stock;
    /**
     * The four header fields below are written by the P5512 job callback and read by uiHandler on
     * the main looper. Each keeps its previous value when a response omits it.
     */
    private long price = 0;
    private long changeRate = 0;
    private int pricePrecision = 0;
    private int rateDecimals = 0;

    /**
     * List-wide decimal settings from the latest P5530 reply. getRow uses them for the price,
     * change, high and low columns of every row.
     */
    private int minDecimals = 0, maxDecimals = 0;

    /**
     * Field whose sort id goes into the request. Null means unsorted: buildQuoteRequest then sends
     * sort id 0 with descending order.
     */
    private Packet2 sortKey = P5530.CHANGE_RATE;

    /**
     * Rows fetched per request. onDisplayRangeChanged also uses it to decide whether the visible
     * rows still fall inside the loaded page.
     */
    private int pageSize = 30;

    /**
     * Replaced in reSkin. getRow and createTableConfig read it on every call, so a new instance
     * affects every row built afterwards.
     */
    private TableStyles cellStyles = new TableStyles();

    private HeaderCell.SortType sortOrder = HeaderCell.SortType.DESC;
    /**
     * Absolute index of the first row requested. requestWarrantList captures it at request time,
     * so a late reply is placed where it was asked for.
     */
    private int firstRowIndex = 0;
    /**
     * The first column carries extra fields (code, both decimals, warrant type) so getRow can read
     * them from each row's DataMap. The cell order in getRow must match the order of these
     * nineteen columns. columns.getFields(column) and columns.indexOf(sortKey) both rely on this
     * order.
     */
    private TableColumns columns = TableColumns
            .create()
            .addColumn("名称", P5530.NAME,
                    P5530.CODE,
                    P5530.PRICE_DECIMAL,
                    P5530.RATE_DECIMAL,
                    P5530.WARRANTS_TYPE)
            .addColumn("最新", P5530.PRICE)
            .addColumn("涨幅", P5530.CHANGE_RATE)
            .addColumn("涨跌", P5530.CHANGE)
            .addColumn("总手", P5530.VOLUME)
            .addColumn("金额", P5530.AMOUNT)
            .addColumn("最高", P5530.HIGH)
            .addColumn("最低", P5530.LOW)
            .addColumn("到期日", P5530.EXPIRY_DATE)
            .addColumn("行使价", P5530.EXERCISE_PRICE)
            .addColumn("街货比", P5530.OUTSTANDING_RATIO)
            .addColumn("溢价", P5530.PREMIUM)
            .addColumn("有效杠杆", P5530.EFFECTIVE_LEVERAGE)
            .addColumn("对冲值", P5530.DELTA)
            .addColumn("引申波幅", P5530.IMPLIED_VOLATILITY)
            .addColumn("回收价", P5530.CALL_PRICE)
            .addColumn("距回收价", P5530.CALL_PRICE_DISTANCE)
            .addColumn("杠杆比率", P5530.GEARING)
            .addColumn("换股比率", P5530.CONVERSION_RATIO);

    // 定义选中的筛选项
    List<FilterSelector> filterConditions = new ArrayList<>();

    /**
     * Keyed by the id of each clickable tab view. onClick looks a tab up here by the clicked
     * view's id; any id not found here falls through to the other branches.
     */
    private SparseArray<FilterTab> tabs = new SparseArray<>();
    /**
     * 屏幕宽度和高度: 单位像素点
     */
    private int screenWidth = -1, screenHeight = -1;
    /**
     * 筛选tab弹窗列表内容回调
     */
    private SparseArray<TabCallback> popupCallbacks = new SparseArray<>();

    /**
     * 描述: 非UI线程中更新UI
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies the shared fields to locals once, so all four views show one consistent
            // snapshot even if the job callback writes new values mid-update. The message contents
            // are ignored, so any sendEmptyMessage refreshes the header.
            Stock tmpStock = stock;
            if (tmpStock == null) {
                return;
            }

            long tmpPrice = price;
            int tmpPricePrecision = pricePrecision;
            int tmpRateDecimals = rateDecimals;
            long tmpChangeRate = changeRate;

            stockNameView.setText(tmpStock.getStockName());
            stockCodeView.setText(tmpStock.getCode());

            boolean success = tmpPrice > 0;
            // A zero change rate, or a price of zero or less, takes the neutral color. For
            // example, price 0 with rate 120 still shows neutral text and dashes.
            if (success && tmpChangeRate != 0) {
                if (tmpChangeRate > 0) {
                    priceView.setTextColor(ColorUtil.getColor(R.color.tableview_listitem_textcolor2));
                    rateView.setTextColor(ColorUtil.getColor(R.color.tableview_listitem_textcolor2));
                } else if (tmpChangeRate < 0) {
                    priceView.setTextColor(ColorUtil.getColor(R.color.tableview_listitem_textcolor3));
                    rateView.setTextColor(ColorUtil.getColor(R.color.tableview_listitem_textcolor3));
                }
            } else {
                priceView.setTextColor(ColorUtil.getColor(R.color.tableview_listitem_textcolor1));
                rateView.setTextColor(ColorUtil.getColor(R.color.tableview_listitem_textcolor1));
            }

            // Price is scaled by pricePrecision and rateDecimals from P5512, while the rate is
            // always shown with two fixed decimals.
            priceView.setText(!success ? NumberFormatUtil.DASH
                    : NumberFormatUtil.formatScaledDivLong(tmpPrice, tmpPricePrecision, tmpRateDecimals));
            rateView.setText(!success ? NumberFormatUtil.DASH : NumberFormatUtil.formatFixedDecimal(tmpChangeRate, 2) + "%");
        }
    };

    /**
     * One stateless watcher instance is shared by every two-decimal range box, so adding it to
     * many EditTexts is harmless.
     */
    private TextWatcher twoDecimalWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int decimalPos = text.indexOf(".");
            if (decimalPos >= 0) {
                // At most one character, the one at decimalPos + 3, is removed per call. Each edit
                // of the Editable calls this watcher again, so pasting "1.2345" becomes "1.235"
                // and then "1.23". The "+" check reads the current contents, since nested calls
                // may already have changed them.
                if (text.length() - decimalPos - 1 > 2) {
                    s.delete(decimalPos + 3, decimalPos + 4);
                }
            }
            // A leading plus sign is dropped, so a typed "+5" is kept as "5".
            if (s.length() > 0 && s.charAt(0) == '+') {
                s.delete(0, 1);
            }
        }
    };

    /**
     * Same trimming as the two-decimal watcher, but keeping three decimals; it is shared by the
     * three-decimal range boxes.
     */
    private TextWatcher threeDecimalWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int decimalPos = text.indexOf(".");
            if (decimalPos >= 0) {
                // 设置为三位小数
                if (text.length() - decimalPos - 1 > 3) {
                    // Removes the character just past the third decimal. For example, "2.5678" has
                    // decimalPos 1 and four decimals, so index 5 is removed, leaving "2.567".
                    s.delete(decimalPos + 4, decimalPos + 5);
                }

            }
            if (s.length() > 0 && s.charAt(0) == '+') {
                s.delete(0, 1);
            }
        }
    };

    /**
     * Only a Map holding a Stock under STOCK_KEY sets the underlying. Any other params leave stock
     * null, so the table starts with all warrants and the header hidden.
     */
    public static WarrantsFilterFragment newInstance(Object params) {
        WarrantsFilterFragment fragment = new WarrantsFilterFragment();
        if (params != null && params instanceof Map) {
            Map map = (Map) params;
            Object stockObj = map.get(STOCK_KEY);
            if (stockObj != null && stockObj instanceof Stock) {
                fragment.stock = (Stock) stockObj;
            }
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warrants_filter, container, false);
        // The inflater is kept for FilterTab.showPopup, which inflates popup panels long after
        // this method returns.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(getActivity());
        }

        // Paired with disableForView in onDestroyView, so the screen stays on only while this view
        // exists.
        KeepScreenOnManager.getInstance().enableForView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        KeepScreenOnManager.getInstance().disableForView(getView());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a view there are no tab or table widgets to bind, so the whole setup is skipped.
        View fragmentView = getView();
        if (fragmentView != null) {
            initPopupCallbacks();
            initTabs();
            initViews(fragmentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts both the header price job and the warrant list job.
        refresh();

    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);

        // A new styles object replaces the old one before rows are rebuilt, so rows drawn after a
        // theme change use styles created after it.
        cellStyles = new TableStyles();
        if (tableAdapter != null) {
            tableAdapter.notifyDataChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Tab ids come from tabs; the all-warrants button is handled by the second branch.
        FilterTab tab = tabs.get(vid);
        if (tab != null) {
            // Screen size is needed for the popup width and height, and is measured lazily on the
            // first tab click.
            initScreenSize();
            FilterTab lastTab = null;
            // The previous tab is unhighlighted only when another tab is clicked. A repeat click
            // on the same tab keeps it highlighted.
            if (vid != selectedTabId) {
                lastTab = tabs.get(selectedTabId);
            }
            selectedTabId = vid;
            tab.updateSelection(getView(), true);
            if (lastTab != null) {
                lastTab.updateSelection(getView(), false);
            }
            // The highlight is set before the tab's own action. This caches the tab's text and
            // arrow views, which the popup dismiss listener later needs when it calls
            // updateSelection with a null root.
            tab.onClick(v);
        } else if (vid == R.id.quanbuwolun) {
            setHeaderVisible(false);
            if (selectedTabId == R.id.zhenggu) {
                tabs.get(R.id.zhenggu).updateSelection(getView(), false);
                selectedTabId = -1;
            }
            stock = null;
            resetSortState();
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CHOOSE_STOCK:
                if (resultCode == Activity.RESULT_OK) {
                    // The same STOCK_KEY extra name is used when launching StockActivity, so a
                    // returned Stock is read back under it.
                    Serializable object = data.getSerializableExtra(STOCK_KEY);
                    if (object instanceof Stock) {
                        stock = (Stock) object;
                        setHeaderVisible(true);

                        resetSortState();
                        refresh();
                    }
                } else {
                    // A cancelled search undoes the highlight that onClick gave the zhenggu tab
                    // before launching it.
                    if (selectedTabId == R.id.zhenggu) {
                        tabs.get(R.id.zhenggu).updateSelection(getView(), false);
                        selectedTabId = -1;
                    }
                }
                break;
        }
    }

    private void initTabs() {
        // This tab has no popup: the short constructor gives it layoutId -1, no callback and no
        // arrow. Its click only opens the search screen with the extras shown.
        tabs.put(R.id.zhenggu, new FilterTab(R.id.zhenggu_text, -1) {
            @Override
            void onClick(View v) {

                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.berlin.activity.SearchStockActivity");
                intent.putExtra("query_range_flag", 4);
                intent.putExtra("search_hint", "正股名称/代码/拼音");
                startActivityForResult(intent, REQ_CHOOSE_STOCK);
            }
        });

        // Builds the issuer options from the cache. Index 0 is the catch-all entry without a
        // value; index i + 1 carries issuer i's code as a string. Without a cache or list, only
        // the catch-all entry exists.
        WarrantsFilterTabItemData[] faxingren = null;
        WarrantIssuerManager.WarrantIssuerCache issuerCache = WarrantIssuerManager.getCache();
        if (issuerCache != null) {
            List<WarrantIssuer> list = issuerCache.getWarrantIssuerList();
            if (list != null) {
                WarrantsFilterTabItemData[] fa = new WarrantsFilterTabItemData[list.size() + 1];
                fa[0] = new WarrantsFilterTabItemData("全部", FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH);
                for (int i = 0; i < list.size(); i++) {
                    WarrantIssuer issuer = list.get(i);
                    fa[i + 1] = new WarrantsFilterTabItemData(issuer.shortName, FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH,
                            String.valueOf(issuer.issuerCode));
                }
                faxingren = fa;
            }
        }

        if (faxingren == null) {
            faxingren = new WarrantsFilterTabItemData[] {
                    new WarrantsFilterTabItemData("全部", FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH),
            };
        }

        // Multi-select makes showPopup discard the cached popup on every open, so bindContent, and
        // with it findIssuerIndex, reloads the issuer list each time.
        tabs.put(R.id.faxingren, new FilterTab(R.id.faxingren_text, R.id.faxingren_arrow, R.layout.pop_window_warrants_tab_options,
                popupCallbacks.get(R.layout.pop_window_warrants_tab_options), faxingren) {
            @Override
            void onClick(View v) {
                showPopup(inflater, (ViewGroup) getView(), v, screenWidth, screenHeight);
            }
        }.setMultiSelect(true));

        // Each option builds its selector from the condition and the string values given here; the
        // first option passes no values.
        tabs.put(R.id.daoqiri, new FilterTab(R.id.daoqiri_text, R.id.daoqiri_arrow, R.layout.pop_window_warrants_tab_options,
                popupCallbacks.get(R.layout.pop_window_warrants_tab_options),
                new WarrantsFilterTabItemData("全部", FilterType.DAO_QI_RI, FilterCondition.EXACTLY_MATCH),
                new WarrantsFilterTabItemData("<3个月", FilterType.DAO_QI_RI, FilterCondition.LESS_THAN, "3"),
                new WarrantsFilterTabItemData("3-6个月", FilterType.DAO_QI_RI, FilterCondition.BETWEEN, "3", "6"),
                new WarrantsFilterTabItemData("6-12个月", FilterType.DAO_QI_RI, FilterCondition.BETWEEN, "6", "12"),
                new WarrantsFilterTabItemData(">12个月", FilterType.DAO_QI_RI, FilterCondition.GREATER_THAN, "12")) {
            @Override
            void onClick(View v) {
                showPopup(inflater, (ViewGroup) getView(), v, screenWidth, screenHeight);
            }
        });

        tabs.put(R.id.leixing, new FilterTab(R.id.leixing_text, R.id.leixing_arrow, R.layout.pop_window_warrants_tab_options,
                popupCallbacks.get(R.layout.pop_window_warrants_tab_options),
                new WarrantsFilterTabItemData("全部", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH),
                new WarrantsFilterTabItemData("认购", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.REN_GOU.toValueStr()),
                new WarrantsFilterTabItemData("认沽", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.REN_GU.toValueStr()),
                new WarrantsFilterTabItemData("牛证", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.NIU_ZHENG.toValueStr()),
                new WarrantsFilterTabItemData("熊证", FilterType.LEI_XING, FilterCondition.EXACTLY_MATCH, WarrantsType.XIONG_ZHENG.toValueStr())) {
            @Override
            void onClick(View v) {
                showPopup(inflater, (ViewGroup) getView(), v, screenWidth, screenHeight);
            }
        });

        // This tab has no option items; its panel is a form of range inputs and leverage buttons
        // handled by the second callback.
        tabs.put(R.id.gengduo, new FilterTab(R.id.gengduo_text, R.id.gengduo_arrow, R.layout.pop_window_layout_warrants_tab_more,
                popupCallbacks.get(R.layout.pop_window_layout_warrants_tab_more)) {

            @Override
            void onClick(View v) {
                showPopup(inflater, (ViewGroup) getView(), v, screenWidth, screenHeight);
            }
        });

    }

    private void initPopupCallbacks() {
        // One callback instance is shared by every tab that uses this layout. It works only
        // through the FilterTab passed in, never through captured tab state.
        popupCallbacks.put(R.layout.pop_window_warrants_tab_options, new TabCallback() {
            @Override
            void bindContent(final FilterTab tab) {
                final View view = tab.getPanelView();
                final List<WarrantsFilterTabItemData> list = new ArrayList<>();

                // Must run before addAll, because for the issuer tab it refills tab.items from the
                // cache and returns the index of the stored issuer. For other tabs it returns 0
                // and leaves items unchanged.
                int index = findIssuerIndex(tab);

                list.addAll(tab.items);

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.select_list);
                final WarrantsFilterOptionAdapter adapter = new WarrantsFilterOptionAdapter();
                // For non-multi-select tabs this runs once per cached panel, so the adapter keeps
                // the last clicked position across later openings.
                adapter.setSelectedPosition(index);
                adapter.setDataList(list);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        WarrantsFilterTabItemData item = list.get(position);
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();

                        // Replaces the stored selector of the same type; if the selector carries
                        // no values, the stored one is removed instead.
                        updateFilterCondition(item.createSelector());

                        // A new filter restarts paging at row 0 before the request is built.
                        resetSortState();
                        requestWarrantList();

                        PopupWindow popupWindow = tab.getPopupWindow();
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }

                    }
                });
                recyclerView.setAdapter(adapter);
                DividerItemDecoration itemDecoration = new DividerItemDecoration(1);
                itemDecoration.setDividerColor(R.color.em_skin_color_10_1);
                itemDecoration.setDrawFirstEdge(true);
                itemDecoration.setDrawLastDivider(true);
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setHasFixedSize(true);
            }
        });

        popupCallbacks.put(R.layout.pop_window_layout_warrants_tab_more, new TabCallback() {
            @Override
            void bindContent(final FilterTab tab) {
                final View view = tab.getPanelView();

                // The popup closes only when applyFilters succeeds. Invalid numbers or ranges
                // leave it open with the user's input intact.
                view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (applyFilters(view)) {
                            PopupWindow popupWindow = tab.getPopupWindow();
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                });

                // Reset clears only the form. filterConditions and the table change only when the
                // confirm button applies the now-empty form.
                view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearFilterInputs(view);
                    }
                });

                // The four leverage buttons act as one radio group that can also be unset: every
                // other button is cleared, and the clicked one toggles, so clicking a selected
                // button leaves none selected.
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int cid = v.getId();
                        if (cid != R.id.yibei) {
                            view.findViewById(R.id.yibei).setSelected(false);
                        }
                        if (cid != R.id.wubei) {
                            view.findViewById(R.id.wubei).setSelected(false);
                        }
                        if (cid != R.id.shibei) {
                            view.findViewById(R.id.shibei).setSelected(false);
                        }
                        if (cid != R.id.dayushibei) {
                            view.findViewById(R.id.dayushibei).setSelected(false);
                        }

                        v.setSelected(!v.isSelected());
                    }
                };

                view.findViewById(R.id.yibei).setOnClickListener(listener);
                view.findViewById(R.id.wubei).setOnClickListener(listener);
                view.findViewById(R.id.shibei).setOnClickListener(listener);
                view.findViewById(R.id.dayushibei).setOnClickListener(listener);

                // These three ranges allow three decimals and the four below allow two; the chosen
                // watcher enforces this while typing.
                bindRangeWatchers(view, R.id.xingshijia_min, R.id.xingshijia_max, 3);
                bindRangeWatchers(view, R.id.yinshenbofu_min, R.id.yinshenbofu_max, 3);
                bindRangeWatchers(view, R.id.shouhuijia_min, R.id.shouhuijia_max, 3);

                bindRangeWatchers(view, R.id.jiehuobi_min, R.id.jiehuobi_max, 2);
                bindRangeWatchers(view, R.id.yijia_min, R.id.yijia_max, 2);
                bindRangeWatchers(view, R.id.jushouhuijia_min, R.id.jushouhuijia_max, 2);
                bindRangeWatchers(view, R.id.huangubilv_min, R.id.huangubilv_max, 2);

            }

            // Runs only when a cached popup is reopened. It rebuilds the form from
            // filterConditions, so edits left unapplied when the popup was dismissed are
            // discarded.
            @Override
            void onPrepare(FilterTab tab) {
                final View view = tab.getPanelView();

                clearFilterInputs(view);
                // Each stored selector fills its own inputs. Types without a matching branch here
                // leave the form untouched.
                for (FilterSelector filterCondition : filterConditions) {
                    if (filterCondition.getFilterType() == FilterType.GANG_GAN_BI_LV) {
                        // A leverage selector is matched against the four presets that
                        // applyFilters creates, by equals. Anything else leaves every button
                        // unselected.
                        if (filterCondition.equals(new FilterSelector(FilterType.GANG_GAN_BI_LV, FilterCondition.LESS_THAN, "1"))) {
                            view.findViewById(R.id.yibei).setSelected(true);
                        } else if (filterCondition.equals(new FilterSelector(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "1", "5"))) {
                            view.findViewById(R.id.wubei).setSelected(true);
                        } else if (filterCondition.equals(new FilterSelector(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "5", "10"))) {
                            view.findViewById(R.id.shibei).setSelected(true);
                        } else if (filterCondition.equals(new FilterSelector(FilterType.GANG_GAN_BI_LV, FilterCondition.GREATER_THAN, "10"))) {
                            view.findViewById(R.id.dayushibei).setSelected(true);
                        } else {
                            view.findViewById(R.id.yibei).setSelected(false);
                            view.findViewById(R.id.wubei).setSelected(false);
                            view.findViewById(R.id.shibei).setSelected(false);
                            view.findViewById(R.id.dayushibei).setSelected(false);
                        }
                    } else {
                        String[] selectedValue = filterCondition.getValues();
                        FilterCondition graFilterCondition = filterCondition.getCondition();

                        if (filterCondition.getFilterType() == FilterType.XING_SHI_JIA) {
                            fillRangeInputs(graFilterCondition, selectedValue, view, R.id.xingshijia_min, R.id.xingshijia_max);
                        } else if (filterCondition.getFilterType() == FilterType.JIE_HUO_BI) {
                            fillRangeInputs(graFilterCondition, selectedValue, view, R.id.jiehuobi_min, R.id.jiehuobi_max);
                        } else if (filterCondition.getFilterType() == FilterType.HUAN_GU_BI_LI) {
                            fillRangeInputs(graFilterCondition, selectedValue, view, R.id.huangubilv_min, R.id.huangubilv_max);
                        } else if (filterCondition.getFilterType() == FilterType.YI_JIA) {
                            fillRangeInputs(graFilterCondition, selectedValue, view, R.id.yijia_min, R.id.yijia_max);
                        } else if (filterCondition.getFilterType() == FilterType.SHOU_HUI_JIA) {
                            fillRangeInputs(graFilterCondition, selectedValue, view, R.id.shouhuijia_min, R.id.shouhuijia_max);
                        } else if (filterCondition.getFilterType() == FilterType.JU_SHOU_HUI_JIA) {
                            fillRangeInputs(graFilterCondition, selectedValue, view, R.id.jushouhuijia_min, R.id.jushouhuijia_max);
                        } else if (filterCondition.getFilterType() == FilterType.YIN_SHEN_BO_FU) {
                            fillRangeInputs(graFilterCondition, selectedValue, view, R.id.yinshenbofu_min, R.id.yinshenbofu_max);
                        }
                    }
                }
            }

            // Reverses buildRangeFilter: GREATER_THAN with one value fills the min box, LESS_THAN
            // with one value fills the max box, and BETWEEN with two values fills both. Any other
            // shape leaves the boxes as cleared. Setting text also runs the decimal watchers on
            // it.
            private void fillRangeInputs(FilterCondition condition, String[] selectedValue, View view, int minId, int maxId) {
                if (condition != null) {
                    if (selectedValue != null && selectedValue.length > 0) {
                        if (condition == FilterCondition.GREATER_THAN && selectedValue.length == 1) {
                            ((EditText) view.findViewById(minId)).setText(selectedValue[0] == null ? "" : selectedValue[0]);
                        } else if (condition == FilterCondition.LESS_THAN && selectedValue.length == 1) {
                            ((EditText) view.findViewById(maxId)).setText(selectedValue[0] == null ? "" : selectedValue[0]);
                        } else if (condition == FilterCondition.BETWEEN && selectedValue.length == 2) {
                            ((EditText) view.findViewById(minId)).setText(selectedValue[0] == null ? "" : selectedValue[0]);
                            ((EditText) view.findViewById(maxId)).setText(selectedValue[1] == null ? "" : selectedValue[1]);
                        }
                    }
                }
            }

            @Override
            void onShown(FilterTab tab) {
            }
        });

    }

    /**
     * Popup hooks called by FilterTab.showPopup: bindContent once per newly inflated panel,
     * onPrepare only before a cached popup is reshown, and onShown before every show.
     */
    abstract class TabCallback {
        abstract void bindContent(FilterTab tab);

        void onPrepare(FilterTab tab) {
        }

        void onShown(FilterTab tab) {
        }
    }

    /**
     * initHeader must precede any setHeaderVisible call, since that method uses the header and
     * divider views found there.
     */
    private void initViews(View fragmentView) {
        initTitleBar(fragmentView);

        initHeader(fragmentView);

        bindTabListeners(fragmentView);

        initTable(fragmentView);
    }

    /**
     * The fragment is the listener for every tab, so onClick dispatches on the clicked view's id.
     */
    private void bindTabListeners(View fragmentView) {
        // 绑定筛选导航点击事件
        int tabCount = tabs.size();
        for (int i = 0; i < tabCount; i++) {
            fragmentView.findViewById(tabs.keyAt(i)).setOnClickListener(this);
        }
    }

    private void initHeader(View fragmentView) {
        header = fragmentView.findViewById(R.id.header);
        // Opens the detail screen for the current underlying; the tap does nothing while no stock
        // is set.
        fragmentView.findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stock tmpStock = stock;
                if (tmpStock == null) {
                    return;
                }

                if (getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra(STOCK_KEY, tmpStock);
                    startActivity(intent);
                }
            }
        });

        divider = fragmentView.findViewById(R.id.divider);
        stockNameView = (TextView) fragmentView.findViewById(R.id.stockName);
        stockCodeView = (TextView) fragmentView.findViewById(R.id.stockCode);
        priceView = (TextView) fragmentView.findViewById(R.id.price);
        rateView = (TextView) fragmentView.findViewById(R.id.rate);

        fragmentView.findViewById(R.id.quanbuwolun).setOnClickListener(this);

        // The header is visible only when a stock was passed to newInstance.
        setHeaderVisible(stock != null);
    }

    private void initTitleBar(View fragmentView) {
        titleBar = (EMTitleBar) fragmentView.findViewById(R.id.TitleBar);
        titleBar.setTitleText("窝轮筛选").setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, for example with no activity attached, finish is tried
                // instead, and a second failure is only printed.
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    try {
                        getActivity().finish();
                    } catch (Exception ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }).setRightDrawable(ColorUtil.getDrawable(R.drawable.em_search_button)).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getContext(), "com.elveza.android.berlin.activity.SearchActivity");
                startActivity(intent);
            }
        }).setRightSecondaryDrawable(ColorUtil.getDrawable(R.drawable.shape_stock_refresh)).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The secondary title button triggers a manual refresh and also serves as the view
                // that the refresh animation spins.
                refresh();
            }
        });
    }

    private void initTable(View fragmentView) {
        tableView = (TableView) fragmentView.findViewById(R.id.table_view);
        tableView.setVisibility(View.VISIBLE);

        // Keeps the name column in place while the other columns scroll horizontally.
        tableView.setFirstColumnPositionFixed();
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int position) {
                TableConfig tableData = tableAdapter.getConfig();
                // The neighbour list covers only the rows in the current TableConfig, so the
                // detail screen can page through the loaded warrants.
                NearStockManager manager = buildNearStockManager(tableData, position);

                Stock stock = manager.getStockAt(position);
                if (stock == null || getActivity() == null) {

                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(getActivity(), "com.elveza.android.activity.StockActivity");
                intent.putExtra(STOCK_KEY, stock);
                intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
                startActivity(intent);
            }
        });
        tableView.setTableListener(new TableListener() {
            @Override
            public void onDisplayRangeChanged(TableView view, int top, int bottom) {
                // Rows top to bottom are inside the loaded page when top >= firstRowIndex and
                // bottom < firstRowIndex + pageSize. Then no new page is needed, but a refresh is
                // forced while the socket is down.
                if (top >= firstRowIndex && bottom < firstRowIndex + pageSize) {
                    // 数据已在当前页内，socket 未连接时主动刷新
                    if (!isSocketConnected()) {
                        refresh();
                    }
                } else {
                    // Recentres the page on the view. For example, with top 25 and 20 rows shown,
                    // firstRowIndex becomes 15 and the next page covers rows 15 to 44. The max
                    // keeps it from going negative near the top.
                    firstRowIndex = Math.max(top - tableView.getRowCountInDisplay() / 2, 0);
                    requestWarrantList();
                }
            }

            @Override
            public void onScrollIdle(TableView view) {
            }
        });

        tableAdapter = new TableViewAdapter() {

            @Override
            public Row getTemplate() {
                return createTableConfig();
            }

            @Override
            public Row getRow(int rowIndex, Row oldConfig) {
                // Each row is a DataMap keyed by the P5530 fields listed in columns.
                DataMap data = getConfig().getRowData(rowIndex);
                String name = data.get(P5530.NAME);
                String code = data.get(P5530.CODE);

                String decodeCode = code == null ? "" : StockCodeUtil.getBkDisplayCode(code);

                boolean niuFlag = false;
                boolean renFlag = false;
                WarrantsType warrantsType = data.get(P5530.WARRANTS_TYPE);
                if (warrantsType != null) {
                    niuFlag = warrantsType == WarrantsType.NIU_ZHENG || warrantsType == WarrantsType.XIONG_ZHENG;
                    renFlag = warrantsType == WarrantsType.REN_GOU || warrantsType == WarrantsType.REN_GU;
                }

                Long price = data.get(P5530.PRICE);
                Integer rate = data.get(P5530.CHANGE_RATE);
                Integer preClosePrice = data.get(P5530.CHANGE);

                Long volume = data.get(P5530.VOLUME);
                Long amount = data.get(P5530.AMOUNT);
                Long maxPrice = data.get(P5530.HIGH);
                Long minPrice = data.get(P5530.LOW);
                Long expiredDate = data.get(P5530.EXPIRY_DATE);
                Long actionPrice = data.get(P5530.EXERCISE_PRICE);
                Integer buyBackRate = data.get(P5530.OUTSTANDING_RATIO);
                Integer premiumRate = data.get(P5530.PREMIUM);

                Integer effectGanganRatio = data.get(P5530.EFFECTIVE_LEVERAGE);
                Integer duichongzhi = data.get(P5530.DELTA);
                Integer yinshenbofu = data.get(P5530.IMPLIED_VOLATILITY);
                Long huishoujiaStr = data.get(P5530.CALL_PRICE);

                Integer juhuishoujia = data.get(P5530.CALL_PRICE_DISTANCE);
                Integer ganganbilv = data.get(P5530.GEARING);
                Integer huangubilv = data.get(P5530.CONVERSION_RATIO);

                // The per-row decimals default to 3 when absent. They are used only for the
                // exercise price and call price columns; other price columns use the list-wide
                // minDecimals and maxDecimals.
                int priceDecimal = data.get(P5530.PRICE_DECIMAL) == null ? 3 : data.get(P5530.PRICE_DECIMAL).byteValue();
                int rateDecimal = data.get(P5530.RATE_DECIMAL) == null ? 3 : data.get(P5530.RATE_DECIMAL).byteValue();

                // Warrants already in the user's own stock list get a different name style.
                boolean hasSelfstock = SelfStockManager.getInstance().isSelfStock(code, true);

                // The base for coloring high and low is price minus the CHANGE field, stored under
                // the name preClosePrice. For example, price 1200 and change 50 give 1150, so a
                // high of 1250 is colored by +100.
                long diff = price != null && preClosePrice != null ? price - preClosePrice : 0;
                // status 判断
                boolean status = price != null && price > 0;

                // When status is false (no price, or price zero or less), the price, rate, change,
                // volume, amount, high and low columns show a dash. The expiry date needs an
                // eight-digit value, implied volatility appears only for the two ren types, and
                // both call-price columns appear only for the niu and xiong types.
                return RowBuilder.of(oldConfig)
                        .addCell(new TwoLineTextCell(name, decodeCode, hasSelfstock ? cellStyles.getSelfStockNameStyle() : cellStyles.getNameStyle(),
                                cellStyles.getCodeStyle(), Cell.Gravity.LEFT))
                        .addCell(new TextCell(!status ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivLong(price, minDecimals, maxDecimals),
                                cellStyles.getChangeStyle(!status || preClosePrice == null ? 0 : preClosePrice)))
                        .addCell(new TextCell(rate != null && status ? NumberFormatUtil.formatFixedDecimal(rate, 2) + "%" : NumberFormatUtil.DASH,
                                cellStyles.getChangeStyle(!status || preClosePrice == null ? 0 : preClosePrice)))
                        .addCell(new TextCell(preClosePrice != null && status ? NumberFormatUtil.formatScaledDivInt(preClosePrice, minDecimals, maxDecimals) : NumberFormatUtil.DASH,
                                cellStyles.getChangeStyle(!status || preClosePrice == null ? 0 : preClosePrice)))
                        .addCell(new TextCell(volume != null && status ? NumberFormatUtil.formatAmount((long) volume) : NumberFormatUtil.DASH, cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(amount != null && status && amount > 0 ? NumberFormatUtil.formatWanYiNumber((long) amount) : NumberFormatUtil.DASH, cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(maxPrice != null && status ? NumberFormatUtil.formatScaledDivLong(maxPrice, minDecimals, maxDecimals) : NumberFormatUtil.DASH,
                                cellStyles.getDiffStyle(maxPrice == null || maxPrice == 0 || preClosePrice == null || !status ? 0 : (int) (maxPrice - diff))))
                        .addCell(new TextCell(minPrice != null && status ? NumberFormatUtil.formatScaledDivLong(minPrice, minDecimals, maxDecimals) : NumberFormatUtil.DASH,
                                cellStyles.getDiffStyle(minPrice == null || minPrice == 0 || preClosePrice == null || !status ? 0 : (int) (minPrice - diff))))
                        .addCell(new TextCell(expiredDate != null && expiredDate != 0 && expiredDate.toString().length() == 8
                                ? NumberFormatUtil.formatDateFromInt(Integer.parseInt(expiredDate.toString()))
                                : NumberFormatUtil.DASH, cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(actionPrice == null ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivLong(actionPrice, priceDecimal, rateDecimal), cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(buyBackRate == null ? NumberFormatUtil.DASH : NumberFormatUtil.formatFixedDecimal(buyBackRate, 2) + "%", cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(premiumRate == null ? NumberFormatUtil.DASH : NumberFormatUtil.formatFixedDecimal(premiumRate, 2) + "%", cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(effectGanganRatio == null ? NumberFormatUtil.DASH : NumberFormatUtil.formatFixedDecimal(effectGanganRatio, 2), cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(duichongzhi == null ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(duichongzhi, 3, 3), cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(renFlag && yinshenbofu != null ? NumberFormatUtil.formatScaledDivInt(yinshenbofu, 3, 3) : NumberFormatUtil.DASH, cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(niuFlag && huishoujiaStr != null ? NumberFormatUtil.formatScaledDivLong(huishoujiaStr, priceDecimal, rateDecimal) : NumberFormatUtil.DASH, cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(niuFlag && juhuishoujia != null ? NumberFormatUtil.formatFixedDecimal(juhuishoujia, 2) + "%" : NumberFormatUtil.DASH, cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(ganganbilv == null ? NumberFormatUtil.DASH : NumberFormatUtil.formatFixedDecimal(ganganbilv, 2), cellStyles.getDefaultStyle()))
                        .addCell(new TextCell(huangubilv == null ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(huangubilv, 2, 2), cellStyles.getDefaultStyle()))
                        .getRow();
            }
        };
        tableView.setTableAdapter(tableAdapter);
        // A sideways scroll requests no new page; it only refreshes while the socket is
        // disconnected, when pushes cannot keep the rows current.
        tableView.setHorizontalScrollListener(new HorizontalScrollListener() {
            @Override
            public void onHorizontalScroll() {
                if (!isSocketConnected()) {
                    refresh();
                }

            }
        });

    }

    /**
     * Builds the header template used by the adapter. Column widths come from the current text
     * size and screen width, and the sort arrow comes from sortKey and sortOrder.
     */
    protected final Row createTableConfig() {
        Paint mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));

        // The first column is sized to a fixed sample name plus 10 pixels. Each other column gets
        // half the remaining screen width, so about two more columns show beside it.
        float width = mPaint.measureText("新发瑞信七乙购A") + 10;
        // 设置第一列宽度
        int firstColumnWidth = DensityUtil.pxToDp(width);

        // 设置其他列宽
        int otherColumnWidth = DensityUtil.pxToDp((getResources().getDisplayMetrics().widthPixels - width) / 2);

        boolean sort = true;

        // Column 0 is marked unsortable; its own click listener clears the sort instead of
        // toggling it.
        return HeaderBuilder.of(columns.getTitles()).setSortType(columns.indexOf(sortKey), sortOrder).setDefaultStyle(cellStyles.getHeaderStyle()).setSortable(0, !sort).setContentStyle(0, cellStyles.getHeaderStyle()).setDefaultContentStyle(cellStyles.getContentStyle()).setWidth(0, firstColumnWidth).setDefaultWidth(otherColumnWidth).setGravity(0, Cell.Gravity.LEFT).setLeftPadding(10).setClickListener(0, new Cell.ClickListener() {
            @Override
            public void onClick(Cell cell, int rowIndex, int column) {

                // Resets to the server's default order: sortKey null and NONE make
                // buildQuoteRequest send sort id 0.
                firstRowIndex = 0;
                sortOrder = HeaderCell.SortType.NONE;
                sortKey = null;
                requestWarrantList();
            }
        }).setClickListener(new Cell.ClickListener() {
            @Override
            public void onClick(Cell cell, int rowIndex, int column) {

                // The first field of a column is its sort key. Starting from the default
                // rate-descending state, one click on the rate column gives ascending and a second
                // gives descending again; any other column starts at descending.
                Packet2[] socketField = columns.getFields(column);
                // 同列降序时再点切换为升序，其余情况切换为降序
                if (sortKey == socketField[0] && sortOrder != HeaderCell.SortType.ASC) {
                    if (sortOrder == HeaderCell.SortType.DESC) {
                        sortOrder = HeaderCell.SortType.ASC;
                    }
                } else {
                    sortOrder = HeaderCell.SortType.DESC;
                }
                sortKey = socketField[0];

                // A new sort restarts paging at the top.
                firstRowIndex = 0;
                requestWarrantList();

            }
        }).build();
    }

    private DataMap buildQuoteRequest() {
        DataMap request = new DataMap();

        Short orderno;
        // The sort id is 0 when no key is set or when SORT_IDS has no id for the key.
        if (sortKey == null || (orderno = P5530.SORT_IDS.getSortId(sortKey)) == null) {
            orderno = (short) 0;
        }

        // A NONE order overrides the key: the request uses sort id 0 and descending.
        SortType orderType;
        if (sortOrder == HeaderCell.SortType.ASC) {
            orderType = SortType.ASC;
        } else if (sortOrder == HeaderCell.SortType.DESC) {
            orderType = SortType.DESC;
        } else {
            orderno = (short) 0;
            orderType = SortType.DESC;
        }

        // An empty underlying code asks for warrants of any underlying.
        request.put(P5530.PUSH_TYPE, PushType.REQUEST)
                .put(P5530.UNDERLYING_CODE, stock == null ? "" : stock.getStockNum());

        // Only complete selectors are sent. updateFilterCondition can store a selector with a null
        // condition for a type not seen before, and this loop keeps it out of the request.
        List<FilterSelector> filterConditionList = new ArrayList<>();
        if (filterConditions != null && filterConditions.size() > 0) {
            for (FilterSelector filterCondition : filterConditions) {
                if (filterCondition.getFilterType() != null
                        && filterCondition.getCondition() != null
                        && filterCondition.getValues() != null
                        && filterCondition.getValues().length > 0)
                    filterConditionList.add(filterCondition);
            }
        }

        // Requests the page from firstRowIndex, pageSize rows long, with every field any column
        // needs.
        request.put(P5530.FILTERS, filterConditionList);
        request.put(P5530.SORT_FIELD, orderno)
                .put(P5530.SORT_TYPE, orderType)
                .put(P5530.START_INDEX, firstRowIndex)
                .put(P5530.COUNT, pageSize)
                .put(P5530.FIELDS, columns.getAllFields());

        return request;
    }

    /**
     * Asks only for the four fields the header shows.
     */
    private DataMap buildStockRequest(String stockNum) {
        DataMap request = new DataMap();
        request.put(P5512Protocol.STOCK_NUM, stockNum).put(PushProtocol.PUSH_TYPE, PushType.REQUEST).put(P5512Protocol.REQUEST_FIELDS, new Packet2[] {
                P5512Protocol.PRICE,
                P5512Protocol.CHANGE_RATE, P5512Protocol.RATE_DECIMAL, P5512Protocol.PRICE_DECIMAL
        });
        return request;
    }

    /**
     * Both jobs are started anew on every call; the price job is skipped while no stock is set.
     */
    final void refresh() {
        // 请求股票价格等
        requestStockPrice();

        // 请求窝轮列表
        requestWarrantList();
    }

    private void requestStockPrice() {
        Stock tmpStock = stock;

        if (tmpStock == null) {
            return;
        }

        // The job loops and is bound to both this fragment and the header view, while its result
        // reaches the UI only through uiHandler.
        Job job = SocketJobBuilder.create(new P5512Protocol(),
                String.format("%s-P5512", LOG_TAG))
                .setRequestParam(buildStockRequest(tmpStock.getStockNum())).setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dataMap = job.getResponse();
                        if (dataMap != null) {
                            dataMap = dataMap.get(P5512Protocol.RESPONSE_FIELDS);

                            if (dataMap != null) {
                                // Each field falls back to its old value when missing, so a
                                // partial push cannot blank the header.
                                price = dataMap.get(P5512Protocol.PRICE) == null
                                        ? price : dataMap.get(P5512Protocol.PRICE).longValue();

                                changeRate = dataMap
                                        .get(P5512Protocol.CHANGE_RATE) == null ? changeRate
                                        : dataMap.get(P5512Protocol.CHANGE_RATE).intValue();

                                rateDecimals = dataMap
                                        .get(P5512Protocol.RATE_DECIMAL) == null
                                        ? rateDecimals
                                        : (int) dataMap.get(P5512Protocol.RATE_DECIMAL)
                                        .shortValue();

                                pricePrecision = dataMap.get(P5512Protocol.PRICE_DECIMAL) == null
                                        ? pricePrecision : (int) dataMap
                                        .get(P5512Protocol.PRICE_DECIMAL)
                                        .shortValue();

                                // Hands the update to the main looper, since the views can be
                                // changed only there.
                                uiHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                }).bindLifecycle(this).bindLifecycle(header).enableLooping().build();
        job.start();
    }

    /**
     * Starts the spinner now; updateTableData stops it when a reply arrives.
     */
    final void requestWarrantList() {
        startRefreshAnimation();

        // Captured before the job is built. The reply is then shown at this index even if
        // scrolling has already moved firstRowIndex.
        final int requestStartIndex = firstRowIndex;
        SocketJobBuilder builder = SocketJobBuilder
                .create(new P5530(),
                        String.format("%s-P5530", LOG_TAG))
                .setRequestParam(buildQuoteRequest()).enableLooping().bindLifecycle(this).bindSessionLife(MarketSessionLife.hk)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponse();
                        // minDecimals keeps its old value when missing, but a missing maxDecimals
                        // takes the minDecimals value just set.
                        minDecimals = data.get(P5530.MIN_DECIMAL) == null ? minDecimals : (int) data
                                .get(P5530.MIN_DECIMAL).shortValue();
                        maxDecimals = data.get(P5530.MAX_DECIMAL) == null
                                ? minDecimals : (int) data.get(P5530.MAX_DECIMAL).shortValue();

                        updateTableData(data, requestStartIndex);
                    }
                });
        // While the socket is disconnected, the job gets LoopJob's default timeout.
        if (!isSocketConnected()) {
            builder.setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT);
        }
        builder.build().start();
    }

    /**
     * Replaces the adapter's config with the new page on the UI thread; nothing happens before the
     * table view exists.
     */
    private void updateTableData(final DataMap data, final int startIndex) {
        if (tableView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        stopRefreshAnimation();

                        // The config holds only this page's rows, positioned by startIndex within
                        // totalCount, with CODE as each row's key field.
                        TableConfig tableData = new TableConfig(data.get(P5530.ROWS));
                        tableData.setStartIndex(startIndex);
                        tableData.setTotalCount(data.get(P5530.TOTAL_COUNT).intValue());
                        tableData.setKeyField(P5530.CODE);

                        if (tableAdapter != null) {
                            tableAdapter.setConfig(tableData);
                            tableAdapter.notifyDataChanged();
                        }

                    } catch (Exception e) {
                        // A malformed reply, such as one without TOTAL_COUNT, ends up here and the
                        // previous rows stay on screen; the spinner was already stopped above.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The header and its divider are shown or hidden together.
     */
    private void setHeaderVisible(boolean isVisible) {
        header.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            // Showing the header repaints it at once from the last fetched values.
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Adds code and name for each loaded row in table order, then marks the tapped position as
     * current. With no config it returns an empty manager.
     */
    private NearStockManager buildNearStockManager(TableConfig tableData, int position) {
        NearStockManager manager = NearStockManager.newInstance();
        if (tableData != null) {
            for (int i = 0; i < tableData.getCount(); i++) {
                DataMap tmpData = tableData.getRowData(i);
                manager.add(tmpData.get(P5530.CODE),
                        tmpData.get(P5530.NAME));
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }

    /**
     * Delegates to the table view and restarts paging at row 0. sortKey and sortOrder are left
     * unchanged, so the next request keeps the same sort fields.
     */
    final void resetSortState() {
        // 重置列表中的排序
        if (tableView != null) {
            tableView.resetSortState();
        }
        firstRowIndex = 0;
    }

    private void initScreenSize() {
        // Measured only once; later tab clicks reuse the cached size.
        if (screenWidth == -1 || screenHeight == -1) {
            Point point = new Point();
            WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getSize(point);

            if (screenWidth == -1)
                screenWidth = point.x;
            if (screenHeight == -1)
                screenHeight = point.y;
        }
    }

    /**
     * 描述: 处理股票筛选条件的选择
     *
     * @param filterCondition
     */
    private void updateFilterCondition(FilterSelector filterCondition) {
        // Keeps at most one selector per FilterType.
        if (filterCondition == null) {
            return;
        }
        final FilterSelector graFilterCondition = findFilterCondition(filterCondition);

        // A type not yet stored is added as given, even with a null condition; buildQuoteRequest
        // skips such entries.
        if (graFilterCondition == null) {
            filterConditions.add(filterCondition);
        } else {
            // An incoming selector without a condition or values clears that type, for example an
            // emptied range in the form or an option built without values.
            if (filterCondition.getCondition() == null || filterCondition.getValues() == null || filterCondition.getValues().length == 0) {
                filterConditions.remove(graFilterCondition);
            } else {
                // Updates the stored selector in place, so it keeps its position in the list.
                graFilterCondition.setCondition(filterCondition.getCondition());
                graFilterCondition.setValues(filterCondition.getValues());
            }
        }

    }

    /**
     * @param filterCondition 需要查询的数据
     * @return FilterSelector 如果没有存在于filterConditions中返回null，否则返回filterConditions中同类型的数据
     */
    private FilterSelector findFilterCondition(FilterSelector filterCondition) {
        // Matches only by type; the condition and values of the probe are ignored.
        for (FilterSelector graFilterCondition : filterConditions) {
            if (graFilterCondition.getFilterType() == filterCondition.getFilterType()) {
                return graFilterCondition;
            }
        }
        return null;
    }

    /**
     * 描述: 获取代表发行人的index
     *
     * @param tab
     */
    private int findIssuerIndex(FilterTab tab) {
        // Only the multi-select issuer tab is handled; every other tab gets 0.
        if (tab != null && tab.isMultiSelect() && tab.textId == R.id.faxingren_text) {
            WarrantsFilterTabItemData[] faxingren = null;
            WarrantIssuerManager.WarrantIssuerCache issuerCache = WarrantIssuerManager.getCache();
            if (issuerCache != null) {
                List<WarrantIssuer> list = issuerCache.getWarrantIssuerList();
                if (list != null) {
                    WarrantsFilterTabItemData[] fa = new WarrantsFilterTabItemData[list.size() + 1];
                    fa[0] = new WarrantsFilterTabItemData("全部", FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH);
                    for (int i = 0; i < list.size(); i++) {
                        WarrantIssuer issuer = list.get(i);
                        fa[i + 1] = new WarrantsFilterTabItemData(issuer.shortName, FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH,
                                String.valueOf(issuer.issuerCode));
                    }
                    faxingren = fa;
                }
            }

            if (faxingren == null) {
                faxingren = new WarrantsFilterTabItemData[] {
                        new WarrantsFilterTabItemData("全部", FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH),
                };
            }

            // Refills the tab's own item list so newly cached issuers appear. bindContent copies
            // tab.items after this call.
            final List<WarrantsFilterTabItemData> list = tab.items;
            list.clear();
            Collections.addAll(list, faxingren);

            // This selector serves only as a type key for findFilterCondition; its condition plays
            // no part in the match.
            FilterSelector condition = new FilterSelector(FilterType.FA_XING_REN, FilterCondition.EXACTLY_MATCH);
            condition = findFilterCondition(condition);
            if (condition != null) {
                String[] selectedValue = condition.getValues();
                if (selectedValue != null && selectedValue.length > 0) {
                    // Starts at 1 because index 0 is the catch-all entry. For example, if the
                    // stored value equals issuer 2's code, fa[3] matches and 3 is returned; with
                    // no match, 0 is returned.
                    for (int i = 1; i < faxingren.length; i++) {
                        String[] filterContents = faxingren[i].getFilterContents();

                        if (filterContents != null
                                && filterContents.length > 0
                                && filterContents[0].equals(selectedValue[0])) {
                            return i;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 描述: 更多标签中各个搜索条件进行汇总，同时更新数据
     *
     * @return 更新成功，返回true
     */
    final boolean applyFilters(View mView) {
        // Returns false only when building a selector throws; the caller then keeps the popup
        // open.
        boolean result = true;
        try {

            // 更新筛选条件
            if (mView != null) {
                // The leverage buttons are checked in order, and the first selected one decides.
                // With none selected, the selector has a null condition, which removes any stored
                // leverage filter.
                FilterSelector yibeiCondition = mView.findViewById(R.id.yibei).isSelected() ? new FilterSelector(FilterType.GANG_GAN_BI_LV, FilterCondition.LESS_THAN, "1")
                        : mView.findViewById(R.id.wubei).isSelected() ? new FilterSelector(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "1", "5")
                        : mView.findViewById(R.id.shibei).isSelected() ? new FilterSelector(FilterType.GANG_GAN_BI_LV, FilterCondition.BETWEEN, "5", "10")
                        : mView.findViewById(R.id.dayushibei).isSelected() ? new FilterSelector(FilterType.GANG_GAN_BI_LV, FilterCondition.GREATER_THAN, "10")
                        : new FilterSelector(FilterType.GANG_GAN_BI_LV, null);

                FilterSelector xingshijiaCondition = buildRangeFilter(mView, FilterType.XING_SHI_JIA, R.id.xingshijia_min, R.id.xingshijia_max);
                FilterSelector jiehuobiCondition = buildRangeFilter(mView, FilterType.JIE_HUO_BI, R.id.jiehuobi_min, R.id.jiehuobi_max);
                FilterSelector huangubilvCondition = buildRangeFilter(mView, FilterType.HUAN_GU_BI_LI, R.id.huangubilv_min, R.id.huangubilv_max);

                FilterSelector yijiaCondition = buildRangeFilter(mView, FilterType.YI_JIA, R.id.yijia_min, R.id.yijia_max);
                FilterSelector shouhuijiaCondition = buildRangeFilter(mView, FilterType.SHOU_HUI_JIA, R.id.shouhuijia_min, R.id.shouhuijia_max);
                FilterSelector jushouhuijiaCondition = buildRangeFilter(mView, FilterType.JU_SHOU_HUI_JIA, R.id.jushouhuijia_min, R.id.jushouhuijia_max);

                FilterSelector yinshenbofuCondition = buildRangeFilter(mView, FilterType.YIN_SHEN_BO_FU, R.id.yinshenbofu_min, R.id.yinshenbofu_max);

                // Every selector is built before any is stored. If one input is invalid, the throw
                // happens above and filterConditions stays unchanged.
                updateFilterCondition(yibeiCondition);
                updateFilterCondition(xingshijiaCondition);
                updateFilterCondition(jiehuobiCondition);
                updateFilterCondition(huangubilvCondition);
                updateFilterCondition(yijiaCondition);
                updateFilterCondition(shouhuijiaCondition);
                updateFilterCondition(jushouhuijiaCondition);
                updateFilterCondition(yinshenbofuCondition);
            }

            // 更新UI 和 请求数据
            resetSortState();
            requestWarrantList();

        } catch (Exception e) {
            // NumberFormatException is a subclass of IllegalArgumentException, so it must be
            // checked first to get its own message.
            if (e instanceof NumberFormatException) {
                ToastUtil.show("请输入正确的数字");
            } else if (e instanceof IllegalArgumentException) {
                ToastUtil.show("请输入正确的数字范围");
            }
            Logger.e(LOG_TAG, "when click more," + e);
            result = false;
        }
        return result;
    }

    /**
     * 描述: 绑定输入框数字位数限制
     *
     * @param view
     * @param decimalNumber 小数位数
     */
    private void bindRangeWatchers(View view, int leftId, int rightId, int decimalNumber) {
        // The two boxes share one watcher; a decimal count other than 2 or 3 adds no watcher.
        EditText leftView = (EditText) view.findViewById(leftId);
        EditText rightView = (EditText) view.findViewById(rightId);

        TextWatcher watcher = null;

        if (decimalNumber == 2) {
            watcher = twoDecimalWatcher;
        } else if (decimalNumber == 3) {
            watcher = threeDecimalWatcher;
        } else {
            return;
        }

        leftView.addTextChangedListener(watcher);
        rightView.addTextChangedListener(watcher);
    }

    /**
     * <br>描述: 更多标签中各个范围选取的处理
     *
     * @param mView        mView
     * @param type         filter type
     * @param lowerBoundId lower bound
     * @param upperBoundId upper bound
     * @return filter condition
     */
    private FilterSelector buildRangeFilter(View mView, FilterType type,
                                            int lowerBoundId, int upperBoundId) {
        // Text is sent as typed, since the parses below only validate it. Empty boxes count as
        // missing.
        Editable lowerBoundEdit = ((EditText) mView.findViewById(lowerBoundId)).getText();
        Editable upperBoundEdit = ((EditText) mView.findViewById(upperBoundId)).getText();
        String lowerBound = null;
        if (null != lowerBoundEdit) {
            lowerBound = lowerBoundEdit.toString();
        }
        String upperBound = null;
        if (null != upperBoundEdit) {
            upperBound = upperBoundEdit.toString();
        }

        if (TextUtils.isEmpty(lowerBound)) {
            lowerBound = null;
        }
        if (TextUtils.isEmpty(upperBound)) {
            upperBound = null;
        }
        FilterSelector filterCondition = null;
        // Only a max gives LESS_THAN, only a min gives GREATER_THAN, both give BETWEEN, and
        // neither gives a null condition that clears the type. For example, an empty min with max
        // "3.5" gives LESS_THAN "3.5".
        if (null == lowerBound && null != upperBound) {
            // 仅校验数字格式，非法时抛出 NumberFormatException
            Double.parseDouble(upperBound);
            filterCondition = new FilterSelector(type,
                    FilterCondition.LESS_THAN, upperBound);
        } else if (null != lowerBound && null == upperBound) {
            Double.parseDouble(lowerBound);
            filterCondition = new FilterSelector(type,
                    FilterCondition.GREATER_THAN,
                    lowerBound);
        } else if (null != lowerBound) {
            // Equal bounds pass. A min of "5" with a max of "2" throws, and so does "NaN", since
            // no comparison with NaN is true.
            if (!(Double.parseDouble(lowerBound) <= Double.parseDouble(upperBound))) {
                throw new IllegalArgumentException("range is invalid!");
            }
            filterCondition = new FilterSelector(type,
                    FilterCondition.BETWEEN, lowerBound, upperBound);
        } else {
            filterCondition = new FilterSelector(type, null);
        }
        return filterCondition;
    }

    /**
     * 描述: 重置更多标签中搜索条件
     *
     * @param view
     */
    final void clearFilterInputs(View view) {

        // Clears all fourteen range inputs and the four leverage buttons. Stored filters are left
        // as they are.
        if (view != null) {
            ((EditText) view.findViewById(R.id.xingshijia_min)).setText("");
            ((EditText) view.findViewById(R.id.xingshijia_max)).setText("");
            ((EditText) view.findViewById(R.id.jiehuobi_min)).setText("");
            ((EditText) view.findViewById(R.id.jiehuobi_max)).setText("");
            ((EditText) view.findViewById(R.id.huangubilv_min)).setText("");
            ((EditText) view.findViewById(R.id.huangubilv_max)).setText("");

            ((EditText) view.findViewById(R.id.yijia_min)).setText("");
            ((EditText) view.findViewById(R.id.yijia_max)).setText("");
            ((EditText) view.findViewById(R.id.shouhuijia_min)).setText("");
            ((EditText) view.findViewById(R.id.shouhuijia_max)).setText("");
            ((EditText) view.findViewById(R.id.jushouhuijia_min)).setText("");
            ((EditText) view.findViewById(R.id.jushouhuijia_max)).setText("");

            ((EditText) view.findViewById(R.id.yinshenbofu_min)).setText("");
            ((EditText) view.findViewById(R.id.yinshenbofu_max)).setText("");

            view.findViewById(R.id.yibei).setSelected(false);
            view.findViewById(R.id.wubei).setSelected(false);
            view.findViewById(R.id.shibei).setSelected(false);
            view.findViewById(R.id.dayushibei).setSelected(false);
        }
    }

    /**
     * Requests may start off the main thread, so the animation start is posted there when needed.
     */
    protected void startRefreshAnimation() {
        if (titleBar != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startSpinAnimation(titleBar.getRightSecondaryCtv());
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startSpinAnimation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    protected void stopRefreshAnimation() {
        if (titleBar != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopSpinAnimation(titleBar.getRightSecondaryCtv());
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopSpinAnimation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    protected void startSpinAnimation(View view) {
        if (view != null) {
            // An attached animation is restarted rather than replaced, so repeated refreshes do
            // not pile up animations.
            if (view.getAnimation() != null) {
                view.getAnimation().startNow();
            } else {
                // The animation turns one full rotation every 700 ms, repeating until
                // stopSpinAnimation cancels it.
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                        0.4596354f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setRepeatCount(-1);
                animation.setRepeatMode(Animation.RESTART);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(700);
                view.startAnimation(animation);
            }
        }
    }

    protected void stopSpinAnimation(View view) {
        if (view != null) {
            Animation animation = view.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
        }
    }

    /**
     * 描述: socket是否连接
     *
     * @return true，已连接
     */
    private boolean isSocketConnected() {
        return SocketManager.isConnected();
    }

    /**
     * Key for the Stock in both the newInstance params map and every intent extra that carries a
     * stock.
     */
    private static final String STOCK_KEY = "stock";

    /**
     * View id of the highlighted tab. It starts at 0 and is set to -1 when the zhenggu highlight
     * is cleared.
     */
    private int selectedTabId;

    /**
     * Per-tab state: the highlight views, the option items, and a popup with its panel. For
     * non-multi-select tabs the popup is created once and then reused.
     */
    static class FilterTab {
        int textId;
        private int arrowId;
        private int layoutId;
        private TabCallback callback;
        private View textView;
        private View arrowView;
        /**
         * Owned by the tab and filled from the constructor. For the issuer tab, findIssuerIndex
         * rewrites it on each open.
         */
        private List<WarrantsFilterTabItemData> items = new ArrayList<>();
        private PopupWindow popupWindow;
        private View panelView;
        private boolean multiSelect = false;

        /**
         * Items are copied into the tab's own list, so later changes to that list do not touch the
         * caller's array.
         */
        FilterTab(int textId, int arrowId, int layoutId, TabCallback callback,
                  WarrantsFilterTabItemData... items) {
            this.textId = textId;
            this.arrowId = arrowId;
            this.layoutId = layoutId;
            this.callback = callback;
            if (items != null) {
                Collections.addAll(this.items, items);
            }

        }

        /**
         * For tabs without a popup: layoutId is -1 and there is no callback.
         */
        FilterTab(int textId, int arrowId, WarrantsFilterTabItemData... items) {
            this(textId, arrowId, -1, null, items);
        }

        void updateSelection(View root, boolean selected) {
            // The views are found once, from the root passed on the first call, then cached. Later
            // calls, such as the dismiss listener's, may pass a null root.
            if (textView == null) {
                textView = root.findViewById(textId);
            }
            textView.setSelected(selected);

            if (arrowId != -1) {
                if (arrowView == null) {
                    arrowView = root.findViewById(arrowId);
                }
                arrowView.setSelected(selected);
                // The arrow points the other way while the tab is selected.
                arrowView.setRotation(selected ? 180 : 0);
            }

        }

        PopupWindow getPopupWindow() {
            return popupWindow;
        }

        void setPopupWindow(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        View getPanelView() {
            return panelView;
        }

        void setPanelView(View panelView) {
            this.panelView = panelView;
        }

        void onClick(View v) {
        }

        void showPopup(LayoutInflater inflater, ViewGroup container, View v,
                       int screenWidth, int screenHeight) {

            // Multi-select tabs drop their cached popup, so the else branch inflates and binds a
            // fresh panel. This happens even if the null check below then returns.
            if (isMultiSelect()) {
                setPopupWindow((PopupWindow) null);
                setPanelView((View) null);
            }

            if (inflater == null || v == null) {
                return;
            }

            PopupWindow popupWindow = getPopupWindow();
            if (popupWindow != null) {
                // A reused popup gets onPrepare to resync its content, then onShown, just before
                // it is shown again.
                if (callback != null) {
                    callback.onPrepare(this);
                    callback.onShown(this);
                }
                popupWindow.showAsDropDown(v);
            } else {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // Inflated against the fragment's root only for layout params, not attached.
                // bindContent can then find the panel through getPanelView.
                View panelView = inflater.inflate(this.layoutId, container, false);
                setPanelView(panelView);
                if (callback != null) {
                    callback.bindContent(this);
                }
                // Measured without constraints to learn the panel's natural height.
                panelView.measure(0, 0);
                // The popup gets half the space below the anchor's top, capped at its natural
                // height. For example, a 1920-pixel screen with the anchor at 400 allows 760, so a
                // 500-pixel panel stays 500.
                int height = (screenHeight - location[1]) / 2;
                height = Math.min(height, panelView.getMeasuredHeight());

                // The popup spans the full screen width and is focusable, so the range inputs can
                // take typing.
                popupWindow = new PopupWindow(panelView, screenWidth,
                        height, true);
                setPopupWindow(popupWindow);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                popupWindow.setBackgroundDrawable(
                        new OutlinedRectDrawable(Color
                                .TRANSPARENT));
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Closing the popup by any means unhighlights the tab, relying on the views cached
                // by the earlier updateSelection call.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        updateSelection(null, false);
                    }
                });
                if (callback != null) {
                    callback.onShown(this);
                }
                popupWindow.showAsDropDown(v);
            }
        }

        boolean isMultiSelect() {
            return multiSelect;
        }

        /**
         * Returns this so the call can be chained onto the constructor in initTabs.
         */
        FilterTab setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }
    }
}
