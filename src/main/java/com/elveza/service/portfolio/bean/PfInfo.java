/*
 * Describes one portfolio entry for lists: owner ids and nickname, portfolio name and original
 * name, profit ratio, market, labels, creation date and season data. Flags arrive as strings, and
 * a few methods turn them into booleans or ints by exact matching or parsing; setMatch, setPfFlag,
 * setMatchFlag and setMatchType let callers overwrite those flags afterwards.
 */
package com.elveza.service.portfolio.bean;

public class PfInfo {
    /**
     * getMatchFlag returns these values when matchFlag holds "1" or "2".
     */
    public static final int FLAG_SELECT = 1;
    public static final int FLAG_FINALS = 2;

    private String userid;
    private String zjzh;
    private String uidNick;
    private String seasonNo; // 赛事期数


    private String isZhuhe; // 是否是组合
    private String zhuheName; // 组合名称
    private String zhuheNameOrg;
    private String ykRate; // 盈亏比率
    private String khqz; // 客户权重
    private String market; // 对应的市场
    private String isMatch; // 是否赛事组合
    private String matchType; //赛事类型
    private String matchFlag; //赛事标识 FLAG_SELECT / FLAG_FINALS
    private String inSeason; //是否当前赛季组合
    private String zuheflag; // 是否交易组合 1=是

    private String seasonMonth; //赛事月份
    private String createDate; //组合创建时间

    private String label1;
    private String label2;
    private String label3;

    public String getInSeason() {
        return inSeason;
    }

    public boolean isMatch() {
        // Only the exact string "1" counts as a match portfolio; "0", "true" or null return false,
        // and setMatch writes the same field.
        return "1".equals(isMatch);
    }

    public String getIsZhuhe() {
        return isZhuhe;
    }

    public String getKhqz() {
        return khqz;
    }

    public int getMatchFlag() {
        // Returns -1 when matchFlag is null or not an integer, so the result then matches neither
        // FLAG_SELECT nor FLAG_FINALS; "2" yields 2.
        int result = -1;
        try {
            result = Integer.parseInt(matchFlag);
        } catch (Exception igonre) {

        }
        return result;
    }

    public void setMatchFlag(String matchFlag) {
        this.matchFlag = matchFlag;
    }

    public String getMatchType() {
        return matchType;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public String getSeasonMonth() {
        return seasonMonth;
    }

    public String getSeasonNo() {
        return seasonNo;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getUserid() {
        return userid;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getZhuheNameOrg() {
        return zhuheNameOrg;
    }

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheflag() {
        return zuheflag;
    }

    public boolean isReal() {
        // True only for zuheflag "1"; setPfFlag("1") therefore makes this return true, and any
        // other value, including null, makes it false.
        return "1".equals(zuheflag);
    }

    public void setMatch(String match) {
        isMatch = match;
    }

    public void setPfFlag(String pfFlag) {
        this.zuheflag = pfFlag;
    }

    public String getMarket() {
        return market;
    }

    public String getYkRate() {
        return ykRate;
    }

    public String getLabel1() {
        return label1;
    }

    public String getLabel2() {
        return label2;
    }

    public String getLabel3() {
        return label3;
    }

    public String getCreateDate() {
        return createDate;
    }
}
