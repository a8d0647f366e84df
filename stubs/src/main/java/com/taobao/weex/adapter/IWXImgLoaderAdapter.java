// Stand-in for com.taobao.weex.adapter.IWXImgLoaderAdapter of the Weex SDK (not served by any
// registry): the host's loader of the pages' images.
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
