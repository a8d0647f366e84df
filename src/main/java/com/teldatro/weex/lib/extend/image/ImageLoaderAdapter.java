/*
 * Bridges the image picker library's ImageLoader interface to the image-load adapter registered in
 * FundRegisterCenter. Both display methods turn the local path into a file URI and make the same
 * delegate call, ignoring the requested width and height. clearMemoryCache does nothing.
 */
package com.teldatro.weex.lib.extend.image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class ImageLoaderAdapter implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        FundRegisterCenter.getImageLoadAdapter().loadImage(activity, Uri.fromFile(new File(path)), imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        FundRegisterCenter.getImageLoadAdapter().loadImage(activity, Uri.fromFile(new File(path)), imageView);
    }

    @Override
    public void clearMemoryCache() {

    }

}
