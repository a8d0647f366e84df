/*
 * Builds the banner view shown at the top of a list from the home-page config in AppConfigManager.
 * If HomePageData has an image URL, the constructor loads the image asynchronously and attaches a
 * click handler. The image and divider become visible only once a bitmap arrives. A click logs an
 * event and opens either the web URL in the H5 host or the app URL through CustomURL. hasBanner
 * applies the same test to the config, so callers can decide whether to add getView to their list.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.gubalib.R;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AppConfigManager;

/**
 * 列表头中的banner
 */
public class HeadViewBannerManager {

    private View mView;
    private ImageView mImgAd;
    private View mLine;

    public HeadViewBannerManager(final Context context) {
        // The view is inflated with no parent, so the caller attaches it and supplies layout
        // params.
        mView = View.inflate(context, R.layout.gubainfo_headview_banner, null);
        mImgAd = (ImageView) mView.findViewById(R.id.imgAd);
        mLine = mView.findViewById(R.id.line);
        final HomePageData data = AppConfigManager.getInstance().getHomePageData();
        // Without data or with an empty image URL, no image is loaded and no click listener is
        // set. The view keeps whatever visibility the layout gives it.
        if (data != null && !TextUtils.isEmpty(data.getImageUrl())) {
            ImageLoader.load(data.getImageUrl(), mImgAd, new ImageLoader.ImageLoadListener() {
                @Override
                public void onResourceReady(String url, Bitmap bitmap) {
                    // A null bitmap, like a load error, leaves the image and divider in their
                    // layout state.
                    if (bitmap != null) {
                        mImgAd.setImageBitmap(bitmap);
                        mImgAd.setVisibility(View.VISIBLE);
                        mLine.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadError(String url) {

                }
            });

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打点统计
                    EMLogEvent.w(context, "gb.nav.banner");
                    // The web page wins only when isJumpWebFirst is true and the web URL is
                    // non-empty. Otherwise the app URL is tried, and the click does nothing if
                    // CustomURL cannot handle it.
                    if (data.getIsJumpWebFirst() && !TextUtils.isEmpty(data.getJumpWebUrl())) {
                        Intent intent = ModuleFacade.getService(H5HostDelegate.class).createIntent(context);
                        Bundle args = new Bundle();
                        // The H5 host reads its target from the "url" extra.
                        args.putString("url", data.getJumpWebUrl());
                        intent.putExtras(args);
                        context.startActivity(intent);
                    } else {
                        if (CustomURL.canHandle(data.getJumpAppUrl())) {
                            CustomURL.handle(data.getJumpAppUrl(), new CustomURL.HandleCallback() {
                                @Override
                                public boolean onHandle(CustomURL customURL, String s, CustomURL.HandleParams handleParams) {
                                    // The click's context is put into the handle params before the
                                    // action is dispatched through ActionEvent.
                                    handleParams.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                                    ActionEvent.dispatch(customURL, s);
                                    return false;
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mView.setPadding(left, top, right, bottom);
    }

    /**
     * Reads the config afresh, so it can disagree with a view built earlier if the home-page data
     * changed since.
     */
    public boolean hasBanner() {
        HomePageData data = AppConfigManager.getInstance().getHomePageData();
        if (data != null && !TextUtils.isEmpty(data.getImageUrl())) {
            return true;
        } else {
            return false;
        }
    }

	public View getView() {
		return mView;
	}
}
