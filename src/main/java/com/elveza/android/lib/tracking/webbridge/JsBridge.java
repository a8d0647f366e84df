/*
 * Exposes tracking calls to JavaScript in a WebView: each @JavascriptInterface method can be
 * called from the page once the bridge is registered on that WebView. A page-info request stores a
 * fresh event id on the Tracker singleton, which the page can read back with getTrackEventId and
 * pass to track along with its own JSON parameters.
 */
package com.elveza.android.lib.tracking.webbridge;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.utils.JsonUtils;
import com.elveza.android.lib.tracking.utils.SystemUtils;
import com.elveza.android.lib.tracking.utils.ToastUtils;
import com.elveza.android.lib.tracking.utils.TrackEventBuilder;
import com.elveza.android.lib.tracking.utils.ViewTrackUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class JsBridge {
    public WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String getLogInfo(String args1) {
        String className = SystemUtils.getSimpleClassName(webView.getContext());
        TrackViewEntity trackViewEntity = ViewTrackUtils.createViewEntity(webView, className);
        // The same new id goes on the view entity and onto Tracker, linking the returned page
        // event to later calls that read the id back.
        String eventInfoId = UUID.randomUUID().toString();
        trackViewEntity.eventInfoId = eventInfoId;
        Tracker.getInstance().setEventId(eventInfoId);
        AppTrackEventEntity.Event map = TrackEventBuilder.buildPageEvent(trackViewEntity, null, args1);
        // A null event serialises to {} rather than null.
        String value = JsonUtils.toJson(map);
        return value;
    }

    @JavascriptInterface
    public String getTrackSessionId() {
        return Tracker.getInstance().getSessionId();
    }

    @JavascriptInterface
    public String getTrackEventId() {
        return Tracker.getInstance().getEventId();
    }

    @JavascriptInterface
    public void track(String eventName, String params, String eventInfoId, boolean isRealTime) {
        // Null, empty or malformed params give a null map, which is passed on as is.
        HashMap map = JsonUtils.fromJson(params, HashMap.class);
        Tracker.getInstance().track(webView, eventName, map, eventInfoId, isRealTime);
    }

    @JavascriptInterface
    public void showInfoFromJs(String params) {
        ToastUtils.showToast(params);
    }

    @JavascriptInterface
    public void showInfo(String params) {
        Log.e("TrackBuilder", params);
    }

}
