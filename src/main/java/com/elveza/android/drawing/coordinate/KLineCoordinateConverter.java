/*
 * Maps between K-line chart values (a price paired with a time) and graph pixels. Vertically,
 * price runs linearly from screenMaxPrice at y=0 to screenMinPrice at the graph height.
 * Horizontally, each entry of the ascending times array takes one bar of klineScreenPxWitdh
 * pixels, counted from the entry equal to screenStartTime, with linear interpolation between
 * neighbouring times inside a bar. The X mapping needs screenStartTime to be an exact element of
 * times; otherwise toGraph yields NaN for x and fromGraph returns null. createFrom builds a
 * converter whose time axis merges both converters' times.
 */
package com.elveza.android.drawing.coordinate;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.elveza.android.drawing.coordinate.value.PairValue;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.Logger2;

import java.util.Arrays;
import java.util.Random;

/**
 * 坐标系统转换为K线股票坐标系统
 * <pre>
 * x轴，是时间轴，时刻从左边开始增长
 * y轴，是价格，从上边开始递减
 * </pre>
 */
public class KLineCoordinateConverter extends CoordinateConverter<PairValue> {
	/** y轴最大刻度所代表的数值，即主图的股票最高价 */
	public final double screenMaxPrice;
	/** y轴最小刻度所代表的数值，即主图的股票最低价 */
	public final double screenMinPrice;
	/** 在屏幕内可展示的时间点序列 */
	public final long[] times;
	/** 屏幕内开始的时间，图形坐标x=0所对应时间 */
	public final long screenStartTime;
	/** 屏幕内结束的时间，图形坐标x=Width所对应时间 */
	public final long screenEndTime;
	/** 一个K线柱在屏幕中的显示宽度，包括左右间隔 */
	public final double klineScreenPxWitdh;
	
	/**
	 * Paints are static and shared by every instance; drawCoordinateInfo changes textPaint's
	 * alignment on each call.
	 */
	private static Paint textPaint = new Paint();
	private static Paint linePaint = new Paint();
	private static Paint klinePaint = new Paint();
	private static Paint scalePaint = new Paint();
	
	public static final String TAG = "KLineCoordinateConverter";
	
	/**
	 * 创建一个股票行情分析图用到的坐标转换器
	 * 横坐标上的刻度由每个时间点表示，因此可以理解为分布图；即类似于连续分布分析图
	 */
	public KLineCoordinateConverter(double screenMaxPrice, double screenMinPrice, long[] sourceTimes, long screenStartTime, long screenEndTime, double klineScreenPxWitdh, double graphWidth, double graphHeight) {
		// The times array is stored without copying, and the lookups below assume it is sorted
		// ascending because they rely on Arrays.binarySearch.
		this.screenMaxPrice = screenMaxPrice;
		this.screenMinPrice = screenMinPrice;
		this.times = sourceTimes;
		this.screenStartTime = screenStartTime;
		this.screenEndTime = screenEndTime;
		this.klineScreenPxWitdh = klineScreenPxWitdh;
		
		setGraphSize(graphWidth, graphHeight);
	}
	
	@Override
	public double[] toGraph(PairValue o) {
		// Linear price scale: with max 20, min 10 and height 100, price 17.5 gives (1 - 7.5/10) *
		// 100 = 25. Equal max and min give a non-finite or NaN y.
		double outY = (1 - ((o.first - screenMinPrice) / (screenMaxPrice - screenMinPrice))) * getGraphHeight();
		double outX = Double.NaN;
		// Times outside the first-to-last range leave x as NaN.
		if (o.second >= times[0] && o.second <= times[times.length-1]) {
			//先试着采用二分法查找
			int index = Arrays.binarySearch(times, (int)o.second);
			// A negative result encodes the insertion point as -(insertionPoint) - 1; the nearest
			// entry at or below the time is picked as a first guess.
			if (index < 0) {
				int insertionPoint = -1 - index; //无法在数组中二分法找到准确索引，则找一个最相近的索引值
				if (insertionPoint == times.length 
						&& times.length > 0 /* 大于最大值情况 */) {
					index = times.length - 1;
				} else if (insertionPoint == 0 /* 小于最小值情况 */) {
					index = 0;
				} else {
					index = insertionPoint - 1;
				}
				
				//由于是分布图，有可能坐标刚好在中间，因此二分法找的最相近索引值可能不对
				//需要再次确认坐标的位置，所以下面的循环代码可能不会经常用到
				for (int i = index; i < times.length-1; i++) {
					if (o.second >= times[i] && o.second <= times[i+1]) {
						index = i;
						break;
					}
				}
			}
			
			// Next entry used for interpolation; at the last entry it stays the same index, so the
			// fraction term becomes zero.
			int index2 = index < times.length-1 ? index + 1 : index;
			
			int screenIndexStart = Arrays.binarySearch(times, screenStartTime);
			Arrays.binarySearch(times, screenEndTime);
			
			if (screenIndexStart >= 0) {
				// Example: times {100,200,300,400}, screenStartTime 200 (index 1), bar width 10,
				// time 250 gives index 1, index2 2, x = 0*10 + 10*(50/100) = 5.
				outX = (index - screenIndexStart) * klineScreenPxWitdh + (times[index] == times[index2] ? 0 : klineScreenPxWitdh * ((o.second - times[index]) / (times[index2] - times[index])));
			}
		}
		
		// NaN results are logged with the converter state but are still returned to the caller.
		if (Double.isNaN(outX) || Double.isNaN(outY)) {
			int index = Arrays.binarySearch(times, (int)o.second);
			Logger2.logException(TAG, "[toGraph] x=" + outX + ",y=" + outY + 
					",coordinate.time=" + o.second + ",coordinate.price=" + o.first + ",T-index:" + index
					+ ", kconverter[" + this + "]", new Exception("point error!!!"));
		}
		
		return new double[]{outX, outY};
	}

	@Override
	public PairValue fromGraph(double x, double y) {
		PairValue v = null;
		
		// Equivalent to max - y/height*(max-min), the inverse of toGraph's y: y 25 with max 20,
		// min 10 and height 100 gives 17.5.
		double price = screenMaxPrice - screenMinPrice - y / getGraphHeight() * (screenMaxPrice - screenMinPrice) + screenMinPrice;
		
		int screenIndexStart = Arrays.binarySearch(times, screenStartTime);

		double time = Double.NaN;
		if (screenIndexStart >= 0) {
			// Whole bars from the left edge; a negative x floors to a negative offset, reaching
			// times before the screen start.
			int offsetIndex = (int) Math.floor(x / klineScreenPxWitdh);
			int bigIndex = screenIndexStart + offsetIndex;
			
			// Points left of the first bar or right of the last bar map to no time.
			if(bigIndex > times.length -1 ||bigIndex < 0){
				Logger2.e(TAG, "[fromGraph]return null! offsetIndex=" + offsetIndex + ",startIndex=" + bigIndex + ",screenIndexStart=" + screenIndexStart);
				return null;
			}
			
			// The last entry has no successor, so its time is taken exactly instead of
			// interpolated.
			int smallIndex = bigIndex + 1 >= times.length ? bigIndex : bigIndex + 1;
			if (bigIndex >= 0) {
				double t1 = times[bigIndex];
				double t2 = times[smallIndex];
				// Interpolates within the bar: with the toGraph example, x 5 gives 200 + 5/10*100
				// = 250.
				time = bigIndex == smallIndex ? times[bigIndex] : t1 + (x - klineScreenPxWitdh * offsetIndex) / klineScreenPxWitdh * (t2 - t1);	
			}
		}
		
		if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(time) || Double.isNaN(price)) {
			Logger2.logException(TAG, "[fromGraph] graphX=" + x + ",graphY=" + y + ",time:" + time + ",price:" + price + ",screenIndexStart:" + screenIndexStart 
					+ ",kconverter[" + this + "]", new Exception("point error!!!"));
		}
		
		// A price alone is never returned; without a time the result is null.
		if (!Double.isNaN(time)) {
			v = new PairValue(price, time);
		}
		
		return v;
	}
	
	@Override
	public CoordinateConverter<PairValue> createFrom(CoordinateConverter<PairValue> another) {
		// Only another K-line converter carries the screen window and bar width needed for the
		// merge.
		if (!(another instanceof KLineCoordinateConverter)) {
			throw new IllegalArgumentException("need an instance of KLineCoordinateConverter!");
		}
		
		KLineCoordinateConverter kconverter = (KLineCoordinateConverter)another;
		// The result takes the price range, screen window, bar width and graph size from another,
		// and a time axis merged from both converters.
		KLineCoordinateConverter result = new KLineCoordinateConverter(
			kconverter.screenMaxPrice, 
			kconverter.screenMinPrice, 
			mergeTimes(this.times, kconverter.times), 
			kconverter.screenStartTime, 
			kconverter.screenEndTime, 
			kconverter.klineScreenPxWitdh, 
			another.getGraphWidth(), 
			another.getGraphHeight()
		);
		
		return result;
	}
	
	/**
	 * Merges two ascending arrays into one ascending array without duplicates, e.g. {1,3,5} and
	 * {3,4} give {1,3,4,5}. If one side is empty, the other array itself is returned rather than a
	 * copy.
	 */
	private static long[] mergeTimes(long[] times1, long[] times2) {
		if (times1 == null || times2 == null) {
			throw new IllegalArgumentException("mergeTimes: times is null!");
		} else if (times1.length == 0) {
			return times2;
		} else if (times2.length == 0) {
			return times1;
		} else {
			
			long[] times = new long[times1.length + times2.length];
			int left = 0, right = 0;
			int index = 0;
			// Only values strictly above the last kept one are written, which also drops repeats
			// inside a single input.
			long lastTime = Long.MIN_VALUE;
			while (left < times1.length || right < times2.length) {
				long time = Long.MIN_VALUE;
				if (left < times1.length && right < times2.length) {
					if (times1[left] < times2[right]) {
						time = times1[left++];
					} else if (times1[left] > times2[right]) {
						time = times2[right++];
					} else {
						time = times1[left++];
						right++;
					}
				} else if (left < times1.length && right >= times2.length) {
					time = times1[left++];
				} else if (left >= times1.length && right < times2.length) {
					time = times2[right++];
				}
				
				if (time > lastTime) {
					lastTime = time;
					times[index++] = time;
				}
			}
			
			// Trims the unused tail left by dropped duplicates.
			return Arrays.copyOf(times, index);
		}
	}
	
	/**
	 * Unbounded scope, used when the screen start time is not in times, and always for Y.
	 */
	private static final double[] DEFAULT_GRAPH_X_SCOPE = {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
	private static final double[] DEFAULT_GRAPH_Y_SCOPE = {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
	
	@Override
	public boolean isGraphPointOutofRange(double graphX, double graphY) {
		// Non-finite coordinates are always out of range; otherwise only x is checked, since the Y
		// scope is unbounded.
		boolean isOut = Double.isNaN(graphX) || Double.isNaN(graphY)
				|| Double.isInfinite(graphX) || Double.isInfinite(graphY);
		
		if (!isOut) {
			double[] scope = getGraphXScope();
			if (!(graphX >= scope[0] && graphX <= scope[1])) {
				isOut = true;
			}
		}
		return isOut;
	}
	
	@Override
	public double[] getGraphXScope() {
		int screenIndexStart = Arrays.binarySearch(times, screenStartTime);
		int count = times.length - 1;
		
		double[] scopeX;
		if (screenIndexStart >= 0 && count >= 0) {
			// The scope spans every bar, including ones left of the screen: times length 4, start
			// index 1 and width 10 give [-10, 29], the last bar ending at xEnd + width - 1.
			double xStart = -screenIndexStart * klineScreenPxWitdh;
			double xEnd = (count - screenIndexStart) * klineScreenPxWitdh;
			scopeX = new double[]{xStart, klineScreenPxWitdh - 1 + xEnd};
		} else {
			scopeX = DEFAULT_GRAPH_X_SCOPE;
		}
		
		return scopeX;
	}
	
	@Override
	public double[] getGraphYScope() {
		return DEFAULT_GRAPH_Y_SCOPE;
	}
	
	public int isHidden;
	
	static {
		textPaint.setColor(0xff8888cc);
		textPaint.setTextSize(DensityUtil2.dpToPx(8f));
		textPaint.setAntiAlias(true);
		textPaint.setPathEffect(new DashPathEffect(new float[]{2, 2, 2, 2}, 0f));
	
		linePaint.setStrokeWidth(2);
		linePaint.setColor(0xffe0e0ee);
		linePaint.setStrokeWidth(2);
		
		klinePaint.setColor(0x338888cc);
		
		scalePaint.setColor(0xffffff00);
	}
	
	private static Random random = new Random();
	
	@Override
	public void drawCoordinateInfo(Canvas canvas, int width, int height){
		int screenIndexStart = Arrays.binarySearch(times, screenStartTime);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// Offset that centres rotated text one text-size high inside a bar: bar width 30 and text
		// size 10 give 10.
		int offset = (int)(klineScreenPxWitdh - textPaint.getTextSize())/2;
		
		//绘制横坐标
		if(screenIndexStart >= 0){
			float x = 0;
			for(int i = screenIndexStart; i < times.length; i++){
				// Each bar is filled from a random height down to the bottom, 2 px narrower than
				// its slot.
				canvas.drawRect(x, random.nextInt(height), x + (float)klineScreenPxWitdh - 2f, height, klinePaint );
				// Labels every tenth absolute index plus the first and last visible ones, rotated
				// 90 degrees about the bar's bottom-left corner; save and restore undo the
				// rotation.
				if(i % 10 == 0 || i == screenIndexStart || i == times.length-1){
					canvas.save();
					canvas.rotate(90f, x, height);
					canvas.drawText("(" + i + ") " + times[i], x - 2, height - offset, textPaint);
					canvas.restore();
				}
				
				x += klineScreenPxWitdh;
			}
		}
		
		// Right-aligned lines stacked against the right edge, one text size apart.
		canvas.drawText("screenStartTime：" + screenStartTime, width, textPaint.getTextSize(), textPaint);
		canvas.drawText("screenEndTime：" + screenEndTime, width, textPaint.getTextSize() * 2, textPaint);
		canvas.drawText("klineScreenPxWitdh：" + klineScreenPxWitdh, width, textPaint.getTextSize() * 3, textPaint);
		canvas.drawText("screenIndexStart：" + screenIndexStart, width, textPaint.getTextSize() * 4, textPaint);
		canvas.drawText("times.length：" + times.length, width, textPaint.getTextSize() * 5, textPaint);
		if(times.length>0){
			canvas.drawText("times[0]：" + times[0], width, textPaint.getTextSize() * 6, textPaint);
			canvas.drawText("times[n]：" + times[times.length - 1], width, textPaint.getTextSize() * 7, textPaint);
		}
		canvas.drawText("getGraphWidth()：" + getGraphWidth(), width, textPaint.getTextSize() * 8, textPaint);
		canvas.drawText("getGraphHeight()：" + getGraphHeight(), width, textPaint.getTextSize() * 9, textPaint);
		//绘制横坐标--end

		//绘制纵坐标
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("screenMaxPrice：" + screenMaxPrice, 0, textPaint.getTextSize(), textPaint);
		canvas.drawText("screenMinPrice：" + screenMinPrice, 0, textPaint.getTextSize() * 2, textPaint);
		
		// Guide lines at each quarter of the height, labelled with the price there: max 20 and min
		// 10 give 17.5, 15 and 12.5.
		double yc = (screenMaxPrice - screenMinPrice) / 4;
		canvas.drawLine(0, height/4, width, height/4, textPaint );
		canvas.drawText("p：" + (screenMaxPrice - yc), 0, height/4, textPaint);
		
		canvas.drawLine(0, height*2/4, width, height*2/4, textPaint );
		canvas.drawText("p：" + (screenMaxPrice - yc * 2), 0, height*2/4, textPaint);
		
		canvas.drawLine(0, height*3/4, width, height*3/4, textPaint );
		canvas.drawText("p：" + (screenMaxPrice - yc * 3), 0, height*3/4, textPaint);
		//绘制纵坐标--end
		
		//绘制刻度
		for (int i=0; i<20; i++) {
			// Pixel ruler with a tick every 100 px down the vertical centre line, and along the
			// horizontal midline below, for checking graph coordinates by eye.
			canvas.drawLine(width/2, (i+1)*100, width/2 + 20, (i+1)*100, scalePaint);
			canvas.drawText(String.valueOf((i+1)*100), width/2 + 10, (i+1)*100-2, scalePaint);
		}
		
		//绘制刻度--end
		for (int i=0; i<20; i++) {
			canvas.drawLine((i+1)*100, height/2, (i+1)*100, height/2 + 20, scalePaint);
			canvas.drawText(String.valueOf((i+1)*100), (i+1)*100 + 2, height/2 + 20, scalePaint);
		}
	}
	
	
	/**
	 * 该方法仅用于调试查看
	 */
	public String toString() {
		// Appears in the log messages of toGraph and fromGraph; times is summarized by its length
		// and its first and last values.
		StringBuilder sb = new StringBuilder(128);
		sb.append("screenMaxPrice=" + screenMaxPrice + ",");
		sb.append("screenMinPrice=" + screenMinPrice + ",");
		sb.append("times=" 
					+ (times == null ? null 
						: times.length == 0 ? "times.length=0"
							: "len:" +times.length + " -> " + times[0] + "-" + times[times.length - 1]) +","
		);
		sb.append("screenStartTime=" + screenStartTime + ",");
		sb.append("screenEndTime=" + screenEndTime + ",");
		sb.append("klineScreenPxWitdh=" + klineScreenPxWitdh + ",");
		sb.append("(graphWidth,graphHeight)=(" + getGraphWidth() + "," + getGraphHeight() + ")");
		return sb.toString();
	}
}
