/*
 * Starts PhotoPageActivity with the preview request copied into extras: current, indicator and
 * loop as single values, and the URL list under "urls".
 */
package com.teldatro.weex.lib.extend.image.adapter.impl;

import android.content.Context;
import android.content.Intent;

import com.teldatro.weex.lib.bean.image.ReqImgPreview;
import com.teldatro.weex.lib.extend.image.adapter.IPreviewImageAdapter;
import com.teldatro.weex.lib.extend.image.view.activity.PhotoPageActivity;

public class PreviewImageAdapter implements IPreviewImageAdapter {
    @Override
    public void previewImage(Context context, ReqImgPreview reqPreview, PreviewImageListener listener)
    {
        Intent pageIntent = new Intent(context, PhotoPageActivity.class);
        pageIntent.putExtra("current", reqPreview.current);
        pageIntent.putExtra("indicator", reqPreview.indicator);
        pageIntent.putExtra("loop", reqPreview.loop);
        pageIntent.putStringArrayListExtra("urls", reqPreview.urls);
        // Launched with startActivity rather than for a result, so nothing comes back to this
        // adapter from the activity.
        context.startActivity(pageIntent);
    }
}
