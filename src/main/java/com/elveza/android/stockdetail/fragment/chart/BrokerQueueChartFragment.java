/*
 * Shows a placeholder chart for the current stock. onCreateView returns one full-size ChartView,
 * and onActivate and onInactivate each add one text layer that draws the stock's name and number.
 * The two layers differ only in a bracketed mark in the label. Layers accumulate across calls, and
 * onReset is the only place that removes them. The lifecycle callbacks use chartView, so they rely
 * on onCreateView having run first.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.util.log.LogFactory;
import com.elveza.stock.bean.Stock;

public class BrokerQueueChartFragment extends ChartFragment {
    private static final LogFactory.Logger logger = LogFactory.getLogger("BrokerQueueChartFragment");

    private ChartView chartView;

    public BrokerQueueChartFragment() {
        // 引用 Hack 类，供 Nuwa 热修复使用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ChartView v = new ChartView(getContext());
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        chartView = v;
        return v;
    }

    @Override
    protected void onInactivate() {
        // The stock is captured once per call, so this layer keeps drawing it even if a different
        // stock is bound later, until onReset clears the layers. A null stock fails only when the
        // layer draws.
        final Stock stock = getStock();
        chartView.addLayers(new ChartView.ChartLayer[]{new ChartView.ChartLayer() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setTextSize(25f);
                paint.setColor(0xFF666666);
                // The text size of 25 is in pixels, and the baseline starts at x 10, y 50 in grey
                // 0xFF666666.
                canvas.drawText("经纪队列『钝』：" + stock.getStockName() + "\n" + stock.getStockNum(), 10f, 50f, paint);
            }
        }});
    }

    @Override
    protected void onReset() {
        // Without this, each further onActivate or onInactivate stacks another text layer on top
        // of the earlier ones.
        chartView.clearLayers();
    }

    @Override
    protected void onActivate() {
        // The stock is captured the same way as in onInactivate.
        final Stock stock = getStock();
        chartView.addLayers(new ChartView.ChartLayer[]{new ChartView.ChartLayer() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setTextSize(25f);
                paint.setColor(0xFF666666);
                canvas.drawText("经纪队列：" + stock.getStockName() + "\n" + stock.getStockNum(), 10f, 50f, paint);
            }
        }});
    }
}
