/*
 * Maps integer info-type codes from the message flow to yes/no predicates and to a short Chinese
 * label. Each predicate is a plain equality test on one or more constants. label runs a fixed
 * sequence of these predicates and returns the label of the first one that matches. Several codes
 * share a predicate, so more than one code can give the same label.
 */
package com.elveza.sdk.home;

/**
 * 消息流里面的消息类型
 */

public class InfoType {


    public static String label(int infoType) {
        // Any code that no branch matches, such as 2001 or 1100, returns this empty string.
        String label = "";
        // The predicates tested here cover disjoint codes, so the order does not change the
        // result. For example, 1402 fails isNews and passes isAnnouncement, giving 公告.
        if (InfoType.isNews(infoType)) {
            label = "要闻";
        } else if (InfoType.isAnnouncement(infoType)) {
            label = "公告";
        } else if (InfoType.isResearch(infoType)) {
            label = "研报";
        } else if (InfoType.isPortfolio(infoType)) {
            label = "组合";
        } else if (InfoType.isBlog(infoType)) {
            label = "博客";
        } else if (InfoType.isStock(infoType)) {
            label = "个股";
        } else if (InfoType.isMustRead(infoType) ||
                InfoType.isMustReadAlt(infoType)) {
            label = "必读";
        } else if (InfoType.isAd(infoType)) {
            label = "广告";
        }
        return label;
    }

    /**
     * 2202 要闻
     */
    public static boolean isNews(int infoType) {
        return infoType == NEWS;
    }

    public static final int NEWS = 2202;


    /**
     * 1200 必读
     *
     */
    public static boolean isMustRead(int infoType) {
        return infoType == MUST_READ;
    }

    public static boolean isMustReadAlt(int infoType) {
        return infoType == MUST_READ_ALT;
    }
    public static final int TYPE_1100 = 1100;
    public static final int MUST_READ = 1200;
    public static final int MUST_READ_ALT = 1300;


    /**
     * 1500 博客
     */
    public static boolean isBlog(int infoType) {
        return infoType == BLOG;
    }

    public static final int BLOG = 1500;

    public static boolean isPortfolio(int infoType) {
        // True for both 1600 and 1800, so every code that isPortfolioAlt accepts is also accepted
        // here.
        return infoType == PORTFOLIO || infoType == PORTFOLIO_ALT;
    }

    public static boolean isPortfolioAlt(int infoType) {
        return infoType == PORTFOLIO_ALT;
    }

    /**
     * 1600 组合
     */
    public static final int PORTFOLIO = 1600;
    public static final int PORTFOLIO_ALT = 1800;


    public static boolean isAnnouncement(int infoType) {
        // Covers 1401, 1402 and 1403; the three single-code checks below each test one of them.
        return infoType == ANNOUNCEMENT || infoType == ANNOUNCEMENT_A || infoType == ANNOUNCEMENT_B;
    }

    /**
     * True only for 1401, the ANNOUNCEMENT constant.
     */
    public static boolean isAnnouncementA(int infoType) {
        return infoType == ANNOUNCEMENT;
    }

    /**
     * 1402 公告
     */
    public static boolean isAnnouncementB(int infoType) {
        // Compares against ANNOUNCEMENT_A, the 1402 constant.
        return infoType == ANNOUNCEMENT_A;
    }

    /**
     * True only for 1403, held in ANNOUNCEMENT_B.
     */
    public static boolean isAnnouncementC(int infoType) {
        return infoType == ANNOUNCEMENT_B;
    }

    /**
     * 1401 公告
     */
    public static final int ANNOUNCEMENT = 1401;
    /**
     * 1402 公告
     */
    public static final int ANNOUNCEMENT_A = 1402;
    /**
     * 1403 公告
     */
    public static final int ANNOUNCEMENT_B = 1403;


    /**
     * 2201 个股
     */
    public static boolean isStock(int infoType) {
        return infoType == STOCK;
    }

    public static final int STOCK = 2201;

    /**
     * 2300 研报
     */
    public static boolean isResearch(int infoType) {
        return infoType == RESEARCH;
    }

    public static final int RESEARCH = 2300;

    public static boolean isType1100(int infoType) {
        return infoType == TYPE_1100;
    }


    public static boolean isType1700(int infoType) {
        return infoType == TYPE_1700;
    }

    public static boolean isType1900(int infoType) {
        return infoType == TYPE_1900;
    }

    public static boolean isType2001(int infoType) {
        return infoType == TYPE_2001;
    }

    public static boolean isType2002(int infoType) {
        return infoType == TYPE_2002;
    }

    public static boolean isType2005(int infoType) {
        return infoType == TYPE_2005;
    }

    /**
     * Groups 2001, 2002 and 2005; 2003 has its own check.
     */
    public static boolean isType2001Group(int infoType) {
        return infoType == TYPE_2001 || infoType == TYPE_2002 || infoType == TYPE_2005;
    }

    public static boolean isType2003(int infoType) {
        return infoType == TYPE_2003;
    }

    /**
     * 2004 广告
     */
    public static boolean isAd(int infoType) {
        // Compares with the literal 2004, the same value as the AD constant declared below.
        return infoType == 2004;
    }

    public static final int TYPE_1700 = 1700;
    public static final int TYPE_1900 = 1900;

    public static final int TYPE_2001 = 2001;
    public static final int TYPE_2002 = 2002;

    public static final int TYPE_2005 = 2005;

    public static final int TYPE_2003 = 2003;

    /**
     * 2004 广告
     */
    public static final int AD = 2004;

    /**
     * The 24xx, 25xx and 26xx codes below have no predicate in this class, and label gives none of
     * them a label.
     */
    public static final int TYPE_2401 = 2401;

    public static final int TYPE_2602 = 2602;
    
    public static final int TYPE_2603 = 2603;
    
    public static final int TYPE_2502 = 2502;

    public static final int TYPE_2403 = 2403;
    
    public static final int TYPE_2501 = 2501;

    public static final int TYPE_2601 = 2601;

    
}
