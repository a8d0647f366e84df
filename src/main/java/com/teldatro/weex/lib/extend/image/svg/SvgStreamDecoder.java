/*
 * Glide decoder that parses an InputStream into an androidsvg SVG; the requested width and height
 * are ignored.
 */
package com.teldatro.weex.lib.extend.image.svg;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgStreamDecoder implements ResourceDecoder<InputStream, SVG>
{


    @Override
    public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException
    {
        try
        {
            SVG svg = com.caverock.androidsvg.SVG.getFromInputStream(source);
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex)
        {
            // Wrapping the parse error in an IOException makes Glide treat malformed SVG as a
            // failed load, which reaches onLoadFailed in SvgRequestListener.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }


    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options)
    {
        // Claims every stream, so for an SVG resource class this decoder is tried on any input;
        // non-SVG bytes then fail parsing.
        return true;
    }
}
