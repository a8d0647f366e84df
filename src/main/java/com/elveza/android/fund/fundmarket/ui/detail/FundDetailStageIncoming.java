/*
 * Shows four stage-return figures for a fund as label/value pairs, and opens a detail page when
 * the row is tapped. The view starts hidden. setDetail shows it only for funds that are not
 * isNewFund, isPit or isGradeBondA, then picks monetary or ordinary labels and fills values from
 * the fund's earn values. reset clears only the values, setting them to -- in black, and leaves
 * labels and visibility as they are. Each tap is logged before the page opens.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * 基金阶段收益
 */
public class FundDetailStageIncoming extends LinearLayout implements View.OnClickListener,FundDetailContract {

    /**
     * Index i of tagViews and valueViews forms one label/value column, bound to f_detail_tagN and
     * f_detail_valueN with N = i + 1.
     */
    private TextView[] tagViews = new TextView[4];
    private TextView[] valueViews = new TextView[4];
    private FundDetail detail;

    public FundDetailStageIncoming(Context context) {
        this(context, null);
    }

    public FundDetailStageIncoming(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.f_view_fund_detail_stage_incoming, this);
        setBackgroundResource(R.drawable.bg_cell_bottom);
        // Hidden until setDetail decides the fund has stage returns.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Resources resources = getResources();
        setPadding(resources.getDimensionPixelSize(R.dimen.dip_15), resources.getDimensionPixelSize(R.dimen.dip_8),
                resources.getDimensionPixelSize(R.dimen.dip_15), resources.getDimensionPixelSize(R.dimen.dip_8));
        tagViews[0] = (TextView) findViewById(R.id.f_detail_tag1);
        tagViews[1] = (TextView) findViewById(R.id.f_detail_tag2);
        tagViews[2] = (TextView) findViewById(R.id.f_detail_tag3);
        tagViews[3] = (TextView) findViewById(R.id.f_detail_tag4);
        valueViews[0] = (TextView) findViewById(R.id.f_detail_value1);
        valueViews[1] = (TextView) findViewById(R.id.f_detail_value2);
        valueViews[2] = (TextView) findViewById(R.id.f_detail_value3);
        valueViews[3] = (TextView) findViewById(R.id.f_detail_value4);
        // The whole row is the click target rather than the individual values.
        setOnClickListener(this);
    }

    @Override
    public void setDetail(FundDetail detail) {
        // detail must be non-null because it is dereferenced right away. It is stored even when
        // the row gets hidden, so onClick uses the last fund passed.
        this.detail = detail;
        if (detail.isNewFund() || detail.isPit() || detail.isGradeBondA()) {//皮类/新发基金没有阶段收益
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Monetary funds show 14-day and 28-day annualized yields plus 3-month and 1-year returns;
        // other funds show 1 week, 3 months, 1 year and since inception.
        boolean isMonetary = detail.isMonetary();
        tagViews[0].setText(isMonetary ? "14日年化" : "近1周");
        tagViews[1].setText(isMonetary ? "28日年化" : "近3月");
        tagViews[2].setText(isMonetary ? "近3月收益" : "近1年");
        tagViews[3].setText(isMonetary ? "近1年收益" : "成立来");

        double[] earnValues = detail.getEarnValues();
        // Each earn value i fills valueViews[i] with two decimals and a % suffix, colored by
        // FundDetailUtil.getRiseFallColor with black passed as the default; value views past the
        // array's length keep their previous text.
        for (int i = 0; i < earnValues.length; i++) {
            valueViews[i].setText(DisplayFormatUtil.formatDoubleSuffix(earnValues[i], 2, "%"));
            valueViews[i].setTextColor(FundDetailUtil.getRiseFallColor(earnValues[i], Color.BLACK));
        }
    }

    @Override
    public void reset() {
        // Only the values are cleared; labels keep their last text and the visibility is
        // unchanged.
        for (TextView textView : valueViews) {
            textView.setText("--");
            textView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onClick(View v) {
        if (detail == null) {
            return;
        }
        // The tap is logged with the fund code before navigation starts.
        EventLogger.logContextEvent(getContext(),"pz.top.jd","5",detail.getFundCode());
        // Opens multiplechannelsc.html for the current fund, passing 1 as the final argument.
        FundDetailUtil.openDetailPage(getContext(), detail, "multiplechannelsc.html", 1);
    }

    /**
     * Lifecycle and state hooks have no work here; the row is updated only through setDetail and
     * reset.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSaveState(FundDetailFragment.FundDetailState state) {

    }

    @Override
    public void onRestoreState(FundDetailFragment.FundDetailState state) {

    }
}
