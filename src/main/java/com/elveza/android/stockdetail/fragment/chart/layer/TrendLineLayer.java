/*
 * Draws the intraday price line for a OneDayData into the host's chart rect, in the mode chosen by
 * setMode. Mode 0 draws the price line, a second line taken from column 7 when the data is
 * suspended, and event icons. Mode 1 draws the line in one color, picked by comparing the last
 * price with totalAmount. Mode 2 draws a close icon and the stock name, records their clickable
 * area, and then draws the line. A price maps to y linearly between minPrice and maxPrice, and bar
 * i maps to x at (i+1)/endIndex of the rect width. A bar with a non-positive price breaks the
 * line. setData and setStock must be called before draw, because draw reads both fields directly.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LongSparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.Stock;

/**
 * 分时线
 *
 */
public class TrendLineLayer extends ChartView.ChartLayer {
		
	// 数据
	private OneDayData data;
	private Stock stock;
	
	private GridLayer host;
	
	// 绘图
	private Paint linePaint;
	private Paint textPaint;
	private Paint bitmapPaint;
	
	private CloseListener closeListener;
	
	/**
	 * Square whose side is the text line height, placed 4dp from the left and 17dp from the top.
	 * The stock name starts at its right edge.
	 */
	private Rect closeIconBounds;
	private Rect closeBounds;
	
	// 分时线类型
	private int mode;
	// 是否显示重大事件
	private boolean showMainQuota;
	// 重大事件的坐标点
	private LongSparseArray<Point> quotaPoints;

	public interface CloseListener{
		public void onCloseClick();
	}
		
	/**
	 * 构造器
	 * @param host
	 */
	public TrendLineLayer(GridLayer host) {
		mode = 0;
		quotaPoints = new LongSparseArray<Point>();
		
		this.host = host;
		this.linePaint = new Paint();
		linePaint.setStrokeWidth(DensityUtil2.dpToPx(1.0f));
		linePaint.setAntiAlias(true);
		
		textPaint = new Paint();
		textPaint.setTextSize(DensityUtil2.spToPx(13.0f));
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAntiAlias(true);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Line height from the font metrics. For example, ascent -30 and descent 8 give 38 px.
		int size = (int) (fm.descent - fm.ascent);
		closeIconBounds = new Rect(DensityUtil2.dpToPx(4.0f), DensityUtil2.dpToPx(17.0f),
				DensityUtil2.dpToPx(4.0f) + size, size+DensityUtil2.dpToPx(17.0f));
		
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// totalAmount is the reference price that initGestureDetector compares prices against.
		// Nothing is drawn when it is zero or below.
		if (data.totalAmount > 0) {
			//当天没有数据
			if(data.daysKlines.length <= 0){
				// With no bars, only the mode-2 header is drawn, so the close area still exists
				// and can be clicked.
				if (mode == 2) {
					canvas.drawBitmap(((BitmapDrawable) ColorUtil.getDrawable(R.drawable.cover_close)).getBitmap(), null,
							closeIconBounds, bitmapPaint);
					
					textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
					canvas.drawText(stock.getStockName(), closeIconBounds.right,
							closeIconBounds.bottom - textPaint.getFontMetrics().descent, textPaint);
					closeBounds = new Rect(closeIconBounds.left, closeIconBounds.top, closeIconBounds.right
							+ (int) (textPaint.measureText(stock.getStockName())), closeIconBounds.bottom);
				}
				return;
			}
			
			// A start value of 0 means there is no previous point, so no segment is drawn into the
			// current point.
			float startX = 0, startY = 0, startY2=0;
			switch (mode) {
			case 0:
				quotaPoints.clear();
				for(int i=0;i<data.daysKlines.length;++i){
					// Column 0 of each bar holds the time and column 1 the price. The price is
					// truncated to int before the positive test.
					int currentPrice=(int) data.daysKlines[i][1];
					if(currentPrice>0){
						float x = indexToX(i, data.endIndex);
						float y = priceToY(currentPrice);
						// Skips the segment for the first point and for the first point after a
						// gap.
						if(startY != 0){
							linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_32));
							canvas.drawLine(startX, startY, x, y, linePaint);
						}
						// 第二条线取第7列的价格
						if(data.isSuspended){
							int preClose=(int) data.daysKlines[i][7];
							if(preClose>0){
								float y2 = priceToY(data.daysKlines[i][7]);
								// The second line also needs startX to be set, so a gap in the
								// main price breaks this line as well.
								if (startX != 0 && startY2 != 0) {
									linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_29));
									canvas.drawLine(startX, startY2, x, y2, linePaint);
								}
								startY2=y2;
							}else{
								startY2=0;	
							}
						}
						// 如果有重大的事件，添加到事件的坐标中
						if (showMainQuota && data.quotaByTime.size() > 0) {
							long currentTime = data.daysKlines[i][0];
							OneDayData.MainQuota quota = data.quotaByTime.get(currentTime);
							if (quota != null) {
								quotaPoints.put(currentTime, new Point((int)x, (int)y));
							}
						}

						startX=x;
						startY=y;
					}else{
						startX=0;
						startY=0;
					}
				}
				
				// 画重大事件icon
				if (showMainQuota && data.quotaByTime.size() > 0) {
					// Walks events in the order of quotaByTime and draws an icon only where the
					// time lookup finds a recorded point.
					for (int i = 0; i < data.quotaByTime.size(); i++) {
						long time = data.quotaByTime.keyAt(i);
						OneDayData.MainQuota quota = data.quotaByTime.valueAt(i);
						Point point = quotaPoints.get(time);
						if (point != null) {
							drawQuotaIcon(canvas, point.x, point.y, quota);
						}
					}
				}
				break;
			case 1:
				// One color for the whole line, worked out once from the last bar.
				linePaint.setColor(initGestureDetector());
				for(int i=0;i<data.daysKlines.length;++i){
					int currentPrice=(int) data.daysKlines[i][1];
					if(currentPrice>0){
						float x = indexToX(i, data.endIndex);
						float y = priceToY(currentPrice);

						if(startY != 0){
							canvas.drawLine(startX, startY, x, y, linePaint);
						}
						
						startX=x;
						startY=y;
					}else{
						startX=0;
						startY=0;
						
					}
				}
				break;
				
			case 2:
				canvas.drawBitmap(((BitmapDrawable) ColorUtil.getDrawable(R.drawable.cover_close)).getBitmap(), null,
						closeIconBounds, bitmapPaint);
				
				textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
				canvas.drawText(stock.getStockName(), closeIconBounds.right,
						closeIconBounds.bottom - textPaint.getFontMetrics().descent, textPaint);
				
				// The close hit area is measured on every mode-2 draw, from the stock name drawn. Until a
				// mode-2 draw runs it stays null, and onClick ignores null bounds.
				closeBounds = new Rect(closeIconBounds.left, closeIconBounds.top, closeIconBounds.right
						+ (int) (textPaint.measureText(stock.getStockName())), closeIconBounds.bottom);

				
				// The line in mode 2 uses the same color as the name text.
				linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
				for(int i=0;i<data.daysKlines.length;++i){
					int currentPrice=(int) data.daysKlines[i][1];
					if(currentPrice>0){
						float x = indexToX(i, data.endIndex);
						float y = priceToY(currentPrice);

						if(startY != 0){
							canvas.drawLine(startX, startY, x, y, linePaint);
						}
						
						startX=x;
						startY=y;
					}else{
						startX=0;
						startY=0;
					}
				}				
				break;
			}
		}
	}
	
	@Override
	public ChartView.ChartLayer.HitRegion[] getHitRegions() {
		ChartView.ChartLayer.HitRegion[] regions = new ChartView.ChartLayer.HitRegion[1];
		regions[0] = new ChartView.ChartLayer.HitRegion("closeBtn", closeBounds);
		return regions;
	}
	
	@Override
	public void onClick(ChartView.ChartLayer.HitRegion region) {
		if (region.bounds != null && "closeBtn".equals(region.name)) {
			if (closeListener != null) {
				closeListener.onCloseClick();
			}
		}
	}
	
	private int initGestureDetector() {
		int mColor;
		// The last row is safe to read here, because draw has already returned when daysKlines is
		// empty. A last price above totalAmount picks color 20, an equal price picks 17, and a
		// lower price picks 19.
		long currentPrice = data.daysKlines[data.daysKlines.length - 1][1];
		if (currentPrice > data.totalAmount)
			mColor = ColorUtil.getColor(R.color.em_skin_color_20);
		else if (currentPrice == data.totalAmount)
			mColor = ColorUtil.getColor(R.color.em_skin_color_17);
		else
			mColor = ColorUtil.getColor(R.color.em_skin_color_19);
		return mColor;
	}
	
	/**
	 * 转换成坐标
	 * @param currentPrice
	 * @return
	 */
	public float priceToY(long currentPrice) {
		// host.initGestureDetector supplies the rect that prices are mapped into. Example: with
		// minPrice 1000, maxPrice 1200, top 100 and height 200, a price of 1100 maps to 100 + 200
		// × 0.5 = 200. maxPrice maps to the top edge and minPrice to the bottom edge.
		Rect r = host.initGestureDetector();
		long delta = data.maxPrice - data.minPrice;
		float height = r.height();
		return r.top + height * (1.0f - (currentPrice - data.minPrice) * 1.0f / delta);
	}
	
	/**
	 * 转换成坐标
	 * @param index
	 * @param totalSize
	 * @return
	 */
	private float indexToX(int index, int totalSize) {
		Rect r = host.initGestureDetector();
		float left = r.left;
		// Example: with left 0, width 240 and totalSize 240, bar 0 lands at x=1 and bar 239 at
		// x=240. The last bar reaches the right edge only when the bar count equals endIndex.
		return r.width() * ((index + 1) * 1.0f / totalSize) + left;
	}
	
	
	// ---------------------------- 数据 ----------------------------
	
	public void setData(OneDayData data) {
		this.data = data;
	}
	
	public void setStock(Stock stock) {
		this.stock = stock;
	}
	
	// ---------------------------- 功能  ----------------------------
	
	/**
	 * 设置类型
	 * @param mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setCloseListener(CloseListener closeListener){
		this.closeListener = closeListener;
	}
	
	public void setShowMainQuota(boolean show) {
		this.showMainQuota = show;
	}

	
	// ---------------------------- 画Icon  ----------------------------

	/**
	 * 画事件
	 * @param canvas
	 * @param centerX
	 * @param centerY
	 * @param quota
	 */
	private void drawQuotaIcon(Canvas canvas, int centerX, int centerY, OneDayData.MainQuota quota) {
		BitmapDrawable icon = null;
		// Only the four listed event kinds have an icon. For any other value, icon stays null and
		// nothing is drawn.
		switch (quota) {
		case JI:
			icon = (BitmapDrawable) ColorUtil.getDrawable(R.drawable.hot_msg_ji);
			break;
		case TU:
			icon = (BitmapDrawable) ColorUtil.getDrawable(R.drawable.hot_msg_tu);
			break;
		case PAO:
			icon = (BitmapDrawable) ColorUtil.getDrawable(R.drawable.hot_msg_pao);
			break;
		case XI:
			icon = (BitmapDrawable) ColorUtil.getDrawable(R.drawable.hot_msg_xi);
			break;
		}

		if (icon != null) {
			Bitmap bitmap = icon.getBitmap();

			int halfWidth = DensityUtil2.dpToPx(8.5f);
			int height = DensityUtil2.dpToPx(20.0f);
			// The icon hangs below the event point: 17dp wide, centered on x, and 20dp tall from
			// the point's y downward.
			Rect dst = new Rect(centerX - halfWidth, centerY, centerX + halfWidth, centerY + height);
			canvas.drawBitmap(bitmap, null, dst, this.bitmapPaint);
		}
	}
}
