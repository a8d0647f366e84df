/*
 * Holds the Gson-mapped account configuration for the trade home screen. It has a nested list of
 * menu entries, where each entry may carry styled text content, plus a map of named color sets.
 * The nested classes are plain data holders. Their only behavior is dumpMsg, which writes the
 * scalar fields to Logger2 under the shared outer TAG.
 */
package com.elveza.android.trade.network;

import com.elveza.android.util.helper.Logger2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountConfigBean {
    private static final String TAG = "AccountConfigBean";
    /**
     * Initialized to an empty list, so a payload without this key still gives a non-null outer
     * list. The color map below has no initializer and stays null when its key is missing.
     */
    public ArrayList<ArrayList<AccountDetailItem>> trade_home_listmenu = new ArrayList<>();
    public HashMap<String, ColorConfig> trade_home_listcolor_android;

    public static class ColorConfig {
        public String color_base;
        public String color_desc;
        public String color_import;

        public void dumpMsg() {
            Logger2.info(TAG, "ColorConfig:color_base=" + this.color_base
                    + ",color_desc=" + this.color_desc
                    + ",color_import=" + this.color_import);
        }
    }

    public static class AccountDetailItem {
        /**
         * SerializedName maps the snake_case JSON keys onto the m-prefixed fields. Flags and sizes
         * such as hide, have_return and font_size stay raw strings and are not parsed here.
         */
        @SerializedName("menu_name")
        public String mMenuName;
        @SerializedName("icon_url")
        public String mIconUrl;
        @SerializedName("link_type")
        public String mLinkType;
        @SerializedName("link_url")
        public String mLinkUrl;
        @SerializedName("content")
        public ArrayList<AccountDetailContent> mContent;
        @SerializedName("hide")
        public String mIsHide;

        public void dumpMsg() {
            // Logs only the scalar fields and leaves out the nested mContent list, so each content
            // entry needs its own dumpMsg call to appear in the log.
            Logger2.info(TAG, "AccountDetailItem:mMenuName=" + this.mMenuName
                            + ",mIconUrl=" + this.mIconUrl
                            + ",mLinkType=" + this.mLinkType
                            + ",mLinkUrl=" + this.mLinkUrl
                            + ",mIsHide=" + this.mIsHide
            );
        }
    }

    public static class AccountDetailContent {
        @SerializedName("text")
        public String mText;
        @SerializedName("align")
        public String mAlign;
        @SerializedName("import_start")
        public String mImportStart;
        @SerializedName("import_end")
        public String mImportEnd;
        @SerializedName("have_return")
        public String mHaveRtn;
        @SerializedName("font_size")
        public String mFontSize;

        public void dumpMsg() {
            Logger2.info(TAG, "AccountDetailContent:mText=" + this.mText
                            + ",mAlign=" + this.mAlign
                            + ",mImportStart=" + this.mImportStart
                            + ",mImportEnd=" + this.mImportEnd
                            + ",mHaveRtn=" + this.mHaveRtn
                            + ",mFontSize=" + this.mFontSize
            );
        }
    }
}
