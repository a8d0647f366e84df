package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.hk.trade.fragment.HkCancelOrderDialogFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.request.EntrustOrderRequest;
import com.elveza.service.hk.trade.request.RevocableEntrustRequest;

/**
 * The entrusts of the HK/US account that can still be revoked, from the revocable entrust query.
 * A row's revoke button asks for confirmation and then sends the revoke (EntrustOrderRequest with
 * the revoke kind); its change-order button opens HkCancelOrderDialogFragment and sends the new
 * price and amount as a change order. The server's answer is shown, and an accepted one reloads
 * the list (refreshData). The subclass names the market and makes a RevocableEntrustAdapter.
 */
public abstract class HkCancelOrderBaseFragment extends HkTradeListBaseFragment<RevocableEntrust> {

    /** The id of the revoke or change order sent last. */
    protected int orderRequestId = Integer.MIN_VALUE;

    @Override
    protected void initData() {
        super.initData();
        ListHeadView headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        if (headView != null) {
            headView.setTitles(new String[]{"名称/代码", "委托价/成交价", "委托量/成交量", "方向/状态"});
        }
        ((RevocableEntrustAdapter) adapter).setListener(new RevocableEntrustAdapter.RevocableActionListener() {
            @Override
            public void onRevoke(int position) {
                confirmRevoke(dataList.get(position));
            }

            @Override
            public void onChangeOrder(int position) {
                showChangeOrder(dataList.get(position));
            }
        });
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.tips_empty_revoke);
    }

    @Override
    protected void queryData() {
        RevocableEntrustRequest request = new RevocableEntrustRequest(
                HkTradeAccountManager.getInstance().getCurrentFundId(), null, null, "0", "" + getPageSize(),
                "" + (dataList.size() / getPageSize() + 1));
        request.setMarketCode(getMarketCode());
        requestId = HkTradeServiceImpl.getInstance().queryRevocableEntrust(
                HkTradeConfigManager.getInstance().getTradeConfigUrl(), request).requestId;
    }

    /** Reloads the list from its first page. */
    protected void refreshData() {
        onReset();
        queryData();
    }

    private void confirmRevoke(final RevocableEntrust entrust) {
        new AlertDialog.Builder(activity)
                .setMessage("确定撤销" + entrust.getmZqjtmc() + "(" + entrust.getmZqdm() + ")的委托？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendOrder(entrust, entrust.getmWtjg(), entrust.getmWtsl(), HkTradeDict.wtlx_revoke.getValue());
                    }
                })
                .show();
    }

    private void showChangeOrder(final RevocableEntrust entrust) {
        HkCancelOrderDialogFragment dialog = HkCancelOrderDialogFragment.newInstance(entrust.getmZqdm(),
                entrust.getmZqjtmc(), entrust.getmWtsx(), entrust.getmWtjg(), entrust.getmWtsl(),
                entrust.getmMmfx(), getMarketCode());
        dialog.setListener(new HkCancelOrderDialogFragment.OnOrderConfirmListener() {
            @Override
            public void onConfirm(String price, String amount) {
                sendOrder(entrust, price, amount, HkTradeDict.wtlx_change_order.getValue());
            }
        });
        dialog.show(getChildFragmentManager(), "HkCancelOrderDialogFragment");
    }

    private void sendOrder(RevocableEntrust entrust, String price, String amount, String kind) {
        EntrustOrderRequest request = new EntrustOrderRequest("", entrust.getmWtbh(), price, amount, kind,
                entrust.getmZqdm());
        request.setMarketCode(getMarketCode());
        orderRequestId = HkTradeServiceImpl.getInstance().queryRevokeResult(
                HkTradeConfigManager.getInstance().getTradeConfigUrl(), request).requestId;
    }

    /** The answer of a revoke or change order: its text is shown, an accepted one reloads. */
    public void onEventMainThread(HkTradeMessage message) {
        if (message.errorCode != orderRequestId) {
            super.onEventMainThread(message);
            return;
        }
        orderRequestId = Integer.MIN_VALUE;
        DialogUtils.showToast(message.message);
        if (message.status == 0) {
            refreshData();
        }
    }
}
