/*
 * Gates news image loading on a no-image setting: images load when Wi-Fi is connected or the
 * setting is off, and otherwise the view only shows its placeholder. The three load methods apply
 * the same check and differ only in which ImageLoader call they make.
 */
package com.elveza.android.news.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.elveza.android.news.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.NetworkUtil;

public class NewsImageLoader {

    /** 是否允许加载图片(在设置中无图模式是否被开启) */
    public static boolean isImageLoadAllowed(){
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("eastmoney",
            Context.MODE_PRIVATE);
        // Key wif_download holds the no-image mode flag; a missing key means off, so images load
        // by default.
        boolean no_pic_mode = sp.getBoolean("wif_download", false);
        // On Wi-Fi images load whatever the setting is.
        return (NetworkUtil.isWifiConnected() || !no_pic_mode);
    }

    /**
     * 展示图片
     */
    public static void loadImage(final String imageUrl, final ImageView imageView, int placeHolderId, int errorImageId){
        if(isImageLoadAllowed()){
            ImageLoader.display(imageUrl, imageView, placeHolderId, errorImageId);
        } else {
            // No network request is made; the placeholder resource is shown.
            imageView.setImageResource(placeHolderId);
        }
    }

    /**
     * 展示图片，带默认图
     */
    public static void loadImageWithDefault(final String imageUrl, final ImageView imageView, int placeHolderId, int errorImageId){
        if(isImageLoadAllowed()){
            ImageLoader.display(imageUrl, imageView, placeHolderId, 
                    errorImageId, R.drawable.news_ic_cfh_list_default);
        } else {
            imageView.setImageResource(placeHolderId);
        }
    }
    
    public static void loadImagePlain(final String imageUrl, final ImageView imageView, int placeHolderId, int errorImageId){
        if(isImageLoadAllowed()){
            ImageLoader.displayAsIs(imageUrl, imageView, placeHolderId, errorImageId);
        }else {
            imageView.setImageResource(placeHolderId);
        }
    }
    

}
