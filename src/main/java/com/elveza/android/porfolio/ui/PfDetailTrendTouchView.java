/*
 * Wraps PfDetailTrendView with an overlay of two dots and a tip box that show the date and two
 * return rates of the chart point under the finger. A press held for the system long-press timeout
 * starts a selection that follows ACTION_MOVE until up or cancel hides it; a plain click selects
 * the point at the press position. lastPoint caches the index on display, so markers move only
 * when the selected index changes, and hideMarkers clears that cache.
 */
package com.elveza.android.porfolio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.display.ui.SimpleScaleTextView;
import com.elveza.android.porfolio.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.portfolio.bean.PfTrendInfo;

/**
 * 详情走势图，可以长按触摸查看具体数据
 */
public class PfDetailTrendTouchView extends RelativeLayout implements View.OnClickListener {
    /**
     * Horizontal gap between the selected point and the tip box, not a gesture threshold.
     */
    private static final int touchSlop = DensityUtil2.dpToPx(10);

    private PfDetailTrendView trendView;

    private View profitDot;
    private View indexDot;
    private View tipLayout;
    private TextView dateText;
    private SimpleScaleTextView profitRateText;
    private SimpleScaleTextView indexRateText;

    /**
     * Recorded on every down; both the long-press task and onClick select at this x.
     */
    private float downX;
    private boolean longPressed = false;

    private LongPressTask longPressTask;
    private PfDetailTrendView.TrendPoint lastPoint;
    private PfDetailTrendView.TrendPoint currentPoint;

    public PfDetailTrendTouchView(Context context) {
        this(context, null);
    }

    public PfDetailTrendTouchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PfDetailTrendTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.pf_layout_detail_trend_touch, this);

        trendView = (PfDetailTrendView) findViewById(R.id.cv_detail_trend);
        profitDot = findViewById(R.id.v_trend_profit_dot);
        indexDot = findViewById(R.id.v_trend_index_dot);
        tipLayout = findViewById(R.id.ll_trend_tip);
        dateText = (TextView) findViewById(R.id.tv_date);
        profitRateText = (SimpleScaleTextView) findViewById(R.id.tv_profit_rate);
        indexRateText = (SimpleScaleTextView) findViewById(R.id.tv_index_rate);

        setOnClickListener(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding when not visible keeps the view from showing a stale selection when it appears
        // again.
        if (visibility != VISIBLE) {
            hideMarkers();
        }
    }

    public void set(PfTrendInfo[] trendInfo) {
        trendView.set(trendInfo);
    }

    @Override
    public void onClick(View v) {
        updateSelection(downX);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees events before the children do; while a long press is active, move and up/cancel are
        // consumed here and never reach super, otherwise normal dispatch keeps click handling
        // working.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                downX = ev.getX();
                schedulePress();
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    updateSelection(ev.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (longPressed) {
                    hideMarkers();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void schedulePress() {
        if (longPressTask == null) {
            longPressTask = new LongPressTask();
        }
        // A single runnable is created once and reposted on each down.
        postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
    }

    final private class LongPressTask implements Runnable {
        @Override
        public void run() {
            // Activates only if the view is still pressed when the timeout expires; disallowing
            // interception stops parent scroll containers from taking the drag.
            if (isPressed()) {
                longPressed = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                updateSelection(downX);
            }
        }
    }

    private void updateSelection(float touchX) {
        PfDetailTrendView.TrendPoint point = trendView.pointAt(touchX);
        currentPoint = point;

        // Markers and tip are redrawn only on an index change; after hideMarkers, lastPoint is
        // null, so the next selection always redraws.
        if (lastPoint == null || lastPoint.index != point.index) {
            updateMarkers();
            updateTip();
            lastPoint = point;
        }
    }

    private void updateMarkers() {
        if (currentPoint == null) {
            return;
        }

        LayoutParams dotParams = (LayoutParams) profitDot.getLayoutParams();
        // Margins place each dot's centre on its point, so the left margin is x minus half the dot
        // width; both dots share x and use the profit dot's width.
        float dotCenterOffset = profitDot.getWidth() * 0.5f;
        int x = (int) (currentPoint.x - dotCenterOffset);
        if (dotParams != null) {
            if (profitDot.getVisibility() != VISIBLE) {
                profitDot.setVisibility(View.VISIBLE);
            }
            dotParams.leftMargin = x;
            dotParams.topMargin = (int) (currentPoint.totalY - dotCenterOffset);
            profitDot.setLayoutParams(dotParams);
        }

        LayoutParams indexParams = (LayoutParams) indexDot.getLayoutParams();
        if (indexParams != null) {
            if (indexDot.getVisibility() != VISIBLE) {
                indexDot.setVisibility(View.VISIBLE);
            }
            indexParams.leftMargin = x;
            indexParams.topMargin = (int) (currentPoint.indexY - dotCenterOffset);
            indexDot.setLayoutParams(indexParams);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateTip() {
        if (currentPoint == null) {
            return;
        }
        tipLayout.setVisibility(View.VISIBLE);

        String rowDate = currentPoint.date;
        // Expects an eight-character date, so 12345678 is shown as 1234-56-78; any other length
        // shows a dash.
        if (rowDate.length() == 8) {
            dateText.setText(rowDate.substring(0, 4) + "-" + rowDate.substring(4, 6) + "-" +
                    rowDate.substring(6, 8));
        } else {
            dateText.setText(NumberFormatUtil.DASH);
        }

        profitRateText.setText("账户收益率：" + currentPoint.totalRate + "%");
        indexRateText.setText("指数收益率：" + currentPoint.indexRate + "%");

        int tipLeft;
        int tipTop;
        // The tip flips away from the nearer edge. With a 500px chart, a point at x 300 is past
        // the middle, so the tip's left edge becomes 300 - tipWidth - touchSlop.
        if (currentPoint.x > trendView.getWidth() * 0.5f) { //on the right, left on the tip:
            tipLeft = (int) currentPoint.x - tipLayout.getWidth() - touchSlop;
        } else { //on the left, right on the tip:
            tipLeft = (int) currentPoint.x + touchSlop;
        }
        // The vertical anchor is the midpoint of the two dots; in the lower half the tip's bottom
        // sits there, in the upper half its top does.
        float yPos = (currentPoint.totalY + currentPoint.indexY) * 0.5f;
        if (yPos > trendView.getHeight() * 0.5f) { //on the bottom, top on the tip:
            tipTop = (int) yPos - tipLayout.getHeight();
        } else { //on the top, bottom on the tip:
            tipTop = (int) yPos;
        }

        LayoutParams params = (LayoutParams) tipLayout.getLayoutParams();
        if (params != null) {
            params.leftMargin = tipLeft;
            params.topMargin = tipTop;
            tipLayout.setLayoutParams(params);
        }
    }

    public void hideMarkers() {
        if (tipLayout.getVisibility() == VISIBLE) {
            tipLayout.setVisibility(View.INVISIBLE);
        }
        if (profitDot.getVisibility() == VISIBLE) {
            profitDot.setVisibility(View.INVISIBLE);
        }
        if (indexDot.getVisibility() == VISIBLE) {
            indexDot.setVisibility(INVISIBLE);
        }
        // Clearing lastPoint makes the next selection redraw even at the same index.
        lastPoint = null;
    }
}
