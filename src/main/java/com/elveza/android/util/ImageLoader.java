/*
 * Offers a set of static image-loading calls, each forwarding to ImageLoader2 without keeping any
 * state of its own. Every path except the empty-url branch of display reaches Glide through the
 * application context that ImageLoader2.init stores, so init must run before any of these calls.
 * The load, display, displayImage and loadImage overloads often map onto the same ImageLoader2
 * method. The listener overload adapts ImageLoadListener to ImageLoader2.ImageCallback.
 */
package com.elveza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Loads images into views; a front over {@link ImageLoader2}. Sizes are in dp unless named px.
 */
public class ImageLoader {

    /** Told when an image arrived (it is shown in the view as well) or failed. */
    public interface ImageLoadListener {
        /**
         * Also called when the view has been collected, and the bitmap is passed as is.
         */
        void onResourceReady(String url, Bitmap bitmap);

        /**
         * The view is left unchanged on failure, because the target is not bound to the view.
         */
        void onLoadError(String url);
    }

    public static void load(String url, ImageView view) {
        ImageLoader2.loadUrl(url, view);
    }

    public static void load(String url, ImageView view, int placeholderRes) {
        // The placeholder is also used as the error image.
        ImageLoader2.loadUrl(url, view, placeholderRes);
    }

    public static void load(String url, ImageView view, int placeholderRes, int errorRes) {
        ImageLoader2.loadUrl(url, view, placeholderRes, errorRes);
    }

    /**
     * The size is overridden only when both sides are positive; otherwise the image follows the
     * view size.
     */
    public static void load(String url, ImageView view, int wDp, int hDp, int placeholderRes, int errorRes) {
        ImageLoader2.loadUrlSized(url, view, wDp, hDp, placeholderRes, errorRes);
    }

    public static void load(String url, ImageView view, final ImageLoadListener listener) {
        // A null listener is passed as null, and ImageLoader2 checks for null before each
        // callback. A later load for the same view does not cancel this one, so whichever finishes
        // last is shown.
        ImageLoader2.loadBitmap(url, view, listener == null ? null : new ImageLoader2.ImageCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                listener.onResourceReady(url, bitmap);
            }

            @Override
            public void onFailure(String url) {
                listener.onLoadError(url);
            }
        });
    }

    public static void display(String url, ImageView view) {
        ImageLoader2.loadUrl(url, view);
    }

    public static void display(String url, ImageView view, int placeholderRes) {
        ImageLoader2.loadUrl(url, view, placeholderRes);
    }

    public static void display(String url, ImageView view, int placeholderRes, int errorRes) {
        ImageLoader2.loadUrl(url, view, placeholderRes, errorRes);
    }

    /** As {@link #display(String, ImageView, int, int)}, showing emptyRes when there is no url. */
    public static void display(String url, ImageView view, int placeholderRes, int errorRes, int emptyRes) {
        // isEmpty is true for both null and the empty string.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(emptyRes);
        } else {
            ImageLoader2.loadUrl(url, view, placeholderRes, errorRes);
        }
    }

    /** Without transformations or size changes. */
    public static void displayAsIs(String url, ImageView view, int placeholderRes, int errorRes) {
        // Uses a bitmap request with no animation and no size override. An id of 0 becomes the
        // transparent drawable.
        ImageLoader2.loadPlain(url, view, placeholderRes, errorRes);
    }

    public static void displayImage(String url, ImageView view) {
        ImageLoader2.loadUrl(url, view);
    }

    public static void displayImage(Uri uri, ImageView view) {
        // The defaults from init are used as they are, without mapping 0 to transparent.
        ImageLoader2.loadUri(uri, view);
    }

    public static void displayImage(String url, ImageView view, int placeholderRes) {
        ImageLoader2.loadUrl(url, view, placeholderRes);
    }

    public static void loadImage(String url, ImageView view) {
        ImageLoader2.loadUrl(url, view);
    }

    public static void loadImage(Uri uri, ImageView view) {
        ImageLoader2.loadUri(uri, view);
    }

    public static void loadImage(String url, ImageView view, int placeholderRes) {
        ImageLoader2.loadUrl(url, view, placeholderRes);
    }

    /** A square image of sizePx pixels a side. */
    public static void loadImage(String url, ImageView view, int sizePx, int placeholderRes) {
        // The rounding to dp here and the rounding back in dpToPx can lose a pixel. Example: 100
        // px at density 3 gives 33 dp, which comes back as 99 px. A sizePx of 0 skips the
        // override.
        int dp = (int) (sizePx / view.getResources().getDisplayMetrics().density + 0.5f);
        ImageLoader2.loadUrlSized(url, view, dp, dp, placeholderRes, placeholderRes);
    }

    public static void loadImage(String url, ImageView view, int wDp, int hDp, int placeholderRes, int errorRes) {
        ImageLoader2.loadUrlSized(url, view, wDp, hDp, placeholderRes, errorRes);
    }

    /** The image file scaled down to about the size asked, or null when it can't be read. */
    public static Bitmap loadBitmap(Context context, String fileName, int reqWidth, int reqHeight) {
        // Reads the bounds first, then decodes in RGB_565 with sample size round(min ratio)+1.
        // Example: 4000x3000 requested at 1000x1000 gives 4.
        return ImageLoader2.decodeFile(context, fileName, reqWidth, reqHeight);
    }
}
