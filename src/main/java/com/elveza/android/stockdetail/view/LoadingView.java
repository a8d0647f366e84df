/*
 * Draws the placeholder shown while the time-share chart loads: a background fill, a bordered
 * chart frame inset by left and right margins, and a gray "loading, please wait" message centred
 * inside that frame. The margins are measured from sample label strings at the chart's label text
 * size, so the frame leaves room for labels as wide as those samples. onDraw paints the frame and
 * then the message before handing over to the superclass drawing.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtils.Logger3;

/**
 * 分时图loading view
 */
public class LoadingView extends MinReskinView {
    protected int width = 0;
    protected int height = 0;

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * these measurements have the view's resources available but run before width and height are
     * set.
     */
    protected float marginLeft = getMarginLeft();
    protected float marginRight = getMarginRight();

    /**
     * Replaces the height taken from mHeight at construction; the next draw uses it for the frame
     * and for vertical text centring.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public LoadingView(Context context) {
        super(context);
        // Width is the screen width, not the laid-out width; the frame and text centring use it,
        // while the background fill uses mWidth.
        this.width = ScreenSize.width;
        this.height = this.mHeight;

    }

    /**
     * 计算Y轴文字左边宽度
     */
    public int getMarginLeft() {
        Paint paint = new Paint();
        Resources resources = AppContext.getContext().getResources();
        // Text size comes from the application-wide resources and the padding from the view's own;
        // the margin is the width of "99999.99" plus that padding, truncated to int.
        paint.setTextSize(resources.getDimension(R.dimen.minline_textsize_left));
        // 测量左边隔离宽度
        int marginLeft =
                (int) (paint.measureText("99999.99") + this
                        .getResources().getDimension(R.dimen.stock_detail_bar_pad_side));
        paint.reset();
        Logger3.log("", "marginLeft is ==>>>" + marginLeft);

        return marginLeft;
    }

    /**
     * 计算Y轴文字右边宽度
     */
    public int getMarginRight() {
        Paint paint = new Paint();
        Resources resources = AppContext.getContext().getResources();
        // Same measurement as getMarginLeft, but with the sample "99.00%" for the right-hand
        // labels.
        paint.setTextSize(resources.getDimension(R.dimen.minline_textsize_left));
        // 测量右边隔离宽度
        int marginRight =
                (int) (paint.measureText("99.00%") + this
                        .getResources().getDimension(R.dimen.stock_detail_bar_pad_side));
        paint.reset();
        Logger3.log("", "marginRight is ==>>>" + marginRight);
        return marginRight;
    }

    /**
     * override super class method
     */
    @Override
    public void paint() {
        return;
    }

    protected void onDraw(Canvas canvas) {
        paintFrame(canvas);
        paintRemindStr(canvas);

        // The superclass drawing runs last, so anything it paints lands on top of the frame and
        // message.
        super.onDraw(canvas);
    }

    /**
     * 绘制底部分时走势图边框
     */
    protected void paintFrame(Canvas canvas) {
        mPaint = new Paint();
        mPaint.setColor(bg_color);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, mWidth, height, mPaint);
        mPaint.setStrokeWidth(1.0F);
        mPaint.setColor(frame_color);
        mPaint.setStyle(Paint.Style.STROKE);

        // The frame covers the middle 80% of the height: with height 200 it runs from y=20 to
        // y=179.
        canvas.drawRect(marginLeft, 0.1f * height, width - marginRight, 0.9f
                * height - 1, mPaint);
    }

    private void paintRemindStr(Canvas canvas) {
        mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimension(
                R.dimen.minline_textsize_remind));

        FontMetrics fm = mPaint.getFontMetrics();
        int fontHeight = (int) (fm.bottom - fm.top);
        int due2bottom = (int) fm.bottom;
        mPaint.setTextAlign(Align.LEFT);
        mPaint.setStyle(Style.FILL);
        mPaint.setTextSize(getResources().getDimension(
                R.dimen.minline_textsize_remind));
        mPaint.setColor(text_gray);
        mPaint.setAntiAlias(true);

        String str = "正在载入，请稍候...";

        // 将字符居中显示
        float startX =
                marginLeft
                        + ((width - marginLeft - marginRight) - (int) mPaint
                                .measureText(str)) / 2;
        // Integer arithmetic: with height 200, fontHeight 30 and bottom 6 the baseline is 85 + 30
        // - 6 = 109, which puts the centre of the text's top-to-bottom box at y=100.
        canvas.drawText(str, startX,
                (height - fontHeight) / 2 + fontHeight - due2bottom, mPaint);
    }
}
