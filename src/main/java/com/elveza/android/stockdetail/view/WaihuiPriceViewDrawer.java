/*
 * Draws a foreign-exchange quote board onto a Canvas. setData copies a StockGroupPriceData into
 * parallel text and color arrays, and paint lays those arrays out on a grid of columns and rows
 * that the constructor derives from screen width and board height. The large latest price sits
 * top-left with its change below it, two rows of three labelled values fill the columns to the
 * right, and the previous close sits in the bottom band, followed by an outlined "更多" box. One
 * shared Paint serves every helper, and its size, color, alignment and style carry over between
 * calls, so each drawing step sets what it needs before it draws.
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
 * 外汇价格面板
 */
public class WaihuiPriceViewDrawer extends AbsPriceBoardDrawer {

    private final int COMMON_TEXT_COLOR=0xFFBEBEBE;

    private static final String TAG="ZQPriceViewDrawer";

    public StockGroupPriceData ahPriceData;
    protected Logger4 log4j = LoggerFactory.getLogger(TAG);

    /**
     * mWidth is the screen width minus the side margin on both edges, and it is the basis for
     * every column width.
     */
    private int mWidth,mHeight,mScreenHeight;
    private int margin;

    int detailTextWidth;

    private int COMMON_TEXT_SIZE=18,UP_TEXT_SIZE=9,DATA_SIZE1=24,DATA_SIZE2=18,BUTTON_TEXT_SIZE=20;


    private final String FUND_POSITION="资金盘口";
    private Rect buttonRect;
    /**
     * Column widths: lineWidth1 and lineWidth3 are each a third of mWidth, and lineWidth2 is two
     * ninths of it.
     */
    private int lineWidth1,lineWidth2,lineWidth3;
    /**
     * Row heights split mHeight in a 60:40:80 ratio, from top to bottom.
     */
    private int lineHeight1,lineHeight2,lineHeight3;

    private Paint paint=new Paint();
    private NinePatch ninePatchButton;
    private Bitmap bitmapButton;

    private Stock stock;
    private int stockStatus=0;
    boolean needShowAH=false,isBK=false,isQH=false,hasMoreButton=false,isRongzi=false;

    private int WHITE;
    private int[] data_color = {WHITE, WHITE, WHITE,WHITE, WHITE, WHITE,WHITE, WHITE, WHITE,WHITE, WHITE, WHITE};
    private float[] data_size;

    StockGroupPriceData mPriceData = new StockGroupPriceData();
    private String[] data = {"", "", "", "", "", "", "", "", "", "", "", ""};       //data文本值给定初始空字符串
    /**
     * Holds latest price, change amount and change rate for getData, in that order.
     */
    private String[] price ={"","",""};
    private String[] TEXTS = {"", "", "高", "开", "量", "低", "换", "额","总值","流值","市盈","市净"};
    private String[] TEXTS_UP = {"", "","","","","","","","","","TTM",""};
    /**
     * Sized from the twelve-entry field initializer, before the constructor swaps TEXTS for nine
     * entries, so measureTextWidth fills only the first nine slots.
     */
    private int[] TEXTS_WIDTH = new int[TEXTS.length];
    private Bitmap rongziBG=null;
    private boolean buttonClicked=false;
    Context context;

    public WaihuiPriceViewDrawer(Context context) {
        // Each data index now matches the TEXTS label at the same index: open, high, low, volume,
        // spread, amplitude and previous close fill slots 2 to 8.
        data = new String[]{"", "", "", "", "", "", "", "", ""};
        TEXTS_UP = new String[]{"", "","","","","","","","","","",""};
        TEXTS = new String[]{"", "","开","高","低","量","点差","振幅","昨收"};
        WHITE=context.getResources().getColor(R.drawable.white);
        this.context = context;
        DisplayMetrics defaultDisplayMetrics = context.getResources().getDisplayMetrics();
        mWidth = ScreenSize.width;
        mScreenHeight = defaultDisplayMetrics.heightPixels;


        margin = (int) context.getResources().getDimension(R.dimen.stock_detail_bar_pad_side);
        mWidth = (int) (mWidth - margin * 2);

        mHeight = (int) context.getResources().getDimension(R.dimen.quotation_board_height);
        ahHegiht = (int) context.getResources().getDimension(R.dimen.quotation_board_height_ah);

        // Boards on screens 800 px tall or shorter are cut to 80% height; a 180 px board becomes
        // 144.
        if (mScreenHeight <= 800) {
            mHeight = (int) (mHeight * 0.8);
        }

        // For mWidth 900 the columns are 300, 200, 200 and 200 px wide, so the value columns start
        // at x = 300, 500 and 700.
        lineWidth3 = mWidth / 3;
        lineWidth1 = lineWidth3;
        lineWidth2 = mWidth*2/9;
        // For mHeight 180 the rows are 60, 40 and 80 px; for 144 they are 48, 32 and 64 px.
        lineHeight1=mHeight*60/180;
        lineHeight2=mHeight*40/180;
        lineHeight3=mHeight*80/180;


        DATA_SIZE1=(int)context.getResources().getDimension(R.dimen.pricebar_bigtextsize);
        COMMON_TEXT_SIZE=(int)context.getResources().getDimension(R.dimen.pricebar_chinesetextsize);
        DATA_SIZE2=(int)context.getResources().getDimension(R.dimen.pricebar_numbertextsize);
        BUTTON_TEXT_SIZE=(int)context.getResources().getDimension(R.dimen.pricebar_buttontextsize);

        // Only slot 0, the latest price, uses the large size; every other slot uses the number
        // size.
        data_size=new float[]{DATA_SIZE1,DATA_SIZE2,DATA_SIZE2,DATA_SIZE2,DATA_SIZE2,DATA_SIZE2,DATA_SIZE2,DATA_SIZE2,DATA_SIZE2,DATA_SIZE2,DATA_SIZE2,DATA_SIZE2};


        Logger2.print(TAG, lineHeight1 + " " + lineHeight2 + " " + lineHeight3);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String[] getData() {
        return price;
    }

    @Override
    public void setData(StockGroupPriceData data) {

        // A null update is ignored, so the board keeps its previous values and colors.
        if (data != null) {
                setDataDefault(data);
        }
    }

    private void setDataDefault(final StockGroupPriceData priceDataNoticeShow) {
        data[0] = priceDataNoticeShow.getStrNewPrice();
        data_color[0] = (int)priceDataNoticeShow.getNewPriceColor();
        // Change rate and change amount share one string, joined by five spaces, and it is drawn
        // centered under the price.
        data[1] = priceDataNoticeShow.getStrDeltaRate() + "     "
                + priceDataNoticeShow.getStrDeltaPrice();
        data_color[1] = (int)priceDataNoticeShow.getNewPriceColor();
        data[2] = priceDataNoticeShow.getStrOpenPrice();
        data_color[2] = (int)priceDataNoticeShow.getOpenPriceColor();
        data[3] = priceDataNoticeShow.getStrHighPrice();
        data_color[3] = (int)priceDataNoticeShow.getHighPriceColor();
        data[4] = priceDataNoticeShow.getStrLowPrice();
        data_color[4] = (int)priceDataNoticeShow.getLowPriceColor();
        data[5] = priceDataNoticeShow.getStrAmount();
        data_color[5] = (int)priceDataNoticeShow.getAmountColor();
        data[6] = priceDataNoticeShow.getDiancha();
        // Spread, amplitude and previous close reuse the volume color.
        data_color[6] = (int)priceDataNoticeShow.getAmountColor();
        data[7] = priceDataNoticeShow.getZhenfu();
        data_color[7] = (int)priceDataNoticeShow.getAmountColor();
        data[8] = priceDataNoticeShow.getStrYesterdayClosePrice();
        data_color[8] = (int)priceDataNoticeShow.getAmountColor();


        // These are copied before the placeholder loop, so getData can return null or empty
        // strings where the board shows "—".
        price[0] = priceDataNoticeShow.getStrNewPrice();
        price[1] = priceDataNoticeShow.getStrDeltaPrice();
        price[2] = priceDataNoticeShow.getStrDeltaRate();



        // Colors are read fresh from the bean on every call before convertColor runs, so repeated
        // updates never convert a color twice.
        for (int i = 0; i < data.length; i++) {
            if ((null == data[i]) || data[i].equals("")) {
                data[i] = "—";
            }

            data_color[i]=convertColor(data_color[i]);

        }

        this.mPriceData = priceDataNoticeShow;
    }


    @Override
    public void paint(Canvas canvas) {
        // Labels are measured first, then values are drawn, then the outlined box goes on top.
        measureTextWidth();
        paintAllTextDefault(canvas);
        paintMoreButton(canvas);

    }



    private void paintAllTextDefault(Canvas canvas) {

        // Indices match data: 0 is the column-1 center, 1 is centered under it by its own width,
        // 2–4 and 5–7 start at the three value columns, and 8 starts near the left edge.
        int[] xs = {
                lineWidth1/2,(lineWidth1-getStringWidth(data[1],DATA_SIZE2))/2,lineWidth1,lineWidth1 + lineWidth2, lineWidth1 + lineWidth2 * 2,
                lineWidth1, lineWidth1 + lineWidth2, lineWidth1 + lineWidth2 * 2,
                getFontHeight(COMMON_TEXT_SIZE),lineWidth3-getFontHeight(COMMON_TEXT_SIZE)*2, lineWidth3 + lineWidth2-getFontHeight(COMMON_TEXT_SIZE), lineWidth3 + lineWidth2 * 2-getFontHeight(COMMON_TEXT_SIZE)};
        // Row-one values are lifted by the difference in font heights minus 2; for sizes 24 and 18
        // that is 18 − 14 − 2 = 2 px above lineHeight1.
        int[] ys = {
                lineHeight1, lineHeight1 + lineHeight2,
                lineHeight1 - (getFontHeight(DATA_SIZE1)-getFontHeight(DATA_SIZE2)-2), lineHeight1 - (getFontHeight(DATA_SIZE1)-getFontHeight(DATA_SIZE2)-2), lineHeight1 - (getFontHeight(DATA_SIZE1)-getFontHeight(DATA_SIZE2)-2),
                lineHeight1 + lineHeight2, lineHeight1 + lineHeight2, lineHeight1 + lineHeight2,
                lineHeight1+lineHeight2+lineHeight3/2+getFontHeight(COMMON_TEXT_SIZE)/2,
                lineHeight1+lineHeight2+lineHeight3/2+getFontHeight(COMMON_TEXT_SIZE)/2,lineHeight1+lineHeight2+lineHeight3/2+getFontHeight(COMMON_TEXT_SIZE)/2,lineHeight1+lineHeight2+lineHeight3/2+getFontHeight(COMMON_TEXT_SIZE)/2};


        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // A separate small paint draws the superscript tags, so the shared paint keeps the label
        // size.
        Paint tempPaint=new Paint();
        tempPaint.setTextSize(UP_TEXT_SIZE);
        tempPaint.setColor(text_field_color);

        for (int i = 0; i < data.length; i++) {
            float x=xs[i];
            // Slot 0 keeps the CENTER alignment set above, while every later slot draws
            // left-aligned, advancing x past the label and then the superscript.
            if(i>=1){
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(TEXTS[i], x, ys[i], paint);
                float uppart=x+paint.measureText(TEXTS[i]);
                canvas.drawText(TEXTS_UP[i], uppart, getUpY(ys[i]), tempPaint);
                x=uppart+tempPaint.measureText(TEXTS_UP[i]);
                // Slot 1 has an empty label, so it gets no colon.
                if(i>1){
                    canvas.drawText(":", x, ys[i], paint);
                    x+=paint.measureText(":");
                }

            }
            paint.setColor(data_color[i]);
            paint.setTextSize(data_size[i]);
            canvas.drawText(data[i], x, ys[i], paint);

            // Restores the label style so the next slot's label is not drawn in the previous
            // value's color or size.
            paint.setColor(text_field_color);
            paint.setTextSize(COMMON_TEXT_SIZE);

        }

    }

    /**
     * paintMoreButton caches this rect on its first draw, so the box outline is stroked around a
     * zero-size rect at (-100, -100).
     */
    @Override
    public Rect getButtonRect() {

        int bufferleft=lineWidth1 + lineWidth2*2,buffertop=lineHeight1 + lineHeight2+(lineHeight3-getFontHeight(COMMON_TEXT_SIZE))/2-10,
                bufferright=bufferleft+(int)(lineWidth2*0.8f),bufferbottom=(int)(buffertop+ahHegiht*0.6f);
        // 按钮区域置于屏幕外
        return new Rect(-100,-100,-100,-100);
    }

    private void paintTextCenterOfTheLine(final String text, final float x, final float y, Canvas canvas) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Moves the baseline so the glyph box is centered on y; with top −20 and bottom 5 the
        // baseline is y + 12.5 − 5 = y + 7.5.
        canvas.drawText(text, x, y + ((bottom - top) / 2) - bottom, paint);
    }

    public int getFontHeight (float fontSize)
    {
        // Height is estimated as three quarters of the size, rounded up: 18 gives 14 and 24 gives
        // 18.
        int hight=(int) Math.ceil(3*fontSize/4);

        return hight;
    }

    private int getStringWidth(final String text, final float size) {
        int width = 0;

        float orisize = paint.getTextSize();

        // The shared paint size is changed only for the measurement and put back afterward, so
        // callers keep their current size.
        if (orisize != size) {
            paint.setTextSize(size);
        }

        // Null or empty text measures as 0.
        if (text != null && text.length() > 0) {
            width = (int)Math.ceil(paint.measureText(text));
        }

        if (orisize != size) {
            paint.setTextSize(orisize);
        }

        return width;
    }

    private void measureTextWidth() {
        for (int i = 0; i < TEXTS.length; i++) {
            // Every label is measured at the common label size.
            TEXTS_WIDTH[i] = (int)Math.ceil(getStringWidth(TEXTS[i], COMMON_TEXT_SIZE));
        }
    }

    private void drawDivideLine(Canvas canvas) {
        // The resource is decoded and scaled to the height of the top two rows on every call, and
        // then drawn one pixel left of each column's right boundary.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.stock_detail_titlebar_divide);
        int bm_width = bm.getWidth();
        Bitmap newbm = Bitmap.createScaledBitmap(bm, bm_width, lineHeight1 + lineHeight2, false);
        canvas.drawBitmap(newbm, lineWidth1 - bm_width - 1, 0.f, paint);
        canvas.drawBitmap(newbm, lineWidth1 + lineWidth2 - bm_width - 1, 0.f, paint);
        canvas.drawBitmap(newbm, lineWidth1 + lineWidth2 * 2 - bm_width - 1, 0.f, paint);
        newbm.recycle();
    }

    private void drawButton(Canvas canvas) {
        // The button fills the right two thirds of the last third of the width; for lineWidth3 300
        // it is 200 px wide from x = 700, inset 2 px on each side, and 70% of the bottom row tall.
        int temwidth = lineWidth3 * 2 / 3;
        int temheight = lineHeight3;

        int left = lineWidth3 * 3 - temwidth;
        int top = lineHeight1 + lineHeight2;

        int button_width = temwidth - 4;
        int button_height = temheight * 7 / 10;
        int button_x = left + (temwidth - button_width) / 2;
        int button_y = top + (temheight - button_height) / 2;

        // The rect, bitmap and nine-patch are each built only on the first call and reused
        // afterward, so later changes to the layout do not move the button.
        if (null == buttonRect) {
            buttonRect = new Rect(button_x, button_y,
                    button_x + button_width, button_y
                    + button_height);
        }

        if (null == bitmapButton) {
            Logger2.print(TAG, "bitmap is null");
            bitmapButton = BitmapFactory.decodeResource(context.getResources(),  R.drawable.bg_bottom_normal);
        }

        if (null == ninePatchButton) {
            Logger2.print(TAG, "ninePatchButton is null");
            ninePatchButton = new NinePatch(bitmapButton,
                    bitmapButton.getNinePatchChunk(),
                    null);
        }
        ninePatchButton.draw(canvas, buttonRect);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(BUTTON_TEXT_SIZE);
        // Text is centered horizontally by its measured width and vertically by the estimated font
        // height.
        canvas.drawText(FUND_POSITION, button_x + (button_width - getStringWidth(FUND_POSITION, BUTTON_TEXT_SIZE)) / 2,
                button_y + button_height / 2 + getFontHeight(BUTTON_TEXT_SIZE) / 2, paint);

    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    private float getUpY(final int y) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Raises y by half of the current paint's font-metric span, which places the superscript
        // tags above the label baseline.
        return y - ((bottom - top) / 2);

    }

    private void paintMoreButton(Canvas canvas){

        paint.setColor(more_bg_color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        // The rect is fetched once and then reused on every later paint.
        if (buttonRect == null){
            buttonRect = (Rect)getButtonRect();
        }
        canvas.drawRect(buttonRect, paint);

        paint.setStyle(Paint.Style.FILL);
        // Measured at whatever text size the shared paint still holds from the last slot drawn in
        // paintAllTextDefault.
        detailTextWidth = (int) (paint.measureText("更多"));

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(more_text_color);
        paintTextCenterOfTheLine("更多", buttonRect.left + (buttonRect.width()- detailTextWidth) / 2, buttonRect.top + (buttonRect.height()) / 2, canvas);
    }


    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);

        // Every value slot takes the new skin's value color until the next setData replaces the
        // colors.
        data_color = new int[]{text_value_color, text_value_color, text_value_color,text_value_color, text_value_color, text_value_color,text_value_color, text_value_color, text_value_color,text_value_color, text_value_color, text_value_color};

    }

    /**
     * Callback with a single method for clicks on the fund-position button.
     */
    public interface OnButtonFundPositionClickListener{
            /**
             * 资金盘口点击事件
             */
            public void onFundPositionClick();

        }
}
