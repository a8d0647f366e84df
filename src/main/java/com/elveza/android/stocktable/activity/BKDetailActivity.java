/*
 * Runs two socket requests in a chain. The first fetches the board's member codes. Only if at
 * least one non-blank code comes back does a second request follow, fetching quotes for those
 * codes. Both requests are bound to this activity's lifecycle and to the running market session.
 * Job callbacks never touch views directly; they post their results to one main-thread handler,
 * which fills the list adapter and the parallel rows list together so that a tapped list position
 * also indexes the matching quote row.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.StockQuoteFields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.FieldDefinitions;
import com.elveza.android.sdk.net.socket.protocol.p5502.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 板块详情: the stocks of one board (extras "code" and "name"). The board's member codes come
 * from the sorted list (5502, board type), their names and prices from the stock list (5028); a
 * tap opens the stock with the board's list to page through.
 */
public class BKDetailActivity extends BaseActivity {

    /** The most members asked for at once. */
    private static final int MAX_MEMBERS = 50;

    /**
     * Main-thread handler through which every view update from a job callback is made, since the
     * callbacks themselves only read responses or start the next request.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Quote rows kept in the same order and count as the adapter's strings, so one list position
     * indexes both; only rows with a non-blank code are kept.
     */
    private final List<DataMap> rows = new ArrayList<DataMap>();
    private ArrayAdapter<String> adapter;
    private TextView hintView;
    /**
     * Board code from the "code" extra; when it is null or blank, onCreate shows the no-stocks
     * hint and sends nothing.
     */
    private String bkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_activity_bk_detail);
        bkCode = getIntent().getStringExtra("code");
        String bkName = getIntent().getStringExtra("name");
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(StringUtil.isBlank(bkName) ? "板块" : bkName);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hintView = (TextView) findViewById(R.id.tv_bk_hint);
        ListView listView = (ListView) findViewById(R.id.lv_bk_stocks);
        // Backed by an empty ArrayList rather than an array so that showRows can clear and add
        // entries; an array-backed ArrayAdapter would reject those calls.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStock(position);
            }
        });
        // A board with no code has nothing to ask for.
        if (StringUtil.isBlank(bkCode)) {
            hintView.setText("暂无相关个股");
            return;
        }
        // Stays on screen until showRows hides it or showHint replaces it with the no-stocks or
        // failure text.
        hintView.setText("加载中...");
        requestMembers();
    }

    /** 5502 board list: the member codes in the server's order. */
    private void requestMembers() {
        DataMap param = new DataMap();
        param.put(SortedListProtocol.protocolFlag, (short) 0);
        param.put(SortedListProtocol.sortId, 0);
        param.put(SortedListProtocol.sortType, SortType.DESC);
        param.put(SortedListProtocol.startPosition, 0);
        // Asks for members from position 0 up to MAX_MEMBERS, so a board with more than 50 members
        // lists only the first 50 the server returns.
        param.put(SortedListProtocol.requestCount, MAX_MEMBERS);
        // Only the code field is requested here; names, prices and changes come from the quote
        // request that follows.
        param.put(SortedListProtocol.fieldIdList, Arrays.<Packet2<?, ?>>asList(FieldDefinitions.code));
        param.put(SortedListProtocol.requestType, RequestType.T2_BAN_KUAI);
        // With the board request type, the request data is the one-element list holding the
        // board's code.
        param.put(SortedListProtocol.requestData, Arrays.asList(bkCode));
        SocketJobBuilder.create(new SortedListProtocol(), "BKDetailActivity-P5502")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // A missing table is handled like an empty one and leads to the no-stocks
                        // hint.
                        List<DataMap> table = job.getResponse().get(SortedListProtocol.tableData);
                        List<String> codes = new ArrayList<String>();
                        if (table != null) {
                            for (DataMap row : table) {
                                String code = row.get(FieldDefinitions.code);
                                // Blank codes are dropped so that the quote request never carries
                                // them.
                                if (StringUtil.isNotBlank(code)) {
                                    codes.add(code);
                                }
                            }
                        }
                        // An empty member list ends the chain with the no-stocks hint instead of
                        // sending a quote request for zero codes.
                        if (codes.isEmpty()) {
                            showHint("暂无相关个股");
                        } else {
                            requestQuotes(codes);
                        }
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // A failure of either request shows the same failure hint and leaves
                        // whatever rows were shown before.
                        showHint("加载失败");
                    }
                })
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.commRunning)
                .build()
                .start();
    }

    /** 5028 named codes: name, price and change of each member, in the order asked. */
    private void requestQuotes(List<String> codes) {
        DataMap send = new DataMap();
        send.put(StockQuoteFields.STOCK_TYPE, StockType.T0_ZI_XUAN);
        // COUNT is the number of codes sent and START is 0, so every code passed in is asked for.
        send.put(StockQuoteFields.STOCK_CODES, codes.toArray(new String[0]));
        send.put(StockQuoteFields.START, (short) 0);
        send.put(StockQuoteFields.COUNT, (short) codes.size());
        send.put(StockQuoteFields.REQUEST_FIELDS, new Packet2[]{StockQuoteFields.STOCK_CODE,
                StockQuoteFields.STOCK_NAME, StockQuoteFields.PRICE_QUANTITY,
                StockQuoteFields.PRICE_VALUE, StockQuoteFields.STOCK_CHANGE});
        send.put(StockQuoteFields.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType.DESC);
        send.put(StockQuoteFields.SORT_FIELD, (short) 0);
        SocketJobBuilder.create(new StockQuoteFields(), "BKDetailActivity-P5028")
                .setRequestParam(send)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The list is read on the callback's thread and handed unchanged to the
                        // main thread; it may be null, which showRows treats as empty.
                        final List<DataMap> list = job.getResponse().get(StockQuoteFields.STOCK_LIST);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRows(list);
                            }
                        });
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        showHint("加载失败");
                    }
                })
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.commRunning)
                .build()
                .start();
    }

    /**
     * Rebuilds rows and adapter from scratch, so a repeated answer replaces the shown rows rather
     * than appending to them. Null entries and entries with a blank code are skipped in both
     * lists, keeping their positions aligned.
     */
    private void showRows(List<DataMap> list) {
        rows.clear();
        adapter.clear();
        if (list != null) {
            for (DataMap stock : list) {
                if (stock != null && StringUtil.isNotBlank((String) stock.get(StockQuoteFields.STOCK_CODE))) {
                    rows.add(stock);
                    adapter.add(formatRow(stock));
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The hint is shown with the no-stocks text only when no row was kept; otherwise it is
        // cleared and hidden.
        hintView.setText(rows.isEmpty() ? "暂无相关个股" : "");
        hintView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** e.g. "浦发银行 SH600000 10.23 +1.25%": price with its decimals, change in 0.01 %. */
    static String formatRow(DataMap stock) {
        String code = stock.get(StockQuoteFields.STOCK_CODE);
        String name = stock.get(StockQuoteFields.STOCK_NAME);
        Integer decimals = stock.get(StockQuoteFields.PRICE_QUANTITY);
        Integer price = stock.get(StockQuoteFields.PRICE_VALUE);
        Integer change = stock.get(StockQuoteFields.STOCK_CHANGE);
        int d = decimals == null ? 2 : decimals.intValue();
        // The format precision follows the row's own decimals. With decimals 3, price 12345
        // becomes 12345 / 1000 and prints as "12.345".
        String priceText = price == null ? "--" : String.format("%." + d + "f", price / Math.pow(10, d));
        String changeText = change == null ? "--" : (change > 0 ? "+" : "") + String.format("%.2f%%", change / 100.0);
        return name + " " + code + " " + priceText + " " + changeText;
    }

    /**
     * Builds a fresh neighbour list from every shown row in list order and marks the tapped
     * position on it. The opened stock screen can then page to the adjacent members. The position
     * is always within rows because the adapter and rows are filled in step.
     */
    private void openStock(int position) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        for (DataMap row : rows) {
            nearStockManager.add(row.get(StockQuoteFields.STOCK_CODE), row.get(StockQuoteFields.STOCK_NAME));
        }
        nearStockManager.setCurrentPosition(position);
        DataMap row = rows.get(position);
        FollowHintNavigator.openStock(this, nearStockManager,
                new Stock(row.get(StockQuoteFields.STOCK_CODE), row.get(StockQuoteFields.STOCK_NAME)));
    }

    /**
     * Posts to the main thread so it can be called from job callbacks; it only changes the hint
     * and leaves the list contents as they are.
     */
    private void showHint(final String hint) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hintView.setText(hint);
                hintView.setVisibility(View.VISIBLE);
            }
        });
    }
}
