/*
 * ImageView that clips its drawing to a rounded rectangle or an oval, reusing one Path and one
 * RectF across draws; each setter calls invalidate so the next draw uses the new shape.
 */
package com.elveza.android.lib_image.transform.rounded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to rounded corners of the given radius (pixels), or to an oval.
 */
public class RoundedImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private boolean oval;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Oval wins over the radius; when oval is off and the radius is zero or less, the view
        // draws unclipped.
        if (oval || cornerRadius > 0) {
            // The clip spans the whole view, padding included.
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            if (oval) {
                clip.addOval(bounds, Path.Direction.CW);
            } else {
                clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            }
            // save and restore keep the clip from affecting anything drawn after the image.
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
