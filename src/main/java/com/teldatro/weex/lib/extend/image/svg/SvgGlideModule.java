/*
 * Glide module that adds SVG support to a Registry. It appends an InputStream-to-SVG decoder and
 * registers an SVG-to-PictureDrawable transcoder, so a request made as PictureDrawable can read
 * SVG bytes from any stream source.
 */
package com.teldatro.weex.lib.extend.image.svg;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

public class SvgGlideModule extends LibraryGlideModule
{
    public SvgGlideModule()
    {

    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry)
    {
        registry
                .register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgStreamDecoder());
    }
}
