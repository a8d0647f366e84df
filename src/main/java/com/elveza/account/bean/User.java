/*
 * Serializable profile of a signed-in user: ids, tokens, contact and location fields, binding
 * flags, verification (V) fields, ban status and local login details. Most members are plain
 * accessors, but several getters derive values. The id, token and group-id getters turn null into
 * "", string flags count only "1" as set, the V type string is classified, influence stars are
 * halved into a float, and the stored non-real-name flag is overridden by phone or securities
 * binding. Serializing an instance writes all of its instance fields, since none is transient.
 */
package com.elveza.account.bean;

import com.elveza.android.util.StringUtil;

import java.io.Serializable;

public class User implements Serializable {

    public static final byte USER_PERMISSION_STATUS = 0b00000011;

    private String UID;

    private String UName;

    private String C1;

    private String C2;

    private String CID;

    private String cToken;

    private String uToken;

    /**
     * Stored as a string; bindPhoneState treats only "1" as bound, so null, "" or "0" all read as
     * unbound.
     */
    private String isBindPhone; // 是否绑定手机号：1为已绑定

    private String uMobPhone;

    private String uProvince;

    private String uCity;

    private String uGender;

    /**
     * hasSecurities also feeds isNonRealNameUser, where true forces that result to false.
     */
    private boolean hasFund = false;

    private boolean hasSecurities = false;

    private boolean hasTaoBao = false; // 是否绑定了淘宝登陆

    private boolean hasJinRiTouTiao = false; // 是否绑定了今日头条登录

    private boolean hasZaker = false; // 是否绑定了Zaker登录

    /**
     * isBindQQ, isBindSinaMicroBlog and isBindWX are raw strings returned unchanged; no helper
     * interprets them as bindPhoneState does, so callers compare the values themselves.
     */
    private String isBindQQ; // 是否绑定QQ

    private String isBindSinaMicroBlog; // 是否绑定微博

    private String isBindWX; // 是否绑定微信

    private String sso;

    private String loginType;

    private boolean vFlag;

    private String intro;

    private String vTypeStatus;

    private String influVal;

    private String influStar;

    private String vType;

    private long registerTime;

    private String vTitle;

    private boolean isNewUser;

    /**
     * 标志非实名用户，即未绑定手机号，未绑定证券帐号
     */
    private boolean isNonRealNameUser;

    private String banned;

    private String bannedMsg;

    /**
     * Name, nickname, password and securities account start as "" rather than null, but their
     * setters store whatever is passed, including null.
     */
    private String mUsrName = ""; // 用户名

    private String mNickName = ""; // 昵称

    private String mUsrPswd = ""; // 用户密码

    private boolean isSaveMd5Pswd = false;

    private String mPI = ""; // 证券账号

    private String stockGroupId;

    // 用户权限标识位
    public byte mPermissionStatus = 0;

    private int introduceLineCount;

    private boolean isGubaSuspiciousUser;


    public int getIntrudeceLineCount() {
        return introduceLineCount;
    }

    public void setIntrudeceLineCount(int introduceLineCount) {
        this.introduceLineCount = introduceLineCount;
    }

    public boolean isSaveMd5Pswd() {
        return isSaveMd5Pswd;
    }

    public void setIsSaveMd5Pswd(boolean isSaveMd5Pswd) {
        this.isSaveMd5Pswd = isSaveMd5Pswd;
    }

    public String getSSO() {
        return sso;
    }

    public void setSSO(String tt) {
        this.sso = tt;
    }

    public String getUProvince() {
        return uProvince;
    }

    public void setUProvince(String province) {
        this.uProvince = province;
    }

    public String getUCity() {
        return uCity;
    }

    public void setUCity(String uCity) {
        this.uCity = uCity;
    }

    public String getUGender() {
        return uGender;
    }

    public void setUGender(String uGender) {
        this.uGender = uGender;
    }

    /**
     * Returns "" instead of null so callers can compare or concatenate without a null check;
     * getUID, getCToken, getUToken and getStockGroupId behave the same way.
     */
    public String getCID() {
        if (CID == null) {
            return "";
        } else {
            return CID;
        }
        
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getUName() {
        return UName;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public String getC1() {
        return C1;
    }

    public void setC1(String c1) {
        C1 = c1;
    }

    public String getC2() {
        return C2;
    }

    public void setC2(String c2) {
        C2 = c2;
    }

    public boolean isHasTaoBao() {
        return hasTaoBao;
    }

    public void setHasTaoBao(boolean hasTaoBao) {
        this.hasTaoBao = hasTaoBao;
    }
    
    public boolean isHasJinRiTouTiao() {
        return hasJinRiTouTiao;
    }
    
    public void setHasJinRiTouTiao(boolean hasJinRiTouTiao) {
        this.hasJinRiTouTiao = hasJinRiTouTiao;
    }
    
    public boolean isHasZaker() {
        return hasZaker;
    }
    
    public void setHasZaker(boolean hasZaker) {
        this.hasZaker = hasZaker;
    }
    
    public boolean isHasFund() {
        return hasFund;
    }

    public void setHasFund(boolean hasFund) {
        this.hasFund = hasFund;
    }

    public boolean isHasSecurities() {
        return hasSecurities;
    }

    public void setHasSecurities(boolean hasSecurities) {
        this.hasSecurities = hasSecurities;
    }

    public String getUID() {
        if (UID == null) {
            return "";
        }
        return UID;
    }

    public void setUID(String uID) {
        UID = uID;
    }

    public String getCToken() {
        if (cToken == null) {
            return "";
        }
        return cToken;
    }

    public void setCToken(String cToken) {
        this.cToken = cToken;
    }

    public String getUToken() {
        if (uToken == null) {
            return "";
        }
        return uToken;
    }

    public void setUToken(String uToken) {
        this.uToken = uToken;
    }

    public String isBindPhone() {
        return isBindPhone;
    }

    /**
     * 检查是否绑定了手机号
     */
    public boolean bindPhoneState() {
        // Empty values are screened out before equals is called, and only exactly "1" counts as
        // bound, so " 1" or "true" return false.
        if (StringUtil.isEmpty(isBindPhone()))
            return false;
        else
            return isBindPhone().equals("1");
    }

    public void setBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public String isBindQQ() {
        return isBindQQ;
    }

    public void setBindQQ(String isBindQQ) {
        this.isBindQQ = isBindQQ;
    }

    public String isBindSinaMicroBlog() {
        return isBindSinaMicroBlog;
    }

    public void setBindSinaMicroBlog(String isBindSinaMicroBlog) {
        this.isBindSinaMicroBlog = isBindSinaMicroBlog;
    }

    public String getIsBindWX() {
        return isBindWX;
    }

    public void setIsBindWX(String isBindWX) {
        this.isBindWX = isBindWX;
    }

    public String getUserName() {
        return mUsrName;
    }

    public void setUserName(String userName) {
        mUsrName = userName;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getUserPswd() {
        return mUsrPswd;
    }

    public void setUserPswd(String usrPswd) {
        this.mUsrPswd = usrPswd;
    }

    public byte getPermissionStatus() {
        return mPermissionStatus;
    }

    public void setPermissionStatus(byte status) {
        mPermissionStatus = status;
    }

    /**
     * 获取证券账号
     */
    public String getPI() {
        return mPI;
    }

    /**
     * 设置证券账号
     */
    public void setPI(String PI) {
        mPI = PI;
    }


    /**
     * Collapses each run of line breaks into a single one, e.g. "a\n\n\nb" becomes "a\nb".
     * setIntro keeps the raw text, so this happens on every read, and a null intro comes back as
     * null, unlike the id getters.
     */
    public String getIntro() {
        if (intro != null) {
            return intro.replaceAll("\\n+", "\n");
        }
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String toString() {

        return "User [mUsrName=" + mUsrName + ", mUsrPswd=" + mUsrPswd + ", mPI=" + mPI + "]";
    }

    /**
     * Maps the stored provider string to a category code: one provider value gives "1", three
     * other values give "2", and anything else, including null, gives "0". Comparisons are
     * case-sensitive, so a differently capitalised value also yields "0". The raw value is never
     * returned, so reading back what setLoginType stored is not possible.
     */
    public String getLoginType() {
        if ("eastmoney".equals(loginType)) {
            return "1";
        } else if ("tencent".equals(loginType) || "sina".equals(loginType) || "weixin".equals(loginType)) {
            return "2";
        } else {
            return "0";
        }
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isvFlag() {
        return vFlag;
    }

    public void setvFlag(boolean vFlag) {
        this.vFlag = vFlag;
    }

    public String getvTypeStatus() {
        return vTypeStatus;
    }

    public void setvTypeStatus(String vTypeStatus) {
        this.vTypeStatus = vTypeStatus;
    }

    public String getInfluVal() {
        return influVal;
    }

    public void setInfluVal(String influVal) {
        this.influVal = influVal;
    }

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    /**
     * 是否为大V（综合大V）
     */
    public boolean isEnterpriseV() {
        // With vFlag false the result is false whatever vType holds. Only "303" qualifies here
        // while isPersonalV takes "301" and "302", so the two methods never both return true.
        boolean ret = false;
        if (!vFlag) {
            return false;
        }
        if (vType != null) {
            if (vType.equals("303")) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Shares the vFlag gate with isEnterpriseV; a null vType also gives false.
     */
    public boolean isPersonalV() {
        boolean ret = false;
        if (!vFlag) {
            return false;
        }
        if (vType != null) {
            if (vType.equals("301") || vType.equals("302")) {
                ret = true;
            }
        }
        return ret;
    }

    public String getInfluStar() {
        return influStar;
    }

    public void setInfluStar(String influStar) {
        this.influStar = influStar;
    }

    /**
     * Parses influStar and halves it, e.g. "7" gives 3.5f and "10" gives 5.0f; a null value, or
     * text such as "abc" whose parsing throws, leaves the default 0.
     */
    public float getInfluence() {
        float f = 0;
        if (influStar != null) {
            try {
                f = Float.valueOf(influStar) / 2;
            } catch (Exception e) {
            }
        }
        return f;
    }

    public boolean isBanned() {
        // The null check comes first, and only exactly "1" counts as banned.
        return banned != null && banned.equals("1");
    }

    public String getBanned() {
        return banned;
    }

    public void setBanned(String banned) {
        this.banned = banned;
    }

    public String getBannedMsg() {
        return bannedMsg;
    }

    public void setBannedMsg(String bannedMsg) {
        this.bannedMsg = bannedMsg;
    }

    public String getStockGroupId() {
        if (stockGroupId == null) {
            return "";
        }
        return stockGroupId;
    }

    public void setStockGroupId(String stockGroupId) {
        this.stockGroupId = stockGroupId;
    }

    public String getuMobPhone() {
        return uMobPhone;
    }

    public void setuMobPhone(String uMobPhone) {
        this.uMobPhone = uMobPhone;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public String getvTitle() {
        return vTitle;
    }

    public void setvTitle(String vTitle) {
        this.vTitle = vTitle;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * A bound phone or a securities account each force false; only when neither holds is the flag
     * from setNonRealNameUser returned, which defaults to false.
     */
    public boolean isNonRealNameUser() {
        if (bindPhoneState()) {
            return false;
        } else if (isHasSecurities()) {
            return false;
        }
        return isNonRealNameUser;
    }

    public void setNonRealNameUser(boolean isNonRealNameUser) {
        this.isNonRealNameUser = isNonRealNameUser;
    }

    public boolean isGubaSuspiciousUser() {
        return isGubaSuspiciousUser;
    }

    public void setGubaSuspiciousUser(boolean isGubaSuspiciousUser) {
        this.isGubaSuspiciousUser = isGubaSuspiciousUser;
    }
}
