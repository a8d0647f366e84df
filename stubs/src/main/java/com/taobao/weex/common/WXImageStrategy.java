// Stand-in for com.taobao.weex.common.WXImageStrategy of the Weex SDK (not served by any
// registry): how an image is to be loaded; placeHolder is the image shown until it is.
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public int blurRadius;
    public String placeHolder;
}
