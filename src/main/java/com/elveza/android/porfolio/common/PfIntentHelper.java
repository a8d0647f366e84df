package com.elveza.android.porfolio.common;

import android.content.Intent;

/**
 * Intents of the portfolio pages (used by PfTradeBaseFragment): the share of a
 * simulated order just placed.
 */
public class PfIntentHelper {

    /**
     * The system share of the text about an order of the simulated portfolio zjzh (the order
     * number the server answered), as a chooser.
     */
    public static Intent createShareIntent(String zjzh, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.putExtra("zjzh", zjzh);
        return Intent.createChooser(send, "分享");
    }
}
