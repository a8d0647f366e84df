/*
 * Shows toasts from any thread. showToast and showDefaultToast replace any text containing "Uid"
 * with a fixed network-error message and post the toast to a Handler on the context's main looper.
 * showToastOnUiThread moves to the activity's UI thread when it is not called on the main thread,
 * and showToastWithGravity shows the toast on the calling thread.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil {

    /**
     * A short alias for showToast(context, text), shown with LENGTH_SHORT.
     */
    public static void show(Context context, String text) {
        showToast(context, text);
    }

    /** A short toast. */
    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context,String text,final int duration)
    {
        String TText = text;
        // Text that DisplayFormatUtil.isEmptyValue reports as empty skips the check and passes
        // through unchanged; any other text containing "Uid" is replaced in full.
        if(!DisplayFormatUtil.isEmptyValue(text) && text.contains("Uid"))
        	TText = "网络异常，请重试(Uid)";
        final String finText = TText;
        //屏蔽服务器端该字段返回参数
        Handler handler = new Handler(context.getMainLooper())
        {
            @Override
            public void handleMessage(android.os.Message msg)
            {
                final String text = (String) msg.obj;
                Toast.makeText(context, text, duration).show();
            }
        };
        // A new Handler bound to the main looper is made on each call, so callers on worker
        // threads can show a toast; the toast appears after this method returns.
        Message message = new Message();
        message.obj = finText;
        handler.sendMessage(message);
    }
    
    public static void showDefaultToast(final Context context, String text)
    {
    	
    	String TText = text;
    	if(!DisplayFormatUtil.isEmptyValue(text) && text.contains("Uid"))
    		TText = "网络异常，请重试(Uid)";
    	final String finText = TText;
        //屏蔽服务器端该字段返回参数
        Handler handler = new Handler( context.getMainLooper() )
        {
            @Override
            public void handleMessage(android.os.Message msg)
            {
                final String text = (String) msg.obj;
                // Same path as showToast, except the duration is always LENGTH_LONG.
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        };
        Message message = new Message();
        message.obj = finText;
        handler.sendMessage(message);
    }
    
    /**
    * 展示指定停留时长和位置的Toast
    * @param context
    * @param text
    * @param duration
    * @param gravity
    */
    public static void showToastWithGravity(final Context context, String text, final int duration ,int gravity)
    {
    	// There is no thread switch here, so the caller must be on a thread with a Looper,
    	// normally the UI thread.
    	Toast toastStart = Toast.makeText(context, text, duration);
    	toastStart.setGravity(gravity, 0, 0);
    	toastStart.show();
    }
    
    /**
	 * 显示Toast，不在主线程调用时切换到UI线程显示
	 * 
	 * @param text
	 *            要显示的文字
	 * @param duration
	 *            显示的时间间隔
	 */
	public static void showToastOnUiThread(final Activity activity,final String text, final int duration) {
		// The main thread is recognised only by its name "main"; a thread with any other name goes
		// through runOnUiThread.
		if("main".equalsIgnoreCase(Thread.currentThread().getName())){
			Toast.makeText(activity, text, duration).show();
		}else{
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, text, duration).show();

				}
			});
		}
	
	}
}
