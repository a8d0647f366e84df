package com.elveza.android.fund.ui.candle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.fund.ui.candle.bean.CandlePoint;
import com.elveza.android.fund.ui.candle.bean.FundStickData;

import java.util.List;

/**
 * The day chart of FundCandalChart: the closes of a window of days as a line over the grid, each
 * day's volume (count) as a bar below it. The window ends on the last day given; setScale
 * multiplies the number of days it shows (below 1 fewer, wider days), a scroll moves it back and
 * forth, a long press shows the cross line on the nearest day.
 */
public class FundCandleKLineView extends FundCandleChartView {

    /** Days shown before any zoom, and the fewest a zoom leaves. */
    static final int DEFAULT_VISIBLE = 40;
    static final int MIN_VISIBLE = 10;

    private List<FundStickData> datas;
    private int visibleCount = DEFAULT_VISIBLE;
    private int startIndex;
    private float stickWidth;
    private float priceHeight;
    private float scrollRemainder;

    public FundCandleKLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the days in time order, sets their moving averages, shows the latest window. */
    public void setDataAndInvalidate(List<FundStickData> datas) {
        this.datas = datas;
        CandleDrawUtils.computeMovingAverages(datas);
        startIndex = Math.max(0, size() - visibleCount);
        postInvalidate();
    }

    /** Multiplies the days shown by factor, keeping the last day shown in place. */
    public void setScale(float factor) {
        int end = Math.min(size(), startIndex + visibleCount);
        visibleCount = Math.max(MIN_VISIBLE, Math.round(visibleCount * factor));
        if (size() > 0) {
            visibleCount = Math.min(visibleCount, Math.max(MIN_VISIBLE, size()));
        }
        startIndex = Math.max(0, end - visibleCount);
        postInvalidate();
    }

    int getVisibleCount() {
        return visibleCount;
    }

    int getStartIndex() {
        return startIndex;
    }

    private int size() {
        return datas == null ? 0 : datas.size();
    }

    private int shownCount() {
        return Math.min(visibleCount, size() - startIndex);
    }

    @Override
    protected void prepareLayout() {
        stickWidth = visibleCount == 0 ? 0 : measuredWidth / visibleCount;
        priceHeight = contentBottom * CandleDrawUtils.BAR_WIDTH_RATIO;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        CandleDrawUtils.drawGrid(canvas, measuredWidth, priceHeight);
    }

    @Override
    protected void drawBody(Canvas canvas) {
        int n = shownCount();
        if (n <= 0) {
            return;
        }
        float[] closes = new float[n];
        float[] counts = new float[n];
        for (int i = 0; i < n; i++) {
            closes[i] = (float) datas.get(startIndex + i).getClose();
            counts[i] = (float) datas.get(startIndex + i).getCount();
        }
        float[] range = CandleDrawUtils.getRange(closes);
        if (range[0] > range[1]) {
            CandleDrawUtils.drawYAxisLabels(canvas, range[0], range[1], priceHeight);
            CandleDrawUtils.drawLineChart(canvas, closes, stickWidth, priceHeight, CandleDrawUtils.COLOR_BLUE,
                    range[0], range[1], stickWidth / 2);
        }
        float volumeTop = priceHeight + contentBottom * CandleDrawUtils.BAR_SPACING_RATIO;
        float volumeHeight = contentBottom - volumeTop;
        float maxCount = CandleDrawUtils.getRange(counts)[0];
        if (maxCount <= 0 || volumeHeight <= 0) {
            return;
        }
        Paint paint = new Paint();
        for (int i = 0; i < n; i++) {
            boolean rise = i == 0 || closes[i] >= closes[i - 1];
            paint.setColor(rise ? CandleDrawUtils.COLOR_RISE : CandleDrawUtils.COLOR_FALL);
            float left = i * stickWidth + stickWidth * 0.1f;
            canvas.drawRect(left, contentBottom - counts[i] / maxCount * volumeHeight,
                    left + stickWidth * 0.8f, contentBottom, paint);
        }
    }

    @Override
    protected boolean onScrollChart(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (stickWidth <= 0 || size() <= visibleCount) {
            return false;
        }
        scrollRemainder += distanceX;
        int days = Math.round(scrollRemainder / stickWidth);
        if (days == 0) {
            return false;
        }
        scrollRemainder -= days * stickWidth;
        startIndex = Math.max(0, Math.min(size() - visibleCount, startIndex + days));
        invalidate();
        return true;
    }

    /** Marks the day under xpos with the cross line. */
    @Override
    public void onMyCrossMove(float xpos, float ypos) {
        super.onMyCrossMove(xpos, ypos);
        int n = shownCount();
        if (n <= 0 || stickWidth <= 0) {
            return;
        }
        int i = Math.max(0, Math.min(n - 1, (int) (xpos / stickWidth)));
        CandlePoint point = new CandlePoint(i * stickWidth + stickWidth / 2, ypos);
        point.barWidth = -1;
        point.label = String.valueOf(datas.get(startIndex + i).getClose());
        crossBean = point;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveCross(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            crossMode = false;
            invalidate();
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
