/*
 * Shows the holdings list as rows, each with a four-column SimpleTabLayout: name over market
 * value, held over available quantity, current over cost price, and profit over its ratio. A
 * column header appears on the first row only. Tapping a row's content depends on sourceType: on
 * the position screen it expands that row's option bar, closing any other, and redraws, while on
 * the buy or sell screens it calls the inherited listener directly. The option bar's buy, sell and
 * quote buttons also report to that listener, and expandedPosition is the state shared between
 * binds and clicks.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeTextUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTPosition;

import java.util.List;

public class GGTTabMyHoldingAdapter extends CallbackListAdapter<GGTPosition> {

    /**
     * Marks that no row is expanded.
     */
    private static final int NONE = -1;

    public enum SourceType {
        positionFragment, buyFragment, sellFragment
    }

    /**
     * Stores a row index, not a holding, so after the data changes the same index stays expanded
     * until clearExpanded is called.
     */
    private int expandedPosition = NONE;

    /**
     * Chooses what a tap on a row's content does; the default is the position screen behavior.
     */
    private SourceType sourceType = SourceType.positionFragment;

    public void clearExpanded() {
        this.expandedPosition = NONE;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public GGTTabMyHoldingAdapter(Context context, List<GGTPosition> data) {
        super(context, data);
    }

    class HoldingViewHolder { // 用来缓存控件
        LinearLayout topArea;

        TextView stockType;

        ListHeadView head;

        SimpleTabLayout content;

        LinearLayout option;

        LinearLayout optionHqLayout, optionSellLayout, optionBuyLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HoldingViewHolder h;
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.listview_item_my_holdings, null);
            h = new HoldingViewHolder();

            h.topArea = (LinearLayout) v.findViewById(R.id.top_area);
            h.stockType = (TextView) v.findViewById(R.id.stock_type);

            h.head = (ListHeadView) v.findViewById(R.id.head);
            h.content = (SimpleTabLayout) v.findViewById(R.id.content);
            h.option = (LinearLayout) v.findViewById(R.id.option);
            h.optionHqLayout = (LinearLayout) v.findViewById(R.id.option_hq_layout);
            h.optionSellLayout = (LinearLayout) v.findViewById(R.id.option_sell_layout);
            h.optionBuyLayout = (LinearLayout) v.findViewById(R.id.option_buy_layout);

            // Header titles, colors and text size are set once at inflate. Recycled views keep
            // them, and only the header's visibility changes per bind.
            h.head.setTitles(new String[] { "股票/市值", "持仓/可用", "现价/成本", "盈亏" });
            h.head.setBackgroundColor(context.getResources().getColor(R.color.general_gray9));
            h.head.setTextSize(12);
            h.head.setTextColor(context.getResources().getColor(R.color.general_gray2));

            v.setTag(h); // 设置缓存
        } else {
            v = convertView;
            h = (HoldingViewHolder) v.getTag();
        }

        final GGTPosition holding = items.get(position);

        // Profit is truncated to three decimals and parsed only to choose its color. Zero or
        // above, and text that fails to parse (which leaves 0), get the buy color, and anything
        // below zero gets the sell color; "-12.5" gives the sell color.
        String str = DecimalUtils.truncateScale(holding.getCkyk(), 3);
        double ljyk = 0;
        try {
            ljyk = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int ykColor = context.getResources().getColor(R.color.direction_sell);
        if (ljyk >= 0) {
            ykColor = context.getResources().getColor(R.color.direction_buy);
        }

        // s1 holds the column titles and s2 the content lines, matched by index; index 3 is the
        // profit column.
        String[] s1 = new String[] { TradeTextUtils.formatStockName(holding.getScmc(), holding.mZqmc),// 股票
                holding.getZqsl(), // 持仓
                DecimalUtils.truncateScale(holding.getZxjg(), 3),// 现价
                str }; // 盈亏

        String[] s2 = new String[] { DecimalUtils.truncateScale(holding.getZxsz(), 3), // 市值
                holding.getKysl(), // 可用
                DecimalUtils.truncateScale(holding.getCbjg(), 3), // 成本
                DecimalUtils.formatPercent(holding.getYkbl()) }; // 盈亏比例

        List<SimpleTabLayout.TabItem> tabItemList = SimpleTabLayout.TabListBuilder.buildTabs(s1, s2);
        tabItemList.get(3).titleColor = ykColor;
        tabItemList.get(3).contentColor = ykColor;

        // Only the stock column is left-aligned, and every column is bold on both lines.
        for (int i = 0; i < tabItemList.size(); i++) {
            SimpleTabLayout.TabItem item = tabItemList.get(i);
            if (i == 0) {
                item.gravity = Gravity.LEFT; // 股票 按左对齐
            } else {
                item.gravity = Gravity.RIGHT; // 其他 按右对齐
            }
            tabItemList.get(i).contentBold = true;
            tabItemList.get(i).titleBold = true;
        }

        h.content.showData(tabItemList);
        // The stock type label is always hidden.
        h.stockType.setVisibility(View.GONE);
        if (position == 0) {
            h.head.setVisibility(View.VISIBLE);
        } else {
            h.head.setVisibility(View.GONE);
        }

        // The handler captures this bind's position and holding, so a recycled row reports the row
        // it now shows. On the position screen, tapping the expanded row collapses it and tapping
        // another row moves the expansion there. notifyDataSetChanged then rebinds every row, so
        // the old row closes.
        h.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sourceType == SourceType.positionFragment) {
                    if (expandedPosition == position) {
                        expandedPosition = NONE;
                    } else {
                        expandedPosition = position;
                    }
                    notifyDataSetChanged();
                } else if (sourceType == SourceType.buyFragment) {
                    if (listener != null) {
                        listener.onBuyClick(holding.mZqdm, holding.mZqmc);
                    }
                } else if (sourceType == SourceType.sellFragment) {
                    if (listener != null) {
                        listener.onSellClick(holding.mZqdm, holding.mZqmc, holding.getScmc(), holding.getGgdm());
                    }
                }

            }
        });

        // On each bind, the option bar's visibility follows expandedPosition.
        if (expandedPosition == position) {
            h.option.setVisibility(View.VISIBLE);
        } else {
            h.option.setVisibility(View.GONE);
        }

        // Option type 0 means buy and 1 means sell; any other value, here 2, is a quote request.
        h.optionBuyLayout.setOnClickListener(createOptionListener(holding.mZqdm, holding.mZqmc, holding.getScmc(),
                holding.getGgdm(), 0));
        h.optionSellLayout.setOnClickListener(createOptionListener(holding.mZqdm, holding.mZqmc, holding.getScmc(),
                holding.getGgdm(), 1));
        h.optionHqLayout.setOnClickListener(createOptionListener(holding.mZqdm, holding.mZqmc, holding.getScmc(),
                holding.getGgdm(), 2));

        return v;
    }

    /**
     * Builds a click handler that sends the captured zqdm, zqmc, market and gddm values to the
     * listener according to the option type. When no listener is set, clicks do nothing.
     */
    private View.OnClickListener createOptionListener(final String zqdm, final String zqmc, final String market,
            final String gddm, final int optionType) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (optionType == 0) {
                        listener.onBuyClick(zqdm, zqmc);
                    } else if (optionType == 1) {
                        listener.onSellClick(zqdm, zqmc, market, gddm);
                    } else {
                        listener.onQuoteClick(zqdm, zqmc);
                    }
                }
            }
        };
    }
}
