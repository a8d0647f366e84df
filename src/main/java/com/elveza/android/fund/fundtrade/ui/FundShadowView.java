/*
 * Draws a rounded rectangle filled with one color resource and blurred by a shadow of the same
 * color. The rectangle is inset on every side by the shadow radius so the blur stays inside the
 * view's bounds.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundShadowView extends View {

    private Paint  shadowPaint;
    private int    shadowRadius;
    private int    cornerRadius;

    public FundShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShadow(context);
    }

    public FundShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initShadow(context);
    }

    public FundShadowView(Context context) {
        super(context);
        initShadow(context);
    }

    private void initShadow(Context context) {
        shadowPaint = new Paint();
        shadowPaint.setColor(getResources().getColor(R.color.f_bb2700));
        // Shadow layers need software rendering
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Sets 2dp of blur and 4dp corners, converted to pixels once at creation.
        shadowRadius = DisplayFormatUtil.dpToPx(context,2f);
        cornerRadius = DisplayFormatUtil.dpToPx(context,4f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow layer is reapplied with the same values on every draw. Example: a 100×50px
        // view with a 4px radius draws the rectangle from (4,4) to (96,46).
        shadowPaint.setShadowLayer(shadowRadius,0,0,getResources().getColor(R.color.f_bb2700));
        canvas.drawRoundRect(new RectF(shadowRadius, shadowRadius, getWidth() - shadowRadius,
                getHeight() - shadowRadius), cornerRadius, cornerRadius,shadowPaint);

    }
}
