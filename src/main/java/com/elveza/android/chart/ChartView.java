/*
 * A View that stacks up to 12 layers by z-order. Each ChartLayer is recorded into a Picture on a
 * background executor that this view shares with other ChartViews, then onDraw replays the
 * pictures from low to high z. Every add or remove takes a fresh id from a global sequence, and
 * putLayer keeps only the newest wrapper per slot. A removed slot keeps a wrapper with no layer.
 * Invalidation is queued on the same single-thread executor, so it runs after the recordings
 * submitted before it. Touches go top-down to layers that declare hit regions.
 */
package com.elveza.android.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.util.LogUtil.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 支持多层的View<br>
 * 每层在后台线程中录制为Picture，onDraw()时按z-order依次绘制。
 * 建议使用{@link #invalidateLater()}来刷新ChartView，以确保是已提交的Layer都绘制完毕后再刷新
 */
public final class ChartView extends View {

	// 每次注册或移除layer时产生的Id，后产生的Id总是更大
	private final static AtomicLong layerSequence = new AtomicLong();

	private final static ExecutorService[] layerExecutors = {
			Executors.newSingleThreadExecutor(),
			Executors.newSingleThreadExecutor(),
			Executors.newSingleThreadExecutor() };

	/**
	 * Picked once per view from the same counter that issues layer ids. Example: a counter at 4
	 * gives executor 4 % 3 = 1. Views are therefore spread over the three threads, but not
	 * strictly in turn.
	 */
	private final ExecutorService executor = layerExecutors[(int) layerSequence
			.getAndIncrement() % layerExecutors.length];

	/**
	 * Indexed by z-order 0..11. Null means the slot was never filled; a wrapper with a null layer
	 * means the layer was removed.
	 */
	private final LayerWrapper[] layers = new LayerWrapper[12];

	private final long[] layerIds = new long[layers.length];

	private final LayerWrapper[] pendingLayers = new LayerWrapper[layers.length];

	private boolean debuggable;

	private String name;

	private OnSizeChangedListener sizeListener;

	/**
	 * 包含了picture和原始layer的封装
	 */
	private class LayerWrapper implements Runnable {
		/**
		 * Assigned only after endRecording, so onDraw sees either a finished recording or the
		 * previous one, never a partial one.
		 */
		private Picture picture;

		private final int zOrder;
		private final long layerId;
		private final ChartLayer layer;
		private String description;

		private LayerWrapper(int zOrder, long layerId, ChartLayer layer) {
			this.zOrder = zOrder;
			this.layerId = layerId;
			this.layer = layer;
		}

		/**
		 * @see Runnable#run()
		 */
		@Override
		public void run() {
			render();
		}

		/**
		 * Runs on the executor thread. It records the layer at the view's current measured size,
		 * then offers the wrapper to its slot through putLayer.
		 */
		private void render() {
			ChartLayer layer = this.layer;
			try {
				if (layer != null) {
					// 如果当前layerset已经过期,不再处理
					if (isLayerOutOfDate(zOrder, layerId)) {
						Logger2.i("ChartView", "isLayerOutOfDate=true, "
								+ this.layer);
						return;
					}

					// Before layout the size is 0, so nothing is recorded, but the wrapper is
					// still stored. The later onSizeChanged resubmits the stored wrappers, so they
					// are recorded at the real size.
					final int width = getMeasuredWidth();
					final int height = getMeasuredHeight();

					// 尺寸未知时不录制
					if (width > 0 && height > 0) {
						Picture picture = new Picture();
						Canvas canvas = picture.beginRecording(width, height);
						// Debug mode keeps the recording time in description, which onDraw logs.
						if (debuggable) {
							long ts = System.currentTimeMillis();
							this.layer.onLayerDraw(canvas);
							description = "LayerWrapper.draw()->"
									+ formatTiming(ts);
						} else {
							this.layer.onLayerDraw(canvas);
						}
						picture.endRecording();
						this.picture = picture;
					}

					// 即使不绘制任何东西,也要放入LayerWrapper, 用以管理hitRegion列表
					putLayer(this);
				}
			} catch (Exception e) {
				// If draw throws, no picture is set and putLayer is skipped, so the slot keeps its
				// earlier wrapper.
				Logger2.e("ChartView", e.getMessage(), e);
			}
		}

		@Override
		public String toString() {
			return "[LayerWrapper@" + hashCode() + "]" + "z:" + zOrder
					+ ", layerId:" + layerId + ", layer:" + layer;
		}
	}

	public interface OnSizeChangedListener {

		void onSizeChanged2(int w, int h, int oldw, int oldh);
	}

	public ChartView(Context context) {
		super(context);
		initView();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDebugable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	private void initView() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	private synchronized boolean isLayerOutOfDate(int zOrder, long layerId) {
		return layerIds[zOrder] > layerId;
	}

	/**
	 * Replaces the wrapper only when the slot is empty or the incoming id is newer. Example:
	 * remove takes id 7; an add with id 5 that finishes recording later cannot overwrite it.
	 * Re-recording the same wrapper (equal id) leaves the slot as is.
	 */
	private void putLayer(LayerWrapper layerWrapper) {
		final int zOrder = layerWrapper.zOrder;
		synchronized (layers) {
			if (layers[zOrder] == null
					|| layers[zOrder].layerId < layerWrapper.layerId) {
				layers[zOrder] = layerWrapper;
			}
		}
	}

	/**
	 * Tries the highest z-order first and skips layers without hit regions. It stops at the first
	 * layer that consumes the event and otherwise falls back to View's handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 事件分发
		final int count = layers.length;
		boolean b = false;
		for (int i = count - 1; i >= 0; i--) {
			LayerWrapper layerWrapper = layers[i];
			if (layerWrapper != null && layerWrapper.layer != null) {
				ChartLayer.HitRegion[] regions = layerWrapper.layer
						.getHitRegions();
				if (regions != null && regions.length > 0) {
					b |= layerWrapper.layer.dispatchTouch(event);
				}
				if (b) {
					break;
				}
			}
		}
		return b ? true : super.onTouchEvent(event);
	}

	/**
	 * Output form: [start-end][start-end as minutes:seconds](elapsed ms).
	 */
	private String formatTiming(long ts) {
		long current = System.currentTimeMillis();
		return "[" + ts + "-" + current + "][" + formatDuration(ts) + "-"
				+ formatDuration(current) + "(" + (current - ts) + " ms)]";
	}

	/**
	 * Example: 125500 gives m=2 and (125500-120000)/1000=5.5, printed as "2m:5.5s".
	 */
	private String formatDuration(long ts) {
		long m = ts / 60000;
		return m + "m:" + (ts - m * 60000) / 1000D + "s";
	}

	@Override
	public final void onDraw(Canvas canvas) {
		String s = null;
		if (debuggable) {
			s = "onDraw():" + name + "@" + hashCode() + " start-----------> "
					+ formatDuration(System.currentTimeMillis());
			Logger2.i("ChartView", s);
		}

		final LayerWrapper[] layers = this.layers;

		for (LayerWrapper layerWrapper : layers) {
			if (layerWrapper != null) {
				Picture picture = layerWrapper.picture;
				if (picture != null) {
					if (debuggable) {
						long ts = System.currentTimeMillis();
						canvas.drawPicture(picture);
						s = "onDraw():" + name + "@" + hashCode() + " -> "
								+ formatTiming(ts) + " -> "
								+ layerWrapper.description + "["
								+ this.getLeft() + "," + this.getTop() + "|"
								+ this.getMeasuredWidth() + ","
								+ this.getMeasuredHeight() + "]" + layerWrapper;
						Logger2.i("ChartView", s);
					} else {
						canvas.drawPicture(picture);
					}
				}
			}
		}
	}

	/**
	 * Runs on the executor thread, so it must use postInvalidate rather than invalidate.
	 */
	private final Runnable invalidateTask = new Runnable() {

		@Override
		public void run() {
			postInvalidate();
		}
	};

	private final Runnable redrawTask = new Runnable() {

		@Override
		public void run() {
			submitAllLayers();
		}
	};

	/**
	 * Re-records every stored wrapper, then queues an invalidate that runs after all of those
	 * recordings.
	 */
	private void submitAllLayers() {
		for (LayerWrapper layerWrapper : layers) {
			if (layerWrapper != null) {
				executor.submit(layerWrapper);
			}
		}
		invalidateLater();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// submit redraw task again!
		executor.submit(redrawTask);

		if (sizeListener != null) {
			sizeListener.onSizeChanged2(w, h, oldw, oldh);
		}
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.sizeListener = listener;
	}

	/**
	 * Valid range is 0..layers.length-1, that is 0..11.
	 */
	private void checkZOrder(int zOrder) {
		int maxIndex = layers.length - 1;
		if (zOrder < 0 || zOrder > maxIndex) {
			throw new IllegalArgumentException("z-order must be in range of 0~"
					+ maxIndex + "!");
		}
	}

	public void invalidateLater() {
		executor.submit(invalidateTask);

	}

	public void refreshLayers() {
		submitAllLayers();

	}

	public void addLayers(ChartLayer... layers) {
		if (layers != null) {
			addLayersAt(0, layers);
		}
	}

	/**
	 * Gives the layers consecutive z-orders; both ends are checked. Example: start 10 with 3
	 * layers needs slot 12 and throws.
	 */
	public void addLayersAt(int zOrderStart, ChartLayer... layers) {
		checkZOrder(zOrderStart);
		if (layers != null && layers.length > 0) {
			checkZOrder(zOrderStart + layers.length - 1);

			int[] zOrders = new int[layers.length];
			for (int i = 0, zOrder = zOrderStart; i < zOrders.length; i++, zOrder++) {
				zOrders[i] = zOrder;
			}

			addLayersWithZOrders(zOrders, layers);
		}
	}

	/**
	 * All layers passed in one call share one id. A layer becomes visible in its slot only after
	 * its recording runs.
	 */
	public void addLayersWithZOrders(int[] zOrders, ChartLayer[] layers) {
		for (int zOrder : zOrders) {
			checkZOrder(zOrder);
		}

		if (zOrders.length != layers.length) {
			throw new IllegalArgumentException(
					"z-orders.length!=layers.length!");
		}

		if (layers != null) {
			long layerId = layerSequence.getAndIncrement();
			for (int i = 0; i < layers.length; i++) {
				executor.submit(new LayerWrapper(zOrders[i], layerId, layers[i]));
			}
			invalidateLater();
		}
	}

	/**
	 * Empty wrappers with a fresh id are put straight into the slots on the caller's thread. An
	 * add queued earlier carries a smaller id and cannot bring the layer back.
	 */
	public void removeLayerIds(int... zOrders) {
		if (zOrders != null && zOrders.length > 0) {

		}
		final long layerId = layerSequence.getAndIncrement();
		for (int zOrder : zOrders) {
			checkZOrder(zOrder);
			putLayer(new LayerWrapper(zOrder, layerId, null));
		}
		postInvalidate();
	}

	/**
	 * Empties every slot from zOrderStart up to 11 with one shared new id.
	 */
	public void removeLayersFrom(int zOrderStart) {
		checkZOrder(zOrderStart);
		final long layerId = layerSequence.getAndIncrement();
		for (int zOrder = zOrderStart; zOrder < layers.length; zOrder++) {
			putLayer(new LayerWrapper(zOrder, layerId, null));
		}
		postInvalidate();
	}

	/**
	 * 移除所有Layer
	 */
	public void clearLayers() {
		removeLayersFrom(0);
	}

	/**
	 * Matches by identity or equals against the wrappers currently in the slots. A layer whose
	 * recording has not run yet is not in a slot and is not found.
	 */
	public void removeLayers(ChartLayer... chartLayers) {
		if (chartLayers == null || chartLayers.length == 0) {
			return;
		}
		final long layerId = layerSequence.getAndIncrement();
		view: for (int i = 0; i < layers.length; i++) {

			LayerWrapper layer = layers[i];

			if (layer == null || layer.layer == null) {
				continue;
			}

			for (ChartLayer cl : chartLayers) {
				if (cl != null && (cl == layer.layer || cl.equals(layer.layer))) {
					putLayer(new LayerWrapper(i, layerId, null));
					continue view;
				}
			}
		}
		postInvalidate();
	}

	/**
	 * 绘制带圆角背景的文字
	 * 
	 * @param txtPaint
	 *            文字画笔，文本会使用该画笔画上去
	 * @param horizontalPadding
	 *            文字与圆角矩形左右边框的距离
	 * @param roundRectBgColor
	 *            圆角矩形背景色,如需无背景,请传0
	 * @param radius
	 *            圆角半径
	 */
	public static void drawTextInRoundRect(Canvas canvas, Rect rect,
			String txt, Paint txtPaint, int horizontalPadding,
			int roundRectBgColor, float radius) {
		// The background is filled using the text paint with its color swapped and then restored.
		// Anti-aliasing is set on the paint and left on.
		if (roundRectBgColor != 0) {
			final int color = txtPaint.getColor();
			txtPaint.setColor(roundRectBgColor);
			txtPaint.setAntiAlias(true);
			canvas.drawRoundRect(new RectF(rect), radius, radius, txtPaint);// 绘制圆角矩形
			txtPaint.setColor(color);
		}
		// Origin scaleX
		float oriScaleX = txtPaint.getTextScaleX();

		// try cut
		float maxWidth = rect.width();

		float[] measuredWidth = new float[1];
		// The break limit is twice the usable width, so text up to about 2x wide is squeezed
		// rather than cut. Example: width 100 and padding 5 give 90 usable and a 190 limit; text
		// measuring 135 is kept whole and scaled by 90/135≈0.67.
		int characterNumToBreak = txtPaint.breakText(txt, true, maxWidth * 2
				- horizontalPadding * 2, measuredWidth);
		String displayStr = characterNumToBreak < txt.length() ? txt.substring(
				0, characterNumToBreak) : txt;
		boolean reduceScaleX = measuredWidth[0] > (maxWidth - horizontalPadding * 2);
		// 文字过宽时横向压缩
		txtPaint.setTextScaleX(reduceScaleX ? (maxWidth - horizontalPadding * 2) / measuredWidth[0] : 1.0f);

		final float left, bottom;

		Paint.Align align = txtPaint.getTextAlign();

		float half = maxWidth / 2;
		// The x position is an anchor that depends on the paint's alignment: the left padding
		// edge, the right padding edge, or the center.
		if (align == Paint.Align.LEFT) {
			left = rect.left + horizontalPadding;
		} else if (align == Paint.Align.RIGHT) {
			left = rect.left + (maxWidth - horizontalPadding);
		} else {
			left = rect.left + half;
		}
		float textHeight = txtPaint.getTextSize();
		// Centers vertically by text size. Example: height 30 and size 20 give a baseline at
		// bottom-5-descent, plus 1.5. If the rect is shorter than the text, the padding is used as
		// the offset instead.
		float bottomOffset = (rect.height() - textHeight) / 2;
		bottom = rect.bottom - (bottomOffset > 0 ? bottomOffset : horizontalPadding) - txtPaint.descent();

		canvas.drawText(displayStr, left, bottom + 1.5f, txtPaint);

		// Restore
		txtPaint.setTextScaleX(oriScaleX);
	}

	/**
	 * Subclasses implement draw, which runs on the executor thread against a Picture canvas. Hit
	 * regions use view coordinates.
	 */
	public abstract static class ChartLayer {

		private GestureDetector gestureDetector;

		private int viewWidth;
		private int viewHeight;

		public static class HitRegion {
			public float touchX;
			public float touchY;
			public float localX;
			public float localY;
			public final String name;
			public final Rect bounds;

			/**
			 * [1]Region name <br>
			 * [2]Bounds 坐标基于视图
			 */
			public HitRegion(String name, Rect rect) {
				super();
				this.name = name;
				this.bounds = rect;
			}
		}

		private HitRegion pressedRegion;

		/**
		 * Created lazily on the first touch that hits a region. onDown returns true so the
		 * detector tracks the gesture through to onSingleTapUp, which reports pressedRegion and
		 * clears it.
		 */
		private void initGestureDetector() {
			if (gestureDetector == null) {
				gestureDetector = new GestureDetector(
						new GestureDetector.SimpleOnGestureListener() {

							@Override
							public boolean onSingleTapUp(MotionEvent e) {
								onClick(pressedRegion);
								pressedRegion = null;
								return true;
							}

							@Override
							public boolean onDown(MotionEvent e) {
								return true;
							}
						});
			}
		}

		/**
		 * When regions overlap, the last matching region in the array becomes pressedRegion. The
		 * detector sees only events that land inside some region.
		 */
		private boolean dispatchTouch(MotionEvent ev) {
			HitRegion[] regions = getHitRegions();
			if (regions == null || regions.length == 0) {
				return false;
			}
			boolean hit = false;
			initGestureDetector();
			for (HitRegion hitRegion : regions) {
				float touchX = ev.getX();
				float touchY = ev.getY();
				if (hitRegion.bounds != null
						&& hitRegion.bounds.contains((int) touchX, (int) touchY)) {
					hitRegion.touchX = touchX;
					hitRegion.touchY = touchY;
					hitRegion.localX = touchX - hitRegion.bounds.left;
					hitRegion.localY = touchY - hitRegion.bounds.top;
					pressedRegion = hitRegion;
					hit = true;
				}
			}
			return hit && gestureDetector.onTouchEvent(ev);
		}

		// do not override this method
		private void onLayerDraw(Canvas canvas) {
			// The recording canvas has the view's measured size, so getLayerWidth and
			// getLayerHeight stay 0 until the first recording.
			this.viewWidth = canvas.getWidth();
			this.viewHeight = canvas.getHeight();
			draw(canvas);
		}

		/**
		 * 声明hit区域，点击时回调{@link #onClick(HitRegion)}
		 * 
		 * @see HitRegion
		 */
		public HitRegion[] getHitRegions() {
			return null;
		}

		/**
		 * See {@link #getHitRegions()}
		 */
		public void onClick(HitRegion hitRegion) {

		}

		public int getLayerWidth() {
			return viewWidth;
		}

		public int getLayerHeight() {
			return viewHeight;
		}

		public abstract void draw(Canvas canvas);

	}
}
