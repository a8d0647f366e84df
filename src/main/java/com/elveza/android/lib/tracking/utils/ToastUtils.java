/*
 * Shows toasts through Tracker's context from any thread. showToast and the resource variants post
 * to the main looper, while showToastMessage runs on the caller's thread; all reach
 * showToastWithDuration, which cancels the toast kept in the static field before creating and
 * showing a new one, so this class shows one toast at a time. Every toast sits bottom-centre,
 * raised by yOffset.
 */
package com.elveza.android.lib.tracking.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.lib.tracking.Tracker;

/**
 * Toast 工具
 */
public final class ToastUtils {

  private static Toast toast;
  @SuppressLint("StaticFieldLeak")
  private static View customView = null;
  private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
  private static int xOffset = 0;
  /**
   * 64 dp in pixels, rounded by adding 0.5 before truncation: density 1.34 gives 85.76, stored as
   * 86. Evaluated once at class load.
   */
  private static int yOffset = (int) (64 * Tracker.getContext().getResources().getDisplayMetrics().density + 0.5);
  private static Handler handler = new Handler(Looper.getMainLooper());

  public static void showToast(final CharSequence message) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        showToastWithDuration(message, Toast.LENGTH_SHORT);
      }
    });
  }

  public static void showToastResource(@StringRes final int messageResource) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        showToastResourceWithDuration(messageResource, Toast.LENGTH_SHORT);
      }
    });
  }

  public static void showLongToastResource(@StringRes final int messageResource) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        showToastResourceWithDuration(messageResource, Toast.LENGTH_LONG);
      }
    });
  }

  /**
   * 弹出Toast
   */
  public static void showToastMessage(final CharSequence text) {
    // Runs on the calling thread, which needs a Looper for Toast; the other show methods post to
    // the main looper instead.
    showToastWithDuration(text, Toast.LENGTH_SHORT);
  }

  private static void showToastResourceWithDuration(@StringRes int messageResource, int durationMillis) {
    showToastWithDuration(Tracker.getContext().getResources().getText(messageResource).toString(), durationMillis);
  }
  
  private static void showToastWithDuration(CharSequence message, int durationMillis) {
    // Replacing rather than queueing: the current toast is cancelled first.
    cancelToast();
    
    if (customView != null) {
      // 新建一个Toast类
      toast = new Toast(Tracker.getContext());
      // 设置Toast显示自定义布局
      toast.setView(customView);
      toast.setDuration(durationMillis);
    } else {
      // 显示默认的Toast
      toast = Toast.makeText(Tracker.getContext(), message, durationMillis);
    }
    // 设置显示在位置
    toast.setGravity(gravity, xOffset, yOffset);
    // 显示Toast
    toast.show();
  }

  public static void cancelToast() {
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
  }
}
