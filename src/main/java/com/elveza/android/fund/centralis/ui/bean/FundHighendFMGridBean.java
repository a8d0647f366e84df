/*
 * Carries a grid module of high-end fund entries, each with an icon, title, yield rate, link, icon
 * URL and a background word tied to a word version. Besides plain accessors, each entry maps its
 * yield rate to a color resource through DisplayFormatUtil and records in preferences whether a
 * given word version has been clicked.
 */
package com.elveza.android.fund.centralis.ui.bean;

import android.content.Context;
import android.support.annotation.ColorRes;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.List;

public class FundHighendFMGridBean extends FundHomeModule {

    private List<ItemBean> Items;

    public List<ItemBean> getItems() {
        return Items;
    }

    public void setItems(final List<ItemBean> items) {
        Items = items;
    }

    public class ItemBean {
        private int Icon;
        private String Title;
        private String YieldRate;
        private FundHomeMoreLinkItem Link;
        private String IconUrl;
        private String BackgroundWord;
        private String WordVersion;

        /**
         * Prefix for the preference key, joined with WordVersion so each version gets its own
         * flag; version "3" gives the key "HighEndFM3".
         */
        private String TAG = "HighEndFM";

        public String getIconUrl() {
            return IconUrl;
        }

        public void setIconUrl(final String iconUrl) {
            IconUrl = iconUrl;
        }

        public String getBackgroundWord() {
            return BackgroundWord;
        }

        public void setBackgroundWord(final String backgroundWord) {
            BackgroundWord = backgroundWord;
        }

        public String getWordVersion() {
            return WordVersion;
        }

        public void setWordVersion(final String wordVersion) {
            WordVersion = wordVersion;
        }

        public int getIcon() {
            return Icon;
        }

        public void setIcon(final int icon) {
            Icon = icon;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(final String title) {
            Title = title;
        }

        public String getYieldRate() {
            return YieldRate;
        }

        public void setYieldRate(final String yieldRate) {
            YieldRate = yieldRate;
        }

        @ColorRes
        public int getYieldRateColor() {
            return DisplayFormatUtil.defaultColorForChange(YieldRate);
        }

        public FundHomeMoreLinkItem getLink() {
            return Link;
        }

        public void setLink(final FundHomeMoreLinkItem link) {
            Link = link;
        }

        /**
         * Reads the flag for this word version, false if it was never written. A null WordVersion
         * becomes the text "null" in the key, so every such entry shares one flag.
         */
        public boolean hasClickWordVersion(final Context context) {
            return SharedPrefsHelper.getPreferences(context).getBoolean(TAG + WordVersion, false);
        }

        /**
         * Marks this word version as clicked; apply() updates the in-memory values at once and
         * writes to disk in the background. No code here clears the flag, so only a new
         * WordVersion reads false again.
         */
        public void setClickWordVersion(final Context context) {
            SharedPrefsHelper.getPreferences(context).edit().putBoolean(TAG + WordVersion, true).apply();
        }

    }
}
