/*
 * Paints a price board onto a Canvas: a large last price with its change, a grid of labelled
 * fields, an optional "更多" button box and an optional A/H linkage row. The constructor fixes all
 * geometry from the screen width, a side margin and dimension resources. setData copies a
 * StockGroupPriceData into the parallel data and data_color arrays, and paint() reads them. Until
 * setData runs, each slot draws as an empty string. reSkin overwrites every color, so values show
 * in the theme color until the next setData.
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

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.AbsPriceBoardDrawer;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtils.LogUtil;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinTheme;

/**
 * 港股专用的 行情表盘
 *
 *
 */
public class HKBoardViewDrawer extends AbsPriceBoardDrawer {
    private static final String TAG = "QuotationBoardViewDrawer";

    protected Logger4 log4j = LoggerFactory.getLogger(TAG);

    final private int COMMON_TEXT_COLOR = 0xffbebebe;// 普通 文本颜色
    final private String FUND_POSITION = "资金盘口";
    Context context;

    private Paint paint = new Paint();

    /**
     * Holds last price, price change and change rate, in that order; getData returns this array,
     * not the display slots.
     */
    private String[] price = new String[] {"", "", ""};

    private int mWidth, mHeight;


    /**
     * 资金盘口按钮
     */
    private Bitmap bitmapButton;
    private NinePatch ninePatchButton;
    private Rect buttonRect;
    private int BUTTON_TEXT_SIZE = 20;
    private int stockStatus = 0;
    private OnButtonFundPositionClickListener mOnClickListener;

    private int WHITE;

    /**
     * 字体大小
     */
    private int COMMON_TEXT_SIZE = 18, UP_TEXT_SIZE = 9, DATA_SIZE1 = 24, DATA_SIZE2 = 18;

    /**
     * 几条线以及对应的宽度
     */
    private int lineWidth1, lineWidth2, lineWidth3, lineHeight1, lineHeight2,
            lineHeight3;

    /**
     * 文字的颜色
     */
    private int[] data_color = new int[] {WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE};

    private float[] data_size;

    @SuppressWarnings("FieldCanBeLocal")
    private int mScreenHeight, margin;

    /**
     * 固定文本信息
     */
    private String[] TEXTS = new String[] {"", "", "高", "开", "量", "低", "换", "额", "总值", "流值", "市盈", "市净"};
    /**
     * 固定文本信息_上标
     */
    private String[] TEXTS_UP = new String[] {"", "", "", "", "", "", "", "", "", "", "TTM", ""};
    /**
     * 固定文本信息文本的宽度
     */
    private int[] TEXTS_WIDTH = new int[TEXTS.length];

    /**
     * 中间更多按钮宽度
     */
    int detailTextWidth;
    /**
     * 是否展示中间的按钮
     */
    private boolean showButton = true;

    /**
     * Field initializers run before this body, so the 11-slot data, TEXTS and TEXTS_UP replace the
     * 12-slot defaults, and every drawing loop bounds on data.length. Example: mWidth 900 gives a
     * first column of 300 and three columns of 200 (2/9 each), summing to 900; mHeight 180 gives
     * rows of 60, 40 and 80.
     */
    public HKBoardViewDrawer(Context context){
        super();
        data = new String[] {"", "", "", "", "", "", "", "", "", "", ""};
        TEXTS = new String[] {"", "", "开", "高", "低", "换", "量", "额", "市值", "市盈", "市净率"};
        TEXTS_UP = new String[] {"", "", "", "", "", "", "", "", "", "TTM", ""};
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int mScreenWidth = ScreenSize.width;
        mScreenHeight = dm.heightPixels;

        margin = (int) context.getResources().getDimension(R.dimen.stock_detail_bar_pad_side);
        mWidth = mScreenWidth - margin * 2;
        mHeight = (int) context.getResources().getDimension(R.dimen.quotation_board_height);

        ahHegiht = (int) context.getResources().getDimension(R.dimen.quotation_board_height_ah);
        // Screens 800 px tall or less get an 80% board, so 180 becomes 144.
        if (mScreenHeight <= 800) {
            mHeight = (int) (mHeight * 0.8);
        }

        lineWidth3 = mWidth / 3;
        lineWidth1 = lineWidth3;
        lineWidth2 = mWidth * 2 / 9;
        lineHeight1 = mHeight * 60 / 180;
        lineHeight2 = mHeight * 40 / 180;
        lineHeight3 = mHeight * 80 / 180;
        DATA_SIZE1 = (int) context.getResources().getDimension(R.dimen.pricebar_bigtextsize);
        COMMON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_chinesetextsize);// 小文字
        DATA_SIZE2 = (int) context.getResources().getDimension(R.dimen.pricebar_numbertextsize);// 数字, 英文文字
        BUTTON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_buttontextsize);
        // Slot 0, the last price, uses the big size; every other slot uses the number size.
        data_size = new float[] {DATA_SIZE1, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2,
                DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2};
        LogUtil.log(TAG, lineHeight1 + " " + lineHeight2 + " " + lineHeight3);
    }

    /**
     * Applies the constructor's height rule statically, using ScreenSize.height and the
     * application context, so a caller can size the view without an instance.
     */
    public static int getRealHeight() {
        int mHeight = (int) AppContext.getContext().getResources().getDimension(R.dimen.quotation_board_height);
        int s = ScreenSize.height;
        if (s <= 800) {
            mHeight = (int) (mHeight * 0.8);
        }
        return mHeight;
    }

    public void setOnBoardClickListener(OnButtonFundPositionClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnButtonFundPositionClickListener {
        void onFundPositionClick();
    }

    public void setShowButton(boolean show) {
        showButton = show;
    }

    @Override
    public String[] getData() {
        return price;
    }

    @Override
    public void setData(StockGroupPriceData data) {
        // A null argument is ignored, leaving the previous values on screen.
        if (data != null) {
            this.setDataDefault(data);
        }
    }

    /**
     * 数据格式化
     *
     * @param data
     */
    private void setDataDefault(StockGroupPriceData data) {
        // Slots must stay in the same order as the TEXTS labels (开, 高, 低, 换, 量, 额, 市值, 市盈, 市净率
        // from slot 2) and the position arrays in paintAllTextDefault; slot 1 joins rate and
        // change with five spaces.
        this.data[0] = data.getStrNewPrice();
        data_color[0] = data.getNewPriceColor();
        this.data[1] = data.getStrDeltaRate() + "     " + data.getStrDeltaPrice();
        data_color[1] = data.getNewPriceColor();
        this.data[2] = data.getStrOpenPrice();
        data_color[2] = data.getOpenPriceColor();
        this.data[3] = data.getStrHighPrice();
        data_color[3] = data.getHighPriceColor();
        this.data[4] = data.getStrLowPrice();
        data_color[4] = data.getLowPriceColor();
        // Slots 5 and 7 take no color from the data, so they keep the color they already had.
        this.data[5] = data.getStrChangeRate();

        this.data[6] = data.getStrAmount();
        data_color[6] = data.getAmountColor();

        this.data[7] = data.getChenjiaoE();

        price[0] = data.getStrNewPrice();
        price[1] = data.getStrDeltaPrice();
        price[2] = data.getStrDeltaRate();

        this.data[8] = data.getLiutongshizhi();
        this.data[9] = data.getShiyin();
        this.data[10] = data.getShiJin();
        // Null or empty values become "—" so each slot draws something; every color, refreshed or
        // kept, is then passed through convertColor.
        for (int i = 0; i < this.data.length; i++) {
            if (this.data[i] == null || this.data[i].equals("")) {
                this.data[i] = "—";
            }
            data_color[i] = convertColor(data_color[i]);
        }
        // The last three value fields always use the theme value color, overriding whatever the
        // loop produced.
        data_color[8] = text_value_color;
        data_color[9] = text_value_color;
        data_color[10] = text_value_color;
    }

    private boolean buttonClicked = false;

    @Override
    public void paint(Canvas canvas) {
        // Order matters: the table pass leaves paint at COMMON_TEXT_SIZE, LEFT alignment and the
        // label color, and the button label and A/H row then measure and draw with that state.
        measureTextWidth();
        paintAllTextDefault(canvas);
        if (showButton) {
            paintMoreButton(canvas);
        }
        paintAHText(canvas);
    }

    /**
     * 绘制中间部分 的 更多盘口按钮
     */
    private void paintMoreButton(Canvas canvas) {

        String stringMore = "更多";

        paint.setColor(more_bg_color);

        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(2);

        // The rectangle is computed on the first draw and then reused, also by drawButton if that
        // ran first, so later geometry changes are not picked up.
        if (buttonRect == null) {
            buttonRect = getButtonRect();
        }
        canvas.drawRect(buttonRect, paint);

        paint.setStyle(Paint.Style.FILL);

        // The width is measured at the paint's current size (COMMON_TEXT_SIZE after the table
        // pass) and used to center the label horizontally in the box.
        detailTextWidth = (int) paint.measureText(stringMore);

        paint.setTextAlign(Paint.Align.LEFT);

        paint.setColor(text_value_color);

        paintTextCenterOfTheLine(stringMore, buttonRect.left + (buttonRect.width() - detailTextWidth) / 2,
                buttonRect.top + buttonRect.height() / 2, canvas);
    }

    @Override
    public Rect getButtonRect() {
        // left is the start of the fourth column; top centers a COMMON_TEXT_SIZE line in the third
        // row, then lifts it 10 px; the box is 80% of a column wide and 60% of ahHegiht tall. With
        // columns 300/200, rows 60/40/80 and font height 14: left 700, top 100+33-10=123, right
        // 860.
        int left = lineWidth1 + lineWidth2 * 2;
        int top = lineHeight1 + lineHeight2 + (lineHeight3 - getFontHeight(COMMON_TEXT_SIZE)) / 2 - 10;
        int right = left + (int) (lineWidth2 * .8f);
        int bottom = (int) (top + ahHegiht * .6f);
        return new Rect(left, top, right, bottom);
    }

    /**
     * 一行内的文字居中显示
     */
    private void paintTextCenterOfTheLine(String text, float offsetX, float offsetY, Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline is offsetY − (top+bottom)/2, so the middle of the font's top-to-bottom box
        // lands exactly on offsetY.
        float Y = (fm.bottom - fm.top) / 2 + offsetY - fm.bottom;
        canvas.drawText(text, offsetX, Y, paint);
    }

    ///////////////////////////////////下面A股部分//////////////////////////////////
    public int ahHegiht ;
    /**
     * 绘制A股的联动部分
     * @param canvas
     */
    private void paintAHText(Canvas canvas) {
        // Draws only when the superclass flag is set and linkage data exists; setStock clears the
        // flag.
        if (!needShowAH || ahPriceData == null) {
            return;
        }
        // mHeight/13 is integer division, so 180 gives 180−13=167.
        float offsetY = mHeight - mHeight / 13;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = (float) Math.ceil(fm.descent - fm.top);
        // Total width of the five text items, with the two titles measured on the fixed labels
        // "A股报价" and "溢价(H/A)".
        float exceptWidth = paint.measureText("A股报价") + paint.measureText(ahPriceData.getAhPrice())
                + paint.measureText(ahPriceData.getAhDeltaRate()) + paint.measureText("溢价(H/A)")
                + paint.measureText(ahPriceData.getAhYijia() + "%");
        // The leftover width is split into nine gaps: two before the first item and one after each
        // of the five items, leaving two gaps minus the ">" width at the right. Example: mWidth
        // 900 with items totalling 450 gives gaps of 50 and a start x of 100.
        float space = (mWidth - exceptWidth) / 9;
        float x = space*2 ;
        // The baseline sits at the vertical middle of an ahHegiht-tall band starting at offsetY,
        // pushed down a quarter line height to roughly center the glyphs.
        float y = ahHegiht / 2f + offsetY + lineHeight / 4;
        paint.setColor(text_field_color);
        canvas.drawText(ahPriceData.getAhTitle(), x, y, paint);
        x += paint.measureText(ahPriceData.getAhTitle())+space;
        paint.setColor(convertColor(ahPriceData.getAhPriceColor()));
        canvas.drawText(ahPriceData.getAhPrice(), x, y, paint);
        x += paint.measureText(ahPriceData.getAhPrice())+space;
        paint.setColor(convertColor(ahPriceData.getAhPriceColor()));
        canvas.drawText(ahPriceData.getAhDeltaRate(), x, y, paint);
        x += paint.measureText(ahPriceData.getAhDeltaRate())+space;
        paint.setColor(text_field_color);
        canvas.drawText(ahPriceData.getAhTitle2(), x, y, paint);
        // x advances by the fixed label's width, not by the width of getAhTitle2.
        x += paint.measureText("溢价(H/A)")+space;
        paint.setColor(convertColor(ahPriceData.getAhYijiaColor()));
        canvas.drawText(ahPriceData.getAhYijia()+"%", x, y, paint);
        x += paint.measureText(ahPriceData.getAhYijia() + "%")+space;
        paint.setColor(text_field_color);
        canvas.drawText(">", x, y, paint);

        // The outline spans from one gap in from each side and is inset 10 px from the band's top
        // and bottom; the style goes back to FILL so later text is not drawn outlined.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(text_field_color);
        canvas.drawRect(space,offsetY +10,mWidth-space,offsetY +ahHegiht-10,paint);

        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 通过文字的字号计算文字的高度
     *
     * @param height
     * @return
     */
    public int getFontHeight(float height) {
        // Approximates glyph height as three quarters of the text size, rounded up: 24 gives 18,
        // and 18 gives 14 (13.5 rounded up).
        return (int) Math.ceil(height * 3 / 4);
    }

    /**
     * 求字符串的宽度
     *
     * @param params
     * @param textSize
     * @return
     */
    private int getStringWidth(String params, float textSize) {
        // Temporarily switches the shared paint to textSize and restores the old size, so callers
        // keep their paint state; null or empty text measures 0, and other text is rounded up to a
        // whole pixel.
        float pSize = paint.getTextSize();
        if (pSize != textSize)
            paint.setTextSize(textSize);
        int width = 0;
        if (params != null && params.length() > 0)
            width = (int) Math.ceil(paint.measureText(params));
        if (pSize != textSize)
            paint.setTextSize(pSize);
        return width;
    }

    /**
     * 测量固定文本信息宽度
     */
    private void measureTextWidth() {
        for (int i = 0; i < TEXTS.length; i++) {
            TEXTS_WIDTH[i] = (int) Math.ceil(getStringWidth(TEXTS[i], COMMON_TEXT_SIZE));
        }
    }

    /**
     * Raises the superscript baseline by half the main paint's font box height, so "TTM" sits
     * above the label.
     */
    private float getUpY(int y) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float Y = y - (fm.bottom - fm.top) / 2;
        return Y;
    }

    /**
     * 绘制table的文字信息
     */
    private void paintAllTextDefault(Canvas canvas) {

        // Slot 0 is the middle of the first column (drawn centered), and slot 1 is centered by its
        // own width at the number size. Slots 2–4 and 5–7 start at the three right-hand column
        // edges, e.g. 300, 500 and 700 for columns 300/200. Slots 8–10 sit in the bottom row,
        // offset by multiples of the label font height.
        float[] offset = new float[] {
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
                lineWidth3 + lineWidth2 * 2 - getFontHeight(COMMON_TEXT_SIZE)};

        // Lifts slots 2–4 by the font height difference minus 2 px: sizes 24 and 18 give
        // 18−14−2=2, so a 60 px first row puts their baseline at 58.
        int DEC1 = getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2) - 2;

        // Baselines: slot 0 at the bottom of row 1, slots 1 and 5–7 at the bottom of row 2, slots
        // 8–11 at the middle of row 3 plus half the label height.
        int[] offsetY = new int[] {
                lineHeight1,
                lineHeight1 + lineHeight2,
                lineHeight1 - DEC1,
                lineHeight1 - DEC1,
                lineHeight1 - DEC1,
                lineHeight1 + lineHeight2,
                lineHeight1 + lineHeight2,
                lineHeight1 + lineHeight2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
        };

        paint.setAntiAlias(true);// 设置文本锯齿效果
        // Only slot 0 is drawn centered; from slot 1 on, the loop switches to LEFT and never
        // switches back.
        paint.setTextAlign(Paint.Align.CENTER);

        Paint paintUp = new Paint();
        // The superscript paint uses a raw 9 px size, not a dimension resource.
        paintUp.setTextSize(UP_TEXT_SIZE);
        paintUp.setColor(COMMON_TEXT_COLOR);

        for (int i = 0; i < data.length; i++) {
            float x = offset[i];
            int y = offsetY[i];
            // From slot 1 on, the loop draws the label, superscript and (from slot 2) a colon,
            // advancing x by each width before the value; slot 1's label is empty, so only its
            // value shows.
            if (i >= 1) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(TEXTS[i], x, y, paint);
                x += paint.measureText(TEXTS[i]);
                canvas.drawText(TEXTS_UP[i], x, getUpY(y), paintUp);
                x += paintUp.measureText(TEXTS_UP[i]);
                if (i > 1) {
                    canvas.drawText(":", x, y, paint);
                    x += paint.measureText(":");
                }
            }
            // The value uses its own color and size, then paint is reset to the label color and
            // size for the next slot's label.
            paint.setColor(data_color[i]);
            paint.setTextSize(data_size[i]);
            canvas.drawText(data[i], x, y, paint);
            paint.setColor(text_field_color);
            paint.setTextSize(COMMON_TEXT_SIZE);
        }
    }

    public Stock getStock() {
        return stock;
    }

    private Stock stock;
    boolean isBK = false;
    boolean isQH = false;
    boolean hasMoreButton = false;
    boolean isRongzi = false;
    private Bitmap rongziBG = null;

    public void setStock(Stock mStock) {
        stock = mStock;
        // Selecting a stock hides the A/H row until needShowAH is set again.
        needShowAH = false;
    }

    public StockGroupPriceData ahPriceData;

    /**
     * 绘制分割线
     *
     * @param canvas
     */
    private void drawDivideLine(Canvas canvas) {
        // The divider image is stretched to the height of the first two rows and drawn just left
        // of each of the three inner column boundaries; the scaled copy is recycled after drawing.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_detail_titlebar_divide);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = lineHeight1 + lineHeight2;
        Bitmap temp = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);
        canvas.drawBitmap(temp, lineWidth1 - bitmapWidth - 1, 0, paint);
        canvas.drawBitmap(temp, lineWidth1 + lineWidth2 - bitmapWidth - 1, 0, paint);
        canvas.drawBitmap(temp, lineWidth1 + lineWidth2 * 2 - bitmapWidth - 1, 0, paint);
        temp.recycle();
    }

    /**
     * 绘制假设的button
     *
     * @param canvas
     */
    private void drawButton(Canvas canvas) {
        // The button area is two thirds of lineWidth3 wide at the right edge of the bottom row;
        // the button is 4 px narrower and 70% as tall, centered in it.
        int buttonContainerWidth = lineWidth3 * 2 / 3;
        int buttonContainerHeight = lineHeight3;
        int buttonContainerX = lineWidth3 * 3 - buttonContainerWidth;
        int buttonContainerY = lineHeight1 + lineHeight2;
        int buttonWidth = buttonContainerWidth - 4;
        int buttonHeight = buttonContainerHeight * 7 / 10;
        int offsetX = (buttonContainerWidth - buttonWidth) / 2 + buttonContainerX;
        int offsetY = (buttonContainerHeight - buttonHeight) / 2 + buttonContainerY;
        // Shares buttonRect with paintMoreButton, so whichever method runs first fixes the
        // rectangle for both.
        if (buttonRect == null) {
            buttonRect = new Rect(offsetX, offsetY, offsetX + buttonWidth, offsetY + buttonHeight);
        }
        // The bitmap and nine-patch are decoded once and reused on later draws.
        if (bitmapButton == null) {
            LogUtil.log(TAG, "bitmap is null");
            bitmapButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_bottom_normal);
        }
        if (ninePatchButton == null) {
            LogUtil.log(TAG, "ninePatchButton is null");
            ninePatchButton = new NinePatch(bitmapButton, bitmapButton.getNinePatchChunk(), null);
        }
        ninePatchButton.draw(canvas, buttonRect);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(BUTTON_TEXT_SIZE);
        // The label is centered horizontally by its measured width and vertically by the
        // approximate glyph height.
        canvas.drawText(FUND_POSITION, offsetX + (buttonWidth - getStringWidth(FUND_POSITION, BUTTON_TEXT_SIZE)) / 2,
                offsetY + buttonHeight / 2 + getFontHeight(BUTTON_TEXT_SIZE) / 2, paint);
    }

    /**
     * The constructor replaces this 12-slot default with an 11-slot array before any use.
     */
    private String[] data = new String[] {"", "", "", "", "", "", "", "", "", "", "", ""};

    @Override
    public void reSkin(SkinTheme currentSkinTheme) {
        super.reSkin(currentSkinTheme);
        // After the superclass refreshes the theme colors, every slot is reset to the value color,
        // dropping price-based colors until setData runs again.
        data_color = new int[] {text_value_color, text_value_color, text_value_color, text_value_color, text_value_color, text_value_color, text_value_color, text_value_color,text_value_color,
                text_value_color, text_value_color, text_value_color};
    }
}
