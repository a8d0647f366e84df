/*
 * Holds hand-written JSON text shaped like fund-detail, account-group and account-list replies,
 * usable as sample input without a server. Keys are unquoted, which org.json's JSONObject
 * tolerates but strict JSON forbids. The small tip and nav entries end in a comma plus newline, so
 * writing them back to back gives a comma-separated array. Each array's last element uses a
 * variant with no trailing comma. On their own those fragments are not complete JSON documents and
 * only make sense inside the larger strings.
 */
package com.elveza.android.fund.util;

/**
 * The fields are static and not final, so they are set in textual order when the class loads and
 * any code may reassign them. groupAccountSample concatenates the tip and nav fragments declared
 * above it, and accountListSample concatenates groupAccountSample, so each composite must stay
 * below its parts. Example: ListProfit holds six nav entries, five ending in "},\n" and
 * navSampleNegOneEnd ending in "}\n", which gives exactly five separating commas.
 * accountListSample instead joins six copies of groupAccountSample with explicit ",\n" separators,
 * because that string has no trailing comma.
 */
public class SampleJsonData {

    /**
     * 基金详情为空的样例
     */
    public static String sampleFundDetailEmpty = "{\n" +
            "FundDerivativeTypeList: [\n" +
            "0\n" +
            "],\n" +
            "FundExplain: {\n" +
            "ExplainTitle: null,\n" +
            "ExplainIcon: null,\n" +
            "ExplainDesc: null,\n" +
            "CreateTime: null,\n" +
            "ExplainType: null,\n" +
            "Link: null\n" +
            "},\n" +
            "FundName: \"西部汇逸债券C\",\n" +
            "FundCode: \"675123\",\n" +
            "FundType: \"6\",\n" +
            "FundDerivativeType: \"0\",\n" +
            "FinancialType: \"\",\n" +
            "FundNav: \"1.0777\",\n" +
            "Navdate: \"09-18\",\n" +
            "UnitAccrual: \"0.0000\",\n" +
            "DailyRise: \"0.01\",\n" +
            "UnConfirmedBuyShare: \"0.00\",\n" +
            "Tips: [],\n" +
            "FdProfit: \"0.77\",\n" +
            "NoFormatFdProfit: 0.777,\n" +
            "YesOrTodayProfit: false,\n" +
            "NaturalDayProfit: \"15.77\",\n" +
            "NFNaturalDayProfit: \"15.77\",\n" +
            "TotalAmount: \"10.77\",\n" +
            "NoFormatTotalAmount: 10.777,\n" +
            "IncomeType: \"\",\n" +
            "ModelType: 2,\n" +
            "EnableSh: true,\n" +
            "EnableAppointment: false,\n" +
            "OnWayTransactionCount: 0,\n" +
            "Fortune: {\n" +
            "FundCompanyName: null,\n" +
            "FundCompanyLog: null,\n" +
            "FortuneDesc: null,\n" +
            "FortuneUrl: null\n" +
            "},\n" +
            "IsAutoContinue: true\n" +
            "}";

    /**
     * 单个基金详情的样例
     */
    public static String sampleFundDetailWithTips = "{\n" +
            "FundDerivativeTypeList: [\n" +
            "0\n" +
            "],\n" +
            "FundExplain: {\n" +
            "ExplainTitle: \"中国制造4月报\",\n" +
            "ExplainIcon: null,\n" +
            "ExplainDesc: null,\n" +
            "CreateTime: \"05-31\",\n" +
            "ExplainType: \"2\",\n" +
            "Link: null\n" +
            "},\n" +
            "FundName: \"西部汇逸债券C\",\n" +
            "FundCode: \"675123\",\n" +
            "FundType: \"6\",\n" +
            "FundDerivativeType: \"0\",\n" +
            "FinancialType: \"\",\n" +
            "FundNav: \"1.0777\",\n" +
            "Navdate: \"09-18\",\n" +
            "UnitAccrual: \"0.0000\",\n" +
            "DailyRise: \"0.01\",\n" +
            "UnConfirmedBuyShare: \"0.00\",\n" +
            "Tips: [\n" +
            "{\n" +
            "TipColour: \"#ff0000\",\n" +
            "TipContent: \"有产品解读\"\n" +
            "},\n" +
            "{\n" +
            "TipColour: \"#ff0000\",\n" +
            "TipContent: \"2笔交易待确认\"\n" +
            "},\n" +
            "{\n" +
            "TipColour: \"#ff0000\",\n" +
            "TipContent: \"有份额即将到期\"\n" +
            "}\n" +
            "],\n" +
            "FdProfit: \"0.77\",\n" +
            "NoFormatFdProfit: 0.777,\n" +
            "YesOrTodayProfit: false,\n" +
            "NaturalDayProfit: \"15.77\",\n" +
            "NFNaturalDayProfit: \"15.77\",\n" +
            "TotalAmount: \"10.77\",\n" +
            "NoFormatTotalAmount: 10.777,\n" +
            "IncomeType: \"\",\n" +
            "ModelType: 2,\n" +
            "EnableSh: true,\n" +
            "EnableAppointment: false,\n" +
            "OnWayTransactionCount: 1,\n" +
            "Fortune: {\n" +
            "FundCompanyName: \"华安基金\",\n" +
            "FundCompanyLog: null,\n" +
            "FortuneDesc: \"卡券卡用\",\n" +
            "FortuneUrl: null\n" +
            "},\n" +
            "IsAutoContinue: true\n" +
            "}";


    /**
     * 组合账户红色提醒样例
     */
    public static String colorGroupTipRed = "{\n" +
            "Color: \"#ff0000\",\n" +
            "GroupTypeName: \"2笔交易待确认\"\n" +
            "},\n";

    /**
     * 组合账户蓝色提醒样例
     */
    public static String colorGroupTipBlue = "{\n" +
            "Color: \"#52a2ff\",\n" +
            "GroupTypeName: \"养老计划\"\n" +
            "},\n";

    /**
     * 组合账户跑字样例
     */
    public static String colorGroupTipRun = "{\n" +
            "Color: \"#52a2ff\",\n" +
            "GroupTypeName: \"运作120天\"\n" +
            "}\n";

    /**
     * 一条为0的净值走势的样例
     */
    public static String navSampleZero = "{\n" +
            "Nav: \"0.0\",\n" +
            "NavDate: \"2018-10-06\"\n" +
            "},\n";

    /**
     * 一条为2.0的净值走势的样例
     */
    public static String navSampleTwo = "{\n" +
            "Nav: \"2.0\",\n" +
            "NavDate: \"2018-10-07\"\n" +
            "},\n";

    /**
     * 一条为-1的净值走势的样例
     */
    public static String navSampleNegOne = "{\n" +
            "Nav: \"-1.0\",\n" +
            "NavDate: \"2018-10-08\"\n" +
            "},\n";

    /**
     * 一条为3的净值走势的样例
     */
    public static String navSampleThree = "{\n" +
            "Nav: \"3.0\",\n" +
            "NavDate: \"2018-10-08\"\n" +
            "},\n";

    /**
     * 一条为1的净值走势的样例
     */
    public static String navSampleOne = "{\n" +
            "Nav: \"1.0\",\n" +
            "NavDate: \"2018-10-08\"\n" +
            "},\n";

    /**
     * 一条为-1的净值走势的样例（由于逗号处理要不一样，所以新建）
     */
    public static String navSampleNegOneEnd = "{\n" +
            "Nav: \"-1.0\",\n" +
            "NavDate: \"2018-10-08\"\n" +
            "}\n";

    /**
     * 组合账户的样例
     */
    public static String groupAccountSample = "{\n" +
            "SubAccountNo: \"10000012\",\n" +
            "Comment: \"1111\",\n" +
            "DayProfit: \"872.00\",\n" +
            "FundUpdating: true,\n" +
            "GroupName: \"增值性投资\",\n" +
            "GroupType: \"激进型组合\",\n" +
            "GroupTypes: [\n" +
            colorGroupTipRed +
            colorGroupTipBlue +
            colorGroupTipRun +
            "],\n" +
            "ListProfit: [\n" +
            navSampleZero +
            navSampleTwo +
            navSampleNegOne +
            navSampleThree +
            navSampleOne +
            navSampleNegOneEnd +
            "],\n" +
            "Score: \"75\",\n" +
            "ToOrYesDayProfit: true,\n" +
            "TotalAmount: \"748979.00\",\n" +
            "TotalProfit: \"148979.00\",\n" +
            "TotalProfitRate: \"16.67\"\n" +
            "}";

    /**
     * 账户列表数据
     */
    public static String accountListSample = "{\n" +
            "BaseAccountAmount: \"5000.00\",\n" +
            "ListGroup: [\n" +
            groupAccountSample + ",\n" +
            groupAccountSample + ",\n" +
            groupAccountSample + ",\n" +
            groupAccountSample + ",\n" +
            groupAccountSample + ",\n" +
            groupAccountSample + "\n" +
            "],\n" +
            "YesterDayProfit: \"2.20\"\n" +
            "}";

}
