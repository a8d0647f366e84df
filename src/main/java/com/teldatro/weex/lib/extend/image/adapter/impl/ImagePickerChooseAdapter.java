/*
 * IChooseImageAdapter backed by the ImagePicker library. chooseImage configures the shared picker
 * from the request, keeps the listener and starts the picker's grid activity for a result. The
 * result or the cancel is later fed back through onChooseImageFinish or onChooseImageCancel.
 */
package com.teldatro.weex.lib.extend.image.adapter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teldatro.weex.lib.bean.image.ChooseImageItem;
import com.teldatro.weex.lib.bean.image.ReqImgChoose;
import com.teldatro.weex.lib.extend.image.ImageLoaderAdapter;
import com.teldatro.weex.lib.extend.image.adapter.IChooseImageAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;

/**
 * @program: 图片选择器适配器,默认使用ImagePicker
 */
public class ImagePickerChooseAdapter implements IChooseImageAdapter
{
    private ImagePicker imagePicker;
    /**
     * Held only between chooseImage and the first finish or cancel call, then cleared, so each
     * listener hears at most one outcome.
     */
    private ChooseImageListener listener;

    public ImagePickerChooseAdapter()
    {
        imagePicker = ImagePicker.getInstance();
    }

    @Override
    public void chooseImage(Context context, ReqImgChoose reqChoose, ChooseImageListener listener)
    {
        this.listener = listener;
        imagePicker.setImageLoader(new ImageLoaderAdapter());
        imagePicker.setShowCamera(false);
        // A count above zero turns on multi-select with that limit; a count of 0 gives
        // single-select mode.
        imagePicker.setMultiMode(reqChoose.count > 0);
        imagePicker.setSelectLimit(reqChoose.count);
        imagePicker.setCrop(reqChoose.allowCrop);
        if(reqChoose.allowCrop)
        {
            // The crop area is fixed at 640 by 640 whenever cropping is allowed.
            imagePicker.setFocusHeight(640);
            imagePicker.setFocusWidth(640);
        }
        Intent intent = new Intent(context, ImageGridActivity.class);
        // The isCamera flag travels under the "TAKE" extra. The context must be an Activity,
        // because the cast below throws otherwise, and the result returns to it under request code
        // 101.
        intent.putExtra("TAKE", reqChoose.isCamera);
        ((Activity)context).startActivityForResult(intent, 101);
    }

    @Override
    public void onChooseImageFinish(ArrayList<ChooseImageItem> images)
    {
        if(null != listener)
        {
            listener.onChooseImageResult(images);
            listener = null;
        }
    }

    @Override
    public void onChooseImageCancel() {
        if(null != listener)
        {
            listener.onChooseImageCancel();
            listener = null;
        }
    }
}
