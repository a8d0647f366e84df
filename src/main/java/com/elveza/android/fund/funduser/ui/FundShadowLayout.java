/*
 * Draws a white, half-transparent rounded rectangle with a soft black shadow around it. The
 * rectangle is inset by the shadow radius on every side, so the blur stays inside the view's
 * bounds. The paint is created once, and the shadow settings are reapplied on every draw.
 */
package com.elveza.android.fund.funduser.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.fund.funduser.R;

/**
 * 给布局加阴影的控件
 */
public class FundShadowLayout extends View {

    private Paint paint;

    public FundShadowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public FundShadowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FundShadowLayout(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // A software layer is used because paint shadow layers on shapes are not rendered by
        // hardware acceleration on older Android versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: if shadow_radius is 10px on a 200×100 view, the rectangle spans (10,10) to
        // (190,90), leaving 10px for the blur on each side.
        int shader = getResources().getDimensionPixelSize(R.dimen.shadow_radius);
        paint.setShadowLayer(shader, 0, 0, Color.BLACK);
        // setAlpha runs after setColor(WHITE), so the fill is white at half opacity.
        paint.setAlpha(128);
        // 注意，为了显示阴影的效果，ABCD四个值，都要预留出阴影大小的边界
        // A
        // B==================
        // |=----------------=|
        // |-|----------------|-|
        // |-|--------------C-|-|
        // |-|----------------|-|
        // |=----------------=|
        // ==================D
        canvas.drawRoundRect(new RectF(shader, shader, getWidth() - shader, getHeight() - shader),
                getResources().getDimensionPixelSize(R.dimen.dip_7),
                getResources().getDimensionPixelSize(R.dimen.dip_7), paint);
    }
}
