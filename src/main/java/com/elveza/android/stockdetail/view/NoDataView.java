/*
 * Placeholder for a chart with no data. onDraw fills the background and strokes a frame that is
 * inset by the axis-label margins and spans 10% to 90% of the height. It then draws a centred
 * "暂无数据，点击刷新" prompt with the no_data_flag image above it. The image is decoded whenever a draw
 * finds it missing or recycled, and it is recycled on detach. Width comes from ScreenSize.width,
 * and height comes from mHeight unless setHeight replaces it.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.Logger3;

public class NoDataView extends MinReskinView {
    private Bitmap noDataBitmap = null;
    protected int width = 0;
    protected int height = 0;
    /**
     * Both margins are measured once during construction, from the text widths that the side
     * labels need.
     */
    protected float marginLeft = getMarginLeft();
    protected float marginRight = getMarginRight();

    public NoDataView(Context context) {
        super(context);
        width = ScreenSize.width;
        height = mHeight;
    }

    /**
     * 获取左边的宽度
     */
    public int getMarginLeft() {
        Paint paint = new Paint();
        paint.setTextSize(AppContext.getInstance().getResources().getDimension(R.dimen.minline_textsize_left));
        // Makes room for the widest left-axis price label, using the sample "99999.99", plus the
        // side padding.
        int marginLeft = (int) (paint.measureText("99999.99") + getResources().getDimension(R.dimen.stock_detail_bar_pad_side));
        paint.reset();
        Logger3.debug("", "marginLeft is ==>>>" + marginLeft);
        return marginLeft;
    }

    /**
     * 获取右边的宽度
     */
    public int getMarginRight() {
        Paint paint = new Paint();
        paint.setTextSize(AppContext.getInstance().getResources().getDimension(R.dimen.minline_textsize_left));
        // The same measurement for the right-axis percentage label, using the sample "99.00%".
        int marginRight = (int) (paint.measureText("99.00%") + getResources().getDimension(R.dimen.stock_detail_bar_pad_side));
        paint.reset();
        Logger3.debug("", "marginRight is ==>>>" + marginRight);
        return marginRight;
    }

    @Override
    public void paint() {
    }

    void initBitmap() {
        this.noDataBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.no_data_flag);
    }

    /**
     * 视图绘图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (null == noDataBitmap || noDataBitmap.isRecycled()) {
            initBitmap();
        }
        paintFrame(canvas);
        paintRemindStr(canvas);
        super.onDraw(canvas);
    }

    /**
     * 绘制边框
     * 
     * @param canvas
     */
    protected void paintFrame(Canvas canvas) {
        mPaint = new Paint();
        mPaint.setColor(bg_color);
        mPaint.setStyle(Paint.Style.FILL);
        // The fill spans mWidth, while the frame uses width, which comes from ScreenSize.
        canvas.drawRect(0, 0, mWidth, height, mPaint);

        // 边框线颜色
        mPaint.setColor(frame_color);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(marginLeft, 0.1F * height, width - marginRight, 0.9F * height - 1, mPaint);
    }

    /**
     * 绘制"暂无数据，点击刷新"
     * 
     * @param canvas
     */
    private void paintRemindStr(Canvas canvas) {
        mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_remind));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textHeight = (int) (fm.bottom - fm.top);
        int baseLine = (int) fm.bottom;
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_remind));
        mPaint.setColor(text_gray);
        mPaint.setAntiAlias(true);
        // Centres the text within the frame. For example, width 720, margins 100 and 80 and a text
        // width of 300 give x = 100 + 120 = 220. The baseline sits 60% of the way down the space
        // left after textHeight, less fm.bottom.
        canvas.drawText("暂无数据，点击刷新", marginLeft + (width - marginLeft - marginRight - (int) mPaint.measureText("暂无数据，点击刷新")) / 2,
                textHeight + (height - textHeight) * 0.6F - baseLine, mPaint);

        float x = marginLeft + (width - marginLeft - marginRight - noDataBitmap.getWidth()) / 2;
        // The image's bottom edge rests on the vertical middle of the view; height/2 uses integer
        // division.
        float y = height / 2 - noDataBitmap.getHeight();
        canvas.drawBitmap(noDataBitmap, x, y, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After recycling, the noDataBitmap field still refers to the recycled bitmap, because
        // only the varargs array slot is set to null. As a result, onDraw's isRecycled check
        // decodes a fresh image.
        recycleBitmap(noDataBitmap);
    }

    /**
     * 设置视图高度
     * 
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void recycleBitmap(Bitmap... bitmap) {
        // Null or empty input does nothing, and null or already-recycled entries are skipped.
        if (null == bitmap || bitmap.length == 0) {
            return;
        }
        for (int i = 0; i < bitmap.length; i++) {
            if (bitmap[i] != null && !bitmap[i].isRecycled()) {
                bitmap[i].recycle();
                bitmap[i] = null;
            }
        }
    }
}
