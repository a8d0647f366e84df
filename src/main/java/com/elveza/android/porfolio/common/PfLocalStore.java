package com.elveza.android.porfolio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * The portfolios kept on the device for a user who is not logged in: each portfolio id with its
 * follow status ("1" followed, "0" not) and its push subscription ("1" on, "0" off).
 */
public class PfLocalStore {

    private static final String FILE = "pf_local_store";
    private static final String SUBSCRIBED = "sub_";
    private static final PfLocalStore instance = new PfLocalStore();

    public static PfLocalStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void updateStatus(Context context, String groupId, String status) {
        if (!TextUtils.isEmpty(groupId)) {
            prefs(context).edit().putString(groupId, status).apply();
        }
    }

    /** The ids of the followed portfolios, comma-joined. */
    public String getLocalCodes(Context context) {
        StringBuilder codes = new StringBuilder();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (!entry.getKey().startsWith(SUBSCRIBED) && "1".equals(entry.getValue())) {
                if (codes.length() > 0) {
                    codes.append(",");
                }
                codes.append(entry.getKey());
            }
        }
        return codes.toString();
    }

    public boolean isSubscribed(Context context, String groupId) {
        return "1".equals(prefs(context).getString(SUBSCRIBED + groupId, "0"));
    }

    public void setSubscribed(Context context, String groupId, String status) {
        prefs(context).edit().putString(SUBSCRIBED + groupId, status).apply();
    }
}
