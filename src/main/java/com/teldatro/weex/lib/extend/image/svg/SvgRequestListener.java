/*
 * Glide listener for SVG requests that sets the target ImageView's layer type: software once a
 * PictureDrawable is ready, and none when loading fails.
 */
package com.teldatro.weex.lib.extend.image.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public class SvgRequestListener implements RequestListener
{

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
    {
        // The raw Object is cast to PictureDrawable, so this listener expects requests made as
        // PictureDrawable, as SvgDelegate makes them.
        return onPictureReady((PictureDrawable) resource, model, target, dataSource, isFirstResource);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource)
    {
        ((ImageView)((ViewTarget) target).getView()).setLayerType(View.LAYER_TYPE_NONE, null);
        // Returning false in both callbacks lets Glide go on to update the target itself.
        return false;
    }


    /**
     * The casts expect the target to be a ViewTarget wrapping an ImageView; a software layer makes
     * the view draw the PictureDrawable without hardware acceleration.
     */
    public boolean onPictureReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource)
    {
        ((ImageView) ((ViewTarget) target).getView()).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return false;
    }
}
