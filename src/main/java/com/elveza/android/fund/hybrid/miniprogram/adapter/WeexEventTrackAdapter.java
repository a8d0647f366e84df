/*
 * Routes Weex tracking calls to EventLogger, choosing the logging method by which optional keys
 * come with "eventName". The branches are tested in order, and the first match logs and returns.
 * The single shared instance reuses one cache map, which each call clears and then refills from
 * params, so routing only ever sees the current call's keys. The values that are read must be
 * Strings, or the casts throw ClassCastException.
 */
package com.elveza.android.fund.hybrid.miniprogram.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elveza.android.fund.analytics.EventLogger;
import com.teldatro.weex.lib.extend.track.IFundEventTrackAdapter;

import java.util.HashMap;
import java.util.Map;

public class WeexEventTrackAdapter implements IFundEventTrackAdapter {
    @SuppressLint("StaticFieldLeak")
    private static WeexEventTrackAdapter instance;
    private HashMap<String, Object> cache = new HashMap<>();
    private static final String EVENT_NAME_KEY = "eventName";

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static WeexEventTrackAdapter getInstance() {
        if (instance == null) {
            instance = new WeexEventTrackAdapter();
        }
        return  instance;
    }

    @Override
    public void reportMonitor(Context context, Map<String, Object> params) {
        // A null context or null params logs nothing.
        if (context == null || params == null) {
            return;
        }
        // With no "eventName" no branch below can match, so the call returns before touching the
        // cache.
        if (!params.containsKey(EVENT_NAME_KEY)) return;

        //新建缓存map，使调用识别正确
        cache.clear();
        cache.putAll(params);
        // Only "eventName" is present, for example {eventName:"a"}, which leads to
        // logClick(context, "a").
        if (cache.containsKey(EVENT_NAME_KEY)
                && !cache.containsKey("infoCode")
                && !cache.containsKey("infoCodeType")
                && !cache.containsKey("eventContent")
                && !cache.containsKey("location")
                ) {
            EventLogger.logClick(context, (String) cache.get(EVENT_NAME_KEY));
            return;
        }

        // "eventName" plus "infoCode" only; this call passes null instead of the context.
        if (cache.containsKey(EVENT_NAME_KEY)
                && cache.containsKey("infoCode")
                && !cache.containsKey("infoCodeType")
                && !cache.containsKey("eventContent")
                && !cache.containsKey("location")
                ) {
            EventLogger.logViewClick(null, (String) cache.get(EVENT_NAME_KEY), (String) cache.get("infoCode"));
            return;
        }

        // Both codes are present without content or location. Note that a map holding "eventName"
        // and "infoCodeType" but no "infoCode", content or location matches no branch and logs
        // nothing.
        if (cache.containsKey(EVENT_NAME_KEY)
                && cache.containsKey("infoCode")
                && cache.containsKey("infoCodeType")
                && !cache.containsKey("eventContent")
                && !cache.containsKey("location")
                ) {
            String eventname = (String) cache.get(EVENT_NAME_KEY);
            String infocode = (String) cache.get("infoCode");
            String infoCodeType = (String) cache.get("infoCodeType");
            EventLogger.logContextEvent(context,eventname,infoCodeType,infocode);
            return;
        }

        // "eventContent" without "location"; either code may be missing. For example, {eventName,
        // eventContent} calls logContextEventInfo with both codes null.
        if (cache.containsKey(EVENT_NAME_KEY)
                && cache.containsKey("eventContent")
                && !cache.containsKey("location")) {

            String eventName = (String) cache.get(EVENT_NAME_KEY);
            String infocode = cache.containsKey("infoCode")?(String) cache.get("infoCode"):null;
            String infoCodeType = cache.containsKey("infoCodeType")?(String) cache.get("infoCodeType"):null;
            String eventContent = (String) cache.get("eventContent");
            EventLogger.logContextEventInfo(context,eventName,infoCodeType,infocode,eventContent);
            return;
        }

        // "location" outranks every other key, and the whole cache map is handed over together
        // with the context's simple class name.
        if (cache.containsKey(EVENT_NAME_KEY)
                && cache.containsKey("location")) {
            String eventName = (String) cache.get(EVENT_NAME_KEY);
            EventLogger.logViewEventWithMap(null, context.getClass().getSimpleName(), eventName, cache);
            return;
        }
    }
}
