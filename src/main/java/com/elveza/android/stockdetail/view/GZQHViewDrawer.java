/*
 * Draws the index-futures quote board onto a canvas supplied by the caller. It shows the latest
 * price and change in a wide first column; open, high, low, volume, amount, open interest,
 * previous settlement and outer/inner volume in a grid; a framed underlying-contract row; and a 更多
 * button. The constructor derives a three-row grid from the screen width and a board-height
 * resource, then measures the label widths once. setData copies a StockGroupPriceData into
 * parallel string and color arrays. paint renders them in a fixed order: grid text, then the
 * underlying row, then the button, with field, frame and button colors inherited from
 * AbsPriceBoardDrawer.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.AbsPriceBoardDrawer;
import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.android.util.AppContext;

import skin.lib.SkinTheme;

/**
 * 绘制股指期货数据
 */
public class GZQHViewDrawer extends AbsPriceBoardDrawer {
    private static final String TAG = "OptionHeadBoardViewDrawer";
    /**
     * One Paint shared by every painting step. Each step sets the color, size, style or alignment
     * it needs, and settings it leaves behind carry over to later steps.
     */
    private Paint paint = new Paint();
    private int COMMON_TEXT_SIZE = 18;
    private int DATA_SIZE1 = 24;
    private int DATA_SIZE2 = 18;
    private int BUTTON_TEXT_SIZE = 20;
    private final int COMMON_TEXT_COLOR = 0xffbebebe;
    private int WHITE;
    private int mScreenHeight;
    private int margin;
    private int mWidth;
    private int mHeight;
    private int lineWidth3;
    private int lineWidth1;
    private int lineWidth2;
    private int lineHeight1;
    private int lineHeight2;
    private int lineHeight3;
    public int bdHeight;



    /**
     * Labels by data slot; slots 0 and 1 (latest price and change) have none. TEXTS, TEXTS_WIDTH,
     * data, data_size and the coordinate arrays in paintAllText are all indexed by the same slot.
     */
    private final String[] TEXTS = {"", "", "开: ", "高: ", "低: ", "量: ", "额: ", "持仓: ", "昨结: ",
            "外盘: ", "内盘: "};
    private final int[] TEXTS_WIDTH = new int[TEXTS.length];
    private StockGroupPriceData priceData = new StockGroupPriceData();

    private String[] data = {"", "", "", "", "", "", "", "", "", "", ""};
    private String[] price = {"", "", ""};
    /**
     * Has one entry more than data; painting reads only the first 11.
     */
    private int[] data_color = {text_value_color, text_value_color, text_value_color, text_value_color,
            text_value_color, text_value_color, text_value_color, text_value_color, text_value_color,
            text_value_color, text_value_color, text_value_color};

    private float[] data_size;
    private Rect buttonRect;
    int detailTextWidth;

    public GZQHViewDrawer(Context context) {
        WHITE = context.getResources().getColor(R.drawable.white);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = ScreenSize.screenWidth;
        mScreenHeight = dm.heightPixels;
        // 左右边距
        margin = (int) context.getResources().getDimension(R.dimen.stock_detail_bar_pad_side);
        mWidth = mWidth - margin * 2;
        mHeight = (int) context.getResources().getDimension(R.dimen.quotation_board_height);
        // On screens at most 800px tall the board shrinks to 80%.
        if (mScreenHeight <= 800) {
            mHeight = (int) (mHeight * 0.8);
        }
        // The first column takes a third of the width and each of the three value columns two
        // ninths, which together fill mWidth. For example, 900 gives 300 and 200.
        lineWidth3 = mWidth / 3;
        lineWidth1 = lineWidth3;
        lineWidth2 = mWidth * 2 / 9;
        // 分3行
        lineHeight1 = mHeight * 60 / 180;
        lineHeight2 = mHeight * 40 / 180;
        lineHeight3 = mHeight * 80 / 180;
        // 标的品种区域高度
        bdHeight = (int) context.getResources().getDimension(R.dimen.quotation_board_height_ah);
        // 最新价的字号
        DATA_SIZE1 = (int) context.getResources().getDimension(R.dimen.pricebar_bigtextsize);
        COMMON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_chinesetextsize);

        DATA_SIZE2 = (int) context.getResources().getDimension(R.dimen.pricebar_numbertextsize);
        BUTTON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_buttontextsize);

        data_size = new float[]{DATA_SIZE1, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2,
                DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2};

        Logger2.debug(TAG, lineHeight1 + " " + lineHeight2 + " " + lineHeight3);
        // Must come after COMMON_TEXT_SIZE is read, because label widths are measured at that
        // size.
        measureTextWidth();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Static board height using the same 80% rule, but keyed on ScreenSize.screenHeight rather
     * than the display metrics; 400 becomes 320.
     */
    public static int getRealHeight() {
        Context context = AppContext.getContext();
        int quotationHeight = (int) context.getResources().getDimension(
                R.dimen.quotation_board_total_height);
        if (ScreenSize.screenHeight <= 800) {
            quotationHeight = (int) (quotationHeight * 0.8);
        }
        return quotationHeight;
    }

    @Override
    public String[] getData() {
        return price;
    }

    @Override
    public void setData(StockGroupPriceData sgpd) {
        // A null argument keeps the previous values.
        if (sgpd != null) {
            data[0] = sgpd.getStrNewPrice();
            data_color[0] = sgpd.getNewPriceColor();

            // Rate and price change share one string, separated by five spaces.
            data[1] = sgpd.getStrDeltaRate() + "     " + sgpd.getStrDeltaPrice();
            data_color[1] = sgpd.getNewPriceColor();

            data[2] = sgpd.getStrOpenPrice();
            data_color[2] = sgpd.getOpenPriceColor();

            data[3] = sgpd.getStrHighPrice();
            data_color[3] = sgpd.getHighPriceColor();

            data[4] = sgpd.getStrLowPrice();
            data_color[4] = sgpd.getLowPriceColor();

            data[5] = sgpd.getStrAmount();
            data_color[5] = sgpd.getAmountColor();

            // Slots 6 to 8 are not given a new color here and keep the one they had.
            data[6] = sgpd.getChenjiaoE();

            data[7] = sgpd.getChiCang();

            data[8] = sgpd.getStrYesterdayClosePrice();

            data[9] = sgpd.getOut();
            data_color[9] = sgpd.getOutColor();

            data[10] = sgpd.getInner();
            data_color[10] = sgpd.getInnerColor();

            // Missing values show an em dash. For outer and inner volume the color falls back to
            // the default value color, while other empty slots keep their color unconverted. Every
            // non-empty slot passes its color through convertColor.
            for (int i = 0, k = data.length; i < k; i++) {
                if (data[i] == null || data[i].equals("")) {
                    data[i] = "\u2014";
                    if (i == 9) {
                        data_color[i] = text_value_color;
                    }
                    if (i == 10) {
                        data_color[i] = text_value_color;
                    }
                } else {
                    data_color[i] = convertColor(data_color[i]);
                }
            }

            // getData returns these three strings: latest price, price change and change rate.
            price[0] = sgpd.getStrNewPrice();
            price[1] = sgpd.getStrDeltaPrice();
            price[2] = sgpd.getStrDeltaRate();
            priceData = sgpd;
        }
    }

    @Override
    public void paint(Canvas canvas) {
        // Order matters: paintBDText measures and draws with the common text size that
        // paintAllText leaves on the paint.
        paintAllText(canvas);
        paintBDText(canvas);
        paintMoreButton(canvas);
    }

    /** ************** 画文字 ******************************* */
    // 重写canvas.drawtext,颜色不同分开画
    private void paintAllText(Canvas canvas) {
        getStringWidth("(动): ", DATA_SIZE2);

        // 各字段的X坐标
        int[] sellLeftX = {lineWidth1 / 2, (lineWidth1 - getStringWidth(data[1], DATA_SIZE2)) / 2,
                lineWidth1, lineWidth1 + lineWidth2, lineWidth1 + lineWidth2 * 2, lineWidth1,
                lineWidth1 + lineWidth2, lineWidth1 + lineWidth2 * 2,
                getFontHeight(COMMON_TEXT_SIZE), lineWidth1, lineWidth1 + lineWidth2,};
        // 各字段的Y坐标
        int fontHeight = getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2) - 2;
        // The third-row baseline lies half a common-font height below the middle of the third
        // band, which centres that text vertically.
        int[] sellLeftY = {lineHeight1, lineHeight1 + lineHeight2, lineHeight1 - fontHeight,
                lineHeight1 - fontHeight, lineHeight1 - fontHeight, lineHeight1 + lineHeight2,
                lineHeight1 + lineHeight2, lineHeight1 + lineHeight2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2};

        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0, k = data.length; i < k; i++) {
            // Alignment switches to LEFT at slot 1 and stays there, so only slot 0 is centred.
            if (i == 1) {
                paint.setTextAlign(Paint.Align.LEFT);
            }
            // The label uses the paint state left by the previous iteration (field color, common
            // size). On the first pass it uses whatever the paint already held.
            canvas.drawText(TEXTS[i], sellLeftX[i], sellLeftY[i], paint);
            paint.setColor(data_color[i]);
            paint.setTextSize(data_size[i]);

            // The value starts right after its label, using the widths measured in the
            // constructor.
            canvas.drawText(data[i], sellLeftX[i] + TEXTS_WIDTH[i], sellLeftY[i], paint);

            paint.setColor(text_field_color);
            paint.setTextSize(COMMON_TEXT_SIZE);
        }
    }

    /**
     * Approximates glyph height as three quarters of the text size, rounded up; 24 gives 18.
     */
    public int getFontHeight(float textSize1) {
        return (int) Math.ceil(textSize1 * 3 / 4);
    }

    /**
     * Switches the paint's size temporarily and restores it, so the caller's settings are
     * unchanged. A null or empty string measures 0.
     */
    private int getStringWidth(String str, float textSize) {
        float originSize = paint.getTextSize();
        if (originSize != textSize)
            paint.setTextSize(textSize);
        int result = 0;
        if (str != null && str.length() > 0) {
            result = (int) Math.ceil(paint.measureText(str));
        }
        if (originSize != textSize) {
            paint.setTextSize(originSize);
        }
        return result;
    }

    /* 测量各字段所占用的宽度 */
    private void measureTextWidth() {
        for (int i = 0, k = TEXTS.length; i < k; i++) {
            TEXTS_WIDTH[i] = (int) Math.ceil(getStringWidth(TEXTS[i], COMMON_TEXT_SIZE));
        }
    }

    private void paintBDText(Canvas canvas) {
        // Drawn only when the underlying name is not blank.
        if (!"".equals(priceData.getBdName().trim())) {
            // 标的品种数据
            float bdPaddingTop = mHeight - mHeight / 13;
            // 得到系统默认字体描述接口
            Paint.FontMetrics fm = paint.getFontMetrics();
            // 文字显示居中显示
            float y = (float) Math.ceil(fm.descent - fm.top) * 0.5f;
            // The baseline lies a quarter of the rounded descent-to-top span below the middle of
            // the row.
            float bdPricePaddingTop = bdPaddingTop + bdHeight / 2.0f + y / 2f;
            // 绘制标的品种数据
            float gap = (mWidth - (paint.measureText("标的品种") + paint.measureText(priceData
                    .getBdDeltaPrice())
                    + paint.measureText(priceData.getBdDeltaRate())
                    + paint.measureText(" " + priceData.getBdDeltaPrice())
                    + paint.measureText(priceData.getBdName()) + paint.measureText("期现差: "
                        + priceData.getQixianCha()))) / 7.0f;

            float BDPaddingLeft = gap * 2f;

            paint.setColor(text_field_color);
            canvas.drawText("标的品种", BDPaddingLeft, bdPricePaddingTop, paint);
            BDPaddingLeft += paint.measureText("标的品种") + gap;

            paint.setColor(text_field_color);
            canvas.drawText(priceData.getBdName(), BDPaddingLeft, bdPricePaddingTop, paint);
            BDPaddingLeft += paint.measureText(priceData.getBdName()) + gap;

            paint.setColor(convertColor(priceData.getBdColor()));
            canvas.drawText(priceData.getBdPrice() + " " + priceData.getBdDeltaRate(),
                    BDPaddingLeft, bdPricePaddingTop, paint);
            BDPaddingLeft += paint.measureText(priceData.getBdPrice() + " "
                    + priceData.getBdDeltaRate()) + gap;

            paint.setColor(text_field_color);
            canvas.drawText("期现差 ", BDPaddingLeft, bdPricePaddingTop, paint);
            BDPaddingLeft += paint.measureText("期现差 ");

            paint.setColor(convertColor(priceData.getQixianChaColor()));
            canvas.drawText(priceData.getQixianCha(), BDPaddingLeft, bdPricePaddingTop, paint);

            // The frame is stroked 10px inside the row's top and bottom, then the style returns to
            // FILL for later text.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(h_frame_color);
            canvas.drawRect(gap, bdPaddingTop + 10, mWidth - gap, bdPaddingTop + bdHeight - 10,
                    paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Moves the baseline so the text's vertical extent is centred on startY: baseline = startY +
     * (bottom - top) / 2 - bottom.
     */
    private void paintTextCenterOfTheLine(String text, float startX, float startY, Canvas canvas) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        canvas.drawText(text, startX, startY + (fontMetrics.bottom - fontMetrics.top) / 2f
                - fontMetrics.bottom, paint);
    }

    // 画更多按钮
    private void paintMoreButton(Canvas canvas) {

        paint.setColor(more_bg_color);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width 2 is not reset afterwards, so it stays on the shared paint.
        paint.setStrokeWidth(2);

        // The rectangle is computed on the first paint and reused after that.
        if (buttonRect == null) {
            buttonRect = getButtonRect();
        }
        canvas.drawRect(buttonRect, paint);

        paint.setStyle(Paint.Style.FILL);
        detailTextWidth = (int) paint.measureText("更多");
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(more_text_color);
        paintTextCenterOfTheLine("更多", buttonRect.left + (buttonRect.width() - detailTextWidth) / 2,
                buttonRect.top + buttonRect.height() / 2, canvas);
    }

    @Override
    public Rect getButtonRect() {
        // Starts at the third value column; with column widths 300 and 200 it begins at 700 and is
        // 160 wide. Its top is 10px above the centred row-three text top, and its height is 0.6 of
        // bdHeight.
        int left = lineWidth1 + lineWidth2 * 2;
        int top = lineHeight1 + lineHeight2 + (lineHeight3 - getFontHeight(COMMON_TEXT_SIZE)) / 2 - 10;
        int right = left + (int) (lineWidth2 * 0.8f);
        int bottom = (int) (top + bdHeight * 0.6f);
        return new Rect(left, top, right, bottom);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Resets every value color to the default; the colors from setData come back only on its
        // next call.
        super.reSkin(theme);

        data_color = new int[]{text_value_color, text_value_color, text_value_color, text_value_color,
                text_value_color, text_value_color, text_value_color, text_value_color, text_value_color,
                text_value_color, text_value_color, text_value_color};
    }
}
