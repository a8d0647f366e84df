/*
 * Default IImageLoadAdapter built on Glide: each method builds one Glide request from the given
 * context and model and draws the result into the ImageView.
 */
package com.teldatro.weex.lib.extend.image.adapter.impl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.extend.image.adapter.IImageLoadAdapter;

import java.io.File;

/**
 * @program: 默认图片加载适配器:使用Glide加载图片
 */
public class GlideImageLoadAdapter implements IImageLoadAdapter
{

    @Override
    public void loadImage(Context context, @Nullable Object imgUrl, ImageView imageView)
    {
        // Shows the bundled default image while loading; AUTOMATIC lets Glide choose what to keep
        // on disk based on where the data comes from.
        RequestOptions opts = new RequestOptions()
                .placeholder(R.drawable.mp_ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context)
                .load(imgUrl)
                .apply(opts)
                .into(imageView);
    }

    @Override
    public void loadLocalImage(Context context, File file, ImageView imageView)
    {
        // Sets no options, so no placeholder is shown and Glide's default caching applies.
        Glide.with(context).load(file).into(imageView);
    }

    @Override
    public void loadRoundImage(Context context, @Nullable Object imgUrl, ImageView imageView) {
        // circleCropTransform crops the image to a circle rather than rounding its corners, and
        // unlike the other loads it sets no placeholder.
        RequestOptions opts = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context)
                .load(imgUrl)
                .apply(opts)
                .into(imageView);
    }

    @Override
    public void loadGif(Context context, @Nullable Object imgObj, ImageView imageView)
    {
        // Uses the same options as loadImage; Glide detects an animated GIF from the data itself,
        // so a GIF file Uri plays as an animation here.
        RequestOptions opts = new RequestOptions()
                .placeholder(R.drawable.mp_ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context)
                .load(imgObj)
                .apply(opts)
                .into(imageView);
    }

    /**
     * 加载webp图片
     * @param context
     * @param imgObj
     * @param imageView
     */
    @Override
    public void loadWebP(Context context, @Nullable Object imgObj, ImageView imageView) {
        // Same request as loadImage; decoding the WebP data is left to Glide's own decoders.
        RequestOptions opts = new RequestOptions()
                .placeholder(R.drawable.mp_ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context)
                .load(imgObj)
                .apply(opts)
                .into(imageView);
    }
}
