/*
 * Draws a minute chart with five bottom time labels into an offscreen bitmap that onDraw copies to
 * the screen. paint() draws its layers in order: the subclass frame, the price scale labels, the
 * average line, the price line with volume bars and an optional open-interest line, the time
 * labels, the subclass volume scale, and a reminder when there are no rows. Rows of viewData hold
 * price in column 1, average in 2, volume in 3 and open interest in 4. The price area is 2 *
 * mHeight2 tall, with the close price on its middle line.
 */
package com.elveza.android.stockdetail.view;

import com.elveza.android.data.PriceFormatter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.MinuteFiveViewData;
import com.elveza.android.util.log.LogUtil;

import skin.lib.SkinManager;

public abstract class AbsMinFiveView extends MinReskinView {
	protected MinuteFiveViewData viewData = new MinuteFiveViewData();
	/**
	 * Shared by every drawing step, and onDraw also draws the bitmap with it. paintTime,
	 * paintAvgLine and paintMinute each replace it with a fresh Paint, so earlier settings do not
	 * carry over.
	 */
	protected Paint mPaint = new Paint();

	protected int width = 0;
	protected int height = 0;

	/**
	 * Half the height of the price area: the close-price line sits at mHeight2, the top at 0 and
	 * the bottom at 2 * mHeight2. It is static, so every instance shares it.
	 */
	public static float mHeight2;

	public static float mHeight3;

	public AbsMinFiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void setMinuteViewData(MinuteFiveViewData data) {
		this.viewData = data;
	}

	protected float marginLeft;
	protected float marginRight;

	@Override
	public void paint() {
		// setupCanvas calls paint itself once a new bitmap exists; a bitmap that is still null
		// means allocation failed, so nothing is drawn.
		if (mCanvas == null || bitmap == null || bitmap.isRecycled()) {
			setupCanvas();
			if (bitmap == null) {
				return;
			}
		}
		// A text_red of 0 is taken to mean the skin colors are not loaded yet, so the current skin
		// is applied before any color is used.
		if (text_red == 0) {
			reSkin(SkinManager.getCurrentSkin());
		}
		marginLeft = getMarginLeft();
		marginRight = getMarginRight();
		//取消左右空余。
		marginLeft = 0;
		marginRight = 0;

		//边框
		paintFrame();
		//刻度
		paintScale(mCanvas);
		//均线
		paintAvgLine(mCanvas);
		//分时线
		paintMinute(mCanvas);
		//时间
		paintTime();
		//刻度值
		paintScaleNumberChenjiaoliang();
		//提示字符串
		paintRemindStr();
	}

	private void paintRemindStr() {
		if (viewData == null) {
			return;
		}
		// Shown only when there are no rows and remindStr is not empty; remindStr is dereferenced
		// here, so it must not be null.
		if ((viewData.data == null || viewData.data.length <= 0) && !viewData.remindStr.equals("")) {
			mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_remind));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			int bottom = (int) fm.bottom;
			int textHeight = (int) (fm.bottom - fm.top);
			// Centers the text vertically: height 100, top -20 and bottom 5 give textHeight 25 and
			// baseLine 25 + 37 - 5 = 57.
			int baseLine = textHeight + (height - textHeight) / 2 - bottom;
			float start = (width - marginLeft - marginRight - (int) mPaint.measureText(viewData.remindStr)) / 2.0F;
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_remind));
			mPaint.setColor(text_gray);
			mPaint.setAntiAlias(true);
			mCanvas.drawText(viewData.remindStr, marginLeft + start, baseLine, mPaint);
		}
	}

	//绘制底部时间
	protected void paintTime() {
		if (viewData == null) {
			return;
		}
		if (viewData.data == null || viewData.data.length <= 0) {
			return;
		}
		mPaint = new Paint();
		mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		mPaint.setColor(text_gray);
		mPaint.setAntiAlias(true);

		// Splits the usable width into five equal columns and uses the width of "02/03" to center
		// a label in each. Width 500 with a 30-pixel label gives space 100, start 35 and x values
		// 35, 135, 235, 335 and 435.
		float space = (width - marginLeft - marginRight) / 5f;
		float fontWidth = mPaint.measureText("02/03");
		int start = (int) (marginLeft + (space / 2f) - (fontWidth / 2f));
		int[] paintX = {start, (int) (start + space), (int) (start + space * 2), (int) (start + space * 3),
                (int) (start + space * 4)};
		for (int i = 0; i < paintX.length; i++) {
			// Index 2 is the middle label, drawn only when needPaintCenterTime returns true;
			// viewData.times must hold at least five entries.
			if (i == 2) {//第三个
				if (needPaintCenterTime()) {//不需要时只显示4个时间值
					paintTextCenterOfTheLine(viewData.times[i], paintX[i], (int) (mHeight - mHeight3 / 2));
				}
			} else {
				paintTextCenterOfTheLine(viewData.times[i], paintX[i], (int) (mHeight - mHeight3 / 2));
			}
		}
	}

	/***
	 * 底部是否需要显示中间的时间值
	 */
	protected abstract boolean needPaintCenterTime();

	protected void paintTextCenterOfTheLine(String text, int centerX, int centerY) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float baseLine = (fm.bottom - fm.top) / 2.0F + centerY - fm.bottom;
		mCanvas.drawText(text, centerX, baseLine, mPaint);
	}

	public void paintScale(Canvas canvas) {
		if (viewData.isSupportMinuteFive()) {
			//y1刻度
			paintY1(canvas, format45Price((int) viewData.max1), format45Price((int) viewData.min1));
		}
	}

	/**
	 * 除以10并四舍五入
	 * @param a 需要四舍五入的数,并且是整数
	 */
	private int format45Price(int a) {
		// 1234 gives 123 and 1235 gives 124. For negatives the remainder is negative, so -1236
		// gives -123, truncated toward zero.
		if (a % 10 >= 5) {
			return a / 10 + 1;
		} else {
			return a / 10;
		}
	}

	private void paintY1(Canvas canvas, int max1, int min1) {
		if (isNoDataToPaintScale()) {
			paintNormal(canvas);
			return;
		}
		// The scale is symmetric around the close price, so the extreme farther from it sets both
		// halves. Equal bounds fall back to the fixed percentage scale, and equal distances with
		// different bounds go to paint2Down.
		if (Math.abs(max1 - viewData.getClosePrice()) > Math.abs(min1 - viewData.getClosePrice())) {
			LogUtil.logWithTag("MinFiveView", "paint2Up");
			paint2Up(max1, canvas);
		} else if (max1 == min1) {
			LogUtil.logWithTag("MinFiveView", "paintNormal");
			paintNormal(canvas);
		} else {
			LogUtil.logWithTag("MinFiveView", "paint2Down");
			paint2Down(min1, canvas);
		}
	}

	/***
	 * 根据max1、min1等数据判断是否没有可用于绘制刻度的数据
	 * @return true 没有数据，使用默认刻度
	 */
	protected boolean isNoDataToPaintScale() {
		// True when either bound still holds Integer.MAX_VALUE or MIN_VALUE, when there are no
		// rows, or when the close price or length is 0; the close price is a divisor in the rate
		// math.
		return !(viewData.max1 != Integer.MAX_VALUE && viewData.max1 != Integer.MIN_VALUE && viewData.min1 != Integer.MIN_VALUE
				&& viewData.min1 != Integer.MAX_VALUE && viewData.data != null && viewData.data.length != 0 && viewData.getClosePrice() != 0 && viewData.length != 0);
	}

	private void paint2Up(int max1, Canvas canvas) {

		// With close 1000 and max1 1100, difUp is 50 and the upper labels are 1100 and 1050. The
		// lower labels mirror them at 950 and 900 and reuse the upper rate strings in reverse
		// order.
		int difUp = (max1 - viewData.getClosePrice()) / 2;

		//y1-up
		viewData.upPrices[0] = PriceFormatter.format(max1, viewData.decLen);
		viewData.upPrices[1] = PriceFormatter.format(max1 - difUp, viewData.decLen);
		viewData.upRates[0] = PriceFormatter.formatRate(max1, viewData.getClosePrice());
		viewData.upRates[1] = PriceFormatter.formatRate(max1 - difUp, viewData.getClosePrice());
		//y1-down
		float yRateDown1 = max1 / (float) viewData.getClosePrice() - 1;
		float yRateDown2 = (max1 - difUp) / (float) viewData.getClosePrice() - 1;

		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];

		float a = (1 - yRateDown2) * viewData.getClosePrice();
		float b = (1 - yRateDown1) * viewData.getClosePrice();

		viewData.downPrices[0] = PriceFormatter.format(Math.round(a), viewData.decLen);
		viewData.downPrices[1] = PriceFormatter.format(Math.round(b), viewData.decLen);

		// A maximum above double the close price mirrors below zero, so that label and its rate
		// are left blank: close 1000 and max1 2500 give b = -500.
		if (a < 0) {
			viewData.downPrices[0] = "";
			viewData.downRates[0] = "";
		}
		if (b < 0) {
			viewData.downPrices[1] = "";
			viewData.downRates[1] = "";
		}

		paintScaleNumber(canvas);
	}

	private void paint2Down(int min1, Canvas canvas) {
		//y1-down
		min1 = viewData.getClosePrice() * 2 - min1;
		int difDown = (min1 - viewData.getClosePrice()) / 2;
		viewData.upPrices[0] = PriceFormatter.format(min1, viewData.decLen);
		viewData.upPrices[1] = PriceFormatter.format(min1 - difDown, viewData.decLen);
		viewData.upRates[0] = PriceFormatter.formatRate(min1, viewData.getClosePrice());
		viewData.upRates[1] = PriceFormatter.formatRate(min1 - difDown, viewData.getClosePrice());
		//y1-down
		float yRateUp1 = min1 / (float) viewData.getClosePrice() - 1;
		float yRateUp2 = (min1 - difDown) / (float) viewData.getClosePrice() - 1;

		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];

		float b = (1 - yRateUp2) * viewData.getClosePrice();
		float a = (1 - yRateUp1) * viewData.getClosePrice();

		viewData.downPrices[0] = PriceFormatter.format(Math.round(b), viewData.decLen);
		viewData.downPrices[1] = PriceFormatter.format(Math.round(a), viewData.decLen);

		if (b < 0) {
			viewData.downPrices[0] = "";
			viewData.downRates[0] = "";
		}
		if (a < 0) {
			viewData.downPrices[1] = "";
			viewData.downRates[1] = "";
		}
		paintScaleNumber(canvas);
	}

	private void paintNormal(Canvas canvas) {
		//y1
		float yRate1 = 1.005F;
		float yRate2 = 1.01F;
		viewData.upPrices[0] = PriceFormatter.formatPrice((int) (viewData.getClosePrice() * yRate2), viewData.decLen);
		viewData.upPrices[1] = PriceFormatter.formatPrice((int) (viewData.getClosePrice() * yRate1), viewData.decLen);
		viewData.upRates[0] = "1.00%";
		viewData.upRates[1] = "0.50%";

		float yRate3 = 0.995F;
		float yRate4 = 0.99F;
		viewData.downPrices[0] = PriceFormatter.formatPrice(Math.round(viewData.getClosePrice() * yRate3), viewData.decLen);
		viewData.downPrices[1] = PriceFormatter.formatPrice(Math.round(viewData.getClosePrice() * yRate4), viewData.decLen);
		viewData.downRates[0] = "0.50%";
		viewData.downRates[1] = "1.00%";

		paintScaleNumber(canvas);
	}

	protected abstract void paintFrame();

	private void paintScaleNumber(Canvas canvas) {
		mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		mPaint.setAntiAlias(true);
		// 先画上半部，从上往下
		mPaint.setColor(text_red);
		// Upper labels start one text height below the top and step down by mHeight2 / 2 -
		// textSize / 2. With mHeight2 100 and text size 20, the baselines are 20 and 60.
		int y = 0;
		int sizeUp = viewData.upPrices.length;
		//price    y1-up
		//price    y2-up
		for (int i = 0; i < sizeUp; i++) {
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(viewData.upPrices[i], marginLeft - 1, (int) mPaint.getTextSize() + y, mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(viewData.upRates[i], width - marginRight + 1, (int) mPaint.getTextSize() + y, mPaint);
			y += mHeight2 / 2 - (int) mPaint.getTextSize() / 2;
		}
		// 再画中间值和下半部分
		String closePriceStr = PriceFormatter.formatPrice(viewData.getClosePrice(), viewData.decLen);
		mPaint.setColor(text_gray);
		mPaint.setTextAlign(Paint.Align.LEFT);
		y = (int) mHeight2;
		canvas.drawText(closePriceStr, marginLeft - 1, y + (int) mPaint.getTextSize() / 2, mPaint);
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("0.00%", width - marginRight + 1, y + (int) mPaint.getTextSize() / 2, mPaint);
		float downY = mHeight2;
		mPaint.setColor(text_green);
		int sizeDown = viewData.downPrices.length;
		//y1-down
		//y2-down
		for (int i = 0; i < sizeDown; i++) {
			mPaint.setTextAlign(Paint.Align.LEFT);
			// Lower baselines sit at downY + mHeight2 / 2 + textSize / 2 and step like the upper
			// ones; with mHeight2 100 and size 20 they fall at 160 and 200.
			canvas.drawText(viewData.downPrices[i], marginLeft - 1, downY + mHeight2 / 2 + (int) mPaint.getTextSize() / 2, mPaint);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(viewData.downRates[i], width - marginRight + 1, downY + mHeight2 / 2 + (int) mPaint.getTextSize() / 2, mPaint);
			downY += mHeight2 / 2 - (int) mPaint.getTextSize() / 2;
		}

		mPaint.setAntiAlias(false);
	}

	private boolean needPaintAvgLine(long tag) {
		// A point is left out of the average line when amount checking is on and its column-3
		// value is 0, and always when isGcOrR is set.
		if (viewData.checkAmountWhenDrawMinLine && tag == 0) {
			return false;
		}
		if (viewData.isGcOrR) {
			return false;
		}
		return true;
	}

	private boolean needPaintAvgLine2(int i) {
		// A segment needs a positive price, positive averages at this row and the previous one,
		// and no day start at i. So the line breaks between days and across gaps.
		boolean result = viewData.needPaintAvgLine && viewData.data[i][1] > 0 && !viewData.dayStartIndexs.contains(i);
		result = result && viewData.data[i][2] > 0;
		if (i > 0) {
			result = result && viewData.data[i - 1][2] > 0;
		}
		return result;
	}

	public void paintAvgLine(Canvas canvas) {
		//均线
		if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0 || viewData.data.length <= 0
				|| viewData.data.length < viewData.length || !viewData.needPaintMinute) {
			return;
		}
		mPaint = new Paint();
		mPaint.setStrokeWidth(1.3F);
		float x, x1, y, y1;
		x = -1;
		// An x of -1 means no start yet; the first row with a positive price becomes the start. x
		// scales i / data.length over the usable width: width 500, 250 rows and i 10 give x 20.
		y = getY1(viewData.data[0][2] - viewData.min1, viewData.max1 - viewData.min1);
		int i = 0;
		for (i = 0; i < viewData.length; i++) {
			if (viewData.data[i][1] > 0) {//分时线开始的地方
				x1 = ((width - marginLeft - marginRight) * i / viewData.data.length) + marginLeft;
				x = x1;
				y = getY1(viewData.data[i][2] - viewData.min1, viewData.max1 - viewData.min1);
				break;
			}
		}
		//没有找到起点时从头开始
		if (i >= viewData.length) {
			i = 0;
		}
		for (; i < viewData.length; i++) {
			x1 = ((width - marginLeft - marginRight) * i / viewData.data.length) + marginLeft;
			y1 = getY1(viewData.data[i][2] - viewData.min1, viewData.max1 - viewData.min1);
			if (needPaintAvgLine(viewData.data[i][3])) {
				// An x of -1 is the starting marker: the first kept point only becomes the start,
				// with no segment drawn.
				if (x < 0) {
					x = x1;
					y = y1;
				} else {
					if (needPaintAvgLine2(i)) {
						mPaint.setColor(avg_color);
						canvas.drawLine(x, y, x1, y1, mPaint);
					}
					x = x1;
					y = y1;
				}
			}
		}
	}

	public void paintMinute(Canvas canvas) {
		//分时线
		if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0 || viewData.data.length <= 0
				|| viewData.data.length < viewData.length || !viewData.needPaintMinute) {
			return;
		}
		mPaint = new Paint();
		mPaint.setStrokeWidth(1.3F);
		float x, y, x1, y1, y1_2, y2;
		x = marginLeft + 1;
		y = getY1(viewData.data[0][1] - viewData.min1, viewData.max1 - viewData.min1);
		y2 = getY2(viewData.data[0][4] - viewData.min3, viewData.max3 - viewData.min3);
		int i = 0;
		for (; i < viewData.length; i++) {
			if (viewData.data[i][1] > 0) {//分时线开始的地方
				x1 = ((width - marginLeft - marginRight - 2) * i / viewData.data.length) + marginLeft;
				x = x1 + 1;
				y = getY1(viewData.data[i][1] - viewData.min1, viewData.max1 - viewData.min1);
				y2 = getY2(viewData.data[i][4] - viewData.min3, viewData.max3 - viewData.min3);
				break;
			}
		}
		//没有找到起点时从头开始
		if (i >= viewData.length) {
			i = 0;
		}
		for (; i < viewData.length; i++) {
			x1 = ((width - marginLeft - marginRight - 2) * i / viewData.data.length) + marginLeft + 1;

			y1 = getY1(viewData.data[i][1] - viewData.min1, viewData.max1 - viewData.min1);
			y1_2 = getY2(viewData.data[i][3] - viewData.min2, viewData.max2 - viewData.min2);
			//分时线
			mPaint.setColor(line_color);
			// Price segments join only consecutive positive prices and never run into a day start,
			// so each day's line stands alone.
			if (viewData.data[i][1] > 0 && !viewData.dayStartIndexs.contains(i)
					&& (i == 0 || viewData.data[i - 1][1] > 0)) {
				canvas.drawLine(x, y, x1, y1, mPaint);
			}
			//成交量

			if (viewData.data[i][1] > 0) {
				if (i == 0) {
					// Volume bars run from the column-3 y down to height - mHeight3. A bar is red
					// when the price is at or above its reference and green when below; row 0
					// compares with the close price, later rows with the previous price.
					if (PriceFormatter.roundPrice(viewData.data[0][1]) >= viewData.getClosePrice()) {
						mPaint.setColor(text_red);
					} else {
						mPaint.setColor(text_green);
					}
					canvas.drawLine(x1, y1_2, x1, height - mHeight3, mPaint);
				} else {
					if (viewData.data[i][1] >= viewData.data[i - 1][1]) {
						mPaint.setColor(text_red);
					} else {
						mPaint.setColor(text_green);
					}
					canvas.drawLine(x1, y1_2, x1, height - mHeight3, mPaint);
				}
				if (i == viewData.length - 1) {
					LogUtil.log("xTmp==>>" + x1 + ",i==>>>" + i + "," + "y2==>>" + y1_2 + ",i==>>>" + i
							+ ",amount==>>" + viewData.data[i][3]);
				}
			}
			//持仓量
			if (viewData.needPaintChiCangLine) {
				y1_2 = getChicangY(viewData.data[i][4] - viewData.min3, viewData.max3 - viewData.min3);
				mPaint.setColor(line_color);
				canvas.drawLine(x, y2, x1, y1_2, mPaint);
			}
			x = x1;
			y = y1;
			y2 = y1_2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			setupCanvas();
		}
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, mPaint);
		}
		super.onDraw(canvas);
	}

	private void setupCanvas() {
		if (mCanvas == null) {
			mCanvas = new Canvas();
		}
		if (bitmap != null) {
			// The old bitmap is recycled before a new mWidth by mHeight one is allocated. On
			// OutOfMemoryError, bitmap stays null, which both paint and onDraw check.
			bitmap.recycle();
		}
		try {
			bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			bitmap = null;
			return;
		}
		mCanvas.setBitmap(bitmap);
		paint();
	}

	private final float getY1(long a, long b) {
		// Maps a over the range b onto 0..2 * mHeight2, with the maximum at the top: mHeight2 100,
		// a 25, b 100 give 150. A zero b gives the middle, mHeight2.
		if (b == 0) {
			return mHeight2;
		}
		return mHeight2 * 1f * 2 * (1 - (a * 1f) / (b * 1f));
	}

	/***
	 * 持仓量线的Y坐标
	 */
	protected abstract float getChicangY(long a, long b);

	/***
	 * 成交量/持仓量区域的Y坐标
	 */
	protected abstract float getY2(long a, long b);

	/***
	 * 绘制成交量区域的刻度值
	 */
	protected abstract void paintScaleNumberChenjiaoliang();

	/***
	 * 左边距，默认0
	 */
	public int getMarginLeft() {
		return 0;
	}

	/***
	 * 右边距，默认0
	 */
	public int getMarginRight() {
		return 0;
	}

	public int getFontHeight(Paint tmpPaint) {
		Paint.FontMetrics fm = tmpPaint.getFontMetrics();
		int height = (int) Math.ceil(fm.descent - fm.top) + 2;
		return height;
	}

}
