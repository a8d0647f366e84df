/*
 * Contract for drawing images into an ImageView, with one method per source kind. Plain, round,
 * GIF and WebP loads take any model, and local loads take a File; Nullable models are passed on as
 * given.
 */
package com.teldatro.weex.lib.extend.image.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import java.io.File;

/**
 * @program: 图片加载适配器
 *
 */
public interface IImageLoadAdapter
{
    void loadImage(Context context, @Nullable Object imgUrl, ImageView imageView);// 加载普通图片
    void loadLocalImage(Context context, File file, ImageView imageView);// 加载本地文件图片
    void loadRoundImage(Context context, @Nullable Object imgUrl, ImageView imageView);// 加载带有圆角的图片
    void loadGif(Context context, @Nullable Object imgObj, ImageView imageView);// 加载动画gif图片
    void loadWebP(Context context, @Nullable Object imgObj, ImageView imageView);// 加载webp图片
}
