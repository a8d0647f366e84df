package com.teldatro.weex.lib.extend.track;

import android.content.Context;

import java.util.Map;

/**
 * The host's event tracking for the weex pages (FundPlaygroundConfig.setTrackAdapter).
 */
public interface IFundEventTrackAdapter {

    void reportMonitor(Context context, Map<String, Object> params);
}
