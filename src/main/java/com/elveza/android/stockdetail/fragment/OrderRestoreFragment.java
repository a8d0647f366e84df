/*
 * Shows a live, scrollable table of order entries for the current stock, one row per entry, with
 * time, price, volume, a sell-side count column and a buy-side count column. A looping push job
 * and a paging job both post their results to a Handler, which parses them, merges them into one
 * list kept in descending sequence, updates the scroll range and installs a fresh OrderChart layer
 * built from a copy of that list. Touch handling scrolls that layer, asks for another page when a
 * drag goes past the last row, and flings on release. While paused, arriving rows are still
 * merged, but the scroll shift they cause is saved in pendingScroll and applied on the next touch,
 * page result or resume.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.common.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5201.Protocol5201;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.OrderEntry;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.TradeFlagType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ScrollRelativeLayout;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.util.StockCodeUtil;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderRestoreFragment extends ScrollChartFragment {
	/**
	 * Digit counts from the config reply; onReset sets them to 0 and 2 until that reply arrives.
	 */
	private int priceDigits;
	private int volumeDigits;
	// 数据条目限制
	private long dataLimit;
	/**
	 * Inflated once and reused, so a later onCreateView only re-runs setupScrollAnimator.
	 */
	private View rootView;
	/**
	 * Layer currently shown. Scroll and fling frames redraw this same instance with a new
	 * scrollOffset, while data changes replace it with a new OrderChart over a fresh copy of
	 * orderList.
	 */
	private OrderChart chartDrawer;
	// 数据列表
	private ArrayList<OrderEntry> orderList = new ArrayList<OrderEntry>();
	/**
	 * Only one of the pause and play buttons is visible at a time, and each click swaps them.
	 */
	private ImageView pauseButton;
	private ImageView playButton;
	/**
	 * While true, push results that leave more than 60 rows do not redraw the table.
	 */
	private boolean paused;
	// 暂停时累积的待补偿滚动距离
	private double pendingScroll = 0;
	/**
	 * Both order jobs post their results here, so merging into orderList happens in handleMessage.
	 * what 0 is a history or push result, 1 is a page result, and 2 is a touch-down request to
	 * apply the saved shift.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: // 更新图表
					// Push and history results are parsed with the reversing flag set, so they
					// arrive in the descending order the merge expects.
					long oldSize = orderList.size();
                    orderList = mergeOrderLists(orderList, parseOrderResponse((DataMap) msg.obj, true));
					long newSize = orderList.size();
					// For each row added beyond the 60th, a negative shift of one labelSpacing is
					// saved. Example with labelSpacing 40: growing from 50 to 63 rows saves 40 *
					// (60 - 63) = -120, and growing from 80 to 83 rows also saves -120.
					if (newSize > 60 && paused) {
						if (oldSize < 60) {
							pendingScroll += labelSpacing * (60 - newSize);
						} else if (oldSize >= 60) {
							pendingScroll += labelSpacing * (oldSize - newSize);
						}
					} else {
						// When not paused, or with 60 rows or fewer, the saved shift is dropped
						// rather than applied, and the range and table are refreshed at once.
						pendingScroll = 0;
						updateScrollBounds();
						chartView.addLayersAt(1, new ChartView.ChartLayer[]{chartDrawer = new OrderChart((ArrayList) orderList.clone())});
					}
					break;
				case 1: // 更新图表
                    // Unlike message 0, a page result always applies the saved shift before the
                    // redraw, even while paused.
                    orderList = mergeOrderLists(orderList, parseOrderResponse((DataMap) msg.obj, false));
					scrollOffset += pendingScroll;
					pendingScroll = 0;
					updateScrollBounds();
					chartView.addLayersAt(1, new ChartView.ChartLayer[]{chartDrawer = new OrderChart((ArrayList) orderList.clone())});
					break;
				case 2: // 触摸按下时补偿滚动距离
					// Applies the saved shift and rebuilds the layer without installing it; a
					// later scroll frame installs chartDrawer.
					scrollOffset += pendingScroll;
					pendingScroll = 0;
					updateScrollBounds();
					chartDrawer = new OrderChart((ArrayList) orderList.clone());
					break;
				default:
					break;
			}
		}
	};
	// 图表渲染
	private class OrderChart extends ChartView.ChartLayer {
		// 图表数据
		private ArrayList<OrderEntry> orders = new ArrayList<OrderEntry>();

		/**
		 * Gets a copy of orderList, so later merges in the handler do not change a layer that is
		 * being drawn.
		 */
		public OrderChart(ArrayList<OrderEntry> orders) {
			super();
			this.orders = orders;
		}

		/**
		 * Fills the background in one skin color, then draws the rows. The scrollbar is drawn only
		 * while a scroll is in progress and the rows are taller than the layer.
		 */
		@Override
		public void draw(Canvas canvas) {
			paint.reset();
			paint.setAntiAlias(true);
			// 背景色
			paint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);
			// 图层内容
			onLayerDraw(canvas);
			// 滚动条
			if (scrollState == State.SCROLLING && maxScrollValue > getLayerHeight()) {
				drawScrollbar(canvas);
			}
		}

		/**
		 * Draws only the rows from the first one touching the top edge down to the first one
		 * reaching the bottom edge. Each row is labelSpacing tall, and its screen centre is
		 * scrollOffset + localOffset, with scrollOffset zero or negative. Runs of rows linked by
		 * the sell-group or buy-group flags are drawn as one box with one count.
		 */
		private void onLayerDraw(Canvas canvas) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(labelTextSize);
			final float buttonPadding = DensityUtil2.dpToPx(5f);
			// 表格单元宽度
			float columnWidth = (getLayerWidth() + 0) / 5;
			float centeredTextOffset = columnWidth / 2f;
			// 起始偏移量
			int startIndex = (int) Math.abs(scrollOffset / labelSpacing);
			// Example: labelSpacing 40 and scrollOffset -100 give startIndex 2 and localOffset
			// 100, so row 2 is centred at screen y 0 with its upper half above the view.
			double localOffset = startIndex * labelSpacing + labelSpacing / 2d;
			// First rows of the open sell group and buy group; their counts and started flags
			// label the whole group.
			OrderEntry previousOrder = new OrderEntry();
			OrderEntry currentOrder = new OrderEntry();
			// Dashed stroke for the box around a group that spans several rows.
			DashPathEffect dashPathEffect = new DashPathEffect(
					new float[] { 5, 5, 5, 5 }, 1);
			Paint linePaint = new Paint();
			linePaint.setStrokeWidth(2.5f);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setPathEffect(dashPathEffect);
			Rect cellRect = new Rect();
			// Screen tops of the open buy and sell groups, clamped to 0 when a group begins above
			// the view.
			float buyGroupStart = 0;
			float groupStart = 0;
			for (int i = startIndex; i < orders.size(); i++) {
				OrderEntry order = orders.get(i);
				// Time cell in column 0, spanning the row's full height around its centre.
				cellRect.set(0, (int) (scrollOffset + localOffset - labelSpacing / 2),
						(int) columnWidth, (int) (scrollOffset + localOffset + labelSpacing / 2));
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
				ChartView.drawTextInRoundRect(canvas, cellRect, order.getTimeText(), paint, 0, 0, 0);

				// 价格
				cellRect.left = (int) (5 + columnWidth);
				// Price is right-aligned in column 1, leaving 5 px plus 8 dp on the right for the
				// 7 dp arrow. Portrait mode takes a further 10 dp off.
				cellRect.right = (int) (2 * columnWidth - (isPortrait ? 2f * buttonPadding : 0f) - 5 - DensityUtil2.dpToPx(8f));
				paint.setTextAlign(Paint.Align.RIGHT);
				paint.setColor(getPriceColor((int) order.getPrice(), priceDigits));
				ChartView.drawTextInRoundRect(canvas, cellRect, NumberFormatUtil.formatLongOrDash(order.getPrice(), volumeDigits), paint, 0, 0, 0);
				// Compares with the next row down, so the last row and rows with equal prices get
				// no arrow. Example: 1052 followed by 1050 draws the up arrow.
				if (i < orders.size() - 1) {
					long nextEntrustPrice = orders.get(i + 1).getPrice();
					if (order.getPrice() > nextEntrustPrice) { // 向上箭头
						upArrow.setBounds(cellRect.right + 5,
								(int) (scrollOffset + localOffset) - DensityUtil2.dpToPx(6f),
								(cellRect.right + 5) + DensityUtil2.dpToPx(7f),
								(int) (scrollOffset + localOffset) + DensityUtil2.dpToPx(6f));
						upArrow.draw(canvas);
					} else if (order.getPrice() < nextEntrustPrice) { // 向下箭头
						downArrow.setBounds(cellRect.right + 5, (int) (scrollOffset + localOffset) - DensityUtil2.dpToPx(6f), (cellRect.right + 5) + DensityUtil2.dpToPx(7f),
								(int) (scrollOffset + localOffset) + DensityUtil2.dpToPx(6f));
						downArrow.draw(canvas);
					}
				}

				// 数量，按买卖方向着色
				cellRect.left = (int) (2 * columnWidth + 5);
				cellRect.right = (int) (3 * columnWidth - 5);
				paint.setTextAlign(Paint.Align.CENTER);
				// Volume in column 2 is coloured by trade flag: one skin color for BUY, another
				// for SELL, and a neutral one otherwise.
				if (order.getTradeFlag() == TradeFlagType.BUY) {
					paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
				} else if (order.getTradeFlag() == TradeFlagType.SELL) {
					paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19));
				} else {
					paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_12));
				}
				ChartView.drawTextInRoundRect(canvas, cellRect, order.getVolume() + "", paint, 0, 0, 0);

				// 卖方列：卖出时加底色
				cellRect.left = (int) (3 * columnWidth);
				cellRect.right = (int) (4 * columnWidth);
				paint.setTextAlign(Paint.Align.CENTER);
				// Column 3 gets a filled background only on SELL rows, inset 1 px on each side.
				if (order.getTradeFlag() == TradeFlagType.SELL) {
					paint.setColor(SkinManager.getSkinResources().getColor(R.color.superl2_order_bg));
					canvas.drawRect(
							cellRect.left + 1,
							cellRect.top + 1,
							cellRect.right - 1,
							cellRect.bottom - 1, paint);
				}
				// 连续卖单分组的起点
				if (i == startIndex || !orders.get(i - 1).isSellGroupContinued()) {
					// A sell group starts at the first visible row or after a row whose sell-group
					// flag is false. Its first row and top are kept until the group closes.
					previousOrder = order;
					groupStart = Math.max(0, cellRect.top);
				}
				// The group closes at a row whose flag is false, or early at the row reaching the
				// bottom edge, so a group cut off by the view is still labelled.
				if ((scrollOffset + localOffset + labelSpacing / 2 >= (double) (chartView.getHeight() - 1)) || !order.isSellGroupContinued()) {
					if (order.isSellHighlighted() == true) {
						paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_24));
					} else {
						paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19));
					}
					// The bottom is clamped to the view height, so the box and its centred count
					// stay on screen.
					float groupEnd = Math.min(chartView.getHeight(), cellRect.bottom);
					// The label area is column 3 narrowed on each side by 10 dp in portrait (10 px
					// otherwise), plus 4 dp and 10 px. This leaves room for the arrows drawn 10 px
					// outside it.
					Rect labelRect = new Rect((int) (3 * columnWidth + (isPortrait ? 2f * buttonPadding : 10f) + DensityUtil2.dpToPx(4f) + 10), (int) groupStart, (int) (4 * columnWidth - (isPortrait ? 2f * buttonPadding : 10f) - DensityUtil2.dpToPx(4f) - 10),
							(int) groupEnd);
					// Taller than one row means the visible part spans at least two rows. Such a
					// group gets a dashed box, one count centred vertically, and arrows chosen
					// from the last row's finished flag and the first row's started flag.
					if ((int) groupEnd - (int) groupStart > Math.ceil(labelSpacing)) {
						float centerHeight = (groupEnd - groupStart) / 2 + groupStart;
						linePaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_19));
						Path squarePath = new Path();
						squarePath.moveTo(cellRect.left + 1, groupStart);
						squarePath.lineTo(cellRect.right - 1, groupStart);
						squarePath.lineTo(cellRect.right - 1, groupEnd - 1);
						squarePath.lineTo(cellRect.left + 1, groupEnd - 1);
						squarePath.lineTo(cellRect.left + 1, groupStart);
						canvas.drawPath(squarePath, linePaint);
						ChartView.drawTextInRoundRect(canvas, labelRect, previousOrder.getSellCount() + "", paint, 0, 0, 0);
						if (!order.isSellFinished()) {
							drawRightArrow(labelRect.right + 10, centerHeight, paint, canvas);
						}
						if (!previousOrder.isSellStarted()) {
							drawLeftArrow(labelRect.left - 10, centerHeight, paint, canvas);
						}
					} else {
						// Single-row case: the count and arrows come from this row alone, centred
						// on the row.
						float centerHeight = (float)(scrollOffset + localOffset);
						labelRect.top = cellRect.top;
						labelRect.bottom = cellRect.bottom;
						ChartView.drawTextInRoundRect(canvas, labelRect, order.getSellCount() + "", paint, 0, 0, 0);
						if (!order.isSellFinished()) {
							drawRightArrow(labelRect.right + 10, centerHeight, paint, canvas);
						}
						if (!order.isSellStarted()) {
							drawLeftArrow(labelRect.left - 10, centerHeight, paint, canvas);
						}
					}
				}
				// 买方列：买入时加底色
				cellRect.left = (int) (4 * columnWidth);
				// Column 4 repeats the sell-column logic for the buy side, with its own group top
				// and highlight colors.
				cellRect.right = (int) (5 * columnWidth);
				paint.setTextAlign(Paint.Align.CENTER);
				if (order.getTradeFlag() == TradeFlagType.BUY) {
					paint.setColor(SkinManager.getSkinResources().getColor(R.color.superl2_order_bg));
					canvas.drawRect(
							cellRect.left + 1,
							cellRect.top + 1,
							cellRect.right - 1,
							cellRect.bottom - 1, paint);
				}
				// 连续买单分组的起点
				if (i == startIndex || !orders.get(i - 1).isBuyGroupContinued()) {
					// Same rule as the sell side, using the buy-group flag of the row above.
					currentOrder = order;
					buyGroupStart = Math.max(0, cellRect.top);
				}
				if ((scrollOffset + localOffset + labelSpacing / 2 >= (double) (chartView.getHeight() - 1)) || !order.isBuyGroupContinued()) {
					if (order.isBuyHighlighted()) {
						paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21));
					} else {
						paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
					}
					float groupEnd = Math.min(chartView.getHeight(), cellRect.bottom);
					Rect labelRect = new Rect((int) (4 * columnWidth + (isPortrait ? 2f * buttonPadding : 10f) + DensityUtil2.dpToPx(4f) + 10), (int) buyGroupStart, (int) (5 * columnWidth - (isPortrait ? 2f * buttonPadding : 10f) - DensityUtil2.dpToPx(4f) - 10),
							(int) groupEnd);
					// A multi-row buy group takes its count and started flag from its first row,
					// and its finished flag from the last.
					if ((int) groupEnd - (int) buyGroupStart > Math.ceil(labelSpacing)) {
						float centerHeight = (groupEnd - buyGroupStart) / 2 + buyGroupStart;
						linePaint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_20));
						Path squarePath = new Path();
						squarePath.moveTo(cellRect.left + 1, buyGroupStart);
						squarePath.lineTo(cellRect.right - 1, buyGroupStart);
						squarePath.lineTo(cellRect.right - 1, groupEnd - 1);
						squarePath.lineTo(cellRect.left + 1, groupEnd - 1);
						squarePath.lineTo(cellRect.left + 1, buyGroupStart);
						canvas.drawPath(squarePath, linePaint);
						ChartView.drawTextInRoundRect(canvas, labelRect, currentOrder.getBuyCount() + "", paint, 0, 0, 0);
						if (!order.isBuyFinished()) {
							drawRightArrow(labelRect.right + 10, centerHeight, paint, canvas);
						}
						if (!currentOrder.isBuyStarted()) {
							drawLeftArrow(labelRect.left - 10, centerHeight, paint, canvas);
						}
					} else {
						float centerHeight = (float)(scrollOffset + localOffset);
						labelRect.top = cellRect.top;
						labelRect.bottom = cellRect.bottom;
						ChartView.drawTextInRoundRect(canvas, labelRect, order.getBuyCount() + "", paint, 0, 0, 0);
						if (!order.isBuyFinished()) {
							drawRightArrow(labelRect.right + 10, centerHeight, paint, canvas);
						}
						if(!order.isBuyStarted()){
							drawLeftArrow(labelRect.left - 10, centerHeight, paint, canvas);
						}
					}
				}
				// Stops after the first row whose bottom reaches the view bottom. The group checks
				// above use the same test, so any open group was already closed on this row.
				if (scrollOffset + localOffset + labelSpacing / 2 >= (double) (chartView.getHeight() - 1)) {
					break;
				}
				localOffset += labelSpacing;
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Attaches the chart view. The parent layout may scroll itself only while the table sits
		// exactly at offset 0.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_order_restore, container, false);
			ScrollRelativeLayout layout = (ScrollRelativeLayout) rootView.findViewById(R.id.chartview_rl);
			layout.addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layout.setScrollChartViewListener(new ScrollRelativeLayout.OnScrollChartViewListener() {
				@Override
				public boolean allowScroll() {
					return (int) scrollOffset == 0;
				}
			});
			pauseButton = (ImageView) rootView.findViewById(R.id.pause);
			pauseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isPortrait == true) {
						EMLogEvent.logEvent(getContext(), "l2sp.sx");
					}
					// Pausing only sets the flag and swaps buttons; results keep arriving and
					// merging in the handler.
					paused = true;
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playButton.setVisibility(View.VISIBLE);
							pauseButton.setVisibility(View.GONE);
						}
					});
				}
			});
			playButton = (ImageView) rootView.findViewById(R.id.play);
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isPortrait == true) {
						EMLogEvent.logEvent(getContext(), "l2sp.sx");
					}
					// Resuming drops any saved shift, jumps back to the top row at offset 0 and
					// redraws from the current list.
					paused = false;
					pendingScroll = 0;
					scrollOffset = 0;
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pauseButton.setVisibility(View.VISIBLE);
							playButton.setVisibility(View.GONE);
						}
					});
					chartView.addLayersAt(1,
							new ChartView.ChartLayer[]{chartDrawer = new OrderChart((ArrayList) orderList.clone())});
				}
			});
		}
		// Runs on every onCreateView call, including when rootView was reused.
		setupScrollAnimator();
		return rootView;
	}
	// 滚动动画
	@Override
	protected void setupScrollAnimator() {
		// Added after the base setup, this listener moves scrollOffset through the animated values
		// and redraws chartDrawer on each frame.
		super.setupScrollAnimator();
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// parseOrderResponse sets animating when data lands during a fling. The next frame
				// then cancels the fling instead of scrolling a list that has just changed.
				if (animating) {
					animating = false;
					animation.cancel();
				} else {
					scrollOffset = (Integer) animation.getAnimatedValue();
					chartView.addLayersAt(1, new ChartView.ChartLayer[]{chartDrawer});
				}
			}
		});
		// The initializer block obtains one VelocityTracker when this listener is created, and
		// that tracker is reused for every gesture.
		chartView.setOnTouchListener(new View.OnTouchListener() {
			{ velocityTracker = VelocityTracker.obtain(); }
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// With no rows the touch is ignored, but it is still consumed because true is
				// returned.
				if (orderList.size() > 0) {
					switch (event.getActionMasked()) {
						case MotionEvent.ACTION_DOWN:
							// pendingOffset and pendingVelocity hold the last touch x and y, and
							// move events measure their deltas from them.
							pendingOffset = event.getX();
							pendingVelocity = event.getY();
							velocityTracker.clear();
							if (scrollAnimator != null && scrollAnimator.isRunning()) {
								scrollAnimator.cancel();
							}
							// Asks the handler to apply the saved shift, replacing any such
							// request still queued.
							Message message = new Message();
							message.what = 2;
							messageHandler.removeMessages(2);
							messageHandler.sendMessage(message);
							break;
						case MotionEvent.ACTION_MOVE:
							velocityTracker.addMovement(event);
							// A unit of 1 gives the velocity in pixels per millisecond, which is
							// kept in flingVelocity for the release.
							velocityTracker.computeCurrentVelocity(1);
							flingVelocity = velocityTracker.getYVelocity();
							float deltaX = event.getX() - pendingOffset; // 横向滑动距离
							float deltaY = event.getY() - pendingVelocity; // 纵向滑动距离
							checkScrollStart(deltaX, deltaY);
							if (scrollState == State.SCROLLING) {
								// Once a scroll has begun, a still-queued touch-down request is
								// dropped.
								messageHandler.removeMessages(2);
								// 图表的纵向滚动事件
								if (scrollOffset + deltaY < 0) {
									// Valid offsets lie above the view height minus the rows'
									// total height. A drag beyond that leaves the offset unchanged
									// and may request the page from the last entry.
									if (scrollOffset + deltaY > chartView.getHeight() - maxScrollValue) {
										scrollOffset = scrollOffset + deltaY;
										chartView.addLayersAt(1, new ChartView.ChartLayer[]{chartDrawer});
									} else if (orderList.size() > 0) {
										// 滚到底部时加载更早的数据
										if (dataLimit <= 0 || orderList.size() < dataLimit) {
                                            // A dataLimit of 0 or less means no total has been
                                            // reported, and paging is then allowed.
                                            requestOrderPage(orderList.get(orderList.size() - 1));
										}
									}
								} else {
									// Dragging down past the top pins the table to offset 0.
									scrollOffset = 0;
									chartView.addLayersAt(1, new ChartView.ChartLayer[]{chartDrawer});
								}
							}
							// Resets the reference point, so each move scrolls only by its own
							// delta.
							pendingOffset = event.getX();
							pendingVelocity = event.getY();
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							// Only a drag that became a scroll gets a fling, bounded by the rows'
							// total height.
							if (scrollState == State.SCROLLING) {
								messageHandler.removeMessages(2);
								// 抬起时惯性滑动
								startFling(maxScrollValue);
							}
							break;
					}
				}
				return true;
			}
		});
	}
	// 页面重置
	@Override
	protected void onReset() {
		// Clears the list, the total and the pause state; digits fall back to 0 and 2.
		super.onReset();
		orderList = new ArrayList<OrderEntry>();
		priceDigits = 0;
		volumeDigits = 2;
		dataLimit = 0;
		pendingScroll = 0;
		paused = false;
	}
	// 页面激活
	@Override
	protected void onActivate() {
		super.onActivate();
		// Redraws the held rows unless paused. Then, when a stock is set, it starts the config job
		// and the history push job.
		if (!paused) {
			chartView.addLayersAt(1, new ChartView.ChartLayer[]{chartDrawer = new OrderChart((ArrayList) orderList.clone())});
		}
		if (getStock() != null) {
			requestOrderConfig();
			requestHistoryOrders();
		}
	}
	// 请求数据
	private void requestOrderConfig() {
		// Looping request for the stock's price and volume digit counts, bound to the activity and
		// the running market session.
		SocketJobBuilder.create(
				new Protocol5056Fields(), // 请求协议
				"OrderRestoreFragment_P5056"
		).setRequestParam(
				new DataMap().put(Protocol5056Fields.STOCK_CODE, getStock().getStockNum()) // 股票代码
						.put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST) // 推送设置
						.put(Protocol5056Fields.REQUEST_FIELDS, new Packet2[]{Protocol5056Fields.PRICE_DIGITS, Protocol5056Fields.VOLUME_DIGITS}) // 请求內容
		).setRunOnSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap cellData = job.getResult();
				// 检测是否解析出错
				if (cellData != null) {
					// A null result is skipped, leaving the current digits in place.
					priceDigits = cellData.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.PRICE_DIGITS).intValue();
					volumeDigits = cellData.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.VOLUME_DIGITS).shortValue();
					if (!paused) {
						chartView.addLayersAt(1,
								new ChartView.ChartLayer[]{chartDrawer = new OrderChart((ArrayList) orderList.clone())});
					}
				}
			}
		}).enableLooping().bindLifecycle(getActivity()).bindSessionLife(MarketSessionLife.running).setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT).build().start();
	}
	private void requestHistoryOrders() {
		// Requests 60 entries from position and offset 0 with push enabled. Each successful
		// result, including later pushes, reaches the handler as message 0.
		DataMap requestArguments = new DataMap();
		requestArguments.put(Protocol5201.STOCK_CODE, getStock().getStockNum()); // 股票代码
		requestArguments.put(Protocol5201.PUSH_TYPE, PushType.PUSH_REQUEST); // 推送设置
		requestArguments.put(Protocol5201.REQUEST_FIELDS,
				new Packet2[]{
						Protocol5201.POSITION, Protocol5201.OFFSET, Protocol5201.TIME, Protocol5201.PRICE,
						Protocol5201.VOLUME, Protocol5201.SELL_COUNT, Protocol5201.BUY_COUNT, Protocol5201.SELL_ORDER_ID,
						Protocol5201.BUY_ORDER_ID, Protocol5201.TRADE_FLAG
				});
		requestArguments.put(Protocol5201.START_POSITION, 0L); // 起始档数
		requestArguments.put(Protocol5201.START_OFFSET, 0L); // 起始范围
		requestArguments.put(Protocol5201.REQUEST_COUNT, (short)60); // 请求档数
		SocketJobBuilder.create(
				new Protocol5201(), // 请求协议
				"OrderRestoreFragment_P5201_1"
		).setRequestParam(
				requestArguments // 请求信息
		).setRunOnSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				Message message = new Message();
				message.what = 0;
				message.obj = job.getResult();
				messageHandler.sendMessage(message);
			}
		}).enableLooping().bindLifecycle(getActivity()).bindSessionLife(MarketSessionLife.running).build().start();
	}
	private synchronized void requestOrderPage(OrderEntry order) {
		// Requests one page from the given entry's position and offset, with a count of -60 and a
		// plain request instead of a push. Results reach the handler as message 1.
		DataMap requestArguments = new DataMap();
		requestArguments.put(Protocol5201.STOCK_CODE, getStock().getStockNum()); // 股票代码
		requestArguments.put(PushProtocol.PUSH_TYPE, PushType.REQUEST); // 推送设置
		requestArguments.put(Protocol5201.REQUEST_FIELDS,
				new Packet2[]{
						Protocol5201.POSITION, Protocol5201.OFFSET, Protocol5201.TIME, Protocol5201.PRICE,
						Protocol5201.VOLUME, Protocol5201.SELL_COUNT, Protocol5201.BUY_COUNT, Protocol5201.SELL_ORDER_ID,
						Protocol5201.BUY_ORDER_ID, Protocol5201.TRADE_FLAG
				});
		requestArguments.put(Protocol5201.START_POSITION, order.getPosition()); // 起始档数
		requestArguments.put(Protocol5201.START_OFFSET, order.getOffset()); // 起始范围
		requestArguments.put(Protocol5201.REQUEST_COUNT, (short)-60); // 请求档数
		SocketJobBuilder.create(
				new Protocol5201(), // 请求协议
				"OrderRestoreFragment_P5201_2"
		).setRequestParam(
				requestArguments // 请求信息
		).setRunOnSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				Message message = new Message();
				message.what = 1;
				message.obj = job.getResult();
				messageHandler.sendMessage(message);
			}
		}).enableLooping().bindLifecycle(getActivity()).bindSessionLife(MarketSessionLife.running).setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT).build().start();
	}
	// 解析数据
	private ArrayList<OrderEntry> parseOrderResponse(DataMap cellData, boolean requestSH) {
		// Called from handleMessage for both result kinds. Besides returning the parsed rows, it
		// may start another page request and may change counts inside orderList.
		if (scrollAnimator != null && scrollAnimator.isRunning()) {
			animating = true;
		}
		// Any scroll in progress is ended, since the list and its range are about to change.
		scrollState = State.IDLE;
		ArrayList<OrderEntry> responseList = new ArrayList<OrderEntry>();
		if (cellData != null) {
			if (!cellData.get(ProtocolKeys.RESPONSE_TYPE).isPush()) {
				// Only non-push replies update the total that limits paging.
				dataLimit = cellData.get(Protocol5201.TOTAL_COUNT).longValue();
			}
			List dataSources = cellData.get(Protocol5201.ORDER_LIST);
			responseList = Protocol5201.parseOrders(dataSources);
			// 已有数据不足60档且本次有条目未能解析时，从首条或末条的位置再请求一页
            if (orderList.size() < 60 && dataSources != null && dataSources.size() > 0
                    && (responseList == null || responseList.size() < dataSources.size())) {
                // A null result or fewer parsed rows than raw entries triggers this. While fewer
                // than 60 rows are held, another page is requested from the first raw entry for
                // push and history replies, or from the last one for page replies.
                OrderEntry nextRequest = new OrderEntry();
                if (requestSH) {
                    nextRequest.setPosition(((DataMap) dataSources.get(0)).get(Protocol5201.POSITION).longValue());
                    nextRequest.setOffset(((DataMap) dataSources.get(0)).get(Protocol5201.OFFSET).longValue());
                } else {
                    nextRequest.setPosition(((DataMap) dataSources.get(dataSources.size() - 1)).get(Protocol5201.POSITION).longValue());
                    nextRequest.setOffset(((DataMap) dataSources.get(dataSources.size() - 1)).get(Protocol5201.OFFSET).longValue());
                }
                requestOrderPage(nextRequest);
            }
			// 仅上海市场：按委托单号把新数据的买卖档数同步到已有条目
			if (responseList != null && requestSH && StockCodeUtil.isShanghaiStock(getStock().getStockNum())) {
				// Applies to Shanghai codes on the push and history path only. Each new row's buy
				// and sell order ids are matched against up to 500 rows counted back from the end
				// of orderList, and every match takes the new count. The cost is new rows times
				// min(500, size) comparisons.
				int countCal;
				countCal = Math.min(500, orderList.size());
				for (int i = 0; i < responseList.size(); i++) {
					for (int j = 0; j < countCal; j++) {
						if (responseList.get(i).getBuyOrderId() == orderList.get(orderList.size() - 1 - j)
								.getBuyOrderId()) {
							orderList.get(orderList.size() - 1 - j).setBuyCount(responseList.get(i).getBuyCount());
						}
						if (responseList.get(i).getSellOrderId() == orderList.get(orderList.size() - 1 - j)
								.getSellOrderId()) {
							orderList.get(orderList.size() - 1 - j).setSellCount(responseList.get(i).getSellCount());
						}
					}
				}
			}
		}
		// Push and history rows are reversed here; page rows are used as returned.
		if (requestSH && responseList != null) {
			Collections.reverse(responseList);
		}
		return responseList;
	}
	// 合并委托单列表
	public synchronized ArrayList<OrderEntry> mergeOrderLists(ArrayList<OrderEntry> oldList, ArrayList<OrderEntry> newList) {
		// A null or empty new list returns the old list object itself, and an empty old list
		// returns the new list unfiltered.
		if (newList == null || newList.size() == 0) {
			return oldList;
		} else if (oldList.size() == 0) {
			return newList;
		}
		// Merges two lists with two pointers, taking the higher sequence first. On a tie, the new
		// entry replaces the old one.
		long lastOrderIndex = Long.MAX_VALUE;
		ArrayList<OrderEntry> resultList = new ArrayList<OrderEntry>();
		OrderEntry stepOrder = new OrderEntry();
		long stepOrderIndex = Long.MAX_VALUE;
		int oldPointer = 0;
		int newPointer = 0;
		while (oldPointer < oldList.size() || newPointer < newList.size()) {
			if (oldPointer < oldList.size() && newPointer < newList.size()) {
				if (oldList.get(oldPointer).getSequence() > newList.get(newPointer).getSequence()) {
					stepOrder = oldList.get(oldPointer);
					stepOrderIndex = stepOrder.getSequence();
					oldPointer++;
				} else if (oldList.get(oldPointer).getSequence() < newList.get(newPointer).getSequence()) {
					stepOrder = newList.get(newPointer);
					stepOrderIndex = stepOrder.getSequence();
					newPointer++;
				} else {
					stepOrder = newList.get(newPointer);
					stepOrderIndex = stepOrder.getSequence();
					oldPointer++;
					newPointer++;
				}
			} else if (oldPointer < oldList.size() && newPointer >= newList.size()) {
				stepOrder = oldList.get(oldPointer);
				stepOrderIndex = stepOrder.getSequence();
				oldPointer++;
			} else if (oldPointer >= oldList.size() && newPointer < newList.size()) {
				stepOrder = newList.get(newPointer);
				stepOrderIndex = stepOrder.getSequence();
				newPointer++;
			}
			// 只保留序号严格递减的条目
			if (stepOrderIndex < lastOrderIndex) {
				// Keeps only sequences strictly below the last kept one, dropping duplicates and
				// out-of-order rows. Example: old 9, 7, 5 and new 8, 7, 6 give 9, 8, 7 (the new
				// entry), 6, 5.
				lastOrderIndex = stepOrderIndex;
				resultList.add(stepOrder);
			}
		}
		return resultList;
	}
	// 更新滚动范围并修正滚动位置
	private void updateScrollBounds() {
		// Content height is one labelSpacing per row. An offset below the new lower bound is set
		// to that bound minus 1, or to 0 when the rows fit in the view.
		maxScrollValue = labelSpacing * orderList.size();
		if (scrollOffset < chartView.getHeight() - maxScrollValue) {
			// Example: view height 800 with 30 rows of 40 gives a bound of -400, so an offset of
			// -500 becomes -401. With 10 rows the bound is 400, so the offset becomes 0.
			scrollOffset = Math.min(chartView.getHeight() - maxScrollValue - 1d, 0);
		}
	}
}
