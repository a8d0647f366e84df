/*
 * Shows CreditHyProduct contracts in a list. Each row has a column header, a two-line
 * SimpleTabLayout of contract fields and an option bar with buy, sell and quote actions. What a
 * tap on the row content does depends on sourceType. In positionFragment mode it toggles, through
 * selectedPosition, which single row shows its option bar and redraws the list. Other modes pass
 * the contract's code and name, plus market and holder account for sell-type actions, straight to
 * the listener inherited from CreditTradeListBaseAdapter. The setters and clearSelection only
 * change fields, so their effect appears on the next redraw.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.credit.CreditHyProduct;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

public class CreditHyProductAdapter extends CreditTradeListBaseAdapter<CreditHyProduct> {

    /**
     * When false, getView hides the stock-type label and shows the column header only above the
     * first row.
     */
    private boolean stockTypeVisible = false;

    /**
     * Chooses what a tap on a row's content does; positionFragment, the default, toggles the
     * option bar.
     */
    private SourceType sourceType = SourceType.positionFragment;

    /**
     * Position whose option bar is open, or -1 for none. Because it is a single value, at most one
     * row is open at a time.
     */
    private int selectedPosition = -1;

    /**
     * Closes any open option bar, but only on the next redraw, since this method does not notify
     * the list.
     */
    public void clearSelection(){
        this.selectedPosition = -1;
    }

    public CreditHyProductAdapter(Context context, List<CreditHyProduct> list) {
        super(context, list);
    }

    public void setStockTypeVisible(boolean stockTypeVisible) {
        this.stockTypeVisible = stockTypeVisible;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CreditHyProductHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_credit_hy, null);
            holder = new CreditHyProductHolder();
            holder.topArea = (LinearLayout)convertView.findViewById(R.id.top_area);
            holder.stockType = (TextView)convertView.findViewById(R.id.stock_type);
            holder.head = (ListHeadView)convertView.findViewById(R.id.head);
            // Header text size and titles are set once at inflate time, because every row shares
            // them.
            holder.head.setTextSize(12.5F);
            holder.content = (SimpleTabLayout)convertView.findViewById(R.id.content);
            holder.option = (LinearLayout)convertView.findViewById(R.id.option);
            holder.optionHqLayout = (LinearLayout) convertView.findViewById(R.id.option_hq_layout);
            holder.optionSellLayout = (LinearLayout) convertView.findViewById(R.id.option_sell_layout);
            holder.optionBuyLayout = (LinearLayout) convertView.findViewById(R.id.option_buy_layout);
            holder.head.setTitles(new String[]{"名称/代码", "未还/已还", "到期日/开仓日", "融券量/状态"});
            convertView.setTag(holder);
        } else {
            holder = (CreditHyProductHolder)convertView.getTag();
        }
        final CreditHyProduct product = dataList.get(position);
        String market = product.market;
        // Holder account derived from the contract's market. It is captured here for the sell-type
        // callbacks and option bar actions.
        final String stockHolder = TradeRule.getCreditStockHolderWithMarket(market);
        String zqmc = product.zqmc;
        String wh = product.yhzqsl;
        String fzjzrq = TradeUtil.formatCompactDate(product.fzjzrq);
        String zqsl = product.cjsl;
        String zqdm = product.zqdm;
        String sz = product.gfky;
        String wtsj = TradeUtil.formatCompactDate(product.wtrq);
        String cjsl = product.hyzt;
        // The two arrays pair up column by column under the four header titles set above, each
        // title naming a top and a bottom value.
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.createItems(new String[]{zqmc, wh, fzjzrq, zqsl}, new String[]{zqdm, sz, wtsj, cjsl});
        prepareItems(items);
        holder.content.setItems(items);
        if(!stockTypeVisible) {
            holder.stockType.setVisibility(View.GONE);
            // Only position 0 shows the header, so the list carries one header at its top.
            if (position == 0) {
                holder.head.setVisibility(View.VISIBLE);
            } else {
                holder.head.setVisibility(View.GONE);
            }
        }
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With row 2 open, tapping row 2 sets -1 and closes it, while tapping row 4 sets 4
                // and moves the bar there. notifyDataSetChanged then rebinds the visible rows, so
                // each reapplies the visibility check below.
                if(sourceType == SourceType.positionFragment){
                    // toggle the option row of the tapped item
                    if(selectedPosition == position) {
                        selectedPosition = -1;
                    }else{
                        selectedPosition = position;
                    }
                    notifyDataSetChanged();
                } else {
                    // Other modes never open the option bar. They call the listener method
                    // matching the mode, and sell-type modes also pass market and holder account.
                    // A mode with no branch does nothing.
                    if(listener != null){
                        if(sourceType == SourceType.buyFragment){
                            listener.onBuy(product.zqdm, product.zqmc);
                        } else if(sourceType == SourceType.sellFragment){
                            listener.onSell(product.zqdm, product.zqmc, product.market, stockHolder);
                        } else if(sourceType == SourceType.rzbuyFragment){
                            listener.onRzBuy(product.zqdm, product.zqmc);
                        } else if(sourceType == SourceType.repaybuyFragment){
                            listener.onRepayBuy(product.zqdm, product.zqmc);
                        } else if(sourceType == SourceType.rqsellFragment){
                            listener.onRqSell(product.zqdm, product.zqmc, product.market, stockHolder);
                        } else if(sourceType == SourceType.repaysellFragment){
                            listener.onRepaySell(product.zqdm, product.zqmc, product.market, stockHolder);
                        }
                    }
                }
            }
        });
        // Applied on every bind, so a recycled row drops the option bar of the item it showed
        // before.
        if(selectedPosition == position) {
            holder.option.setVisibility(View.VISIBLE);
        } else {
            holder.option.setVisibility(View.GONE);
        }
        // Listeners are rebuilt per bind so they carry this row's contract values and not those of
        // a recycled row.
        holder.optionBuyLayout.setOnClickListener(createClickListener(product.zqdm, product.zqmc, product.market, stockHolder,0));
        holder.optionSellLayout.setOnClickListener(createClickListener(product.zqdm, product.zqmc, product.market, stockHolder,1));
        holder.optionHqLayout.setOnClickListener(createClickListener(product.zqdm, product.zqmc, product.market, stockHolder,2));
        return convertView;
    }

    // 0: buy, 1: sell, otherwise: quote
    private View.OnClickListener createClickListener(final String zqdm, final String zqmc, final String market, final String stockHolder, final int position){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set. The position parameter here is the
                // action index, not a list position.
                if(listener != null){
                    if(position == 0) {
                        listener.onBuy(zqdm, zqmc);
                    } else if(position == 1) {
                        listener.onSell(zqdm, zqmc, market, stockHolder);
                    } else{
                        listener.onQuote(zqdm, zqmc);
                    }
                }
            }

        };
    }

    /**
     * Caches the row's views as its tag so rebinding a recycled row skips findViewById.
     */
    class CreditHyProductHolder {
        TextView stockType;
        ListHeadView head;
        SimpleTabLayout content;
        LinearLayout topArea;
        LinearLayout option;
        LinearLayout optionHqLayout;
        LinearLayout optionSellLayout;
        LinearLayout optionBuyLayout;
    }
}
