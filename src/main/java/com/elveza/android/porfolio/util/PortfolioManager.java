package com.elveza.android.porfolio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The portfolio the trade screens work on (its id is its fund account, zjzh), and the follow
 * states kept on the device for a user who is not logged in: the ids followed there, in the
 * order they were followed, are the local portfolio list.
 */
public class PortfolioManager {

    private static final String PREFS = "pf_manager";
    private static final String KEY_CURRENT = "current_portfolio";
    private static final String KEY_FOLLOWED = "followed_portfolios";

    private static PortfolioManager instance;

    public static synchronized PortfolioManager getInstance() {
        if (instance == null) {
            instance = new PortfolioManager();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setCurrentPortfolio(Context context, String portfolioId) {
        prefs(context).edit().putString(KEY_CURRENT, portfolioId).apply();
    }

    public String getPortfolioId(Context context) {
        return context == null ? null : prefs(context).getString(KEY_CURRENT, null);
    }

    public String getUserId(Context context) {
        return AccountManager.user.getUID();
    }

    /** state "1" follows, any other state unfollows. */
    public void saveFollowState(Context context, String portfolioId, String state) {
        if (context == null || TextUtils.isEmpty(portfolioId)) {
            return;
        }
        List<String> ids = getLocalPortfolios(context);
        ids.remove(portfolioId);
        if ("1".equals(state)) {
            ids.add(portfolioId);
        }
        prefs(context).edit().putString(KEY_FOLLOWED, TextUtils.join(",", ids)).apply();
    }

    public boolean isFollowed(Context context, String portfolioId) {
        return context != null && getLocalPortfolios(context).contains(portfolioId);
    }

    /** The ids of the local portfolio list joined by commas ("" when there are none). */
    public String getCode(Context context) {
        return TextUtils.join(",", getLocalPortfolios(context));
    }

    public List<String> getLocalPortfolios(Context context) {
        List<String> ids = new ArrayList<>();
        String saved = prefs(context).getString(KEY_FOLLOWED, "");
        for (String id : saved.split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }
}
