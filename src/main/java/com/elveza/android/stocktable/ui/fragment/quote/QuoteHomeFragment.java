package com.elveza.android.stocktable.ui.fragment.quote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5028.StockQuoteFields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The quote home: one page a market, picked by view code (101 沪深, 102 板块, 103 全球, 104 港股,
 * 105 美股, 106 期货, 107 分类; 201/202 the Shanghai-Shenzhen and Hong Kong decision pages). Each
 * page lists its market's indices with price and change, read over the quote socket (protocol
 * 5028); a row opens the stock's page, which swipes through the rows of the list. Pages shown
 * before the current one form the back stack.
 */
public class QuoteHomeFragment extends Fragment {

    static final int[] VIEW_CODES = {101, 102, 103, 104, 105, 106, 107};
    static final String[] VIEW_TITLES = {"沪深", "板块", "全球", "港股", "美股", "期货", "分类"};

    private int viewCode = 101;
    private boolean active;
    private final LinkedList<Integer> backStack = new LinkedList<>();
    private LinearLayout tabs;
    private LinearLayout rows;

    /**
     * The codes listed on a page (index codes with their market prefix); the board, futures and
     * category pages list none.
     */
    static String[] codesOf(int viewCode) {
        switch (viewCode) {
            case 101:
            case 201:
                return new String[]{"SH000001", "SZ399001", "SZ399006", "SH000300"};
            case 103:
                return new String[]{"QQZS|HSI", "QQZS|DJIA", "QQZS|NDX", "QQZS|SPX"};
            case 104:
            case 202:
                return new String[]{"QQZS|HSI", "QQZS|HSCEI"};
            case 105:
                return new String[]{"QQZS|DJIA", "QQZS|NDX", "QQZS|SPX"};
            default:
                return new String[0];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && rows == null) {
            viewCode = args.getInt("view_code", 101);
            active = args.getBoolean("is_from_home", false);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        tabs = new LinearLayout(getContext());
        for (int i = 0; i < VIEW_CODES.length; i++) {
            final int code = VIEW_CODES[i];
            TextView tab = new TextView(getContext());
            tab.setText(VIEW_TITLES[i]);
            tab.setPadding(16, 16, 16, 16);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchView(code);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabs);
        ScrollView scroll = new ScrollView(getContext());
        rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll);
        showPage();
        return root;
    }

    public int getViewCode() {
        return viewCode;
    }

    public boolean isActive() {
        return active;
    }

    /** Shows the page of viewCode; the page left behind goes on the back stack. */
    public void switchView(int code) {
        if (code != viewCode) {
            backStack.push(viewCode);
            viewCode = code;
        }
        if (rows != null) {
            showPage();
        }
    }

    public int getBackCount() {
        return backStack.size();
    }

    /** Goes back to the page shown before the current one. */
    public void goBackChild() {
        if (!backStack.isEmpty()) {
            viewCode = backStack.pop();
            if (rows != null) {
                showPage();
            }
        }
    }

    /** When the page comes into sight its quotes are read again. */
    public void setActive(boolean active) {
        this.active = active;
        if (active && rows != null) {
            showPage();
        }
    }

    private void showPage() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(VIEW_CODES[i] == viewCode);
        }
        rows.removeAllViews();
        String[] codes = codesOf(viewCode);
        if (codes.length == 0) {
            TextView empty = new TextView(getContext());
            empty.setText("暂无数据");
            rows.addView(empty);
            return;
        }
        requestQuotes(this, codes, rows);
    }

    /**
     * Reads the price and change of codes over the quote socket and shows one row a stock in
     * target, in the order the codes are given; codes the server does not know are left out.
     */
    public static void requestQuotes(Fragment owner, String[] codes, final LinearLayout target) {
        DataMap send = new DataMap();
        send.put(StockQuoteFields.STOCK_TYPE, StockType.T0_ZI_XUAN);
        send.put(StockQuoteFields.STOCK_CODES, codes);
        send.put(StockQuoteFields.START, (short) 0);
        send.put(StockQuoteFields.COUNT, (short) codes.length);
        send.put(StockQuoteFields.REQUEST_FIELDS, new Packet2[]{StockQuoteFields.STOCK_CODE,
                StockQuoteFields.STOCK_NAME, StockQuoteFields.PRICE_QUANTITY,
                StockQuoteFields.PRICE_VALUE, StockQuoteFields.STOCK_CHANGE});
        send.put(StockQuoteFields.SORT_TYPE, SortType.DESC);
        send.put(StockQuoteFields.SORT_FIELD, (short) 0);
        SocketJobBuilder.create(new StockQuoteFields(), "QuoteHomeFragment-P5028")
                .setRequestParam(send)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataMap> list = job.getResponse().get(StockQuoteFields.STOCK_LIST);
                        final List<String[]> lines = new ArrayList<>();
                        if (list != null) {
                            for (DataMap stock : list) {
                                lines.add(toRow(stock));
                            }
                        }
                        target.post(new Runnable() {
                            @Override
                            public void run() {
                                showRows(target, lines);
                            }
                        });
                    }
                })
                .bindLifecycle(owner)
                .build()
                .start();
    }

    /** code, name, price and change rate ("+1.25%") of one row of the reply. */
    static String[] toRow(DataMap stock) {
        String code = stock.get(StockQuoteFields.STOCK_CODE);
        String name = stock.get(StockQuoteFields.STOCK_NAME);
        Integer decimals = stock.get(StockQuoteFields.PRICE_QUANTITY);
        Integer price = stock.get(StockQuoteFields.PRICE_VALUE);
        Integer change = stock.get(StockQuoteFields.STOCK_CHANGE);
        String priceText = price == null ? PriceFormatter.EMPTY_VALUE
                : PriceFormatter.formatPrice(price, decimals == null ? 2 : decimals);
        String changeText = change == null ? PriceFormatter.EMPTY_VALUE
                : (change > 0 ? "+" : "") + PriceFormatter.format(change, 2) + "%";
        return new String[]{code, name, priceText, changeText};
    }

    static void showRows(LinearLayout target, List<String[]> lines) {
        target.removeAllViews();
        // the stock page swipes through the stocks of the list it was opened from
        final NearStockManager near = NearStockManager.newInstance();
        for (String[] line : lines) {
            near.add(line[0], line[1]);
        }
        for (final String[] line : lines) {
            TextView row = new TextView(target.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16, 12, 16, 12);
            row.setText(line[1] + "  " + line[2] + "  " + line[3]);
            row.setTag(line[0]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), StockActivity.class);
                    intent.putExtra("stock", new Stock(line[0], line[1]));
                    intent.putExtra("KEY_NEAR_STOCK_MANAGER", near);
                    v.getContext().startActivity(intent);
                }
            });
            target.addView(row);
        }
    }
}
