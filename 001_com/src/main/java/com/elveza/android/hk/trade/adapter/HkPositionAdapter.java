/*
 * Builds rows of the Hong Kong position list from Position beans and routes taps to a
 * PositionActionListener. Each row shows name and market value, holding and available quantity,
 * current and cost price, and profit/loss with its ratio, coloured by the sign of the cumulative
 * profit. How a row tap behaves depends on sourceType: in positionFragment mode a tap expands one
 * row's option menu (buy, sell, quote, detail) at a time, while in buy and sell modes the tap
 * calls the listener directly. When headerEnabled is set and any CNY or USD position exists, a
 * currency label and column header open each currency group. Otherwise a single header sits above
 * the first row.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseListAdapter;
import com.elveza.android.hk.trade.util.TradePriceUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.common.HkTradeDict;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class HkPositionAdapter extends BaseListAdapter<Position> {

    /**
     * Selects the screen the adapter serves. Only positionFragment lets a row expand; the other
     * two forward a row tap as a buy or sell callback.
     */
    public enum SourceType {
        positionFragment, buyFragment, sellFragment
    }

    /**
     * Declared with the raw listener type. Every call site checks it for null first, so an unset
     * listener makes all taps do nothing.
     */
    protected PositionActionListener listener;
    /**是否显示表头*/
    private boolean headerEnabled = true;
    /**position列表中的项目被选中显示隐藏的菜单*/
    private int selectedIndex = 0;
    /**标注来源是从持仓列表还是买入/卖出界面*/
    private SourceType sourceType = SourceType.positionFragment;
    /**表头是否高亮显示*/
    private boolean highlightEnabled = false;

    public HkPositionAdapter(Context context, List<Position> datas) {
        super(context, datas);
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Read only inside getView, so a change affects rows drawn after it.
     */
    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    /**
     * Caches the many child views of a position row in its tag so a recycled row skips the
     * lookups.
     */
    public class PositionViewHolder {
        public ListHeadView headView;
        public SimpleTabLayout tabLayout;
        public View titleDivider;
        public View middleDivider;
        public View bottomDivider;
        public LinearLayout optionLayout;
        public LinearLayout hqLayout;
        public LinearLayout buyLayout;
        public LinearLayout sellLayout;
        public LinearLayout detailLayout;
        public TextView stockTypeView;
    }


    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {

        PositionViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PositionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_hk_position, null);
            viewHolder.headView = (ListHeadView) convertView.findViewById(R.id.position_item_list_head);
            viewHolder.hqLayout = (LinearLayout) convertView.findViewById(R.id.option_hq_layout);
            viewHolder.buyLayout = (LinearLayout) convertView.findViewById(R.id.option_buy_layout);
            viewHolder.sellLayout = (LinearLayout) convertView.findViewById(R.id.option_sell_layout);
            viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.option_detail_layout);
            viewHolder.stockTypeView = (TextView) convertView.findViewById(R.id.stock_type);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.position_list_simple_tab_layout);
            viewHolder.optionLayout = (LinearLayout) convertView.findViewById(R.id.option);

            viewHolder.titleDivider = convertView.findViewById(R.id.title_divider_line);
            viewHolder.middleDivider = convertView.findViewById(R.id.middle_divider_line);
            viewHolder.bottomDivider = convertView.findViewById(R.id.bottom_divider_line);

            // The header colour and titles are set once, when the row is inflated, and recycled
            // rows keep them.
            viewHolder.headView.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_16));
            viewHolder.headView.setTitles(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PositionViewHolder) convertView.getTag();
        }

        final Position data = this.dataList.get(index);
        String stockName = data.getmZqjtmc();
        String marketValue = TradePriceUtil.formatThreeDecimals(data.getmZxsz());
        String valid = data.getmZqsl();
        String canDeal = data.getmKysl();;
        // The current and cost prices go through formatValue, while the market value and profit go
        // straight to formatThreeDecimals.
        String priceNow = formatValue(data.getmZxjg());
        String costPrice = formatValue(data.getmCbjg());
        String profitAndLose = TradePriceUtil.formatThreeDecimals(data.getmLjyk());
        String profitRate = DecimalCalc.formatPercent(data.getmYkbl());

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(
                new String[]{stockName,valid, priceNow, profitAndLose},
                new String[]{marketValue, canDeal, costPrice, profitRate});
        styleTabItems(items);
        // The cumulative profit must parse as a double; parseDouble throws on null or non-numeric
        // text. Zero and positive values take em_skin_color_20, and "-12.5" takes
        // em_skin_color_19_1.
        int redOrGreen = 0;
        if (Double.parseDouble(data.getmLjyk()) < 0.00) {
            redOrGreen = SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
        } else {
            redOrGreen = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        }
        // Both cells of the fourth column, the amount and the ratio, share the profit colour.
        items.get(3).topTextColor = redOrGreen;
        items.get(3).bottomTextColor = redOrGreen;
        viewHolder.tabLayout.setTabItems(items);


        // Reset here first, so that only rows reaching applyHeaderStyle with highlight on show the
        // title divider. Without this, a recycled row would keep the divider of its previous row.
        viewHolder.titleDivider.setVisibility(View.GONE);

        //持仓界面中被选中的项目显示隐藏菜单
        if (selectedIndex == index && sourceType == SourceType.positionFragment) {
            // Only the selected row in positionFragment mode shows its option menu and middle
            // divider. In buy or sell mode no row expands, even when selectedIndex matches.
            viewHolder.optionLayout.setVisibility(View.VISIBLE);
            viewHolder.middleDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.optionLayout.setVisibility(View.GONE);
            viewHolder.middleDivider.setVisibility(View.GONE);
        }

        viewHolder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded row sets -1 and collapses it, and tapping another row moves
                // the selection there, so at most one row is expanded. notifyDataSetChanged makes
                // the list call getView again, which applies the new visibility.
                if (sourceType == SourceType.positionFragment) {
                    if (HkPositionAdapter.this.selectedIndex == index) {
                        HkPositionAdapter.this.selectedIndex = -1;
                    } else {
                        HkPositionAdapter.this.selectedIndex = index;
                    }
                    notifyDataSetChanged();
                } else if (sourceType == SourceType.buyFragment) {
                    // In buy mode a row tap sends the row's code and name straight to onBuyClick
                    // without expanding anything.
                    if (listener != null) {
                        listener.onBuyClick(data.getmZqdm(), data.getmZqjtmc());
                    }
                } else if (sourceType == SourceType.sellFragment) {
                    if (listener != null) {
                        listener.onSellClick(data.getmZqdm(), data.getmZqjtmc());
                    }
                }
            }
        });
        // The type codes are 0 for buy, 1 for sell and 2 for quote; createClickListener maps them
        // to callbacks. These listeners are rebuilt on every getView, so a recycled row reports
        // its current data.
        viewHolder.buyLayout.setOnClickListener(createClickListener(data.getmZqdm(), data.getmZqjtmc(), 0));
        viewHolder.sellLayout.setOnClickListener(createClickListener(data.getmZqdm(), data.getmZqjtmc(), 1));
        viewHolder.hqLayout.setOnClickListener(createClickListener(data.getmZqdm(),data.getmZqjtmc(),2));
        viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)  {
                    // The cast requires dataList to be an ArrayList; another List type throws
                    // ClassCastException when tapped. The whole list and the index are passed so
                    // the listener can find the row.
                    listener.onDetailClick((ArrayList<Position>) dataList,index);
                }
            }
        });

        // Grouping by currency is used only when it is enabled and at least one CNY or USD
        // position exists. An all-HKD list falls to the single-header branch.
        if (headerEnabled && hasCnyOrUsdPositions()) {
            //如果不是第一个而且前一个position的货币类型和本position的货币类型相同就不显示type和表头
            if (index != 0 && dataList.get(index - 1).getmHblx().equals(data.getmHblx())) {
                // This row continues the previous row's currency group, so its label, header and
                // title divider are hidden. The layout relies on rows of the same currency being
                // adjacent: HKD, HKD, USD shows headers at rows 0 and 2. The previous row's mHblx
                // must not be null, because equals is called on it.
                viewHolder.stockTypeView.setVisibility(View.GONE);
                viewHolder.headView.setVisibility(View.GONE);
                viewHolder.titleDivider.setVisibility(View.GONE);
            } else {
                // This row is the first of its currency group. applyHeaderStyle sets the
                // backgrounds and title divider before the label text is chosen by
                // getPositionTitle.
                applyHeaderStyle(viewHolder.stockTypeView,viewHolder.headView,viewHolder.titleDivider);
                viewHolder.stockTypeView.setVisibility(View.VISIBLE);
                viewHolder.headView.setVisibility(View.VISIBLE);
                viewHolder.stockTypeView.setText(getPositionTitle(data));
            }
        } else {
            // Without grouping, only row 0 gets a styled header, and the currency label is hidden
            // on every row.
            if (index ==0) {
                applyHeaderStyle(viewHolder.stockTypeView,viewHolder.headView,viewHolder.titleDivider);
                viewHolder.headView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.headView.setVisibility(View.GONE);
                viewHolder.titleDivider.setVisibility(View.GONE);
            }
            viewHolder.stockTypeView.setVisibility(View.GONE);
        }

        convertView.setClickable(false);

        // The bottom divider is hidden only under the last row, and both branches are set because
        // views are recycled.
        if (index == this.dataList.size() - 1)
            viewHolder.bottomDivider.setVisibility(View.GONE);
        else
            viewHolder.bottomDivider.setVisibility(View.VISIBLE);
        return convertView;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    /**
     * With highlight on, the title divider shows and the header and label use em_skin_color_5.
     * Otherwise the divider is hidden and em_skin_color_6 is used.
     */
    private void applyHeaderStyle(TextView stockTypeView, ListHeadView headView, View divider) {
        if (highlightEnabled) {
            divider.setVisibility(View.VISIBLE);
            headView.setBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_5));
            stockTypeView.setBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_5));

        } else {
            divider.setVisibility(View.GONE);
            headView.setBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_6));
            stockTypeView.setBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_6));
        }
    }

    /**
     * Protected, so a subclass can change how the current and cost prices are formatted.
     */
    protected String formatValue(String priceStr) {
        return TradePriceUtil.formatThreeDecimals(priceStr);
    }


    private  String getPositionTitle(Position data) {
        // HKD maps to the hk title and USD to the usa title. Any other value, CNY and null
        // included, gets the rmb title.
        String mHblx = data.getmHblx();
        if (HkTradeDict.hblx_hkd.getLabel().equals(mHblx)) {
           return context.getString(R.string.hk_trade_position_title_hk);
        } else if (HkTradeDict.hblx_usd.getLabel().equals(mHblx)) {
            return context.getString(R.string.hk_trade_position_title_usa);
        } else {
            return context.getString(R.string.hk_trade_position_title_rmb);
        }
    }

    /** 是否包含人民币或美元的持仓 */
    private boolean hasCnyOrUsdPositions(){

        // Scans rows until the first CNY or USD position. A null, empty or all-HKD list returns
        // false. It runs on every getView, so each drawn row costs a pass over the list.
        if (dataList != null) {

            for(int i=0; i<dataList.size(); i++){

                Position item = dataList.get(i);

                if (HkTradeDict.hblx_cny.getLabel().equals(item.getmHblx())
                        || HkTradeDict.hblx_usd.getLabel().equals(item.getmHblx())){

                    return true;
                }
            }


            return false;
        }

        return false;
    }



    /**
     * Captures the code, name and type at creation, so the tap reports the row the listener was
     * built for.
     */
    private View.OnClickListener createClickListener(final String code, final String name, final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (type == 0) {
                        listener.onBuyClick(code,name);
                    }else if (type == 1) {
                        listener.onSellClick(code,name);
                    } else {
                        // Any type other than 0 or 1 calls onQuoteClick.
                        listener.onQuoteClick(code,name);
                    }
                }
            }
        };
    }

    public void setPositionActionListener(PositionActionListener listener) {
        this.listener = listener;
    }

    /**
     * T is used only by onDetailClick; this adapter passes an ArrayList of Position.
     */
    public interface PositionActionListener <T>{
        void onBuyClick(String code, String name);
        void onSellClick(String code, String name);
        void onQuoteClick(String code, String name);
        void onDetailClick(ArrayList<T> data, int index);
    }

}
