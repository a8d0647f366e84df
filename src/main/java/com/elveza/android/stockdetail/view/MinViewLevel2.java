/*
 * Draws an intraday price chart with a lower panel that shows trade volume, two order-quantity
 * lines with their difference, or the difference alone. onDraw reads the size, splits the height
 * into bands, and then paints the frame, the price scale, the average line, the price line with
 * its lower-panel bars, the time labels, the index button row, the order series and the
 * lower-panel scale, in that order. All data comes from the inherited viewData. The scale methods
 * write their labels into viewData's up/down arrays and then call paintSacleNumber. Most text goes
 * through paintTextCenterOfTheLine, which uses the shared paint field and mCanvas, so onDraw sets
 * mCanvas before any of these calls.
 */
package com.elveza.android.stockdetail.view;

import com.elveza.android.data.PriceFormatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stock.R;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.Logger4;
import com.elveza.android.util.LoggerFactory;

/**
 * Vertical bands, top to bottom: the price area (2*mHeight2), a text row (mHeight3), the lower
 * panel (mHeight2) and a bottom row (mHeight3) that holds the times and the landscape button.
 */
public class MinViewLevel2 extends AbsMinView {

	// 分时区域的单位高度
	public static float mHeight2;
	// 文字行高度
	public static float mHeight3;

	protected Logger4 log4j = LoggerFactory.getLogger("MinViewLevel2");

	// 画笔
	private Paint paint = new Paint();

	// 总高度
	private int height = 0;

	private int buySellFontHeight = 0;
	private int buySellBottomHeight = 0;
	/**
	 * Horizontal gap after the index button before the amount or difference text; set to 0 for
	 * index type 1.
	 */
	private int buySellMargin = 0;

	public MinViewLevel2(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = 0;
		height = 0;
		// height is still 0 here, so mHeight2 is negative (mHeight3 30 gives -20) until onDraw
		// recomputes both values from the real size.
		mHeight3 = (int) this.getResources().getDimension(R.dimen.minline_height);
		mHeight2 = (height - mHeight3 * 2) / 3;
		buySellMargin = (int) this.getResources().getDimension(
				R.dimen.buy_sell_order_margin);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(this.getResources().getDimension(
				R.dimen.minline_textsize_big));
		// Metrics are taken after setting the big text size, so both heights describe that size.
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		buySellFontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		buySellBottomHeight = (int) (fontMetrics.bottom);
		super.resetButtonBitmap();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null) {
			return;
		}
		// width and mWidth are the same view width here, so the right-edge line and the
		// getMoreButtonRect offsets sit at the view edge.
		mWidth = width = this.getWidth();
		height = this.getHeight();
		mHeight = this.getHeight();
		mHeight3 = (int) this.getResources().getDimension(R.dimen.minline_height);
		// Example: height 600 and mHeight3 30 give mHeight2 = (600 - 60) / 3 = 180. The bands are
		// then 0-360, 360-390, 390-570 and 570-600.
		mHeight2 = (height - mHeight3 * 2) / 3;
		// Must come before any painting, because paintTextCenterOfTheLine draws on mCanvas and not
		// on the canvas argument.
		mCanvas = canvas;
		// The frame fills the background, so it has to be drawn first; anything drawn earlier
		// would be covered.
		paintFrame(canvas);
		paintScale(canvas);
		paintAvgLine(canvas);
		paintMinute(canvas);
		paintTime();
		paintIndexButtonValue(canvas);
		paintBuySellOrder1(canvas);
		paintScaleNumberChenjiaoliang(canvas);
	}

	/** 买卖盘 */
	void paintBuySellOrder1(Canvas canvas) {
		// Column 5 holds the buy quantity and column 6 the sell quantity. The method needs at
		// least one row and the minute flag set.
		if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0
				|| viewData.data.length <= 0 || !viewData.needPaintMinute) {
			return;
		}
		// When both bounds are zero there is no range to scale against, so nothing is drawn.
		if (viewData.minBuySellOrder == 0 && viewData.maxBuySellOrder == 0) {
			return;
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float xStart = 1;
		float yStartBuy = (int) getBuySellOrderPosY(viewData.data[0][5]
				- viewData.minBuySellOrder, viewData.maxBuySellOrder
				- viewData.minBuySellOrder);
		float yStartSell = (int) getBuySellOrderPosY(viewData.data[0][6]
				- viewData.minBuySellOrder, viewData.maxBuySellOrder
				- viewData.minBuySellOrder);

		// Only the filled rows (viewData.length) are drawn, but x is scaled by the full array
		// length, so a partial day covers only the left part. The int math truncates: width 480,
		// capacity 240, i 100 gives x 200.
		for (int i = 0; i < viewData.length; i++) {
			float x = 1 * width * i / viewData.data.length;
			float yBuy = (int) getBuySellOrderPosY(viewData.data[i][5]
					- viewData.minBuySellOrder, viewData.maxBuySellOrder
					- viewData.minBuySellOrder);
			// The y of quantity zero, from which each difference bar starts.
			float yZero = (int) getBuySellOrderPosY((0 - viewData.minBuySellOrder), viewData.maxBuySellOrder
					- viewData.minBuySellOrder);
			float ySell = (int) getBuySellOrderPosY(viewData.data[i][6]
					- viewData.minBuySellOrder, viewData.maxBuySellOrder
					- viewData.minBuySellOrder);
			// The bar height is buy minus sell, shifted by the minimum, so a negative difference
			// runs below the zero line.
			float yAdd = (int) getBuySellOrderPosY((viewData.data[i][5]
					- viewData.data[i][6] - viewData.minBuySellOrder), viewData.maxBuySellOrder
					- viewData.minBuySellOrder);

			// Index type 1 also joins consecutive buy points (text_red) and sell points
			// (text_green).
			if (viewData.getIndexTypeLevel2() == 1) {
				paint.setStrokeWidth(1.3f);
				paint.setColor(text_red);
				canvas.drawLine((int) xStart, yStartBuy, x, yBuy, paint);
				
				paint.setStrokeWidth(1.3f);
				paint.setColor(text_green);
				canvas.drawLine((int) xStart, yStartSell, x, ySell, paint);
			}

			if (viewData.getIndexTypeLevel2() == 1
					|| viewData.getIndexTypeLevel2() == 2) {
				paint.setColor(line_color);
				paint.setStrokeWidth(1f);
				canvas.drawLine((int) x, yZero, x, yAdd, paint);
			}

			// Carries this point forward as the start of the next segment.
			xStart = x;
			yStartBuy = yBuy;
			yStartSell = ySell;
		}

	}

	/** 买盘 */
	void paintBuyLine(Canvas canvas) {

	}

	void paintBuySellOrder2() {

	}

	/** 指标按钮以及文字 */
	private void paintIndexButtonValue(Canvas canvas) {
		// Returns early without data; the button and its labels need the last row.
		if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0
				|| viewData.data.length == 0 || viewData.length <= 0) {
			return;
		}

		// Reassigns the shared paint field, because paintTextCenterOfTheLine draws with it.
		paint = new Paint();
		// 边框
		paint.setAntiAlias(true);
		paint.setColor(frame_color);
		paint.setStyle(Paint.Style.STROKE);
		int chengjiao = this.buySellMargin;
		// 绘制按钮背景
		RectF rect = getIndexButtonRect();
		paint.setColor(blue_button_color);
		// The background is drawn at alpha 175. Alpha is restored to 255 before the text is drawn.
		paint.setAlpha(175);
		paint.setTextSize(this.getResources().getDimension(
				R.dimen.buynsale_textsize_one)*0.8f);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(rect, 4, 4, paint);
		paint.setAlpha(255);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(blue_button_text_color);
		// The text row's centre is mHeight2 * 2 + mHeight3 / 2, which is 375 in the 600-pixel
		// example.
		paintTextCenterOfTheLine(this.getIndexButtonStr(), (int) rect.centerX(),
				(int) (mHeight2 * 2 + mHeight3 / 2f));

		if (viewData.getIndexTypeLevel2() == 1) {
			chengjiao = 0;
		}
		int buySellPosX = ((int) (rect.right)) + chengjiao;
		String buyStr = null;
		if (viewData.getIndexTypeLevel2() == 0) {
			paint.setColor(normal_text_color);
			paint.setTextAlign(Paint.Align.LEFT);
			paintTextCenterOfTheLine(viewData.getStrAmount(), (int) rect.right
					+ chengjiao, (int) (mHeight2 * 2 + mHeight3 / 2f));
		}

		// Three labels are placed one after another. Each starts at the previous start plus that
		// label's measured width plus the gap (0 for this type). A 60-pixel buy label starting at
		// 70 puts the sell label at 130.
		if (viewData.getIndexTypeLevel2() == 1) {
			buyStr = "委买:"
					+ PriceFormatter.formatVolume(viewData.data[viewData.length - 1][5]);

			paint.setColor(text_red);
			paint.setTextAlign(Paint.Align.LEFT);
			paintTextCenterOfTheLine(buyStr, buySellPosX, (int) (mHeight2 * 2 + mHeight3 / 2f));

			float sellStartPos = buySellPosX
					+ (paint.measureText(buyStr) + chengjiao);
			String sellStr = "委卖:"
					+ PriceFormatter.formatVolume(viewData.data[viewData.length - 1][6]);
			paint.setColor(text_green);
			paint.setTextAlign(Paint.Align.LEFT);
			paintTextCenterOfTheLine(sellStr, (int)sellStartPos, (int) (mHeight2 * 2 + mHeight3 / 2f));

			float diffStartPos = (int)sellStartPos
					+ (paint.measureText(sellStr) + chengjiao);
			// The difference always uses the last filled row.
			long diff = viewData.data[viewData.length - 1][5]
					- viewData.data[viewData.length - 1][6];
			String diffStr = "买卖差:" + PriceFormatter.formatVolume(diff);
			paint.setColor(normal_text_color);
			paint.setTextAlign(Paint.Align.LEFT);
			paintTextCenterOfTheLine(diffStr, (int)diffStartPos, (int) (mHeight2 * 2 + mHeight3 / 2f));
		}

		// Type 2 shows only the difference, after the button plus buySellMargin.
		if (viewData.getIndexTypeLevel2() == 2) {
			float diffStartPos = buySellPosX;
			long diff = viewData.data[viewData.length - 1][5]
					- viewData.data[viewData.length - 1][6];
			String diffStr = "买卖差:" + PriceFormatter.formatVolume(diff);
			paint.setColor(normal_text_color);
			paint.setTextAlign(Paint.Align.LEFT);
			paintTextCenterOfTheLine(diffStr, (int)diffStartPos, (int) (mHeight2 * 2 + mHeight3 / 2f));
		}

	}

	/**
	 * 指标按钮，外部接口
	 * 
	 */
	@Override
	public RectF getIndexButtonRect() {
		// Without data this returns a zero-size rectangle at (-100, -100), off the view, so the
		// button cannot be hit.
		if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0
				|| viewData.data.length == 0 || viewData.length <= 0) {
			return new RectF(-100f, -100f, -100f, -100f);
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(this.getResources().getDimension(
				R.dimen.buynsale_textsize_one)*0.8f);
		// 6 pixels inset from the text row's top and 4 from its bottom: 366 to 386 for mHeight2
		// 180 and mHeight3 30.
		int top = (int) (mHeight2 * 2) + 6;
		int margin = 10;
		int left = 0;
		// The width is the measured width of the index-type-1 label plus 10, so it does not change
		// when the selected type changes.
		int right = (int) ((paint.measureText("买卖力道") - 0) + margin);
		int bottom = (int) (mHeight2 * 2 + mHeight3) - 4;
		return new RectF(left, top, right, bottom);
	}

	/**
	 * 全屏按钮
	 * 
	 */
	@Override
	public RectF getToFullScreenRect() {
		Paint paint = new Paint();
		paint.setTextSize(this.getResources().getDimension(
				R.dimen.minline_textsize_left));
		int margin = 10;
		int buttonWidth = (int) (paint.measureText("切换横屏") - 0 + margin);
		// Centred horizontally: for a view 480 wide and a button 80 wide, left is 200 and right is
		// 280.
		int left = getWidth() / 2 - buttonWidth / 2;
		// Fills the bottom row, 570 to 600 in the 600-pixel example.
		int top = (int) (mHeight2 * 3 + mHeight3);
		int right = getWidth() / 2 + buttonWidth / 2;
		int bottom = (int) (mHeight2 * 3 + mHeight3 * 2);
		return new RectF(left, top, right, bottom);
	}

	/**
	 * Index types 0, 1 and 2 map to the three button labels; any other value gives an empty label.
	 */
	private String getIndexButtonStr() {
		String btnString = "";
		if (viewData.getIndexTypeLevel2() == 0) {
			btnString = "成交量";
		} else if (viewData.getIndexTypeLevel2() == 1) {
			btnString = "买卖力道";
		} else if (viewData.getIndexTypeLevel2() == 2) {
			btnString = "买卖差";
		}
		return btnString;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void paint() {
		// Only schedules a redraw; the drawing itself happens later in onDraw.
		this.invalidate();
	}

	private void paintTime() {
		if (viewData == null) {
			return;
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(this.getResources().getDimension(
				R.dimen.minline_textsize_left));
		paint.setColor(text_gray);
		paint.setAntiAlias(true);
		int[] xs = new int[2];
		xs[0] = 1;
		// The end label is right-aligned by measuring a five-character time pattern, not the end
		// string itself.
		xs[1] = width - 1 - (int) paint.measureText("00:00");
		// Both times are centred vertically in the bottom row, at height - mHeight3 / 2.
		paintTextCenterOfTheLine(viewData.startTime, xs[0], (int) (height - mHeight3 / 2f));
		paintTextCenterOfTheLine(viewData.endTime, xs[1], (int) (height-mHeight3/2f));

	}

	private void paintFrame(Canvas canvas) {
		// Only Error subclasses are caught; runtime exceptions from the drawing calls propagate.
		try {
			paint = new Paint();
			paint.setAntiAlias(true);

			// 绘制背景
			paint.setColor(bg_color);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, mWidth, height, paint);

			// 绘制外边框
			paint.setColor(frame_color);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(1, 0, mWidth - 1, height - 1, paint);
			// 绘制中间横线
			float[] yLines = new float[4];
			yLines[0] = mHeight2;
			yLines[1] = mHeight2 * 2;
			yLines[2] = mHeight2 * 2 + mHeight3;
			yLines[3] = mHeight2 * 3 + mHeight3;
			LogUtil.debug("MinView", "drawLine start");
			canvas.drawLine(width, 0, width, height, paint);
			LogUtil.debug("MinView", "drawLine end");

			for (float y : yLines) {
				canvas.drawLine(0, y, width, y, paint);
			}

			// 绘制虚线
			float[] yDottedLines = new float[3];
			yDottedLines[0] = mHeight2 / 2;
			yDottedLines[1] = mHeight2 + mHeight2 / 2;
			yDottedLines[2] = mHeight2 * 2 + mHeight2 / 2 + mHeight3;
			for (float y : yDottedLines) {
				// One point every 3 pixels gives the dotted look.
				for (int i = 0; i < width; i = i + 3) {
					canvas.drawPoint(i, y, paint);
				}
			}

			// Vertical guides at the quarter, half and three-quarter widths. Int division
			// truncates: width 481 gives 120, 240 and 360.
			int[] xDottedLines = new int[3];
			xDottedLines[0] = this.width / 4;
			xDottedLines[1] = width / 2;
			xDottedLines[2] = width * 3 / 4;
			for (int xy : xDottedLines) {
				int startY = 0;
				int endY = (int) (mHeight2 * 2);
				for (int i = startY; i < endY; i = i + 3) {
					canvas.drawPoint(xy, i, paint);
				}
			}

			// The same guides are repeated from the lower panel's top down to the bottom row,
			// skipping the text row.
			for (int xy : xDottedLines) {
				int startY = (int) (mHeight2 * 2 + mHeight3);
				int endY = (int) (height - mHeight3);
				for (int i = startY; i < endY; i = i + 3) {
					canvas.drawPoint(xy, i, paint);
				}
			}

			if(viewData.isNotSymmetric ){
				paintClosePriceLine();
			}
			// 绘制切换横屏按钮
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(blue_button_color);
			paint.setAlpha(175);
			// Each call to getToFullScreenRect builds a new rectangle from the same inputs, so the
			// fill and the label line up.
			canvas.drawRoundRect(getToFullScreenRect(), 2, 2, paint);
			paint.setAlpha(255);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(blue_button_text_color);
			paint.setTextSize(this.getResources().getDimension(
					R.dimen.minline_textsize_left));
			paintTextCenterOfTheLine("切换横屏", (int) getToFullScreenRect()
					.centerX(), (int) getToFullScreenRect().centerY());
		} catch (Error e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 分时第一个视图刻度值管理，根据不同情况采用不同的算法
	 */
	public void paintScale(Canvas canvas) {
		// Runs when either condition holds, so a null data array with a non-negative center price
		// still reaches paintY1.
		if (viewData.data != null || viewData.getCenterPrice() >= 0) {
			// Both bounds are rounded on the units digit and divided by ten before being compared
			// with the center price.
			paintY1(canvas, format45Price((int) viewData.max1), format45Price((int) viewData.min1));
		}
	}

	private void paintY1(Canvas canvas, int max, int min) {
		// Precedence: the no-data case first, then the asymmetric layout, then a range mirrored
		// around the center price.
		if (isNoDataToPaintScale()) {
			float up1 = viewData.getCenterPrice() * 1.005f;
			float up2 = viewData.getCenterPrice() * 1.01f;
			// The up prices are truncated by the int cast while the down prices below are rounded.
			viewData.upPrices[0] = PriceFormatter.formatPrice((long) (int) up2, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.upPrices[1] = PriceFormatter.formatPrice((long) (int) up1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			
			viewData.upRates[0] = "1.00%";
			viewData.upRates[1] = "0.50%";

			float down1 = viewData.getCenterPrice() * 0.995f;
			float down2 = viewData.getCenterPrice() * 0.99f;

			viewData.downPrices[0] = PriceFormatter.formatPrice((long) (Math.round(down1)), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downPrices[1] = PriceFormatter.formatPrice((long) (Math.round(down2)), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downRates[0] = "0.50%";
			viewData.downRates[1] = "1.00%";
			paintSacleNumber(canvas);
		} else if (viewData.isNotSymmetric) {
			paintNotSymmetric(max, min, canvas);
		} else {
			// The side farther from the center price sets the scale. Equal distances with max
			// different from min fall to paint2Down.
			if (Math.abs(max - viewData.getCenterPrice()) > Math
					.abs(min - viewData.getCenterPrice())) {
				LogUtil.debug("MinView", "paint2Up");
				paint2Up(max, canvas);
			} else if (max == min) {
				LogUtil.debug("MinView", "paintNormal");
				paintNormal(canvas);
			} else {
				LogUtil.debug("MinView", "paint2Down");
				paint2Down(min, canvas);
			}
		}
	}

	private void paint2Up(int max, Canvas canvas) {
		int max99 = 0;
		int max199 = 0;

		max99 = max;
		// The second label is halfway between max and center, with int division. Center 1000 and
		// max 1100 give 1050.
		max199 = max - (max - viewData.getCenterPrice()) / 2;

		viewData.upPrices[0] = PriceFormatter.formatPrice((long) max99, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upPrices[1] = PriceFormatter.formatPrice((long) max199, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upRates[0] = PriceFormatter.formatRate(max99, viewData.getCenterPrice());
		viewData.upRates[1] = PriceFormatter.formatRate(max199, viewData.getCenterPrice());

		// Relative rises of both labels; continuing the example, 0.10 and 0.05.
		float diff199 = max99 * 1f / viewData.getCenterPrice() - 1.0f;
		float diff198 = max199 * 1f / viewData.getCenterPrice() - 1.0f;

		// The down side mirrors the up side: the rates are swapped in order, and the prices become
		// 950 and 900 in the example.
		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];
		// Math.abs keeps the factor non-negative when a rise exceeds 100%.
		viewData.downPrices[0] = PriceFormatter.formatPrice((long) (Math.round(viewData.getCenterPrice()
				* Math.abs(1 - diff198))), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.downPrices[1] = PriceFormatter.formatPrice((long) (Math.round(viewData.getCenterPrice()
				* Math.abs(1 - diff199))), viewData.decLen, viewData.decLen2, viewData.isWaihui);

		paintSacleNumber(canvas);
	}

	private void paint2Down(int min, Canvas canvas) {
		int max99 = 0;
		int max199 = 0;

		// The upper bound mirrors min around the center: center 1000 and min 920 give 1080. The
		// midpoint is then 1080 - 40 = 1040, and the down labels come out as 960 and 920.
		max99 = 2 * viewData.getCenterPrice() - min;
		max199 = 2 * viewData.getCenterPrice() - min
				+ (min - viewData.getCenterPrice()) / 2;

		viewData.upPrices[0] = PriceFormatter.formatPrice((long) max99, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upPrices[1] = PriceFormatter.formatPrice((long) max199, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upRates[0] = PriceFormatter.formatRate(max99, viewData.getCenterPrice());
		viewData.upRates[1] = PriceFormatter.formatRate(max199, viewData.getCenterPrice());

		float diff199 = max99 * 1f / viewData.getCenterPrice() - 1.0f;
		float diff198 = max199 * 1f / viewData.getCenterPrice() - 1.0f;

		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];
		viewData.downPrices[0] = PriceFormatter.formatPrice((long) (Math.round(viewData.getCenterPrice()
				* Math.abs(1 - diff198))), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.downPrices[1] = PriceFormatter.formatPrice((long) (Math.round(viewData.getCenterPrice()
				* Math.abs(1 - diff199))), viewData.decLen, viewData.decLen2, viewData.isWaihui);

		paintSacleNumber(canvas);
	}

	private void paintNormal(Canvas canvas) {
		// A fixed ±0.5% and ±1% scale. Center 1000 gives 1010, 1005, 995 and 990.
		float up1 = viewData.getCenterPrice() * 1.005f;
		float up2 = viewData.getCenterPrice() * 1.01f;
		viewData.upPrices[0] = PriceFormatter.formatPrice((long) (int) up2, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upPrices[1] = PriceFormatter.formatPrice((long) (int) up1, viewData.decLen, viewData.decLen2, viewData.isWaihui);

		viewData.upRates[0] = "1.00%";
		viewData.upRates[1] = "0.50%";

		float down1 = viewData.getCenterPrice() * 0.995f;
		float down2 = viewData.getCenterPrice() * 0.99f;

		viewData.downPrices[0] = PriceFormatter.formatPrice((long) (Math.round(down1)), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.downPrices[1] = PriceFormatter.formatPrice((long) (Math.round(down2)), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.downRates[0] = "0.50%";
		viewData.downRates[1] = "1.00%";
		paintSacleNumber(canvas);
	}

	// 绘制分时图的左右刻度值和百分比
	@Override
	protected void paintSacleNumber(Canvas canvas) {
		// Draws with the shared paint field, which keeps the state left by earlier steps apart
		// from the size, colour and alignment set here.
		paint.setTextSize(this.getResources().getDimension(
				R.dimen.minline_textsize_left));
		paint.setAntiAlias(true);

		paint.setColor(text_red);
		paint.setTextAlign(Paint.Align.LEFT);
		// The top label's baseline is one text size down, so it sits just inside the top edge.
		canvas.drawText(viewData.upPrices[0], 1, (int) paint.getTextSize() + 0,
				paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(viewData.upRates[0], width - 1, (int) paint.getTextSize() + 0,
				paint);

		// The rows at a quarter and three quarters of the price area are vertically centred on
		// those guides.
		int yS = (int) (mHeight2 / 2f);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(text_red);
		paintTextCenterOfTheLine(viewData.upPrices[1], 1, yS);
		paint.setTextAlign(Paint.Align.RIGHT);
		paintTextCenterOfTheLine(viewData.upRates[1], width - 1, yS);

		paint.setTextAlign(Paint.Align.LEFT);
		String mCenterString = PriceFormatter.formatPrice((long) viewData.getCenterPrice(),
				viewData.decLen, viewData.decLen2, viewData.isWaihui);
		paint.setColor(text_gray);
		// The center price and rate sit on the price-area midline in gray.
		paintTextCenterOfTheLine(mCenterString, 1, (int) mHeight2);
		paint.setTextAlign(Paint.Align.RIGHT);
		paintTextCenterOfTheLine(viewData.getCenterRate(), width - 1, (int) mHeight2);

		paint.setTextAlign(Paint.Align.LEFT);
		yS = (int) (mHeight2 + mHeight2/2f);
		paint.setColor(text_green);
		paintTextCenterOfTheLine(viewData.downPrices[0], 1, yS);
		paint.setTextAlign(Paint.Align.RIGHT);
		paintTextCenterOfTheLine(viewData.downRates[0], width - 1, yS);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(text_green);
		// The bottom labels' baseline is the price-area bottom line, so they sit just above it.
		canvas.drawText(viewData.downPrices[1], 1, mHeight2 * 2, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(viewData.downRates[1], width - 1, mHeight2 * 2, paint);

		paint.setTextAlign(Paint.Align.LEFT);

	}

	/** 是否需要绘制分时均线 */
	private boolean needPaintAvgLine(long isEnd) {
		// With the amount check on, a row whose column 3 value is zero is skipped.
		if (viewData.checkAmountWhenDrawMinLine && isEnd == 0) {
			return false;
		}
		// When this flag is set, no average point qualifies, so no line is drawn.
		if (viewData.isGcOrR) {
			return false;
		}
		return true;
	}

	/** 绘制分时均线 */
	public void paintAvgLine(Canvas canvas) {
		if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0
				|| viewData.data.length == 0 || !viewData.needPaintMinute) {
			return;
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		float y;
		float startX = 1;
		boolean hasStart = false;
		paint.setStrokeWidth(2.0f);
		// Column 2 is the average price, scaled into the price area like the price line.
		float startY = (int) getY1(viewData.data[0][2] - viewData.min1,
				viewData.max1 - viewData.min1);
		
		for (int i = 0; i < viewData.length; i++) {
			float x = 1 * width * i / viewData.data.length;
			y = (int) getY1(viewData.data[i][2] - viewData.min1, viewData.max1
					- viewData.min1);
			// Rows that fail this check leave the start point unchanged, so the line bridges over
			// them.
			if (needPaintAvgLine(viewData.data[i][3])) {
				// hasStart stays false until a point has been recorded. The first qualifying
				// point only becomes the start of the line.
				if (!hasStart) {
					hasStart = true;
					startY = y;
					startX = x;
					continue;
				} else {
					// needPaintAvgLine2 can suppress a single segment, but the start point still
					// advances below.
					if(needPaintAvgLine2(i)) {
						paint.setColor(avg_color);
						canvas.drawLine(startX, startY, x, y, paint);
					}
				}

				// The next segment starts from this point.
				startY = y;
				startX = x;
			}
		}
	}

	/** 绘制分时线 */
	public void paintMinute(Canvas canvas) {
		if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0
				|| viewData.data.length <= 0 || !viewData.needPaintMinute) {
			return;
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		float xStart = 1;
		paint.setStrokeWidth(lineWidth);
		// Column 1 is the price and is scaled by min1/max1 into the price area.
		float yStart = (int) getY1(viewData.data[0][1] - viewData.min1,
				viewData.max1 - viewData.min1);
		// Column 4 uses min3/max3 scaled into the lower panel for the chiCang line, and min1/max1
		// scaled into the price area for the jinZhi line.
		float chiCangStart = getY2(viewData.data[0][4] - viewData.min3,
				viewData.max3 - viewData.min3);
		float jinZhiStart = (int) getY1(viewData.data[0][4] - viewData.min1,
				viewData.max1 - viewData.min1);

		for (int i = 0; i < viewData.length; i++) {
			float x = 1 * width * i / viewData.data.length;
			float y2 = (int) getY1(viewData.data[i][1] - viewData.min1,
					viewData.max1 - viewData.min1);
			// Column 3 is scaled into the lower panel by min2/max2. The bar runs from this y down
			// to the panel's bottom.
			float addY = (int) getY2(viewData.data[i][3] - viewData.min2,
					viewData.max2 - viewData.min2);
			// 绘制分时走势价格曲线
			paint.setColor(line_color);
			canvas.drawLine((int) xStart, yStart, x, y2, paint);
			// 绘制成交量柱形图
			if (viewData.getCenterPrice() != 0 ) {
				if (i == 0) {
					// The first bar is red when the rounded first price is at or above the center
					// price.
					if(PriceFormatter.roundPrice(viewData.data[0][1]) >= viewData.getCenterPrice()){
						paint.setColor(text_red);
					}else {
						paint.setColor(text_green);
					}
				} else {
					// Later bars are red when the price did not fall from the previous row, and
					// green when it did.
					if (viewData.data[i][1] >= viewData.data[i - 1][1])
						paint.setColor(text_red);
					else
						paint.setColor(text_green);
				}
				// A non-zero amountColor overrides both colours.
				if (viewData.amountColor != 0) {
					paint.setColor(viewData.amountColor);
				}
				// Bars appear only for index type 0 and are offset one pixel right of x.
				if (viewData.getIndexTypeLevel2() == 0)
					canvas.drawLine(x + 1, addY, x + 1, height
							- mHeight3, paint);
			}

			// Each optional line keeps its own previous y so that it connects across rows.
			if (viewData.needPaintChiCangLine) {
				float chiCangY = getY2(viewData.data[i][4] - viewData.min3,
						viewData.max3 - viewData.min3);
				paint.setColor(line_color);
				canvas.drawLine(xStart, chiCangStart, x, chiCangY, paint);
				chiCangStart = chiCangY;
			}

			if (viewData.isNeedPaintJinZhi) {
				float jinZhiY = getY1(viewData.data[i][4] - viewData.min1,
						 viewData.max1 - viewData.min1);
				paint.setColor(0xFFFF00F3);
				mCanvas.drawLine(xStart, jinZhiStart, x, jinZhiY, paint);
				jinZhiStart = jinZhiY;
			}

			xStart = x;
			yStart = y2;
		}
	}

	/** 更多按钮高度 */
	private float getMoreButtonHeight() {
		// 1.4 text rows tall: 42 for mHeight3 30.
		return mHeight3 * 1.4f;
	}

	@Override
	public Rect getMoreButtonRect() {
		// Anchored to the bottom: with mHeight 600 the top is 558 and the bottom 599.
		int left = width+1;
		int top = (int) (mHeight - getMoreButtonHeight());
		int right = mWidth -1;
		int bottom = mHeight -1;
		return new Rect(left, top, right, bottom);
	}

	/** 绘制买卖盘数据 */
	@SuppressWarnings("unused")
	private void paintPriceDetail(Canvas canvas) {
		// Each row holds three text cells, each with its own colour, plus a fourth cell whose sign
		// picks the arrow bitmap.
		String str[][] = viewData.detailData;
		int color[][] = viewData.detailColor;
		float textsize = this
				.getResources()
				.getDimension(R.dimen.buynsale_textsize_one);
		float textsizesmll = this
				.getResources().getDimension(R.dimen.minline_textsize_small);
		// 行高
		float lineHeight = (height - mHeight3 - 4) / (10f);
		float lineWidth = mWidth /3;
		// 一行中各项的起始X位置
		float[] xs = new float[3];
		xs[0] = width + 1;
		// Starts one third of a column width left of mWidth.
		xs[1] = mWidth - lineWidth/3f;
		xs[2] = mWidth - 3 - upArrow.getWidth();

		mPaint.setTextSize(textsize);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		// 字体高度
		float fontHeightLarge = (float) Math.ceil(fontMetrics.descent
				- fontMetrics.top);
		// 表头文字的水平偏移
		float fontWidthLarge = (lineWidth / 3.0f - mPaint
				.measureText("时")) / 2.0f;
		// 表头三列的起始X位置
		float[] namesX = new float[3];
		namesX[0] = xs[0] + fontWidthLarge;
		namesX[1] = xs[0] + lineWidth / 3f + fontWidthLarge;
		namesX[2] = xs[0] + 2f * lineWidth / 3f + fontWidthLarge;

		// Centres the header font in the first row: lineHeight 50 and font 30 give a baseline at
		// 40.
		float lineY0 = lineHeight - (lineHeight - fontHeightLarge) / 2.0f;
		// 算出第一行的绘制基准坐标
		float firstLineY = lineY0+mHeight3;

		mPaint.setAntiAlias(true);
		paintText(canvas, mPaint, "时", namesX[0], firstLineY, Color.WHITE,
				textsize, Paint.Align.LEFT);
		paintText(canvas, mPaint, "价", namesX[1], firstLineY, Color.WHITE,
				textsize, Paint.Align.LEFT);
		paintText(canvas, mPaint, "量", namesX[2], firstLineY, Color.WHITE,
				textsize, Paint.Align.LEFT);
		// 绘制一个字符之后另一行字符的绘制的起始Y基准坐标
		float itemY = firstLineY + lineHeight;
		mPaint.setTextSize(textsizesmll);
		mPaint.setColor(getResources().getColor(R.color.xy_min_frame_in));
		canvas.drawLine(width, itemY - mPaint.getTextSize() - 4,
				mWidth, itemY - mPaint.getTextSize() - 4,
				mPaint);
		if (viewData.rightPriceDetailType == 2) {
		}

		// 数据行各列的X位置
		float[] itemsX = new float[3];
		itemsX[0] = width + 1;
		itemsX[1] = width + lineWidth / 3f * 1.5f;
		itemsX[2] = mWidth - 3 - upArrow.getWidth();

		// 循环每一行
		for (int i = 0; i < str.length; i++) {
			paintText(canvas, mPaint, str[i][0], itemsX[0], itemY,
					color[i][0], textsizesmll, Paint.Align.LEFT);
			paintText(canvas, mPaint, str[i][1], itemsX[1], itemY,
					color[i][1], textsizesmll, Paint.Align.CENTER);
			paintText(canvas, mPaint, str[i][2], itemsX[2], itemY,
					color[i][2], textsizesmll, Paint.Align.RIGHT);

			// A fourth cell that is not numeric throws NumberFormatException. Zero draws no arrow.
			if (Double.valueOf(str[i][3]) > 0.0) {
				canvas.drawBitmap(upArrow, itemsX[2], itemY - upArrow.getHeight(),
						paint);
			} else if (Double.valueOf(str[i][3]) < 0.0) {
				canvas.drawBitmap(downArrow, itemsX[2],
						itemY - upArrow.getHeight(), paint);
			}
			itemY += lineHeight;
		}
		mPaint.setAntiAlias(false);
	}

	/**
	 * 初始化画布。
	 */
	private void setupCanvas() {
	}

	@Override
	protected final float getY1(long y3, long h3) {
		// With no range, every value maps to mHeight2, the price-area midline.
		if (h3 == 0) {
			return mHeight2;
		}
		// 0 maps to 2*mHeight2 (the bottom of the price area) and h3 to 0 (the top). With mHeight2
		// 180, a value halfway up gives 180.
		float y0 = mHeight2 * 1f * 2 * (1.0f - y3 * 1f / h3 * 1f);

		return y0;
	}

	/** 取买卖盘的y坐标点 */
	protected final float getBuySellOrderPosY(long y3, long h3) {
		// The same mapping as getY2 but from the view's height: 0 maps to the panel bottom (570 in
		// the example), and the full range to the panel top (390).
		float y0 = mHeight3 + (y3) * 1f / h3 * 1f * mHeight2;
		y0 = this.getHeight() - y0;
		return y0;
	}

	protected final float getY2(long y3, long h3) {
		float y0 = height - mHeight3;
		if (h3 == 0) {
			y0 = height - mHeight3;
		} else {
			// With height 600, mHeight3 30 and mHeight2 180, half the range gives 570 - 90 = 480.
			y0 = height - mHeight3 - mHeight2 * 1f * y3 / h3;
		}
		return y0;
	}

	/**
	 * 将整型数值按个位四舍五入后去掉个位
	 * 比如35转化成4，34转化成3，11转化成1，13转化成1
	 */
	private int format45Price(int price) {
		// Negative values truncate toward zero: -35 % 10 is -5, which is not >= 5, so the result
		// is -3.
		int returnPrice = price % 10 >= 5 ? price/10 + 1 : price/10;
		return returnPrice;
	}


	/** 使文字在竖直平面居中。 */
	private void paintTextCenterOfTheLine(String str, int x, int y) {
		// The baseline is set so the font box is centred on y. With top -30 and bottom 8 the
		// baseline is y + 11, and the box spans y - 19 to y + 19.
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;

		float offY = fontTotalHeight / 2 + y - fontMetrics.bottom;

		mCanvas.drawText(str, x, offY, paint);
	}

	/** 以下方法为绘制第二个视图刻度用(成交量) */
	protected void paintScaleNumberChenjiaoliang(Canvas canvas) {
		// Skipped for global quotes, and when there is no data or max2 is not positive.
		if (viewData.max2 > 0 && viewData.data != null
				&& viewData.data.length != 0 && !viewData.isQuanqiu) {
		} else {
			return;
		}
		paint = new Paint();
		// 设置画笔属性
		paint.setAntiAlias(true);
		paint.setTextSize(this.getResources().getDimension(
				R.dimen.minline_textsize_left));
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(text_gray);

		// The max2 guard is repeated here, but the early return has already ensured it.
		if (viewData.max2 > 0
				&& viewData.getIndexTypeLevel2() == 0) {
			canvas.drawText(
					PriceFormatter.formatVolume(viewData.max2),
					1,
					mHeight2 * 2 + (int) paint.getTextSize() + mHeight3,
					paint);
		}

		// The order types label both ends of the panel: the maximum just below its top line, and
		// the minimum with its baseline on its bottom line.
		if (viewData.getIndexTypeLevel2() == 1
				|| viewData.getIndexTypeLevel2() == 2) {
			canvas.drawText(
					PriceFormatter.formatVolume((long) viewData.maxBuySellOrder),
					1,
					mHeight2 * 2 + (int) paint.getTextSize() + mHeight3,
					paint);

			canvas.drawText(
					PriceFormatter.formatVolume((long) viewData.minBuySellOrder),
					1,
					this.getHeight() - mHeight3,
					paint);
		}
	}
}
