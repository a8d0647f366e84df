/*
 * Shows the paged list of DailyEntrust orders and lets the user revoke one. Listing works like the
 * other tabs: sendQuery sends a StockInfoRequest with the mDwc cursor and page size. For a revoke,
 * the adapter's listener builds a confirmation dialog, and on confirm it shows a progress dialog
 * and sends a DailyEntrustReq. completed() picks out replies whose message id is 202, wraps them
 * in a RevokeResponse and posts them to the handler. The handler hides the progress dialog, shows
 * the outcome, and refreshes the list once the user dismisses it.
 */
package com.elveza.android.trade.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DailyEntrustAdapter;
import com.elveza.android.trade.adapter.DailyEntrustAdapter2;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.helper.Logger2;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.entrust.RevokeResponse;
import com.elveza.service.trade.req.entrust.DailyEntrustReq;
import com.elveza.service.trade.req.entrust.StockInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托 的mainTab
 */
public class TradeTabDailyEntrustFragment extends TradeListBaseFragment<DailyEntrust> {
    /**
     * key: 在listHeadView上面显示一条横条, 需要在Arguments传值
     */
    public static final String headerDividerKey = "KEY_UI_SHOW_LIST_HEADER_DIVIDER";
    private ListHeadView listHeadView;
    /**
     * Read from Arguments in onCreate and applied to the gap view in initViewLastChance, as in the
     * daily deal tab.
     */
    private boolean showHeaderDivider = false;

    /**
     * Overwritten by each revoke result before it is shown in the message dialog.
     */
    private String revokeMessage;
    /**
     * Tags the handler messages that carry a RevokeResponse, so handleMessage can tell them apart
     * from anything else.
     */
    private final int revokeMessageWhat = 1;
    private View gapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showHeaderDivider = getArguments().getBoolean(headerDividerKey, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_daily_entrust;
    }


    @Override
    protected void initAdapter() {
        List<DailyEntrust> listData = new ArrayList<DailyEntrust>();
        mAdapter = new DailyEntrustAdapter(mActivity, listData);
        ((DailyEntrustAdapter) mAdapter).setListener(revokeListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        listHeadView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        listHeadView.setTitles(new String[]{"股票/时间", "委价/均价", "委量/成交", "状态/操作"});

        listHeadView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        listHeadView.setTextSize(14);
        listHeadView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));

        gapView = mRootView.findViewById(R.id.gap);
        gapView.setVisibility(showHeaderDivider ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void showContent() {
        super.showContent();
        listHeadView.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新
     */
    @Override
    protected void sendQuery() {
        updateDailyEntrust();
    }


    /**
     * 获取dwc
     */
    @Override
    protected String getDwc(List<DailyEntrust> list) {
        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1).mDwc;
        }
        return null;
    }


    @Override
    protected String getBottomTip() {
        return mActivity.getResources().getString(R.string.query_list_bottom_daily_entrust);
    }


    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.tips_empty_daily_entrust);
    }

    @Override
    protected void resetData() {
        super.resetData();
    }

    @Override
    protected int getFunctionId() {
        return 304;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Invoked with the row's DailyEntrustC. It only builds and shows the confirmation dialog; the
     * request is sent from the dialog's confirm button.
     */
    private DailyEntrustAdapter2.OnRevokeListener revokeListener = new DailyEntrustAdapter2.OnRevokeListener() {

        @Override
        public void onRevoke(final DailyEntrustC stock) {

            StringBuilder stringBuilder = new StringBuilder();
            // The dialog body is assembled with HTML line breaks. It lists the account name and id
            // from UserInfo, then the order number, security code and security name.
            stringBuilder.append("交易账户：")
                    .append(UserInfo.getInstance().getUser().getKhmc())
                    .append("(")
                    .append(UserInfo.getInstance().getUser().getUserId())
                    .append(")<br/>")
                    .append(String.format("委托编号: %s", stock.mWtbh))
                    .append("<br/>")
                    .append(String.format("证券代码: %s", stock.mZqdm))
                    .append("<br/>")
                    .append(String.format("证券名称: %s", stock.mZqmc))
                    .append("<br/>");

            String priceTip, amountTip;
            // The direction text is compared with the localized buy and sell strings. Buy shows
            // red price and quantity labels, sell shows green ones, and any other direction gets
            // plain labels with an empty font tag.
            if (stock.mMmsm.equals(getActivity().getResources().getString(R.string.direction_entrust_buy))) {
                String buyColor = Integer.toHexString(getActivity().getResources().getColor(R.color.direction_buy));
                priceTip = String.format("买入价格: <font color=\"#%s\">", "FF0000");
                amountTip = String.format("买入数量: <font color=\"#%s\">", "FF0000");
            } else if (stock.mMmsm.equals(getActivity().getResources().getString(R.string.direction_entrust_sell))) {
                String sellColor = Integer.toHexString(getActivity().getResources().getColor(R.color.direction_sell));
                priceTip = String.format("卖出价格: <font color=\"#%s\">", "56a924");
                amountTip = String.format("卖出数量: <font color=\"#%s\">", "56a924");
            } else {
                priceTip = "价格: <font>";
                amountTip = "数量: <font>";
            }
            // The price goes through DecimalUtils.truncateScale with scale 3. The quantity is
            // appended unchanged, and each value closes the font tag opened by its label.
            stringBuilder.append(priceTip)
            .append(DecimalUtils.truncateScale(stock.mWtjg, 3))
            .append("</font>")
            .append("<br/>")
            .append(amountTip)
            .append(stock.mWtsl)
            .append("</font>");

            // Left-aligned dialog. The revoke button sends the request; the other button only
            // dismisses.
            DialogUtils.createGravityTwoButtonDialog(
                    getActivity(),
                    getActivity().getString(R.string.dlg_title_revoke),
                    stringBuilder.toString(),
                    Gravity.LEFT,
                    getActivity().getString(R.string.dlg_btn_right_tips_revoke),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The progress dialog shown here stays up until the handler receives
                            // the 202 reply and calls hideProgressDialog.
                            showProgressDialog(R.string.dlg_progress_revoking);
                            // DailyEntrustReq takes a list, so the single order is wrapped in a
                            // one-element list.
                            List<DailyEntrustC> list = new ArrayList<DailyEntrustC>();
                            list.add(stock);
                            revokeDailyEntrust(list);
                        }
                    },
                    getActivity().getString(R.string.dialog_right_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    };

    private void revokeDailyEntrust(List<DailyEntrustC> list) {
        // Sent through the same sendRequest path as list queries. The reply is recognized in
        // completed() by its message id.
        BinaryWriter req = new DailyEntrustReq(list).buildPacket();
        sendRequest(new TradeRequest(req, 0, null));
    }

    private void updateDailyEntrust() {
        Logger2.log(TAG, "updateDailyEntrust start");
        // Two empty strings, then the paging cursor and the page size.
        StockInfoRequest req = new StockInfoRequest("", "", this.mDwc, getQueryCount());
        BinaryWriter bw = req.buildPacket();
        sendRequest(new TradeRequest(bw, 0, null));
        Logger2.log(TAG, "updateDailyEntrust end");
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment.
     * completed() posts to it, and the dialogs are then shown on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == revokeMessageWhat) {
                hideProgressDialog();
                RevokeResponse response = (RevokeResponse) msg.obj;
                showRevokeResult(response);
                // Ends any running refresh indicator after the result is shown.
                stopRefreshing();
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void completed(HttpResponseParser response) {
        // The base handling runs first for every reply. Only revoke replies get the extra handling
        // below.
        super.completed(response);
        if (response instanceof TradeResponse) {
            TradeResponse rp = (TradeResponse) response;
            // The package size is read only for the log line.
            int pkgSz = rp.getHeader().getmPkgSize();
            Logger2.log(TAG, pkgSz + ">>>>>>>" + (int) rp.getHeader().getmMsgId());
            // 202: 撤单应答
            if (rp.getHeader().getmMsgId() == 202) {
                RevokeResponse revokeResponse = new RevokeResponse(rp);
                // Message.obtain reuses a pooled message instead of allocating one.
                Message msg = Message.obtain();
                msg.obj = revokeResponse;
                msg.what = revokeMessageWhat;
                handler.sendMessage(msg);
            }
        }
    }

    private void showRevokeResult(RevokeResponse response) {
        Logger2.log(TAG, "revoke updateView " + response.getMessage() + ">>>>>>>" + response.isSuccess());
        List<RevokeResult> result = response.getResults();
        // A dialog appears only when the reply succeeded and results is not null. When results
        // does not hold exactly one entry, the reply's own message is shown.
        if (response.isSuccess()) {
            if (result != null) {
                if (result.size() == 1) {
                    // For a single result, status 0 shows mCdsm unless mCdsm is "-", in which case
                    // mMessage is used. Any other status shows mMessage directly.
                    if (result.get(0).mStatus == 0) {
                        revokeMessage = result.get(0).mCdsm;
                        if ("-".equals(revokeMessage)) {
                            revokeMessage = result.get(0).mMessage;
                        }
                    } else {
                        revokeMessage = result.get(0).mMessage;
                    }
                } else {
                    revokeMessage = response.getMessage();
                }

                DialogUtils.createMessageDialog(
                        mActivity,
                        "",
                        revokeMessage,
                        mActivity.getString(R.string.dialog_left_btn),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Reloads the list after the user acknowledges, so the revoked
                                // order's new state appears.
                                refresh();
                            }
                        })
                        .show();
            }
        } else {
            // A failed reply goes to handleError with its code and message, and no result dialog
            // is shown.
            handleError(response.getCode(), response.getMessage());
        }
    }

    @Override
    protected void handleError(int ret, String msg) {
        super.handleError(ret, msg);
    }

}
