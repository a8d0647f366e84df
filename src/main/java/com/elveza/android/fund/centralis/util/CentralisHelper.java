/*
 * Repoints the trade API base URLs at the host from the latest server measurement, opens a URL in
 * a viewing activity, and tests text against a character list held by RareListStore. matchKeyword
 * turns that list into a regex character class, loading the list from assets when it is blank.
 * checkNameKeyword runs that check over the current user's nick name and user name.
 */
package com.elveza.android.fund.centralis.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elveza.android.fund.bean.fundtrade.TextFlagBean;
import com.elveza.android.fund.ui.rareword.RareListStore;
import com.elveza.android.fund.ui.rareword.WordContainerLoader;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.netconfig.ServerMeasurer;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.server.ServerNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CentralisHelper {
    private static boolean enabled = true;

    /**
     * Does nothing unless the third envFlags entry is set and the latest measurement has a
     * non-null host; otherwise the URLs in FundApiUrls keep their values.
     */
    public static void updateServerAddress() {
        if (ServerAddressManager.envFlags[2]) {

            ServerNode node = ServerMeasurer.getInstance().getLatestResult();
            if (node != null) {
                String bestAddress = node.getHost();
                FundLogger.error(">>>>>>>>>>bestAddress", bestAddress);
                if (bestAddress != null) {
                    // Each derived URL is the new base plus a port and path, so the base is
                    // assigned first and reloadUrls runs only after all of them are set.
                    FundApiUrls.tradeApiBaseUrl = "https://" + node.getHost();
                    FundApiUrls.accountHomeUrl = FundApiUrls.tradeApiBaseUrl + ":450/home/";
                    FundApiUrls.homeUrl452 = FundApiUrls.tradeApiBaseUrl + ":452/home/";
                    FundApiUrls.dqbUrl = FundApiUrls.tradeApiBaseUrl + ":451/dqb/";
                    FundApiUrls.homeUrl451 = FundApiUrls.tradeApiBaseUrl + ":451/home/";


                    FundApiUrls.hqbUrl = FundApiUrls.tradeApiBaseUrl + ":451/hqb/";
                    FundApiUrls.reloadUrls();
                }
            }

        }
    }


    public static void openUrl(Context context, String url) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));


        context.startActivity(it);
    }

    /**
     * The returned bean's selected flag tells whether source contains any one listed character,
     * and its text is the first such character. For list "ab" the pattern is "[ab]", and source
     * "xbz" gives text "b".
     */
    public static TextFlagBean matchKeyword(String source, Context context) throws PatternSyntaxException {
        TextFlagBean bean = new TextFlagBean();
        String key = RareListStore.getInstance().getRareList(context).toString();
        // A blank list triggers one load from assets and a reread; if the list is still empty, the
        // bean is returned as constructed.
        if (key == null || key.trim().equals("")) {
            WordContainerLoader loader = new WordContainerLoader(context);
            loader.loadFromAssets();
            key = RareListStore.getInstance().getRareList(context).toString();
            if (key == null || key.equals(""))
                return bean;
        }
        // The listed characters form a character class.
        key="["+key+"]";
        try {
            Pattern p = Pattern.compile(key);
            Matcher m = p.matcher(source);
            boolean result = m.find();
            bean.setSelected(result);
            if (result)
                bean.setText(m.group());
        }catch(Exception e){
            FundTradeHelper.getInstance(context).uploadClientLog(e.getMessage());
            e.printStackTrace();
        }

        return bean;
    }

    public static TextFlagBean checkNameKeyword(Context context) {

        // Both names are checked before deciding; a hit on the nick name wins over one on the user
        // name, and no hit yields a fresh bean.
        TextFlagBean bean = CentralisHelper.matchKeyword(AccountManager.getInstance().getUser().getNickName(context), context);
        TextFlagBean bean2 = CentralisHelper.matchKeyword(AccountManager.getInstance().getUser().getUserName(context), context);
        if (bean.isSelected() || bean2.isSelected()) {

            if (bean.isSelected())
                return bean;
            else if (bean2.isSelected())
                return bean2;

        }

        bean = new TextFlagBean();
        return bean;
    }

}
