/*
 * Holds one grid cell with an image, background word, title, hot marker and link, and records
 * whether its background-word version and its hot marker have been marked as clicked. Each flag is
 * a boolean in the preferences from SharedPrefsHelper, keyed by the prefix plus the current field
 * value, so a new value reads as unclicked until its setter runs.
 */
package com.elveza.android.fund.centralis.ui.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.io.Serializable;

public class FundMarketChildPageFundGridItem implements Serializable {
    /**
     * Key prefix for both flags: a BackgroundWordVersion of "3" gives the key MarketFund3, and a
     * Hot value of "3" would use that same key.
     */
    private String TAG = "MarketFund";
    private String FrontImg;
    private String BackgroundWord;
    private String BackgroundWordVersion;
    private String Title;
    private String Hot;
    private int Id;
    private FundHomeMoreLinkItem Link;

    public String getFrontImg() {
        return FrontImg;
    }

    public void setFrontImg(String frontImg) {
        FrontImg = frontImg;
    }

    public String getBackgroundWord() {
        return BackgroundWord;
    }

    public void setBackgroundWord(String backgroundWord) {
        BackgroundWord = backgroundWord;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getHot() {
        return Hot;
    }

    public void setHot(String hot) {
        Hot = hot;
    }

    public String getBackgroundWordVersion() {
        return BackgroundWordVersion;
    }

    public void setBackgroundWordVersion(String backgroundWordVersion) {
        BackgroundWordVersion = backgroundWordVersion;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    /**
     * Reads false when nothing is stored yet; a null version still produces the key MarketFundnull
     * through string concatenation.
     */
    public boolean hasClickBackgroundWordVersion(Context context) {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        return sp.getBoolean(TAG + BackgroundWordVersion, false);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * later has-check sees true immediately.
     */
    public void setClickBackgroundWordVersion(Context context) {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        sp.edit().putBoolean(TAG + BackgroundWordVersion, true).apply();
    }

    public void setClickedHot(Context context) {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        sp.edit().putBoolean(TAG + Hot, true).apply();
    }

    public boolean hasClickedHot(Context context) {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        return sp.getBoolean(TAG + Hot, false);
    }
}
