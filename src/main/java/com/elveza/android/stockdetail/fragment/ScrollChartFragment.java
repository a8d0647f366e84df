/*
 * Provides shared state and drawing helpers for vertically scrolling chart fragments. The
 * constructor creates a ChartView and one anti-aliased Paint, which every helper reuses. Scrolling
 * is tracked by an offset and an IDLE/SCROLLING state, and flings run on a ValueAnimator.
 * Subclasses call setupScrollAnimator before startFling, which animates from scrollOffset toward a
 * clamped target. The animator's listener sets scrollState and calls the onScrollEnd hook when the
 * fling stops. onActivate reads the orientation parameter and sizes label text, and onReset clears
 * the layers and the scroll position.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

/**
 * 分笔相关页面可滑动图标Fragment
 */

public abstract class ScrollChartFragment extends StockItemBaseFragment {

    //Fling动画

    protected ValueAnimator scrollAnimator;

    protected ChartView chartView;

    /**
     * Vertical content offset in pixels, with 0 showing the top; startFling clamps its targets to
     * [viewHeight - contentHeight, 0], so scrolled offsets are zero or negative.
     */
    protected double scrollOffset = 0;

    protected State scrollState = State.IDLE;

    /** Set when new data lands during a fling: the next animation frame cancels the fling. */
    protected boolean animating = false;

    protected boolean isPortrait = true;

    // -----------------------可滑动图表的基础属性-----------------------------

    protected void setTextSize() {
        // Landscape uses the smaller dimension; label spacing is then 1.5 times the resulting text
        // height, e.g. a 20 px line gives 30 px spacing.
        if (!isPortrait) {
            labelTextSize = AppContext.getContext()
                    .getResources().getDimension(R.dimen.buynsale_textsize_one_small);
        } else {
            labelTextSize = AppContext.getContext()
                    .getResources().getDimension(R.dimen.buynsale_textsize_one);
        }
        labelSpacing = calcTextHeight() * 1.5f;
    }

    protected float labelTextSize;

    /**
     * Sets labelTextSize on the shared paint as a side effect, so later drawing with this paint
     * inherits that size; the height spans the font's top to bottom extent.
     */
    protected float calcTextHeight() {
        paint.setTextSize(labelTextSize);
        return paint.getFontMetrics().bottom - paint.getFontMetrics().top;
    }

    /**
     * label之间的间隔
     */
    protected double labelSpacing;
    //最大滚动范围
    protected double maxScrollValue;

    @Override
    protected void onActivate() {
        // Any parameter value other than the portrait constant, including none, is treated as
        // landscape; setTextSize must come after because it reads isPortrait.
        isPortrait = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        setTextSize();
    }

    // -----------------------可滑动图表的基础属性-----------------------------


    @Override
    protected void onReset() {
        // Drops every drawn layer and returns to the top with no scroll in progress.
        chartView.clearLayers();
        scrollOffset = 0;
        scrollState = State.IDLE;
    }


    protected Paint paint;

    protected Drawable upArrow;

    protected Drawable downArrow;

    protected VelocityTracker velocityTracker;

    protected float flingVelocity;
    protected float pendingOffset;
    protected float pendingVelocity;

    protected boolean isFlinging = false;

    public ScrollChartFragment() {
        this.chartView = new ChartView(AppContext.getContext());
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.upArrow = ColorUtil.getDrawable(R.drawable.price_up_arrow);
        this.downArrow = ColorUtil.getDrawable(R.drawable.price_down_arrow);
    }


    /**
     * 画右侧的滚动条
     */
    protected void drawScrollbar(Canvas canvas) {

        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
        paint.setAlpha(150);
        paint.setStyle(Paint.Style.FILL);

        // The thumb covers the visible window as a fraction of maxScrollValue, scaled to the view
        // height, in a strip 10 to 2 px from the right edge; e.g. height 500, maxScrollValue 2000
        // and offset -300 give top 75 and bottom 200. maxScrollValue must be set and non-zero
        // before drawing.
        canvas.drawRect(
                chartView.getWidth() - 10,
                (int) (Math.abs(this.scrollOffset) / this.maxScrollValue * this.chartView.getHeight()),
                chartView.getWidth() - 2,
                (int) ((this.chartView.getHeight() + Math.abs(this.scrollOffset)) / this.maxScrollValue * this.chartView.getHeight()),
                paint);
    }


    /**
     * Compares with the previous price: rising, falling and unchanged each get their own skin
     * colour.
     */
    protected int getPriceColor(int price, int prevPrice) {
        if (price > prevPrice) {
            return ColorUtil.getColor(R.color.em_skin_color_20);
        } else if (price < prevPrice) {
            return ColorUtil.getColor(R.color.em_skin_color_19);
        } else {
            return ColorUtil.getColor(R.color.em_skin_color_12);
        }
    }

    /**
     * 画文字并使文字垂直对齐
     */
    protected void drawCenteredText(String text, float left, float textPositionY, Paint paint, Canvas canvas) {

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Moves the baseline so the glyph box from top to bottom is centred on textPositionY: y +
        // height/2 - bottom.
        canvas.drawText(text,
                left,
                textPositionY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom,
                paint);
    }


    /**
     * fling 动画
     */
    protected void setupScrollAnimator() {
        // 初始化滚动动画
        scrollAnimator = ValueAnimator.ofInt();
        // The animator starts with no values and startFling supplies them, so this must run before
        // any fling; decelerate factor 2 slows the motion sharply toward the end.
        scrollAnimator.setInterpolator(new DecelerateInterpolator(2));
        // Keeps scrollState in step with the animation: SCROLLING from the start, then IDLE, a
        // cleared isFlinging and the onScrollEnd hook on both end and cancel.
        scrollAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                scrollState = State.IDLE;
                isFlinging = false;
                onScrollEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                scrollState = State.IDLE;
                isFlinging = false;
                onScrollEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                scrollState = State.SCROLLING;
            }
        });

    }


    protected void onScrollEnd() {
        //重写
    }

    /**
     * Fling滑动 可针对不同类型的chart做单独处理
     */
    protected void startFling(double contentHeight) {

        // a is a quarter of the velocity and keeps its sign, so tick = min(800, truncated |v| ×
        // 100) × a points the same way as the fling; e.g. v = 2 gives a = 0.5 and tick = 200 × 0.5
        // = 100 px.
        float a = flingVelocity / 4;
        int tick = (int) (Math.min(800L, (long) Math.abs(flingVelocity) * 100L) * a);
        // Clamps the target to [viewHeight - contentHeight, 0]; e.g. offset -300, height 500 and
        // content 1000 give max(-200, -500) = -200, then min(0, -200) = -200.
        int scrollY = Math.min(0, Math.max((int) (scrollOffset + tick), (int) (chartView.getHeight() - contentHeight)));
        scrollAnimator.setIntValues((int) scrollOffset, scrollY);
        // Duration is the distance divided by |a|, with a floor of 1 ms; the example above moves
        // 100 px at a = 0.5 in 200 ms.
        scrollAnimator.setDuration(Math.max(1, (long) Math.abs((scrollY - scrollOffset) / a)));
        scrollAnimator.start();
    }

    /**
     * 检测滑动 可针对不同类型的chart做单独处理
     */
    protected void checkScrollStart(float x, float y) {

        // Only an idle chart can start scrolling, and only when the move is mostly vertical and
        // flingVelocity, which the caller must have updated, exceeds 0.02 in magnitude.
        if (scrollState == State.IDLE) {

            if (Math.abs(y) > Math.abs(x)) {

                if (Math.abs(flingVelocity) > 0.02) {
                    scrollState = State.SCROLLING;
                }
            }
        }

    }

    /**
     * 画左箭头 (三角形)
     */

    protected void drawLeftArrow(float centerX, float centerY, Paint paint, Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        // The tip sits 4 dp left of the centre and the vertical base runs 6 dp through the centre,
        // so the triangle points left.
        path.moveTo(
                centerX - DensityUtil2.dpToPx(4.0f),//左边指针交点
                centerY);

        path.lineTo(
                centerX,//右边的第一个点
                centerY - DensityUtil2.dpToPx(6.0f) / 2);

        path.lineTo(
                centerX,//右边的第二个点
                centerY + DensityUtil2.dpToPx(6.0f) / 2);

        path.lineTo(//回到开始的位置
                centerX - DensityUtil2.dpToPx(4.0f),
                centerY);

        canvas.drawPath(path, paint);
    }

    /**
     * 画右箭头 (三角形)
     */

    protected void drawRightArrow(float centerX, float centerY, Paint paint, Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();
        // Mirror of drawLeftArrow, with the tip 4 dp right of the centre.
        path.moveTo(
                centerX + DensityUtil2.dpToPx(4.0f),//右边指针交点的
                centerY);

        path.lineTo(
                centerX,//左边的第一个点
                centerY - DensityUtil2.dpToPx(6.0f) / 2);

        path.lineTo(
                centerX,//左边的第二个点
                centerY + DensityUtil2.dpToPx(6.0f) / 2);

        path.lineTo(//回到开始的位置
                centerX + DensityUtil2.dpToPx(4.0f),
                centerY);

        canvas.drawPath(path, paint);
    }

    /**
     * scrollState moves between these two values through checkScrollStart, the animator listener
     * and onReset.
     */
    enum State {
        //正在滑动
        SCROLLING,
        //静止状态（不再滑动）
        IDLE
    }
}
