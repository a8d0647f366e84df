package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.berlin.activity.HomeActivity;

/**
 * The way into the live pages: the home's live tab (the live channel list).
 */
public class LiveUtil {
    /** The home's page that lists the live channels. */
    public static final String LIVE_PAGE = "com.elveza.android.news.fragment.LiveChannelsFragment";
    /** The link a login started for the live pages hands back: the home. */
    static final String LIVE_URI = "dfcft://home";

    /** Brings the home forward on its live tab. */
    public static void openLive(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HomeActivity.EXTRA_PAGE, LIVE_PAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getLiveUri() {
        return LIVE_URI;
    }
}
