/*
 * Lists the native actions a WebView page's JavaScript may call; @JavascriptInterface on each
 * method exposes it once an implementing object is registered with the WebView.
 */
package com.elveza.android.kaihu.jsbridge;

import android.webkit.JavascriptInterface;

public interface H5Bridge {
    /**
     * The three image methods share the same four leading parameters; only the scanner also takes
     * a face URL.
     */
    @JavascriptInterface
    public void openLocalIDScanner(String imgType, String hasdcode,
                                   int mode, String uploadUrl, String faceUrl);

    @JavascriptInterface
    public void openLocalCamera(String imgType, String hasdcode,
                                int mode, String uploadUrl);

    @JavascriptInterface
    public void openLocalGallery(String imgType, String hasdcode,
                                 int mode, String uploadUrl);

    /**
     * Parameters arrive bundled as one JSON string rather than as separate arguments.
     */
    @JavascriptInterface
    public void openAnyChatVideo(final String param_json);

    @JavascriptInterface
    public void playVideo(final String videoPath);

    @JavascriptInterface
    public void openLinkFace(String param_json);

    @JavascriptInterface
    public void emH5CustomCamera(String json);
}
