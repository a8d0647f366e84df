/*
 * Builds a bottom sheet listing the share accounts of one held fund and routes the sale of
 * whichever account is tapped. Without a callback: a sub-account whose state is not 1 ignores the
 * tap; a type "1" account gets a message dialog that can look up and open its plan page; an
 * account with several bank shares opens BankCardSelectDialog with this sheet as parent; an
 * account with exactly one share opens either the property page or redemption with an AssetsData
 * built from that share. With a callback, the callback receives the bean, the position and the
 * dialog instead. The dialog is built in the constructor, so showDialog only has to display it.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.ShareAccountAdapter;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.bean.FundShare;
import com.elveza.android.fund.fundtrade.bean.FundShareAccountInfo;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundMappingInfos;
import com.elveza.android.fund.fundtrade.util.FundDetailDialogCallback;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import io.reactivex.Observable;
import retrofit2.Response;

public class SellCardDialog {
    private Context context;
    private Dialog dialog;
    private TextView cancelButton;
    private ListView cardList;
    /**
     * Supplies the fund fields and the share account list; the adapter and the click handler index
     * the same list by position.
     */
    private FundMyDetailBean detailBean;
    private DialogManager dialogBuilder;
    /**
     * Optional; when non-null it replaces all built-in handling of a tapped row, and the sheet is
     * not dismissed here in that case.
     */
    private FundDetailDialogCallback callback;

    public SellCardDialog(Context context, FundMyDetailBean detailBean) {
        this(context, detailBean, null);
    }

    public SellCardDialog(Context context, FundMyDetailBean detailBean, FundDetailDialogCallback callback) {
        this.context = context;
        this.detailBean = detailBean;
        this.callback = callback;
        initDialog();
    }

    /**
     * The dialog is created by the constructor, so this check only keeps the dialog from being
     * shown again while it is already visible.
     */
    public void showDialog() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.f_hold_fund_sell_new_view, null);
        TextView textView = (TextView) view.findViewById(R.id.selected_card_view);
        textView.setText("请选择");
        cardList = (ListView) view.findViewById(R.id.sell_card_list);
        cancelButton = (TextView) view.findViewById(R.id.bottom_cannel);
        cancelButton.setOnClickListener(cancelListener);
        dialog = new Dialog(context, R.style.Theme_DialogDetail);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The context must be an Activity, because the sheet width is the full width of that
        // activity's display; any other context throws a ClassCastException here.
        lp.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);
        if (detailBean.getShareAccounts() != null && detailBean.getShareAccounts().size() > 0) {
            // The list shows at most five rows
            int height = 0;
            if (detailBean.getShareAccounts().size() > 5) {
                height = DisplayFormatUtil.dpToPx(context, 80) * 5;
            } else {
                height = DisplayFormatUtil.dpToPx(context, 80) * detailBean.getShareAccounts().size();
            }
            cardList.getLayoutParams().height = height;
            // With no share accounts the list keeps its layout height and has no adapter, so it
            // has no rows to tap.
            cardList.setAdapter(new ShareAccountAdapter(context, detailBean.getShareAccounts()));
        }
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (null != callback) {
                    callback.onDetailAction(detailBean, position, dialog);
                } else {
                    final FundShareAccountInfo account = detailBean.getShareAccounts().get(position);

                    // A sub-account whose state is not 1 returns early and leaves the sheet open.
                    // An account with no sub-account number goes on whatever its state.
                    if (null != account && !DisplayFormatUtil.isEmptyValue(account.getSubAccountNo()) && account.getState() != 1) {
                        return;
                    }
                    // Sub-account rows and plain holdings are logged under different event names.
                    if (null != account && !DisplayFormatUtil.isEmptyValue(account.getSubAccountNo())) {
                        EventLogger.logClick(context,"dp.gdbut.sale.combo");
                    }else {
                        EventLogger.logClick(context,"dp.gdbut.sale.jcasset");
                    }
                    // Type "1" accounts run an automatic plan that has to be stopped before selling
                    if (null != account && !TextUtils.isEmpty(account.getType()) && account.getType().equals("1")) {
                        // This local variable hides the dialog field. The sheet itself is still
                        // dismissed at the end of the handler, right after the message dialog is
                        // shown.
                        Dialog dialog = getDialogBuilder().showMessageDialogWithResIds(null, "智慧定投账户会根据策略自动止盈，提前卖出或转换份额需要先终止该定投计划。", "管理定投",
                                context.getResources().getColor(R.color.f_c6), "知道了",
                                context.getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The progress dialog, the plan lookup and closing the
                                        // progress dialog happen only when the context is a
                                        // BaseActivity; otherwise this listener just dismisses the
                                        // message.
                                        if (context instanceof BaseActivity)
                                            ((BaseActivity) context).showProgressDialog("请稍候");
                                        Hashtable<String, String> params = new Hashtable<>();
                                        params.put("SubAccountNo", account.getSubAccountNo());
                                        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
                                        TradeParamUtil.fillParamsWithToken(context, params);
                                        // Looks up the plan mapping for the tapped sub-account,
                                        // using the customer number and token-filled parameters.
                                        Observable<BaseTradeBean<FundMappingInfos>> request = FundRetrofit.getService(FundTradeService.class).queryFundMapping(FundApiUrls.mappingRationPlanListUrl, params);
                                        if (context instanceof BaseActivity)
                                            ((BaseActivity) context).addRxRequest(request, new FundRxCallBack<BaseTradeBean<FundMappingInfos>>() {
                                                @Override
                                                public void onSuccess(BaseTradeBean<FundMappingInfos> fundMappingInfosBaseTradeBean) {
                                                    if (context instanceof BaseActivity)
                                                        ((BaseActivity) context).closeProgressDialog();
                                                    if (null != fundMappingInfosBaseTradeBean && null != fundMappingInfosBaseTradeBean.getData() && null != fundMappingInfosBaseTradeBean.getData().getMappingInfos() && fundMappingInfosBaseTradeBean.getData().getMappingInfos().size() > 0) {
                                                        // Only the first mapping is used: its plan id is
                                                        // appended as "?id=" to the plan detail URL, which
                                                        // is opened through AdPageNavigator. When no mapping
                                                        // comes back, nothing opens and only the progress
                                                        // dialog closes.
                                                        String url = UrlConfig.getWisdomPlanDetailUrl() + "?id=" + fundMappingInfosBaseTradeBean.getData().getMappingInfos().get(0).getPlanId();
                                                        FundNavigator.AdPageNavigator.openCommonUrl(context, url);
                                                    }
                                                }

                                                @Override
                                                public void onError(Response response, Throwable t) {
                                                    super.onError(response, t);
                                                    if (context instanceof BaseActivity)
                                                        ((BaseActivity) context).closeProgressDialog();
                                                }
                                            });
                                        // Dismisses the message as soon as the request is handed
                                        // over, without waiting for the result.
                                        dialogInterface.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                });
                        getDialogBuilder().showDialogNotCancelable(dialog);
                    } else {
                        // Filled in only when the holding belongs to a sub-account; plain holdings
                        // start redemption with a null value here.
                        FundSubAccountInfo accountInfo = null;
                        // With more than one bank share a card must be chosen next.
                        // BankCardSelectDialog receives this sheet through setParentDialog, and
                        // the same call is made whether or not a sub-account number exists.
                        if (null != account && null != account.getBanks() && account.getBanks().size() > 1) {
                            if (DisplayFormatUtil.isEmptyValue(account.getSubAccountNo())) {
                                BankCardSelectDialog dialog = new BankCardSelectDialog(context, detailBean, null, account);
                                // The qualified field reference is needed because the local
                                // variable named dialog hides the field.
                                dialog.setParentDialog(SellCardDialog.this.dialog);
                                dialog.show();
                            } else {

                                BankCardSelectDialog dialog = new BankCardSelectDialog(context, detailBean, null, account);
                                dialog.setParentDialog(SellCardDialog.this.dialog);
                                dialog.show();
                            }

                        } else if (null != account && null != account.getBanks() && account.getBanks().size() == 1) {
                            AssetsData mAssetsData = new AssetsData();
                            mAssetsData.setFundCode(detailBean.getFundCode());
                            mAssetsData.setFundName(detailBean.getFundName());
                            mAssetsData.setFundType(detailBean.getFundType());
                            FundShare share = account.getBanks().get(0);
                            // A null or empty share id shows a toast instead of starting a sale.
                            if (share != null && share.getShareId() != null && !share.getShareId().equals("")) {
                                // Card type 1 opens the property page instead of the redemption flow
                                if (share.getBankCardType() == 1) {
                                    // Opens FundAdActivity by class name, with a "commonurl" extra
                                    // built from the property URL, the portfolio id and the bank
                                    // account number; notifyGoBack runs before the activity
                                    // starts.
                                    Intent t0Intent = new Intent();
                                    t0Intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                                    t0Intent.putExtra("commonurl", UrlConfig.getPropertyUrl() + "?pfId=" + share.getPortfoliosId() + "&bkAccNo=" + share.getBankAccountNo());
                                    FundNavigator.notifyGoBack(context);
                                    context.startActivity(t0Intent);
                                } else {
                                    String cardNo = share.getBankCardNo();
                                    mAssetsData.setFullBankCardNo(cardNo);
                                    // Keeps the last four characters as the short card number, so
                                    // "12345678" becomes "5678". A number shorter than four
                                    // characters leaves the short form unset, while the full
                                    // number is still stored.
                                    if (cardNo != null && cardNo.length() >= 4) {
                                        mAssetsData.setBankCardNo(cardNo.substring(cardNo.length() - 4));
                                    }
                                    mAssetsData.setBankAccount(share.getBankAccountNo());
                                    mAssetsData.setBankCode(share.getBankCode());
                                    mAssetsData.setBankName(share.getBankName());
                                    mAssetsData.setAvailableShare(share.getAvailableShare());
                                    mAssetsData.setShareID(share.getShareId());
                                    if (!DisplayFormatUtil.isEmptyValue(account.getSubAccountNo())) {
                                        accountInfo = new FundSubAccountInfo();
                                        accountInfo.setSubAccountNo(account.getSubAccountNo());
                                        accountInfo.setSubAccountName(account.getSubAccountName());
                                        accountInfo.setOpenFlag(account.getOpenFlag());
                                        accountInfo.setState(account.getState());

                                    }
                                    FundRedemptionHelper.startNormalRedemptionForHold(context, 1, mAssetsData, true, accountInfo);
                                }
                            } else {
                                ToastUtil.showToast(context, "没有可用份额");
                            }

                        }
                    }


                    // Reached for every handled tap except the state check's early return, so the
                    // sheet closes even while a message dialog or card selection dialog opens on
                    // top of it. Here the name refers to the field again, because the local
                    // variables are out of scope.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }


            }
        });
    }


    /**
     * Creates the DialogManager on first use and reuses it for every later message dialog.
     */
    private DialogManager getDialogBuilder() {
        if (dialogBuilder == null) {
            dialogBuilder = new DialogManager(context);
        }
        return dialogBuilder;
    }

    /**
     * Closes the sheet if it is open, and logs the cancel event even when it was already closed.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            EventLogger.logClick(context,"dp.gdbut.sale.cancel");
        }
    };

}
