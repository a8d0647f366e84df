/*
 * Lists entrusts that can be revoked and lets the user revoke one row or every row, then shows the
 * outcome in a dialog. sendQuery sends a StockCodeRequest packet to load the list. Revoking sends
 * a DailyEntrustReq packet built from the chosen entrusts. In completed, only a reply with message
 * id 202 becomes a RevokeResponse, which is posted to a main-looper Handler that shows the result
 * and closes the progress dialog. The revokeAll flag is set just before each revoke request and
 * decides how the results are read. Confirming the result dialog reloads the list.
 */
package com.elveza.android.trade.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.DailyEntrustAdapter2;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.entrust.RevokeResponse;
import com.elveza.service.trade.req.entrust.DailyEntrustReq;
import com.elveza.service.trade.req.entrust.StockCodeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 撤单查询
 */
public class CancelOrderFragment extends TradeListBaseFragment<DailyEntrustC> {

    private ListHeadView headView;
    private LinearLayout contentLayout;

    private Button revokeAllButton;
    private RelativeLayout revokeAllFooter;

    /**
     * Text for the result dialog, rebuilt from each revoke response in updateRevokeResult.
     */
    private String resultMsg;
    /**
     * The what code for revoke-result messages; handleMessage passes any other code straight to
     * the superclass.
     */
    private final int msgUpdate = 1;
    /**
     * Bound to the main looper, so updateRevokeResult and hideProgressDialog run on the UI thread
     * whichever thread posts the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgUpdate) {
                updateRevokeResult((RevokeResponse) msg.obj);
                // The progress dialog was opened by a confirm handler before the revoke request
                // was sent. It is closed here after the result has been handled, including when no
                // result dialog was shown.
                hideProgressDialog();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cancel_order;
    }

    @Override
    protected void initAdapter() {
        List<DailyEntrustC> dataList = new ArrayList<>();
        // The adapter starts with an empty list and gets revokeListener, so each row's revoke
        // action opens the single-entrust confirmation below.
        mAdapter = new DailyEntrustAdapter2(mActivity, dataList);
        ((DailyEntrustAdapter2) mAdapter).setListener(revokeListener);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        contentLayout = (LinearLayout) mRootView.findViewById(R.id.content);
        headView = (ListHeadView) mRootView.findViewById(R.id.list_head_view);
        // Four column headers, each naming two values separated by a slash.
        headView.setTitles(new String[] { "股票/时间", "委价/均价", "委量/成交", "状态/操作" });
        headView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        headView.setTextSize(12.0F);
        headView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));

    }

    @Override
    protected void sendQuery() {
        // Each list load sends the query packet. completed here reacts only to revoke replies, so
        // the list reply is left to the superclass.
        queryRevokeList();
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
        // Hides the header and list container while loading. onRefreshFinished shows it again and
        // handleError keeps it hidden.
        if (contentLayout != null) {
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
            contentLayout.setVisibility(View.VISIBLE);
        }
        if (mListView != null) {
            // Removing the footer before adding it again keeps repeated refreshes from stacking
            // several revoke-all footers.
            mListView.removeFooterView(revokeAllFooter);
            // The footer and its button are inflated once and reused on every later refresh.
            if (revokeAllFooter == null) {
                revokeAllFooter = (RelativeLayout) LayoutInflater.from(mActivity)
                        .inflate(R.layout.layout_cancel_order, null);
            }
            if (revokeAllButton == null) {
                revokeAllButton = (Button) revokeAllFooter.findViewById(R.id.revoke_all);
            }
            // The listener is set again on each refresh. After confirmation it revokes every item
            // the adapter holds at the moment of the tap.
            revokeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = getActivity().getResources().getString(R.string.dlg_content_revoke_all);
                    Dialog dialog = DialogUtils.createGravityTwoButtonDialog(getActivity(), getActivity()
                                    .getString(R.string.dlg_title_revoke), "<center>" + msg + "</center>",
                            android.view.Gravity.CENTER, getActivity().getString(R.string.dialog_left_btn),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showProgressDialog(R.string.dlg_progress_revoking);
                                    // Set before sending so that updateRevokeResult summarises all
                                    // results instead of reading only the first one.
                                    revokeAll = true;
                                    revokeEntrusts(mAdapter.getItems());
                                }
                            }, getActivity().getString(R.string.dialog_right_btn),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            });
            mListView.addFooterView(revokeAllFooter);
        }
    }

    @Override
    protected void handleError(int errorCode, String msg) {
        // After a failed load the header and list container stay hidden.
        super.handleError(errorCode, msg);
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void revokeEntrusts(List<DailyEntrustC> entrusts) {
        // All given entrusts go into one packet, so single and bulk revoke share this path. The
        // reply is recognised by message id 202 in completed.
        BinaryWriter writer = new DailyEntrustReq(entrusts).buildPacket();
        sendRequest(new TradeRequest(writer, 0, null));
    }

    private void queryRevokeList() {
        // Both arguments are empty strings on every load.
        BinaryWriter writer = new StockCodeRequest("", "").buildPacket();
        sendRequest(new TradeRequest(writer, 0, null));
    }

    @Override
    protected void completed(HttpResponseParser paser) {
        // The base class handles the response first; only then is a revoke reply picked out.
        super.completed(paser);
        if (paser instanceof TradeResponse) {
            TradeResponse tResponse = (TradeResponse) paser;
            Logger2.info(TAG, tResponse.getHeader().getmPkgSize() + ">>>>>>>" + (int) tResponse.getHeader().getmMsgId());
            // Only message id 202 yields a revoke result; replies with any other id get no extra
            // handling here.
            if (tResponse.getHeader().getmMsgId() == 202) {
                RevokeResponse non_response = new RevokeResponse(tResponse);
                // The parsed response is handed to the main-looper handler instead of touching
                // views on the current thread.
                Message msg = Message.obtain();
                msg.obj = non_response;
                msg.what = msgUpdate;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Package-private flag set by the last confirm action: true from the footer button, false from
     * a single row. A reply is read with whatever value the flag holds when that reply arrives.
     */
    boolean revokeAll = false;

    private void updateRevokeResult(RevokeResponse r) {
        Logger2.info(TAG, "revoke updateView " + r.getCode() + ">>>>>>>" + r.getMessage());
        List<RevokeResult> result = r.getResults();
        // A null or empty result list returns without any dialog. handleMessage still closes the
        // progress dialog afterwards.
        if (result == null || result.size() == 0) {
            return;
        }
        if (this.revokeAll) {
            // Counts results whose mStatus is 0, and one such result is enough for the success
            // text. For example, statuses 0, 3, 5 give count 1 and revoke_all_suc, while 3, 5 give
            // 0 and revoke_all_fail. The loop direction does not affect the count.
            int count = 0;
            for (int i = result.size() - 1; i >= 0; i--) {
                if (result.get(i).mStatus == 0) {
                    count += 1;
                }
            }
            if (count >= 1) {
                resultMsg = getActivity().getString(R.string.revoke_all_suc);
            } else {
                resultMsg = getActivity().getString(R.string.revoke_all_fail);
            }
        } else {
            // A single revoke reads only the first result. With mStatus 0 it shows mCdsm, or
            // mMessage when mCdsm is "-". Any other status shows mMessage.
            if (result.get(0).mStatus == 0) {
                resultMsg = result.get(0).mCdsm;
                resultMsg = "-".equals(resultMsg) ? result.get(0).mMessage : resultMsg;
            } else {
                resultMsg = result.get(0).mMessage;
            }
        }

        Dialog dialog = DialogUtils.createMessageDialog(getActivity(), "", resultMsg,
                getActivity().getString(R.string.dialog_left_btn),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissing the result dialog reloads the list.
                        refresh();
                    }
                });
        dialog.show();

    }

    /**
     * Called by the adapter with one row's entrust. It builds an HTML summary from the account's
     * getKhmc and getUserId values in UserInfo, followed by mWtbh, mZqdm and mZqmc.
     */
    DailyEntrustAdapter2.OnRevokeListener revokeListener = new DailyEntrustAdapter2.OnRevokeListener() {

        @Override
        public void onRevoke(final DailyEntrustC e) {
            String mesStr = "交易账户：" + UserInfo.getInstance().getUser().getKhmc() + "("
                    + UserInfo.getInstance().getUser().getUserId() + ")<br/>" + String.format("委托编号: %s", e.mWtbh)
                    + "<br/>" + String.format("证券代码: %s", e.mZqdm) + "<br/>" + String.format("证券名称: %s", e.mZqmc)
                    + "<br/>";

            String weituojia = "";
            String weituoshu = "";
            // mMmsm is compared with the buy and sell direction strings. Buy uses colour FF0000
            // and sell uses 56a924; any other value gets an uncoloured font tag. mMmsm must be
            // non-null here.
            if (e.mMmsm.equals(getActivity().getResources().getString(R.string.direction_entrust_buy))) {
                weituojia = String.format("买入价格: <font color=\"#%s\">", "FF0000");
                weituoshu = String.format("买入数量: <font color=\"#%s\">", "FF0000");
            } else if (e.mMmsm.equals(getActivity().getResources().getString(R.string.direction_entrust_sell))) {
                weituojia = String.format("卖出价格: <font color=\"#%s\">", "56a924");
                weituoshu = String.format("卖出数量: <font color=\"#%s\">", "56a924");
            } else {
                weituojia = "价格: <font>";
                weituoshu = "数量: <font>";
            }
            // The price passes through DecimalUtils.truncateScale with scale 3, and the quantity
            // mWtsl is inserted unchanged.
            mesStr = mesStr + weituojia + DecimalUtils.truncateScale(e.mWtjg, 3) + "</font><br/>" + weituoshu + e.mWtsl
                    + "</font>";
            Dialog dialog = DialogUtils.createGravityTwoButtonDialog(getActivity(),
                    getActivity().getString(R.string.dlg_title_revoke), mesStr, android.view.Gravity.LEFT, getActivity()
                            .getString(R.string.dlg_btn_right_tips_revoke), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showProgressDialog(R.string.dlg_progress_revoking);
                            // Wraps the one entrust in a new list so it goes through the same
                            // revokeEntrusts path as bulk revoke. revokeAll is cleared so the
                            // reply is read from its first result.
                            List<DailyEntrustC> revoke = new ArrayList<DailyEntrustC>();
                            revoke.add(e);
                            revokeAll = false;
                            revokeEntrusts(revoke);
                        }
                    }, getActivity().getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    };

    @Override
    protected int getFunctionId() {
        return 305;
    }
}
