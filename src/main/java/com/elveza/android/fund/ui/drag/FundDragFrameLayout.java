package com.elveza.android.fund.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame of the picture viewer: a vertical drag moves the current picture with the finger
 * (and, when drag scaling is on, shrinks it the farther it goes); on release it goes back.
 */
public class FundDragFrameLayout extends FrameLayout {

    private View currentImageView;
    private boolean dragScale = true;
    private float downY;
    private boolean dragging;

    public FundDragFrameLayout(Context context) {
        super(context);
    }

    public FundDragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the picture shrinks while it is dragged. */
    public void setDragScale(boolean dragScale) {
        this.dragScale = dragScale;
    }

    /** The picture the drag moves: the one on the selected page. */
    public void setCurrentImgaeView(View imageView) {
        this.currentImageView = imageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && currentImageView != null
                && Math.abs(ev.getY() - downY) > getHeight() / 20f) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentImageView == null) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                currentImageView.setTranslationY(dy);
                if (dragScale && getHeight() > 0) {
                    float scale = Math.max(0.5f, 1f - Math.abs(dy) / getHeight());
                    currentImageView.setScaleX(scale);
                    currentImageView.setScaleY(scale);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                currentImageView.animate().translationY(0).scaleX(1f).scaleY(1f).start();
                return true;
            default:
                return true;
        }
    }
}
