/*
 * Shows today's orders for one capital account as a list, and each row offers cancel, buy, sell
 * and quote actions. The base list fragment drives loading through createRequest and
 * createAdapter, and the adapter is handed the loader's own data list, so changes made to that
 * list appear after notifyDataSetChanged. A cancel runs from the row button to confirmCancel, then
 * to a confirm dialog, then to submitCancel, which records the order number and raises
 * cancelInProgress before starting the one shared PortfolioEditTask. cancelCallback lowers the
 * flag and, on success, updates the matching rows in place instead of reloading. Click log keys
 * depend on whether the fragment was opened from the buy/sell screen.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.common.MoneyCalculator;
import com.elveza.android.porfolio.common.PfDialogHelper;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.request.PfTodayEntrustLoader;
import com.elveza.android.porfolio.request.PortfolioEditTask;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.portfolio.bean.PfTodayEntrustItem;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.stock.util.StockCodeUtil;

import java.util.List;

/**
 * 当日委托列表
 */
public class VPfTodayEntrustFragment extends VPfTradeListBaseFragment<PfTodayEntrustLoader, VPfTodayEntrustFragment.EntrustAdapter> {

    /**
     * One edit task, reused for every cancel, is registered with the model manager in onCreate;
     * each cancel refills it through update() and then calls startRequest().
     */
    private PortfolioEditTask cancelRequest;
    private String capitalAccount;
    private String portfolioName;
    /**
     * Blocks a second cancel while one is pending: submitCancel sets it true, both callback
     * branches clear it, and the row button shows a toast instead while it is set.
     */
    private boolean cancelInProgress = false;
    /**
     * Order number of the cancel in flight, set in submitCancel; onSuccess compares it with each
     * row's wth to find the row to mark.
     */
    private String entrustNo;
    /**
     * Read from the "from_buy_or_sell" argument, which VPfTradeBottomFragment sets true; it picks
     * the "mnjy.tab..." log keys over the "mnjy.nav..." ones.
     */
    private boolean fromBuyOrSell = false;//是否来自买入，卖出页面

    /**
     * On success, every loaded item whose wth equals entrustNo gets canCancel "0" and status
     * "全部撤单"; then the cancel is broadcast, the list is redrawn and a toast is shown.
     */
    @SuppressWarnings("rawtypes")
    private DataCallback<PfDR> cancelCallback = new DataCallback<PfDR>() {

        @Override
        public void onSuccess(PfDR bean) {
            LoadingHelper.dismissLoading();
            VPfTodayEntrustFragment.this.cancelInProgress = false;
            // This is the same list object the adapter received in createAdapter, so editing its
            // items here and calling notifyDataSetChanged redraws the rows without a new load.
            List<PfTodayEntrustItem> entrustList = request.getDataList();
            for (PfTodayEntrustItem item : entrustList) {
                // Both sides are raw, untrimmed wth values, because submitCancel receives
                // item.getWth() and not the trimmed copy shown in the dialog.
                if (VPfTodayEntrustFragment.this.entrustNo.equals(item.getWth())) {
                    item.setCanCancel("0");
                    item.setZtflag("全部撤单");
                }
            }
            PortfolioBroadcast.sendCancelOrder(getContext());
            adapter.notifyDataSetChanged();
            // An empty server message falls back to the fixed success text.
            LoadingHelper.showToast(getContext(), TextUtils.isEmpty(bean.getMessage()) ? "撤单成功" : bean.getMessage());
        }

        @Override
        public void onError(int errorCode, String errorString) {
            LoadingHelper.dismissLoading();
            VPfTodayEntrustFragment.this.cancelInProgress = false;
            // Rows are left unchanged on failure, so the order can be cancelled again once the
            // flag is cleared.
            LoadingHelper.showToast(getContext(), TextUtils.isEmpty(errorString) ? "撤单失败" : errorString);
        }
    };//撤单回调

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so this fragment must be created with
        // arguments; "zjzh" feeds the loader and the cancel request, and "pf_name" is only passed
        // on to the trade screen.
        Bundle bundle = getArguments();
        capitalAccount = bundle.getString("zjzh");
        portfolioName = bundle.getString("pf_name");
        fromBuyOrSell = bundle.getBoolean("from_buy_or_sell", false);
        cancelRequest = new PortfolioEditTask(cancelCallback);
        getModelManager().addHandler(cancelRequest);
    }

    @Override
    protected void createRequest(ListCallback listener) {
        // The loader is keyed by the capitalAccount read from the arguments in onCreate.
        request = new PfTodayEntrustLoader(capitalAccount, listener);
    }

    @Override
    protected void createAdapter() {
        adapter = new EntrustAdapter(getContext());
        // The adapter shares the loader's list rather than a copy, which is what lets
        // cancelCallback update rows in place.
        adapter.setData(request.getDataList());
    }

    @Override
    protected int getNoMoreResId() {
        return R.string.vpf_trade_today_entrust_no_more;
    }

    @Override
    protected int getNoDataResId() {
        return R.string.vpf_trade_today_entrust_no_data;
    }

    /**
     * Inner, non-static adapter, so its listeners can read the fragment's cancelInProgress,
     * fromBuyOrSell, portfolioName and capitalAccount; the buy and sell colours are read once,
     * when the adapter is built.
     */
    public class EntrustAdapter extends BaseListAdapter<PfTodayEntrustItem> {
        private int buyColor = ColorHelper.getBuyColor();
        private int sellColor = ColorHelper.getSellColor();

        public EntrustAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.vpf_item_trade_today_entrust;
        }

        @Override
        public void bindView(View convertView, final PfTodayEntrustItem item, int position) {
            if (item == null) { return; }
            View divider = findView(convertView, R.id.pf_item_trade_today_entrust_divider);
            TextView stockName = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_name);
            TextView stockCode = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_code);
            TextView btnCancel = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_cancel);
            TextView tvBusinessType = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_direction);
            TextView tvEntrustPrice = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_wt_price);
            TextView tvEntrustAmount = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_money);
            TextView tvDealAmount = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_cj_count);
            TextView tvDealState = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_state);
            TextView tvEntrustAmount2 = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_wt_count);
            TextView tvDealPrice = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_cj_price);
            TextView tvEntrustTime = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_date);
            TextView btnBuy = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_buy);
            TextView btnSell = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_sell);
            TextView btnHq = (TextView) findView(convertView, R.id.pf_item_trade_today_entrust_hq);

            // Hiding the divider on row 0 keeps it only between rows.
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            /* 证券名称 */
            stockName.setText(item.getName());
            /* 证券代码 */
            stockCode.setText(item.getCode());
            /* 撤单 */
            final boolean canCancel = item.getCanCancel();
            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // they can be cancelled.
            btnCancel.setVisibility(canCancel ? View.VISIBLE : View.INVISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromBuyOrSell){
                        EMLogEvent.logClick(v, "mnjy.tab.drwt.chedan");
                    }else {
                        EMLogEvent.logClick(v, "mnjy.nav.weituo.drwt.chedan");
                    }

                    // A tap while a cancel is pending only shows the "submitting" toast and opens
                    // no dialog.
                    if (cancelInProgress) {
                        LoadingHelper.showToast(EntrustAdapter.this.getContext(), getString(R.string.pf_submiting));
                        return;
                    }
                    confirmCancel(item);
                }
            });
            /* 买卖方向 */
            tvBusinessType.setText(item.getMmflag());
            // Only the exact text "买入" gets the buy colour; any other value, empty included, gets
            // the sell colour.
            tvBusinessType.setTextColor("买入".equals(item.getMmflag()) ? buyColor : sellColor);
            /* 委托价格 */
            tvEntrustPrice.setText(item.getWtjg());
            /* 成交价格乘成交股数 */
            try {
                // The amount is deal price times deal quantity; for example "10.5" and "200"
                // multiply to 2100, formatted by MoneyCalculator. Any exception, such as from
                // blank or non-numeric text, shows "--" instead.
                tvEntrustAmount.setText(MoneyCalculator.multiply(item.getCjjg(), item.getCjsl()));
            } catch (Exception e) {
                tvEntrustAmount.setText("--");
            }
            /* 成交股数 */
            tvDealAmount.setText(item.getCjsl());
            /* 交易状态 */
            tvDealState.setText(item.getZtflag());
            /* 委托股数 */
            tvEntrustAmount2.setText(item.getWtsl());
            /* 成交价格 */
            tvDealPrice.setText(item.getCjjg());
            /* 委托时间 */
            tvEntrustTime.setText(item.getWtsj());
            /* 买入 */
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromBuyOrSell){
                        EMLogEvent.logClick(v, "mnjy.tab.drwt.buy");
                    }else {
                        EMLogEvent.logClick(v, "mnjy.nav.weituo.drwt.buy");
                    }
                    // Opens the trade screen on the buy tab for this row's market-and-code, with
                    // the same portfolio name and account.
                    PfNavigator.openVPfTrade(getActivity(), portfolioName, capitalAccount, item.getMktAndCode(), VPfTradeActivity.BUY_TAB_INDEX);
                }
            });
            /* 卖出 */
            btnSell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromBuyOrSell){
                        EMLogEvent.logClick(v, "mnjy.tab.drwt.sell");
                    }else {
                        EMLogEvent.logClick(v, "mnjy.nav.weituo.drwt.sell");
                    }
                    PfNavigator.openVPfTrade(getActivity(), portfolioName, capitalAccount, item.getMktAndCode(), VPfTradeActivity.SELL_TAB_INDEX);
                }
            });
            /*行情*/
            btnHq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromBuyOrSell){
                        EMLogEvent.logClick(v, "mnjy.tab.drwt.hq");
                    }else {
                        EMLogEvent.logClick(v, "mnjy.nav.weituo.drwt.hq");
                    }
                    // Opens the quote page for this row's market-and-code, titled with the stock
                    // name.
                    PfNavigator.openMarkets(EntrustAdapter.this.getContext(), item.getMktAndCode(), item.getName());
                }
            });
        }

    }

    /**
     * The trimmed code, name and wth are used only for the dialog text; all three getters must
     * return non-null or trim() throws.
     */
    private void confirmCancel(final PfTodayEntrustItem item) {
        final String stockCode = item.getCode().trim();
        final String name = item.getName().trim();
        final String wth = item.getWth().trim();

        PfDialogHelper.showConfirmDialog(getActivity(), "您确定要撤单吗？", 
                Html.fromHtml("证券代码：" + stockCode + "<br/>证券名称：" + name + "<br/>合同号： " + wth), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables the confirm button for 1000 ms against double taps.
                        ViewUtil.disableTemporarily(v, 1000);
                        int marketId = StockCodeUtil.marketIdOf(item.getMktAndCode());
                        String mmflag = null;
                        // Direction text maps to the request code: "买入" to "0" and "卖出" to "1".
                        // Any other text returns here, so no loading dialog or request follows.
                        switch (item.getMmflag()) {
                            case "买入":
                                mmflag = "0";//买方向
                                break;
                            case "卖出":
                                mmflag = "1";//卖方向
                                break;
                            default:
                                return;
                        }
                        // The loading dialog opened here is dismissed in both branches of
                        // cancelCallback.
                        LoadingHelper.showLoading(getContext(), getString(R.string.pf_submiting), true, true);
                        submitCancel(mmflag, String.valueOf(marketId), item.getCode(), item.getWth());
                    }
                });
    }

    /**
     * entrustNo and cancelInProgress are set before startRequest, so they are in place when
     * cancelCallback runs.
     */
    private void submitCancel(String mmflag, String marketId, String stockCode, String wth) {
        entrustNo = wth;
        cancelInProgress = true;
        cancelRequest.update(capitalAccount, mmflag, marketId, stockCode, wth);
        cancelRequest.startRequest();
    }

}
