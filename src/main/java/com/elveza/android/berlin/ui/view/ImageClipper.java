/*
 * Draws a crop frame over an image area and lets the user move or resize it by touch, keeping the
 * crop as fractions (0 to 1) of that area. ImageEditor supplies the on-screen image area through
 * onLayoutBoundsChanged. onDraw maps cropFraction onto that area, dims everything outside it, and
 * strokes a frame with L-shaped corner handles. During a touch, onDown picks a touchMode from
 * where the finger lands, each onScroll moves or resizes cropFraction in that mode, and ACTION_UP
 * or ACTION_CANCEL clears the mode. Callers read the result with getCropRect and can set a minimum
 * size through applyCropSize or setCropForImageSize.
 */
package com.elveza.android.berlin.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ImageClipper extends View implements ImageEditor.BoundsListener {

    /**
     * Scratch rect reused by onDraw and updateTouchMode for the crop area in pixels, so neither
     * allocates on each call.
     */
    private final Rect displayRect = new Rect();

    /**
     * On-screen image area in this view's coordinates, copied from ImageEditor's drawRect; it
     * stays empty until the first bounds callback.
     */
    private final Rect imageRect = new Rect();

    /**
     * Crop edges as fractions of imageRect, kept within 0..1 by clamp01 and by the shift in
     * applyCropSize.
     */
    private final RectF cropFraction = new RectF();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final GestureDetectorCompat gestureDetector;

    private int maskColor;

    private int frameColor;

    /**
     * System edge slop in pixels, used to widen the touch bands around the frame.
     */
    private int edgeSlop;

    private float borderWidth;

    private float handlebarWidth;

    private float handlebarHeight;

    /**
     * Smallest crop size a resize may leave, as fractions of imageRect; zero until applyCropSize
     * is called.
     */
    private float minCropWidth;

    private float minCropHeight;

    /**
     * Gravity bits chosen in onDown and read by dragCrop; 0 means the current touch neither moves
     * nor resizes the crop.
     */
    private int touchMode;

    public ImageClipper(Context context) {
        this(context, null);
    }

    public ImageClipper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetectorCompat(context, new ScrollGestureListener());

        setMaskColor(0x33000000);
        setFrameColor(Color.WHITE);

        setBorderWidthWithUnit(TypedValue.COMPLEX_UNIT_DIP, 2f);
        setHandlebarWidthWithUnit(TypedValue.COMPLEX_UNIT_DIP, 4f);
        setHandlebarHeightWithUnit(TypedValue.COMPLEX_UNIT_DIP, 20f);

        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();

        // cropFraction starts as an all-zero RectF, so this sets the full 0..1 crop.
        resetCrop();
    }

    public void setMaskColor(int color) {
        if (maskColor != color) {
            maskColor = color;
            invalidate();
        }
    }

    public void setFrameColor(int color) {
        if (frameColor != color) {
            frameColor = color;
            invalidate();
        }
    }

    public void setBorderWidthWithUnit(int unit, float width) {
        setBorderWidth(TypedValue.applyDimension(unit, width, getResources().getDisplayMetrics()));
    }

    public void setBorderWidth(float width) {
        if (borderWidth != width) {
            borderWidth = width;
            invalidate();
        }
    }

    /**
     * Converts the intervals in place, so the caller's array is overwritten with pixel values.
     */
    public void setBorderDashWithUnit(int unit, float... intervals) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        for (int i = 0; i < intervals.length; i++) {
            intervals[i] = TypedValue.applyDimension(unit, intervals[i], dm);
        }

        setBorderDashEffect(intervals);
    }

    /**
     * Phase 0 starts the dash pattern at its first interval.
     */
    public void setBorderDashEffect(float... intervals) {
        setBorderEffect(new DashPathEffect(intervals, 0));
    }

    public void setBorderEffect(PathEffect effect) {
        paint.setPathEffect(effect);
        invalidate();
    }

    public void setHandlebarWidthWithUnit(int unit, float width) {
        setHandlebarWidth(TypedValue.applyDimension(unit, width, getResources().getDisplayMetrics()));
    }

    public void setHandlebarWidth(float width) {
        if (handlebarWidth != width) {
            handlebarWidth = width;
            invalidate();
        }
    }

    public void setHandlebarHeightWithUnit(int unit, float height) {
        setHandlebarHeight(TypedValue.applyDimension(unit, height, getResources().getDisplayMetrics()));
    }

    public void setHandlebarHeight(float height) {
        if (handlebarHeight != height) {
            handlebarHeight = height;
            invalidate();
        }
    }

    /**
     * Converts a minimum crop size, given in the same units as rect, into fractions: a width of
     * 100 with a 400-wide rect gives 0.25. A null rect or a non-positive side falls back to 1,
     * which is the whole area.
     */
    public void setCropForImageSize(float width, float height, RectF rect) {
        float widthFraction;
        float heightFraction;

        if (rect != null) {
            float imageWidth = rect.width();
            float imageHeight = rect.height();

            widthFraction = imageWidth > 0 ? width / imageWidth : 1f;
            heightFraction = imageHeight > 0 ? height / imageHeight : 1f;
        } else {
            widthFraction = 1f;
            heightFraction = 1f;
        }

        applyCropSize(widthFraction, heightFraction);
    }

    /**
     * Stores the clamped fractions as the resize limits used by dragCrop. If the current crop is
     * smaller on either axis, it is resized about its centre and then shifted back inside 0..1; a
     * crop already large enough on both axes is left as it is.
     */
    public void applyCropSize(float widthFraction, float heightFraction) {
        widthFraction = clamp01(widthFraction);
        heightFraction = clamp01(heightFraction);

        minCropWidth = widthFraction;
        minCropHeight = heightFraction;

        RectF cropFraction = this.cropFraction;
        // Half the size difference on each axis; inset receives it negated, so a positive value
        // grows that axis.
        float deltaWidth = (widthFraction - cropFraction.width()) / 2f;
        float deltaHeight = (heightFraction - cropFraction.height()) / 2f;

        if (deltaWidth > 0 || deltaHeight > 0) {
            cropFraction.inset(-deltaWidth, -deltaHeight);

            float dx = 0f;
            float dy = 0f;
            // Example: a crop from 0 to 0.4 grown to width 0.6 becomes -0.1..0.5, so dx is 0.1 and
            // the offset gives 0..0.6. Only one side per axis can overflow, because the clamped
            // size is at most 1.
            if (cropFraction.left < 0) {
                dx = -cropFraction.left;
            } else if (cropFraction.right > 1) {
                dx = 1 - cropFraction.right;
            }
            if (cropFraction.top < 0) {
                dy = -cropFraction.top;
            } else if (cropFraction.bottom > 1) {
                dy = 1 - cropFraction.bottom;
            }

            cropFraction.offset(dx, dy);

            invalidate();
        }
    }

    public void resetCrop() {
        setCropBounds(0f, 0f, 1f, 1f);
    }

    public void getCropRect(RectF outRect) {
        if (outRect != null) {
            outRect.set(cropFraction);
        }
    }

    @Override
    public void onLayoutBoundsChanged(Rect drawRect, Rect boundsRect) {
        imageRect.set(drawRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = this.paint;

        Rect rect = this.displayRect;
        rect.set(imageRect);

        int left0 = rect.left;
        int top0 = rect.top;
        int right0 = rect.right;
        int bottom0 = rect.bottom;

        // rect now holds the crop in pixels; the full image bounds were saved above for the mask.
        mapToCropRect(rect);

        int sc = canvas.save();
        // The XOR clip leaves the image area minus the crop, so the mask below darkens only what
        // lies outside the frame.
        canvas.clipRect(rect, Region.Op.XOR);

        paint.setColor(maskColor);
        paint.setStyle(Style.FILL);
        canvas.drawRect(left0, top0, right0, bottom0, paint);

        // Restoring here keeps the frame and handles from being clipped by the XOR region.
        canvas.restoreToCount(sc);

        float borderWidth = this.borderWidth;

        paint.setColor(frameColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Style.STROKE);
        canvas.drawRect(rect, paint);

        float handlebarWidth = this.handlebarWidth;
        float handlebarHeight = this.handlebarHeight;

        // The stroke is centred on the crop edge, so its inner edge lies borderWidth/2 inside it;
        // the handles line up with that inner edge and reach handlebarWidth outward. Example:
        // border 2 and handle width 4 put left at rect.left - 3.
        float left = rect.left + borderWidth / 2 - handlebarWidth;
        float top = rect.top + borderWidth / 2 - handlebarWidth;
        float right = rect.right - borderWidth / 2 + handlebarWidth;
        float bottom = rect.bottom - borderWidth / 2 + handlebarWidth;

        sc = canvas.save();
        // Clips to the handle bounds, which trims the handle arms when the crop is shorter or
        // narrower than handlebarHeight.
        canvas.clipRect(left, top, right, bottom);

        paint.setStyle(Style.FILL);

        // top-left corner
        canvas.drawRect(left, top, left + handlebarWidth, top + handlebarHeight, paint);
        // Each corner is an L shape: a bar handlebarWidth thick and handlebarHeight long, plus a
        // crossing bar that fills the rest of the other arm's length.
        canvas.drawRect(left + handlebarWidth, top, left + handlebarHeight, top + handlebarWidth, paint);

        // top-right corner
        canvas.drawRect(right - handlebarWidth, top, right, top + handlebarHeight, paint);
        canvas.drawRect(right - handlebarHeight, top, right - handlebarWidth, top + handlebarWidth, paint);

        // bottom-left corner
        canvas.drawRect(left, bottom - handlebarHeight, left + handlebarWidth, bottom, paint);
        canvas.drawRect(left + handlebarWidth, bottom - handlebarWidth, left + handlebarHeight, bottom, paint);

        // bottom-right corner
        canvas.drawRect(right - handlebarWidth, bottom - handlebarHeight, right, bottom, paint);
        canvas.drawRect(right - handlebarHeight, bottom - handlebarWidth, right - handlebarWidth, bottom, paint);

        canvas.restoreToCount(sc);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event reaches the detector first, so onDown sets touchMode before any onScroll of
        // the same gesture reaches dragCrop.
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                break;
        }

        // Returns true even when onDown found no mode, so this view keeps receiving the rest of
        // the gesture after ACTION_DOWN.
        return true;
    }

    // Touch mode is a Gravity mask: CENTER moves the crop, edge bits resize it.
    @SuppressLint("RtlHardcoded")
    private boolean updateTouchMode(int touchX, int touchY) {
        // Tests the finger against the crop in pixels. A point inside the crop shrunk by slop
        // means move. A point inside the crop grown by edgeSlop, but outside the inner area,
        // resizes from the nearby sides. It returns false outside both.
        int mode = 0;

        Rect rect = this.displayRect;
        rect.set(imageRect);
        mapToCropRect(rect);

        int slop = edgeSlop;

        // The band is at least as deep as a handle arm beyond its thickness. Example: handles 20
        // long and 4 thick give 16, unless the system edge slop is larger.
        slop = Math.max((int) (handlebarHeight - handlebarWidth), slop);

        // If the crop is smaller than twice the slop, the inset rect is empty, contains fails, and
        // the touch can only resize.
        rect.inset(slop, slop);
        if (rect.contains(touchX, touchY)) {
            mode = Gravity.CENTER;
        } else {
            // Insetting by slop and then outsetting by slop plus edgeSlop leaves the crop grown by
            // edgeSlop on each side. The edge tests then accept a band that runs from edgeSlop
            // outside the crop edge to the old slop inside it.
            slop += edgeSlop;
            rect.inset(-slop, -slop);

            if (rect.contains(touchX, touchY)) {
                // Left is tested before right and top before bottom, so on a crop narrower than
                // the band the left or top edge wins. A corner gets both bits, for example
                // LEFT|TOP.
                if (touchX - rect.left <= slop) {
                    mode = Gravity.LEFT;
                } else if (rect.right - touchX <= slop) {
                    mode = Gravity.RIGHT;
                }
                if (touchY - rect.top <= slop) {
                    mode |= Gravity.TOP;
                } else if (rect.bottom - touchY <= slop) {
                    mode |= Gravity.BOTTOM;
                }
            }
        }

        touchMode = mode;
        return mode != 0;
    }

    @SuppressLint("RtlHardcoded")
    private boolean dragCrop(float dx, float dy) {
        // Converts the pixel delta into fractions of imageRect; an empty imageRect gives zero, so
        // the crop stays put.
        Rect rect = imageRect;
        int rectWidth = rect.width();
        int rectHeight = rect.height();

        float dxFraction = rectWidth > 0 ? dx / rectWidth : 0f;
        float dyFraction = rectHeight > 0 ? dy / rectHeight : 0f;

        RectF crop = cropFraction;
        float left = crop.left;
        float top = crop.top;
        float right = crop.right;
        float bottom = crop.bottom;

        int touchMode = this.touchMode;

        // Moving keeps the size: the leading edge is clamped and the other edge follows at the
        // same distance. Example: a crop 0.5..0.9 moved right by 0.2 gets right 1 (clamped) and
        // left 0.6.
        if (touchMode == Gravity.CENTER) {
            if (dxFraction < 0) {
                left = clamp01(left + dxFraction);
                right = left + crop.width();
            } else {
                right = clamp01(right + dxFraction);
                left = right - crop.width();
            }

            if (dyFraction < 0) {
                top = clamp01(top + dyFraction);
                bottom = top + crop.height();
            } else {
                bottom = clamp01(bottom + dyFraction);
                top = bottom - crop.height();
            }
        } else {
            // Resizing moves only the touched edges and stops each one minCrop short of the
            // opposite edge. Example: right 0.8, minimum 0.25 and a requested left of 0.7 give
            // left 0.55.
            if ((touchMode & Gravity.LEFT) == Gravity.LEFT) {
                left = clamp01(Math.min(left + dxFraction, right - minCropWidth));
            } else if ((touchMode & Gravity.RIGHT) == Gravity.RIGHT) {
                right = clamp01(Math.max(right + dxFraction, left + minCropWidth));
            }
            if ((touchMode & Gravity.TOP) == Gravity.TOP) {
                top = clamp01(Math.min(top + dyFraction, bottom - minCropHeight));
            } else if ((touchMode & Gravity.BOTTOM) == Gravity.BOTTOM) {
                bottom = clamp01(Math.max(bottom + dyFraction, top + minCropHeight));
            }
        }

        // When nothing changed, for example with touchMode 0, no redraw is requested.
        setCropBounds(left, top, right, bottom);

        return true;
    }

    /**
     * Shrinks a pixel rect to its crop part: each edge moves inward by its fraction of the rect's
     * size. Example: width 400 and crop.left 0.25 move left by 100.
     */
    private void mapToCropRect(Rect rect) {
        int width = rect.width();
        int height = rect.height();

        RectF crop = cropFraction;
        rect.left += Math.round(width * crop.left);
        rect.top += Math.round(height * crop.top);
        rect.right -= Math.round(width * (1 - crop.right));
        rect.bottom -= Math.round(height * (1 - crop.bottom));
    }

    private void setCropBounds(float left, float top, float right, float bottom) {
        RectF crop = cropFraction;
        if (left != crop.left || top != crop.top || right != crop.right || bottom != crop.bottom) {
            crop.set(left, top, right, bottom);
            invalidate();
        }
    }

    private static float clamp01(float v) {
        return Math.max(Math.min(v, 1f), 0f);
    }

    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Coordinates are truncated to ints for Rect.contains; the result only tells the
            // detector whether the touch hit the frame.
            return updateTouchMode((int) e.getX(), (int) e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are the previous position minus the current one, so they are
            // negated to follow the finger.
            return dragCrop(-distanceX, -distanceY);
        }
    }

}
