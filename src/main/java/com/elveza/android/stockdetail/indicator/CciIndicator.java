/*
 * Computes the Commodity Channel Index from each bar's high, low and close, and draws it as a line
 * inside a clipped rectangle with max, middle and min labels. draw first refills the values vector
 * through computeCci, then finds the visible range with valueRange, and only then plots segments.
 * getItems reads whatever the most recent draw stored. The period is the single entry of
 * input.periods, or 14 by default.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * CCI指标.
 *
 */
public class CciIndicator extends BaseIndicator {
	/**
	 * 默认参数值
	 */
    private int [] defaultPeriods = {14};

	/**
	 * One CCI value per record, index-aligned with input.records; each computeCci call refills it.
	 */
	Vector<ValueHolder> values;

	int lineColor;

    public CciIndicator(Rect rect) {
		this.bounds = rect;
		lineColor = neutralColor;

		values = new Vector<ValueHolder>();
    }

    @Override
	public void draw(Canvas canvas, IndicatorInput input) {
		canvas.save();
		canvas.clipRect(bounds);

		// Only a one-element periods array is used; anything else falls back to 14.
		int[] periods = (input.periods != null && input.periods.length == 1) ? input.periods : defaultPeriods;
		computeCci(input.records, input.records.length, periods);

		// With period = maxValue - minValue and startIndex = length - maxValue, valueRange reads
		// values[minValue + i] for i from 0 to period - 1. For example, minValue 20 and maxValue
		// 80 scan entries 20 to 79. Result index 0 is the maximum and index 1 the minimum.
		double max = valueRange(input.records, input.maxValue - input.minValue, input.records.length - input.maxValue, 0.0, 0.0)[0];
		double min = valueRange(input.records, input.maxValue - input.minValue, input.records.length - input.maxValue, max, 0.0)[1];
		// A flat series would make max - min zero in the Y formula, so a 0..1 scale is used
		// instead.
		if (max == min) {
			min = 0;
			max = 1;
		}

		int axis = bounds.left + 1;
		int top = bounds.top;
		int height = bounds.height();
		int isocenter = input.barWidth / 2 - 1;
		int delta = input.barWidth;

	    Paint paint=new Paint();
	    paint.setAntiAlias(true);
	    paint.setStrokeWidth(1.5f);
		for (int index = input.minValue; index < input.maxValue; index++) {
			// Each segment joins value index-1 to value index, so both points must lie past the
			// zero-filled warm-up. The -1 in X places the segment start one bar to the left.
			if(index>= periods[0]) {
	            double currentX = axis + (index - 1 - input.minValue) * delta + isocenter;
	            // Maps max to top and min to top + height; for example, height 100, max 200, min
	            // -200 and value 0 give top + 50.
	            double currentY = top - (values.elementAt(index-1).value - max) * height / (max - min);
	            double nextX = currentX + delta;
	            double nextY = top - (values.elementAt(index).value - max) * height / (max - min);
	            paint.setColor(lineColor);
	            canvas.drawLine((int) currentX, (int) currentY, (int) nextX, (int) nextY, paint);
	        }
		}
		canvas.restore();
		DecimalFormat df = new DecimalFormat("#0.00");
		drawLabels(canvas, bounds, df.format(max), df.format((max+min)/2), df.format(min));
	}

	@Override
	public LegendItem[] getItems(int index) {
		LegendItem[] items = new LegendItem[1];

        ValueHolder holder = values.elementAt(index);
		DecimalFormat df = new DecimalFormat("#0.00");

		items[0] = new LegendItem();
		items[0].color = lineColor;
        items[0].text = ""+df.format(holder.value);

		return items;
	}

	/**
	 * 取CCI值（商品路径通道指标）
	 * 引入历史数据，期间高低价格算术平均值与平均偏差
	 */
    public void computeCci(StockBar[] stockBars, int size, int[] periods) {
		//==========CCI计算===========
		if( size <= 0 ) {
			return;
		}
    	
    	double[]tp, ma, md, cci, cciLower; 
    	tp = new double[size];
    	ma = new double[size];
    	md = new double[size];
    	cci = new double[size];
    	cciLower = new double[size];
    	cci[0] = 100;
    	cciLower[0] = -100;

    	// Typical price is the mean of high, low and close; for example, 12, 8 and 10 give 10.
    	for( int i = 0; i < size; i++ ) {
			tp[i] = (stockBars[i].high + stockBars[i].low + stockBars[i].close)/3.0;
    	}
		
    	
    	for(int i = 0; (i < periods[0]-1) && (i < size); i++)//初始化    		
			ma[i] = 0;
		// Simple moving average of the typical price over the periods[0] bars ending at i; the
		// first periods[0]-1 entries stay 0.
		for(int i = periods[0]-1; i < size; i++){
			//MA(TP,N)
			double sum = 0;
			for( int j = 0; j < periods[0] && j < size; j++ ) {
	    		sum += tp[i-j];
	    	}
			ma[i] = sum / periods[0];
	    }

		for(int i = 0; (i < periods[0]-1) && (i < size); i++)//初始化   
			md[i] = 0;
		// Mean absolute deviation of the same bars from ma[i].
		for(int i = periods[0]-1; i < size; i++){
			//MD(TP,N)
			double sum = 0;
			for( int j = 0; j < periods[0]; j++ ) {
				sum += Math.abs(ma[i]-tp[i-j]);
	    	}
			md[i] = sum / periods[0];
		}
		
		// The vector ends with exactly size entries: periods[0]-1 zeros (or size zeros if there
		// are fewer bars), then one value per remaining bar.
		values.clear();
    	for(int i = 0; (i < periods[0]-1) && (i < size); i++) {//初始化    		
			ValueHolder holder = new ValueHolder();
			holder.value = 0;   
			values.addElement(holder);	
		}
		for(int i = periods[0]-1; i < size; i++) {
			ValueHolder holder = new ValueHolder();
			if(md[i] != 0) {
				// CCI = (tp - ma) / (0.015 * md); for example, tp 110, ma 100 and md 5 give
				// 133.33.
				holder.value = ((tp[i] - ma[i]) / md[i]) / 0.015;
			} else {
				// md is 0 only when every bar in the window has the same typical price. In that
				// case the previous CCI is repeated, or 100/1.5 (66.67) is used for the first
				// computed bar.
				if( i > periods[0]-1 ) {
					holder.value = values.lastElement().value;
				} else {
					holder.value = 100/1.5;
				}
			}
			// Rounds to two decimals, matching the legend and label format.
			holder.value = Math.round(holder.value * 100d) / 100d;
			values.addElement(holder);
		}
    }
    
    /**
     * Returns the maximum and minimum CCI values over the last {@code period}
     * records before {@code startIndex}, or null if that range is out of bounds.
     */
	public double[] valueRange(StockBar[]data, int period, int startIndex,
							   double maxInitial, double minInitial) {
		int j = data.length;
		// Returns null when the requested window would run past the end of the data.
		if (j == 0 || period + startIndex > j) {
			return null;
		}

		double maximum = -9999999;
		double minimum = 9999999;
		for (int i = 0; i < period; i++) {
			double v = values.elementAt(j-period-startIndex+i).value;
			maximum = max(v, maximum);
			minimum = min(v, minimum);
		}
		double range[] = new double[2];
		range[0] = maximum;
		range[1] = minimum;
		return range;
	}

	public double max(double value, double other) {
		return value > other ? value : other;
	}

	public double min(double value, double other) {
		return value < other ? value : other;
	}

}
