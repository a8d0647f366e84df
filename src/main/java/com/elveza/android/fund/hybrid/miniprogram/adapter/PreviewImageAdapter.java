/*
 * Opens the native full-screen image viewer for a Weex previewImage request. previewImage works
 * out which of the given URLs to show first, packs that position and the URL list into a Bundle,
 * and starts FundImagesShowActivity by class name with a scale-fade entry animation. Requests from
 * a context other than FundWeexActivity are ignored.
 */
package com.elveza.android.fund.hybrid.miniprogram.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.fund.hybrid.R;
import com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity;
import com.elveza.android.fund.util.FundNavigator;
import com.teldatro.weex.lib.bean.image.ReqImgPreview;
import com.teldatro.weex.lib.extend.image.adapter.IPreviewImageAdapter;

import java.util.List;

public class PreviewImageAdapter implements IPreviewImageAdapter {

    private static PreviewImageAdapter instance;
    private PreviewImageAdapter(){

    }

    public static PreviewImageAdapter getInstance(){
        if(instance == null){
            instance = new PreviewImageAdapter();
        }
        return instance;
    }

    @Override
    public void previewImage(Context context, final ReqImgPreview params, PreviewImageListener listener) {
        if(context == null || !(context instanceof FundWeexActivity)){
            return;
        }
        Activity activity = (Activity)context;
        Bundle bundle = new Bundle();
        int index = findCurrentIndex(params.current, params.urls);
        bundle.putInt("pos", index);
        bundle.putStringArrayList("images", params.urls);
        Intent intent = new Intent();
        // The viewer is named by a string rather than a class reference, so the string must match
        // that activity's full name.
        intent.setClassName(activity, "com.elveza.android.fund.news.activity.FundImagesShowActivity");
        intent.putExtras(bundle);
        FundNavigator.notifyGoBack(activity);
        activity.startActivity(intent);
        // Exit animation 0 leaves the current page without an outgoing transition.
        activity.overridePendingTransition(R.anim.f_scale_fade_in, 0);
    }

    /**
     * Returns the position of the first URL equal to current, or 0 when current is empty, the list
     * is null or empty, or nothing matches. For example, current "b" in ["a","b","b"] gives 1, and
     * "z" gives 0.
     */
    private int findCurrentIndex(String current, List<String> urls){
        int index = 0;
        if(!TextUtils.isEmpty(current) && urls != null && urls.size() > 0){
            for(int i =0; i < urls.size(); i++){
                if(TextUtils.equals(current, urls.get(i))){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
