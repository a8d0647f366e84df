/*
 * Runs a server check before fund shares are sold from a bank card, and turns the answer into
 * dialogs. requestValidation stores the fund code and card number, shows a progress dialog and
 * queues the request through a BaseActivity host. validateCallback stores the returned bean, tells
 * the listener and calls handleCheckResult, which may show an acknowledge dialog or a share-merge
 * dialog. The host can later replay that prompt with showPendingDialog, re-check with
 * ensureValidated, or call showSellAllWarning before a full sale. Only the request method and the
 * callback write the state fields, so the other methods reflect the latest response.
 */
package com.elveza.android.fund.fundtrade.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.FundMergerShareActivity;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundIsValidRedemptionBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 卖出多卡校验：封装 IsValidRedemption 接口调用与相关弹窗逻辑。
 *
 * 宿主可实现 {@link ValidationListener} 以接收校验结果/继续卖出回调。
 */
public class RedemptionCardValidator {

    /**
     * 校验结果回调。
     */
    public interface ValidationListener {
        /** 校验请求成功返回数据后回调。 */
        void onValidated(FundIsValidRedemptionBean bean);

        /** 用户在"全部卖出"提示弹窗点击"继续卖出"时触发。 */
        void onSellAllConfirmed();
    }

    public static final String TAG = "multicard";

    /**
     * Sent as the SceneType request parameter, so the server always receives "0".
     */
    public static final int SCENE_TYPE_DEFAULT = 0;

    /**
     * These codes are compared with the bean's getCheckResult(). Here 0 and 2 can open a dialog
     * right after validation, and 1 is used only by showSellAllWarning.
     */
    public static final int CHECK_RESULT_PASS = 0;
    public static final int CHECK_RESULT_SELL_WARNING = 1;
    public static final int CHECK_RESULT_MERGE = 2;
    public static final int CHECK_RESULT_INVALID = 3;

    /**
     * This starts as the context when the context implements ValidationListener, and setListener
     * can replace it later.
     */
    private ValidationListener listener;
    private Context context;
    private DialogManager dialogHelper;

    /**
     * This keeps the last successful bean. A later failed request clears validated but leaves this
     * value in place.
     */
    private FundIsValidRedemptionBean validationResult;
    private boolean validated;
    private boolean promptShown;
    /**
     * A copy of the check result that showPendingDialog uses to choose which dialog to replay.
     */
    private int checkResult;
    private String fundCode;
    private String bankCardNo;

    /**
     * The context must be the hosting screen, because progress, requests, navigation and back
     * handling all depend on its runtime type.
     */
    public RedemptionCardValidator(Context context) {
        this.context = context;
        if (this.context instanceof ValidationListener) {
            this.listener = (ValidationListener) this.context;
        }
    }

    public void setDialogHelper(DialogManager dialogManager) {
        dialogHelper = dialogManager;
    }

    /**
     * Creates a DialogManager on first use, unless setDialogHelper supplied one.
     */
    private DialogManager getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new DialogManager(context);
        }
        return dialogHelper;
    }

    /**
     * 发起校验请求。
     */
    public void requestValidation(String fundCode, String bankCardNo) {
        // The codes are saved before the null check, so ensureValidated retries with the same
        // values, even when they are null.
        this.fundCode = fundCode;
        this.bankCardNo = bankCardNo;
        validated = false;
        // When either value is null, the method returns before showing progress or building a
        // request, so no callback ever arrives.
        if (fundCode == null || bankCardNo == null) {
            validated = false;
            return;
        }

        showProgress();

        Hashtable<String, String> params = new Hashtable<>();
        // The user id comes from the shared account manager at call time rather than being passed
        // in.
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        params.put("FundCode", fundCode);
        params.put("BankCardNo", bankCardNo);
        params.put("SceneType", String.valueOf(SCENE_TYPE_DEFAULT));
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        // TradeParamUtil fills in more common fields after the four fields specific to this
        // request are set.
        TradeParamUtil.fillParams(context, params);

        Call<BaseTradeBean<FundIsValidRedemptionBean>> callCheck =
                FundRetrofit.getService(FundTradeService.class).checkValidRedemption(FundApiUrls.isValidRedemptionUrl, params);
        // The request is only sent through a BaseActivity host. Otherwise nothing is sent and
        // validated stays false.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(callCheck, validateCallback);
        }
    }

    /**
     * The callback is package-visible and shared by every request. A response always acts on the
     * fields as they stand when it arrives.
     */
    FundCallBack<BaseTradeBean<FundIsValidRedemptionBean>> validateCallback = new FundCallBack<BaseTradeBean<FundIsValidRedemptionBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundIsValidRedemptionBean> result) {
            FundLogger.debug(TAG, "result:" + result);
            hideProgress();
            // A result counts as success only if it is non-null, reports success and carries data.
            // Any of these failing takes the else branch.
            if (result != null && result.isSuccess() && result.getData() != null) {
                validated = true;
                validationResult = result.getData();
                if (listener != null) {
                    // The listener sees the bean before any dialog is shown, so the host can read
                    // isMergeRequired or the tip first.
                    listener.onValidated(validationResult);
                }
                handleCheckResult();
            } else {
                // A null result shows no warning; it only clears validated.
                if (result != null) {
                    getDialogHelper().showWarning(result.getFirstError());
                }
                validated = false;
            }
        }

        @Override
        public void onError(Response t, Throwable exp) {
            // Progress is hidden after the base error handling runs.
            super.onError(t, exp);
            hideProgress();
            validated = false;
        }
    };

    /**
     * 根据校验结果弹窗：
     * 0：有提示文案时展示"知道了"弹窗；
     * 2：多卡且有提示文案时展示"份额合并"弹窗。
     */
    private void handleCheckResult() {
        // The value is read once into checkResult, and the branches below read the bean again.
        checkResult = validationResult.getCheckResult();
        promptShown = false;
        if (validationResult.getCheckResult() == CHECK_RESULT_PASS) {
            //有提示文案时展示
            if (!DisplayFormatUtil.isEmptyValue(validationResult.getTip())) {
                // promptShown is reset for each new result and set only when a dialog is actually
                // shown, so showPendingDialog replays only the prompt of the latest result.
                promptShown = true;
                showAcknowledgeDialog();
            }
        } else if (validationResult.getCheckResult() == CHECK_RESULT_MERGE) {
            //多卡且有提示文案时展示合并份额弹框
            if (validationResult.getCardCount() > 1 && !DisplayFormatUtil.isEmptyValue(validationResult.getTip())) {
                promptShown = true;
                showMergeDialog();
            }
        }
    }

    /**
     * This returns false until a first successful response arrives, and it does not depend on
     * validated.
     */
    public boolean isMergeRequired() {
        if (validationResult != null) {
            return validationResult.getCheckResult() == CHECK_RESULT_MERGE;
        }
        return false;
    }

    /**
     * 重新展示上次校验弹出的"知道了"或"份额合并"弹窗。
     */
    public void showPendingDialog() {
        // The dialog uses the stored bean's tip, so a replay shows the same text as the first
        // prompt.
        if (promptShown) {
            if (checkResult == CHECK_RESULT_PASS) {
                showAcknowledgeDialog();
            } else if (checkResult == CHECK_RESULT_MERGE) {
                showMergeDialog();
            }
        }
    }

    /**
     * 展示单按钮"知道了"弹窗。
     */
    private void showAcknowledgeDialog() {
        //多卡校验-有提示文案弹窗逻辑
        getDialogHelper().showDialogNotCancelable(
                getDialogHelper().showMessageDialogWithResIds(null, validationResult.getTip(), "知道了", context.getResources().getColor(R.color.f_c6),
                        null, context.getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button closes the dialog and also passes the host activity
                                // to ActivityBackStack.goBack.
                                dismissDialog();
                                dialog.dismiss();
                            }
                        }, null));
    }

    /**
     * 展示双按钮"份额合并"弹窗。
     */
    private void showMergeDialog() {
        //多卡校验-提示份额合并弹窗逻辑
        getDialogHelper().showDialogNotCancelable(
                getDialogHelper().showMessageDialogWithResIds(null, validationResult.getTip(), "取消", context.getResources().getColor(R.color.f_c6),
                        "份额合并", context.getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel takes the same path as the acknowledge button, closing
                                // the dialog and calling dismissDialog.
                                dismissDialog();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming a merge opens the merge screen instead of calling
                                // dismissDialog.
                                goToMergerShare();
                                dialog.dismiss();
                            }
                        }));
    }

    private void goToMergerShare() {
        // The host is marked before the new screen starts, so the flag is already set while the
        // merge screen is showing.
        markGoBack();
        Intent intent = new Intent(context, FundMergerShareActivity.class);
        // Only the stored fund code is passed, under the "fundcode" extra; the card number is not
        // sent.
        intent.putExtra("fundcode", fundCode);
        context.startActivity(intent);
    }

    private void markGoBack() {
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
    }

    /**
     * 返回是否已校验通过，如尚未校验通过则重新发起请求。
     */
    public boolean ensureValidated() {
        // The request is asynchronous, so a call that sends a new request still returns false. For
        // example, the first call returns false, and a call after onSuccess returns true without
        // another request.
        if (!validated) {
            requestValidation(fundCode, bankCardNo);
        }
        return validated;
    }

    /**
     * 卖出多卡校验-全部卖出的弹窗逻辑。
     *
     * @param shares 用户卖出的份额
     * @param availableShares 可用份额
     * @return true=已弹出提示；false=未弹。
     */
    public boolean showSellAllWarning(double shares, double availableShares) {
        // The shares are compared with exact double equality. For example, 100.0 against 100.0
        // with one card and code 1 shows the dialog, but 99.99 returns false. validationResult
        // must already be set by a successful response.
        if (shares == availableShares && validationResult.getCardCount() == 1 && validationResult.getCheckResult() == CHECK_RESULT_SELL_WARNING) {
            getDialogHelper().showDialogNotCancelable(getDialogHelper().showMessageDialogWithResIds(null, validationResult.getTip(), "取消",
                    context.getResources().getColor(R.color.f_c6), "继续卖出", context.getResources().getColor(R.color.f_c1),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onSellAllConfirmed();
                            }
                            dialog.dismiss();
                        }
                    }));
            // Returns true as soon as the dialog is shown, before the user chooses. Continuing is
            // signalled only through onSellAllConfirmed; cancel just closes the dialog.
            return true;
        }
        return false;
    }

    /**
     * Progress is shown only for a BaseActivity host, which is the only host type that can send
     * the request.
     */
    private void showProgress() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog("验证中");
        }
    }

    private void hideProgress() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).closeProgressDialog();
        }
    }

    /**
     * Without an Activity context, both dialog buttons that call this only close the dialog.
     */
    private void dismissDialog() {
        if (context instanceof Activity) {
            ActivityBackStack.goBack((Activity) context);
        }
    }

    /**
     * This can replace or clear the listener taken from the context. A null listener makes both
     * callbacks silent.
     */
    public void setListener(ValidationListener listener) {
        this.listener = listener;
    }
}
