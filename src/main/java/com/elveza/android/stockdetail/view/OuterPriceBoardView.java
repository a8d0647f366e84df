/*
 * Custom View drawing an eight-field price board: a large last price, a combined change line, and
 * six labelled values in two columns. The constructor derives column widths, row heights and text
 * sizes from screen size and dimension resources and measures label widths; setData fills the
 * parallel text and color arrays; onDraw lays them out. setData does not invalidate, so a caller
 * must request a redraw to show new values.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;

public class OuterPriceBoardView extends View {

	private static final String TAG = "OuterPriceBoardView";
	private Paint paint = null;
	private int LABEL_TEXT_SIZE = 28;//字体大小
	private int CURRENT_PRICE_SIZE = 65;
	private int DATA_SIZE1 = 30;
	private int DATA_SIZE2 = 28;
	
	private final int LABEL_TEXT_COLOR = 0xFFBEBEBE;
	/**
	 * Field initializers run after the View superclass constructor, so getResources is usable here
	 * and COLOR_WHITE is set before the constructor builds dataColor.
	 */
	private final int COLOR_WHITE = getResources().getColor(R.color.white);
	private int[] dataColor;
	private int[] TEXT_WIDTH;

	private int lineWidth1;
	private int lineWidth2;
	private int margin;
	private int mWidth;
	private int mHeight;
	private int mScreenHeight;
	private int lineHeight1;
	private int lineHeight2;
	private String[] data = new String[]{"", "", "", "", "", "", "", ""};
	private float[] dataSize;

	public OuterPriceBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dataColor = new int[]{COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE};
		paint = new Paint();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int mWidthPixels = ScreenSize.screenWidth;
		mScreenHeight = dm.heightPixels;

		margin = (int) getResources().getDimension(R.dimen.stock_detail_bar_pad_side);
		mWidth = mWidthPixels - margin * 2;
		mHeight = (int) getResources().getDimension(R.dimen.quotation_board_height);
		// The reduced height is what onMeasure forces on these screens.
		if (mScreenHeight <= 800) {
			mHeight *= 0.8;
		}

		// e.g. mWidth 1020 and mHeight 180 give lineWidth1 340, lineWidth2 226, lineHeight1 90 and
		// lineHeight2 40.
		lineWidth1 = mWidth / 3;
		lineWidth2 = mWidth * 2 / 9;
		lineHeight1 = mHeight * 90 / 180;
		lineHeight2 = mHeight * 40 / 180;
		
		// DATA_SIZE1, used for the change line, is not read from resources and stays 30.
		LABEL_TEXT_SIZE = (int) getResources().getDimension(R.dimen.pricebar_chinesetextsize);
		CURRENT_PRICE_SIZE = (int) getResources().getDimension(R.dimen.pricebar_bigtextsize);
		DATA_SIZE2 = (int) getResources().getDimension(R.dimen.pricebar_numbertextsize);
		
		dataSize = new float[]{
				CURRENT_PRICE_SIZE,
				DATA_SIZE1,
				DATA_SIZE2,
				DATA_SIZE2,
				DATA_SIZE2,
				DATA_SIZE2,
				DATA_SIZE2,
				DATA_SIZE2,
		};
		setTextWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Otherwise the parent's constraints decide both dimensions.
		if (mScreenHeight <= 800) {
			setMeasuredDimension(widthMeasureSpec, mHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawPriceView(canvas);
	}

	private final String[] LABEL_TEXT = new String[]{
			"",
			"",
			"今开：",
			"最高：",
			"最低：",
			"外盘：",
			"内盘：",
			"总量：",
	};
	private void setTextWidth(){
		TEXT_WIDTH = new int[LABEL_TEXT.length];
		for(int i =0 ;i< LABEL_TEXT.length;i++){
			TEXT_WIDTH[i] = (int) Math.ceil(getTextWidth(LABEL_TEXT[i],LABEL_TEXT_SIZE));
		}
	}
	
	/**
	 * Applies textSize to the shared Paint only for the measurement and restores the old size;
	 * null or empty text yields 0.
	 */
	private int getTextWidth(String text, float textSize) {
		int textWidth = 0;
		float size = paint.getTextSize();
		if (size != textSize) {
			paint.setTextSize(textSize);
		}
		if (text != null && text.length() > 0) {
			textWidth = (int) Math.ceil(paint.measureText(text));
		}
		if (size != textSize) {
			paint.setTextSize(size);
		}
		return textWidth;
	}

	private void drawPriceView(Canvas canvas) {
		// With the example sizes, baselines are 82 for the price, 135 for the change line and 60,
		// 100, 140 for the label rows; x is 151 for the centred pair, 408 and 736 for the two
		// label columns.
		int[] lineHs = new int[] {
				lineHeight1 * 11 / 12,
				lineHeight1 * 6 / 4,
				lineHeight1 * 2 / 3,
				lineHeight1 * 2 / 3 + lineHeight2,
				lineHeight1 * 2 / 3 + lineHeight2 * 2,
				lineHeight1 * 2 / 3,
				lineHeight1 * 2 / 3 + lineHeight2,
				lineHeight1 * 2 / 3 + lineHeight2 * 2
		};

		int[] lineVs2 = new int[] {
							  lineWidth1 * 4 / 9,
							  lineWidth1 * 4 / 9,
							  lineWidth1 * 6 / 5,
							  lineWidth1 * 6 / 5,
							  lineWidth1 * 6 / 5,
							  lineWidth1 * 3 / 2 + lineWidth2,
							  lineWidth1 * 3 / 2 + lineWidth2,
							  lineWidth1 * 3 / 2 + lineWidth2 };

		paint.setAntiAlias(true);
		for (int i = 0; i < data.length; i++) {
			// Slots 0 and 1 have no label and are centred on their x; the rest draw the grey label
			// left-aligned, then the value just past its measured width.
			if (i == 0 ||i == 1) {
				paint.setTextAlign(Align.CENTER);
				paint.setColor(dataColor[i]);
				paint.setTextSize(dataSize[i]);
				canvas.drawText(data[i], lineVs2[i], lineHs[i], paint);
			} else {
				paint.setTextAlign(Align.LEFT);
				paint.setColor(LABEL_TEXT_COLOR);
				paint.setTextSize(LABEL_TEXT_SIZE);
				canvas.drawText(LABEL_TEXT[i], lineVs2[i], lineHs[i], paint);

				paint.setColor(dataColor[i]);
				paint.setTextSize(dataSize[i]);
				canvas.drawText(data[i], lineVs2[i] + TEXT_WIDTH[i], lineHs[i], paint);
			}
		}
	}

	/**
	 * Three quarters of the text size, rounded up; 30 gives 23.
	 */
	public int getFontHeight(float fontSise) {
		return (int) Math.ceil(fontSise * 3 / 4);
	}

	public void setData(StockGroupPriceData data) {
		if (data != null) {
			this.data[0] = data.getStrNewPrice();
			dataColor[0] = data.getNewPriceColor();

			this.data[1] = data.getStrDeltaRate() + "    " + data.getStrDeltaPrice();
			dataColor[1] = data.getNewPriceColor();

			// Slots 2 and 7 get text only, so their colors keep the constructor value.
			this.data[2] = data.getStrOpenPrice();

			this.data[3] = data.getStrHighPrice();
			dataColor[3] = data.getHighPriceColor();

			this.data[4] = data.getStrLowPrice();
			dataColor[4] = data.getLowPriceColor();

			this.data[5] = data.getOut();
			dataColor[5] = data.getOutColor();

			this.data[6] = data.getInner();
			dataColor[6] = data.getInnerColor();

			this.data[7] = data.getStrAmount();
		}

	}

}
