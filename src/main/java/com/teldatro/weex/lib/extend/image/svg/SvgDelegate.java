/*
 * Draws SVG images with Glide. The first call registers the SVG decoder and transcoder on the
 * app-wide Glide instance, and then each call requests a PictureDrawable for the URL and shows it
 * in the ImageView.
 */
package com.teldatro.weex.lib.extend.image.svg;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.taobao.weex.WXEnvironment;

public class SvgDelegate
{

    /**
     * Static, so registration happens once per process across all SvgDelegate instances.
     */
    private static boolean svgRegistered;

    public void showSvgImage(ImageView imageView, String svgUrl)
    {
        if(!svgRegistered)
        {
            registerSvgModule();
            svgRegistered = true;
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // as(PictureDrawable.class) makes Glide take the SVG-to-PictureDrawable path that
        // registerSvgModule added.
        Glide.with(WXEnvironment.getApplication())
                .as(PictureDrawable.class)
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new SvgRequestListener())
                .load(svgUrl)
                .into(imageView);
    }

    private static void registerSvgModule()
    {
        Glide glide = Glide.get(WXEnvironment.getApplication());
        SvgGlideModule svgGlideModule = new SvgGlideModule();
        svgGlideModule.registerComponents(WXEnvironment.getApplication(), glide, glide.getRegistry());
    }
}
