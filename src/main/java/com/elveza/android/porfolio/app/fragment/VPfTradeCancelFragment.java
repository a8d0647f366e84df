/*
 * Lists the account's cancelable orders and cancels one through a confirm dialog and a
 * PortfolioEditTask. After a successful cancel, the row is removed from the loader's shared list
 * only when the user dismisses the result alert; after a failure, dismissing the alert reloads the
 * whole list. Double submits are limited only by disabling the tapped buttons for a second, since
 * there is no in-progress flag.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.android.porfolio.common.LoadingHelper;
import com.elveza.android.porfolio.common.PfDialogHelper;
import com.elveza.android.porfolio.request.CancelableOrderRequest;
import com.elveza.android.porfolio.request.PortfolioEditTask;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.base.PfDR;
import com.elveza.stock.util.StockCodeUtil;

import java.util.Iterator;
import java.util.List;

public class VPfTradeCancelFragment extends VPfTradeListBaseFragment<CancelableOrderRequest, VPfTradeCancelFragment.CancelAdapter> {

    private PortfolioEditTask cancelRequest;
    private String capitalAccount;

    @SuppressWarnings("rawtypes")
    private DataCallback<PfDR> cancelCallback = new DataCallback<PfDR>() {
        @Override
        public void onSuccess(PfDR bean) {
            LoadingHelper.dismissLoading();
            PfDialogHelper.showAlertDialog(context, bean.getMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PfCancelableOrderItem> cancelList = request.getDataList();
                    // Removing through the iterator avoids a ConcurrentModificationException;
                    // every row whose wth equals cancelRequest.getRemark() is dropped.
                    for (Iterator<PfCancelableOrderItem> iterator = cancelList.iterator(); iterator.hasNext();) {
                        PfCancelableOrderItem item = iterator.next();
                        if (cancelRequest.getRemark().equals(item.getWth())) {
                            iterator.remove();
                        }
                    }
                    // An emptied list switches to the no-data view. Otherwise the rows are redrawn
                    // and, when all data is shown, the count text is rebuilt from the new adapter
                    // count, for example from 5 to 4.
                    if (cancelList.size() <= 0) {
                        dataView.onNoData(null);
                    } else {
                        adapter.notifyDataSetChanged();
                        if (!moreView.getMoreOpened()) {
                            // 当前显示的是全部数据
                            moreView.setMoreText(getResources().getString(getNoMoreResId(), adapter.getCount()));
                        }
                    }
                }
            });
        }

        @Override
        public void onError(int errorCode, String errorString) {
            LoadingHelper.dismissLoading();
            PfDialogHelper.showAlertDialog(context, errorString, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A failed cancel reloads the list so it matches the server again.
                    refresh();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check; "zjzh" is the account for both the list and
        // the cancel request.
        capitalAccount = getArguments().getString("zjzh");

        cancelRequest = new PortfolioEditTask(cancelCallback);
        getModelManager().addHandler(cancelRequest);
    }

    @Override
    protected void createRequest(ListCallback listener) {
        // The account is set after construction and is read from the field filled in onCreate.
        request = new CancelableOrderRequest(listener);
        request.setAccountId(capitalAccount);
    }

    @Override
    protected void createAdapter() {
        adapter = new CancelAdapter(getContext());
        // The adapter shares the request's list, so removals in cancelCallback show after
        // notifyDataSetChanged.
        adapter.setData(request.getDataList());
    }

    @Override
    protected int getNoMoreResId() {
        return R.string.vpf_trade_cancel_no_more;
    }

    @Override
    protected int getNoDataResId() {
        return R.string.vpf_trade_cancel_no_data;
    }

    /**
     * Unlike the today-order adapter, the cancel button is always visible and no amount column is
     * bound.
     */
    public class CancelAdapter extends BaseListAdapter<PfCancelableOrderItem> {
        private int buyColor = ColorHelper.getBuyColor();
        private int sellColor = ColorHelper.getSellColor();

        public CancelAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.vpf_item_trade_cancel;
        }

        @Override
        public void bindView(View convertView, final PfCancelableOrderItem item, int position) {
            if (item == null) { return; }
            View divider = findView(convertView, R.id.pf_item_trade_cancel_divider);
            TextView stockName = (TextView) findView(convertView, R.id.pf_item_trade_cancel_name);
            TextView stockCode = (TextView) findView(convertView, R.id.pf_item_trade_cancel_code);
            TextView btnCancel = (TextView) findView(convertView, R.id.pf_item_trade_cancel_cancel);
            TextView tvBusinessType = (TextView) findView(convertView, R.id.pf_item_trade_cancel_direction);
            TextView tvEntrustPrice = (TextView) findView(convertView, R.id.pf_item_trade_cancel_wt_price);
            TextView tvDealAmount = (TextView) findView(convertView, R.id.pf_item_trade_cancel_cj_count);
            TextView tvDealState = (TextView) findView(convertView, R.id.pf_item_trade_cancel_state);
            TextView tvEntrustAmount2 = (TextView) findView(convertView, R.id.pf_item_trade_cancel_wt_count);
            TextView tvDealPrice = (TextView) findView(convertView, R.id.pf_item_trade_cancel_cj_price);
            TextView tvEntrustTime = (TextView) findView(convertView, R.id.pf_item_trade_cancel_date);

            // The divider is hidden on the first row only.
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            /* 证券名称 */
            stockName.setText(item.getName());
            /* 证券代码 */
            stockCode.setText(item.getCode());
            /* 撤单 */
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.logClick(v, "mnjy.nav.chedan.chedan");
                    // Disabling the button for 1000 ms limits repeat taps while the dialog opens.
                    ViewUtil.disableTemporarily(v, 1000);
                    confirmCancel(item);
                }
            });
            /* 买卖方向 */
            tvBusinessType.setText(item.getMmflag());
            // Only the exact text "买入" gets the buy colour; anything else gets the sell colour.
            tvBusinessType.setTextColor("买入".equals(item.getMmflag()) ? buyColor : sellColor);
            /* 委托价格 */
            tvEntrustPrice.setText(item.getWtjg());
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
        }

    }

    /**
     * Trimmed values appear only in the dialog, and the request gets the raw getters; a null code,
     * name or wth makes trim() throw.
     */
    private void confirmCancel(final PfCancelableOrderItem item) {
        final String stockCode = item.getCode().trim();
        final String name = item.getName().trim();
        final String wth = item.getWth().trim();

        PfDialogHelper.showConfirmDialog(getActivity(), "您确定要撤单吗？", Html.fromHtml("证券代码：" + stockCode + "<br/>证券名称：" + name + "<br/>合同号： " + wth),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtil.disableTemporarily(v, 1000);
                        String mmflag = null;
                        // "买入" maps to "0" and "卖出" to "1"; any other direction returns before the
                        // loading dialog and request.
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
                        LoadingHelper.showLoading(getContext(), getString(R.string.pf_submiting), true, true);
                        submitCancel(mmflag, String.valueOf(StockCodeUtil.marketIdOf(item.getMktAndCode())), item.getCode(), item.getWth());

                    }
                });
    }

    /**
     * Refilling the shared task overwrites the previous cancel's parameters, so a later cancel
     * replaces what an earlier pending one set.
     */
    private void submitCancel(String mmflag, String marketId, String stockCode, String wth) {
        cancelRequest.update(capitalAccount, mmflag, marketId, stockCode, wth);
        cancelRequest.startRequest();
    }

}
