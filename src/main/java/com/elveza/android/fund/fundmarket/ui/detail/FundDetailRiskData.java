/*
 * Shows three risk figures for a fund (volatility, Sharpe ratio and maximum drawdown) and explains
 * them in a dialog when the title is tapped. setDetail fills the three cells from the fund data
 * and shows "--" for any value that is missing. The view is visible from construction, whether or
 * not data has arrived. The dialog helper is created on the first tap and reused after that, while
 * a new dialog is shown each time.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * 风险数据
 *
 */
public class FundDetailRiskData extends LinearLayout implements FundDetailContract {

    private TextView titleView;
    private TextView volatilityView;
    private TextView sharpView;
    private TextView maxRetraceView;

    private FundDetail fundDetail;

    private Context context;


    /**
     * The most recently shown explanation dialog.
     */
    private Dialog dialog;
    private DialogManager dialogHelper;

    public FundDetailRiskData(Context context) {
        this(context, null);
    }

    public FundDetailRiskData(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.f_view_fund_detail_risk_data, this);
        setVisibility(VISIBLE);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#FFFFFF"));


        titleView = (TextView) findViewById(R.id.f_rist_tittle);
        volatilityView = (TextView) findViewById(R.id.f_bodong);
        sharpView = (TextView) findViewById(R.id.f_sharp);
        maxRetraceView = (TextView) findViewById(R.id.f_huiche);

        // The "--" message is shown as is unless the dialog is a CustomDialog, whose body is then
        // replaced with the full explanation.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRiskDescription("--");
            }
        });
    }

    /**
     * Shows a single-button dialog explaining the risk data. For a CustomDialog, the body is set
     * to HTML in which each term is bold black, followed by its meaning, with line breaks between
     * them.
     */
    private void showRiskDescription(String message) {
        if (dialogHelper == null) {
            dialogHelper = new DialogManager(context);
        }

        dialog = dialogHelper.showSingleButtonTextDialog("风险数据说明", message, "知道了", null);
        dialog.show();
        if (dialog instanceof CustomDialog) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("<strong><font color='#000000'>").append("波动率：").append("</font></strong>")
                    .append("表示收益率变化程度的指标，更直观的表述就是风险。指标越小越好。波动率越大则风险也越高。<br />")
                    .append("<strong><font color='#000000'>").append("夏普比率：").append("</font></strong>")
                    .append("表示每承受一单位风险，预期可以拿到多少超额收益。指标越大越好。夏普比率越大则基金性价比越高。<br />")
                    .append("<strong><font color='#000000'>").append("最大回撤：").append("</font></strong>")
                    .append("表示基金净值从最高到最低的下降幅度。指标越小越好最大回撤越大则风险控制能力越差。");

            CustomDialog customDialog = ((CustomDialog) dialog);
            customDialog.findContentView();
            customDialog.findContentView().setText(Html.fromHtml(stringBuffer.toString()));
            customDialog.hideLineMargins();
        }
    }

    @Override
    public void setDetail(FundDetail fundDetail) {
        // A null detail leaves the previous values on screen.
        if (fundDetail == null)
            return;

        this.fundDetail = fundDetail;

        // Volatility is parsed as a float, formatted to two decimals and given a "%" suffix. If
        // parsing fails, the raw text is shown without the suffix.
        if (!DisplayFormatUtil.isEmpty(fundDetail.getSTDDEV1())) {
            try {
                float dev = Float.parseFloat(fundDetail.getSTDDEV1());
                volatilityView.setText(DisplayFormatUtil.formatTwoDecimalsDouble(dev) + "%");
            } catch (Exception e) {
                volatilityView.setText(fundDetail.getSTDDEV1());
            }
        } else {
            volatilityView.setText("--");
        }

        // The Sharpe ratio goes through formatDoubleString and gets no percent sign, since it is a
        // ratio.
        if (!DisplayFormatUtil.isEmpty(fundDetail.getSHARP1())) {
            sharpView.setText(DisplayFormatUtil.formatDoubleString(fundDetail.getSHARP1()));
        } else {
            sharpView.setText("--");
        }

        // Drawdown is shown as received with "%" appended, without reformatting.
        if (!DisplayFormatUtil.isEmpty(fundDetail.getMAXRETRA1())) {
            maxRetraceView.setText(fundDetail.getMAXRETRA1() + "%");
        } else {
            maxRetraceView.setText("--");
        }
    }

    /**
     * The contract's lifecycle hooks are empty; all content comes from setDetail.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
