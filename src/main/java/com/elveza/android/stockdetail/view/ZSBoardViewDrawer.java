/*
 * Lays out and paints a price board for a stock group onto a Canvas. setData fills the parallel
 * arrays data, data_color and price from a StockGroupPriceData. paint measures the label widths,
 * draws each label with its value right after it at fixed coordinates, and can then draw a "more"
 * button. The constructor computes the grid once from the screen width and dimension resources.
 * All helpers share and change one Paint, so the size, color, alignment and style set in one step
 * carry into the next.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.AbsPriceBoardDrawer;
import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinTheme;

public class ZSBoardViewDrawer extends AbsPriceBoardDrawer {
    private static final String TAG = "ZSBoardViewDrawer";
    protected Logger4 log4j = LoggerFactory.getLogger(TAG);
    private int mWidth;
    private int mHeight;
    private int mScreenHeight;
    private int margin;

    /**
     * Dimension-resource height that sets the button's bottom edge at 0.6 of this value.
     */
    public int ahHegiht;

    private Paint paint = new Paint();
    /**
     * These size defaults are replaced by dimension resources in the constructor.
     */
    private int COMMON_TEXT_SIZE = 18;
    private int UP_TEXT_SIZE = 9;
    private int DATA_SIZE1 = 24;
    private int DATA_SIZE2 = 18;
    private int BUTTON_TEXT_SIZE = 20;
    private final int COMMON_TEXT_COLOR = 0xFFBEBEBE;
    private int lineWidth3, lineWidth1, lineWidth2;
    private int lineHeight1, lineHeight2, lineHeight3;
    private final String FUND_POSITION = "资金盘口";
    private String[] data;// 显示数据
    private String[] price;// 最新价、涨跌额、涨跌幅
    private int[] data_color;
    private String[] TEXTS;
    private String[] TEXTS_UP;
    private int[] TEXTS_WIDTH;//测量各区段内名称的宽度，以约束数据位置为从名称预留一定空间后的开始区域
    private NinePatch ninePatchButton;
    private Bitmap bitmapButton;
    private Rect buttonRect;
    /**
     * Text size for each data slot, indexed like data.
     */
    private float[] data_size;
    private int WHITE;
    Context context;

    boolean needShowAH = false;
    public StockGroupPriceData ahPriceData;

    public ZSBoardViewDrawer(Context context) {
        super();

        TEXTS = new String[]{"", "", "高", "开", "量", "低", "换", "额", "总值", "流值",
                "市盈", "市净"};
        TEXTS_UP = new String[]{"", "", "", "", "", "", "", "", "", "", "TTM", ""};
        TEXTS_WIDTH = new int[TEXTS.length];//测量文字宽度，预备好存储空间
        data = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};
        price = new String[]{"", "", ""};
        // The 11-slot data, TEXTS and TEXTS_UP arrays replace the earlier ones, so drawing and
        // setData work on slots 0 to 10 only.
        data = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
        TEXTS = new String[]{"", "", "开: ", "高: ", "低: ", "换: ", "量: ", "额: ",
                "上涨家数: ", "平盘家数: ", "下跌家数: "};
        TEXTS_UP = new String[]{"", "", "", "", "", "", "", "", "", "", ""};

        WHITE = context.getResources().getColor(R.drawable.white);
        data_color = new int[]{WHITE, WHITE, WHITE, WHITE, WHITE, WHITE,
                WHITE, WHITE, WHITE, WHITE, WHITE, WHITE};

        this.context = context;
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int screenWidth = ScreenSize.screenWidth;
        mScreenHeight = dm.heightPixels;
        margin = (int) context.getResources().getDimension(R.dimen.stock_detail_bar_pad_side);
        // Board width is the full screen width less the side margin on both sides.
        mWidth = screenWidth - 2 * margin;
        mHeight = (int) context.getResources().getDimension(R.dimen.quotation_board_height);
        ahHegiht = (int) context.getResources().getDimension(R.dimen.quotation_board_height_ah);
        // Screens 800 px tall or shorter get 80% of the board height, for example 200 becomes 160.
        if (mScreenHeight <= 800) {
            mHeight = (int) (mHeight * 0.8);
        }

        // Columns are one third plus three two-ninths, for example width 720 gives 240 + 160 * 3 =
        // 720; rows use 60, 40 and 80 parts of 180, so height 180 gives 60, 40 and 80.
        lineWidth3 = mWidth / 3;
        lineWidth1 = lineWidth3;
        lineWidth2 = mWidth * 2 / 9;
        lineHeight1 = mHeight * 60 / 180;
        lineHeight2 = mHeight * 40 / 180;
        lineHeight3 = mHeight * 80 / 180;

        // 字体根据不同分辨率显示不同的字体
        DATA_SIZE1 = (int) context.getResources().getDimension(R.dimen.pricebar_bigtextsize);
        COMMON_TEXT_SIZE =  (int) context.getResources().getDimension(R.dimen.pricebar_chinesetextsize);
        DATA_SIZE2 = (int) context.getResources().getDimension(R.dimen.pricebar_numbertextsize);
        BUTTON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_buttontextsize);
        // Slot 0 uses the large size and every other slot uses the number size.
        data_size = new float[]{
                DATA_SIZE1, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2,
                DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2
        };
        Logger2.log(TAG, lineHeight1 + " " + lineHeight2 + " " + lineHeight3);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private boolean showButton = true;

    /**
     * Read on each paint call to decide whether the "more" button is drawn.
     */
    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    /**
     * Returns the latest price, delta price and delta rate set by setData, or empty strings before
     * the first load.
     */
    @Override
    public String[] getData() {
        return price;
    }

    /**
     * 装载数据
     */
    @Override
    public void setData(StockGroupPriceData priceData) {
        // A null input is ignored and the previously loaded values stay on the board.
        if (priceData == null) {
            return;
        }
        setDataDefault(priceData);
    }

    /**
     * Slots are 0 latest price, 1 rate plus delta, 2 open, 3 high, 4 low, 5 change rate, 6 amount,
     * 7 turnover, and 8 to 10 the up, flat and down counts. Slots 5 and 7 keep whatever color they
     * already had.
     */
    private void setDataDefault(StockGroupPriceData priceData) {
        int len;
        len = 0;
        // 第一大行
        data[len] = priceData.getStrNewPrice();
        data_color[len] = priceData.getNewPriceColor();
        len++;

        data[len] = priceData.getStrDeltaRate() + "     " + priceData.getStrDeltaPrice();
        data_color[len] = priceData.getNewPriceColor();
        len++;


        // 第二大行
        data[len] = priceData.getStrOpenPrice();
        data_color[len] = priceData.getOpenPriceColor();
        len++;

        data[len] = priceData.getStrHighPrice();
        data_color[len] = priceData.getHighPriceColor();
        len++;

        // 低
        data[len] = priceData.getStrLowPrice();
        data_color[len] = priceData.getLowPriceColor();

        // 第三大行
        len++;
        data[len] = priceData.getStrChangeRate();

        // 成交量
        len++;
        data[len] = priceData.getStrAmount();
        data_color[len] = priceData.getAmountColor();

        len++;
        data[len] = priceData.getChenjiaoE();

        price[0] = priceData.getStrNewPrice();
        price[1] = priceData.getStrDeltaPrice();
        price[2] = priceData.getStrDeltaRate();

        // The count colors are fixed and set before the loop below, so they also pass through
        // convertColor.
        data_color[8] = 0xffff0000;
        data_color[9] = 0xffffffff;
        data_color[10] = 0xff00ff00;

        for (int i = 0; i < data.length; i++) {
            data_color[i] = convertColor(data_color[i]);
        }

        // The count texts are set after the color loop, which only touches colors, so this order
        // has no effect on the result.
        data[8] = priceData.getUpCnt();
        data[9] = priceData.getEqualCnt();
        data[10] = priceData.getDownCnt();
    }

    @Override
    public void paint(Canvas canvas) {
        // Label widths must be measured first because paintAllTextBK places each value at its
        // label's x plus that width.
        measureTextWidth();
        paintAllTextBK(canvas);
        if (showButton) {
            paintMoreButton(canvas);
        }
    }

    /**
     * 绘制各项名称与数据
     */
    private void paintAllTextBK(Canvas canvas) {

        // 各项的x坐标
        int[] x = new int[]{
                lineWidth1 / 2,
                (lineWidth1 - getStringWidth(data[1], DATA_SIZE2)) / 2,
                lineWidth1,
                lineWidth1 + lineWidth2,
                lineWidth1 + lineWidth2 * 2,
                lineWidth1,
                lineWidth1 + lineWidth2,
                lineWidth1 + lineWidth2 * 2,
                getFontHeight(COMMON_TEXT_SIZE),
                (int) (lineWidth1 * 0.8),
                (int) ((lineWidth1 + lineWidth1) * 0.8 - getFontHeight(COMMON_TEXT_SIZE)),
        };

        // 大小字号的高度差
        int relaHeight1 = getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2) - 2;
        // 各项的y坐标
        int[] y = new int[]{
                (lineHeight1),
                (lineHeight1 + lineHeight2),
                (lineHeight1 - relaHeight1),
                (lineHeight1 - relaHeight1),
                (lineHeight1 - relaHeight1),
                (lineHeight1 + lineHeight2),
                (lineHeight1 + lineHeight2),
                (lineHeight1 + lineHeight2),
                (lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2),
                (lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2),
                (lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2),
        };
        // Slot 1 is centered within the first column. Slots 2 to 4 are raised by the height gap
        // between the two font sizes, for example sizes 48 and 32 give 36 - 24 - 2 = 10, so their
        // baseline lines up with the large price. Slots 8 to 10 sit mid third row, moved down by
        // half the font height.
        paint.setAntiAlias(true);
        // Alignment is reset to CENTER on every paint, because the loop leaves it set to LEFT.
        paint.setTextAlign(Align.CENTER);// 第一项居中显示
        for (int i = 0; i < data.length; i++) {
            if (i == 1) {// 其余各项左对齐
                paint.setTextAlign(Align.LEFT);
            }
            // Labels use the color and size restored at the end of the previous iteration; the
            // slot 0 label is empty.
            canvas.drawText(TEXTS[i], x[i], y[i], paint);// 名称
            paint.setColor(data_color[i]);
            paint.setTextSize(data_size[i]);
            // The value starts right after its label, and for an empty label the width is 0, so
            // the value sits at x.
            canvas.drawText(data[i], x[i] + TEXTS_WIDTH[i], y[i], paint);// 数据紧跟名称之后
            // Restores the label color and size so the next label is not drawn in this value's
            // style.
            paint.setColor(text_field_color);
            paint.setTextSize(COMMON_TEXT_SIZE);


        }


    }

    /**
     * Estimates the height as three quarters of the size, rounded up, instead of reading font
     * metrics: 18 gives ceil(13.5) = 14.
     */
    public int getFontHeight(float fontSize) {
        return (int) Math.ceil(fontSize * 3 / 4);
    }

    /**
     * Switches the shared Paint to the requested size only for the measurement and then restores
     * it; null or empty strings measure 0.
     */
    private int getStringWidth(String string, float fontSize) {
        float oldFontSize = paint.getTextSize();
        if (oldFontSize != fontSize) {
            paint.setTextSize(fontSize);
        }
        int width = 0;

        if (string != null && string.length() > 0) {
            width = (int) Math.ceil(paint.measureText(string));
        }

        if (oldFontSize != fontSize) {
            paint.setTextSize(oldFontSize);
        }
        return width;
    }

    /**
     * 测量所有名称的宽度，为画图准备定位基准
     */
    private void measureTextWidth() {
        for (int i = 0; i < TEXTS.length; i++) {
            TEXTS_WIDTH[i] = (int) Math.ceil(this.getStringWidth(TEXTS[i], COMMON_TEXT_SIZE));
        }
    }

    public Stock getStock() {
        return stock;
    }

    /**
     * 返回减去半个行高后的y坐标
     * @param rawHeight
     * @return
     */
    private float getUpY(int rawHeight) {
        // Moves the point up by half the line height taken from the current Paint's font metrics.
        FontMetrics fontMetrics = paint.getFontMetrics();
        return rawHeight - (fontMetrics.bottom - fontMetrics.top) / 2.0f;
    }

    private Stock stock = null;

    public void setStock(Stock stock) {
        this.stock = stock;
        // Choosing a new stock clears the AH flag.
        needShowAH = false;
    }

    /**
     * 绘制“更多”按钮
     */
    private void paintMoreButton(Canvas canvas) {
        // 画矩形
        paint.setColor(more_bg_color);
        // Draws the outline with a 2 px stroke; the style is set back to FILL afterwards so later
        // text is filled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        // The rectangle is computed once and cached, since the grid it depends on is fixed after
        // the constructor.
        if (buttonRect == null) {
            buttonRect = getButtonRect();
        }
        canvas.drawRect(buttonRect, paint);
        paint.setStyle(Paint.Style.FILL);
        // 写字
        detailTextWidth = (int) paint.measureText("更多");
        paint.setTextAlign(Align.LEFT);
        paint.setColor(more_text_color);
        // y is the button's vertical middle; the helper turns it into a baseline.
        paintTextCenterOfTheLine("更多", buttonRect.left + (buttonRect.width() - detailTextWidth) / 2, buttonRect.top
                + buttonRect.height() / 2, canvas);
    }

    int detailTextWidth;//绘制的按钮内文字宽度

    @Override
    public Rect getButtonRect() {
        final int left, top, right, bottom;
        int fontHeight = getFontHeight(COMMON_TEXT_SIZE);
        left = lineWidth1 + lineWidth2 * 2;
        top = lineHeight1 + lineHeight2 + (lineHeight3 - fontHeight) / 2 - 10;
        right = left + (int) (lineWidth2 * 0.8f);
        bottom = (int) (top + ahHegiht * 0.6f);
        return new Rect(left, top, right, bottom);
    }

    private void paintTextCenterOfTheLine(String text, float x, float y, Canvas canvas) {
        FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline is y + (bottom - top) / 2 - bottom, which puts the middle of the text box
        // on y. For top -20 and bottom 5 this gives y + 7.5.
        canvas.drawText(text, x, y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom, paint);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);

        // 刷新数据文字颜色
        data_color = new int[]{
                text_value_color, text_value_color, text_value_color, text_value_color,
                text_value_color, text_value_color,
                text_value_color, text_value_color, text_value_color, text_value_color,
                text_value_color, text_value_color
        };
    }

}
