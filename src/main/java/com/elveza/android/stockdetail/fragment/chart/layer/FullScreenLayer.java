/*
 * Builds an intraday chart from four sublayers that share one GridLayer host. It passes data and
 * stock to each of them and draws them in a fixed order, so later layers paint over earlier ones.
 * In full-screen mode, once the icon is loaded, it also draws a square button at the top-right
 * corner of the host's group rect 0. It records the button's bounds there, and getHitRegions,
 * onClick and hitsFullButton all read those bounds. Only draw sets the bounds, so the button
 * becomes clickable only after a full-screen draw has run.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.Stock;

/**
 * 分时
 *
 */
@SuppressLint("DrawAllocation")
public class FullScreenLayer extends ChartView.ChartLayer {
	
	private OneDayLineLayer baseLayer;
	private TrendLineLayer trendLayer;
	private AxisLabelLayer scaleLayer;
	private IndicatorLayer overlayLayer;
	
	private GridLayer host;
	
	private boolean fullScreen = false;
	private boolean showBackground = true;
	
	/**
	 * Side of the square hit area in pixels. The icon itself is drawn 10 px inside it on every
	 * edge.
	 */
	private int buttonSize = DensityUtil2.dpToPx(30.0f);
	/**
	 * Null until a full-screen draw runs, and set back to null by setFullScreen(false).
	 */
	private Rect fullBounds;

	private Bitmap fullIcon;
	private Paint bitmapPaint;
	
	private FullScreenListener fullListener;
	
	public interface FullScreenListener{
		public void onFullScreenClick();
	}
	
	/**
	 * 构造器
	 * @param host
	 */
	public FullScreenLayer(GridLayer host) {
		this.baseLayer = new OneDayLineLayer(host);
		this.trendLayer = new TrendLineLayer(host);
		this.scaleLayer = new AxisLabelLayer(host);
		this.overlayLayer = new IndicatorLayer(host);
		scaleLayer.setAxisMode(3);
		
		this.host = host;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The background switch skips only the base layer. The trend, axis and indicator layers
		// are still drawn.
		if(showBackground){
			baseLayer.draw(canvas);
		}
		
		trendLayer.draw(canvas);
		scaleLayer.draw(canvas);
		overlayLayer.draw(canvas);
		
		if (fullScreen) {
			if(fullIcon!=null && bitmapPaint!=null){
				Rect groupRect = host.getGroupBottomRect(0);
				// Example: if the group rect has right 1000 and top 200 and buttonSize is 90, the
				// icon goes in (920,210,990,280) and the hit area is (910,200,1000,290).
				Rect dst = new Rect(groupRect.right - buttonSize + 10, groupRect.top + 10,
						groupRect.right - 10, groupRect.top + buttonSize - 10);
				fullBounds = new Rect(groupRect.right - buttonSize, groupRect.top, groupRect.right, groupRect.top
						+ buttonSize);
				canvas.drawBitmap(fullIcon, null, dst, bitmapPaint);
			}
		}
	}
	
	@Override
	public ChartView.ChartLayer.HitRegion[] getHitRegions() {
		ChartView.ChartLayer.HitRegion[] regions = new ChartView.ChartLayer.HitRegion[1];
		// fullBounds may still be null here, and onClick ignores a region whose bounds are null.
		regions[0] = new ChartView.ChartLayer.HitRegion("fullBtn", fullBounds);
		return regions;
	}
	
	@Override
	public void onClick(ChartView.ChartLayer.HitRegion region) {
		if (region.bounds != null) {
			if (fullListener != null && "fullBtn".equals(region.name)) {
				fullListener.onFullScreenClick();
			}
		}
	}
	
	public void setFullScreenListener(FullScreenListener listener) {
		this.fullListener = listener;
	}
	
	// ---------------------------- 数据  ----------------------------
	
	public void setData(OneDayData data) {
		this.baseLayer.setData(data);
		this.trendLayer.setData(data);
		this.scaleLayer.setData(data);
		this.overlayLayer.setDayData(data);		
	}
	
	public void setStock(Stock stock) {
		this.baseLayer.setStock(stock);
		this.trendLayer.setStock(stock);
		this.scaleLayer.setStock(stock);
		this.overlayLayer.setStock(stock);
	}
	
	// ---------------------------- 分时功能  ----------------------------
	
	/**
	 * 设置是否显示坐标刻度
	 * @param visible
	 */
	public void setScaleVisible(boolean visible) {
		if (scaleLayer != null) {
			scaleLayer.setShowLabels(visible);
		}
	}

	/**
	 * 设置是否显示重大事件
	 * @param visible
	 */
	public void setTrendMarkersVisible(boolean visible) {
		trendLayer.setShowMainQuota(visible);
	}
	
	/**
	 * 设置是否显示背景
	 * @param visible
	 */
	public void setBackgroundVisible(boolean visible) {
		showBackground=visible;
	}
	
	// ---------------------------- 全屏 ----------------------------
	
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		if(fullScreen){
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			// The drawable is cast to BitmapDrawable so that its bitmap can go to drawBitmap. The
			// paint and icon are created again on every switch into full screen.
			fullIcon = ((BitmapDrawable) ColorUtil.getDrawable(R.drawable.full_normal)).getBitmap();
		} else {
			// Clearing the bounds removes the hit area at once, before the next draw. The icon and
			// paint are kept, but draw skips them while fullScreen is false.
			fullBounds = null;
		}
	}
	
	public boolean hitsFullButton(int x, int y) {
		// Tests against the bounds recorded by the last full-screen draw.
		return fullBounds != null && fullBounds.contains(x, y);
	}

	
}
