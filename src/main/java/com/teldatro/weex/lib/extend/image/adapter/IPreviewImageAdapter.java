/*
 * Contract for opening a preview of the images described in a ReqImgPreview; PreviewImageListener
 * declares one callback for when previewing finishes.
 */
package com.teldatro.weex.lib.extend.image.adapter;

import android.content.Context;

import com.teldatro.weex.lib.bean.image.ReqImgPreview;
import com.teldatro.weex.lib.extend.IFundBaseAdapter;

public interface IPreviewImageAdapter extends IFundBaseAdapter
{
    void previewImage(Context context, ReqImgPreview reqPreview, PreviewImageListener listener);

    interface PreviewImageListener
    {
        void onPreviewImageFinish();
    }
}
