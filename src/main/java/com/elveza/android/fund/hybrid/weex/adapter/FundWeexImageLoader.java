/*
 * Loads Weex image URLs into ImageViews with Glide on the UI thread; the quality and strategy
 * arguments are not used.
 */
package com.elveza.android.fund.hybrid.weex.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;

public class FundWeexImageLoader implements IWXImgLoaderAdapter {
    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // Posted with zero delay, so the view checks and the Glide load run on the UI thread
        // whichever thread Weex calls from.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }

                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }
                String requestURL = url;
                // 以//开头的URL补上http协议
                if (url.startsWith("//")) {
                    requestURL = "http:" + url;
                }

                // Only positive layout sizes load. A width or height of 0, MATCH_PARENT (-1) or
                // WRAP_CONTENT (-2) leaves the view untouched.
                if (view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0) {
                    Glide.with(WXEnvironment.getApplication())
                            .load(requestURL)
                            .into(view);
                }
            }
        }, 0);
    }
}
