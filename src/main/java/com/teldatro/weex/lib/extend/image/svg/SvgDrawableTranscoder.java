/*
 * Glide transcoder that turns a decoded SVG into a drawable. It renders the SVG to a Picture and
 * wraps it in a PictureDrawable inside a SimpleResource, ignoring the options.
 */
package com.teldatro.weex.lib.extend.image.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

/**
 * @program: Svg图片转换器
 *
 */
public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable>
{
    @Override
    public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode, Options options)
    {
        SVG svg = toTranscode.get();
        // The Picture is rendered at the size the SVG document itself gives; the width and height
        // of the request play no part here.
        Picture picture = svg.renderToPicture();
        PictureDrawable drawable = new PictureDrawable(picture);
        return new SimpleResource<PictureDrawable>(drawable);
    }
}
