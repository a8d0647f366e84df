/*
 * Draws the view's drawable as a centre-cropped disc inside up to two concentric rings, each the
 * configured thickness wide. The setters only store a value and invalidate. onDraw works out all
 * geometry again from the current size, so no layout state is kept between frames. It turns the
 * drawable into a bitmap and fills a circle with a shader whose matrix scales and centres that
 * bitmap. It then strokes the rings in the band outside that circle, reusing the same two paints
 * and matrix on every frame.
 */
package com.elveza.android.fund.ui.circleportrait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round portrait: the image is drawn clipped to the largest circle that fits the view, inside an
 * optional ring. The ring is borderThickness pixels wide and drawn in borderInsideColor; a second
 * ring of the same width in borderOutsideColor goes around it. A colour of 0 draws no ring.
 */
public class FundCircularImage extends ImageView {
    /**
     * In pixels; each ring whose colour is nonzero takes this much off the image's radius.
     */
    private int borderThickness = 0;
    private int borderInsideColor = 0;
    private int borderOutsideColor = 0;
    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public FundCircularImage(Context context) {
        super(context);
    }

    public FundCircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundCircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderThickness(int borderThickness) {
        this.borderThickness = borderThickness;
        invalidate();
    }

    public void setBorderInsideColor(int borderInsideColor) {
        this.borderInsideColor = borderInsideColor;
        invalidate();
    }

    public void setBorderOutsideColor(int borderOutsideColor) {
        this.borderOutsideColor = borderOutsideColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // A view that has not been laid out yet, or has no drawable, draws nothing, not even the
        // plain ImageView drawing.
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        // toBitmap gives null only for a non-bitmap drawable with no intrinsic size, such as a
        // plain colour; that case falls back to ImageView's own drawing, with no circle or rings.
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        // Example: a 200 by 100 view with both colours set and thickness 4 gives radius 50 and
        // imageRadius 42; the max keeps the radius from going negative when the rings are wider
        // than the circle.
        int rings = (borderInsideColor != 0 ? 1 : 0) + (borderOutsideColor != 0 ? 1 : 0);
        float imageRadius = Math.max(0, radius - rings * borderThickness);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scales the bitmap to cover the circle (centre crop).
        float scale = Math.max(2 * imageRadius / bitmap.getWidth(), 2 * imageRadius / bitmap.getHeight());
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the view. A 300 by 150 bitmap with imageRadius 42 gets
        // scale max(0.28, 0.56) = 0.56 and becomes 168 by 84. It is then shifted by (cx - 84, cy -
        // 42) so its centre lands on the view's centre.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(shaderMatrix);
        imagePaint.setShader(shader);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(borderThickness);
        if (borderThickness > 0 && borderOutsideColor != 0) {
            ringPaint.setColor(borderOutsideColor);
            // A stroke is centred on its path, so radius minus half the thickness keeps the outer
            // ring inside the view: with radius 50 and thickness 4 it covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderThickness / 2f, ringPaint);
        }
        if (borderThickness > 0 && borderInsideColor != 0) {
            ringPaint.setColor(borderInsideColor);
            // Stepped in by one thickness when the outer ring is drawn, so in the example the
            // inner ring covers 42 to 46 and meets the image edge at 42; with no outer ring it
            // takes the outermost band instead.
            float r = radius - (borderOutsideColor != 0 ? borderThickness : 0) - borderThickness / 2f;
            canvas.drawCircle(cx, cy, r, ringPaint);
        }
        // The shader paints only inside this circle, so the parts of the bitmap beyond imageRadius
        // never show.
        canvas.drawCircle(cx, cy, imageRadius, imagePaint);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Uses the drawable's bitmap at its own pixel size; the shader matrix does all the
            // scaling.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Other drawables are rasterised on every frame at their intrinsic size; setBounds is
        // needed because draw paints only within the drawable's bounds.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
