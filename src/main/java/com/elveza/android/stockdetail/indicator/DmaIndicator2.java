/*
 * Draws the LON oscillator as coloured columns around a dotted zero line, together with a LON line
 * and its moving average LONMA, and supplies their legend. draw picks the period, sets startIndex
 * and fills values via computeDma. It then builds a range that always includes 0 and paints
 * columns, segments and two-decimal labels. computeDma accumulates a volume-weighted close change,
 * smooths it with two weighted averages and takes their difference. getItems reads values and
 * startIndex as draw left them, so it needs a prior draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 功能：LON指标(LON,LONMA)
 */
public class DmaIndicator2 extends BaseIndicator
{    
    /**
     * Allocated to input.records length in draw; row 1 is later replaced by the array from
     * StockIndicators.movingAverage.
     */
    double[][] values; // 0:LON, 1:LONMA     
    
	/**
	 * First bar index shown for each series; bars before it get no column, line or legend value.
	 */
	private int[] startIndex;
    private int[] defaultParams = {10}; // 参数缺省值

    public DmaIndicator2(Rect bound)
    {
    	bounds = bound;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input)
    {
		// 绘制前准备工作
		
		canvas.save();
		canvas.clipRect(bounds);
			
		values = new double[2][input.records.length];		
		// 取得参数
        int[] params;
        // Only a single-element periods array is used; anything else, including null, falls back
        // to {10}.
        if (input.periods == null || input.periods.length != 1)
            params = defaultParams;
        else
            params = input.periods;
        
        // 计算指标值
        startIndex = new int[2]; // 起始计算的位置
        // LON starts at bar 19 whatever the period, and LONMA starts params[0]-1 bars later, e.g.
        // at bar 28 with the default 10.
        startIndex[0] = 20 - 1;
        startIndex[1] = startIndex[0] + params[0] - 1;
        computeDma(input.records, input.records.length, input.scale, params);
        
        // 计算最大值、最小值
		
        double[] range1 = NumberFormatUtil.findDoubleRange(values[0], input.maxValue, 0, 0, Math.max(input.minValue, startIndex[0]));
        double dddMin = range1[1];
        double dddMax = range1[0];
        double[] range2 = NumberFormatUtil.findDoubleRange(values[1], input.maxValue, 0, 0, Math.max(input.minValue, startIndex[1]));
        double amaMin = range2[1];
        double amaMax = range2[0];

		// 范围总是包含０刻度
		double minValue = Math.min(0, dddMin<amaMin?dddMin:amaMin);
		double maxValue = Math.max(0, dddMax>amaMax?dddMax:amaMax);

        if(maxValue==minValue)  // 修正最大最小值一样导致除0
        	{
            minValue=0;
            maxValue=1;
        	}
		
        // 绘制图形
		
        int x0 = bounds.left + 1;
        int y0 = bounds.top;
        int x1 = x0 + bounds.width();
        int height = bounds.height();
        
        // BAR[i]的起始坐标是: x=x0+i*barWidth+(barWidth/2-1), y=y0+height-(barData[i]-minValue)/(maxValue-minValue) * height
        // 柱线的长度是 barWidth
        int dx = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;
        
        double x, x2, y1, y2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        
		// Pixel row of value 0; e.g. height 100, max 30 and min -10 give y0+75. scale is pixels
		// per unit, so v maps to offset0 - v*scale.
		double offset0 = y0+(height * maxValue) / (maxValue - minValue);  // ０刻度的y坐标
        double scale = (double) height / (maxValue - minValue);

		// ０刻度线
		paint.setColor(highColor);
		// Dotted by plotting every second pixel across the width of bounds.
		for(int index = x0; index < x1;index+=2)
		{
			canvas.drawPoint(index, (float)offset0, paint);
		}

        for (int i = input.minValue; i < input.maxValue; i++)
        {
            x = x0 + (i - input.minValue) * barWidth + dx;
			// 柱线
			if (i>=startIndex[0])
			{
    			y2 = offset0 - values[0][i] * scale;
                // 按正负取颜色
                if(values[0][i]>0)
                {
                    paint.setColor(highColor);
                }else
                {
                    // Converting the double to BigDecimal compares exactly, so only a true zero
                    // takes the neutral branch.
                    BigDecimal currValue = new BigDecimal(values[0][i]);
                    if (currValue.compareTo(new BigDecimal(0)) == 0)
                    {
                        paint.setColor(this.neutralColor);
                    }
        			else
        			{
        				y2 = Math.abs(values[0][i]) * scale + offset0;
	                    paint.setColor(this.lowColor);
        			}
                }
    			canvas.drawLine((int) x, (int) offset0, (int) x, (int) y2, paint);                
			}
				
			// LON and LONMA segments join bar i to i+1, so the last visible bar adds only its
			// column.
			if (i >= input.maxValue - 1) continue;
				
			// LON
            x2 = x + barWidth;	
			if (i>=startIndex[0]) 
            {
                y1 = y0 - height * (values[0][i] - maxValue) / (maxValue - minValue);
                y2 = y0 - height * (values[0][i + 1] - maxValue) / (maxValue - minValue);
                paint.setColor(this.neutralColor);
                canvas.drawLine((int) x, (int) y1, (int) x2, (int) y2, paint);
            }			
            // LONMA
            if (i>=startIndex[1]) 
            {
                y1 = y0 - height * (values[1][i] - maxValue) / (maxValue - minValue);
                y2 = y0 - height * (values[1][i + 1] - maxValue) / (maxValue - minValue);
                paint.setColor(this.series1Color);
                canvas.drawLine((int) x, (int) y1, (int) x2, (int) y2, paint);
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
        LegendItem[] items = new LegendItem[2];

		// 指标值
        DecimalFormat formatter = new DecimalFormat("#0.00");
        
        items[0] = new LegendItem();
		items[0].color = neutralColor;
		// The text stays empty before each series' start bar, matching the bars draw leaves out.
		if (pos>=startIndex[0])
			items[0].text = "LON:" + formatter.format(values[0][pos]);
		else
			items[0].text = "";
        
        items[1] = new LegendItem();
		items[1].color = series1Color;
		if (pos>=startIndex[1])			
			items[1].text = "LONMA:" + formatter.format(values[1][pos]);
		else
			items[1].text = "";
        
        return items;
    }

	/**
	 * 计算LON指标
	 */
    private void computeDma(StockBar[] records, int records_length, int scale, int[] params)
    {
        int scaleNum = 1;
        for (int i = 0; i < scale; i++)
        {
            scaleNum *= 10;
        }
		
        double high_low_n, dma_n;
		double[] values1 = new double[records_length];
        values1[0] = 0.0;
        double[] values2 = new double[records_length];
		double[] values3 = new double[records_length];
        // values1 is a running sum from bar 1. Each step adds (volume[i-1]+volume[i]) / high_low_n
        // * (close[i]-close[i-1]), where high_low_n is 100 times highestHigh minus lowestLow over
        // a window of 2. e.g. high_low_n 200, volumes 100 and 300 and a close rise of 5 add 10,
        // while a zero spread adds 0 instead of dividing by zero.
        for (int i = 1; i < records_length; i++)
        {
            high_low_n = (StockIndicators.highestHigh(records, records_length, i, 2L) - StockIndicators.lowestLow(records, records_length, i, 2L)) * 100.0;
            dma_n = (high_low_n != 0) ? (records[i - 1].volume + records[i].volume) / high_low_n * (records[i].close - records[i - 1].close) : 0; 
            values1[i] = values1[i - 1] + dma_n;
        }
        
        values2[0] = values3[0] = values1[0];
        values[0][0] = 0;
        // Two weighted averages, weights 10 and 20 with factor 1, are seeded at bar 1 with
        // values1[1] as the previous value; afterwards each chains on its own previous result. LON
        // is the weight-10 result minus the weight-20 one.
        for (int i = 1; i < records_length; i++)
        {
            if (i == 1)
            {
                values2[i] = StockIndicators.weightedAverage(values1[i], 10, 1, values1[i]);
                values3[i] = StockIndicators.weightedAverage(values1[i], 20, 1, values1[i]);
            }
            else if (i > 1)
            {
                values2[i] = StockIndicators.weightedAverage(values1[i], 10, 1, values2[i-1]);
                values3[i] = StockIndicators.weightedAverage(values1[i], 20, 1, values3[i-1]);
            }
            values[0][i] = values2[i] - values3[i];
        }
		// LONMA is the params[0]-bar moving average of LON and replaces row 1's array.
		values[1] = StockIndicators.movingAverage(values[0], params[0]);
      
    }
	
}
