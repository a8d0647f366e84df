/*
 * Adds pinch-gesture reporting to a WebView. A ScaleGestureDetector compares the current finger
 * span with the span at gesture start. It passes a coarse zoom level of -1, 0 or 1 to an optional
 * OnZoomListener at begin, on each update and at the end. onTouchEvent feeds every event to the
 * detector but keeps multi-finger moves from the WebView's own handling.
 */
package com.elveza.android.news.article.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebView;

public class ZoomWebView extends WebView {

    private OnZoomListener zoomListener;

    private float startSpan;

    private ScaleGestureDetector scaleDetector;

    private float targetPosition = 0;

    private float webContentHeight;

    public ZoomWebView(Context context) {
        super(context);
        initScaleDetector(context);
    }

    private void initScaleDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomListener != null) {
                    float factor = detector.getCurrentSpan() / startSpan;
                    int status = classifyScale(factor);
                    zoomListener.onZoomUpdate(status);
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Baseline span for the ratios computed in onScale and onScaleEnd.
                startSpan = detector.getCurrentSpan();
                if (zoomListener != null) {
                    zoomListener.onZoomBegin();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

                if (zoomListener != null) {
                    float factor = detector.getCurrentSpan() / startSpan;
                    int status = classifyScale(factor);
                    zoomListener.onZoomEnd(status);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees every event, and its result is returned only for multi-finger moves.
        boolean ret = scaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Multi-finger moves skip the WebView's own handling; every other event falls
                    // into the default case and returns the WebView's result.
                    break;
                }
            default:
                ret = super.onTouchEvent(event);
        }

        return ret;
    }


    /**
     * 根据两指之间的放大比例，界定缩放等级
     *
     * @param factor 放大比例
     */
    private int classifyScale(float factor) {
        if (factor > 0.83F && factor < 1.2F) {
            return 0;
        } else if (factor > 1) {
            return 1;
        } else {
            return -1;
        }
    }

    public void setTargetPosition(float targetPosition) {
        this.targetPosition = targetPosition;
    }

    public float getTargetPosition() {
        return targetPosition;
    }

    public float getWebContentHeight() {
        return webContentHeight;
    }

    public void setWebContentHeight(float webContentHeight) {
        this.webContentHeight = webContentHeight;
    }


    /**
     * 设置缩放监听事件
     *
     * @param listener 缩放监听事件
     */
    public void setOnScaleListener(OnZoomListener listener) {
        // Only one listener is held; a later call replaces it, and null stops all zoom callbacks.
        this.zoomListener = listener;
    }

    public interface OnZoomListener {
        void onZoomBegin();

        void onZoomUpdate(int status);

        void onZoomEnd(int status);
    }
}
