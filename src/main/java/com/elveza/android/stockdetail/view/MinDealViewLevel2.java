/*
 * Draws a trade-detail panel onto a canvas. onDraw fills the background, makes sure the up and
 * down arrow bitmaps exist, and then paintPriceDetail draws one text row for each entry of the
 * MinuteViewData set through setMinuteViewData. The arrow bitmaps are state shared across draws.
 * initArrowResource builds them on demand and rebuilds them whenever either one is null or
 * recycled, so the next draw recovers after they are recycled.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.MinuteViewData;

/**
 * 明细
 */
public class MinDealViewLevel2 extends MinReskinView
{
    /**
     * Read again on every draw, so data swapped in by setMinuteViewData shows on the next
     * invalidate.
     */
    protected MinuteViewData viewData = new MinuteViewData();
    protected Bitmap upArrow;
    protected Bitmap downArrow;
    
    public MinDealViewLevel2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void paint()
    {
    }
    
    public void setMinuteViewData(MinuteViewData data)
    {
        this.viewData = data;
    }
    
    /**
     * Recycles each non-null bitmap that is not already recycled. A null or empty argument array
     * does nothing, so this can be called with arrows that were never created.
     */
    @Override
    public void recycleBitmap(Bitmap ... bitmap)
    {
        if (bitmap == null || bitmap.length == 0)
            return;
        for (int i = 0; i < bitmap.length; i++)
        {
            if (bitmap[i] != null && !bitmap[i].isRecycled())
            {
                bitmap[i].recycle();
            }
        }
    }
    
    /**
     * 上下箭头图片Resource生成
     */
    protected void initArrowResource()
    {
        // Releases the old arrows' pixel memory before replacing them.
        recycleBitmap(upArrow,downArrow);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_small));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The arrow height is 60% of the rounded-up line height at the small text size. For
        // example, descent - top = 20.3 rounds up to 21, and 21 * 0.6 = 12.6, which is truncated
        // to 12 px below; the decoded widths are kept.
        float textHeight= (float)Math.ceil(fm.descent - fm.top)*0.6f;
        Bitmap up = BitmapFactory.decodeResource(getResources(), R.drawable.uparrow);
        Bitmap down = BitmapFactory.decodeResource(getResources(), R.drawable.downarrow);
        upArrow = Bitmap.createScaledBitmap(up, up.getWidth(), (int)textHeight, false);
        downArrow = Bitmap.createScaledBitmap(down, down.getWidth(), (int)textHeight, false);
        // createScaledBitmap can return the source itself when no resize is needed, so the source
        // is recycled only when a new bitmap was made; otherwise the stored arrow would be freed.
        if (upArrow != up)
            recycleBitmap(up);
        if (downArrow != down)
            recycleBitmap(down);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (canvas == null)
            return;

        // paintPriceDetail reads the arrows' sizes on every draw, so they must be valid before it
        // runs.
        if (upArrow == null || upArrow.isRecycled() || downArrow == null || downArrow.isRecycled())
            initArrowResource();
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bg_color);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(0, 0, super.getWidth(), getHeight(), paint);
        paintPriceDetail(canvas);
    }

    /**
     * 绘制level2明细部分
     */
    private void paintPriceDetail(Canvas canvas)
    {
        String[][] detailData = this.viewData.detailData;
        int[][] detailColor = this.viewData.detailColor;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float txtH = getHeight();
        float width = getWidth();
        
        float textSizeBig = getResources().getDimension(R.dimen.buynsale_textsize_one);
        float textSizeSmall = getResources().getDimension(R.dimen.minline_textsize_small);
        // Rows are spaced by the height minus 4 px, divided by 18.5. For example, a 374 px view
        // gives 370 / 18.5 = 20 px. The first baseline sits one spacing down.
        float numSpacing = (txtH - 4) / 18.5f;      //每个成交笔数之间行间距
        float length = width / 3f;

        //基准线坐标(Y)
        float y = numSpacing;
        paint.setTextSize(textSizeBig);
        paint.getFontMetrics(); 
        paint.setTextSize(textSizeSmall);
        paint.setColor(frame_color);
        float offset = 1;
        float leftX = offset;
        // The right column ends at this x, and the arrow is drawn from the same x, leaving a 3 px
        // margin past the arrow.
        float rightX = width - 3 - upArrow.getWidth();
        // 1.5 thirds of the width, which is the horizontal centre, where the middle column is
        // centred.
        float middleX = length + length/2f;

        float[] posX = new float[]{leftX,middleX,rightX};
        // Each detailData row must hold at least four strings, and detailColor needs a matching
        // row with entries at indices 1 and 2.
        for (int i = 0; i < detailData.length; i++)
        {
            paintText(canvas, paint, detailData[i][0], posX[0], y, text_gray, textSizeSmall, Paint.Align.LEFT);
            paintText(canvas, paint, detailData[i][1], posX[1], y, convertColor(detailColor[i][1]), textSizeSmall, Paint.Align.CENTER);
            paintText(canvas, paint, detailData[i][2], posX[2], y, convertColor(detailColor[i][2]), textSizeSmall, Paint.Align.RIGHT);
            // The fourth field is parsed as a number: a positive value draws the up arrow, a
            // negative one the down arrow, and zero none. Non-numeric text makes Double.valueOf
            // throw. Both arrows are scaled to the same height, so the up arrow's height places
            // either arrow with its bottom on the baseline.
            if(Double.valueOf(detailData[i][3]) > 0)
                canvas.drawBitmap(upArrow, posX[2], y - upArrow.getHeight(), paint);
            else if(Double.valueOf(detailData[i][3]) < 0)
                canvas.drawBitmap(downArrow, posX[2], y - upArrow.getHeight(), paint);
            y += numSpacing;
        }
    }
    
    /**
     * 在canvas上画出文本
     */
    protected void paintText(Canvas canvas, Paint paint, String text, float x, float y, int color, float textSize,
            Paint.Align align)
    {
        // Sets color, size and alignment on the shared paint for every call, so no earlier call's
        // settings leak into this text.
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }
}
