/*
 * Detects screenshots while the app has a started activity and shows a ScreenshotPopup over the
 * current activity. init adds a listener to ActivityTracker, so ActivityTracker.register must also
 * have been called for any of this to run. On the first activity start, observers on the internal
 * and external MediaStore image tables are registered on a dedicated thread. They are unregistered
 * 2 seconds after the last stop unless another start cancels that. On change, the newest image row
 * is accepted if it was taken within 10 seconds and its path contains a screenshot keyword. A
 * downscaled bitmap is then decoded with retries and posted to the main thread, where showPopup
 * reuses or replaces the previous popup.
 */
package com.elveza.android.berlin.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.elveza.android.berlin.ui.view.ScreenshotPopup;
import com.elveza.android.util.Logger2;

import java.lang.ref.WeakReference;

/**
 * 截屏管理器
 */
public class ScreenshotManager {

    private static final ScreenshotManager instance = new ScreenshotManager();

    public static ScreenshotManager getInstance() {
        return instance;
    }

    private ScreenshotManager() {
    }

    /**
     * Must run before the first activity starts; a listener added later misses that onFirstStarted
     * edge and registers no observers until all activities stop and one starts again.
     */
    public void init(Application application) {
        mainHandler = new Handler(Looper.getMainLooper());

        resolver = application.getContentResolver();

        ActivityTracker.getInstance().addListener(new ScreenshotListener());
    }

    /**
     * Runs on the main thread through mainHandler. It shows nothing unless an activity is started,
     * a current activity exists and that activity has not opted out through meta-data.
     */
    private void showPopup(String imagePath, Bitmap screenshot) {
        ActivityTracker activityTracker = ActivityTracker.getInstance();

        if (activityTracker.hasStartedActivity()) {
            Activity activity = activityTracker.getCurrentActivity();

            if (activity != null && isScreenshotHandled(activity)) {
                try {
                    ScreenshotPopup popup = null;

                    // A live popup on the same activity is reused with the new image. One on a
                    // different activity is dismissed and replaced, and a collected one just
                    // clears the reference.
                    if (popupRef != null) {
                        popup = popupRef.get();
                        if (popup != null) {
                            if (!popup.belongsTo(activity)) {
                                // 界面发生切换，忽略之前的弹窗
                                popup.dismiss();

                                popup = null;
                            }
                        } else {
                            popupRef = null;
                        }
                    }

                    if (popup == null) {
                        popup = new ScreenshotPopup(activity);
                    }

                    popup.setImagePath(imagePath);
                    popup.setScreenshot(screenshot);

                    // The reference is updated only for a popup that reports it was shown.
                    if (popup.show()) {
                        popupRef = new WeakReference<>(popup);
                    }
                } catch (Throwable error) {
                    Logger2.error(TAG, "Failed to show screenshot popup window", error);
                }
            }
        }
    }

    /**
     * The default is true. An activity opts out by declaring EM_HANDLE_SCREENSHOT as false in its
     * manifest meta-data, and any lookup error keeps the default.
     */
    private boolean isScreenshotHandled(Activity activity) {
        boolean handled = true;

        // 尝试从配置中获取当前Activity的处理配置项
        try {
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(
                    activity.getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo != null) {
                Bundle metaData = activityInfo.metaData;
                if (metaData != null) {
                    handled = metaData.getBoolean(META_DATA_KEY, true);
                }
            }
        } catch (Throwable error) {
            // Ignore errors
        }

        return handled;
    }

    private class ScreenshotListener extends ActivityTracker.ActivityStateAdapter {

        @Override
        public void onFirstStarted() {
            // Cancels a pending unregister, so an activity starting within 2000 ms of the last
            // stop keeps the existing observers.
            mainHandler.removeCallbacks(unregisterTask);

            if (!registered) {
                // The thread, handler and both observers are created once and reused each time
                // observers are registered again.
                if (observerThread == null) {
                    observerThread = new HandlerThread("Screenshot Observer");
                    observerThread.start();

                    observerHandler = new Handler(observerThread.getLooper());
                }

                if (internalObserver == null) {
                    internalObserver = new MediaStoreObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                            observerHandler);
                }

                if (externalObserver == null) {
                    externalObserver = new MediaStoreObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            observerHandler);
                }

                // With notifyForDescendants false, only changes notified on these exact table URIs
                // are delivered, not those on per-item descendant URIs.
                resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
                resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);

                registered = true;
            }
        }

        @Override
        public void onLastStopped() {
            if (registered) {
                // Unregistering is delayed, and onFirstStarted removes this task if an activity
                // starts within 2000 ms.
                mainHandler.postDelayed(unregisterTask, 2000);
            }
        }

        /**
         * registered and the other fields are touched only from lifecycle callbacks and
         * mainHandler tasks, all on the main thread.
         */
        private boolean registered;

        private ContentObserver internalObserver;
        private ContentObserver externalObserver;

        private Handler observerHandler;
        private HandlerThread observerThread;

        private final Runnable unregisterTask = new Runnable() {
            @Override
            public void run() {
                if (registered) {
                    if (internalObserver != null) {
                        resolver.unregisterContentObserver(internalObserver);
                    }

                    if (externalObserver != null) {
                        resolver.unregisterContentObserver(externalObserver);
                    }

                    registered = false;
                }
            }
        };
    }

    private class MediaStoreObserver extends ContentObserver {

        MediaStoreObserver(Uri contentUri, Handler handler) {
            super(handler);

            this.contentUri = contentUri;
        }

        /**
         * Runs on the observer thread because the observers were built with observerHandler, so
         * the blocking query and retries stay off the main thread.
         */
        @Override
        public void onChange(boolean selfChange) {
            Logger2.info(TAG, "Media content changed.");

            Cursor cursor = null;

            try {
                // 只取最新添加的一条图片记录
                cursor = resolver.query(contentUri, PROJECTION, null, null, "date_added desc");

                if (cursor != null && cursor.moveToFirst()) {
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long imageTakenTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

                    handleNewImage(imagePath, imageTakenTime);
                }
            } catch (Throwable error) {
                Logger2.error(TAG, "Failed to resolve screenshot", error);
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }

        /**
         * Up to 8 decode attempts, each failure followed by a 250 ms sleep, so eight failures
         * block the observer thread for about 2000 ms. The first successful decode is posted once
         * and the loop ends.
         */
        private void handleNewImage(String imagePath, long imageTakenTime) {
            // 如果是截屏的话，返回的时间参数的单位是毫秒
            if (isRecentScreenshot(imagePath, imageTakenTime)) {
                // 解码失败时间隔重试，最多8次
                final int maxRetries = 8;

                for (int i = 0; i < maxRetries; i++) {
                    final Bitmap screenshot = decodeScreenshot(imagePath);

                    if (screenshot != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPopup(imagePath, screenshot);
                            }
                        });

                        break;
                    }

                    Logger2.info(TAG, "Failed to decode screenshot, retries: " + i);

                    SystemClock.sleep(250L);
                }
            }
        }

        /**
         * Compares date-taken with the current time: an image from 3000 ms ago passes and one from
         * 12000 ms ago fails. Keywords are matched against the lowercased full path, so a folder
         * name containing a keyword also matches.
         */
        private boolean isRecentScreenshot(String fullName, long timeInMillis) {
            if (System.currentTimeMillis() - timeInMillis <= 10000L && fullName != null) {
                String fullNameLowCase = fullName.toLowerCase();

                for (String keyword : KEYWORDS) {
                    if (fullNameLowCase.contains(keyword)) {
                        return true;
                    }
                }
            }

            return false;
        }

        private Bitmap decodeScreenshot(String imagePath) {
            Bitmap bitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 keeps every eighth pixel in each dimension, so a 1080x1920 capture
            // decodes to 135x240, one sixty-fourth of the pixels. decodeFile returns null while
            // the file cannot be decoded yet, which triggers another retry.
            options.inSampleSize = 8;

            try {
                bitmap = BitmapFactory.decodeFile(imagePath, options);
            } catch (Throwable error) {
                Logger2.error(TAG, "Failed to decode screenshot", error);
            }

            return bitmap;
        }

        private final Uri contentUri;
    }

    /**
     * Entries are lowercase because isRecentScreenshot lowercases the path before matching; the
     * last entry is matched as written.
     */
    private static final String[] screenshotKeywords = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "截屏"
    };

    private static final String[] projectionColumns = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
    };

    private static final String TAG = "ScreenshotManager";
    /**
     * Manifest meta-data key read by isScreenshotHandled.
     */
    private static final String META_DATA_KEY = "EM_HANDLE_SCREENSHOT";

    private static final String[] KEYWORDS = screenshotKeywords;
    private static final String[] PROJECTION = projectionColumns;

    private Handler mainHandler;

    private ContentResolver resolver;

    /**
     * Weak so a popup left behind by a destroyed activity can be collected.
     */
    private WeakReference<ScreenshotPopup> popupRef;

}
