/*
 * Maps a fund's risk code, stored in FundDatabase as the riskLevel field, to its Chinese display
 * name. The table is built on first use and maps the codes "0" to "4", from lowest to highest
 * risk. A 1-based index variant subtracts one before the lookup. Any code outside the table gives
 * null.
 */
package com.elveza.android.fund.util;

import android.content.Context;

import com.elveza.android.fund.util.tradeutil.FundDatabase;

import java.util.HashMap;

public class RiskLevel {
    private static HashMap<String, String> riskLevelNames;

    /**
     * Code strings "0" through "4" map to names ordered from low risk to high risk.
     */
    private static void initRiskLevelNames() {
        riskLevelNames = new HashMap<String, String>();
        riskLevelNames.put("0", "低风险");
        riskLevelNames.put("1", "中低风险");
        riskLevelNames.put("2", "中风险");
        riskLevelNames.put("3", "中高风险");
        riskLevelNames.put("4", "高风险");
    }

    public static String getRiskLevelText(Context context, String fundCode) {
        String riskLevel = FundDatabase.getFieldValue(context, fundCode, "riskLevel");
        String text = lookupRiskLevel(riskLevel);

        return text;
    }

    /**
     * Builds the table lazily on the first call; returns null for null or unknown codes.
     */
    public static String lookupRiskLevel(String riskLeveCode) {
        if (riskLevelNames == null) {
            initRiskLevelNames();
        }
        return riskLevelNames.get(riskLeveCode);
    }

    /**
     * @param riskLeveAdvice 风险等级序号，从1开始
     */
    public static String getRiskLevelByIndex(int riskLeveAdvice) {
        if (riskLevelNames == null) {
            initRiskLevelNames();
        }
        // Converts the 1-based index to the 0-based code, so 3 becomes "2"; indexes below 1 or
        // above 5 give null.
        return riskLevelNames.get(String.valueOf(riskLeveAdvice - 1));
    }
}
