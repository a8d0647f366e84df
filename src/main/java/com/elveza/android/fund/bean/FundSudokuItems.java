/*
 * Holds one grid cell: ids, type names, titles, image URLs and local paths, hot markers,
 * background text and a link. Local paths and Drawables are filled lazily. The Context getters
 * first resolve a path through ImageLoader2.getCachedPath, then decode it with
 * Drawable.createFromPath, and both results are cached on the object. The hot, hot background and
 * background text version strings act as SharedPreferences keys, which lets a clicked state
 * persist across launches. The plain getters without Context only return the cached values and
 * never trigger a lookup.
 */
package com.elveza.android.fund.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.io.Serializable;

/**
 * 基金吧首页九图Bean
 */
public class FundSudokuItems implements Serializable {
    private int Id;
    private int TypeId;
    private String TypeName;
    private String FrontImg;
    /**
     * Not transient, so a resolved path survives serialization while the decoded Drawable does
     * not.
     */
    private String frontImgLocal;
    private String backgroundImg;
    private String backgroundImgLocal;
    protected String Title;
    protected String SubTitle;
    private String Hot;
    private String HotBg;
    /**
     * Only its text matters because it is used as a preference key, so a new value starts
     * unclicked.
     */
    private String BackgroundWordVersion;//背景文字版本，仅做标志
    /**
     * Transient because a Drawable is not serializable. After deserialization it is null again and
     * is rebuilt on the next getFrontImgDraw(Context) call.
     */
    private transient Drawable frontImgDraw;
    private transient Drawable backImgDraw;
    private String BackgroundWord;
    private int NewTypeId;
    private String NewTypeName;
    private FundHomeMoreLinkItem Link;
    /**
     * Starts at -1 rather than 0, so a cell that was never assigned an id can be told apart from
     * one assigned id 0.
     */
    private int frontImgId = -1;

    /**
     * Resolves the local path first, which may itself query the image cache. If decoding fails,
     * createFromPath returns null, the field stays null, and the next call tries again.
     */
    public Drawable getFrontImgDraw(Context context) {
        if (frontImgDraw == null) {
            frontImgDraw = Drawable.createFromPath(getFrontImgLocal(context));
        }
        return frontImgDraw;
    }

    public void setFrontImgDraw(Drawable frontImgDraw) {
        this.frontImgDraw = frontImgDraw;
    }

    /**
     * Works the same way for the background image and can trigger the path lookup in
     * getBackgroundImgLocal(Context).
     */
    public Drawable getBackImgDraw(Context context) {
        if (backImgDraw == null) {
            backImgDraw = Drawable.createFromPath(getBackgroundImgLocal(context));
        }
        return backImgDraw;
    }

    public void setBackImgDraw(Drawable backImgDraw) {
        this.backImgDraw = backImgDraw;
    }

    public int getFrontImgId() {
        return frontImgId;
    }

    public void setFrontImgId(int frontImgId) {
        this.frontImgId = frontImgId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getFrontImg() {
        return FrontImg;
    }

    public void setFrontImg(String frontImg) {
        FrontImg = frontImg;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getBackgroundWordVersion() {
        return BackgroundWordVersion;
    }

    public void setBackgroundWordVersion(String backgroundWordVersion) {
        BackgroundWordVersion = backgroundWordVersion;
    }

    public String getHot() {
        return Hot;
    }

    public void setHot(String hot) {
        Hot = hot;
    }

    /**
     * Keys the flag by the Hot string itself. Items sharing the same Hot value therefore share one
     * clicked state, and a new value reads as unclicked. apply() writes asynchronously without
     * waiting.
     */
    public void setClickedHot(Context context) {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(Hot, true).apply();
    }

    /**
     * Defaults to false when no flag exists yet for the current Hot value.
     */
    public boolean hasClickedHot(Context context) {
        return SharedPrefsHelper.getPreferences(context).getBoolean(Hot, false);
    }

    public void setClickHotBg(Context context) {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(HotBg, true).apply();
    }

    public boolean hasClickedHotBg(Context context) {
        return SharedPrefsHelper.getPreferences(context).getBoolean(HotBg, false);
    }

    /**
     * Reads the flag written by setClickBackgroundWordVersion, so changing the version string
     * makes this return false again until the next click.
     */
    public boolean hasClickBackgroundWordVersion(Context context) {
        return SharedPrefsHelper.getPreferences(context).getBoolean(BackgroundWordVersion, false);
    }

    public void setClickBackgroundWordVersion(Context context) {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(BackgroundWordVersion, true).apply();
    }

    /**
     * Queries the cache only while the stored path counts as empty under isEmptyValue. Once a path
     * is stored, later calls reuse it even if the cached file has gone.
     */
    public String getFrontImgLocal(Context context) {
        if (DisplayFormatUtil.isEmptyValue(frontImgLocal)) {
            frontImgLocal = ImageLoader2.getCachedPath(context, getFrontImg());
        }
        return frontImgLocal;
    }

    public String getBackgroundImgLocal(Context context) {
        if (DisplayFormatUtil.isEmptyValue(backgroundImgLocal)) {
            backgroundImgLocal = ImageLoader2.getCachedPath(context, getBackgroundImg());
        }
        return backgroundImgLocal;
    }

    /**
     * Setting a path here skips the cache lookup but leaves any Drawable already decoded from an
     * earlier path.
     */
    public void setFrontImgLocal(String frontImgLocal) {
        this.frontImgLocal = frontImgLocal;
    }

    /**
     * Writes the same field as setBackgroundImgLocal, so the two setters can be used
     * interchangeably.
     */
    public void setBackImageLocal(String backImgLocal) {
        this.backgroundImgLocal = backImgLocal;
    }

    public String getHotBg() {
        return HotBg;
    }

    public void setHotBg(String hotBg) {
        HotBg = hotBg;
    }

    public String getBackgroundWord() {
        return BackgroundWord;
    }

    public void setBackgroundWord(String backgroundWord) {
        BackgroundWord = backgroundWord;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        this.Link = link;
    }

    /**
     * Returns null until a path was set or resolved through the Context overload.
     */
    public String getFrontImgLocal() {
        return frontImgLocal;
    }

    public String getBackgroundImgLocal() {
        return backgroundImgLocal;
    }

    public void setBackgroundImgLocal(String backgroundImgLocal) {
        this.backgroundImgLocal = backgroundImgLocal;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.SubTitle = subTitle;
    }

    /**
     * Returns only the cached Drawable, which is null before the Context overload has decoded one.
     */
    public Drawable getFrontImgDraw() {
        return frontImgDraw;
    }

    public Drawable getBackImgDraw() {
        return backImgDraw;
    }

    public int getNewTypeId() {
        return NewTypeId;
    }

    public void setNewTypeId(int newTypeId) {
        NewTypeId = newTypeId;
    }

    public String getNewTypeName() {
        return NewTypeName;
    }

    public void setNewTypeName(String newTypeName) {
        NewTypeName = newTypeName;
    }

    @Override
    public String toString() {
        // Includes both Drawables, printed through their own toString, next to the cached paths.
        return "FundSudokuItems{" +
                "Id=" + Id +
                ", TypeId=" + TypeId +
                ", TypeName='" + TypeName + '\'' +
                ", FrontImg='" + FrontImg + '\'' +
                ", frontImgLocal='" + frontImgLocal + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", backgroundImgLocal='" + backgroundImgLocal + '\'' +
                ", Title='" + Title + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", Hot='" + Hot + '\'' +
                ", HotBg='" + HotBg + '\'' +
                ", frontImgDraw=" + frontImgDraw +
                ", backImgDraw=" + backImgDraw +
                ", BackgroundWord='" + BackgroundWord + '\'' +
                ", NewTypeId=" + NewTypeId +
                ", NewTypeName='" + NewTypeName + '\'' +
                ", Link=" + Link +
                ", frontImgId=" + frontImgId +
                '}';
    }
}
