/*
 * Home-screen module that shows trade entries, parsed from its module data, in a 6-span grid.
 * onModuleCreated parses the list and hands this provider to HomeViewUtils.setupRecyclerView. The
 * span lookup, getColumn and onResume share the trades list, and TradeAdapter reuses
 * getSpanWithPosition to size its cells.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeViewUtils;
import com.elveza.android.berlin.ui.home.decoration.GridDividerDecoration;
import com.elveza.android.berlin.ui.home.module.ModuleLayoutProvider;
import com.elveza.android.berlin.ui.home.trade.TradeAdapter;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.home.bean.HomeTradeData;
import com.elveza.parser.HomeJsonParser;

import java.util.List;

import skin.lib.SkinTheme;

public class HomeTradeModule extends AbsHomeModule<HomeModuleData> implements ModuleLayoutProvider {
    public static final int MAX_COLUMN = 3;
    public static final int MIN_COLUMN = 2;
    private static final int DEFAULT_COLUMN = 3;
    public static final int TOTAL_SPAN = 6;
    private GridDividerDecoration decoration;
    private List<HomeTradeData> trades;
    private TradeAdapter tradeAdapter;
    private RecyclerView.LayoutManager gridLayoutManager;

    public HomeTradeModule(Context context, HomeModuleData data) {
        super(context, data);
    }

    @Override
    public void onModuleCreated() {
        addFooter();

        // trades is assigned before setupRecyclerView because the span lookup and getColumn, which
        // shape the layout and decoration, read it.
        trades = HomeJsonParser.parseTrades(data.getContent());
        // Fewer than 3 entries hides the whole module; a null parse leaves it visible.
        if (trades != null && trades.size() < 3) {
            setVisibility(View.GONE);
        }
        tradeAdapter = new TradeAdapter(R.layout.item_home_trade, trades);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        delegate = this;
        HomeViewUtils.setupRecyclerView(recyclerView, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<HomeTradeData> tradeDatas = HomeJsonParser.parseTrades(data.getContent());
        // 比较上次数据是否一致
        if (tradeDatas != null && trades != null && !trades.equals(tradeDatas)) {
            // The list is refilled in place rather than reassigned, so the instance given to
            // TradeAdapter and read by the span lookup stays current. A null result on either side
            // skips the update.
            trades.clear();
            trades.addAll(tradeDatas);
            tradeAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.Adapter adapter() {
        return tradeAdapter;
    }

    @Override
    public RecyclerView.LayoutManager layoutManager() {
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), TOTAL_SPAN);
            ((GridLayoutManager) gridLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getSpanWithPosition(position, trades.size());
                }
            });
        }
        return gridLayoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration itemDecoration() {
        if (decoration == null) {
            // The 8dp spacing shortens each vertical line at both ends. With drawBottom off, the
            // last getColumn() children get no line below them.
            decoration = new GridDividerDecoration(getContext(), getColumn(), DisplayUtil2.dipToPx(8.0F));
            decoration.setDrawBottom(false);
        }
        return decoration;
    }

    @Override
    public boolean optimizeLayout() {
        return true;
    }

    @Override
    public void onThemeChanged(SkinTheme theme) {
        if (null != decoration) {
            if (null != recyclerView) {
                decoration.refreshDivider();
                recyclerView.invalidateItemDecorations();
            }
        }
    }

    /**
     * Returns how many of the 6 spans an item takes: 2 gives three items per row, 3 gives two per
     * row. Above 5 items every item takes 2. For smaller sizes: 3 gives 2 each, one row of three;
     * 4 gives 3 each, two rows of two; 5 gives 3 for positions 0 and 1, then 2 for the last three;
     * 1 or 2 give 3 each; 0 gives 2.
     */
    public static int getSpanWithPosition(int position, int listSize) {
        int result = 2;
        // 5个以上的每项固定占2格
        if (listSize <= 5) {
            int column3Rest = listSize % MAX_COLUMN;
            int column2Rest = listSize % MIN_COLUMN;
            if (column3Rest != 0) {
                if (column2Rest == 0 || (column3Rest == 2 && position < MIN_COLUMN) || listSize < MAX_COLUMN) {
                    result = MAX_COLUMN;
                }
            }
        }
        return result;
    }


    public void addFooter() {
        View divider = inflate(getContext(), R.layout.home_module_divider, null);
        addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil2.dipToPx(10.0F)));
    }

    /**
     * Columns per row for the decoration: two only for exactly 4 entries, matching the two-by-two
     * layout from getSpanWithPosition.
     */
    private int getColumn() {
        if (trades != null && trades.size() == 4) {
            return MIN_COLUMN;
        }
        return DEFAULT_COLUMN;
    }
}
