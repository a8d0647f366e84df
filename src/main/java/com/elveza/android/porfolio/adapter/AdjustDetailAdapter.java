/*
 * Binds CPfAdjustItem rows in a recycler list: the date, the stock name and display code, then
 * separate buy and sell blocks, each shown only when its parsed count is non-zero. Tapping a row
 * toggles its position in selectedPositions and rebinds the whole list, which reveals or hides
 * that row's operation bar with trade and market shortcuts. The trade button labels depend on
 * whether the signed-in user's UID equals the uid set through setUid.
 */
package com.elveza.android.porfolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ItemRecyclerAdapter;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.MoneyCalculator;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.stock.util.StockCodeUtil;

import java.util.Set;

public class AdjustDetailAdapter extends ItemRecyclerAdapter {
    /**
     * Owner UID of the portfolio shown; while it is null or differs from the signed-in user, the
     * buttons carry the follow-trade labels.
     */
    private String uid;

    /**
     * Adapter positions whose operation bar is open. It is keyed by position, not by item, so an
     * entry stays with its slot when the data list changes until clearSelection is called.
     */
    private final Set<Integer> selectedPositions = new ArraySet<>();

    @Override
    @SuppressLint("SetTextI18n")
    public void onFillItemView(AdapterViewHolder holder, Object item, int position) {
        CPfAdjustItem adjustItem = (CPfAdjustItem) item;
        fillAdjustItem(holder, adjustItem, position);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Only empties the set and does not notify the adapter, so rows already bound keep their bar
     * until they are rebound.
     */
    public void clearSelection() {
        selectedPositions.clear();
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.cpf_item_detail_adjust_list;
    }

    @SuppressLint("SetTextI18n")
    public void fillAdjustItem(AdapterViewHolder holder, final CPfAdjustItem item, final int pos) {

        final TextView tvTradeDate = (TextView) holder.findViewById(R.id.tv_trade_date);
        final TextView tvStockName = (TextView) holder.findViewById(R.id.tv_stock_name);
        final TextView tvStockCode = (TextView) holder.findViewById(R.id.tv_stock_code);
        final LinearLayout llTradeInfoBuy = (LinearLayout) holder.findViewById(R.id.ll_trade_info_buy);
        final TextView tvBuyCount = (TextView) holder.findViewById(R.id.tv_buy_count);
        final TextView tvBuyRate = (TextView) holder.findViewById(R.id.tv_buy_rate);
        final TextView tvBuyPrice = (TextView) holder.findViewById(R.id.tv_buy_price);
        final View vTradeInfoDivider = holder.findViewById(R.id.v_trade_info_divider);
        final LinearLayout llTradeInfoSell = (LinearLayout) holder.findViewById(R.id.ll_trade_info_sell);
        final TextView tvSellCount = (TextView) holder.findViewById(R.id.tv_sell_count);
        final TextView tvSellRate = (TextView) holder.findViewById(R.id.tv_sell_rate);
        final TextView tvSellPrice = (TextView) holder.findViewById(R.id.tv_sell_price);
        final LinearLayout llOperate = (LinearLayout) holder.findViewById(R.id.ll_operate);
        final TextView tvBuy = (TextView) holder.findViewById(R.id.tv_buy);
        final TextView tvSell = (TextView) holder.findViewById(R.id.tv_sell);
        final TextView tvMarkets = (TextView) holder.findViewById(R.id.tv_markets);

        // uid is the argument of equals, so a null uid yields false instead of throwing.
        final boolean isRealManage = AccountManager.user.getUID().equals(uid);

        tvBuy.setText(isRealManage ? "实盘买入" : "跟买");
        tvSell.setText(isRealManage ? "实盘卖出" : "跟卖");

        String tradeDate = item.getTzrq();
        // An 8-character value is split 4/2/2 across two lines, e.g. "12345678" shows "1234" above
        // "56/78"; any other length shows a dash.
        if (tradeDate.length() == 8) {
            tvTradeDate.setText(tradeDate.substring(0, 4) + "\n" + tradeDate.substring(4, 6) + "/" + tradeDate.substring(6, 8));
        } else {
            tvTradeDate.setText(NumberFormatUtil.DASH);
        }

        tvStockName.setText(item.getStkName());
        tvStockCode.setText(StockCodeUtil.getDisplayCode(item.getStkMktCode()));

        // Zero from parseCount means that side had no trades, and its block is hidden below.
        final int buyCount = MoneyCalculator.parseCount(item.getLshj_mr());
        final int sellCount = MoneyCalculator.parseCount(item.getLshj_mc());

        // The divider separates the two blocks, so it appears only when both are shown: counts 2
        // and 0 give only the buy block with no divider, while 2 and 1 give both blocks and the
        // divider.
        if (buyCount != 0 && sellCount != 0) {
            vTradeInfoDivider.setVisibility(View.VISIBLE);
        } else {
            vTradeInfoDivider.setVisibility(View.GONE);
        }

        if (buyCount != 0) {
            llTradeInfoBuy.setVisibility(View.VISIBLE);
            tvBuyCount.setText(buyCount + "笔");
            tvBuyRate.setText(item.getCwhj_mr());
            tvBuyPrice.setText(item.getCjjg_mr() + "元");
        } else {
            llTradeInfoBuy.setVisibility(View.GONE);
        }

        if (sellCount != 0) {
            llTradeInfoSell.setVisibility(View.VISIBLE);
            tvSellCount.setText(sellCount + "笔");
            tvSellRate.setText(item.getCwhj_mc());
            tvSellPrice.setText(item.getCjjg_mc() + "元");
        } else {
            llTradeInfoSell.setVisibility(View.GONE);
        }

        // Visibility is set on every bind because recycled views keep the state of the row they
        // showed before.
        llOperate.setVisibility(selectedPositions.contains(pos) ? View.VISIBLE : View.GONE);

        // The listeners capture this row's item and position, so each rebind replaces them with
        // ones for the current item.
        Context context = holder.getItemView().getContext();
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openTrade(context, true, item.getStkMktCode(), item.getStkName());
            }
        });
        tvSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openTrade(context, false, item.getStkMktCode(), item.getStkName());
            }
        });
        tvMarkets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openMarkets(context, item.getStkMktCode(), item.getStkName());
            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other positions stay in the set, so several bars can be open at once;
                // notifyDataSetChanged rebinds every row so the visibility check above runs again.
                if (selectedPositions.contains(pos)) {
                    selectedPositions.remove(pos);
                } else {
                    selectedPositions.add(pos);
                }
                notifyDataSetChanged();
            }
        });
    }
}
