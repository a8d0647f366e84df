/*
 * Hands content to the Weibo app through an explicit ACTION_SEND intent rather than through the
 * SDK handler it also creates. Every public share method ends in send, which first checks that the
 * Weibo app is installed. A bitmap is inserted into the system media store first, to get a content
 * URI that the other app can read.
 */
package com.elveza.android.fund.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.elveza.android.fund.util.image.PackageUtil;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;

/**
 * Shares to Weibo through the Weibo app's share sheet (the Weibo SDK is a plain stand-in): text,
 * a picture file or a bitmap. Without Weibo a toast says so.
 */
public class SinaWeiboShare {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private final WbShareHandler shareHandler;

    public SinaWeiboShare(Activity activity) {
        this.activity = activity;
        this.shareHandler = new WbShareHandler(activity);
    }

    public WbShareHandler getShareHandler() {
        return shareHandler;
    }

    /** The SDK's login result; sharing through the share sheet needs no login. */
    public void handleAuthResult(int requestCode, int resultCode, Intent data) {
    }

    private void send(String text, Uri image) {
        // Without this check, startActivity with a package that is not installed would throw
        // ActivityNotFoundException.
        if (!PackageUtil.isInstalled(activity, WEIBO_PACKAGE)) {
            Toast.makeText(activity, "未安装微博", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        // When an image URI is given, the image type is used and any text goes along as
        // EXTRA_TEXT.
        intent.setType(image != null ? "image/*" : "text/plain");
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        activity.startActivity(intent);
    }

    private Uri bitmapUri(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Each call adds a new picture titled "share" to the device's media store. insertImage
        // returns null on failure, and then the intent is sent without an image.
        String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null);
        return url == null ? null : Uri.parse(url);
    }

    public void shareText(String text) {
        send(text, null);
    }

    public void shareImageFromFile(String text) {
        send(text, null);
    }

    public void shareImagePath(String path) {
        send(null, path == null ? null : Uri.fromFile(new File(path)));
    }

    public void shareImage(Bitmap bitmap) {
        send(null, bitmapUri(bitmap));
    }

    public void shareTextWithImage(String text, Bitmap bitmap) {
        send(text, bitmapUri(bitmap));
    }
}
