/*
 * Shows messages through one shared Toast that is relabelled on each call, and cancels it from a
 * handler after the requested time. Each showToast call removes the pending cancel before posting
 * a new one, so only the latest call's timer applies.
 */
package com.elveza.android.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * toast 工具类
 */
public class ToastHelper
{
    /**
     * The same Toast is kept and reused, so a new message replaces the text on screen instead of
     * queueing.
     */
    private static Toast toast;
    /**
     * Cut-off in milliseconds between the short and long toast durations. It is also the default
     * display time.
     */
    private static long duration = 2000;
    /**
     * Created with no Looper argument, so it binds to the thread that loads the class; this needs
     * to be one with a Looper.
     */
    private static Handler handler = new Handler();
    private static Runnable dismissRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (toast == null)
            {
                return;
            }
            toast.cancel();
        }
    };

    /**
     * 显示toast
     *
     * @param text     文本
     * @param showTime 显示时间
     */
    public static void showToast(String text, long showTime)
    {
        try
        {
            Context context = AppContext.getContext();
            if (context == null)
            {
                return;
            }
            // Removes the previous call's pending cancel, so it cannot close the new message
            // early.
            handler.removeCallbacks(dismissRunnable);
            if (toast != null)
            {
                toast.setText(text);
            }
            else
            {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
            // Only times above 2000 ms choose LENGTH_LONG. show() passes exactly 2000 and gets
            // LENGTH_SHORT, and showLong passes 4000 and gets LENGTH_LONG.
            toast.setDuration(showTime > duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            // The toast is shown as LENGTH_SHORT or LENGTH_LONG, so showTime can only cut it short.
            handler.postDelayed(dismissRunnable, showTime);
            toast.show();
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * 显示toast
     *
     * @param resId    字符串资源
     * @param showTime 显示时间
     */
    public static void showToast(int resId, long showTime)
    {
        Context context = AppContext.getContext();
        if (context == null)
        {
            return;
        }
        // Resolves the resource to text and uses the string path.
        showToast(ResStringUtil.getString(resId), showTime);
    }

    public static void show(String text)
    {
        showToast(text, duration);
    }

    /**
     * 显示toast
     */
    public static void show(int resId)
    {
        showToast(resId, duration);
    }

    public static void showLong(String text)
    {
        // Doubles the default to 4000 ms, which selects LENGTH_LONG.
        showToast(text, duration * 2);
    }

    /**
     * 显示toast
     */
    public static void showLong(int resId)
    {
        showToast(resId, duration * 2);
    }

}
