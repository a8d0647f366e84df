/*
 * Draws a stock quote board onto a Canvas. The constructor sizes a three-band grid from the screen
 * width, resource dimensions and screen height. setData copies a StockGroupPriceData into parallel
 * string and color arrays, and paint lays those cells out with titles and a bordered "更多" button.
 * Index i of data, data_color, data_size, TEXTS, TEXTS_UP and the per-pass coordinate arrays all
 * describe the same cell, so they must stay aligned. One shared Paint is mutated between draws, so
 * each step sets or restores the size, alignment and color it needs.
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

public class ZQPriceViewDrawer extends AbsPriceBoardDrawer {
    private static final String TAG = "ZQPriceViewDrawer";

    protected Logger4 log4j = LoggerFactory.getLogger("ZQPriceViewDrawer");

    private Paint paint = new Paint();
    // 文字大小
    private int COMMON_TEXT_SIZE = 18;
    private int UP_TEXT_SIZE = 9;
    private int DATA_SIZE1 = 24;
    private int DATA_SIZE2 = 18;
    private int BUTTON_TEXT_SIZE = 20;

    // 文字颜色
    private final int COMMON_TEXT_COLOR = 0xffbebebe;
    private int WHITE;

    /**
     * Replaced in the constructor once WHITE has been read from resources, and replaced again by
     * reSkin.
     */
    private int[] data_color = {WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE};

    // 行情数据
    private String[] data = {"", "", "", "", "", "", "", "", "", "", "", ""};
    private String[] price = {"", "", ""};
    /**
     * Built in the constructor: index 0, the latest price, gets the big DATA_SIZE1 and every other
     * cell gets DATA_SIZE2.
     */
    private float[] data_size;

    // 标题
    private String[] TEXTS = {"", "", "高", "开", "量", "低", "换", "额", "总值", "流值", "市盈", "市净"};
    private String[] TEXTS_UP = {"", "", "", "", "", "", "", "", "", "", "TTM", ""};
    private int[] TEXTS_WIDTH = new int[TEXTS.length];

    // 控制行、列
    private int lineHeight1, lineHeight2, lineHeight3;
    private int lineWidth1, lineWidth2, lineWidth3;

    private Bitmap rongziBG = null;
    // 股票基本信息
    private Stock stock;
    // 面板的宽度和高度
    private int mWidth;
    private int mHeight;
    private int mScreenHeight;

    // AH比价数据
    public StockGroupPriceData ahPriceData;
    //按钮区域
    private Rect buttonRect;
    private int stockStatus = 0;

    // 参数设置
    boolean needShowAH = false;//是否显示AH比价和数据
    boolean isBK = false;
    boolean isQH = false;
    boolean hasMoreButton = false;

    //是否是融资融券股票
    boolean isRongzi = false;

    private int margin;//左右的边框宽度

    private boolean buttonClicked;

    Context context;

    public ZQPriceViewDrawer(Context context) {
        this.context = context;
        // 重新初始化数据和标题，数组颜色值全设置为WHITE
        data = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
        TEXTS_UP = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
        TEXTS = new String[]{"", "", "开", "高", "低", "量", "额", "量比", "昨收", "外盘", "内盘"};
        WHITE = context.getResources().getColor(R.drawable.white);
        // Has 12 entries, one more than data, so index 11 is never drawn or converted.
        data_color = new int[]{WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE};
        // 获取屏幕宽高
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int mScreenWidth = ScreenSize.screenWidth;
        mScreenHeight = dm.heightPixels;

        // 获取左右边距
        margin = (int) context.getResources().getDimension(R.dimen.stock_detail_bar_pad_side);

        // 初始化面板宽高
        mWidth = mScreenWidth - 2 * margin;
        mHeight = (int) context.getResources().getDimension(R.dimen.quotation_board_height);
        // ahHegiht is the inherited field that getButtonRect uses for the height of the "更多"
        // button.
        ahHegiht = (int) context.getResources().getDimension(R.dimen.quotation_board_height_ah);
        // 为小屏幕显示器做宽容处理，高度为原大小的0.8
        if (mScreenHeight <= 800) {
            // Example: a 360 px board on a screen 800 px tall becomes 288 px.
            mHeight = (int) (mHeight * 0.8);
        }
        // 每个区域宽高
        lineWidth3 = mWidth / 3;
        lineWidth1 = lineWidth3;
        lineWidth2 = mWidth * 2 / 9;
        lineHeight1 = mHeight * 60 / 180;
        lineHeight2 = mHeight * 40 / 180;
        lineHeight3 = mHeight * 80 / 180;

        // 根据屏幕尺寸读取文字大小
        DATA_SIZE1 = (int) context.getResources().getDimension(R.dimen.pricebar_bigtextsize);
        COMMON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_chinesetextsize);
        DATA_SIZE2 = (int) context.getResources().getDimension(R.dimen.pricebar_numbertextsize);
        BUTTON_TEXT_SIZE = (int) context.getResources().getDimension(R.dimen.pricebar_buttontextsize);

        data_size = new float[]{DATA_SIZE1, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2,
                DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2};

        Logger2.log(TAG, lineHeight1 + " " + lineHeight2 + " " + lineHeight3);

        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // 行情头部数据（最新价、涨跌额、涨跌幅）
    @Override
    public String[] getData() {
        return price;
    }

    @Override
    public void setData(StockGroupPriceData priceData) {
        // A null argument is ignored and the previous values stay on screen.
        if (priceData != null) {
            setDataDefault(priceData);
        }
    }

    // 默认情况的赋值（个股、基金、指数、板块等)
    private void setDataDefault(StockGroupPriceData priceData) {
        // 行情数据
        data[0] = priceData.getStrNewPrice();
        data_color[0] = priceData.getNewPriceColor();
        // The rate and the delta price share one cell, separated by five spaces, while price below
        // keeps them apart in the order price, delta, rate.
        data[1] = priceData.getStrDeltaRate() + "     " + priceData.getStrDeltaPrice();
        data_color[1] = priceData.getNewPriceColor();
        data[2] = priceData.getStrOpenPrice();
        data_color[2] = priceData.getOpenPriceColor();

        data[3] = priceData.getStrHighPrice();
        data_color[3] = priceData.getHighPriceColor();
        data[4] = priceData.getStrLowPrice();
        data_color[4] = priceData.getLowPriceColor();

        data[5] = priceData.getStrAmount();
        data_color[5] = priceData.getAmountColor();

        // 成交额和量比
        data[6] = priceData.getChenjiaoE();
        data[7] = priceData.getLiangbi();

        // 行情头部赋值
        price[0] = priceData.getStrNewPrice();
        price[1] = priceData.getStrDeltaPrice();
        price[2] = priceData.getStrDeltaRate();

        // 其他数据
        data_color[8] = 0xffffffff;
        data[8] = priceData.getStrYesterdayClosePrice();
        data[9] = priceData.getOut();
        data_color[9] = priceData.getOutColor();
        data[10] = priceData.getInner();
        data_color[10] = priceData.getInnerColor();

        // 把空数据转化为“—”
        for (int i = 0; i < this.data.length; i++) {

            if (data[i] == null) {
                data[i] = "—";
            }

            if (data[i].equals("")) {
                data[i] = "—";
            }
            data_color[i] = convertColor(data_color[i]);
        }
    }

    @Override
    public void paint(Canvas canvas) {
        // 初始化文字宽度
        measureTextWidth();
        // 绘制各种文字（行情）
        paintAllTextDefault(canvas);
        // 绘制更多按钮
        paintMoreButton(canvas);
    }

    // 绘制文字，包括数字，titles。
    private void paintAllTextDefault(Canvas canvas) {

        // 每项左边的X点
        int[] dataLefts = {lineWidth1 / 2, (lineWidth1 - getStringWidth(data[1], DATA_SIZE2)) / 2,//中间的内容居中显示
                lineWidth1, lineWidth1 + lineWidth2, lineWidth1 + lineWidth2 * 2, lineWidth1,
                lineWidth1 + lineWidth2, lineWidth1 + lineWidth2 * 2, getFontHeight(COMMON_TEXT_SIZE),
                lineWidth3 - getFontHeight(COMMON_TEXT_SIZE) * 2, lineWidth3 + lineWidth2 - getFontHeight(COMMON_TEXT_SIZE),
                lineWidth3 + lineWidth2 * 2 - getFontHeight(COMMON_TEXT_SIZE)};
        // 每项基线的Y点（与title是在一条线上）
        int delta = getFontHeight(DATA_SIZE1) - getFontHeight(DATA_SIZE2) - 2;
        int[] dataTops = {lineHeight1, lineHeight1 + lineHeight2, lineHeight1 - delta, lineHeight1 - delta, lineHeight1 - delta,
                lineHeight1 + lineHeight2, lineHeight1 + lineHeight2, lineHeight1 + lineHeight2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2,
                lineHeight1 + lineHeight2 + lineHeight3 / 2 + getFontHeight(COMMON_TEXT_SIZE) / 2};

        paint.setAntiAlias(true);
        // Only cell 0 is drawn centered. From i = 1 the alignment switches to LEFT for the rest of
        // the pass, and this line restores CENTER on the next paint.
        paint.setTextAlign(Paint.Align.CENTER);
        Paint paintUpText = new Paint();
        // A fixed 9 px size that is not read from resources, so it does not scale with density.
        paintUpText.setTextSize(UP_TEXT_SIZE);
        paintUpText.setColor(COMMON_TEXT_COLOR);

        float top;
        for (int i = 0; i < data.length; i++) {
            float left = dataLefts[i];

            // 绘制titles。
            if (i >= 1) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(TEXTS[i], left, dataTops[i], paint);

                left = left + paint.measureText(TEXTS[i]);
                top = getUpY(dataTops[i]);
                canvas.drawText(TEXTS_UP[i],left ,top , paintUpText);

                left = left + paintUpText.measureText(TEXTS_UP[i]);

                if (i > 1) {
                    canvas.drawText(":", left, dataTops[i], paint);
                    left = left + paint.measureText(":");
                }
            }
            // 绘制数据。
            paint.setColor(data_color[i]);
            paint.setTextSize(data_size[i]);
            canvas.drawText(data[i], left, dataTops[i], paint);
            // Resets color and size so the next title is drawn in the title style rather than the
            // previous value's style.
            paint.setColor(text_field_color);
            paint.setTextSize(COMMON_TEXT_SIZE);
        }

    }



    @Override
    public Rect getButtonRect(){
        // The rectangle starts at the third small column and is 0.8 of its width. With widths 300
        // and 200 it runs from x 700 to 860. It is vertically near the bottom band's middle,
        // shifted up 10 px, and is 0.6 of ahHegiht tall.
        int left = this.lineWidth1 + this.lineWidth2 * 2;
        int top = this.lineHeight1 + this.lineHeight2 + (this.lineHeight3 - getFontHeight(COMMON_TEXT_SIZE)) / 2-10;
        int right = (int) (0.8f * this.lineWidth2) + left;
        int bottom = (int) (0.6f * ahHegiht + top);
        return new Rect(left, top,right , bottom);
    }
    // 绘制一行文字，并且保证此文字在高度的中间
    private void paintTextCenterOfTheLine(String data, float left, float top, Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline is top plus half the glyph box minus its descent, which puts the box's
        // vertical center on top at the current paint size.
        canvas.drawText(data, left, (fm.bottom - fm.top )/ 2 +top -  fm.bottom, paint);
    }

    public int getFontHeight(float fontSize) {
        // Estimates the glyph height as three quarters of the size, rounded up: 18 gives 13.5,
        // which rounds to 14.
        return (int) Math.ceil(fontSize * 3 / 4);
    }

    private int getStringWidth(String data, float size) {
        int textWidth;

        // 临时切换到指定字体大小
        float oldSize = paint.getTextSize();
        if (oldSize != size)
            paint.setTextSize(size);

        if (data == null || data.length() <= 0)
            textWidth = 0;
        else
            textWidth = (int) Math.ceil(paint.measureText(data));

        if (oldSize != size)
            paint.setTextSize(oldSize);

        return textWidth;
    }

    // 缓存所有字符串宽度
    private void measureTextWidth() {
        for (int i = 0; i < TEXTS.length; i++) {
            final String data = TEXTS[i];
            int width = (int) Math.ceil(getStringWidth(data, COMMON_TEXT_SIZE));
            TEXTS_WIDTH[i] = width;
        }
    }

    // 绘制分割线
    private void drawDivideLine(Canvas canvas) {
        // Decodes the divider on every call and stretches it to the height of the top two bands.
        // It is drawn 1 px left of each of the three column boundaries, and the scaled copy is
        // recycled afterwards.
        Bitmap pattern = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.stock_detail_titlebar_divide);

        int dividerWidth = pattern.getWidth();

        Bitmap pattern_stretch = Bitmap.createScaledBitmap(pattern, dividerWidth, lineHeight1 + lineHeight2, false);

        //左1
        canvas.drawBitmap(pattern_stretch, lineWidth1 - dividerWidth - 1, 0, paint);
        // 左2
        canvas.drawBitmap(pattern_stretch, lineWidth1 + lineWidth2 - dividerWidth - 1 , 0, paint);
        // 左3
        canvas.drawBitmap(pattern_stretch, lineWidth1 + lineWidth2 * 2  - dividerWidth - 1 , 0, paint);

        pattern_stretch.recycle();
    }

    private Bitmap bitmapButton;
    private NinePatch ninePatchButton;

    // 绘制资金盘口按钮
    private void drawButton(Canvas canvas) {
        // The button is two thirds of a third of the width wide and 7/10 of the bottom band tall.
        // right and bottom hold its width and height, which centers it in the last area.
        int buttonWidth = lineWidth3 * 2 / 3;
        int buttonHeight = (lineHeight3) * 7 / 10;
        int left = lineWidth3 * 3 - buttonWidth;
        int top = lineHeight1 + lineHeight2;
        int right = buttonWidth - 4;
        int bottom = buttonHeight;
        left = (buttonWidth - right) / 2 + left;
        top = (lineHeight3 - bottom) / 2 + top;

        // The rectangle is created only once and is shared with paintMoreButton, so whichever of
        // the two runs first fixes its bounds.
        if(buttonRect == null){
            buttonRect = new Rect(left, top, left + right, top + bottom);
        }

        // The bitmap and its NinePatch are decoded lazily once and reused on later draws.
        if (bitmapButton == null) {
            //首次创建draw9，创建bitmapButton
            Logger2.log(TAG, "bitmap is null");
            bitmapButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_bottom_normal);
        }

        if (ninePatchButton == null) {
            //得到bitmapButton对应的NinePatch对象
            Logger2.log(TAG, "ninePatchButton is null");
            ninePatchButton = new NinePatch(bitmapButton, bitmapButton.getNinePatchChunk(), null);
        }

        ninePatchButton.draw(canvas, buttonRect);

        //绘制按钮的文字
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(BUTTON_TEXT_SIZE);

        String str = FUND_POSITION;
        int x = left + (right - getStringWidth(str, BUTTON_TEXT_SIZE)) / 2;
        int y = top + bottom / 2 + getFontHeight(BUTTON_TEXT_SIZE) / 2;

        canvas.drawText(str, x, y , paint);
    }

    public Stock getStock() {
        return stock;
    }

    // 上标文字的Y坐标
    private float getUpY(int data) {
        // Raises the baseline by half the glyph box height of paint's current size, so the
        // superscript sits above the title.
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        return data - (fm.bottom - fm.top ) / 2;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    int detailTextWidth;

    private void paintMoreButton(Canvas canvas) {
        //边框
        paint.setColor(more_bg_color);
        paint.setStyle(Paint.Style.STROKE);
        // Draws a 2 px outline, then switches back to FILL so the label and later text are not
        // stroked.
        paint.setStrokeWidth(2);

        // Cached on first use, so later layout changes do not move the button.
        if(buttonRect == null){
            buttonRect = getButtonRect();
        }

        canvas.drawRect(buttonRect, paint);
        //文字
        paint.setStyle(Paint.Style.FILL);

        // Measured at the size left over from the text loop, which paintTextCenterOfTheLine also
        // uses, so the label centers horizontally in the rectangle.
        detailTextWidth = (int) paint.measureText("更多");
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(more_text_color);
        paintTextCenterOfTheLine("更多", buttonRect.left + (buttonRect.width() - detailTextWidth) / 2, buttonRect.top + buttonRect.height() / 2, canvas);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);

        // Resets all 12 colors to the theme value. The next setData overwrites the cells it
        // assigns with converted data colors.
        data_color = new int[]{text_value_color, text_value_color, text_value_color, text_value_color, text_value_color
                , text_value_color, text_value_color, text_value_color, text_value_color, text_value_color
                , text_value_color, text_value_color};
    }

    /**
     * Label drawn on the button by drawButton.
     */
    private final String FUND_POSITION = "资金盘口";

    /**
     * Callback with a single method for a press on the button labelled by FUND_POSITION.
     */
    public static interface OnButtonFundPositionClickListener {
        public void onFundPositionClick();
    }
}
