/*
 * Computes K, D and J from the percentage that StockIndicators.percentFromLow gives over a window,
 * and draws them as three line series with a four-entry legend. draw picks the three periods, sets
 * the first drawable bar of each series and fills values through computeKd. It then takes the
 * combined range from bar 2 onward and paints segments between adjacent visible bars plus
 * two-decimal labels. getItems reads values at pos, so it needs a prior draw with pos inside the
 * record range.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

/**
 * 功能：KDJ指标
 */
public class KdjIndicator extends BaseIndicator
{
    /**
     * Rows K, D, J, each indexed by bar and rounded to two decimals.
     */
    private double[][] values;// K,D,J
    /**
     * K begins at params[1]-1 and D and J at params[2]-1, i.e. bar 2 for each with the defaults.
     */
    private int[] startIndex;
    private int[] defaultParams = {9,3,3}; // 参数缺省值
    
	int colorK,colorD,colorJ;

    public KdjIndicator(Rect bound)
    {
    	bounds = bound;
    	
    	colorK = neutralColor; colorD = series1Color; colorJ = series2Color;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input)
    {
		// 绘制前准备工作		
		
		canvas.save();
		canvas.clipRect(bounds);
			
		values = new double[3][input.records.length];

		// 取得参数		
        int[] params;
        // Exactly three periods are needed, otherwise {9,3,3}: the percentFromLow window, the K
        // weight and the D weight.
        if (input.periods == null || input.periods.length != 3)
            params = defaultParams;
        else
            params = input.periods;
		
		// 计算指标值
        startIndex = new int[3]; // 起始计算的位置
        startIndex[0] = params[1] - 1;
        startIndex[1] = startIndex[2] = params[2] - 1;
        computeKd(input.records, input.records.length, params);

		// 计算最大值、最小值
		
        double[] kRange = NumberFormatUtil.findDoubleRange(values[0], input.maxValue, 0, 0, Math.max(input.minValue, 2));
        double kMax = kRange[0];
        double kMin = kRange[1];
        double[] dRange = NumberFormatUtil.findDoubleRange(values[1], input.maxValue, 0, 0, Math.max(input.minValue, 2));
        double dMax = dRange[0];
        double dMin = dRange[1];
        double[] jRange = NumberFormatUtil.findDoubleRange(values[2], input.maxValue, 0, 0, Math.max(input.minValue, 2));
        double jMax = jRange[0];
        double jMin = jRange[1];

		double maxValue = kMax>dMax?kMax:dMax;  maxValue = maxValue>jMax?maxValue:jMax;
		double minValue = kMin<dMin?kMin:dMin;  minValue = minValue<jMin?minValue:jMin;
        // Flat data would divide by zero in the y mapping, so 0..1 is used.
        if (minValue == maxValue)
        {
            minValue = 0;
            maxValue = 1;
        }
		
		// 绘制图形
		
		// 图形区的位置
        int x0 = bounds.left + 1;
        int y0 = bounds.top;
        int height = bounds.height();
		
		// BAR[i]的起始坐标是: x=x0+i*barWidth+(barWidth/2-1), y=y0+height-(barData[i]-minValue)/(maxValue-minValue) * height
		// 柱线的长度是 barWidth
        int dx = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;

        double x1, x2, y1, y2;
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        
        // Stops one bar early because each segment reaches bar i+1; value v maps to y0 -
        // height*(v-max)/(max-min), so max is at the top edge.
        for (int i = input.minValue; i < input.maxValue - 1; i++)
        {
            // K
            x1 = x0 + (i - input.minValue) * barWidth + dx;
            x2 = x1 + barWidth;
			if (i>=startIndex[0]) 
            {
                y1 = y0 - height * (values[0][i] - maxValue) / (maxValue - minValue);
                y2 = y0 - height * (values[0][i + 1] - maxValue) / (maxValue - minValue);
                paint.setColor(colorK);
                canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
            }
            // D
            if (i>=startIndex[1]) 
            {
                y1 = y0 - height * (values[1][i] - maxValue) / (maxValue - minValue);
                y2 = y0 - height * (values[1][i + 1] - maxValue) / (maxValue - minValue);
                paint.setColor(colorD);
                canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
            }
            // J
            if (i>=startIndex[2]) 
            {
                y1 = y0 - height * (values[2][i] - maxValue) / (maxValue - minValue);
                y2 = y0 - height * (values[2][i + 1] - maxValue) / (maxValue - minValue);
                paint.setColor(colorJ);
                canvas.drawLine((int) x1, (int) y1, (int) x2, (int) y2, paint);
            }
        }
        
        canvas.restore();
		
		// 设置刻度值
		
        DecimalFormat formatter = new DecimalFormat("#0.00");

        drawLabels(canvas,bounds,formatter.format(maxValue),formatter.format((minValue+maxValue)/2),formatter.format(minValue));
    }

    @Override
    public LegendItem[] getItems(int pos)
    {
		// 指标名称区			
		// 中文字段,XX线:指标值
        LegendItem[] items = new LegendItem[4];
        // The fourth entry is an empty label in textColor after the K, D and J entries.
        items[3] = new LegendItem();
		items[3].color = textColor;
        items[3].text = "";

		// 指标值
        DecimalFormat formatter = new DecimalFormat("#0.00");
        
        items[0] = new LegendItem();
        items[0].color = colorK;
		// Unlike draw, no startIndex check is made, so early bars show their seed values.
		items[0].text = "K:" + formatter.format(values[0][pos]);
		
        items[1] = new LegendItem();
		items[1].color = colorD;
		items[1].text = "D:" + formatter.format(values[1][pos]);
		
        items[2] = new LegendItem();
		items[2].color = colorJ;
		items[2].text = "J:" + formatter.format(values[2][pos]);
		
        return items;
    }

    /**
	 * 计算KD指标
	 */
    public void computeKd(StockBar[] records, int records_length, int[] params)
    {
        // K at bar 0 stays 0 from allocation. Bar 1 smooths rsv[1] with rsv[0] as the previous
        // value, and later bars use the previous K, all with weight params[1].
        double[] rsv = new double[records_length];
        for (int i = 0; i < records_length; i++)
        {
            rsv[i] = StockIndicators.percentFromLow(records, records_length, i, params[0], 0);
            if (i == 1)
            {
                values[0][i] = StockIndicators.weightedAverage(rsv[i], params[1], 1, rsv[i-1]);
            }
            else if (i > 1)
            {
                values[0][i] = StockIndicators.weightedAverage(rsv[i], params[1], 1, values[0][i-1]);
            }
            // D copies K through bar 2 and is smoothed with weight params[2] only from bar 3.
            if (i > 2)
            {
                values[1][i] = StockIndicators.weightedAverage(values[0][i], params[2], 1, values[1][i-1]);
            }			
            else
            {
                values[1][i] = values[0][i];
            }
            // J = 3K - 2D, e.g. K 60 and D 50 give 80. Before bar 2 J copies K, and at bar 2 it
            // also equals K because D does.
            if (i >= 2)
                values[2][i] = 3*values[0][i] - 2*values[1][i];
            else
                values[2][i] = values[0][i];
        }        
        // round values at 2 digits.
        for(int i = 0; i < records_length; i++)
        {
            values[0][i] = Math.round(values[0][i]*100)/100.0;
            values[1][i] = Math.round(values[1][i]*100)/100.0;
            values[2][i] = Math.round(values[2][i]*100)/100.0;            
        }        
    }
}
