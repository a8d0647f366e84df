/*
 * Zooms and pans a photo by changing the view's own scale and translation. Every touch goes to a
 * pinch detector and a tap/scroll detector, whose callbacks share the scale field, and then to an
 * optional listener that hears each stage of the gesture. Scale stays between 1 and 4. While it is
 * above 1, dragging pans the photo and the parent is kept from taking the drag.
 */
package com.elveza.android.fund.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A photo that zooms with a pinch (1x to 4x), pans while zoomed, resets with a double tap, and
 * reports single taps.
 */
public class FundPhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private float scale = 1f;
    private PhotoViewListeners.OnViewTapListener viewTapListener;
    private PhotoViewListeners.OnPhotoViewAttacherTouchListener touchListener;
    private float downY;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public FundPhotoView(Context context) {
        this(context, null);
    }

    public FundPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the pinch factor into the running scale and clamps it: at 3x a factor
                // of 1.5 gives 4.5, which is held at 4. Pivoting on the focus point zooms around
                // the fingers.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(FundPhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning works only while zoomed; at 1x the scroll is left unhandled. The
                // detector's distances are the previous position minus the current one, so
                // subtracting them moves the view with the finger.
                if (scale > 1f) {
                    setTranslationX(getTranslationX() - dx);
                    setTranslationY(getTranslationY() - dy);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnViewTapListener(PhotoViewListeners.OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setPhotoViewAttacherTouchLListener(PhotoViewListeners.OnPhotoViewAttacherTouchListener listener) {
        this.touchListener = listener;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Also clears any pan, so the photo returns to its unmoved place.
     */
    public void resetZoom() {
        scale = 1f;
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (touchListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    touchListener.onTouchDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchListener.onTouchMove();
                    break;
                case MotionEvent.ACTION_UP:
                    touchListener.onTouchUp();
                    // Drag-to-exit needs an unzoomed photo and a downward move of more than a
                    // quarter of the view height from the down point: on an 800px view, more than
                    // 200px.
                    if (scale <= 1f && event.getY() - downY > getHeight() / 4f && touchListener.canDragToExit()) {
                        touchListener.onDragExit();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchListener.onTouchCancel();
                    break;
                default:
                    break;
            }
        }

        if (scale > 1f && getParent() != null) {
            // While zoomed the pager must not take the drag as a page change.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Claims every event so the detectors receive the whole gesture.
        return true;
    }
}
