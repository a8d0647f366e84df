/*
 * Hosts four child list tabs and gates the screen on the hgt and sgt authentication flags from
 * TradeRule. Every blocked refresh runs checkAuthentication. If neither flag is set,
 * readParameters shows a dialog: one button calls setupTabs, which opens a signing flow through
 * CustomURL and sets authCheckPending; the other button, or cancelling, finishes the activity.
 * While authCheckPending is set, the next check sends a BranchRequest instead. completed reads the
 * reply with message id 2014, updates the privileges in UserInfo, re-reads both flags, and on the
 * UI thread clears the pending flag and shows the dialog again if both are still false.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.fragment.TradeEntrustBaseFragment;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.session.BranchRequest;
import com.elveza.service.trade.response.StockHolderListResponse;

/**
 * 港股通委托Fragment
 */
public class GGTTradeEntrustFragment extends TradeEntrustBaseFragment {
    /**
     * Cached copies of the two flags, rewritten by checkAuthentication and by a successful reply
     * in completed.
     */
    private boolean hgtAuthenticated = false;
    private boolean sgtAuthenticated = false;

    @Override
    protected void showTab(int item) {
        // subTabPosition is updated even for an item outside 0–3. In that case no fragment is
        // shown and the tabFragments array is left unchanged.
        subTabPosition = item;
        FragmentManager fm = getChildFragmentManager();
        Bundle args = new Bundle();
        switch (item) {
            // The two daily tabs get the header-divider argument and go through
            // showOrCreateFragment; the two history tabs go through FragmentUtil.showFragment
            // without arguments.
            case 0:// 当日委托
                args.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
                tabFragments[0] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content, GGTDailyEntrustFragment.class, "GGTDailyEntrustFragment", -1, -1, true, args);
                break;
            case 1:// 当日成交
                args.putBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER", true);
                tabFragments[1] = (TradeListBaseFragment) showOrCreateFragment(fm, R.id.content, GGTDailyDealFragment.class, "GGTDailyDealFragment", -1, -1, true, args);
                break;
            case 2:// 历史委托
                tabFragments[2] = (TradeListBaseFragment) FragmentUtil.showFragment(fm, R.id.content, GGTHistoryEntrustFragment.class, "GGTHistoryEntrustFragment");
                break;
            case 3:// 历史成交
                tabFragments[3] = (TradeListBaseFragment) FragmentUtil.showFragment(fm, R.id.content, GGTHistoryDealFragment.class, "GGTHistoryDealFragment");
                // The history-deal tab receives the current queryTime under "time" every time it
                // is shown, not only when it is first created.
                tabFragments[3].setParameter("time", queryTime);
                break;
        }
    }

    @Override
    protected void refreshBlocked() {
        super.refreshBlocked();
        // The signing state is re-checked after the base class has handled the blocked refresh.
        checkAuthentication();
    }

    /**
     * 显示港股通 未签约对话框
     */
    protected void readParameters() {
        // Only one dialog at a time: a new one is built only when none exists yet or the previous
        // one is no longer showing.
        if (unauthorizedDialog == null || !unauthorizedDialog.isShowing()) {
            String title = mActivity.getResources().getString(R.string.ggt_unauthorized_title);
            String message = mActivity.getResources().getString(R.string.ggt_unauthorized_message);
            String leftText = mActivity.getResources().getString(R.string.ggt_unauthorized_right_btn);
            String rightText = mActivity.getResources().getString(R.string.ggt_unauthorized_left_btn);
            // The first button dismisses the dialog and goes to setupTabs; the second dismisses it
            // and finishes the host activity.
            unauthorizedDialog = DialogUtil2.createDialog(mActivity, title, message, leftText,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unauthorizedDialog.dismiss();
                            setupTabs();
                        }
                    }, rightText, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unauthorizedDialog.dismiss();
                            mActivity.finish();
                        }
                    });
            // Touching outside cannot close the dialog, and cancelling it finishes the activity,
            // so the user leaves either through the signing flow or by closing the screen.
            unauthorizedDialog.setCanceledOnTouchOutside(false);
            unauthorizedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mActivity.finish();
                }
            });
            unauthorizedDialog.show();
        }
    }

    private AlertDialog unauthorizedDialog;
    private void setupTabs() {
        // Set before the jump, so the next checkAuthentication asks the server instead of trusting
        // the locally cached rule.
        authCheckPending = true;
        String asstr = "dfcft://quicktrade";

        android.net.Uri.Builder builder = android.net.Uri.parse(asstr).buildUpon();
        // The link carries the trade flag, the shortcut marker and the target page as query
        // parameters appended to the fixed scheme.
        builder.appendQueryParameter("tradeflag", "webh5").appendQueryParameter("is_trade_shortcut","1").appendQueryParameter("url", "/GGT/Step1_App");

        asstr = builder.build().toString();
        // If CustomURL cannot handle the link, nothing opens, yet authCheckPending stays true, so
        // the next refresh still queries the server.
        if (CustomURL.canHandle(asstr)) {
            CustomURL.handle(asstr);
        }
    }
    /* 已跳转签约页面，下次刷新时需向服务器查询签约状态 */
    private boolean authCheckPending;
    /* 刷新时检查签约状态 */
    private void checkAuthentication() {
        // Local path: decide from TradeRule without a network call, and show the dialog only when
        // neither flag is set.
        if (!authCheckPending){
            hgtAuthenticated = TradeRule.isHgtAuthenticated();
            sgtAuthenticated = TradeRule.isSgtAuthenticated();
            // 未签约
            if (!hgtAuthenticated && !sgtAuthenticated){
                readParameters();
            }
        } else {// 需要向服务器查询签约状态
            // Server path: the reply arrives in completed. authCheckPending is cleared only after
            // a successful reply, so a failed or unrelated reply leaves the next refresh querying
            // again.
            BinaryWriter tr = new BranchRequest().buildPacket();
            TradeRequest request1 = new TradeRequest(tr, 0, null);
            sendRequest(request1);
        }
    }

    /* 收到服务器响应 */
    @Override
    protected void completed(HttpResponseParser result) {
        super.completed(result);
        if (result instanceof TradeResponse) {
            TradeResponse reader = (TradeResponse) result;
            LogUtil.log(TAG, reader.getHeader().getmPkgSize() + ">>>>>>>" + (int) reader.getHeader().getmMsgId());
            // Only message id 2014 is read as a StockHolderListResponse. Other results only get the base
            // handling and the log line.
            if (reader.getHeader().getmMsgId() == 2014) {
                StockHolderListResponse rsp = new StockHolderListResponse(reader);
                // On a reply that is not successful, nothing is updated, and the dialog is not
                // shown from here.
                if (rsp.isSuccess()) {
                    // 更新港股通权限
                    UserInfo.getInstance().updateGgtPreviledge(rsp.getHolders());
                    hgtAuthenticated = TradeRule.isHgtAuthenticated();
                    sgtAuthenticated = TradeRule.isSgtAuthenticated();
                    // The flag reset and any dialog are posted with runOnUiThread, so the dialog
                    // is shown from the UI thread whatever thread delivers completed.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            authCheckPending = false;
                            // 未签约
                            if (!hgtAuthenticated && !sgtAuthenticated) {
                                readParameters();
                            }
                        }
                    });
                }
            }
        }
    }
}
