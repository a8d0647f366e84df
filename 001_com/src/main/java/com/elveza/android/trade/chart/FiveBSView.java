/*
 * Draws an order-book panel into an offscreen bitmap, and onDraw copies that bitmap to the screen.
 * The panel has five sell levels, then the latest price, then five buy levels, each with a price
 * and a count. The constructor sets the layout through subclass hooks (header height, row count,
 * first baseline) and derives row spacing from the view height; onSizeChanged recomputes that
 * spacing and rebuilds the bitmap. drawContent repaints in a fixed order: background, header,
 * selection band, labels, values. A touch maps its Y position to a row index, and on release the
 * row's formatted value goes to the listener and the selection is cleared. Prices and counts come
 * from the controller and price data passed to setData; without both, every value cell shows "--".
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.MinuteController;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 专业买卖五档图
 */
public abstract class FiveBSView extends BaseView {
    /** 自定义接口 **/
    public interface FiveBuySellListener {
        /*
         * 盘口数据任一行被选定
         */
        void onSelected(boolean isTop, boolean isDown, String valueStr);
    }

    /** 画笔对象 **/
    protected Paint paint = null;
    /** 画布宽 **/
    protected int viewWidth = 0;

    /** 盘口数据一行的高度 **/
    protected float rowHeight;
    /** 画布距顶的Y轴开始高度 **/
    protected float contentTop; // bsHead bsLable valueHeight
    /** 总行数 **/
    protected int levelCount;

    /** 文字行高 **/
    private float lineHeight;
    /** 画布高 **/
    private int viewHeight = 0;
    /** 一行文字的高度 **/
    private int textHeight = 0;
    /** 头部Header高度 **/
    protected int headerHeight = 0;
    /** 左边Padding **/
    protected int leftPadding = 5;
    /** 右边Padding **/
    private int rightInset = 5;
    /** 尾部Footer高度 **/
    protected int footerSpace = 15;
    /** 文字Label之间的间隔高度 **/
    private int labelSpace = 15;
    /** 是否需要layout **/
    private boolean needsLayout = true;
    /** 参考汇率 **/
    private String referenceRate = "";
    /** 选中行......-1, 卖五 1  ........ 买五 11 **/
    private int selectedIndex = -1;
    /** 背景色 **/
    private int backgroundColor;
    /** 文字Label颜色 **/
    protected int textColor;
    /** 数据刷新颜色 **/
    protected int valueColor;
    /** 盘口数据 **/
    private MinuteController controller;

    /** 其它的盘口数据 **/
    private StockGroupPriceData priceData;
    /** 五档图买卖监听 **/
    private FiveBuySellListener listener;

    /**
     * The order of calls matters. initLayout and initLevelCount must set headerHeight and
     * levelCount before computeTextHeight divides by levelCount, and before contentTop and
     * rowHeight are derived from them. These hooks run before any subclass constructor body or
     * subclass field initializer.
     */
    public FiveBSView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewWidth = this.width;
        this.viewHeight = this.height;
        paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.smallest_font_size));
        initDimensions();
        initLayout();
        initLevelCount();
        computeTextHeight();
        needsLayout = Boolean.TRUE;
        lineHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;// 文字的行高
        // The first row's baseline sits one text line plus labelSpace below the header; e.g.
        // header 180, labelSpace 45 and lineHeight 30 give contentTop 255.
        contentTop = headerHeight + labelSpace + lineHeight;
        computeRowSpacing();
        // reSkin only stores colors, and it runs last so they are set before anything is drawn.
        reSkin(SkinManager.getTheme());
    }

    // 设置参考汇率
    public void setReferenceRate(String rate) {
        // Only stores the value; GGTFiveBsView.drawHeader reads it through getReferenceRate on the
        // next drawContent, and nothing is repainted here.
        referenceRate = rate;
    }

    /**
     * 返回参考汇率
     */
    public String getReferenceRate() {
        return referenceRate;
    }

    public FiveBSView(Context context) {
        // Passes null attributes to the two-argument constructor so both paths share the same
        // setup.
        this(context, null);
    }

    /**
     * 部分维度尺寸初使化
     */
    protected void initDimensions() {
        // Converts spacings to pixels at run time; leftPadding takes the view's own left padding,
        // so labels and the selection band start there. GGTFiveBsView calls this first and then
        // enlarges footerSpace.
        footerSpace = DensityUtil.dp(10f);
        labelSpace = DensityUtil.dp(15f);
        leftPadding = this.getPaddingLeft();
        rightInset = DensityUtil.dp(3);
    }

    /**
     * Template Methods
     * ================================================================================
     */
    protected abstract void initLayout();

    /**
     * Must leave levelCount at 2 or more: computeRowSpacing divides by levelCount - 1, which would
     * make rowHeight infinite at 1, and computeTextHeight's integer division by 0 would throw.
     */
    protected abstract void initLevelCount();

    /**
     * Called by drawContent after the background and border and before the selection band; it
     * draws on the shared canvas field, which targets the bitmap.
     */
    public abstract void drawHeader();

    /**
     * Must return the Y one row above the first baseline, because drawLabels and drawValues add
     * rowHeight before drawing each row.
     */
    protected abstract float getInitLastY();

    // end 模板方法################

    /**
     * 计算一行文字的高度
     */
    private void computeTextHeight() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // Takes the larger of the font height and an equal share of the height below the header.
        // E.g. viewHeight 440, headerHeight 0 and levelCount 11 give a share of 40, which beats a
        // font height of 20. The share uses integer division and the size known at construction.
        textHeight = (viewHeight - headerHeight) / levelCount > textHeight ? (viewHeight - headerHeight) / levelCount : textHeight;
    }

    /**
     * 当view的尺寸大小发生变化
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps BaseView's width/height and this class's copies in step: recreateBitmap sizes the
        // bitmap from width/height, while the drawing code reads viewWidth/viewHeight.
        this.width = w;
        this.viewWidth = w;
        this.height = h;
        this.viewHeight = h;
        // Row spacing is recomputed on every size change, and a new bitmap is created.
        if (needsLayout || w != oldw || h != oldh) {
            computeRowSpacing();
            needsLayout = Boolean.FALSE;
        }
        recreateBitmap();
    }

    /**
     * 根据空间的长 度计算五档图的行间距
     */
    private void computeRowSpacing() {
        // Fits levelCount baselines from contentTop down to viewHeight - footerSpace. E.g.
        // viewHeight 400, contentTop 60, footerSpace 20 and levelCount 11 give 320 / 10 = 32, so
        // the last baseline lands at 60 + 10 × 32 = 380.
        rowHeight = (viewHeight - contentTop - footerSpace) / (levelCount - 1);// 显示行数-1
    }

    // ############### drawing related methods ###############
    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilds and repaints the bitmap when it is missing or recycled. If allocation fails the
        // bitmap stays null, and only super.onDraw runs.
        if (bitmap == null || bitmap.isRecycled()) {
            recreateBitmap();
        }

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        super.onDraw(canvas);
    }

    private void recreateBitmap() {
        // The canvas is created once and reused; only its target bitmap changes.
        if (this.canvas == null) {
            this.canvas = new Canvas();
        }
        this.viewWidth = width;
        this.viewHeight = height;
        // The old bitmap is recycled before the new one is allocated, and the try block then
        // either replaces the field or sets it to null.
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        try {
            this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError err) {
            // On OutOfMemoryError nothing is drawn; onDraw and drawContent try the allocation
            // again on their next call.
            this.bitmap = null;
            return;
        }
        this.canvas.setBitmap(this.bitmap);
        // Fills the new bitmap with current content before onDraw copies it.
        drawContent();
    }

    /**
     * 绘制五档图
     */
    public void drawContent() {
        // recreateBitmap already calls back into this method after allocating, so when the bitmap
        // was missing the rest of this run paints it a second time. If allocation failed, nothing
        // is drawn.
        if (canvas == null || bitmap == null || bitmap.isRecycled()) {
            recreateBitmap();
            if (bitmap == null) {
                return;
            }
        }
        this.viewWidth = width;
        this.viewHeight = height;
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // Fills the whole bitmap with the background color, then strokes a border whose left edge
        // is dp(3) in and whose right and bottom edges are one pixel inside.
        canvas.drawRect(0, 0, width, viewHeight, paint);
        paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_9));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(DensityUtil.dp(3), 0, width - 1, viewHeight - 1, paint);
        paint.setStyle(Paint.Style.FILL);

        drawHeader();
        // The selection band is painted before labels and values so the text lies on top of it.
        drawSelection(canvas);
        drawLabels(canvas);
        drawValues(canvas);
    }

    /**
     * 绘制文字label
     */
    public void drawLabels(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);

        // Each row adds rowHeight before drawing, so the first baseline is getInitLastY() +
        // rowHeight; both subclasses return contentTop - rowHeight, which puts it at contentTop.
        float lastY = getInitLastY();// 第一个y坐标值,模板方法
        onLabelsStart(lastY); // 在Label渲染开始前,
        paint.setColor(textColor);// 绘制卖五...卖一

        // Sell labels run from level five down to level one, so level one sits directly above the
        // latest-price row.
        String[] sales = new String[]{getResources().getString(R.string.trade_quote_sale5), getResources().getString(R.string.trade_quote_sale4), getResources().getString(R.string.trade_quote_sale3),
                getResources().getString(R.string.trade_quote_sale2), getResources().getString(R.string.trade_quote_sale1)};

        for (int i = 0; i < sales.length; i++) {
            lastY += rowHeight; // y值累加
            canvas.drawText(sales[i], leftPadding, lastY, paint);
        }
        // 绘制最新价

        paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_15_1));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        lastY += rowHeight; // y值累加
        canvas.drawText(getResources().getString(R.string.trade_quote_newprice), leftPadding, lastY, paint);
        // Resets the typeface so the buy labels, and later drawValues, are not bold.
        paint.setTypeface(Typeface.DEFAULT);

        // 绘制买一...买五
        paint.setColor(textColor);

        String[] buys = new String[]{getResources().getString(R.string.trade_quote_buy1), getResources().getString(R.string.trade_quote_buy2), getResources().getString(R.string.trade_quote_buy3),
                getResources().getString(R.string.trade_quote_buy4), getResources().getString(R.string.trade_quote_buy5)};

        for (int i = 0; i < buys.length; i++) {
            lastY += rowHeight; // y值累加
            canvas.drawText(buys[i], leftPadding, lastY, paint);
        }
        // onLabelsEnd gets the Y one row below the last buy label.
        lastY += rowHeight;// y值累加
        onLabelsEnd(lastY); // 在Label渲染结束后
    }

    /**
     * 在Label渲染开始前调用，y 为当前y值
     */
    protected void onLabelsStart(float y) {

    }

    /**
     * 在Label渲染结束后调用，y 为当前y值
     */
    protected void onLabelsEnd(float y) {

    }

    /**
     * Hook called by drawValues with the top price, or "--", at the Y one row above the first row;
     * it does nothing here.
     */
    protected void drawHeaderText(String valueStr, float x, float y) {

    }

    /**
     * 绘制盘口价格数据
     */
    public void drawValues(Canvas canvas) {
        // Without both the controller and the price data, each price and count cell gets "--" on
        // the same 11 rows as the labels.
        if (controller == null || priceData == null) {    // 无盘口数据时全部显示--
            paint.setTextAlign(Paint.Align.RIGHT);
            // Prices are right-aligned at 60% of the width and counts at the right inset, which
            // forms two columns.
            float startX = (float) (viewWidth * 0.6);

            float lastY = getInitLastY(); // 第一个y坐标值
            drawHeaderText("--", startX, lastY);

            paint.setColor(this.valueColor);
            for (int i = 0; i < 11; i++) {
                lastY += rowHeight; // y值累加
                canvas.drawText("--", startX, lastY, paint);
                canvas.drawText("--", viewWidth - rightInset, lastY, paint);
            }
            // The increment inside the argument moves lastY one row below the last buy row before
            // the footer hook receives it.
            drawFooterText("--", startX, lastY += rowHeight);

            return;
        }
        int decLen = controller.getViewData().decLen;
        BuySellFiveRespData fivePrice = controller.buySellFive;

        paint.setTextAlign(Paint.Align.RIGHT);
        float startX = (float) (viewWidth * 0.6);

        float lastY = getInitLastY(); // 第一个y坐标值
        // 绘制五档数据
        drawHeaderText(priceData.getStrTopPrice(), startX, lastY);

        // 五卖
        long[][] sales = new long[][]{
                new long[]{fivePrice.sale5, fivePrice.sale5_count},
                new long[]{fivePrice.sale4, fivePrice.sale4_count},
                new long[]{fivePrice.sale3, fivePrice.sale3_count},
                new long[]{fivePrice.sale2, fivePrice.sale2_count},
                new long[]{fivePrice.sale1, fivePrice.sale1_count}};

        // Each pair holds a level's price and its count. The price is colored by comparison with
        // the previous close, and the count is drawn in valueColor.
        for (int i = 0; i < sales.length; i++) {
            lastY += rowHeight; // y值累加
            // getCompareColor receives the previous close first and the level price second. A zero
            // price gets textColor, a price above the close gets em_skin_color_20, and one below
            // gets em_skin_color_19_1; e.g. close 1000 and level 1010 give em_skin_color_20.
            paint.setColor(getCompareColor(fivePrice.yesClosePrice, sales[i][0]));
            canvas.drawText(NumberFormatUtil.formatLongOrDash(sales[i][0], decLen), startX, lastY, paint);

            paint.setColor(this.valueColor);
            canvas.drawText(formatCount(sales[i][1]), viewWidth - rightInset, lastY, paint);
        }
        // 绘制最新价
        paint.setColor(mapColor(priceData.getNewPriceColor()));
        // The latest-price row is bold and shows the change rate in the count column.
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        lastY += rowHeight; // y值累加
        canvas.drawText(priceData.getStrNewPrice(), startX, lastY, paint);
        canvas.drawText(addPlusSign(priceData.getStrDeltaRate()), viewWidth - rightInset, lastY, paint);

        // Clears bold before the buy rows.
        paint.setTypeface(Typeface.DEFAULT);

        long[][] buys;

        // 五买
        buys = new long[][]{
                new long[]{fivePrice.buy1, fivePrice.buy1_count},
                new long[]{fivePrice.buy2, fivePrice.buy2_count},
                new long[]{fivePrice.buy3, fivePrice.buy3_count},
                new long[]{fivePrice.buy4, fivePrice.buy4_count},
                new long[]{fivePrice.buy5, fivePrice.buy5_count}};

        // The bound reuses sales.length, which equals buys.length (five).
        for (int i = 0; i < sales.length; i++) {
            lastY += rowHeight; // y值累加
            paint.setColor(getCompareColor(fivePrice.yesClosePrice, buys[i][0]));
            canvas.drawText(NumberFormatUtil.formatLongOrDash(buys[i][0], decLen), startX, lastY, paint);

            paint.setColor(this.valueColor);
            canvas.drawText(formatCount(buys[i][1]), viewWidth - rightInset, lastY, paint);
        }
        // The footer hook gets the Y one row below buy level five.
        drawFooterText(priceData.getStrDownPrice(), startX, lastY += rowHeight);
    }

    protected void drawFooterText(String valueStr, float x, float y) {

    }

    // 数量格式化
    private String formatCount(long amount) {
        return NumberFormatUtil.formatAmount(amount);
    }

    // 增益幅度加"+"号
    private String addPlusSign(String value) {
        // Null becomes "" so drawText never receives null.
        if (value == null) {
            return "";
        }
        // Adds "+" only when the text carries no sign or dash placeholder and does not start with
        // "0.00"; e.g. "1.25%" becomes "+1.25%", while "-0.50%", "0.00%" and "+2%" stay unchanged.
        if (!value.startsWith("0.00") && !value.contains("-") && !value.contains(NumberFormatUtil.DASH) && !value.contains("+")) {
            value = "+" + value;
        }
        return value;
    }

    /**
     * 绘制选中行
     */
    public void drawSelection(Canvas canvas) {
        if (selectedIndex == -1) {
            paint.setColor(getResources().getColor(R.color.transparent));
            canvas.drawRect(leftPadding, 0, viewWidth - 5, viewHeight, paint);
        } else {
            //1. 计算选中行起始及结束的Y坐标
            float startY = this.contentTop;
            // Half the text height pads the band above and below the text.
            int halfOfTextHeight = textHeight / 2;
            int baseLineToAscentHeight = getBaseLineToAscentHeight();

            paint.setColor(SkinManager.getTheme().getColor(R.color.em_skin_color_11));
            Logger2.log("QuoteBSView", paint.getTextSize() + ">>>>>>" + textHeight);

            // Indices at or above levelCount draw no band, so with 11 levels the indices 11 and 12
            // that updateSelection can produce are never highlighted.
            if (selectedIndex < levelCount) {
                // For row i the band runs from the baseline contentTop + rowHeight × i, raised by
                // the ascent and half the text height, down to half the text height below it. E.g.
                // contentTop 60, rowHeight 32, i = 2, ascent 15 and textHeight 40 give 89 to 144.
                int x = (int) (startY + rowHeight * selectedIndex - baseLineToAscentHeight - halfOfTextHeight);
                float y = halfOfTextHeight + (startY + rowHeight * selectedIndex);

                //2.绘制
                canvas.drawRect(leftPadding, x, viewWidth - rightInset, y, paint);
            }
        }
    }


    // 更新选中行
    private void updateSelection(float x, float y) {
        // Touches within dp(25) of the left edge clear the selection.
        if (x < DensityUtil.dp(25)) {
            selectedIndex = -1;
        } else {
            float startY = this.contentTop;
            // bottomY closes the index-0 band one textHeight below contentTop, and indices 1–12
            // follow in rowHeight steps.
            float bottomY = startY + textHeight;
            // 以下为显示行号对应数据索引，-1为不显示数据,0为最新行，否则为：1-卖5, 2-卖4... 11-买5
            if (y >= headerHeight + textHeight && y <= bottomY) {
                selectedIndex = 0;
            } else {
                // Bands are tested in order and the loop breaks at the first match, so a Y on a
                // shared edge takes the lower index. E.g. bottomY 100 and rowHeight 32 put y = 150
                // in [132, 164], index 2. A Y outside every band leaves selectedIndex unchanged.
                for (int index = 1; index <= 12; index++) {
                    if (y >= (int) (bottomY + rowHeight * (index - 1)) && y <= bottomY + rowHeight * index) {
                        selectedIndex = index;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Maps a touch index to the index getValueAt expects; it is the identity here, and both
     * subclasses add one.
     */
    protected int adjustIndex(int selectedIndex) {
        return selectedIndex;
    }

    /**
     * 向listener  通知选中行的数据
     */
    private void notifyListener() {
        if (selectedIndex != -1) {
            int indexToShow = adjustIndex(selectedIndex);
            // getValueAt sets the first flag for index 0 (top price) and the second for index 12
            // (bottom price); both stay false otherwise.
            boolean[] ruleFlags = new boolean[]{false, false};// 最上面的一行，最下面的一行
            String value = getValueAt(indexToShow, ruleFlags);
            if (listener != null) {
                listener.onSelected(ruleFlags[0], ruleFlags[1], value);
            }
        }
    }

    /**
     * 根据行号获取显示数据
     */
    private String getValueAt(int selectedIndex, boolean[] titleFlag) {
        // Returns "" when data is missing or the index lies outside 0–12; the parameter hides the
        // selectedIndex field.
        String value = "";
        if (controller == null || priceData == null) {
            return value;
        }
        int decLen = controller.getViewData().decLen;
        BuySellFiveRespData fivePrice = controller.buySellFive;
        // 1–5 map to sell levels five to one, 6 to the latest price, and 7–11 to buy levels one to
        // five, formatted as in drawValues.
        switch (selectedIndex) {
            /**
             * 当index为0时，代表顶部价格
             */
            case 0:
                value = priceData.getStrTopPrice();
                // The length check keeps the flag write inside the array.
                if (titleFlag != null && titleFlag.length == 2) {
                    titleFlag[0] = true;
                }
                break;
            /** 1-卖5* */
            case 1:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.sale5, decLen);
                break;
            /** 2-卖4* */
            case 2:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.sale4, decLen);
                break;
            /** 3-卖3* */
            case 3:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.sale3, decLen);
                break;
            /** 4-卖2* */
            case 4:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.sale2, decLen);
                break;
            /** 5-卖1* */
            case 5:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.sale1, decLen);
                break;
            /** 6-最新* */
            case 6:
                value = priceData.getStrNewPrice();
                break;
            /** 7-买1* */
            case 7:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.buy1, decLen);
                break;
            /** 8-买2* */
            case 8:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.buy2, decLen);
                break;
            /** 9-买3* */
            case 9:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.buy3, decLen);
                break;
            /** 10-买4* */
            case 10:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.buy4, decLen);
                break;
            /** 11-买5* */
            case 11:
                value = NumberFormatUtil.formatLongOrDash(fivePrice.buy5, decLen);
                break;
            /** 12-底部价格* */
            case 12:
                value = priceData.getStrDownPrice();
                if (titleFlag != null && titleFlag.length == 2) {
                    titleFlag[1] = true;
                }
                break;
        }
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // ACTION_DOWN has no break and falls through to ACTION_MOVE, so a press computes the
            // selection twice with the same result.
            case MotionEvent.ACTION_DOWN:
                updateSelection(event.getX(), event.getY());
            case MotionEvent.ACTION_MOVE:
                updateSelection(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // On release the final position picks the row, the listener is told, and the
                // selection is cleared so the repaint below removes the band.
                updateSelection(event.getX(), event.getY());
                notifyListener();
                selectedIndex = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                break;
        }
        // Every event, including actions not listed, repaints the bitmap and schedules onDraw.
        drawContent();
        invalidate();
        // Returning true consumes the press, so this view keeps getting the move and up events of
        // the gesture.
        return true;
    }

    /**
     * 供外部数据填充，在onDraw之前调用
     */
    public void setData(MinuteController controller, StockGroupPriceData stockGroupPriceData) {
        // Only stores references and repaints nothing; the data shows at the next drawContent,
        // such as after a touch or size change.
        this.controller = controller;
        priceData = stockGroupPriceData;
    }

    /**
     * Returns textColor when the arguments match or the second is 0, em_skin_color_19_1 when the
     * first is larger, and em_skin_color_20 when it is smaller.
     */
    private int getCompareColor(long price, long lastClosePrice) {
        int textColor = 0;
        if (price == lastClosePrice || lastClosePrice == 0) {
            textColor = this.textColor;
        } else if (price > lastClosePrice) {
            textColor = SkinManager.getTheme().getColor(R.color.em_skin_color_19_1);
        } else if (price < lastClosePrice) {
            textColor = SkinManager.getTheme().getColor(R.color.em_skin_color_20);
        }
        return textColor;
    }

    private int mapColor(int newPriceColor) {

        // -1 and any value not listed give textColor; -65536 gives em_skin_color_20 and -16724992
        // gives em_skin_color_19_1, the same pair getCompareColor uses.
        return -1 == newPriceColor ? textColor : -65536 == newPriceColor ? SkinManager.getTheme().getColor(R.color.em_skin_color_20) : -16724992 == newPriceColor ? SkinManager.getTheme().getColor(R.color.em_skin_color_19_1)
                : textColor;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Only the stored colors change; the bitmap keeps the old colors until drawContent runs
        // again. textColor and valueColor share one skin key.
        backgroundColor = theme.getColor(R.color.em_skin_color_5);
        textColor = theme.getColor(R.color.em_skin_color_15_1);
        valueColor = theme.getColor(R.color.em_skin_color_15_1);
    }

    public void setFiveBuySellValueListener(FiveBuySellListener listener) {
        // With a null listener, notifyListener still computes the value but skips the callback.
        this.listener = listener;
    }

    /**
     * 求文本基线到基线上顶点的高度
     */
    private int getBaseLineToAscentHeight() {
        // 其原点为文字的基线。因此其ascent为负数，-ascent即为基线到基线上顶点的高度
        return (int) (-paint.getFontMetrics().ascent);
    }

    public BuySellFiveRespData getFivePriceData() {
        // Null when setData has not supplied a controller.
        return controller == null ? null : controller.buySellFive;
    }

    public long getNewPrice() {
        // Returns -1 when no price data has been set, as does getYesterdayClosePrice.
        return priceData == null ? -1 : priceData.getNewPrice();
    }

    public long getYesterdayClosePrice() {
        return priceData == null ? -1 : priceData.getYesterdayClosePrice();
    }

}
