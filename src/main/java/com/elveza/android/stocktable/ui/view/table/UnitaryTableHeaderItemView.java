/*
 * Draws one sortable column header: a text label, plus a sort icon at the right edge chosen by the
 * click state. setContent stores the label, text size, colour values and layout, and setClickState
 * accepts one of three states and redraws. Colours and icons are fetched from ColorUtil on every
 * draw. While attached to a BaseSkinActivity, the view is registered so that reSkin repaints it
 * with the current skin.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinListener;
import skin.lib.SkinTheme;

public class UnitaryTableHeaderItemView extends View implements SkinListener
{
    public static int STATE_NONE = 0;
    public static int STATE_UP = 1;
    public static int STATE_DOWN = 2;
    private String text;
    private float textSize;
    private Paint paint;
    private int activeColor;

    private int inactiveColor;

    private int clickState;
    private int align;
    private int rightMargin;

    public UnitaryTableHeaderItemView(Context context)
    {
        this(context, null);
    }

    public UnitaryTableHeaderItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public UnitaryTableHeaderItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Only stores the values and does not invalidate, so they appear on the next draw, for example
     * after setClickState.
     */
    public void setContent(String text, float textSize, int activeColor, int inactiveColor, int align, int rightMargin)
    {
        this.text = text;
        this.textSize = textSize;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.align = align;
        this.rightMargin = rightMargin;
    }

    /**
     * Values outside STATE_NONE..STATE_DOWN, such as 3, are ignored and the current state is kept.
     */
    public void setClickState(int state)
    {
        if (state <= STATE_DOWN && state >= STATE_NONE)
        {
            clickState = state;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow. A view whose context is not
        // itself a BaseSkinActivity is never registered.
        if (getContext() instanceof BaseSkinActivity)
        {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (getContext() instanceof BaseSkinActivity)
        {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        }
    }

    @Override
    public void reSkin(SkinTheme res)
    {
        // A redraw is enough, since drawContent fetches colours and icons through ColorUtil each
        // time.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        drawContent(canvas, height, width);
    }

    private void drawContent(Canvas canvas, int height, int width)
    {
        if (height <= 0 || width <= 0)
            return;
        if (text == null)
            return;
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setTextScaleX(1);

        // This baseline centres the font's top-to-bottom extent in the view height.
        float startY2 = (height - paint.getFontMetrics().top - paint.getFontMetrics().bottom) / 2f;

        float withMarginRight = width - rightMargin;
        float midY = height / 2 ;
        float costHeight = 0;

        // arrowDot is the text line height. Sort arrows are 75% of it high and 23/35 of that wide,
        // but never wider than 8 dp, which is also the slot kept free to the left of the right
        // margin.
        float arrowDot = (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
        costHeight = arrowDot * 0.75f;
        float ow = 23 * costHeight / 35;
        float mm = DensityUtil.dpToPx(8);
        if (ow > mm) {
            ow = mm;
        }
        float left = withMarginRight - mm;
        float bottom = midY + arrowDot / 2.0f - DensityUtil.dpToPx(1) ;
        float contentWidth = paint.measureText(text);
        float anchorX ;
        // Right-aligned text ends 1 dp before the icon slot, or starts at 0 when it does not fit.
        // Example at density 2: width 200 and rightMargin 10 give a right edge of 190 and a slot
        // start of 174, so text 100 wide starts at 72. Centred text starts at 36, because centring
        // halves the offset, and any other gravity starts at 0.
        if (contentWidth > (left - (float) DensityUtil.dpToPx(1.0f)))
        {
            anchorX = 0;
        }
        else
        {
            anchorX = (left - contentWidth - (float) DensityUtil.dpToPx(1.0f)) ;
        }
        if (align != Gravity.RIGHT)
        {
            if (align == Gravity.CENTER_HORIZONTAL)
            {
                anchorX = anchorX / 2.0f;
            }
            else
            {
                anchorX = 0;
            }
        }
        float iconAnchorX;
        float iconAnchorY;
        Drawable icon ;
        // Unsorted shows a 5 dp square icon in the active colour, ending at the right edge. Up and
        // down show their arrow, ow wide and costHeight high, in the inactive colour. All three
        // share a bottom edge half a text line below the middle, less 1 dp.
        if (clickState == STATE_NONE)
        {
            paint.setColor(ColorUtil.getColor(activeColor));
            icon = ColorUtil.getDrawable(R.drawable.sort_delta);

            iconAnchorX = withMarginRight - (float) DensityUtil.dpToPx(5.0f);

            iconAnchorY = bottom-(float) DensityUtil.dpToPx(5.0f) ;

        }
        else if (clickState == STATE_UP)
        {
            paint.setColor(ColorUtil.getColor(inactiveColor));
            icon = ColorUtil.getDrawable(R.drawable.sortuparrow);

            iconAnchorX = withMarginRight - ow;

            iconAnchorY = bottom - costHeight ;

        }
        else
        {

            paint.setColor(ColorUtil.getColor(inactiveColor));
            icon = ColorUtil.getDrawable(R.drawable.sortdownarrow);
            iconAnchorX = withMarginRight - ow;
            iconAnchorY = bottom - costHeight ;

        }

        canvas.drawText(text, anchorX, startY2, paint);
        if (icon != null)
        {
            icon.setBounds((int)iconAnchorX, (int)iconAnchorY, (int)withMarginRight, (int)bottom);
            icon.draw(canvas);
            icon.setCallback(null);
        }
    }
}
