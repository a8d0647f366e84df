/*
 * Holds one fund's detail as plain fields that are set one by one. It derives the fund's kind from
 * fundType through typeIs, from fundTypeName through typeNameHas, and from fundName, market,
 * stateSubscribe and listTrade for a few checks. Each kind check is worked out again on every
 * call, so it follows whatever setters ran last and never caches a result. Apart from fundCode,
 * every reference field starts null, numbers start at zero and flags at false. Getters hand back
 * the held arrays and lists themselves, not copies.
 */
package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The details of one fund shown by the fund detail screen: filled from the detail, quote and
 * trade replies by FundDetailUtil and read by the detail views. The kind of fund (monetary,
 * exchange-traded, new, QDII, ...) follows from the fund type of the code table and the type name
 * the detail reply gives.
 */
public class FundDetail implements Serializable {
    /** Fund types of the code table for monetary and wealth-management funds (ten-thousand-share yield). */
    private static final String[] MONETARY_TYPES = {"35", "2949", "hb", "lc"};
    /** Fund type of the code table for funds traded on the exchange. */
    public static final String TYPE_PIT = "pit";

    /**
     * Set only by the constructor; no setter exists, so it stays fixed for the object's life.
     */
    private String fundCode;
    /** True once every part of the detail has been loaded (a detail reopened from the cache). */
    public boolean dataFins;

    /**
     * Every kind check is false on a fresh detail: typeIs compares against "" and no code here is
     * empty, typeNameHas and the name tests see null, and both new-fund flags are false.
     */
    public FundDetail(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundCode() {
        return fundCode;
    }

    /** Start and end of the subscription ("yy-MM-dd~yy-MM-dd"), then the three step texts of the new fund. */
    public void setSubscribeProcess(String period, String step1, String step2, String step3) {
        // The array is stored as is, and getSubscribeProcess returns this same array. Writes
        // through it change the held steps, and calling this again replaces all four values at
        // once.
        this.subscribeProcess = new String[]{period, step1, step2, step3};
    }

    /**
     * Compares each given code with fundType, trimmed and ignoring case; a null fundType becomes
     * "". Example: fundType " HB " trims to "HB", which equals "hb" ignoring case, so isMonetary
     * is true.
     */
    private boolean typeIs(String... types) {
        for (String t : types) {
            // The null test and the trim are redone for each code, and the loop returns at the
            // first match.
            if (t.equalsIgnoreCase(fundType == null ? "" : fundType.trim())) {
                return true;
            }
        }
        // Reached when no code matches, or when the varargs array is empty.
        return false;
    }

    /**
     * A plain case-sensitive substring test; a null type name gives false instead of throwing.
     */
    private boolean typeNameHas(String part) {
        return fundTypeName != null && fundTypeName.contains(part);
    }

    /** Monetary and wealth-management funds: quoted as yield per ten thousand shares. */
    public boolean isMonetary() {
        // Either test is enough. Example: fundType "35" with a null type name is monetary, and so
        // is any fundType whose type name contains 货币.
        return typeIs(MONETARY_TYPES) || typeNameHas("货币");
    }

    /** Wealth-management funds quoted by net value instead of a per-ten-thousand yield. */
    public boolean isJingZhiHL() {
        // Both parts must hold. Because lc is also in MONETARY_TYPES, every fund that is true here
        // is also isMonetary, so a caller that tests isMonetary first takes that branch for these
        // funds too.
        return typeIs("lc") && typeNameHas("净值");
    }

    /** The fund-account cash product (活期宝). */
    public boolean isHQB() {
        // Only the exact code hqb, ignoring case and spaces; unlike most checks here, the type
        // name is not consulted.
        return typeIs("hqb");
    }

    /** A fund traded on the exchange: quoted with prices, minute chart and trade state. */
    public boolean isPit() {
        // Matches TYPE_PIT ignoring case and surrounding spaces; the type name plays no part.
        return typeIs(TYPE_PIT);
    }

    /** A fund still in its subscription period (ISNEW or ISNEWSH of the detail). */
    public boolean isNewFund() {
        // Reads the flags set by setISNEW and setISNEWSH; either one true is enough.
        return ISNEW || ISNEWSH;
    }

    public boolean isQDII() {
        // Code QDII or 5, ignoring case, or QDII in the type name. The type-name test is
        // case-sensitive, so a name with lowercase qdii does not count.
        return typeIs("QDII", "5") || typeNameHas("QDII");
    }

    public boolean isBond() {
        // Code zhaiquan or 2, or 债券 in the type name. Example: fundType "2" with a null type name
        // counts as a bond.
        return typeIs("zhaiquan", "2") || typeNameHas("债券");
    }

    public boolean isFOF() {
        // Only the type name is read, case-sensitively, so the code table type has no effect.
        return typeNameHas("FOF");
    }

    public boolean isGold() {
        // The only check that also reads fundName; a name containing 黄金 counts even when the type
        // name lacks it.
        return typeNameHas("黄金") || (fundName != null && fundName.contains("黄金"));
    }

    /** Class A of a graded bond fund: no stage returns. */
    public boolean isGradeBondA() {
        // All three must hold, and isBond may be met by the code alone. Example: a type name with
        // 分级, fundType "2" and fundName ending in A gives true. The same fund ending in B, or with
        // a null fundName, gives false.
        return typeNameHas("分级") && isBond() && fundName != null && fundName.endsWith("A");
    }

    /** A Hong Kong fund sold here (mutual recognition). */
    public boolean isHK() {
        // market equal to HK in any case, or 香港 in the type name. Putting the constant first keeps
        // a null market from throwing.
        return "HK".equalsIgnoreCase(market) || typeNameHas("香港");
    }

    /** Closed for subscription: a closed-end fund or a subscription state that says so. */
    public boolean isClosed() {
        // Either source alone is enough; null stateSubscribe and null type name together give
        // false.
        return (stateSubscribe != null && stateSubscribe.contains("封闭")) || typeNameHas("封闭");
    }

    /** Listed and traded on the exchange ("1"). */
    public boolean isListTrade() {
        // Only the exact string "1" from setisListTrade counts. "01", " 1" and null all give
        // false.
        return "1".equals(listTrade);
    }

    private com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment.FundDetailState saveState;
    private String discount;
    private String amount;
    private int appointState;
    private String appointUrl;
    private String BAGTYPE;
    private String BFUNDTYPE;
    private String BUYMARK;
    private String backCode;
    private String CURRENTDAYMARK;
    private String CURRENTTRADEDAY;
    private String CYCLE;
    private boolean canCashBuy;
    private boolean canQuickBackCash;
    private boolean canSubscribe;
    private boolean canThrow;
    private boolean canTransfer;
    private String change;
    private String changePercent;
    private String close;
    private String company;
    private String companyId;
    private String coupon;
    private String DUEDATE;
    private String date;
    private String delistDate;
    private String dividends;
    private String ENDNAV;
    private String ESTABDATE;
    private String ESTDIFF;
    /**
     * Stored and returned as the same array, and null until setEarnValues runs.
     */
    private double[] earnValues;
    private String FEGMRQ;
    private String FIXINCOME;
    /**
     * Kept apart from fundType below: none of the kind checks read this field.
     */
    private String FUNDTYPE;
    private String fall;
    private String feature;
    private String featureType;
    private String fee;
    private String fundName;
    /**
     * Read by typeIs, so it decides every code-based kind check.
     */
    private String fundType;
    /**
     * Read by typeNameHas, the text-based half of most kind checks.
     */
    private String fundTypeName;
    private String high;
    private String INDEXCODE;
    private String INDEXNAME;
    private String INDEXTEXCH;
    private boolean ISABNORMAL;
    private boolean ISNEW;
    private boolean ISNEWSH;
    /**
     * A primitive double, so an unset value reads as 0.0 and cannot be told apart from a real zero
     * change.
     */
    private double increase;
    private String invest;
    private boolean delist;
    private boolean list;
    private boolean sale;
    private boolean showBouns;
    private String KFR;
    private String LINKZSB;
    private String low;
    private String MAXRETRA1;
    private String MINSBRG;
    private String MINSBSG;
    private String managers;
    /**
     * Read by isHK, case-insensitively.
     */
    private String market;
    private String maxSubscribe;
    private String minSubscribe;
    private String minThrow;
    private boolean noData;
    private String OPEEND;
    private int OPENTYPE;
    private String OPESTART;
    private String OPEYIELD;
    private String open;
    private String originFee;
    private String PRSVPERIOD;
    private String previousClose;
    private String qdtCode;
    private String raise;
    private int rankLevel;
    private int redemptionConfirmDate;
    private int riskLevel;
    private String SGZTMARK;
    private String SHARP1;
    private String SSBCFDAY;
    private String SSBCFMDATA;
    private String STDDEV1;
    private String scale;
    private String sgCode;
    private String stateRedemption;
    /**
     * Read by isClosed, which looks for 封闭 in it.
     */
    private String stateSubscribe;
    private String subjectID;
    private String subjectName;
    private String subjectURL;
    private List<TextStyle> subjects;
    private int subscribeConfirmDate;
    /**
     * Both dates are longs and stay 0 until their setters run.
     */
    private long subscribeEndDate;
    private long subscribeStartDate;
    private List<String> TRADEMARKLIST;
    private int tradeState;
    private String updateTime;
    private String value;
    private String volume;
    private ArrayList WARNLIST;
    private String estab_estabdate;
    /**
     * Kept as a String, not a boolean; isListTrade turns it into a flag.
     */
    private String listTrade;
    private String[] subscribeProcess;
    private List periodIncreases;

    public void setAmount(String value) {
        this.amount = value;
    }

    public void setAppointState(int value) {
        this.appointState = value;
    }

    public void setAppointUrl(String value) {
        this.appointUrl = value;
    }

    public void setBAGTYPE(String value) {
        this.BAGTYPE = value;
    }

    public void setBFUNDTYPE(String value) {
        this.BFUNDTYPE = value;
    }

    public void setBUYMARK(String value) {
        this.BUYMARK = value;
    }

    public void setBackCode(String value) {
        this.backCode = value;
    }

    public void setCURRENTDAYMARK(String value) {
        this.CURRENTDAYMARK = value;
    }

    public void setCURRENTTRADEDAY(String value) {
        this.CURRENTTRADEDAY = value;
    }

    public void setCYCLE(String value) {
        this.CYCLE = value;
    }

    public void setCanCashBuy(boolean value) {
        this.canCashBuy = value;
    }

    public void setCanQuickBackCash(boolean value) {
        this.canQuickBackCash = value;
    }

    public void setCanSubscribe(boolean value) {
        this.canSubscribe = value;
    }

    public void setCanThrow(boolean value) {
        this.canThrow = value;
    }

    public void setCanTransfer(boolean value) {
        this.canTransfer = value;
    }

    public void setChange(String value) {
        this.change = value;
    }

    public void setChangePercent(String value) {
        this.changePercent = value;
    }

    public void setClose(String value) {
        this.close = value;
    }

    public void setCompany(String value) {
        this.company = value;
    }

    public void setCompanyId(String value) {
        this.companyId = value;
    }

    public void setCoupon(String value) {
        this.coupon = value;
    }

    public void setDUEDATE(String value) {
        this.DUEDATE = value;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public void setDelistDate(String value) {
        this.delistDate = value;
    }

    public void setDividends(String value) {
        this.dividends = value;
    }

    public void setENDNAV(String value) {
        this.ENDNAV = value;
    }

    public void setESTABDATE(String value) {
        this.ESTABDATE = value;
    }

    public void setESTDIFF(String value) {
        this.ESTDIFF = value;
    }

    public void setEarnValues(double[] value) {
        this.earnValues = value;
    }

    public void setFEGMRQ(String value) {
        this.FEGMRQ = value;
    }

    public void setFIXINCOME(String value) {
        this.FIXINCOME = value;
    }

    public void setFUNDTYPE(String value) {
        this.FUNDTYPE = value;
    }

    public void setFall(String value) {
        this.fall = value;
    }

    public void setFeature(String value) {
        this.feature = value;
    }

    public void setFeatureType(String value) {
        this.featureType = value;
    }

    public void setFee(String value) {
        this.fee = value;
    }

    /**
     * Besides display, this name feeds isGold and isGradeBondA.
     */
    public void setFundName(String value) {
        this.fundName = value;
    }

    /**
     * Changing this after the detail is shown changes what each code-based check returns on its
     * next call.
     */
    public void setFundType(String value) {
        this.fundType = value;
    }

    /**
     * Changing this alters the result of each text-based check on its next call.
     */
    public void setFundTypeName(String value) {
        this.fundTypeName = value;
    }

    public void setHigh(String value) {
        this.high = value;
    }

    public void setINDEXCODE(String value) {
        this.INDEXCODE = value;
    }

    public void setINDEXNAME(String value) {
        this.INDEXNAME = value;
    }

    public void setINDEXTEXCH(String value) {
        this.INDEXTEXCH = value;
    }

    public void setISABNORMAL(boolean value) {
        this.ISABNORMAL = value;
    }

    /**
     * Feeds isNewFund together with setISNEWSH.
     */
    public void setISNEW(boolean value) {
        this.ISNEW = value;
    }

    public void setISNEWSH(boolean value) {
        this.ISNEWSH = value;
    }

    public void setIncrease(double value) {
        this.increase = value;
    }

    public void setInvest(String value) {
        this.invest = value;
    }

    /**
     * Writes the delist field read by isDelist; the setter and field names differ.
     */
    public void setIsDelist(boolean value) {
        this.delist = value;
    }

    /**
     * Writes the list field read by isList.
     */
    public void setIsList(boolean value) {
        this.list = value;
    }

    /**
     * Writes the sale field read by isSale.
     */
    public void setIsSale(boolean value) {
        this.sale = value;
    }

    /**
     * Writes the showBouns field read by isShowBouns.
     */
    public void setIsShowBouns(boolean value) {
        this.showBouns = value;
    }

    public void setKFR(String value) {
        this.KFR = value;
    }

    public void setLINKZSB(String value) {
        this.LINKZSB = value;
    }

    public void setLow(String value) {
        this.low = value;
    }

    public void setMAXRETRA1(String value) {
        this.MAXRETRA1 = value;
    }

    public void setMINSBRG(String value) {
        this.MINSBRG = value;
    }

    public void setMINSBSG(String value) {
        this.MINSBSG = value;
    }

    public void setManagers(String value) {
        this.managers = value;
    }

    public void setMarket(String value) {
        this.market = value;
    }

    public void setMaxSubscribe(String value) {
        this.maxSubscribe = value;
    }

    public void setMinSubscribe(String value) {
        this.minSubscribe = value;
    }

    public void setMinThrow(String value) {
        this.minThrow = value;
    }

    public void setNoData(boolean value) {
        this.noData = value;
    }

    public void setOPEEND(String value) {
        this.OPEEND = value;
    }

    public void setOPENTYPE(int value) {
        this.OPENTYPE = value;
    }

    public void setOPESTART(String value) {
        this.OPESTART = value;
    }

    public void setOPEYIELD(String value) {
        this.OPEYIELD = value;
    }

    public void setOpen(String value) {
        this.open = value;
    }

    public void setOriginFee(String value) {
        this.originFee = value;
    }

    public void setPRSVPERIOD(String value) {
        this.PRSVPERIOD = value;
    }

    public void setPreviousClose(String value) {
        this.previousClose = value;
    }

    public void setQdtCode(String value) {
        this.qdtCode = value;
    }

    public void setRaise(String value) {
        this.raise = value;
    }

    public void setRankLevel(int value) {
        this.rankLevel = value;
    }

    public void setRedemptionConfirmDate(int value) {
        this.redemptionConfirmDate = value;
    }

    public void setRiskLevel(int value) {
        this.riskLevel = value;
    }

    public void setSGZTMARK(String value) {
        this.SGZTMARK = value;
    }

    public void setSHARP1(String value) {
        this.SHARP1 = value;
    }

    public void setSSBCFDAY(String value) {
        this.SSBCFDAY = value;
    }

    public void setSSBCFMDATA(String value) {
        this.SSBCFMDATA = value;
    }

    public void setSTDDEV1(String value) {
        this.STDDEV1 = value;
    }

    public void setScale(String value) {
        this.scale = value;
    }

    public void setSgCode(String value) {
        this.sgCode = value;
    }

    public void setStateRedemption(String value) {
        this.stateRedemption = value;
    }

    public void setStateSubscribe(String value) {
        this.stateSubscribe = value;
    }

    public void setSubjectID(String value) {
        this.subjectID = value;
    }

    public void setSubjectName(String value) {
        this.subjectName = value;
    }

    public void setSubjectURL(String value) {
        this.subjectURL = value;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to it show through
     * getSubjects.
     */
    public void setSubjects(List<TextStyle> value) {
        this.subjects = value;
    }

    public void setSubscribeConfirmDate(int value) {
        this.subscribeConfirmDate = value;
    }

    public void setSubscribeEndDate(long value) {
        this.subscribeEndDate = value;
    }

    public void setSubscribeStartDate(long value) {
        this.subscribeStartDate = value;
    }

    public void setTRADEMARKLIST(List<String> value) {
        this.TRADEMARKLIST = value;
    }

    public void setTradeState(int value) {
        this.tradeState = value;
    }

    public void setUpdateTime(String value) {
        this.updateTime = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVolume(String value) {
        this.volume = value;
    }

    /**
     * A raw ArrayList; the element type is not fixed here, so readers must cast.
     */
    public void setWARNLIST(ArrayList value) {
        this.WARNLIST = value;
    }

    /**
     * Writes estab_estabdate, which is kept apart from ESTABDATE; get_estabdate reads only this
     * field.
     */
    public void set_estabdate(String value) {
        this.estab_estabdate = value;
    }

    /**
     * The value set here decides isListTrade, where only "1" counts as listed.
     */
    public void setisListTrade(String value) {
        this.listTrade = value;
    }

    /**
     * A raw List stored as given; getPeriodIncreases returns the same list.
     */
    public void setPeriodIncreases(List value) {
        this.periodIncreases = value;
    }

    /**
     * False until setISABNORMAL runs; the method name matches the field instead of following an is
     * prefix.
     */
    public boolean ISABNORMAL() {
        return ISABNORMAL;
    }

    /**
     * Like the other can… accessors below, this returns the flag from its matching setter and is
     * false on a new detail.
     */
    public boolean canCashBuy() {
        return canCashBuy;
    }

    public boolean canQuickBackCash() {
        return canQuickBackCash;
    }

    public boolean canSubscribe() {
        return canSubscribe;
    }

    public boolean canThrow() {
        return canThrow;
    }

    public boolean canTransfer() {
        return canTransfer;
    }

    public String getAmount() {
        return amount;
    }

    public int getAppointState() {
        return appointState;
    }

    public String getAppointUrl() {
        return appointUrl;
    }

    public String getBAGTYPE() {
        return BAGTYPE;
    }

    public String getBFUNDTYPE() {
        return BFUNDTYPE;
    }

    public String getBUYMARK() {
        return BUYMARK;
    }

    public String getBackCode() {
        return backCode;
    }

    public String getCURRENTDAYMARK() {
        return CURRENTDAYMARK;
    }

    public String getCYCLE() {
        return CYCLE;
    }

    public String getChange() {
        return change;
    }

    public String getChangePercent() {
        return changePercent;
    }

    public String getClose() {
        return close;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getDate() {
        return date;
    }

    public String getDelistDate() {
        return delistDate;
    }

    /**
     * Null until setDiscount runs; no other member derives it.
     */
    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /** The best return among funds of the same kind, as the detail page words it. */
    private String similarFunds;

    /**
     * Null until setSimilarFunds runs.
     */
    public String getSimilarFunds() {
        return similarFunds;
    }

    public void setSimilarFunds(String similarFunds) {
        this.similarFunds = similarFunds;
    }

    /**
     * Returns the held array itself, so writes to it change this detail.
     */
    public double[] getEarnValues() {
        return earnValues;
    }

    public String getFIXINCOME() {
        return FIXINCOME;
    }

    public String getFUNDTYPE() {
        return FUNDTYPE;
    }

    public String getFall() {
        return fall;
    }

    public String getFeature() {
        return feature;
    }

    public String getFeatureType() {
        return featureType;
    }

    public String getFee() {
        return fee;
    }

    public String getFundName() {
        return fundName;
    }

    public String getFundType() {
        return fundType;
    }

    public String getFundTypeName() {
        return fundTypeName;
    }

    public String getHigh() {
        return high;
    }

    public String getINDEXCODE() {
        return INDEXCODE;
    }

    public String getINDEXNAME() {
        return INDEXNAME;
    }

    public String getINDEXTEXCH() {
        return INDEXTEXCH;
    }

    /**
     * A result of 0.0 may mean either an unset value or a real zero.
     */
    public double getIncrease() {
        return increase;
    }

    public String getLINKZSB() {
        return LINKZSB;
    }

    public String getLow() {
        return low;
    }

    public String getMAXRETRA1() {
        return MAXRETRA1;
    }

    public String getMINSBRG() {
        return MINSBRG;
    }

    public String getMINSBSG() {
        return MINSBSG;
    }

    public String getMarket() {
        return market;
    }

    public String getMinSubscribe() {
        return minSubscribe;
    }

    public String getMinThrow() {
        return minThrow;
    }

    public String getOPEYIELD() {
        return OPEYIELD;
    }

    public String getOpen() {
        return open;
    }

    public String getOriginFee() {
        return originFee;
    }

    /**
     * Raw list, returned as stored.
     */
    public List getPeriodIncreases() {
        return periodIncreases;
    }

    public String getPreviousClose() {
        return previousClose;
    }

    public String getQdtCode() {
        return qdtCode;
    }

    public String getRaise() {
        return raise;
    }

    /**
     * Returns 0 until setRankLevel runs, the int default.
     */
    public int getRankLevel() {
        return rankLevel;
    }

    /**
     * Returns 0 until setRiskLevel runs.
     */
    public int getRiskLevel() {
        return riskLevel;
    }

    public String getSHARP1() {
        return SHARP1;
    }

    public String getSSBCFDAY() {
        return SSBCFDAY;
    }

    public String getSTDDEV1() {
        return STDDEV1;
    }

    /**
     * Returns the same state object that was stored, not a copy.
     */
    public com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment.FundDetailState getSaveState() {
        return saveState;
    }

    public void setSaveState(com.elveza.android.fund.fundmarket.activity.detail.FundDetailFragment.FundDetailState saveState) {
        this.saveState = saveState;
    }

    public String getSgCode() {
        return sgCode;
    }

    public String getStateRedemption() {
        return stateRedemption;
    }

    public String getStateSubscribe() {
        return stateSubscribe;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectURL() {
        return subjectURL;
    }

    /**
     * Returns the live list passed to setSubjects, or null if it was never set.
     */
    public List<TextStyle> getSubjects() {
        return subjects;
    }

    /**
     * Returns 0 until setSubscribeEndDate runs.
     */
    public long getSubscribeEndDate() {
        return subscribeEndDate;
    }

    /**
     * Returns the array built by setSubscribeProcess, or null before that call. Index 0 is the
     * period and indexes 1 to 3 are the steps.
     */
    public String[] getSubscribeProcess() {
        return subscribeProcess;
    }

    /**
     * Returns 0 until setSubscribeStartDate runs.
     */
    public long getSubscribeStartDate() {
        return subscribeStartDate;
    }

    /**
     * Returns the list passed to setTRADEMARKLIST itself, or null.
     */
    public List<String> getTRADEMARKLIST() {
        return TRADEMARKLIST;
    }

    /**
     * Returns 0 until setTradeState runs.
     */
    public int getTradeState() {
        return tradeState;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getValue() {
        return value;
    }

    public String getVolume() {
        return volume;
    }

    /**
     * Raw ArrayList, returned as stored.
     */
    public ArrayList getWARNLIST() {
        return WARNLIST;
    }

    /**
     * Reads only estab_estabdate; the value from setESTABDATE is not returned here.
     */
    public String get_estabdate() {
        return estab_estabdate;
    }

    /**
     * Set through setIsDelist; false on a new detail.
     */
    public boolean isDelist() {
        return delist;
    }

    /**
     * Set through setIsList; false on a new detail.
     */
    public boolean isList() {
        return list;
    }

    /**
     * Set through setNoData; false on a new detail.
     */
    public boolean isNoData() {
        return noData;
    }

    /**
     * Set through setIsSale; false on a new detail.
     */
    public boolean isSale() {
        return sale;
    }

    /**
     * Set through setIsShowBouns; false on a new detail.
     */
    public boolean isShowBouns() {
        return showBouns;
    }
}
