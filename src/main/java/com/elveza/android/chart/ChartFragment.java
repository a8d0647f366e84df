/*
 * Base fragment for chart screens. Its static helpers draw rounded text, bordered and icon buttons
 * through ChartView.drawTextInRoundRect. Each instance holds a ChartMode and at most one DataBus
 * subscription. Data arriving on the bus is posted to fragmentHandler, and handleData then either
 * passes it to onDataChanged or queues it while isReadyToDraw() is false. A 50 ms retry runnable
 * drains that queue in arrival order once the fragment is ready or its activity is gone.
 * Subclasses plug in through isReadyToDraw, onDataChanged and onChartModeChanged.
 */
package com.elveza.android.chart;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataMap;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LogUtil.Logger2;

import java.util.LinkedList;

/**
 * 图表fragment基类
 */
public abstract class ChartFragment extends StockItemBaseFragment {

	public enum ChartMode {
		/**
		 * 主图
		 */
		MAIN_CHART,
		/**
		 * 叠加比较图1
		 */
		COMPARE_CHART_NO1,
		/**
		 * 叠加比较图2
		 */
		COMPARE_CHART_NO2,
		/**
		 * 超级五档主图
		 */
		SUPER_L2_MAIN_CHART,
		/**
		 * 自选股横屏tab图表
		 */
		SELF_STOCK_LAND_CHART
	}

	/**
	 * Never null: both setters ignore null, so getChartMode always returns a value.
	 */
	private ChartMode chartMode = ChartMode.MAIN_CHART;

	/**
	 * 按钮文字与左右边框的距离
	 */
	private static final int horizontalPadding = DensityUtil2.dpToPx(5.0F);

	/**
	 * Used both as the corner radius and, in drawIconButton, as the inset around the icon and the
	 * gap before its text.
	 */
	private static final int cornerRadius = DensityUtil2.dpToPx(3.0F);

	private static final int textSize = DensityUtil2.dpToPx(10.0F);

	/**
	 * 使用默认配色绘制带边框的按钮
	 */
	public static void drawButton(Canvas canvas, Rect rect, String txt) {
		// Delegates to drawBorderedButton with the three chart_fragment_btn color resources for
		// background, text and border.
		drawBorderedButton(canvas, rect, txt,
				ColorUtil.getColor(R.color.chart_fragment_btn_bg),
				ColorUtil.getColor(R.color.chart_fragment_btn_text),
				ColorUtil.getColor(R.color.chart_fragment_btn_border));
	}

	/**
	 * 绘制文字按钮
	 */
	public static void drawTextButton(Canvas canvas, Rect rect, String txt,
			int btnBgColor, int textColor) {
		// A new anti-aliased Paint is made on each call. CENTER alignment makes
		// drawTextInRoundRect put the text x at the middle of rect.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		ChartView.drawTextInRoundRect(canvas, rect, txt, paint, horizontalPadding, btnBgColor, cornerRadius);
	}

	/**
	 * 绘制带边框的按钮
	 */
	public static void drawBorderedButton(Canvas canvas, Rect rect, String txt,
			int btnBgColor, int textColor, int borderColor) {
		
		// Background and text are drawn first, so the outline is stroked on top of them.
		drawTextButton(canvas, rect, txt, btnBgColor, textColor);

		Paint gPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gPaint.setStyle(Paint.Style.STROKE);
		gPaint.setStrokeWidth(1f);
		// A border color of 0 skips the outline, leaving a plain text button.
		if (borderColor != 0) {
			gPaint.setColor(borderColor);
			canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, gPaint);
		}
	}

	/**
	 * 绘制左侧带图片、右侧带文字的按钮
	 */
	public static void drawIconButton(Canvas canvas, Rect rect, Drawable drawable, String txt, int btnBgColor, int textColor, int borderColor) {

		// Empty text draws only the background and border. Worked example: with rect (0,0,100,30)
		// and cornerRadius 3, the icon gets a square at (3,3,27,27) and the text box starts at
		// x=30.
		drawBorderedButton(canvas, rect, "", btnBgColor, textColor, borderColor);

		// 绘制图片
		drawable.setBounds(rect.left + cornerRadius, rect.top + cornerRadius, rect.left + (rect.bottom - rect.top) - cornerRadius, rect.bottom - cornerRadius);
		drawable.draw(canvas);

		// 绘制右侧文字
		Rect textBound = new Rect(drawable.getBounds().right + cornerRadius, rect.top, rect.right, rect.bottom);
		Paint gPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gPaint.setColor(textColor);
		gPaint.setTextSize(textSize);
		gPaint.setTextAlign(Paint.Align.LEFT);
		gPaint.setStyle(Paint.Style.FILL);
		// Padding 0 with LEFT alignment starts the text exactly at textBound.left.
		ChartView.drawTextInRoundRect(canvas, textBound, txt, gPaint, 0, ColorUtil.getColor(R.color.transparent), cornerRadius);

	}

	/**
	 * 仅设置mode，不触发onChartModeChanged()
	 */
	public final void setChartMode(ChartMode chartMode) {
		// Stores the mode without calling onChartModeChanged. Null or an unchanged value is
		// ignored.
		if (chartMode != null && chartMode != this.chartMode) {
			this.chartMode = chartMode;
		}
	}

	/**
	 * 最终改变chart的mode, fragment子类实现onChartModeChanged()
	 */
	public final void changeChartMode(ChartMode chartMode) {
		// The callback fires only on a real change; the old value is captured before it is
		// overwritten.
		if (chartMode != null && chartMode != this.chartMode) {
			ChartMode old = this.chartMode;
			this.chartMode = chartMode;
			onChartModeChanged(old, chartMode);
		}
	}

	public final ChartMode getChartMode() {
		return chartMode;
	}

	protected void onChartModeChanged(ChartMode oldMode, ChartMode newMode) {

	}

	private View.OnClickListener clickListener;
	private DataBus dataBus;
	/**
	 * Data received while the fragment is not ready to draw. It is drained in order by retryTask.
	 */
	private final LinkedList<DataMap> pendingData = new LinkedList<DataMap>();
	/**
	 * Non-null while a drain is scheduled. handleData uses it to queue newer data behind older
	 * data.
	 */
	private Runnable retryTask;
	private DataBus.DataBusSubscriber dataListener;

	/**
	 * A null bus is ignored and the current binding is kept. Unbinding first keeps a single
	 * subscription. Each delivery is re-posted to fragmentHandler, so handleData and retryTask run
	 * on the same handler.
	 */
	public final void setDataBus(DataBus dataBus) {
		if (dataBus != null) {
			unbindDataBus();
			dataBus.subscribe(this.dataListener = new DataBus.DataBusSubscriber() {
				@Override
				public void onData(final DataMap data) {
					fragmentHandler.post(new Runnable() {
						@Override
						public void run() {
							handleData(data);
							cleanMessage();
						}
					});
				}
			});
			this.dataBus = dataBus;
		}

	}

	/**
	 * Only the subscription is dropped; queued pendingData and a scheduled retryTask are left as
	 * they are.
	 */
	public final void unbindDataBus() {
		if (dataBus != null) {
			dataBus.unsubscribe(dataListener);
			dataBus = null;
			dataListener = null;
		}
	}

	public final boolean isDataBusBound() {
		return dataBus != null;
	}

	public DataBus getDataBus() {
		return dataBus;
	}

	public DataBus.DataBusSubscriber getDataListener() {
		return dataListener;
	}

	/**
	 * Goes through this fragment's own subscriber, so every other subscriber on the bus receives
	 * the data but this fragment does not. Does nothing when unbound.
	 */
	public final void dispatchData(DataMap data) {
		if (dataListener != null) {
			dataListener.publish(data);
		}
	}

	/**
	 * Example: while not ready, A and B arrive; both are queued and only one retry is posted. Once
	 * ready, the retry delivers A then B. A later C that arrives before the drain finishes is also
	 * queued, so the order is kept.
	 */
	private void handleData(final DataMap data) {
		if (!isReadyToDraw()) {
			// 如果还没初始化完毕，那么把数据先放着，等初始化完毕了再来处理
			pendingData.add(data);
			if (retryTask == null) {
				retryTask = new Runnable() {

					/**
					 * 判断fragment所在的activity是否已不存在或正在销毁, 如果是, 则返回true
					 */
					boolean isFragmentGone(Fragment fragment) {
						final Activity activity = fragment.getActivity();
						// Activity.isDestroyed() exists only from API 17, hence the version check.
						// A null activity means the fragment is detached.
						if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
							return true;
						}
						return false;
					}

					@Override
					public void run() {
						boolean flag = isFragmentGone(ChartFragment.this);
						// Polls every 50 ms. When the fragment is gone, the queued data is still
						// passed to onDataChanged and the loop stops.
						if (!isReadyToDraw() && !flag) {
							fragmentHandler.postDelayed(this, 50);
						} else {
							// 所有缓存的数据都在这里消费掉
							for (DataMap map : pendingData) {
								onDataChanged(map);
							}
							pendingData.clear();
							// retryTask置空也标志着初始化完毕了
							retryTask = null;
						}
					}
				};
				fragmentHandler.postDelayed(retryTask, 50);
			}
		} else {
			// 如果缓存的数据还没处理完，那么把数据先缓存在pendingData里
			if (retryTask != null) {
				pendingData.add(data);
			} else {
				onDataChanged(data);
			}
		}
	}

	/**
	 * 初始化完毕后会检查pendingData是否有缓存的数据，如果有，那就取出来重新处理
	 */
	protected boolean isReadyToDraw() {
		// The default true means subclasses that do not override this never queue data.
		return true;
	}

	/**
	 * Receives every bus item in arrival order, including ones delayed in pendingData.
	 */
	protected void onDataChanged(DataMap data) {

	}

	/**
	 * chart区域的快捷方式，chart listener的分配尽量走这个接口
	 */
	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	// must be private
	private DrawingBoard drawingBoard;

	public void setDrawingBoard(DrawingBoard drawingBoard) {
		this.drawingBoard = drawingBoard;
	};

	public DrawingBoard getDrawingBoard() {
		return drawingBoard;
	};

	/**
	 * The lifecycle overrides below only call super; some also write a debug log with this
	 * fragment's toString().
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger2.d("ChartFragment", "onResume! " + this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger2.d("ChartFragment", "onPause! " + this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.d("ChartFragment", "onDestroy! " + this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger2.d("ChartFragment", "onStop! " + this);
	}

}
