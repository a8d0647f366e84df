/*
 * Draws volume bars for the visible range plus two volume moving-average lines, all scaled to the
 * largest visible volume, and labels that maximum. Inside draw, the visible maximum is found
 * first, then averages are computed over all records, then bars and lines are drawn on the clipped
 * canvas. The label is drawn after restore. draw must run before getItems, because it stores the
 * bars and averages the legend reads. drawNotice separately centers a message inside the bounds.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil;

import java.text.DecimalFormat;

/**
 * 放量排列.
 */
public class VolumeIndicator3 extends BaseIndicator {

	/**
	 * 时间天数
	 */
    public final int[] maPeriods = {5, 10};

    /**
     * 历史k线数据
     */
    private StockBar []bars;

    /**
     * 历史k线数据中量的最大值
     */
    private long maxVolume;

    /**
     * 均线值
     */
    private long[][] maValues;

    /**
     * The constructor replaces these with series1Color and series2Color. The array's length of two
     * sets how many average lines are drawn.
     */
    private int[] maColors = {Color.YELLOW, 0xFFFF00FD};

	public VolumeIndicator3(Rect rect) {
		this.bounds = rect;

		maColors[0] = series1Color;
		maColors[1] = series2Color;
	}

	@Override
	public void draw(Canvas canvas, IndicatorInput input) {
		canvas.save();	
		canvas.clipRect(bounds);
		maValues = null;

		bars = input.records;
		maxVolume = maxVolume(input.records, input.minValue, input.maxValue);
		
		// compute MAs, just for drawing lines
		int[] periods = (input.periods != null && input.periods.length == 2) ? input.periods : maPeriods;
		// Periods come from input only when it has exactly two entries, otherwise 5 and 10 are
		// used; each period pairs with a maColors entry by position.
		maValues = computeMovingAverages(input.records, periods);
			
		drawVolumeBars(canvas, input.records, input.minValue, input.maxValue, input.barWidth);

		drawMovingAverageLines(canvas, input.records, input.minValue, input.maxValue, input.barWidth, periods);

		canvas.restore();

		LogUtil.Logger.log(VolumeIndicator3.class.getSimpleName(), "rect.top:" + bounds.top);
		DecimalFormat df = new DecimalFormat("#0.000");
		// Volumes are shown divided by 100 with three decimals, the same as in the legend.
		drawLabel(canvas, bounds, df.format(maxVolume/100f));
	}

    protected void drawLabel(Canvas canvas, Rect rect, String maxLabel) {
		Paint paint=new Paint();
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize));
		paint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm=paint.getFontMetrics();
		int height = (int) Math.ceil(fm.descent-fm.ascent);

		// The baseline sits one line height plus one pixel below the top, so the text starts at
		// the top-left corner.
		canvas.drawText(maxLabel, rect.left + 1, height + 1 + rect.top, paint);
	}

    private void drawVolumeBars(Canvas canvas, StockBar[] stockBars,
								int beginIndex, int endIndex, int barWidth) {
		int axis = bounds.left;
		int top = bounds.top;
		int bottom = bounds.top + bounds.height();
		Paint paint = new Paint();
		
		for (int index = beginIndex; index < endIndex; index++) {
		    int left = axis + (index - beginIndex) * barWidth;
		    boolean isRaise = false;
		    // A bar counts as rising when its close is at least the previous close. The first bar
		    // has no previous close, so open <= close decides it.
		    if(index == 0) {
		    	isRaise = stockBars[index].open <= stockBars[index].close;
		    } else {
		    	isRaise = stockBars[index].close >= stockBars[index-1].close;
		    }
			long max = maxVolume;
		    // toY returns the offset from top of the bar's upper edge.
		    int ly = toY(stockBars[index].volume,max);
			
		    paint.setColor(isRaise ? highColor : negativeColor);

		    // Rising bars are drawn as outlines and falling bars are filled. The stroke width is
		    // reset to 0 after each outline.
		    if(isRaise) {
				//画空心柱
		    	paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2.5f);
				canvas. drawRect(left, top+ly, left + barWidth-1, bottom-1, paint);
		    	paint.setStrokeWidth(0);
		    }
		    else {
				//画实心柱
		    	paint.setStyle(Paint.Style.FILL);
				canvas. drawRect(left, top+ly, left + barWidth-1, bottom-1, paint);
		    }
		}
	}
	
	private long[][] computeMovingAverages(StockBar[] stockBars, int[] periods) {
		int dataLen = stockBars.length;
		int len = periods.length;
		// Rows are bars and columns are periods; rows before period - 1 stay 0.
		long[][] movingAverages = new long[dataLen][periods.length];
		long maSum;
		
		for (int inx1 = 0; inx1 < len; inx1++) {
			maSum = 0;
			for (int index = 0; index < dataLen; index++) {
				// Rolling sum: the bar leaving the window is subtracted before the new one is
				// added. For example, period 5 with volumes 10, 20, 30, 40, 50, 60 gives 150/5 =
				// 30 at index 4, then 200/5 = 40 at index 5.
				if (index >= periods[inx1]) {
					maSum -= stockBars[index - periods[inx1]].volume;
				}					
				maSum += stockBars[index].volume;
				if (index >= periods[inx1]- 1) {
					// Long division truncates the average. The divisor equals the period here
					// because index + 1 is at least the period.
					movingAverages[index][inx1] = maSum / Math.min(index + 1, periods[inx1]);
				}
			}
		}
		
		return movingAverages;
    }

    private void drawMovingAverageLines(Canvas canvas, StockBar[] stockBars,
										int beginIndex, int endIndex, int barWidth, int[] periods) {		
		// Nothing is drawn until draw has filled maValues.
		if(stockBars == null || maValues == null) {
			return;
		}
		int axis = bounds.left;
		int top = bounds.top;
		int isocenter = barWidth / 2 - 1;
		long[][] mas = maValues; 
		long max = maxVolume;
		int len = maColors.length;
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
	    paint.setStrokeWidth(1.5f);
	    int startIndex = 0;
		
		for (int inx1 = 0; inx1 < len; inx1++) {
			// A line is drawn only when there are at least as many bars as its period.
			if (stockBars.length >= periods[inx1]) {			
				paint.setColor(maColors[inx1]);

				// The line starts at the first visible bar with a full window, clamped to the last
				// row when that index lies past the data.
				startIndex = Math.max(beginIndex, periods[inx1] - 1);
				if(startIndex >= mas.length){
					startIndex = mas.length -1;
				}
				int ls = axis + (startIndex - beginIndex) * barWidth + isocenter;
				int ls_y = toY(mas[startIndex][inx1],max);
				Path path = new Path();
				path.moveTo(ls, top + ls_y);			

				// The first lineTo repeats the start point. Each later point is one bar width to
				// the right, centred on its bar by isocenter.
				for (int index = startIndex; index < endIndex; index++) {
		        	int nls = axis + (index-beginIndex) * barWidth + isocenter;	
		        	int nls_y = toY(mas[index][inx1], max);

					path.lineTo(nls, top + nls_y);	
				}
				canvas.drawPath(path, paint);
			}			
		}
 	}
    
    private long  maxVolume(StockBar[] stockBars, int beginIndex, int endIndex) {
    	// Starting below any volume and clamping negatives to 0 makes an empty range yield 0.
    	long result = Integer.MIN_VALUE;
    	if(stockBars != null) {
    		int	index = beginIndex;
    		while(index < endIndex) {
    			if(stockBars[index].volume > result) {
    				result = stockBars[index].volume;
    			}
    			index++;
    		}
	    	if(result < 0) result = 0;		
    	}
    	return result;
    }
    
    private int toY(long value,long maxVol) {
    	int total = bounds.height();
    	// A zero maximum is treated as 1 so the division below cannot fail.
    	if (maxVol == 0) maxVol = 1;
		// Integer arithmetic throughout; for example, height 100 and max 1000 give 51 for value
		// 500 and 1 for value 1000.
		return  (int)(total - (total * value - maxVol) / maxVol);
	}

	@Override
	public LegendItem[] getItems(int index) {
		// Four entries: the bar's volume, the two averages, and a trailing blank, with volumes
		// divided by 100 as in the label.
		LegendItem[] items = new LegendItem[4];
        items[3] = new LegendItem();
        items[3].color = textColor;
        items[3].text = "";
        
        DecimalFormat df = new DecimalFormat("#0.000");       
        
        items[0] = new LegendItem();
        items[0].color = neutralColor;
        // bars and maValues come from the last draw, so index must fall within those records.
        items[0].text =""+df.format(bars[index].volume/100f);

        items[1] = new LegendItem();
        items[1].color = maColors[0];
        items[1].text = ""+df.format(maValues[index][0]/100f);

        items[2] = new LegendItem();
        items[2].color = maColors[1];
        items[2].text = ""+df.format(maValues[index][1]/100f);

        return items;
	}

	public void drawNotice(Canvas canvas, byte type)
	{
		String info = "";

		// Type 0 shows "not applicable to this security"; any other type shows "only for daily
		// K-line".
		if(type == 0)
		{
			info += "不适用于该证券";
		}
		else{
			info += "仅适用于日K线";
		}

		Paint paint=new Paint();
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		paint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize));
		paint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm=paint.getFontMetrics();
		float height = (float) Math.ceil(fm.descent-fm.ascent);
		float textSize = paint.measureText(info);
		// Centers the text horizontally by its measured width and vertically by line height within
		// bounds.
		canvas.drawText(info, (bounds.right - textSize + bounds.left)/2,
				(height + bounds.bottom + bounds.top)/2 - paint.descent() + 1,
				paint);

	}
}
