/*
 * Extends WebView with three add-ons that share the view's touch and scroll state: it reports when
 * vertical scrolling changes direction and when it comes to rest, turns pinch gestures past a span
 * threshold into zoom-in or zoom-out callbacks, and paints a thin page-load progress bar along the
 * top edge. Touch events feed both the scale detector and the settle check, and onScrollChanged
 * records the latest vertical offset that the settle check polls. Every chrome client passed in,
 * including the default one installed during construction, is wrapped so that progress updates
 * drive the bar before being forwarded. The settle runnable is created by
 * setOnDirectionChangedListener, and touch release posts it.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class FundWebView extends WebView {

    /**
     * 滚动监听
     */
    public interface DirectionListener {
        /**
         * Called at most once per direction change while the finger is down, not while scrolling
         * continues after release.
         */
        public void onScrollDown();
        public void onScrollUp();

        /**
         * 滚动后停止
         */
        public void onScrollSettled();
    }

    /**
     * onScaleChanged and onScaleFinished fire only when the span ratio since the gesture began
     * leaves the band between 0.83 and 1.2; onScaleEnd3 fires when a gesture ends inside that
     * band.
     */
    public interface ScaleListener {
        /**
         * Called once at the start of each pinch, before any other callback of that gesture.
         */
        public void onScaleBegin3();

        public void onScaleEnd3();

        /**
         * @param down 是否为放大手势
         */
        public void onScaleFinished(boolean down);

        /**
         * @param down 是否为放大手势
         */
        public void onScaleChanged(boolean down);
    }

    /**
     * NO_DIRECTION lets the next movement either way fire a callback.
     */
    private static final int NO_DIRECTION = -1;
    private static final int SCROLLING_UP = 1;
    private static final int SCROLLING_DOWN = 0;

    private int scrollDirection = NO_DIRECTION;
    private DirectionListener directionListener;
    private Context context;

    // 缩放检测器
    private ScaleGestureDetector scaleDetector;
    private ScaleListener scaleListener;
    /**
     * Finger span when the gesture began; every ratio in the scale callbacks divides by it.
     */
    private float initialSpan;

    /**
     * Last vertical offset seen by onScrollChanged; the settle check compares it with
     * settledScrollY, the value sampled 100 ms earlier.
     */
    private int currentScrollY;
    private int settledScrollY;
    /**
     * True from finger lift until scrolling settles; while set, scroll changes still update the
     * offset but fire no direction callbacks, so a fling reports no direction.
     */
    private boolean touchReleased;
    private Runnable scrollSettleCheck;

    // 进度条相关
    private final int progressColor = 0xFFFF4800;
    private Paint progressPaint;
    private int progress;
    /**
     * Set 500 ms after progress reaches 100, which hides the bar; any later progress update clears
     * it again.
     */
    private boolean loadingComplete;
    /**
     * Stays 0 until the first global layout, so the bar has no width before then.
     */
    private int viewWidth;

    /**
     * Cleared only for the duration of scrollTo(x, y, false).
     */
    private boolean scrollAllowed = true;
    private boolean showTopProgress = true;

    public FundWebView(Context context) {
        super(context);
        initView(context);
    }

    public FundWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The runnable is created only on the first call; it reads the listener field each time it
     * runs, so a listener set later is the one notified.
     */
    public void setOnDirectionChangedListener(final DirectionListener directionListener) {
        this.directionListener = directionListener;

        if (null == scrollSettleCheck) {
            // Runnable 可以反复运行 线程不可以
            scrollSettleCheck = new Runnable() {
                public void run() {
                    // Example: at release the offset is 500, so settledScrollY is 500; if a fling
                    // reaches 800 within 100 ms the check stores 800 and reposts, and when the
                    // next check still sees 800 the scroll counts as settled.
                    if (settledScrollY == currentScrollY) {
                        // 结束一直在滑动的状态
                        scrollDirection = NO_DIRECTION;
                        touchReleased = false;
                        FundWebView.this.directionListener.onScrollSettled();
                    } else {
                        settledScrollY = currentScrollY;
                        postDelayed(scrollSettleCheck, 100);
                    }
                }
            };
        }
    }

    /**
     * @param scrollAllowed 是否允许回调
     */
    public void scrollTo(int x, int y, boolean scrollAllowed) {
        // The flag is cleared only around the synchronous super call, so the onScrollChanged
        // raised by this jump returns early and currentScrollY keeps its old value instead of
        // moving to y.
        this.scrollAllowed = scrollAllowed;
        super.scrollTo(x, y);
        this.scrollAllowed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loadingComplete && showTopProgress) {
            // Bar width is a percentage of the view width in integer pixels, 3 px tall: progress
            // 40 on a 1080 px view gives 40 * 1080 / 100 = 432 px.
            canvas.drawRect(0, 0, progress * viewWidth / 100, 3, progressPaint);
        }
    }

    private void setupScaleDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    // Ratio of current to starting span: 300 px from 200 px gives 1.5, outside the
                    // band and reported as zoom in (true); 180 px gives 0.9, inside the band and
                    // ignored.
                    final float span_diff = detector.getCurrentSpan() / initialSpan;
                    // 设置两个边界值 超过边界值时才是真正缩放
                    if (span_diff > 0.83f && span_diff < 1.2f) {
                        return true;
                    }
                    // Fires on every scale event while outside the band, so one pinch can produce
                    // many calls.
                    scaleListener.onScaleChanged(span_diff > 1.0f);
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Recorded before notifying so that onScale and onScaleEnd divide by this
                // gesture's own starting span.
                initialSpan = detector.getCurrentSpan();
                if (scaleListener != null) {
                    scaleListener.onScaleBegin3();
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scaleListener != null) {
                    final float span_diff = detector.getCurrentSpan() / initialSpan;

                    // 设置两个边界值 超过边界值时才是真正缩放
                    if (span_diff > 0.83f && span_diff < 1.2f) {
                        scaleListener.onScaleEnd3();
                    } else {
                        // The same band as onScale decides between a plain end and a finished zoom
                        // in or out, using the ratio at release.
                        scaleListener.onScaleFinished(span_diff > 1.0f);
                    }
                }
            }
        });
    }

    protected void initView(Context context) {
        this.context = context;

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        // Goes through the overridden setWebChromeClient, so the progress bar works even if
        // callers never set a client.
        setWebChromeClient(new WebChromeClient());

         // 缩放与滚动冲突的解决
         setupScaleDetector(this.context);

        // Width is read once after the first layout and the listener then removes itself, so later
        // size changes do not update viewWidth.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                FundWebView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewWidth = getWidth();
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the scale detector first and then WebView's own handling, whatever
        // the detector did with it.
        scaleDetector.onTouchEvent(ev); // 缩放与滚动冲突的解决
        boolean ret;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            ret = super.onTouchEvent(ev);
            // Seeds the settle check with the offset at release; removing pending checks first
            // keeps a single polling chain per gesture.
            settledScrollY = currentScrollY;
            touchReleased = true;
            removeCallbacks(scrollSettleCheck);
            postDelayed(scrollSettleCheck, 100);
            break;
        case MotionEvent.ACTION_DOWN:
            ret = super.onTouchEvent(ev);
            touchReleased = false;
            // A new touch resets the direction so the first movement of this drag always reports.
            scrollDirection = NO_DIRECTION;
            break;
        default:
            ret = super.onTouchEvent(ev);
            break;
        }
        return ret;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Horizontal-only changes and suppressed scrollTo jumps return here, so they neither fire
        // callbacks nor update currentScrollY.
        if(t == oldt || !scrollAllowed){
            return;
        }
        if (!touchReleased && directionListener != null) {
            // A larger offset means the content moved toward its bottom; checking the stored
            // direction makes each callback fire once until the direction flips or is reset.
            if (currentScrollY < t && scrollDirection != SCROLLING_DOWN) {
            	scrollDirection = SCROLLING_DOWN;
                directionListener.onScrollDown();
            } else if (t < currentScrollY && scrollDirection != SCROLLING_UP) {
            	scrollDirection = SCROLLING_UP;
                directionListener.onScrollUp();
            }
        }
        currentScrollY = t;
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // Each call wraps the given client in a new delegate; the given client receives every
        // forwarded callback while the wrapper keeps the progress bar in step.
        super.setWebChromeClient(new WebChromeClient() {
            private final Runnable hideProgress = new Runnable() {
                @Override
                public void run() {
                    // 加载完成
                    loadingComplete = true;
                    postInvalidate();
                }
            };

            // Forwards first, then cancels any pending hide, so a new load after reaching 100
            // shows the bar again.
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(view, newProgress);
                removeCallbacks(hideProgress);
                loadingComplete = false;
                progress = newProgress;
                postInvalidate();

                if (newProgress == 100) {
                    // The bar stays at full width for 500 ms before hideProgress marks loading
                    // complete and redraws without it.
                    postDelayed(hideProgress, 500);
                }
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return client.getDefaultVideoPoster();
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
                client.getVisitedHistory(valueCallback);
            }

            @Override
            public View getVideoLoadingProgressView() {
                return client.getVideoLoadingProgressView();
            }

            @Override
            public void onCloseWindow(WebView webView) {
                client.onCloseWindow(webView);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return client.onConsoleMessage(consoleMessage);
            }

            @Override
            @Deprecated
            public void onConsoleMessage(String s, int n, String ss) {
                client.onConsoleMessage(s, n, ss);
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
                return client.onCreateWindow(webView, b, b1, message);
            }

            @Override
            public void onExceededDatabaseQuota(String s, String s1, long l, long l1, long l2, WebStorage.QuotaUpdater quotaUpdater) {
                client.onExceededDatabaseQuota(s, s1, l, l1, l2, quotaUpdater);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                client.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(s, callback);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return client.onJsAlert(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
                return client.onJsBeforeUnload(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return client.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
                return client.onJsPrompt(webView, s, s1, s2, jsPromptResult);
            }

            @Override
            @Deprecated
            public boolean onJsTimeout() {
                return client.onJsTimeout();
            }

            @Override
            public void onReachedMaxAppCacheSize(long l, long l1, WebStorage.QuotaUpdater quotaUpdater) {
                client.onReachedMaxAppCacheSize(l, l1, quotaUpdater);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                client.onReceivedIcon(webView, bitmap);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                client.onReceivedTitle(webView, s);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
                client.onReceivedTouchIconUrl(webView, s, b);
            }

            @Override
            public void onRequestFocus(WebView webView) {
                client.onRequestFocus(webView);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                client.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                // The forward is skipped below API level 14.
                if (Build.VERSION.SDK_INT >= 14) {
                    client.onShowCustomView(view, requestedOrientation, callback);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                client.onPermissionRequest(request);
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                client.onPermissionRequestCanceled(request);
            }
        });
    }

    public void setShowTopProgress(boolean showTopProgress) {
        this.showTopProgress = showTopProgress;
    }

    public void setOnScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

}
