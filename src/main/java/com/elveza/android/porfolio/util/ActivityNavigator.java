package com.elveza.android.porfolio.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/** Opens the portfolio screens with their arguments, and hands results back to the caller. */
public class ActivityNavigator {

    public static void start(Activity from, Class<? extends Activity> to) {
        start(from, to, null);
    }

    public static void start(Activity from, Class<? extends Activity> to, Bundle args) {
        Intent intent = new Intent(from, to);
        if (args != null) {
            intent.putExtras(args);
        }
        from.startActivity(intent);
    }

    public static void startActivity(Activity from, Class<? extends Activity> to, Bundle args) {
        start(from, to, args);
    }

    public static void startForResult(Activity from, Class<? extends Activity> to, Bundle args, int requestCode) {
        Intent intent = new Intent(from, to);
        if (args != null) {
            intent.putExtras(args);
        }
        from.startActivityForResult(intent, requestCode);
    }

    /** Sets the activity's result to resultCode with the values as extras. */
    public static void setResult(Activity activity, Bundle values, int resultCode) {
        Intent data = new Intent();
        if (values != null) {
            data.putExtras(values);
        }
        activity.setResult(resultCode, data);
    }

    public static void navigateForResult(Activity activity, Bundle values, int resultCode) {
        setResult(activity, values, resultCode);
    }

    /** The text of a holding change of the portfolio in the stock, to share or to post. */
    static String adjustText(String portfolioName, String portfolioRate, String stkCode) {
        return "组合「" + portfolioName + "」" + (portfolioRate == null ? "" : "(收益 " + portfolioRate + ")")
                + " 调仓 " + stkCode;
    }

    /** Shares a holding change of the portfolio through the system's share chooser. */
    public static void openShare(Activity from, String portfolioId, String portfolioName, String portfolioRate, String stkCode) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, adjustText(portfolioName, portfolioRate, stkCode));
        send.putExtra("portfolioId", portfolioId);
        from.startActivity(Intent.createChooser(send, "分享"));
    }

    /** Opens the community's new post ("post" route of the guba module) about the holding change. */
    public static void openComment(Activity from, String portfolioId, String portfolioName, String portfolioRate, String stkCode) {
        Bundle args = new Bundle();
        args.putString("portfolioId", portfolioId);
        args.putString("stockCode", stkCode);
        args.putString("text", adjustText(portfolioName, portfolioRate, stkCode));
        Modules.route(from, ModuleNames.gubaModule, "post", args);
    }

    /** The entrust screen's arguments: the portfolio, the stock code and the tab (1 buy, 2 sell). */
    static Bundle entrustArgs(String portfolioId, String portfolioName, String portfolioRate, String code, int position) {
        Bundle args = new Bundle();
        args.putString("ARG_ID", portfolioId);
        args.putString("PORTFOLIO_NAME", portfolioName);
        args.putString("PORTFOLIO_RATE", portfolioRate);
        args.putString("CODE", code);
        args.putInt("ENTRUST_POSITION", position);
        return args;
    }

    /** Opens the portfolio's entrust screen ("entrust" route of the portfolio module) on its buy tab for the stock. */
    public static void startForClick(Activity from, String portfolioId, String portfolioName, String portfolioRate, String code) {
        Modules.route(from, ModuleNames.portfolioModule, "entrust", entrustArgs(portfolioId, portfolioName, portfolioRate, code, 1));
    }

    /** Opens the portfolio's entrust screen ("entrust" route of the portfolio module) on its sell tab for the stock. */
    public static void startForAction(Activity from, String portfolioId, String portfolioName, String portfolioRate, String code) {
        Modules.route(from, ModuleNames.portfolioModule, "entrust", entrustArgs(portfolioId, portfolioName, portfolioRate, code, 2));
    }
}
