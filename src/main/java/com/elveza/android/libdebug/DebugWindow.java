/*
 * Keeps one floating overlay log window as static state shared by all callers. show gets the
 * WindowManager, drops any earlier window through hide, sizes a square overlay and attaches a
 * FundSuspendView. That view's drag callback routes touch moves to move or resize, and both clamp
 * the layout to the screen. addLog only works while the view exists: it pretty-prints the text,
 * adds a numbered per-type header, appends the result to the shared logs list that FundSuspendView
 * filters, trims the list and asks the view to redraw. hide detaches the view and resets the list
 * and counters.
 */
package com.elveza.android.libdebug;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Log 悬浮窗
 */
public class DebugWindow {
    private static final String TAG = "c";
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    /**
     * The attached view. While it is null, no window is shown, and addLog, move and resize do
     * nothing.
     */
    private static FundSuspendView suspendView;
    /**
     * Screen coordinates of the previous touch event, shared by move and resize so that each MOVE
     * applies only the delta since the last event.
     */
    private static float lastRawY;
    private static float lastRawX;
    // 屏幕宽高
    private static int screenWidth;
    /**
     * Both screen sizes are read once in show from the default display and serve as the bounds in
     * move and resize.
     */
    private static int screenHeight;
    /**
     * Smallest width and height that resize allows, in pixels. In resize it also serves as the
     * bottom margin for the height.
     */
    private static final int window_limit_min = 150;
    private static final int window_limit_margin = 50;
    /**
     * Formatted entries of every type in arrival order. FundSuspendView reads and clears this list
     * directly and filters it by the header marker.
     */
    public static ArrayList<String> logs = new ArrayList<String>();
    /**
     * Once the list exceeds this size, addLog drops the oldest 20 entries, so 101 entries become
     * 81.
     */
    private static final int logLimit = 100;
    private static float dragScale;
    /**
     * Per-type sequence numbers shown in the headers. hide resets them to 0, so numbering restarts
     * with the next window.
     */
    private static int h5Count;
    private static int ysCount;
    private static int logCount;

    /**
     * Calling show while a window is up replaces it. Because hide runs first, the earlier logs and
     * counters are lost.
     */
    public static void show(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (suspendView != null) {
            hide();
        }
        layoutParams = new WindowManager.LayoutParams();
        //悬浮窗类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 an overlay must use this type, and older releases use the system-alert
            // type. Either way, addView only succeeds if the app holds the overlay permission.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        //默认屏宽 高
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Log.w(TAG, "screenWidth =" + screenWidth + " ,screenHeight =" + screenHeight + ", display= " + displayMetrics.density);
        //悬浮窗的位置
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        //距离偏移量
        layoutParams.x = 10;
        layoutParams.y = 10;
        // The width is the screen width minus 250 and the height matches it, so a 1080-pixel-wide
        // screen gives an 830 by 830 window at (10, 10).
        layoutParams.width = screenWidth - 250;
        layoutParams.height = layoutParams.width;
        // 不获取焦点，窗口外的触摸事件交给后面的窗口
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //像素格式
        layoutParams.format = PixelFormat.RGBA_8888;
        //实例化自己的suspendview
        suspendView = new FundSuspendView(context, new FundSuspendView.DragListener() {
            @Override
            public void onDrag(int type, MotionEvent event) {

                // Type 1 comes from the move handle and type 2 from the resize handle. Raw
                // coordinates are screen-absolute, so they stay stable while the window itself
                // moves under the finger.
                Log.w(TAG, "SuspendView dragInterface: type = " + type + " , event = " + event.getAction());
                float x = event.getRawX();
                float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN only stores the anchor point. Any action other than DOWN and MOVE
                        // is ignored.
                        lastRawX = x;
                        lastRawY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveDistanceX = x - lastRawX;    //移动的距离
                        float moveDistanceY = y - lastRawY;
                        if (type == 1) {   //移动
                            move(moveDistanceX, moveDistanceY);
                        } else if (type == 2) {   //缩放
                            resize(moveDistanceX, moveDistanceY);
                        }

                        //更新当前位置
                        lastRawX = x;
                        lastRawY = y;
                        break;
                }
            }
        });
        windowManager.addView(suspendView, layoutParams);
        Log.w(TAG, "creat suspendview:");
    }

    // 调节大小
    private static void resize(float moveDistanceX, float moveDistanceY) {
        // Adds the drag delta to width and height, then clamps both. Width may not reach past
        // screenWidth minus 50 from x, height may not reach past screenHeight minus 150 from y,
        // and neither may drop below 150. On a 1080 by 1920 screen with x and y at 10, width stays
        // within 150..1020 and height within 150..1760.
        if (suspendView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) suspendView.getLayoutParams();
            layoutParams.width += (int) moveDistanceX;
            layoutParams.height += (int) moveDistanceY;
            //限制悬浮窗的大小 和边距
            if (layoutParams.width > (screenWidth - window_limit_margin - layoutParams.x)) {
                layoutParams.width = screenWidth - window_limit_margin - layoutParams.x;
            }
            if (layoutParams.width < window_limit_min) {
                layoutParams.width = window_limit_min;
            }
            if (layoutParams.height > screenHeight - window_limit_min - layoutParams.y) {
                layoutParams.height = screenHeight - window_limit_min - layoutParams.y;
            }
            if (layoutParams.height < window_limit_min) {
                layoutParams.height = window_limit_min;
            }
            windowManager.updateViewLayout(suspendView, layoutParams);
        }
    }

    // 调节等比例
    private static void resizeSquare(float dragScale) {
        if (suspendView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) suspendView.getLayoutParams();
            layoutParams.width += (int) dragScale;

            if (layoutParams.width > screenWidth - 50) {
                layoutParams.width = screenWidth - 50;
            }
            if (layoutParams.width < 150) {
                layoutParams.width = 150;
            }
            layoutParams.height = layoutParams.width;
            windowManager.updateViewLayout(suspendView, layoutParams);
        }
    }

    /**
     * 计算两个触点之间的距离
     */
    private static float getPointerDistance(MotionEvent event) {

        float x = event.getX();
        float x1 = event.getX(1);
        float y = event.getY();
        float y1 = event.getY(1);
        return (float) Math.sqrt(Math.pow((x - x1), 2) + Math.pow((y - y1), 2));
    }


    /**
     * Shifts the window by the delta and clamps x to 0..screenWidth-width and y to
     * 0..screenHeight-height, keeping the window on screen. With screenWidth 1080 and width 830, x
     * is capped at 250. The lower bound is applied last, so a window larger than the screen pins
     * to 0.
     */
    private static void move(float moveDistanceX, float moveDistanceY) {
        if (suspendView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) suspendView.getLayoutParams();
            layoutParams.x += (int) moveDistanceX;
            layoutParams.y += (int) moveDistanceY;

            if (layoutParams.x > screenWidth - layoutParams.width) {
                layoutParams.x = screenWidth - layoutParams.width;
            }
            if (layoutParams.x < 0) {
                layoutParams.x = 0;
            }

            if (layoutParams.y > screenHeight - layoutParams.height) {
                layoutParams.y = screenHeight - layoutParams.height;
            }
            if (layoutParams.y < 0) {
                layoutParams.y = 0;
            }
            windowManager.updateViewLayout(suspendView, layoutParams);
        }
    }

    /**
     * Each step is guarded, so calling this with no window only clears the list and counters. The
     * exit button of the view also calls it.
     */
    public static void hide() {
        if (suspendView != null) {
            windowManager.removeView(suspendView);
            suspendView = null;
            Log.w(TAG, "removeSuspendView:");
        }
        if (logs != null) {
            logs.clear();
        }
        h5Count = 0;
        ysCount = 0;
        logCount = 0;
    }


    /**
     * Input that is empty, or that arrives while no window exists, is discarded without being
     * counted.
     */
    public static void addLog(String type, String str) {
        if (suspendView == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Every entry goes through JsonFormatter, so non-JSON text that contains braces or commas
        // is also broken into indented lines.
        str = JsonFormatter.format(str);
        if (type.equals(FundSuspendView.TYPE_H5)) {
            h5Count++;

            // The "##type_n##" header is what FundSuspendView.showText matches to assign an entry
            // to a tab. For example, the third h5 entry begins with
            // "---------##h5_3##-----------".
            str = "\n\r---------##" + type + "_" + h5Count + "##-----------\n\r" + str;
            logs.add(str);
        } else if (type.equals(FundSuspendView.TYPE_YS)) {
            ysCount++;
            str = "\n\r---------##" + type + "_" + ysCount + "##-----------\n\r" + str;
            logs.add(str);
        } else if (type.equals(FundSuspendView.TYPE_LOG)) {
            logCount++;
            str = "\n\r---------##" + type + "_" + logCount + "##-----------\n\r" + str;
            logs.add(str);
        }
        // Unknown types are not stored, but trimming and the redraw still run. The size is checked
        // once per call, so the list never holds more than 101 entries after an add.
        if (logs.size() > logLimit) {
            // 删除最早的20条
            for (int i = 0; i < 20; i++) {
                logs.remove(0);
            }
        }

        // Redraws the currently selected tab. The view posts the update through its handler.
        suspendView.showText();
    }
}
