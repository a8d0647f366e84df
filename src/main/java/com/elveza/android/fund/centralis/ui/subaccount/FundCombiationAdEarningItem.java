/*
 * Shows one yield-rate entry of a portfolio ad card. It inflates a fixed layout into itself, fills
 * the rate and period texts from a FundYieldRateBean, and lets the owning card resize the percent
 * sign. Each constructor stores the context and calls initView, so the three text views exist
 * before setData or setPercentSize is called.
 */
package com.elveza.android.fund.centralis.ui.subaccount;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundYieldRateBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundCombiationAdEarningItem extends LinearLayout {
    private Context context;
    private TextView yieldRateText;
    private TextView periodText;
    private TextView percentText;

    public FundCombiationAdEarningItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundCombiationAdEarningItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FundCombiationAdEarningItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_combiation_ad_earnings_item, this);
        yieldRateText = (TextView) findViewById(R.id.YieldRate);
        periodText = findViewById(R.id.PeriodText);
        percentText = findViewById(R.id.percent);
    }

    /**
     * An empty rate is shown as "--". An empty rate, or one that already contains "--", also hides
     * the percent sign with GONE. This method only ever hides that view and never shows it again.
     */
    public void setData(FundYieldRateBean bean) {
        String itemYield = bean.getYieldRate();
        String PeriodText = bean.getPeriodText();
        yieldRateText.setText(DisplayFormatUtil.isEmptyValue(itemYield)?"--":itemYield);
        if(DisplayFormatUtil.isEmptyValue(itemYield)||itemYield.contains("--")){
            percentText.setVisibility( View.GONE);
        }
        setText(periodText, PeriodText);
    }

    /**
     * An empty message makes the label INVISIBLE, which keeps its space in the layout, while a
     * non-empty one is shown and set.
     */
    public void setText(TextView textView, String msg) {
        if (DisplayFormatUtil.isEmptyValue(msg)) {
            textView.setVisibility(INVISIBLE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(msg);
        }
    }
    /**
     * The size is read in dp, so a value of 20 gives 20dp text for the percent sign.
     */
    public void setPercentSize(float size){
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
    }
}
