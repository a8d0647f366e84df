/*
 * Shows a four-step subscription process as text labels inflated from a layout, with the step
 * texts filled in later through setSubscribeProcess. Both constructors run the same setup, so the
 * label array is complete before any caller can set text. Tapping the third step's tag opens a
 * titled help-centre page.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;

public class FundDetailSubscribeProcess extends RelativeLayout {

    private TextView[] stepViews;

    public FundDetailSubscribeProcess(Context context) {
        super(context);
        initView(context);
    }

    public FundDetailSubscribeProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        inflate(context, R.layout.f_view_fund_detail_subscribe_process, this);
        // Holds the four content labels in step order, so setSubscribeProcess can write
        // stepValues[i] into stepViews[i].
        stepViews = new TextView[4];
        stepViews[0] = findViewById(R.id.f_detail_subscribe_process_step1_content);
        stepViews[1] = findViewById(R.id.f_detail_subscribe_process_step2_content);
        stepViews[2] = findViewById(R.id.f_detail_subscribe_process_step3_content);
        // The listener is attached to the step-3 tag view, not to its content label, so only the
        // tag opens the help page.
        findViewById(R.id.f_detail_subscribe_process_step3_tag).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context captured from initView, which is why the parameter is final;
                // the page is help entry q_891.
                FundNavigator.AdPageNavigator.openTitledPage(context, "帮助中心", FundApiUrls.helpMobUrl + "m/q_891.html");
            }
        });
        stepViews[3] = findViewById(R.id.f_detail_subscribe_process_step4_content);
    }

    /**
     * Precondition: stepValues is non-null and has at least four entries, mapped by index 0..3 to
     * steps 1..4. Fewer entries throw ArrayIndexOutOfBoundsException, and any entries past index 3
     * are ignored.
     */
    public void setSubscribeProcess(String[] stepValues) {
        stepViews[0].setText(stepValues[0]);
        stepViews[1].setText(stepValues[1]);
        stepViews[2].setText(stepValues[2]);
        stepViews[3].setText(stepValues[3]);
    }
}
