/*
 * Shows the members of the board bound to the stock page in a plain list under a hint line. A
 * socket request for the board list (5502) returns up to MAX_MEMBERS member codes. When any code
 * is non-blank, the codes go into a second request (5028) for names, prices and changes, and its
 * rows fill rows and the adapter together on the UI thread. Requests start from onActivate or
 * onBindStock, and only once the view exists. A failure of either request sets the hint to 加载失败,
 * and a tap hands all shown rows to NearStockManager so the opened stock can be paged through.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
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
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stock page's "成份股" tab of a board: the board's members (5502, board list of the bound
 * stock's code, asked for when the tab is activated or its stock changes while shown), then their names, prices and changes (5028); a tap opens the member with the
 * list to page through.
 */
public class BKDetailListFragment extends StockItemBaseFragment {

    /**
     * Caps the 5502 request count. With at most this many codes, the count sent as a short in
     * requestQuotes stays in range.
     */
    private static final int MAX_MEMBERS = 50;

    /**
     * The shown quote rows, kept in the same order as the adapter's strings so that one list
     * position indexes both; openStock reads them.
     */
    private final List<DataMap> rows = new ArrayList<DataMap>();
    private ArrayAdapter<String> adapter;
    /**
     * Shows the loading, failure or empty text. It stays null until onCreateView runs, which
     * requestMembers checks for.
     */
    private TextView hintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        hintView = new TextView(inflater.getContext());
        ListView listView = new ListView(inflater.getContext());
        root.addView(hintView);
        // The list gets a fixed height of 1000 pixels rather than filling the rest of the layout.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        // Holds one formatted text per entry of rows; it starts empty and showRows refills it.
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStock(position);
            }
        });
        return root;
    }

    /** The members are asked for while the tab is shown (the socket job lives while it is). */
    @Override
    protected void onActivate() {
        // Nothing is asked for until a stock is bound; onBindStock covers a stock that arrives
        // later.
        if (getStock() != null) {
            requestMembers(getStock());
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        // A stock bound while the tab is not active is only requested at the next onActivate.
        if (isActive()) {
            requestMembers(stock);
        }
    }

    private void requestMembers(Stock stock) {
        // Before onCreateView there is no hint or adapter to fill, so the request is skipped.
        if (hintView == null) {
            return;
        }
        hintView.setText("加载中...");
        hintView.setVisibility(View.VISIBLE);
        DataMap param = new DataMap();
        // Asks the board list for its first MAX_MEMBERS members, descending on sort field 0, with
        // only their codes.
        param.put(SortedListProtocol.protocolFlag, (short) 0);
        param.put(SortedListProtocol.sortId, 0);
        param.put(SortedListProtocol.sortType, SortType.DESC);
        param.put(SortedListProtocol.startPosition, 0);
        param.put(SortedListProtocol.requestCount, MAX_MEMBERS);
        param.put(SortedListProtocol.fieldIdList, Arrays.<Packet2<?, ?>>asList(FieldDefinitions.code));
        param.put(SortedListProtocol.requestType, RequestType.T2_BAN_KUAI);
        // a board stands as BIxxxx among the stocks and as BKxxxx in the board list
        String code = stock.getStockNum();
        param.put(SortedListProtocol.requestData, Arrays.asList(code.startsWith("BI") ? "BK" + code.substring(2) : code));
        SocketJobBuilder.create(new SortedListProtocol(), "BKDetailListFragment-P5502")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // Blank or missing codes are dropped. An empty result still calls
                        // showRows, so the hint changes to 暂无相关个股 instead of staying at 加载中.
                        List<DataMap> table = job.getResponse().get(SortedListProtocol.tableData);
                        List<String> codes = new ArrayList<String>();
                        if (table != null) {
                            for (DataMap row : table) {
                                String code = row.get(FieldDefinitions.code);
                                if (StringUtil.isNotBlank(code)) {
                                    codes.add(code);
                                }
                            }
                        }
                        if (codes.isEmpty()) {
                            showRows(null);
                        } else {
                            requestQuotes(codes);
                        }
                    }
                })
                .setRunOnFail(failed())
                .bindLifecycle((android.app.Activity) getActivity())
                .bindSessionLife(MarketSessionLife.commRunning)
                .build()
                .start();
    }

    private void requestQuotes(List<String> codes) {
        DataMap send = new DataMap();
        // Asks for quotes of exactly these codes from position 0; the count is the number of
        // codes, at most MAX_MEMBERS.
        send.put(StockQuoteFields.STOCK_TYPE, StockType.T0_ZI_XUAN);
        send.put(StockQuoteFields.STOCK_CODES, codes.toArray(new String[0]));
        send.put(StockQuoteFields.START, (short) 0);
        send.put(StockQuoteFields.COUNT, (short) codes.size());
        // formatRow needs both the decimals and the price value to build the price text.
        send.put(StockQuoteFields.REQUEST_FIELDS, new Packet2[]{StockQuoteFields.STOCK_CODE,
                StockQuoteFields.STOCK_NAME, StockQuoteFields.PRICE_QUANTITY,
                StockQuoteFields.PRICE_VALUE, StockQuoteFields.STOCK_CHANGE});
        // This SortType is the 5028 one; the imported SortType belongs to 5502, so the full name
        // is needed here.
        send.put(StockQuoteFields.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType.DESC);
        send.put(StockQuoteFields.SORT_FIELD, (short) 0);
        SocketJobBuilder.create(new StockQuoteFields(), "BKDetailListFragment-P5028")
                .setRequestParam(send)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // A null stock list reaches showRows as null and is shown as the empty
                        // hint.
                        showRows(job.getResponse().get(StockQuoteFields.STOCK_LIST));
                    }
                })
                .setRunOnFail(failed())
                .bindLifecycle((android.app.Activity) getActivity())
                .bindSessionLife(MarketSessionLife.commRunning)
                .build()
                .start();
    }

    /**
     * Both requests share this callback. On failure only the hint text changes, on the UI thread,
     * and rows already shown stay.
     */
    private JobCallback failed() {
        return new JobCallback() {
            @Override
            public void run(Job job) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hintView.setText("加载失败");
                    }
                });
            }
        };
    }

    private void showRows(final List<DataMap> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rows and adapter are cleared and refilled together so their positions stay
                // aligned; entries that are null or have a blank code are skipped in both.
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
                // The hint is hidden once at least one row is shown.
                hintView.setText(rows.isEmpty() ? "暂无相关个股" : "");
                hintView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** e.g. "浦发银行 SH600000 10.23 +1.25%": price with its decimals, change in 0.01 %. */
    static String formatRow(DataMap stock) {
        Integer decimals = stock.get(StockQuoteFields.PRICE_QUANTITY);
        Integer price = stock.get(StockQuoteFields.PRICE_VALUE);
        Integer change = stock.get(StockQuoteFields.STOCK_CHANGE);
        // Missing decimals default to 2. For example, decimals 2 and price 1023 give 1023 / 10^2 =
        // 10.23. A change of 125 gives "+1.25%", -125 gives "-1.25%" with the sign from the format
        // itself, and 0 gives "0.00%" with no sign.
        int d = decimals == null ? 2 : decimals.intValue();
        String priceText = price == null ? "--" : String.format("%." + d + "f", price / Math.pow(10, d));
        String changeText = change == null ? "--" : (change > 0 ? "+" : "") + String.format("%.2f%%", change / 100.0);
        return stock.get(StockQuoteFields.STOCK_NAME) + " " + stock.get(StockQuoteFields.STOCK_CODE) + " " + priceText + " " + changeText;
    }

    private void openStock(int position) {
        // Every shown row goes into the list in display order, and the position marks the tapped
        // one, so the stock page can page through the board's members.
        NearStockManager near = NearStockManager.newInstance();
        for (DataMap row : rows) {
            near.add(row.get(StockQuoteFields.STOCK_CODE), row.get(StockQuoteFields.STOCK_NAME));
        }
        near.setCurrentPosition(position);
        // The position comes from the adapter, which matches rows index by index.
        DataMap row = rows.get(position);
        FollowHintNavigator.openStock(getActivity(), near,
                new Stock(row.get(StockQuoteFields.STOCK_CODE), row.get(StockQuoteFields.STOCK_NAME)));
    }
}
