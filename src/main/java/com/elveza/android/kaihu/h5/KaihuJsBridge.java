/*
 * Native methods offered to H5 pages. Their @JavascriptInterface annotation makes each one
 * callable from JavaScript once an implementation is attached to a WebView. Every method except
 * playVideo takes a tag string first.
 */
package com.elveza.android.kaihu.h5;

import android.webkit.JavascriptInterface;

/**
 * 描述：H5页面的交互接口
 */
public interface KaihuJsBridge {

    @JavascriptInterface
    void emH5CustomCamera(String tag);

    @JavascriptInterface
    void openLinkFace(String tag);

    @JavascriptInterface
    void openAnyChatVideo(String tag);

    @JavascriptInterface
    void playVideo(String param);

    @JavascriptInterface
    void openLocalCamera(String tag, String fileName, int size, String extra);

    @JavascriptInterface
    void openLocalGallery(String tag, String fileName, int size, String extra);

    @JavascriptInterface
    void openLocalIDScanner(String tag, String fileName, int size, String extra, String cardSide);
}
