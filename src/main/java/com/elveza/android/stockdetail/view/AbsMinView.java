/*
 * Abstract base for an intraday minute chart that keeps one MinuteViewData object and draws the
 * parts shared by its subclasses: a dotted previous-close line, a ten-row buy/sell order book, and
 * a nine-row trade list in three layouts. Vertical placement of prices and the scale labels come
 * from the subclass through getY1 and paintSacleNumber. Button and arrow bitmaps are decoded,
 * scaled to the view width or to a font height, and their decoded sources recycled;
 * onAttachedToWindow rebuilds both sets before the superclass attach. Drawing methods share
 * mPaint, mWidth, mHeight, mCanvas and the skin colours inherited from MinReskinView, and read the
 * width and marginRight fields, which must be set before drawing.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.android.util.LogUtils.Logger4;

import skin.lib.SkinManager;

/**
 * @Description: 分时线基类
 */
public abstract class AbsMinView extends MinReskinView {
    private static final String TAG = "AbsMinView";
    private static final Logger4 logger = LoggerFactory.getLogger(TAG);
    /** 数据 */
    protected MinuteViewData viewData = new MinuteViewData();
    /** 五档按钮Bitmap */
    protected Bitmap btnBitmapWudangNormal, btnBitmapWudangPressed;
    /** 明细按钮Bitmap */
    protected Bitmap btnBitmapDetailNormal, btnBitmapDetailPressed;
    /** 上箭头 */
    protected Bitmap upArrow;
    /** 下箭头 */
    protected Bitmap downArrow;
    /** 左边留下的间隙 */
    protected int marginLeft = 0;
    /** 右边留下的边界 */
    protected int marginRight;
    /** 分时图区域的宽度 */
    protected int width = 0;
    /** 分钟图上的线宽 */
    protected float lineWidth = 0.0f;
    /**
     * 子类构造函数
     *
     * @param context
     */
    public AbsMinView(Context context) {
        // Unlike the two-argument constructor, this one does not build the arrow bitmaps; they
        // stay null until onAttachedToWindow, so paintPriceDetailHK, which reads upArrow's width,
        // must not run before attach.
        super(context);

    }
    public AbsMinView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Builds the arrows right away; this also leaves mPaint's text size at the small
        // minute-line size.
        initArrowResource();

    }
    /**
     * 设置数据对象
     *
     * @Title: setMinuteViewData
     * @param viewData
     * @return void 返回类型
     */
    public void setMinuteViewData(MinuteViewData viewData) {
        // Only the reference is stored, so later changes the caller makes to the same object show
        // up in the next draw.
        this.viewData = viewData;
    }
    /**
     * 重置按钮的图片
     *
     * @Title: resetButtonBitmap
     * @return void 返回类型
     */
    public void resetButtonBitmap() {
        // The button height comes from a dimension resource, while the width is derived from the
        // current view width below.
        int height = (int)getResources().getDimension(R.dimen.minline_height);
        Bitmap srcBi = BitmapFactory.decodeResource(getResources(), R.drawable.wudang_btn);// 五档按钮图片
        Bitmap srcBiPress = BitmapFactory.decodeResource(getResources(), R.drawable.wudang_btn_pressed);// 五档按钮被按下图片
        Bitmap srcBtnBiPress = BitmapFactory.decodeResource(getResources(), R.drawable.detail_btn);// 明细按钮图片
        Bitmap srcBiPressLight = BitmapFactory.decodeResource(getResources(), R.drawable.detail_btn_pressed);// 明细按钮被按下图片
        // 回收之前的Bitmap
        recycleBitmap(btnBitmapWudangNormal, btnBitmapWudangPressed, btnBitmapDetailNormal, btnBitmapDetailPressed);

        // Two buttons sit side by side in the right part of the view: that part's width minus 2
        // px, halved, minus 1. With mWidth 1080 and leftRate 0.7, 324 - 2 = 322, halved is 161,
        // minus 1 gives 160. createScaledBitmap rejects a width of zero or less, so mWidth must
        // already be large enough.
        int width = (int)(mWidth * (1 - viewData.leftRate) - 2.0f) / 2 - 1;
        btnBitmapWudangNormal = Bitmap.createScaledBitmap(srcBi, width, height, false);
        btnBitmapWudangPressed = Bitmap.createScaledBitmap(srcBiPress, width, height, false);
        btnBitmapDetailNormal = Bitmap.createScaledBitmap(srcBtnBiPress, width, height, false);
        btnBitmapDetailPressed = Bitmap.createScaledBitmap(srcBiPressLight, width, height, false);

        // 回收位图资源
        if (srcBi != btnBitmapWudangNormal) {
            recycleBitmap(srcBi);
        }
        if (srcBiPress != btnBitmapWudangPressed) {
            recycleBitmap(srcBiPress);
        }
        if (srcBtnBiPress != btnBitmapDetailNormal) {
            recycleBitmap(srcBtnBiPress);
        }
        if (srcBiPressLight != btnBitmapDetailPressed) {
            recycleBitmap(srcBiPressLight);
        }
        // The stroke width for minute lines is read here, so it is only set after a button reset
        // has run.
        lineWidth = getResources().getDimension(R.dimen.minline_stroke_width);
    }
    /**
     * 判断当前点需不需要画均价线
     */
    protected boolean needPaintAvgLine2(int i) {
        // A segment of the average line is drawn at point i only if the global flag is on and
        // column 2 is positive both at i and at i-1. For i = 0 only the point itself is checked.
        // If data[4][2] is 0, both point 4 and point 5 return false.
        boolean isPaintavg = viewData.needPaintAvgLine;
        if (viewData.data[i][2] <= 0) // 均线
            isPaintavg = false;
        if (0 < i && viewData.data[i - 1][2] <= 0) // 均线
            isPaintavg = false;
        return isPaintavg;
    }
    /** 画收盘价线 */
    protected void paintClosePriceLine() {

        // When the close price equals the centre price, no line is drawn.
        if (viewData.getClosePrice() != viewData.getCenterPrice()) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            paint.setColor(text_gray);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(2.0f);
            // The close price is multiplied by 10 to match the units of min1 and max1, then offset
            // by min1 and passed with the span max1 - min1. For example, a close of 12.5 with min1
            // 120 and max1 130 gives getY1(5, 10). The result is truncated to a whole pixel.
            float dy = (int)getY1((int) (viewData.getClosePrice() * 10 - viewData.min1), (int) (viewData.max1 - viewData.min1));

            // 每隔3个像素画一个点，形成虚线
            for (int i = 0; i < width; i = i + 3) {
                mCanvas.drawPoint(i, dy, paint);
            }
            paint.setStyle(Style.FILL);
        }
    }
    /**
     * Subclasses turn a value measured from min1, against the span max1 - min1, into a y
     * coordinate on the chart.
     */
    protected abstract float getY1(long cur, long max);
    /**
     * 重新设置上下箭头图片大小
     *
     * @Title: initArrowResource
     * @return void 返回类型
     */
    protected void initArrowResource() {
        // 先回收资源
        recycleBitmap(upArrow, downArrow); // 上箭头和下箭头
        // 上下箭头文字的大小
        float verticalfontSize = getResources().getDimension(R.dimen.minline_textsize_small);
        // 设置绘制上下箭头时(分时数据突出显示)的文字大小
        mPaint.setTextSize(verticalfontSize);
        FontMetrics fontMetrics = mPaint.getFontMetrics();
        // 获取上下箭头图片的高度
        float arrowHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.6f;
        Bitmap upSrc = BitmapFactory.decodeResource(getResources(), R.drawable.uparrow);
        Bitmap downSrc = BitmapFactory.decodeResource(getResources(), R.drawable.downarrow);
        upArrow = Bitmap.createScaledBitmap(upSrc, upSrc.getWidth(), (int)arrowHeight, false);
        downArrow = Bitmap.createScaledBitmap(downSrc, downSrc.getWidth(), (int)arrowHeight, false);
        // Same rule as for the buttons: a decoded source is freed only when createScaledBitmap
        // returned a different bitmap.
        if (upArrow != upSrc) {
            recycleBitmap(upSrc);
        }
        if (downArrow != downSrc) {
            recycleBitmap(downSrc);
        }
    }
    /**
     * 获取为左侧价格预留的空间
     *
     * @Title: getMarginLeft
     * @return int
     */
    public int getMarginLeft() {
        // Replaces the shared mPaint with a new Paint and resets it afterwards, so any settings a
        // caller had put on mPaint are gone after this call. Call it outside a drawing pass.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        String price = "99999.99";
        // 按照实际的价格最大为5位整数为参考
        int marginLeft = (int)mPaint.measureText(price);
        mPaint.reset();
        Logger3.log("", "marginLeft is ==>>>" + marginLeft);
        return marginLeft;
    }
    /**
     * 获取为右侧百分比预留的空间
     */
    public int getMarginRight() {
        // Like getMarginLeft, this swaps in and resets a fresh mPaint, and it does not write to
        // the marginRight field.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        //根据实际右侧能显示-100.00%~100.00%的范围为参考
        String percent = "100.00%";
        int marginRight = (int)mPaint.measureText(percent);
        mPaint.reset();
        Logger3.log("", "marginRight is ==>>>" + marginRight);
        return marginRight;
    }
    /** 绘制价格明细-----港股 */
    protected void paintPriceDetailHK(Canvas canvas) {
        // Needs at least nine rows, each with time, price and volume in columns 0 to 2, plus a
        // colour array of the same shape.
        String[][] strArray = viewData.detailData; // 明细数据
        int[][] crArray = viewData.detailColor; // 明细颜色
        mPaint.setAntiAlias(true);
        // 明细标题的大小
        float titleFontSize = getResources().getDimension(R.dimen.buynsale_textsize_one);
        // 明细内容的大小
        float contentFontSize = getResources().getDimension(R.dimen.minline_textsize_small);
        Paint leftPaint = new Paint(); // 初始化画笔
        leftPaint.setAntiAlias(true);
        leftPaint.setColor(frame_color);
        // 边框的x坐标
        float frameCoord = width;
        // 整体的偏移
        float leftRightInterval = 0;
        // 上下2个明细的垂直间隔
        float upDownLabzl = 15;
        mPaint.setTextSize(titleFontSize);
        FontMetrics fontMetrics = mPaint.getFontMetrics();
        // 明细标题的高度
        float titleFontHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.7f;
        // 标题行的y坐标
        float topHeight = leftRightInterval + upDownLabzl + titleFontHeight;
        // 上下箭头图片的宽度
        float arrowWidth = upArrow.getWidth();
        // 明细内容的高度
        mPaint.setTextSize(contentFontSize);
        fontMetrics = mPaint.getFontMetrics();
        float contentFontHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.7f;
        // 明细区域的下边界
        float endOfDetailDrawBottomY = mHeight - titleFontHeight - 11 * contentFontHeight;
        // 明细区域的总宽度
        float detailRealWidth = mWidth - width;
        // 每栏的宽度
        float detailPerSubwidth = detailRealWidth / 3;
        // 明细的起始x坐标
        float labelWidth = frameCoord + 1;
        // 时间、价格、量的x坐标
        float timeOfEightStep = labelWidth;
        // The price column starts just past the width of a time string, measured at the content
        // size, plus 6 px.
        float priceOfEightStep = labelWidth + mPaint.measureText("00:00") + 6;
        // 量的右对齐
        float amountOfEightStep = mWidth - 3 - arrowWidth - marginRight;
        // 标题在每栏中居中的偏移
        float widthOfLabel = (detailPerSubwidth - mPaint.measureText("时")) / 2;
        // 每栏标题x的集合
        float[] widthOfEightStep = new float[3];
        widthOfEightStep[0] = labelWidth + widthOfLabel;
        widthOfEightStep[1] = labelWidth + detailPerSubwidth + widthOfLabel;
        widthOfEightStep[2] = detailRealWidth * 2 / 3 + labelWidth + widthOfLabel;
        float labelHeight = 0;
        labelHeight += topHeight;
        // Baselines stack from the top. With title height 21 and content height 14, the title sits
        // at 36, the rule at 51, then rows at 80, 109 and so on up to 312, so mHeight must be at
        // least that for all nine rows to show.
        paintText(canvas, mPaint, "时", widthOfEightStep[0], labelHeight, text_gray, titleFontSize, Align.LEFT);
        paintText(canvas, mPaint, "价", widthOfEightStep[1], labelHeight, text_gray, titleFontSize, Align.LEFT);
        paintText(canvas, mPaint, "量", widthOfEightStep[2], labelHeight, text_gray, titleFontSize, Align.LEFT);
        labelHeight += upDownLabzl;
        // 画标题下的线
        canvas.drawLine(mWidth, labelHeight, width, labelHeight, leftPaint);
        // 9条
        for (int i = 0; i < 9; i++) {
            labelHeight += upDownLabzl + contentFontHeight;
            // 时间
            paintText(canvas, mPaint, strArray[i][0], timeOfEightStep, labelHeight, convertColor(crArray[i][0]),
                    contentFontSize, Align.LEFT);
            // 价格
            paintText(canvas, mPaint, strArray[i][1], priceOfEightStep, labelHeight, convertColor(crArray[i][1]),
                    contentFontSize, Align.LEFT);
            // 量
            paintText(canvas, mPaint, strArray[i][2], amountOfEightStep, labelHeight, convertColor(crArray[i][2]),
                    contentFontSize, Align.RIGHT);
        }
    }
    /**
     * 绘制报价组件中文本
     * @param canvas
     * @param mPaint
     * @param str
     * @param xposition
     * @param yposition
     * @param color
     * @param textSize
     * @param align
     */
    protected void paintText(Canvas canvas, Paint mPaint, String str, float xposition, float yposition, int color,
                             float textSize, Align align) {
        // These settings stay on the passed paint after the call, so later drawText calls on the
        // same paint inherit this colour, size and alignment. The parameter hides the field of the
        // same name.
        mPaint.setColor(color);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(align);
        canvas.drawText(str, xposition, yposition, mPaint);
    }
    /** 绘制价格明细----美股 */
    protected void paintPriceDetailMeigu2(Canvas canvas) {
        // The order book array is read too: row 4 holds ask one and row 5 holds bid one, each with
        // price in column 0 and volume in column 1.
        String[][] strArray = viewData.detailData; // 明细数据
        int[][] crArray = viewData.detailColor; // 明细颜色
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        // 明细标题的大小,明细内容字体
        float titleFontSize = getResources().getDimension(R.dimen.buynsale_textsize_one);
        float contentFontSize = getResources().getDimension(R.dimen.minline_textsize_small);
        Paint leftPaint = new Paint(); // 初始化画笔
        leftPaint.setAntiAlias(true);
        leftPaint.setColor(frame_color);
        // 边框的x坐标
        float frameCoord = width;
        // 边距
        float leftRightLabel = 5;
        mPaint.setTextSize(titleFontSize);
        FontMetrics fontMetrics = mPaint.getFontMetrics();
        // 明细标题的高度
        float titleFontHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.7f;
        // 明细内容的高度
        mPaint.setTextSize(contentFontSize);
        fontMetrics = mPaint.getFontMetrics();
        float contentFontHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.7f;
        // 上下2个明细的垂直间隔：剩余高度分成15份
        float upDownLabzl = (mHeight - titleFontHeight - 11 * contentFontHeight) / 15;
        // 明细项的总宽度
        float detailRealWidth = mWidth - width;
        // 明细的起始x坐标
        float labelWidth = frameCoord + leftRightLabel;
        // 每栏x的集合
        float[] widthOfEightStep = new float[3];
        widthOfEightStep[0] = labelWidth;

        // The price is centred in the panel to the right of the chart, and the volume is
        // right-aligned 3 px inside marginRight.
        widthOfEightStep[1] = width + (mWidth - width) / 2; // 居中
        widthOfEightStep[2] = mWidth - 3 - marginRight;

        float labelHeight = 0;
        labelHeight += upDownLabzl + contentFontHeight;
        // 卖一
        mPaint.setColor(text_gray);
        mPaint.setTextAlign(Align.LEFT);
        canvas.drawText("卖一", widthOfEightStep[0], labelHeight, mPaint);
        mPaint.setTextAlign(Align.CENTER);
        // The ask price colour comes from the matching entry of bynsale, while the volume always
        // uses normal_text_color.
        mPaint.setColor(convertColor(viewData.bynsale[4]));
        canvas.drawText(viewData.iBuyAndSaleArray[4][0], widthOfEightStep[1], labelHeight, mPaint);
        mPaint.setTextAlign(Align.RIGHT);
        mPaint.setColor(normal_text_color);
        canvas.drawText(viewData.iBuyAndSaleArray[4][1], widthOfEightStep[2], labelHeight, mPaint);
        // 买一
        labelHeight += upDownLabzl + contentFontHeight;
        mPaint.setColor(text_gray);
        mPaint.setTextAlign(Align.LEFT);
        canvas.drawText("买一", widthOfEightStep[0], labelHeight, mPaint);
        mPaint.setTextAlign(Align.CENTER);
        mPaint.setColor(convertColor(viewData.bynsale[5]));
        canvas.drawText(viewData.iBuyAndSaleArray[5][0], widthOfEightStep[1], labelHeight, mPaint);
        mPaint.setTextAlign(Align.RIGHT);
        mPaint.setColor(normal_text_color);
        canvas.drawText(viewData.iBuyAndSaleArray[5][1], widthOfEightStep[2], labelHeight, mPaint);
        labelHeight += upDownLabzl;
        // 画买卖一下的线
        canvas.drawLine(mWidth - marginRight, labelHeight, width, labelHeight, leftPaint);
        // 计算每栏的时间、价格、量的左对齐
        float widthOfLabel = (detailRealWidth / 3 - mPaint.measureText("时")) / 2;
        // 标题每一项的x坐标
        float[] widthOfEightStep2 = new float[3];
        widthOfEightStep2[0] = widthOfEightStep[0] + widthOfLabel;
        widthOfEightStep2[1] = widthOfEightStep[0] + detailRealWidth / 3 + widthOfLabel;
        widthOfEightStep2[2] = widthOfEightStep[0] + detailRealWidth * 2 / 3 + widthOfLabel;
        labelHeight += upDownLabzl + titleFontHeight;
        // 把标题画在屏幕上
        paintText(canvas, mPaint, "时", widthOfEightStep2[0], labelHeight, text_gray, titleFontSize, Align.LEFT);
        paintText(canvas, mPaint, "价", widthOfEightStep2[1], labelHeight, text_gray, titleFontSize, Align.LEFT);
        paintText(canvas, mPaint, "量", widthOfEightStep2[2], labelHeight, text_gray, titleFontSize, Align.LEFT);
        labelHeight += upDownLabzl;
        // 画标题下的线
        canvas.drawLine(mWidth - marginRight, labelHeight, width, labelHeight, leftPaint);
        // 9条时间/价格/量
        for (int i = 0; i < 9; i++) {
            labelHeight += upDownLabzl + contentFontHeight;
            // 时间
            paintText(canvas, mPaint, strArray[i][0], widthOfEightStep[0], labelHeight, text_gray, contentFontSize, Align.LEFT);
            // 价格
            paintText(canvas, mPaint, strArray[i][1], widthOfEightStep[1], labelHeight, convertColor(crArray[i][1]), contentFontSize, Align.CENTER);
            // 量
            paintText(canvas, mPaint, strArray[i][2], widthOfEightStep[2], labelHeight, convertColor(crArray[i][2]), contentFontSize, Align.RIGHT);
        }
    }
    /** 绘制价格明细----外汇 */
    protected void paintPriceDetailWaihui(Canvas canvas) {
        // Only the time and price columns of the trade rows, and only the price column of order
        // book rows 4 and 5, are read here.
        String[][] strArray = viewData.detailData; // 明细数据
        int[][] crArray = viewData.detailColor; // 明细颜色
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        float titleFontSize = getResources().getDimension(R.dimen.buynsale_textsize_one);
        float contentFontSize = getResources().getDimension(R.dimen.minline_textsize_small);
        Paint leftPaint = new Paint(); // 初始化画笔
        leftPaint.setAntiAlias(true);
        leftPaint.setColor(frame_color);
        // 边框的x坐标
        float frameCoord = width;
        // 边距
        float leftRightLabel = 5;
        mPaint.setTextSize(titleFontSize);
        FontMetrics fontMetrics = mPaint.getFontMetrics();
        // 明细标题的高度
        float titleFontHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.7f;
        // 明细内容的高度
        mPaint.setTextSize(contentFontSize);
        fontMetrics = mPaint.getFontMetrics();
        float contentFontHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.7f;
        // 上下2个明细的垂直间隔：剩余高度分成15份
        float upDownLabzl = (mHeight - titleFontHeight - 11 * contentFontHeight) / 15;
        // 明细项的总宽度
        float detailRealWidth = mWidth - width - marginRight;
        // 明细的起始x坐标
        float labelWidth = frameCoord + leftRightLabel; // 行起始坐标
        // 每栏x的集合
        float[] widthOfEightStep = new float[3]; // 每行顶头位置
        widthOfEightStep[0] = labelWidth;

        widthOfEightStep[1] = width + (mWidth - width) / 2; // 居中
        widthOfEightStep[2] = mWidth - 3 - marginRight;

        float labelHeight = 0;
        labelHeight += upDownLabzl + contentFontHeight;
        // 卖出
        mPaint.setColor(normal_text_color);
        mPaint.setTextAlign(Align.LEFT);
        // Ask and bid show only a price, right-aligned, coloured from bynsale entries 4 and 5; no
        // volume is drawn.
        canvas.drawText("卖出(ask)", widthOfEightStep[0], labelHeight, mPaint);
        mPaint.setTextAlign(Align.RIGHT);
        mPaint.setColor(convertColor(viewData.bynsale[4]));
        canvas.drawText(viewData.iBuyAndSaleArray[4][0], widthOfEightStep[2], labelHeight, mPaint);
        // 买入
        labelHeight += upDownLabzl + contentFontHeight;
        mPaint.setColor(normal_text_color);
        mPaint.setTextAlign(Align.LEFT);
        canvas.drawText("买入(bid)", widthOfEightStep[0], labelHeight, mPaint);
        mPaint.setTextAlign(Align.RIGHT);
        mPaint.setColor(convertColor(viewData.bynsale[5]));
        canvas.drawText(viewData.iBuyAndSaleArray[5][0], widthOfEightStep[2], labelHeight, mPaint);
        // 画买卖价下的线
        labelHeight += upDownLabzl;
        canvas.drawLine(mWidth - marginRight, labelHeight, width, labelHeight, leftPaint);
        // 标题在每栏中居中的偏移
        float widthOfLabel = (detailRealWidth / 3 - mPaint.measureText("时")) / 2;
        //每栏x的集合
        float[] widthOfDetailItem = new float[3];
        widthOfDetailItem[0] = widthOfEightStep[0] + widthOfLabel;
        widthOfDetailItem[1] = widthOfEightStep[0] + detailRealWidth / 3 + widthOfLabel;
        widthOfDetailItem[2] = widthOfEightStep[0] + detailRealWidth * 2 / 3 + widthOfLabel;
        labelHeight += upDownLabzl + titleFontHeight;
        // 把标题画在屏幕上
        paintText(canvas, mPaint, "时", widthOfDetailItem[0], labelHeight, text_gray, titleFontSize, Align.LEFT);
        // The price title is placed in the third column's position so that it sits over the
        // right-aligned prices.
        paintText(canvas, mPaint, "价", widthOfDetailItem[2], labelHeight, text_gray, titleFontSize, Align.LEFT);
        labelHeight += upDownLabzl;
        // 画标题下的线
        canvas.drawLine(mWidth - marginRight, labelHeight, width, labelHeight, leftPaint);
        // 9条
        for (int i = 0; i < 9; i++) {
            labelHeight += upDownLabzl + contentFontHeight;
            // 时间
            paintText(canvas, mPaint, strArray[i][0], widthOfEightStep[0], labelHeight, text_gray, contentFontSize, Align.LEFT);
            // 价格
            paintText(canvas, mPaint, strArray[i][1], widthOfEightStep[2], labelHeight, convertColor(crArray[i][1]), contentFontSize,
                    Align.RIGHT);
        }
    }
    /**
     * 绘制买卖五档
     *
     * @Title: paintStockOptionBuySellFive
     * @param canvas
     * @return void 返回类型
     */
    public void paintStockOptionBuySellFive(Canvas canvas) {
        // Rows 0 to 4 are ask levels 5 down to 1, and rows 5 to 9 are bid levels 1 to 5. Each row
        // has price in column 0 and volume in column 1, and bynsale holds one colour per row.
        Paint bkPaint = new Paint();
        bkPaint.setAntiAlias(true);

        // 绘制N档行情 判断是否有数据
        if (!viewData.iBuyAndSaleArray[4][0].equals("")) {
            bkPaint.setStyle(Style.FILL);
            bkPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
            bkPaint.setColor(frame_color);
            bkPaint.setAntiAlias(true);
            // Centres one character in the right panel. With mWidth 1000, leftRate 0.7 and a 30 px
            // character, that is 150 + 700 - 15 = 835.
            float widthOfBtn = (1 - viewData.leftRate) / 2 * mWidth + mWidth * viewData.leftRate
                    - (int)bkPaint.measureText("卖") / 2;
            canvas.drawText("卖", widthOfBtn, mHeight / 2 / 2, bkPaint);
            canvas.drawText("买", widthOfBtn, mHeight - mHeight / 2 / 2, bkPaint);

            // 画网格
            bkPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_right));
            bkPaint.setColor(frame_color);
            canvas.drawLine(width, mHeight / 2, mWidth - marginRight, mHeight / 2, bkPaint); // 中间横线
            // Ten text rows share the height with 12 gaps: one above each row, one extra between
            // the ask and bid sides, and one at the bottom. With mHeight 600 and text size 30, the
            // gap is 25 and the row step 55. Ask one lands at 273, bid one at 353, and bid five at
            // 573, which is 600 - 25 - 2.
            float heightFenGe = mHeight - bkPaint.getTextSize() * 10;
            heightFenGe = heightFenGe / 12; // 行间距

            float lineHeight = heightFenGe + bkPaint.getTextSize();
            float heightTemp = bkPaint.getTextSize() + heightFenGe - 2;

            bkPaint.setStyle(Style.FILL);
            bkPaint.setAntiAlias(true);
            bkPaint.setColor(text_gray);
            // 绘制卖档文字 5,4,3,2,1
            if (!viewData.iBuyAndSaleArray[0][0].equals("")) { // 五档
                // 卖档
                canvas.drawText("5", 0 + width + 5, heightTemp, bkPaint);
                canvas.drawText("4", 0 + width + 5, lineHeight + heightTemp, bkPaint);
                canvas.drawText("3", 0 + width + 5, 2 * lineHeight + heightTemp, bkPaint);
                canvas.drawText("2", 0 + width + 5, 3 * lineHeight + heightTemp, bkPaint);
            }
            // 卖一、买一
            canvas.drawText("1", 0 + width + 5, 4 * lineHeight + heightTemp, bkPaint);
            // The bid-one label adds the extra middle gap, matching the jump the loop makes after
            // row 4.
            canvas.drawText("1", 0 + width + 5, 5 * lineHeight + heightFenGe + heightTemp, bkPaint);

            if (!viewData.iBuyAndSaleArray[0][0].equals("")) { // 五档
                // 买档
                canvas.drawText("2", 0 + width + 5, 6 * lineHeight + heightFenGe + heightTemp, bkPaint);
                canvas.drawText("3", 0 + width + 5, 7 * lineHeight + heightFenGe + heightTemp, bkPaint);
                canvas.drawText("4", 0 + width + 5, 8 * lineHeight + heightFenGe + heightTemp, bkPaint);
                canvas.drawText("5", 0 + width + 5, 9 * lineHeight + heightFenGe + heightTemp, bkPaint);
            }

            bkPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_right));
            // Prices start after the width of two digits, so the level numbers drawn at width + 5
            // do not overlap them.
            float left_width_for_num = bkPaint.measureText("22");
            // 绘制买卖档价格 量
            for (int i = 0; i < 10; i++) {
                bkPaint.setColor(convertColor(viewData.bynsale[i])); // 设置颜色
                // 价格
                bkPaint.setTextAlign(Align.LEFT);
                canvas.drawText(viewData.iBuyAndSaleArray[i][0], 0 + width + left_width_for_num, heightTemp,
                        bkPaint);
                // 量右对齐
                bkPaint.setTextAlign(Align.RIGHT);
                bkPaint.setColor(normal_text_color);
                canvas.drawText(viewData.iBuyAndSaleArray[i][1], mWidth - marginRight - 3, heightTemp, bkPaint);
                bkPaint.setTextAlign(Align.LEFT);
                heightTemp = heightTemp + lineHeight;
                if (i == 4) // 加上卖档与买档之间的间隔
                    heightTemp = heightTemp + heightFenGe;
            }
        }
    }
    /**
     * 绘制前检查皮肤颜色是否已初始化
     */
    @Override
    public void paint() {
        // A zero text_red means the skin colours were never loaded, so the current theme is
        // applied once. Otherwise this method does nothing.
        if (text_red == 0) {
            // 颜色尚未初始化时补发一次换肤命令
            reSkin(SkinManager.getSkinTheme());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Both rebuilds free the bitmaps from the previous attach before creating new ones, so
        // each reattach replaces rather than adds bitmaps.
        initArrowResource();
        resetButtonBitmap();
        super.onAttachedToWindow();
    }
    /** 把刻度的默认绿色、红色转换为资源中的涨跌颜色，其它颜色不变 */
    protected int convertScaleNumberColor(int scaleNumberColor) {
        // Only these two fixed ARGB values, pure green and pure red, are swapped for the up and
        // down resource colours. Every other colour is returned unchanged.
        if (scaleNumberColor == 0xFF00CC00) {
            scaleNumberColor = getResources().getColor(R.color.up_dr_text_green_color);
        } else if (scaleNumberColor == 0xFFFF0000) {
            scaleNumberColor = getResources().getColor(R.color.up_pr_text_red_color);
        }
        return scaleNumberColor;
    }
    /** 判断是否有数据来绘制若无则返回 */
    protected boolean isNoDataToPaintScale() {
        // The data array is checked for null first. The centre price and point count are then read
        // regardless, so viewData itself must not be null.
        if (viewData.data == null || viewData.getCenterPrice() == 0 || viewData.length == 0) {
            return true;
        }
        return false;
    }
    /**
     * 转换刻度颜色后绘制刻度
     *
     * @Title: paintNotSymmetric
     * @param viewwidth
     * @param heightMeasure
     * @param canvas
     * @return void 返回类型
     */
    protected void paintNotSymmetric(int viewwidth, int heightMeasure, Canvas canvas) {
        int diff = ((viewwidth - viewData.getCenterPrice())) / 2;
        // 把刻度颜色进行转换
        viewData.upPriceColors[0] = convertScaleNumberColor(viewData.upPriceColors[0]);
        viewData.upPriceColors[1] = convertScaleNumberColor(viewData.upPriceColors[1]);
        viewData.downPriceColors[0] = convertScaleNumberColor(viewData.downPriceColors[0]);
        viewData.downPriceColors[1] = convertScaleNumberColor(viewData.downPriceColors[1]);
        // 绘制刻度
        paintSacleNumber(canvas);
    }
    /**
     * 绘制刻度
     *
     * @param canvas
     */
    protected abstract void paintSacleNumber(Canvas canvas);
    /** 获取“更多选项”按钮区域 */
    public Rect getMoreButtonRect() {
        // By default the button area is empty, so Rect.contains never matches and a tap finds no
        // button unless a subclass overrides this.
        return new Rect(0, 0, 0, 0);
    }
    /** 获取“指标”按钮区域 */
    public RectF getIndexButtonRect() {
        // The same default applies here: an empty RectF contains no point.
        return new RectF();
    }
    /**
     * 获取全景分时按钮区域
     */
    public RectF getToFullScreenRect() {
        // Again empty by default, so no full-screen tap region exists until a subclass supplies
        // one.
        return new RectF();
    }
}
