/*
 * Renders holding positions as a two-line, four-column SimpleTabLayout per row and manages the
 * group header, market label, expandable action row and click routing around it. getView builds
 * the columns from the Position and colours the profit column by sign. It then uses showMoneyType
 * and the previous row's money type to decide whether this row starts a group with a header. A row
 * tap either toggles the single expanded row held in selectedPosition or forwards buy or sell to
 * actionListener, depending on sourceType; the expanded row's buttons go through
 * createActionListener. The showTotalPnl flag, flipped from the header, switches the whole list
 * between cumulative and daily figures.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseListAdapter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.TradeRule;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 我的持仓TabMyHoldingsAdapter
 */

public class TabMyHoldingsAdapter extends BaseListAdapter<Position> {

    /**
     * Chooses what a row tap does: positionFragment expands the action row, while buyFragment and
     * sellFragment call onBuy or onSell directly.
     */
    public enum SourceType {
        positionFragment,
        buyFragment,
        sellFragment
    }

    /**
     * Static, so shared by every instance; the header offers the total/daily switch only when this
     * is true and the source is positionFragment.
     */
    private static boolean showPnlSwitch = false;

    private boolean showMoneyType = false;
    private SourceType sourceType = SourceType.positionFragment;
    /**
     * Index of the row whose action row is open; -1 means none, so at most one row is expanded at
     * a time.
     */
    private int selectedPosition = -1;
    /**
     * True shows ljyk and ykbl in column 3, false shows dryk and drykbl; it also picks the
     * header's last label.
     */
    private boolean showTotalPnl = true;
    /**
     * Picks the header and market label background (skin color 5 when true, 6 when false) and
     * whether a group's divider line shows.
     */
    private boolean highlighted = false;


    public TabMyHoldingsAdapter(Context ctx, List<Position> list) {
        super(ctx, list);
    }


    /**
     * Does not refresh the list; call notifyDataSetChanged for a visible expanded row to collapse.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    /**
     * 设置是否显示市场
     */
    public void setShowMoneyType(boolean showMoneyType) {
        // Only read at bind time, so rows already on screen change after the next refresh.
        this.showMoneyType = showMoneyType;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Holds every view a row touches, found once when the row is inflated.
     */
    class HoldingsViewHolder {
        LinearLayout topArea;
        TextView stockTypeText;
        ListHeadView headView;
        SimpleTabLayout contentLayout;
        LinearLayout optionLayout;
        LinearLayout optionHqLayout;
        LinearLayout optionSellLayout;
        LinearLayout optionBuyLayout;
        LinearLayout optionDetailLayout;

        View dividerLine;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldingsViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_my_holdings, null);
            holder = new HoldingsViewHolder();
            holder.topArea = (LinearLayout) convertView.findViewById(R.id.top_area);
            holder.stockTypeText = (TextView) convertView.findViewById(R.id.stock_type);
            holder.headView = (ListHeadView) convertView.findViewById(R.id.head);
            holder.contentLayout = (SimpleTabLayout) convertView.findViewById(R.id.content);
            holder.optionLayout = (LinearLayout) convertView.findViewById(R.id.option);
            holder.optionHqLayout = (LinearLayout) convertView.findViewById(R.id.option_hq_layout);
            holder.optionSellLayout = (LinearLayout) convertView.findViewById(R.id.option_sell_layout);
            holder.optionBuyLayout = (LinearLayout) convertView.findViewById(R.id.option_buy_layout);
            holder.optionDetailLayout = (LinearLayout) convertView.findViewById(R.id.option_detail_layout);
            holder.dividerLine = convertView.findViewById(R.id.title_divider_line);

            convertView.setTag(holder);
        } else {
            holder = (HoldingsViewHolder) convertView.getTag();
        }


        final Position item = dataList.get(position);

        // Both figures are parsed whatever showTotalPnl is; an empty or unparsable string leaves
        // 0, which counts as non-negative when the colour is chosen.
        String ljykStr = DecimalCalc.truncate(item.getLjyk(), 2);
        double ljyk = 0;
        if (!TextUtils.isEmpty(ljykStr)) {
            try {
                ljyk = Double.parseDouble(ljykStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String drykStr = DecimalCalc.truncate(item.getDryk(), 2);
        double dryk = 0;
        if (!TextUtils.isEmpty(drykStr)) {
            try {
                dryk = Double.parseDouble(drykStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Columns are label over market value, zqsl over kysl, zxjg over cbjg at three decimals,
        // and the chosen profit over its percentage.
        String[] headset = new String[]{getStockLabel(item.mZqdm, item.mZqmc), item.getZqsl(),
                DecimalCalc.truncate(item.getZxjg(), 3), showTotalPnl ? ljykStr : drykStr};
        String[] footset = new String[]{DecimalCalc.truncate(item.getZxsz(), 2), item.getKysl(),
                DecimalCalc.truncate(item.getCbjg(), 3),
                showTotalPnl ? DecimalCalc.formatPercent(item.getYkbl()) : DecimalCalc.formatPercent(item.getDrykbl())};

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(headset, footset);
        formatTabItems(items);
        // Profit colouring uses skin color 19_1 for a negative value and color 20 for zero or
        // more: ljyk -3.5 gets 19_1, while 0 or an unparsable value gets 20. The head and foot of
        // column 3 share the colour.
        int color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1);
        if (showTotalPnl) {
            if (ljyk >= 0)
                color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20);
        } else {
            if (dryk >= 0)
                color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20);
        }
        items.get(3).headTextColor = color;
        items.get(3).footTextColor = color;

        // Runs after formatTabItems, so it overrides any gravity and single-line values set there:
        // 3 for the first column, 5 for the rest.
        for (int i = 0; i < items.size(); i++) {
            SimpleTabLayout.TabItem tabItem = items.get(i);
            if (i == 0) {
                tabItem.gravity = 3;
            } else {
                tabItem.gravity = 5;
            }
            items.get(i).footSingleLine = true;
            items.get(i).headSingleLine = true;
        }
        items.get(0).footTextColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16);


        holder.contentLayout.bindTabs(items);

        //显示股票类型
        if (showMoneyType) {
            if (position == 0) {
                updateHighlight(holder.stockTypeText, holder.headView, holder.dividerLine);
                holder.stockTypeText.setVisibility(View.VISIBLE);
                holder.stockTypeText.setText(TradeRule.currencyToMarket(item.getMoneyType()));
                updateHeadView(holder.headView, true);
            } else if (dataList.get(position - 1).getMoneyType().equals(item.getMoneyType())) {
                holder.stockTypeText.setVisibility(View.GONE);
                updateHeadView(holder.headView, false);
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                updateHighlight(holder.stockTypeText, holder.headView, holder.dividerLine);
                holder.stockTypeText.setVisibility(View.VISIBLE);
                holder.stockTypeText.setText(TradeRule.currencyToMarket(item.getMoneyType()));
                updateHeadView(holder.headView, true);
            }
        } else {
            // Without market grouping only the first row carries the header, and the market label
            // is always hidden.
            if (position == 0) {
                updateHighlight(holder.stockTypeText, holder.headView, holder.dividerLine);
                updateHeadView(holder.headView, true);
            } else {
                updateHeadView(holder.headView, false);
                holder.dividerLine.setVisibility(View.GONE);
            }
            holder.stockTypeText.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so it refers to this row's position and item, not
        // those of the row the view was recycled from.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sourceType == SourceType.positionFragment) {
                    // Tapping the open row closes it and tapping another moves the selection;
                    // notifyDataSetChanged rebinds every visible row so the old one collapses.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    notifyDataSetChanged();
                } else if (sourceType == SourceType.buyFragment) {
                    if (actionListener != null) {
                        actionListener.onBuy(item.mZqdm, item.mZqmc);
                    }
                } else if (sourceType == SourceType.sellFragment) {
                    if (actionListener != null) {
                        actionListener.onSell(item.mZqdm, item.mZqmc, item.mMarket, item.mGddm);
                    }
                }

            }
        });

        // The action row shows only for the selected row, and only in positionFragment mode.
        if (selectedPosition == position && sourceType == SourceType.positionFragment) {
            holder.optionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.optionLayout.setVisibility(View.GONE);
        }

        // Action codes 0 buy, 1 sell and 2 quote are matched in createActionListener.
        holder.optionBuyLayout.setOnClickListener(createActionListener(item.mZqdm, item.mZqmc, item.mMarket, item.mGddm, 0));

        holder.optionSellLayout.setOnClickListener(createActionListener(item.mZqdm, item.mZqmc, item.mMarket, item.mGddm, 1));

        holder.optionHqLayout.setOnClickListener(createActionListener(item.mZqdm, item.mZqmc, item.mMarket, item.mGddm, 2));

        holder.optionDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    // The list is cast to ArrayList, so the adapter's data must be an ArrayList or
                    // this tap throws ClassCastException.
                    actionListener.onDetail((ArrayList<Position>) dataList, position);
                }
            }
        });
        return convertView;
    }

    /**
     * A null headView is ignored. When shown, the four labels match the four tab columns. In
     * switch mode the last cell carries an icon that toggles showTotalPnl and refreshes, which
     * redraws the label and every row's column 3.
     */
    private void updateHeadView(ListHeadView headView, boolean needShow) {
        if (headView != null) {
            if (needShow) {
                headView.setVisibility(View.VISIBLE);
                List<ListHeadView.HeadCell> cells;
                if (showPnlSwitch && sourceType == SourceType.positionFragment) {
                    cells = ListHeadView.HeadCellFactory.createCells(new String[]{"股票/市值", "持仓/可用",
                            "现价/成本", showTotalPnl ? "累计盈亏" : "当日盈亏"});
                    cells.get(3).iconRes = SkinManager.getSkinTheme().getId(R.drawable.ic_dryk_switch);
                    cells.get(3).clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTotalPnl = !showTotalPnl;
                            notifyDataSetChanged();
                        }
                    };
                } else {
                    cells = ListHeadView.HeadCellFactory.createCells(new String[]{"股票/市值", "持仓/可用",
                            "现价/成本", "盈亏"});
                }

                headView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
                headView.bindCells(cells);

            } else {
                headView.setVisibility(View.GONE);
            }
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Called only for rows that start a group and decides the divider there; other rows set the
     * divider to GONE themselves.
     */
    private void updateHighlight(TextView stockTypeText, ListHeadView headView, View dividerLine) {
        if (highlighted) {
            dividerLine.setVisibility(View.VISIBLE);
            headView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));
            stockTypeText.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));
        } else {
            dividerLine.setVisibility(View.GONE);
            headView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
            stockTypeText.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
        }
    }

    /**
     * Prefixes "HK" to the name when TradeRule.isHgtOrSgt accepts the code, so a name "ABC"
     * becomes "HKABC"; a null code returns the name unchanged.
     */
    private String getStockLabel(String zqdm, String zqmc) {
        if (zqdm != null && TradeRule.isHgtOrSgt(zqdm)) {
            return "HK" + zqmc;
        } else
            return zqmc;
    }

    /**
     * Any action other than 0 or 1 is treated as a quote. While actionListener is null nothing
     * happens and nothing is logged; otherwise the event is logged after the callback returns.
     */
    private View.OnClickListener createActionListener(final String zqdm, final String zqmc, final String market, final String gddm, final int action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    if (action == 0) {
                        actionListener.onBuy(zqdm, zqmc);
                        EMLogEvent.w(view, "zjcc.jy.buy");
                    } else if (action == 1) {
                        actionListener.onSell(zqdm, zqmc, market, gddm);
                        EMLogEvent.w(view, "zjcc.jy.sell");
                    } else {
                        actionListener.onQuote(zqdm, zqmc);
                        EMLogEvent.w(view, "zjcc.jy.hangqing");
                    }
                }
            }
        };
    }


}
