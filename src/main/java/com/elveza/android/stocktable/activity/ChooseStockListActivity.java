/*
 * Shows one of ten stock-picking lists in a four-column table, chosen by the integer "type" extra,
 * which indexes the title and fourth-column label arrays. onResume, every sort-header click and
 * every scroll past the loaded window call buildRequest and then refreshData. buildRequest fills
 * the shared request map from type, sort column, direction and offset, and dispatchLoad sends it
 * over one of three socket protocols. Types 0 and 2 ask for ranked lists directly; every other
 * type first downloads a code list over HTTP into chosenStocks and then requests quotes for those
 * codes. Success handlers replace items and showResults pushes a new TableConfig to the table on
 * the UI thread, while a row click opens the stock screen with every loaded code.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.constants.ActivityNames;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.StockQuoteFields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5044.Protocol5044Fields;
import com.elveza.android.sdk.net.socket.protocol.p5044.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.RowBuilder;
import com.elveza.android.ui.tableview.TableConfig;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.Row;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TableViewAdapter;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.ui.tableview.TwoLineTextCell;
import com.elveza.android.ui.titlebar.EMBaseTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.Logger;
import com.elveza.config.SmartChosenConfig;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 选股列表
 */
public class ChooseStockListActivity extends BaseActivity {
    /**
     * Default sort direction. buildRequest sends it as-is for the socket sort types, maps it to
     * order value 2 for type 2, and makes the local comparator sort descending.
     */
    private final byte stateNormal = 0;
    /**
     * Reversed sort direction, set by a second click on the same header. It maps to order value 1
     * for type 2 and to an ascending local sort.
     */
    private final byte stateAlternate = 1;

    private EMTitleBar titleBar;

    /**
     * Holds stateNormal or stateAlternate. It is reset to stateNormal whenever a different column
     * is clicked.
     */
    private byte sortDirection = 0; //升序降序的状态
    /**
     * Index of the header column used for sorting. parseIntent sets it to 3 for type 2 and to 2
     * otherwise.
     */
    private byte sortColumn = 2; //排序的列
    /**
     * First row index of the loaded window. It is sent as the request start and used as the
     * table's start index.
     */
    private int scrollOffset = 0; //请求数据的起始位置
    /**
     * Number of rows requested per load. Together with scrollOffset it bounds the window checked
     * in onDisplayRangeChanged.
     */
    private int pageSize = 30; //请求的每一页的数据个数
    /**
     * Total row count shown by the table. It comes from the server for types 0 and 2, and from the
     * size of chosenStocks for the other types.
     */
    private int totalCount = 0; //推荐股的结果总数

    /**
     * Single request map reused by every load. buildRequest clears and refills it, and the socket
     * job of the current type sends it.
     */
    private DataMap request = new DataMap();
    private List<DataMap> items = new ArrayList<DataMap>(); //请求回来的推荐股列表结果,用于展示在列表上
    /**
     * Replaced by a new TableConfig in showResults each time a response arrives.
     */
    private TableConfig adapter = new TableConfig(items);
    private TableViewAdapter tableAdapter;
    private TableView tableView;
    private TableStyles styles = new TableStyles();
    private TextView tipsView;
    private ChooseStockApi apiService;
    /**
     * Selects the list, protocol and row layout. It must lie in 0..9 because it indexes both
     * titles and dateLabels.
     */
    private int type = 0;
    private final String[] titles = {"东方金股", "上升趋势个股", "今日主力净流入", "高管增持", "大股东增持",
            "机构增仓", "一致预期", "高成长低估值", "机构推荐", "热点追击"};
    private String[] dateLabels = {"统计时间", "起始时间", "净流入", "统计时间", "统计时间",
            "统计时间", "一周预测", "统计时间", "统计时间", "统计时间"};
    /**
     * Code list from the HTTP pick service, with duplicate codes removed. It is sorted in place by
     * buildRequest and read by the quote callback, both under a lock on this list.
     */
    private final List<ChooseStock> chosenStocks = new ArrayList<ChooseStock>(); //选股接口返回的股票列表
    /**
     * Extra key written into each result row to hold the ready-made text for the fourth column.
     */
    private DataKey<String> dateKey = DataKey.create("$httpData");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent must run before initViews, because the title and the header label are looked
        // up with type.
        setContentView(R.layout.activity_choose_stock_list);
        parseIntent();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is rebuilt on every resume so that it reflects the current sort column,
        // direction and offset.
        buildRequest();
        refreshData();
    }


    //解析Intent传递数据
    private void parseIntent() {
        // Without an intent or a "type" extra, type stays 0 and sortColumn keeps its initial value
        // of 2.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                type = bundle.getInt("type");
            }
            if (type != 0 && type != 2) {
                // Only types other than 0 and 2 use the HTTP pick service, so apiService is built
                // only for them. buildUrl supplies the leading scheme and the trailing slash that
                // Retrofit requires of a base URL.
                apiService = new Retrofit.Builder().baseUrl(buildUrl(SmartChosenConfig.getUrlArray()[type])).addConverterFactory
                        (GsonConverterFactory.create()).build().create(ChooseStockApi.class);
            }
            // Type 2 starts sorted by its net-inflow column (3); every other type starts sorted by
            // the change column (2).
            sortColumn = type == 2 ? (byte) 3 : 2;
        }
    }

    private void initViews() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(titles[type]).setRightDrawable(ResourceUtil.getDrawable(R.drawable.em_search_button))
                .setRightSecondaryDrawable(ResourceUtil.getDrawable(R.drawable.shape_stock_refresh))
                .setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseStockListActivity.this.finish();
            }
        }).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索页面
                if (ChooseStockListActivity.this.getClass().getName().equals(ActivityNames.homeActivity)) {
                    EMLogEvent.log(ChooseStockListActivity.this, "jgg.nav.search");
                }
                Intent intent = new Intent();
                intent.setClassName(ChooseStockListActivity.this, "com.elveza.android.berlin.activity.SearchActivity");
                startActivity(intent);
            }
        }).getRightSecondaryCtv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The secondary right button reloads with the current request without rebuilding
                // it.
                refreshData();
            }
        });
        tipsView = (TextView) findViewById(R.id.tv_tips);
        initTable();
    }


    //初始化表格
    private void initTable() {
        tableView = (TableView) findViewById(R.id.table_view);
        // Keeps the name column in place while the other columns scroll sideways.
        tableView.setFirstColumnPositionFixed();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Each column is a quarter of the screen width, converted to dp and rounded. For example,
        // 1080 px at density 3.0 gives 1080/4 = 270, then 270/3.0 = 90.0, and adding 0.5 before
        // truncating yields 90.
        final int columnWidth = (int) ((metrics.widthPixels / 4 / metrics.density) + 0.5f);//dp

        tableAdapter = new TableViewAdapter() {
            @Override
            public Row getTemplate() {
                // The fourth header label depends on type. Column 0 is never sortable, and column
                // 3 is sortable for every type except 0.
                return HeaderBuilder.of("名称", "最新", "涨幅", dateLabels[type])
                        .setSortType(sortColumn, HeaderCell.SortType.DESC) //设置排序方式
                        .setDefaultStyle(styles.getLargeTitleStyle()) //设置默认标题样式
                        .setEnabled(0, false) //设置表头字段的可操作性
                        .setEnabled(3, type != 0) //表头是否可以排序
                        .setDefaultContentStyle(styles.getLargeSubtitleStyle())
                        .setDefaultWidth(columnWidth).setGravity(0, Cell.Gravity.LEFT) //表头的字体对齐方向
                        .setLeftPadding(10).setClickListener(new Cell.ClickListener() { //表头列的点击事件
                            @Override
                            public void onClick(Cell cell, int row, int column) {
                                // Clicking the same column toggles the direction, and clicking
                                // another column resets it. Starting from column 2 in the normal
                                // direction, a click on 2 gives alternate, a second click on 2
                                // gives normal, and a click on 1 gives normal.
                                byte tempSortColumn = sortColumn; //记录之前点击的是哪一列
                                sortColumn = (byte) column; //记录现在点击的是哪一列
                                if (tempSortColumn == sortColumn && sortDirection != stateAlternate) {
                                    //再次点击同一列，切换排序方向
                                    sortDirection = stateAlternate;
                                } else {
                                    //否则恢复默认排序方向
                                    sortDirection = stateNormal;
                                }
                                //列表展示的顶部序号从 0 开始
                                scrollOffset = 0;
                                // The new sort order must be written into the request before the
                                // reload, and loading restarts at row 0.
                                buildRequest();
                                refreshData();
                            }
                        }).build();
            }

            @Override
            public Row getRow(int row, Row convertView) {
                // Returns null when row is beyond the loaded items. The three branches read the
                // same four values from different protocol field sets.
                DataMap map;
                Row tableRow = null;
                if (items != null && row < items.size()) {
                    map = items.get(row);
                    String name, code;
                    int changeLastIndex, percentage, percentageIndex;
                    short indexDigits;
                    String date;
                    if (type == 2) { //今日主力净流入
                        // Price and change values are scaled integers, and DECIMALS gives the
                        // number of decimal places used to format both.
                        indexDigits = map.get(RankingFields.DECIMALS).shortValue();
                        percentage = map.get(RankingFields.CHANGE_RATE);
                        percentageIndex = map.get(RankingFields.PRICE);
                        changeLastIndex = map.get(RankingFields.MAIN_NET_INFLOW); //净流入
                        code = map.get(RankingFields.CODE);
                        name = map.get(RankingFields.NAME);
                        boolean isMySelfStock = SelfStockManager.getInstance().isSelfStock(code, true);
                        // The code is shown without its first two characters, which are the market
                        // prefix. Names of stocks in the self-selected list use the accent style,
                        // and the change cell shows a dash when the price is 0.
                        tableRow = RowBuilder.of(convertView).addCell(new TwoLineTextCell(name, code.substring
                                (2), isMySelfStock ? styles.getAccentStyle() : styles.getMediumStyle(), styles.getSmallStyle(), Cell
                                .Gravity.LEFT)).addCell(new TextCell(NumberFormatUtil.formatIntOrDash(percentageIndex, indexDigits), styles
                                .getChangeTextStyle(percentage))).addCell(new TextCell(percentageIndex == 0 ? NumberFormatUtil.DASH :
                                NumberFormatUtil.formatFixedDecimal(percentage, indexDigits) + "%", styles.getChangeTextStyle(percentage)))
                                .addCell(new TextCell(formatAmount(percentageIndex, changeLastIndex), styles.getChangeTextStyle
                                        (changeLastIndex))).getRow();
                    } else if (type == 0) { //东方金股
                        // For type 0, the fourth column shows the date text that requestStockRank
                        // stored under dateKey.
                        indexDigits = map.get(Protocol5044Fields.DIGITS);
                        percentage = map.get(Protocol5044Fields.CHANGE_RATE);
                        percentageIndex = map.get(Protocol5044Fields.PRICE);
                        code = map.get(Protocol5044Fields.CODE);
                        name = map.get(Protocol5044Fields.NAME);
                        date = map.get(dateKey);
                        boolean isMySelfStock = SelfStockManager.getInstance().isSelfStock(code, true);
                        tableRow = RowBuilder.of(convertView).addCell(new TwoLineTextCell(name, code.substring
                                (2), isMySelfStock ? styles.getAccentStyle() : styles.getMediumStyle(), styles.getSmallStyle(), Cell
                                .Gravity.LEFT)).addCell(new TextCell(NumberFormatUtil.formatIntOrDash(percentageIndex, indexDigits), styles
                                .getChangeTextStyle(percentage))).addCell(new TextCell(percentageIndex == 0 ? NumberFormatUtil.DASH :
                                NumberFormatUtil.formatFixedDecimal(percentage, indexDigits) + "%", styles.getChangeTextStyle(percentage)))
                                .addCell(new TextCell(date, styles.getFlatStyle())).getRow();
                    } else {//其余列表
                        // For the HTTP-backed types, the fourth column shows the count or date
                        // text that requestSelfStocks stored under dateKey.
                        code = map.get(StockQuoteFields.STOCK_CODE);
                        name = map.get(StockQuoteFields.STOCK_NAME);
                        indexDigits = map.get(StockQuoteFields.PRICE_QUANTITY).shortValue();
                        percentage = map.get(StockQuoteFields.STOCK_CHANGE);
                        date = map.get(dateKey);
                        percentageIndex = map.get(StockQuoteFields.PRICE_VALUE);
                        boolean isMySelfStock = SelfStockManager.getInstance().isSelfStock(code, true);
                        tableRow = RowBuilder.of(convertView).addCell(new TwoLineTextCell(name, code.substring
                                (2), isMySelfStock ? styles.getAccentStyle() : styles.getMediumStyle(), styles.getSmallStyle(), Cell
                                .Gravity.LEFT)).addCell(new TextCell(NumberFormatUtil.formatIntOrDash(percentageIndex, indexDigits), styles
                                .getChangeTextStyle(percentage))).addCell(new TextCell(percentageIndex == 0 ? NumberFormatUtil.DASH :
                                NumberFormatUtil.formatFixedDecimal(map.get(StockQuoteFields.STOCK_CHANGE), indexDigits) + "%", styles.getChangeTextStyle
                                (percentage))).addCell(new TextCell(date, styles.getFlatStyle())).getRow();
                    }
                }
                return tableRow;
            }
        };
        if (adapter != null) {
            tableAdapter.setConfig(adapter);
        }
        tableView.setTableAdapter(tableAdapter);
        tableView.setTableListener(new TableListener() {
            @Override
            public void onScrollIdle(TableView tv) {
            }

            @Override
            public void onDisplayRangeChanged(TableView tv, int visibleStart, int visibleEnd) {
                // Reloads when the visible rows leave the loaded window [scrollOffset,
                // scrollOffset + pageSize). With an offset of 0, a page of 30 and 12 rows on
                // screen, scrolling so that visibleStart = 20 and visibleEnd = 30 moves the offset
                // to max(20 - 6, 0) = 14, which centres the new page around the view.
                if (visibleStart < scrollOffset || visibleEnd >= scrollOffset + pageSize) {
                    //根据滚动位置动态载入股票
                    scrollOffset = Math.max(visibleStart - tableView.getRowCountInDisplay() / 2, 0);
                    buildRequest();
                    refreshData();
                }
            }
        });
        tableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            @Override
            public void onClick(int position) {
                // position is used directly as an index into items, so a click past the loaded
                // rows is ignored.
                if (items == null || items.size() == 0 || position >= items.size()) {
                    return;
                }
                //将列表中的全部股票传给个股页面
                NearStockManager nearStockManager = NearStockManager.newInstance();
                Stock stock = new Stock();
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        DataMap item = items.get(i);
                        String codeName[] = new String[2];
                        switch (type) {
                            case 0: //东方金股
                                codeName[0] = item.get(Protocol5044Fields.CODE);
                                codeName[1] = item.get(Protocol5044Fields.NAME);
                                break;
                            case 2: //今日主力净流入
                                codeName[0] = item.get(RankingFields.CODE);
                                codeName[1] = item.get(RankingFields.NAME);
                                break;
                            default: //其余
                                codeName[0] = item.get(StockQuoteFields.STOCK_CODE);
                                codeName[1] = item.get(StockQuoteFields.STOCK_NAME);
                                break;
                        }
                        //记录被点击的股票
                        stock = i == position ? new Stock(codeName[0], codeName[1]) : stock;
                        nearStockManager.add(codeName[0], codeName[1]);
                    }
                }
                nearStockManager.setCurrentPosition(position);
                Stock tarStock = new Stock(stock.getStockNum(), stock.getStockName());
                Intent intent = new Intent();
                intent.setClassName(ChooseStockListActivity.this, "com.elveza.android.activity.StockActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", tarStock);
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the progress indicator and then starts the type-specific load. Each success or failure
     * handler dismisses it.
     */
    private void refreshData() {
        //数据请求中
        showDefaultProgress();
        dispatchLoad();
    }

    private void dispatchLoad() {
        switch (type) {
            case 0: //东方金股
                requestStockRank();
                break;
            case 2: //今日主力净流入
                requestBoardStocks();
                break;
            default:
                // HTTP-backed types need the code list before any quote request. Once chosenStocks
                // is filled, later refreshes go straight to the quote request built from it.
                if (chosenStocks == null || chosenStocks.size() == 0) {
                    requestChooseStocks();  //先请求选股列表
                } else {
                    requestSelfStocks();  //设置完 codeList，才能开始正式请求
                }
                break;
        }
    }

    /**
     * 通过P5028请求选股列表中个股的行情
     */
    private void requestSelfStocks() {
        // The job is tied to this activity's lifecycle and to the running market session, and it
        // repeats with looping enabled, so the success callback runs again on each loop.
        SocketJobBuilder.create(new StockQuoteFields(), "ChooseStockActivity-P5028")
                .setRequestParam(request)
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.running)
                .enableLooping()
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.log("ChooseStockActivity", "onSuccess P5028\t" + job.getResponse());
                        dismissLoading();
                        DataMap dataMap = job.getResponse();
                        // Rows come back without date or count text, so the lookup below attaches
                        // it by matching each quote code, minus its two-character prefix, against
                        // chosenStocks.
                        items = dataMap.get(StockQuoteFields.STOCK_LIST); //取返回的股票列表

                        // Shares the lock with the in-place sort in buildRequest, so the list is
                        // not reordered while it is being scanned here.
                        synchronized (chosenStocks) {
                        // Type 6 shows how many times a stock appears, as the count followed by
                        // "次", instead of a date.
                        if (type == 6) {
                            for (DataMap item : items) {
                                String code = item.get(StockQuoteFields.STOCK_CODE);
                                for (ChooseStock chosenStock : chosenStocks) {
                                    if (chosenStock.getCode().equals(code.substring(2))) {
                                        item.put(dateKey, chosenStock.getCount() + "次");
                                    }
                                }
                            }
                        } else {
                            // The source date format is picked from the first chosen stock only:
                            // "yy.MM.dd" when it contains a dot, otherwise "yyyyMMdd". Output is
                            // always "yy-MM-dd".
                            DateFormat dateFormat = chosenStocks.get(0).getDate().contains(".")
                                    ? new SimpleDateFormat("yy.MM.dd", Locale.CHINA)
                                    : new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
                            // The try block wraps the whole loop, so one date that fails to parse
                            // stops the text from being attached to the remaining rows.
                            try {
                                for (DataMap item : items) {
                                    String code = item.get(StockQuoteFields.STOCK_CODE);
                                    for (ChooseStock chosenStock : chosenStocks) {
                                        if (chosenStock.getCode().equals(code.substring(2))) {
                                            Date d = dateFormat.parse(chosenStock.getDate());
                                            item.put(dateKey, sdf.format(d));
                                        }
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        }
                        // The table total is the length of the code list, because the quote
                        // response here does not carry its own total.
                        totalCount = chosenStocks.size();
                        showResults(items);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.log("ChooseStockActivity", "onFail P5028\t");
                        dismissLoading();
                    }
                }).build().start();
    }

    //最终展示的结果
    private void showResults(List<DataMap> items) {
        // A fresh config carries the page's start offset, the total count and the key field that
        // identifies rows for each protocol.
        adapter = new TableConfig(items);
        adapter.setStartIndex(scrollOffset);
        adapter.setTotalCount(totalCount);
        if (type == 0) { //东方金股
            adapter.setKeyField(Protocol5044Fields.CODE);
        } else if (type == 2) {//今日主力净流入
            adapter.setKeyField(RankingFields.CODE);
        } else {
            adapter.setKeyField(StockQuoteFields.STOCK_CODE);
        }
        // Network callbacks may run off the main thread, so view changes are posted to it. Any
        // exception during the update is swallowed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //ui线程
                try {
                    tipsView.setVisibility(View.GONE);
                    tableView.setVisibility(View.VISIBLE);
                    if (tableAdapter != null) {
                        tableAdapter.setConfig(adapter);  //更新表格的数据配置
                        tableAdapter.refresh();  //此处才真正显示到表格
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    //请求选股列表
    private void requestChooseStocks() {
        // The same full URL is passed through @Url, so the call goes to it rather than to a path
        // under the base URL. Retrofit delivers these callbacks on the Android main thread.
        Call<List<ChooseStock>> call = apiService.fetchChooseStocks(buildUrl(SmartChosenConfig.getUrlArray()[type]));
        call.enqueue(new Callback<List<ChooseStock>>() {
            @Override
            public void onResponse(Call<List<ChooseStock>> call, Response<List<ChooseStock>> response) {
                Logger.log("ChooseStockListActivity", "onSuccess\t" + response);
                List<ChooseStock> stockList = response.body();
                // A null body, which Retrofit also returns for non-success HTTP responses, is
                // handled like an empty list: a toast is shown and chosenStocks is left unchanged.
                if (stockList == null || stockList.size() == 0) {
                    dismissLoading();
                    Toast.makeText(ChooseStockListActivity.this, "列表为空，请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    stockList = removeDuplicates(stockList);
                    ChooseStockListActivity.this.chosenStocks.clear();
                    ChooseStockListActivity.this.chosenStocks.addAll(stockList);
                    // buildRequest must run after chosenStocks is filled, because the quote
                    // request is built only from a non-empty list. refreshData then routes to
                    // requestSelfStocks.
                    buildRequest(); //根据选股列表重建行情请求
                    refreshData();
                }
            }

            @Override
            public void onFailure(Call<List<ChooseStock>> call, Throwable t) {
                Logger.log("ChooseStockListActivity", "onFail");
                dismissLoading();
                Toast.makeText(ChooseStockListActivity.this, "请求列表失败，请点击刷新重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    //去除重复数据
    private List<ChooseStock> removeDuplicates(List<ChooseStock> rawdates) {
        // Keeps the first entry for each code and preserves the input order, using
        // ChooseStock.equals to compare codes. Null or empty input gives an empty list.
        List<ChooseStock> stocks = new ArrayList<ChooseStock>();
        if (rawdates != null && !rawdates.isEmpty()) {
            for (ChooseStock raw : rawdates) {
                if (!stocks.contains(raw)) {
                    stocks.add(raw);
                }
            }
        }
        return stocks;
    }

    /**
     * 东方金股：通过P5044请求
     */
    private void requestStockRank() {
        // Loads the type 0 ranking with server-side sorting and paging. The total count comes from
        // the response.
        SocketJobBuilder.create(new Protocol5044Fields(), "ChooseStockListActivity-P5044")
                .setRequestParam(request)
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.running)
                .enableLooping()
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.log("ChooseStockActivity", "onSuccess P5044\t" + job.getResponse());
                        dismissLoading();
                        DataMap dataMap = job.getResponse();
                        items = dataMap.get(Protocol5044Fields.RSP_LIST);
                        totalCount = dataMap.get(Protocol5044Fields.RSP_TOTAL_COUNT);
                        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
                        try {
                            for (DataMap item : items) {
                                // DATE is an integer in yyyyMMdd form. It is turned into a string,
                                // parsed, and reformatted as "yy-MM-dd" text under dateKey.
                                Date date = dateFormat.parse(String.valueOf(item.get(Protocol5044Fields.DATE).intValue()));
                                String timeStr = sdf.format(date);
                                item.put(dateKey, timeStr);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        //8:50-8:59 行情初始化期间可能没有数据
                        if (items == null || items.size() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        tableView.setVisibility(View.GONE);
                                        tipsView.setVisibility(View.VISIBLE);
                                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                                        int minute = Calendar.getInstance().get(Calendar.MINUTE);
                                        // Between 8:50 and 8:59 local time the tip says that
                                        // quotes are still initialising; at any other time it says
                                        // that no stocks matched today.
                                        String tips = (hour == 8 && (minute >= 50 && minute <= 59)) ? "行情初始化，请稍后" : "当日没有符合条件的金股";
                                        tableView.setVisibility(View.GONE);
                                        tipsView.setText(tips);
                                        tipsView.setVisibility(View.VISIBLE);
                                    } catch (Exception ignored) {

                                    }
                                }
                            });
                        } else {
                            showResults(items);
                        }
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.log("ChooseStockActivity", "onFail P5044");
                        dismissLoading();

                    }
                }).build().start();
    }


    /**
     * 今日主力净流入：通过P5068请求沪深A股列表
     */
    private void requestBoardStocks() {
        // Loads all Shanghai and Shenzhen A shares sorted server-side by the selected column. No
        // per-row text is added, because the fourth column is formatted from the net-inflow field.
        SocketJobBuilder.create(new RankingFields(), "ChooseStockActivity-P5068")
                .setRequestParam(request)
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.running)
                .enableLooping()
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.log("ChooseStockActivity", "onSuccess P5002");
                        dismissLoading();
                        DataMap dataMap = job.getResponse();
                        items = dataMap.get(RankingFields.RANK_LIST);
                        totalCount = dataMap.get(RankingFields.TOTAL);
                        showResults(items);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger.log("ChooseStockActivity", "onFail P5002");
                        dismissLoading();
                    }
                }).build().start();
    }


    /**
     * Must run before each refreshData whose request should reflect changed type state. For
     * HTTP-backed types it writes nothing until chosenStocks is non-empty, which leaves the
     * request cleared.
     */
    private void buildRequest() {
        request.clear();
        switch (type) {
            case 0: //东方金股
                //排序列字段id
                switch (sortColumn) {
                    // Type 0 can sort only by price or by change rate; any other column falls back
                    // to change rate.
                    case 1://最新
                        request.put(Protocol5044Fields.REQ_SORT_FIELD, StockQuoteFields.FIELD_ID_MAP.getId(StockQuoteFields.PRICE_VALUE));
                        break;
                    default://默认涨幅
                        request.put(Protocol5044Fields.REQ_SORT_FIELD, StockQuoteFields.FIELD_ID_MAP.getId(StockQuoteFields.STOCK_CHANGE));
                        break;
                }

                //排序方式
                request.put(Protocol5044Fields.REQ_SORT_TYPE, EnumParser.of(SortType.class, Short.valueOf((short) sortDirection)));
                request.put(Protocol5044Fields.REQ_START, Short.valueOf((short) scrollOffset));
                request.put(Protocol5044Fields.REQ_COUNT, Short.valueOf((short) pageSize));
                break;
            case 2://今日主力净流入
                // Board 0 with the A-share stock type selects the full Shanghai and Shenzhen
                // A-share list.
                request.put(RankingFields.BOARD, Short.valueOf((short) 0));
                request.put(RankingFields.STOCK_TYPE, StockType.T1_HU_SHEN_A);
                //排序列字段id
                switch (sortColumn) {
                    case 1: //最新
                        request.put(RankingFields.SORT_FIELD, RankingFields.PRICE);
                        break;
                    case 2://涨幅
                        request.put(RankingFields.SORT_FIELD, RankingFields.CHANGE_RATE);
                        break;
                    case 3://净流入
                        request.put(RankingFields.SORT_FIELD, RankingFields.MAIN_NET_INFLOW);
                        break;
                    default:
                        request.put(RankingFields.SORT_FIELD, RankingFields.CHANGE_RATE);
                        break;
                }
                // For this protocol, the normal direction is sent as order value 2 and the
                // alternate direction as 1.
                request.put(RankingFields.SORT_ORDER, EnumParser.of(com.elveza.android.sdk.net.socket.protocol.p5068.dto
                        .SortType.class, Short.valueOf((short) (sortDirection == stateNormal ? 2 : 1))).toValue());
                request.put(RankingFields.START, Short.valueOf((short) scrollOffset));
                request.put(RankingFields.COUNT, Short.valueOf((short) pageSize));
                break;
            default:
                // Quote requests for the picked codes use the self-selected stock type together
                // with an explicit code list.
                if (!(chosenStocks == null || chosenStocks.size() == 0)) {
                    request.put(StockQuoteFields.STOCK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType.T0_ZI_XUAN);
                    //排序列字段id
                    switch (sortColumn) {
                        case 1://最新
                            request.put(StockQuoteFields.SORT_FIELD, StockQuoteFields.FIELD_ID_MAP.getId(StockQuoteFields.PRICE_VALUE));
                            break;
                        case 2://涨幅
                            request.put(StockQuoteFields.SORT_FIELD, StockQuoteFields.FIELD_ID_MAP.getId(StockQuoteFields.STOCK_CHANGE));
                            break;
                        case 3://统计起始日期
                            // Column 3 has no server-side field, so chosenStocks is sorted locally
                            // and the code list below is sent in that order.
                            synchronized (chosenStocks) {
                            Collections.sort(chosenStocks, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareStocks((ChooseStock) o1, (ChooseStock) o2);
                                }

                                private int compareStocks(ChooseStock stock1, ChooseStock stock2) {
                                    // For type 6 the sort is by count, descending in the normal
                                    // direction. With counts 3 and 5, the comparator returns -1 *
                                    // (3 - 5) = 2, so the stock with 5 comes first.
                                    if (type == 6) { //一致预期
                                        return (sortDirection != stateNormal ? stateAlternate : -1) * (stock1.getCount() -
                                                stock2.getCount());
                                    }
                                    String date1 = stock1.getDate();
                                    String date2 = stock2.getDate();
                                    int sig = 0;
                                    try {
                                        // The date format is chosen from the first argument only.
                                        // A parse failure leaves sig at 0, so the pair is treated
                                        // as equal.
                                        DateFormat dateFormat = date1.contains(".") ? new SimpleDateFormat("yy.MM.dd",
                                                Locale.CHINA) : new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                                        sig = (sortDirection != stateNormal ? stateAlternate : -1) * dateFormat.parse(date1)
                                                .compareTo(dateFormat.parse(date2));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    return sig;
                                }
                            });
                            }

                            // Per its comment, sort field 0 keeps the order of the code list,
                            // which preserves the local date or count sort.
                            request.put(StockQuoteFields.SORT_FIELD, Short.valueOf((short) 0)); //按codeList的顺序排列
                            break;
                        default://默认涨幅
                            request.put(StockQuoteFields.SORT_FIELD, StockQuoteFields.FIELD_ID_MAP.getId(StockQuoteFields.STOCK_CHANGE));
                            break;
                    }
                    //排序方式
                    request.put(StockQuoteFields.SORT_TYPE, EnumParser.of(com.elveza.android.sdk.net.socket.protocol.p5028
                            .dto.SortType.class, Short.valueOf((short) sortDirection)));
                    request.put(StockQuoteFields.START, Short.valueOf((short) scrollOffset));
                    request.put(StockQuoteFields.COUNT, Short.valueOf((short) pageSize));
                    request.put(StockQuoteFields.fieldIdArrayType, FieldIdArrayType.BYTE);
                    // Only code, name, price, change and price decimals are requested, which is
                    // all that getRow reads for these types.
                    request.put(StockQuoteFields.REQUEST_FIELDS, new Packet2[]{StockQuoteFields.STOCK_CODE, StockQuoteFields.STOCK_NAME,
                            StockQuoteFields.PRICE_VALUE, StockQuoteFields.STOCK_CHANGE, StockQuoteFields.PRICE_QUANTITY});
                    List<String> codeList = new ArrayList<>();
                    if (chosenStocks != null && chosenStocks.size() > 0) {
                        for (int i = 0; i < chosenStocks.size(); i++) {
                            String chosenCode = chosenStocks.get(i).getCode();
                            if (chosenCode != null && !chosenCode.trim().equals("")) {
                                // Codes starting with "6" get the "SH" prefix and all other codes
                                // get "SZ", so "600001" becomes "SH600001" and "000002" becomes
                                // "SZ000002". Null or blank codes are skipped.
                                chosenCode = (chosenCode.startsWith("6") ? "SH" : "SZ") + chosenCode;
                                codeList.add(chosenCode);
                            }
                        }
                    }
                    request.put(StockQuoteFields.STOCK_CODES, codeList.toArray(new String[0]));
                }
                break;
        }
    }


    /**
     * Formats the net-inflow amount, where average is the row's price. Zero shows a dash when the
     * price is also 0 and "0" otherwise. Values below 10000 in absolute size get the 万 suffix.
     * Larger values are divided by 10000, rounded half-up to 3 decimals, and cut to four
     * significant digits with the 亿 suffix: 123456 becomes 12.3456, then 12.346 (precision 5), and
     * dropping 5 - 4 = 1 character gives "12.34亿".
     */
    private String formatAmount(int average, int amount) {
        String result;
        if (amount == 0) {
            result = average == 0 ? NumberFormatUtil.DASH : "0";
        } else if (Math.abs(amount) < 10000) {
            result = amount + "万";
        } else {
            BigDecimal bigDecimal = new BigDecimal(amount / 10000.0);
            bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
            result = bigDecimal.toString();
            result = result.substring(0, result.length() - (bigDecimal.precision() - 4)) + "亿";
        }
        return result;
    }

    //补全http前缀并以斜杠结尾
    private String buildUrl(String url) {
        return (!url.startsWith("http://") ? "http://" + url : url) + "/";
    }


    /**
     * 选股接口
     */
    interface ChooseStockApi {
        @GET //使用动态url
        Call<List<ChooseStock>> fetchChooseStocks(@Url String url);
    }


    /**
     * 选股接口返回的一条股票数据
     */
    static class ChooseStock implements Serializable {
        private String code;
        private String name;
        /**
         * Gson reads this field from the "Date" key, or from "dtime" when that key is present
         * instead.
         */
        @SerializedName(value = "Date", alternate = "dtime")
        private String date;
        private int count;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Two entries are equal only when the other entry's code is non-empty and matches this
         * entry's code. Entries with empty codes therefore all survive removeDuplicates.
         */
        @Override
        public boolean equals(Object obj) {
            //代码相同即视为同一条数据
            boolean isEqual = false;
            if (obj instanceof ChooseStock) {
                String code = ((ChooseStock) obj).getCode();
                if (!TextUtils.isEmpty(code)) {
                    isEqual = code.equals(getCode());
                }
            }
            return isEqual;
        }
    }
}
