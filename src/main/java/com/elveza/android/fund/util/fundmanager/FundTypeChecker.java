/*
 * Classifies funds by matching a type code against regular expressions, and turns a code into
 * display names. A type code is treated as underscore-separated segments, and most checks ask
 * whether a letter appears in a given segment. The checks come in variants: some take the code
 * itself, some a Fund carrying it, and some a fund code whose type is looked up through
 * FundUserManager or StockQueryHelper with a Context. splitFundTypes reads the first two segments
 * and maps second-segment letters through fundTypeNames. The single instance fills its tables once
 * in the constructor and never changes them afterwards.
 */
package com.elveza.android.fund.util.fundmanager;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.util.stockquery.StockItem;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * 基金产品类型判断一般工具类
 */
public class FundTypeChecker {

    /**
     * Created eagerly during class initialization, so the tables are filled before any caller can
     * reach getInstance.
     */
    private static FundTypeChecker instance = new FundTypeChecker();
    /**
     * Maps one-letter second-segment codes to display names; splitFundTypes reads it.
     */
    private Hashtable<String, String> fundTypeNames = new Hashtable<String, String>();
    private Hashtable<String, String> treasureTypeNames = new Hashtable<String, String>();
    private Hashtable<String, String> hkFundTypeNames = new Hashtable<String, String>();

    private FundTypeChecker() {
        initMaps();
    }

    public static FundTypeChecker getInstance() {
        return instance;
    }

    private void initMaps() {
        fundTypeNames.put("L", "联接基金");
        fundTypeNames.put("Q", "QDII");
        fundTypeNames.put("D", "债券指数");
        fundTypeNames.put("B", "债券型");
        fundTypeNames.put("C", "货币型");
        fundTypeNames.put("I", "ETF-场内");
        fundTypeNames.put("N", "其他创新");
        fundTypeNames.put("G", "保本型");
        fundTypeNames.put("F", "理财型");
        fundTypeNames.put("E", "QDII-ETF");
        fundTypeNames.put("R", "定开债券");
        fundTypeNames.put("H", "混合型");
        fundTypeNames.put("P", "封闭式");
        fundTypeNames.put("T", "QDII-指数");
        fundTypeNames.put("M", "债券创新-场内");
        fundTypeNames.put("X", "股票指数");
        fundTypeNames.put("S", "股票型");
        fundTypeNames.put("A", "固定收益");
        fundTypeNames.put("J", "分级杠杆");
        fundTypeNames.put("V", "浮动收益");
        fundTypeNames.put("O", "定息基金");
        fundTypeNames.put("K", "收益凭证");
        fundTypeNames.put("Z", "FOF");
        fundTypeNames.put("U", "黄金基金");
        fundTypeNames.put("Y", "债券固定收益");

        treasureTypeNames.put("H", "活期宝");
        treasureTypeNames.put("D", "定期宝");
        treasureTypeNames.put("Z", "指数宝");
        treasureTypeNames.put("P", "私募宝");
        treasureTypeNames.put("N", "新发产品");
        treasureTypeNames.put("E", "场内基金");
        treasureTypeNames.put("F", "分级基金");

        hkFundTypeNames.put("F", "基金");
        hkFundTypeNames.put("G", "高端理财");
        hkFundTypeNames.put("H", "香港基金");
        hkFundTypeNames.put("I", "保险产品");
    }

    /**
     * Splits a code such as "H_B,C_X" on underscores. A first segment containing H adds "HK", and
     * each comma-separated second-segment letter is looked up, giving ["HK", "债券型", "货币型"]. Later
     * segments are ignored, and empty or null input gives an empty array.
     */
    public String[] splitFundTypes(String fundTypes) {
        if (TextUtils.isEmpty(fundTypes))
            return new String[0];

        ArrayList<String> al = new ArrayList<>();
        // String.split drops trailing empty strings, so "H_" yields one segment and the
        // second-segment step is skipped.
        String[] codes = fundTypes.split("_");
        int length = codes.length;
        StringBuilder sbCodes = new StringBuilder();
        for (String code : codes) {
            sbCodes.append(code).append("|");
        }

        // 产品一级属性
        if (length >= 1 && codes[0] != null) {
            if (codes[0].contains("H"))
                al.add("HK");
        }

        // 二级属性
        if (length >= 2 && codes[1] != null && codes[1].length() > 0) {
            String[] secondSegmentCodes = codes[1].split(",");
            int secondSegmentCodeCount = secondSegmentCodes.length;
            for (int i = 0; i < secondSegmentCodeCount; i++) {
                String code = secondSegmentCodes[i];
                // A letter absent from fundTypeNames makes Hashtable.get return null, which is
                // added to the result as a null element.
                al.add(fundTypeNames.get(code));
            }
        }
        return al.toArray(new String[al.size()]);
    }

    /********************************************* 分割线-通用判断函数 *********************************************/
    /********************************************* 分割线 *******************************************************/
    /********************************************* 分割线 *********************************************************/

    /**
     * 判断基金是否是高端理财的基金
     */
    public boolean isHighEndWealthFund(Fund fund) {
        // The whole string must match, so a G must be followed by at least two underscores. For a
        // three-segment code this means the first segment holds G: "G_A_X" matches and "A_G_X"
        // fails. A null code gives false, but fund itself must not be null.
        return fund.getmFundTypeCode() == null ? false : Pattern.matches(".*G.*_.*_.*", fund.getmFundTypeCode());
    }

    /**
     * 判断基金是否是高端理财的基金
     */
    public boolean isHighEndWealthCode(String fundType) {
        // Same pattern as isHighEndWealthFund with no null guard; Pattern.matches throws
        // NullPointerException for a null fundType.
        return Pattern.matches(".*G.*_.*_.*", fundType);
    }

    /**
     * 判断基金是否是高端理财的基金
     */
    public boolean isHighEndWealthUser(Context context, String fundCode) {
        // The type code is looked up by fund code through FundUserManager; no stored code gives
        // false.
        String type = FundUserManager.getFundTypeCode(context, fundCode);
        return type == null ? false : isHighEndWealthCode(type);
    }

    /**
     * 判断基金是否是高端固收类的基金
     */
    public boolean isHighEndFixedIncomeFund(Fund fund) {
        // Also requires an A between the first and second underscore, so "G_A_X" matches and
        // "G_B_X" does not.
        return fund.getmFundTypeCode() == null ? false : Pattern.matches(".*G.*_.*A.*_.*", fund.getmFundTypeCode());
    }

    /**
     * 判断基金是否是高端固收类的基金
     */
    public boolean isHighEndFixedIncomeCode(String fundType) {
        // No null guard here, unlike the Fund variant.
        return Pattern.matches(".*G.*_.*A.*_.*", fundType);
    }

    /**
     * 判断基金是否是高端浮动类的基金
     */
    public boolean isHighEndFloatingIncomeFund(Fund fund) {
        // Like the fixed-income check, with V in place of A.
        return fund.getmFundTypeCode() == null ? false : Pattern.matches(".*G.*_.*V.*_.*", fund.getmFundTypeCode());
    }

    /**
     * 判断基金是否是高端浮动类的基金
     */
    public boolean isHighEndFloatingIncomeCode(String fundType) {
        return Pattern.matches(".*G.*_.*V.*_.*", fundType);
    }

    /**
     * 判断基金是否是高端分级/杠杆类的基金
     */
    public boolean isHighEndTieredFund(Fund fund) {
        // Requires the letters J and G side by side in the second segment, so "G_JG_X" matches but
        // "G_J,G_X" does not.
        return fund.getmFundTypeCode() == null ? false : Pattern.matches(".*G.*_.*JG.*_.*", fund.getmFundTypeCode());
    }

    /**
     * 判断基金是否是高端分级/杠杆类的基金
     */
    public boolean isHighEndTieredCode(String fundType) {
        return Pattern.matches(".*G.*_.*JG.*_.*", fundType);
    }

    /**
     * 判断基金是否是高端W类的基金
     */
    public boolean isHighEndWUser(Context context, String fundCode) {
        String type = FundUserManager.getFundTypeCode(context, fundCode);
        // Same shape as the other high-end checks, testing W in the second segment.
        return type == null ? false : Pattern.matches(".*G.*_.*W.*_.*", type);
    }

    /**
     * 判断基金是否是高端收益凭证的基金
     */
    public boolean isHighEndIncomeCertUser(Context context, String fundCode) {
        String type = FundUserManager.getFundTypeCode(context, fundCode);
        return type == null ? false : Pattern.matches(".*G.*_.*K.*_.*", type);
    }

    /**
     * 判断是否是高端收益凭证
     */
    public boolean isHighEndIncomeCertCode(String type) {
        return type == null ? false : Pattern.matches(".*G.*_.*K.*_.*", type);
    }

    /**
     * 判断类型码第三段是否含H
     */
    public boolean isThirdSegmentHUser(Context context, String fundCode) {
        String type = FundUserManager.getFundTypeCode(context, fundCode);
        // H must come after two underscores, e.g. "A_B_H". With more segments, any segment from
        // the third on counts.
        return type == null ? false : Pattern.matches(".*_.*_.*H.*", type);
    }

    /**
     * 判断类型码第三段是否含H
     */
    public boolean isThirdSegmentHCode(String type) {
        return type == null ? false : Pattern.matches(".*_.*_.*H.*", type);
    }

    /**
     * 判断是否是新发产品
     */
    public boolean isThirdSegmentNUser(Context context, String fundCode) {
        String type = FundUserManager.getFundTypeCode(context, fundCode);
        return isThirdSegmentNCode(type);
    }

    /**
     * 判断是否是新发产品
     */
    public boolean isThirdSegmentNCode(String type) {
        // N must follow two underscores, so "A_B_N" matches and "N_B_C" does not.
        return type == null ? false : Pattern.matches(".*_.*_.*N.*", type);
    }

    public boolean isFirstSegmentHFund(Fund fund) {
        // H must come before two later underscores: true for "H_B_C", false for "A_H_C".
        return fund.getmFundTypeCode() == null ? false : Pattern.matches(".*H.*_.*_.*", fund.getmFundTypeCode());
    }

    public boolean isFirstSegmentHUser(Context context, String fundCode) {
        // Takes the type code from StockQueryHelper.getFundCodeBase rather than FundUserManager,
        // wrapping it in a temporary Fund so the null guard in isFirstSegmentHFund applies.
        StockQueryHelper sh = StockQueryHelper.getInstance(context);
        Fund fund = new Fund();
        fund.setmFundTypeCode(sh.getFundCodeBase(fundCode));
        return FundTypeChecker.getInstance().isFirstSegmentHFund(fund);
    }

    /**
     * 判断查询到的首个基金类型码首段是否含H
     */
    public boolean isFirstSegmentHInFundList(Context context, String fundCode) {
        StockQueryHelper sh = StockQueryHelper.getInstance(context);

        // Queries Normal code-type funds for fundCode and checks the type code of the first
        // result; a null or empty result gives false.
        ArrayList<Fund> arrfund = sh.queryFundsByType(Fund.CodeType.Normal, fundCode, 1);
        if (arrfund != null && arrfund.size() > 0) {
            Fund fund = sh.queryFundsByType(Fund.CodeType.Normal, fundCode, 1).get(0);
            return FundTypeChecker.getInstance().isFirstSegmentHFund(fund);
        } else {
            return false;
        }
    }

    public boolean isFirstSegmentHCode(String type) {
        // No null guard; a null type throws.
        return Pattern.matches(".*H.*_.*_.*", type);
    }

    /**
     * 判断是否是理财型/二段含F
     */
    public boolean isSecondSegmentFUser(Context context, String fundCode) {
        String type = FundUserManager.getFundTypeCode(context, fundCode);
        return isSecondSegmentFCode(type);
    }

    /**
     * 判断是否是理财型/二段含F
     */
    public boolean isSecondSegmentFCode(String type) {
        // F between the first two underscores, e.g. "A_F_X".
        return type == null ? false : Pattern.matches(".*_.*F.*_.*", type);
    }

    /**
     * 判断是否是货币型/二段含C
     */
    public boolean isSecondSegmentCUser(Context context, String fundCode) {
        String type = FundUserManager.getFundTypeCode(context, fundCode);
        return isSecondSegmentCCode(type);
    }

    /**
     * 判断是否是货币型/二段含C
     */
    public boolean isSecondSegmentCCode(String type) {
        return type == null ? false : Pattern.matches(".*_.*C.*_.*", type);
    }

    /**
     * 判断是否是高端收益凭证
     */
    public boolean isHighEndIncomeCertFundUser(Context context, String fundCode) {
        // Same pattern and lookup as isHighEndIncomeCertUser.
        String type = FundUserManager.getFundTypeCode(context, fundCode);
        return type == null ? false : Pattern.matches(".*G.*_.*K.*_.*", type);
    }

    /**
     * 判断是否是黄金基金
     */
    public boolean isSecondSegmentUCode(String type) {
        return type == null ? false : Pattern.matches(".*_.*U.*_.*", type);
    }

    /**
     * 判断是否是高端收益凭证的基金
     */
    public boolean isHighEndIncomeCertFund(Fund fund) {
        return fund.getmFundTypeCode() == null ? false : Pattern.matches(".*G.*_.*K.*_.*", fund.getmFundTypeCode());
    }

    /**
     * 封闭基金
     */
    public boolean isSecondSegmentPCode(String type) {
        // Same pattern as isSecondSegmentPType.
        return type == null ? false : Pattern.matches(".*_.*P.*_.*", type);
    }

    /**
     * 指数宝
     */
    public boolean isSecondSegmentZCode(String type) {
        return type == null ? false : Pattern.matches(".*_.*Z.*_.*", type);
    }

    /**
     * 场内基金
     */
    public boolean isThirdSegmentECode(String type) {
        return type == null ? false : Pattern.matches(".*_.*_.*E.*", type);
    }

    /**
     * 私募基金
     */
    public boolean isSecondSegmentPType(String type) {
        return type == null ? false : Pattern.matches(".*_.*P.*_.*", type);
    }

    /**
     * 分级基金
     */
    public boolean isThirdSegmentFCode(String type) {
        return type == null ? false : Pattern.matches(".*_.*_.*F.*", type);
    }

    /**
     * 根据二级类型，判断QDII，场内，指数
     */
    public boolean isSecondSegmentQetCode(String type) {
        // True when the second segment holds any of Q, E or T; each alternative is a separate
        // whole-string match.
        return type == null ? false : (Pattern.matches(".*_.*Q.*_.*", type) || Pattern.matches(".*_.*E.*_.*", type) || Pattern
                .matches(".*_.*T.*_.*", type));
    }

    /**
     * 根据二级类型，判断债券固定收益基金
     */
    public boolean isSecondSegmentYCode(String type) {
        return type == null ? false : Pattern.matches(".*_.*Y.*_.*", type);
    }

    /**
     * 根据二级类型，判断债券型基金
     */
    public boolean isSecondSegmentBdrmCode(String type) {
        // True when B, D, R or M appears in the second segment; a null type makes every clause
        // false.
        return (type != null && Pattern.matches(".*_.*B.*_.*", type)) || (type != null && Pattern.matches(".*_.*D.*_.*", type))
                || (type != null && Pattern.matches(".*_.*R.*_.*", type)) || (type != null && Pattern.matches(".*_.*M.*_.*", type)) ? true
                : false;
    }

    /**
     * 判断类型码第二段是否含G
     */
    public boolean isSecondSegmentGCode(String type) {
        return type == null ? false : Pattern.matches(".*_.*G.*_.*", type);
    }

    /**
     * 判断类型码第三段是否含G
     */
    public boolean isThirdSegmentGCode(String type) {
        return type == null ? false : Pattern.matches(".*_.*_.*G.*", type);
    }

    /**
     * 判断类型码第三段是否含I
     */
    public boolean isThirdSegmentICode(String type) {
        return type == null ? false : Pattern.matches(".*_.*_.*I.*", type);
    }

    public boolean isCategory100Or150(StockItem base) {
        // Compares the item's integer category; base must not be null.
        return base.getCategory() == 100 || base.getCategory() == 150 ? true : false;
    }

    public boolean isCategory200(StockItem base) {
        return base.getCategory() == 200 ? true : false;
    }

    public boolean isCategory500(StockItem base) {
        return base.getCategory() == 500 ? true : false;
    }

}
