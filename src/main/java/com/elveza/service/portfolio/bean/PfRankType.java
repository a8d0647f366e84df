/*
 * Names one portfolio ranking list and the request code used to fetch it. Shared static instances
 * cover simulated profit lists (each with a second code for the adjust-time ordering),
 * real-account lists, market hot lists and buy, sell and hold charts; rankOf maps any of their
 * codes back to the matching instance and falls back to VIRTUAL_TODAY for unknown ints. Parceling
 * writes only profitReqCode and CREATOR rebuilds through rankOf, so an instance crosses a Parcel
 * as the shared static object for that code, not as a field-by-field copy.
 */
package com.elveza.service.portfolio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.util.ContextUtil;
import com.elveza.service.portfolio.R;

public class PfRankType implements Parcelable {
    /**
     * These values are passed both as pfType and as rankType below: simulated lists pass
     * RANK_PROFIT as pfType, real-account lists pass RANK_SELECTED as pfType, and isReal tests
     * pfType == 1.
     */
    public static final int RANK_PROFIT = 0; // 收益排行，默认类型
    public static final int RANK_SELECTED = 1; // 精选组合排行
    public static final int RANK_MARKET_HOT = 2; // 市场热点排行

    /* 收益模拟排行start */
    public static final int CODE_VIRTUAL_TODAY = 164000;
    /**
     * The twelve simulated profit codes from 164000 to 164011 each have a partner in the
     * ADJUST_TIME block that is 20 higher (164001 and 164021, for example), and rankOf maps both
     * codes of a pair to the same instance.
     */
    public static final int CODE_VIRTUAL_DAY_5 = 164001;
    public static final int CODE_VIRTUAL_DAY_20 = 164002;
    public static final int CODE_VIRTUAL_DAY_60 = 164003;
    public static final int CODE_VIRTUAL_DAY_120 = 164004;
    public static final int CODE_VIRTUAL_DAY_250 = 164005;
    public static final int CODE_VIRTUAL_DAY_ALL = 164006;
    public static final int CODE_VIRTUAL_UP_STOP = 164007;
    public static final int CODE_VIRTUAL_NEW_HIGH = 164008;
    public static final int CODE_VIRTUAL_SHORT_LINE = 164009;
    public static final int CODE_VIRTUAL_STABLE = 164010;
    public static final int CODE_VIRTUAL_WIN = 164011;
    /**
     * These are stored as adjustReqCode of the matching VIRTUAL_* instance, and getCode returns
     * them only when isDefaultReqProfit is false.
     */
    public static final int CODE_VIRTUAL_TODAY_ADJUST_TIME = 164020; // 按调仓时间排序，今日收益模拟榜单
    public static final int CODE_VIRTUAL_DAY_5_ADJUST_TIME = 164021; // 按调仓时间排序，5日收益模拟榜单
    public static final int CODE_VIRTUAL_DAY_20_ADJUST_TIME = 164022; // 按调仓时间排序，20日收益模拟榜单
    public static final int CODE_VIRTUAL_DAY_60_ADJUST_TIME = 164023; // 按调仓时间排序，60日收益模拟榜单
    public static final int CODE_VIRTUAL_DAY_120_ADJUST_TIME = 164024; // 按调仓时间排序，120日收益模拟榜单
    public static final int CODE_VIRTUAL_DAY_250_ADJUST_TIME = 164025; // 按调仓时间排序，250日收益模拟榜单
    public static final int CODE_VIRTUAL_DAY_ALL_ADJUST_TIME = 164026; // 按调仓时间排序，总收益榜单
    public static final int CODE_VIRTUAL_UP_STOP_ADJUST_TIME = 164027; // 按调仓时间排序，抓涨停
    public static final int CODE_VIRTUAL_NEW_HIGH_ADJUST_TIME = 164028; // 按调仓时间排序，新高
    public static final int CODE_VIRTUAL_SHORT_LINE_ADJUST_TIME = 164029; // 按调仓时间排序，短线
    public static final int CODE_VIRTUAL_STABLE_ADJUST_TIME = 164030; // 按调仓时间排序，稳健
    public static final int CODE_VIRTUAL_WIN_ADJUST_TIME = 164031; // 按调仓时间排序，常胜

    /* 收益模拟排行end */

    /* 市场热点排行start */
    public static final int CODE_MARKET_HOT_TODAY = 1000600;
    /**
     * Market hot codes map one-to-one in rankOf and have no adjust-time partner, so their
     * instances keep adjustReqCode 0.
     */
    public static final int CODE_MARKET_HOT_DAY_5 = 1000800;
    public static final int CODE_MARKET_HOT_DAY_20 = 1000900;
    /* 市场热点排行end */

    /* 实盘收益排行start */
    public static final int CODE_REAL_TODAY = 10005;
    public static final int CODE_REAL_DAY_5 = 10000;
    public static final int CODE_REAL_DAY_20 = 10001;
    public static final int CODE_REAL_DAY_250 = 10003;
    public static final int CODE_REAL_DAY_ALL = 10004;
    /* 实盘收益排行end */


    public static final int CODE_MASTER_OPERATE = 164032;

    public static final int CODE_HOME_PF_RANK = 164099;

    /**
     * Each chart code maps to one CHARTS_* instance in rankOf; those instances carry a string
     * resource as their rule id, so getCalculateRule returns text for them.
     */
    public static final int CODE_CHARTS_HOUR_BUY = 164100; // 组合1小时买入榜
    public static final int CODE_CHARTS_DAY_BUY = 164101; // 组合1天买入榜
    public static final int CODE_CHARTS_WEEK_BUY = 164102; // 组合1周买入榜
    public static final int CODE_CHARTS_HOUR_SELL = 164103; // 组合1小时卖出榜
    public static final int CODE_CHARTS_DAY_SELL = 164104; // 组合1天卖出榜
    public static final int CODE_CHARTS_WEEK_SELL = 164105; // 组合1周卖出榜
    public static final int CODE_CHARTS_HOLD = 164106; // 组合持仓榜

    /**
     * All simulated profit instances use the full constructor with isDefaultRankProfit true, so
     * getCode returns the plain profit code: VIRTUAL_TODAY gives 164000, not 164020.
     */
    public static final PfRankType VIRTUAL_TODAY = new PfRankType(CODE_VIRTUAL_TODAY, CODE_VIRTUAL_TODAY_ADJUST_TIME,
            true, "今日收益榜", RANK_PROFIT, RANK_PROFIT, R.string.pf_rank_today_profit_rule);
    public static final PfRankType VIRTUAL_DAY_5 = new PfRankType(CODE_VIRTUAL_DAY_5, CODE_VIRTUAL_DAY_5_ADJUST_TIME,
            true, "5日收益榜", RANK_PROFIT, RANK_PROFIT, R.string.pf_rank_5_day_profit_rule);
    public static final PfRankType VIRTUAL_DAY_20 = new PfRankType(CODE_VIRTUAL_DAY_20,
            CODE_VIRTUAL_DAY_20_ADJUST_TIME, true, "20日收益榜", RANK_PROFIT, RANK_PROFIT,
            R.string.pf_rank_20_day_profit_rule);
    public static final PfRankType VIRTUAL_DAY_60 = new PfRankType(CODE_VIRTUAL_DAY_60,
            CODE_VIRTUAL_DAY_60_ADJUST_TIME, true, "60日收益榜", RANK_PROFIT, RANK_PROFIT,
            R.string.pf_rank_60_day_profit_rule);
    public static final PfRankType VIRTUAL_DAY_120 = new PfRankType(CODE_VIRTUAL_DAY_120,
            CODE_VIRTUAL_DAY_120_ADJUST_TIME, true, "120日收益榜", RANK_PROFIT, RANK_PROFIT,
            R.string.pf_rank_120_day_profit_rule);
    public static final PfRankType VIRTUAL_DAY_250 = new PfRankType(CODE_VIRTUAL_DAY_250,
            CODE_VIRTUAL_DAY_250_ADJUST_TIME, true, "250日收益榜", RANK_PROFIT, RANK_PROFIT,
            R.string.pf_rank_250_day_profit_rule);
    public static final PfRankType VIRTUAL_DAY_ALL = new PfRankType(CODE_VIRTUAL_DAY_ALL,
            CODE_VIRTUAL_DAY_ALL_ADJUST_TIME, true, "总收益榜", RANK_PROFIT, RANK_PROFIT,
            R.string.pf_rank_all_profit_rule);
    /**
     * These selection lists share pfType RANK_PROFIT with the profit lists above but pass rankType
     * RANK_SELECTED, which is what getRankType tells apart.
     */
    public static final PfRankType VIRTUAL_UP_STOP = new PfRankType(CODE_VIRTUAL_UP_STOP,
            CODE_VIRTUAL_UP_STOP_ADJUST_TIME, true, "抓涨停组合榜", RANK_PROFIT, RANK_SELECTED,
            R.string.pf_rank_up_stop_rule);
    public static final PfRankType VIRTUAL_NEW_HIGH = new PfRankType(CODE_VIRTUAL_NEW_HIGH,
            CODE_VIRTUAL_NEW_HIGH_ADJUST_TIME, true, "创新高组合榜", RANK_PROFIT,
            RANK_SELECTED, R.string.pf_rank_new_high_rule);
    public static final PfRankType VIRTUAL_SHORT_LINE = new PfRankType(CODE_VIRTUAL_SHORT_LINE,
            CODE_VIRTUAL_SHORT_LINE_ADJUST_TIME, true, "短线组合榜", RANK_PROFIT,
            RANK_SELECTED, R.string.pf_rank_short_line_rule);
    public static final PfRankType VIRTUAL_STABLE = new PfRankType(CODE_VIRTUAL_STABLE, CODE_VIRTUAL_STABLE_ADJUST_TIME,
            true, "稳健组合榜", RANK_PROFIT, RANK_SELECTED, R.string.pf_rank_stable_rule);
    public static final PfRankType VIRTUAL_WIN = new PfRankType(CODE_VIRTUAL_WIN, CODE_VIRTUAL_WIN_ADJUST_TIME, true,
            "常胜组合榜", RANK_PROFIT, RANK_SELECTED, R.string.pf_rank_win_rule);
    /**
     * Built with the three-argument constructor: pfType becomes RANK_SELECTED, which is 1, so
     * isReal returns true; rankType stays RANK_PROFIT and the rule id stays 0, so getCalculateRule
     * returns null.
     */
    public static final PfRankType REAL_TODAY = new PfRankType(CODE_REAL_TODAY, "实盘今日收益榜", RANK_SELECTED);
    public static final PfRankType REAL_DAY_5 = new PfRankType(CODE_REAL_DAY_5, "实盘5日收益榜", RANK_SELECTED);
    public static final PfRankType REAL_DAY_20 = new PfRankType(CODE_REAL_DAY_20, "实盘20日收益榜", RANK_SELECTED);
    public static final PfRankType REAL_DAY_250 = new PfRankType(CODE_REAL_DAY_250, "实盘250日收益榜", RANK_SELECTED);
    public static final PfRankType REAL_DAY_ALL = new PfRankType(CODE_REAL_DAY_ALL, "实盘总收益榜", RANK_SELECTED);

    /**
     * Market hot instances get rankType RANK_MARKET_HOT and pfType 0, so isReal is false and no
     * rule text is available.
     */
    public static final PfRankType MARKET_HOT_TODAY = new PfRankType(CODE_MARKET_HOT_TODAY, "当日热点", RANK_PROFIT,
            RANK_MARKET_HOT);
    public static final PfRankType MARKET_HOT_DAY_5 = new PfRankType(CODE_MARKET_HOT_DAY_5, "5日热点", RANK_PROFIT,
            RANK_MARKET_HOT);
    public static final PfRankType MARKET_HOT_DAY_20 = new PfRankType(CODE_MARKET_HOT_DAY_20, "20日热点", RANK_PROFIT,
            RANK_MARKET_HOT);

    // 组合榜单
    // 组合1小时买入榜
    public static final PfRankType CHARTS_HOUR_BUY = new PfRankType(CODE_CHARTS_HOUR_BUY, R.string.pf_charts_hour_buy, "组合1小时买入榜");
    // 组合1天买入榜
    public static final PfRankType CHARTS_DAY_BUY = new PfRankType(CODE_CHARTS_DAY_BUY, R.string.pf_charts_day_buy, "组合1天买入榜");
    // 组合1周买入榜
    public static final PfRankType CHARTS_WEEK_BUY = new PfRankType(CODE_CHARTS_WEEK_BUY, R.string.pf_charts_week_buy, "组合1周买入榜");
    // 组合1小时卖出榜
    public static final PfRankType CHARTS_HOUR_SELL = new PfRankType(CODE_CHARTS_HOUR_SELL, R.string.pf_charts_hour_sell, "组合1小时卖出榜");
    // 组合1天卖出榜
    public static final PfRankType CHARTS_DAY_SELL = new PfRankType(CODE_CHARTS_DAY_SELL, R.string.pf_charts_day_sell, "组合1天卖出榜");
    // 组合1周卖出榜
    public static final PfRankType CHARTS_WEEK_SELL = new PfRankType(CODE_CHARTS_WEEK_SELL, R.string.pf_charts_week_sell, "组合1周卖出榜");
    // 组合持仓榜
    public static final PfRankType CHARTS_HOLD = new PfRankType(CODE_CHARTS_HOLD, R.string.pf_charts_hold, "组合持仓榜");

    /**
     * 收益
     */
    private int profitReqCode;

    /**
     * 调整
     */
    private int adjustReqCode;
    private String name;
    /**
     * Field initializers run before each constructor body, so the shorter constructors keep these
     * defaults along with adjustReqCode 0.
     */
    private boolean isDefaultReqProfit = true; // 默认使用收益profitReqCode
    private int pfType = -1; // 默认未指定组合类型
    private int calculateRuleResId = 0; // 默认无规则
    private int rankType = RANK_PROFIT; // 默认使用收益模拟排行榜

    /**
     * Sets every field; it is the only constructor that sets adjustReqCode or isDefaultReqProfit,
     * and so the only way to make getCode return the adjust code.
     */
    public PfRankType(int reqCodeProfit, int reqCodeAdjust, boolean isDefaultRankProfit, String rankTypeName,
            int pfType, int rankType, int calculateRuleResId) {
        this.profitReqCode = reqCodeProfit;
        this.adjustReqCode = reqCodeAdjust;
        this.name = rankTypeName;
        this.pfType = pfType;
        this.rankType = rankType;
        this.isDefaultReqProfit = isDefaultRankProfit;
        this.calculateRuleResId = calculateRuleResId;
    }

    /**
     * Leaves pfType -1, so isReal is false, and rule id 0, so getCalculateRule returns null.
     */
    public PfRankType(int reqCode, String rankTypeName) {
        profitReqCode = reqCode;
        name = rankTypeName;
    }

    /**
     * The rule resource id comes before the name here, unlike the other short constructors; the
     * CHARTS_* instances use this form and keep pfType -1.
     */
    public PfRankType(int reqCode, int ruleResId, String rankTypeName) {
        profitReqCode = reqCode;
        name = rankTypeName;
        calculateRuleResId = ruleResId;
    }

    public PfRankType(int reqCode, String rankTypeName, int pfType) {
        profitReqCode = reqCode;
        name = rankTypeName;
        this.pfType = pfType;
    }

    public PfRankType(int reqCode, String rankTypeName, int pfType, int rankType) {
        profitReqCode = reqCode;
        name = rankTypeName;
        this.pfType = pfType;
        this.rankType = rankType;
    }

    /**
     * Same as the four-argument form plus a rule resource id; no static instance in this class
     * uses it.
     */
    public PfRankType(int reqCode, String rankTypeName, int pfType, int rankType, int calculateRuleResId) {
        profitReqCode = reqCode;
        name = rankTypeName;
        this.pfType = pfType;
        this.rankType = rankType;
        this.calculateRuleResId = calculateRuleResId;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        // Every static instance here keeps isDefaultReqProfit true, so each returns its profit
        // code; VIRTUAL_DAY_5 gives 164001.
        return isDefaultReqProfit ? profitReqCode : adjustReqCode;
    }

    public int getProfitReqCode() {
        return profitReqCode;
    }

    public int getAdjustReqCode() {
        return adjustReqCode;
    }

    public boolean isDefaultReqProfit() {
        return isDefaultReqProfit;
    }

    public int getPfType() {
        return pfType;
    }

    public boolean isReal() {
        // REAL_* instances reach 1 through RANK_SELECTED; VIRTUAL_* and MARKET_HOT_* instances
        // hold 0 and CHARTS_* instances hold -1.
        return this.pfType == 1;
    }

    public int getRankType() {
        return rankType;
    }

    public String getCalculateRule() {
        // Resolves calculateRuleResId through the app context; any exception, such as a failed
        // lookup for id 0 or a null context, is dropped and null is returned, so callers must
        // handle null.
        String rule = null;
        try {
            rule = ContextUtil.getContext().getResources().getString(calculateRuleResId);
        } catch (Exception e) {

        }
        return rule;
    }

    public static PfRankType rankOf(String id) {
        // Parses the string as a decimal int and defers to rankOf(int); unlike that overload it
        // can return null, when id is null or not a number. "164021" gives VIRTUAL_DAY_5, "abc"
        // gives null and "7" gives VIRTUAL_TODAY.
        PfRankType rankType = null;
        try {
            rankType = rankOf(Integer.parseInt(id));
        } catch (Exception e) {

        }
        return rankType;
    }

    public static PfRankType rankOf(int id) {
        // Never returns null: both codes of each simulated pair lead to one shared instance, other
        // known codes map one-to-one, and any other int falls through to VIRTUAL_TODAY. Because
        // the instances are shared, two lookups of the same code return the same object.
        PfRankType pfRankType;
        switch (id) {
            case CODE_VIRTUAL_TODAY:
            case CODE_VIRTUAL_TODAY_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_TODAY;
                break;
            case CODE_VIRTUAL_DAY_5:
            case CODE_VIRTUAL_DAY_5_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_DAY_5;
                break;
            case CODE_VIRTUAL_DAY_20:
            case CODE_VIRTUAL_DAY_20_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_DAY_20;
                break;
            case CODE_VIRTUAL_DAY_60:
            case CODE_VIRTUAL_DAY_60_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_DAY_60;
                break;
            case CODE_VIRTUAL_DAY_120:
            case CODE_VIRTUAL_DAY_120_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_DAY_120;
                break;
            case CODE_VIRTUAL_DAY_250:
            case CODE_VIRTUAL_DAY_250_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_DAY_250;
                break;
            case CODE_VIRTUAL_DAY_ALL:
            case CODE_VIRTUAL_DAY_ALL_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_DAY_ALL;
                break;
            case CODE_VIRTUAL_UP_STOP:
            case CODE_VIRTUAL_UP_STOP_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_UP_STOP;
                break;
            case CODE_VIRTUAL_NEW_HIGH:
            case CODE_VIRTUAL_NEW_HIGH_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_NEW_HIGH;
                break;
            case CODE_VIRTUAL_SHORT_LINE:
            case CODE_VIRTUAL_SHORT_LINE_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_SHORT_LINE;
                break;
            case CODE_VIRTUAL_STABLE:
            case CODE_VIRTUAL_STABLE_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_STABLE;
                break;
            case CODE_VIRTUAL_WIN:
            case CODE_VIRTUAL_WIN_ADJUST_TIME:
                pfRankType = PfRankType.VIRTUAL_WIN;
                break;
            case CODE_MARKET_HOT_TODAY:
                pfRankType = PfRankType.MARKET_HOT_TODAY;
                break;
            case CODE_MARKET_HOT_DAY_5:
                pfRankType = PfRankType.MARKET_HOT_DAY_5;
                break;
            case CODE_MARKET_HOT_DAY_20:
                pfRankType = PfRankType.MARKET_HOT_DAY_20;
                break;
            case CODE_REAL_TODAY:
                pfRankType = PfRankType.REAL_TODAY;
                break;
            case CODE_REAL_DAY_5:
                pfRankType = PfRankType.REAL_DAY_5;
                break;
            case CODE_REAL_DAY_20:
                pfRankType = PfRankType.REAL_DAY_20;
                break;
            case CODE_REAL_DAY_250:
                pfRankType = PfRankType.REAL_DAY_250;
                break;
            case CODE_REAL_DAY_ALL:
                pfRankType = PfRankType.REAL_DAY_ALL;
                break;
            case CODE_CHARTS_HOUR_BUY:
                pfRankType = PfRankType.CHARTS_HOUR_BUY;
                break;
            case CODE_CHARTS_DAY_BUY:
                pfRankType = PfRankType.CHARTS_DAY_BUY;
                break;
            case CODE_CHARTS_WEEK_BUY:
                pfRankType = PfRankType.CHARTS_WEEK_BUY;
                break;
            case CODE_CHARTS_HOUR_SELL:
                pfRankType = PfRankType.CHARTS_HOUR_SELL;
                break;
            case CODE_CHARTS_DAY_SELL:
                pfRankType = PfRankType.CHARTS_DAY_SELL;
                break;
            case CODE_CHARTS_WEEK_SELL:
                pfRankType = PfRankType.CHARTS_WEEK_SELL;
                break;
            case CODE_CHARTS_HOLD:
                pfRankType = PfRankType.CHARTS_HOLD;
                break;
            default:
                // Unknown codes, including CODE_MASTER_OPERATE, CODE_HOME_PF_RANK and 0, become
                // VIRTUAL_TODAY rather than null.
                pfRankType = PfRankType.VIRTUAL_TODAY;
                break;
        }
        return pfRankType;
    }

    public static final Creator<PfRankType> CREATOR = new Creator<PfRankType>() {
        @Override
        public PfRankType createFromParcel(Parcel source) {
            // Reads the single int that writeToParcel wrote and returns the static instance for
            // it, so fields of a custom-built instance (name, pfType, rule, adjust code) are not
            // restored; a custom code such as 12345 comes back as VIRTUAL_TODAY.
            return PfRankType.rankOf(source.readInt());
        }

        @Override
        public PfRankType[] newArray(int size) {
            return new PfRankType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly the one int that createFromParcel reads, and the two must stay in step;
        // one int is enough for every static instance because rankOf maps each instance's profit
        // code back to that same instance.
        dest.writeInt(profitReqCode);
    }
}
