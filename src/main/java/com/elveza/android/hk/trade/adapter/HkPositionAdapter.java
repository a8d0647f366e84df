/*
 * Binds Position rows to a four-column SimpleTabLayout with an expandable buy/sell/quote option
 * strip, an optional column header and a currency group title. A tap on the table depends on
 * SourceType: positionFragment toggles the one expanded row kept in selectedPosition and redraws,
 * while buyFragment or sellFragment calls onBuyClick or onSellClick with getmZqdm and getmZqjtmc.
 * Grouping by getmHblx happens only when showListHead is on and some item carries the CNY or USD
 * label. A new title starts wherever the currency differs from the row before, so equal currencies
 * must be adjacent to form a single group.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseDataAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.List;

/**
 * 类描述：港股通持仓列表
 * <p/>
 */

public class HkPositionAdapter extends BaseDataAdapter<Position> {

    /**
     * Chooses what a tap on the table area does; it defaults to positionFragment and is changed
     * through setSourceType.
     */
    public enum SourceType {
        positionFragment,
        buyFragment,
        sellFragment;
    }

    /**
     * Means that no row is expanded; selectedPosition holds at most one expanded row index at a
     * time.
     */
    private static final int NO_SELECTION = -1;
    private boolean showListHead = true;
    private int selectedPosition = NO_SELECTION;

    private SourceType sourceType = SourceType.positionFragment;

    /**
     * Protected so subclasses can read it. While it is null, every click that would call it does
     * nothing.
     */
    protected OnPositionActionListener actionListener;

    public HkPositionAdapter(Context context, List<Position> modelList) {
        super(context, modelList);
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setShowListHead(boolean showListHead) {
        this.showListHead = showListHead;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PositionViewHolder viewHolder;
        View view;

        // Rows are recycled through the holder kept in the tag, which is why header, title and
        // option visibility are set on every path below.
        if (convertView == null) {
            viewHolder = new PositionViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_hk_position, null);
            viewHolder.listHead = (ListHeadView) view.findViewById(R.id.position_item_list_head);
            viewHolder.quoteLayout = (LinearLayout) view.findViewById(R.id.option_hq_layout);
            viewHolder.buyLayout = (LinearLayout) view.findViewById(R.id.option_buy_layout);
            viewHolder.sellLayout = (LinearLayout) view.findViewById(R.id.option_sell_layout);
            viewHolder.titleText = (TextView) view.findViewById(R.id.stock_type);
            viewHolder.tabLayout = (SimpleTabLayout) view.findViewById(R.id.position_list_simple_tab_layout);
            viewHolder.optionLayout = (LinearLayout) view.findViewById(R.id.option);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PositionViewHolder) convertView.getTag();
            view = convertView;
        }

        final Position model = items.get(position);
        // 表格四宫格
        String title_up_1 = model.getmZqjtmc();
        String title_down_1 = HkTradeHelper.formatDecimal3(model.getmZxsz());
        String title_up_2 = model.getmZqsl();
        String title_down_2 = model.getmKysl();
        String title_up_3 = formatValue(model.getmZxjg());
        String title_down_3 = formatValue(model.getmCbjg());
        String title_up_4 = HkTradeHelper.formatDecimal3(model.getmLjyk());
        String title_down_4 = DecimalUtils.formatPercent(model.getmYkbl());
        // Index 0 holds getmZqjtmc over formatted getmZxsz, index 1 getmZqsl over getmKysl, index
        // 2 formatted getmZxjg over getmCbjg, and index 3 formatted getmLjyk over the percent of
        // getmYkbl.
        List<SimpleTabLayout.TabItem> dataList = SimpleTabLayout.TabListBuilder.buildTabs(new String[]{title_up_1, title_up_2, title_up_3, title_up_4}, new String[]{title_down_1, title_down_2, title_down_3, title_down_4});

        // 盈亏颜色，亏损使用卖出颜色，否则使用买入颜色
        int titleColor;
        // getmLjyk is parsed as a double, so it is expected to hold numeric text. A negative value
        // such as "-12.5" takes hk_direction_sell, zero or positive takes hk_direction_buy, and
        // the chosen color applies to both lines of column 3.
        if(Double.parseDouble(model.getmLjyk()) < 0) {
            titleColor = context.getResources().getColor(R.color.hk_direction_sell);
        }else{
            titleColor = context.getResources().getColor(R.color.hk_direction_buy);
        }
        dataList.get(3).titleColor = titleColor;
        dataList.get(3).contentColor = titleColor;

        // 还需要填充一下gravity
        for (int i = 0; i < dataList.size(); i++) {
            SimpleTabLayout.TabItem item = dataList.get(i);
            if (i == 0) {
                // 左靠齐
                item.gravity = Gravity.LEFT;
            } else {
                item.gravity = Gravity.RIGHT;
            }
            // Every column, including the first, is bold on both lines.
            dataList.get(i).contentBold = true;
            dataList.get(i).titleBold = true;
        }

        viewHolder.tabLayout.showData(dataList);

        // Only the row whose index equals selectedPosition shows its option strip; with
        // NO_SELECTION (-1) no row matches.
        if (selectedPosition == position)  {
            viewHolder.optionLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.optionLayout.setVisibility(View.GONE);
        }


        // 表格区域点击事件
        viewHolder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping row 2 when nothing is open sets selectedPosition to 2, and
                // tapping row 2 again resets it to NO_SELECTION. Tapping row 4 while row 2 is open
                // moves the selection to 4, and notifyDataSetChanged rebinds so the old strip
                // collapses.
                if (sourceType == SourceType.positionFragment) {
                    if (selectedPosition == position) {
                        selectedPosition = NO_SELECTION;
                    } else {
                        selectedPosition = position;
                    }
                    notifyDataSetChanged();
                } else if (sourceType == SourceType.buyFragment) {
                    if (actionListener != null) {
                        actionListener.onBuyClick(model.getmZqdm(), model.getmZqjtmc());
                    }
                } else if (sourceType == SourceType.sellFragment) {
                    if (actionListener != null) {
                        actionListener.onSellClick(model.getmZqdm(), model.getmZqjtmc());
                    }
                }
            }
        });



        // Action codes passed to createClickListener are 0 for buy, 1 for sell and 2 for quote.
        viewHolder.buyLayout.setOnClickListener(createClickListener(model.getmZqdm(), model.getmZqjtmc(), 0));
        viewHolder.sellLayout.setOnClickListener(createClickListener(model.getmZqdm(), model.getmZqjtmc(), 1));
        viewHolder.quoteLayout.setOnClickListener(createClickListener(model.getmZqdm(), model.getmZqjtmc(), 2));


        // 显示分组
        if(showListHead && hasCnyOrUsdPosition()){
            // Example with getmHblx labels HKD, HKD, USD: rows 0 and 2 show the header and a
            // currency title, and row 1 hides both.
            if(position == 0){
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.listHead.setVisibility(View.VISIBLE);
                viewHolder.listHead.setTitles(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});
                viewHolder.titleText.setText(getPositionTitle(model));
            }else {
                // 币种发生改变表示为新的分组,修改title
                if(!items.get(position - 1).getmHblx().equals(model.getmHblx())){
                    // Compares with the previous row through equals on its getmHblx, so that value
                    // must not be null.
                    viewHolder.titleText.setVisibility(View.VISIBLE);
                    viewHolder.listHead.setVisibility(View.VISIBLE);
                    viewHolder.listHead.setTitles(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});
                    viewHolder.titleText.setText(getPositionTitle(model));
                }else{
                    // Rows that continue a group hide both views explicitly, because a recycled
                    // view may still be showing them.
                    viewHolder.titleText.setVisibility(View.GONE);
                    viewHolder.listHead.setVisibility(View.GONE);
                }
            }
        }else {
            // Without grouping there is at most one list head, at row 0, and no currency title.
            viewHolder.titleText.setVisibility(View.GONE);
            // 始终需要设置一下,防止重用
            if (showListHead && position == 0) {
                viewHolder.listHead.setTitles(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});
                viewHolder.listHead.setVisibility(View.VISIBLE);
            } else {
                viewHolder.listHead.setVisibility(View.GONE);
            }
        }
        view.setClickable(false);

        return view;
    }

    protected String formatValue(String value) {
        return HkTradeHelper.formatDecimal3(value);
    }

    /**
     * 获取持仓标题
     *
     * @param position
     * @return
     */
    private String getPositionTitle(Position position) {
        // Checks the HKD label first, then USD; any other value, including the CNY label or null,
        // falls back to the RMB title.
        if (HkTradeDict.hblx_hkd.getLabel().equals(position.getmHblx())) {
            return this.context.getString(R.string.hk_trade_position_title_hk);
        }
        if (HkTradeDict.hblx_usd.getLabel().equals(position.getmHblx())) {
            return this.context.getString(R.string.hk_trade_position_title_usa);
        }
        return this.context.getString(R.string.hk_trade_position_title_rmb);
    }

    /**
     * 列表中出现人民币或美元持仓时才做分组
     */
    private boolean hasCnyOrUsdPosition() {
        // Scans every item. HKD-only lists, empty lists and a null items all return false, so such
        // lists show one header at row 0 and no currency title.
        boolean hasListName = false;
        boolean hasCny = false;
        boolean hasUsd = false;

        if (items != null) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                Position position = items.get(i);
                if (HkTradeDict.hblx_cny.getLabel().equals(position.getmHblx())) {
                    hasCny = true;
                }
                if (HkTradeDict.hblx_usd.getLabel().equals(position.getmHblx())) {
                    hasUsd = true;
                }
            }
        }
        if (hasCny || hasUsd) {
            hasListName = true;
        }

        return hasListName;
    }

    /**
     * Code and name are captured when the row is bound. Action 0 calls onBuyClick, 1 calls
     * onSellClick and any other value calls onQuoteClick, and a null actionListener at click time
     * means the click does nothing.
     */
    private View.OnClickListener createClickListener(final String stockCode, final String stockName, final int action) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    if (action == 0) {
                        actionListener.onBuyClick(stockCode, stockName);
                    } else if (action == 1) {
                        actionListener.onSellClick(stockCode, stockName);
                    } else {
                        actionListener.onQuoteClick(stockCode, stockName);
                    }
                }
            }
        };
    }

    /**
     * Can be set after rows are bound, because every listener reads actionListener when clicked
     * rather than when created.
     */
    public void setActionListener(OnPositionActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 持仓列表页面各按钮点击操作回调接口
     */
    public interface OnPositionActionListener {
        void onQuoteClick(String code, String name);

        void onSellClick(String code, String name);

        void onBuyClick(String code, String name);
    }

    /**
     * 持仓列表界面
     */
    public class PositionViewHolder {
        // 行情
        public LinearLayout quoteLayout;
        // 买入
        public LinearLayout buyLayout;
        // 卖出
        public LinearLayout sellLayout;
        // ListView的ListHeadView
        public ListHeadView listHead;
        // 币种分组标题
        public TextView titleText;
        // 四宫格布局
        public SimpleTabLayout tabLayout;
        // 操作区
        public LinearLayout optionLayout;
    }
}
