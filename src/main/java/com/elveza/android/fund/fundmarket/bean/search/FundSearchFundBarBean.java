/*
 * Adapts a fund search hit to the Fund type by overriding its display getters: the short name
 * serves as the fund name, a follower count replaces the code, FCODE is returned as the full name
 * and the code type is fixed.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import android.content.Context;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

public class FundSearchFundBarBean extends Fund implements Serializable {

    private String _id;
    private String FCODE;
    private String SHORTNAME;
    private String ABBNAME;
    private int ISFOLLOW;
    private String FavoriteCount;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getABBNAME() {
        return ABBNAME;
    }

    public void setABBNAME(String ABBNAME) {
        this.ABBNAME = ABBNAME;
    }

    public int getISFOLLOW() {
        return ISFOLLOW;
    }

    public void setISFOLLOW(int ISFOLLOW) {
        this.ISFOLLOW = ISFOLLOW;
    }

    public String getFavoriteCount() {
        return FavoriteCount;
    }

    public void setFavoriteCount(String FavoriteCount) {
        this.FavoriteCount = FavoriteCount;
    }


    @Override
    public String getmFundName() {
        return getSHORTNAME();
    }

    // 以关注人数代替基金代码显示
    @Override
    public String getmFundCode() {
        // The int from DisplayFormatUtil.parseIntDefault for FavoriteCount is joined with the
        // suffix, so a result of 128 gives "128 人关注".
        return DisplayFormatUtil.parseIntDefault(getFavoriteCount()) + " 人关注";
    }

    @Override
    public CodeType getCodeType(Context context) {
        // Ignores context and never varies, so every instance reports Normal.
        return CodeType.Normal;
    }

    @Override
    public String getFullName() {
        // Returns the fund code, not a name, from the full-name slot.
        return getFCODE();
    }

}
