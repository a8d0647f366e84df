/*
 * Describes one menu entry: its id, image, texts, hot label, background-word version and link,
 * plus two "already clicked" flags kept in shared preferences. Each flag key is the Hot or
 * BackgroundWordVersion string followed by the index from ServerAddressManager.getSelectedIndex.
 * Marks are therefore kept separately for each selected index, and a new Hot or version string
 * starts unclicked. The set methods write true and the has methods read the flag back, defaulting
 * to false.
 */
package com.elveza.android.fund.bean;

import android.content.Context;

import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.io.Serializable;

public class FundNewSudokuBean implements Serializable{
    private int Id;
    /**
     * Held only in memory; it is not written to preferences.
     */
    private boolean isSelected;
    private FundHomeMoreLinkItem Link;

    private int FrontImgId;
    private String FrontImg;
    private String BackgroundWord;
    private String Title;
    private String SubTitle;
    private String Hot;
    private String BackgroundWordVersion;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getFrontImgId() {
        return FrontImgId;
    }

    public void setFrontImgId(int frontImgId) {
        FrontImgId = frontImgId;
    }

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

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getHot() {
        return Hot;
    }

    public void setHot(String hot) {
        Hot = hot;
    }

    /**
     * Marks the hot label as seen for the current index. For example, Hot "hot" with index 1 sets
     * key "hot1" to true. apply() writes the change in the background.
     */
    public void setClickedHot(Context context) {
        int hotString = ServerAddressManager.getInstance(context).getSelectedIndex();
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(Hot+hotString, true).apply();
    }

    /**
     * Reads the key written by setClickedHot; it is false until that has run for the same Hot
     * value and index.
     */
    public boolean hasClickedHot(Context context) {
        int hotString = ServerAddressManager.getInstance(context).getSelectedIndex();
        return SharedPrefsHelper.getPreferences(context).getBoolean(Hot+hotString, false);
    }

    public String getBackgroundWordVersion() {
        return BackgroundWordVersion;
    }

    public void setBackgroundWordVersion(String backgroundWordVersion) {
        BackgroundWordVersion = backgroundWordVersion;
    }

    /**
     * Looks up the version string plus the current index, and is false until
     * setClickBackgroundWordVersion has stored that key.
     */
    public boolean hasClickBackgroundWordVersion(Context context) {
        int id = ServerAddressManager.getInstance(context).getSelectedIndex();
        return SharedPrefsHelper.getPreferences(context).getBoolean(BackgroundWordVersion+id, false);
    }

    /**
     * Records the current version as seen for this index, so a later version string makes the has
     * check false again.
     */
    public void setClickBackgroundWordVersion(Context context) {
        int id = ServerAddressManager.getInstance(context).getSelectedIndex();
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(BackgroundWordVersion+id, true).apply();
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    /**
     * Leaves out isSelected and FrontImgId.
     */
    @Override
    public String toString() {
        return "FundNewSudokuBean{" +
                "Id=" + Id +
                ", FrontImg='" + FrontImg + '\'' +
                ", BackgroundWord='" + BackgroundWord + '\'' +
                ", Title='" + Title + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", Hot='" + Hot + '\'' +
                ", BackgroundWordVersion='" + BackgroundWordVersion + '\'' +
                ", Link=" + Link +
                '}';
    }
}
