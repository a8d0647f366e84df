/*
 * Bridges the Weex image-choose request to the native image picker. chooseImage keeps the caller's
 * listener and starts FundSelectImageActivity for a result. onChooseImageFinish and
 * onChooseImageCancel each notify the stored listener once and then clear it, so a repeated finish
 * or cancel reaches no one. Because the adapter is a shared singleton, only the listener of the
 * latest request is kept.
 */
package com.elveza.android.fund.hybrid.miniprogram.adapter;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.activity.FundSelectImageActivity;
import com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity;
import com.teldatro.weex.lib.bean.image.ChooseImageItem;
import com.teldatro.weex.lib.bean.image.ReqImgChoose;
import com.teldatro.weex.lib.extend.image.adapter.IChooseImageAdapter;

import java.util.ArrayList;

public class ChooseImageAdapter implements IChooseImageAdapter {

    private static ChooseImageAdapter instance;

    private ChooseImageListener listener;

    public static ChooseImageAdapter getInstance(){
        if(instance == null){
            instance = new ChooseImageAdapter();
        }
        return instance;
    }

    private ChooseImageAdapter(){

    }

    @Override
    public void chooseImage(Context context, final ReqImgChoose params, ChooseImageListener listener) {
        // Requests from any other context are ignored, and their listener is neither stored nor
        // called.
        if(context != null && context instanceof FundWeexActivity){
            FundWeexActivity activity = (FundWeexActivity)context;
            this.listener = listener;
            Intent intent = new Intent(context, FundSelectImageActivity.class);
            intent.putExtra("maxSelect", params.count);
            intent.putExtra("selected", new ArrayList<String>());
            // allowCrop turns on compression with size 640, not cropping; without it no
            // compression extras are sent and the picker gets only maxSelect, an empty selected
            // list and the caller's class name.
            if(params.allowCrop){
                intent.putExtra("compressNeeded", true);
                intent.putExtra("compressSize", 640);
            }
            // The picker receives the calling activity's class name, and the result is requested
            // with request code 1.
            intent.putExtra("callbackActivity", activity.getClass().getName());
            activity.setGoBack();
            activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onChooseImageFinish(ArrayList<ChooseImageItem> data) {
        if(listener != null){
            listener.onChooseImageResult(data);
            listener = null;
        }
    }

    @Override
    public void onChooseImageCancel() {
        if(listener != null){
            listener.onChooseImageCancel();
            listener = null;
        }
    }
}
