/*
 * Shows the result and pay details of a pending fund trade, using three extras from the launching
 * Intent: the pay detail, the unified buy fund and the fund. It fills rows for the amount, the
 * discount, the amount due, the payment account and the trade type. The pay button forwards the
 * same three extras to the purchase screen. Cancel asks for confirmation and then reports true to
 * the ResultListener a subclass registered. The title bar's right button and system back both
 * unwind ActivityBackStack toward the holdings screen named in targetActivityName.
 */
package com.elveza.android.fund.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.retrofit.bean.FundPayDetailBean;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.activitystack.ActivityStack;
import com.elveza.android.fund.util.password.PurchaseHelper.LoadingCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * Subclasses must call setCallback before the user can confirm a cancel, because the confirm
 * handler calls the listener directly.
 */
public abstract class FundBasePayDetailActivity extends BaseActivity implements View.OnClickListener,
        LoadingCallback, GoBackListener {
    /**
     * Read from Intent extras in getIntentData, so each may be null when the launcher did not
     * supply that key; initView checks fund and payDetail before use.
     */
    public FundPayDetailBean payDetail;
    public UnifiedBuyFund unifiedBuyFund;
    public Fund fund;

    private TextView payButton;
    private TextView cancelPayButton;
    /**
     * Back target used by goBack. initView sets it to the holdings activity, so a subclass that
     * wants another target must set it after initView runs.
     */
    protected String targetActivityName;
    private TextView applyTimeView;

    private ResultListener callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_base_pay_detail);
        // Must run before initView, because initView reads the fields filled here.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The keys "paytrade", "UnifiedFund" and "fund" match the ones gotoPurchase writes, so
            // the purchase screen can read them back the same way.
            payDetail = (FundPayDetailBean) intent.getSerializableExtra("paytrade");
            unifiedBuyFund = (UnifiedBuyFund) intent.getSerializableExtra("UnifiedFund");
            fund = (Fund) intent.getSerializableExtra("fund");
        }
    }

    @Override
    protected void initView() {
        // goBack compares against this exact string to choose the holdings path over
        // startActivityReplacing.
        targetActivityName = "com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity";
        GTitleBar mGTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, mGTitleBar,
                77, "交易结果", "完成");
        mGTitleBar.getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trims the back-stack records to one before going back, so "done" returns to the
                // first recorded screen instead of the previous one.
                ActivityBackStack.resizeStack(1);
                ActivityBackStack.goBack(FundBasePayDetailActivity.this);
            }
        });

        payButton = (TextView) findViewById(R.id.pay);
        // Payway 2 is handled as a recharge throughout this screen: here it relabels the pay
        // button, and further down it retitles the fund-name row.
        if (payDetail != null && payDetail.getPayway() == 2) {
            payButton.setText("充值");
        }
        cancelPayButton = (TextView) findViewById(R.id.cancelpay);

        payButton.setOnClickListener(this);
        cancelPayButton.setOnClickListener(this);
        // An empty name hides the whole fund-name row. A null fund leaves the row as laid out.
        if (fund != null)
            if (!DisplayFormatUtil.isEmptyValue(fund.getmFundName()))
                ((TextView) findViewById(R.id.fundname)).setText(fund.getmFundName());
            else
                findViewById(R.id.fundnamelayout).setVisibility(View.GONE);
        // Each money value is passed through formatDoubleDigits with 2 digits and then
        // formatNumberWithCommas before display.
        if (payDetail != null) {
            ((TextView) findViewById(R.id.amount))
                    .setText(DisplayFormatUtil
                            .formatNumberWithCommas(DisplayFormatUtil.formatDoubleDigits(
                                    payDetail.getAmount() + "", 2)));
            // With a coupon, the paid row shows amount minus coupon; for example, amount 100 and
            // coupon 5 show 95 before formatting. A zero coupon hides both the discount and the
            // paid rows.
            if (payDetail.getCouponValue() != 0) {
                ((TextView) findViewById(R.id.youhui))
                        .setText(DisplayFormatUtil
                                .formatNumberWithCommas(DisplayFormatUtil.formatDoubleDigits(
                                        payDetail.getCouponValue() + "", 2)));
                ((TextView) findViewById(R.id.shifu))
                        .setText(DisplayFormatUtil
                                .formatNumberWithCommas(DisplayFormatUtil.formatDoubleDigits(
                                        (payDetail.getAmount() - payDetail.getCouponValue()) + "",
                                        2)));
            } else {
                findViewById(R.id.youhuilayout).setVisibility(View.GONE);
                findViewById(R.id.shifulayout).setVisibility(View.GONE);
            }
            // The account icon, account name and trade-type rows are filled only when bank info is
            // present.
            if (payDetail.getBaseBankInfo() != null) {

                // Payment code "800" shows a fixed icon and wraps the bank name and last four card
                // digits in parentheses after a fixed label.
                if (payDetail.getPayment().equals("800")) {
                    //设置图标和内容
                    ((ImageView) findViewById(R.id.bankicon)).setImageResource(R.drawable.ic_hqb);
                    ((TextView) findViewById(R.id.bankname)).setText("活期宝（" + payDetail
                            .getBaseBankInfo().getBankName() + " | " + payDetail.getBaseBankInfo().getBankCardNoLast4Digitals() + "）");
                    String payway = "";
                    // Payway 1 picks a transfer-in label, split by isFundBuyType. Any other payway
                    // picks a recharge label, split by isMultCashRecharge.
                    if (payDetail.getPayway() == 1) {

                        if (payDetail.isFundBuyType()) {
                            payway = "活期宝转入新基金";
                        } else
                            payway = "活期宝转入";
                    } else {
                        if (payDetail.isMultCashRecharge()) {
                            payway = "智能充值多基金";
                        } else
                            payway = "活期宝充值";
                    }
                    ((TextView) findViewById(R.id.jiaoyileixing)).setText(payway);
                } else {

                    ((ImageView) findViewById(R.id.bankicon)).setImageResource(BankList.getBankIcon(payDetail
                            .getBaseBankInfo().getBankCode()));
                    ((TextView) findViewById(R.id.bankname)).setText(payDetail
                            .getBaseBankInfo().getBankName() + " | " + payDetail.getBaseBankInfo().getBankCardNoLast4Digitals());

                    // Ordinary bank-card payment: the icon is looked up from the bank code, and
                    // the name row shows the bank name followed by the last four digits.
                    String payway = "";
                    if (payDetail.getPayway() == 1) {
                        // For a payway-1 trade that is not a fund-buy type, isPayPlus chooses
                        // between the two bank-card payment labels.
                        if (payDetail.isFundBuyType())
                            payway = "银行卡买新基金";
                        else
                            if (payDetail.getBaseBankInfo() != null && payDetail.getBaseBankInfo().isPayPlus()) {
                            payway = "银行卡支付";
                        } else {
                            payway = "银行卡支付买入";
                        }
                    } else {
                        // Non-payway-1 trades reuse the same two recharge labels as the "800"
                        // branch.
                        if (payDetail.isMultCashRecharge()) {
                            payway = "智能充值多基金";
                        } else
                            payway = "活期宝充值";
                    }
                    ((TextView) findViewById(R.id.jiaoyileixing)).setText(payway);
                }
            }

            ((TextView) findViewById(R.id.topay))
                    .setText(Html.fromHtml(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleDigits(
                            (payDetail.getAmount() - payDetail.getCouponValue()) + "", 2))));
            // 活动优惠
            String manjianValue = DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil
                    .formatDoubleDigits(payDetail.getCouponValue() + "", 2));
            // This check compares the formatted coupon text rather than the raw value, so a coupon
            // that formats to "0.00" also hides the coupon row.
            if (manjianValue.equals("0.00")) {
                findViewById(R.id.t2).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.coupon)).setText(Html
                        .fromHtml(manjianValue));
            }
            if (payDetail.getPayway() == 2)
                ((TextView) findViewById(R.id.fundnametitle)).setText("充值");
        }
        applyTimeView = (TextView) findViewById(R.id.applytime);
        // Any exception, for example from a null unifiedBuyFund or a null subscription result, is
        // caught and leaves the apply-time view unchanged.
        try {
            applyTimeView.setText(unifiedBuyFund.getSubscriptioResult().getApplyTime());
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only on creation, so the login state is
        // re-checked after the app comes back to the front.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void onStop() {
        setIntentData();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay) {
            gotoPurchase();
        } else if (id == R.id.cancelpay) {

            // The left button only dismisses the dialog. The right button dismisses it and then
            // reports true through the registered ResultListener.
            fundDialogUtil.showMessageDialogWithResIds(null, "取消后交易将申请失败，请确认是否取消付款？",
                    "取消", getResources().getColor(R.color.f_c6),
                    "确定", getResources().getColor(R.color.f_c1),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.cancel();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.cancel();
                            callback.onResult(true);
                        }
                    }).show();
        }
    }

    /**
     * Needs a non-null payDetail. Its exit type is set to 1 before it is put into the Intent, so
     * the purchase screen receives the updated value.
     */
    private void gotoPurchase() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseTradeActivity");
        intent.putExtra("fund", fund);
        intent.putExtra("UnifiedFund",
                unifiedBuyFund);
        payDetail.setExitType(1);
        intent.putExtra("paytrade", payDetail);
        startActivity(intent);
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Posts to the UI thread so it can be called from a background callback. The dialog cannot be
     * cancelled, so this screen finishes only when its button is pressed.
     */
    public void showMessageAndFinish(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //跳出弹窗显示message
                Dialog dialog = fundDialogUtil.showSingleButtonDialog(null,
                        message, "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fundDialogUtil.dismissCurrentDialog();
                                finish();

                            }
                        });
                fundDialogUtil.showDialogNotCancelable(dialog);
            }
        });
    }

    @Override
    public void setGoBack() {
        // Records the runtime subclass's class name under "back2", so the back-stack entry names
        // the concrete screen rather than this base class.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onBackPressed() {
        // System back goes through goBack instead of the default finish, so back leads to
        // targetActivityName.
        goBack();
    }

    public void goBack() {
        // With a null target, back does nothing. The holdings target trims the stack to one record
        // and starts holdings from the activity at index 0 of ActivityStack, which must not be
        // empty. Any other target is passed to startActivityReplacing.
        if (this.targetActivityName != null) {
            if (targetActivityName.equals("com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity")) {
                ActivityBackStack.resizeStack(1);

                Intent intent = new Intent();
                intent.setClassName(this, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity");
                Activity ac = ActivityStack.getInstance().getActivities().get(0);
                ac.startActivity(intent);
            } else
                ActivityBackStack.startActivityReplacing(this, this.targetActivityName);
        }
    }

    /**
     * Receives true when the user confirms cancelling payment.
     */
    public interface ResultListener {
        void onResult(boolean result);
    }
}
