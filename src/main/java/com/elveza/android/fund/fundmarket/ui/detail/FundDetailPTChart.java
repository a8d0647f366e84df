/*
 * WebView subclass that hosts a chart page and turns touch gestures into chart callbacks.
 * initWebView enables JavaScript, adds the app version to the user agent, keeps link navigation
 * inside this view and builds the gesture listener. Every touch goes to that listener first. A
 * long press signals a gesture start; a double tap in landscape or a single tap in portrait
 * reports to the orientation listener; and when forMPChart is set, taps also reach the click
 * listeners. Callers keep the landscape flag current through onChartOrientationChanged and can
 * swallow touches with requestDisallowTouchEvent.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment;
import com.elveza.android.fund.util.CommonUtils;

public class FundDetailPTChart extends WebView {

    private com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment.ChartActionListener chartActionListener;
    /**
     * When true, onTouchEvent consumes each event after the gesture listener has seen it, so the
     * WebView itself neither scrolls nor clicks.
     */
    private boolean disallowTouch;
    private com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment.OrientationListener orientationListener;
    private ChartGestureListener gestureDetector;


    /**
     * Set only through onChartOrientationChanged; it decides whether double taps or single taps
     * are reported to the orientation listener.
     */
    private boolean landscape;
    /**
     * When set, taps reach the click listeners and a long press stops the parent from intercepting
     * the touches that follow.
     */
    private boolean forMPChart;
    private DoubleClickListener doubleClickListener;
    private SingleClickListener singleClickListener;


    public FundDetailPTChart(Context context) {
        super(context);
        initWebView(context);
    }

    public FundDetailPTChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public FundDetailPTChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    private void initWebView(Context context) {
        WebSettings webSettings = getSettings();
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        // Appends a token carrying the app's version name to the default user agent, so the loaded
        // page can read that version.
        webSettings.setUserAgentString(
                webSettings.getUserAgentString() + " TTJJ/" + CommonUtils.getAppVersionName(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // On API 11 and above the view is drawn in a software layer rather than by hardware.
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                        // Every link is loaded in this same view; returning true tells the WebView
                        // that the host has handled the URL.
                        webView.loadUrl(url);
                        return true;
                    }
                });

        gestureDetector = new ChartGestureListener(context) {
            /**
             * long press callback to listener
             */
            @Override
            public void onLongPress(MotionEvent e) {
                if (chartActionListener != null) {
                    chartActionListener.onChartGestureStart(FundDetailPTChart.this);
                }
                if (forMPChart) {
                    // Stops the parent, such as a scrolling container, from taking over the touch
                    // stream after a long press, so the drag stays with the chart.
                    FundDetailPTChart.this.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // double tap callback to listener
                if (orientationListener != null && landscape) {
                    // In landscape a double tap reports true to the orientation listener; in
                    // portrait it does not report an orientation change.
                    orientationListener.onOrientationChanged(true, FundDetailPTChart.this);
                }

                if (doubleClickListener != null && forMPChart) {
                    doubleClickListener.onDoubleClick(FundDetailPTChart.this);
                }

                return super.onDoubleTap(e);
            }

            /**
             * 单击事件处理
             * @param e
             * @return
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // single click callback to listener
                if (orientationListener != null && !landscape) {
                    // In portrait a single tap reports false; the method always returns true, so
                    // the tap counts as handled.
                    orientationListener.onOrientationChanged(false, FundDetailPTChart.this);
                }

                if (singleClickListener != null && forMPChart) {
                    singleClickListener.onSingleClick(FundDetailPTChart.this);
                }
                return true;
            }
        };
    }

    public void setOnChartActionListener(
            com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment.ChartActionListener chartActionListener) {
        this.chartActionListener = chartActionListener;
    }

    public void setOnOrientationChangedListener(
            com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment.OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    /**
     * Must be called when the orientation changes; otherwise taps are routed by a stale landscape
     * value.
     */
    public void onChartOrientationChanged(boolean landscape) {
        this.landscape = landscape;
    }

    public void requestDisallowTouchEvent(boolean disallowTouchEvent) {
        this.disallowTouch = disallowTouchEvent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reloads the current page on each size change, such as the first layout or a rotation, so
        // the chart is drawn again at the new size.
        reload();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture listener sees every event first, including those that disallowTouch then
        // swallows.
        if (gestureDetector != null) {
            gestureDetector.onTouch(this, event);
        }
        // Swallowed events also skip the onChartGestureEnd call below.
        if (disallowTouch) {
            return true;
        }
        int action = event.getAction();
        // An up or cancel event ends the gesture for the action listener, pairing with
        // onChartGestureStart from a long press; it fires on every up or cancel, not only after a
        // long press.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && chartActionListener != null) {
            chartActionListener.onChartGestureEnd(this);
        }
        return super.onTouchEvent(event);
    }

    /**
     * set true forMPChart
     * @param forMPChart
     */
    public void setForMPChart(boolean forMPChart) {
        this.forMPChart = forMPChart;
    }

    // set double click listener
    public void setOnDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    // set single click listener
    public void setOnSingleClickListener(SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    /**
     * double click callback interface for webView
     */
    public interface DoubleClickListener {
        void onDoubleClick(View view);
    }

    /**
     * single click callback interface for webView
     */
    public interface SingleClickListener {
        void onSingleClick(View view);
    }

}
