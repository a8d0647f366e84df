package com.elveza.android.fund.fundmore.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.update.UpdateManager;
import com.elveza.android.fund.util.Functions;

/**
 * The version row of the more page: it shows the installed version and whether the last update
 * check (UpdateManager, which keeps the newest version's code as "newerVersionCode" in the "fund"
 * preferences) found a newer one, and starts a check on demand.
 */
public class VersionUpdater {

    /** Starts a manual update check; a newer version brings the update dialog. */
    public static void checkVersion(Activity activity) {
        UpdateManager.getInstance(activity).checkUpdate(true);
    }

    /**
     * "v<installed>|有新版可升级" with the corner shown when the last check found a newer version
     * code than the installed one, else "v<installed>|已是最新版本" with the corner hidden.
     */
    public static void showVersion(Context context, TextView versionView, View cornerView) {
        SharedPreferences sp = context.getSharedPreferences("fund", Context.MODE_PRIVATE);
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            installed = 0;
        }
        boolean newer = sp.getInt("newerVersionCode", 0) > installed;
        versionView.setVisibility(View.VISIBLE);
        versionView.setText("v" + Functions.getVersionName(context) + (newer ? "|有新版可升级" : "|已是最新版本"));
        cornerView.setVisibility(newer ? View.VISIBLE : View.GONE);
    }
}
