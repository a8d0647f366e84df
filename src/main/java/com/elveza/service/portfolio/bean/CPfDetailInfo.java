/*
 * Holds the detail record of one portfolio as strings: owner identifiers, name and text content,
 * net value, returns and outperformance over several day windows, rankings, deal counts, and
 * verification and contest data. Callers read values through getters, and isFollow is the only
 * field this class can change, through setFollow. A few methods turn raw strings into decisions:
 * isUserVIP and isEnterpriseV test exact string values, isSelfPf compares the owner id with the
 * logged-in account, and getMatchFlag parses the stage string into an int with -1 as fallback.
 */
package com.elveza.service.portfolio.bean;

import com.elveza.account.AccountManager;

public class CPfDetailInfo {
    /**
     * Same values as the constants of the same names in PfInfo, 1 and 2.
     */
    public static final int FLAG_SELECT = 1;
    public static final int FLAG_FINALS = 2;

    /**
     * All data fields are Strings, numbers included, so any arithmetic on rates, counts or
     * rankings needs the caller to parse them first; no method in this class assigns any of them.
     */
    private String userid; // 用户ID
    private String zjzh; // 资金账号
    private String zuheName; // 组合名称
    private String title; // 标题
    private String picurl; // 图片
    private String content; // 内容
    private String linkurl; // url
    private String comment; // 用户描述
    private String JZ; // 组合净值
    private String rate; // 成立以来收益率
    private String rateDay; // 日收益
    private String rate5Day; // 5日
    private String rate20Day; // 20日
    private String rate60Day; // 60日
    private String rate250Day; // 250日
    private String dealWinCnt; // 获胜次数
    private String dealfailCnt; // 失败次数
    private String indexCode; // 成立以来指数代码
    private String dealRate; // 获胜率
    private String rateMaxStk; // 个股最大收益
    private String rateMaxStkName; // 个股最大收益股票名称
    private String rateMaxStkCode; // 个股最大收益股票代码
    private String uidNick; // 服务端返回的用户昵称
    private String concernCnt; // 关注数量
    private String khqz; // 客户权重
    private String visitors; // 浏览量
    private String uidComment; // 用户描述
    private String ranking; // 收益模拟组合总排名
    private String rankingDay; // 日排名
    private String ranking5Day; // 5日排名
    private String portfRat; // 超越比例
    private String rateDayDP; // 日超越
    private String rate5DayDP; // 5日超越
    private String rate20DayDP; // 20日超越
    private String rate60DayDP; // 60日超越
    private String rate250DayDP; // 250日超越
    private String rateDP; // 成立以来超越
    private String isHisFlag; // 是否历史组合
    private String updateDate; // 最后交易时间
    private String vFlag; // 是否大V, True/true=大V
    private String vType; // 大V类型, 303=企业
    private String vTypeStatus; // 大V认证状态
    private String stage;
    private String matchName; // 赛事名称
    private String matchYear;
    private String matchMonth;
    private String IsCurSeason; // 是否本期赛事
    private String winTrialMoney;
    private String prtitnMoney;
    private String lotteryDrawCount; // 抽奖次数
    private String drawLotteryMoney;
    private String LotteryHunthFlag;
    private String market; // 对应的市场

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    /**
     * The only mutable state in the class, read by isFollow and written by setFollow; it is false
     * until setFollow is called.
     */
    private boolean isFollow;

    public String getUserid() {
        return userid;
    }

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public String getComment() {
        return comment;
    }

    // 是否大V用户
    public boolean isUserVIP() {
        // Exact, case-sensitive match on two spellings: "True" and "true" give true, while "TRUE",
        // "1" or a null vFlag give false.
        return "True".equals(vFlag) || "true".equals(vFlag);
    }

    // 是否企业认证
    public boolean isEnterpriseV() {
        // The literal is the receiver of equals, so a null vType returns false instead of
        // throwing; a padded value such as " 303" also returns false.
        return "303".equals(vType);
    }

    public String getVTypeStatus() {
        return vTypeStatus;
    }

    public String getConcernCnt() {
        return concernCnt;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getJZ() {
        return JZ;
    }

    public String getRate() {
        return rate;
    }

    public String getRateDay() {
        return rateDay;
    }

    public String getRate5Day() {
        return rate5Day;
    }

    public String getRate20Day() {
        return rate20Day;
    }

    public String getRate60Day() {
        return rate60Day;
    }

    public String getRate250Day() {
        return rate250Day;
    }

    public String getDealWinCnt() {
        return dealWinCnt;
    }

    public String getDealfailCnt() {
        return dealfailCnt;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getDealRate() {
        return dealRate;
    }

    public String getRateMaxStk() {
        return rateMaxStk;
    }

    public String getRateMaxStkName() {
        return rateMaxStkName;
    }

    public String getRateMaxStkCode() {
        return rateMaxStkCode;
    }

    public String getUidComment() {
        return uidComment;
    }

    public String getRanking() {
        return ranking;
    }

    public String getRankingDay() {
        return rankingDay;
    }

    public String getRanking5Day() {
        return ranking5Day;
    }

    public String getPortfRat() {
        return portfRat;
    }

    public String getRateDayDP() {
        return rateDayDP;
    }

    public String getRate5DayDP() {
        return rate5DayDP;
    }

    public String getRate20DayDP() {
        return rate20DayDP;
    }

    public String getRate60DayDP() {
        return rate60DayDP;
    }

    public String getRate250DayDP() {
        return rate250DayDP;
    }

    public String getRateDP() {
        return rateDP;
    }

    public String getIsHisFlag() {
        return isHisFlag;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getWinTrialMoney() {
        return winTrialMoney;
    }

    public String getPrtitnMoney() {
        return prtitnMoney;
    }

    public String getLotteryDrawCount() {
        return lotteryDrawCount;
    }

    public String getDrawLotteryMoney() {
        return drawLotteryMoney;
    }

    public String getLotteryHunthFlag() {
        return LotteryHunthFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getContent() {
        return content;
    }

    public String getVisitors() {
        return visitors;
    }

    /**
     * Declared after the getters but read only by getStartDate.
     */
    private String startDate; // 起始日期

    public boolean isSelfPf() {
        // True only when the logged-in account's UID equals userid; the call dereferences the
        // static AccountManager.user and the UID it returns, so both must be non-null when this
        // runs.
        return AccountManager.user.getUID().equals(userid);
    }

    public int getMatchFlag() {
        // Starts at -1 so that a null, empty or non-numeric stage (for example "a" or "1.0")
        // leaves -1 after parseInt throws and the exception is dropped; "2" returns 2.
        int result = -1;
        try {
            result = Integer.parseInt(stage);
        } catch (Exception igonre) {

        }
        return result;
    }

    public String getMatchName() {
        return matchName;
    }
}
