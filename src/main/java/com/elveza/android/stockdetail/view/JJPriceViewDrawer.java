/*
 * Draws a fund quote board onto a Canvas: the constructor turns screen width, side margins and
 * resource dimensions into a grid of one wide left column plus three right columns over three
 * rows. setData copies a StockGroupPriceData into the parallel label, value and color arrays.
 * paint then draws every value cell with its label and an outlined "更多" button. All drawing shares
 * one Paint whose align, size, color and style each step sets again, so setData should run before
 * paint or the cells show the empty defaults.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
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

/**
 * 基金行情显示绘制类
 */
public class JJPriceViewDrawer extends AbsPriceBoardDrawer {
    protected Logger4 log4j = LoggerFactory.getLogger("ZQPriceViewDrawer");
    private static final String TAG = "ZQPriceViewDrawer";
    public StockGroupPriceData ahPriceData;

    private Paint paint = new Paint();// 画笔


    /**
     * Width of "更多" at the Paint's text size at that moment, recomputed on each paintMoreButton
     * call and used to center the label.
     */
    int detailTextWidth;


    /**
     * 各数据块的标签文字, 初始内容在下方的初始化块中被替换
     */
    private String[] TEXTS = new String[]{"", "", "高", "开", "量", "低", "换", "额", "总值", "流值", "市盈", "市净"};
    /**
     * Superscript text drawn right after each label by paintAllTextDefault; the instance block
     * below replaces it with all-empty entries.
     */
    private String[] TEXTS_UP = new String[]{"", "", "", "", "", "", "", "", "", "", "TTM", ""};
    /**
     * Sized from the 12-entry TEXTS of the field initializer, because field initializers run in
     * textual order before the instance block shrinks TEXTS to 11 entries.
     */
    private int[] TEXTS_WIDTH = new int[TEXTS.length];// 文字宽度

    /**
     * These sizes are defaults; the constructor overwrites all of them from dimension resources
     * except UP_TEXT_SIZE, which stays 9.
     */
    private int COMMON_TEXT_SIZE = 18;
    private int UP_TEXT_SIZE = 9;
    private int DATA_SIZE1 = 24;
    private int DATA_SIZE2 = 18;
    private int BUTTON_TEXT_SIZE = 20;

    private final int COMMON_TEXT_COLOR = 0xffbebebe;

    private int stockStatus = 0;

    Context context;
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

    /**
     * Text size per value cell: index 0 (latest price) uses the large size, all others the number
     * size.
     */
    private float[] data_size;

    private Bitmap bitmapButton;
    private NinePatch ninePatchButton;
    private Bitmap rongziBG = null;
    private Rect buttonRect;

    /**
     * 按下状态标记
     */
    private boolean buttonClicked = false;

    private Stock stock;

    /**
     * Value strings by cell: 0 price, 1 rate plus delta, 2 open, 3 high, 4 low, 5 volume, 6
     * turnover, 7 volume ratio, 8 NAV or previous close, 9 outer, 10 inner.
     */
    private String[] data = {"", "", "", "", "", "", "", "", "", "", ""};
    /**
     * 最新价, 涨跌额, 涨跌幅
     */
    private String[] price = {"", "", ""};

    private int WHITE;

    /**
     * WHITE is still 0 when this initializer runs, since the constructor assigns it later, so
     * entries start at 0 until setData or reSkin fills them; only the first 11 of the 12 entries
     * are drawn.
     */
    private int[] data_color = {WHITE, WHITE, WHITE,
            WHITE, WHITE, WHITE, WHITE, WHITE,
            WHITE, WHITE, WHITE, WHITE};
    StockGroupPriceData mPriceData = new StockGroupPriceData();
    private final String FUND_POSITION = "资金盘口";

    {
        // Runs after the field initializers, so these arrays replace the ones above; TEXTS now has
        // 11 entries, one per data cell.
        TEXTS_UP = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
        TEXTS = new String[]{"", "", "开", "高", "低", "量", "额", "量比", "昨收", "外盘", "内盘"};
    }

    public JJPriceViewDrawer(Context context) {
        WHITE = context.getResources().getColor(R.drawable.white);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int width = ScreenSize.width;
        mScreenHeight = dm.heightPixels;
        margin = (int) context.getResources().getDimension(R.dimen.stock_detail_bar_pad_side);
        mWidth = width - margin * 2;
        mHeight = (int) context.getResources().getDimension(R.dimen.quotation_board_height);
        ahHegiht = (int) context.getResources().getDimension(R.dimen.quotation_board_height_ah);
        // Screens at most 800 px tall get a board scaled to 80%, e.g. 300 px becomes 240 px.
        if (mScreenHeight <= 800) {
            mHeight *= 0.8;
        }
        // The left column takes a third of the width and the three right columns 2/9 each, so
        // lineWidth1 + 3 * lineWidth2 equals mWidth; rows split the height 60:40:80, e.g. 180 px
        // gives 60, 40 and 80.
        lineWidth3 = mWidth / 3;
        lineWidth1 = lineWidth3;
        lineWidth2 = mWidth * 2 / 9;
        lineHeight1 = mHeight * 60 / 180;
        lineHeight2 = mHeight * 40 / 180;
        lineHeight3 = mHeight * 80 / 180;
        DATA_SIZE1 = (int) context.getResources().getDimension(R.dimen.pricebar_bigtextsize);
        COMMON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_chinesetextsize);
        DATA_SIZE2 = (int) context.getResources().getDimension(R.dimen.pricebar_numbertextsize);
        BUTTON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_buttontextsize);

        data_size = new float[]{DATA_SIZE1, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2,
                DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2};
        Logger2.debug(TAG, lineHeight1 + " " + lineHeight2 + " " + lineHeight3);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public String[] getData() {
        // Returns the array itself, so a caller holding it sees the values of each later setData.
        return price;
    }

    @Override
    public void setData(StockGroupPriceData priceObj) {
        // A null update is ignored and the previously shown values stay.
        if (priceObj == null) {
            return;
        }
        setDataDefault(priceObj);

    }

    boolean needShowAH = false;
    boolean isBK = false;
    boolean isQH = false;
    boolean hasMoreButton = false;
    boolean isRongzi = false;

    private void setDataDefault(StockGroupPriceData priceObj) {
        data[0] = priceObj.getStrNewPrice();
        data_color[0] = priceObj.getNewPriceColor();
        // 涨跌幅 涨跌额
        data[1] = priceObj.getStrDeltaRate() + "     " + priceObj.getStrDeltaPrice();
        data_color[1] = priceObj.getNewPriceColor();

        data[2] = priceObj.getStrOpenPrice();
        data_color[2] = priceObj.getOpenPriceColor();

        data[3] = priceObj.getStrHighPrice();
        data_color[3] = priceObj.getHighPriceColor();

        data[4] = priceObj.getStrLowPrice();
        data_color[4] = priceObj.getLowPriceColor();

        data[5] = priceObj.getStrAmount();
        data_color[5] = priceObj.getAmountColor();

        data[6] = priceObj.getChenjiaoE();
        data[7] = priceObj.getLiangbi();

        price[0] = priceObj.getStrNewPrice();// 最新
        price[1] = priceObj.getStrDeltaPrice();// 涨跌额
        price[2] = priceObj.getStrDeltaRate();// 涨跌幅

        // A positive NAV turns cell 8 into a real-time NAV cell; otherwise it shows the previous
        // close with color -1, which is passed through convertColor below like every other entry.
        if (priceObj.getJjJinZhi() > 0) {
            // 有净值数据
            TEXTS[8] = "实时净值";
            data[8] = priceObj.getStrJjJinZhi();
            data_color[8] = priceObj.getJjJinZhiColor();
        } else {
            TEXTS[8] = "昨收";
            data[8] = priceObj.getStrYesterdayClosePrice();
            data_color[8] = -1;
        }

        data[9] = priceObj.getOut();
        data_color[9] = priceObj.getOutColor();

        data[10] = priceObj.getInner();
        data_color[10] = priceObj.getInnerColor();

        // Null or empty values become a dash so every cell draws something; cells 6 and 7 get no
        // new color here and keep their previous entry, still converted again.
        for (int i = 0; i < data.length; i++) {
            if (data[i] == null || data[i].equals("")) {
                data[i] = "—";
            }
            data_color[i] = convertColor(data_color[i]);
        }
        // Kept so needDraw can read the NAV value during paint.
        this.mPriceData = priceObj;
    }


    @Override
    public void paint(Canvas canvas) {
        // Order matters: the text pass leaves the Paint in LEFT align with label size and color,
        // and paintMoreButton then sets its own stroke style before drawing.
        measureTextWidth();
        paintAllTextDefault(canvas);
        paintMoreButton(canvas);
    }


    private void paintAllTextDefault(Canvas canvas) {
        // 各数据块的位置坐标
        int xs[] = {
                lineWidth1 / 2,
                (lineWidth1 - getStringWidth(data[1], DATA_SIZE2)) / 2,
                lineWidth1,
                lineWidth1 + lineWidth2,
                lineWidth1 + lineWidth2 * 2,
                lineWidth1,
                lineWidth1 + lineWidth2,
                lineWidth1 + lineWidth2 * 2,
                getFontHeight(COMMON_TEXT_SIZE),
                lineWidth3 - getFontHeight(COMMON_TEXT_SIZE) * 2,
                lineWidth3 + lineWidth2 - getFontHeight(COMMON_TEXT_SIZE),
                lineWidth3 + lineWidth2 * 2 - getFontHeight(COMMON_TEXT_SIZE)
        };
        // Raises the first-row cells by the estimated height gap between big and number fonts,
        // e.g. sizes 48 and 36 give 36 - 27 - 2 = 7 px.
        int space = getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2) - 2;
        int ys[] = {
                (lineHeight1),
                (lineHeight1 + lineHeight2),
                (lineHeight1 - space),
                (lineHeight1 - space),
                (lineHeight1 - space),
                (lineHeight1 + lineHeight2),
                (lineHeight1 + lineHeight2),
                (lineHeight1 + lineHeight2),
                (lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE)
                        / 2),
                (lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE)
                        / 2),
                (lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE)
                        / 2),
                (lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE)
                        / 2)
        };

        this.paint.setAntiAlias(true);
        // Only cell 0 is drawn centered; from cell 1 on, the loop switches to LEFT and never
        // switches back.
        this.paint.setTextAlign(Paint.Align.CENTER);

        Paint paint1 = new Paint();
        paint1.setTextSize(UP_TEXT_SIZE);
        paint1.setColor(text_field_color);

        for (int i = 0; i < data.length; i++) {
            float drawingCenterX = xs[i];
            // Cells from 1 on draw label, superscript and, after cell 1, a colon, advancing x by
            // each measured width so the value follows directly.
            if (i >= 1) {
                // 左上角文字
                this.paint.setTextAlign(Paint.Align.LEFT);
                if (needDraw(i)) {
                    canvas.drawText(TEXTS[i], drawingCenterX, ys[i], this.paint);
                }
                drawingCenterX += this.paint.measureText(TEXTS[i]);
                // 上角标
                if (needDraw(i)) {
                    canvas.drawText(TEXTS_UP[i], drawingCenterX, getUpY(ys[i]), paint1);
                }
                drawingCenterX += paint1.measureText(TEXTS_UP[i]);
                if (i > 1 && needDraw(i)) {
                    canvas.drawText(":", drawingCenterX, ys[i], this.paint);

                    drawingCenterX += this.paint.measureText(":");
                }
            }
            this.paint.setColor(data_color[i]);
            this.paint.setTextSize(data_size[i]);
            if (needDraw(i)) {
                canvas.drawText(data[i], drawingCenterX, ys[i], this.paint);
            }
            // Restores label color and size so the next cell's label draws in label style.
            this.paint.setColor(text_field_color);
            this.paint.setTextSize(COMMON_TEXT_SIZE);
        }

    }

    private boolean needDraw(int i) {
        // Cells 0-7 always draw; cells 8-10 draw only while the NAV is zero or positive, so a
        // negative value hides them.
        if (i < 8 || mPriceData.getJjJinZhi() >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public Rect getButtonRect() {
        // Starts at the last right column, sits a little above the vertical middle of the bottom
        // row, and spans 80% of a column width and 60% of ahHegiht.
        int left = lineWidth1 + lineWidth2 * 2;
        int top = lineHeight1 + lineHeight2 + (lineHeight3 - getFontHeight(COMMON_TEXT_SIZE)) / 2
                - 10;
        int right = left + (int) ((float) lineWidth2 * 0.8f);
        int bottom = (int) (top + (float) ahHegiht * 0.6f);
        return new Rect(left, top, right, bottom);
    }

    /**
     * 在一个范围内画一行文字,文字垂直居中, lefy定义文字的起始位置, 即左
     * <p>需要在调用此方法前设置 {@link Paint#setTextAlign(android.graphics.Paint.Align)}</p>
     *
     * @param text   文字
     * @param left   文字的起始位置, 即左
     * @param center 文字垂直居中, center就是垂直居中的坐标
     * @param canvas canvas就不用说了吧
     */
    private void paintTextCenterOfTheLine(String text, float left, float center, Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the baseline so the font's top-to-bottom box is centered on center, e.g. top -30
        // and bottom 8 give center + 19 - 8 = center + 11.
        float y = (fm.bottom - fm.top) / 2 + center - fm.bottom;
        canvas.drawText(text, left, y, paint);
    }

    /**
     * 由字号估算文字高度(字号的3/4, 向上取整)
     */
    public int getFontHeight(float size) {
        // E.g. size 18 gives 13.5, rounded up to 14.
        return (int) Math.ceil((float) (3 * size) / 4);
    }

    /**
     * 获取绘制文字width
     */
    private int getStringWidth(String str, float fontSize) {
        int width;
        float oldSize = paint.getTextSize();
        // Switches the shared Paint's size only for the measurement and restores it, so callers
        // keep their text size; null or empty strings measure as 0.
        if (oldSize != fontSize) {
            paint.setTextSize(fontSize);
        }
        if (str != null && str.length() > 0) {
            width = (int) Math.ceil((paint.measureText(str)));
        } else {
            width = 0;
        }
        if (oldSize != fontSize) {
            paint.setTextSize(oldSize);
        }
        return width;
    }

    /**
     * 计算文字宽度
     */
    private void measureTextWidth() {
        // Measures every label at the label size into TEXTS_WIDTH.
        for (int i = 0; i < TEXTS.length; i++) {
            TEXTS_WIDTH[i] = (int) Math.ceil(getStringWidth(TEXTS[i], COMMON_TEXT_SIZE));
        }

    }


    /**
     * 画分隔线
     */
    private void drawDivideLine(Canvas canvas) {
        // Decodes the divider image on each call and stretches it to the height of the top two
        // rows before drawing it just left of each of the three right-column boundaries; the
        // stretched copy is recycled afterwards.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.stock_detail_titlebar_divide);
        int widthTemp = src.getWidth();
        Bitmap verDivide = Bitmap.createScaledBitmap(src, widthTemp, lineHeight1 + lineHeight2,
                false);
        canvas.drawBitmap(verDivide, lineWidth1 - widthTemp - 1, 0.0f, paint);
        canvas.drawBitmap(verDivide, lineWidth1 + lineWidth2 - widthTemp - 1, 0.0f, paint);
        canvas.drawBitmap(verDivide, lineWidth1 + lineWidth2 * 2 - widthTemp - 1, 0.0f, paint);

        verDivide.recycle();
    }

    /**
     * 绘制按钮
     */
    private void drawButton(Canvas canvas) {
        // The button cell is two thirds of a left-column width at the right edge of the bottom
        // row; the button is 4 px narrower and 70% as tall, centered in that cell.
        int w = lineWidth3 * 2 / 3;
        int h = lineHeight3;
        int left = 3 * lineWidth3 - w;
        int top = lineHeight1 + lineHeight2;

        int bw = w - 4;
        int bh = h * 7 / 10;

        int x = left + (w - bw) / 2;
        int y = top + (h - bh) / 2;
        // buttonRect, bitmap and nine-patch are created on the first call and reused;
        // paintMoreButton shares buttonRect, so whichever runs first fixes its bounds.
        if (buttonRect == null) {
            buttonRect = new Rect(x, y, x + bw, y + bh);
        }
        if (bitmapButton == null) {
            Logger2.debug(TAG, "bitmap is null");
            bitmapButton = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.bg_bottom_normal);
        }
        if (ninePatchButton == null) {
            Logger2.debug(TAG, "ninePatchButton is null");
            ninePatchButton = new NinePatch(bitmapButton, bitmapButton.getNinePatchChunk(), null);
        }

        ninePatchButton.draw(canvas, buttonRect);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(BUTTON_TEXT_SIZE);
        x = x + (bw - getStringWidth(FUND_POSITION, BUTTON_TEXT_SIZE)) / 2;
        y = y + bh / 2 + getFontHeight(BUTTON_TEXT_SIZE) / 2;
        canvas.drawText(FUND_POSITION, x, y, paint);
    }


    public Stock getStock() {
        return stock;
    }


    /**
     * 获取上角标的actual_y值, 方便写代码
     * <p>
     * 其实就是字体bounds中点, 提升了上下宽度差的一半
     *
     * @param height 文字基准线的y值
     * @return 返回actual_y值
     */
    private float getUpY(int height) {
        // Uses the main Paint's current metrics, not the superscript Paint, to lift the baseline
        // by half the font box height.
        Paint.FontMetrics fm = paint.getFontMetrics();
        // paint.getFontSpacing()有时不等于文字的高度, 用bottom-top来表示
        return height - (fm.bottom - fm.top) / 2;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }


    /**
     * 绘制"更多"按钮
     */
    private void paintMoreButton(Canvas canvas) {
        // 画外边框
        paint.setColor(more_bg_color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // The rect is computed once and cached, so layout values changing later do not move the
        // button.
        if (buttonRect == null) {
            buttonRect = getButtonRect();
        }
        canvas.drawRect(buttonRect, paint);
        // 设为充填模式
        paint.setStyle(Paint.Style.FILL);
        // Measured at whatever size the Paint holds, which after the text pass is the label size.
        detailTextWidth = (int) paint.measureText("更多");
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(more_text_color);
        paintTextCenterOfTheLine("更多", buttonRect.left + (buttonRect.width() - detailTextWidth) / 2,
                buttonRect.top + buttonRect.height() / 2, canvas);
    }


    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Replaces all per-cell colors with the skin's value color, dropping setData's colors
        // until the next setData.
        data_color = new int[]{text_value_color, text_value_color, text_value_color,
                text_value_color, text_value_color, text_value_color, text_value_color, text_value_color,
                text_value_color, text_value_color, text_value_color, text_value_color};
    }

    /**
     * Callback for taps on the fund-position button; nothing in this class invokes it.
     */
    public interface OnButtonFundPositionClickListener {
        /** 资金盘口点击后 */
        void onFundPositionClick();
    }
}
