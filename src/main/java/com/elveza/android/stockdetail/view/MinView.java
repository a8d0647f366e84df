/*
 * Renders an intraday chart into an offscreen bitmap that onDraw copies to the screen: a left
 * chart of price, average-price and volume plots with scale labels, and a right panel chosen by
 * viewData.rightPriceDetailType. paint() rebuilds the bitmap through setupCanvas when needed, sets
 * the split x in width, then runs the frame, scale, line and panel painters in a fixed order. The
 * painters share the mutable paint field, so later steps inherit size, color and alignment left by
 * earlier ones, and helpers such as paintTextCenterOfTheLine draw with whatever paint and mCanvas
 * hold. Vertical layout is built on mHeight2, a third of the height above the bottom strip
 * mHeight3: prices fill the top two thirds and volume the last.
 */
package com.elveza.android.stockdetail.view;

import com.elveza.android.data.PriceFormatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stock.R;
import com.elveza.android.util.Logger3;

public class MinView extends AbsMinView {
	/**
	 * Static, so the last constructed MinView sets it for all instances; one third of the height
	 * left above the bottom strip, the unit for every horizontal grid line and for getY1/getY2.
	 */
	public static float mHeight2;
	/**
	 * Height of the bottom time strip and of the right panel's header button row, read from a
	 * dimension resource in the constructor.
	 */
	public static float mHeight3;
	/**
	 * Shared drawing state: several methods replace it with a new Paint, while paintSacleNumber
	 * and paintTextCenterOfTheLine use it as found, so call order decides its size, color and
	 * alignment.
	 */
	private Paint paint = new Paint();
	private int height = 0;
	/**
	 * Full glyph box (bottom minus top) at the big text size, used to center the two side labels
	 * in paintBuynSale5.
	 */
	private int buySellFontHeight = 0;
	/**
	 * Font extent below the baseline at the big size; subtracted so the glyph box, not the
	 * baseline, lands at the computed position.
	 */
	private int buySellBottomHeight = 0;

	public MinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}

		// Provisional split; paint() replaces width with mWidth or mWidth * leftRate before
		// drawing. For example, mWidth 900 gives 600 here.
		width = mWidth * 2/3;
		height = mHeight;
		mHeight3 = (int) getResources().getDimension(R.dimen.minline_height);
		// For example, mHeight 400 and mHeight3 40 give mHeight2 = 120, so the solid grid lines
		// fall at 120, 240 and 360.
		mHeight2 = (height - mHeight3)/3f;
		paint = new Paint();
		
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
		FontMetrics fontMetrics = paint.getFontMetrics();
		buySellFontHeight = (int) (fontMetrics.bottom -fontMetrics.top);
		buySellBottomHeight = (int) fontMetrics.bottom;
		resetButtonBitmap();
	}
	
	/**
	 * Redraws the whole offscreen bitmap; the frame must come first because paintFrame fills the
	 * background over everything, then scale labels, average line and price/volume lines, then the
	 * right panel and the bottom labels.
	 */
	@Override
	public void paint(){
		super.paint();
		// setupCanvas ends by calling paint(), so when this branch runs the nested call already
		// draws a full frame and this call then draws it again onto the new bitmap.
		if (mCanvas == null || bitmap == null || bitmap.isRecycled()) {
			setupCanvas();
		}
		if (upArrow == null || upArrow.isRecycled() || downArrow == null || downArrow.isRecycled()) {
			initArrowResource();
		}
		// Full screen gives the chart the whole width; otherwise leftRate sets the split, e.g.
		// mWidth 900 and leftRate 0.7 give width 630.
		if(viewData.isFullScreen()){
			width = mWidth;
		}else{
			width = (int)(mWidth * viewData.leftRate);
		}
		paintFrame();
		paintScale(mCanvas);
		paintAvgLine(mCanvas);
		paintMinute(mCanvas);
		// Types 0 and 2 share the selectable panel with header buttons, shown only outside full
		// screen; 1, 3 and 4 each have their own painter; any other value leaves the right side
		// with only the frame.
		if (viewData.rightPriceDetailType == 0||viewData.rightPriceDetailType == 2) {
			if (!viewData.isFullScreen()) {
				if (viewData.type == 0) { // 五档
					paintBuynSale5(mCanvas);
				} else {
					if (viewData.paintMoreButton) {
						paintPriceDetailWithMoreButton(mCanvas);
					} else {
						paintPriceDetail(mCanvas);
					}
				}
				// Drawn after the panel so the header highlight and the line at mHeight3 sit on
				// top of it.
				paintTwoButton(mCanvas);
			}
		}else if(viewData.rightPriceDetailType == 1){
			paintPriceDetailMeigu2(mCanvas);
		}else if(viewData.rightPriceDetailType == 3){
			paintStockOptionBuySellFive(mCanvas);
		}else if(viewData.rightPriceDetailType == 4){
			paintPriceDetailWaihui(mCanvas);
		}
		paintScaleNumberChenjiaoliang();
		paintTime();
	}
	
	// 绘画五档 明细两按鈕
	private void paintTwoButton(Canvas canvas) {

		// Both shared paints are replaced, so later painters start from default Paint settings
		// plus whatever this method sets.
		mPaint = new Paint();
		paint = new Paint();

		paint.setAntiAlias(true);
		mPaint.setAntiAlias(true);
		int left = this.width + 1;

		// The highlight covers the left half of the right panel's header strip for type 0 and the
		// right half otherwise, inset 2 px at each edge; e.g. width 600 and mWidth 900 give
		// 602–748 and 752–898.
		if (viewData.type == 0) { // 0-五档 其他-明细
			paint.setColor(wudang_select_bg_color);
			canvas.drawRect(this.width + 2, 0, this.width + (mWidth - this.width)/2 - 2, mHeight3, paint);
		} else { // 明细被点击上的情况
			paint.setColor(wudang_select_bg_color);
			canvas.drawRect(this.width + (mWidth - this.width)/2 + 2, 0, this.width + (mWidth - this.width) - 2, mHeight3, paint);
		}
	
		// 五档
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		paint.setTextAlign(Align.CENTER);
		if (viewData.type == 0) { //根据选中情况给文字设置颜色
			paint.setColor(wudang_select_text_color);
		}else{
			paint.setColor(text_gray);
		}
		int x = 0;
		// The first label is centered half the pressed-button bitmap width right of the split,
		// with its baseline half a text size below the bitmap's vertical middle, which roughly
		// centers the text.
		x = this.width + (btnBitmapWudangPressed.getWidth())/2;
		int y = 0;
		y = (int) (btnBitmapWudangPressed.getHeight()/2 + paint.getTextSize()/2);
		
		canvas.drawText("五档", x, y, paint);
		
		// 明细
		left = btnBitmapWudangPressed.getWidth() + x + 2;
		
		if (viewData.type == 0) {
			paint.setColor(text_gray);
		} else {
			paint.setColor(wudang_select_text_color);
		}
		
		canvas.drawText("明细", left, y, paint);

		paint.setColor(frame_color);
		//加一条线。
		canvas.drawLine(this.width, mHeight3, mWidth, mHeight3, paint);
	}

	private void paintTime(){
		if (viewData != null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
			paint.setColor(text_gray);

			paint.setAntiAlias(true);
			// The end label is placed by measuring a sample "00:00", so a label of that width ends
			// 1 px before the split; the start label sits at x 1.
			int[] positions = { 1, width - 1
					- (int) paint.measureText("00:00")};
			
				// Both labels are centered vertically in the bottom strip, mHeight3/2 above the
				// view's bottom edge.
				paintTextCenterOfTheLine(viewData.startTime,positions[0], (int)(height - mHeight3/2f));
				paintTextCenterOfTheLine(viewData.endTime,positions[1], (int)(height - mHeight3/2f));
		}
	}
	
	/**
	 * Draws background, border, the split line and the grid; catching Error lets a failing draw
	 * print its trace instead of ending the repaint.
	 */
	private void paintFrame() {
		try {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(bg_color);
			paint.setStyle(Style.FILL);
			// Filling the full bitmap clears everything from the previous paint, which is why
			// paint() calls this first.
			mCanvas.drawRect(0, 0, mWidth, height, paint);//绘制带颜色的矩形框、、、、、完全填满弹出框。

			// 绘制矩形
			paint.setColor(frame_color);// 设置边框的颜色
			paint.setStyle(Style.STROKE);// 设置框的样式
			mCanvas.drawRect(0, 0, mWidth - 1, height - 1, paint);// 第2线框
			Logger3.log("MinView","drawLine start");
			mCanvas.drawLine(width, 0, width, height, paint);// 第3线框分隔
			Logger3.log("MinView","drawLine end");
//分割线
			float[] horizontalYs = { mHeight2,mHeight2*2, mHeight2*3};
			int horiSize = horizontalYs.length;
			for (int i = 0; i < horiSize; i++) {
				mCanvas.drawLine(0, horizontalYs[i], width, horizontalYs[i], paint);
			}
//虚线
			float[] stepYs = { mHeight2/2, mHeight2+mHeight2/2,mHeight2*2+mHeight2/2};
			for (float d : stepYs) {
				for (int i = 0; i < width; i += 3) {
					mCanvas.drawPoint(i, d, paint);// 画虚线
				}
			}
// 竖向分格虚线。
			int[] verticalXs = { width / 4, width / 2,
					width * 3 / 4 };
			for (int d : verticalXs) {
				for (int i = 0; i < (int) (mHeight -1-mHeight3); i += 3) {
					mCanvas.drawPoint(d, i, paint);
				}
			}
			
			// Only the not-symmetric scale gets the extra close-price line from
			// paintClosePriceLine.
			if (viewData.isNotSymmetric) {
				paintClosePriceLine();
			}
			
			// Restores FILL so text drawn next with this paint is not stroked.
			paint.setStyle(Paint.Style.FILL);
		} catch (Error e) {
			e.printStackTrace();
		}
	}

//--Draw 虚线，竖线数字框
	public void paintScale(Canvas mCanvas) {
		// Labels are drawn when there is data or a non-negative center price; max1 and min1 are
		// first reduced by format45Price before a scale is chosen.
		if (viewData.data != null
				|| viewData.getCenterPrice() >= 0)
			paintY1(mCanvas, format45Price((int) viewData.max1), format45Price((int) viewData.min1));

	}

	
	
	/**
	 * Chooses how the five scale rows are filled: a fixed ±0.5%/±1% band when
	 * isNoDataToPaintScale, the not-symmetric layout, or a range symmetric about the center price
	 * sized by whichever of max1 and min1 lies farther from it.
	 */
	private void paintY1(Canvas mCanvas, int max1, int min1) {
		if(isNoDataToPaintScale()){
			//画涨跌比例0.5%,1%,-0.5%,-1%
			float value5 = viewData.getCenterPrice() * 1.005f;
			float value1 = viewData.getCenterPrice() * 1.01f;
			viewData.upPrices[0] = PriceFormatter.formatPrice((long) (int) value1, viewData.decLen, viewData.decLen2,viewData.isWaihui);
			viewData.upPrices[1] = PriceFormatter.formatPrice((long) (int) value5, viewData.decLen, viewData.decLen2,viewData.isWaihui);
			
			viewData.upRates[0] = "1.00%";
			viewData.upRates[1] = "0.50%";
			
			value5 = viewData.getCenterPrice() * 0.995f;
			value1 = viewData.getCenterPrice() * 0.99f;
			viewData.downPrices[0] = PriceFormatter.formatPrice((long)Math.round( value5), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downPrices[1] = PriceFormatter.formatPrice((long) Math.round(value1), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			
			viewData.downRates[0] = "0.50%";
			viewData.downRates[1] = "1.00%";
			
			paintSacleNumber(mCanvas);
		}else{
			if(viewData.isNotSymmetric){
				paintNotSymmetric(max1,min1,mCanvas);
			}else if (Math.abs(max1 - viewData.getCenterPrice()) > Math
					.abs(min1 - viewData.getCenterPrice())) {
				Logger3.log("MinView","paint2Up");
				// 按照上部画
				paint2Up(max1, mCanvas);
			} else if (max1 == min1) {
				Logger3.log("MinView","paintNormal");
				paintNormal(mCanvas);
			} else {
				Logger3.log("MinView","paint2Down");
				// 按照下部画
				paint2Down(min1, mCanvas);
			}
		}
		
	}

	// 按照上部画
		private void paint2Up(int max1, Canvas mCanvas) {
			// Two rows above the center: max1 and the point halfway to the center (integer
			// halving); e.g. center 1000 and max1 1100 give space 50, so 1100 and 1050.
			int space = (max1 - viewData.getCenterPrice()) / 2;

			viewData.upPrices[0] = PriceFormatter.formatPrice((long) max1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.upPrices[1] = PriceFormatter.formatPrice((long) (max1 - space), viewData.decLen, viewData.decLen2,viewData.isWaihui);

			viewData.upRates[0] = PriceFormatter.formatRate(
					max1, viewData.getCenterPrice());
			viewData.upRates[1] = PriceFormatter.formatRate(
					(max1 - space), viewData.getCenterPrice());

			// rate2 and rate3 reduce to 2 - p/center, so value3 = 2*center - max1 and value2 =
			// 2*center - (max1 - space): the lower rows mirror the upper ones, 950 and 900 in the
			// example.
			float rate2 = max1 / (float) viewData.getCenterPrice() - 1;
			rate2 = 1 - rate2;
			float rate3 = (max1 - space) / (float) viewData.getCenterPrice() - 1;
			rate3 = 1 - rate3;

			// 和上边旋转
			viewData.downRates[0] = viewData.upRates[1];
			viewData.downRates[1] = viewData.upRates[0];
			float value2 = rate3 * viewData.getCenterPrice();
			float value3 = rate2 * viewData.getCenterPrice();

			viewData.downPrices[0] = PriceFormatter.formatPrice((long)Math.round( value2), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downPrices[1] = PriceFormatter.formatPrice((long)Math.round( value3), viewData.decLen, viewData.decLen2, viewData.isWaihui);


			// A mirrored price below zero is blanked with its rate; e.g. center 1000 and max1 2500
			// give space 750 and value3 = -500, leaving the bottom row empty.
			if (value2 < 0) {
				viewData.downPrices[0] = "";
				viewData.downRates[0] = "";
			}

			if (value3 < 0) {
				viewData.downPrices[1] = "";
				viewData.downRates[1] = "";
			}

			paintSacleNumber(mCanvas);
		}

		// 按照下部画：以昨收为中心镜像成上部
		private void paint2Down(int min1, Canvas mCanvas) {
			// Reflects min1 above the center (center 1000, min1 880 becomes 1120) so the
			// upper-then-mirror steps of paint2Up apply; the rows come out 1120, 1060, 940 and
			// 880.
			min1 = viewData.getCenterPrice() * 2 - min1;

			int space = (min1 - viewData.getCenterPrice()) / 2;

			viewData.upPrices[0] = PriceFormatter.formatPrice((long) min1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.upPrices[1] = PriceFormatter.formatPrice((long) (min1 - space), viewData.decLen, viewData.decLen2, viewData.isWaihui);

			viewData.upRates[0] = PriceFormatter.formatRate(
					(min1), viewData.getCenterPrice());
			viewData.upRates[1] = PriceFormatter.formatRate(
					(min1 - space), viewData.getCenterPrice());

			float rate2 = (min1) / (float) viewData.getCenterPrice() - 1;
			rate2 = 1 - rate2;
			float rate3 = (min1 - space) / (float) viewData.getCenterPrice() - 1;
			rate3 = 1 - rate3;

			// 和上边旋转
			viewData.downRates[0] = viewData.upRates[1];
			viewData.downRates[1] = viewData.upRates[0];

			float value2 = rate3 * viewData.getCenterPrice();
			float value3 = rate2 * viewData.getCenterPrice();

			viewData.downPrices[0] = PriceFormatter.formatPrice((long)Math.round( value2), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downPrices[1] = PriceFormatter.formatPrice((long)Math.round( value3), viewData.decLen, viewData.decLen2, viewData.isWaihui);

			// As in paint2Up, a row whose mirrored price is negative is blanked.
			if (value2 < 0) {
				viewData.downPrices[0] = "";
				viewData.downRates[0] = "";
			}

			if (value3 < 0) {
				viewData.downPrices[1] = "";
				viewData.downRates[1] = "";
			}

			paintSacleNumber(mCanvas);
		}

		/**
		 * Reached when max1 equals min1, so there is no spread to size the scale; it uses the same
		 * fixed ±0.5% and ±1% band as the no-data case.
		 */
		private void paintNormal(Canvas mCanvas) {
			float value5 = viewData.getCenterPrice() * 1.005f;
			float value1 = viewData.getCenterPrice() * 1.01f;
			viewData.upPrices[0] = PriceFormatter.formatPrice((long) (int) value1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.upPrices[1] = PriceFormatter.formatPrice((long) (int) value5, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			
			viewData.upRates[0] = "1.00%";
			viewData.upRates[1] = "0.50%";
			
			value5 = viewData.getCenterPrice() * 0.995f;
			value1 = viewData.getCenterPrice() * 0.99f;
			viewData.downPrices[0] = PriceFormatter.formatPrice((long)Math.round(value5), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downPrices[1] = PriceFormatter.formatPrice((long)Math.round(value1), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			
			viewData.downRates[0] = "0.50%";
			viewData.downRates[1] = "1.00%";
			
			paintSacleNumber(mCanvas);
		}

		/**
		 * Draws five rows of price labels at x 1 and rate labels right-aligned at width - 1: red
		 * above the center, gray at it, green below. It keeps the current paint instead of making
		 * one, so it relies on the FILL style paintFrame leaves.
		 */
		@Override
		protected void paintSacleNumber(Canvas mCanvas) {

			
			// 0-2
			paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
			paint.setAntiAlias(true);
			paint.setColor(text_red);
			// The top row uses the text size as its baseline so the text hangs just inside the top
			// edge.
			mCanvas.drawText(viewData.upPrices[0], (float) 1, (int) paint.getTextSize() + 0, paint);
			paint.setTextAlign(Align.RIGHT);
			mCanvas.drawText(viewData.upRates[0], (width - 1),(int) paint.getTextSize() + 0, paint);
			paint.setTextAlign(Align.LEFT);
			
			// 2-4
			int y = (int) (mHeight2/2);
			paint.setColor(text_red);
			paintTextCenterOfTheLine(viewData.upPrices[1], 1, y);
			paint.setTextAlign(Align.RIGHT);
			paintTextCenterOfTheLine(viewData.upRates[1], width - 1, y);
			paint.setTextAlign(Align.LEFT);
			
			//参考线
			String centerPrice = PriceFormatter.formatPrice(
					(long) viewData.getCenterPrice(), viewData.decLen,
					viewData.decLen2, viewData.isWaihui);
			// The center price row is centered on the first solid grid line at mHeight2.
			y = (int) mHeight2;
			paint.setColor(text_gray);
			paintTextCenterOfTheLine(centerPrice, 1, y);
			paint.setTextAlign(Align.RIGHT);
			paintTextCenterOfTheLine(viewData.getCenterRate(), width - 1, y);
			paint.setTextAlign(Align.LEFT);

			// 4-6
			float fy = mHeight2 + mHeight2/2f;
			paint.setColor(text_green);
			paintTextCenterOfTheLine(viewData.downPrices[0], 1, (int) fy);
			paint.setTextAlign(Align.RIGHT);

			paintTextCenterOfTheLine(viewData.downRates[0], width - 1, (int) fy);
			paint.setTextAlign(Align.LEFT);

			// 6-8
			fy = mHeight2*2;
			paint.setColor(text_green);
			mCanvas.drawText(viewData.downPrices[1], (float) 1, fy, paint);
			paint.setTextAlign(Align.RIGHT);
			mCanvas.drawText(viewData.downRates[1], (width - 1), fy, paint);
			paint.setTextAlign(Align.LEFT);
		}

		// 是否绘制该点的均价线
		private boolean needPaintAvgLine(long data) {
			if (viewData.checkAmountWhenDrawMinLine && data == 0) {
				return false;
			}
			if(viewData.isGcOrR){
				return false;
			}else{
				return true ;
			}
		}
		
		/**
		 * Plots column 2 of each data row on the price scale (getY1 over min1..max1) and links
		 * kept points in order; points rejected by needPaintAvgLine are skipped, so the line runs
		 * straight from the last kept point.
		 */
		public void paintAvgLine(Canvas mCanvas) {

			// 1-分时价 2-均价
			if (viewData.data == null
					|| viewData.max2 < 0
					|| viewData.min2 < 0
					|| viewData.data.length == 0
					|| !viewData.needPaintMinute)
				return;
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth((float) 2.0);
			long amount;
			float priceY = (int) getY1(
					(viewData.data[0][2] - viewData.min1), (viewData.max1 - viewData.min1));
			// priceX starting at -1 means no point has been kept yet; the first accepted point only
			// becomes the line's start.
			float priceX = -1;
			float nextPriceY = 0;
			float nextPriceX = 0;
			// Iterates viewData.length rows but spaces x by data.length with integer division;
			// e.g. width 600, 242 rows and i 100 give x 247.
			for (int i = 0; i < viewData.length; i++) {
				nextPriceX = width * 1 * i / viewData.data.length;// 用x的间隔来画每一个点
				nextPriceY = (int) getY1(
						(viewData.data[i][2] - viewData.min1),
						(viewData.max1 - viewData.min1));
				// 均价线
				amount = viewData.data[i][3];
				if (needPaintAvgLine(amount)) {
					if (priceX < 0) {
						priceY = nextPriceY;
						priceX = nextPriceX;
					} else {
						// needPaintAvgLine2 can hide one segment, but the point still becomes the
						// new start, so the line resumes at the next point without bridging the
						// gap.
						if (needPaintAvgLine2(i)) {
							paint.setColor(avg_color);// 均线
							mCanvas.drawLine(priceX, priceY, nextPriceX,
									nextPriceY, paint);
						}
						priceY = nextPriceY;
						priceX = nextPriceX;
					}
				}

			}
		}

		/**
		 * 画分时线
		 */
		public void paintMinute(Canvas mCanvas) {
			// 1-分时价 2-均价
			if (viewData.data == null
					|| viewData.max2 < 0
					|| viewData.min2 < 0
					|| viewData.data.length <= 0
					|| !viewData.needPaintMinute) {
				return;
			}
			// Per row this draws column 1 as the price line, column 3 as a volume bar in the lower
			// third scaled by min2..max2, and, when enabled, column 4 as a line in the volume area
			// (min3..max3) and in the price area (min1..max1).
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(lineWidth);
			float priceY = (int) getY1(
					(viewData.data[0][1] - viewData.min1), (viewData.max1 - viewData.min1));
			float priceY2 = getY2(
					(viewData.data[0][4] - viewData.min3), (viewData.max3 - viewData.min3));
			float priceY3 = (int) getY1(
					(viewData.data[0][4] - viewData.min1), (viewData.max1 - viewData.min1));
			// Starting priceX at 1 while the first nextPriceX is 0 makes the first price segment a
			// 1 px horizontal stub at the first price.
			float priceX = 1;
			float nextPriceY = 0;
			float nextPriceY2 = 0;
			float nextPriceX = 0;

			Logger3.log("", "drawLine max2,min2"+"==>>" + viewData.max2+","+viewData.min2);
			for (int i = 0; i < viewData.length; i++) {
				nextPriceX = width * 1 * i / viewData.data.length;// 用x的间隔来画每一个点
				nextPriceY = (int) getY1(
						(viewData.data[i][1] - viewData.min1),
						(viewData.max1 - viewData.min1));
				nextPriceY2 = (int) getY2(
						(viewData.data[i][3] - viewData.min2),
						(viewData.max2 - viewData.min2));

				/* 分时线 */
				paint.setColor(line_color);// 分时线
				mCanvas.drawLine((int) (priceX), priceY, nextPriceX,
						nextPriceY, paint);

				// With a center price of 0 no volume bars are drawn.
				if(viewData.getCenterPrice()!=0){
					/* 成交量 */
					if (i == 0) {// 第一个点与昨收比较
						if (PriceFormatter.roundPrice(viewData.data[0][1]) >= viewData.getCenterPrice())
							paint.setColor(text_red);
						else
							paint.setColor(text_green);
					} else {
						if (viewData.data[i][1] >= viewData.data[i - 1][1])
							paint.setColor(text_red);
						else
							paint.setColor(text_green);
					}
					if (viewData.amountColor != 0)// 指定了成交量颜色时使用该颜色
						paint.setColor(viewData.amountColor);
					// Each bar runs from the scaled volume down to the top of the bottom strip, 1
					// px right of the price point; a volume equal to min2 gives a bar of zero
					// height.
					mCanvas.drawLine((nextPriceX + 1), nextPriceY2,
							(nextPriceX + 1), (height - mHeight3), paint);
				}

				/* 持仓线 */
				float chiCangY = priceY2;
				if (viewData.needPaintChiCangLine) {
					chiCangY = getY2(
							(viewData.data[i][4] - viewData.min3),
							(viewData.max3 - viewData.min3));
					paint.setColor(line_color);
					mCanvas.drawLine(priceX, priceY2, (nextPriceX), chiCangY, paint);
				}

				/* 净值线 */
				float jinZhiY = priceY3;
				if (viewData.isNeedPaintJinZhi) {
					jinZhiY = getY1(
							(viewData.data[i][4] - viewData.min1),
							(viewData.max1 - viewData.min1));
					Logger3.log("", "drawLineX==>>" + priceX + "," + nextPriceX+","+ chiCangY + "," + jinZhiY);
					Logger3.log("", "JinZhiValue==>>" + viewData.data[i][4] + "," + viewData.min1
							+ "," + viewData.max1+","+"");
					paint.setColor(-65293);
					mCanvas.drawLine(priceX, priceY3, (nextPriceX), jinZhiY, paint);
				}
				// All previous-point values advance together so each segment starts where the last
				// one ended.
				priceY = nextPriceY;
				priceX = nextPriceX;
				priceY2 = chiCangY;
				priceY3 = jinZhiY;
			}
		}
		
		/**
		 * 绘制五档买卖盘
		 */
		public void paintBuynSale5(Canvas mCanvas) {

			// Draws only when row 4 of iBuyAndSaleArray has a price; rows 0–4 are labelled 5 down
			// to 1 and rows 5–9 labelled 1 up to 5, with labels 2–5 shown only when row 0 is
			// non-empty. The checked cells must be non-null, since equals is called on them.
			if (!viewData.iBuyAndSaleArray[4][0].equals("")) {
				paint.setStyle(Style.FILL);

				paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
				paint.setColor(frame_color);
				paint.setAntiAlias(true);
				// The side labels are centered horizontally in a column width/2 wide right of the
				// split, and vertically in the upper and lower halves by their glyph box; e.g.
				// height 400 and a 30 px box put the upper box from 85 to 115.
				mCanvas.drawText("卖", width + (width*3/2 - width - (int)paint.measureText("卖"))/2   
						, (height/2-buySellFontHeight)/2+buySellFontHeight-buySellBottomHeight,paint);
				mCanvas.drawText("买", width + (width*3/2 - width - (int)paint.measureText("买"))/2
						,height-(height/2-buySellFontHeight)/2-buySellBottomHeight, paint);
				
				paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_right));
				// The separator sits halfway down the space below the button bitmap's height; e.g.
				// mHeight 400 and a 40 px button give y 220.
				paint.setColor(frame_color);
				// 买卖盘分隔线
				mCanvas.drawLine(width,((mHeight  - btnBitmapWudangPressed.getHeight()) / 2 + btnBitmapWudangPressed.getHeight()), mWidth, ((mHeight  - btnBitmapWudangPressed.getHeight()) / 2 + btnBitmapWudangPressed.getHeight()), paint);
				
				// Ten rows share the height below the button with twelve gaps: one above the first
				// row, nine between rows, one extra between the two level-1 rows, one left at the
				// bottom; e.g. height 400, button 40 and text 20 give about 13.3.
				float priceSpaceY = (height-btnBitmapWudangPressed.getHeight() - paint.getTextSize() * 10f)/12f;
				float curTextSize = paint.getTextSize();
				float valueY = paint.getTextSize()+priceSpaceY -2 + btnBitmapWudangPressed.getHeight();
				paint.setStyle(Paint.Style.FILL);
					
				paint.setAntiAlias(true);
				paint.setColor(text_gray);
				
				// 盘口档位序号
				if (!viewData.iBuyAndSaleArray[0][0].equals("")) {
					mCanvas.drawText("5", (float) width + 5,
							valueY, paint);
					mCanvas.drawText("4", (float) width + 5,
							valueY+curTextSize+priceSpaceY , paint);
					mCanvas.drawText("3", (float) width + 5,
							valueY+curTextSize*2+priceSpaceY*2, paint);
					mCanvas.drawText("2", (float) width + 5,
							valueY+curTextSize*3+priceSpaceY*3, paint);
				}
				mCanvas.drawText("1", (float) width + 5,
						valueY+curTextSize*4+priceSpaceY*4, paint);
				// Buy level 1 is one extra gap lower (6 gaps instead of 5), matching the extra gap
				// the value loop adds after its fifth row.
				mCanvas.drawText("1", (float) width + 5,
						valueY+curTextSize*5+priceSpaceY*6, paint);
				if (!viewData.iBuyAndSaleArray[0][0].equals("")) {
					mCanvas.drawText("2", (float) width + 5,
							valueY+curTextSize*6 + priceSpaceY*7, paint);
					mCanvas.drawText("3", (float) width + 5,
							valueY+curTextSize*7 + priceSpaceY*8, paint);
					mCanvas.drawText("4", (float) width + 5,
							valueY+curTextSize*8 + priceSpaceY*9, paint);
					mCanvas.drawText("5", (float) width + 5,
							valueY+curTextSize*9 + priceSpaceY*10, paint);
				}

				paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_right));
				// Prices start after the width of a two-digit sample so they clear the level
				// numbers; volumes are right-aligned 3 px from the right edge.
				float numberLength = paint.measureText("22");
				for (int j = 0; j < 10; j++) {
					paint.setColor(convertColor(viewData.bynsale[j]));
					paint.setTextAlign(Align.LEFT);
					mCanvas.drawText(viewData.iBuyAndSaleArray[j][0], (float) width
							+ numberLength, valueY, paint);
					paint.setTextAlign(Align.RIGHT);

					paint.setColor(normal_text_color);
					mCanvas.drawText(viewData.iBuyAndSaleArray[j][1], (float) mWidth - 3,
							 valueY, paint);
					paint.setTextAlign(Align.LEFT);
					
					valueY += curTextSize+priceSpaceY;
					if (j == 4)
						valueY += priceSpaceY;
				}
			}
		}

		/**
		 * Lists trade detail rows (time left, price centered, volume right) below the header strip
		 * and reserves the bottom for the button, which is drawn only when noDetailData is false.
		 */
		private void paintPriceDetailWithMoreButton(Canvas canvas) {
			String[][] detail = viewData.detailData;
			int[][] detailColor = viewData.detailColor;
			float size = getResources().getDimension(R.dimen.buynsale_textsize_one);
			float size2 = getResources().getDimension(R.dimen.minline_textsize_small);
			//4是第一行后的空白
			float rowHeight = (height-mHeight3 - getMoreButtonHeight() - 4)/9.5f;
			float colWidth = mWidth/3;
			
			//初始化每列的X坐标.......0,1,2  
			float[] columnsX = new float[]{ width+1, mWidth - colWidth/3f, mWidth-3-upArrow.getWidth()};
			mPaint.setAntiAlias(true);

			//计算纵坐标
			float fontLineHeight = 0;
			float y = 0;
			mPaint.setTextSize(size2);
			
			FontMetrics fontMetrics = mPaint.getFontMetrics();
			fontLineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.top);
			// The first baseline is one row below the header strip, so that row's text sits inside
			// the first row.
			y = rowHeight + mHeight3; 
	
			if(viewData.rightPriceDetailType != 2){
			}
			// 明细各列的X坐标
			float[] columnsXMoni = new float[]{ 
					width+1, colWidth/3f*1.5f + width, 
					mWidth-3-upArrow.getWidth()};
			// Column 1 is centered half a colWidth right of the split; the volume is right-aligned
			// to mWidth - 3 - arrow width and the arrow is drawn from that same x.
			for (int i = 0; i < detail.length; i++) {
				paintText(canvas, mPaint, detail[i][0], 
						columnsXMoni[0], 
						y, text_gray, 
						size2, Align.LEFT);
				paintText(canvas, mPaint, detail[i][1], columnsXMoni[1], y, 
						convertColor(detailColor[i][1]), size2, Align.CENTER);
				
				paintText(canvas, mPaint, detail[i][2], columnsXMoni[2], y, 
						convertColor(detailColor[i][2]), size2, Align.RIGHT);
					
				// 涨跌箭头
				if(Double.valueOf(detail[i][3])>0){
					canvas.drawBitmap(upArrow, columnsXMoni[2], y - upArrow.getHeight(), paint);
				}else if(Double.valueOf(detail[i][3])<0){
					canvas.drawBitmap(downArrow,columnsXMoni[2], y- upArrow.getHeight() , paint);
				}

				y = y + rowHeight;
			}
			if(!viewData.noDetailData){
				// The background uses the same rect getMoreButtonRect returns, so the button's box
				// is defined in one place.
				Rect rect = getMoreButtonRect();
				
				//背景 
				paint.setColor(wudang_select_bg_color);
				paint.setStyle(Style.FILL);
				canvas.drawRect(rect, paint);

				// 文字
				String buttonText = "更多成交";
				paint.setTextSize(size);
				
				int textWidth = (int) paint.measureText(buttonText);
				paint.setTextAlign(Align.LEFT);
				paint.setColor(normal_text_color);
				// Text is centered horizontally by its measured width and vertically by
				// paintTextCenterOfTheLine, which draws on mCanvas rather than the canvas
				// argument.
				paintTextCenterOfTheLine(buttonText, rect.left
						+ (rect.width() - textWidth) / 2, rect.top + rect.height()
						/ 2);
			}
		}
		
		//更多成交按鈕高度
		private float getMoreButtonHeight(){
			// For example, mHeight3 40 gives a 56 px button.
			return mHeight3 * 1.4f;
		}

		@Override
		public Rect getMoreButtonRect() {
			// Spans the right panel inside the border at the bottom of the view; e.g. width 600,
			// mWidth 900, mHeight 400 and mHeight3 40 give (601, 344, 899, 399).
			int left = width + 1;
			int top = (int) (mHeight - getMoreButtonHeight());
			int right = mWidth - 1;
			int bottom = mHeight - 1;
			return new Rect(left, top, right, bottom);
		}

		/**
		 * Same detail list without the button, under a title row of three labels; the height below
		 * the header strip is split into ten rows, one of them the title.
		 */
		private void paintPriceDetail(Canvas canvas) {
			String[][] detail = viewData.detailData;
			int[][] detailColor = viewData.detailColor;
			float size = getResources().getDimension(R.dimen.buynsale_textsize_one);
			float size2 = getResources().getDimension(R.dimen.minline_textsize_small);
			// For example, height 400 and mHeight3 40 give (400 - 40 - 4) / 10 = 35.6 px per row.
			float rowHeight = (height-mHeight3 - 4)/10f;
			// mWidth/3 is integer division before the float store; the title labels sit one in
			// each third of this column width.
			float colWidth = mWidth/3;
			
			//初始化每列的X坐标.......0,1,2  
			float[] columnsX = new float[]{ width+1, mWidth - colWidth/3f, mWidth-3-upArrow.getWidth()};
	
			//计算纵坐标
			float fontLineHeight = 0;
			float y = 0;
			mPaint.setTextSize(size);
			FontMetrics fontMetrics = mPaint.getFontMetrics();
			fontLineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.top);
			// 标题文字的水平偏移
			float firstColumnContinueWidth = (colWidth/3f - mPaint.measureText("时"))/2;
			float[] column0TimeNumberX = new float[]{
					columnsX[0] + firstColumnContinueWidth, columnsX[0] + colWidth/3f + firstColumnContinueWidth, 
					columnsX[0] + 2f*colWidth/3f + firstColumnContinueWidth};
			// 标题行的纵坐标
			float nanContinueSpace = rowHeight - (rowHeight - fontLineHeight)/2;
			y = nanContinueSpace + mHeight3; 
			float[] columnsXMoni = null;
			//第一行标题时/价/量
			mPaint.setAntiAlias(true);
			paintText(canvas, mPaint, "时", column0TimeNumberX[0], y, 
					text_gray, size, Align.LEFT);
			paintText(canvas, mPaint, "价", column0TimeNumberX[1], y, 
					text_gray, size, Align.LEFT);
			paintText(canvas, mPaint, "量", column0TimeNumberX[2], y, 
					text_gray, size, Align.LEFT);
			
			y = y + rowHeight;
			
			mPaint.setTextSize(size2);
			// The divider is drawn a text size plus 4 px above the first detail baseline, between
			// the title and the rows.
			mPaint.setColor(frame_color);
			//横向分隔
			canvas.drawLine(width, y-mPaint.getTextSize()-4, mWidth, 
					y-mPaint.getTextSize()-4, mPaint);
	
			if(viewData.rightPriceDetailType != 2){
			}
			// 明细各列的X坐标
			columnsXMoni = new float[]{ 
					width+1, width + colWidth/3f*1.5f, 
					mWidth-3-upArrow.getWidth()};
			for (int i = 0; i < detail.length; i++) {
				paintText(canvas, mPaint, detail[i][0], 
						columnsXMoni[0], 
						y, text_gray, 
						size2, Align.LEFT);
				paintText(canvas, mPaint, detail[i][1], columnsXMoni[1], y, 
						convertColor(detailColor[i][1]), size2, Align.CENTER);
				
				paintText(canvas, mPaint, detail[i][2], columnsXMoni[2], y, 
						convertColor(detailColor[i][2]), size2, Align.RIGHT);
					
				// 涨跌箭头
				if(Double.valueOf(detail[i][3])>0){
					canvas.drawBitmap(upArrow, columnsXMoni[2], y - upArrow.getHeight(), paint);
				}else if(Double.valueOf(detail[i][3])<0){
					canvas.drawBitmap(downArrow,columnsXMoni[2], y- upArrow.getHeight() , paint);
				}
				
				y = y + rowHeight;
			}
		}
		
		/* ==============bitmap===============*/
		@Override
		protected void onDraw(Canvas canvas) {
			// Only copies the offscreen bitmap; a missing one is rebuilt and painted first, and if
			// allocation failed nothing is copied.
			if (bitmap == null || bitmap.isRecycled()) {
				setupCanvas();
			}
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
			super.onDraw(canvas);
		}

		/**
		 * The Canvas object is kept and only its bitmap replaced; the old bitmap is recycled
		 * before a full-view ARGB_8888 one is allocated. On OutOfMemoryError the bitmap stays null
		 * and nothing is painted.
		 */
		private void setupCanvas() {
			if (mCanvas == null) {
				mCanvas = new Canvas();
			}
			if (bitmap != null) {
				bitmap.recycle();
			}
			try {
				bitmap = Bitmap.createBitmap(mWidth, mHeight,
						Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				bitmap = null;
				return;
			}
			// Binding the bitmap before paint() is required, since every painter draws through
			// mCanvas.
			mCanvas.setBitmap(bitmap);
			paint();
		}

		/* ===========private============ */
		/*
		 * value 相对最小值的偏移，max 数值范围
		 */
		@Override
		protected final float getY1(long value, long max) {
			// Maps an offset above min1 into the price area, from 2*mHeight2 at offset 0 up to 0
			// at offset max; e.g. mHeight2 100, value 50, max 200 give 150. A zero range puts
			// every point on the center line at mHeight2.
			if (max == 0)
				return mHeight2;
			return (mHeight2 * 2 *  1f * (1 - value * 1f / max * 1f));
		}

		protected final float getY2(long value, long max) {

			// Maps into the volume third, from 3*mHeight2 at offset 0 up to 2*mHeight2 at offset
			// max; e.g. mHeight2 100, value 50, max 200 give 275. A zero range gives the bottom,
			// so no bar height.
			if (max == 0)
				return mHeight2*3f;
			return (mHeight2 * (3   - 1f * value / max));
		}


		/**
		 * Drops the last decimal digit, rounding half up on it: 12345 becomes 1235 and 12344
		 * becomes 1234. For negatives the remainder is never 5 or more, so -15 becomes -1.
		 */
		private int format45Price(int value) {
			
			if(value % 10 >= 5){
				return value / 10 + 1;
			}else{
				return value / 10;
			}

		}

		/**
		 * The baseline is chosen so the font's top-to-bottom box is centered on lineCenterY; size,
		 * color and alignment come from the shared paint and the text goes to mCanvas.
		 */
		private void paintTextCenterOfTheLine(String text, int x, int lineCenterY) {
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float y = (fontMetrics.bottom - fontMetrics.top) / 2f + lineCenterY
					- fontMetrics.bottom;
			mCanvas.drawText(text, x, y, paint);
		}
		
		/**
		 * Labels the top of the volume third with the formatted max2, only when volumes exist and
		 * isQuanqiu is false; a baseline one text size below the boundary keeps it inside that
		 * third.
		 */
		protected void paintScaleNumberChenjiaoliang(){
			if(viewData.max2>0 && viewData.data!=null &&viewData.data.length!=0  && !viewData.isQuanqiu){
				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
				paint.setTextAlign(Align.LEFT);
				paint.setColor(text_gray);
				mCanvas.drawText(PriceFormatter.formatVolume(viewData.max2), 1, mHeight2*2 + (int)(paint.getTextSize()), paint);
			}
		}
		
	}
