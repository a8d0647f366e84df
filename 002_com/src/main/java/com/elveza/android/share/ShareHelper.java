package com.elveza.android.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.elveza.android.base.R;
import com.elveza.android.util.ResStringUtil;
import com.elveza.android.util.helper.Logger2;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享帮助类
 */
public class ShareHelper {

    /**
     * Tag shared by every log line this helper writes.
     */
    private final String logTag = "EMShareHelper";

    private ShareHandler listener;

    /**
     * Resolved once when the singleton is created, so the path stays fixed for the life of the
     * process.
     */
    private final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/stockapp";
    /**
     * Every default bitmap share writes to this one file, so each share overwrites the image of
     * the previous one.
     */
    private final String shareImagePath = rootDir + "/stockapp_share.jpg";

    private ShareHelper() {
    }

    /**
     * The holder class is initialised on the first call, so exactly one instance is created,
     * lazily and thread-safely.
     */
    public static ShareHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ShareHelper instance = new ShareHelper();
    }

    /**
     * 设置监听
     *
     * @param listener 此shareHandler
     */
    public void setListener(ShareHandler listener) {
        // Only one handler is kept; a new call replaces the old one, and null restores the
        // built-in share behaviour.
        this.listener = listener;
    }

    /**
     * 分享链接内容
     *
     * @param activity      发起分享的页面
     * @param linkUrl       链接
     * @param title         标题
     * @param description   描述
     * @param shareIcon     小图标
     * @param thumbnailIcon 缩略图
     * @param linkParams    附加参数
     */
    public void shareLink(@NonNull Activity activity, @NonNull String linkUrl, @NonNull String title,
                          @NonNull String description, Bitmap shareIcon,
                          Bitmap thumbnailIcon, String linkParams) {
        Logger2.info(logTag, "content share invoked , link url: " + linkUrl + ",title: " + title + ",description: " + description);

        boolean result = false;
        // A handler that returns true takes over the share completely; false, or no handler, falls
        // through to the system chooser.
        if (listener != null && listener.onContentShare(activity, linkUrl, title, description, shareIcon, thumbnailIcon, linkParams)) {
            result = true;
        }

//        默认分享动作
        if (!result) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Produces "【title】", the description, the link and "来自：@<app name>", each on its own
            // line.
            intent.putExtra(Intent.EXTRA_TEXT, "【" + title + "】\n" + description + "\n" + linkUrl + "\n来自：@" + ResStringUtil.getString(R.string.app_name));
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        }
    }


    /**
     * 分享图片
     *
     * @param activity    发起分享的页面
     * @param shareBitmap 分享的图片
     * @param mobileConf  描述
     */
    public void shareBitmap(@NonNull Activity activity, @NonNull Bitmap shareBitmap, String mobileConf) {
        Logger2.info(logTag, "bitmap share invoked , bitmap byte count: " + shareBitmap.getByteCount() + ",description: " + mobileConf);
        boolean result = false;
        if (listener != null && listener.onBitmapShare(activity, shareBitmap, mobileConf)) {
            result = true;
        }

//        默认动作处理
        if (!result) {
            // Without a handler the bitmap is written to the shared file first, then sent as a
            // file stream if the write succeeded.
            File shareImageFile = saveBitmapToFile(shareBitmap);
            if (shareImageFile != null) {
                shareFile(activity, shareImageFile);
            }
        }
    }


    /**
     * 分享文件
     *
     * @param activity 发起分享的页面
     * @param file     分享的文件
     */
    public void shareFile(@NonNull Activity activity, @NonNull File file) {
        // The Uri points straight at the file path, so the receiving app reads the file from that
        // location.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 保存bitmap到文件，默认
     *
     * @param bitmap 要保存的位图
     * @return 保存的文件
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        File rootLocation = new File(rootDir);
        if (!rootLocation.exists()) {
            boolean mkdirs = rootLocation.mkdirs();
            Logger2.info(logTag, "folder not exists,make dirs result: " + mkdirs);
        }

        File shareImageFile = new File(shareImagePath);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(shareImageFile);
            // JPEG quality 30 on the 0–100 scale keeps the shared file small at the cost of image
            // detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
            out.flush();

            Logger2.info(logTag, "save bitmap to file success");
        } catch (Exception e) {
            // The error is logged and null is returned, so the caller does not share a stale file.
            Logger2.error(logTag, "", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    Logger2.error(logTag, "", e);
                }
            }
        }

        return shareImageFile;
    }

    /**
     * Callback that can take over a share; returning true stops the default behaviour.
     */
    public interface ShareHandler {
        /**
         * 内容分享
         *
         * @param activity      发起分享的页面
         * @param linkUrl       链接
         * @param title         标题
         * @param description   描述
         * @param shareIcon     小图标
         * @param thumbnailIcon 缩略图
         * @param mobileConf    附加参数
         * @return 是否已处理过了分享内容， true 监听到处理， false 没有处理
         */
        boolean onContentShare(@NonNull Activity activity, @NonNull String linkUrl, @NonNull String title, @NonNull String description, Bitmap shareIcon, Bitmap thumbnailIcon, String mobileConf);

        /**
         * 图片分享
         *
         * @param activity    发起分享的页面
         * @param shareBitmap 分享的图片
         * @param mobileConf  描述
         * @return 是否已处理过了分享内容， true 监听到处理， false 没有处理
         */
        boolean onBitmapShare(@NonNull Activity activity, Bitmap shareBitmap, String mobileConf);
    }
}
