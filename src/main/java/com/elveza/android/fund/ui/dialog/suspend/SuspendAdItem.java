/*
 * A popup ad whose data comes from ZhbChannelManager. The constructor requests the POPUP_AD module
 * through the inherited handler and also reads any item already available. On MSG_POPUP_AD_LOADED
 * it refreshes the item and prefetches the image with Picasso if that ad was neither shown nor
 * downloaded. Two per-ad flags in shared preferences, keyed by the getC2() value, record a
 * successful download and a showing. An ad can pop up only once its image has been fetched, in
 * this or an earlier run, and each ad id pops up once.
 */
package com.elveza.android.fund.ui.dialog.suspend;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundModuleModel;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.ZhbChannelManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SuspendAdItem extends BaseAdItem {
    private static final String TAG="SuspendAd";
    /**
     * For an id "42" the keys are "spkey_zhb_new_ad_guide_42_has_shown" and
     * "spkey_zhb_new_ad_guide_42_has_downloaded_img".
     */
    private static final String KEY_PREFIX="spkey_zhb_new_ad_guide_";
    private static final String SHOWN_SUFFIX ="_has_shown";
    private static final String DOWNLOADED_SUFFIX="_has_downloaded_img";

    private FundModuleModel.ItemsBean item;

    public SuspendAdItem(Context context) {
        super(context);
        ZhbChannelManager.getInstance(context).requestModules(handler, ZhbChannelManager.OptionalModuleType.POPUP_AD);
        // A result arriving after this read reaches onMessage and replaces the item.
        item=ZhbChannelManager.getInstance(context).getPopupAdItem();
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == ZhbChannelManager.MSG_POPUP_AD_LOADED) {
            item = ZhbChannelManager.getInstance(context).getPopupAdItem();
            //尚未展示且图片未下载时预先下载图片
            if(item!=null&&!TextUtils.isEmpty(item.getC2())&&!isShown(item.getC2())
                    &&!isImageDownloaded(item.getC2())&&!TextUtils.isEmpty(item.getC1())) {
                FundLogger.debug(TAG,"图片下载:"+item.getC1());
                // Copied into finals because the callback runs later, when item may already be
                // replaced; the download flag goes to the ad whose image was fetched.
                final String imageUrl = item.getC1();
                final String adId = item.getC2();
                // fetch only fills Picasso's cache. onError leaves the flag false, so the next
                // load message tries again.
                Picasso.with(context)
                        .load(item.getC1())
                        .fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        FundLogger.debug(TAG,"图片下载成功:"+imageUrl);
                        persistImageDownloaded(adId);
                    }

                            @Override
                            public void onError() {

                            }
                        });
            }
        }
    }

    private boolean isImageDownloaded(String idSuffix) {
        return SharedPrefsHelper.getPreferences(context).getBoolean(KEY_PREFIX+idSuffix+ DOWNLOADED_SUFFIX,false);
    }

    private void persistImageDownloaded(String idSuffix) {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(KEY_PREFIX+idSuffix+ DOWNLOADED_SUFFIX,true).apply();
    }


    private boolean isShown(String idSuffix) {
        return SharedPrefsHelper.getPreferences(context).getBoolean(KEY_PREFIX+idSuffix+ SHOWN_SUFFIX,false);
    }

    private void persistShown(String idSuffix) {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(KEY_PREFIX+idSuffix+ SHOWN_SUFFIX,true).apply();
    }

    /**
     * Null without an item; SuspendView then calls onAction, which is empty here.
     */
    @Override
    public FundHomeMoreLinkItem getLink() {
        if(item!=null){
            return item.getLink();
        }
        return null;
    }

    /**
     * Returns the getC1() value, the same URL that was prefetched; SuspendView loads it by URL, so
     * bindImage is not needed.
     */
    @Override
    public String getImageUrl() {
        if(item!=null&&!TextUtils.isEmpty(item.getC1())){
            return item.getC1();
        }
        return null;
    }

    @Override
    public void bindImage(ImageView imageView) {
    }

    @Override
    public void bindCloseImage(ImageView imageView) {

    }

    @Override
    public void onAction() {
    }

    /**
     * Both an id and a downloaded image are required; a missing id never shows.
     */
    @Override
    public boolean shouldShow() {
        if(item==null||TextUtils.isEmpty(item.getC2())){
            return false;
        }
        return !isShown(item.getC2())&&isImageDownloaded(item.getC2());
    }

    /**
     * Without an id nothing is written.
     */
    @Override
    public void markShown() {
        if(item!=null&&!TextUtils.isEmpty(item.getC2())) {
            FundLogger.debug(TAG, "弹窗");
            persistShown(item.getC2());
        }
    }
}
