/*
 * Wraps Glide to load images from URLs, files and Uris into ImageViews or into ImageCallback
 * listeners, and adds bitmap helpers for rounding corners, drawing corner badges and decoding at a
 * reduced sample size. init stores the application context and the default placeholder and error
 * ids in static fields that the loaders read, so it must run before any load. Many overloads pass
 * their arguments on to loadUrlSized or loadTransformed, while the rest build their own request.
 * The bitmap variants use an anonymous target that holds the view weakly and reports to the
 * callback. Cache helpers measure or clear Glide's disk cache and resolve a URL to its cached
 * file, and decodeStream and decodeFile decode with BitmapFactory at a size from
 * calculateSampleSize.
 */
package com.elveza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.RequestBuilder;
import com.elveza.android.lib_image.transform.SimpleTransformation;
import com.elveza.android.lib_image.transform.WatermarkTransformation;
import com.elveza.android.lib_image.transform.rounded.RoundedBuilder;
import com.elveza.android.util.image.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 图片加载封装类。
 */
public class ImageLoader2
{
    /**
     * Shared by every loader and by dpToPx. It stays unset until init runs, so loads made before
     * init have no context to pass to Glide.
     */
    private static Context appContext;
    /**
     * Default error and placeholder ids start as the transparent drawable and are replaced by
     * init. Overloads that take no resource ids fall back to them.
     */
    private static int errorRes = R.drawable.transparent;
    private static int placeholderRes = R.drawable.transparent;

    /**
     * 初始化图片加载器，可以在适当时机调用
     *
     * @param context        上下文，会用 getApplicationContext 获取
     * @param placeholderRes 占位图资源
     * @param errorRes       错误图片资源
     */
    public static void init(Context context, int placeholderRes, int errorRes)
    {
        // Only the application context is kept, so the static field never holds on to an Activity.
        ImageLoader2.appContext = context.getApplicationContext();
        ImageLoader2.placeholderRes = placeholderRes;
        ImageLoader2.errorRes = errorRes;

        // 使用独立的 tag id，避免占用 View 的默认 tag
        ViewTarget.setTagId(R.id.em_glide_tag_id);
    }

    /**
     * 系统有低内存警告时，调用此方法释放资源
     */
    public static void onLowMemory2()
    {
        try
        {
            // Any failure is swallowed, so a call from a lifecycle callback can never throw.
            Glide.get(appContext).onLowMemory();
        }
        catch (Throwable ignored)
        {
        }
    }

    /**
     * 系统有内存紧张时，调用此方法释放资源
     */
    public static void onTrimMemory2(int level)
    {
        try
        {
            // Passes the system trim level through to Glide unchanged. As with onLowMemory2, every
            // Throwable is swallowed.
            Glide.get(appContext).onTrimMemory(level);
        }
        catch (Throwable ignored)
        {
        }
    }

    /**
     * 加载url到ImageView中显示
     *
     * @param url           图片链接
     * @param targetView    目标View
     */
    public static void loadUrl(String url, ImageView targetView)
    {
        // Uses the defaults set by init, with no size override.
        loadUrl(url, targetView, placeholderRes, errorRes);
    }

    /**
     * 加载url到ImageView中显示，指定占位图背景色
     */
    public static void loadUrl(String url, ImageView targetView, int placeholderRes)
    {
        // The one id serves as both the placeholder and the error image.
        loadUrl(url, targetView, placeholderRes, placeholderRes);
    }


    /**
     * 加载url到ImageView中显示，指定占位图背景色和错误图片背景色
     */
    public static void loadUrl(String url, ImageView targetView, int placeholderRes, int errorRes)
    {
        // Zero width and height tell loadUrlSized to skip the override, so Glide sizes the image
        // to the view.
        loadUrlSized(url, targetView, 0, 0, placeholderRes, errorRes);
    }

    /**
     * 加载url到ImageView中显示，指定图片大小，单位dp
     *
     * @param url           图片链接
     * @param targetView    目标View
     * @param wDp           目标图片宽度，单位dp，0表示跟随View大小
     * @param hDp           目标图片高度，单位dp，0表示跟随View大小
     * @param placeholderRes  占位图资源
     * @param errorRes        错误图片资源
     */
    public static void loadUrlSized(String url, ImageView targetView, int wDp, int hDp, int placeholderRes, int errorRes)
    {
        // A zero resource id is replaced by the transparent drawable, so Glide always gets a real
        // placeholder and error image.
        RequestBuilder<Drawable> builder = Glide.with(appContext).load(url)
                .placeholder(placeholderRes == 0 ? R.drawable.transparent : placeholderRes)
                .error(errorRes == 0 ? R.drawable.transparent : errorRes);
        // The override applies only when both sizes are positive. If either is zero the view size
        // is used, so 48×0 behaves like 0×0. With density 2, 48×48 dp becomes 96×96 px.
        if (wDp > 0 && hDp > 0)
        {
            builder.override(dpToPx(wDp), dpToPx(hDp));
        }
        builder.into(targetView);
    }

    /**
     * 加载File到ImageView中显示
     */
    public static void loadFile(File file, ImageView targetView)
    {
        loadFile(file, targetView, 0, 0);
    }

    /**
     * 加载File到ImageView中显示
     *
     * @param file       图片文件
     * @param targetView 目标View
     * @param wDp        目标图片宽度，单位dp，0表示跟随View大小
     * @param hDp        目标图片高度，单位dp，0表示跟随View大小
     */
    public static void loadFile(File file, ImageView targetView, int wDp, int hDp)
    {
        // Unlike loadUrlSized, this passes the class defaults as they are, with no zero check. The
        // size rule is the same: both dimensions must be positive.
        RequestBuilder<Drawable> builder = Glide.with(appContext).load(file).placeholder(placeholderRes).error(errorRes);
        if (wDp > 0 && hDp > 0)
        {
            builder.override(dpToPx(wDp), dpToPx(hDp));
        }
        builder.into(targetView);
    }

    /**
     * 加载Uri到ImageView中显示
     */
    public static void loadUri(Uri uri, ImageView targetView)
    {
        loadUri(uri, targetView, 0, 0);
    }

    /**
     * 加载Uri到ImageView中显示
     *
     * @param uri        图片Uri
     * @param targetView 目标View
     * @param wDp        目标图片宽度，单位dp，0表示跟随View大小
     * @param hDp        目标图片高度，单位dp，0表示跟随View大小
     */
    public static void loadUri(Uri uri, ImageView targetView, int wDp, int hDp)
    {
        // Same flow as loadFile, but the model is a Uri.
        RequestBuilder<Drawable> builder = Glide.with(appContext).load(uri).placeholder(placeholderRes).error(errorRes);
        if (wDp > 0 && hDp > 0)
        {
            builder.override(dpToPx(wDp), dpToPx(hDp));
        }
        builder.into(targetView);
    }

    /**
     * 只加载Bitmap，不显示到ImageView
     *
     * @param url            图片链接
     * @param imageCallback  Bitmap回调
     */
    public static void loadBitmap(String url, ImageCallback imageCallback)
    {
        // A null view means the bitmap only reaches the callback.
        loadBitmap(url, null, imageCallback);
    }

    /**
     * 只加载Bitmap显示到ImageView，可通过回调获得加载的Bitmap
     *
     * @param url            图片链接
     * @param imageView      目标View
     * @param imageCallback  Bitmap回调
     */
    public static void loadBitmap(final String url, final ImageView imageView, final ImageCallback imageCallback)
    {
        // Requests a Bitmap instead of a Drawable, so the target below receives the decoded bitmap
        // itself.
        RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap().load(url).placeholder(placeholderRes).error(errorRes);
        // The view is held weakly, so a pending request does not keep a discarded view alive. The
        // target is not bound to the view, so Glide neither shows the placeholder on it nor
        // cancels the request when the view is reused.
        final WeakReference<ImageView> old = new WeakReference<ImageView>(imageView);
        builder.into(new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
            {
                ImageView imageView = old.get();
                // The view is updated only if it is still alive. The callback below still runs
                // either way.
                if (bitmap != null && imageView != null)
                {
                    imageView.setImageBitmap(bitmap);
                }
                if (null != imageCallback)
                {
                    imageCallback.onSuccess(url, bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                // Failure only reaches the callback. The error drawable Glide passes in is not
                // shown.
                if (null != imageCallback)
                {
                    imageCallback.onFailure(url);
                }
            }
        });
    }

    /**
     * 加载图片
     */
    public static void loadWithDefaults(String url, ImageView imageView, int placeholerResId, int errorResId)
    {
        // Zero radius, no badge, no callback and zero duration make loadTransformed do a plain
        // load, with the bitmap set straight on the view.
        loadTransformed(url, imageView, placeholerResId, 0, null, 0, null, 0);
    }

    /**
     * 加载图片并处理图像圆角和角标
     */
    public static void loadTransformed(final String url, final ImageView imageView, final int placeholerResId,
                                       final int roundedCornerRadius, final Bitmap snipcat, final int snipcatSize,
                                       final ImageCallback imageCallback, long durationDays)
    {
        // A non-zero placeholerResId is used as both the placeholder and the error image. Zero
        // falls back to the class defaults for each.
        RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap().load(url)
                .placeholder(placeholerResId == 0 ? placeholderRes : placeholerResId)
                .error(placeholerResId == 0 ? errorRes : placeholerResId);
        if (durationDays > 0)
        {
            // The cache key changes each time currentTimeMillis crosses a multiple of
            // durationDays, so cached copies expire on that period. For example, a value of 60000
            // gives a new key, and so a fresh load, once a minute.
            builder.signature(new ObjectKey(String.valueOf(System.currentTimeMillis() / durationDays)));
        }
        final WeakReference<ImageView> old = new WeakReference<ImageView>(imageView);
        builder.into(new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
            {
                ImageView imageView = old.get();
                // If the view has been collected, the method returns before the callback, so the
                // caller gets no onSuccess in that case.
                if (imageView == null)
                {
                    return;
                }
                if (null != imageCallback)
                {
                    imageCallback.onSuccess(url, bitmap);
                }

                if (bitmap == null)
                {
                    // A null bitmap shows the placeholder id. showResource skips ids that are zero
                    // or below.
                    showResource(imageView, placeholerResId);
                }
                else
                {
                    Bitmap processedBitmap = null;
                    if (roundedCornerRadius > 0)
                    {
                        // Corners are rounded first, so the badge is then drawn over the rounded
                        // image.
                        processedBitmap = ImageLoader2.roundCorners(bitmap, roundedCornerRadius);
                    }

                    if (null != snipcat)
                    {
                        if (processedBitmap == null)
                        {
                            // With no rounding, the badge is drawn on the original bitmap.
                            processedBitmap = bitmap;
                        }
                        // addCornerBadge returns a larger bitmap than its input, so the badge can
                        // hang over the bottom-right corner.
                        processedBitmap = ImageLoader2.addCornerBadge(processedBitmap, snipcat, snipcatSize);
                    }

                    // Takes the processed bitmap whenever a step ran, otherwise the original.
                    if (roundedCornerRadius > 0 || null != snipcat)
                    {
                        imageView.setImageBitmap(processedBitmap);
                    }
                    else
                    {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                ImageView imageView = old.get();
                if (imageView == null)
                {
                    return;
                }

                // Failure shows placeholerResId, not the error drawable Glide supplies. A zero id
                // leaves the view unchanged.
                showResource(imageView, placeholerResId);

                if (null != imageCallback)
                {
                    imageCallback.onFailure(url);
                }
            }
        });
    }

    /**
     * 加载图片
     *
     * @param uri       图片Uri
     * @param imageView 目标View
     */
    public static void loadUriDirect(Uri uri, ImageView imageView)
    {
        // dontAnimate turns off the cross-fade, so the result replaces the placeholder at once.
        Glide.with(appContext).load(uri).placeholder(placeholderRes)
                .error(errorRes).dontAnimate().into(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadWithNullCallback(final String url, final ImageView imageView, final int placeholerResId, final int errorResId)
    {
        // Same as loadBitmapWithCallback, but with no callback.
        loadBitmapWithCallback(url, imageView, placeholerResId, errorResId, null);
    }

    /**
     * 加载图片
     */
    public static void loadBitmapWithCallback(final String url, final ImageView imageView, final int placeholerResId, final int errorResId, final ImageCallback imageCallback)
    {
        // Skipping both the memory cache and the disk cache means every call fetches and decodes
        // from the source again.
        RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap().load(url)
                .placeholder(placeholerResId == 0 ? R.drawable.transparent : placeholerResId)
                .error(errorResId == 0 ? R.drawable.transparent : errorResId)
                .dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        final WeakReference<ImageView> old = new WeakReference<ImageView>(imageView);
        builder.into(new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
            {
                ImageView imageView = old.get();
                if (bitmap != null && imageView != null)
                {
                    imageView.setImageBitmap(bitmap);
                }
                if (null != imageCallback)
                {
                    imageCallback.onSuccess(url, bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                if (null != imageCallback)
                {
                    imageCallback.onFailure(url);
                }
            }
        });
    }

    /**
     * 加载图片
     */
    public static void loadPlain(final String url, final ImageView imageView, final int placeholerResId, final int errorResId)
    {
        RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap().load(url)
                .placeholder(placeholerResId == 0 ? R.drawable.transparent : placeholerResId)
                .error(errorResId == 0 ? R.drawable.transparent : errorResId)
                .dontAnimate();

        // Loading into the ImageView directly lets Glide manage the placeholder, the error image
        // and request cancellation for that view.
        builder.into(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadBitmapDrawable(final String url, final ImageView imageView, final int placeholerResId, final int errorResId, final ImageCallback imageCallback)
    {
        RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap().load(url)
                .placeholder(placeholerResId == 0 ? R.drawable.transparent : placeholerResId)
                .error(errorResId == 0 ? R.drawable.transparent : errorResId)
                .dontAnimate();
        // Same weak-view target as loadBitmap, except that failure also shows the error drawable.
        final WeakReference<ImageView> old = new WeakReference<ImageView>(imageView);
        builder.into(new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
            {
                ImageView imageView = old.get();
                if (bitmap != null && imageView != null)
                {
                    imageView.setImageBitmap(bitmap);
                }
                if (null != imageCallback)
                {
                    imageCallback.onSuccess(url, bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable)
            {
                ImageView imageView = old.get();
                // errorDrawable is the image built from the error id above. It is set only if the
                // view is still alive.
                if (errorDrawable != null && imageView != null)
                {
                    imageView.setImageDrawable(errorDrawable);
                }
                if (null != imageCallback)
                {
                    imageCallback.onFailure(url);
                }
            }
        });
    }

    /**
     * 加载图片，404错误时显示指定图片
     */
    public static void loadWithError(String url, final ImageView imageView, int placeholerResId, final int errorResId, final int error403_404ResId)
    {
        RequestBuilder<Drawable> builder;
        builder = Glide.with(appContext).load(url)
                .placeholder(placeholerResId == 0 ? R.drawable.transparent : placeholerResId)
                .error(errorResId == 0 ? R.drawable.transparent : errorResId)
                .dontAnimate()
                .listener(new RequestListener<Drawable>()
                {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                    {
                        // With no root causes, returning false lets Glide show the normal error
                        // image.
                        if (e == null || e.getRootCauses().isEmpty())
                        {
                            return false;
                        }

                        // Looks through every root cause for an HTTP failure. Only status 404 gets
                        // special handling.
                        for (Throwable exception : e.getRootCauses())
                        {
                            if (exception instanceof HttpException)
                            {
                                HttpException httpException = (HttpException) exception;
                                if (httpException.getStatusCode() == 404)
                                {
                                    // The 404 image can only be applied to an ImageView inside a
                                    // ViewTarget. Returning true tells Glide the failure is
                                    // handled, so it does not overwrite the view with errorResId.
                                    if (target != null && target instanceof ViewTarget)
                                    {
                                        ViewTarget imageViewTarget = (ViewTarget) target;
                                        if (imageViewTarget.getView() != null && imageViewTarget.getView() instanceof ImageView)
                                        {
                                            ImageView imageView = (ImageView) imageViewTarget.getView();
                                            imageView.setImageResource(error403_404ResId);
                                            return true;
                                        }

                                    }
                                    // A 404 without an ImageView target falls back to the normal
                                    // error image. Any other status, 403 included, goes to the
                                    // final return false.
                                    return false;
                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        // Returning false leaves displaying the loaded image to Glide.
                        return false;
                    }
                });
        builder.into(imageView);
    }

    /**
     * 使用默认占位图和错误图片加载
     *
     * @param url        图片链接
     * @param targetView 目标View
     * @param wDp        目标图片宽度，单位dp，0表示跟随View大小
     * @param hDp        目标图片高度，单位dp，0表示跟随View大小
     */
    public static void loadWithDefaultStyle(String url, ImageView targetView, int wDp, int hDp)
    {
        loadUrlSized(url, targetView, wDp, hDp, placeholderRes, errorRes);
    }

    /**
     * 加载图片为圆形图片
     */
    public static void loadCircle(final String url, final ImageView imageView, final int wh, final int placeHolder)
    {
        // wh goes to override with no dp conversion, so it is in pixels. placeHolder serves as
        // both the placeholder and the error image.
        Glide.with(appContext).load(url).placeholder(placeHolder).error(placeHolder).override(wh, wh).circleCrop().into(imageView);
    }

    @Deprecated
    public static void loadWithTransform(String url, ImageView imageView, int placeholderRes)
    {
        // A zero placeholderRes falls back to the class defaults, as in loadTransformed. Otherwise
        // the given id serves as both images.
        Glide.with(appContext).load(url).placeholder(placeholderRes == 0 ? ImageLoader2.placeholderRes : placeholderRes).error(placeholderRes == 0 ? ImageLoader2.errorRes : placeholderRes).transform(new SimpleTransformation()).into(imageView);
    }

    /**
     * 加载图片为圆角矩形并且描边
     *
     * @param url              图片链接
     * @param imageView        目标View
     * @param defaultResId     占位图
     * @param radiusPix        圆角半径
     * @param borderWidthDp    描边宽度
     * @param borderColorResId 描边颜色
     */
    public static void loadRounded(String url, final ImageView imageView, int defaultResId, int radiusPix, int borderWidthDp, int borderColorResId)
    {
        // The corner radius and border settings go into a BitmapTransformation. With oval(false)
        // the result is a rounded rectangle, not an ellipse.
        BitmapTransformation transformation = new RoundedBuilder()
                .radius(radiusPix)
                .borderWidth(borderWidthDp)
                .borderColor((float) borderColorResId)
                .oval(false)
                .build();

        // A zero defaultResId uses the class placeholder and error ids. Otherwise defaultResId
        // serves as both.
        Glide.with(appContext).load(url).placeholder(defaultResId == 0 ? ImageLoader2.placeholderRes : defaultResId).error(defaultResId == 0 ? ImageLoader2.errorRes : defaultResId).transform(transformation).into(imageView);
    }

    /**
     * 加载图片为圆角矩形
     * @param url           地址
     * @param imageView     图片
     * @param defaultResId  占位图
     * @param radiusPix     圆角半径
     * @param borderWidth   描边宽度
     * @param borderColorResId 描边颜色
     * @param watermark     水印
     * @param watermarkSize 水印大小
     * @param durationDays  签名刷新周期，毫秒
     */
    public static void loadRoundedWatermark(String url, final ImageView imageView, int defaultResId, int radiusPix, int borderWidth, int borderColorResId, Bitmap watermark, int watermarkSize, long durationDays)
    {
        BitmapTransformation transformation = new RoundedBuilder()
                .radius(radiusPix)
                .borderWidth(borderWidth)
                .borderColor((float) borderColorResId)
                .oval(false)
                .build();

        // Builds the watermark step from the bitmap and size given. It is passed to transform
        // after the rounding step.
        WatermarkTransformation circleRipple = new WatermarkTransformation(watermark, watermarkSize);
        RequestBuilder<Drawable> glideRequest = Glide.with(appContext).load(url).placeholder(defaultResId == 0 ? ImageLoader2.placeholderRes : defaultResId)
                .error(defaultResId == 0 ? ImageLoader2.errorRes : defaultResId)
                .transform(transformation).transform(circleRipple);
        // Same time-bucket signature as in loadTransformed: the cache key changes once every
        // durationDays milliseconds.
        if (durationDays > 0)
        {
            glideRequest.signature(new ObjectKey(String
                    .valueOf(System.currentTimeMillis() / durationDays)));
        }
        glideRequest.into(imageView);
    }

    /**
     * 图片圆角
     */
    public static Bitmap roundCorners(Bitmap bitmap, int cornerRadius)
    {
        // The output is always ARGB_8888, so it keeps transparency outside the rounded corners
        // whatever the input's config.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float corner_radius = cornerRadius;

        paint.setAntiAlias(true);
        //清除画布防止位图残留
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Only the alpha of this shape matters. It becomes the mask for the next draw.
        canvas.drawRoundRect(rectF, corner_radius, corner_radius, paint);

        // SRC_IN keeps source pixels only where the destination is already opaque. The bitmap
        // therefore shows only inside the rounded rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // If the input has been recycled, the draw is skipped and only the grey rounded mask is
        // returned.
        if (!bitmap.isRecycled())
        {
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }

        return output;
    }

    /**
     * 在图片的角添加角标
     */
    public static Bitmap addCornerBadge(Bitmap bitmap, Bitmap cornerMark, int markSize)
    {
        // A markSize of zero or less defaults to a third of the image width. For a width of 120,
        // the badge is 40 px.
        markSize = markSize > 0 ? markSize : bitmap.getWidth() / 3;
        // The output grows by a quarter of the badge on each axis so the badge can overhang. With
        // a 40 px badge, a 120-wide image becomes 130 wide.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + markSize / 4, bitmap.getHeight() + markSize / 4,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!bitmap.isRecycled())
        {
            // With a null Paint the original is copied unscaled into the top-left of the larger
            // canvas.
            canvas.drawBitmap(bitmap, rect, rect, null);
        }
        // The badge square spans three quarters inside and one quarter outside the image edge.
        // With w=120 and markSize=40 it runs from x 90 to 130, and the same on the y axis.
        Rect rect2 = new Rect(bitmap.getWidth() - markSize * 3 / 4, bitmap.getHeight() - markSize * 3 / 4,
                bitmap.getWidth() + markSize / 4, bitmap.getHeight() + markSize / 4);
        // The whole badge bitmap is scaled into that square, whatever its own size.
        Rect rect3 = new Rect(0, 0, cornerMark.getWidth(), cornerMark.getHeight());

        if (!cornerMark.isRecycled())
        {
            canvas.drawBitmap(cornerMark, rect3, rect2, null);
        }

        return output;
    }

    public static int dpToPx(float dp)
    {
        // Multiplies by the screen density and adds 0.5 so the cast rounds. At density 1.5, 15 dp
        // gives 22.5 + 0.5, which becomes 23.
        return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static byte[] toJpegBytes(Bitmap bmp)
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compresses as JPEG at quality 80. Any exception returns null instead of throwing.
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            return baos.toByteArray();
        }
        catch (Exception e)
        {

        }
        return null;
    }

    private static void showResource(ImageView imageView, int resId)
    {
        // Ignores a null view and any id of zero or less, so callers can pass an unset
        // placeholder.
        if (null == imageView || resId <= 0)
        {
            return;
        }
        imageView.setImageResource(resId);
    }

    /**
     * 获取磁盘图片缓存大小,单位Mb
     */
    public static double getDiskCacheSize()
    {
        double diskCacheSize = 0;
        try
        {
            // image_manager_disk_cache is Glide's default internal disk cache folder under the app
            // cache directory.
            File file = new File(appContext.getCacheDir() + File.separator + "image_manager_disk_cache");
            // Converts bytes to MB: 5242880 bytes gives 5.0.
            diskCacheSize = directorySize(file) / 1024. / 1024.;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return diskCacheSize;
    }

    private static double directorySize(File directory)
    {
        double length = 0;       //总文件大小
        try
        {
            // Recurses into subdirectories. If the directory is missing or cannot be read,
            // listFiles returns null, the exception is caught, and 0 is returned for it.
            for (File file : directory.listFiles())
            {
                if (file.isDirectory())
                {
                    length += directorySize(file);
                }
                else
                {
                    length += file.length();     //如果是文件，则计算文件大小
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * 通过url获取该图片的缓存文件全路径,注意：该方法会block线程，请不要在主线程调用
     *
     * @param url url address of image
     */
    public static String getCachedFilePath(String url)
    {

        // The lookup below blocks, so on the main thread the method shows a toast and returns
        // null.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            Toast.makeText(appContext, "getCachedFilePathByUrl can't be invoked in mainThread", Toast.LENGTH_SHORT).show();
            return null;
        }
        String result = null;
        try
        {
            // Downloads the original-size file into Glide's disk cache if needed and waits for it
            // with get(). A failure or interruption leaves result null.
            File cacheFile = Glide.with(appContext).asFile()
                    .load(url)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

            if (cacheFile != null && cacheFile.exists())
            {
                result = cacheFile.getAbsolutePath();
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 清空磁盘的Image Cache
     */
    public static boolean clearDiskCache()
    {
        try
        {
            // Glide only allows clearDiskCache off the main thread, so from the main thread it
            // runs on a new thread.
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Glide.get(appContext).clearDiskCache();
                    }
                }).start();
            }
            else
            {
                Glide.get(appContext).clearDiskCache();
            }
            // From the main thread, true means the clear has started, not that it has finished.
            return true;
        }
        catch (Throwable ex)
        {
            return false;
        }
    }

    /**
     * 回调，用于获得加载完成的bitmap
     */
    public interface ImageCallback
    {
        /**
         * Receives the URL and the loaded bitmap. Some loaders call this even after their view has
         * been collected.
         */
        void onSuccess(String url, Bitmap bitmap);

        /**
         * Receives only the URL; the failure cause is not passed on.
         */
        void onFailure(String url);
    }

    /**
     * 从输入流读取图片并按需缩放
     *
     * @return Bitmap
     */
    public static Bitmap decodeStream(Context context, InputStream inStream, int reqWidth, int reqHeight) throws
            IOException
    {
        // Reads the whole stream into memory in 100-byte chunks until read returns -1 or 0. The
        // bounds pass and the decode pass then reuse the same array.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int len = 0;
        while ((len = inStream.read(buffer, 0, buffer.length)) > 0)
        {
            outStream.write(buffer, 0, len);
        }
        return decodeBytes(context, outStream.toByteArray(), reqWidth, reqHeight);
    }

    /**
     * 对图片进行缩放
     *
     * @return Bitmap
     */
    private static Bitmap decodeBytes(Context context, byte[] data, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // The sample size comes from the real dimensions and the requested ones.
        int sampleSize = calculateSampleSize(context, options.outWidth, options.outHeight, reqWidth, reqHeight);
        Log.d(">>>>", "sample size:" + sampleSize);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel instead of four and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The second pass decodes the pixels at the chosen sample size.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 对图片进行缩放
     *
     * @return Bitmap
     */
    public static Bitmap decodeFile(Context context, String pathName, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Same two-pass decode as decodeBytes, but reading from a file path. The file is opened
        // once for bounds and once for pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int sampleSize = calculateSampleSize(context, options.outWidth, options.outHeight, reqWidth, reqHeight);
        Log.d(">>>>", "sample size2:" + sampleSize);
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 计算缩放比例。 一般宽和高用实际尺寸
     */
    private static int calculateSampleSize(Context context, int outWidth, int outHeight, int reqWidth,
                                           int reqHeight)
    {
        float r = 0.0f;
        // With neither dimension requested, the image is decoded at full size.
        if (reqWidth < 1 && reqHeight < 1)
        {
            return 1;
        }
        else if (reqWidth < 1)
        {
            // If only the height is given, the ratio comes from the height alone. The same applies
            // to width below.
            r = (float) outHeight / (float) reqHeight;
        }
        else if (reqHeight < 1)
        {
            r = (float) outWidth / (float) reqWidth;
        }
        else
        {
            // With both given, the smaller ratio is used, so neither side drops below its target.
            // For 1000×800 and a 200×200 request, r = min(5, 4) = 4.
            r = Math.min((float) outWidth / (float) reqWidth, (float) outHeight / (float) reqHeight);
        }
        Log.d(">>>>", "getSample:" + outWidth + " " + reqWidth + " " + outHeight + " " + reqHeight + " " + r);
        // Adds one to the rounded ratio: r=4 gives 5, and BitmapFactory rounds non-powers of two
        // down, so 4. An image matching the request (r=1) still gives 2, and r below 0.5 gives 1.
        return Math.round(r) + 1;
    }
}
