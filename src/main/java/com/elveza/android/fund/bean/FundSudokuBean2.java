/*
 * Describes one tile of a grid: its ids and type, title texts, remote image addresses, and two
 * preference keys that record whether a hot or an extra marker has been shown. Images are resolved
 * lazily and cached on the instance. The remote address is first mapped to a local cached path
 * through ImageLoader2, and that path is decoded into a Drawable on the first request. The shown
 * flags live in the app's shared preferences, so they outlast the object and are shared by every
 * tile that uses the same key.
 */
package com.elveza.android.fund.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.SharedPrefsHelper;

public class FundSudokuBean2 {

    private int id;
    private int typeId;
    private String typeName;
    private String frontImg;
    private String frontImgLocal;
    private String backgroundImg;
    private String backgroundImgLocal;
    private String title;
    private String subtitle;
    private String adId;
    private String hotKey;
    private String extraKey;
    private Drawable frontImgDrawable;
    private Drawable backgroundImgDrawable;
    private boolean selected;

    /**
     * -1 means no image id has been assigned, and a newly built bean holds this value.
     */
    private int frontImgId = -1;

    public Drawable getFrontImgDrawable(Context context) {
        if (frontImgDrawable == null) {
            // Drawable.createFromPath returns null when the file is missing or cannot be decoded.
            // That null is not cached, so the next call tries again. Once a Drawable is held,
            // later changes to the image paths do not replace it until setFrontImgDrawable is
            // called.
            frontImgDrawable = Drawable.createFromPath(getFrontImgLocal(context));
        }
        return frontImgDrawable;
    }

    public void setFrontImgDrawable(Drawable frontImgDrawable) {
        this.frontImgDrawable = frontImgDrawable;
    }

    public Drawable getBackgroundImgDrawable(Context context) {
        if (backgroundImgDrawable == null) {
            // Uses the same lazy pattern as the front image, built from the background local path.
            backgroundImgDrawable = Drawable.createFromPath(getBackgroundImgLocal(context));
        }
        return backgroundImgDrawable;
    }

    public void setBackgroundImgDrawable(Drawable backgroundImgDrawable) {
        this.backgroundImgDrawable = backgroundImgDrawable;
    }

    public int getFrontImgId() {
        return frontImgId;
    }

    public void setFrontImgId(int frontImgId) {
        this.frontImgId = frontImgId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getFrontImg() {
        return frontImg;
    }

    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getHotKey() {
        return hotKey;
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public void markHotShown(Context context) {
        // Writes true under hotKey. apply() updates the in-memory preferences at once and saves to
        // disk in the background, so reads in the same process see the new value straight away.
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(hotKey, true).apply();
    }

    public boolean isHotShown(Context context){
        // Returns false for a key that has never been marked.
        return SharedPrefsHelper.getPreferences(context).getBoolean(hotKey, false);
    }

    public void markExtraShown(Context context) {
        // Works like markHotShown, but the flag is stored under extraKey.
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(extraKey, true).apply();
    }

    public boolean isExtraShown(Context context) {
        return SharedPrefsHelper.getPreferences(context).getBoolean(extraKey, false);
    }

    public String getFrontImgLocal(Context context) {
        // The cached path is looked up only while it is empty. Once resolved it stays, even if
        // setFrontImg later changes the remote address, and only setFrontImgLocal replaces it
        // directly.
        if (DisplayFormatUtil.isEmptyValue(frontImgLocal)) {
            frontImgLocal = ImageLoader2.getCachedPath(context, getFrontImg());
        }
        return frontImgLocal;
    }

    public String getBackgroundImgLocal(Context context) {
        if (DisplayFormatUtil.isEmptyValue(backgroundImgLocal)) {
            // Follows the same rule as the front image: the path is resolved once from the
            // background address and then kept.
            backgroundImgLocal = ImageLoader2.getCachedPath(context, getBackgroundImg());
        }
        return backgroundImgLocal;
    }

    public void setFrontImgLocal(String frontImgLocal) {
        this.frontImgLocal = frontImgLocal;
    }

    public void setBackgroundImgLocal(String backgroundImgLocal) {
        this.backgroundImgLocal = backgroundImgLocal;
    }

    @Override
    public String toString() {
        return "FundSudokuBean{" + "id=" + id + ", typeId=" + typeId + ", typeName='" + typeName + '\'' + ", frontImg='" + frontImg + '\'' + ", frontImgLocal='" + frontImgLocal
                + '\'' + ", backgroundImg='" + backgroundImg + '\'' + ", title='" + title + '\'' + ", subtitle='" + subtitle + '\'' + ", adId='" + adId + '\'' + ", hot='" + hotKey
                + '\'' + ", frontImgDraw=" + frontImgDrawable + ", frontImgId=" + frontImgId + '}';
    }

    public String getExtraKey() {
        return extraKey;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }
}
