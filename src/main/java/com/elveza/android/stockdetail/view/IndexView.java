/*
 * Draws the indicator panel shown under a K-line chart into an offscreen RGB_565 bitmap, then
 * copies that bitmap to the screen in onDraw. Bars, scroll offset, visible count, cycle type and
 * code come from a KLineFragment.SharedData set through setSharedData. rePaint fills the
 * background and frame, works out the visible range, writes the first and last dates in a strip
 * below the panel, and then draws either the trade hint (negative index type) or the chosen index
 * via paintIndex. The index type is a static field, so every instance follows it. Skin colours
 * arrive through reSkin once the view registers with its BaseSkinActivity on attach.
 */
package com.elveza.android.stockdetail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.elveza.android.kline.DKIndex;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.chart.TradeHintView;
import com.elveza.android.stockdetail.chart.index.BuyYieldIndex;
import com.elveza.android.stockdetail.chart.index.DdxIndex;
import com.elveza.android.stockdetail.chart.index.DdyIndex;
import com.elveza.android.stockdetail.chart.index.DdzIndex;
import com.elveza.android.stockdetail.chart.index.GzqhIndex;
import com.elveza.android.stockdetail.chart.index.IndexFactory;
import com.elveza.android.stockdetail.chart.index.KLineIndex;
import com.elveza.android.stockdetail.chart.index.MoneyIndex;
import com.elveza.android.stockdetail.view.controller.KLineFragment;
import com.elveza.android.util.LogUtils.DebugLogger;
import com.elveza.android.util.LogUtils.Logger;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.util.Locale;

import com.elveza.android.data.PriceFormatter;
import app.format.ValueFormatter;
import skin.lib.BaseSkinActivity;
import skin.lib.Reskinnable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Attaching registers the view with the host BaseSkinActivity, which lets theme changes reach
 * reSkin.
 */
public class IndexView extends AbsView implements Reskinnable {
    private KLineFragment mKLineFragment;
    private KLineFragment.SharedData sharedData;
    /**
     * Static, so a change made through one instance applies to all of them; paintIndex rebuilds
     * mIndex whenever this differs from mIndex.getType().
     */
    private static int indexType = 0;
    /**
     * One past the last visible bar, set in rePaint as min(length, offset + visible): with length
     * 100, offset 80 and 40 visible it is 100, so the last date shown is bar 99.
     */
    private int lastOffset = 0;
    private int frameColor;
    private int bgColor;
    private int textColor;
    private Resources resource;
    private Canvas myCanvas = null;
    Paint paint = new Paint();
    private Rect indexRect;
    private KLineIndex mIndex;
    private TradeHintView tradeHint;
    /**
     * Height of the date strip below the index area; the full view and its bitmap are mHeight +
     * dateRowHeight tall.
     */
    private int dateRowHeight;
    /**
     * Always 0 here; it is the left edge shared by the frame, the index rect, the date text and
     * the trade hint.
     */
    private int marginLeft = 0;

    public KLineIndex getIndex() {
        return this.mIndex;
    }

    public IndexView(Context context) {
        super(context);
        this.init(context);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public void setKLineFragMentContext(KLineFragment mk){
    	this.mKLineFragment = mk;
    }
    private void init(Context context) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.resource = this.getResources();
        this.reSkin(SkinManager.getTheme());
        // The panel height is whatever mHeight holds after the super constructor, minus the cycle,
        // index and date row heights, divided by four; for example (1000 - 60 - 60 - 40) / 4 =
        // 210.
        this.mHeight = (this.mHeight - this.resource
                .getDimensionPixelSize(R.dimen.cyclerow_height)
                - this.resource.getDimensionPixelSize(R.dimen.indexrow_height) - this.resource
                .getDimensionPixelSize(R.dimen.daterow_height)) / 4;

        this.dateRowHeight = this.resource
                .getDimensionPixelSize(R.dimen.daterow_height);
        this.paint.setTextSize(this.resource
                .getDimension(R.dimen.indication_textsize));
        this.marginLeft = 0;
    }

    /**
     * Recycles the old bitmap before making a new one of mWidth by mHeight + dateRowHeight, then
     * paints into it; createBitmap throws IllegalArgumentException for a zero width or height,
     * which is logged, and an OutOfMemoryError leaves bitmap null so onDraw retries.
     */
    private void setupCanvas() {
        if (this.myCanvas == null) {
            this.myCanvas = new Canvas();
        }

        if (bitmap != null) {
            bitmap.recycle();
        }
        try {
            bitmap = Bitmap.createBitmap(this.mWidth, this.mHeight
                    + this.dateRowHeight, Bitmap.Config.RGB_565);
            this.myCanvas.setBitmap(bitmap);

            rePaint();
        } catch (Exception e) {
            Logger.log("KLine Index View", "exception:" + e.toString());
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
    }

    /**
     * True for the three listed index codes and for any code that Stock reports as an A share or
     * as isBanKuai; paintIndex uses it to choose which part the types 9 to 12 and 18 draw.
     */
    private boolean checkHasMoneyIndex(String code) {
        if (code.equals("SH000001") || code.equals("SZ399001")
                || code.equals("SH000300") || Stock.isAShare(code)
                || Stock.isBanKuai(code)) {
            return true;
        } else {
            return false;
        }
    }

    private void paintIndex(Canvas canvas) {
        // The rect covers only the index area, from marginLeft to mWidth - 1 and from 0 to
        // mHeight, so the date strip below it stays free.
        if (this.mIndex == null || IndexView.indexType != this.mIndex.getType()) {
            this.indexRect = new Rect(this.marginLeft, 0, this.mWidth - 1,
                    this.mHeight);
            this.mIndex = IndexFactory.create(this.indexRect,
                    IndexView.indexType);
        }
        // For codes with no money data, types 9, 10, 11, 12 and 18 draw part 0 and stop; each cast
        // needs mIndex to be the class that matches KLineFragment.mLastIndexType, or a
        // ClassCastException is thrown.
        if (!this.checkHasMoneyIndex(this.sharedData.code)) {
            DebugLogger.debug(IndexView.class.getSimpleName(), "check 1");
            switch (KLineFragment.mLastIndexType) {
                case 9:
                    ((MoneyIndex) this.mIndex)
                            .drawPart(canvas, (byte) 0);
                    return;
                case 10:
                    ((DdxIndex) this.mIndex)
                            .drawPart(canvas, (byte) 0);
                    return;
                case 11:
                    ((DdyIndex) this.mIndex)
                            .drawPart(canvas, (byte) 0);
                    return;
                case 12:
                    ((DdzIndex) this.mIndex)
                            .drawPart(canvas, (byte) 0);
                    return;
                case 18:
                	((BuyYieldIndex) this.mIndex)
                    .drawPart(canvas, (byte) 0);
                	return;
                default:
                    break;
            }
        }
        // Code reaches this point only with money data or another type; any cycle other than 7
        // then draws part 1 of those same five types and returns.
        if (this.sharedData.mCycleType != 7) {
            DebugLogger.debug(IndexView.class.getSimpleName(), "check 2");
            switch (KLineFragment.mLastIndexType) {
                case 9:
                    ((MoneyIndex) this.mIndex).drawPart(canvas, (byte) 1);
                    return;
                case 10:
                    ((DdxIndex) this.mIndex).drawPart(canvas, (byte) 1);
                    return;
                case 11:
                    ((DdyIndex) this.mIndex).drawPart(canvas, (byte) 1);
                    return;
                case 12:
                    ((DdzIndex) this.mIndex).drawPart(canvas, (byte) 1);
                    return;
                case 18:
                	((BuyYieldIndex) this.mIndex).drawPart(canvas, (byte) 1);
                    return;
                default:
                    break;
            }

        }
        DebugLogger.debug(
                IndexView.class.getSimpleName(),
                "checkHasMoneyIndex = "
                        + this.checkHasMoneyIndex(this.sharedData.code)
                        + " , sharedData.mCycleType = "
                        + this.sharedData.mCycleType);
        if (this.checkHasMoneyIndex(this.sharedData.code)) {
            DebugLogger.debug(IndexView.class.getSimpleName(), "check 3");
            int priceRowNeedData = KLineFragment.mLastIndexType;
            // In cycle type 7 the money-flow indexes are drawn only once their data has arrived
            if (this.sharedData.mCycleType == 7) {
                // mKLineFragment must have been set through setKLineFragMentContext before this
                // switch runs; when the matching data is still null the panel keeps just its
                // background, frame and dates.
                switch (priceRowNeedData) {
                    case 9:
                        if (mKLineFragment.MoneyData == null) {
                            return;
                        }
                        break;
                    case 10:
                        if (mKLineFragment.DDXData == null) {
                            return;
                        }
                        break;
                    case 11:
                        if (mKLineFragment.DDYData == null) {
                            return;
                        }
                        break;
                    case 12:
                        if (mKLineFragment.DDZData == null) {
                            return;
                        }
                        break;
                    case 18:
                        if (mKLineFragment.BYData == null) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // For a futures code drawn by a GzqhIndex the decimal argument gets 100 added (mKDec 2
        // becomes 102); every other case passes mKDec unchanged.
        this.mIndex.draw(canvas, this.sharedData.mKDatabuffer,
                this.sharedData.offset, this.lastOffset,
                this.sharedData.kLineWidth,
                StockCodeUtil.isFuturesCode(this.sharedData.code)
                        && this.mIndex instanceof GzqhIndex ? this.sharedData.mKDec + 100
                        : this.sharedData.mKDec,
                this.sharedData.mKTotalCount);
    }

    public void setSharedData(KLineFragment.SharedData sharedData) {
        this.sharedData = sharedData;
    }

    /**
     * Picks the bar to describe: offset + mIndex when a bar is selected (offset 50, mIndex 3 gives
     * 53), otherwise the last bar. The signal message is worked out only for 512 bars or fewer,
     * while the date hint is drawn every time.
     */
    protected void drawTradeHint(Canvas canvas) {
        if (this.tradeHint == null) {
            this.tradeHint = new TradeHintView();
        }
        int[][] data = this.sharedData.mData;
        int dataLength = data.length;
        int[][] signalBuffer = new int[dataLength][3];
        String code = this.sharedData.code;
        String cd = StockCodeUtil.getDisplayCode(code);
        int marketType = StockCodeUtil.getMarketId(code);
        int cycleType = this.sharedData.mCycleType;
        boolean isST = cd.toLowerCase(Locale.getDefault()).startsWith("st");
        boolean isDazhong = StockCodeUtil.isIndex(code);
        int index = 0;
        if (this.sharedData.mIndex > -1) {
            index = this.sharedData.offset + this.sharedData.mIndex;
        } else {
            index = dataLength - 1;
        }
        Logger.log("DK", "length:" + dataLength + ">>>>");
        // Above 512 bars setHint is not called, so the tradeHint keeps whatever message it held
        // before.
        if (dataLength <= 512) {
            // For market ids 100 to 123 the four price columns are scaled to four decimals: mKDec
            // 2 gives pow 100, so 1234 becomes 123400, while mKDec 4 or more leaves pow at 1.
            if (marketType >= 100 && marketType <= 123) {
                // Scale the four price columns up to four decimal places
                int pow = 1;
                if (this.sharedData.mKDec < 4) {
                    for (int x = this.sharedData.mKDec; x < 4; x++) {
                        pow *= 10;
                    }
                }
                // The scaled rows are copies, so sharedData.mData stays unchanged; every row needs
                // at least eight entries, and any entries past index 7 stay zero in the copy.
                int[][] adjustedKData = new int[dataLength][];
                for (int i = 0; i < dataLength; i++) {
                    adjustedKData[i] = new int[this.sharedData.mData[i].length];
                    adjustedKData[i][0] = this.sharedData.mData[i][0];
                    adjustedKData[i][1] = this.sharedData.mData[i][1] * pow;
                    adjustedKData[i][2] = this.sharedData.mData[i][2] * pow;
                    adjustedKData[i][3] = this.sharedData.mData[i][3] * pow;
                    adjustedKData[i][4] = this.sharedData.mData[i][4] * pow;
                    adjustedKData[i][5] = this.sharedData.mData[i][5];
                    adjustedKData[i][6] = this.sharedData.mData[i][6];
                    adjustedKData[i][7] = this.sharedData.mData[i][7];
                }
                String msg = DKIndex.computeDKMsg(index, dataLength, adjustedKData,
                        signalBuffer, cd, marketType, cycleType, isST,
                        isDazhong);
                Logger.log("DK",
                        "sharedData.mIndex:" + this.sharedData.mIndex + ">>>>"
                                + msg);
                this.tradeHint.setHint(msg, this.marginLeft);
            } else {
                String msg = DKIndex.computeDKMsg(index, dataLength, data,
                        signalBuffer, cd, marketType, cycleType, isST,
                        isDazhong);
                Logger.log("DK",
                        "sharedData.mIndex:" + this.sharedData.mIndex + ">>>>"
                                + msg);
                this.tradeHint.setHint(msg, this.marginLeft);
            }
        }
        // An eight-digit value is shown as it stands; any other length is first passed through
        // ValueFormatter.unpackDate.
        String dateHint = String.valueOf(data[index][0]);
        int dateLen = dateHint.length();
        if (dateLen != 8) {
            dateHint = ValueFormatter.unpackDate(data[index][0]);
        }
        this.tradeHint.drawHint(canvas, dateHint, this.resource, this.mWidth);

    }

    private void paintFrame(Canvas canvas) {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.frameColor);
        // The right and bottom edges are drawn at width - 1 and height - 1 so the stroke stays
        // inside the bitmap.
        canvas.drawRect(this.marginLeft, 0, this.mWidth - 1, this.mHeight - 1,
                this.paint);
    }

    /**
     * Stored statically, so it affects every IndexView and only takes effect the next time rePaint
     * runs.
     */
    protected void setIndexType(int type) {
        IndexView.indexType = type;
    }

    protected int getIndexType() {
        return IndexView.indexType;
    }

    /**
     * Writes the first visible date at the left and the last visible date at the right of the date
     * strip; it leaves the paint's text size at daterow_textsize, replacing the size set in init.
     */
    private void paintDate(Canvas canvas) {
        int[][] data = this.sharedData.mData;
        // Stops when there is no data or the offset lies past its end, which guards the
        // data[offset] read below.
        if (data == null || data.length <= this.sharedData.offset) {
            return;
        }
        int textSize = (int) this.resource.getDimension(R.dimen.daterow_textsize);
        this.paint.setTextSize(textSize);
        this.paint.setColor(this.textColor);
        String firstDate = String.valueOf(data[this.sharedData.offset][0]);
        int len = firstDate.length();
        if (len != 8) {
            // Values that are not eight digits lose the first four characters of their unpacked
            // form.
            firstDate = ValueFormatter.unpackDate(data[this.sharedData.offset][0]).substring(4);
        }
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.LEFT);
        // Centres the text in the strip, plus 2 pixels: a strip of 40 and text of 24 give a
        // padding of 10, so the baseline sits at mHeight + 30.
        int padding = (this.dateRowHeight - textSize) / 2 + 2;
        canvas.drawText(firstDate, this.marginLeft + 5, this.mHeight
                + this.dateRowHeight - padding, this.paint);
        String lastDate = String.valueOf(data[this.lastOffset - 1][0]);
        len = lastDate.length();
        if (len != 8) {
            lastDate = ValueFormatter.unpackDate(data[this.lastOffset - 1][0]).substring(4);
        }
        this.paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(lastDate, this.mWidth - 5, this.mHeight
                + this.dateRowHeight - padding, this.paint);
        // Puts antialias and style back to stroke, the state that paintFrame and rePaint use.
        this.paint.setAntiAlias(false);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec only in landscape; in portrait the existing mWidth is
        // kept. The height always ignores the spec.
        if (!this.isPortrait) {
            this.mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        this.setMeasuredDimension(this.mWidth, this.mHeight
                + this.dateRowHeight);
    }

    /**
     * Any x of -1 or less maps to the last bar, otherwise to offset + x, clamped into range:
     * length 100, offset 90 and x 20 give 110, which is clamped to 99.
     */
    protected int computeIndex(int x) {
        int index = x <= -1 ? this.sharedData.mData.length - 1
                : this.sharedData.offset + x;
        return Math.max(0, Math.min(this.sharedData.mData.length - 1, index));
    }

    protected void rePaint() {
        DebugLogger.debug(KLineView.class.getSimpleName(),
                "IndexView call rePaint");
        // Until setupCanvas has run there is nothing to paint into.
        if (this.myCanvas == null) {
            return;
        }
        // The background colour is read from the current theme on each call, and the background
        // and frame are drawn before the data check, so an empty panel is still cleared.
        this.bgColor = SkinManager.getTheme().getColor(R.color.kline_background);
        this.paint.setColor(this.bgColor);
        this.paint.setStyle(Paint.Style.FILL);
        this.myCanvas.drawRect(0, 0, this.mWidth, this.mHeight
                + this.dateRowHeight, this.paint);
        this.paintFrame(this.myCanvas);
        if (this.sharedData == null || !this.sharedData.mPaintable
                || null == this.sharedData.mData) {
            return;
        }

        // lastOffset must be set before paintDate and paintIndex, because both read it.
        this.lastOffset = Math.min(this.sharedData.mData.length,
                this.sharedData.offset + this.sharedData.mVisibleKNum);
        this.paintDate(this.myCanvas);
        if (IndexView.indexType < 0) {
            this.drawTradeHint(this.myCanvas);
        } else {
            this.paintIndex(this.myCanvas);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DebugLogger.debug(KLineView.class.getSimpleName(), "IndexView call onDraw");
        // Builds the bitmap lazily; setupCanvas already calls rePaint, so new content is ready
        // before it is copied.
        if (bitmap == null || bitmap.isRecycled()) {
            DebugLogger.debug(KLineView.class.getSimpleName(),
                    "IndexView bitmap == null || bitmap.isRecycled()");
            this.setupCanvas();
        }
        if (bitmap != null) {
            DebugLogger.debug(KLineView.class.getSimpleName(),
                    "IndexView bitmap != null");
            canvas.drawBitmap(bitmap, 0, 0, this.paint);
        } else {
            DebugLogger.debug(KLineView.class.getSimpleName(),
                    "IndexView bitmap == null");
            // If allocation failed, this schedules another draw so the bitmap is tried again.
            this.invalidate();
        }
    }

    @Override
    public void paint() {
        if (this.myCanvas == null || bitmap == null || bitmap.isRecycled()) {
            this.setupCanvas();
        }
        this.rePaint();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseSkinActivity) this.getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            ((BaseSkinActivity) this.getContext()).removeCustomView(this);
        } catch (NullPointerException e) {
            // 取不到相应的Activity，没有注册，直接忽略即可
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        this.bgColor = skinTheme.getColor(R.color.kline_background);
        this.frameColor = skinTheme.getColor(R.color.frame_edgecolor);
        this.textColor = skinTheme.getColor(R.color.kline_text);

        if (this.mIndex != null) {
            this.mIndex.onSkinChanged();
        }

        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.mIndex != null && this.mIndex.getRect() != null) {
            // setup kline index rect
            this.mIndex.getRect().set(this.marginLeft, 0, this.mWidth - 1,
                    this.mHeight);
        }
    }
}
