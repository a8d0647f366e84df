package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.index.KLineIndex;
import com.elveza.android.stockdetail.view.controller.KLineFragment;

/**
 * The K-line page's view (layout kline_kview): the hint row (restoration, MA, index and the
 * signal hints), the price chart ({@link KLineView}), the index row and {@link IndexView}, the
 * move line, horizontal line and date label that follow a touched bar, and the zoom buttons.
 */
public class KView extends RelativeLayout {

    private final KLineView kLineView;
    private final IndexView indexView;
    private final TextView fuQuanHint;
    private int fuQuan;

    public KView(Context context, AttributeSet attrs, KLineFragment fragment) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.kline_kview, this, true);
        kLineView = (KLineView) findViewById(R.id.klineview);
        indexView = (IndexView) findViewById(R.id.indexview);
        fuQuanHint = (TextView) findViewById(R.id.tv_fuquanhint);
        kLineView.setFragment(fragment);
        indexView.setKLineFragMentContext(fragment);
    }

    /** Touches on the price chart. */
    public void setTouchListener(View.OnTouchListener listener) {
        kLineView.setOnTouchListener(listener);
    }

    /** Touches on the index view. */
    public void setOnIndexTouchListener(View.OnTouchListener listener) {
        indexView.setOnTouchListener(listener);
    }

    public void setViewPaintListener(KLineView.ViewPaintListener listener) {
        kLineView.setViewPaintListener(listener);
    }

    /** The chart's left margin: the bars start at the views' left edge. */
    public int getMarginLeft() {
        return 0;
    }

    public void setIndexType(int type) {
        indexView.setIndexType(type);
    }

    public int getIndexViewType() {
        return indexView.getIndexType();
    }

    public KLineIndex getIndex() {
        return indexView.getIndex();
    }

    /** The restoration shown: 0 none, 1 forward, 2 backward (the fuquan array's order). */
    public void setFuQuan(int fuQuan) {
        this.fuQuan = fuQuan;
        String[] names = getResources().getStringArray(R.array.fuquan);
        if (fuQuan >= 0 && fuQuan < names.length) {
            fuQuanHint.setText(names[fuQuan]);
        }
    }

    public int getFuQuan() {
        return fuQuan;
    }

    public TextView getTv_KFuQuanHint() {
        return fuQuanHint;
    }

    public long[] getClosePosition() {
        return kLineView.getClosePosition();
    }

    /** The page's data for every part of the view. */
    public void setfinalData(KLineFragment.SharedData sharedData) {
        kLineView.setSharedData(sharedData);
        indexView.setSharedData(sharedData);
    }

    /** Draws the chart and the index again from the data set last. */
    public void paint() {
        kLineView.invalidate();
        indexView.paint();
        indexView.invalidate();
    }
}
