/*
 * Builds frame animations for special gifts and reports them through a GiftLoadCallback. loadGift
 * reads config.ini from the gift's directory on storage when it exists, or else from assets under
 * the gift number. The config goes to GiftAnimationConfig.parse. On success, createFrameAnimation
 * appends the frames of every animation item into one FrameAnimationDrawable. The callback then
 * gets the drawable with width, height, duration in milliseconds and location, or onLoadFailed on
 * any failure. A download is requested whenever the storage copy or one of its frames is missing,
 * but only when one isn't already running for that gift.
 */
package com.elveza.emlive.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.model.GiftAnimationConfig;
import com.elveza.emlive.model.GiftAnimationConfigItem;
import com.elveza.emlive.sdk.gift.GiftResourceManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.animation.FrameAnimationDrawable;
import com.jiongbull.jlog.JLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A final class with a constructor that throws AssertionError, so it holds static helpers only and
 * cannot be created, even through reflection.
 */
public final class SpecialGiftUtil {

    final static String TAG = SpecialGiftUtil.class.getSimpleName();

    private SpecialGiftUtil() {
        throw new AssertionError();
    }

    /**
     * 加载礼物帧动画，结果通过callback回调
     */
    public static void loadGift(GiftItem item, @NonNull GiftLoadCallback callback) {
        //SD卡存在配置文件则从SD卡加载，否则从Assets加载
        final String dir = GiftResourceManager.getGiftDir(item);

        // This name must match the one getConfigPath builds for the assets copy.
        final String configFileName = "config.ini";
        final File configFile = new File(dir, configFileName);

        // A storage copy takes precedence. fromAssets is false, so its frames are read as files
        // from the same dir.
        if (configFile.exists()) {
            try {
                FileInputStream configInput = new FileInputStream(configFile);
                parseGiftConfig(item.getGiftNo(), configInput, dir, callback, false);
            } catch (FileNotFoundException e) {
                Log.d(TAG, "em_gift createDrawable from sd FileNotFoundException:" + e.getMessage());
                callback.onLoadFailed();
                downloadGiftIfMissing(item.getGiftNo());
            }
        } else {
            // For assets, the gift number alone is the directory prefix used to open each frame.
            String configPath = String.valueOf(item.getGiftNo());

            try {
                InputStream configInput = AppContext.getContext().getAssets().open(getConfigPath(item.getGiftNo()));
                parseGiftConfig(item.getGiftNo(), configInput, configPath, callback, true);
            } catch (IOException e) {
                Log.d(TAG, "em_gift createDrawable from assets IOException:" + e.getMessage());
                callback.onLoadFailed();
            }
            // The download is requested whether or not the assets load worked, because no storage
            // copy exists yet. This happens after the parse call, so the callback may already have
            // run.
            downloadGiftIfMissing(item.getGiftNo());
        }
    }

    /**
     * Checks isDownloading first so that repeated failures for one gift do not start duplicate
     * downloads.
     */
    private static void downloadGiftIfMissing(int giftId) {
        if (!GiftResourceManager.isDownloading(giftId)) {
            JLog.d(TAG, "em_gift giftId:" + giftId + " resource not found, start download");
            GiftResourceManager.download(giftId);
        } else {
            JLog.d(TAG, "em_gift giftId:" + giftId + " isDownloading");
        }
    }

    private static void parseGiftConfig(final int giftId, InputStream configInput, final String configPath, @NonNull final GiftLoadCallback callback, final boolean fromAssets) {
        GiftAnimationConfig.parse(configInput, new GiftAnimationConfig.GiftConfigParseListener() {
            @Override public void onParseSucceed(GiftAnimationConfig config) {
                FrameAnimationDrawable frameDrawable = createFrameAnimation(giftId, configPath, config, fromAssets);

                if (frameDrawable != null) {
                    // Width, height and duration come as strings and must be numeric. A parse
                    // error here is not caught, and callback is then not called.
                    int width = Integer.parseInt(config.getWidth());
                    int height = Integer.parseInt(config.getHeight());
                    // The config duration is in seconds and is scaled to milliseconds: "1.5"
                    // becomes 1500.
                    long duration = (long) (Float.parseFloat(config.getDuration()) * 1000);
                    String location = config.getLocation();
                    Log.d(TAG, "em_gift createDrawable onParseSucceed call onLoadSucceed");
                    callback.onLoadSucceed(frameDrawable, width, height, duration, location);
                } else {
                    Log.d(TAG, "em_gift createDrawable onParseSucceed, but frameDrawable is null");
                    callback.onLoadFailed();
                }
            }

            @Override public void onParsedFailed() {
                Log.d(TAG, "em_gift createDrawable onParsedFailed, parse config failed");
                callback.onLoadFailed();
            }
        });
    }

    /**
     * For gift 12 this gives "12" + separator + "config.ini", relative to the assets root.
     */
    private static String getConfigPath(int giftId) {
        return giftId + File.separator + "config.ini";
    }

    /**
     * All items add frames to one shared drawable, so their frames play as a single sequence in
     * config order. The first item that fails discards the whole drawable and returns null. An
     * empty item list returns an empty drawable, not null.
     */
    static FrameAnimationDrawable createFrameAnimation(int giftId, String configPath, GiftAnimationConfig config, boolean fromAssets) {
        boolean frameResult = true;
        FrameAnimationDrawable frameDrawable = null;
        Log.d(TAG, "em_gift createFrameAnimation loadFromAssets:" + fromAssets);
        frameDrawable = new FrameAnimationDrawable();
        for (GiftAnimationConfigItem item : config.getAnimation()) {
            if (fromAssets) {
                frameResult = loadFramesFromAssets(configPath, config.getImage(), item, frameDrawable);
            } else {
                frameResult = loadFramesFromSd(giftId, configPath, config.getImage(), item, frameDrawable);
            }

            if (!frameResult) {
                frameDrawable = null;
                break;
            }
        }
        return frameDrawable;
    }

    /**
     * Loads frames from the inclusive index range from..end. Each frame is opened as dir/fileName
     * + "_" + index + the PNG format's value; for example dir "12", image "gift" and index 3 give
     * "12/gift_3" plus that value.
     */
    private static boolean loadFramesFromAssets(String dir, String fileName, GiftAnimationConfigItem item, AnimationDrawable animationDrawable) {
        int from = Integer.parseInt(item.getFrom());
        int end = Integer.parseInt(item.getEnd());
        float duration = Float.parseFloat(item.getDuration()) * 1000;
        int perDuration = computeFrameDuration(from, end, duration);
        for (int i = from; i <= end; i++) {
            InputStream frameInput = null;
            try {
                frameInput = AppContext.getContext().getAssets().open(dir + File.separator + buildFrameFileName(fileName, ImageFormat.PNG, i));
                animationDrawable.addFrame(Drawable.createFromStream(frameInput, null), perDuration);
            } catch (FileNotFoundException e) {
                Log.d(TAG, "em_gift addFrame FileNotFoundException:" + e.getMessage());
                return false;
            } catch (OutOfMemoryError e) {
                Log.d(TAG, "em_gift addFrame OutOfMemoryError");
                return false;
            } catch (IOException e) {
                return false;
            } finally {
                if (frameInput != null) {
                    try {
                        frameInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Works the same as the assets version but reads plain files under dir. A missing frame also
     * requests a download of the gift.
     */
    private static boolean loadFramesFromSd(int giftId, String dir, String fileName, GiftAnimationConfigItem item, AnimationDrawable animationDrawable) {
        int from = Integer.parseInt(item.getFrom());
        int end = Integer.parseInt(item.getEnd());
        float duration = Float.parseFloat(item.getDuration()) * 1000;
        int perDuration = computeFrameDuration(from, end, duration);
        for (int i = from; i <= end; i++) {
            File frameFile = new File(dir, buildFrameFileName(fileName, ImageFormat.PNG, i));
            FileInputStream frameInput = null;
            try {
                frameInput = new FileInputStream(frameFile);
                animationDrawable.addFrame(Drawable.createFromStream(frameInput, frameFile.getName()), perDuration);

            } catch (FileNotFoundException e) {
                Log.d(TAG, "em_gift addFrame FileNotFoundException:" + e.getMessage());
                downloadGiftIfMissing(giftId);
                return false;
            } catch (OutOfMemoryError e) {
                Log.d(TAG, "em_gift addFrame OutOfMemoryError");
                return false;
            } finally {
                if (frameInput != null) {
                    try {
                        frameInput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    private static String buildFrameFileName(String fileName, ImageFormat format, int index) {
        return fileName + "_" + index + format.getValue();
    }

    /**
     * Splits an item's total duration evenly across its frames and truncates. For example, from 1,
     * end 3 and 1000 ms give 3 frames of 333 ms, 999 ms in all. When end is below from, the
     * callers' loops add no frames, so the value goes unused.
     */
    private static int computeFrameDuration(int from, int end, float duration) {
        int frameCount = end - from + 1;
        float perDuration = duration / frameCount;
        return (int) perDuration;
    }
}
