/*
 * Draws a quote panel of sell levels, new price and buy levels into an offscreen bitmap, which
 * onDraw copies to the screen. The constructor fixes font metrics, baseY and rowSpacing from the
 * subclass hooks initDimensions, initHeaderHeight and initLevelCount. onSizeChanged recomputes the
 * spacing and rebuilds the bitmap, which paint() then fills layer by layer. Values come from a
 * MinuteController and StockGroupPriceData set together through setMinuteController; without them,
 * every value cell shows "--". A touch picks a row index that stays highlighted while the finger
 * is down and, on release, goes through adjustLevel to a value passed to the listener.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.homepage.MinuteController;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 用于交易界面买卖五档的view
 */
public abstract class FiveBSView extends BaseView {

    private static final String TAG3 = "QuoteBSView";
    /**
     * Shown in every value cell while no data is set; subclasses compare against it to pick the
     * neutral style.
     */
    protected static final String placeholder = "--";
    private static final int NO_SELECTION = -1;


    protected Paint paint = null;
    protected int viewWidth = 0;  //视图宽
    private int viewHeight = 0; //视图高
    /**
     * Row height used for touch hit-testing and the selection highlight; see measureText.
     */
    private int textHeight = 0; //文本高度
    protected int headerHeight = 0; //头部标识高度
    protected int textLeft = 5;
    private int rightMargin = 5;
    protected int bottomMargin = 15;
    private int topGap = 15;//顶部间隔
    /**
     * True until the first onSizeChanged; rowSpacing is recomputed from the real size on every
     * size change.
     */
    private boolean sizeInitialized = true;
    /**
     * Set by the subclass in initLevelCount. measureText divides by it and computeRowSpacing
     * divides by levelCount - 1.
     */
    protected int levelCount; // 档位个数

    private String referenceRate = "";//参考汇率

    private MinuteController controller;//分时数据控制器
    private StockGroupPriceData stockGroupPriceData;//股组数据

    /**
     * Row index under the finger, counted from 0, or NO_SELECTION. It indexes rows on screen, not
     * value levels; see adjustLevel.
     */
    private int selectedIndex = NO_SELECTION;

    private FiveBuySellValueListener listener;

    //五档盘口之间空隙
    protected float rowSpacing;

    private float fontHeight;
    //头部高度、顶部间隔与字体高度之和，相当于初始baseline的y值，行与行间隔rowSpacing相同
    protected float baseY;
    /**
     * Theme colors, refreshed by reSkin.
     */
    private int backgroundColor;
    protected int blackColor;
    protected int neutralColor;

    public FiveBSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // width and height still hold the BaseView defaults here, so the layout below is computed
        // for 320 by 480 until onSizeChanged supplies the real size.
        viewWidth = width;
        viewHeight = height;

        paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.smallest_font_size));
        // Order matters: margins come first, then header height and level count, because
        // measureText and baseY read them. These hooks run on the subclass before the subclass
        // constructor's own body.
        initDimensions();
        initHeaderHeight();
        initLevelCount();
        measureText();
        sizeInitialized = true;
        // Height from ascent to descent. If topGap comes to 15 px with header 0 and a font height
        // of 20, baseY is 35, the baseline of the first row position.
        fontHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
        baseY = headerHeight + topGap + fontHeight; //相当于初始baseline的y值
        computeRowSpacing();
        // Loads the current theme colors so the first paint already has them.
        reSkin(SkinManager.getCurrentTheme());

    }

    public void setReferenceRate(String rate) {
        this.referenceRate = rate;
    }

    public String getReferenceRate() {
        return this.referenceRate;
    }

    public FiveBSView(Context context) {
        this(context, null);
    }

    /**
     * Runs from the constructor; GGTFiveBsView calls this and then widens bottomMargin.
     */
    protected void initDimensions() {
        bottomMargin = DensityUtil.dip2px(10.0F);
        topGap = DensityUtil.dip2px(15.0F);
        textLeft = getPaddingLeft();
        rightMargin = DensityUtil.dip2px(3.0F);
    }

    /**
     * 确定一行显示每个字符的高度
     */
    private void measureText() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Takes the larger of the font's top-to-bottom height and an even share of the space below
        // the header. For example, viewHeight 480, header 0 and 13 levels give 480 / 13 = 36,
        // which beats a 20 px font height. This runs only from the constructor, so viewHeight is
        // the 480 default.
        textHeight = (int) (fm.bottom - fm.top);
        // 如果当前[高度-头部高度]除以行数比[字符高度]还大，则使用这样的高度。
        textHeight =
                (viewHeight - headerHeight) / levelCount > textHeight ? (viewHeight - headerHeight) / levelCount
                        : textHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        viewWidth = w;
        height = h;
        viewHeight = h;
        // Every size change recomputes rowSpacing and rebuilds the bitmap.
        if (sizeInitialized || w != oldw || h != oldh) {
            computeRowSpacing();
            sizeInitialized = false;
        }

        // The bitmap is rebuilt on every call, even when the size is unchanged.
        rebuildBitmap();

    }

    private void computeRowSpacing() {
        // Spreads the space between the first baseline and the bottom margin over levelCount - 1
        // gaps. For example, height 600, baseY 40, bottomMargin 20 and 13 levels give (600 - 40 -
        // 20) / 12 = 45 px.
        rowSpacing = (viewHeight - baseY - bottomMargin) / (levelCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap can be missing after a failed allocation or after onDetachedFromWindow
        // recycled it, so it is rebuilt here before being copied to the screen.
        if (bitmap == null || bitmap.isRecycled()) {
            rebuildBitmap();
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    //重建背景位图
    private void rebuildBitmap() {
        // One Canvas is kept for the life of the view and pointed at each new bitmap.
        if (canvas == null) {
            canvas = new Canvas();
        }
        viewWidth = width;
        viewHeight = height;
        if (bitmap != null) {
            // The old bitmap is recycled before the new one is allocated.
            bitmap.recycle();
        }
        try {
            // RGB_565 has no alpha channel, so the bitmap is opaque, and paint() starts by filling
            // the background.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the view keeps no bitmap and nothing is painted; onDraw tries
            // again the next time it runs.
            bitmap = null;
            return;
        }
        canvas.setBitmap(bitmap);
        // Calls back into paint() now that the new bitmap is in place.
        paint();
    }

    @Override
    public void paint() {
        // rebuildBitmap already paints the new bitmap. It leaves bitmap null when allocation
        // fails, in which case there is nothing to draw on.
        if (canvas == null || bitmap == null || bitmap.isRecycled()) {
            rebuildBitmap();
            if (bitmap == null) {
                return;
            }
        }
        viewWidth = width;
        viewHeight = height;
        // Layers go back to front: background, frame, header, selection highlight, row labels,
        // then values. The highlight comes before the text so the text stays on top.
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, width - 1, viewHeight, paint);
        paint.setColor(getResources().getColor(R.color.minute_view_frame_line_color));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(10, 0, width, viewHeight - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paintHeadContent();//头部标识
        paintDrawLineMask(canvas);//画选中行的背景
        paintBuySale5Frame(canvas);//框框
        paintBuySale5(canvas);//数据
    }


    /**
     * 绘制头部标识（各自细节不同）
     */
    public abstract void paintHeadContent();

    public void paintBuySale5Frame(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        // Labels are left-aligned at textLeft, one row every rowSpacing from getInitLastY. The
        // order is the top-price label, sale 5 to sale 1, new price, buy 1 to buy 5, and the
        // bottom-price label: 13 positions in all.
        float lastY = getInitLastY();
        //画名字
        drawTopPriceLabel(lastY);
        //画卖出价格的名字
        paint.setColor(blackColor);
        String[] sells =
                new String[]{getResources().getString(R.string.trade_quote_sale5),
                        getResources().getString(R.string.trade_quote_sale4),
                        getResources().getString(R.string.trade_quote_sale3),
                        getResources().getString(R.string.trade_quote_sale2),
                        getResources().getString(R.string.trade_quote_sale1)};
        for (int i = 0; i < sells.length; i++) {
            lastY = lastY + rowSpacing;
            canvas.drawText(sells[i], textLeft, lastY, paint);
        }
        // 画新价
        paint.setColor(getResources().getColor(R.color.black));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        lastY = lastY + rowSpacing;
        canvas.drawText(getResources().getString(R.string.trade_quote_newprice), textLeft, lastY, paint);
        paint.setTypeface(Typeface.DEFAULT);
        // 画买入价格的名字
        paint.setColor(blackColor);
        String[] buys =
                new String[]{getResources().getString(R.string.trade_quote_buy1),
                        getResources().getString(R.string.trade_quote_buy2),
                        getResources().getString(R.string.trade_quote_buy3),
                        getResources().getString(R.string.trade_quote_buy4),
                        getResources().getString(R.string.trade_quote_buy5)};
        for (int i = 0; i < buys.length; i++) {
            lastY = lastY + rowSpacing;
            canvas.drawText(buys[i], textLeft, lastY, paint);
        }
        // 底部价格的名字
        lastY = lastY + rowSpacing;
        drawBottomPriceLabel(lastY);
    }

    /**
     * These label and price hooks draw nothing by default; among the views shown, only AFiveBsView
     * fills them in.
     */
    protected void drawTopPriceLabel(float y) {
    }

    protected abstract float getInitLastY();

    protected void drawTopPrice(String str, float rightX, float y) {
    }

    ;

    protected void drawBottomPriceLabel(float y) {
    }

    ;

    protected void drawBottomPrice(String str, float rightX, float y) {
    }

    ;

    public void paintBuySale5(Canvas canvas) {
        // Without a controller or price data, the same positions get "--" in both the price and
        // volume columns, in the neutral color.
        if (controller == null || stockGroupPriceData == null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            // Prices are right-aligned at 60% of the width and volumes at the right margin; a 400
            // px wide view ends prices at x = 240.
            float rightX = (float) (viewWidth * 0.6); //右边对齐
            float lastY = getInitLastY();
            // 画最高、信息
            drawTopPrice(placeholder, rightX, lastY);
            // 五档盘口数据
            paint.setColor(neutralColor);
            // 11 rows: five sell levels, the new-price row and five buy levels.
            for (int i = 0; i < 11; i++) {
                lastY = lastY + rowSpacing;
                // 卖出、买入价
                canvas.drawText(placeholder, rightX, lastY, paint);
                // 卖出、买入量
                canvas.drawText(placeholder, viewWidth - rightMargin, lastY, paint);
            }
            // 最低、信息
            lastY = lastY + rowSpacing;
            drawBottomPrice(placeholder, rightX, lastY);

            return;
        }
        // decLen is the number of decimal places PriceFormatter uses for every level price.
        int decLen = controller.getViewData().decLen;
        BuySellFiveRespData buySellFiveRespData = controller.buySellFiveData;
        paint.setTextAlign(Paint.Align.RIGHT);
        float rightX = (float) (viewWidth * 0.6); //右边对齐
        float lastY = getInitLastY();
        // 画最高、信息
        drawTopPrice(stockGroupPriceData.getStrTopPrice(), rightX, lastY);
        // 五档盘口数据
        long[][] sellData =
                new long[][]{
                        {buySellFiveRespData.sale5, buySellFiveRespData.sale5_count},
                        {buySellFiveRespData.sale4, buySellFiveRespData.sale4_count},
                        {buySellFiveRespData.sale3, buySellFiveRespData.sale3_count},
                        {buySellFiveRespData.sale2, buySellFiveRespData.sale2_count},
                        {buySellFiveRespData.sale1, buySellFiveRespData.sale1_count}
                };
        // Both arrays hold {price, volume} pairs. Sells run from level 5 down to 1 and buys from 1
        // to 5, so the two best quotes sit either side of the new-price row.
        long[][] buyData =
                new long[][]{
                        {buySellFiveRespData.buy1, buySellFiveRespData.buy1_count},
                        {buySellFiveRespData.buy2, buySellFiveRespData.buy2_count},
                        {buySellFiveRespData.buy3, buySellFiveRespData.buy3_count},
                        {buySellFiveRespData.buy4, buySellFiveRespData.buy4_count},
                        {buySellFiveRespData.buy5, buySellFiveRespData.buy5_count}
                };

        for (int i = 0; i < sellData.length; i++) {
            lastY = lastY + rowSpacing;
            // Each price is colored against yesterday's close by compareColor; volumes always use
            // the neutral color.
            paint.setColor(compareColor(buySellFiveRespData.yesClosePrice, sellData[i][0])); //颜色判断
            // 卖出、买入价
            canvas.drawText(PriceFormatter.formatPrice(sellData[i][0], decLen), rightX, lastY, paint);
            // 卖出、买入量
            paint.setColor(neutralColor);
            canvas.drawText(formatVolume(sellData[i][1]), viewWidth - rightMargin, lastY, paint);
        }

        // 新价行
        lastY = lastY + rowSpacing;
        // The bold new price is colored through toDirectionColor, and the volume column of this
        // row shows the change rate signed by addPlusSign.
        paint.setColor(toDirectionColor(stockGroupPriceData.getNewPriceColor()));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(stockGroupPriceData.getStrNewPrice(), rightX, lastY, paint);
        canvas.drawText(addPlusSign(stockGroupPriceData.getStrDeltaRate()), viewWidth - rightMargin,
                lastY, paint);
        paint.setTypeface(Typeface.DEFAULT);
        for (int i = 0; i < sellData.length; i++) {
            lastY = lastY + rowSpacing;
            paint.setColor(compareColor(buySellFiveRespData.yesClosePrice, buyData[i][0])); //颜色判断
            // 卖出、买入价
            canvas.drawText(PriceFormatter.formatPrice(buyData[i][0], decLen), rightX, lastY, paint);
            // 卖出、买入量
            paint.setColor(neutralColor);
            canvas.drawText(formatVolume(buyData[i][1]), viewWidth - rightMargin, lastY, paint);
        }
        // 最低、信息
        lastY = lastY + rowSpacing;
        drawBottomPrice(stockGroupPriceData.getStrDownPrice(), rightX, lastY);
    }

    private String formatVolume(long volumn) {
        return PriceFormatter.formatVolume(volumn);
    }

    /**
     * 格式化百分比，带正负号
     */
    private String addPlusSign(String value) {
        // Null gives an empty string. Values starting with "0.00" or already carrying a sign come
        // back unchanged; anything else gets a leading "+".
        if (value == null) {
            return "";
        }
        // For example, "2.15%" becomes "+2.15%", while "0.00%" and "-1.20%" come back as they are.
        if (value.startsWith("0.00")) {
            return value;
        } else if (value.contains("-") || value.contains(PriceFormatter.NEGATIVE_SIGN)) {
            return value;
        } else if (value.contains("+")) {
            return value;
        } else {
            return "+" + value;
        }
    }

    public void paintDrawLineMask(Canvas canvas) {
        // With no selection a fully transparent rectangle is drawn, which leaves the background as
        // it was.
        if (selectedIndex == NO_SELECTION) {
            paint.setColor(getResources().getColor(R.color.transparent));
            canvas.drawRect(textLeft, 0, viewWidth - 5, viewHeight, paint);
        } else {
            float baseY = this.baseY;
            // The highlight runs from half a textHeight above the text's ascent to half a
            // textHeight below the selected row's baseline. For example, baseY 35, rowSpacing 45,
            // index 2, ascent 15 and textHeight 36 give a band from y 92 to y 143.
            int cellHeight = textHeight / 2;
            int baseLineToAscentHeight = getBaseLineToAscentHeight();
            paint.setColor(getResources().getColor(R.color.trade_wudang_selected_bg));
            Logger2.info(TAG3, paint.getTextSize() + ">>>>>>" + textHeight);
            // An index at or past levelCount, such as 11 or 12 in an 11-row view, draws no
            // highlight.
            if (selectedIndex < levelCount) {
                canvas.drawRect(textLeft, (int) (baseY + rowSpacing * (selectedIndex) - baseLineToAscentHeight - cellHeight),
                        viewWidth - rightMargin, rowSpacing * (selectedIndex) + baseY + cellHeight,
                        paint);
            }
        }
    }

    private void updateSelection(float x, float y) {
        //如果横坐标小于该值，不绘制蒙层
        if (x < DensityUtil.dip2px(25.0F)) {
            selectedIndex = NO_SELECTION;
            return;
        }
        // Row 0 covers y from headerHeight + textHeight to baseY + textHeight, and each row i up
        // to 12 covers the next rowSpacing below. With header 0, baseY 35, textHeight 36 and
        // spacing 45, row 0 is 36 to 71 and row 1 is 71 to 116. A y outside every band leaves the
        // previous selectedIndex in place.
        float levelTopY = baseY + textHeight;
        if (y >= headerHeight + textHeight && y <= levelTopY) {
            selectedIndex = 0;
            return;
        }
        for (int i = 1; i <= 12; i++) {
            if (y >= (int) (rowSpacing * (i - 1) + levelTopY) && y <= rowSpacing * i + levelTopY) {
                selectedIndex = i;
                break;
            }
        }
    }

    private void notifySelectedValue() {
        if (selectedIndex == NO_SELECTION) {
            return;
        }
        // The on-screen row index is mapped to a value level by adjustLevel before lookup; with no
        // listener, the value is computed and not passed on.
        String selectedValue = valueAt(adjustLevel(selectedIndex));
        if (listener != null) {
            listener.onSelected(selectedValue);
        }

    }

    /**
     * 五档固定位置上的值内容
     *
     * @param level 0:最高价 1:卖5 2:卖4... 11:买5 12:最低价
     * @return 对应档位的value
     */
    private String valueAt(int level) {
        String value = "";
        // Returns "" when no data is set or when the level is outside 0 to 12.
        if (controller == null || stockGroupPriceData == null) {
            return value;
        }
        int decLen = controller.getViewData().decLen;
        BuySellFiveRespData buySellFiveRespData = controller.buySellFiveData;
        switch (level) {
            case 0:
                value = stockGroupPriceData.getStrTopPrice();
                break;
            case 1:
                value = PriceFormatter.formatPrice(buySellFiveRespData.sale5, decLen);
                break;
            case 2:
                value = PriceFormatter.formatPrice(buySellFiveRespData.sale4, decLen);
                break;
            case 3:
                value = PriceFormatter.formatPrice(buySellFiveRespData.sale3, decLen);
                break;
            case 4:
                value = PriceFormatter.formatPrice(buySellFiveRespData.sale2, decLen);
                break;
            case 5:
                value = PriceFormatter.formatPrice(buySellFiveRespData.sale1, decLen);
                break;
            case 6:
                value = stockGroupPriceData.getStrNewPrice();
                break;
            case 7:
                value = PriceFormatter.formatPrice(buySellFiveRespData.buy1, decLen);
                break;
            case 8:
                value = PriceFormatter.formatPrice(buySellFiveRespData.buy2, decLen);
                break;
            case 9:
                value = PriceFormatter.formatPrice(buySellFiveRespData.buy3, decLen);
                break;
            case 10:
                value = PriceFormatter.formatPrice(buySellFiveRespData.buy4, decLen);
                break;
            case 11:
                value = PriceFormatter.formatPrice(buySellFiveRespData.buy5, decLen);
                break;
            case 12:
                value = stockGroupPriceData.getStrDownPrice();
                break;
        }
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN has no break, so it also runs the ACTION_MOVE branch.
            case MotionEvent.ACTION_DOWN:
                updateSelection(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                updateSelection(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                updateSelection(event.getX(), event.getY());
                // The value is reported before the selection is cleared, so the highlight
                // disappears once the finger lifts.
                notifySelectedValue();
                selectedIndex = NO_SELECTION;
                break;
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = NO_SELECTION;
                break;
        }
        // Every event repaints the bitmap and invalidates, and the view consumes every event by
        // returning true.
        paint();
        invalidate();
        return true;
    }

    /**
     * <p>
     * 功能描述：设置分时数据
     * </p>
     */
    public void setMinuteController(MinuteController controller,
                                    StockGroupPriceData stockGroupPriceData) {
        // Both must be non-null for real values to show; passing either as null switches the panel
        // back to placeholders.
        this.controller = controller;
        this.stockGroupPriceData = stockGroupPriceData;
    }

    /**
     * 比较当前值和比较的值得大小
     */
    private int compareColor(long value, long compareValue) {
        int color = 0;
        // A price of 0, or one equal to the reference, gets blackColor. A price above the
        // reference, such as 1050 against a close of 1000, gets direction_buy, and one below it
        // gets direction_sell.
        if (value != compareValue && compareValue != 0) {
            if (value > compareValue) {
                color = getResources().getColor(R.color.direction_sell);//卖
            } else if (value < compareValue) {
                color = getResources().getColor(R.color.direction_buy);//买
            }
        } else {
            color = blackColor;
        }
        return color;
    }

    /**
     * <p>
     * 功能描述：把白色值变成 黑色
     * </p>
     */
    private int toDirectionColor(int color) {
        // Maps Color.WHITE to blackColor, Color.RED to direction_buy and the constant 0xff00cc00
        // to direction_sell; anything else also falls back to blackColor.
        if (Color.WHITE == color) {
            return blackColor;
        } else if (Color.RED == color) {
            return getResources().getColor(R.color.direction_buy);//涨
        } else if (0xff00cc00 == color) {
            return getResources().getColor(R.color.direction_sell);//跌
        }
        return blackColor;
    }


    @Override
    public void reSkin(SkinTheme theme) {
        // Only these three colors follow the theme; the other colors are read straight from
        // resources at draw time.
        backgroundColor = theme.getColor(R.color.trade_white);
        blackColor = theme.getColor(R.color.important_black);
        neutralColor = theme.getColor(R.color.trade_black);
    }

    public void setFiveBuySellValueListener(FiveBuySellValueListener listener) {
        this.listener = listener;
    }

    /**
     * 获取基线到顶端的距离
     */
    private int getBaseLineToAscentHeight() {
        // ascent is negative in Android font metrics, so it is negated to give the pixels above
        // the baseline.
        float ascent = paint.getFontMetrics().ascent;
        int height = (int) -ascent;
        return height;
    }

    /**
     * 获取五档数据.
     * <p/>
     * 注意：无数据时返回null，需要做非空判断.
     */
    public BuySellFiveRespData getFivePriceData() {
        return controller == null ? null : controller.buySellFiveData;
    }

    /**
     * 获取新价的值.
     */
    public long getNewPrice() {
        // -1 stands for no data, here and in getYesterdayClosePrice.
        return stockGroupPriceData == null ? -1 : stockGroupPriceData.getNewPrice();
    }

    /**
     * 获取昨日收盘价.
     */
    public long getYesterdayClosePrice() {
        return stockGroupPriceData == null ? -1 : stockGroupPriceData.getYesterdayClosePrice();
    }

    protected int adjustLevel(int selectedIndex) {
        // Identity mapping: the on-screen row equals the value level, which fits a layout whose
        // first row is the top price.
        return selectedIndex;
    }

    /**
     * FiveBSView 选中档位值的监听
     *
     */
    public interface FiveBuySellValueListener {

        void onSelected(String value);

    }

    protected abstract void initHeaderHeight();

    protected abstract void initLevelCount();
}
