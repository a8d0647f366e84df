/*
 * Binds Position holdings to list rows, each with a column header, a four-column SimpleTabLayout
 * and a hidden option bar of buy, sell and quote buttons. Clicks go to the inherited listener.
 * What a tap on the row content does depends on sourceType: positionFragment toggles which single
 * row's option bar is open, while buyFragment and sellFragment call the listener directly. When
 * selectable is set, rows are grouped by money type, with the market label and header at the start
 * of each group; otherwise only the first row shows the header.
 */
package com.elveza.android.trade.adapter;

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
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

public class TabMyHoldingsAdapter extends CallbackListAdapter<Position> {
    private boolean selectable = false;
    private SourceType sourceType = SourceType.positionFragment;
    private static final int NO_SELECTION = -1;
    /**
     * Stored as a list index. clearSelection resets it without redrawing, so the change appears on
     * the next notifyDataSetChanged.
     */
    private int selectedPosition = NO_SELECTION;

    public TabMyHoldingsAdapter(Context context, List<Position> holdings) {
        super(context, holdings);
    }

    public void clearSelection() {
        selectedPosition = NO_SELECTION;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = convertView;
        HoldingViewHolder viewHolder = null;
        if (root == null) {
            // Header titles, colors and text size are set once per inflated view, and recycled
            // rows keep them.
            root = LayoutInflater.from(context).inflate(R.layout.listview_item_my_holdings, null);
            viewHolder = new HoldingViewHolder();
            viewHolder.topArea = (LinearLayout) root.findViewById(R.id.top_area);
            viewHolder.stockType = (TextView) root.findViewById(R.id.stock_type);
            viewHolder.head = (ListHeadView) root.findViewById(R.id.head);
            viewHolder.content = (SimpleTabLayout) root.findViewById(R.id.content);
            viewHolder.option = (LinearLayout) root.findViewById(R.id.option);
            viewHolder.optionHqLayout = (LinearLayout) root.findViewById(R.id.option_hq_layout);
            viewHolder.optionSellLayout = (LinearLayout) root.findViewById(R.id.option_sell_layout);
            viewHolder.optionBuyLayout = (LinearLayout) root.findViewById(R.id.option_buy_layout);

            viewHolder.head.setTitles(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});
            viewHolder.head.setBackgroundColor(context.getResources().getColor(R.color.general_gray9));
            viewHolder.head.setTextSize(12.0F);
            viewHolder.head.setTextColor(context.getResources().getColor(R.color.general_gray2));

            root.setTag(viewHolder);
        } else {
            viewHolder = (HoldingViewHolder) root.getTag();
        }

        final Position holding = items.get(position);
        // Profit or loss is cut to three decimals and parsed only for its sign. A
        // NumberFormatException leaves 0.0, which counts as non-negative.
        String ljyk = DecimalUtils.truncateScale(holding.getLjyk(), 3);
        double ljykValue = 0.0;
        try {
            ljykValue = Double.parseDouble(ljyk);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Holds the resolved color int returned by getColor. direction_sell is used for negative
        // values and direction_buy for zero or positive ones.
        int colorResId = context.getResources().getColor(R.color.direction_sell);
        if (ljykValue >= 0) {
            colorResId = context.getResources().getColor(R.color.direction_buy);
        }
        // Titles: name (prefixed "HK" by formatMarketCode), quantity, latest price and profit or
        // loss. Contents: market value, available quantity, cost price and profit ratio to two
        // decimals. This matches the header's "/" pairs.
        List<SimpleTabLayout.TabItem> data = SimpleTabLayout.TabListBuilder.buildTabs(new String[]{formatMarketCode(holding.mZqdm, holding.mZqmc), holding.getZqsl(), DecimalUtils.truncateScale(holding.getZxjg(), 3), ljyk},
                new String[]{DecimalUtils.truncateScale(holding.getZxsz(), 3), holding.getKysl(),
                        DecimalUtils.truncateScale(holding.getCbjg(), 3), DecimalUtils.truncateScale(holding.getYkbl(), 2)});
        data.get(3).titleColor = colorResId;
        data.get(3).contentColor = colorResId;
        for (int i = 0; i < data.size(); i++) {
            SimpleTabLayout.TabItem item = data.get(i);
            // The first column is left-aligned and the rest right-aligned; every title and content
            // is bold.
            if (i == 0) {
                item.gravity = Gravity.LEFT;
            } else {
                item.gravity = Gravity.RIGHT;
            }
            data.get(i).contentBold = true;
            data.get(i).titleBold = true;
        }
        viewHolder.content.showData(data);
        if (this.selectable) {
            // A row starts a new group when it is the first row or its money type differs from the
            // row above. For example, money types [A, A, B] show the label and header on rows 0
            // and 2 only.
            boolean isHeadMoneyTypeSame = false;
            if (position != 0) {
                isHeadMoneyTypeSame = items.get(position - 1).getMoneyType().equals(holding.getMoneyType()) ? true : false;
            }
            if (isHeadMoneyTypeSame) {
                viewHolder.stockType.setVisibility(View.GONE);
                viewHolder.head.setVisibility(View.GONE);
            } else {
                viewHolder.stockType.setVisibility(View.VISIBLE);
                viewHolder.stockType.setText(TradeRule.currencyToMarket(holding.getMoneyType()));
                viewHolder.head.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.stockType.setVisibility(View.GONE);
            if (position == 0) {
                viewHolder.head.setVisibility(View.VISIBLE);
            } else {
                viewHolder.head.setVisibility(View.GONE);
            }
        }

        // Rebuilt on every bind, so position and holding refer to this bind's row. In
        // positionFragment mode, tapping the open row closes it and tapping another moves the
        // selection there, followed by a full redraw. no_view mode only clears the selection,
        // without redrawing.
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceType == SourceType.positionFragment) {
                    if (selectedPosition == position) {
                        selectedPosition = NO_SELECTION;
                    } else {
                        selectedPosition = position;
                    }
                    notifyDataSetChanged();
                } else if (sourceType == SourceType.buyFragment) {
                    if (listener != null) {
                        listener.onBuyClick(holding.mZqdm, holding.mZqmc);
                    }
                } else if (sourceType == SourceType.sellFragment) {
                    if (listener != null) {
                        listener.onSellClick(holding.mZqdm, holding.mZqmc, holding.mMarket, holding.mGddm);
                    }
                } else if (sourceType == SourceType.no_view) {
                    selectedPosition = NO_SELECTION;
                }
            }
        });

        // Only the selected row shows its option bar; it is set both ways because rows are
        // recycled.
        if (selectedPosition == position) {
            viewHolder.option.setVisibility(View.VISIBLE);
        } else {
            viewHolder.option.setVisibility(View.GONE);
        }
        // Action codes 0, 1 and 2 select buy, sell and quote in createRowClickListener.
        viewHolder.optionBuyLayout.setOnClickListener(createRowClickListener(holding.mZqdm, holding.mZqmc, holding.mMarket, holding.mGddm, 0));
        viewHolder.optionSellLayout.setOnClickListener(createRowClickListener(holding.mZqdm, holding.mZqmc, holding.mMarket, holding.mGddm, 1));
        viewHolder.optionHqLayout.setOnClickListener(createRowClickListener(holding.mZqdm, holding.mZqmc, holding.mMarket, holding.mGddm, 2));

        return root;
    }

    /**
     * Example: a code accepted by TradeRule.isHgtOrSgt with name N shows as "HKN"; a null code
     * shows the name alone.
     */
    private String formatMarketCode(String mZqdm, String mZqmc) {
        if (mZqdm != null && TradeRule.isHgtOrSgt(mZqdm)) {
            return "HK" + mZqmc;
        }
        return mZqmc;
    }

    /**
     * Captures the row's values at bind time but reads listener at click time, so a click does
     * nothing while no listener is set. Any action other than 0 or 1 opens the quote.
     */
    private View.OnClickListener createRowClickListener(final String code, final String name, final String market, final String gddm, final int action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (action == 0) { //买入
                        listener.onBuyClick(code, name);
                    } else if (action == 1) { //卖出
                        listener.onSellClick(code, name, market, gddm);
                    } else { //行情
                        listener.onQuoteClick(code, name);
                    }
                }
            }
        };
    }

    class HoldingViewHolder {
        LinearLayout topArea;
        TextView stockType;
        ListHeadView head;
        SimpleTabLayout content;
        LinearLayout option;
        LinearLayout optionHqLayout;
        LinearLayout optionSellLayout;
        LinearLayout optionBuyLayout;
    }

    /**
     * Chooses what tapping a row's content does; positionFragment is the default.
     */
    public enum SourceType {
        no_view,
        positionFragment,
        buyFragment,
        sellFragment
    }
}
