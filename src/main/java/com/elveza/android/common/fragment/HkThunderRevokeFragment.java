/*
 * Panel that lists the current account's revocable orders page by page and revokes one after
 * confirmation. The stock_market argument picks HK or USA for the trade tag, the adapter and the
 * re-login activity. Each query and revoke stores its request id. Replies arrive as HkTradeMessage
 * events on the main thread and are matched by that id. appendEntrusts grows the shared list and
 * advances pageIndex, and load-more requests the next page. A kick-off TextValue event logs the
 * fund out and prompts re-login; if re-login is cancelled and no user remains, the panel closes.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.base.stock.CloseablePanel;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.adapter.ThunderRevocableEntrustAdapter;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.widget.TradeListViewV3;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.Logger2;
import com.elveza.home.config.TradeConfigManager2;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.common.HkTradeCommonUtil;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.message.HkTradeMessage;
import com.elveza.service.hk.trade.message.TextValue;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.HkTradeRequest;
import com.elveza.service.hk.trade.request.EntrustOrderRequest;
import com.elveza.service.hk.trade.request.RevocableEntrustRequest;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;
import java.util.List;

public class HkThunderRevokeFragment extends HkTradeBaseFragment implements
        View.OnClickListener, CloseablePanel {

    /**
     * The adapter is built over the revocableEntrusts list instance itself. Adding to that list
     * and calling notifyDataSetChanged updates the rows.
     */
    protected ThunderRevocableEntrustAdapter adapter;

    private HkTradePopupAccountView accountView;
    private TradeListViewV3 dataList;

    /**
     * Holds all loaded pages; onRefresh and resetList clear it.
     */
    private ArrayList<RevocableEntrust> revocableEntrusts;

    private CloseablePanel.OnCloseListener closeListener;

    /**
     * One-based page number sent with each query. It moves forward only after a full page of 10
     * arrives.
     */
    private int pageIndex = 1;

    /**
     * A null value, or any value not starting with "HK", is treated as the USA market.
     */
    private String stockMarket;
    private TextView emptyView;
    private TradeLogoutDialogFragment logoutDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_thunder_revoke;
    }

    @Override
    protected void initViews() {
        // Arguments must be read first, because initListView and getTradeTag depend on
        // isHkStockMarket.
        readArguments();
        bindViews();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            stockMarket = args.getString("stock_market");
        }
    }

    private boolean isHkStockMarket() {
        return stockMarket != null && stockMarket.startsWith("HK");
    }

    private void bindViews() {
        accountView = (HkTradePopupAccountView) rootView.findViewById(R.id.account);

        Button close = (Button) rootView.findViewById(R.id.close);

        dataList = (TradeListViewV3) rootView.findViewById(R.id.data_list);
        emptyView = (TextView) rootView.findViewById(R.id.no_revocable_entrust);

        close.setOnClickListener(this);
        initAccountView();
        initListView();
    }

    private void initAccountView() {
        accountView.setHideDeleteView(true);
        accountView.updateArrowLayout();
        // The popup's log-out-all button is relabelled as cancel and only dismisses the popup.
        accountView.setLoginOutAllButton(appContext.getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountView.dismissPopup();

            }
        });
        accountView.setAccountListener(new HkTradePopupAccountView.AccountCallback() {

            @Override
            public void onLoginStart() {
                hideProgressDialog();

            }

            @Override
            public void onShowLoading(int desc) {
                showProgressDialog(desc);

            }

            @Override
            public void onAddAccount() {
                // After an account is added, the panel closes if no usable user exists. Otherwise
                // it shows that user and reloads the list.
                if (!HkTradeAccountManager.getInstance().isUserAvailable()) {
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                    return;
                }
                accountView.updateUser(HkTradeAccountManager.getInstance().getUser());
                refresh();
            }
        });

        accountView.setmDataSourceListener(new AccountListAdapter.DataSourceListener() {
            @Override
            public ArrayList<? extends User> getAccounts() {
                // The popup's account list comes from the manager's cached data.
                return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
            }
        });

        accountView.setAvaterImageVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume syncs the account view with the current user and reloads the list through
        // refresh().
        accountView.updateUser(HkTradeAccountManager.getInstance().getUser());
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accountView != null) {
            accountView.loadAccounts();
        }
    }

    private void initListView() {
        // Pull-to-refresh is off and onRefresh4 does nothing, so queries come only from refresh
        // paths and from automatic load-more.
        dataList.setHeaderRefreshEnabled(false);
        revocableEntrusts = new ArrayList<RevocableEntrust>();
        adapter = new ThunderRevocableEntrustAdapter(activity, revocableEntrusts);
        adapter.setHkMarket(isHkStockMarket());
        adapter.setRevokeListener(itemClickListener);
        dataList.setAdapter(adapter);
        dataList.setHeaderDividersEnabled(false);
        dataList.setFooterDividersEnabled(false);
        dataList.setGetMoreEnabled(true);
        dataList.setAutoGetMoreEnabled(true);
        dataList.setOnRefreshListener(new TradeListViewV3.RefreshListener() {
            @Override
            public void onRefresh4() {

            }
            @Override
            public void onLoadMore() {
                queryRevocableEntrust();
            }
        });
    }

    /**
     * Query replies are accepted only when the event's errorCode equals this id; the revoke reply
     * is matched the same way against revokeRequestId.
     */
    private int queryRequestId;

    private int revokeRequestId;

    private void queryRevocableEntrust() {
        // The fund id fills both id arguments. "10" is the page size that appendEntrusts compares
        // against, and the page goes as text, so page 2 is sent as "2".
        HkTradeRequest request = new RevocableEntrustRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), HkTradeAccountManager.getInstance().getCurrentFundId(), "", "0", "10", "" + pageIndex);
        request.setMarketCode(getTradeTag());
        queryRequestId = HkTradeServiceImpl.getInstance().queryRevocableEntrust(TradeConfigManager2.getInstance().getConfigUrl(), request).requestId;
    }

    private void revokeEntrust(RevocableEntrust revocableEntrust) {
        // The revoke reuses the order's number, price, quantity and security code, with a fresh
        // request serial and the revoke order type.
        HkTradeRequest request = new EntrustOrderRequest(HkTradeCommonUtil.newRequestSerial(), revocableEntrust.getmWtbh(), revocableEntrust.getmWtjg(), revocableEntrust.getmWtsl(), HkTradeDict.wtlx_revoke.getValue(),
                revocableEntrust.getmZqdm());
        request.setMarketCode(getTradeTag());
        revokeRequestId = HkTradeServiceImpl.getInstance().queryRevokeResult(TradeConfigManager2.getInstance().getConfigUrl(), request).requestId;
    }

    /**
     * The first branch catches any query event with httpCode 0, whatever its request id. It
     * empties the list and shows the retry text in the footer. The other branches need a matching
     * request id.
     */
    public void onEventMainThread(HkTradeMessage event) {
        // type 12: revocable entrust query, type 7: revoke
        if (event.httpCode == 0 && event.resultCode == 12) {
            if (dataList!=null) {
                resetList();
                dataList.showNoMoreData(activity.getResources().getString(R.string.network_connect_error_retry));
                finishLoading();
            }
        } else if (event.resultCode == 12
                && queryRequestId == event.errorCode) {
            if (event.isSuccess()) {
                List<RevocableEntrust> revocableEntrusts = (List<RevocableEntrust>) event.data;
                appendEntrusts(revocableEntrusts);
                finishLoading();
            } else {
                // On a failed query only the progress dialog is hidden; the rows already loaded
                // stay.
                finishLoading();
            }

        } else if (event.resultCode == 7
                && revokeRequestId == event.errorCode) {
            if (event.isSuccess()) {
                // Success and failure both end in showMessageDialog, whose button reloads the
                // list.
                showMessageDialog(getString(R.string.hk_trade_revoke_entrust_success));
            } else {
                showMessageDialog(event.message);
            }
            finishLoading();
        }
    }

    @Override
    protected void onRefresh() {
        Logger2.info(tag, "refreshBlocked ");
        // Paging restarts at 1 and old rows are cleared before the first page is requested again.
        pageIndex = 1;
        if (revocableEntrusts != null) {
            revocableEntrusts.clear();
        }
        resetList();
        queryRevocableEntrust();
    }

    private void showMessageDialog(String message) {
        AlertDialog alertDialog = DialogUtil2.createAlertDialog(activity, "", message, activity
                .getString(R.string.dialog_left_btn),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refresh();
                    }
                });
        // Outside taps do not close this dialog. Its button dismisses it and calls refresh().
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void appendEntrusts(List<RevocableEntrust> revocableEntrusts) {
        // A null page is ignored. An empty page shows the empty view only when nothing is loaded
        // yet, so an empty page 2 keeps the existing rows.
        if (revocableEntrusts != null) {
            if (revocableEntrusts.size() == 0) {
                if (this.revocableEntrusts == null || this.revocableEntrusts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    dataList.setVisibility(View.GONE);
                }
            } else {
                boolean isMore;
                this.revocableEntrusts.addAll(revocableEntrusts);
                // a full page of 10 means more entries may follow
                if (revocableEntrusts.size() < 10) {
                    isMore = false;
                } else {
                    pageIndex += 1;
                    isMore = true;
                }
                if (isMore) {
                    dataList.setGetMoreEnabled(true);
                } else {
                    dataList.setGetMoreEnabled(false);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                dataList.setVisibility(View.VISIBLE);
            }
        }
    }

    private void finishLoading() {
        hideProgressDialog();
    }

    private void resetList() {
        // The check skips the reset while the list view is not yet bound.
        if (null != dataList) {
            dataList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            revocableEntrusts.clear();
            adapter.notifyDataSetChanged();
            // The footer is rebuilt, so footer text left from showNoMoreData is replaced.
            dataList.removeFooter(); dataList.initFooterView();
            dataList.onRefreshComplete();
            // Automatic load-more is turned back on after a reset.
            dataList.setAutoGetMoreEnabled(true);
        }
    }

    @Override
    protected String getTradeTag() {
        // The HK market value is used only for "HK..." markets; everything else gets the USA
        // value.
        return isHkStockMarket() ? HkTradeDict.scdm_hk.getValue() : HkTradeDict.scdm_usa.getValue();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close && closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void setOnCloseListener(CloseablePanel.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed whenever a close listener is set; otherwise the base class decides.
        if (closeListener != null) {
            closeListener.onClose();
            return true;
        }
        return super.onBackPressed();
    }

    private RevocableEntrustAdapter.RevocableActionListener itemClickListener = new RevocableEntrustAdapter.RevocableActionListener() {

        // Changing an order does nothing in this panel.
        @Override
        public void onChangeOrder(int position) {

        }

        @Override
        public void onRevoke(final int position) {
            StringBuilder message = new StringBuilder();
            final RevocableEntrust revocableEntrust = (RevocableEntrust) adapter.getItem(position);
            HkUser userInfo = HkTradeAccountManager.getInstance().getUser();
            // The account line is added only when a user is present. Lines are joined with <br/>
            // because the message is rendered as HTML.
            if (null != userInfo) {
                message.append(getContext().getResources().getString(R.string.hk_change_order_trade_account, userInfo.getKhmc(), userInfo.getUserId())).append("<br/>");
            }
            message.append(String.format("证券代码: %s", revocableEntrust.getmZqdm())).append("<br/>")
                    .append(String.format("证券名称: %s", revocableEntrust.getmZqjtmc()))
                    .append("<br/>")
                    .append(String.format("委托方式: %s", revocableEntrust.getmMmfx()))
                    .append("<br/>");

            String color;
            // The direction text is compared with the localized buy and sell strings: buy is red,
            // sell is green, and anything else is gray. The chosen color wraps the price and
            // quantity in font tags.
            if (revocableEntrust.getmMmfx().equals(activity.getResources().getString(R.string.hk_direction_entrust_buy))) {
                color = "FF0000";
            } else if (revocableEntrust.getmMmfx().equals(activity.getResources().getString(R.string.hk_direction_entrust_sell))) {
                color = "56a924";
            } else {
                color = "444444";
            }

            String entrustPrice = String.format("委托价格: <font color=\"#%s\">", color);
            String entrustAmount = String.format("委托数量: <font color=\"#%s\">", color);

            message.append(entrustPrice)
                    .append(revocableEntrust.getmWtjg())
                    .append("</font>")
                    .append("<br/>")
                    .append(entrustAmount)
                    .append(revocableEntrust.getmWtsl())
                    .append("</font>");

            // The left button dismisses the dialog, shows revoke progress, and sends the revoke;
            // the right button only dismisses.
            AlertDialog dialog = DialogUtil2.createConfirmDialog(activity, activity.getString(R.string.dlg_title_revoke),
                    message.toString(),
                    3, activity.getString(R.string.dlg_btn_right_tips_revoke), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showProgressDialog(R.string.dlg_progress_revoking);
                            // The revoke uses the order captured when the dialog opened.
                            revokeEntrust(revocableEntrust);
                        }
                    }, activity.getString(R.string.dialog_right_btn), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        }
    };

    public void onEventMainThread(TextValue kickOffOtherDeviceNotification) {
        // The current fund is logged out even when the fragment is inactive. The dialog appears
        // only while active, and an empty text falls back to the session-timeout message.
        HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId());
        if (isActive()) {
            Bundle data = new Bundle();
            data.putBoolean("istimeout", true);
            if (!TextUtils.isEmpty(kickOffOtherDeviceNotification.text)) {
                showLogoutDialog(kickOffOtherDeviceNotification.text, data);
            } else {
                showLogoutDialog("会话已超时，请重新登录!", data);
            }
        }
    }

    public void showLogoutDialog(String text, final Bundle data) {
        // Any earlier logout dialog is dismissed, so only one is shown at a time.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        logoutDialog = TradeLogoutDialogFragment.newInstance("1", "", text, new TradeLogoutDialogFragment.LogoutCallback() {
            @Override
            public void onLogout() {
                // onLogout builds its own bundle with the timeout flag and the current user's id.
                // The market picks which entry activity opens.
                Bundle bundle = new Bundle();
                bundle.putBoolean("istimeout", true);
                bundle.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
                // request code 100 is the re-login request handled in onActivityResult
                if (isHkStockMarket()) {
                    Intent intent = new Intent(activity, TradeHKEntryActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(activity, TradeUSAEntryActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);

                }
            }
        });
        logoutDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled re-login switches to another user. If no user is logged in after that, the
        // panel closes through the close listener.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            HkTradeAccountManager.getInstance().switchToNewUser();
            if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser() && closeListener != null) {
                closeListener.onClose();
            }
        }
    }
}
