/*
 * Draws a one-pixel-wide grey vertical cursor line over a K-line chart and moves it sideways by
 * setting its RelativeLayout left margin. init sizes the chart bands from mHeight and the row
 * dimensions. onDraw renders the line once into an offscreen bitmap through setupCanvas and
 * paintMoveLine, then copies that bitmap to the screen. setSharedData must be called before
 * locateMoveLine can place or show the view; until then it stays invisible, as init leaves it.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.KLineFragment.SharedData;

public class MoveLineView extends AbsView {
    private Paint paint = new Paint();
    private Bitmap bitmap = null;
    private Canvas myCanvas = null;
    private int[] height = new int[4];
    private int mGap = 0;
    private int totalHeight;
    private SharedData sharedData;
    private Resources resource;
    private int marginLeft = 0;

    public MoveLineView(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public MoveLineView(Context ctx, AttributeSet as) {
        super(ctx, as);
        init(ctx);
    }

    private void init(Context ctx) {
        this.setVisibility(INVISIBLE);
        resource = getResources();
        // Uses three quarters of what mHeight leaves after the cycle, index and date rows. For
        // example, mHeight 400 with rows of 40, 30 and 30 gives (400-100)*3/4 = 225.
        height[0] = (mHeight - ctx.getResources().getDimensionPixelSize(R.dimen.cyclerow_height) - ctx.getResources().getDimensionPixelSize(R.dimen.indexrow_height) - ctx
                .getResources().getDimensionPixelSize(R.dimen.daterow_height)) * 3 / 4;
        height[1] = (int) resource.getDimension(R.dimen.indexrow_height);
        height[2] = height[0] >> 1;
        height[3] = (int) resource.getDimension(R.dimen.daterow_height);
        totalHeight = height[0] + height[1] + height[2];
        int textSize = (int) resource.getDimension(R.dimen.daterow_textsize);
        // Half the spare space between the date-row height and its text size, for example
        // (30-20)/2 = 5. The measured height and the bitmap height are both reduced by this
        // amount.
        mGap = (int) resource.getDimension(R.dimen.daterow_height) - textSize;
        mGap /= 2;
        paint.setTextSize(resource.getDimension(R.dimen.indication_textsize));
    }

    private void setupCanvas() {
        if (null == myCanvas) {
            myCanvas = new Canvas();
        }

        if (null != bitmap) {
            bitmap.recycle();
        }

        // A previous bitmap is recycled first so that only one is held. The size, 1 × (totalHeight
        // - mGap), matches what onMeasure reports.
        try {
            bitmap = Bitmap.createBitmap(1, totalHeight - mGap, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ex) {
            bitmap = null;
            return;
        }
        myCanvas.setBitmap(bitmap);

        paintMoveLine(myCanvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void paint() {
    }

    private void paintMoveLine(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        paint.setColor(0xFFFFFFFF & 0xffa0a0a0);
        // 竖线
        canvas.drawLine(0, 0, 0, height[0], paint);
        // The second segment starts below the index row, which leaves a gap from height[0] to
        // height[0]+height[1]. It ends 5 px above the date row.
        canvas.drawLine(0, height[0] + height[1], 0, mHeight - height[3] - 5, paint);
    }

    public void setSharedData(SharedData data) {
        sharedData = data;
    }

    public void locateMoveLine() {
        if (sharedData != null) {
            if (sharedData.mIndex > -1) {
                setVisibility(VISIBLE);
                // Column offset. For example, mIndex 3, kLineWidth 10 and scale 2 give 32, and
                // marginLeft is then added.
                int margin = sharedData.mIndex * sharedData.kLineWidth + sharedData.scale;
                // A negative offset is clamped to marginLeft alone, so the line never moves left
                // of the chart start.
                if (margin < 0) {
                    margin = marginLeft;
                } else {
                    margin += marginLeft;
                }

                // Requires the view to sit in a RelativeLayout; with any other LayoutParams type
                // this cast throws.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.leftMargin = margin;
                setLayoutParams(params);
            } else {
                setVisibility(INVISIBLE);
            }
        }
    }
    
    @Override
    public float getX() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
    	return params.leftMargin;
    }

    public void locateMoveLine(RelativeLayout.LayoutParams params, int x){
        params.leftMargin = x;
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 1;
        int height = (totalHeight - mGap);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == bitmap || bitmap.isRecycled()) {
            setupCanvas();
        }

        if (null != bitmap) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else {
            // While the bitmap cannot be allocated, this keeps requesting redraws so that
            // setupCanvas is tried again on the next frame.
            invalidate();
        }
    }
}
