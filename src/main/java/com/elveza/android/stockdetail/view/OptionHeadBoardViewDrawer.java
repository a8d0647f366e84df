/*
 * Draws an option quote header onto a Canvas it is given: a large last price with its change line,
 * labelled value fields in a three-band grid, a framed strip for the underlying, and an outlined
 * button. The constructor derives column widths, band heights and text sizes from screen size and
 * dimension resources, then measures label widths once. setData copies a StockGroupPriceData into
 * parallel string and color arrays and keeps the object for the strip. paint then draws text,
 * strip and button in that order, and all three share one Paint whose size, color and alignment
 * carry over between steps.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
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
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtils.Logger2;

import skin.lib.SkinTheme;

public class OptionHeadBoardViewDrawer extends AbsPriceBoardDrawer {

    private static final String TAG = "OptionHeadBoardViewDrawer";
    /**
     * Label drawn before each value; index i labels data[i], and the first two are empty so the
     * price and change lines draw without a prefix.
     */
    private final String[] TEXTS;
    private StockGroupPriceData priceData = new StockGroupPriceData();
    private Paint paint = new Paint();
    /**
     * Pixel width of each label at COMMON_TEXT_SIZE, filled once by measureTextWidth; paintAllText
     * starts each value this far right of its label.
     */
    private final int[] TEXTS_WIDTH;
    private int COMMON_TEXT_SIZE = 18;//字体大小

    private final int COMMON_TEXT_COLOR = 0xFFBEBEBE;//字体颜色

    /**
     * Cached on the first paintMoreButton call; the layout fields it depends on do not change
     * after construction.
     */
    private Rect buttonRect;

    private int DATA_SIZE1 = 24;
    private int DATA_SIZE2 = 18;
    private int BUTTON_TEXT_SIZE = 20;
    private int WHITE;

    private int[] data_color;
    private int lineWidth1;
    private int lineWidth2;
    private int lineWidth3;
    private int margin;
    private int mWidth;
    private int mHeight;
    private int mScreenHeight;
    private int lineHeight1;
    private int lineHeight2;
    private int lineHeight3;
    public int bdHeight;
    int detailTextWidth;
    /**
     * Text size per data slot: slot 0 uses the large size and every other slot the number size.
     */
    private float[] data_size;

    /**
     * Scales the total board height resource to 80 percent when ScreenSize.screenHeight is 800 px
     * or less, e.g. 200 becomes 160.
     */
    public static int getRealHeight() {
        int realHeight = (int) AppContext.getContext().getResources().getDimension(R.dimen
                .quotation_board_total_height);
        if (ScreenSize.screenHeight <= 800) {
            realHeight = (int) (realHeight * 0.8);
        }
        return realHeight;
    }

    @Override
    public String[] getData() {
        return price;
    }

    @Override
    public void setData(StockGroupPriceData data) {
        // A null argument is ignored, leaving the previous strings, colors and priceData in place.
        if (data != null) {
            this.data[0] = data.getStrNewPrice();
            data_color[0] = data.getNewPriceColor();

            // Change rate and change amount share one slot so they render as one line under the
            // price.
            this.data[1] = data.getStrDeltaRate() + "     " + data.getStrDeltaPrice();
            data_color[1] = data.getNewPriceColor();

            this.data[2] = data.getStrOpenPrice();
            data_color[2] = data.getOpenPriceColor();
            this.data[3] = data.getStrHighPrice();
            data_color[3] = data.getHighPriceColor();
            this.data[4] = data.getStrLowPrice();
            data_color[4] = data.getLowPriceColor();
            this.data[5] = data.getStrAmount();
            data_color[5] = data.getAmountColor();
            this.data[6] = data.getChenjiaoE();
            this.data[7] = data.getChiCang();
            this.data[8] = data.getInValue();
            this.data[9] = data.getExePrice();
            this.data[10] = data.getRemainDays();
            // The suffix is added only to a non-empty value, so a missing value falls through to
            // the dash below instead of showing a bare suffix.
            if (this.data[10] != null && !"".equals(this.data[10])) {
                this.data[10] += "天";
            }
            // Every null or empty slot is shown as a dash, and every color slot is passed through
            // convertColor.
            for (int i = 0; i < this.data.length; i++) {
                if (this.data[i] == null || this.data[i].equals("")) {
                    this.data[i] = "—";
                }
                data_color[i] = convertColor(data_color[i]);
            }

            price[0] = data.getStrNewPrice();
            price[1] = data.getStrDeltaPrice();
            price[2] = data.getStrDeltaRate();
            // Kept whole because paintBDText reads the underlying's name, price, change and color
            // from it at draw time.
            this.priceData = data;
        }
    }

    private String[] data = new String[]{"", "", "", "", "", "", "", "", "", "", ""};

    private String[] price = new String[]{"", "", ""};

    public OptionHeadBoardViewDrawer(Context context) {
        data_color = new int[]{WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE};
        WHITE = context.getResources().getColor(R.drawable.white);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int mWidthPixels = ScreenSize.screenWidth;
        mScreenHeight = dm.heightPixels;

        // e.g. screen width 1080 with 30 px padding gives mWidth 1020.
        margin = (int) context.getResources().getDimension(R.dimen.stock_detail_bar_pad_side);
        mWidth = mWidthPixels - margin * 2;
        mHeight = (int) context.getResources().getDimension(R.dimen.quotation_board_height);
        // Same 800 px threshold as getRealHeight, but tested against DisplayMetrics.heightPixels;
        // the int multiply truncates, so 180 becomes 144.
        if (mScreenHeight <= 800) {
            mHeight *= 0.8;
        }
        // The first third holds the price block and the rest splits into three columns of 2/9 each
        // (340 and 226 for mWidth 1020); the bands take 60, 40 and 80 parts of 180 of the height.
        lineWidth3 = mWidth / 3;
        lineWidth1 = mWidth / 3;
        lineWidth2 = mWidth * 2 / 9;
        lineHeight1 = mHeight * 60 / 180;
        lineHeight2 = mHeight * 40 / 180;
        lineHeight3 = mHeight * 80 / 180;

        bdHeight = (int) context.getResources().getDimension(R.dimen.quotation_board_height_ah);

        // These must stay ahead of data_size and measureTextWidth, which read the resource sizes
        // rather than the field defaults.
        DATA_SIZE1 = (int) context.getResources().getDimension(R.dimen.pricebar_bigtextsize);
        COMMON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_chinesetextsize);
        DATA_SIZE2 = (int) context.getResources().getDimension(R.dimen.pricebar_numbertextsize);
        BUTTON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_buttontextsize);

        data_size = new float[]{
                DATA_SIZE1,
                DATA_SIZE2,
                DATA_SIZE2,
                DATA_SIZE2,
                DATA_SIZE2,
                DATA_SIZE2,
                DATA_SIZE2,
                DATA_SIZE2,
                DATA_SIZE2,
                DATA_SIZE2,
                DATA_SIZE2,
                DATA_SIZE2,
        };

        Logger2.log(TAG, lineHeight1 + " " + lineHeight2 + " " + lineHeight3);

        TEXTS = new String[]{
                "",
                "",
                "开: ",
                "高: ",
                "低: ",
                "量: ",
                "额: ",
                "持仓: ",
                "内在: ",
                "行权: ",
                "剩余: ",
        };

        TEXTS_WIDTH = new int[TEXTS.length];
        measureTextWidth();

    }

    @Override
    public void paint(Canvas canvas) {
        paintAllText(canvas);
        paintBDText(canvas);
        paintMoreButton(canvas);

    }

    private void paintAllText(Canvas canvas) {
        // X per slot: slot 0 is the first column's centre, slot 1 the left edge that centres the
        // change line there, slots 2 to 7 the three right-hand columns of bands one and two, and
        // later slots sit on band three.
        int[] lineWs = new int[]{
                lineWidth1 / 2,  //第一个格
                (lineWidth1 - getStringWidth(data[1],DATA_SIZE2)) / 2,
                lineWidth1,
                lineWidth1 + lineWidth2,
                lineWidth1 + lineWidth2 * 2,

                lineWidth1,
                lineWidth1 + lineWidth2,
                lineWidth1 + lineWidth2 * 2,

                getFontHeight(COMMON_TEXT_SIZE),  //第二排第一个
                lineWidth3 - getFontHeight(COMMON_TEXT_SIZE) * 2,
                lineWidth3 + lineWidth2 - getFontHeight(COMMON_TEXT_SIZE),
                lineWidth3 + lineWidth2 * 2 - getFontHeight(COMMON_TEXT_SIZE),

        };

        // Raises the first-band numbers by the font-height gap plus 2 px; sizes 48 and 36 give
        // heights 36 and 27, so those baselines sit 11 px above lineHeight1.
        int dis = getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2);
        int d = 2;
        // Band-three baselines add half the band and half the label font height, e.g. 60 + 40 + 40
        // + 9 = 149 for mHeight 180 and label size 24.
        int[] lineHs = new int[]{
                lineHeight1,//第一个格
                lineHeight1 + lineHeight2,
                lineHeight1 - (dis + d),
                lineHeight1 - (dis + d),
                lineHeight1 - (dis + d),

                lineHeight1 + lineHeight2,
                lineHeight1 + lineHeight2,
                lineHeight1 + lineHeight2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2 ,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2 ,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2 ,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2
        };

        paint.setAntiAlias(true);
        // Centre alignment applies only to slot 0; from slot 1 on the Paint stays LEFT-aligned,
        // also for the later drawing steps.
        paint.setTextAlign(Align.CENTER);
        for (int i = 0; i < data.length; i++) {

            if (i == 1) {
                paint.setTextAlign(Align.LEFT);
            }
            // Labels use the label color and size restored at the end of the previous iteration;
            // values use their own, offset by the label width.
            canvas.drawText(TEXTS[i], lineWs[i], lineHs[i], paint);

            paint.setColor(data_color[i]);
            paint.setTextSize(data_size[i]);
            canvas.drawText(data[i], lineWs[i] + TEXTS_WIDTH[i], lineHs[i], paint);
            paint.setColor(text_field_color);
            paint.setTextSize(COMMON_TEXT_SIZE);

        }
    }

    /**
     * Approximates glyph height as three quarters of the text size, rounded up; 24 gives 18.
     */
    public int getFontHeight(float fontSise) {
        return (int) Math.ceil(fontSise * 3 / 4.0f);
    }

    /**
     * Switches the shared Paint to textSize only for the measurement and restores it, so callers
     * keep their state; null or empty text measures 0.
     */
    private int getStringWidth(String text, float textSize) {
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

    private void measureTextWidth() {
        for (int i = 0; i < TEXTS.length; i++) {
            TEXTS_WIDTH[i] = (int) Math.ceil(getStringWidth(TEXTS[i], COMMON_TEXT_SIZE));
        }
    }

    /**
     * The label is measured and drawn at the Paint's current size, which after paintAllText is
     * COMMON_TEXT_SIZE.
     */
    private void paintMoreButton(Canvas canvas) {
        paint.setColor(more_bg_color);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(2.0f);
        if (buttonRect == null) {
            buttonRect = getButtonRect();
        }
        canvas.drawRect(buttonRect, paint);
        paint.setStyle(Style.FILL);

        detailTextWidth = (int) paint.measureText("更多");
        paint.setTextAlign(Align.LEFT);
        paint.setColor(more_text_color);
        paintTextCenterOfTheLine("更多", buttonRect.left + (buttonRect.width() - detailTextWidth) / 2, buttonRect.top + buttonRect.height() / 2, canvas);
    }

    @Override
    public Rect getButtonRect() {
        // Last column of band three, raised 10 px, 80 percent of a column wide and 60 percent of
        // bdHeight tall; columns 340 and 226, bands 60, 40, 80 and font height 18 give left 792,
        // top 121, right 972.
        int left = lineWidth1 + lineWidth2 * 2;
        int top = lineHeight1 + lineHeight2 + (lineHeight3 - getFontHeight(COMMON_TEXT_SIZE)) / 2 - 10;
        int right = left + (int) (lineWidth2 * 0.8f);
        int bottom = (int) (top + bdHeight * 0.6f);


        return new Rect(left, top, right, bottom);
    }

    /**
     * Places the middle of the font's top-to-bottom box on centerY; top -30 and bottom 8 give
     * baseline centerY + 11.
     */
    private void paintTextCenterOfTheLine(String text, float x, float centerY, Canvas canvas) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        canvas.drawText(text, x, centerY + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom, paint);
    }

    private void paintBDText(Canvas canvas) {
        // e.g. 167 for mHeight 180; the strip extends bdHeight below this.
        int bottom = mHeight - mHeight / 13;

        FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.top);

        // Baseline sits a quarter of the font height below the strip's middle.
        float bdDrawY =  (fontHeight * 0.5f )/2 + bottom + bdHeight/2.f;

		String varieties = "标的品种";

		// tab splits the leftover width into eighths: two before the first string, one between
		// each pair, two after the last; mWidth 1020 and strings totalling 620 px give tab 50 and
		// the first string at x 100. Wider strings make tab negative.
		float wl = paint.measureText(varieties) + paint.measureText(priceData.getBdPrice()) + paint.measureText(priceData.getBdDeltaRate())
				+ paint.measureText(priceData.getBdDeltaPrice()) + paint.measureText(priceData.getBdName());
		float tab = (mWidth - wl)/8;
		float variety_x = tab*2;
		paint.setColor(text_field_color);
		canvas.drawText(varieties, variety_x, bdDrawY, paint);

		float name_x = variety_x + (paint.measureText(varieties) +tab);
		paint.setColor(text_field_color);
		canvas.drawText(priceData.getBdName(), name_x, bdDrawY, paint);


		float price_x = name_x + (paint.measureText(priceData.getBdName()) + tab);
		paint.setColor(convertColor(priceData.getBdColor()));
		canvas.drawText(priceData.getBdPrice(), price_x, bdDrawY, paint);


		float rate_x = price_x + (paint.measureText(priceData.getBdPrice()) + tab);
		paint.setColor(convertColor(priceData.getBdColor()));
		canvas.drawText(priceData.getBdDeltaRate(), rate_x, bdDrawY, paint);


		float delta_x = rate_x + (paint.measureText(priceData.getBdDeltaRate()) + tab);
		paint.setColor(convertColor(priceData.getBdColor()));
		canvas.drawText(priceData.getBdDeltaPrice(), delta_x, bdDrawY, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(text_field_color);
		// Frame inset one tab from each side and 10 px top and bottom within the strip.
		canvas.drawRect(tab , bottom + 10,  mWidth - tab , bottom + bdHeight - 10, paint);
		paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Every value color becomes text_value_color until the next setData replaces slots 0 to 5.
        super.reSkin(skinTheme);
        data_color = new int[]{
                text_value_color,
                text_value_color,
                text_value_color,
                text_value_color,
                text_value_color,
                text_value_color,
                text_value_color,
                text_value_color,
                text_value_color,
                text_value_color,
                text_value_color,
                text_value_color,
        };
    }

}
