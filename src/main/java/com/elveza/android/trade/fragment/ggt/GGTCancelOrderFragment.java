/*
 * Shows the day's GGT entrusts that can still be revoked. It revokes either one row, through the
 * adapter's listener, or every listed row, through a footer button. Queries go out through
 * sendQuery with empty filters, and onResponse drops any row that TradeRule.isGGTRevokeable
 * rejects. Revokes go through revokeEntrusts. completed wraps a response with header message id
 * 5010 in a RevokeResponse and posts it to a main-looper handler, which shows a result dialog and
 * stops refreshing. revokeAllMode is set just before each revoke and decides how the dialog sums
 * up the results. Dismissing the dialog triggers refresh.
 */
package com.elveza.android.trade.fragment.ggt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GgtRevokeAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.entrust.RevokeResponse;
import com.elveza.service.trade.req.ggt.GGTQueryDailyEntrustReq;
import com.elveza.service.trade.req.ggt.GGTRevokeReq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 港股通撤单Fragment
 */
public class GGTCancelOrderFragment extends TradeListBaseFragment<GGTDailyEntrust> {

    /**
     * This is a constant, so it can serve as a case label in the handler's switch. It marks the
     * Message that carries a RevokeResponse.
     */
    private final int resultMessageWhat = 1;
    private RelativeLayout footerLayout;
    private Button revokeAllButton;
    private LinearLayout contentLayout;
    /**
     * Holds the text of the most recent result dialog and is overwritten on each revoke result.
     */
    private String tipMessage;

    protected int getLayoutId() {
        return R.layout.fragment_cancel_order;
    }

    private ListHeadView headView;

    protected void initAdapter() {
        ArrayList<GGTDailyEntrust> monitorList = new ArrayList<GGTDailyEntrust>();
        mAdapter = new GgtRevokeAdapter(mActivity, monitorList);
        ((GgtRevokeAdapter) mAdapter).setListener(revokeListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        contentLayout = (LinearLayout) mRootView.findViewById(R.id.content);
        headView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        // There are four columns, and each title pairs two values shown in one row cell.
        headView.setTitles(new String[]{"股票/时间", "委价/均价", "委量/成交", "状态/操作"});
        headView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        headView.setTextSize(12);
        headView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));
    }

    @Override
    protected void sendQuery() {
        queryDailyEntrust();
    }

    @Override
    protected void onResponse(com.elveza.service.trade.response.TradeResponse res) {
        super.onResponse(res);
        // Runs after super.onResponse and removes every entry whose mWtztbz4 is rejected by
        // TradeRule.isGGTRevokeable. Only the first element's type is checked before all elements
        // are cast. Removing through the iterator avoids ConcurrentModificationException.
        if (res != null) {
            List deals = res.getDataList();
            int size = deals != null ? deals.size() : 0;
            if (size > 0 && deals.get(0) instanceof GGTDailyEntrust) {
                for (Iterator it = deals.iterator(); it.hasNext(); ) {
                    GGTDailyEntrust deal = (GGTDailyEntrust) it.next();
                    if (!TradeRule.isGGTRevokeable(deal.mWtztbz4)) {
                        // 不可撤单根据wtztbz确定
                        it.remove();
                    }
                }
            }
        }
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        if (contentLayout != null) {
            // The content layout stays hidden while the empty view shows, and onRefreshFinished
            // makes it visible again.
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.tips_empty_revoke);
    }

    @Override
    protected void onRefreshFinished() {
        super.onRefreshFinished();
        if (contentLayout != null) {
            // After each finished refresh the content is shown again, undoing the hiding done by
            // showEmptyView or handleError.
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (mListView != null) {
            // The footer is removed before it is added back, so repeated refreshes do not stack
            // several copies of it under the list.
            mListView.removeFooterView(footerLayout);
            if (footerLayout == null) {
                // The footer and its button are inflated once and reused on later refreshes.
                footerLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_cancel_order, null);
            }
            if (revokeAllButton == null) {
                revokeAllButton = (Button) footerLayout.findViewById(R.id.revoke_all);
            }
            // The listener is set again on each refresh. It reads mAdapter.getItems() only when
            // clicked, so it revokes whatever rows are listed at that moment.
            revokeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String dlgContent = getActivity().getResources().getString(R.string.dlg_content_revoke_all);
                    Dialog dlg = DialogUtils.createTwoButtonDialog(getActivity(),
                            getActivity().getString(R.string.dlg_title_revoke),
                            "<center>" + dlgContent + "</center>",
                            getActivity().getString(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showProgressDialog(R.string.dlg_progress_revoking);
                                    // Setting revokeAllMode before sending makes showRevokeResult
                                    // count successes across all results instead of reading only
                                    // the first.
                                    revokeAllMode = true;
                                    revokeEntrusts(mAdapter.getItems());
                                }
                            },
                            getActivity().getString(R.string.dialog_right_btn),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dlg.show();
                }
            });
            mListView.addFooterView(footerLayout);
        }
    }

    @Override
    protected void handleError(int reqId, String errMsg) {
        super.handleError(reqId, errMsg);
        if (contentLayout != null) {
            // On an error the content area is hidden, just as it is for the empty view.
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void revokeEntrusts(List<GGTDailyEntrust> revokeDeals) {
        // A single request carries the whole list, whether it holds one entrust or every listed
        // row.
        GGTRevokeReq req = new GGTRevokeReq(revokeDeals);
        BinaryWriter writer = req.build();
        this.sendRequest(new TradeRequest(writer, 0, null));
    }

    private void queryDailyEntrust() {
        Logger2.info(TAG, "updateDailyEntrust start");
        // All filter fields are empty. mDwc and getQueryCount are passed through
        // unchanged.
        GGTQueryDailyEntrustReq req = new GGTQueryDailyEntrustReq("", "", "", "", "", mDwc, getQueryCount());
        // getQueryCount is overridden to return 0 here, so 0 is the count placed in the request.
        BinaryWriter writer = req.build();
        sendRequest(new TradeRequest(writer, 0, null));
    }

    @Override
    protected void completed(HttpResponseParser response) {
        super.completed(response);
        if (response instanceof TradeResponse) {
            TradeResponse res = (TradeResponse) response;
            Logger2.info(TAG, res.getHeader().getmPkgSize() + ">>>>>>>" + res.getHeader().getmMsgId());

            switch (res.getHeader().getmMsgId()) {
                // Only message id 5010 is handled here, and any other id does nothing beyond
                // super.completed. The parsed result goes to the handler inside a Message, so the
                // UI work runs on the main thread.
                case 5010:
                    RevokeResponse entrustResult = new RevokeResponse(res);
                    Message msg = Message.obtain();
                    msg.obj = entrustResult;
                    msg.what = resultMessageWhat;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Bound to the main looper, so the result dialog and stopRefreshing run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case resultMessageWhat:
                    showRevokeResult((RevokeResponse) msg.obj);
                    // stopRefreshing runs only when a revoke result message arrives.
                    stopRefreshing();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showRevokeResult(RevokeResponse result) {
        Logger2.info(TAG, "revoke updateView " + result.getCode() + ">>>>>>>" + result.getMessage());
        List<RevokeResult> results = result.getResults();
        // When results are null or empty, no dialog is shown and no follow-up refresh happens,
        // although the handler still calls stopRefreshing.
        if (results != null && results.size() != 0) {
            if (revokeAllMode) {
                int sucCount = 0;
                // Counts results whose mStatus is 0. For example, statuses 0, 5 and 5 give
                // sucCount 1 and the revoke_all_suc text. Only when no result has status 0 is
                // revoke_all_fail shown. The loop order does not affect the count.
                for (int i = results.size() - 1; i >= 0; i--) {
                    RevokeResult deal = results.get(i);
                    if (deal.mStatus == 0) {
                        ++sucCount;
                    }
                }
                if (sucCount >= 1) {
                    tipMessage = getActivity().getString(R.string.revoke_all_suc);
                } else {
                    tipMessage = getActivity().getString(R.string.revoke_all_fail);
                }
            } else {
                // A single revoke reads only the first result. On success mCdsm is used, falling
                // back to mMessage when mCdsm is "-". On failure mMessage is used.
                RevokeResult revokeResult = results.get(0);
                if (revokeResult.mStatus == 0) {
                    tipMessage = results.get(0).mCdsm;
                    if ("-".equals(tipMessage)) {
                        tipMessage = results.get(0).mMessage;
                    }
                } else {
                    tipMessage = results.get(0).mMessage;
                }
            }
            DialogUtils.createMessageDialog(getActivity(), "", tipMessage, getActivity().getString(R.string.dialog_left_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Refreshing after the dialog closes reloads the list, so revoked entrusts
                    // drop out through onResponse's filter.
                    refresh();
                }
            }).show();
        }
    }

    /**
     * Written just before each revoke request and read when its result arrives. A second revoke
     * sent before the first result comes back changes how the first result is shown.
     */
    boolean revokeAllMode = false;
    private GgtRevokeAdapter.RevokeListener revokeListener = new GgtRevokeAdapter.RevokeListener() {
        @Override
        public void onRevoke(final GGTDailyEntrust deal) {
            StringBuilder dlgContent = new StringBuilder();
            // Requires a non-null user. The first line shows the account name with the user id in
            // parentheses.
            dlgContent.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc())
                    .append("(").append(UserInfo.getInstance().getUser().getUserId()).append(")<br/>");
            dlgContent.append(String.format("委托编号: %s", deal.mWtxh32)).append("<br/>");
            dlgContent.append(String.format("证券代码: %s", deal.mZqdm9)).append("<br/>");
            dlgContent.append(String.format("证券名称: %s", deal.mZqmc9)).append("<br/>");
            String color = "";
            String mmlb = deal.mMmlb16;
            String price = "";
            String amount = "";
            // mMmlb16 is lower-cased first. A "b" marks a buy and is checked before "s", so a
            // value containing both counts as a buy. Buys use color FF0000 and sells 56a924. The
            // fallback strings have no %s, so formatting them with the empty color leaves them
            // unchanged.
            if (!TextUtils.isEmpty(mmlb) && mmlb.toLowerCase().contains("b")) { // 买
                price = "买入价格: <font color=\"#%s\">";
                amount = "买入数量: <font color=\"#%s\">";
                color = "FF0000";
            } else if (!TextUtils.isEmpty(mmlb) && mmlb.toLowerCase().contains("s")) { // 卖
                price = "卖出价格: <font color=\"#%s\">";
                amount = "卖出数量: <font color=\"#%s\">";
                color = "56a924";
            } else {
                price = "价格: <font>";
                amount = "数量: <font>";
            }
            price = String.format(price, color);
            amount = String.format(amount, color);
            // The price goes through DecimalUtils.truncateScale with scale 3, while the quantity
            // is appended exactly as received.
            dlgContent.append(price).append(DecimalUtils.truncateScale(deal.mWtjg32, 3)).append("</font>").append("<br/>");
            dlgContent.append(amount).append(deal.mWtsl32).append("</font>");

            Dialog dlg = DialogUtils.createGravityTwoButtonDialog(getActivity(),
                    getActivity().getString(R.string.dlg_title_revoke),
                    dlgContent.toString(),
                    Gravity.LEFT,
                    getActivity().getString(R.string.dlg_btn_right_tips_revoke),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showProgressDialog(R.string.dlg_progress_revoking);
                            // Wraps the single tapped entrust in a list. revokeAllMode is set to
                            // false, so the result dialog uses only the first result's text.
                            List<GGTDailyEntrust> entrusts = new ArrayList<GGTDailyEntrust>();
                            entrusts.add(deal);
                            revokeAllMode = false;
                            revokeEntrusts(entrusts);
                        }
                    },
                    getActivity().getString(R.string.dialog_right_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dlg.show();
        }
    };

    @Override
    protected int getFunctionId() {
        return 5000;
    }

    @Override
    protected int getQueryCount() {
        return 0;
    }
}
