/*
 * Holds a guide entry's title and subtitle, each with a '|'-separated list of hot keys, and a link
 * target. getTitleFromHtml and getSubTitleFromHtml hand the matching text and key list to
 * handleHotKey, which wraps each match in an orange font tag, and then parse the result with
 * Html.fromHtml into styled text for display.
 */
package com.elveza.android.fund.centralis.ui.bean;

import android.text.Html;
import android.text.Spanned;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FundHomeNewUserGuideItem implements Serializable {

    private String Title;
    private String HotKey;
    private String SubTitle;
    private String SubHotKey;
    private FundHomeMoreLinkItem Link;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getHotKey() {
        return HotKey;
    }

    public void setHotKey(String hotKey) {
        HotKey = hotKey;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getSubHotKey() {
        return SubHotKey;
    }

    public void setSubHotKey(String subHotKey) {
        SubHotKey = subHotKey;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    @Override
    public String toString() {
        return "FundHomeNewUserGuideItem{" +
                "Title='" + Title + '\'' +
                ", HotKey='" + HotKey + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", SubHotKey='" + SubHotKey + '\'' +
                ", Link=" + Link +
                '}';
    }

    /**
     * The whole Title is parsed as HTML after tagging, so any tags or entities already in Title
     * also take effect as markup.
     */
    public Spanned getTitleFromHtml(){
        return Html.fromHtml(handleHotKey(Title, HotKey));
    }

    public Spanned getSubTitleFromHtml(){
        return Html.fromHtml(handleHotKey(SubTitle, SubHotKey));
    }

    // Wraps every '|'-separated hot key found in the text in an orange font tag
    private String handleHotKey(String key, String hotKey) {
        if (DisplayFormatUtil.isEmptyValue(key)) {
            return "";
        }
        // With an empty key list the text comes back as it was, and the callers still parse it as
        // HTML.
        if (!DisplayFormatUtil.isEmptyValue(hotKey)) {
            // The bar is escaped because split takes a regex; trailing empty pieces are dropped,
            // so a HotKey of "|" yields no keys at all.
            String[] hotkeyArray = hotKey.split("\\|");
            String fontColorStartTag = "<font color='#FF4400'>";
            String fontColorEndTag = "</font>";
            StringBuilder keyRegex = new StringBuilder();
            for (int i = 0; i < hotkeyArray.length; i++) {
                // Pattern.quote makes a key such as "a+b" match literally. All keys are replaced
                // in a single pass, and "$0" inserts the matched text as it is. Example: text
                // "Earn 5% now" with HotKey "5%|now" becomes "Earn <font color='#FF4400'>5%</font>
                // <font color='#FF4400'>now</font>".
                if (i > 0) {
                    keyRegex.append('|');
                }
                keyRegex.append(Pattern.quote(hotkeyArray[i]));
            }
            // Guards the no-key case, where an empty pattern would match between every character
            // and insert tags everywhere. Keys are tried left to right at each position, so with
            // HotKey "5|5%" the text "5%" gets only "5" coloured.
            if (hotkeyArray.length > 0) {
                key = key.replaceAll(keyRegex.toString(), Matcher.quoteReplacement(fontColorStartTag)
                        + "$0" + Matcher.quoteReplacement(fontColorEndTag));
            }

        }
        return key;
    }
}
