/*
 * Draws a stock quote board onto a Canvas: a large last price and a change line on the left,
 * labelled values for open, high, low, turnover, volume, market value, 52-week high and low and
 * P/E, and an outlined "更多" button. The constructor builds a three-column, three-row grid from the
 * screen width and dimension resources. setData copies a StockGroupPriceData into parallel string
 * and color arrays. paint reads those arrays by index against coordinate tables it rebuilds on
 * each call, so data, data_color, data_size, TEXTS, TEXTS_UP, xs and ys must keep their indices
 * aligned. One shared Paint is reused for every draw, so its align, size, color and style are set
 * again before each use.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.AbsPriceBoardDrawer;

import skin.lib.SkinTheme;

public class USPriceBoardViewDrawer extends AbsPriceBoardDrawer {

	private static final String TAG = "USPriceBoardViewDrawer";
	private Paint paint = new Paint();

	/**
	 * The constructor replaces COMMON_TEXT_SIZE, DATA_SIZE1, DATA_SIZE2 and BUTTON_TEXT_SIZE from
	 * resources; UP_TEXT_SIZE and DATA_SIZE3 keep these literals.
	 */
	private int COMMON_TEXT_SIZE = 18;
	private int UP_TEXT_SIZE = 9;
	private int DATA_SIZE1 = 24;
	private int DATA_SIZE2 = 18;
	private int DATA_SIZE3 = 17;
	private int BUTTON_TEXT_SIZE = 20;
	private final int COMMON_TEXT_COLOR = 0xffbebebe;

	private float[] data_size;
	/**
	 * Label for each data index; the first two are empty so the price and the change line draw
	 * without a label.
	 */
	private final String[] TEXTS = { "", "", "开", "高", "低", "换", "量", "市值",
			"52周最高", "52周最低", "市盈" };
	/**
	 * Superscript drawn after each label; only index 10 is non-empty, putting a small "TTM" after
	 * the P/E label.
	 */
	private final String[] TEXTS_UP = { "", "", "", "", "", "", "", "", "", "",
			"TTM" };
	private final String FUND_POSITION = "资金盘口";

	private final int[] TEXTS_WIDTH = new int[TEXTS.length];

	private String[] data = { "", "", "", "", "", "", "", "", "", "", "" };// 数据内容

	/**
	 * Raw new price, delta price and delta rate, returned by getData without the dash substitution
	 * applied to data.
	 */
	private String[] price = { "", "", "" };

	private int[] data_color;// 数据颜色

	private NinePatch ninePatchButton;
	private Bitmap bitmapButton;

	private int mWidth;
	private int mHeight;
	private int mScreenHeight;
	private int margin;
	private int lineWidth1; // 第一列宽度
	private int lineWidth2; // 第二列宽度
	private int lineWidth3; // 第三列宽度
	private int lineHeight1; // 第一行高度
	private int lineHeight2; // 第二行高度
	private int lineHeight3; // 第三行高度
	private int WHITE;
	private Rect buttonRect;
	int detailTextWidth;

	public USPriceBoardViewDrawer(Context context) {
		ahHegiht = (int) context.getResources().getDimension(
				R.dimen.quotation_board_height_ah);
		WHITE = context.getResources().getColor(R.drawable.white);
		data_color = new int[] { WHITE, WHITE, WHITE, WHITE, WHITE, WHITE,
				WHITE, WHITE, WHITE, WHITE, WHITE, WHITE };
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = ScreenSize.width;
		mScreenHeight = metrics.heightPixels;
		margin = (int) context.getResources().getDimension(
				R.dimen.stock_detail_bar_pad_side);
		mWidth = screenWidth - margin * 2;
		mHeight = (int) context.getResources().getDimension(
				R.dimen.quotation_board_height);
		// Screens 800 px tall or less shrink the board to 80%, e.g. 180 becomes 144.
		if (mScreenHeight <= 800) {

			mHeight = (int) (mHeight * 0.8);
		}
		// With mWidth 1020 this gives columns of 340, 226 and 340; with mHeight 180 the rows are
		// 60, 40 and 80.
		lineWidth3 = mWidth / 3;
		lineWidth1 = lineWidth3;
		lineWidth2 = mWidth * 2 / 9;
		lineHeight1 = mHeight * 60 / 180;
		lineHeight2 = mHeight * 40 / 180;
		lineHeight3 = mHeight * 80 / 180;


		DATA_SIZE1 = (int) context.getResources().getDimension(
				R.dimen.pricebar_bigtextsize);
		COMMON_TEXT_SIZE = (int) context.getResources().getDimension(
				R.dimen.pricebar_chinesetextsize);
		DATA_SIZE2 = (int) context.getResources().getDimension(
				R.dimen.pricebar_numbertextsize);
		BUTTON_TEXT_SIZE = (int) context.getResources().getDimension(
				R.dimen.pricebar_buttontextsize);

		// Index 0 uses the big price size; entries 8 and 9 are rewritten on every paint.
		data_size = new float[] { DATA_SIZE1, DATA_SIZE2, DATA_SIZE2,
				DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2,
				DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2 };

		// Runs after COMMON_TEXT_SIZE is read from resources, so the label widths use the real
		// size rather than the literal 18.
		measureTextWidth();
	}

	@Override
	public String[] getData() {
		return this.price;
	}

	/** 设置屏幕数据内容 */
	@Override
	public void setData(StockGroupPriceData data) {
		// A null argument leaves the previous strings and colors in place.
		if (data != null) {
			this.data[0] = data.getStrNewPrice();
			data_color[0] = data.getNewPriceColor();

			// Rate and price share one string, separated by five spaces, both in the new-price
			// color.
			this.data[1] = data.getStrDeltaRate() + "     "
					+ data.getStrDeltaPrice();
			data_color[1] = data.getNewPriceColor();

			this.data[2] = data.getStrOpenPrice();
			data_color[2] = data.getOpenPriceColor();

			this.data[3] = data.getStrHighPrice();
			data_color[3] = data.getHighPriceColor();

			this.data[4] = data.getStrLowPrice();
			data_color[4] = data.getLowPriceColor();

			// Indices 5 and 7 to 10 get no color here and keep their current entries.
			this.data[5] = data.getStrChangeRate();

			this.data[6] = data.getStrAmount();
			data_color[6] = data.getAmountColor();

			this.data[7] = data.getZongshizhi();
			this.data[8] = data.getHigh52();
			this.data[9] = data.getLow52();
			this.data[10] = data.getShiyin();

			for (int i = 0; i < this.data.length; i++) {
				if (this.data[i] == null || this.data[i].equals("")) {
					this.data[i] = "—";
				}
			}
			price[0] = data.getStrNewPrice();
			price[1] = data.getStrDeltaPrice();
			price[2] = data.getStrDeltaRate();

			// Every color entry, including the unassigned ones, goes through convertColor on each
			// setData call.
			for (int i = 0; i < this.data.length; i++) {
				if (this.data[i] == null || this.data[i].equals("")) {
					this.data[i] = "—";
				}
				data_color[i] = convertColor(data_color[i]);
			}
		}
	}

	/** 绘制内容 */
	@Override
	public void paint(Canvas canvas) {
		int fundWidth = 20;
		int more = 10;

		// A long 52-week-low value is shifted 20 px left; a long P/E value is shifted 20 px
		// instead of 10.
		if (data[9].length() >= 6) {
			fundWidth = 20;
		} else {
			fundWidth = 0;
		}

		if (data[10].length() >= 6) {
			more = 20;
		} else {
			more = 10;
		}

		// X start for each index; index 1 is centred in the first column by subtracting its
		// measured width, e.g. (340 - 100) / 2 = 120.
		int[] xs = { lineWidth1 / 2,
				(lineWidth1 - getStringWidth(data[1], DATA_SIZE2)) / 2,
				lineWidth1, lineWidth1 + lineWidth2 * 11 / 10,
				lineWidth1 + lineWidth2 * 2 + lineWidth3 / 5, lineWidth1,
				lineWidth1 + lineWidth2 * 11 / 10,
				lineWidth1 + lineWidth2 * 2 + lineWidth3 / 5
						- 2 * getFontHeight(COMMON_TEXT_SIZE),
				getFontHeight(COMMON_TEXT_SIZE) / 2, lineWidth1 - fundWidth,
				lineWidth1 + lineWidth2 * 11 / 10,
				lineWidth1 + lineWidth2 * 2 + lineWidth3 / 5 - more };
		// Baselines for the three rows; indices 2 to 4 are raised by the height gap between the
		// big and normal fonts plus 2, e.g. sizes 24 and 18 give 18 - 14 + 2 = 6 px.
		int[] ys = {
				lineHeight1,
				lineHeight1 + lineHeight2,
				lineHeight1
						- (getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2))
						- 2,
				lineHeight1
						- (getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2))
						- 2,
				lineHeight1
						- (getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2))
						- 2,
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2
						+ getFontHeight(COMMON_TEXT_SIZE) / 2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2
						+ getFontHeight(COMMON_TEXT_SIZE) / 2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2
						+ getFontHeight(COMMON_TEXT_SIZE) / 2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2
						+ getFontHeight(COMMON_TEXT_SIZE) / 2 };// 确定了每个内容的坐标
		
		// The 52-week high and low share one size: a value of seven or more characters drops to
		// the smaller DATA_SIZE3.
		if(data[8].equals("")|| data[8].equals("—")||data[8].length() < 7){
			data_size[8] = data_size[9] = DATA_SIZE2;
		}else{
			data_size[8] = data_size[9] = DATA_SIZE3;
		}

		paint.setAntiAlias(true);
		// Only index 0 is drawn centred; the loop switches to LEFT from index 1 and it stays left
		// until the next paint call.
		paint.setTextAlign(Align.CENTER);// 设置画笔的对齐方式

		Paint p1 = new Paint();
		p1.setTextSize(UP_TEXT_SIZE);
		p1.setColor(0xffbebebe);

		int i = 0;
		float startOffset = 0;
		while (i < data.length) {
			startOffset = xs[i];// 确定每一个内容的X坐标
			// From index 1 the label, superscript and (from index 2) a colon are drawn first, each
			// advancing startOffset by its measured width.
			if (i >= 1) {

				paint.setTextAlign(Align.LEFT);
				canvas.drawText(TEXTS[i], startOffset, ys[i], paint);
				startOffset += paint.measureText(TEXTS[i]);
				canvas.drawText(TEXTS_UP[i], startOffset, getUpY(ys[i]), p1);
				startOffset += p1.measureText(TEXTS_UP[i]);
				if (i > 1) {
					canvas.drawText(":", startOffset, ys[i], paint);
					startOffset += paint.measureText(":");
				}
			}

			// The value is drawn at the end of the label run in its own color and size.
			paint.setColor(data_color[i]);
			paint.setTextSize(data_size[i]);
			canvas.drawText(data[i], startOffset, ys[i], paint);
			i++;
			// Resets color and size so the next label draws in the label style.
			paint.setColor(text_field_color);
			paint.setTextSize(COMMON_TEXT_SIZE);
		}
		paintMoreButton(canvas);
	}

	/** 获取中文字体高度 */
	public int getFontHeight(float fontSize) {
		// Approximates glyph height as three quarters of the size, rounded up: size 18 gives
		// ceil(13.5) = 14.
		return (int) Math.ceil((3.0f * fontSize) / 4);
	}

	/**
	 * Temporarily switches the shared Paint to fontSize and restores it; null or empty strings
	 * measure 0.
	 */
	private int getStringWidth(String string, float fontSize) {
		int strWidth = 0;
		float oldSize = paint.getTextSize();
		if (oldSize != fontSize) {
			paint.setTextSize(fontSize);
		}
		if (string != null && string.length() > 0) {
			strWidth = (int) Math.ceil(paint.measureText(string));
		}
		if (oldSize != fontSize) {
			paint.setTextSize(oldSize);
		}
		return strWidth;
	}

	private void measureTextWidth() {
		for (int i = 0; i < TEXTS.length; i++) {
			TEXTS_WIDTH[i] = (int) Math.ceil(getStringWidth(TEXTS[i],
					COMMON_TEXT_SIZE));
		}
	}

	/** 获取上标的Y坐标 */
	private float getUpY(int baseY) {
		// Reads the shared Paint's current metrics, which inside the loop are at COMMON_TEXT_SIZE,
		// and lifts the baseline by half that height.
		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontheight = fontMetrics.bottom - fontMetrics.top;
		return baseY - fontheight / 2;
	}

	/** 绘制更多 */
	private void paintMoreButton(Canvas canvas) {
		paint.setColor(more_bg_color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		// The rectangle is computed once from the fixed grid and reused on later paints.
		if (buttonRect == null) {
			buttonRect = getButtonRect();
		}
		canvas.drawRect(buttonRect, paint);
		paint.setStyle(Style.FILL);
		// Measured while the Paint is still at COMMON_TEXT_SIZE from the loop, so the label is
		// centred horizontally for that size.
		detailTextWidth = (int) paint.measureText("更多");
		paint.setTextAlign(Align.LEFT);
		paint.setColor(more_text_color);
		paintTextCenterOfTheLine("更多", buttonRect.left
				+ (buttonRect.width() - detailTextWidth) / 2, buttonRect.top
				+ buttonRect.height() / 2, canvas);
	}

	private void paintTextCenterOfTheLine(String text, float startX,
			float lineY, Canvas canvas) {
		FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		// Centres the glyph box on lineY: top -20 and bottom 5 give a baseline at lineY + 12.5 - 5
		// = lineY + 7.5.
		canvas.drawText(text, startX, lineY + fontHeight / 2 - (fontMetrics.bottom), paint);
	}

	@Override
	public Rect getButtonRect() {
		// Placed after the first and two middle columns; e.g. lineWidth2 226 gives width (int)
		// 180.8 = 180, and height is 60% of ahHegiht.
		int left = lineWidth1 + lineWidth2 * 2;
		int top = lineHeight1
				+ lineHeight2
				+ (lineHeight3 - getFontHeight(COMMON_TEXT_SIZE)) * 1 / 2 - 10;
		int width = (int) (lineWidth2 * 0.8f);
		float height = ahHegiht * .6f;
		int right = left + width;
		int bottom = (int) (top + height);
		return new Rect(left, top, right, bottom);
	}
	
	@Override
	public void reSkin(SkinTheme st){
		super.reSkin(st);
		// Every color becomes text_value_color until the next setData assigns per-field colors.
		data_color = new int[] { text_value_color, text_value_color, text_value_color,
				text_value_color, text_value_color, text_value_color,
				text_value_color, text_value_color, text_value_color,
				text_value_color, text_value_color, text_value_color };
		
	}

}
