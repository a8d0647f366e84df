/*
 * Quote panel variant with a 60 dp header showing the reference rate, 11 rows and a 30 dp bottom
 * margin. Rows start one spacing above baseY, and the top and bottom price hooks are left empty,
 * so sale 5 is the first visible row.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;

/**
 * 用于交易界面的港股通五档买卖view
 */
public class GGTFiveBsView extends FiveBSView {

    public GGTFiveBsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGTFiveBsView(Context context) {
        super(context);
    }

    @Override
    protected void initDimensions() {
        super.initDimensions();
        // Raised after the base values so the last row stops 30 dp above the bottom.
        bottomMargin = DensityUtil.dip2px(30.0F);
    }

    @Override
    protected void initHeaderHeight() {
        // Matches the divider drawn at 60 dp in paintHeadContent, so baseY starts below it.
        headerHeight = DensityUtil.dip2px(60.0F);
    }

    @Override
    protected void initLevelCount() {
        levelCount = 11;
    }

    @Override
    public void paintHeadContent() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(0xff333333);
        canvas.drawText(getResources().getString(R.string.reference_rate), textLeft, DensityUtil.dip2px(28.0F), paint);
        // The rate line is drawn only when a reference rate is set. Its baseline is at 45 dp,
        // below the title's at 28 dp.
        if (!TextUtils.isEmpty(getReferenceRate())) {
            canvas.drawText(getResources()
                            .getString(R.string.hk_to_rmb_rate, getReferenceRate()), textLeft, DensityUtil.dip2px(45.0F),
                    paint);
        }
        paint.setColor(getResources().getColor(R.color.minute_view_frame_line_color));
        canvas.drawLine(10, DensityUtil.dip2px(60.0F), viewWidth, DensityUtil.dip2px(60.0F), paint);
    }

    @Override
    protected float getInitLastY() {
        // One spacing above baseY is the unused top-price position, which puts sale 5 on the first
        // row at baseY.
        return baseY - rowSpacing;
    }


    @Override
    protected int adjustLevel(int selectedIndex) {
        // Shifts by one because on-screen row 0 shows sale 5, which is level 1 in valueAt.
        return selectedIndex + 1;
    }

}
