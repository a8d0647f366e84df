/*
 * Detects screenshots the user takes while the app is visible and opens an in-package screen to
 * handle them. Separately, it lets a caller capture an activity's own window to a JPEG and open
 * the image editor. init must run first: it stores the package name, resolver and main-thread
 * handler and hooks a listener into the activity lifecycle tracker. When the first activity
 * starts, two content observers watch the internal and external image tables on a background
 * thread; after the last activity stops, they are removed two seconds later unless another
 * activity starts first. Each media change picks the newest image and keeps it only if it is
 * recent and its path looks like a screenshot. Once the image can be decoded, onScreenshotTaken is
 * posted to the main thread.
 */
package com.elveza.android.fund.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;

import com.elveza.android.activity.screenshot.FundImageEditActivity;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.util.helper.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ScreenshotManager {
    public static final String SCREENSHOT_DIR = "screenshot";

    private static final String TAG = "FundScreenshotManager";

    /**
     * Implicit action resolved within the app's own package; the receiving screen reads the path
     * from the "screenshot" extra and the orientation from EXTRA_LANDSCAPE.
     */
    private static final String ACTION_HANDLE_SCREENSHOT = "com.elveza.android.fund.action.HANDLE_SCREENSHOT";
    public static final String EXTRA_SCREENSHOT_BITMAP = "screenshot_bitmap";
    public static final String EXTRA_LANDSCAPE = "landscape";

    /**
     * An image whose date taken lies more than ten seconds before now is treated as old and
     * ignored.
     */
    private static final long SCREENSHOT_MAX_AGE_MS = 10 * 1000;
    /**
     * With a 250 ms wait after each failed decode, a file that never decodes blocks the observer
     * thread for 8 × 250 = 2000 ms before giving up.
     */
    private static final int MAX_DECODE_RETRIES = 8;
    private static final long DECODE_RETRY_DELAY_MS = 250;

    private static final ScreenshotManager INSTANCE = new ScreenshotManager();

    /**
     * Matched as substrings of the lower-cased file path, so a folder named "Screenshots" matches
     * "screenshot".
     */
    private static final String[] SCREENSHOT_KEYWORDS = new String[] {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"};

    /**
     * Only the file path and the date taken are read from the newest row.
     */
    private static final String[] MEDIA_PROJECTION = new String[] {
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_TAKEN
    };

    private String packageName;
    private Handler mainHandler;
    private ContentResolver contentResolver;
    /**
     * Path of the last screenshot passed on, so a repeated change notification for the same file
     * is dropped; it is only touched on the observer thread.
     */
    private String lastHandledPath;

    private ScreenshotManager() {}

    public static ScreenshotManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        packageName = application.getPackageName();
        mainHandler = new Handler(Looper.getMainLooper());
        contentResolver = application.getContentResolver();

        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        tracker.addListener(new ScreenshotListener());
    }

    private void onScreenshotTaken(String path) {
        Logger2.debug(TAG, "onScreenshotTaken");
    	ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        // Nothing is shown while no activity of the app is started, that is, while the app is in
        // the background.
        if (!tracker.hasStartedActivity()) {
            return;
        }

        Intent intent = new Intent(ACTION_HANDLE_SCREENSHOT);
        intent.setPackage(packageName);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("screenshot", path);
        try{
            Activity activity = tracker.getResumedActivity();//在resume的时候获取
            if(activity != null){
            	if(activity.getClass().getName().equals("com.elveza.android.fund.fundmore.activity.FundFriendlyRemindActivity")){// no screenshot handling while this screen is in front
            		return;
            	}
            	// Portrait puts 0 in EXTRA_LANDSCAPE; any other orientation puts 1.
            	if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            		intent.putExtra(ScreenshotManager.EXTRA_LANDSCAPE, 0);
            	}else{
            		intent.putExtra(ScreenshotManager.EXTRA_LANDSCAPE, 1);
            	}
            	activity.startActivity(intent);
            	// Zero enter and exit animations make the handling screen appear without a
            	// transition.
            	activity.overridePendingTransition(0, 0);
            	if(activity instanceof GoBackListener){
    				((GoBackListener)activity).setGoBack();
    			}
            }else{
            	// With no resumed activity, the application context launches the screen, and
            	// starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            	Context context  = AppContextHolder.getContext();
            	if(context != null){
            		int dd = context.getResources().getConfiguration().orientation ;
    				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    				if(context instanceof GoBackListener){
        				((GoBackListener)context).setGoBack();
        			}
            	}
            }
        }catch (Throwable cause) {
            // Any launch failure is logged and swallowed, so the posted runnable never throws on
            // the main thread.
            Logger2.error(TAG, "Failed to start activity for handling screenshots", cause);
        }
    }

    private Bitmap decodeScreenshot(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size above 1 decodes a smaller bitmap; the result only proves the file is
        // complete and readable, since the caller recycles it at once.
        options.inSampleSize = 6;
        Bitmap b = null;
        try {
            // A null result and a thrown error both return null, which the caller treats as not
            // ready yet and retries.
            b = BitmapFactory.decodeFile(path, options);
        }catch (Throwable cause) {

        }
        return b;
    }
    

    /**
     * 保存指定的activity的View的截屏图片
     * **/
    public void saveScreenshot(Activity activity) {
		Date nowDate = new Date();
		DateFormat.format("yyyy-MM-dd_hh:mm:ss",
				nowDate);
		String imagePath;
		
		try {
			// Target folder is the storage directory plus "screenshot" and a separator, created
			// when absent.
			String path =  StorageDirs .getStorageDir(activity)+
					ScreenshotManager.SCREENSHOT_DIR
					+ File.separator;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			imagePath = path + nowDate + ".jpg";
			View outerView = activity.getWindow().getDecorView()
					.getRootView();

			// 将布局转换成bitmap

			outerView.setDrawingCacheEnabled(true);

			// The drawing cache holds a rendering of the window's root view; it is copied before
			// the cache is disabled.
			Bitmap bitmap = Bitmap.createBitmap(outerView.getDrawingCache());
			outerView.setDrawingCacheEnabled(false);

			File file2 = new File(imagePath);
			FileOutputStream out = new FileOutputStream(file2);
			// Quality 100 is the highest JPEG quality; the stream is flushed and closed before the
			// editor is given the file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			bitmap.recycle();
			openFeedbackEditor(activity, imagePath);
		} catch (Throwable e) {
			// Any failure along the way is printed, and the editor is not opened.
			e.printStackTrace();
		}
		
	}
    /**
     * @param activity
     * @param imagePath
     * 截图成功后回调
     */
    private void openFeedbackEditor(Activity activity,String imagePath){
    	// Logs the click, lets a GoBackListener activity know, then opens the editor with the
    	// saved path, orientation 0, SCREEN_TYPE 1 and feedbackisfromnews true.
    	EventLogger.logClick(activity, "jieping.feedback");
    	requestGoBack(activity);
    	Intent intent = new Intent(activity, FundImageEditActivity.class);
		intent.putExtra("screenshot", imagePath);
		intent.putExtra(EXTRA_LANDSCAPE, 0);
		intent.putExtra("SCREEN_TYPE", 1);
		intent.putExtra("feedbackisfromnews", true);
		activity.startActivity(intent);
    }
    
    private void requestGoBack(Activity activity){
    	if(activity instanceof GoBackListener){
    		((GoBackListener)activity).setGoBack();
    	}
    }

    /**
     * onChange runs on the handler passed in, which is the observer thread's handler, so querying,
     * decoding and sleeping stay off the main thread.
     */
    private class MediaObserver extends ContentObserver {
        private final Uri uri;

        MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger2.info(TAG, "Media content changed.");
            Cursor cursor = null;
            try {
                // Sorted by date added, newest first, so only the most recently added image is
                // checked.
                cursor = contentResolver.query(
                        uri,
                        MEDIA_PROJECTION,
                        null,
                        null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
                if (cursor != null && cursor.moveToFirst()) {
                    String imagePath = cursor.getString(
                            cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long dateTaken = cursor.getLong(
                            cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    handleNewImage(imagePath, dateTaken);
                }
            } catch (Throwable cause) {
                Logger2.error(TAG, "Failed to resolve screenshot", cause);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        private void handleNewImage(final String path, long dateTaken) {
        	Logger2.debug(TAG, "onChange 2");
            if (!isRecentScreenshot(path, dateTaken)) {
                return;
            }
            // path is non-null here because isRecentScreenshot rejects a null path.
            if (path.equals(lastHandledPath)) {
                return;
            }

            // The file may still be being written when the change arrives, so decoding is retried.
            // On success the path is recorded, handling is posted to the main thread, and break
            // ends the loop; on failure the thread sleeps and continues.
            for (int i = 0; i < MAX_DECODE_RETRIES; i++) {
                final Bitmap bitmap = decodeScreenshot(path);
                if (bitmap != null) {
                    lastHandledPath = path;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onScreenshotTaken(path);
                        }
                    });
                    // Recycling right after posting is fine, since the runnable uses only the
                    // path.
                    bitmap.recycle();
                } else {
                    Logger2.info(TAG, "Failed to decode screenshot, retries: " + i);
                    SystemClock.sleep(DECODE_RETRY_DELAY_MS);
                    continue;
                }
                break;
            }
        }

        private boolean isRecentScreenshot(String path, long dateTaken) {
        	Logger2.debug(TAG, "isScreenshot");
            // dateTaken is in milliseconds; an image taken 12 000 ms ago gives 12 000 > 10 000 and
            // is rejected, while one taken 3 000 ms ago goes on to the path check.
            if (System.currentTimeMillis() - dateTaken > SCREENSHOT_MAX_AGE_MS) {
                return false;
            }

            if (path != null) {
                String pathLowerCase = path.toLowerCase();
                for (String keyWord : SCREENSHOT_KEYWORDS) {
                    if (pathLowerCase.contains(keyWord)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    private class ScreenshotListener extends ActivityLifecycleTracker.LifecycleAdapter {
        /**
         * Read and written only on the main thread, in the lifecycle callbacks and in the runnable
         * posted to the main handler, so no locking is used.
         */
        private boolean observing;
        private HandlerThread observerThread;
        private Handler observerHandler;

        private ContentObserver internalObserver;
        private ContentObserver externalObserver;

        /**
         * Deferred removal of both observers; it does nothing if observing already stopped.
         */
        private final Runnable unregisterRunnable = new Runnable() {

            @Override
            public void run() {
                if (!observing) {
                    return;
                }

                if (internalObserver != null) {
                    contentResolver.unregisterContentObserver(internalObserver);
                }
                if (externalObserver != null) {
                    contentResolver.unregisterContentObserver(externalObserver);
                }

                observing = false;
            }
        };

        @Override
        public void onFirstStarted() {
            Logger2.debug(TAG, "onActivitiesStarted");
            // Cancels a pending removal, so a start within two seconds of the last stop keeps the
            // observers registered and returns early below.
            mainHandler.removeCallbacks(unregisterRunnable);

            if (observing) {
                return;
            }

            // The thread and both observers are created once and reused by later registrations.
            if (observerThread == null) {
                observerThread = new HandlerThread("Screenshot Observer");
                observerThread.start();
                observerHandler = new Handler(observerThread.getLooper());
            }

            if (internalObserver == null) {
                internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, observerHandler);
            }
            if (externalObserver == null) {
                externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, observerHandler);
            }

            contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);

            observing = true;
        }

        @Override
        public void onLastStopped() {
            Logger2.debug(TAG, "onActivitiesStopped");
            if (observing) {
                // Removal is delayed two seconds so that an activity started in that window
                // cancels it.
                mainHandler.postDelayed(unregisterRunnable, 2 * 1000);
            }
        }
    }
}
