/*
 * Fills a horizontally scrolling row with cards for related subjects, each showing a label, a
 * signed value and a unit. setDetail rebuilds the whole row on every call, sizing the cards from
 * the screen width, and tapping a card opens its description for the given code.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.detail.TextStyle;
import com.elveza.android.fund.fundmarket.util.FundDetailUtil;

import java.util.List;

public class FundDetailSubjects extends LinearLayout {
    private LinearLayout subjectsList;
    private HorizontalScrollView scrollContainer;

    public FundDetailSubjects(Context context) {
        super(context);
        initView(context);
    }

    public FundDetailSubjects(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.f_view_fund_detail_subjects, this);
        subjectsList = (LinearLayout) findViewById(R.id.f_detail_related_subjects);
        scrollContainer = (HorizontalScrollView) findViewById(R.id.f_detail_related_subjects_container);
    }

    /**
     * Returns the horizontal scroll view rather than this layout.
     */
    public View getSubjectsContainer() {
        return scrollContainer;
    }

    /**
     * 填充相关热点
     */
    public void setDetail(List<TextStyle> values, final String Code) {
        final int marginWidth = getResources().getDimensionPixelSize(R.dimen.dip_5);
        final Context context = this.getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Card width leaves room for three 5dp gaps and a 15dp allowance, then divides by 3.2 so
        // about three cards and part of a fourth fit. A 1080px screen where those dimensions are
        // 15px and 45px gives (1080 - 45 - 45) / 3.2 = 309px.
        width = (int) ((width - marginWidth * 3 - getResources().getDimensionPixelSize(R.dimen.dip_15)) / 3.2);
        // Resets the scroll position and removes the old cards, so each call starts again from the
        // first card.
        scrollContainer.scrollTo(0, 0);
        subjectsList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams lp;
        for (final TextStyle v : values) {
            View child = inflater.inflate(R.layout.f_item_subject, subjectsList, false);
            lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = marginWidth;
            child.setLayoutParams(lp);

            TextView title = (TextView) child.findViewById(R.id.subject_title);
            TextView increase;
            increase = (TextView) child.findViewById(R.id.subject_increase);
            //添加红绿颜色，根据实际数据
            increase.setTextColor(Color.parseColor(v.getValue().startsWith("-") ? "#009933" : "#ff3333"));


            TextView time = (TextView) child.findViewById(R.id.subject_time);

            title.setText(v.getLabel());
            increase.setText(v.getValue());
            time.setText(v.getUnit());
            // Both description and Code are captured for the click handler, which logs an event
            // and passes them to FundDetailUtil.
            final String description = v.getDescription();
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logEvent(context, "pz.xx.xgzt");
                    FundDetailUtil.openUrlReplacingSeparator(context, Code, description);
                }
            });
            subjectsList.addView(child);
        }
    }

}
