/*
 * Lists today's orders three per page and lets each row be revoked or changed. itemListener
 * handles the row actions. Revoke shows a confirm dialog with the order's details, coloured by
 * direction, and sends a revoke request on confirm. Change opens HkCancelOrderDialogFragment and
 * sends a change request with the new price and quantity. submitEntrust records the type in
 * pendingType and the request id in a private requestId, kept apart from the inherited one used by
 * list queries. A matching reply shows a result dialog, and closing that dialog reloads the list.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.hk.trade.fragment.HkCancelOrderDialogFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtil2;
import com.elveza.home.config.TradeConfigManager2;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.request.DailyEntrustRequest;
import com.elveza.service.hk.trade.request.HkTradeRequest;
import com.elveza.service.hk.trade.request.EntrustOrderRequest;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.message.HkTradeMessage;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 港股交易的当日委托基类
 *
 * 当日委托中可以撤单和改单，为了便于管理，主要的撤单改单逻辑放在此类；
 *
 */
public abstract class HkTradeDailyEntrustBaseFragment extends HkTradeListBaseFragment<DailyEntrust>{
    private int page = 1;

    protected RevocableEntrustAdapter.RevocableActionListener itemListener = new RevocableEntrustAdapter.RevocableActionListener() {
        @Override
        public void onRevoke(final int position) {
            // The dialog text is built as HTML-style markup, with <br/> line breaks and <font>
            // tags around the price and quantity values.
            StringBuilder content = new StringBuilder();
            // The row is read from the adapter, and revoke submits that same row.
            final DailyEntrust dailyEntrust = (DailyEntrust) adapter.getItem(position);

            content.append(String.format("证券代码: %s", dailyEntrust.getmZqdm())).
                    append("<br/>").
                    append(String.format("证券名称: %s", dailyEntrust.getmZqjtmc())).
                    append("<br/>").append(String.format("委托类型: %s", dailyEntrust.getmWtsx())).
                    append("<br/>");
            String priceLableStr;
            String volumeLableStr;
            // The direction text is compared with the localised buy and sell strings. Buy is
            // tagged FF0000, sell is tagged 56a924, and any other direction gets a plain <font>
            // with no colour.
            if (dailyEntrust.getmMmsm().equals(getActivity().getResources().getString(R.string.hk_direction_entrust_buy))) {
                priceLableStr = String.format("买入价格: <font color=\"#%s\">", "FF0000");
                volumeLableStr = String.format("买入数量: <font color=\"#%s\">", "FF0000");
            } else if (dailyEntrust.getmMmsm().equals(getActivity().getResources().getString(R.string.hk_direction_entrust_sell))) {
                priceLableStr = String.format("卖出价格: <font color=\"#%s\">", "56a924");
                volumeLableStr = String.format("卖出数量: <font color=\"#%s\">", "56a924");
            } else {
                priceLableStr = "价格: <font>";
                volumeLableStr = "数量: <font>";
            }
            // Each opened <font> tag is closed right after its value, including the plain one.
            content.append(priceLableStr).append(dailyEntrust.getmWtjg()).append("</font><br/>").
                    append(volumeLableStr).append(dailyEntrust.getmWtsl()).append("</font>");
            AlertDialog dialog = DialogUtil2.createDialog(getActivity(), getActivity().getString(R.string.dlg_title_revoke), content.toString(),
                    getActivity().getString(R.string.dlg_btn_right_tips_revoke), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showProgressDialog(R.string.dlg_progress_revoking);
                            revokeIndex = position;
                            // The whole row read above is sent, with the revoke type.
                            submitEntrust(dailyEntrust, HkTradeDict.wtlx_revoke.getValue());
                        }
                    }, getActivity().getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }

        @Override
        public void onChangeOrder(int position) {
            // final so the confirm listener can read the row once the user finishes editing.
            final DailyEntrust selected = (DailyEntrust) adapter.getItem(position);
            HkCancelOrderDialogFragment f = HkCancelOrderDialogFragment.newInstance(selected.getmZqdm(), selected.getmZqjtmc(),selected.getmWtsx(),
                    selected.getmWtjg(), selected.getmWtsl(), selected.getmMmsm(), getTradeTag());
            f.setListener(new HkCancelOrderDialogFragment.OnOrderConfirmListener() {
                @Override
                public void onConfirm(String adjustedPrice, String adjustedQuantity) {
                    showProgressDialog(R.string.change_order_loading);
                    // The change request carries only the order number, new price, new quantity
                    // and code, which are the four fields submitEntrust reads from the row.
                    DailyEntrust adjusted = new DailyEntrust();
                    adjusted.setmWtbh(selected.getmWtbh());
                    adjusted.setmWtjg(adjustedPrice);
                    adjusted.setmWtsl(adjustedQuantity);
                    adjusted.setmZqdm(selected.getmZqdm());
                    submitEntrust(adjusted, HkTradeDict.wtlx_change_order.getValue());
                }
            });
            f.show(getChildFragmentManager(), "HkCancelOrderDialogFragment");
        }
    };

    private int revokeIndex;
    /**
     * This hides the inherited requestId. List queries write the inherited field through
     * super.requestId, and entrust requests use this one.
     */
    private int requestId;

    /**
     * Set before sending, so the reply handler can tell a revoke from a change.
     */
    private String pendingType;

    /** Whether the rows offer changing an order besides revoking it. */
    protected boolean mShowChangeOrder = true;

    /** header的视图 */
    protected ListHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_data_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
        headView.setTitles(new String[]{"股票/时间", "委价/类型", "委量/成交", "状态/操作"});
    }


    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.tips_empty_daily_entrust);
    }

    @Override
    protected void onReset() {
        super.onReset();
        page = 1;
    }

    @Override
    protected void queryData() {
        // The current fund id fills two arguments, and page goes out as a string.
        HkTradeRequest request = new DailyEntrustRequest("1", "", HkTradeAccountManager.getInstance().getCurrentFundId(),
                HkTradeAccountManager.getInstance().getCurrentFundId(), getPageSize() + "", "" + page, null, null);
        request.setMarketCode(getTradeTag());
        // super is written out because this class's own requestId field hides the inherited one.
        super.requestId = HkTradeServiceImpl.getInstance().queryDailyEntrust(TradeConfigManager2.getInstance().getConfigUrl(), request).requestId;
    }

    /** 提交订单 */
    private void submitEntrust(DailyEntrust entrust, String entrustType) {
        HkTradeRequest request = new EntrustOrderRequest("", entrust.getmWtbh(), entrust.getmWtjg(),
                entrust.getmWtsl(), entrustType, entrust.getmZqdm());
        // pendingType is recorded before the request goes out, so it is already set when the reply
        // arrives.
        pendingType = entrustType;
        request.setMarketCode(getTradeTag());
        requestId = HkTradeServiceImpl.getInstance().queryRevokeResult(TradeConfigManager2.getInstance().getConfigUrl(), request).requestId;
    }

    public void onEventMainThread(HkTradeMessage event) {
        // The base class handles the message first; the check below reacts only to replies for the
        // last entrust request.
        super.onEventMainThread(event);
        // 委托结果
        if (requestId == event.errorCode) {
            // Status 0 means success. Any other status shows the message text returned with the
            // event.
            if (event.status == 0) {
                // The revoke value picks the revoke success text; any other pending type is
                // reported as a change-order success.
                if (pendingType == HkTradeDict.wtlx_revoke.getValue()) {
                    showResultDialog(getString(R.string.hk_trade_revoke_entrust_success));
                } else {
                    showResultDialog(getString(R.string.hk_trade_change_order_success));
                }
            } else {
                showResultDialog(event.message);
            }
            // The progress dialog is hidden after the result dialog is shown, on success and on
            // failure alike.
            hideProgressDialog();
        }
    }

    @Override
    protected int getPageSize() {
        // Three rows per page, which sets the size of each query and the step of page.
        return 3;
    }

    @Override
    protected void onDataLoaded(List<DailyEntrust> dataList) {
        // page grows after each load, so the next query asks for the following page.
        page ++;
    }

    @Override
    protected int getBottomTextRes() {
        return R.string.query_list_bottom_daily_entrust;
    }

    private void showResultDialog(String msg) {
        // Touching outside does not close this dialog, so the way out is its button, which also
        // reloads the list through refresh.
        AlertDialog dialog = DialogUtil2.createSingleButtonDialog(getActivity(), "", msg, getActivity().getString(R.string.dialog_left_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refresh();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
