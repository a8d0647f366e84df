/*
 * Shows up to three yield rates, each paired with a period label, in left, center and right slots
 * inflated from a layout resource. setData fills the slots from a list in order and hides every
 * slot the list does not reach, putting a placeholder where values are missing. Text formatting
 * goes through DisplayFormatUtil: the left slot uses its rate-text setter, while the other two are
 * built here with a percent sign appended. The remaining methods resize the rate text or hand the
 * period labels to callers for styling.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundYieldRateBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class FundYieldRateView extends LinearLayout {

    private Context context;
    private TextView yieldRateLeft;
    private TextView periodTextLeft;
    private TextView yieldRateCenter;
    private TextView periodTextCenter;
    private TextView yieldRateRight;
    private TextView periodTextRight;
    private LinearLayout layoutLeft;
    private LinearLayout layoutCenter;
    private LinearLayout layoutRight;

    public FundYieldRateView(Context context) {
        super(context);
        initView(context);
    }

    public FundYieldRateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundYieldRateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.f_yield_rate_view, this);

        yieldRateLeft = (TextView) findViewById(R.id.f_yield_rate);
        periodTextLeft = (TextView) findViewById(R.id.f_period_text);
        yieldRateCenter = (TextView) findViewById(R.id.f_yield_rate_center);
        periodTextCenter = (TextView) findViewById(R.id.f_period_text_center);
        yieldRateRight = (TextView) findViewById(R.id.f_yield_rate_right);
        periodTextRight = (TextView) findViewById(R.id.f_period_text_right);

        layoutLeft = (LinearLayout) findViewById(R.id.f_yield_rate_layout_left);
        layoutCenter = (LinearLayout) findViewById(R.id.f_yield_rate_layout_center);
        layoutRight = (LinearLayout) findViewById(R.id.f_yield_rate_layout_right);
    }

    /**
     * Returns a new array on each call, always in left, center, right order.
     */
    public TextView[] getPeriodTexts(){
        return new TextView[]{periodTextLeft, periodTextCenter, periodTextRight};
    }

    /**设置数据，请确保数据的顺序*/
    public void setData(List<FundYieldRateBean> list){
        // Null or empty input shows a single "--" in the left slot only; center and right are
        // hidden.
        if(list == null || list.size() == 0){
            setVisibility(View.VISIBLE);
            yieldRateLeft.setText("--");
            periodTextLeft.setVisibility(GONE);
            layoutLeft.setVisibility(View.VISIBLE);
            layoutCenter.setVisibility(View.GONE);
            layoutRight.setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // Always true after the empty check; the left slot is filled with its own formatting, then
        // overwritten with the placeholder and a hidden label when both the rate and the period
        // text are empty.
        if(list.size()>=1){
            //没有数据时用占位符
            FundYieldRateBean bean = list.get(0);
            String ss = DisplayFormatUtil.formatRate(bean.getYieldRate());

            DisplayFormatUtil.setRateText(context, yieldRateLeft, ss);
            String periodText = DisplayFormatUtil.safeText(bean.getPeriodText());
            periodTextLeft.setText(periodText);
            periodTextLeft.setVisibility(View.VISIBLE);
            if(bean!=null && DisplayFormatUtil.isEmpty(bean.getYieldRate())&&DisplayFormatUtil
                .isEmpty(bean.getPeriodText())){
                yieldRateLeft.setText("--");
                periodTextLeft.setVisibility(GONE);
            }
            layoutLeft.setVisibility(View.VISIBLE);
        }
        if(list.size()>=2){
            FundYieldRateBean bean = list.get(1);
            // Despite its name, periodText first holds the formatted rate: an empty result becomes
            // "--", otherwise a missing percent sign is appended, so a formatted 3.25 shows as
            // 3.25% and 3.25% is kept as is.
            String periodText = DisplayFormatUtil.formatRate(bean.getYieldRate());
            if(DisplayFormatUtil.isEmpty(periodText)){
                periodText = "--";
            }else{
                if(!periodText.contains("%")){
                    periodText += "%";
                }
            }
            yieldRateCenter.setText(periodText);
            // The same variable is then reused for the label text.
            periodText = DisplayFormatUtil.safeText(bean.getPeriodText());
            periodTextCenter.setText(periodText);
            // A later call with a shorter list hides this slot.
            layoutCenter.setVisibility(View.VISIBLE);
        }else{
            layoutCenter.setVisibility(View.GONE);
        }
        // Same steps as the center slot, using the third element; elements after the third are
        // never shown.
        if(list.size()>=3){
            FundYieldRateBean bean = list.get(2);
            String periodText = DisplayFormatUtil.formatRate(bean.getYieldRate());
            if(DisplayFormatUtil.isEmpty(periodText)){
                periodText = "--";
            }else{
                if(!periodText.contains("%")){
                    periodText += "%";
                }
            }
            yieldRateRight.setText(periodText);
            periodText = DisplayFormatUtil.safeText(bean.getPeriodText());
            periodTextRight.setText(periodText);
            layoutRight.setVisibility(View.VISIBLE);
        }else{
            layoutRight.setVisibility(View.GONE);
        }
    }

    /**
     * Size is in dip and applies only to the three rate views; the period labels keep their size.
     */
    public void setYieldRateSize(int size){
        if(yieldRateLeft != null){
            yieldRateLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        if(yieldRateCenter != null){
            yieldRateCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        if(yieldRateRight != null){
            yieldRateRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }
}
