/*
 * Base View for charts that are drawn into a bitmap. At construction it sets the target mWidth and
 * mHeight from the static ScreenSize dimensions and the shared isPortrait flag, and subclasses
 * render in paint(). In portrait on tall screens the height is whatever space remains after
 * getHeight subtracts the surrounding bars and boards. The bitmap is recycled when the view is
 * detached, and also when a view that is already laid out changes size.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.stock.R;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.LogUtils.Logger3;

/**
 * @description 所有需要用bitmap画出来View的基类
 */
public abstract class AbsView extends View {

    protected int mWidth;
    protected int mHeight;
    protected Bitmap bitmap;
    protected Canvas mCanvas = null;
    protected Paint mPaint = new Paint();
    /**
     * Static and shared by every instance. It is read only in the constructors, so it must be set
     * before a view is created for the new orientation to apply.
     */
    static public boolean isPortrait = true;
    public static final int SCREEN_HEIGHT_800 = 800;
    /**
     * Pixel height of 23dp, computed on the first getHeight call and reused by later calls.
     */
    private static int statusBarHeight;

    public AbsView(Context context) {
        super(context);
        initSize();
        // Boolean.FALSE unboxes to false, so the print never runs; the branch only keeps a
        // reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public AbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 计算自身的高度/宽度
     */
    private void initSize() {
        Context context;
        context = getContext();
        if (isPortrait) {
            // 竖版
            mWidth = ScreenSize.screenWidth;
            Logger3.debug("",
                    "mWidth==>>>" + mWidth + ",MyApp.WIDTH ====>>"
                            + ScreenSize.screenWidth);
            // Screens at least 800px tall get the leftover space from getHeight. Shorter screens
            // get two fifths of the screen height, so 720 gives 288.
            if (ScreenSize.screenHeight >= SCREEN_HEIGHT_800) {
                mHeight = getHeight(context);
            } else {
                mHeight = (ScreenSize.screenHeight * 2) / 5;
            }
            Logger3.debug("", ScreenSize.screenHeight + "mHeight==>>>" + mHeight);
        } else {
            // 横版
            mWidth = ScreenSize.screenHeight;
            int topbarHeightOfHL = context.getResources().getDimensionPixelSize(
                    R.dimen.horizontal_stockactivity_topbarheight);
            int bottombarHeightOfHL = context.getResources()
                    .getDimensionPixelSize(
                            R.dimen.horizontal_stockactivity_bottomheight);
            mHeight = ScreenSize.screenWidth - topbarHeightOfHL - bottombarHeightOfHL;
            Logger3.debug(">>>>>>>>>>", "mWidth==>>>" + mWidth + "mHeight==>>>"
                    + mHeight);
        }
    }

    /**
     * Subtracts from the screen height the title bar, bottom bar, two index rows, four top
     * paddings, the quotation board, one index item, the K-line info row and the status bar. At
     * density 2.0 the status bar term is 46px.
     */
    public static int getHeight(Context context) {
        int bottomHeight = context.getResources().getDimensionPixelSize(
                R.dimen.stock_activity_bottom_height);
        int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        int indexHeight = context.getResources().getDimensionPixelSize(
                R.dimen.stock_activity_index_height) * 2;
        int quotationHeight = QuotationBoardViewDrawer.getRealHeight();
        int paddingHeight = context.getResources().getDimensionPixelSize(R.dimen.stock_detail_bar_pad_top) * 4;
        int indexItemHeight = StockItem.getIndexItemHeight(context.getResources());
        int klineInfoHeight = StockItem.getKLineInfoHeight(context.getResources());
        if (statusBarHeight == 0) {
            statusBarHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 23,
                    context.getResources().getDisplayMetrics());
        }
        return ScreenSize.screenHeight - titleHeight - bottomHeight - indexHeight
                - paddingHeight - quotationHeight - indexItemHeight
                - statusBarHeight - klineInfoHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseMemory();
    }

    public void releaseMemory() {
        recycleBitmap(bitmap);
        Logger3.debug("", "AbsView releaseMemory");
    }

    /*
     * 释放 Bitmap
     */
    public void recycleBitmap(Bitmap... bitmaps) {
        // Takes any number of bitmaps. Null entries and bitmaps already recycled are skipped, and
        // a null or empty array returns at once.
        if (bitmaps == null || bitmaps.length == 0)
            return;
        final int N = bitmaps.length;
        for (int i = 0; i < N; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
        }
    }

    public abstract void paint();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recycles only on a real resize. On the first layout oldw is 0, so the bitmap is kept.
        if (w != 0 && oldw != 0) {
            if (bitmap != null)
                bitmap.recycle();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
