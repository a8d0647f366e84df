/*
 * A compound view that inflates its own layout and shows one investment plan: fund name and code,
 * whether it is running or paused, the payment account, the amount, the period and a remark. The
 * constructors run initView, which inflates the layout and caches the child views. fillData then
 * copies an InvestmentPlanDetail into them and sets the click handlers. Each field is written only
 * when it is non-null, so any view without data keeps its earlier text. Taps on the remark row go
 * to the RemarkClickListener set through setOnClickRemark. Taps on the fund name open the fund
 * detail screen.
 */
package com.elveza.android.fund.fundthrow.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.fundthrow.activity.FundThrowDetailProductActivity;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;

public class FundThrowDetailProductView extends LinearLayout {
    /**
     * Called from the remark row's click handler with no null check, so setOnClickRemark must run
     * before that row can be tapped.
     */
    private RemarkClickListener remarkListener;
    /**
     * Kept for the inflater, the dialogs and navigation, and cast to
     * FundThrowDetailProductActivity when the fund name is tapped, so this view has to live inside
     * that activity.
     */
    private Context context;
    private TextView tvRemark;
    private TextView tvFundName, tvFundCode, tvState, tvBankName, tvBank, tvAmount, tvPeriod;
    /**
     * Visible only for a paused plan whose PlanBusinState is "11"; tapping it shows the plan's
     * StateTip.
     */
    private View stateTipView;

    private ImageView  ivBankIcon;

    public FundThrowDetailProductView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundThrowDetailProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * The layout is inflated with this view as its root, so its children become children of this
     * LinearLayout and the findViewById calls below find them.
     */
    private void initView() {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.f_layout_throw_detail_product_view, this);

        findViewById(R.id.remark).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkListener.onRemarkClick();
            }
        });

        tvRemark = (TextView) findViewById(R.id.tv_remark);

        tvFundName = (TextView) findViewById(R.id.FundName);
        tvFundCode = (TextView) findViewById(R.id.FundCode);
        tvState = (TextView) findViewById(R.id.State);

        tvBank = (TextView) findViewById(R.id.ReletiveBank);
        tvBankName = (TextView) findViewById(R.id.ReletiveBankName);
        ivBankIcon = (ImageView) findViewById(R.id.bankIcon);

        tvAmount = (TextView) findViewById(R.id.AmountOrVol);

        tvPeriod = (TextView) findViewById(R.id.payPeriod);

        stateTipView = findViewById(R.id.state_tip);
    }

    /**
     * Sets the text exactly as given, unlike fillData, which adds a trailing ">".
     */
    public void setTvRemark(String remark) {
        tvRemark.setText(remark);
    }

    public interface RemarkClickListener {
        void onRemarkClick();
    }

    /**
     * A null detail returns at once and leaves every view unchanged. Calling fillData again
     * replaces the click listeners set on an earlier call.
     */
    public void fillData(final InvestmentPlanDetail detail) {
        if (detail == null)
            return;

        // The fund code and the name click handler depend on FundName, so a plan with a null name
        // leaves the code view untouched too.
        if (null != detail.FundName) {
            tvFundCode.setText(detail.FundCode);

            String tips = detail.FundName + " ";
            tvFundName.setText(tips);

            tvFundName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(detail.FundCode);
                    fundInfo.setName(detail.FundName);

                    ((FundThrowDetailProductActivity) context).markBackPage();
                    FundNavigator.FundDetailNavigator.startFundDetail(context, fundInfo);
                    EventLogger.logClick(context, "jjdt.xq.name");
                }
            });
        }

        if (null != detail.State) {
            // "0" is the running state, shown as "进行中". Any other non-null value counts as paused
            // and is shown as "已暂停".
            if (detail.State.equals("0")) {
                tvState.setText("进行中");
                stateTipView.setVisibility(View.GONE);
            } else {
                tvState.setText("已暂停");
                // The constant comes first, so a null PlanBusinState just fails the check. A
                // second call that lands here still hides a tip shown by the first.
                if ("11".equals(detail.PlanBusinState)) {
                    stateTipView.setVisibility(View.VISIBLE);
                    stateTipView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogManager dialog = new DialogManager(context);
                            // The dialog has no title, shows StateTip as its message and has one
                            // button labelled "知道了" with no extra click action.
                            dialog.showSingleButtonDialog(null, detail.StateTip, "知道了", null).show();
                        }
                    });
                }else{
                    stateTipView.setVisibility(View.GONE);
                }
            }
        }

        if (null != detail.ReletiveBank) {
            // An account name containing "活期宝" gets its own icon and the label "支付/转入方式". Any
            // other name gets the bank icon and "支付账户". Both branches trim the name.
            if (detail.ReletiveBank != null && detail.ReletiveBank.contains("活期宝")) {
                ivBankIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_hqb));
                tvBank.setText(detail.ReletiveBank.trim());
                tvBankName.setText("支付/转入方式");
            } else {
                ivBankIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_bank));
                tvBank.setText(detail.ReletiveBank.trim());
                tvBankName.setText("支付账户");
            }
        }

        if (null != detail.AmountOrVol) {
            String amount = "";
            // The comma-formatted amount is wrapped in a font tag in the color #FF4400 and
            // followed by "元". Html.fromHtml turns the markup into styled text, so only the number
            // is colored.
            amount = "<font color='#FF4400'>" + DisplayFormatUtil.formatNumberWithCommas(detail.AmountOrVol) + "</font>" + "元";
            tvAmount.setText(Html.fromHtml(amount));
        }

        // Both parts are needed and are joined with no separator, so "A" and "B" give "AB".
        if (null != detail.PeriodTypeName && null != detail.PeriodName) {
            tvPeriod.setText(detail.PeriodTypeName + detail.PeriodName);
        }
        // An empty or null remark shows the prompt "去填写>" instead.
        if (null != detail.Remark && !detail.Remark.equals("")) {
            tvRemark.setText(detail.Remark + ">");
        } else {
            tvRemark.setText("去填写>");
        }
    }

    public void setOnClickRemark(RemarkClickListener listener) {
        this.remarkListener = listener;
    }

}
