/*
 * Lists holdings as four-column rows shared by the position, buy and sell screens, with the effect
 * of a row tap chosen by sourceType. On the position screen a tap toggles selectedPosition and
 * calls notifyDataSetChanged, so the rebind shows an option bar (buy, sell, quote, detail) under
 * at most one row. On the buy and sell screens a tap goes straight to actionListener. Only row 0
 * shows the column header, whose background and divider follow headerVisible, and the gain/loss
 * column is colored by the sign of the truncated getLjyk value.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeTextUtil;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTPosition;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的持仓/买入/卖出 持仓列表
 */
public class GGTTabMyHoldingAdapter extends BaseListAdapter<GGTPosition>{

    /**
     * Set through setSourceType; it decides both what a row tap does and whether the option bar
     * can appear at all.
     */
    public enum SourceType {
        //从我的持仓过来
        positionFragment,
        //从买入过来
        buyFragment,
        //从卖出过来
        sellFragment;
    }

    /**
     * Defaults to positionFragment, so an adapter that never calls setSourceType gets the
     * expand/collapse behaviour.
     */
    private SourceType sourceType = SourceType.positionFragment;
    
    public GGTTabMyHoldingAdapter(Context context, List<GGTPosition> list) {
        super(context, list);
    }

    /**
     * Index of the row whose option bar is open, with -1 meaning none. It starts at 0, so the
     * first row is expanded before any tap, and clearSelection returns to that state rather than
     * to none. clearSelection does not notify, so its change shows at the next rebind.
     */
    private int selectedPosition = 0;
    public void clearSelection(){
        selectedPosition = 0;
    }

    /**
     * 设置来源类型
     * @param sourceType
     */
    public void setSourceType(SourceType sourceType){
        // Listeners already attached read this field when clicked, so they switch behaviour at
        // once; the option-bar visibility only follows at the next getView.
        this.sourceType = sourceType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldingViewHolder holdingViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_my_holdings,
                    null);
            holdingViewHolder = new HoldingViewHolder();

            holdingViewHolder.topArea = (LinearLayout) convertView.findViewById(R.id.top_area);
            holdingViewHolder.stockType = (TextView) convertView.findViewById(R.id.stock_type);
            holdingViewHolder.head = (ListHeadView) convertView.findViewById(R.id.head);
            holdingViewHolder.content = (SimpleTabLayout) convertView.findViewById(R.id.content);
            holdingViewHolder.option = (LinearLayout) convertView.findViewById(R.id.option);
            holdingViewHolder.optionHqLayout = (LinearLayout) convertView
                    .findViewById(R.id.option_hq_layout);
            holdingViewHolder.optionSellLayout = (LinearLayout) convertView
                    .findViewById(R.id.option_sell_layout);
            holdingViewHolder.optionBuyLayout = (LinearLayout) convertView
                    .findViewById(R.id.option_buy_layout);
            holdingViewHolder.optionDetailLayout = (LinearLayout) convertView
                    .findViewById(R.id.option_detail_layout);
            holdingViewHolder.titleDivider = convertView.findViewById(R.id.title_divider_line);

            // Titles and header color are set only on inflate; recycled rows keep them, so they
            // are not reset on each bind.
            holdingViewHolder.head.setTitles(new String[] {"股票/市值", "持仓/可用" , "现价/成本", "盈亏"});

            holdingViewHolder.head.setTextColor(SkinManager.getInstance().getColor(
                    R.color.em_skin_color_16));

            convertView.setTag(holdingViewHolder);
        } else {
            holdingViewHolder = (HoldingViewHolder) convertView.getTag();
        }

        final GGTPosition item = dataList.get(position);
        // ykbl is both the shown gain/loss value and the source of the sign used for coloring.
        String ykbl = DecimalCalc.truncate(item.getLjyk(), 2);
        double yk = 0.;
        try {
            // Empty text counts as 0. A string that fails to parse leaves yk at 0 after its stack
            // trace is printed, so both cases get the non-negative color.
            yk = TextUtils.isEmpty(ykbl) ? 0 : Double.parseDouble(ykbl);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        int ykTxtColor = SkinManager.getInstance().getColor(
                R.color.em_skin_color_19_1);
        // Zero counts as a gain. For example, "0.00" and "3.10" take color 20, while "-3.10" keeps
        // color 19_1.
        if (yk >= 0) {
            ykTxtColor = SkinManager.getInstance().getColor(
                    R.color.em_skin_color_20);
        }
        // Top row per column: market-prefixed mZqmc, position quantity, latest price at scale 3,
        // and ykbl.
        String[] data = new String[] {
                TradeTextUtil.getMarketPrefixedCode(item.getMarket(), item.mZqmc),
                item.getZqsl(),
                DecimalCalc.truncate(item.getZxjg(), 3), ykbl};
        // Bottom row per column: market value at scale 2, available quantity, cost price at scale
        // 3, and getYkbl formatted as a percent.
        String[] leftMiddleTexts = new String[] {
                DecimalCalc.truncate(item.getZxsz(), 2), item.getKysl(),
                DecimalCalc.truncate(item.getCbjg(), 3), DecimalCalc.formatPercent(item.getYkbl())};
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(data, leftMiddleTexts);
        applyDefaultStyle(items);

        // Both lines of the gain/loss column share the sign color, set after applyDefaultStyle so
        // they override its defaults.
        items.get(3).topTextColor = ykTxtColor;
        items.get(3).bottomTextColor = ykTxtColor;
        holdingViewHolder.content.setItems(items);

        holdingViewHolder.stockType.setVisibility(View.GONE);

        // Setting GONE on the other rows clears a header left visible on a view recycled from row
        // 0.
        if (position == 0){
            holdingViewHolder.head.setVisibility(View.VISIBLE);
            applyHeaderState(holdingViewHolder.head,holdingViewHolder.titleDivider);
        }else{
            holdingViewHolder.head.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so it captures this row's position and item; a
        // recycled view never reports the row it showed before.
        holdingViewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sourceType == SourceType.positionFragment) {
                    // Tapping the open row sets -1 and closes it. Tapping another row moves the
                    // selection there and closes the old one, and notifyDataSetChanged then
                    // rebinds every row to apply the change.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else {
                        selectedPosition = position;
                    }
                    notifyDataSetChanged();
                } else if (sourceType == SourceType.buyFragment) {
                    //触发买入操作
                    if (actionListener != null) {
                        // Buy needs only code and name. The tap does nothing while actionListener
                        // is null.
                        actionListener.onBuy(item.mZqdm, item.mZqmc);
                    }
                } else if (sourceType == SourceType.sellFragment) {
                    //触发卖出操作
                    if (actionListener != null) {
                        // Unlike buy, sell also passes the market and mGddm of the held position.
                        actionListener.onSell(item.mZqdm, item.mZqmc, item.mMarket, item.mGddm);
                    }
                }
            }
        });

        // The else branch hides titleDivider after applyHeaderState has run. So on row 0 the
        // divider stays visible only while that row is selected and headerVisible is true, and a
        // selected row keeps the divider's earlier visibility.
        if (selectedPosition == position && sourceType == SourceType.positionFragment) {
            holdingViewHolder.option.setVisibility(View.VISIBLE);
        } else {
            holdingViewHolder.option.setVisibility(View.GONE);
            holdingViewHolder.titleDivider.setVisibility(View.GONE);
        }

        // Action codes 0, 1 and 2 select buy, sell and quote in createClickListener.
        holdingViewHolder.optionBuyLayout.setOnClickListener(
                createClickListener(item.mZqdm, item.mZqmc, item.mMarket, item.mGddm, 0));
        holdingViewHolder.optionSellLayout.setOnClickListener(
                createClickListener(item.mZqdm, item.mZqmc, item.mMarket, item.mGddm, 1));
        holdingViewHolder.optionHqLayout.setOnClickListener(
                createClickListener(item.mZqdm, item.mZqmc, item.mMarket, item.mGddm, 2));
        holdingViewHolder.optionDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The raw cast requires dataList to be an ArrayList at runtime, or it throws
                    // ClassCastException. The listener gets the whole list plus this row's index.
                    actionListener.onDetail((ArrayList) dataList, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Read only by applyHeaderState inside getView, so a change shows at the next rebind of row 0.
     */
    private boolean headerVisible = false;

    public void setHeaderVisible(boolean visible){
        headerVisible = visible;
    }
    /**
     * Called only for row 0; it sets divider visibility and header background from headerVisible,
     * and the option-bar branch in getView can still hide that divider afterwards.
     */
    private void applyHeaderState(ListHeadView head, View titleDivider){
        if (headerVisible) {
            titleDivider.setVisibility(View.VISIBLE);
            head.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        }else{
            titleDivider.setVisibility(View.GONE);
            head.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6));
        }
    }

    // 0 委托买入 1 委托卖出  2 查看行情
    private View.OnClickListener createClickListener(final String zqdm, final String zqmc, final String msarket, final String gddm, final int action){
        // Any action other than 0 or 1 falls through to onQuote. The arguments are final captures,
        // so each listener keeps the row it was built for, and actionListener is checked at click
        // time rather than at build time.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    if (action == 0){
                        actionListener.onBuy(zqdm,zqmc);
                    }else if (action == 1){
                        actionListener.onSell(zqdm, zqmc, msarket, gddm);
                    }else{
                        actionListener.onQuote(zqdm,zqmc);
                    }
                }
            }
        };
    };

    class HoldingViewHolder {

        LinearLayout topArea;
        TextView stockType;

        ListHeadView head;
        SimpleTabLayout content;

        LinearLayout option;
        LinearLayout optionHqLayout;
        LinearLayout optionSellLayout;
        LinearLayout optionBuyLayout;
        LinearLayout optionDetailLayout;

        /**
         * Shared by the header and option-bar logic: applyHeaderState may show it, and the
         * unselected branch hides it.
         */
        View titleDivider;
    }
}
