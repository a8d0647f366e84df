/*
 * Binds a list that mixes header objects with CPfAdjustItem rows, picking a binder from the number
 * returned by getViewType. The header binder only wires an info icon to a dialog. The item binder
 * fills in the date, the stock and the buy/sell blocks, groups consecutive rows with the same date
 * under one date label, and shows an operation bar for positions held in selectedPositions.
 * Selection taps and detail taps are reported to the AdjustActionListener the host sets, and for
 * selection taps this is the only signal that a refresh is needed.
 */
package com.elveza.android.porfolio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.display.item.MultiTypeAdapter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.MoneyCalculator;
import com.elveza.android.porfolio.common.PfDialogHelper;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.stock.util.StockCodeUtil;

import java.util.Set;

public class AdjustDetailMultiAdapter extends MultiTypeAdapter {
    /**
     * Owner UID compared with the signed-in user to choose real-trade or follow-trade button
     * labels; null gives the follow-trade labels.
     */
    private String uid;

    /**
     * Positions in the full list, header included, whose operation bar is open; kept across binds
     * until clearSelection.
     */
    private final Set<Integer> selectedPositions = new ArraySet<>();

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Empties the set without notifying the adapter.
     */
    public void clearSelection() {
        selectedPositions.clear();
    }

    // 1: adjust item, 0: top header
    @Override
    public int getViewType(Object data, int position) {
        // Anything other than a CPfAdjustItem, null included, is treated as a header.
        if (data != null && data instanceof CPfAdjustItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public ItemViewBinder onCreateItemViewAdapter(int viewType) {
        // Any view type other than 1 gets a TopHolder, so getViewType and this method must agree
        // on the numbering.
        if (viewType == 1) {
            return new ItemHolder();
        } else {
            return new TopHolder();
        }
    }

    private class TopHolder extends ItemViewBinder {
        @Override
        protected int onGetLayoutId() {
            return R.layout.pf_layout_adjust_detail_top_holder;
        }

        @Override
        public void bindData(ItemViewHolder holder, Object item, int position) {
            ImageView aboutIcon = (ImageView) holder.getView(R.id.iv_about);
            // Tapping the icon only shows a PfDialogHelper dialog whose body is the
            // cpf_adjust_detail_hint string; it touches no adapter state.
            aboutIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = aboutIcon.getContext();
                    PfDialogHelper.showDialog(context, "调仓数据说明", context.getResources().getString(R.string.cpf_adjust_detail_hint),
                            "知道了", null);

                }
            });
        }
    }

    private class ItemHolder extends ItemViewBinder {
        @Override
        @SuppressLint("SetTextI18n")
        public void bindData(ItemViewHolder holder, Object item, int position) {
            CPfAdjustItem adjustItem = (CPfAdjustItem) item;
            fillAdjustItem(holder, adjustItem, position);
        }

        @Override
        protected int onGetLayoutId() {
            return R.layout.cpf_item_adjust_detail_list;
        }

        @SuppressLint("SetTextI18n")
        public void fillAdjustItem(ItemViewHolder holder, final CPfAdjustItem item, final int pos) {

            final TextView tvTradeDate = (TextView) holder.getView(R.id.tv_trade_date);
            final View vDateDivider = holder.getView(R.id.v_date_divider);
            final View llStockInfo = holder.getView(R.id.ll_stock_info);
            final TextView tvStockName = (TextView) holder.getView(R.id.tv_stock_name);
            final TextView tvStockCode = (TextView) holder.getView(R.id.tv_stock_code);
            final LinearLayout llTradeInfoBuy = (LinearLayout) holder.getView(R.id.ll_trade_info_buy);
            final TextView tvBuyCount = (TextView) holder.getView(R.id.tv_buy_count);
            final TextView tvBuyRate = (TextView) holder.getView(R.id.tv_buy_rate);
            final TextView tvBuyPrice = (TextView) holder.getView(R.id.tv_buy_price);
            final View vTradeInfoDivider = holder.getView(R.id.v_trade_info_divider);
            final LinearLayout llTradeInfoSell = (LinearLayout) holder.getView(R.id.ll_trade_info_sell);
            final TextView tvSellCount = (TextView) holder.getView(R.id.tv_sell_count);
            final TextView tvSellRate = (TextView) holder.getView(R.id.tv_sell_rate);
            final TextView tvSellPrice = (TextView) holder.getView(R.id.tv_sell_price);
            final TextView tvViewDetail = (TextView) holder.getView(R.id.tv_view_detail);
            final LinearLayout llOperate = (LinearLayout) holder.getView(R.id.ll_operate);
            final TextView tvBuy = (TextView) holder.getView(R.id.tv_buy);
            final TextView tvSell = (TextView) holder.getView(R.id.tv_sell);
            final TextView tvMarkets = (TextView) holder.getView(R.id.tv_markets);

            // The date label and its divider appear only at the start of a run of equal dates: for
            // rows dated A, A, B, the first and third rows show a label and the second hides both.
            if (!isSameDateAsPrevious(pos)) {
                tvTradeDate.setVisibility(View.VISIBLE);
                vDateDivider.setVisibility(View.VISIBLE);

                String tradeDate = item.getTzrq();
                // An 8-character date is shown with dashes, e.g. "12345678" as "1234-56-78"; any
                // other length shows a dash.
                if (tradeDate.length() == 8) {
                    tvTradeDate.setText(tradeDate.substring(0, 4) + "-" + tradeDate.substring(4, 6) + "-" + tradeDate.substring(6, 8));
                } else {
                    tvTradeDate.setText(NumberFormatUtil.DASH);
                }
            } else {
                tvTradeDate.setVisibility(View.GONE);
                vDateDivider.setVisibility(View.GONE);
            }

            // With uid as the argument of equals, a null uid gives false and the follow-trade
            // labels instead of an exception.
            final boolean isRealManage = AccountManager.user.getUID().equals(uid);

            tvBuy.setText(isRealManage ? "实盘买入" : "跟买");
            tvSell.setText(isRealManage ? "实盘卖出" : "跟卖");

            tvStockName.setText(item.getStkName());
            tvStockCode.setText(StockCodeUtil.getDisplayCode(item.getStkMktCode()));

            final int buyCount = MoneyCalculator.parseCount(item.getLshj_mr());
            final int sellCount = MoneyCalculator.parseCount(item.getLshj_mc());

            // Counts 3 and 0 show only the buy block; the divider needs both counts to be
            // non-zero.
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

            // Set on every bind so a recycled view does not carry over the bar state of a previous
            // row.
            llOperate.setVisibility(selectedPositions.contains(pos) ? View.VISIBLE : View.GONE);

            Context context = holder.itemView.getContext();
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
            // Passes the item's full code and its raw date string to the host, which chooses what
            // to open; with no listener set the tap does nothing.
            tvViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDetailClick(item.getFullcode(), item.getTzrq());
                    }
                }
            });
            // Unlike AdjustDetailAdapter, this toggle does not rebind rows itself; the bar changes
            // on screen only once the host responds to onSelectionChanged by refreshing the list.
            llStockInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPositions.contains(pos)) {
                        selectedPositions.remove(pos);
                    } else {
                        selectedPositions.add(pos);
                    }
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });
        }

        /**
         * Returns false for the first position, when the previous entry is not a CPfAdjustItem
         * (such as a header), and when this row's date is empty, so those rows always show their
         * own label; otherwise the two raw date strings are compared exactly.
         */
        private boolean isSameDateAsPrevious(int position) {
            if (position <= 0) {
                return false;
            }
            Object old = dataList.get(position - 1);
            if (old instanceof CPfAdjustItem) {
                CPfAdjustItem oldItem = (CPfAdjustItem) old;
                CPfAdjustItem newItem = (CPfAdjustItem) dataList.get(position);

                return !TextUtils.isEmpty(newItem.getTzrq()) && newItem.getTzrq().equals(oldItem.getTzrq());
            }
            return false;
        }
    }

    public void setListener(AdjustActionListener listener) {
        this.listener = listener;
    }

    private AdjustActionListener listener;

    /**
     * Callbacks to the hosting screen; the adapter invokes them only while a listener is set.
     */
    public interface AdjustActionListener {
        void onSelectionChanged();

        void onDetailClick(String fullCode, String date);
    }
}
