/*
 * Lets a view be dragged by touch while keeping its edges inside screen limits. The limits are
 * static fields shared by every view that uses this helper, and setDragBounds overwrites them for
 * all of them. The listener moves the view by the finger's offset from its down point and clamps
 * each edge on its own.
 */
package com.elveza.lkvideo.util;

import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.util.helper.DebugLog;

public class DragHelper {

    /**
     * Computed once when the class initializes, from screen height minus the status bar; later
     * size changes are not picked up.
     */
    public static final int maxBottom = DeviceUtil.getScreenHeight() - DeviceUtil.getStatusBarHeight();
    public static final int maxRight = DeviceUtil.getScreenWidth();
    /**
     * Nothing in this class assigns minTop or minLeft, so they stay 0 and the view can reach the
     * top-left corner.
     */
    public static int minTop, minLeft, minRight, minBottom;
    public static int maxTop, maxLeft;

    /**
     * Example: width 200, height 300, screen width 1080, maxBottom 1800 give minRight 200,
     * minBottom 300, maxLeft 880 and maxTop 1500.
     */
    public static void setDragBounds(View view, int width, int height) {
        DragHelper.minRight = width;
        DragHelper.minBottom = height;
        DragHelper.maxLeft = maxRight - width;
        DragHelper.maxTop = maxBottom - height;

        enableDragWithDelay(view, 0);
    }

    private static class DragTouchListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        /**
         * Milliseconds after the down event during which moves are ignored.
         */
        private long delay;
        private long downTime;

        private DragTouchListener() {
        }

        private DragTouchListener(long delay) {
            this.delay = delay;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // getX and getY are relative to the view, not the screen.
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    DebugLog.debug("cly", "DOWN X:" + downX + ",Y:" + downY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves arriving before the delay has passed are dropped; with delay 0, each
                    // move counts.
                    if (System.currentTimeMillis() - downTime >= this.delay) {
                        float moveX = event.getX();
                        float movey = event.getY();
                        float deltey = movey - downY;
                        // The down point is never updated, because after each layout the finger
                        // sits back at the same view-local point, so the delta is the movement
                        // since the last event.
                        float deltex = moveX - downX;
                        // The view moves when either axis changed.
                        if (deltex != 0 || deltey != 0) {
                            int left = (int) (v.getLeft() + deltex);
                            int right = (int) (v.getRight() + deltex);
                            int top = (int) (v.getTop() + deltey);
                            int bottom = (int) (v.getBottom() + deltey);
                            // Example: left 870, right 1070, deltex 50 gives 920 and 1120, clamped
                            // to 880 and 1080, so the width of 200 is kept.
                            if (left < minLeft) {
                                left = minLeft;
                            }
                            if (left > maxLeft) {
                                left = maxLeft;
                            }
                            if (top < minTop) {
                                top = minTop;
                            }
                            if (top > maxTop) {
                                top = maxTop;
                            }
                            if (right < minRight) {
                                right = minRight;
                            }
                            if (right > maxRight) {
                                right = maxRight;
                            }
                            if (bottom < minBottom) {
                                bottom = minBottom;
                            }
                            if (bottom > maxBottom) {
                                bottom = maxBottom;
                            }

                            v.layout(left, top, right, bottom);

                            DebugLog.debug("@cly", "L : " + left + ",T : " + top + ",r : " + right + ",B : " + bottom);
                        }
                    }

                    break;
            }
            // Consuming every event, down included, is what makes the following MOVE events
            // arrive; the view's own onTouchEvent, and so its click handling, is never reached.
            return true;
        }
    }

    /**
     * Replaces any touch listener already set on the view.
     */
    public static void enableDragWithDelay(View view, long delay) {
        view.setOnTouchListener(new DragTouchListener(delay));
    }
}
