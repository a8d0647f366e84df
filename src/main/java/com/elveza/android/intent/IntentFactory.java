package com.elveza.android.intent;

import android.content.Intent;
import android.net.Uri;

import com.elveza.android.util.AppContext;

/**
 * Intents of the app's own pages that a row opens: the detail page of a simulated portfolio
 * (pf_type 0) or of a stock contest account (pf_type 1), by fund account (zjzh), through the
 * app's portfolio detail address.
 */
public class IntentFactory {

    public static Intent createPortfolioIntent(String zjzh) {
        return portfolioDetail(zjzh, 0);
    }

    /** The detail page of a portfolio whose zuhe flag (pf_type) the caller knows. */
    public static Intent createPortfolioIntent(int zuheFlag, String zjzh) {
        return portfolioDetail(zjzh, zuheFlag);
    }

    public static Intent createContestIntent(String zjzh) {
        return portfolioDetail(zjzh, 1);
    }

    /**
     * The contest account of a ranked player, shown as the contest's detail page.
     */
    public static Intent createAccountIntent(String zjzh) {
        return portfolioDetail(zjzh, 1);
    }

    /**
     * The detail page of a portfolio of the given pf_type, by fund account.
     */
    public static Intent createIntent(int type, String zjzh) {
        return portfolioDetail(zjzh, type);
    }

    /** The list of the portfolios the user uid created (UserPortfolioListActivity, arg_user). */
    public static Intent userPortfolios(String uid) {
        Intent intent = new Intent();
        intent.setClassName(AppContext.getContext().getPackageName(), "com.elveza.android.porfolio.app.activity.UserPortfolioListActivity");
        intent.putExtra("arg_user", uid);
        return intent;
    }

    /** The page that creates a simulated portfolio (CreateNewPortfolioActivity). */
    public static Intent createVirtualPortfolioIntent() {
        Intent intent = new Intent();
        intent.setClassName(AppContext.getContext().getPackageName(), "com.elveza.android.porfolio.app.activity.CreateNewPortfolioActivity");
        return intent;
    }

    /** The page that creates a real portfolio on a trade account (CreateRealPortfolioActivity). */
    public static Intent createRealPortfolioIntent() {
        Intent intent = new Intent();
        intent.setClassName(AppContext.getContext().getPackageName(), "com.elveza.android.porfolio.app.activity.CreateRealPortfolioActivity");
        return intent;
    }

    /** The detail page of the real portfolio of account zjzh (RealPortfolioDetailActivity, arg_zjzh). */
    public static Intent createRealPortfolioIntent(String zjzh) {
        Intent intent = new Intent();
        intent.setClassName(AppContext.getContext().getPackageName(), "com.elveza.android.porfolio.app.activity.RealPortfolioDetailActivity");
        intent.putExtra("arg_zjzh", zjzh);
        return intent;
    }

    private static Intent portfolioDetail(String zjzh, int type) {
        Uri uri = Uri.parse("dfcft://zuhedetail").buildUpon()
                .appendQueryParameter("zjzh", zjzh == null ? "" : zjzh)
                .appendQueryParameter("pf_type", String.valueOf(type))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(AppContext.getContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
