/*
 * Draws one horizontal dashed line that fills the view's height, taking its colour, dash length
 * and gap from the pf_dash_line XML attributes. The colour is resolved through the current skin
 * theme once, at construction.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;

import skin.lib.SkinManager;

/**
 * 虚线控件
 */
public class PfDashLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PfDashLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PfDashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // The software layer and the dash styling are applied only when XML attributes are
            // present; otherwise the paint keeps its default black, solid stroke.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.pf_dash_line);
            // The colour attribute is read as a resource id and resolved through the theme,
            // defaulting to em_skin_color_10; the dash and gap default to 0px.
            int lineColor = typedArray.getResourceId(R.styleable.pf_dash_line_pf_line_color, R
                    .color.em_skin_color_10);
            int dashWidth = typedArray.getDimensionPixelSize(R.styleable
                    .pf_dash_line_pf_line_dash_width, 0);
            int dashGap = typedArray.getDimensionPixelSize(R.styleable.pf_dash_line_pf_line_dash_gap, 0);
            typedArray.recycle();

            paint.setColor(SkinManager.getTheme().getColor(lineColor));
            paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewHeight = getHeight();
        // A stroke as thick as the view, centred at half height, makes the line cover the full
        // height.
        paint.setStrokeWidth(viewHeight);
        float y = viewHeight * 0.5f;
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}
