package com.elveza.android.stockdetail.chart.index;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.elveza.android.kline.config.IndexData;
import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.StockBar;
import com.elveza.android.stockdetail.kline.data.ColoredText;
import com.elveza.android.stockdetail.kline.data.KDataBuffer;

/**
 * One index of the K-line page's index view ({@link IndexFactory} gives each type a name): the
 * page's bars turned into the indicator records of stockdetail.indicator, drawn by the indicator
 * of that name (kline.config.IndexData.createIndex) over the visible bars, and its legend for a bar.
 */
public class KLineIndex {

    private final int type;
    private final Rect rect;
    private final BaseIndicator indicator;
    private boolean drawn;

    public KLineIndex(Rect rect, int type) {
        this.rect = rect;
        this.type = type;
        this.indicator = IndexData.createIndex(rect, IndexFactory.getIndexName(type));
    }

    public int getType() {
        return type;
    }

    public Rect getRect() {
        return rect;
    }

    /** Draws the bars from offset up to lastOffset (exclusive), kLineWidth pixels a bar. */
    public void draw(Canvas canvas, KDataBuffer[] buffers, int offset, int lastOffset, int kLineWidth,
            int kDec, int totalCount) {
        if (indicator == null || buffers == null || buffers.length == 0) {
            return;
        }
        BaseIndicator.IndicatorInput input = new BaseIndicator.IndicatorInput();
        input.records = toRecords(buffers);
        input.scale = kDec;
        input.minValue = Math.max(0, offset);
        input.maxValue = Math.min(buffers.length, Math.max(lastOffset, input.minValue));
        input.count = buffers.length;
        input.barWidth = kLineWidth;
        input.cycleType = cycleType();
        indicator.draw(canvas, input);
        drawn = true;
    }

    /** The cycle the indicator scales its values by (0: none given). */
    int cycleType() {
        return 0;
    }

    /** The legend of the bar at index, null before the first draw or without an indicator. */
    public ColoredText[] getIndexText(int index) {
        if (indicator == null || !drawn) {
            return null;
        }
        BaseIndicator.LegendItem[] items = indicator.getItems(index);
        if (items == null) {
            return null;
        }
        ColoredText[] texts = new ColoredText[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = new ColoredText(items[i].text == null ? "" : items[i].text, items[i].color);
        }
        return texts;
    }

    /** A new skin: the indicator reads its colours again. */
    public void onSkinChanged() {
        if (indicator != null) {
            indicator.initColors();
        }
    }

    static StockBar[] toRecords(KDataBuffer[] buffers) {
        StockBar[] bars = new StockBar[buffers.length];
        for (int i = 0; i < buffers.length; i++) {
            KDataBuffer b = buffers[i];
            StockBar bar = new StockBar();
            bar.open = b.open;
            bar.high = b.high;
            bar.low = b.low;
            bar.close = b.close;
            bar.volume = b.volume;
            bar.ddx = b.ddx;
            bar.ddy = b.ddy;
            bar.ddzValue = b.ddz;
            bar.ddzBar = b.ddzExtra;
            bar.trendAmount = b.money;
            int[] by = b.byValues == null ? new int[0] : b.byValues;
            bar.fundFlows = new long[by.length];
            for (int j = 0; j < by.length; j++) {
                bar.fundFlows[j] = by[j];
            }
            bars[i] = bar;
        }
        return bars;
    }
}
