/*
 * Sets up the order-book panel with a 60 dp header, a 30 dp footer and 11 rows. The header shows
 * the reference-rate label, the rate text when it is set, and a divider. Touch indices are shifted
 * by one before value lookup.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;

import skin.lib.SkinManager;

public class GGTFiveBsView extends FiveBSView {

    public GGTFiveBsView(Context context) {
        super(context);
    }

    public GGTFiveBsView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void initDimensions() {
        super.initDimensions();
        // Runs after the base values are set, so rowHeight is spread over a shorter area.
        footerSpace = DensityUtil.dp(30f);
    }

    @Override
    protected void initLayout() {
        headerHeight = DensityUtil.dp(60);
    }

    @Override
    protected void initLevelCount() {
        levelCount = 11;
    }

    @Override
    public void drawHeader() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // 绘制参考汇率
        paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_15_1));
        // Both text baselines and the divider fall inside the dp(60) header; the second line is
        // skipped while the rate is empty.
        canvas.drawText(getResources().getString(R.string.reference_rate), leftPadding, DensityUtil.dp(28), paint);
        if (!TextUtils.isEmpty(getReferenceRate())) {
            canvas.drawText(getResources().getString(R.string.hk_to_rmb_rate, getReferenceRate()), leftPadding, DensityUtil.dp(45), paint); // 绘制汇率具体值
        }
        paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_9));
        canvas.drawLine(10, DensityUtil.dp(60), viewWidth, DensityUtil.dp(60), paint);
    }

    @Override
    protected float getInitLastY() {
        // Puts the first row's baseline at contentTop, since drawLabels adds one rowHeight first.
        return this.contentTop - rowHeight;
    }

    @Override
    protected int adjustIndex(int selectedIndex) {
        // E.g. touch band 1 reports index 2, sell level four.
        return selectedIndex + 1;
    }


}
