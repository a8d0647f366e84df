/*
 * Decides whether to show a full-screen home-page suspension ad from a JSON response and, if so,
 * overlays it on the activity's rl_root layout. handleResponse works across calls through shared
 * preferences. The first response with a new image URL only prefetches it with Picasso and marks
 * it downloaded. A later response with the same URL shows it, but only once the new-user guide key
 * ROOT_GUIDE_500 exists. After showing, the URL is recorded so it is not shown again. The overlay
 * view is built once and reused.
 */
package com.elveza.android.fund.centralis.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomePageAdBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class HomeAdManager{
    public static final String TAG = "e";


    private Activity activity;
    private AdDialogView adView;
    private FundHomePageAdBean adBean;
    /**
     * Set to true when the overlay is first created in showAd, and back to false when it is closed
     * or its link is opened.
     */
    public boolean adShowing = false;

    /**
     * Appended to an image URL to form the preference key of its downloaded flag; URL u gives key
     * u + "_h".
     */
    private static String CACHE_SUFFIX = "_h";
    /**
     * Preference key holding the URL of the ad last shown, so that the next new URL can reset that
     * URL's records.
     */
    private static String KEY_AD_IMAGE = "adimage_key";


    public HomeAdManager(Activity activity) {
        this.activity = activity;
    }

    public void handleResponse(String json){
        FundLogger.debug("xxxxxx","handle首页广告"+json);
        if (DisplayFormatUtil.isEmptyValue(json)) {
            return;
        }
        // adBean is replaced on each call, and the click handler in AdDialogView reads whichever
        // bean was parsed last.
        adBean = JsonUtil.fromJson(json, FundHomePageAdBean.class);
        // Only responses of type SuspensionAd with at least one item go further, and only the
        // first item is used.
        if (adBean!=null&&adBean.getType().equals("SuspensionAd")&&adBean.getItems() != null && adBean.getItems().size() > 0) {

            final String url = adBean.getItems().get(0).getUrl();//广告url
           FundLogger.debug("xxxxxx","URL："+url);
            if (!DisplayFormatUtil.isEmptyValue(url)) {
                // The URL is its own preference key. Once the ad has been shown, the stored value
                // equals the URL, so an equal value means it was already shown and it is skipped.
                String url_old = SharedPrefsHelper.getPreferences(activity).getString(url, "");
                if (!url_old.equals(url)) {
                    //删除旧的缓存图片
                    String tempImageKey = SharedPrefsHelper.getPreferences(activity).getString(KEY_AD_IMAGE,"");
                    // Resets the previously shown URL: its shown-marker becomes empty and its
                    // downloaded flag false. If that URL comes back later, it is fetched and shown
                    // again.
                    if (!tempImageKey.equals("")){
                        String oldCacheKey=tempImageKey+CACHE_SUFFIX;
                        SharedPrefsHelper.getPreferences(activity).edit().putString(tempImageKey, "").putBoolean(oldCacheKey, false).apply();
                    }

                    FundLogger.debug("xxxxxx","新图片来了");
                    String cacheUrl = url+CACHE_SUFFIX;
                    // The flag is set only by the fetch callback below, so the response that
                    // triggers the download never shows the ad. It appears on the next response
                    // with the same URL.
                    boolean cached = SharedPrefsHelper.getPreferences(activity).getBoolean(cacheUrl, false);
                    if (!cached) {
                        FundLogger.debug("xxxxxx","图片未下载，前去下载");  //没下载
                        Picasso.with(activity).load(url).fetch(new Callback() {
                            @Override
                            public void onSuccess() {//图片加载完毕的缓存操作
                                FundLogger.debug("xxxxxx","图片下载成功");

                                SharedPrefsHelper.getPreferences(activity).edit().putBoolean(url+CACHE_SUFFIX, true).apply();
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else {
                        // Nothing is recorded until the ROOT_GUIDE_500 key is stored, so each
                        // later response retries until the guide is done.
                        if (SharedPrefsHelper.getPreferences(activity).getString("ROOT_GUIDE_500",null) != null){ //新手指引展示完后展示广告
                            FundLogger.debug("xxxxxx","下载成功后的展示");
                            showAd(url);
                            // Written after showAd. It marks the URL as shown (value equals key)
                            // and makes it the one to reset when a different URL arrives.
                            SharedPrefsHelper.getPreferences(activity).edit().putString(url, url).putString(KEY_AD_IMAGE, url).apply();
                        }else {
                            FundLogger.debug("xxxxxx","新手指引还未显示，等下次再展示广告");
                        }


                    }
                } else {
                    FundLogger.debug("xxxxxx","老图片不展示");
                }
            }
        }

    }

    /**
     * rl_root must exist in the activity's layout as a RelativeLayout, or the cast fails. Later
     * calls reuse the view, make it visible and load the new URL.
     */
    public void showAd(String url) {
        if (adView == null) {
            adShowing = true;
            adView = new AdDialogView(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adView.setLayoutParams(params);
            ((RelativeLayout) activity.findViewById(R.id.rl_root)).addView(adView);
        }
        adView.showImage(url);
    }

    private class AdDialogView extends LinearLayout {
        ImageView closeImage;
        ImageView contentImage;

        Context context;

        public AdDialogView(Context context) {
            this(context, null);
        }

        public AdDialogView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public AdDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.context = context;
            initViews();
        }

        private void initViews() {
            LayoutInflater.from(context).inflate(R.layout.f_layout_dialog_fullscreen, this);
            this.setClickable(true);//防止点穿
            contentImage = (ImageView) findViewById(R.id.ivImageContent);
            contentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the image does nothing when the first item has no link; otherwise
                    // it opens the link and hides the overlay.
                    if (adBean.getItems().get(0).getLink() != null) {
                        LinkRouter.open(context, adBean.getItems().get(0).getLink());
                        setVisibility(View.GONE);
                        adShowing = false;
                    }
                }
            });

            closeImage = (ImageView) findViewById(R.id.ivClose);

            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisibility(View.GONE);
                    adShowing = false;
                }
            });
        }

        public void showImage(String url) {
            setVisibility(View.VISIBLE);
            Picasso.with(context).load(url).into(contentImage);
        }

        public void saveBackTarget() {
            Bundle bundle = new Bundle();
            bundle.putString("back2", this.getClass().getName());
            ActivityBackStack.pushRecord(bundle);
        }
    }



}
