/*
 * Shows an ad's picture and, when tapped, opens the ad's link through ModuleFacade on the h5
 * module, with the link under the "url" key. The view starts gone and becomes visible only when
 * setData gets an ad with a picture URL. The click listener reads the stored adInfo on each tap.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.ImageLoader2;
import com.elveza.home.config.AdConfig;

/**
 * The ad of an account-opening page: its picture, opening the ad's link on the web route when
 * tapped. Without an ad the view is gone.
 */
public class KaihuAdView extends ImageView {

    private AdConfig.AdInfo adInfo;

    public KaihuAdView(Context context) {
        this(context, null);
    }

    public KaihuAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
        // Stays gone until setData receives an ad that has a picture to show.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when there is no ad or the ad has an empty link.
                if (adInfo != null && !TextUtils.isEmpty(adInfo.linkUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", adInfo.linkUrl);
                    ModuleFacade.openPage(getContext(), ModuleNames.h5Module, bundle);
                }
            }
        });
    }

    public void setData(AdConfig.AdInfo adInfo) {
        // Stored before the check, so a null or pictureless ad also replaces the ad a tap would
        // open.
        this.adInfo = adInfo;
        if (adInfo == null || TextUtils.isEmpty(adInfo.picUrl)) {
            setVisibility(GONE);
            return;
        }
        // The ad's text serves as the accessibility description of the picture.
        setContentDescription(adInfo.text);
        setVisibility(VISIBLE);
        ImageLoader2.loadUrl(adInfo.picUrl, this);
    }
}
