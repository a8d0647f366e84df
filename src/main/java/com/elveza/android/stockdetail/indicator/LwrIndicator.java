/*
 * Computes two smoothed series, LWR1 and LWR2, from StockIndicators.percentFromHigh and draws each
 * as one continuous path across the visible bars, with a two-entry legend. draw chooses the
 * periods and allocates lwr1 and lwr2, which computeLwr fills. It then scales from their combined
 * range, strokes both paths and prints labels. getItems reads the arrays left by the last draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

/**
 * 功能：LWR指标
 */
public class LwrIndicator extends BaseIndicator
{
    /**
     * Indexed by bar and rounded to two decimals; bar 0 stays 0.
     */
    private double[] lwr1;
    private double[] lwr2;
    private int[] defaultParams = {9, 3, 3}; // 参数缺省值
    // 颜色设定
	private int color1, color2;

    public LwrIndicator(Rect bound)
    {
        bounds = bound;
		
   	    // 初始化颜色
		color1 = neutralColor; color2 = series1Color;
   }

    @Override
    public void draw(Canvas canvas, IndicatorInput input)
    {
		// 绘制前准备工作
		
		canvas.save();
		canvas.clipRect(bounds);
				
		// 取得参数
        int[] params;
        // Three periods are needed, otherwise {9,3,3}: the percentFromHigh window, the LWR1 weight
        // and the LWR2 weight.
        if (input.periods == null || input.periods.length != 3)
            params = defaultParams;
        else
            params = input.periods;
        
		// 计算指标值		
        lwr1 = new double[input.records.length];
        lwr2 = new double[input.records.length];
        computeLwr(input.records, input.records.length, params);

		// 计算最大值、最小值        
        double[] lwr1Range = NumberFormatUtil.findDoubleRange(lwr1, input.maxValue, 0, 0, Math.max(input.minValue, params[0]-1));
        double lwr1Max = lwr1Range[0];
        double lwr1Min = lwr1Range[1];
        double[] lwr2Range = NumberFormatUtil.findDoubleRange(lwr2, input.maxValue, 0, 0, Math.max(input.minValue, params[0]-1));
        double lwr2Max = lwr2Range[0];
        double lwr2Min = lwr2Range[1];

		double maxValue = lwr1Max>lwr2Max?lwr1Max:lwr2Max;
		double minValue = lwr1Min<lwr2Min?lwr1Min:lwr2Min;
        // Equal bounds would divide by zero in the y mapping, so 0..1 is used.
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
		
		// barData[i]的起始坐标是: x=x0+i*barWidth+(barWidth/2-1), y=y0+height-(barData[i]-minValue)/(maxValue-minValue)*height
		// 柱线的长度是barWidth
        int dx = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;

        Paint paint = new Paint();
        // STROKE keeps the open paths from being filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        
        double x, y1,y2;
		// first and first2 record whether each path has had its moveTo, so the first visible bar
		// starts a path and every later bar extends it.
		int first = 0;
        Path path1 = new Path();
		int first2 = 0;
        Path path2 = new Path();
		// Every visible bar, the last included, adds a point dx right of its slot, with v mapped
		// to y0 - height*(v-max)/(max-min).
		for (int i=input.minValue; i<input.maxValue; i++)
        {
		    // LWR1
		    x = x0+(i-input.minValue)*barWidth+dx;
		    y1 = y0 - height*(lwr1[i]-maxValue)/(maxValue-minValue);
            if (first == 0)
            {
            	path1.moveTo((float)x, (float)y1);            	
        	    first = 1;	
            }             
   	        else
       	    	path1.lineTo((float)x, (float)y1);            	
			
		    // LWR2
		    y2 = y0 - height*(lwr2[i]-maxValue)/(maxValue-minValue);
            if (first2 == 0)
            {
            	path2.moveTo((float)x, (float)y2);            	
        	   	first2 = 1;	
            }             
   	        else
       	    	path2.lineTo((float)x, (float)y2);
        }

        paint.setColor(color1);
		canvas.drawPath(path1, paint);
		paint.setColor(color2);
		canvas.drawPath(path2, paint);
        
        canvas.restore();
		
		// 设置刻度值
		
        DecimalFormat formatter = new DecimalFormat("#0.00");

        drawLabels(canvas, bounds,formatter.format(maxValue),formatter.format((minValue+maxValue)/2),formatter.format(minValue));
    }

    @Override
    public LegendItem[] getItems(int pos)
    {
        LegendItem[] items = new LegendItem[2];

		// 指标值
        DecimalFormat formatter = new DecimalFormat("#0.00");
        
        items[0] = new LegendItem();
		items[0].color = color1;
		items[0].text = "LWR1:" + formatter.format(lwr1[pos]);

        items[1] = new LegendItem();
		items[1].color = color2;
		items[1].text = "LWR2:" + formatter.format(lwr2[pos]);

        return items;
    }

	/**
	 * 计算lwr指标
	 */
    public void computeLwr(StockBar[] records, int records_length, int[] params)
    {
        // An empty or null record set leaves both arrays at their allocated zeros.
        if (records_length <= 0 || records == null) 
        	return;
        
        double[] rsv = new double[records_length];
        for (int i = 0; i < records_length; i++)
        {
            rsv[i] = StockIndicators.percentFromHigh(records, records_length, i, params[0], 0);
            // LWR1 at bar 1 smooths rsv[1] with rsv[0] as the previous value, then chains on its
            // own previous value with weight params[1].
            if (i == 1)
            {
                lwr1[i] = StockIndicators.weightedAverage(rsv[i], params[1], 1, rsv[i - 1]);
            }
            else if (i > 1)
            {
                lwr1[i] = StockIndicators.weightedAverage(rsv[i], params[1], 1, lwr1[i - 1]);               
            }
            // LWR2 at bar 1 is seeded with lwr1[0], which is 0, then chains on its own previous
            // value with weight params[2].
            if (i == 1)
            {
                lwr2[i] = StockIndicators.weightedAverage(lwr1[i], params[2], 1, lwr1[i-1]);
            }
            else if (i > 1)
            {
                lwr2[i] = StockIndicators.weightedAverage(lwr1[i], params[2], 1, lwr2[i-1]);
            }
        }
        // round it to 2 digits.
        for (int i = 0; i < records_length; i++)
        {
            lwr1[i] = Math.round(lwr1[i]*100)/100.0;
            lwr2[i] = Math.round(lwr2[i]*100)/100.0;
        }
        
    }
	
}
